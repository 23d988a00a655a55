/*
 * Caches the text views of a pager's position display and its navigation controls.
 */
package com.evnenix.models;

import android.widget.TextView;

public class PagerViewHolder {
    public TextView current, total, first, previous, next, last;
}
