/*
 * Turns a mixed list of objects into rows. getItemViewType picks one of nine row kinds from each
 * item's class, and getView builds or reuses the matching layout and fills it. Items are appended
 * with addItem or placed through the public mData. The constructor translates the header labels
 * once. The spinner row differs from the others: its item is a Spinner view returned as the row
 * itself, and the reset flag decides whether a newly placed Spinner replaces the one on screen.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.AllReferencesModel;
import com.evnenix.models.FatigueDataPointRow;
import com.evnenix.models.MaterialInfoViewHolder;
import com.evnenix.models.MetallographyChemicalCompositionModel;
import com.evnenix.models.MetalographyMicrostructureModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

/**
 * Rows of the metallography details screen: material header, section headings, the condition
 * spinner itself, text and bold-label text, chemical composition table rows, microstructure
 * images, reference headings and numbered references.
 */
public class MetallographyFragmentAdapter extends BaseAdapter {

	/**
	 * Rows in display order. Each entry's class picks its row kind, so only the classes tested in
	 * getItemViewType produce a row.
	 */
	public ArrayList<Object> mData = new ArrayList<Object>();
	/**
	 * Set once the shown spinner has raised its first selection. While set, the spinner already on
	 * screen stays in its row, so replacing mData does not show a new spinner whose first
	 * selection would load the data again.
	 */
	public boolean reset;
	/**
	 * Used to inflate rows, read colour resources and open the preferences.
	 */
	private Context context;
	private Spinner spinner; //the spinner currently shown in the spinner row
	/**
	 * Translated labels for the header row, each ending in a colon.
	 */
	String material;
	String standard;
	String category;

	/**
	 * Labels are resolved once, in the language stored under "Language" (default "en").
	 */
	public MetallographyFragmentAdapter(Context context) {
		this.context = context;
		String languageId = PreferenceManager
				.getDefaultSharedPreferences(this.context)
				.getString("Language", "en");
		DataMapper dataMapper = new DataMapper(this.context);

		material = dataMapper.getTranslationFor("Material:", languageId);
		// The colon is added after translation, so this key and the category key are looked up
		// without one, unlike "Material:".
		standard = dataMapper.getTranslationFor("Standard / Country", languageId) + ":";
		category = dataMapper.getTranslationFor("Equivalency Category", languageId) + ":";
	}

	/**
	 * Every call refreshes the list.
	 */
	public void addItem(Object item) {
		// Each added item is drawn as soon as it arrives.
		mData.add(item);
		notifyDataSetChanged();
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
		// Ids are positions, so an id does not follow its item when mData changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the values 0–8 that getItemViewType returns.
		return 9;
	}

	@Override
	public int getItemViewType(int position) {
		// An item of any other class keeps -1, and getView then returns convertView as it came.
		int type = -1;
		Object item = mData.get(position);
		if (item instanceof SimilarListModel) {
			type = 0;
		} else if (item instanceof AllReferencesModel) {
			type = 1;
		} else if (item instanceof Spinner) {
			type = 2;
		} else if (item instanceof SpannableString) {
			type = 3;
		} else if (item instanceof String) {
			type = 4;
		} else if (item instanceof MetallographyChemicalCompositionModel) {
			type = 5;
		} else if (item instanceof MetalographyMicrostructureModel) {
			type = 6;
		} else if (item instanceof SelectedReferenceModel) {
			// Order 0 is a heading, any other order a numbered reference.
			type = ((SelectedReferenceModel)item).order == 0 ? 7 : 8;
		}

		return type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);

		// Material header row: name, standard joined to country with " / ", and category.
		if (type == 0) {
			MaterialInfoViewHolder holder;
			if (convertView == null) {
				holder = new MaterialInfoViewHolder();
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tm_metallography_material_info, null);

				holder.material = (TextView) convertView.findViewById(R.id.name);
				holder.materialValue = (TextView) convertView.findViewById(R.id.nameValue);
				holder.standard = (TextView) convertView.findViewById(R.id.standard);
				holder.standardValue = (TextView) convertView.findViewById(R.id.standardValue);
				holder.category = (TextView) convertView.findViewById(R.id.category);
				holder.categoryValue = (TextView) convertView.findViewById(R.id.categoryValue);
				holder.categoryInfo = (LinearLayout) convertView.findViewById(R.id.categoryInfo);

				convertView.setTag(holder);
			} else {
				holder = (MaterialInfoViewHolder) convertView.getTag();
			}

