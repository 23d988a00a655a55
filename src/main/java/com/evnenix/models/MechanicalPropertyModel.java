/*
 * Holds one mechanical property reading as a set of text fields (name, type, limits, unit,
 * temperature, comment and similar) and parcels it as a flat sequence of twelve strings. The
 * no-argument constructor sets every field to an empty string, so a new instance never holds nulls
 * until a caller assigns them. Unparcelling goes through CREATOR into the Parcel constructor,
 * which must mirror writeToParcel one field at a time.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class MechanicalPropertyModel implements Parcelable {
    /**
     * min, max and aprox are kept as Strings, so any numeric check or comparison is left to the
     * code that reads them.
     */
    public String name, type, typeId, aprox, min, heatTreatment, comment, unit, fieldName, no, max, temperature;

    public MechanicalPropertyModel() {
        name = "";
        comment = "";
        heatTreatment = "";
        unit = "";
        fieldName = "";
        no = "";
        type = "";
        typeId = "";
        aprox = "";
        min = "";
        max = "";
        temperature = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(type);
        parcel.writeString(typeId);
        parcel.writeString(aprox);
        parcel.writeString(min);
        parcel.writeString(heatTreatment);
        parcel.writeString(comment);
        // fieldName is written before unit, which is not their order in the field declaration. The
        // Parcel constructor follows this write order, so changing either side alone would put the
        // unit text into fieldName and the fieldName text into unit.
        parcel.writeString(fieldName);
        parcel.writeString(unit);
        parcel.writeString(no);
        parcel.writeString(max);
        parcel.writeString(temperature);
    }

    public static final Creator<MechanicalPropertyModel> CREATOR = new Creator<MechanicalPropertyModel>() {
        @Override
        public MechanicalPropertyModel createFromParcel(Parcel in) {
            return new MechanicalPropertyModel(in);
        }

        @Override
        public MechanicalPropertyModel[] newArray(int size) {
            return new MechanicalPropertyModel[size];
        }
    };

    // Read in the same order as writeToParcel writes
    public MechanicalPropertyModel(Parcel in) {
        // Any string written as null reads back as null here, even though the default constructor
        // never produces nulls.
        name = in.readString();
        type = in.readString();
        typeId = in.readString();
        aprox = in.readString();
        min = in.readString();
        heatTreatment = in.readString();
        comment = in.readString();
        fieldName = in.readString();
        unit = in.readString();
        no = in.readString();
        max = in.readString();
        temperature = in.readString();
    }
}
