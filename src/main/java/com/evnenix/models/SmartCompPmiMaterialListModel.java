/*
 * Holds a list of PMI material entries with a total count and an overload flag, parcelled as
 * total, flag, list. It also exposes getters and setters for the total and the list. The setters
 * replace the stored references instead of copying them.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SmartCompPmiMaterialListModel implements Parcelable{
    public Double totalItems = 0d;
    public boolean overload = false;
    public ArrayList<SmartCompPmiMaterialItemModel> materialList = new ArrayList<SmartCompPmiMaterialItemModel>();

    public SmartCompPmiMaterialListModel(){
        totalItems = 0d;
        materialList = new ArrayList<SmartCompPmiMaterialItemModel>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // totalItems must be non-null here because writeDouble unboxes it.
        parcel.writeDouble(totalItems);
        parcel.writeByte((byte)(overload ? 1 : 0));
        parcel.writeTypedList(materialList);
    }

    protected SmartCompPmiMaterialListModel(Parcel in) {
        totalItems = in.readDouble();
        // Only a byte of exactly 1 reads as true; writeToParcel writes only 1 or 0.
        overload = in.readByte() == 1;
        materialList = in.createTypedArrayList(SmartCompPmiMaterialItemModel.CREATOR);
    }

    public static final Creator<SmartCompPmiMaterialListModel> CREATOR = new Creator<SmartCompPmiMaterialListModel>() {
        @Override
        public SmartCompPmiMaterialListModel createFromParcel(Parcel in) {
            return new SmartCompPmiMaterialListModel(in);
        }

        @Override
        public SmartCompPmiMaterialListModel[] newArray(int size) {
            return new SmartCompPmiMaterialListModel[size];
        }
    };

    public Double getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(Double totalItems) {
        this.totalItems = totalItems;
    }
    public ArrayList<SmartCompPmiMaterialItemModel> getMaterialList() {
        // Returns the live list, so changes made by the caller affect this model.
        return materialList;
    }

    public void setMaterialList(ArrayList<SmartCompPmiMaterialItemModel> materialList) {
        this.materialList = materialList;
    }
}
