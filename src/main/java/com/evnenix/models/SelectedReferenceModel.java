/*
 * Holds one reference text with an integer order and passes both through a Parcel, string first
 * and then int.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectedReferenceModel implements Parcelable {
    public String value = "";
    public int order = 0;

    public SelectedReferenceModel() {
    }

    public static final Parcelable.Creator<SelectedReferenceModel> CREATOR = new Parcelable.Creator<SelectedReferenceModel>() {
        @Override
        public SelectedReferenceModel createFromParcel(Parcel in) {
            return new SelectedReferenceModel(in);
        }
        @Override
        public SelectedReferenceModel[] newArray(int size) {
            return new SelectedReferenceModel[size];
        }
    };

    /**
     * Must be given a Parcel positioned at data written by writeToParcel, since it reads value
     * then order with no marker in between.
     */
    public SelectedReferenceModel(Parcel in) {
        value = in.readString();
        order = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(value);
        parcel.writeInt(order);
    }
}
