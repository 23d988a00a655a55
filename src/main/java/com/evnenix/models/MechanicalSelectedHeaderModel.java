/*
 * Plain holder for a temperature, value and note shown as a header.
 */
package com.evnenix.models;

public class MechanicalSelectedHeaderModel {
    public String temperature, value, note;
}
