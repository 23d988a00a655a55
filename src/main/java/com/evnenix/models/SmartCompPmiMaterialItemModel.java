/*
 * Holds one PMI material entry, with its id, name, country and standard plus an isSelected flag,
 * and passes it through a Parcel.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartCompPmiMaterialItemModel implements Parcelable{
    public int materialId = 0;
    /**
     * PmiMaterialView shows this name, shows the standard alone when country is "-", and sends
     * materialId to the removal call.
     */
    public String materialName = "";
    public String country = "";
    public String standard = "";
    public boolean isSelected = false;

    protected SmartCompPmiMaterialItemModel(Parcel in) {
        materialId = in.readInt();
        materialName = in.readString();
        country = in.readString();
        standard = in.readString();
        // The flag is written as 1 or 0 and read as true for any nonzero byte.
        isSelected = in.readByte() != 0;
    }

    public SmartCompPmiMaterialItemModel() {
    }

    public static final Creator<SmartCompPmiMaterialItemModel> CREATOR = new Creator<SmartCompPmiMaterialItemModel>() {
        @Override
        public SmartCompPmiMaterialItemModel createFromParcel(Parcel in) {
            return new SmartCompPmiMaterialItemModel(in);
        }

        @Override
        public SmartCompPmiMaterialItemModel[] newArray(int size) {
            return new SmartCompPmiMaterialItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(materialId);
        dest.writeString(materialName);
        dest.writeString(country);
        dest.writeString(standard);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
