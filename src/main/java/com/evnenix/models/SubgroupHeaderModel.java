/*
 * Groups a material name and a link-section label with a list of SubgroupLinkModel links and a
 * list of SubgroupOtherInfoModel entries. It is parcelled as the two strings followed by the two
 * typed lists. The Parcel constructor reads them in that order and rebuilds each list element
 * through that element type's CREATOR.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SubgroupHeaderModel implements Parcelable {

    public String materialName;
    public String linkHeaderName;
    public ArrayList<SubgroupLinkModel> links;
    public ArrayList<SubgroupOtherInfoModel> otherInfo;

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public ArrayList<SubgroupLinkModel> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<SubgroupLinkModel> links) {
        this.links = links;
    }

    public ArrayList<SubgroupOtherInfoModel> getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(ArrayList<SubgroupOtherInfoModel> otherInfo) {
        this.otherInfo = otherInfo;
    }


    public String getLinkHeaderName() {
        return linkHeaderName;
    }

    public void setLinkHeaderName(String linkHeaderName) {
        this.linkHeaderName = linkHeaderName;
    }

    /**
     * Starts both strings empty and both lists empty rather than null, so callers can add links or
     * other info without a null check.
     */
    public SubgroupHeaderModel() {
        materialName = "";
        links = new ArrayList<>();
        linkHeaderName = "";
        otherInfo = new ArrayList<>();
    }

    public static final Parcelable.Creator<SubgroupHeaderModel> CREATOR = new Parcelable.Creator<SubgroupHeaderModel>() {
        @Override
        public SubgroupHeaderModel createFromParcel(Parcel in) {
            return new SubgroupHeaderModel(in);
        }

        @Override
        public SubgroupHeaderModel[] newArray(int size) {
            return new SubgroupHeaderModel[size];
        }
    };

    public SubgroupHeaderModel(Parcel in) {
        materialName = in.readString();
        linkHeaderName = in.readString();
        // The lists are created before reading because readTypedList fills a supplied list. links
        // must be read before otherInfo, the order in which they were written.
        links = new ArrayList<>();
        otherInfo = new ArrayList<>();
        in.readTypedList(links, SubgroupLinkModel.CREATOR);
        in.readTypedList(otherInfo, SubgroupOtherInfoModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(materialName);
        parcel.writeString(linkHeaderName);
        parcel.writeTypedList(links);
        parcel.writeTypedList(otherInfo);
    }
}
