/*
 * Carries an id, a name, a value string and a sub-id, and round-trips them through a Parcel.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PolyPLUSBasicModel implements Parcelable{
    public int Id = 0;
    public String name = "";
    public String value = "";
    public int subId = 0;

    public PolyPLUSBasicModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Id);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeInt(subId);
    }

    protected PolyPLUSBasicModel(Parcel in) {
        // Reads in the exact write order int, string, string, int; the two strings are told apart
        // only by position, so swapping name and value in one method swaps them on the other side.
        Id = in.readInt();
        name = in.readString();
        value = in.readString();
        subId = in.readInt();
    }

    public static final Creator<PolyPLUSBasicModel> CREATOR = new Creator<PolyPLUSBasicModel>() {
        @Override
        public PolyPLUSBasicModel createFromParcel(Parcel in) {
            return new PolyPLUSBasicModel(in);
        }

        @Override
        public PolyPLUSBasicModel[] newArray(int size) {
            return new PolyPLUSBasicModel[size];
        }
    };


}
