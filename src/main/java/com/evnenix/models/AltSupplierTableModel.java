/*
 * Holds a supplier table result: the total item count, kept as a nullable Double, and the list of
 * item models, with plain getters and setters over the same public fields.
 */
package com.evnenix.models;

import java.util.ArrayList;

public class AltSupplierTableModel {
    public Double totalItems;
    public ArrayList<AltSuppliersItemModel> tableList;

    public Double getTotalItems() {
        return totalItems;
    }

    public ArrayList<AltSuppliersItemModel> getTableList() {
        return tableList;
    }

    public void setTotalItems(Double totalItems) {
        this.totalItems = totalItems;
    }

    public void setTableList(ArrayList<AltSuppliersItemModel> tableList) {
        this.tableList = tableList;
    }
}
