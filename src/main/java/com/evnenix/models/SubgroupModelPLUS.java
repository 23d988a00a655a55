/*
 * Holds one subgroup entry: processing, properties and equivalency text, an integer subgroup id,
 * producer and standard text, and a set of string fields ending in No for chemical, creep,
 * cross-reference, fatigue, mechanical, multipoint, physical, process and stress–strain data. It
 * moves through a Parcel as fourteen strings and one int, with the int in fourth place. The Parcel
 * constructor, reached through CREATOR, reads the same sequence.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SubgroupModelPLUS implements Parcelable {
    public String processing;
    public String properties;
    public String equivalency;
    public int subgroupId;
    public String producer;
    public String standard;
    public String chemicalNo;
    public String creepNo;
    public String crossRefNo;
    public String fatigueNo;
    public String mechanicalNo;
    public String multipointDataNo;
    public String physicalNo;
    public String processNo;
    public String stressStrainNo;

    /**
     * Leaves every string null and subgroupId at 0; callers assign the fields directly.
     */
    public SubgroupModelPLUS() {

    }


    /**
     * subgroupId is read with readInt between equivalency and producer, the same slot
     * writeToParcel uses. Reading it as a string or at another point would misalign all later
     * fields.
     */
    public SubgroupModelPLUS(Parcel in){

        processing = in.readString();
        properties = in.readString();
        equivalency = in.readString();
        subgroupId = in.readInt();
        producer = in.readString();
        standard = in.readString();
        chemicalNo = in.readString();
        creepNo = in.readString();
        crossRefNo = in.readString();
        fatigueNo = in.readString();
        mechanicalNo = in.readString();
        multipointDataNo = in.readString();
        physicalNo = in.readString();
        processNo = in.readString();
        stressStrainNo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // The fields go out one by one in the order the Parcel constructor reads them. A null entry is
        // written as a null string. subgroupId goes out fourth as a single int.
        parcel.writeString(processing);
        parcel.writeString(properties);
        parcel.writeString(equivalency);
        parcel.writeInt(subgroupId);
        parcel.writeString(producer);
        parcel.writeString(standard);
        parcel.writeString(chemicalNo);
        parcel.writeString(creepNo);
        parcel.writeString(crossRefNo);
        parcel.writeString(fatigueNo);
        parcel.writeString(mechanicalNo);
        parcel.writeString(multipointDataNo);
        parcel.writeString(physicalNo);
        parcel.writeString(processNo);
        parcel.writeString(stressStrainNo);


    }

    public static final Parcelable.Creator<SubgroupModelPLUS> CREATOR = new Parcelable.Creator<SubgroupModelPLUS>() {
        @Override
        public SubgroupModelPLUS createFromParcel(Parcel in) {
            return new SubgroupModelPLUS(in);
        }

        @Override
        public SubgroupModelPLUS[] newArray(int size) {
            return new SubgroupModelPLUS[size];
        }
    };
}
