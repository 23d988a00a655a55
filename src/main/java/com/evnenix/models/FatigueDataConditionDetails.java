/*
 * Groups a monotonic text and a comment with a list of FatiguePropertyModel entries, and parcels
 * them as two strings followed by the typed list. Both constructors leave properties as a non-null
 * list. The Parcel constructor creates the list before readTypedList fills it through
 * FatiguePropertyModel.CREATOR.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FatigueDataConditionDetails implements Parcelable {
    public String monotonic;
    public String comment;
    public ArrayList<FatiguePropertyModel> properties;
    public static final Creator<FatigueDataConditionDetails> CREATOR = new Creator<FatigueDataConditionDetails>() {
        @Override
        public FatigueDataConditionDetails createFromParcel(Parcel in) {
            return new FatigueDataConditionDetails(in);
        }

        @Override
        public FatigueDataConditionDetails[] newArray(int size) {
            return new FatigueDataConditionDetails[size];
        }
    };

    public FatigueDataConditionDetails(){
        monotonic = "";
        comment = "";
        properties = new ArrayList<>();
    }

    public FatigueDataConditionDetails(Parcel in) {
        monotonic = in.readString();
        comment = in.readString();
        properties = new ArrayList<>();
        in.readTypedList(properties, FatiguePropertyModel.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor: monotonic, then comment, then properties.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(monotonic);
        parcel.writeString(comment);
        parcel.writeTypedList(properties);

    }
}
