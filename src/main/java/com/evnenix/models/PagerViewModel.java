/*
 * Carries pager position text and click handlers for its four navigation actions.
 */
package com.evnenix.models;

import android.view.View;

public class PagerViewModel {
    public String current, total;
    public View.OnClickListener first, previous, next, last;
}
