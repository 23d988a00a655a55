/*
 * Wraps a list of supplier tables; the list is null until assigned.
 */
package com.evnenix.models;

import java.util.ArrayList;

public class DirectSuppliersModel {
    public ArrayList<DirectSuppliersTableModel> tableModel;

}
