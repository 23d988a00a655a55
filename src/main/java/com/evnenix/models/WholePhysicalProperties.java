/*
 * Bundles a nested list of typical entries, a list of similar entries and two tab models so the
 * whole set can pass through an Android Parcel; writeToParcel writes it, and CREATOR rebuilds it
 * through the Parcel constructor.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WholePhysicalProperties implements Parcelable {

    public ArrayList<ArrayList<TypicalModel>> typicalList;
    public ArrayList<SimilarListModel> similarList;
    public OfficialTabModel officialTabModel, otherTabModel;

    public WholePhysicalProperties() {
        typicalList = new ArrayList<>();
        similarList = new ArrayList<>();
        officialTabModel = new OfficialTabModel();
        otherTabModel = new OfficialTabModel();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one order without
     * the other misreads the parcel.
     */
    public WholePhysicalProperties(Parcel in) {
        typicalList = new ArrayList<>();
        // Each inner list comes back through readList's generic handling, with TypicalModel's
        // class loader used to resolve the elements inside.
        in.readList(typicalList, TypicalModel.class.getClassLoader());
        similarList = new ArrayList<>();
        in.readTypedList(similarList, SimilarListModel.CREATOR);
        // A null written for either tab model reads back as null, unlike the default constructor,
        // which always fills both.
        officialTabModel = in.readParcelable(OfficialTabModel.class.getClassLoader());
        otherTabModel = in.readParcelable(OfficialTabModel.class.getClassLoader());
    }

    public static final Creator<WholePhysicalProperties> CREATOR = new Creator<WholePhysicalProperties>() {
        @Override
        public WholePhysicalProperties createFromParcel(Parcel in) {
            return new WholePhysicalProperties(in);
        }

        @Override
        public WholePhysicalProperties[] newArray(int size) {
            return new WholePhysicalProperties[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero flags no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeList(typicalList);
        // This typed list pairs with readTypedList and SimilarListModel.CREATOR on the read side.
        parcel.writeTypedList(similarList);
        parcel.writeParcelable(officialTabModel, i);
        parcel.writeParcelable(otherTabModel, i);
    }
}
