/*
 * Wraps a list of condition rows behind a getter and setter; the list stays null until
 * setTableList is called.
 */
package com.evnenix.models;

import java.util.ArrayList;

public class FractureMechanicsTableModel {

    public ArrayList<FractionConditionModel> getTableList() {
        return tableList;
    }

    public ArrayList<FractionConditionModel> tableList;

    public void setTableList(ArrayList<FractionConditionModel> tableList) {
        this.tableList = tableList;
    }
}
