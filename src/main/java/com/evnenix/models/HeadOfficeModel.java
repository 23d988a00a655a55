/*
 * Carries a head office's type, address and site through a Parcel as three strings in the order
 * type, adress, site, and the Parcel constructor must mirror that order. The no-argument
 * constructor leaves all three empty rather than null.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Head office of a direct supplier: its type, address and web site. The field is spelled adress.
 */
public class HeadOfficeModel implements Parcelable {
    public String type;
    /**
     * Renaming adress also changes the public name that other code assigns and reads.
     */
    public String adress;
    public String site;

    public static final Creator<HeadOfficeModel> CREATOR = new Creator<HeadOfficeModel>() {
        @Override
        public HeadOfficeModel createFromParcel(Parcel in) {
            return new HeadOfficeModel(in);
        }

        @Override
        public HeadOfficeModel[] newArray(int size) {
            return new HeadOfficeModel[size];
        }
    };

    public HeadOfficeModel() {
        type = "";
        adress = "";
        site = "";
    }

    public HeadOfficeModel(Parcel in) {
        // Same order as writeToParcel.
        type = in.readString();
        adress = in.readString();
        site = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is unused, and only the three strings are written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(adress);
        parcel.writeString(site);
    }
}
