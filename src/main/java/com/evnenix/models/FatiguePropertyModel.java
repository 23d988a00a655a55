/*
 * Pairs a property name with its value and lets the pair travel in a Parcel as two strings, name
 * first, an order the Parcel constructor must keep. The empty constructor sets both fields to
 * empty strings, so text read from a new model is never null.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Name and value of one property of a fatigue or fracture-mechanics condition.
 */
public class FatiguePropertyModel implements Parcelable {
    public String name;
    public String value;

    public static final Creator<FatiguePropertyModel> CREATOR = new Creator<FatiguePropertyModel>() {
        @Override
        public FatiguePropertyModel createFromParcel(Parcel in) {
            return new FatiguePropertyModel(in);
        }

        @Override
        public FatiguePropertyModel[] newArray(int size) {
            return new FatiguePropertyModel[size];
        }
    };

    public FatiguePropertyModel() {
        name = "";
        value = "";
    }

    public FatiguePropertyModel(Parcel in) {
        // name, then value, as writeToParcel writes them.
        name = in.readString();
        value = in.readString();
    }

    /**
     * No file descriptors are written, so this returns 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(value);
    }
}
