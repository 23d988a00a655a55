/*
 * Groups named lists of MultiPointDataModel diagrams and parcels the name followed by the list.
 * The condition model holds several of these collections and rebuilds them through this CREATOR.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MultipointDiagramCollection implements Parcelable {
    public String name;
    public ArrayList<MultiPointDataModel> diagrams;

    public MultipointDiagramCollection() {
        name = "";
        diagrams = new ArrayList<>();
    }
    protected MultipointDiagramCollection(Parcel in) {
        name = in.readString();
        // createTypedArrayList returns a new list, or null if a null list was written.
        diagrams = in.createTypedArrayList(MultiPointDataModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(diagrams);
    }

    public static final Creator<MultipointDiagramCollection> CREATOR = new Creator<MultipointDiagramCollection>() {
        @Override
        public MultipointDiagramCollection createFromParcel(Parcel in) {
            return new MultipointDiagramCollection(in);
        }

        @Override
        public MultipointDiagramCollection[] newArray(int size) {
            return new MultipointDiagramCollection[size];
        }
    };
}
