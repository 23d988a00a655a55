/*
 * Bundles a list of SubgroupListModel entries, a list of SubgroupMetalsItemModel details and one
 * SubgroupHeaderModel so they can be parcelled together. The details list is written first, then
 * the subgroup list, then the header as a nested Parcelable, and the constructor reads them in
 * that order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubgroupsAndInfoModel implements Parcelable {

    public ArrayList<SubgroupListModel> subgroupList;

    public ArrayList<SubgroupMetalsItemModel> subgroupDetailsList;
    public SubgroupHeaderModel model;


    /**
     * Starts with empty lists and an empty header, so none of the three fields is null on a newly
     * built object.
     */
    public SubgroupsAndInfoModel() {

        subgroupDetailsList = new ArrayList<>();
        model = new SubgroupHeaderModel();
        subgroupList  = new ArrayList<>();

    }

    public SubgroupsAndInfoModel(Parcel in) {

        subgroupDetailsList = new ArrayList<>();
        subgroupList = new ArrayList<>();
        // read in the same order as writeToParcel
        in.readTypedList(subgroupDetailsList, SubgroupMetalsItemModel.CREATOR);
        in.readTypedList(subgroupList, SubgroupListModel.CREATOR);
        // readParcelable needs a class loader to find the class named in the Parcel. A header
        // written as null comes back as null.
        model  = in.readParcelable(SubgroupHeaderModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(subgroupDetailsList);
        parcel.writeTypedList(subgroupList);
        parcel.writeParcelable(model, i);

    }

    public static final Parcelable.Creator<SubgroupsAndInfoModel> CREATOR = new Parcelable.Creator<SubgroupsAndInfoModel>() {
        @Override
        public SubgroupsAndInfoModel createFromParcel(Parcel in) {
            return new SubgroupsAndInfoModel(in);
        }

        @Override
        public SubgroupsAndInfoModel[] newArray(int size) {
            return new SubgroupsAndInfoModel[size];
        }
    };

}
