/*
 * Collects the official-data tab contents: condition entries, temperature-dependent property
 * lists, and all and selected references. The Parcel constructor first runs the no-argument
 * constructor, then fills each empty list in the order writeToParcel wrote them.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OfficialTabModel implements Parcelable {
    public ArrayList<ConditionModel> conditions;
    public ArrayList<OfficialTemperatureListModel> temperatures;

    public ArrayList<SelectedReferenceModel> selectedReferences;
    public ArrayList<SelectedReferenceModel> allReferences;

    public OfficialTabModel() {
        conditions = new ArrayList<>();
        temperatures = new ArrayList<>();
        allReferences = new ArrayList<>();
        selectedReferences = new ArrayList<>();
    }

    public OfficialTabModel(Parcel in) {
        // Calling this() first creates the four empty lists that readTypedList needs to fill.
        // Without it, every read below would be made on a null list.
        this();
        in.readTypedList(conditions, ConditionModel.CREATOR);
        in.readTypedList(temperatures, OfficialTemperatureListModel.CREATOR);

        // allReferences is read before selectedReferences to match the write order, even though
        // the fields are declared the other way round.
        in.readTypedList(allReferences, SelectedReferenceModel.CREATOR);
        in.readTypedList(selectedReferences, SelectedReferenceModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(conditions);
        parcel.writeTypedList(temperatures);
        // Swapping these two writes without changing the reader would silently exchange the all
        // and selected lists.
        parcel.writeTypedList(allReferences);
        parcel.writeTypedList(selectedReferences);
    }

    public static final Creator<OfficialTabModel> CREATOR = new Creator<OfficialTabModel>() {
        @Override
        public OfficialTabModel createFromParcel(Parcel in) {
            return new OfficialTabModel(in);
        }

        @Override
        public OfficialTabModel[] newArray(int size) {
            return new OfficialTabModel[size];
        }
    };
}
