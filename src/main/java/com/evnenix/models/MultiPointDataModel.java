/*
 * Holds one multipoint diagram: axis and diagram names, a temperature, a diagram type code, an
 * optional HeatTreatmentModel and a list of FatiguePoint values. writeToParcel packs the four
 * strings into one string array, then writes the type, the points and the diagram. The protected
 * constructor unpacks in exactly that sequence.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MultiPointDataModel implements Parcelable {
    public String name, xName, yName, temperature;
    public int diagramType;
    public HeatTreatmentModel diagram;
    public ArrayList<FatiguePoint> points;

    public MultiPointDataModel() {
        name = "";
        xName = "";
        yName = "";
        // -1 marks a diagram type that has not been set, and diagram stays null until a caller
        // assigns one.
        diagramType = -1;
        diagram = null;
        points = new ArrayList<>();
        temperature = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The array order here (name, xName, yName, temperature) is the index order the reader
        // uses; moving the temperature field elsewhere in the declaration does not change it.
        parcel.writeStringArray(new String[]{
                name, xName, yName, temperature
        });
        parcel.writeInt(diagramType);
        parcel.writeTypedList(points);
        parcel.writeParcelable(diagram, i);
    }

    public static final Creator<MultiPointDataModel> CREATOR = new Creator<MultiPointDataModel>() {
        @Override
        public MultiPointDataModel createFromParcel(Parcel in) {
            return new MultiPointDataModel(in);
        }

        @Override
        public MultiPointDataModel[] newArray(int size) {
            return new MultiPointDataModel[size];
        }
    };

    protected MultiPointDataModel(Parcel in) {
        // Same field order as written in writeToParcel
        String[] strings = new String[4];
        in.readStringArray(strings);
        name = strings[0];
        xName = strings[1];
        yName = strings[2];
        temperature = strings[3];
        diagramType = in.readInt();
        points = new ArrayList<>();
        // Points are read into a list created first, because readTypedList fills an existing list.
        in.readTypedList(points, FatiguePoint.CREATOR);
        diagram = in.readParcelable(HeatTreatmentModel.class.getClassLoader());
    }
}
