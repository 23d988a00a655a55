/*
 * Builds result rows for a cross-reference list, copying each SmartCrossListModel's name, country,
 * similarity and subgroup into four text views. getView ignores convertView and inflates a fixed
 * layout rather than the stored resource, so each row is built from scratch.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.SmartCrossListModel;

import java.util.ArrayList;

public class SmartCrossListAdapter extends ArrayAdapter<SmartCrossListModel> {

    public Context context;
    public ArrayList<SmartCrossListModel> list;
    public int resource;

    public SmartCrossListAdapter(Context context, int resource, ArrayList<SmartCrossListModel> values) {
        super(context, resource, values);
        this.context = context;
        this.resource = resource;
        // list is the same list handed to the superclass, so getView reads the items the
        // superclass counts.
        list = values;
    }

    // --- Load the view for each row ---
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflate a new view
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because a new row is inflated on each call, no text from another position can carry over
        // into this row.
        View rowView = inflater.inflate(R.layout.tm_smartcross_result_item, parent, false);
        // Grab the view elements (textviews)
        TextView name           = (TextView)  rowView.findViewById (R.id.name);
        TextView country        = (TextView)  rowView.findViewById (R.id.country);
        TextView similarity     = (TextView)  rowView.findViewById (R.id.similarity);
        TextView standard       = (TextView)  rowView.findViewById (R.id.standard);
        // Display data from the result object
        name.setText(list.get(position).name);
        country.setText(list.get(position).country);
        similarity.setText(list.get(position).similarity);
        // The subgroup fills the standard field, and an empty subgroup leaves it blank.
        standard.setText(list.get(position).subgroup.equals("")?"":list.get(position).subgroup);

        // Return the constructed rowView
        return rowView;
    }

}
