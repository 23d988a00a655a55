/*
 * Holds a result total and a list of StandardListResultModel rows, and parcels them with the count
 * first and the list second. The Parcel constructor reads them back in that order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StandardListSearchModel implements Parcelable {

    public int totalCount;
    public ArrayList<StandardListResultModel> list;


    public StandardListSearchModel(){
 
        totalCount = 0;
        list = new ArrayList<>();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeInt(totalCount);
        parcel.writeTypedList(list);
    }

    public static final Parcelable.Creator<StandardListSearchModel> CREATOR = new Parcelable.Creator<StandardListSearchModel>() {
        @Override
        public StandardListSearchModel createFromParcel(Parcel in) {
            return new StandardListSearchModel(in);
        }

        @Override
        public StandardListSearchModel[] newArray(int size) {
            return new StandardListSearchModel[size];
        }
    };

    protected StandardListSearchModel(Parcel in) {

        totalCount = in.readInt();
        // readTypedList fills an existing list rather than returning one, so the list is created
        // before the read. Each element is rebuilt through StandardListResultModel.CREATOR.
        list = new ArrayList<>();
        in.readTypedList(list, StandardListResultModel.CREATOR);
    }
}
