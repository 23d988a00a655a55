/*
 * Describes one stress–strain condition with two integer ids plus text for the description,
 * comment, temperature and the heat-treatment, form and strain-rate ids. Getters and setters give
 * plain field access, and the no-argument constructor gives a blank condition. writeToParcel and
 * the Parcel constructor behind CREATOR carry it through a Parcel in this order: the two ints,
 * then description, heatTreatmentId, comment, formId, strainRateId and temperature. That order
 * differs from the field declaration order, so the constructor must mirror writeToParcel, not the
 * field list.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class StressStrainConditionModel implements Parcelable {
    public int conditionId;
    public int subgroupId;

    public String comment;
    public String description;
    public String temperature;

    /**
     * These ids are held as strings, not ints, so they travel with writeString and readString and
     * come back null if written as null.
     */
    public String heatTreatmentId;
    public String formId;
    public String strainRateId;


    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getConditionId() {
        return conditionId;
    }

    public void setConditionId(int conditionId) {
        this.conditionId = conditionId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getHeatTreatmentId() {
        return heatTreatmentId;
    }

    public void setHeatTreatmentId(String heatTreatmentId) {
        this.heatTreatmentId = heatTreatmentId;
    }

    public String getStrainRateId() {
        return strainRateId;
    }

    public void setStrainRateId(String strainRateId) {
        this.strainRateId = strainRateId;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public int getSubgroupId() {
        return subgroupId;
    }

    public void setSubgroupId(int subgroupId) {
        this.subgroupId = subgroupId;
    }

    /**
     * Starts the ids at 0 and every text field as an empty string, so a condition made here holds
     * no null strings until a setter assigns one.
     */
    public StressStrainConditionModel() {

        conditionId = 0;
        subgroupId = 0;

        comment = "";
        heatTreatmentId = "";
        description = "";
        formId = "";
        strainRateId = "";
        temperature = "";


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeInt(conditionId);
        parcel.writeInt(subgroupId);
        parcel.writeString(description);
        parcel.writeString(heatTreatmentId);
        parcel.writeString(comment);
        parcel.writeString(formId);
        parcel.writeString(strainRateId);
        parcel.writeString(temperature);
    }

    public static final Parcelable.Creator<StressStrainConditionModel> CREATOR = new Parcelable.Creator<StressStrainConditionModel>() {
        @Override
        public StressStrainConditionModel createFromParcel(Parcel in) {
            return new StressStrainConditionModel(in);
        }

        @Override
        public StressStrainConditionModel[] newArray(int size) {
            return new StressStrainConditionModel[size];
        }
    };

    /**
     * Each read takes the next value in the Parcel, which carries no field names, so this sequence
     * must match writeToParcel line for line. Swapping two lines would put, say, the comment text
     * into description without any error.
     */
    public StressStrainConditionModel(Parcel in) {

        conditionId = in.readInt();
        subgroupId = in.readInt();
        description = in.readString();
        heatTreatmentId = in.readString();
        comment= in.readString();
        formId =in.readString();
        strainRateId = in.readString();
        temperature = in.readString();
    }
}
