/*
 * Shows a mixed list of condition spinners, property names, condition texts, magnetic headings and
 * conditions, comments, reference headings and numbered references in one ListView.
 * getItemViewType maps the class of each list object to a type from 0 to 7, and getView inflates
 * the layout for that type and binds the object through a holder kept in the view's tag. The
 * spinner row reads the public reset and selectedCondition fields each time it is bound. translate
 * loads the two translated labels that the magnetic heading and unnamed condition rows show.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.FatigueDataPointRow;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.PhysicalMagneticCondition;
import com.evnenix.models.PhysicalMagneticModel;
import com.evnenix.models.PhysicalSpinnerModel;
import com.evnenix.models.SelectedReferenceModel;

import java.util.ArrayList;

/**
 * Rows of the official / other-sources physical properties list: condition spinner or condition
 * text, property names, a magnetic heading with its conditions, comments, reference headings and
 * numbered references.
 */
public class PhysicalPropertiesOfficialAdapter extends BaseAdapter {

	private Context context;

	public ArrayList<Object> list;

	public int reset = 0; //when non-zero and the spinner already has an adapter, it is not set up again
	public int selectedCondition; //the index of the selected condition

	String magneticProperties;
	String asReceived;

	public PhysicalPropertiesOfficialAdapter(Context context, int selectedCondition) {
		this.list = new ArrayList<Object>();
		this.context = context;
		reset = 0;
		this.selectedCondition = selectedCondition;
		// Running translate here means both labels are loaded before the first row is bound.
		translate();
	}

	/**
	 * Loads the labels in the language stored under "Language" (default "en"). The constructor runs
	 * it once; callers run it again after a language change.
	 */
	public void translate() {
		// The stored language id is passed to each DataMapper lookup, so a missing preference
		// falls back to English.
		String languageId = PreferenceManager
				.getDefaultSharedPreferences(context)
				.getString("Language", "en");
		DataMapper mapper = new DataMapper(context);
		magneticProperties = mapper.getTranslationFor("Magnetic Properties", languageId);
		asReceived = mapper.getTranslationFor("As Received", languageId);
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

	public void addItem(Object obj) {
		// Each add refreshes the list at once, so adding n rows in a loop triggers n refreshes.
		list.add(obj);
		this.notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Must match the values 0–7 that getItemViewType returns.
		return 8;
	}

	@Override
	public int getItemViewType(int position) {
		// An object of any class not listed below keeps the type -1, and getView then binds
		// nothing and returns convertView as it came.
		int type = -1;
		Object obj = list.get(position);
		if (obj instanceof PhysicalSpinnerModel) {
			type = 0;
		} else if (obj instanceof String) {
			type = 1;
		} else if (obj instanceof SpannableString) {
			type = 2;
		} else if (obj instanceof PhysicalMagneticModel) {
			type = 3;
		} else if (obj instanceof PhysicalMagneticCondition) {
			type = 4;
		} else if (obj instanceof FatiguePoint) {
			type = 5;
		} else if (obj instanceof SelectedReferenceModel) {
			// Order 0 is a heading, any other order a numbered reference.
			type = ((SelectedReferenceModel)obj).order==0?6:7;
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each branch inflates only when convertView is null and otherwise casts the existing tag.
		// This works because ListView hands back only views of the same type, as counted by
		// getViewTypeCount.
		int type = getItemViewType(position);
		View v = convertView;
		if (type == 0) {
			ViewHolder holder;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.tm_physical_properties_spinner, null);
				holder = new ViewHolder();
				holder.spinner = (Spinner)v.findViewById(R.id.spinner);
				v.setTag(holder);
			} else {
				holder = (ViewHolder)v.getTag();
			}

			PhysicalSpinnerModel model = (PhysicalSpinnerModel)list.get(position);
			// The spinner is given its adapter, listener and selection when it has no adapter yet
			// or reset is 0. When reset is 1 and an adapter is set, only the selection is applied
			// again. Any other value leaves a spinner that has an adapter untouched; for example,
			// with reset 2 a recycled spinner keeps whatever it showed.
			if (holder.spinner.getAdapter() == null || reset == 0) {
				holder.spinner.setAdapter(model.adapter);
				holder.spinner.setOnItemSelectedListener(model.spinnerListener);
				holder.spinner.setSelection(selectedCondition);
			} else if (reset == 1) {
				holder.spinner.setSelection(selectedCondition);
			}
		} else if (type == 1 || type == 4) {
			// Property names and magnetic conditions are the rows that open details.
			ViewHolder holder;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.tm_physical_official_list_items, parent, false);
				holder = new ViewHolder();
				holder.textView = (TextView)v.findViewById(R.id.description);
				v.setTag(holder);
			} else {
				holder = (ViewHolder)v.getTag();
			}

