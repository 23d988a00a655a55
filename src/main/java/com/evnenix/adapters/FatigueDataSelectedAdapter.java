/*
 * Feeds a ListView with a mixed list of fatigue-data rows: headers, property/value pairs, images,
 * data points, statistical rows, references, temperature selectors and runout notes. Callers
 * append items with addItem, which refreshes the list, and may set listOfProperties and
 * listOfTemperatures, which getView reads to hide the disclosure marker on selector rows.
 * getItemViewType maps each element to one of twelve row kinds by its exact class and, for some
 * classes, a field value. getView then inflates or recycles a layout for that kind and binds the
 * element into it. Translated label prefixes are loaded in the constructor through translate,
 * using the Language preference.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.CreepTemperatureModelPLUS;
import com.evnenix.models.FatigueDataPointRow;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.FatiguePropertiesModel;
import com.evnenix.models.FatiguePropertyModel;
import com.evnenix.models.FatigueStressStatisticalViewHolder;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.RunoutModel;
import com.evnenix.models.SelectedReferenceModel;

import java.util.ArrayList;

public class FatigueDataSelectedAdapter extends BaseAdapter {
	/**
	 * Row items in display order, of mixed classes; each element's class and fields decide its row
	 * kind, so only the classes handled in getItemViewType give a bound row.
	 */
	public ArrayList mData = new ArrayList();

	private Context context;
	/**
	 * Optional; when set and holding fewer than two entries, string rows hide their disclosure
	 * marker. Temperature rows also scan it for a non-empty nMaxName to choose their label.
	 */
	public ArrayList listOfProperties;
	/**
	 * Optional; when set and holding fewer than two entries, temperature rows hide their
	 * disclosure marker.
	 */
	public ArrayList listOfTemperatures;

	DataMapper dataMapper;
	/**
	 * Translated prefixes built by translate and put in front of the temperature value on type 8
	 * rows.
	 */
	String selectTemperature;
	String selectBand;

	public FatigueDataSelectedAdapter(Context context) {
		this.context = context;
		translate();
	}

	/**
	 * Reads the Language preference, falling back to "en", and asks DataMapper for the translated
	 * prefixes. The trailing space and ": " are added here so getView can append the value
	 * directly. Calling it again after a language change refreshes the prefixes for rows bound
	 * afterwards.
	 */
	public void translate() {
		dataMapper = new DataMapper(context);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		String language = preferences.getString("Language", "en");

		selectTemperature = dataMapper.getTranslationFor("Select temperature:",
				language) + " ";
		selectBand = dataMapper.getTranslationFor("Select confidence band",
				language)
				+ ": ";

	}

	/**
	 * Appends at the end and notifies observers so the list redraws with the new row.
	 */
	public void addItem(final Object item) {
		mData.add(item);
		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Covers every value getItemViewType returns (0 to 11). The framework then recycles a view
		// only for rows of the same kind, and getView relies on this when it casts the tag.
		return 12;
	}

	@Override
	public int getItemViewType(int position) {

		Object element = mData.get(position);
		int type = 0;

		// Classes are compared exactly, so a subclass of these models is not matched here; only
		// RunoutModel is tested with instanceof. An element of any unlisted class keeps type 0.
		if (element.getClass().equals(SpannableString.class)) {
			type = 0;
		} else if (element.getClass().equals(FatiguePropertyModel.class)) {
			type = 1;

		} else if (element.getClass().equals(String.class)) {
			type = 2;

		} else if (element.getClass().equals(HeatTreatmentModel.class)) {
			type = 3;

		} else if (element.getClass().equals(FatiguePropertiesModel.class)) {
			type = 10;
			// An empty stressName marks the plain two-column header (4); any other value gives the
			// four-column statistical header (10).
			if (((FatiguePropertiesModel) element).stressName.equals("")) {
				type = 4;
			}

		} else if (element.getClass().equals(FatiguePoint.class)) {
			type = 5;
			// Points with empty xData are statistical rows (9) showing stress and cycle counts;
			// all others are x/y data points (5).
			if (((FatiguePoint) element).xData.equals("")) {
				type = 9;
			}

		} else if (element.getClass().equals(SelectedReferenceModel.class)) {
			type = 7;
			// Order 0 is the references heading (6); numbered entries use type 7.
			if (((SelectedReferenceModel) element).order == 0) {
				type = 6;
			}
		} else if (element.getClass()
				.equals(CreepTemperatureModelPLUS.class)) {
			type = 8;

		}

		else if (element instanceof RunoutModel) {
			type = 11;

		}

		return type;

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id changes when items are inserted before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// A non-null convertView always comes from an earlier row of this same type. The holder
		// stored in its tag therefore matches the cast in each branch.
		int type = getItemViewType(position);
		if (type == 0) {
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.tm_fracture_condition_modellist_item, null);
				holder = new ViewHolder();

				holder.textView = (TextView) convertView
						.findViewById(R.id.description);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Setting the text as SPANNABLE keeps the styling spans of the header text.
			holder.textView.setText((SpannableString) mData.get(position),
					BufferType.SPANNABLE);
			convertView.setBackgroundColor(Color.parseColor("#FFE4B2"));

		}
		// Property/value row: the name is rendered as HTML in bold, and the value is shown as
		// plain text.
		if (type == 1) {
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

				// Keep the inflated column layout so that rows with short values can restore it
				convertView.setTag(R.id.stresstext, new LinearLayout.LayoutParams(
						(LinearLayout.LayoutParams) holder2.stressText.getLayoutParams()));
				convertView.setTag(R.id.strainText, new LinearLayout.LayoutParams(
						(LinearLayout.LayoutParams) holder2.straintext.getLayoutParams()));
				// The gravity of the value column as inflated is stored on that view, so short
				// rows can reset it after a long row has set RIGHT.
				holder2.straintext.setTag(R.id.strainText,
						Integer.valueOf(holder2.straintext.getGravity()));

				convertView.setTag(holder2);
			} else {
				holder2 = (FatigueDataPointRow) convertView.getTag();
			}

			FatiguePropertyModel element = (FatiguePropertyModel) mData
					.get(position);

			// A 20-character value takes the wide layout; 15 characters or fewer restore the saved
			// layout. The restore is needed because a recycled view may still carry the wide
			// layout from an earlier long row.
			if (element.value.length() > 15) {

				// Long values: the value column takes the remaining width
				LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) holder2.stressText
						.getLayoutParams();
				LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) holder2.straintext
						.getLayoutParams();

				param2.weight = 0.0f;
				param2.width = LinearLayout.LayoutParams.WRAP_CONTENT;

				param1.weight = 1.0f;
				param1.width = 0;
				// The parameter objects are swapped: the name column receives the wrap-content
				// settings, and the value column receives the weight-1, zero-width settings.
				holder2.stressText.setLayoutParams(param2);
				holder2.straintext.setLayoutParams(param1);
				holder2.straintext.setGravity(Gravity.RIGHT);
			} else {
				// Fresh copies of the saved params are set, so later edits made in the long branch
				// leave the stored originals unchanged.
				holder2.stressText.setLayoutParams(new LinearLayout.LayoutParams(
						(LinearLayout.LayoutParams) convertView.getTag(R.id.stresstext)));
				holder2.straintext.setLayoutParams(new LinearLayout.LayoutParams(
						(LinearLayout.LayoutParams) convertView.getTag(R.id.strainText)));
				holder2.straintext.setGravity(((Integer) holder2.straintext
						.getTag(R.id.strainText)).intValue());
			}
			holder2.stressText.setTypeface(holder2.stressText.getTypeface(),
					Typeface.BOLD);
			holder2.stressText.setText(Html.fromHtml(element.name));

			holder2.straintext.setText(element.value);

			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));

		} else if (type == 2) {

			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.tm_direct_supplier_list_items, parent, false);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText((String) mData.get(position));

			// With fewer than two properties the disclosure marker is hidden.
			if (listOfProperties != null && listOfProperties.size() < 2) {
				TextView disclosure = (TextView) convertView
						.findViewById(R.id.disclosure);
				disclosure.setVisibility(View.GONE);
			}

			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));

		} else if (type == 3) {
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.tm_fatigue_data_image_row, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageView);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Shows the bitmap held by the heat treatment model.
			holder.imageView.setImageBitmap(((HeatTreatmentModel) mData
					.get(position)).image);

		} else if (type == 4) {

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

			FatiguePropertiesModel model3 = (FatiguePropertiesModel) mData
					.get(position);
			// The name column's params object is changed to weight 1 and zero width and set on the
			// value column too. Both columns then share one object and split the row width
			// equally.
			if (model3.yDataName != null && !model3.yDataName.isEmpty()) {
				LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) holder2.stressText
						.getLayoutParams();
				param2.weight = 1.0f;
				param2.width = 0;
				holder2.straintext.setLayoutParams(param2);
			}
			holder2.stressText.setGravity(Gravity.CENTER);

			holder2.stressText.setText(((FatiguePropertiesModel) mData
					.get(position)).xDataName);
			holder2.straintext.setText(((FatiguePropertiesModel) mData
					.get(position)).yDataName);
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.lightGrayBackground));

		} else if (type == 5) {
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

			// Both columns get the same params object, set to weight 1 and zero width, so x and y
			// split the row width equally.
			LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) holder2.stressText
					.getLayoutParams();
			param1.weight = 1.0f;
			param1.width = 0;
			holder2.straintext.setLayoutParams(param1);

			holder2.stressText.setGravity(Gravity.CENTER);

			FatiguePoint element = (FatiguePoint) mData.get(position);

			holder2.stressText.setText(Html.fromHtml(element.xData));
			holder2.straintext.setText(Html.fromHtml(element.yData));

			// Runout points are drawn in red. Other points get the default text colors of a new
			// TextView, which also clears red left on a recycled view.
			if (element.runout) {

				holder2.stressText.setTextColor(Color.parseColor("#ff0000"));
				holder2.straintext.setTextColor(Color.parseColor("#ff0000"));

			} else {
				holder2.stressText.setTextColor(new TextView(context)
						.getTextColors());
				holder2.straintext.setTextColor(new TextView(context)
						.getTextColors());

			}

			// An x value containing a subscript tag gets the minimum height from
			// text_with_subscript_height; all other values get text_without_subscript_height.
			if (((FatiguePoint) mData.get(position)).xData.contains("<sub>"))
				holder2.stressText.setMinHeight(context.getResources()
						.getDimensionPixelSize(R.dimen.text_with_subscript_height));
			else
				holder2.stressText.setMinHeight(context.getResources()
						.getDimensionPixelSize(R.dimen.text_without_subscript_height));

			convertView.setBackgroundColor(Color.argb(255, 255, 255, 255));

		}

		else if (type == 6) {
			// The references heading uses the same highlighted layout as type 0, but binds the
			// model's value at 15sp.
			SelectedReferenceModel element = (SelectedReferenceModel) mData
					.get(position);
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.tm_fracture_condition_modellist_item, null);
				holder = new ViewHolder();

				holder.textView = (TextView) convertView
						.findViewById(R.id.description);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textView.setText(((SelectedReferenceModel) mData
					.get(position)).value);
			holder.textView.setTextSize(15);
			convertView.setBackgroundColor(Color.parseColor("#FFE4B2"));

		}

		else if (type == 7) {

			FatigueDataPointRow holder2;
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.reference_row, null);
				holder2 = new FatigueDataPointRow();

				holder2.straintext = (TextView) convertView
						.findViewById(R.id.textReference);
				holder2.stressText = (TextView) convertView
						.findViewById(R.id.order);

				convertView.setTag(holder2);
			} else {
				holder2 = (FatigueDataPointRow) convertView.getTag();
			}

			// Numbered reference entries show the order followed by a dot; for example, order 3
			// gives "3.".
			holder2.stressText.setText(String.format(
					"%d.",
					((SelectedReferenceModel) mData.get(position)).order));

			holder2.straintext.setText(((SelectedReferenceModel) mData
					.get(position)).value);
			convertView.setBackgroundColor(Color.argb(255, 255, 255, 255));

		} else if (type == 8) {
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.tm_direct_supplier_list_items, parent, false);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (listOfTemperatures != null && listOfTemperatures.size() < 2) {
				TextView disclosure = (TextView) convertView
						.findViewById(R.id.disclosure);
				disclosure.setVisibility(View.GONE);
			}
			// Scans listOfProperties for a FatiguePropertiesModel with a non-empty nMaxName,
			// skipping entries of other classes and stopping at the first match.
			boolean isShowNMaxN = false;

			for (Object model : listOfProperties) {

				if (!(model instanceof FatiguePropertiesModel)) {
					continue;
				}
				if (!((FatiguePropertiesModel) model).nMaxName.equals("")) {
					isShowNMaxN = true;
					break;
				}
			}
			String text = "";
			// When such a model exists, the row reads as a band selector: the band prefix plus the
			// raw temperature field. Otherwise a temperature of 20 becomes the temperature prefix
			// followed by "20°C".
			if (isShowNMaxN) {
				text = selectBand
						+ ((CreepTemperatureModelPLUS) mData.get(position)).temperature;

			} else {
				text = selectTemperature
						+ ((CreepTemperatureModelPLUS) mData.get(position)).temperature
						+ ("\u00B0C");

			}

			holder.textView.setText(text);

			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));

		} else if (type == 9) {

			FatigueStressStatisticalViewHolder holder2;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.tm_chemical_composition_row, parent, false);

				holder2 = new FatigueStressStatisticalViewHolder();
				holder2.stress = (TextView) convertView
						.findViewById(R.id.criteria);
				holder2.nMin = (TextView) convertView.findViewById(R.id.min);
				holder2.nMax = (TextView) convertView.findViewById(R.id.max);
				holder2.nMean = (TextView) convertView.findViewById(R.id.approx);
				convertView.setTag(holder2);
			} else {
				holder2 = (FatigueStressStatisticalViewHolder) convertView
						.getTag();
			}
			// Statistical row: binds stress and the minimum, maximum and mean cycle texts of the
			// point into the four columns.
			FatiguePoint fp = (FatiguePoint) mData.get(position);
			holder2.stress.setText(fp.stress);
			holder2.nMin.setText(fp.nMin);
			holder2.nMax.setText(fp.nMax);
			holder2.nMean.setText(fp.nMean);
			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			final float scale = context.getResources().getDisplayMetrics().density;

			// Converts 30 dp to pixels with rounding: at density 2.0, 30 × 2.0 + 0.5 = 60.5, which
			// is truncated to 60 px.
			int dps = (int) (30 * scale + 0.5f);
			convertView.setMinimumHeight(dps);

		} else if (type == 10) {

			FatigueStressStatisticalViewHolder holder2;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.tm_chemical_composition_row, parent, false);

				holder2 = new FatigueStressStatisticalViewHolder();
				holder2.stress = (TextView) convertView
						.findViewById(R.id.criteria);
				holder2.nMin = (TextView) convertView.findViewById(R.id.min);
				holder2.nMax = (TextView) convertView.findViewById(R.id.max);
				holder2.nMean = (TextView) convertView.findViewById(R.id.approx);
				convertView.setTag(holder2);
			} else {
				holder2 = (FatigueStressStatisticalViewHolder) convertView
						.getTag();
			}
			FatiguePropertiesModel fp = (FatiguePropertiesModel) mData
					.get(position);
			holder2.stress.setText(fp.stressName);
			holder2.nMin.setText(fp.nMinName);
			holder2.nMax.setText(fp.nMaxName);
			holder2.nMean.setText(fp.nMeanName);
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.lightGrayBackground));
			final float scale = context.getResources().getDisplayMetrics().density;

			// Converts 40 dp the same way: at density 1.5, 40 × 1.5 + 0.5 = 60.5, which gives 60
			// px. Header rows are therefore taller than the 30 dp statistical data rows.
			int dps = (int) (40 * scale + 0.5f);
			convertView.setMinimumHeight(dps);
		}

		else if (type == 11) {
			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.tm_direct_supplier_list_items, parent, false);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView
						.findViewById(R.id.description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Runout notes show their text in red and always hide the disclosure marker, whatever
			// the list sizes.
			RunoutModel model = (RunoutModel) mData.get(position);
			holder.textView.setText(model.text);
			holder.textView.setTextColor(context.getResources().getColor(
					R.color.red));

			TextView disclosure = (TextView) convertView
					.findViewById(R.id.disclosure);
			disclosure.setVisibility(View.GONE);

			convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));

		}

		return convertView;
	}

}
