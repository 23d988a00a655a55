/*
 * Holds one branch office's four strings and lets Android move it between components as a Parcel.
 * The no-argument constructor fills every field with an empty string. The Parcel constructor
 * restores the fields in the order writeToParcel wrote them, so the two methods must change
 * together.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One branch office of a direct supplier. The strings start empty, because
 * BranchOfficesListAdapter hides a line by comparing its text with "".
 */
public class BranchOfficesModel implements Parcelable {
    public String supplier;
    public String address;
    public String city;
    public String country;

    /**
     * Android calls createFromParcel to rebuild one model and newArray to size the array when a
     * list of them is unparcelled.
     */
    public static final Creator<BranchOfficesModel> CREATOR = new Creator<BranchOfficesModel>() {
        @Override
        public BranchOfficesModel createFromParcel(Parcel in) {
            return new BranchOfficesModel(in);
        }

        @Override
        public BranchOfficesModel[] newArray(int size) {
            return new BranchOfficesModel[size];
        }
    };

    public BranchOfficesModel() {
        supplier = "";
        address = "";
        city = "";
        country = "";
    }

    public BranchOfficesModel(Parcel in) {
        // Same order as writeToParcel.
        supplier = in.readString();
        address = in.readString();
        city = in.readString();
        country = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(supplier);
        parcel.writeString(address);
        parcel.writeString(city);
        parcel.writeString(country);
    }
}
