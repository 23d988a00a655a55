package com.evnenix.models;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds view references only. Every field is null until the code that inflates the row assigns it.
 */
public class MaterialInfoViewHolder {

    public TextView category;

    public TextView categoryValue;

    public TextView material;

    public TextView materialValue;

    public TextView standard;

    public TextView standardValue;

    public LinearLayout categoryInfo;

}
