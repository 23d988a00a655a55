/*
 * Holds one data point of a formability condition as nine strings and parcels them field by field.
 * The details model reads lists of these points through this class's CREATOR.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FormabilityConditionDetailsPointModel implements Parcelable {

    public String strain = "";

    public String stress = "";

    public String eMax = "";

    public String eMin = "";

    public String rFactor = "";

    public String temperature = "";

    public String value = "";

    public String bendabilityName = "";

    public String bendabilityValue = "";

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine strings in declaration order, and the Parcel constructor reads them in
     * exactly this order. Inserting, removing or reordering a field here without the same change
     * there shifts every later value into the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.strain);
        dest.writeString(this.stress);
        dest.writeString(this.eMax);
        dest.writeString(this.eMin);
        dest.writeString(this.rFactor);
        dest.writeString(this.temperature);
        dest.writeString(this.value);
        dest.writeString(this.bendabilityName);
        dest.writeString(this.bendabilityValue);
    }

    public static final Parcelable.Creator<FormabilityConditionDetailsPointModel> CREATOR = new Parcelable.Creator<FormabilityConditionDetailsPointModel>() {
        public FormabilityConditionDetailsPointModel createFromParcel(Parcel source) {
            return new FormabilityConditionDetailsPointModel(source);
        }

        public FormabilityConditionDetailsPointModel[] newArray(int size) {
            return new FormabilityConditionDetailsPointModel[size];
        }
    };

    public FormabilityConditionDetailsPointModel() {

    }

    /**
     * Called by CREATOR. Each readString takes the next string in the order writeToParcel wrote
     * them, so strain is read first and bendabilityValue last.
     */
    public FormabilityConditionDetailsPointModel(Parcel in) {
        this.strain = in.readString();
        this.stress = in.readString();
        this.eMax = in.readString();
        this.eMin = in.readString();
        this.rFactor = in.readString();
        this.temperature = in.readString();
        this.value = in.readString();
        this.bendabilityName = in.readString();
        this.bendabilityValue = in.readString();
    }
}
