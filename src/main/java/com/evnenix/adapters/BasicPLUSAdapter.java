/*
 * Lists PolyPLUSBasicModel names, rendered as HTML, for a list and its drop-down, and shades some
 * rows gray according to their ids. Rows whose names hold subscript or superscript markup get a
 * taller height and shifted gravity. Plain rows are restored to the layout's own values, which are
 * recorded each time a row is inflated.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.PolyPLUSBasicModel;

import java.util.ArrayList;

public class BasicPLUSAdapter extends ArrayAdapter<PolyPLUSBasicModel> {

	Context context; 
	int resource;
	public ArrayList<PolyPLUSBasicModel> list;
	/**
	 * Gravity and minimum height of the text view as inflated. These are read back to undo the
	 * subscript or superscript styling when a recycled row shows a plain name.
	 */
	private int plainGravity;
	private int plainMinHeight;
	
	
	public BasicPLUSAdapter(Context context, int resource, ArrayList<PolyPLUSBasicModel> list) {
		super(context, resource, list);
		this.context = context;
		this.resource = resource;
		this.list = list;
	}
	
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getView(position, convertView, parent);
	}
	
    public View getView(int position, View convertView, ViewGroup parent) {
       
        View v = convertView;
        TextView textView;
       
        if(v == null){
        	LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(resource, parent, false);
            textView = (TextView)v.findViewById(R.id.countryStandardId);
            plainGravity = textView.getGravity();
            plainMinHeight = textView.getMinHeight();
            v.setTag(textView);
        }
        else {
            textView = (TextView)v.getTag();
        }
        
        PolyPLUSBasicModel basicModel = list.get(position);
        // A name with both tags takes the subscript branch, because that tag is checked first.
        if (basicModel.name.contains("<sub>") ) {
	        textView.setGravity(Gravity.TOP);
	        textView.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_with_subscript_height));
        } else if (basicModel.name.contains("<sup>")) {
            textView.setGravity(Gravity.BOTTOM);
            textView.setMinHeight(context.getResources().getDimensionPixelSize(R.dimen.text_with_subscript_height));
        } else {
            textView.setGravity(plainGravity);
            textView.setMinHeight(plainMinHeight);
        }
        textView.setText(Html.fromHtml(basicModel.name), TextView.BufferType.EDITABLE);
        // Only rows with subId 0 and a nonzero Id are gray: Id 5 with subId 0 is gray, while Id 0
        // with subId 0, or Id 5 with subId 2, is white.
        if (basicModel.subId == 0 && basicModel.Id != 0) {
        	v.setBackgroundColor(context.getResources().getColor(R.color.lightGrayBackground));
        } else {
        	v.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
            
        return v;
   }

}
