/*
 * Wraps a list of StressStrainConditionModel entries. It is not Parcelable, and tableList stays
 * null until setTableList is called.
 */
package com.evnenix.models;

import java.util.ArrayList;

public class StressStrainTableModel {

    public ArrayList<StressStrainConditionModel> tableList;

    public ArrayList<StressStrainConditionModel> getTableList() {
        return tableList;
    }

    public void setTableList(ArrayList<StressStrainConditionModel> tableList) {
        this.tableList = tableList;
    }
}
