/*
 * Bundles a list of mechanical-property conditions with a list of selected references so both can
 * travel together through an Android Parcel. The parcel constructor reads the two typed lists in
 * the order writeToParcel writes them, conditions first, so the two methods must change together.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhysicalConditionsInfoPLUSModel implements Parcelable{
	public ArrayList<MechanicalPropertiesConditionModel> conditions = new ArrayList<MechanicalPropertiesConditionModel>();
	public ArrayList<SelectedReferenceModel> allReferences = new ArrayList<SelectedReferenceModel>();

	public static final Parcelable.Creator<PhysicalConditionsInfoPLUSModel> CREATOR = new Parcelable.Creator<PhysicalConditionsInfoPLUSModel>() {
		@Override
		public PhysicalConditionsInfoPLUSModel createFromParcel(Parcel in) {
			return new PhysicalConditionsInfoPLUSModel(in);
		}
		@Override
		public PhysicalConditionsInfoPLUSModel[] newArray(int size) {
			return new PhysicalConditionsInfoPLUSModel[size];
		}
	};

	public PhysicalConditionsInfoPLUSModel() {
	}

	protected PhysicalConditionsInfoPLUSModel(Parcel in) {
		// Each list is rebuilt through its element type's CREATOR; a list written as null by
		// writeTypedList comes back as null here.
		conditions = in.createTypedArrayList(MechanicalPropertiesConditionModel.CREATOR);
		allReferences = in.createTypedArrayList(SelectedReferenceModel.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(conditions);
		dest.writeTypedList(allReferences);
	}
}
