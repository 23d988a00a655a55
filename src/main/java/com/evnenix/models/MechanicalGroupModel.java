/*
 * Describes a group by a name, two int values, an alternative flag and a visibility flag, and
 * parcels them as a string, two ints and two bytes, in that order. The public Parcel constructor
 * reads them back in the same order and turns each byte into true only when it equals 1.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MechanicalGroupModel implements Parcelable {
    public String name = "";
    /**
     * count and type both default to 0 and are written as ints, count before type, so swapping
     * them on one side would swap their values.
     */
    public int count = 0;
    public int type = 0;
    public boolean hasAlternative = false;
    public boolean visible = false;

    public MechanicalGroupModel() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeInt(this.count);
        dest.writeInt(this.type);
        dest.writeByte(this.hasAlternative ? (byte) 1 : (byte) 0);
        dest.writeByte(this.visible ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<MechanicalGroupModel> CREATOR = new Parcelable.Creator<MechanicalGroupModel>() {
        public MechanicalGroupModel createFromParcel(Parcel source) {
            return new MechanicalGroupModel(source);
        }

        public MechanicalGroupModel[] newArray(int size) {
            return new MechanicalGroupModel[size];
        }
    };

    public MechanicalGroupModel(Parcel in) {
        this.name = in.readString();
        this.count = in.readInt();
        this.type = in.readInt();
        this.hasAlternative =  in.readByte() == 1;
        this.visible = in.readByte() == 1;
    }

}
