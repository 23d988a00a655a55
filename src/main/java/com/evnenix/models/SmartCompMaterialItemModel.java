/*
 * Holds one comparison result: material name, country, standard, a similarity score, a subgroup id
 * and a material id. The parcel form starts with the id and ends with the similarity double. That
 * order differs from the field declarations but is mirrored exactly by the parcel constructor.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SmartCompMaterialItemModel implements Parcelable {

    public String materialName = "";
    public String country = "";
    public String standard = "";
    /**
     * Kept as a double here, whereas SmartCrossListModel keeps similarity as a string.
     */
    public double similarity = 0;
    public int materialSubgroup = 0;
    public int materialId = 0;

    public SmartCompMaterialItemModel() {
    }

    public static final Parcelable.Creator<SmartCompMaterialItemModel> CREATOR = new Parcelable.Creator<SmartCompMaterialItemModel>() {
        @Override
        public SmartCompMaterialItemModel createFromParcel(Parcel in) {
            return new SmartCompMaterialItemModel(in);
        }
        @Override
        public SmartCompMaterialItemModel[] newArray(int size) {
            return new SmartCompMaterialItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(materialId);
        dest.writeString(materialName);
        dest.writeString(country);
        dest.writeString(standard);
        dest.writeInt(materialSubgroup);
        dest.writeDouble(similarity);
    }

    public SmartCompMaterialItemModel(Parcel in) {
        // Must stay in step with writeToParcel: int, three strings, int, then double.
        materialId = in.readInt();
        materialName = in.readString();
        country = in.readString();
        standard = in.readString();
        materialSubgroup = in.readInt();
        similarity = in.readDouble();
    }
}
