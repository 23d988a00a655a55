/*
 * Holds a list of direct supplier material items and a total count, reachable as public fields or
 * through getters and setters. Both constructors create the list, and the Parcel constructor also
 * fills it. Unlike the other list models here, the list is written before the total, and reading
 * keeps that order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MaterialsDirectSupplierModel implements Parcelable {

    public ArrayList<MaterialsDirectSupplierModelItem> materialList;

    public Double totalItems;

    public Double getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(Double totalItems) {
        this.totalItems = totalItems;
    }

    public ArrayList<MaterialsDirectSupplierModelItem> getMaterialList() {
        return materialList;
    }

    public void setMaterialList(ArrayList<MaterialsDirectSupplierModelItem> materialList) {
        this.materialList = materialList;
    }

    /**
     * Sets both fields here because neither has an initialiser; without this, materialList and
     * totalItems would start as null.
     */
    public MaterialsDirectSupplierModel() {
        materialList = new ArrayList<>();
        totalItems = (double) 0;
    }

    /**
     * The list must exist before readTypedList fills it. The double is read only after the list
     * because writeToParcel writes it second.
     */
    public MaterialsDirectSupplierModel(Parcel in) {
        materialList = new ArrayList<>();
        in.readTypedList(materialList, MaterialsDirectSupplierModelItem.CREATOR);
        totalItems = in.readDouble();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(materialList);
        dest.writeDouble(totalItems);
    }

    public static final Creator<MaterialsDirectSupplierModel> CREATOR = new Creator<MaterialsDirectSupplierModel>() {
        @Override
        public MaterialsDirectSupplierModel createFromParcel(Parcel in) {
            return new MaterialsDirectSupplierModel(in);
        }

        @Override
        public MaterialsDirectSupplierModel[] newArray(int size) {
            return new MaterialsDirectSupplierModel[size];
        }
    };
}
