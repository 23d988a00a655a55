/*
 * Holds one material condition for mechanical data (name, description, ids, grouped property and
 * note lists, multipoint diagram collections and two reference lists) and moves it between Android
 * components as a Parcelable. The private constructor and writeToParcel must handle the same
 * fields in the same order, because a Parcel is read back purely by position. Nested lists are
 * written with writeTypedList and rebuilt through each element type's CREATOR, so the whole tree
 * is flattened and restored in one pass.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MechanicalPropertiesConditionModel implements Parcelable {

    public String name;
    /**
     * The no-argument constructor leaves these two ids null, while every other String and list
     * starts empty.
     */
    public String diagId, heatTreatmentId;
    public String description;
    /**
     * Both lists hold MechanicalPropertyTempModel groups, so notes reuse the same typed-by-label
     * structure as properties.
     */
    public ArrayList<MechanicalPropertyTempModel> properties, notes;
    public ArrayList<MultipointDiagramCollection> multiPointData;
    public int id, multipointId;

    public ArrayList<SelectedReferenceModel> selectedReferences;
    public ArrayList<SelectedReferenceModel> allReferences;

    public MechanicalPropertiesConditionModel() {
        name = "";
        description = "";
        properties = new ArrayList<>();
        notes = new ArrayList<>();
        multiPointData = new ArrayList<>();
        id = 0;
        multipointId = 0;

        selectedReferences = new ArrayList<>();
        allReferences = new ArrayList<>();
    }

    /**
     * Reads back exactly what writeToParcel writes: four strings, two ints, then five typed lists.
     * A list that was written as null comes back null from createTypedArrayList, not empty.
     */
    protected MechanicalPropertiesConditionModel(Parcel in) {
        name = in.readString();
        diagId = in.readString();
        heatTreatmentId = in.readString();
        description = in.readString();
        id = in.readInt();
        multipointId = in.readInt();
        properties = in.createTypedArrayList(MechanicalPropertyTempModel.CREATOR);
        notes = in.createTypedArrayList(MechanicalPropertyTempModel.CREATOR);
        multiPointData = in.createTypedArrayList(MultipointDiagramCollection.CREATOR);

        selectedReferences = in.createTypedArrayList(SelectedReferenceModel.CREATOR);
        allReferences = in.createTypedArrayList(SelectedReferenceModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(diagId);
        dest.writeString(heatTreatmentId);
        dest.writeString(description);
        // The ints go between the strings and the lists here, so the reader must take them at the
        // same point.
        dest.writeInt(id);
        dest.writeInt(multipointId);
        dest.writeTypedList(properties);
        dest.writeTypedList(notes);
        dest.writeTypedList(multiPointData);
        // selectedReferences is written before allReferences, and the constructor reads them in
        // that order.
        dest.writeTypedList(selectedReferences);
        dest.writeTypedList(allReferences);
    }

    public static final Creator<MechanicalPropertiesConditionModel> CREATOR = new Creator<MechanicalPropertiesConditionModel>() {
        @Override
        public MechanicalPropertiesConditionModel createFromParcel(Parcel in) {
            return new MechanicalPropertiesConditionModel(in);
        }

        @Override
        public MechanicalPropertiesConditionModel[] newArray(int size) {
            return new MechanicalPropertiesConditionModel[size];
        }
    };
}
