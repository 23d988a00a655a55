/*
 * Describes one similar material by name, country, category, standard and id, and round-trips it
 * through a Parcel.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SimilarListModel implements Parcelable{

    public String name = "";
    public String country = "";
    public String category = "";
    public String standard = "";
    public int materialId = 0;

    public SimilarListModel() {
    }

    public static final Parcelable.Creator<SimilarListModel> CREATOR = new Parcelable.Creator<SimilarListModel>() {
        @Override
        public SimilarListModel createFromParcel(Parcel in) {
            return new SimilarListModel(in);
        }

        @Override
        public SimilarListModel[] newArray(int size) {
            return new SimilarListModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(country);
        parcel.writeString(category);
        parcel.writeString(standard);
        parcel.writeInt(materialId);
    }

    public SimilarListModel(Parcel in) {
        // The four strings are read in write order name, country, category, standard, then the int
        // id; because all four are strings, a mismatch would not fail but would shift text into
        // the wrong fields.
        name = in.readString();
        country = in.readString();
        category = in.readString();
        standard = in.readString();
        materialId = in.readInt();
    }
}
