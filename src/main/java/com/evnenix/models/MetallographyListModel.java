/*
 * Holds one entry in a metallography material list (name, country, category, standard and a
 * numeric material id) and parcels it as four strings followed by an int. The Parcel constructor
 * reads in that same order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MetallographyListModel implements Parcelable {
    public String name, country, category, standard;
    public int materialId;

    public MetallographyListModel() {
        name = "";
        country = "";
        category = "";
        standard = "";
        // 0 is the default id of an unfilled entry.
        materialId = 0;
    }

    public MetallographyListModel(Parcel in) {
        name = in.readString();
        country = in.readString();
        category = in.readString();
        standard = in.readString();
        // The int is read last because writeToParcel writes it after all four strings.
        materialId = in.readInt();
    }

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

    public static final Creator<MetallographyListModel> CREATOR = new Creator<MetallographyListModel>() {
        @Override
        public MetallographyListModel createFromParcel(Parcel in) {
            return new MetallographyListModel(in);
        }

        @Override
        public MetallographyListModel[] newArray(int size) {
            return new MetallographyListModel[size];
        }
    };
}
