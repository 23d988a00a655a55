/*
 * Shows the standards of a subgroup in three row kinds chosen by element class. SubgroupListModel
 * rows show name, year, description and status; SubgroupModelPLUS rows show a producer; header
 * rows cover any other element, which is cast to SubgroupHeaderModel. The constructor reads the
 * saved language from default shared preferences and resolves the replaced and withdrawn labels
 * once. Header rows instead look up the subgroup label on every bind. Each row kind keeps its
 * views in a tag holder, so recycled rows skip inflation and findViewById.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupHeaderRow;
import com.evnenix.models.SubgroupListModel;
import com.evnenix.models.SubgroupModelPLUS;

import java.util.ArrayList;

public class SubgroupListAdapter extends ArrayAdapter<Object>{

	Context context; 
	int resource;
	/**
	 * Status labels translated once in the constructor and shown on rows whose status is "2" or
	 * "3".
	 */
	String standardReplaced;
	String standardWithdrawn;
	
	public ArrayList<Object> list;
	public SubgroupListAdapter(Context context, int resource, ArrayList<Object> obj) {
		super(context, resource, obj);

		this.context = context;
		this.resource = resource;
		this.list = obj;
		
		SharedPreferences sm = PreferenceManager.getDefaultSharedPreferences(context);
		String language = new String();
		String defaultLanguage = sm.getString("Language", "en"); //en is the default when no language is stored
		language = defaultLanguage;
		DataMapper dm = new DataMapper(context);
		standardReplaced = dm.getTranslationFor("Standard Replaced", language);
		standardWithdrawn = dm.getTranslationFor("Standard Withdrawn", language);
	}
	
	@Override
	public int getViewTypeCount()
	{

		// Covers codes 0 to 2 from getItemViewType, one recycle pool each.
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
	    Object type = list.get(position);
	    // Uses exact class matches. Other classes, subclasses included, fall to 0 and must be
	    // SubgroupHeaderModel for the header cast to succeed.
	    if(type.getClass().equals(SubgroupListModel.class))
	    {
	        return 1;
	    }
	    else if(type.getClass().equals(SubgroupModelPLUS.class))
	    {
	        return 2;
	    }
		return 0;
	}
	
	@Override
	public int getCount()
	{
		// Reads the list field, the same object handed to the superclass, so both see the same
		// elements.
		return list.size();
	}
	
	@Override
	public Object getItem(int i)
	{
		return list.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}
	
	public View getView(int item, View view, ViewGroup parent)
	{
		ViewHolder holder;
		    
		int type = getItemViewType(item);
		
		if (type == 1) 
		{
			
			if (view == null) 
			{
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(resource, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.standard);
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.status = (TextView) view.findViewById(R.id.replaced);
				view.setTag(holder);
			} 
			else 
			{
				holder = (ViewHolder) view.getTag();
			}

			// counter tracks how many of name and description are hidden; the name is bold only
			// when both are shown, which is when counter is 0.
			int counter = 0;
			// All three views are reset to visible first, because a recycled row may still carry
			// GONE from an earlier item.
			holder.name.setVisibility(View.VISIBLE);
			holder.text.setVisibility(View.VISIBLE);
			holder.status.setVisibility(View.VISIBLE);

			SubgroupListModel model = (SubgroupListModel) list.get(item);

			// Name with year
			if (!model.getYear().equals("")) 
			{
				holder.name.setText(model.getName() + " (" + model.getYear() + ")");
			}
			// Name without year
			else if (!model.getName().equals("")) 
			{
				holder.name.setText(model.getName());
			}
			// Neither name nor year
			else 
			{
				holder.name.setVisibility(View.GONE);
				counter++;
			}

			// The description is hidden when it is empty or identical to the name, so the same
			// text is not shown twice.
			if (model.description.equals(model.name) || model.description.equals("")) 
			{
				holder.text.setVisibility(View.GONE);
				counter++;
			}

			else 
			{
				holder.text.setText(model.getDescription());
			}

			if (counter == 0) 
			{
				holder.name.setTypeface(Typeface.DEFAULT_BOLD);
			}
			else
			{
				holder.name.setTypeface(Typeface.DEFAULT);
			}
			
			// Status "1" hides the label; "2" and "3" put the replaced or withdrawn text on the
			// label made visible above.
			if (model.getStatus().equals("1"))
			{
				holder.status.setVisibility(View.GONE);
			}
			
			if (model.getStatus().equals("2"))
			{
				holder.status.setText(standardReplaced);
			}
			
			if (model.getStatus().equals("3"))
			{
			    holder.status.setText(standardWithdrawn);
			}
		}
		else if (type == 0) 
		{
		    // This fresh holder is filled only when inflating; a recycled view's tag replaces it.
		    SubgroupHeaderRow subgroupHeaderRow = new SubgroupHeaderRow();     
		    if (view == null)
		    {
		        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        view = inflater.inflate(R.layout.tm_subgroup_header_row, null);
		        subgroupHeaderRow.tvMaterialName= (TextView) view.findViewById(R.id.materialName);
		        subgroupHeaderRow.tvDesignation = (TextView) view.findViewById(R.id.tvDesignation);
		        subgroupHeaderRow.valueDesignation = (TextView) view.findViewById(R.id.valuDesignation);
		        subgroupHeaderRow.tvStandard = (TextView) view.findViewById(R.id.tvStandard);
		        subgroupHeaderRow.valueStandard = (TextView) view.findViewById(R.id.valuStandard);
		        subgroupHeaderRow.subgroup = (TextView) view.findViewById(R.id.subgroup);
		        view.setTag(subgroupHeaderRow);
		    }
		    else
		    {
		        subgroupHeaderRow = (SubgroupHeaderRow) view.getTag(); 
		    }
	        SubgroupHeaderModel model = (SubgroupHeaderModel) list.get(item);
	        subgroupHeaderRow.tvMaterialName.setText(model.materialName);
	       
	        if (model.links.size() > 0) 
	        {
	            subgroupHeaderRow.tvDesignation.setVisibility(View.VISIBLE);
	            subgroupHeaderRow.valueDesignation.setVisibility(View.VISIBLE);
	            subgroupHeaderRow.tvDesignation.setText(model.linkHeaderName);
	        	
	        	int counter = model.links.size();
	        	for (int i = 0; i < counter; i++)
	        	{
	        	    subgroupHeaderRow.valueDesignation.setText(model.links.get(i).materialName);
	        	}
	        }
	        else 
	        {
	            subgroupHeaderRow.tvDesignation.setVisibility(View.GONE);
	            subgroupHeaderRow.valueDesignation.setVisibility(View.GONE);
	        }
	        
	        // With no other info, the standard views are blanked so a recycled header does not
	        // keep the previous item's values.
	        if (model.otherInfo.size() > 0)
	        {
	        	int count = model.otherInfo.size();
	        	for (int i =0; i < count; i++) 
				{
	        	    subgroupHeaderRow.tvStandard.setText(model.otherInfo.get(i).standardName);
	        	    subgroupHeaderRow.valueStandard.setText(model.otherInfo.get(i).standardValue);
				}
	        	
	        }
	        else
	        {
	            subgroupHeaderRow.tvStandard.setText("");
	            subgroupHeaderRow.valueStandard.setText("");
	        }
	        // Reads preferences and the translation on every header bind, so the label follows the
	        // language saved at bind time.
	        DataMapper dm = new DataMapper(context);
	        SharedPreferences sm = PreferenceManager.getDefaultSharedPreferences(context);
	        String language = new String();
	        String defaultLanguage = sm.getString("Language", "en"); //en is the default when no language is stored
	        language = defaultLanguage;
            String subgroup = dm.getTranslationFor("Subgroup", language);
            subgroupHeaderRow.subgroup.setText(subgroup);
		}
	    else {
	    	if (view == null) {
	    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.tm_fracture_condition_modellist_item, null);
				holder = new ViewHolder();
				// Stores this layout's description TextView in the name field of ViewHolder. The
				// type 2 pool only holds views tagged here, so the later cast matches.
				holder.name = (TextView) view.findViewById(R.id.description);
				view.setTag(holder);

			} else {
				holder  = (ViewHolder) view.getTag();
			}
	    	
	    	SubgroupModelPLUS subgroupModelPLUS = (SubgroupModelPLUS) list.get(item);
	    	holder.name.setText(subgroupModelPLUS.producer);
	    	
		}
		return view;
	}
	
	static class ViewHolder
	{
		TextView name;
		TextView text;
		TextView status;
	}

}
