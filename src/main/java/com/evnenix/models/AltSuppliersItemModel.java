package com.evnenix.models;

/**
 * Element type of AltSupplierTableModel.tableList. Nothing reads or writes a member of it.
 */
public class AltSuppliersItemModel {
}
