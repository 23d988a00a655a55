/*
 * Holds one supplier search result: twelve text fields, three ids and a lock flag, flattened to a
 * Parcel as one string array, one int array and one byte.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultItemModelSuppliers implements Parcelable {
	public String category, comment, form, material, supplierDesignation, standard,
	address, country, name, place, webSite, zip;
	public int supplierId, materialId, typeId;
	public boolean lock = false;

	public ResultItemModelSuppliers() {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The index of each string is its identity on the reading side; for example, name sits at
		// index 8 and is read back from stringFields[8].
		dest.writeStringArray(new String[]{category, comment, form, material,
				supplierDesignation, standard, address, country, name, place, webSite, zip});
		dest.writeIntArray(new int[]{supplierId, materialId, typeId});
		dest.writeByte((byte) (lock ? 1 : 0));
	}
	protected ResultItemModelSuppliers(Parcel in) {
		// readStringArray and readIntArray require arrays of exactly the written length, so these
		// sizes must track the twelve strings and three ints written in writeToParcel.
		String[] stringFields = new String[12];
		int[] intFields = new int[3];
		// read back in the same order as writeToParcel
		in.readStringArray(stringFields);
		in.readIntArray(intFields);
		category = stringFields[0];
		comment = stringFields[1];
		form = stringFields[2];
		material = stringFields[3];
		supplierDesignation = stringFields[4];
		standard = stringFields[5];
		address = stringFields[6];
		country = stringFields[7];
		name = stringFields[8];
		place = stringFields[9];
		webSite = stringFields[10];
		zip = stringFields[11];
		supplierId = intFields[0];
		materialId = intFields[1];
		typeId = intFields[2];
		// Lock travels as one byte, 1 for true; any other value reads as false.
		lock = in.readByte() == 1;
	}
	public static final Parcelable.Creator<ResultItemModelSuppliers> CREATOR = new Parcelable.Creator<ResultItemModelSuppliers>() {
		@Override
		public ResultItemModelSuppliers createFromParcel(Parcel in) { return new ResultItemModelSuppliers(in); }
		@Override
		public ResultItemModelSuppliers[] newArray(int size) { return new ResultItemModelSuppliers[size]; }
	};
}
