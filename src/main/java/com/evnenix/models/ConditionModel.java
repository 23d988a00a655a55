/*
 * Parcelable condition with a name, a condition id and a source type. Only Name and ConditionId
 * pass through the parcel, in that order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ConditionModel implements Parcelable {

    public String Name = "";
    public String ConditionId = "";
    public String SourceType;

    public ConditionModel() {
    }

    /**
     * SourceType is neither written nor read, so an unparcelled instance keeps its field default.
     */
    public ConditionModel(Parcel in) {
        Name = in.readString();
        ConditionId = in.readString();
    }

    public static final Creator<ConditionModel> CREATOR = new Creator<ConditionModel>() {
        @Override
        public ConditionModel createFromParcel(Parcel in) {
            return new ConditionModel(in);
        }

        @Override
        public ConditionModel[] newArray(int size) {
            return new ConditionModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Name);
        parcel.writeString(ConditionId);
    }
}
