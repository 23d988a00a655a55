/*
 * Describes one material that a direct supplier offers and sends it through a Parcel as the int
 * id, three strings, the int typeId, the type name, and lock as a byte. The write and read orders
 * must stay equal, because Parcel values carry no names and one missed field shifts every later
 * one. Defaults come from the field initializers.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One material offered by a direct supplier. typeId is the material group (0 for metals) and
 * materialTypeName its translated name. The strings default to empty.
 */
public class MaterialsDirectSupplierModelItem implements Parcelable {
    public int materialId = 0;
    public String name = "";
    public String standard = "";
    public String supplier = "";
    public int typeId = 0;
    public String materialTypeName = "";
    public boolean lock = false;

    public MaterialsDirectSupplierModelItem() {
    }

    public MaterialsDirectSupplierModelItem(Parcel in) {
        // Same order as writeToParcel.
        materialId = in.readInt();
        name = in.readString();
        standard = in.readString();
        supplier = in.readString();
        typeId = in.readInt();
        materialTypeName = in.readString();
        // Only byte 1 reads as true, and writeToParcel writes either 1 or 0.
        lock = in.readByte() == 1;
    }

    public int getMaterialId() {
        return materialId;
    }

    public String getStandard() {
        return standard;
    }

    /**
     * materialTypeName is the only field with a setter, so it can be replaced after the item is
     * built.
     */
    public String getMaterialTypeName() {
        return materialTypeName;
    }

    public void setMaterialTypeName(String materialTypeName) {
        this.materialTypeName = materialTypeName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(materialId);
        dest.writeString(name);
        dest.writeString(standard);
        dest.writeString(supplier);
        dest.writeInt(typeId);
        dest.writeString(materialTypeName);
        dest.writeByte(lock ? (byte) 1 : (byte) 0);
    }

    /**
     * CREATOR is declared last here, but Android finds it by name, so its place in the class makes
     * no difference.
     */
    public static final Creator<MaterialsDirectSupplierModelItem> CREATOR = new Creator<MaterialsDirectSupplierModelItem>() {
        @Override
        public MaterialsDirectSupplierModelItem createFromParcel(Parcel in) {
            return new MaterialsDirectSupplierModelItem(in);
        }

        @Override
        public MaterialsDirectSupplierModelItem[] newArray(int size) {
            return new MaterialsDirectSupplierModelItem[size];
        }
    };
}
