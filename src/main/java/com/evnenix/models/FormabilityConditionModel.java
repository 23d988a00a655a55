/*
 * Carries the descriptive fields of one formability condition, all as strings, and can pass them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor handle the
 * seven fields in the same order, conditionId first and temperature last, and CREATOR links the
 * two for the platform.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FormabilityConditionModel implements Parcelable {

    public String conditionId = "";

    public String description = "";

    public String heatTreatment = "";

    public String comment = "";

    public String formId = "";

    public String strainrateId = "";

    public String temperature = "";

    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the parcel layout; the reading constructor below must list the same
     * fields in the same sequence.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conditionId);
        dest.writeString(this.description);
        dest.writeString(this.heatTreatment);
        dest.writeString(this.comment);
        dest.writeString(this.formId);
        dest.writeString(this.strainrateId);
        dest.writeString(this.temperature);
    }

    public static final Parcelable.Creator<FormabilityConditionModel> CREATOR = new Parcelable.Creator<FormabilityConditionModel>() {
        public FormabilityConditionModel createFromParcel(Parcel source) {
            return new FormabilityConditionModel(source);
        }

        public FormabilityConditionModel[] newArray(int size) {
            return new FormabilityConditionModel[size];
        }
    };

    public FormabilityConditionModel() {

    }

    /**
     * A field written as null comes back as null and replaces the empty-string default.
     */
    public FormabilityConditionModel(Parcel in) {
        this.conditionId = in.readString();
        this.description = in.readString();
        this.heatTreatment = in.readString();
        this.comment = in.readString();
        this.formId = in.readString();
        this.strainrateId = in.readString();
        this.temperature = in.readString();
    }
}
