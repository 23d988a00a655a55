/*
 * Pairs a header name with its value and moves them through a Parcel as two strings, name first,
 * an order the Parcel constructor mirrors. The no-argument constructor leaves both empty rather
 * than null.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One header and value pair of a subgroup header, such as a standard name and its value.
 */
public class SubgroupOtherInfoModel implements Parcelable {
    public String standardName;
    public String standardValue;

    /**
     * Android calls createFromParcel for each entry and newArray when it rebuilds an array of
     * these.
     */
    public static final Creator<SubgroupOtherInfoModel> CREATOR = new Creator<SubgroupOtherInfoModel>() {
        @Override
        public SubgroupOtherInfoModel createFromParcel(Parcel in) {
            return new SubgroupOtherInfoModel(in);
        }

        @Override
        public SubgroupOtherInfoModel[] newArray(int size) {
            return new SubgroupOtherInfoModel[size];
        }
    };

    public SubgroupOtherInfoModel() {
        standardName = "";
        standardValue = "";
    }

    public SubgroupOtherInfoModel(Parcel in) {
        // Same order as writeToParcel.
        standardName = in.readString();
        standardValue = in.readString();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(standardName);
        parcel.writeString(standardValue);
    }
}
