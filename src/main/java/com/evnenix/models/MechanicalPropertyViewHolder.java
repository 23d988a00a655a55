/*
 * Caches the row views used to show one mechanical property value.
 */
package com.evnenix.models;

import android.view.View;
import android.widget.TextView;

public class MechanicalPropertyViewHolder {
    public TextView value, temperature, note;
    public View first, second;
}
