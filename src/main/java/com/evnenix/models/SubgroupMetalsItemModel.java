/*
 * Carries one subgroup's status code, id and description, plus paired string flags for data areas
 * such as physical, cross-reference, mechanical, heat treatment, corrosion, suppliers,
 * stress–strain, fatigue, fracture, creep and formability. Most areas have both a HasDirect and a
 * HasAlternative field. Apart from the id and description accessors, fields are read and written
 * directly. writeToParcel sends Description, then every flag string, then SubgroupId and Status as
 * ints. The Parcel constructor reads back the same sequence, and that sequence alone ties each
 * value to its field.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SubgroupMetalsItemModel implements Parcelable {
    public int Status;
    public int SubgroupId;
    /**
     * The flags are strings, not booleans, so they travel through the Parcel as text and can be
     * null.
     */
    public String PyhsicalHasAlternative;
    public String PyhsicalHasDirect;
    public String CrossReferenceHasAlternative;
    public String CrossReferenceHasDirect;
    public String ChemicalCompositionHasDirect;
    public String MechanicalHasAlternative;
    public String MechanicalHasDirect;
    public String HeatTreatHasAlternative;
    public String HeatTreatHasDirect;
    public String MetallographyHasAlternative;
    public String MetallographyHasDirect;
    public String CorrosionHasAlternative;
    public String CorrosionHasDirect;
    public String MachinabilityHasAlternative;
    public String MachinabilityHasDirect;
    public String DirectSuppliersHasAlternative;
    public String DirectSuppliersHasDirect;
    public String AltSuppliersHasDirect;
    public String StressStrainHasAlternative;
    public String StressStrainHasDirect;
    public String FatigueHasAlternative;
    public String FatigueHasDirect;
    public String FractureHasAlternative;
    public String FractureHasDirect;

    public String CreepHasAlternative;
    public String CreepHasDirect;
    public String FormabilityHasAlternative;
    public String FormabilityHasDirect;

    public String Description;

    /**
     * Leaves every field at its Java default, with the strings null and both ints 0, so values
     * come only from later assignment or from the Parcel constructor.
     */
    public SubgroupMetalsItemModel() {
    }
    public int getSubgroupId() {
        return SubgroupId;
    }

    public void setSubgroupId(int subgroupId) {
        SubgroupId = subgroupId;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the Parcel layout, with Description first, and the constructor below
        // must read fields in exactly this sequence.
        dest.writeString(Description);
        dest.writeString(PyhsicalHasAlternative);
        dest.writeString(PyhsicalHasDirect);
        dest.writeString(CrossReferenceHasAlternative);
        dest.writeString(CrossReferenceHasDirect);
        dest.writeString(ChemicalCompositionHasDirect);
        dest.writeString(MechanicalHasAlternative);
        dest.writeString(MechanicalHasDirect);
        dest.writeString(HeatTreatHasAlternative);
        dest.writeString(HeatTreatHasDirect);
        dest.writeString(MetallographyHasAlternative);
        dest.writeString(MetallographyHasDirect);
        dest.writeString(CorrosionHasAlternative);
        dest.writeString(CorrosionHasDirect);
        // Machinability is written Direct before Alternative, the reverse of its neighbours. The
        // constructor reads it in the same reversed order, so the pair stays matched, and both
        // sides must keep it that way.
        dest.writeString(MachinabilityHasDirect);
        dest.writeString(MachinabilityHasAlternative);
        dest.writeString(DirectSuppliersHasAlternative);
        dest.writeString(DirectSuppliersHasDirect);
        dest.writeString(AltSuppliersHasDirect);
        dest.writeString(StressStrainHasAlternative);
        dest.writeString(StressStrainHasDirect);
        dest.writeString(FatigueHasAlternative);
        dest.writeString(FatigueHasDirect);
        dest.writeString(FractureHasAlternative);
        dest.writeString(FractureHasDirect);
        dest.writeString(CreepHasAlternative);
        dest.writeString(CreepHasDirect);
        dest.writeString(FormabilityHasAlternative);
        dest.writeString(FormabilityHasDirect);
        // The two ints come after all the strings; moving them on one side only would shift every
        // later read on the other side.
        dest.writeInt(SubgroupId);
        dest.writeInt(Status);

    }

    public static final Parcelable.Creator<SubgroupMetalsItemModel> CREATOR = new Parcelable.Creator<SubgroupMetalsItemModel>() {
        @Override
        public SubgroupMetalsItemModel createFromParcel(Parcel in) {
            return new SubgroupMetalsItemModel(in);
        }

        @Override
        public SubgroupMetalsItemModel[] newArray(int size) {
            return new SubgroupMetalsItemModel[size];
        }
    };
    /**
     * Each readString takes the next value with no field tag, so dropping or adding one line here
     * would shift every later field, for example putting PyhsicalHasDirect's value into
     * CrossReferenceHasAlternative.
     */
    public SubgroupMetalsItemModel(Parcel in) {
        Description     = in.readString();
        PyhsicalHasAlternative     = in.readString();
        PyhsicalHasDirect      = in.readString();
        CrossReferenceHasAlternative      = in.readString();
        CrossReferenceHasDirect     = in.readString();
        ChemicalCompositionHasDirect     = in.readString();
        MechanicalHasAlternative     = in.readString();
        MechanicalHasDirect      = in.readString();
        HeatTreatHasAlternative     = in.readString();
        HeatTreatHasDirect      = in.readString();
        MetallographyHasAlternative     = in.readString();
        MetallographyHasDirect     = in.readString();
        CorrosionHasAlternative     = in.readString();
        CorrosionHasDirect     = in.readString();
        // Direct is read before Alternative here to mirror the reversed write.
        MachinabilityHasDirect     = in.readString();
        MachinabilityHasAlternative     = in.readString();
        DirectSuppliersHasAlternative     = in.readString();
        DirectSuppliersHasDirect     = in.readString();
        AltSuppliersHasDirect     = in.readString();
        StressStrainHasAlternative     = in.readString();
        StressStrainHasDirect     = in.readString();
        FatigueHasAlternative     = in.readString();
        FatigueHasDirect     = in.readString();
        FractureHasAlternative     = in.readString();
        FractureHasDirect     = in.readString();
        CreepHasAlternative     = in.readString();
        CreepHasDirect     = in.readString();
        FormabilityHasAlternative     = in.readString();
        FormabilityHasDirect     = in.readString();
        // SubgroupId and then Status, matching the final two writeInt calls.
        SubgroupId     = in.readInt();
        Status     = in.readInt();

    }

}
