/*
 * Holds one stress–strain point as two strings with accessors and Parcel support. Strain is
 * written and read before stress, and the no-argument constructor starts both as empty strings.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class StressStrainModel implements Parcelable{
    public String strain;
    public String stress;

    public String getStrain() {
        return strain;
    }

    public void setStrain(String strain) {
        this.strain = strain;
    }


    public String getStress() {
        return stress;
    }

    public void setStress(String stress) {
        this.stress = stress;
    }

    public StressStrainModel() {
        strain = "";
        stress = "";
    }

    /**
     * Reads strain and then stress, matching writeToParcel. A field written as null comes back as
     * null, not as an empty string.
     */
    public StressStrainModel(Parcel in) {
        strain = in.readString();
        stress = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(strain);
        parcel.writeString(stress);
    }

    public static final Parcelable.Creator<StressStrainModel> CREATOR = new Parcelable.Creator<StressStrainModel>() {
        @Override
        public StressStrainModel createFromParcel(Parcel in) {
            return new StressStrainModel(in);
        }

        @Override
        public StressStrainModel[] newArray(int size) {
            return new StressStrainModel[size];
        }
    };
}
