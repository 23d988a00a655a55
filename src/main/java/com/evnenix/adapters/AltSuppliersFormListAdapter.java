package com.evnenix.adapters;

import android.content.Context;

import com.evnenix.models.DirectSuppliersFormModel;

import java.util.ArrayList;

/**
 * Spinner rows of the form options, shown as DirectSuppliersFormListAdapter shows them.
 */
public class AltSuppliersFormListAdapter extends DirectSuppliersFormListAdapter {

	public AltSuppliersFormListAdapter(Context context, int resource, ArrayList<DirectSuppliersFormModel> list) {
		super(context, resource, list);
	}
}
