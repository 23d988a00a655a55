/*
 * Pairs a title string with the click listener to attach for it.
 */
package com.evnenix.models;

import android.view.View;

public class ButtonOnClick {
    public String title;
    public View.OnClickListener onClickListener;
}
