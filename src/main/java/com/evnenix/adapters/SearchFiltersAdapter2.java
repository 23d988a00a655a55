package com.evnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.SearchFiltersModel;

import java.util.ArrayList;

/**
 * Spinner rows showing the value of each filter option. Callers read the chosen option from
 * their own list by position or through getSelectedItem.
 */
public class SearchFiltersAdapter2 extends ArrayAdapter<SearchFiltersModel> {

	Context context;
	int resource;
	ArrayList<SearchFiltersModel> list;

	public SearchFiltersAdapter2(Context context, int resource, ArrayList<SearchFiltersModel> list) {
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

		holder.textView.setText(list.get(position).value);

		return v;
	}
}
