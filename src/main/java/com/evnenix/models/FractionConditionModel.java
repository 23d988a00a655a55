/*
 * Describes one test condition with eleven string fields, readable as public fields or, for four
 * of them, through getters and setters. The Parcel constructor reads the eleven values in the
 * order writeToParcel writes them, so CREATOR can rebuild an equal object on the receiving side.
 * The fracture mechanics table model collects instances of this class in a list.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FractionConditionModel implements Parcelable {

    /**
     * Getter and setter pairs cover only conditionExperiment, conditionId, description and
     * specimen; the other fields are reached directly because all fields are public.
     */
    public String getConditionExperiment() {
        return conditionExperiment;
    }

    public String getConditionId() {
        return conditionId;
    }

    public String getDescription() {
        return description;
    }

    public void setConditionExperiment(String conditionExperiment) {
        this.conditionExperiment = conditionExperiment;
    }

    public void setConditionId(String conditionId) {
        this.conditionId = conditionId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSpecimen() {
        return specimen;
    }

    public void setSpecimen(String specimen) {
        this.specimen = specimen;
    }

    /**
     * Each field defaults to an empty string for objects built with the no-argument constructor.
     */
    public String conditionId = "";

    public String description = "";

    public String conditionExperiment = "";

    public String conditionProduct = "";

    public String specimen = "";

    public String formId = "";

    public String heatTreatmentId = "";

    public String specimentId = "";

    public String directionId = "";

    public String loadingConditionId = "";

    public String stressRatioId = "";

    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven strings in a fixed sequence. A field added to the class but not added here and
     * in the Parcel constructor is lost when the object is parcelled.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conditionId);
        dest.writeString(this.description);
        dest.writeString(this.conditionExperiment);
        dest.writeString(this.conditionProduct);
        dest.writeString(this.specimen);
        dest.writeString(this.formId);
        dest.writeString(this.heatTreatmentId);
        dest.writeString(this.specimentId);
        dest.writeString(this.directionId);
        dest.writeString(this.loadingConditionId);
        dest.writeString(this.stressRatioId);
    }

    public static final Parcelable.Creator<FractionConditionModel> CREATOR = new Parcelable.Creator<FractionConditionModel>() {
        public FractionConditionModel createFromParcel(Parcel source) {
            return new FractionConditionModel(source);
        }

        public FractionConditionModel[] newArray(int size) {
            return new FractionConditionModel[size];
        }
    };

    public FractionConditionModel() {

    }

    /**
     * Reads the eleven values back by position, matching the write order: the fifth string becomes
     * specimen and the eighth becomes specimentId.
     */
    public FractionConditionModel(Parcel in) {
        this.conditionId = in.readString();
        this.description = in.readString();
        this.conditionExperiment = in.readString();
        this.conditionProduct = in.readString();
        this.specimen = in.readString();
        this.formId = in.readString();
        this.heatTreatmentId = in.readString();
        this.specimentId = in.readString();
        this.directionId = in.readString();
        this.loadingConditionId = in.readString();
        this.stressRatioId = in.readString();
    }
}
