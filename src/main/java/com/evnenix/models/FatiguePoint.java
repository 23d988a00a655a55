/*
 * One fatigue data point: xData, yData, stress, nMin, nMax and nMean kept as strings, plus a
 * runout flag. Defaults are empty strings and false. Parcel carries the fields in declared order,
 * with runout written as one byte, 1 for true and 0 for false.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FatiguePoint implements Parcelable {
    public String xData;
    public String yData;
    public boolean runout;
    public String stress;
    public String nMin;
    public String nMax;
    public String nMean;

    public static final Creator<FatiguePoint> CREATOR = new Creator<FatiguePoint>() {
        @Override
        public FatiguePoint createFromParcel(Parcel in) {
            return new FatiguePoint(in);
        }

        @Override
        public FatiguePoint[] newArray(int size) {
            return new FatiguePoint[size];
        }
    };

    public FatiguePoint(){
        xData = "";
        yData = "";
        runout = false;
        stress = "";
        nMin = "";
        nMax = "";
        nMean = "";
    }

    /**
     * runout is read as a byte, and any nonzero value becomes true; this read must sit between
     * yData and stress to match writeToParcel.
     */
    public FatiguePoint(Parcel in) {
        xData = in.readString();
        yData = in.readString();
        runout = in.readByte() != 0;
        stress = in.readString();
        nMin = in.readString();
        nMax = in.readString();
        nMean = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(xData);
        parcel.writeString(yData);
        parcel.writeByte((byte) (runout ? 1 : 0));
        parcel.writeString(stress);
        parcel.writeString(nMin);
        parcel.writeString(nMax);
        parcel.writeString(nMean);

    }
}
