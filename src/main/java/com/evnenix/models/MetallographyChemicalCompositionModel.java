/*
 * Holds one chemical composition row for metallography as four text fields plus a first-row flag,
 * and parcels them as four strings followed by one byte. The Parcel constructor reads the same
 * order back.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MetallographyChemicalCompositionModel implements Parcelable {

    public String approx, criteria, min, max;
    /**
     * Defaults to false in the no-argument constructor.
     */
    public boolean first;

    public MetallographyChemicalCompositionModel() {
        first = false;
        approx = "";
        criteria = "";
        min = "";
        max = "";
    }

    public MetallographyChemicalCompositionModel(Parcel in) {
        approx = in.readString();
        criteria = in.readString();
        min = in.readString();
        max = in.readString();
        // Any nonzero byte reads as true. writeToParcel only ever writes 1 for true and 0 for
        // false, so a true flag becomes byte 1 and reads back true.
        first = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(approx);
        parcel.writeString(criteria);
        parcel.writeString(min);
        parcel.writeString(max);
        // Booleans are carried as a byte because this code writes no boolean directly; the reader
        // must take this byte last.
        parcel.writeByte((byte) (first ? 1 : 0));
    }

    public static final Creator<MetallographyChemicalCompositionModel> CREATOR = new Creator<MetallographyChemicalCompositionModel>() {
        @Override
        public MetallographyChemicalCompositionModel createFromParcel(Parcel in) {
            return new MetallographyChemicalCompositionModel(in);
        }

        @Override
        public MetallographyChemicalCompositionModel[] newArray(int size) {
            return new MetallographyChemicalCompositionModel[size];
        }
    };
}
