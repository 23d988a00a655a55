/*
 * Holds five strings about machinability, from title through reference, and parcels them. Unlike
 * most sibling models, the Parcel constructor and CREATOR come after writeToParcel and the
 * no-argument constructor, but the read order still matches the write order exactly.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MachinabilityDetailsModel implements Parcelable {

    public String title = "";

    public String machinability = "";

    public String description = "";

    public String comment = "";

    public String reference = "";

    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, machinability, description, comment and reference in that order. The protected
     * Parcel constructor depends on this order, so the two must be changed together.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.machinability);
        dest.writeString(this.description);
        dest.writeString(this.comment);
        dest.writeString(this.reference);
    }

    public MachinabilityDetailsModel() {

    }

    protected MachinabilityDetailsModel(Parcel in) {
        this.title = in.readString();
        this.machinability = in.readString();
        this.description = in.readString();
        this.comment = in.readString();
        this.reference = in.readString();
    }

    public static final Parcelable.Creator<MachinabilityDetailsModel> CREATOR = new Parcelable.Creator<MachinabilityDetailsModel>() {
        @Override
        public MachinabilityDetailsModel createFromParcel(Parcel source) {
            return new MachinabilityDetailsModel(source);
        }

        @Override
        public MachinabilityDetailsModel[] newArray(int size) {
            return new MachinabilityDetailsModel[size];
        }
    };
}
