/*
 * Holds one named magnetic condition with its numeric id, and flattens it to a Parcel as a string
 * followed by an int.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PhysicalMagneticCondition implements Parcelable{
    public String name = "";
    public int conditionId = 0;

public static final Parcelable.Creator<PhysicalMagneticCondition> CREATOR = new Parcelable.Creator<PhysicalMagneticCondition>() {
        public PhysicalMagneticCondition createFromParcel(Parcel in) {
            return new PhysicalMagneticCondition(in);
        }

        public PhysicalMagneticCondition[] newArray(int size) {
            return new PhysicalMagneticCondition[size];
        }
    };

    public PhysicalMagneticCondition() {
    }

    protected PhysicalMagneticCondition(Parcel in) {
        // Reads in write order, name then conditionId; changing the order on only one side would
        // misassign the data.
        name = in.readString();
        conditionId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(conditionId);
    }
}
