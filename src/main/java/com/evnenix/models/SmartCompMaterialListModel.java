/*
 * Holds a list of comparison results with a total count and an overload flag, passed through a
 * Parcel in the order flag, list, total.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SmartCompMaterialListModel implements Parcelable {
    /**
     * Boxed Double; writeToParcel unboxes it, so it must be non-null whenever the model is
     * parcelled.
     */
    public Double totalItems = 0d;
    public boolean overload = false;
    public ArrayList<SmartCompMaterialItemModel> materialList = new ArrayList<SmartCompMaterialItemModel>();

    /**
     * Repeats the field initialisers, so a new instance has a total of 0 and an empty list.
     */
    public SmartCompMaterialListModel(){
        totalItems = 0d;
        materialList = new ArrayList<SmartCompMaterialItemModel>();
    }

    public SmartCompMaterialListModel(Parcel in) {
        // Any nonzero byte reads as true here, matching the 1 or 0 that writeToParcel writes.
        overload = in.readByte() != 0;
        materialList = in.createTypedArrayList(SmartCompMaterialItemModel.CREATOR);
        totalItems = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (overload ? 1 : 0));
        dest.writeTypedList(materialList);
        dest.writeDouble(totalItems);
    }

    public static final Parcelable.Creator<SmartCompMaterialListModel> CREATOR = new Parcelable.Creator<SmartCompMaterialListModel>() {
        @Override
        public SmartCompMaterialListModel createFromParcel(Parcel in) { return new SmartCompMaterialListModel(in); }

        @Override
        public SmartCompMaterialListModel[] newArray(int size) { return new SmartCompMaterialListModel[size]; }
    };
}
