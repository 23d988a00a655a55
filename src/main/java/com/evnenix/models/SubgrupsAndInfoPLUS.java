/*
 * Packages a material name with a list of SubgroupModelPLUS entries and a list of
 * SubgroupOtherInfoModel entries for parcelling. The name goes out first, then the subgroup list,
 * then the other-info list, and the Parcel constructor reads them back in that order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubgrupsAndInfoPLUS implements Parcelable {

    public String materialName;
    public ArrayList<SubgroupModelPLUS> subgroupList;
    public ArrayList<SubgroupOtherInfoModel> otherInfo;

    /**
     * Leaves all three fields null; within this class, only the Parcel constructor creates the
     * lists.
     */
    public SubgrupsAndInfoPLUS() {
    }

    public SubgrupsAndInfoPLUS(Parcel in) {
        materialName = in.readString();

        // The lists are created before the reads because readTypedList fills a supplied list.
        subgroupList = new ArrayList<>();
        otherInfo = new ArrayList<>();
        // read in the same order as writeToParcel
        in.readTypedList(subgroupList, SubgroupModelPLUS.CREATOR);
        in.readTypedList(otherInfo, SubgroupOtherInfoModel.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(materialName);
        parcel.writeTypedList(subgroupList);
        parcel.writeTypedList(otherInfo);


    }

    public static final Parcelable.Creator<SubgrupsAndInfoPLUS> CREATOR = new Parcelable.Creator<SubgrupsAndInfoPLUS>() {
        @Override
        public SubgrupsAndInfoPLUS createFromParcel(Parcel in) {
            return new SubgrupsAndInfoPLUS(in);
        }

        @Override
        public SubgrupsAndInfoPLUS[] newArray(int size) {
            return new SubgrupsAndInfoPLUS[size];
        }
    };
}
