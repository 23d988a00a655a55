/*
 * Keeps the labels, spinners and clear and search buttons of a suppliers filter form, plus
 * listeners for those two buttons; it has no logic.
 */
package com.evnenix.models;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class SuppliersFiltersViewHolder {
    public TextView temperature, strain, country, heat, form, type;
    public Spinner spTemperature, spStrain, spCountry, spHeat, spForm, spType;

    public Button clear, search;
    public View.OnClickListener clearListener;
    public View.OnClickListener searchListener;
}
