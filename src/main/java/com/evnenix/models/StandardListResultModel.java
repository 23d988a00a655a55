/*
 * Holds one standard record and carries it through an Android Parcel: text for the standard, its
 * number, description, ICS number, status and last version, plus a subgroup id and four integer
 * counts. writeToParcel packs the five strings into one array and the five ints into another, then
 * writes lastVersion on its own. The Parcel constructor, reached through CREATOR, reads them back
 * in that same order, so the two must change together.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class StandardListResultModel implements Parcelable {

     public String standard;
     public String status;
     public String standardDescription;
     public String standardNumber;
     public String ICSNumber;
     public String lastVersion;
     public int subgroupId;
     public int materials;
     public int dimensions;
     public int coatings;
     public int relatedStandards;


    public StandardListResultModel(){
        standard = "";
        status = "";
        standardDescription = "";
        standardNumber = "";
        ICSNumber = "";
        subgroupId = 0;
        materials = 0;
        dimensions = 0;
        coatings = 0;
        relatedStandards = 0;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // Position in this array decides which field a value lands in: index 0 is standard, 1
        // standardNumber, and so on, matching the indexes the Parcel constructor reads.
        parcel.writeStringArray(new String[] {standard, standardNumber, standardDescription, ICSNumber, status});
        parcel.writeIntArray(new int[] {subgroupId, materials, dimensions, coatings, relatedStandards});
        parcel.writeString(lastVersion);

    }

    public static final Parcelable.Creator<StandardListResultModel> CREATOR = new Parcelable.Creator<StandardListResultModel>() {
        @Override
        public StandardListResultModel createFromParcel(Parcel in) {
            return new StandardListResultModel(in);
        }

        @Override
        public StandardListResultModel[] newArray(int size) {
            return new StandardListResultModel[size];
        }
    };

    protected StandardListResultModel(Parcel in) {

        // Both arrays are sized 5 because readStringArray and readIntArray fill an array the
        // caller supplies and require its length to equal the count written. Adding a field means
        // growing the written arrays and these sizes together.
        String[] stringsData = new String[5];
        int[] intData = new int[5];

        in.readStringArray(stringsData);
        standard = stringsData[0];
        standardNumber = stringsData[1];
        standardDescription = stringsData[2];
        ICSNumber = stringsData[3];
        status = stringsData[4];

        in.readIntArray(intData);
        subgroupId = intData[0];
        materials = intData[1];
        dimensions = intData[2];
        coatings = intData[3];
        relatedStandards = intData[4];
        lastVersion = in.readString();

    }

}
