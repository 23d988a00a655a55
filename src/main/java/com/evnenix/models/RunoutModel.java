package com.evnenix.models;

/**
 * Footnote row of the fatigue details list, shown after the points when any point is a runout.
 */
public class RunoutModel {
    public String text = "";
}
