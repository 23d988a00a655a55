/*
 * Wraps a list of fatigue conditions behind a getter and a setter; the list is null until set.
 */
package com.evnenix.models;

import java.util.ArrayList;

public class FatigueDataTableModel {
    public ArrayList<FatigueDataConditionModel> tableList;

    public ArrayList<FatigueDataConditionModel> getTableList() {
        return tableList;
    }

    public void setTableList(ArrayList<FatigueDataConditionModel> tableList) {
        this.tableList = tableList;
    }
}
