/*
 * Plain holder for metallography text details; every field starts null.
 */
package com.evnenix.models;

public class MetallographyDetailsModel {
    public String etchingMedium, microstructure, heatTreatment, comment;

    public MetallographyDetailsModel() {
    }
}
