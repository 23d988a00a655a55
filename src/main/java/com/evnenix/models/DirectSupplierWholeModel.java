/*
 * Bundles three lists of supplier filter options (countries, types and forms) into one Parcelable
 * so they travel as a single parcel. Both constructors start every list empty. The Parcel
 * constructor fills the lists in the same order writeToParcel writes them, so the three typed
 * lists must keep a matching sequence on both sides.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class DirectSupplierWholeModel implements Parcelable {

    public ArrayList<DirectSuppliersCountryModel> countryList;
    public ArrayList<DirectSuppliersTypeModel> typeList;
    public ArrayList<DirectSuppliersFormModel> formList;

    public static final Creator<DirectSupplierWholeModel> CREATOR = new Creator<DirectSupplierWholeModel>() {
        @Override
        public DirectSupplierWholeModel createFromParcel(Parcel in) {
            return new DirectSupplierWholeModel(in);
        }

        @Override
        public DirectSupplierWholeModel[] newArray(int size) {
            return new DirectSupplierWholeModel[size];
        }
    };

    public DirectSupplierWholeModel() {
        this.countryList = new ArrayList<>();
        this.typeList = new ArrayList<>();
        this.formList = new ArrayList<>();

    }

    /**
     * readTypedList fills a list it is given, so each list is created before its read.
     */
    public DirectSupplierWholeModel(Parcel in) {
        this.countryList = new ArrayList<>();
        this.typeList = new ArrayList<>();
        this.formList = new ArrayList<>();
        in.readTypedList(countryList, DirectSuppliersCountryModel.CREATOR);
        in.readTypedList(typeList, DirectSuppliersTypeModel.CREATOR);
        in.readTypedList(formList, DirectSuppliersFormModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(countryList);
        parcel.writeTypedList(typeList);
        parcel.writeTypedList(formList);
    }
}
