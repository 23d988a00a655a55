/*
 * Enum of advanced-search filter kinds, each carrying a name string returned by toString and a
 * separate integer code returned by toInt. The codes come in blocks (small numbers, the 20s, 40s,
 * 60s, 80s, 50s, 200 and the hundreds) that do not follow declaration order. Parcelling uses the
 * ordinal rather than the code, which lets the enum travel inside AdvancedSearchFilterModel.
 */
package com.evnenix.models;

import android.os.Parcel;
import android.os.Parcelable;

public enum AdvancedSearchFilterType implements Parcelable {
    None("None", 0),
    Material("Material", 1),
    CountryStandard("CountryStandard", 2),
    GroupOfMaterials("GroupOfMaterials", 3),
    StandardNumber("StandardNumber", 4),
    StandardDescription("StandardDescription", 5),
    FullText("FullText", 6),
    FullTextSearchType("FullTextSearchType", 7),
    Reinforcement("Reinforcement", 8),
    FlameRetardant("FlameRetardant", 9),
    Matrix("Matrix", 10),
    ReinforcementC("ReinforcementC", 11),
    ReinforcementPercentMin("ReinforcementPercentMin", 12),
    ReinforcementPercentMax("ReinforcementPercentMax", 13),

    MechanicalYield("MechanicalYield", 20),
    MechanicalTensile("MechanicalTensile", 21),
    MechanicalElongation("MechanicalElongation", 22),
    MechanicalImpact("MechanicalImpact", 23),
    MechanicalHardnessHB("MechanicalHardnessHB", 24),
    MechanicalHardnessHR("MechanicalHardnessHR", 25),
    MechanicalHardnessHV("MechanicalHardnessHV", 26),
    MechanicalReductionOfArea("MechanicalReductionOfArea", 27),

    PhysicalElasticity("PhysicalElasticity", 40),
    PhysicalThermalExpansion("PhysicalThermalExpansion", 41),
    PhysicalThermalConductivity("PhysicalThermalConductivity", 42),
    PhysicalThermalCapacity("PhysicalThermalCapacity", 43),
    PhysicalElectricalResistivity("PhysicalElectricalResistivity", 44),
    PhysicalDensity("PhysicalDensity", 45),
    PhysicalPoisson("PhysicalPoisson", 46),

    ElevatedYield("ElevatedYield", 60),
    ElevatedTensile("ElevatedTensile", 61),
    ElevatedElongation("ElevatedElongation", 62),
    ElevatedImpact("ElevatedImpact", 63),
    ElevatedHardnessHB("ElevatedHardnessHB", 64),
    ElevatedHardnessHR("ElevatedHardnessHR", 65),
    ElevatedHardnessHV("ElevatedHardnessHV", 66),
    ElevatedReductionOfArea("ElevatedReductionOfArea", 67),

    SpecialHeatTreatmentHardenability("SpecialHeatTreatmentHardenability", 80),
    SpecialHeatTreatmentTempering("SpecialHeatTreatmentTempering", 81),
    SpecialHeatTreatmentHardnessTempering("SpecialHeatTreatmentHardnessTempering", 82),
    SpecialHeatTreatmentTTT("SpecialHeatTreatmentTTT", 83),
    SpecialHeatTreatmentCCT("SpecialHeatTreatmentCCT", 84),
    SpecialHeatTreatmentCCTModified("SpecialHeatTreatmentCCTModified", 85),
    /**
     * Its code 89 sits out of sequence, declared before 86, 87, 88 and 90, so a toInt value cannot
     * be inferred from position.
     */
    SpecialHeatTreatmentSearchType("SpecialHeatTreatmentSearchType", 89),

    SpecialMetallography("SpecialMetallography", 86),
    SpecialMachinability("SpecialMachinability", 87),
    SpecialMagnetic("SpecialMagnetic", 88),
    SpecialAllowStress("SpecialAllowStress", 90),

    ChemicalComposition("ChemicalComposition", 200),

    Producer("Producer", 50),
    Type("Type", 51),
    Family("Family", 52),
    SmartComp("SmartComp", 53),

    MechanicalProperties("MechanicalProperties", 300),
    PhysicalProperties("PhysicalProperties", 400),
    ThermalProperties("ThermalProperties", 500),
    ElectricalProperties("ElectricalProperties", 600),
    RheologicalProperties("RheologicalProperties", 700);

    private String stringValue;
    private int intValue;

    private AdvancedSearchFilterType(String toString, int value) {
        stringValue = toString;
        intValue = value;
    }

    /**
     * Writes the ordinal, the position in the declaration list, not intValue. MechanicalYield, for
     * example, is written as 14 although toInt gives 20, so inserting or reordering constants
     * changes what an existing parcel decodes to.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }

    public static final Creator<AdvancedSearchFilterType> CREATOR = new Creator<AdvancedSearchFilterType>() {
        @Override
        public AdvancedSearchFilterType createFromParcel(Parcel in) {
            // Indexes values() with the ordinal read back. A number outside 0 to values().length -
            // 1 throws ArrayIndexOutOfBoundsException.
            return AdvancedSearchFilterType.values()[in.readInt()];
        }

        @Override
        public AdvancedSearchFilterType[] newArray(int size) {
            return new AdvancedSearchFilterType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the string passed to the constructor, which equals the constant's own name for every
     * entry here, so toString and name() give the same text.
     */
    @Override
    public String toString() {
        return stringValue;
    }

    /**
     * Returns the numeric code, for example 200 for ChemicalComposition; this code is separate
     * from the ordinal used for parcelling.
     */
    public int toInt() {
        return intValue;
    }
}
