package com.evnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.CrossReferenceListModel;

import java.util.ArrayList;

/**
 * One row per cross-reference category: its name and, in brackets, how many references it holds.
 */
public class CrossReferenceListAdapter extends ArrayAdapter<CrossReferenceListModel> {

	Context context;
	int resource;
	ArrayList<CrossReferenceListModel> list;

	public CrossReferenceListAdapter(Context context, int resource, ArrayList<CrossReferenceListModel> list) {
		super(context, resource, list);
		this.context = context;
		this.resource = resource;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;

		if (v == null) {
			holder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(resource, parent, false);
			holder.textView = (TextView)v.findViewById(R.id.subgroup);
			holder.number = (TextView)v.findViewById(R.id.number);
			v.setTag(holder);
		} else {
			holder = (ViewHolder)v.getTag();
		}

		CrossReferenceListModel model = list.get(position);
		holder.textView.setText(model.getName());
		// The SmartCross row is added with number 0 and shows no count; the other rows are only
		// added when their count is not 0. For example 12 shows "(12)".
		if (model.getNumber() == 0) {
			holder.number.setText("");
		} else {
			holder.number.setText("(" + model.getNumber() + ")");
		}

		return v;
	}
}
