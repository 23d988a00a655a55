/*
 * Holds one row of four strings (title, unit, value and comment) and parcels them in that order.
 * The Parcel constructor reads them back in the same order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TypicalModel implements Parcelable {
    public String title, unit, value, comment;
    /**
     * Starts all four strings empty, so a new row holds no null text.
     */
    public TypicalModel(){
        title = "";
        unit = "";
        value = "";
        comment = "";
    }

    /**
     * The order must match writeToParcel exactly; swapping unit and value here would give each
     * field the other's text without any error.
     */
    public TypicalModel(Parcel in) {
        title = in.readString();
        unit = in.readString();
        value = in.readString();
        comment = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeString(title);
        parcel.writeString(unit);
        parcel.writeString(value);
        parcel.writeString(comment);

    }

    public static final Parcelable.Creator<TypicalModel> CREATOR = new Parcelable.Creator<TypicalModel>() {
        @Override
        public TypicalModel createFromParcel(Parcel in) {
            return new TypicalModel(in);
        }

        @Override
        public TypicalModel[] newArray(int size) {
            return new TypicalModel[size];
        }
    };
}
