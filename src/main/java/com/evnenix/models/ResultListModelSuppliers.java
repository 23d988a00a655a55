/*
 * Holds one page of supplier results with a total count and an overload flag, and passes them
 * through a Parcel as an int, a typed list and a byte.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResultListModelSuppliers implements Parcelable {
	public int totalItems = 0;
	public boolean overload;
	public ArrayList<ResultItemModelSuppliers> materialList;
    /**
     * overload keeps its default of false; materialList starts empty so callers can add to it
     * without a null check.
     */
    public ResultListModelSuppliers(){
        totalItems = 0;
        materialList = new ArrayList<ResultItemModelSuppliers>();
    }

    protected ResultListModelSuppliers(Parcel in) {
		totalItems = in.readInt();
		materialList = in.createTypedArrayList(ResultItemModelSuppliers.CREATOR);
		// The byte is read last because writeToParcel writes it after the list.
		overload = in.readByte() == 1;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(totalItems);
		dest.writeTypedList(materialList);
		dest.writeByte((byte) (overload ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ResultListModelSuppliers> CREATOR = new Parcelable.Creator<ResultListModelSuppliers>() {
		@Override
        public ResultListModelSuppliers createFromParcel(Parcel in) { return new ResultListModelSuppliers(in); }
		@Override
        public ResultListModelSuppliers[] newArray(int size) { return new ResultListModelSuppliers[size]; }
	};
}
