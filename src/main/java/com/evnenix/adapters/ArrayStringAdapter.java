/*
 * Shows a string array in a list or spinner, with optional per-row enabling through controlArray.
 * The drop-down uses the same rows as the closed view. A disabled row is both unclickable through
 * isEnabled and drawn differently in getView.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.main.R;

import java.util.ArrayList;

public class ArrayStringAdapter extends ArrayAdapter<String>{
    
	Context context; 
	int resource;
	public String[] objects;
	/**
	 * Optional and parallel to objects; when set, it needs an entry for every position, and false
	 * marks a row disabled.
	 */
	public ArrayList<Boolean> controlArray;
	
	public ArrayStringAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
		this.objects = objects;
	}
	
	@Override
	public View getDropDownView(int position, View convertView,	ViewGroup parent) {
		return getView(position, convertView, parent);
	}
	
	@Override
	public String getItem(int position) {
		return objects[position];
	}
	
	@Override
	public boolean isEnabled(int position) {
		if (controlArray != null)
			return controlArray.get(position);
		else 
			return true;
	}
	
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder holder;
       
        if(v == null){
        	holder = new ViewHolder();
        	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resource, parent, false);
            float d = getContext().getResources().getDisplayMetrics().density;
            // Converts 40 dp to pixels, adding 0.5 so the cast rounds: at density 2.0 this gives
            // 80.
            int h = (int)(40 * d + 0.5f);
            v.setMinimumHeight(h);
            holder.textView = (TextView)v.findViewById(R.id.description);
            holder.disclosure = (TextView)v.findViewById(R.id.disclosure);
            v.setTag(holder);
            
        }
        else {
            holder = (ViewHolder)v.getTag();
        }
        
        // disabled rows are greyed out and lose their disclosure indicator
        if (controlArray != null) {
	        if (controlArray.get(position) == false) {
	        	holder.disclosure.setVisibility(View.GONE);
	        	holder.textView.setTextColor(context.getResources().getColor(R.color.lightGrayBackground));
	        	
	        } else {
	        	holder.disclosure.setVisibility(View.VISIBLE);
	        	// A fresh TextView supplies the theme's default text colors, undoing the gray left
	        	// on a recycled row.
	        	holder.textView.setTextColor((new TextView(context)).getTextColors());
	        }
        }
        holder.textView.setText(objects[position]);
            
        return v;
    }
    
    
}
