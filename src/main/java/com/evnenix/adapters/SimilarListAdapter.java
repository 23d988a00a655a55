package com.evnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

/**
 * Rows of similar materials: name, "standard / country" and equivalency category.
 */
public class SimilarListAdapter extends ArrayAdapter<SimilarListModel> {

	Context context;
	int resource;
	/**
	 * Callers swap this list and call notifyDataSetChanged, so count and items are read from it.
	 */
	public ArrayList<SimilarListModel> list;

	/**
	 * The resource is only handed to ArrayAdapter (callers pass their screen layout). getView always
	 * inflates tm_similar_list_item.
	 */
	public SimilarListAdapter(Context context, int resource, ArrayList<SimilarListModel> list) {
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
	public SimilarListModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		SimilarViewHolder holder;

		if (v == null) {
			holder = new SimilarViewHolder();
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.tm_similar_list_item, parent, false);
			holder.name = (TextView)v.findViewById(R.id.name);
			holder.standard = (TextView)v.findViewById(R.id.standard);
			holder.category = (TextView)v.findViewById(R.id.category);
			v.setTag(holder);
		} else {
			holder = (SimilarViewHolder)v.getTag();
		}

		SimilarListModel model = list.get(position);
		holder.name.setText(model.name);
		holder.standard.setText(model.standard + " / " + model.country);

		// A category of "-" means none and hides the line. Visibility is set both ways because
		// rows are recycled.
		if (model.category.equals("-")) {
			holder.category.setVisibility(View.GONE);
		} else {
			holder.category.setVisibility(View.VISIBLE);
			holder.category.setText(model.category);
		}

		return v;
	}

	static class SimilarViewHolder {
		TextView name;
		TextView standard;
		TextView category;
	}
}
