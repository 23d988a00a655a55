/*
 * Holds five text values for one bendability test condition and moves them between Android
 * components through a Parcel. writeToParcel writes the fields in a fixed order and the Parcel
 * constructor reads them back in that same order, so the two lists must change together. CREATOR
 * is what the platform calls to rebuild single instances and arrays.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FormabilityBendabilityConditionDetails implements Parcelable {

    /**
     * The empty-string defaults hold only for instances from the no-argument constructor; the
     * Parcel constructor replaces every field with the value read.
     */
    public String angle = "";

    public String comment = "";

    public String radius = "";

    public String testPiece = "";

    public String testCondition = "";

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.angle);
        dest.writeString(this.comment);
        dest.writeString(this.radius);
        dest.writeString(this.testPiece);
        dest.writeString(this.testCondition);
    }

    public static final Parcelable.Creator<FormabilityBendabilityConditionDetails> CREATOR = new Parcelable.Creator<FormabilityBendabilityConditionDetails>() {
        public FormabilityBendabilityConditionDetails createFromParcel(Parcel source) {
            return new FormabilityBendabilityConditionDetails(source);
        }

        public FormabilityBendabilityConditionDetails[] newArray(int size) {
            return new FormabilityBendabilityConditionDetails[size];
        }
    };

    public FormabilityBendabilityConditionDetails() {

    }

    protected FormabilityBendabilityConditionDetails(Parcel in) {
        this.angle = in.readString();
        this.comment = in.readString();
        this.radius = in.readString();
        this.testPiece = in.readString();
        this.testCondition = in.readString();
    }
}
