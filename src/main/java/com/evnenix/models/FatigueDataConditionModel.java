/*
 * Describes one fatigue test condition: an id and description, texts for experiment, product and
 * specimen, string ids for form, heat treatment, specimen, direction, loading condition and stress
 * ratio, and four flags. It travels through Parcel with the eleven strings first and the four
 * flags after them, each flag as one byte.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FatigueDataConditionModel implements Parcelable{
    public String conditionId;
    public String description;
    public String conditionExperiment;
    public String conditionProduct;
    public String conditionSpeciment;
    public String formId;
    public String heatTreatmentId;
    public String specimentId;
    public String directionId;
    public String loadingConditionId;
    public String stressRatioId;
    public boolean isSinh;
    public boolean hasCyclic;
    public boolean hasPoints;
    public boolean hasStatistic;

    /**
     * Lets Parcel rebuild single instances and arrays through the Parcel constructor.
     */
    public static final Creator<FatigueDataConditionModel> CREATOR = new Creator<FatigueDataConditionModel>() {
        @Override
        public FatigueDataConditionModel createFromParcel(Parcel in) {
            return new FatigueDataConditionModel(in);
        }

        @Override
        public FatigueDataConditionModel[] newArray(int size) {
            return new FatigueDataConditionModel[size];
        }
    };

    /**
     * Defaults are empty strings and false flags, so an unfilled condition holds no nulls.
     */
    public FatigueDataConditionModel(){
        conditionId = "";
        description = "";
        conditionExperiment = "";
        conditionProduct = "";
        conditionSpeciment = "";
        formId = "";
        heatTreatmentId = "";
        specimentId = "";
        directionId = "";
        loadingConditionId = "";
        stressRatioId = "";
        isSinh = false;
        hasCyclic = false;
        hasPoints = false;
        hasStatistic = false;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them; inserting a field on one
     * side only would shift every later value.
     */
    public FatigueDataConditionModel(Parcel in) {
        conditionId = in.readString();
        description = in.readString();
        conditionExperiment = in.readString();
        conditionProduct = in.readString();
        conditionSpeciment = in.readString();
        formId = in.readString();
        heatTreatmentId = in.readString();
        specimentId = in.readString();
        directionId = in.readString();
        loadingConditionId = in.readString();
        stressRatioId = in.readString();
        isSinh = in.readByte() != 0;
        hasCyclic = in.readByte() != 0;
        hasPoints = in.readByte() != 0;
        hasStatistic = in.readByte() != 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(conditionId);
        parcel.writeString(description);
        parcel.writeString(conditionExperiment);
        parcel.writeString(conditionProduct);
        parcel.writeString(conditionSpeciment);
        parcel.writeString(formId);
        parcel.writeString(heatTreatmentId);
        parcel.writeString(specimentId);
        parcel.writeString(directionId);
        parcel.writeString(loadingConditionId);
        parcel.writeString(stressRatioId);
        // Booleans are written as bytes, 1 for true and 0 for false, which the Parcel constructor
        // decodes with != 0.
        parcel.writeByte((byte) (isSinh ? 1 : 0));
        parcel.writeByte((byte) (hasCyclic ? 1 : 0));
        parcel.writeByte((byte) (hasPoints ? 1 : 0));
        parcel.writeByte((byte) (hasStatistic ? 1 : 0));

    }
}
