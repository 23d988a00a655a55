/*
 * Shows an append-only list whose items are added one by one through addItem, each add refreshing
 * the attached view. getItemViewType maps an item's exact class to a layout: styled text, plain
 * text, a reference heading (order 0), a numbered reference line (any other order), or a material
 * header. getView binds each type through a holder stored in the row's tag. Type 0 casts the item
 * to SpannableString, so every item must be one of the handled classes.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.FatigueDataPointRow;
import com.evnenix.models.MaterialInfoViewHolder;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class MachinabilityAdapter extends BaseAdapter{

    /**
     * Raw list holding items of mixed classes; items are shown in the order in which they were
     * added.
     */
    public ArrayList mData = new ArrayList();
    private Context context;
    private String languageId;
    private DataMapper dataMapper;
    String material;
    String standard;
    String category;


    /**
     * Notifies after each add so an attached list redraws with the new item.
     */
    public void addItem(final Object item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    public MachinabilityAdapter(Context context) {
        this.context = context;
        languageId = PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getString("Language", "en");
        dataMapper = new DataMapper(this.context);

        material = dataMapper.getTranslationFor("Material:", languageId);
        standard = dataMapper.getTranslationFor("Standard / Country", languageId) + ":";
        category = dataMapper.getTranslationFor("Equivalency Category", languageId) + ":";
    }

    @Override
    public int getViewTypeCount() {
        // The types returned by getItemViewType all lie between 0 and 4, which stays within this
        // count.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {

        Object item = mData.get(position);
        int type = 0;
        // The default type 0 covers SpannableString and also any class that is not matched below.
        // The checks use exact classes, so subclasses do not match.
        if (!item.getClass().equals(SpannableString.class)) {
            if (item.getClass().equals(String.class)) {
                type = 1;
            } else if (item.getClass().equals(SelectedReferenceModel.class)) {
                SelectedReferenceModel tmp = (SelectedReferenceModel)item;
                // An order of 0 marks a heading row; any other order produces a numbered row that
                // shows that order.
                type = (tmp.order == 0) ? 2 : 3;
            } else if (item.getClass().equals(SimilarListModel.class)) {
                type = 4;
            }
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
        // The id is simply the position, so ids are not kept when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);

        if (type == 0) {

            ViewHolder holder;
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tm_fracture_condition_modellist_item, null);

                holder = new ViewHolder();

                holder.textView = (TextView)convertView.findViewById(R.id.description);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            holder.textView.setText((SpannableString)mData.get(position), TextView.BufferType.SPANNABLE);
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));

        } else if (type == 1) {
            ViewHolder holder;

            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tm_fracture_condition_modellist_item, null);

                holder = new ViewHolder();

                holder.textView = (TextView)convertView.findViewById(R.id.description);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            holder.textView.setText((String)mData.get(position));
            // Plain-text rows and reference headings share this tinted background to set them
            // apart from the white content rows.
            convertView.setBackgroundColor(Color.parseColor("#DAEFFA"));
        } else if (type == 2) {
            ViewHolder holder;

            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tm_fracture_condition_modellist_item, null);

                holder = new ViewHolder();

                holder.textView = (TextView)convertView.findViewById(R.id.description);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();

            }
            holder.textView.setText(((SelectedReferenceModel)mData.get(position)).value);
            // Sets the size in scaled pixels; only heading rows get this size, and recycled views
            // come only from rows of the same type.
            holder.textView.setTextSize(15);
            convertView.setBackgroundColor(Color.parseColor("#DAEFFA"));
        } else if (type == 3) {
            FatigueDataPointRow row;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The holder's straintext view holds the reference text and its stressText view
                // holds the number.
                convertView = inflater.inflate(R.layout.reference_row, null);
                row = new FatigueDataPointRow();
                row.straintext = (TextView)convertView.findViewById(R.id.textReference);
                row.stressText = (TextView)convertView.findViewById(R.id.order);
                convertView.setTag(row);
            } else {
                row = (FatigueDataPointRow)convertView.getTag();
            }

            // Example: order 3 is shown as "3.".
            row.stressText.setText(String.format("%d.", ((SelectedReferenceModel)mData.get(position)).order));
            row.straintext.setText(((SelectedReferenceModel)mData.get(position)).value);
            convertView.setBackgroundColor(Color.argb(255, 255, 255, 255));
        } else if (type == 4) {
            MaterialInfoViewHolder holder;

            // Replaced by the tagged holder when a row is recycled; a new one is filled only for a
            // newly inflated row.
            holder = new MaterialInfoViewHolder();

            if (convertView == null) {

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
                holder = (MaterialInfoViewHolder)convertView.getTag();
            }

            SimilarListModel item = (SimilarListModel)mData.get(position);

            holder.material.setText(material);
            holder.materialValue.setText(item.name);
            holder.standard.setText(standard);
            holder.standardValue.setText(item.standard + " / " + item.country);

            // "-" means no category; visibility is set both ways for recycled rows.
            if (item.category.equals("-")) {
                holder.categoryInfo.setVisibility(View.GONE);
            } else {
                holder.categoryInfo.setVisibility(View.VISIBLE);
                holder.category.setText(category);
                holder.categoryValue.setText(item.category);
            }
        }
        return convertView;
    }
}
