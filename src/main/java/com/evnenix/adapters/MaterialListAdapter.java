/*
 * Binds MaterialItemModel entries to rows that show a running number, the material name, its
 * country and standard, its type name and a lock icon. The number is offset by pageNumber so
 * numbering continues across pages, and maxWidth keeps the number column the same width on all
 * rows. Views are looked up once per inflated row and kept in the nested ViewHolder through the
 * row's tag.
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
import com.evnenix.models.MaterialItemModel;

import java.util.ArrayList;

public class MaterialListAdapter extends ArrayAdapter<MaterialItemModel>{

    Context context;
    int resource;
    public ArrayList<MaterialItemModel> list;
    /**
     * Count of items before this page; it is added to each position so numbering continues from
     * earlier pages.
     */
    public int pageNumber;
    /**
     * Minimum width in pixels for the number view, which keeps the names aligned when numbers have
     * different lengths.
     */
    public int maxWidth;

    public MaterialListAdapter(Context context, int resource, ArrayList<MaterialItemModel> list, int pageNumber, int maxWidth) {

        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.list = list;
        this.pageNumber = pageNumber;
        this.maxWidth = maxWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View row = convertView;

        if(row == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(this.resource, parent, false);

            holder.rowNumber = (TextView) row.findViewById(R.id.rowNum);
            holder.materialName = (TextView) row.findViewById(R.id.matName);
            holder.standard = (TextView) row.findViewById(R.id.standard);
            holder.materialType = (TextView) row.findViewById(R.id.materialType);
            holder.lock = (ImageView) row.findViewById(R.id.lock);
            row.setTag(holder);

        } else {

            holder = (ViewHolder)row.getTag();
        }

        // Example: with pageNumber 20, the first row (position 0) shows "21.".
        int nuberToShow = pageNumber + position + 1;
        String text = String.valueOf(nuberToShow) + '.';
        holder.rowNumber.setText(text);
        holder.rowNumber.setMinimumWidth(maxWidth);
        holder.materialName.setText(list.get(position).getMaterialName());
        // A country of "-" means none, so only the standard is shown; otherwise the text reads
        // "country / standard".
        if (list.get(position).getCountry().equals("-")) {
            holder.standard.setText(list.get(position).getStandard());
        } else {
            holder.standard.setText(list.get(position).getCountry() + " / " + list.get(position).getStandard());
        }
        // Set both ways because a recycled row may still show the previous item's lock.
        if (list.get(position).lock == true) {
            holder.lock.setVisibility(View.VISIBLE);
        } else {
            holder.lock.setVisibility(View.GONE);
        }

        holder.materialType.setText(list.get(position).getMaterialTypeName());

        return row;
    }

    /**
     * Holds the row's child views so that getView does not search the layout again when a row is
     * recycled.
     */
    static public class ViewHolder {
        public TextView rowNumber;
        public TextView materialName;
        public TextView standard;
        public ImageView lock;
        public TextView disclosure;
        public TextView materialType;
    }
}
