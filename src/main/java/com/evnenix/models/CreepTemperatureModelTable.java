/*
 * Parcelable row of creep data with fifteen string fields: a temperature, CRS, elongation and
 * twelve Yield columns. All start as empty strings, and getters and setters exist only for CRS,
 * temperature, Yield02 and Yield1, so other columns are read through the public fields.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CreepTemperatureModelTable implements Parcelable {
    public String temperature = "";
    public String CRS = "";
    public String elongation = "";
    public String Yield000001 = "";
    public String Yield00001 = "";
    public String Yield0001 = "";
    public String Yield001 = "";
    public String Yield005 = "";
    public String Yield01 = "";
    public String Yield02 = "";
    public String Yield05 = "";
    public String Yield1 = "";
    public String Yield10 = "";
    public String Yield2 = "";
    public String Yield5 = "";

    public String getCRS() {
        return CRS;
    }

    public void setCRS(String CRS) {
        this.CRS = CRS;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getYield02() {
        return Yield02;
    }

    public void setYield02(String yield02) {
        Yield02 = yield02;
    }

    public String getYield1() {
        return Yield1;
    }

    public void setYield1(String yield1) {
        Yield1 = yield1;
    }

    public CreepTemperatureModelTable() {
    }

    /**
     * Reads the fifteen strings in exactly the order writeToParcel writes them; this class is also
     * read through CreepTemperatureModel's typed list, so any change in one method must be
     * mirrored in the other.
     */
    public CreepTemperatureModelTable(Parcel in) {
        temperature = in.readString();
        CRS = in.readString();
        elongation = in.readString();
        Yield000001 = in.readString();
        Yield00001 = in.readString();
        Yield0001 = in.readString();
        Yield001 = in.readString();
        Yield005 = in.readString();
        Yield01 = in.readString();
        Yield02 = in.readString();
        // After Yield05 the order is Yield1, Yield10, Yield2, Yield5, which is not numeric order;
        // the write side uses the same sequence.
        Yield05 = in.readString();
        Yield1 = in.readString();
        Yield10 = in.readString();
        Yield2 = in.readString();
        Yield5 = in.readString();
    }

    public static final Creator<CreepTemperatureModelTable> CREATOR = new Creator<CreepTemperatureModelTable>() {
        @Override
        public CreepTemperatureModelTable createFromParcel(Parcel in) {
            return new CreepTemperatureModelTable(in);
        }

        @Override
        public CreepTemperatureModelTable[] newArray(int size) {
            return new CreepTemperatureModelTable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(temperature);
        parcel.writeString(CRS);
        parcel.writeString(elongation);
        parcel.writeString(Yield000001);
        parcel.writeString(Yield00001);
        parcel.writeString(Yield0001);
        parcel.writeString(Yield001);
        parcel.writeString(Yield005);
        parcel.writeString(Yield01);
        parcel.writeString(Yield02);
        parcel.writeString(Yield05);
        // Mirrors the constructor's Yield1, Yield10, Yield2, Yield5 order; sorting these lines
        // numerically in only one method would swap those values.
        parcel.writeString(Yield1);
        parcel.writeString(Yield10);
        parcel.writeString(Yield2);
        parcel.writeString(Yield5);
    }
}
