/*
 * Holds a total item count and a list of MaterialItemModelPLUS entries, parcelled as a double
 * followed by the typed list.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MaterialListModelPLUS implements Parcelable {

    public Double totalItems = 0.0;

    public ArrayList<MaterialItemModelPLUS> materialList = new ArrayList<>();

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.totalItems);
        dest.writeTypedList(this.materialList);
    }

    public static final Parcelable.Creator<MaterialListModelPLUS> CREATOR = new Parcelable.Creator<MaterialListModelPLUS>() {
        public MaterialListModelPLUS createFromParcel(Parcel source) {
            return new MaterialListModelPLUS(source);
        }

        public MaterialListModelPLUS[] newArray(int size) {
            return new MaterialListModelPLUS[size];
        }
    };

    public MaterialListModelPLUS() {

    }

    protected MaterialListModelPLUS(Parcel in) {
        this.totalItems = in.readDouble();
        // createTypedArrayList returns a new list built with MaterialItemModelPLUS.CREATOR. It
        // replaces the empty list set at declaration, so after unparcelling the field refers to a
        // new object.
        this.materialList = in.createTypedArrayList(MaterialItemModelPLUS.CREATOR);
    }

}
