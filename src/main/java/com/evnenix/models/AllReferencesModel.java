/*
 * Pairs a string value with an order number that defaults to zero.
 */
package com.evnenix.models;

public class AllReferencesModel {
    public String value;
    public int order = 0;

}
