/*
 * Describes one material in a list by name, country, standard, producer, family and type
 * information, plus a numeric id and two flags, and parcels all ten fields. The Parcel constructor
 * reads them in the write order. MaterialListModelPLUS rebuilds lists of these through this
 * class's CREATOR.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MaterialItemModelPLUS implements Parcelable {
    public String materialName = "";
    public String country = "";
    public String standard = "";
    public String producer = "";
    public String family = "";
    public String materialTypeId = "";
    /**
     * The one numeric id, written with writeInt; the other identifiers, such as materialTypeId,
     * are strings.
     */
    public int materialId = 0;
    public String typeName = "";
    public boolean hasDirect = false;
    public boolean lock = false;

    public MaterialItemModelPLUS() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.materialName);
        dest.writeString(this.country);
        dest.writeString(this.standard);
        dest.writeString(this.producer);
        dest.writeString(this.family);
        dest.writeString(this.materialTypeId);
        dest.writeInt(this.materialId);
        dest.writeString(this.typeName);
        dest.writeByte(this.hasDirect ? (byte) 1 : (byte) 0);
        // Each boolean is stored as one byte, hasDirect first and then lock.
        dest.writeByte(this.lock ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<MaterialItemModelPLUS> CREATOR = new Parcelable.Creator<MaterialItemModelPLUS>() {
        public MaterialItemModelPLUS createFromParcel(Parcel source) {
            return new MaterialItemModelPLUS(source);
        }

        public MaterialItemModelPLUS[] newArray(int size) {
            return new MaterialItemModelPLUS[size];
        }
    };

    protected MaterialItemModelPLUS(Parcel in) {
        this.materialName = in.readString();
        this.country = in.readString();
        this.standard = in.readString();
        this.producer = in.readString();
        this.family = in.readString();
        this.materialTypeId = in.readString();
        this.materialId = in.readInt();
        this.typeName = in.readString();
        // Only a byte equal to 1 gives true. writeToParcel writes only 1 or 0, so each flag comes
        // back unchanged.
        this.hasDirect = in.readByte() == 1;
        this.lock = in.readByte() == 1;
    }
}
