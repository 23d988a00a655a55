/*
 * Holds one metallography condition as an ordering number and a text value, with getters and
 * setters and Parcelable support. The int is written before the string, and the protected
 * constructor reads them in that order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MetallographyConditionModel implements Parcelable {

    /**
     * Both fields are public and capitalised, so callers can bypass the accessors.
     */
    public int Order;
    public String Value;

    public int getOrder() {
        return Order;
    }

    public String getValue() {
        return Value;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public void setValue(String value) {
        Value = value;
    }

    public MetallographyConditionModel() {
        Value = "";
        // New conditions start at order 1, not 0, with an empty value.
        Order = 1;
    }
    /**
     * The constructor is protected, but CREATOR is nested in this class and can still call it.
     */
    protected MetallographyConditionModel(Parcel in) {
        Order = in.readInt();
        Value = in.readString();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Order);
        dest.writeString(Value);
    }
    public static final Creator<MetallographyConditionModel> CREATOR = new Creator<MetallographyConditionModel>() {
        @Override
        public MetallographyConditionModel createFromParcel(Parcel in) {
            return new MetallographyConditionModel(in);
        }

        @Override
        public MetallographyConditionModel[] newArray(int size) {
            return new MetallographyConditionModel[size];
        }
    };
}
