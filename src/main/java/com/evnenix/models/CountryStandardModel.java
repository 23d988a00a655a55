/*
 * Parcelable pair of a country-standard id and a name, with accessors and parcelling over the same
 * two public fields in id-then-name order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryStandardModel implements Parcelable {
    public String CountryStandardId = "";
    public String Name = "";

    public CountryStandardModel() {

    }

    /**
     * Reads the id first and the name second, mirroring writeToParcel; both methods must change
     * together.
     */
    public CountryStandardModel(Parcel in) {
        CountryStandardId = in.readString();
        Name = in.readString();

    }

    /**
     * Reads CountryStandardId despite the accessor name; setCountryId writes the same field, so
     * both refer to one value.
     */
    public String getCountryId() {
        return CountryStandardId;
    }

    public void setCountryId(String countryStandardId) {
        CountryStandardId = countryStandardId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public static final Creator<CountryStandardModel> CREATOR = new Creator<CountryStandardModel>() {
        @Override
        public CountryStandardModel createFromParcel(Parcel in) {
            return new CountryStandardModel(in);
        }

        @Override
        public CountryStandardModel[] newArray(int size) {
            return new CountryStandardModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CountryStandardId);
        dest.writeString(Name);

    }
}
