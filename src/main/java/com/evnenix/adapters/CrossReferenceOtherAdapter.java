/*
 * Binds each CrossReferenceOtherModel in the public list field to one row built from the layout
 * given to the constructor, filling a name and a country TextView. getCount and getItem read that
 * field rather than the superclass's storage, so a list swapped in by a caller is what the rows
 * show. getView keeps the two looked-up TextViews in a holder set as the row's tag, so a recycled
 * row skips findViewById.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.CrossReferenceOtherModel;

import java.util.ArrayList;

/**
 * Rows of cross references of one category: material name and country / standard.
 */
public class CrossReferenceOtherAdapter extends ArrayAdapter<CrossReferenceOtherModel> {

	Context context;
	int resource;
	/**
	 * Callers swap this list and call notifyDataSetChanged, so count and items are read from it.
	 */
	public ArrayList<CrossReferenceOtherModel> list;

	/**
	 * The same list is also passed to ArrayAdapter. After a caller assigns a new list to the
	 * field, the superclass still holds the old one, so only the overridden methods follow the
	 * swap.
	 */
	public CrossReferenceOtherAdapter(Context context, int resource, ArrayList<CrossReferenceOtherModel> list) {
		super(context, resource, list);
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CrossReferenceOtherModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CrossReferenceViewHolder holder;

		// With no row to recycle, a new one is inflated with attachToRoot false, so the parent's
		// layout params apply but the ListView still adds the row itself.
		if (v == null) {
			holder = new CrossReferenceViewHolder();
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(resource, parent, false);
			holder.name = (TextView)v.findViewById(R.id.name);
			holder.country = (TextView)v.findViewById(R.id.country);
			v.setTag(holder);
		} else {
			holder = (CrossReferenceViewHolder)v.getTag();
		}

		// position is always below getCount, which is list.size(), so this lookup stays in range.
		CrossReferenceOtherModel model = list.get(position);
		holder.name.setText(model.getName());
		holder.country.setText(model.getCountry());

		return v;
	}

	/**
	 * The resource layout must contain R.id.name and R.id.country, or both fields stay null and
	 * setText throws.
	 */
	static class CrossReferenceViewHolder {
		TextView name;
		TextView country;
	}
}
