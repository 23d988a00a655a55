/*
 * Holds the stress, nMin, nMax and nMean TextViews of one row.
 */
package com.evnenix.models;

import android.widget.TextView;

public class FatigueStressStatisticalViewHolder {
    public TextView stress;
    public TextView nMin;
    public TextView nMax;
    public TextView nMean;
}
