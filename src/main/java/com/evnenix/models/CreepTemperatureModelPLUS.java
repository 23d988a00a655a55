/*
 * Parcelable holder of twelve strings for one creep display setting: a comment, a display type,
 * two logarithm flags, a temperature, a diagram type and the x and y minimum, maximum and step
 * values. All fields, including the axis bounds, are kept as text and default to empty; no parsing
 * happens here.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CreepTemperatureModelPLUS implements Parcelable {

    public String comment = "";
    public String displayType = "";
    public String logarithmX = "";
    public String logarithmY = "";
    public String temperature = "";
    public String typeDiag = "";
    public String xMax = "";
    public String xMin = "";
    public String xStep = "";
    public String yMax = "";
    public String yMin = "";
    public String yStep = "";

    public CreepTemperatureModelPLUS() {
    }

    /**
     * Reads the twelve strings in the same order writeToParcel writes them: comment, displayType,
     * logarithmX, logarithmY, temperature, typeDiag, then xMax, xMin, xStep and yMax, yMin, yStep.
     */
    public CreepTemperatureModelPLUS(Parcel in) {
        comment = in.readString();
        displayType = in.readString();
        logarithmX = in.readString();
        logarithmY = in.readString();
        temperature = in.readString();
        typeDiag = in.readString();
        xMax = in.readString();
        xMin = in.readString();
        xStep = in.readString();
        yMax = in.readString();
        yMin = in.readString();
        yStep = in.readString();
    }

    public static final Creator<CreepTemperatureModelPLUS> CREATOR = new Creator<CreepTemperatureModelPLUS>() {
        @Override
        public CreepTemperatureModelPLUS createFromParcel(Parcel in) {
            return new CreepTemperatureModelPLUS(in);
        }

        @Override
        public CreepTemperatureModelPLUS[] newArray(int size) {
            return new CreepTemperatureModelPLUS[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Within each axis the order is max, min, step; keep it identical in the constructor, or
     * values land in the wrong axis fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(comment);
        parcel.writeString(displayType);
        parcel.writeString(logarithmX);
        parcel.writeString(logarithmY);
        parcel.writeString(temperature);
        parcel.writeString(typeDiag);
        parcel.writeString(xMax);
        parcel.writeString(xMin);
        parcel.writeString(xStep);
        parcel.writeString(yMax);
        parcel.writeString(yMin);
        parcel.writeString(yStep);
    }
}
