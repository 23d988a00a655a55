/*
 * Holds one row of magnetic property values as strings, together with an ordering number and a
 * visibility flag, and parcels all nine fields. The seven strings go first, then the int, then the
 * boolean as a single byte, and the Parcel constructor reads them back in that exact order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MagneticProperty implements Parcelable {

    public String cL_HZ = "";

    public String cL_T = "";

    public String H = "";

    public String T = "";

    public String type = "";

    public String cL_Wkg = "";

    public String no = "";

    /**
     * Starts at 0. Because it is an int, it is written with writeInt rather than as a string.
     */
    public int order = 0;

    public boolean viewVisible = false;

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cL_HZ);
        dest.writeString(this.cL_T);
        dest.writeString(this.H);
        dest.writeString(this.T);
        dest.writeString(this.type);
        dest.writeString(this.cL_Wkg);
        dest.writeString(this.no);
        dest.writeInt(this.order);
        // true is stored as byte 1 and false as byte 0.
        dest.writeByte(this.viewVisible ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<MagneticProperty> CREATOR = new Parcelable.Creator<MagneticProperty>() {
        public MagneticProperty createFromParcel(Parcel source) {
            return new MagneticProperty(source);
        }

        public MagneticProperty[] newArray(int size) {
            return new MagneticProperty[size];
        }
    };

    public MagneticProperty() {

    }

    protected MagneticProperty(Parcel in) {
        this.cL_HZ = in.readString();
        this.cL_T = in.readString();
        this.H = in.readString();
        this.T = in.readString();
        this.type = in.readString();
        this.cL_Wkg = in.readString();
        this.no = in.readString();
        this.order = in.readInt();
        // Any non-zero byte reads as true, so a value written as 1 comes back as true.
        this.viewVisible = in.readByte() != 0;
    }
}
