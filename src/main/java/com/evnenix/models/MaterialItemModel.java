/*
 * Describes one material of a search result and moves it between Android components as a Parcel:
 * five strings, the id as an int, then lock as one byte. The field initializers give empty
 * strings, id 0 and unlocked, so the public constructor needs no body. The Parcel constructor runs
 * after those initializers and overwrites each field in write order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One material of a search result page. MaterialTypeId is the material group as text ("0" for
 * metals) and materialTypeName its translated name. The strings default to empty.
 */
public class MaterialItemModel implements Parcelable {
    public String materialName = "";
    public String country = "";
    public String standard = "";
    public String MaterialTypeId = "";
    public String materialTypeName = "";
    public int materialId = 0;
    public boolean lock = false;

    public MaterialItemModel() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.materialName);
        dest.writeString(this.country);
        dest.writeString(this.standard);
        dest.writeString(this.MaterialTypeId);
        dest.writeString(this.materialTypeName);
        dest.writeInt(this.materialId);
        dest.writeByte(this.lock ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<MaterialItemModel> CREATOR = new Parcelable.Creator<MaterialItemModel>() {
        public MaterialItemModel createFromParcel(Parcel source) {
            return new MaterialItemModel(source);
        }

        public MaterialItemModel[] newArray(int size) {
            return new MaterialItemModel[size];
        }
    };

    /**
     * This constructor is protected, but the CREATOR above can still call it because it belongs to
     * the same class.
     */
    protected MaterialItemModel(Parcel in) {
        // Same order as writeToParcel.
        this.materialName = in.readString();
        this.country = in.readString();
        this.standard = in.readString();
        this.MaterialTypeId = in.readString();
        this.materialTypeName = in.readString();
        this.materialId = in.readInt();
        // A byte of 1 reads back as true and any other byte as false, matching the 1 or 0 written
        // for lock.
        this.lock = in.readByte() == 1;
    }

    /**
     * Only name, country, standard, id and type name have getters; MaterialTypeId and lock are
     * used as public fields.
     */
    public String getMaterialName() {
        return materialName;
    }

    public String getCountry() {
        return country;
    }

    public String getStandard() {
        return standard;
    }

    public int getMaterialId() {
        return materialId;
    }

    public String getMaterialTypeName() {
        return materialTypeName;
    }

    public void setMaterialTypeName(String materialTypeName) {
        this.materialTypeName = materialTypeName;
    }
}
