/*
 * Holds the text views and layout of one subgroup header row; it has no logic.
 */
package com.evnenix.models;

import android.widget.LinearLayout;
import android.widget.TextView;

public class SubgroupHeaderRow {
    public TextView subgroup, tvStandard, valueStandard, tvDesignation, valueDesignation, tvMaterialName;
    public LinearLayout viewGroup;

}
