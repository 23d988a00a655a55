/*
 * Supplies spinner rows that show each condition's Name. getView inflates the given layout only
 * when no recycled row is offered. It caches the conditionId TextView in a ViewHolder tag, so
 * reused rows skip the lookup. getDropDownView returns these same rows.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.ConditionModel;

import java.util.ArrayList;

/**
 * Spinner rows showing the Name of each condition.
 */
public class ConditionSpinnerAdapter extends ArrayAdapter<ConditionModel> {

	Context context;
	int resource;
	ArrayList<ConditionModel> list;

	public ConditionSpinnerAdapter(Context context, int resource, ArrayList<ConditionModel> list) {
		super(context, resource, list);
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	/**
	 * Drop-down rows use the same layout and text as the closed spinner.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			holder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(resource, parent, false);
			holder.textView = (TextView)v.findViewById(R.id.conditionId);
			v.setTag(holder);
		} else {
			holder = (ViewHolder)v.getTag();
		}

		// position indexes the list passed to the constructor, the same list handed to super,
		// which sets the row count.
		holder.textView.setText(list.get(position).Name);

		return v;
	}
}
