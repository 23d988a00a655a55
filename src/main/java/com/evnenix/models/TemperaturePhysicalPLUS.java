/*
 * Records a selected temperature, an index and a list of temperature strings, and parcels them as
 * two ints followed by the string list.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TemperaturePhysicalPLUS implements Parcelable {
    public int selectedTemperature;
    public int index;
    public ArrayList<String> temperatures;

    /**
     * Starts both ints at 0 and the list empty rather than null.
     */
    public TemperaturePhysicalPLUS() {
        selectedTemperature = 0;
        index = 0;
        temperatures = new ArrayList<>();
    }


    protected TemperaturePhysicalPLUS(Parcel in) {

       selectedTemperature = in.readInt();
       index = in.readInt();
       // createStringArrayList builds a new list from the written one. If writeToParcel was given
       // a null list, this yields null, not an empty list.
       temperatures = in.createStringArrayList();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedTemperature);
        dest.writeInt(index);
        dest.writeStringList(temperatures);

    }


    public static final Parcelable.Creator<TemperaturePhysicalPLUS> CREATOR = new Parcelable.Creator<TemperaturePhysicalPLUS>() {
        @Override
        public TemperaturePhysicalPLUS createFromParcel(Parcel in) {
            return new TemperaturePhysicalPLUS(in);
        }

        @Override
        public TemperaturePhysicalPLUS[] newArray(int size) {
            return new TemperaturePhysicalPLUS[size];
        }
    };
}
