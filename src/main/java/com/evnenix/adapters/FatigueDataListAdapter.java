/*
 * Shows fatigue-data condition models as numbered rows, and uses the same view for a spinner's
 * drop-down. The constructor reads the "Language" preference and builds three translated prefixes
 * with ": " attached. getView joins the product, experiment and specimen values that are not "-"
 * into lines, each with its prefix in bold. When typeOfController is CreepPLUS, the model's plain
 * description is shown instead.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.main.TypeOfController;
import com.evnenix.models.FatigueDataConditionModel;

import java.util.ArrayList;

public class FatigueDataListAdapter extends ArrayAdapter<FatigueDataConditionModel> {

    private Context context;
    private int resource;
    public ArrayList<FatigueDataConditionModel> list;
    /**
     * Index 0 is the product prefix, 1 the experiment prefix and 2 the specimen prefix; getView
     * uses each one's length as the end of the bold span.
     */
    public String[] prefixes;
    String languageId;
    DataMapper dataMapper;
    /**
     * Stays null unless a caller sets it, and then getView shows the styled text.
     */
    public TypeOfController typeOfController;

    public FatigueDataListAdapter(Context context, int resource, ArrayList<FatigueDataConditionModel> list) {
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.list = list;
        dataMapper = new DataMapper(context);
        languageId = PreferenceManager.getDefaultSharedPreferences(context).getString("Language", "en");
        prefixes = new String[]
                {
                        dataMapper.getTranslationFor("Product", languageId) + ": ",
                        dataMapper.getTranslationFor("Experiment", languageId) + ": ",
                        dataMapper.getTranslationFor("Specimen", languageId) + ": "
                };
    }

    /**
     * Returns the same row view for the drop-down list, so both look alike.
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This is the package-level ViewHolder; its textView and number fields hold the
        // description and row-number views.
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(resource, parent, false);
            holder.textView = (TextView) convertView.findViewById(R.id.description);
            holder.number = (TextView) convertView.findViewById(R.id.number);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        FatigueDataConditionModel model = list.get(position);
        String product = model.conditionProduct;
        Spannable spProductText = new SpannableString("");
        String experiment = model.conditionExperiment;
        Spannable spExperimentText = new SpannableString("");
        String specimen = model.conditionSpeciment;
        Spannable spSpecimentText = new SpannableString("");
        Spannable spannableText = new SpannableString("");
        // subCount tells whether a line was already added, which decides between starting the text
        // and appending a newline first. Example: product "A", experiment "-" and specimen "B"
        // give "Product: A", a newline and "Specimen: B", with only the two prefixes in bold. If
        // all three values are "-", the text stays empty.
        int subCount = 0;
        if (!product.equals("-")) {
            spProductText = new SpannableString(prefixes[0] + product);
            spProductText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, prefixes[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableText = spProductText;
            subCount++;
        }
        if (!experiment.equals("-")) {
            spExperimentText = new SpannableString(prefixes[1] + experiment);
            spExperimentText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, prefixes[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (subCount == 0) {
                spannableText = spExperimentText;
            } else {
                Spannable newLineString = new SpannableStringBuilder("\n");
                // SpannableStringBuilder copies the spans of the text it is built from, so the
                // bold prefixes added earlier survive each append.
                spannableText = new SpannableStringBuilder(spannableText).append(newLineString).append(spExperimentText);
            }
            subCount++;
        }
        if (!specimen.equals("-")) {
            spSpecimentText = new SpannableString(prefixes[2] + specimen);
            spSpecimentText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, prefixes[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (subCount == 0) {
                spannableText = spSpecimentText;
            } else {
                Spannable newLineString = new SpannableStringBuilder("\n");
                spannableText = new SpannableStringBuilder(spannableText).append(newLineString).append(spSpecimentText);
            }
            subCount++;
        }
        if (this.typeOfController == TypeOfController.CreepPLUS) {
            holder.textView.setText(model.description);
        } else
            holder.textView.setText(spannableText, TextView.BufferType.SPANNABLE);
        // Rows are numbered from 1, so position 0 shows "1.".
        holder.number.setText(String.valueOf(position + 1) + '.');
        return convertView;
    }
}
