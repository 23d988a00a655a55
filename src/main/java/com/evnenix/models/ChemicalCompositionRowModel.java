/*
 * Holds the four TextViews that make up one composition row.
 */
package com.evnenix.models;

import android.widget.TextView;

public class ChemicalCompositionRowModel {
    public TextView criteria;
    public TextView min;
    public TextView max;
    public TextView approx;
}
