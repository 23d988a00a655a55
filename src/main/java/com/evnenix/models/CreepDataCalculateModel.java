/*
 * Holds two public strings named TRP and PLM.
 */
package com.evnenix.models;

public class CreepDataCalculateModel {
    public String TRP;
    public String PLM;
}
