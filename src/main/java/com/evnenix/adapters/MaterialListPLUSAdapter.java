/*
 * Shows a paged list of material items, filling one inflated row layout per item with a row
 * number, name, standard, material type and a lock icon. Rows that the list recycles keep their
 * looked-up child views in a ViewHolder stored as the row's tag, so findViewById runs only when a
 * row is first inflated.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.MaterialItemModelPLUS;

import java.util.ArrayList;

public class MaterialListPLUSAdapter extends ArrayAdapter<MaterialItemModelPLUS> {

    Context context;
    int resource;
    public ArrayList<MaterialItemModelPLUS> list;
    public int pageNumber;
    public int maxWidth;

    public MaterialListPLUSAdapter(Context context, int srcRef, ArrayList<MaterialItemModelPLUS> objects, int pageNumber, int maxWidt) {
        super(context, srcRef, objects);

        this.context = context;
        resource = srcRef;
        list = objects;
        this.pageNumber = pageNumber;
        maxWidth = maxWidt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Only a newly inflated row needs its child views looked up. A recycled row gets the
        // holder back from the tag set when it was first created.
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(resource, parent, false);

            holder = new ViewHolder();
            holder.rowNumber = (TextView) convertView.findViewById(R.id.rowNum);
            holder.materialName = (TextView) convertView.findViewById(R.id.matName);
            holder.standard = (TextView) convertView.findViewById(R.id.standard);
            holder.materialType = (TextView) convertView.findViewById(R.id.materialType);
            holder.lock = (ImageView) convertView.findViewById(R.id.lock);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This is the same list handed to the ArrayAdapter constructor, so the adapter's count and
        // these positions refer to the same items.
        MaterialItemModelPLUS model = list.get(position);

        // pageNumber is added to the position as an offset, so numbering carries on across pages.
        // For example, pageNumber 20 and position 2 give "23.".
        int index = pageNumber + position + 1;
        holder.rowNumber.setText(String.valueOf(index) + ".");
        // Every row's number column gets the same minimum width, which keeps the name columns
        // lined up even when the row numbers differ in digit count.
        holder.rowNumber.setMinimumWidth(maxWidth);
        holder.materialName.setText(model.materialName);
        // A country of "-" means the standard is shown alone; otherwise the text reads "country /
        // standard". The country field must not be null, because equals is called on it.
        if (model.country.equals("-"))
            holder.standard.setText(model.standard);
        else
            holder.standard.setText(model.country + " / " + model.standard);
        holder.materialType.setText(model.typeName);
        // Both branches set the visibility, so a recycled row never keeps the lock state of the
        // item it showed before.
        holder.lock.setVisibility(model.lock ? View.VISIBLE : View.GONE);

        return convertView;
    }

    public static class ViewHolder {

        public TextView rowNumber;
        public TextView disclosure;
        public TextView materialName;
        public TextView standard;
        public TextView materialType;
        public ImageView lock;
    }

}
