/*
 * Groups a free-text comment with a list of point rows and parcels both. The comment is written
 * first and the list second, and the Parcel constructor reads them in that order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FormabilityConditionDetailsModel implements Parcelable {

    /**
     * Initialised at declaration, so the list already exists when the Parcel constructor body runs
     * and readTypedList can fill it in place.
     */
    public ArrayList<FormabilityConditionDetailsPointModel> points = new ArrayList<>();

    public String comment = "";

    public FormabilityConditionDetailsModel() {

    }

    public FormabilityConditionDetailsModel(Parcel in) {
        this.comment = in.readString();
        // Each element is rebuilt through the point class's CREATOR; a typed list written by
        // writeToParcel must be read back with that same creator.
        in.readTypedList(points, FormabilityConditionDetailsPointModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.comment);
        dest.writeTypedList(points);
    }

    public static final Creator<FormabilityConditionDetailsModel> CREATOR = new Creator<FormabilityConditionDetailsModel>() {
        @Override
        public FormabilityConditionDetailsModel createFromParcel(Parcel in) {
            return new FormabilityConditionDetailsModel(in);
        }

        @Override
        public FormabilityConditionDetailsModel[] newArray(int size) {
            return new FormabilityConditionDetailsModel[size];
        }
    };
}
