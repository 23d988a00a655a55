/*
 * Builds a mixed creep-data list: a condition spinner, plain text lines, reference headers and
 * numbered entries, and material info blocks. The constructor reads the language from default
 * shared preferences, falling back to "en", and loads translated labels for the material block
 * once. Items are appended through addItem, which refreshes the list. getItemViewType sorts each
 * item into a type from 0 to 4, and getView fills the matching row. The public reset and
 * selectedCondition fields decide whether the spinner row is rebuilt or only reselected on the
 * next redraw.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.FatigueDataPointRow;
import com.evnenix.models.MaterialInfoViewHolder;
import com.evnenix.models.PhysicalSpinnerModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class CreepDataAdapter extends BaseAdapter {
	
	private Context context;
	
	/**
	 * Raw list of mixed item classes; it starts empty, so the adapter can be shown before any item
	 * is added.
	 */
	public ArrayList list;

	public int reset = 0; //when non-zero and the spinner already has an adapter, it is not set up again
	public int selectedCondition; //the index of the selected condition
	
	/**
	 * Translated labels for the material block, loaded in the constructor; a colon is appended to
	 * the standard and category labels there.
	 */
	String standard;
	String material;
	String category;
	
	public CreepDataAdapter(Context context, int selectedCondition) {
		this.list = new ArrayList();
		this.context = context;
		reset = 0;
		this.selectedCondition = selectedCondition;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String lang = prefs.getString("Language","en");
		DataMapper mapper = new DataMapper(context);
		material = mapper.getTranslationFor("Material:", lang);
		standard = mapper.getTranslationFor("Standard / Country", lang) + ":";
		category = mapper.getTranslationFor("Equivalency Category", lang) + ":";
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Each add notifies observers at once, so adding many items one at a time sends one change
	 * notice per item.
	 */
	public void addItem(Object obj) {
		list.add(obj);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount() {
	    // Matches the type ids 0 to 4 from getItemViewType, so recycled rows come back to the
	    // branch that built them.
	    return 5;
	}
	
	/**
	 * PhysicalSpinnerModel and SelectedReferenceModel must match exactly, while String and
	 * SimilarListModel match by instanceof. A reference with order 0 is a header (2) and any other
	 * order an entry (3). Items of other classes get -1, and getView then returns convertView
	 * unchanged.
	 */
	public int getItemViewType(int position) {
	    int type = -1;
		Object obj = list.get(position);
		if (obj.getClass().equals(PhysicalSpinnerModel.class)) {
			type = 0;
		} else if (obj instanceof String) {
			type = 1;
		} else if (obj.getClass().equals(SelectedReferenceModel.class)) {
			type = ((SelectedReferenceModel)obj).order==0?2:3;
		} else if (obj instanceof SimilarListModel) {
			type = 4;
		}
		
		return type;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View v = convertView;
		if (type == 0) {
	    	ViewHolder holder;
	        if(v == null){
	        	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.tm_physical_properties_spinner, null);
	            holder = new ViewHolder();
	            holder.spinner = (Spinner)v.findViewById(R.id.spinner);
	            v.setTag(holder);
	        } else {
	            holder = (ViewHolder)v.getTag();
	        }
	        
			PhysicalSpinnerModel model = (PhysicalSpinnerModel)list.get(position);
			// With reset 0, or a spinner that has no adapter yet, the model's adapter, listener
			// and the selected condition are applied. With reset 1, only the selection moves to
			// selectedCondition. Any other value leaves the spinner's adapter and selection as
			// they are.
			if (holder.spinner.getAdapter() == null || reset == 0) {
				holder.spinner.setAdapter(model.adapter);
				holder.spinner.setOnItemSelectedListener(model.spinnerListener);
				holder.spinner.setSelection(selectedCondition);
				holder.spinner.setMinimumHeight(100);
			} else if (reset == 1) {
				holder.spinner.setSelection(selectedCondition);
			}
		} else if (type == 1){
			ViewHolder holder;
		    if(v == null){
		    	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        v = vi.inflate(R.layout.tm_physical_official_list_items, parent, false);
		        holder = new ViewHolder();
		        holder.textView = (TextView)v.findViewById(R.id.description);
		        v.setTag(holder);
		    } else {
		       holder = (ViewHolder)v.getTag();
		    }
		    holder.textView.setText((String)list.get(position));
		} else if (type == 2) {
	    	ViewHolder holder;
	        if(v == null){
	        	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.tm_fracture_condition_modellist_item, null);
	            holder = new ViewHolder();
	            holder.textView = (TextView)v.findViewById(R.id.description);
	            v.setTag(holder);
	        } else {
	            holder = (ViewHolder)v.getTag();
	        }
	        
	        holder.textView.setText(((SelectedReferenceModel)list.get(position)).value);
			holder.textView.setTextSize(15);
			// Reference headers use the same parsed background color as the material blocks.
			v.setBackgroundColor(Color.parseColor("#FFE4B2"));
	    } else if (type == 3) {
	    	FatigueDataPointRow row = null;
	    	
	    	if (v == null) {
	    		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.reference_row, null);
	            row = new FatigueDataPointRow();
	            row.straintext = (TextView)v.findViewById(R.id.textReference);
	            row.stressText = (TextView)v.findViewById(R.id.order);
	            v.setTag(row);
	    	} else {
		        row = (FatigueDataPointRow)v.getTag();
	        }
	    	
			// The order is shown as its number label, so order 2 gives "2.". The
			// FatigueDataPointRow holder is reused, with straintext for the reference text and
			// stressText for the number.
			row.stressText.setText(String.format("%d.", ((SelectedReferenceModel)list.get(position)).order));
			row.straintext.setText(((SelectedReferenceModel)list.get(position)).value);
			
			v.setBackgroundColor(Color.argb(255, 255, 255, 255));
	    } else if (type == 4) {
	    	// A fresh holder is created on every call but kept only for a newly inflated row; a
	    	// recycled row swaps it for the one in its tag.
	    	MaterialInfoViewHolder holder = new MaterialInfoViewHolder();
	    	if (v == null) {
	    		LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.tm_metallography_material_info, null);
	            holder.material = (TextView)v.findViewById(R.id.name);
	            holder.materialValue = (TextView)v.findViewById(R.id.nameValue);
	            holder.standard = (TextView)v.findViewById(R.id.standard);
	            holder.standardValue = (TextView)v.findViewById(R.id.standardValue);
	            holder.category = (TextView)v.findViewById(R.id.category);
	            holder.categoryValue = (TextView)v.findViewById(R.id.categoryValue);
	            holder.categoryInfo = (LinearLayout)v.findViewById(R.id.categoryInfo);
	            v.setTag(holder);
	    	} else {
	    		holder = (MaterialInfoViewHolder)v.getTag();
	    	}
	    	
	    	
	    	SimilarListModel model = (SimilarListModel) list.get(position);
	    	
	    	holder.material.setText(material);
	    	holder.materialValue.setText(model.name);
	    
	    	holder.standard.setText(standard);
	    	// Standard and country are joined with a slash, so standard "X" and country "Y" show
	    	// as "X / Y".
	    	holder.standardValue.setText(model.standard + " / " + model.country);
	    	
	    	// A category of "-" means none and hides the whole category block. The visible branch
	    	// shows the block again for recycled rows that had hidden it.
	    	if (model.category.equals("-")) {
	    		holder.categoryInfo.setVisibility(View.GONE);
	    	} else {
	    		holder.categoryInfo.setVisibility(View.VISIBLE);
	    		holder.category.setText(category);
	    	    holder.categoryValue.setText(model.category);
	    	}
	    	
	    	v.setBackgroundColor(Color.parseColor("#FFE4B2"));
	    } 
		
		return v;
	}
}