			SimilarListModel item = (SimilarListModel) mData.get(position);

			holder.material.setText(material);
			holder.materialValue.setText(item.name);
			holder.standard.setText(standard);
			holder.standardValue.setText(item.standard + " / " + item.country);

			// A category of "-" hides the category line. The VISIBLE branch is needed because a
			// reused row may have been hidden by an earlier item.
			if (item.category.equals("-")) {
				holder.categoryInfo.setVisibility(View.GONE);
			} else {
				holder.categoryInfo.setVisibility(View.VISIBLE);
				holder.category.setText(category);
				holder.categoryValue.setText(item.category);
			}

			convertView.setBackgroundColor(context.getResources().getColor(R.color.LightestBuleBackground));
		} else if (type == 1 || type == 7) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tm_fracture_condition_modellist_item, parent, false);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (type == 1) {
				holder.textView.setText(((AllReferencesModel) mData.get(position)).value);
			} else {
				holder.textView.setText(((SelectedReferenceModel) mData.get(position)).value);
			}
			holder.textView.setTextSize(15);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.totalMetalsBlue));
		} else if (type == 2) {
			// The row is the spinner itself. Without reset the spinner in mData is shown; with reset
			// the one already on screen is kept.
			if (spinner == null || !reset) {
				spinner = (Spinner) mData.get(position);
			}
			// convertView is ignored: the Spinner object itself is the row.
			convertView = spinner;
		} else if (type == 3 || type == 4) {
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tm_fracture_condition_modellist_item, parent, false);
				holder = new ViewHolder();
				holder.textView = (TextView) convertView.findViewById(R.id.description);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (type == 3) {
				// BufferType.SPANNABLE keeps the bold label span.
				holder.textView.setText((SpannableString) mData.get(position), TextView.BufferType.SPANNABLE);
			} else {
				holder.textView.setText((String) mData.get(position));
			}
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else if (type == 5) {
			CompositionViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tm_chemical_composition_row, parent, false);
				holder = new CompositionViewHolder();
				holder.criteria = (TextView) convertView.findViewById(R.id.criteria);
				holder.min = (TextView) convertView.findViewById(R.id.min);
				holder.max = (TextView) convertView.findViewById(R.id.max);
				holder.approx = (TextView) convertView.findViewById(R.id.approx);
				convertView.setTag(holder);
			} else {
				holder = (CompositionViewHolder) convertView.getTag();
			}

			// The four cells are shown as given; the row marked first carries its column titles in
			// the same fields.
			MetallographyChemicalCompositionModel model = (MetallographyChemicalCompositionModel) mData.get(position);
			holder.criteria.setText(model.criteria);
			holder.min.setText(model.min);
			holder.max.setText(model.max);
			holder.approx.setText(model.approx);

			// The row marked first holds the column titles and is grey; data rows are white.
			if (model.first) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.lightGrayBackground));
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
			}
		} else if (type == 6) {
			// Microstructure rows hold a single ImageView inflated from tm_fatigue_data_image_row.
			ViewHolder holder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.tm_fatigue_data_image_row, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The image was downloaded with the data; null leaves the row empty.
			holder.imageView.setImageBitmap(((MetalographyMicrostructureModel) mData.get(position)).image);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		} else if (type == 8) {
			// Numbered references reuse FatigueDataPointRow: stressText shows the order and
			// straintext the reference text.
			FatigueDataPointRow row;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.reference_row, null);
				row = new FatigueDataPointRow();
				row.straintext = (TextView) convertView.findViewById(R.id.textReference);
				row.stressText = (TextView) convertView.findViewById(R.id.order);
				convertView.setTag(row);
			} else {
				row = (FatigueDataPointRow) convertView.getTag();
			}

			// Order 3 is shown as "3.".
			row.stressText.setText(String.format("%d.", ((SelectedReferenceModel) mData.get(position)).order));
			row.straintext.setText(((SelectedReferenceModel) mData.get(position)).value);
			convertView.setBackgroundColor(Color.argb(255, 255, 255, 255));
		}

		return convertView;
	}

	/**
	 * Holds the four cells of a chemical composition row, so a reused row skips findViewById.
	 */
	static class CompositionViewHolder {
		TextView criteria;
		TextView min;
		TextView max;
		TextView approx;
	}
}
