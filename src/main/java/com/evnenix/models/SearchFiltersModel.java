package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a condition filter spinner: the id the conditions are matched on and the text
 * shown.
 */
public class SearchFiltersModel implements Parcelable {
    public String id;
    public String value;

    public static final Creator<SearchFiltersModel> CREATOR = new Creator<SearchFiltersModel>() {
        @Override
        public SearchFiltersModel createFromParcel(Parcel in) {
            return new SearchFiltersModel(in);
        }

        @Override
        public SearchFiltersModel[] newArray(int size) {
            return new SearchFiltersModel[size];
        }
    };

    public SearchFiltersModel() {
        id = "";
        value = "";
    }

    public SearchFiltersModel(Parcel in) {
        // id, then value, as writeToParcel writes them.
        id = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(value);
    }
}
