package com.evnenix.SmartComp;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.main.R;

/**
 * This class represents a row of two elements in the Standard and QA mode searches. Each element
 * has a label and an input; the second half can be hidden when there is no second element.
 */
public class SmartCompElementRow extends LinearLayout {

    // UI
    public TextView firstElement;
    public TextView secondElement;
    public EditText firstInput;
    public EditText secondInput;
    public LinearLayout secondLayout;
    public Runnable searchAction;

    public SmartCompElementRow(Context context) {
        super(context);
        initial(context);
    }

    private void initial(Context context) {
        View.inflate(context, R.layout.sc_element_row, this);
        firstElement = (TextView) findViewById(R.id.firstElement);
        secondElement = (TextView) findViewById(R.id.secondElement);
        firstInput = (EditText) findViewById(R.id.firstInput);
        secondInput = (EditText) findViewById(R.id.secondInput);
        secondLayout = (LinearLayout) findViewById(R.id.secondLayout);

        // Both inputs start the row's search from the keyboard's search key. searchAction must
        // be assigned before that, since it is run without a check. Returning true consumes every
        // editor action, not only search.
        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    searchAction.run();
                }

                return true;
            }
        };
        firstInput.setOnEditorActionListener(editorActionListener);
        secondInput.setOnEditorActionListener(editorActionListener);
    }
}
