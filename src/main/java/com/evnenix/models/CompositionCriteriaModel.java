/*
 * Parcelable holder for one composition criterion with five string fields: criteria, min, max,
 * approx and comment. A fresh instance starts with all five as empty strings; a parcel restores
 * whatever strings were written.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CompositionCriteriaModel implements Parcelable {
    public String criteria = "";
    public String min = "";
    public String max = "";
    public String approx = "";
    public String comment = "";

    public CompositionCriteriaModel() {

    }

    /**
     * Reads in the same order writeToParcel writes: criteria, min, max, approx, comment. Changing
     * the order in only one of the two methods swaps values after unparcelling.
     */
    protected CompositionCriteriaModel(Parcel in) {
        criteria = in.readString();
        min = in.readString();
        max = in.readString();
        approx = in.readString();
        comment = in.readString();

    }

    public static final Creator<CompositionCriteriaModel> CREATOR = new Creator<CompositionCriteriaModel>() {
        @Override
        public CompositionCriteriaModel createFromParcel(Parcel in) {
            return new CompositionCriteriaModel(in);
        }

        @Override
        public CompositionCriteriaModel[] newArray(int size) {
            return new CompositionCriteriaModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * If a field was set to null, readString gives back null rather than the empty default.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(criteria);
        dest.writeString(min);
        dest.writeString(max);
        dest.writeString(approx);
        dest.writeString(comment);
    }
}
