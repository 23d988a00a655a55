package com.evnenix.adapters;

import android.content.Context;

import com.evnenix.models.DirectSuppliersCountryModel;

import java.util.ArrayList;

/**
 * Spinner rows of the country options, shown as DirectSuppliersCountryListAdapter shows them.
 */
public class AltSuppliersCountryListAdapter extends DirectSuppliersCountryListAdapter {

	public AltSuppliersCountryListAdapter(Context context, int resource, ArrayList<DirectSuppliersCountryModel> list) {
		super(context, resource, list);
	}
}
