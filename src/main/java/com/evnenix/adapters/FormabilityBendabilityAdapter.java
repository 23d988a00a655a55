/*
 * Feeds a list with formability and bendability data built from three kinds of element. Plain
 * strings become highlighted headers, FatiguePoint pairs become two-column rows, and
 * StressStrainConditionModel entries become condition rows labelled with a translated
 * "Condition:". The list is supplied at construction and read in place, so a caller that changes
 * it must notify the adapter itself. getItemViewType picks the kind with instanceof, and getView
 * inflates or recycles the matching layout and binds the element.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.FatigueDataPointRow;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.StressStrainConditionModel;

import java.util.ArrayList;

public class FormabilityBendabilityAdapter extends BaseAdapter {

	/**
	 * Held as passed by the caller; an element of any other class gets view type -1 and is not
	 * bound.
	 */
	public ArrayList<Object> list;
	String value;
	String property;
	String condition;
	Context context;

	public FormabilityBendabilityAdapter(Context context, ArrayList list) {

		this.list = list;
		this.context = context;
		transalte();
	}

	/**
	 * Reads the Language preference, defaulting to "en", and stores the translated labels; only
	 * condition gets a trailing colon.
	 */
	public void transalte() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String language = preferences.getString("Language", "en");

		DataMapper dataMapper = new DataMapper(context);
		condition = dataMapper.getTranslationFor("Condition", language) + ":";
		property = dataMapper.getTranslationFor("Property", language);
		value = dataMapper.getTranslationFor("Value", language);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three non-negative types returned by getItemViewType.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		Object element = list.get(position);
		// Stays -1 for any other class; getView then binds nothing and returns convertView as it
		// was given.
		int type = -1;

		if (element instanceof String) {
			type = 0;
		} else if (element instanceof FatiguePoint) {
			type = 1;

		} else if (element instanceof StressStrainConditionModel) {
			type = 2;

		}

		return type;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Recycling happens per view type, so the tag of a reused view holds the holder class that
		// this branch expects.
		if (getItemViewType(position) == 0) {

			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.tm_fracture_condition_modellist_item, parent,
						false);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.description);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String con = (String) list.get(position);
			holder.textView.setText(con);
			// Headers use gray text on the extendRangeOker background color.
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.grayText));
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.extendRangeOker));
		} else if (getItemViewType(position) == 1) {
			FatigueDataPointRow holder2;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.tm_fatigue_data_points_row, null);

				holder2 = new FatigueDataPointRow();

				holder2.straintext = (TextView) convertView
						.findViewById(R.id.strainText);
				holder2.stressText = (TextView) convertView
						.findViewById(R.id.stresstext);

				convertView.setTag(holder2);
			} else {
				holder2 = (FatigueDataPointRow) convertView.getTag();
			}
			FatiguePoint element = (FatiguePoint) list.get(position);

			// x and y are set as plain text, unlike the HTML rendering FatigueDataSelectedAdapter
			// uses for data points.
			holder2.stressText.setText(element.xData);
			holder2.straintext.setText(element.yData);
		} else if (getItemViewType(position) == 2) {
			FatigueDataPointRow holder2;

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.tm_formability_bendability_condition_row, null);

				holder2 = new FatigueDataPointRow();

				holder2.straintext = (TextView) convertView
						.findViewById(R.id.condition);
				holder2.stressText = (TextView) convertView
						.findViewById(R.id.conditionLabel);

				convertView.setTag(holder2);
			} else {
				holder2 = (FatigueDataPointRow) convertView.getTag();
			}
			StressStrainConditionModel element = (StressStrainConditionModel) list
					.get(position);

			// The label column always shows the translated "Condition:", and the value column
			// shows the model's description.
			holder2.stressText.setText(condition);
			holder2.straintext.setText(element.description);
		}

		return convertView;
	}

}
