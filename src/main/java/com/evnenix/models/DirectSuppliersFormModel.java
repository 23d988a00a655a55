/*
 * Parcelable pair of a form name and its id, both strings. The no-arg constructor gives empty
 * strings. The Parcel constructor reads Name and then FormId, mirroring writeToParcel, so changing
 * the order on one side only would swap the two values when unparceling.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectSuppliersFormModel implements Parcelable {
    public String Name;
    public String FormId;
    public static final Creator<DirectSuppliersFormModel> CREATOR = new Creator<DirectSuppliersFormModel>() {
        @Override
        public DirectSuppliersFormModel createFromParcel(Parcel in) {
            return new DirectSuppliersFormModel(in);
        }

        @Override
        public DirectSuppliersFormModel[] newArray(int size) {
            return new DirectSuppliersFormModel[size];
        }
    };

    public DirectSuppliersFormModel() {
        Name="";
        FormId="";
    }

    public DirectSuppliersFormModel(Parcel in) {
        Name = in.readString();
        FormId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Name);
        parcel.writeString(FormId);
    }
}
