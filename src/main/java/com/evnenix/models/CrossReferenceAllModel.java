/*
 * Holds one cross-reference row and passes it through a Parcel as three strings followed by three
 * ints. writeToParcel and the Parcel constructor use the same order, so a new field must go in at
 * the same place in both, or every later value is read from the wrong slot. The empty constructor
 * gives empty strings and zero ids.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the "all references" cross-reference list. country holds "country / standard".
 * type is the reference category (2 identical, 3 official, 4 composition, 5 implicit, 6 other)
 * and groupId the material group, set by the PLUS service only.
 */
public class CrossReferenceAllModel implements Parcelable {
    public String name;
    public String country;
    public String category;
    public int materialId;
    /**
     * type and groupId have no getters or setters here, so they are read and written as public
     * fields, but both still travel through the Parcel.
     */
    public int type;
    public int groupId;

    public static final Creator<CrossReferenceAllModel> CREATOR = new Creator<CrossReferenceAllModel>() {
        @Override
        public CrossReferenceAllModel createFromParcel(Parcel in) {
            return new CrossReferenceAllModel(in);
        }

        @Override
        public CrossReferenceAllModel[] newArray(int size) {
            return new CrossReferenceAllModel[size];
        }
    };

    public CrossReferenceAllModel() {
        name = "";
        country = "";
        category = "";
        materialId = 0;
        type = 0;
        groupId = 0;
    }

    public CrossReferenceAllModel(Parcel in) {
        // Same order as writeToParcel.
        name = in.readString();
        country = in.readString();
        category = in.readString();
        materialId = in.readInt();
        type = in.readInt();
        groupId = in.readInt();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // readString returns null for a string written as null, so text read back is non-null only
        // if it was non-null when written.
        parcel.writeString(name);
        parcel.writeString(country);
        parcel.writeString(category);
        parcel.writeInt(materialId);
        parcel.writeInt(type);
        parcel.writeInt(groupId);
    }
}
