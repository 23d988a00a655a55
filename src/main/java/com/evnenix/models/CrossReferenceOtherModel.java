/*
 * Holds one row of a single cross-reference category and sends it through a Parcel as two strings
 * and then two ints. The Parcel constructor must read in writeToParcel's order; if the order
 * differs, values shift, and materialId could take groupId's slot. The no-argument constructor
 * starts with empty strings and zero ids.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of a single cross-reference category. country holds "country / standard"; groupId is
 * the material group, set by the PLUS service only.
 */
public class CrossReferenceOtherModel implements Parcelable {
    public String name;
    public String country;
    public int materialId;
    /**
     * Unlike the other three fields, groupId has no accessor, and it stays 0 unless it is set
     * directly or read from a Parcel.
     */
    public int groupId;

    public static final Creator<CrossReferenceOtherModel> CREATOR = new Creator<CrossReferenceOtherModel>() {
        @Override
        public CrossReferenceOtherModel createFromParcel(Parcel in) {
            return new CrossReferenceOtherModel(in);
        }

        @Override
        public CrossReferenceOtherModel[] newArray(int size) {
            return new CrossReferenceOtherModel[size];
        }
    };

    public CrossReferenceOtherModel() {
        name = "";
        country = "";
        materialId = 0;
        groupId = 0;
    }

    public CrossReferenceOtherModel(Parcel in) {
        // Same order as writeToParcel.
        name = in.readString();
        country = in.readString();
        materialId = in.readInt();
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

    public int getMaterialId() {
        return materialId;
    }

    public void setMaterialId(int materialId) {
        this.materialId = materialId;
    }

    /**
     * 0 tells Android that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android passes flags here, but this model ignores them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(country);
        parcel.writeInt(materialId);
        parcel.writeInt(groupId);
    }
}