			if (type == 1) {
				holder.textView.setText((String)list.get(position));
			} else {
				PhysicalMagneticCondition condition = (PhysicalMagneticCondition)list.get(position);
				// A condition with an empty name is shown under the translated "As Received"
				// label.
				if (condition.name.equals("")) {
					holder.textView.setText(asReceived);
				} else {
					holder.textView.setText(condition.name);
				}
			}
			// The white background is set on every bind, so both types sharing this layout always
			// come out the same.
			v.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else if (type == 2) {
			ViewHolder holder;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.tm_fracture_condition_modellist_item, parent, false);
				holder = new ViewHolder();
				holder.textView = (TextView)v.findViewById(R.id.description);
				v.setTag(holder);
			} else {
				holder = (ViewHolder)v.getTag();
			}
			// BufferType.SPANNABLE keeps the bold "Condition:" span.
			holder.textView.setText((SpannableString)list.get(position), TextView.BufferType.SPANNABLE);
			// The light blue background marks condition text rows, set apart from the white
			// property rows.
			v.setBackgroundColor(context.getResources().getColor(R.color.LightestBuleBackground));
		} else if (type == 3 || type == 6) {
			ViewHolder holder;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.tm_fracture_condition_modellist_item, parent, false);
				holder = new ViewHolder();
				holder.textView = (TextView)v.findViewById(R.id.description);
				v.setTag(holder);
			} else {
				holder = (ViewHolder)v.getTag();
			}

			if (type == 3) {
				holder.textView.setText(magneticProperties);
			} else {
				holder.textView.setText(((SelectedReferenceModel)list.get(position)).value);
			}
			holder.textView.setTextSize(15);
			v.setBackgroundColor(context.getResources().getColor(R.color.totalMetalsBlue));
		} else if (type == 5) {
			// A comment: its type in the first column and its text in the second.
			FatigueDataPointRow row;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.tm_fatigue_data_points_row, parent, false);
				row = new FatigueDataPointRow();
				row.straintext = (TextView)v.findViewById(R.id.strainText);
				row.stressText = (TextView)v.findViewById(R.id.stresstext);
				v.setTag(row);
			} else {
				row = (FatigueDataPointRow)v.getTag();
			}

			// The fatigue-point holder is reused here: xData goes to the stressText view and yData
			// to straintext.
			FatiguePoint comment = (FatiguePoint)list.get(position);
			row.stressText.setText(comment.xData);
			row.straintext.setText(comment.yData);
			v.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else if (type == 7) {
			FatigueDataPointRow row;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The reference row reuses the FatigueDataPointRow holder, so stressText holds the
				// number and straintext holds the reference text.
				v = vi.inflate(R.layout.reference_row, null);
				row = new FatigueDataPointRow();
				row.straintext = (TextView)v.findViewById(R.id.textReference);
				row.stressText = (TextView)v.findViewById(R.id.order);
				v.setTag(row);
			} else {
				row = (FatigueDataPointRow)v.getTag();
			}

			// The order is printed with a trailing dot, so order 3 shows as "3.".
			row.stressText.setText(String.format("%d.", ((SelectedReferenceModel)list.get(position)).order));
			row.straintext.setText(((SelectedReferenceModel)list.get(position)).value);
			// Opaque white is given as argb(255, 255, 255, 255) rather than through the colour
			// resource used by the other white rows.
			v.setBackgroundColor(Color.argb(255, 255, 255, 255));
		}

		return v;
	}
}
