package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Chemical composition of a material: the criteria rows, the carbon-equivalent formulas, the
 * comments and the comment title. The lists start empty, because the PLUS service fills only
 * criterias and CompositionFragment reads the sizes of all three.
 */
public class CompositionModel implements Parcelable {
    public ArrayList<CompositionCriteriaModel> criterias;
    public ArrayList<CompositionFormulaModel> formulas;
    public ArrayList<String> comments;
    public String comentTitle;

    public static final Creator<CompositionModel> CREATOR = new Creator<CompositionModel>() {
        @Override
        public CompositionModel createFromParcel(Parcel in) {
            return new CompositionModel(in);
        }

        @Override
        public CompositionModel[] newArray(int size) {
            return new CompositionModel[size];
        }
    };

    public CompositionModel() {
        criterias = new ArrayList<>();
        formulas = new ArrayList<>();
        comments = new ArrayList<>();
        comentTitle = "";
    }

    /**
     * Reads in the order writeToParcel writes: criterias, formulas, comments, then the title. The
     * lists are created before readTypedList and readStringList fill them.
     */
    public CompositionModel(Parcel in) {
        criterias = new ArrayList<>();
        formulas = new ArrayList<>();
        comments = new ArrayList<>();
        in.readTypedList(criterias, CompositionCriteriaModel.CREATOR);
        in.readTypedList(formulas, CompositionFormulaModel.CREATOR);
        in.readStringList(comments);
        comentTitle = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(criterias);
        parcel.writeTypedList(formulas);
        parcel.writeStringList(comments);
        parcel.writeString(comentTitle);
    }
}
