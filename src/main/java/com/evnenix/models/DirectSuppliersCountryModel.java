/*
 * Parcelable pair of a country name and its id, both strings. The no-arg constructor gives empty
 * strings. The Parcel constructor reads Name and then CountryId, mirroring writeToParcel, so
 * changing the order on one side only would swap the two values when unparceling.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectSuppliersCountryModel implements Parcelable {
    public String Name;
    public String CountryId;
    public static final Creator<DirectSuppliersCountryModel> CREATOR = new Creator<DirectSuppliersCountryModel>() {
        @Override
        public DirectSuppliersCountryModel createFromParcel(Parcel in) {
            return new DirectSuppliersCountryModel(in);
        }

        @Override
        public DirectSuppliersCountryModel[] newArray(int size) {
            return new DirectSuppliersCountryModel[size];
        }
    };

    public DirectSuppliersCountryModel(){
        Name = "";
        CountryId = "";
    }

    public DirectSuppliersCountryModel(Parcel in) {
        Name = in.readString();
        CountryId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Name);
        parcel.writeString(CountryId);
    }
}
