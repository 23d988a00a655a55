/*
 * Groups magnetic conditions with four property lists so the whole set can pass through a Parcel.
 * Three lists hold MagneticProperty items and one holds MechanicalPropertyTempModel items.
 * writeToParcel and the parcel constructor both use the sequence conditions, independent, core,
 * polar, dependent, which differs from the field declaration order.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PhysicalMagneticModel implements Parcelable{
    public ArrayList<PhysicalMagneticCondition> conditions = new ArrayList<PhysicalMagneticCondition>();
    public ArrayList<MagneticProperty> independentProperties = new ArrayList<MagneticProperty>();
    public ArrayList<MechanicalPropertyTempModel> dependentProperties = new ArrayList<MechanicalPropertyTempModel>();
    public ArrayList<MagneticProperty> coreProperties = new ArrayList<MagneticProperty>();
    public ArrayList<MagneticProperty> polarProperties = new ArrayList<MagneticProperty>();

    public static final Parcelable.Creator<PhysicalMagneticModel> CREATOR = new Parcelable.Creator<PhysicalMagneticModel>() {
        @Override
        public PhysicalMagneticModel createFromParcel(Parcel in) {
            return new PhysicalMagneticModel(in);
        }
        @Override
        public PhysicalMagneticModel[] newArray(int size) {
            return new PhysicalMagneticModel[size];
        }
    };

    public PhysicalMagneticModel() {
    }

    protected PhysicalMagneticModel(Parcel in) {
        conditions = in.createTypedArrayList(PhysicalMagneticCondition.CREATOR);
        // The three MagneticProperty lists share one CREATOR, so only their position in the parcel
        // tells them apart; reordering these reads without the writes would silently swap core and
        // polar data.
        independentProperties = in.createTypedArrayList(MagneticProperty.CREATOR);
        coreProperties = in.createTypedArrayList(MagneticProperty.CREATOR);
        polarProperties = in.createTypedArrayList(MagneticProperty.CREATOR);
        dependentProperties = in.createTypedArrayList(MechanicalPropertyTempModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(conditions);
        dest.writeTypedList(independentProperties);
        dest.writeTypedList(coreProperties);
        dest.writeTypedList(polarProperties);
        dest.writeTypedList(dependentProperties);
    }
}
