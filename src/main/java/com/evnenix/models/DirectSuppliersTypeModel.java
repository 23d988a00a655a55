/*
 * Parcelable pair of a type name and its id, both strings. The no-arg constructor gives empty
 * strings. The Parcel constructor reads Name and then TypeId, mirroring writeToParcel, so changing
 * the order on one side only would swap the two values when unparceling.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectSuppliersTypeModel implements Parcelable {
    public String Name;
    public String TypeId;
    public static final Creator<DirectSuppliersTypeModel> CREATOR = new Creator<DirectSuppliersTypeModel>() {
        @Override
        public DirectSuppliersTypeModel createFromParcel(Parcel in) {
            return new DirectSuppliersTypeModel(in);
        }

        @Override
        public DirectSuppliersTypeModel[] newArray(int size) {
            return new DirectSuppliersTypeModel[size];
        }
    };

    public DirectSuppliersTypeModel(){
        Name = "";
        TypeId = "";
    }

    public DirectSuppliersTypeModel(Parcel in) {
        Name = in.readString();
        TypeId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Name);
        parcel.writeString(TypeId);
    }
}
