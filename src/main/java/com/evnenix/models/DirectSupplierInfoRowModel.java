package com.evnenix.models;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.main.R;

/**
 * A label and value row of a supplier's head-office details, inflated from
 * tm_direct_supplier_info_row. Despite the name it is a view, added with addView.
 */
public class DirectSupplierInfoRowModel extends LinearLayout {

    public TextView label;
    public TextView value;

    public DirectSupplierInfoRowModel(Context context) {
        super(context);
        init(context);
    }

    public DirectSupplierInfoRowModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DirectSupplierInfoRowModel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here, so label and value are set once the row exists.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.tm_direct_supplier_info_row, this);

        label = (TextView) findViewById(R.id.label);
        value = (TextView) findViewById(R.id.value);
    }
}
