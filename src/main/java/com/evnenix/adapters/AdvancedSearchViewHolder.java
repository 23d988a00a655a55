/*
 * Holds one search row's two text views and three buttons for reuse.
 */
package com.evnenix.adapters;

import android.widget.Button;
import android.widget.TextView;

public class AdvancedSearchViewHolder
{
    public TextView criteria;
    public TextView value;
    public Button enable;
    public Button remove;
    public Button edit;
}
