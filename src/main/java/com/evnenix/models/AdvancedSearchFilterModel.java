/*
 * Parcelable filter entry for advanced search: a filter type, an enabled flag, a from/to value
 * pair, a second temp from/to pair and a filter id. A fresh instance starts with type None,
 * enabled true and null strings, and it can be passed between Android components in a parcel.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AdvancedSearchFilterModel implements Parcelable {
    public AdvancedSearchFilterType filterType = AdvancedSearchFilterType.None;
    public boolean enabled = true;

    public String valueFrom = null;
    public String valueTo = null;

    public String tempFrom = null;
    public String tempTo = null;

    public String filterId = null;

    public AdvancedSearchFilterModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with the enabled flag last in
     * both. Moving a field in one method but not the other shifts every later value.
     */
    protected AdvancedSearchFilterModel(Parcel in) {
        filterType = in.readParcelable(AdvancedSearchFilterType.class.getClassLoader());
        valueFrom = in.readString();
        valueTo = in.readString();
        tempFrom = in.readString();
        tempTo = in.readString();
        filterId = in.readString();
        // Any byte other than 1 restores false.
        enabled = in.readByte() == 1;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(filterType, flags);
        dest.writeString(valueFrom);
        dest.writeString(valueTo);
        dest.writeString(tempFrom);
        dest.writeString(tempTo);
        dest.writeString(filterId);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdvancedSearchFilterModel> CREATOR = new Creator<AdvancedSearchFilterModel>() {
        @Override
        public AdvancedSearchFilterModel createFromParcel(Parcel in) {
            return new AdvancedSearchFilterModel(in);
        }

        @Override
        public AdvancedSearchFilterModel[] newArray(int size) {
            return new AdvancedSearchFilterModel[size];
        }
    };
}
