/*
 * Shows a subgroup list with two row kinds: SubgroupDetailsModel elements become detail rows, and
 * any other element is cast to SubgroupHeaderModel and drawn as a header. Detail rows format a
 * count, color the name, and show a lock and a disclosure indicator depending on the color and the
 * lock flag. Header rows reuse their inflated view unless languageChanged is set, which forces one
 * fresh inflation and then clears itself. A header records the child count its layout had when
 * inflated, so views added for other info can be trimmed off before each bind.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.SubgroupDetailsModel;
import com.evnenix.models.SubgroupHeaderModel;

import java.util.ArrayList;

public class SubgroupAdapter extends ArrayAdapter<Object> {
	
	private Context context;
	private int layoutResourceId;
	public ArrayList<Object> list;
	/**
	 * A caller sets this to make the next header bind inflate a new view instead of reusing
	 * convertView; getView clears it after that one inflation.
	 */
	public boolean languageChanged = false;
	public SubgroupAdapter(Context context, int resource, ArrayList<Object> obj) 
	{
		super(context, resource, obj);
		this.list = obj;
		this.context = context;
		this.layoutResourceId = resource;
	}
	
	@Override
	public int getViewTypeCount()
	{

		return 2;
	}

	@Override
	public int getItemViewType(int position)
	{
	    Object type = list.get(position);
	    // Uses an exact class match. Every other element, subclasses included, becomes header type
	    // 0 and must be a SubgroupHeaderModel for the later cast to succeed.
	    if(type.getClass().equals(SubgroupDetailsModel.class))
	    {
	        return 1;
	    }
	    return 0;
	}
	
	@Override
	public long getItemId(int index)
	{
		// The row's position doubles as its id.
		return index;
	}
	

	public View getView(int position, View convertView, ViewGroup parent) 
	{
	    int type = getItemViewType(position);
		if (type == 1) 
		{
	        // This new holder is kept only for fresh views; for recycled views the tag replaces
	        // it.
	        ViewHolder holder = new ViewHolder();
	        if (convertView == null)
            {
	            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(this.layoutResourceId, parent, false);
	            holder.name = (TextView) convertView.findViewById(R.id.subgroup);
	            holder.number = (TextView) convertView.findViewById(R.id.number);
	            holder.disclosure = (TextView) convertView.findViewById(R.id.disclosure);
	            holder.lock = (ImageView) convertView.findViewById(R.id.lock);
            	convertView.setTag(holder);
            }
            else 
            {
                holder = (ViewHolder) convertView.getTag();
            }
	        
	        SubgroupDetailsModel model = (SubgroupDetailsModel) list.get(position);
	        holder.name.setText(model.getName());
	        holder.name.setTextColor(model.getColor());
	        
	        // "*" and "" are shown as they are, the literal text "null" shows blank, and anything
	        // else is wrapped in parentheses, so "12" shows as "(12)".
	        if (!model.getNumber().equals("*") && !model.getNumber().equals(""))
	        {
	        	if (model.getNumber().equals("null")) {
	        		holder.number.setText("");
	        	}
	        	else{
	        		holder.number.setText("(" + model.getNumber() + ")");
	        	}
	        	
	        }
	        else 
	        {
	            holder.number.setText(model.getNumber());
	        }
	        
	        // Rows in color #525252 hide the disclosure indicator and the lock.
	        if (Color.parseColor("#525252") == model.getColor())
        	{
        		holder.lock.setVisibility(View.GONE);
        		holder.disclosure.setVisibility(View.GONE);
        	}
        	else 
        	{
        		// The lock follows the model flag. The disclosure is made visible again because a
        		// recycled row may come from a #525252 row that hid it.
        		holder.lock.setVisibility((model.lock ? View.VISIBLE : View.GONE));
    			holder.disclosure.setVisibility(View.VISIBLE);
        	}
	        
	    }
	    else
	    {
	    	
	    	HeaderSubgrupDetails headerSubgruprDetails;     
	        if (convertView != null && !languageChanged)
	        {
	            headerSubgruprDetails = (HeaderSubgrupDetails) convertView.getTag(); 
	            
	        } 
	        else 
	        {
	        	languageChanged = false;
	        	
	        	LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.tm_subgroup_details_header_row, null);
	            headerSubgruprDetails = new HeaderSubgrupDetails();
	            headerSubgruprDetails.tvMaterialName= (TextView) convertView.findViewById(R.id.materialName);
	            headerSubgruprDetails.tvDesignation = (TextView) convertView.findViewById(R.id.tvDesignation);
	            headerSubgruprDetails.valueDesignation = (TextView) convertView.findViewById(R.id.valuDesignation);
	            headerSubgruprDetails.parentLinearLayout = (LinearLayout) convertView.findViewById(R.id.parentLinearLayout);
	            // Records the child count right after inflation, before any other-info views are
	            // added; each bind trims back to this count.
	            headerSubgruprDetails.baseChildCount = headerSubgruprDetails.parentLinearLayout.getChildCount();
	            
	            convertView.setTag(headerSubgruprDetails);
	            
	            
	        }
	        
	        SubgroupHeaderModel model = (SubgroupHeaderModel) list.get(position);
	        headerSubgruprDetails.tvMaterialName.setText(model.materialName);
	       
	        if (model.links.size() > 0) 
	        {
	        	// Shown again here because a recycled header may have hidden these views for an
	        	// item without links.
	        	headerSubgruprDetails.tvDesignation.setVisibility(View.VISIBLE);
	        	headerSubgruprDetails.valueDesignation.setVisibility(View.VISIBLE);
	        	headerSubgruprDetails.tvDesignation.setText(model.getLinkHeaderName());
	        	
	        	int counter = model.links.size();
	        	for (int i = 0; i < counter; i++)
	        	{
	        		headerSubgruprDetails.valueDesignation.setText(model.links.get(i).materialName);
	        	}
	        }
	        else 
	        {
	            headerSubgruprDetails.tvDesignation.setVisibility(View.GONE);
				headerSubgruprDetails.valueDesignation.setVisibility(View.GONE);
	        }
	        
	        int childCount = headerSubgruprDetails.parentLinearLayout.getChildCount();
	        if (childCount > headerSubgruprDetails.baseChildCount)
	        {
	        	// Removes the views a previous bind appended. For example, with a base count of 3
	        	// and 7 children, it removes 4 views starting at index 3.
	        	headerSubgruprDetails.parentLinearLayout.removeViews(headerSubgruprDetails.baseChildCount, childCount - headerSubgruprDetails.baseChildCount);
	        	childCount = headerSubgruprDetails.baseChildCount;
	        }
			
			// extra rows are only added once, while the layout still has its initial children
			if (model.getOtherInfo().size() >0 && childCount < 4) 
			{
				int count = model.otherInfo.size();
				
				// Each other-info entry appends a bold name view with 5 px top padding and a value
				// view, so n entries add 2n children.
				for (int i =0; i < count; i++) 
				{
					TextView tvName = new TextView(context);					
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					tvName.setPadding(0, 5, 0, 0);
					tvName.setLayoutParams(params);
					tvName.setTextSize(14);
					tvName.setTypeface(Typeface.DEFAULT_BOLD);
					
					TextView tvValue = new TextView(context);
					tvValue.setTextSize(14);
					
					tvName.setText(model.otherInfo.get(i).standardName);
					tvValue.setText(model.otherInfo.get(i).standardValue);
					
					headerSubgruprDetails.parentLinearLayout.addView(tvName);
					headerSubgruprDetails.parentLinearLayout.addView(tvValue);
				
				}//For loop Ends here
				
			}//Other Info if condition Ends here
		}
	    
		
	    return convertView;
	}
	
	public class ViewHolder
	{
	    ImageView lock;
		TextView disclosure;
        TextView name;
        TextView number;
	}
	

	public class HeaderSubgrupDetails
	{
		TextView tvMaterialName;
		TextView tvDesignation;
		TextView valueDesignation;
		LinearLayout parentLinearLayout;
		int baseChildCount;
	}
}
