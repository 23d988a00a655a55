/*
 * Describes one subgroup of a material and sends it through a Parcel as Id followed by four
 * strings, in the order the Parcel constructor reads them back. The no-argument constructor gives
 * Id 0 and empty strings, so an unset status matches none of the status codes.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One subgroup of a material: standard name, year, description and status ("1" current, "2"
 * replaced, "3" withdrawn). Id is set only by the mechanical-properties subgroup list.
 */
public class SubgroupListModel implements Parcelable {
    /**
     * Id has no getter and is read as a public field, but it is still written to the Parcel, so an
     * Id of 0 survives the round trip.
     */
    public int Id;
    public String name;
    public String Year;
    public String description;
    public String status;

    public static final Creator<SubgroupListModel> CREATOR = new Creator<SubgroupListModel>() {
        @Override
        public SubgroupListModel createFromParcel(Parcel in) {
            return new SubgroupListModel(in);
        }

        @Override
        public SubgroupListModel[] newArray(int size) {
            return new SubgroupListModel[size];
        }
    };

    public SubgroupListModel() {
        Id = 0;
        name = "";
        Year = "";
        description = "";
        status = "";
    }

    public SubgroupListModel(Parcel in) {
        // Same order as writeToParcel.
        Id = in.readInt();
        name = in.readString();
        Year = in.readString();
        description = in.readString();
        status = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getYear() {
        return Year;
    }

    public String getDescription() {
        return description;
    }

    /**
     * status is kept as a string, so any comparison with the codes must use string equality rather
     * than ==.
     */
    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(Id);
        parcel.writeString(name);
        parcel.writeString(Year);
        parcel.writeString(description);
        parcel.writeString(status);
    }
}
