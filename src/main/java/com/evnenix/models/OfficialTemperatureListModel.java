/*
 * Holds eleven temperature-dependent property series for official data, each a list of
 * OfficialTemperatureModel temperature/value pairs. The no-argument constructor makes all eleven
 * lists empty. writeToParcel writes them as typed lists in one fixed sequence, and the protected
 * constructor reads them back by position in that same sequence. Because each list has the same
 * element type, a mismatch in order would not fail: it would quietly put one property's values
 * into another's field.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OfficialTemperatureListModel implements Parcelable {
    /**
     * Every list shares one element type, so each field is only told apart by its place in the
     * parcel order.
     */
    public ArrayList<OfficialTemperatureModel> modulOfElasticity, meanCoefficient, thermalConductivity, thermalCapacity, electricalResistivity, density, poissonsCoeficient,
            dynamicModulusOfElasticity, compressiveModulusOfElasticity, shearModulus, meltingTemperature;

    public OfficialTemperatureListModel() {
        modulOfElasticity = new ArrayList<>();
        meanCoefficient = new ArrayList<>();
        thermalConductivity = new ArrayList<>();
        thermalCapacity = new ArrayList<>();
        electricalResistivity = new ArrayList<>();
        density = new ArrayList<>();
        poissonsCoeficient = new ArrayList<>();
        dynamicModulusOfElasticity = new ArrayList<>();
        compressiveModulusOfElasticity = new ArrayList<>();
        shearModulus = new ArrayList<>();
        meltingTemperature = new ArrayList<>();
    }

    protected OfficialTemperatureListModel(Parcel in) {
        // createTypedArrayList builds a new list per field, or gives null where a null list was
        // written, so fields may be null after unparcelling even though the default constructor
        // never leaves them null.
        modulOfElasticity = in.createTypedArrayList(OfficialTemperatureModel.CREATOR);
        meanCoefficient = in.createTypedArrayList(OfficialTemperatureModel.CREATOR);
        thermalConductivity = in.createTypedArrayList(OfficialTemperatureModel.CREATOR);
        thermalCapacity = in.createTypedArrayList(OfficialTemperatureModel.CREATOR);
        electricalResistivity = in.createTypedArrayList(OfficialTemperatureModel.CREATOR);
        // Density is the sixth list read and must stay the sixth written. If a writer dropped one
        // earlier list, density would receive the values meant for poissonsCoeficient.
        density = in.createTypedArrayList(OfficialTemperatureModel.CREATOR);
        poissonsCoeficient = in.createTypedArrayList(OfficialTemperatureModel.CREATOR);
        dynamicModulusOfElasticity = in.createTypedArrayList(OfficialTemperatureModel.CREATOR);
        compressiveModulusOfElasticity = in.createTypedArrayList(OfficialTemperatureModel.CREATOR);
        shearModulus = in.createTypedArrayList(OfficialTemperatureModel.CREATOR);
        meltingTemperature = in.createTypedArrayList(OfficialTemperatureModel.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order below is the contract with the Parcel constructor; adding a property means
        // inserting it at the same position on both sides.
        dest.writeTypedList(modulOfElasticity);
        dest.writeTypedList(meanCoefficient);
        dest.writeTypedList(thermalConductivity);
        dest.writeTypedList(thermalCapacity);
        dest.writeTypedList(electricalResistivity);
        dest.writeTypedList(density);
        dest.writeTypedList(poissonsCoeficient);
        dest.writeTypedList(dynamicModulusOfElasticity);
        dest.writeTypedList(compressiveModulusOfElasticity);
        dest.writeTypedList(shearModulus);
        // meltingTemperature is written last and read last.
        dest.writeTypedList(meltingTemperature);
    }

    public static final Creator<OfficialTemperatureListModel> CREATOR = new Creator<OfficialTemperatureListModel>() {
        @Override
        public OfficialTemperatureListModel createFromParcel(Parcel in) {
            return new OfficialTemperatureListModel(in);
        }

        @Override
        public OfficialTemperatureListModel[] newArray(int size) {
            return new OfficialTemperatureListModel[size];
        }
    };
}
