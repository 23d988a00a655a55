/*
 * Plain public-field holder for one advanced-search display line: criteria and value text, its
 * linked filter models, enabled and visibility flags, and row numbers.
 */
package com.evnenix.models;

import java.util.ArrayList;

public class AdvancedSearchDisplayModel {
    public String criteria;
    public String value;
    public ArrayList<Integer> dependentRows;

    public ArrayList<AdvancedSearchFilterModel> correspondingFilters;

    public boolean enabled;
    public boolean editVisible;
    public boolean disableVisible;

    public int controlRow;
}
