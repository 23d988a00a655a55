/*
 * Describes one cross-reference match by name, id, country, subgroup, similarity and standard, all
 * text except the id, and round-trips it through a Parcel.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartCrossListModel implements Parcelable {
    public String name = "";
    public int materialId = 0;
    public String country = "";
    public String subgroup = "";
    /**
     * Kept as text, so whatever formatting it arrives with is carried unchanged rather than as a
     * number.
     */
    public String similarity = "";
    public String  standard = "";

    public SmartCrossListModel() {
    }

    public static final Parcelable.Creator<SmartCrossListModel> CREATOR = new Parcelable.Creator<SmartCrossListModel>() {
        @Override
        public SmartCrossListModel createFromParcel(Parcel in) {
            return new SmartCrossListModel(in);
        }
        @Override
        public SmartCrossListModel[] newArray(int size) {
            return new SmartCrossListModel[size];
        }
    };

    public SmartCrossListModel(Parcel in) {
        // Read order mirrors writeToParcel: name, materialId, then country, subgroup, similarity
        // and standard; those four are all strings, so only their position tells them apart.
        name = in.readString();
        materialId = in.readInt();
        country = in.readString();
        subgroup = in.readString();
        similarity = in.readString();
        standard = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(materialId);
        parcel.writeString(country);
        parcel.writeString(subgroup);
        parcel.writeString(similarity);
        parcel.writeString(standard);
    }
}
