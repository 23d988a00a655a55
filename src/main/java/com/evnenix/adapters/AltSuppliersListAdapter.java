/*
 * Fills rows of a supplier list from DirectSuppliersItemModel items and numbers each row
 * continuously across pages. A holder cached in each row's tag keeps the four text views, so
 * recycled rows skip the lookup. Number, name, country and category are rewritten on every call.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.DirectSuppliersItemModel;

import java.util.ArrayList;

public class AltSuppliersListAdapter extends ArrayAdapter<DirectSuppliersItemModel> {

	Context context; 
	int resource;
	public ArrayList<DirectSuppliersItemModel> list;
	/**
	 * Count of rows before this page, added to the position when numbering rows.
	 */
	int pageNumber;
	/**
	 * Minimum width in pixels for the number column, so numbers of different lengths line up.
	 */
	int maxWidth;
	
	public AltSuppliersListAdapter(Context context, int resource, ArrayList<DirectSuppliersItemModel> list, int pageNumber, int maxWidth) {
		super(context, resource, list);
		this.context = context;
		this.resource = resource;
		this.list = list;
		this.pageNumber = pageNumber;
		this.maxWidth = maxWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = convertView;
		ViewHolder holder;
		
		if(v==null)
        {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	v = inflater.inflate(resource, parent, false);
            
            holder = new ViewHolder();
            holder.rowNumber = (TextView)v.findViewById(R.id.rowNum);
            holder.supplier = (TextView)v.findViewById(R.id.supplierName);
            holder.country = (TextView)v.findViewById(R.id.countrySupplier);
            holder.category = (TextView)v.findViewById(R.id.categorySupplier);
            
            v.setTag(holder);
        }
        else {
            holder = (ViewHolder)v.getTag();
        }
		
        // Numbers are 1-based and continue from earlier pages: with pageNumber 20, position 0
        // shows "21.".
        int number = pageNumber + position + 1;
        holder.rowNumber.setText(String.valueOf(number) + ".");
        holder.rowNumber.setMinimumWidth(maxWidth);
        holder.supplier.setText(list.get(position).name);
        
        // A country of "-" means none, so the country line is hidden and the name is centered
        // vertically. Otherwise, passing 0 to addRule removes that centering. Both branches run on
        // every call, so a recycled row drops the state left by its previous supplier.
        if(!list.get(position).country.equals("-"))
        {
        	holder.country.setText(list.get(position).country);
        	holder.country.setVisibility(View.VISIBLE);
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.supplier.getLayoutParams();
        	lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        	holder.supplier.setLayoutParams(lp);
        }
        else
        {
        	holder.country.setVisibility(View.GONE);
        	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.supplier.getLayoutParams();
        	//add rule
        	lp.addRule(RelativeLayout.CENTER_VERTICAL);
        	holder.supplier.setLayoutParams(lp);
        }
        
        holder.category.setText(list.get(position).categoryName);
        
		return v;
	}
	
	static class ViewHolder{
        TextView rowNumber;
        TextView supplier;
        TextView country;
        TextView category;
    }

}
