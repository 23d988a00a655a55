/*
 * Wraps a list of ConditionModel entries, which stays null until assigned.
 */
package com.evnenix.models;

import java.util.ArrayList;

public class PhysicalPropertiesModel {
    public ArrayList<ConditionModel> Conditions;
}
