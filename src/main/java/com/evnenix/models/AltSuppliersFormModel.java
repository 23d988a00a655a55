/*
 * Holds a form id and name, and nests DirectSuppliersTableModel, which has the same shape as
 * AltSupplierTableModel but lists DirectSuppliersItemModel entries.
 */
package com.evnenix.models;

import java.util.ArrayList;

public class AltSuppliersFormModel {
    public String FormId;
    public String Name;

    /**
     * Static nested class, so it can be created without an outer instance and shares no state with
     * FormId or Name.
     */
    public static class DirectSuppliersTableModel {
        public Double totalItems;
        public ArrayList<DirectSuppliersItemModel> tableList;

        public ArrayList<DirectSuppliersItemModel> getTableList() {
            return tableList;
        }

        public void setTableList(ArrayList<DirectSuppliersItemModel> tableList) {
            this.tableList = tableList;
        }

        public Double getTotalItems() {
            return totalItems;
        }

        public void setTotalItems(Double totalItems) {
            this.totalItems = totalItems;
        }
    }
}
