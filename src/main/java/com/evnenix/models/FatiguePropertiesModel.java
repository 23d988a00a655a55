/*
 * Describes one fatigue property: names for the x data, y data, property, stress, nMin, nMax and
 * nMean columns, a list of FatiguePoint values, an optional graph Bitmap and a url string. Parcel
 * carries the first three names, then the points, then the four remaining names, the graph and the
 * url. The Parcel constructor reads them back in that same sequence.
 */
package com.evnenix.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FatiguePropertiesModel implements Parcelable {
    public String xDataName;
    public String yDataName;
    public String propertyName;
    public String stressName;
    public String nMinName;
    public String nMaxName;
    public String nMeanName;
    public ArrayList<FatiguePoint> points;
    public Bitmap graph;
    public String url;

    public static final Creator<FatiguePropertiesModel> CREATOR = new Creator<FatiguePropertiesModel>() {
        @Override
        public FatiguePropertiesModel createFromParcel(Parcel in) {
            return new FatiguePropertiesModel(in);
        }

        @Override
        public FatiguePropertiesModel[] newArray(int size) {
            return new FatiguePropertiesModel[size];
        }
    };

    public FatiguePropertiesModel(){
        xDataName = "";
        yDataName = "";
        propertyName = "";
        points = new ArrayList<>();
        stressName = "";
        nMinName = "";
        nMaxName = "";
        nMeanName = "";
        // graph starts null; writeParcelable accepts a null value, and readParcelable then returns
        // null again.
        graph = null;
        url = "";
    }

    public FatiguePropertiesModel(Parcel in) {
        xDataName = in.readString();
        yDataName = in.readString();
        propertyName = in.readString();
        points = new ArrayList<>();
        in.readTypedList(points, FatiguePoint.CREATOR);
        stressName = in.readString();
        nMinName = in.readString();
        nMaxName = in.readString();
        nMeanName = in.readString();
        // The Bitmap class loader lets readParcelable locate the Bitmap CREATOR.
        graph = in.readParcelable(Bitmap.class.getClassLoader());
        url = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(xDataName);
        parcel.writeString(yDataName);
        parcel.writeString(propertyName);
        parcel.writeTypedList(points);
        parcel.writeString(stressName);
        parcel.writeString(nMinName);
        parcel.writeString(nMaxName);
        parcel.writeString(nMeanName);
        parcel.writeParcelable(graph, i);
        parcel.writeString(url);

    }
}
