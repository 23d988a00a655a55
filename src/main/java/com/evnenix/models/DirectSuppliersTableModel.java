/*
 * Holds a page of supplier rows together with a totalItems count stored as a boxed Double. It
 * parcels both by writing the row list first and the count second.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DirectSuppliersTableModel implements Parcelable {

    public ArrayList<DirectSuppliersItemModel> tableList;
    public Double totalItems;

    public Double getTotalItems() {
        return totalItems;
    }

    public void setTotalItems(Double totalItems) {
        this.totalItems = totalItems;
    }

    public ArrayList<DirectSuppliersItemModel> getTableList() {
        return tableList;
    }

    public void setTableList(ArrayList<DirectSuppliersItemModel> tableList) {
        this.tableList = tableList;
    }

    /**
     * Starting totalItems at 0.0 matters because writeToParcel unboxes it for writeDouble, which
     * throws NullPointerException on null. After setTotalItems(null), parceling fails.
     */
    public DirectSuppliersTableModel() {
        tableList = new ArrayList<>();

        totalItems = Double.valueOf(0);
    }

    public static final Creator<DirectSuppliersTableModel> CREATOR = new Creator<DirectSuppliersTableModel>() {
        @Override
        public DirectSuppliersTableModel createFromParcel(Parcel in) {
            return new DirectSuppliersTableModel(in);
        }

        @Override
        public DirectSuppliersTableModel[] newArray(int size) {
            return new DirectSuppliersTableModel[size];
        }
    };

    /**
     * Reads the rows before the count, matching writeToParcel; the double from readDouble is
     * autoboxed back into totalItems.
     */
    public DirectSuppliersTableModel(Parcel in) {
        tableList = new ArrayList<>();
        in.readTypedList(tableList, DirectSuppliersItemModel.CREATOR);
        totalItems = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(tableList);
        parcel.writeDouble(totalItems);
    }
}
