/*
 * Parcelable pair of a name and a formula string, both empty on a fresh instance and written and
 * read as two strings in the same order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CompositionFormulaModel implements Parcelable {
    public String name = "";
    public String formula = "";

    public CompositionFormulaModel() {

    }

    /**
     * Must read name before formula to match writeToParcel; swapping either side exchanges the two
     * values.
     */
    public CompositionFormulaModel(Parcel in) {
        name = in.readString();
        formula = in.readString();
    }

    public static final Creator<CompositionFormulaModel> CREATOR = new Creator<CompositionFormulaModel>() {
        @Override
        public CompositionFormulaModel createFromParcel(Parcel in) {
            return new CompositionFormulaModel(in);
        }

        @Override
        public CompositionFormulaModel[] newArray(int size) {
            return new CompositionFormulaModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(formula);
    }
}
