/*
 * Holds one temperature and value pair as text, parcelled as two strings with the temperature
 * first. The temperature-list model stores lists of these for each property.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialTemperatureModel implements Parcelable {
    public String temperature, value;

    public OfficialTemperatureModel() {
        temperature = "";
        // Both start empty, so a default pair writes two empty strings, not nulls.
        value = "";
    }

    public OfficialTemperatureModel(Parcel in) {
        temperature = in.readString();
        // Order matters: reading value first would swap the two strings.
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(temperature);
        dest.writeString(value);
    }

    public static final Creator<OfficialTemperatureModel> CREATOR = new Creator<OfficialTemperatureModel>() {
        @Override
        public OfficialTemperatureModel createFromParcel(Parcel in) {
            return new OfficialTemperatureModel(in);
        }

        @Override
        public OfficialTemperatureModel[] newArray(int size) {
            return new OfficialTemperatureModel[size];
        }
    };
}
