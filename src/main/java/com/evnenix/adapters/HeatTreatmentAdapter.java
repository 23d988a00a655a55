/*
 * Shows a list of material header rows (SimilarListModel) and named rows with an optional picture
 * (HeatTreatmentModel). The constructor loads the translated header labels once, based on the
 * saved language. getItemViewType chooses the branch in getView, and each branch reuses the holder
 * kept in the recycled row's tag. The picture area and its disclosure view are shown only when the
 * model carries a bitmap.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.MaterialInfoViewHolder;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class HeatTreatmentAdapter extends ArrayAdapter<Object>{

    Context context;
    int resource;
    /**
     * Public backing list of mixed objects, read by position in getItemViewType and getView.
     */
    public ArrayList<Object> list;
    String material;
    String standard;
    String category;

    public HeatTreatmentAdapter(Context context, int resource, ArrayList<Object> list) {

        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.list = list;

        DataMapper dataMapper = new DataMapper(context);
        String languageId = PreferenceManager
                .getDefaultSharedPreferences(this.context)
                .getString("Language", "en");

        // Labels are fetched once here so that binding a header row needs no database access.
        material = dataMapper.getTranslationFor("Material:", languageId);
        standard = dataMapper.getTranslationFor("Standard / Country", languageId) + ":";
        category = dataMapper.getTranslationFor("Equivalency Category", languageId) + ":";
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses instanceof, so subclasses also match. Any other object gives -1, and getView
        // returns the recycled row as it is.
        if (list.get(position) instanceof SimilarListModel)
            return 0;
        if (list.get(position) instanceof HeatTreatmentModel)
            return 1;

        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        int viewType = getItemViewType(position);
        MaterialInfoViewHolder materialInfoViewHolder;
        ViewHolder holder;

        if (viewType == 0) {

            // Created on every call but replaced by the tagged holder when a row is recycled.
            materialInfoViewHolder = new MaterialInfoViewHolder();

            if (row == null) {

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

            // "-" stands for no category; the block's visibility is set both ways so a recycled
            // header does not keep the state of an earlier item.
            if (item.category.equals("-")) {
                materialInfoViewHolder.categoryInfo.setVisibility(View.GONE);
            } else {
                materialInfoViewHolder.categoryInfo.setVisibility(View.VISIBLE);
                materialInfoViewHolder.category.setText(category);
                materialInfoViewHolder.categoryValue.setText(item.category);
            }

            // Header rows take their background from a color resource rather than a literal value.
            row.setBackgroundColor(context.getResources().getColor(R.color.LightestBuleBackground));

        } else if (viewType == 1) {

            if (row == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
                // The caller's layout must provide the text, imageView, imageContainer and
                // disclosure views.
                row = inflater.inflate(this.resource, parent, false);

                holder.textView = (TextView) row.findViewById(R.id.text);
                holder.imageView = (ImageView) row.findViewById(R.id.imageView);
                holder.relativeLayout = (RelativeLayout) row.findViewById(R.id.imageContainer);
                holder.disclosure = (TextView) row.findViewById(R.id.disclosure);
                row.setTag(holder);
            } else {
                holder = (ViewHolder)row.getTag();
            }

            HeatTreatmentModel htModel = (HeatTreatmentModel)list.get(position);
            holder.textView.setText(htModel.Name);

            // Without a bitmap, the image container and the disclosure are both removed from the
            // layout and the row turns white.
            if (htModel.image == null) {
                holder.relativeLayout.setVisibility(View.GONE);
                holder.disclosure.setVisibility(View.GONE);
                row.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                holder.relativeLayout.setVisibility(View.VISIBLE);
                holder.disclosure.setVisibility(View.VISIBLE);
                holder.imageView.setImageBitmap(htModel.image);
            }
        }
        return row;
    }
}
