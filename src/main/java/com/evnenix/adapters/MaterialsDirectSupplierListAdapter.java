/*
 * Fills rows for direct-supplier material items using the same row ids as the material list, and
 * serves both list rows and drop-down rows. Each call inflates a fresh row and ignores
 * convertView, so no views are reused.
 */
package com.evnenix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnenix.main.R;
import com.evnenix.models.MaterialsDirectSupplierModelItem;

import java.util.ArrayList;

public class MaterialsDirectSupplierListAdapter extends ArrayAdapter<MaterialsDirectSupplierModelItem> {

    private Context context;
    private int resource;
    public ArrayList<MaterialsDirectSupplierModelItem> list;
    int pageNumber;
    int maxWidth;

    public MaterialsDirectSupplierListAdapter(Context context, int srcRef, ArrayList<MaterialsDirectSupplierModelItem> objects, int pageNumber, int maxWidt) {
        super(context, srcRef, objects);

        this.context = context;
        this.resource = srcRef;
        this.list = objects;
        this.pageNumber = pageNumber;
        maxWidth = maxWidt;
    }

    /**
     * Drop-down entries are built exactly like the normal rows, so an open drop-down looks the
     * same as the list.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // No ViewHolder or tag is used here: each call inflates the layout and looks up every
        // child view again.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View listItemLayout = inflater.inflate(resource, parent, false);

        TextView materialName = (TextView) listItemLayout.findViewById(R.id.matName);
        TextView standard = (TextView) listItemLayout.findViewById(R.id.standard);
        TextView rowNumber = (TextView) listItemLayout.findViewById(R.id.rowNum);
        TextView materialTypeName = (TextView) listItemLayout.findViewById(R.id.materialType);
        ImageView lock = (ImageView) listItemLayout.findViewById(R.id.lock);

        // The numbering uses the same offset scheme; for example, pageNumber 10 and position 0
        // show "11. ", with a trailing space.
        int index = pageNumber + position + 1;

        rowNumber.setText(Integer.toString(index) + ". ");
        rowNumber.setMinimumWidth(maxWidth);
        materialName.setText(list.get(position).name);
        standard.setText(list.get(position).standard);
        // The type text comes from a method on the model rather than from a field.
        materialTypeName.setText(list.get(position).getMaterialTypeName());
        lock.setVisibility(list.get(position).lock ? View.VISIBLE : View.GONE);

        return listItemLayout;
    }
}
