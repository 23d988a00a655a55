/*
 * Holds the stress and strain TextViews of one displayed data row.
 */
package com.evnenix.models;

import android.widget.TextView;

public class FatigueDataPointRow {
    public TextView stressText;
    public TextView straintext;
}
