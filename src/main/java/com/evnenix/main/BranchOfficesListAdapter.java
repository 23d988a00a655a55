/*
 * Builds one list row per branch office, showing supplier, address, city and country and hiding
 * any of these that is an empty string. Rows are read from the public list field, which the owning
 * fragment swaps when it refreshes the data.
 */
package com.evnenix.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.models.BranchOfficesModel;

import java.util.ArrayList;

public class BranchOfficesListAdapter extends ArrayAdapter<BranchOfficesModel>{
    Context context;
    int resource;
    /**
     * getView reads from this list, so it has to be kept in step with the items held by
     * ArrayAdapter.
     */
    public ArrayList<BranchOfficesModel> list;

    public BranchOfficesListAdapter(Context context, int resource, ArrayList<BranchOfficesModel> list){
        super(context, resource, list);
        this.context = context;
        this.resource = resource;
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated for every call, and convertView is never reused.
        View rowView = inflater.inflate(R.layout.tm_branch_offices_list_item, parent, false);
        TextView supplier = (TextView) rowView.findViewById(R.id.supplier);
        TextView address = (TextView) rowView.findViewById(R.id.address);
        TextView city = (TextView) rowView.findViewById(R.id.city);
        TextView country = (TextView) rowView.findViewById(R.id.country);

        supplier.setText(list.get(position).supplier);
        // An empty value collapses its line with GONE. For example, an office with no city shows
        // only three lines. Each field must be non-null, since equals is called on it.
        if (list.get(position).supplier.equals("")) {
            supplier.setVisibility(View.GONE);
        } else {
            supplier.setVisibility(View.VISIBLE);
        }

        address.setText(list.get(position).address);
        if (list.get(position).address.equals("")) {
            address.setVisibility(View.GONE);
        } else {
            address.setVisibility(View.VISIBLE);
        }

        city.setText(list.get(position).city);
        if (list.get(position).city.equals("")) {
            city.setVisibility(View.GONE);
        } else {
            city.setVisibility(View.VISIBLE);
        }

        country.setText(list.get(position).country);
        if (list.get(position).country.equals("")) {
            country.setVisibility(View.GONE);
        } else {
            country.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

}
