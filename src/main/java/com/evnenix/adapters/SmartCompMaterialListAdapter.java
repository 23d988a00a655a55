/*
 * Fills list rows for material comparison results, each row showing a running number, the material
 * name, its country and standard, and a formatted similarity value. getView reuses recycled rows
 * through a ViewHolder stored as the view tag, so the view lookups happen once per inflated row.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.SmartCompMaterialItemModel;

import java.util.ArrayList;
import java.util.Locale;

public class SmartCompMaterialListAdapter extends ArrayAdapter<SmartCompMaterialItemModel> {
    Context context;
    int resource;
    public ArrayList<SmartCompMaterialItemModel> list;
    /**
     * pageNumber is added as an offset to each row's number, and maxWidth is the minimum width
     * given to the number column so the numbers line up.
     */
    public int pageNumber, maxWidth;

    public SmartCompMaterialListAdapter(Context context, int resource, ArrayList<SmartCompMaterialItemModel> values, int pageNumber, int maxWidt) {
        super(context, resource, values);
        this.context = context;
        this.resource = resource;
        list = values;
        this.pageNumber = pageNumber;
        maxWidth = maxWidt;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView=convertView;
        ViewHolder holder;
        // Only a missing recycled view triggers inflation and lookups; the holder is tagged onto
        // the row so later reuse can skip findViewById.
        if (rowView==null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            rowView = inflater.inflate(resource, parent, false);
            holder = new ViewHolder();
            holder.rowNumber = (TextView) rowView.findViewById(R.id.rowNum);
            holder.materialName = (TextView) rowView.findViewById(R.id.matName);
            holder.standard = (TextView) rowView.findViewById(R.id.standard);
            holder.materialType = (TextView) rowView.findViewById(R.id.materialType);
            rowView.setTag(holder);
        }else{
            holder = (ViewHolder) rowView.getTag();
        }

        SmartCompMaterialItemModel modelPLUS = list.get(position);
        // Integer addition runs before the string concatenation, so pageNumber 20 at position 0
        // yields "21".
        String number = pageNumber+1+position+"";
        holder.rowNumber.setText(number + ".");
        holder.rowNumber.setMinimumWidth(maxWidth);
        holder.materialName.setText(modelPLUS.materialName);
        // A country of "-" shows the standard alone; any other country is prefixed, giving "X / Y"
        // for country X and standard Y.
        if(modelPLUS.country.equals("-")){
            holder.standard.setText(modelPLUS.standard);
        }else{
            holder.standard.setText(modelPLUS.country + " / " + modelPLUS.standard);
        }
        // %f with Locale.ENGLISH gives six decimals with a period separator, so 0.85 becomes
        // "0.850000" before fmt is applied.
        holder.materialType.setText(MechanicalPropertiesSelectedConditionAdapter.fmt(String.format(Locale.ENGLISH, "%f", modelPLUS.similarity)));
        return rowView;
    }
    public static class ViewHolder {
        public TextView rowNumber, materialName, standard, materialType, disclosure;
    }
}
