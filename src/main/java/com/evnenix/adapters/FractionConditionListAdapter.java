/*
 * Renders one list built from mixed objects, picking a row layout from the class of each element:
 * a material header for SimilarListModel, a select-condition button for ButtonOnClick, a styled
 * text row for SpannableString, and a numbered, multi-part row for FractionConditionModel. The
 * constructor reads the language preference once and loads every label through DataMapper, so
 * later binding does no lookups. getItemViewType decides the branch in getView, and each branch
 * reuses the holder stored in the recycled row's tag. The caller sets startConditionIndex so that
 * numbering of condition rows starts at 1 after any leading non-condition rows.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.ButtonOnClick;
import com.evnenix.models.FractionConditionModel;
import com.evnenix.models.MaterialInfoViewHolder;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class FractionConditionListAdapter extends ArrayAdapter<Object> {

	private Context context;
	private int resource;
	/**
	 * Public, mixed-type backing list; getCount and getItemViewType read it directly, so elements
	 * added here show after the list is refreshed.
	 */
	public ArrayList<Object> list;
    /**
     * Subtracted from the position when numbering condition rows; with the default 0, a row's
     * number is position + 1.
     */
    public int startConditionIndex;
	String languageId;
	DataMapper dataMapper;

    public String country;
    public String type;
    public String material;
    public String standard;
    public String category;

    /**
     * Bold labels indexed 0 for product, 1 for experiment and 2 for specimen; each label's length
     * also bounds its bold span in getView.
     */
    public String[] prefixes;

    /**
     * The down-triangle character is placed before the translated label to mark the button as a
     * chooser.
     */
    public String selectConditionString;

	public FractionConditionListAdapter(Context context, int resource, ArrayList<Object> obj) {
		super(context, resource, obj);
		this.context = context;
		this.resource = resource;
		this.list = obj;

        // Falls back to "en" when no language has been saved.
        languageId = PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getString("Language", "en");

		dataMapper = new DataMapper(this.context);
        // Trailing spaces and colons are added here so getView can set or concatenate the labels
        // without further formatting.
        country = dataMapper.getTranslationFor("Country:", languageId) + " ";
        type = dataMapper.getTranslationFor("Type:", languageId) + " ";
        material = dataMapper.getTranslationFor("Material:", languageId);
        standard = dataMapper.getTranslationFor("Standard / Country", languageId) + ":";
        category = dataMapper.getTranslationFor("Equivalency Category", languageId) + ":";

        selectConditionString = "\u25BC " + dataMapper.getTranslationFor("Select condition", languageId);

        prefixes = new String[]{
                dataMapper.getTranslationFor("Product", languageId) + ": ",
                dataMapper.getTranslationFor("Experiment", languageId) + ": ",
                dataMapper.getTranslationFor("Specimen", languageId) + ": "
        };
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The dropdown reuses the normal row views, so in a spinner the open list looks the same
		// as the closed one.
		return getView(position, convertView, parent);
	}

	@Override
    public int getViewTypeCount() {
        // Matches the four types 0 to 3 that getItemViewType can return for known classes.
        return 4;
    }

	@Override
     public int getItemViewType(int position) {
		// The first two checks need the exact class, so subclasses of SimilarListModel or
		// ButtonOnClick do not match; the last two use instanceof. Any other object yields -1, and
		// getView then returns the recycled row unchanged.
		if (list.get(position).getClass().equals(SimilarListModel.class))
			return 0;
		if (list.get(position).getClass().equals(ButtonOnClick.class))
			return 1;
		if (list.get(position) instanceof SpannableString)
			return 2;
		if (list.get(position) instanceof FractionConditionModel)
			return 3;


	    return -1;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		// Only the branch that matches the view type assigns one of these holders.
		MaterialInfoViewHolder materialInfoViewHolder = null;
		ViewHolder holder = null;

		int viewType = getItemViewType(position);

        if (viewType == 0) {
            // A new holder is created on every call, but on a recycled row it is replaced by the
            // one already stored in the tag.
            materialInfoViewHolder = new MaterialInfoViewHolder();
            if(row == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.tm_metallography_material_info, null);

                materialInfoViewHolder.material = (TextView) row.findViewById(R.id.name);
                materialInfoViewHolder.materialValue = (TextView) row.findViewById(R.id.nameValue);
                materialInfoViewHolder.standard = (TextView) row.findViewById(R.id.standard);
                materialInfoViewHolder.standardValue = (TextView) row.findViewById(R.id.standardValue);
                materialInfoViewHolder.category = (TextView) row.findViewById(R.id.category);
                materialInfoViewHolder.categoryValue = (TextView) row.findViewById(R.id.categoryValue);
                materialInfoViewHolder.categoryInfo = (LinearLayout) row.findViewById(R.id.categoryInfo);

                row.setTag(materialInfoViewHolder);

            } else {
                materialInfoViewHolder = (MaterialInfoViewHolder)row.getTag();
            }

            SimilarListModel item = (SimilarListModel)list.get(position);

            materialInfoViewHolder.material.setText(material);
            materialInfoViewHolder.materialValue.setText(item.name);
            materialInfoViewHolder.standard.setText(standard);
            materialInfoViewHolder.standardValue.setText(item.standard + " / " + item.country);

            // A category of "-" means none, so the whole category block is hidden. Both cases set
            // visibility because a recycled row may still carry the state of the previous item.
            if (item.category.equals("-")) {
                materialInfoViewHolder.categoryInfo.setVisibility(View.GONE);
            } else {
                materialInfoViewHolder.categoryInfo.setVisibility(View.VISIBLE);
                materialInfoViewHolder.category.setText(category);
                materialInfoViewHolder.categoryValue.setText(item.category);
            }

            row.setBackgroundColor(Color.parseColor("#FFE4B2"));

        } else if (viewType == 1){
			ButtonOnClick item = (ButtonOnClick)list.get(position);

			if (row == null) {
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflater.inflate(R.layout.tm_button_in_cell_view, null);

				holder = new ViewHolder();
				holder.button = (Button)row.findViewById(R.id.button);

				row.setTag(holder);

			} else {

				holder = (ViewHolder) row.getTag();

			}

			holder.button.setText(selectConditionString);
            holder.button.setTypeface(Typeface.DEFAULT_BOLD);
			// The listener is set again on every bind so that a recycled button triggers the
			// current item's action.
			holder.button.setOnClickListener(item.onClickListener);
			row.setBackgroundColor(Color.parseColor("#FFE4B2"));

		} else if (viewType == 2) {
            SpannableString item = (SpannableString)list.get(position);

            if (row == null) {

                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.tm_fracture_condition_modellist_item, null);

                holder = new ViewHolder();

                holder.textView = (TextView)row.findViewById(R.id.description);

                row.setTag(holder);

            } else {

                holder = (ViewHolder) row.getTag();

            }
            // The SPANNABLE buffer type keeps the spans already applied to the string.
            holder.textView.setText(item, TextView.BufferType.SPANNABLE);
            row.setBackgroundColor(Color.parseColor("#FFE4B2"));
		} else if (viewType == 3) {

            FractionConditionModel item  = (FractionConditionModel)list.get(position);

            if (row == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
                // The caller's layout is used here and must contain the description and number
                // views.
                row = inflater.inflate(this.resource, parent, false);

                holder.textView = (TextView) row.findViewById(R.id.description);
                holder.number = (TextView) row.findViewById(R.id.number);
                row.setTag(holder);
            } else {
                holder = (ViewHolder)row.getTag();
            }


            String product = item.conditionProduct;
            String experiment = item.conditionExperiment;
            String specimen = item.specimen;

            SpannableString spanProduct = new SpannableString("");
            SpannableString spanExperiment = new SpannableString("");
            SpannableString spanSpecimen = new SpannableString("");

            // Stays empty when all three parts are "-", so such a row shows only its number.
            Spannable spannable = new SpannableString("");
            // Counts the parts already placed so that a line break goes only between parts and
            // never before the first one.
            int count = 0;

            // Each present part gets its bold prefix; parts are joined with line breaks
            if(!product.equals("-")) {
                spanProduct = new SpannableString(prefixes[0] + product);
                // Only the prefix is bold; the value after it keeps the normal style.
                spanProduct.setSpan(new StyleSpan(Typeface.BOLD), 0, prefixes[0].length(), 33);

                spannable = spanProduct;
                count++;
            }
            if(!experiment.equals("-")) {
                spanExperiment = new SpannableString(prefixes[1] + experiment);
                spanExperiment.setSpan(new StyleSpan(Typeface.BOLD), 0, prefixes[1].length(), 33);

                if(count == 0)
                    spannable = spanExperiment;
                else {
                    // Copying into builders keeps the existing spans. Example: product "A",
                    // experiment "-" and specimen "B" give "Product: A" then a line break then
                    // "Specimen: B".
                    SpannableStringBuilder previous = new SpannableStringBuilder(spannable);
                    SpannableStringBuilder experimentSpann = new SpannableStringBuilder("\n");
                    experimentSpann.append(spanExperiment);
                    spannable = previous.append(experimentSpann);
                }
                count++;

            }
            if(!specimen.equals("-")) {
                spanSpecimen = new SpannableString(prefixes[2] + specimen);
                spanSpecimen.setSpan(new StyleSpan(Typeface.BOLD), 0, prefixes[2].length(), 33);

                if(count == 0)
                    spannable = spanSpecimen;
                else {
                    SpannableStringBuilder previous = new SpannableStringBuilder(spannable);
                    SpannableStringBuilder specimenSpan = new SpannableStringBuilder("\n");
                    specimenSpan.append(spanSpecimen);
                    spannable = previous.append(specimenSpan);
                }
                count++;

            }

			holder.textView.setText(spannable,TextView.BufferType.SPANNABLE);
			// Example: with startConditionIndex 2, a condition at position 2 is shown as 2 + 1 −
			// 2, that is "1.".
			holder.number.setText(String.valueOf(position + 1  - this.startConditionIndex) + ".");
		}
		return row;
	}

}
