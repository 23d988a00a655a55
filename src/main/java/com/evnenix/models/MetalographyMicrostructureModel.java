/*
 * Holds one metallography microstructure image together with its enlargement text and file name,
 * and parcels all three. The bitmap travels inside the parcel itself, after the two strings.
 */
package com.evnenix.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MetalographyMicrostructureModel implements Parcelable {

    public String enlargement, filename;
    public Bitmap image;

    public MetalographyMicrostructureModel() {
        enlargement = "";
        filename = "";
        // A new instance has no image, and writeParcelable and readParcelable handle a null
        // Bitmap, so it comes back null.
        image = null;
    }

    public MetalographyMicrostructureModel(Parcel in) {
        enlargement = in.readString();
        filename = in.readString();
        // Bitmap's class loader is passed so readParcelable can resolve the class name it wrote
        // for the bitmap.
        image = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(enlargement);
        parcel.writeString(filename);
        // The flags are passed through so the Bitmap sees the same write flags as this object.
        parcel.writeParcelable(image, i);
    }

    public static final Creator<MetalographyMicrostructureModel> CREATOR = new Creator<MetalographyMicrostructureModel>() {
        @Override
        public MetalographyMicrostructureModel createFromParcel(Parcel in) {
            return new MetalographyMicrostructureModel(in);
        }

        @Override
        public MetalographyMicrostructureModel[] newArray(int size) {
            return new MetalographyMicrostructureModel[size];
        }
    };
}
