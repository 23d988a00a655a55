/*
 * Holds the temperature, comment and monotonic text of a fracture mechanics entry plus a list of
 * property rows. The three strings are parcelled before the list, and the Parcel constructor
 * mirrors that order and rebuilds each row with FatiguePropertyModel.CREATOR.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FractureMechanicsDetailsModel implements Parcelable {

    public String temperature = "";

    public String comment = "";

    public String monotonic = "";

    /**
     * Created at declaration so the Parcel constructor can fill this same list through
     * readTypedList instead of allocating one.
     */
    public ArrayList<FatiguePropertyModel> properties = new ArrayList<>();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(temperature);
        dest.writeString(comment);
        dest.writeString(monotonic);
        dest.writeTypedList(properties);
    }

    public static final Creator<FractureMechanicsDetailsModel> CREATOR = new Creator<FractureMechanicsDetailsModel>() {
        @Override
        public FractureMechanicsDetailsModel createFromParcel(Parcel in) {
            return new FractureMechanicsDetailsModel(in);
        }

        @Override
        public FractureMechanicsDetailsModel[] newArray(int size) {
            return new FractureMechanicsDetailsModel[size];
        }
    };

    public FractureMechanicsDetailsModel() {

    }

    public FractureMechanicsDetailsModel(Parcel in) {
        this.temperature = in.readString();
        this.comment = in.readString();
        this.monotonic = in.readString();
        in.readTypedList(properties, FatiguePropertyModel.CREATOR);
    }
}
