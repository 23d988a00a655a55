/*
 * Holds a list of material items, a total item number kept as a Double, and an overload flag, and
 * parcels them as a double, a byte and then a typed list. The Parcel constructor reads the same
 * three values in that order and replaces the list with a new one built by createTypedArrayList.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MaterialListModel implements Parcelable {

    /**
     * A boxed Double that defaults to 0.0; writeDouble unboxes it when the object is parcelled.
     */
    public Double totalItems = 0.0;

    public boolean overload = false;

    public ArrayList<MaterialItemModel> materialList = new ArrayList<>();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.totalItems);
        dest.writeByte(this.overload ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.materialList);
    }

    public static final Parcelable.Creator<MaterialListModel> CREATOR = new Parcelable.Creator<MaterialListModel>() {
        public MaterialListModel createFromParcel(Parcel source) {
            return new MaterialListModel(source);
        }

        public MaterialListModel[] newArray(int size) {
            return new MaterialListModel[size];
        }
    };

    public MaterialListModel() {

    }

    protected MaterialListModel(Parcel in) {
        this.totalItems = in.readDouble();
        // True only when the stored byte is 1, which writeToParcel writes when overload is true.
        this.overload = in.readByte() == 1;
        this.materialList = in.createTypedArrayList(MaterialItemModel.CREATOR);
    }

    public Double getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(Double totalItems) {
        this.totalItems = totalItems;
    }

    public ArrayList<MaterialItemModel> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(ArrayList<MaterialItemModel> materialList) {
        this.materialList = materialList;
    }
}
