/*
 * Feeds a list that holds several row kinds in one Object list: material info cards, a button row,
 * a filter row of four spinners, spannable text lines and numbered condition rows. getItemViewType
 * maps each element's class to a type code, and getView inflates or recycles the matching layout
 * and binds it through a holder kept in the view's tag. Translated labels are looked up once in
 * the constructor, using the language saved in default shared preferences. selectCondition adds or
 * removes the filter row near the button row and shifts startConditionIndex so condition numbers
 * keep starting at 1. Callers set reset before a refresh to choose how much of the filter row is
 * rebound.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.ButtonOnClick;
import com.evnenix.models.MaterialInfoViewHolder;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.StressStrainConditionModel;
import com.evnenix.models.SuppliersFiltersViewHolder;

import java.util.ArrayList;

public class StressStrainListAdapter extends ArrayAdapter<Object> {
	
	Context context;
	int layoutResourceId;
	/**
	 * This is the same list object passed to the superclass, so adding or removing here changes
	 * what the adapter shows once notifyDataSetChanged runs.
	 */
	public ArrayList<Object> list;
	public String country;
	public String type;
	public String material;
	/**
	 * Only read when binding the filter row. A value of 1 copies adapters, listeners, selections
	 * and button listeners from the list's filter model onto the row. A value of 2 copies just the
	 * spinner selections. Any other value copies neither, unless the row's heat spinner has no
	 * adapter yet.
	 */
	public int reset;
	public String standard;
	public String category;
	/**
	 * This offset is subtracted from a condition row's position to give its shown number. With a
	 * value of 3, the row at position 3 is labelled "1.".
	 */
	public int startConditionIndex;
	public StressStrainListAdapter(Context context, int resource, ArrayList<Object> obj) 
	{
		super(context, resource, obj); 
		DataMapper dm = new DataMapper(context);
		SharedPreferences sm = PreferenceManager.getDefaultSharedPreferences(context);
		String language = new String();
		String defaultLanguage = sm.getString("Language", "en"); //en is the default when no language is stored
		language = defaultLanguage;
		// The labels get a trailing space or colon here so that binding can put them straight in
		// front of values. Because they are resolved only once, a later language change shows up
		// only in a new adapter.
		country = dm.getTranslationFor("Country:" ,language)+" ";
		type = dm.getTranslationFor("Type:", language)+" ";
		material = dm.getTranslationFor("Material:", language);
		standard = dm.getTranslationFor("Standard / Country", language)+":";
		category = dm.getTranslationFor("Equivalency Category", language) + ":";
		this.context = context;
		this.layoutResourceId = resource ; 	
		this.list = obj;
	}
	
	/**
	 * Finds the filter row or button row in the list by class. addPosition ends as the index of
	 * the last such element met in list order, and delete becomes true if any filter row is
	 * present. When delete is false, the given row is inserted right after that index. If neither
	 * kind is present, addPosition stays -1 and the row goes to index 0.
	 */
	public void selectCondition(SuppliersFiltersViewHolder obj){
		int addPosition = -1;
		boolean delete = false;
		for(Object object : this.list){
			if (object instanceof SuppliersFiltersViewHolder) {
				delete = true;
				addPosition = list.indexOf(object);
			}else if(object instanceof ButtonOnClick){
				addPosition = list.indexOf(object);
			}
		}
		if(delete){
			this.list.remove(addPosition);
			// keep the condition numbering in step with the filter row
			startConditionIndex--;
		}else{
			this.list.add(addPosition + 1, obj);
			startConditionIndex++;
		}
		// Makes the ListView re-query counts and types; without it the list and the rows on screen
		// drift apart.
		this.notifyDataSetChanged();
	}
	/**
	 * Appends to the shared list and refreshes. The element's class decides its row type, so it
	 * has to be one of the classes getItemViewType handles to be drawn.
	 */
	public void addItem(Object item)
	{
		this.list.add(item);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getViewTypeCount()
	{

		// Must be at least the highest code returned by getItemViewType plus one (codes 0 to 4
		// here), since ListView keeps one recycle pool per code.
		return 6;
	}

	@Override
	public int getItemViewType(int position)
	{
	    Object type = list.get(position);
	    // Types 0 to 2 match the exact class, while 3 and 4 use instanceof. So subclasses of
	    // SpannableString or StressStrainConditionModel still get a row type, but subclasses of
	    // the first three fall through to -1.
	    if(type.getClass().equals(SimilarListModel.class))
	    {
	        return 0;
	    }
	    else if(type.getClass().equals(ButtonOnClick.class))
	    {
	        return 1;
	    }
	    else if(type.getClass().equals(SuppliersFiltersViewHolder.class))
	    {
	        return 2;
	    }
	    else if(type instanceof SpannableString)
	    {
	        return 3;
	    }
	    
	    else if(type instanceof StressStrainConditionModel)
	    {
	        return 4;
	    }
		// For -1, getView binds nothing and returns convertView as passed; ListView treats a
		// negative type as a row it does not recycle.
		return -1;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	    // Each branch relies on ListView passing only a convertView from the same type's pool, so
	    // the tag cast matches the holder class created in that branch.
	    int type = getItemViewType(position);
		if (type == 0) 
		{
	        MaterialInfoViewHolder viewHolder;
		    if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tm_metallography_material_info, null);
                viewHolder = new MaterialInfoViewHolder();
                viewHolder.material = (TextView) convertView.findViewById(R.id.name);
                viewHolder.materialValue = (TextView) convertView.findViewById(R.id.nameValue);
                
                viewHolder.standard = (TextView) convertView.findViewById(R.id.standard);
                viewHolder.standardValue = (TextView) convertView.findViewById(R.id.standardValue);
                
                viewHolder.category = (TextView) convertView.findViewById(R.id.category);
                viewHolder.categoryValue = (TextView) convertView.findViewById(R.id.categoryValue);

                viewHolder.categoryInfo = (LinearLayout) convertView.findViewById(R.id.categoryInfo);
                
                convertView.setTag(viewHolder);
            }
            else 
            {
                viewHolder = (MaterialInfoViewHolder) convertView.getTag();
            }
	        
	        SimilarListModel model = (SimilarListModel) list.get(position);
	        
	        viewHolder.material.setText(material);
	        viewHolder.materialValue.setText(model.name);
	        
	        viewHolder.standard.setText(standard);
	        viewHolder.standardValue.setText(model.standard+" / " + model.country);
	        
	        // A category of "-" hides the whole category block. The else branch sets it VISIBLE
	        // again because a recycled view may have been hidden by an earlier row.
	        if (model.category.equals("-")) {
                viewHolder.categoryInfo.setVisibility(View.GONE);
	        }
	        else {
                viewHolder.categoryInfo.setVisibility(View.VISIBLE);
	            viewHolder.category.setText(category);
	            viewHolder.categoryValue.setText(model.category);
	        }

	        convertView.setBackgroundColor(Color.parseColor("#FFE4B2"));
	        
	    }
		else if (type == 1)
		{
	        ViewHolder holder;
		    ButtonOnClick buttonOnClick = (ButtonOnClick) list.get(position);
	        if (convertView == null)
            {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.tm_button_in_cell_view, null);
                holder = new ViewHolder();
                holder.button = (Button) convertView.findViewById(R.id.button);
                convertView.setTag(holder);
            }
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
	        holder.button.setText(buttonOnClick.title);
	        holder.button.setTypeface(Typeface.DEFAULT_BOLD);
	        // The listener comes from the model on each bind, so a recycled button fires the
	        // action of the element now at this position.
	        holder.button.setOnClickListener(buttonOnClick.onClickListener);
	        convertView.setBackgroundColor(Color.parseColor("#FFE4B2"));
	    }
		else if (type == 2){
	        
		    // vh is the filter model stored in the list, which holds the spinners and labels whose
		    // state the visible row copies; holder holds the row's own views.
		    SuppliersFiltersViewHolder vh = (SuppliersFiltersViewHolder) list.get(position);
	        
	        SuppliersFiltersViewHolder holder;
	        
	        if (convertView==null) {

	            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.tm_stress_strain_filters_view, null);

	            holder = new SuppliersFiltersViewHolder();
	            
	            holder.heat = (TextView) convertView.findViewById(R.id.heatLabel);
	            holder.temperature = (TextView) convertView.findViewById(R.id.temperatureLabel);
	            holder.form = (TextView) convertView.findViewById(R.id.formLabel);
	            holder.strain = (TextView) convertView.findViewById(R.id.strainLabel);
	            
	            holder.spHeat = (Spinner) convertView.findViewById(R.id.heatSpinner);
	            holder.spTemperature = (Spinner) convertView.findViewById(R.id.temperatureSpinner);
	            holder.spForm = (Spinner) convertView.findViewById(R.id.formSpinner);
	            holder.spStrain = (Spinner) convertView.findViewById(R.id.strainSpinner);
	            
	            holder.search = (Button) convertView.findViewById(R.id.buttonSearch);
	            holder.clear = (Button) convertView.findViewById(R.id.buttonClear);
	            
	            convertView.setTag(holder);
	        }
	        else {
	    		holder = (SuppliersFiltersViewHolder) convertView.getTag();
	        }
	        
	        // A freshly inflated row has no spinner adapter yet, so it gets a full bind even when
	        // reset is 0.
	        if (holder.spHeat.getAdapter() == null || reset == 1){
	        	
	        	holder.spHeat.setAdapter(vh.spHeat.getAdapter());
	        	holder.spForm.setAdapter(vh.spForm.getAdapter());
	            holder.spTemperature.setAdapter(vh.spTemperature.getAdapter());
	            holder.spStrain.setAdapter(vh.spStrain.getAdapter());
	            
	            // The listeners are taken from the model's spinners, so selections made in the
	            // visible row report to the same handlers.
	            holder.spHeat.setOnItemSelectedListener(vh.spHeat.getOnItemSelectedListener());
	            holder.spForm.setOnItemSelectedListener(vh.spForm.getOnItemSelectedListener());
	            holder.spTemperature.setOnItemSelectedListener(vh.spTemperature.getOnItemSelectedListener());
	            holder.spStrain.setOnItemSelectedListener(vh.spStrain.getOnItemSelectedListener());
	            
	            holder.spHeat.setSelection(vh.spHeat.getSelectedItemPosition());
	            holder.spTemperature.setSelection(vh.spTemperature.getSelectedItemPosition());
	            holder.spForm.setSelection(vh.spForm.getSelectedItemPosition());
	            holder.spStrain.setSelection(vh.spStrain.getSelectedItemPosition());
	            
	            holder.search.setOnClickListener(vh.searchListener);
	            holder.clear.setOnClickListener(vh.clearListener);
	            
	        }
	        else if (reset==2){
	        	
	        holder.spHeat.setSelection(vh.spHeat.getSelectedItemPosition());
	        holder.spTemperature.setSelection(vh.spTemperature.getSelectedItemPosition());
	        holder.spForm.setSelection(vh.spForm.getSelectedItemPosition());
	        holder.spStrain.setSelection(vh.spStrain.getSelectedItemPosition());
	        	
	        }
	        
	        
	        // Button and label texts are copied on every bind, whatever reset is.
	        holder.search.setText(vh.search.getText());
	        holder.clear.setText(vh.clear.getText());
	        
	        holder.heat.setText(vh.heat.getText());
	        holder.temperature.setText(vh.temperature.getText());
	        holder.form.setText(vh.form.getText());
	        holder.strain.setText(vh.strain.getText());
	        
		}
	    else if(type == 3)
	    {
	        
	        SpannableString ss = (SpannableString) list.get(position);
	        
	        ViewHolder holder;
	        
	        if (convertView == null )
	        {
	            
	            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.tm_fracture_condition_modellist_item, null);
	            
	            holder = new ViewHolder();
	            holder.textView = (TextView) convertView.findViewById(R.id.description);
	            
	            convertView.setTag(holder);
	            
	        }
	        else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        // The SPANNABLE buffer type keeps the string's spans, so its styling shows.
	        holder.textView.setText(ss, TextView.BufferType.SPANNABLE);

	        convertView.setBackgroundColor(Color.parseColor("#FFE4B2"));
	    }
	   
	    else if (type == 4)
	    {
	        StressStrainConditionModel model = (StressStrainConditionModel) list.get(position);
	        
	        ViewHolder holder;
	        
	        if (convertView == null)
	        {
	            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.tm_fatigue_condition_item, parent, false);
	            // Converts 50dp to pixels, adding 0.5 to round. At density 2.0, 50 * 2.0 + 0.5 =
	            // 100.5, which truncates to 100 px.
	            final float scale = getContext().getResources().getDisplayMetrics().density;
	            int pixels = (int) (50 * scale + 0.5f); // minimum row height of 50dp
	            convertView.setMinimumHeight(pixels);
	            holder = new ViewHolder();
	            holder.textView = (TextView) convertView.findViewById(R.id.description);
	            holder.number = (TextView) convertView.findViewById(R.id.number);
	            convertView.setTag(holder);
	        }
	        else 
	        {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        holder.textView.setText(model.description);
	        // Numbering counts from startConditionIndex: position 5 with startConditionIndex 3
	        // gives 5 + 1 - 3, shown as "3.".
	        holder.number.setText(String.valueOf(position+1-startConditionIndex) + ".");
	        convertView.setBackgroundColor(Color.WHITE);
	    }
		return convertView;
	}

}
