/*
 * Pairs a ConditionSpinnerAdapter with an item-selection listener; both fields start null.
 */
package com.evnenix.models;

import android.widget.AdapterView;

import com.evnenix.adapters.ConditionSpinnerAdapter;

public class PhysicalSpinnerModel {
    public AdapterView.OnItemSelectedListener spinnerListener;
    public ConditionSpinnerAdapter adapter;
}
