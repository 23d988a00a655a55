/*
 * Groups a list of MechanicalPropertyModel entries under one type label and parcels the label
 * followed by the list. The parent condition model stores these groups for both its properties and
 * its notes.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MechanicalPropertyTempModel implements Parcelable {
    public String type;
    public ArrayList<MechanicalPropertyModel> properties;

    public MechanicalPropertyTempModel() {
        properties = new ArrayList<>();
        type = "";
    }

    /**
     * readTypedList fills a list that already exists rather than returning a new one, so a fresh
     * ArrayList is created before the read.
     */
    public MechanicalPropertyTempModel(Parcel in) {
        type = in.readString();
        properties = new ArrayList<>();
        in.readTypedList(properties, MechanicalPropertyModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        // The list must not be reassigned between write and read, because the reader expects the
        // typed list directly after the type string.
        parcel.writeTypedList(properties);
    }

    public static final Creator<MechanicalPropertyTempModel> CREATOR = new Creator<MechanicalPropertyTempModel>() {
        @Override
        public MechanicalPropertyTempModel createFromParcel(Parcel in) {
            return new MechanicalPropertyTempModel(in);
        }

        @Override
        public MechanicalPropertyTempModel[] newArray(int size) {
            return new MechanicalPropertyTempModel[size];
        }
    };
}
