/*
 * Carries a linked material's name and id through a Parcel, the string first and then the int, and
 * the Parcel constructor repeats that order. The no-argument constructor gives an empty name and
 * id 0.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A material linked from a subgroup header: its name and id.
 */
public class SubgroupLinkModel implements Parcelable {
    public String materialName;
    public int materialId;

    /**
     * Android uses this to rebuild links one at a time or to allocate an array of them.
     */
    public static final Creator<SubgroupLinkModel> CREATOR = new Creator<SubgroupLinkModel>() {
        @Override
        public SubgroupLinkModel createFromParcel(Parcel in) {
            return new SubgroupLinkModel(in);
        }

        @Override
        public SubgroupLinkModel[] newArray(int size) {
            return new SubgroupLinkModel[size];
        }
    };

    public SubgroupLinkModel() {
        materialName = "";
        materialId = 0;
    }

    public SubgroupLinkModel(Parcel in) {
        // Same order as writeToParcel.
        materialName = in.readString();
        materialId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(materialName);
        parcel.writeInt(materialId);
    }
}
