/*
 * Draws one ListView from a mixed list: fatigue data points, mechanical property values, plain and
 * HTML-formatted text rows, and reference headers and entries. The layout for each row is picked
 * from the class of its item. getItemViewType maps each item to a type id from 0 to 5, and getView
 * branches on that id to inflate or reuse a row and fill it. Callers assign the public list before
 * the adapter is shown, since every other method reads it directly. Each branch sets again the
 * background and styling it changes, because ListView hands back recycled rows of the same type.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.FatigueDataPointRow;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.MechanicalPropertyModel;
import com.evnenix.models.MechanicalPropertyViewHolder;
import com.evnenix.models.SelectedReferenceModel;

import java.util.ArrayList;

public class AllowableStressAdapter extends BaseAdapter {

	/**
	 * Holds items of mixed classes and stays null until assigned from outside, so getCount,
	 * getItem and the view methods all need it set first.
	 */
	public ArrayList<Object> list;
	Context context;
	
	public AllowableStressAdapter(Context context) {
	   this.context = context;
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
	
	@Override
	public int getViewTypeCount() {
	    // Covers the type ids 0 through 5 that getItemViewType returns. ListView keeps a separate
	    // recycle pool per id, so a convertView comes from a row built by the same branch.
	    return 6;
	}
	
	/**
	 * FatiguePoint, MechanicalPropertyModel and String must match exactly, so a subclass of those
	 * falls through; SpannableString and SelectedReferenceModel match by instanceof. A reference
	 * with order 0 becomes a header (4) and any other order an entry (5). Unmatched items get -1,
	 * which ListView treats as ITEM_VIEW_TYPE_IGNORE, and getView then returns convertView
	 * untouched.
	 */
	public int getItemViewType(int position) {
	    int type = -1;
		Object obj = list.get(position);
		if (obj.getClass().equals(FatiguePoint.class)) {
			type = 0;
		} else if (obj.getClass().equals(MechanicalPropertyModel.class)) {
			type = 1;
		} else if (obj.getClass().equals(String.class)) {
			type = 2;
		} else if (obj instanceof SpannableString) {
			type = 3;
		} else if (obj instanceof SelectedReferenceModel) {
			type = ((SelectedReferenceModel)obj).order==0?4:5;
		} 
		
		return type;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
	    int type = getItemViewType(position);
	    if (type == 0) {
	    	FatiguePoint data = (FatiguePoint)list.get(position);
	    	FatigueDataPointRow row = null;
	    	
	         // A new row is inflated and its text views are cached in the tag, so later type 0
	         // calls read the cached holder instead of searching the view tree again.
	         if(v == null){
	            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.tm_fatigue_data_points_row, null);
	            row = new FatigueDataPointRow();
	            row.straintext = (TextView)v.findViewById(R.id.strainText);
	            row.stressText = (TextView)v.findViewById(R.id.stresstext);
	            v.setTag(row);
	            } else {
	            row = (FatigueDataPointRow)v.getTag();
	            }
	         // Zero width with weight 1 lets the LinearLayout size the column by weight. The same
	         // params object, taken from stressText, is also set on straintext, so both columns
	         // carry weight 1.
	         LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) row.stressText.getLayoutParams();
	         layoutParams.weight = 1.0f;
	         layoutParams.width = 0;
	         row.straintext.setLayoutParams(layoutParams);
	         row.stressText.setGravity(Gravity.CENTER);
	         // xData goes into stressText and yData into straintext, both centered.
	         row.stressText.setText(data.xData);
	         row.straintext.setText(data.yData);
	         row.straintext.setGravity(Gravity.CENTER);
	         
	         // Runout points are shaded gray, and the else branch sets white explicitly so a
	         // recycled row that was gray does not keep that shade.
	         if(data.runout)
	            {
	            v.setBackgroundColor(context.getResources().getColor(R.color.lightGrayBackground));
	            } else {
	            v.setBackgroundColor(Color.argb(255, 255, 255, 255)); // white
	            }
	    	} else if (type == 1) {
	    		MechanicalPropertyModel data = (MechanicalPropertyModel)list.get(position);
	    		MechanicalPropertyViewHolder row;
	    		
		        if(v == null){
		            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            v = vi.inflate(R.layout.tm_mechanical_property_row, null);
		            row = new MechanicalPropertyViewHolder();
		            row.value = (TextView)v.findViewById(R.id.value);
		            row.note = (TextView)v.findViewById(R.id.note);
		            row.first = (View)v.findViewById(R.id.firstView);
		            v.setTag(row);
		        } else {
		            row = (MechanicalPropertyViewHolder)v.getTag();
		        }
		        
		        row.value.setText(data.aprox);
		        // The comment is parsed as HTML, so tags in it render as formatting rather than as
		        // literal text.
		        row.note.setText(Html.fromHtml(data.comment));
		        v.setBackgroundColor(Color.argb(255, 255, 255, 255)); // white
		        // 45 dp is converted to device pixels, giving the row the same physical minimum
		        // height at any screen density.
		        v.setMinimumHeight((int)CustomTabActivity.convertDpToPixel(45, context));
			} else if (type == 2){
				ViewHolder holder;
			    if(v == null) {
			         LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			         v = vi.inflate(R.layout.tm_fracture_condition_modellist_item, parent, false);
			         holder = new ViewHolder();
			         holder.textView = (TextView)v.findViewById(R.id.description);
			         v.setTag(holder);
			    } else {
			        holder = (ViewHolder)v.getTag();
			    }
			    holder.textView.setText((String)list.get(position));
			    v.setBackgroundColor(context.getResources().getColor(R.color.lightGrayBackground));
			} else if (type == 3) {
				ViewHolder holder;
			    if(v == null) {
			         LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			         v = vi.inflate(R.layout.tm_fracture_condition_modellist_item, parent, false);
			         holder = new ViewHolder();
			         holder.textView = (TextView)v.findViewById(R.id.description);
			         v.setTag(holder);
			    } else {
			        holder = (ViewHolder)v.getTag();
			    }
			    // The spannable is flattened to its plain text, which carries HTML markup;
			    // Html.fromHtml then rebuilds the styled text from it.
			    String textToSet = ((SpannableString)list.get(position)).toString();
			    holder.textView.setText(Html.fromHtml(textToSet));
			    // Subscript or superscript glyphs reach outside the normal line box, so such rows
			    // get a taller minimum height. The else branch sets 0 to undo that on a recycled
			    // row.
			    if (textToSet.contains("<sub>") || textToSet.contains("<sup>")) {
			    	holder.textView.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_with_subscript_height));
			    } else {
			    	holder.textView.setMinHeight(0);
			    }
			    holder.textView.setTextSize(12);
			    v.setBackgroundColor(context.getResources().getColor(R.color.white));
			} else if (type == 4) {
				SelectedReferenceModel ref  = ((SelectedReferenceModel)list.get(position));
				ViewHolder holder;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                v = vi.inflate(R.layout.tm_fracture_condition_modellist_item, null);
	               
	                holder = new ViewHolder();
	                holder.textView = (TextView)v.findViewById(R.id.description);
	   
	                v.setTag(holder);
				} else {
					holder = (ViewHolder)v.getTag();
				}
				
				// References with order 0 are headers, shown with larger text on a blue
				// background.
				holder.textView.setText(((SelectedReferenceModel)list.get(position)).value);
				holder.textView.setTextSize(15);
				v.setBackgroundColor(context.getResources().getColor(R.color.totalMetalsBlue));
			} else if (type == 5) {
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
	    		// The order becomes the number label, so order 3 shows "3.". The
	    		// FatigueDataPointRow holder is reused here, with straintext holding the reference
	    		// text and stressText holding the number.
	    		row.stressText.setText(String.format("%d.", ((SelectedReferenceModel)list.get(position)).order));
	    		row.straintext.setText(((SelectedReferenceModel)list.get(position)).value);
				
				v.setBackgroundColor(Color.argb(255, 255, 255, 255));
			}
	    
		  return v;
	}

}
