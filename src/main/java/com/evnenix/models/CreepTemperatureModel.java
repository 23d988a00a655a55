/*
 * Parcelable creep temperature set: a unit, a value and a list of CreepTemperatureModelTable rows.
 * The list is written as a typed list and rebuilt with the row class's CREATOR, so the row class's
 * own parcel layout must stay compatible.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CreepTemperatureModel implements Parcelable {

    public String unit = "";
    public String value = "";
    public ArrayList<CreepTemperatureModelTable> temperatures;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<CreepTemperatureModelTable> getTemperatures() {
        return temperatures;
    }

    public void setTemperatures(ArrayList<CreepTemperatureModelTable> temperatures) {
        this.temperatures = temperatures;
    }

    /**
     * Starts with an empty list, so getTemperatures is non-null until setTemperatures is passed
     * null.
     */
    public CreepTemperatureModel() {
        temperatures = new ArrayList<>();
    }

    public CreepTemperatureModel(Parcel in) {
        unit = in.readString();
        value = in.readString();
        // readTypedList fills an existing list, so one is created before the read.
        temperatures = new ArrayList<>();
        in.readTypedList(temperatures, CreepTemperatureModelTable.CREATOR);

    }

    public static final Creator<CreepTemperatureModel> CREATOR = new Creator<CreepTemperatureModel>() {
        @Override
        public CreepTemperatureModel createFromParcel(Parcel in) {
            return new CreepTemperatureModel(in);
        }

        @Override
        public CreepTemperatureModel[] newArray(int size) {
            return new CreepTemperatureModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is unit, value, then the list, matching the parcel constructor.
        dest.writeString(unit);
        dest.writeString(value);
        dest.writeTypedList(temperatures);

    }
}
