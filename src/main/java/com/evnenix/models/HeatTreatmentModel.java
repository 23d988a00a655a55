package com.evnenix.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A heat-treatment text or a diagram: its name, the diagram url and the downloaded image. Name and
 * Url start empty (a text-only row has no url) and image starts null.
 */
public class HeatTreatmentModel implements Parcelable {
    public String Name;
    public String Url;
    public Bitmap image;

    public static final Creator<HeatTreatmentModel> CREATOR = new Creator<HeatTreatmentModel>() {
        @Override
        public HeatTreatmentModel createFromParcel(Parcel in) {
            return new HeatTreatmentModel(in);
        }

        @Override
        public HeatTreatmentModel[] newArray(int size) {
            return new HeatTreatmentModel[size];
        }
    };

    public HeatTreatmentModel() {
        Name = "";
        Url = "";
        image = null;
    }

    public HeatTreatmentModel(Parcel in) {
        Name = in.readString();
        Url = in.readString();
        // A null image was written as a null marker and reads back as null.
        image = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Name);
        parcel.writeString(Url);
        parcel.writeParcelable(image, i);
    }
}
