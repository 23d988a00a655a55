/*
 * Carries an integer Id and a Name as public fields.
 */
package com.evnenix.models;

public class ConditionApi {
    public int Id;
    public String Name;
}
