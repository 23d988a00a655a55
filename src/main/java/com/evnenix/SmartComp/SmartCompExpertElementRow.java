/*
 * A search-dialog row that pairs an input field with a seek bar whose value moves on a base-10 log
 * scale. The seek bar's progress is shown as 10 raised to (progress - 1000) / 1000 and rounded to
 * one decimal place. The thumb is then snapped back to the position of that rounded value. Tapping
 * one icon shows an overlay and sets disabled, and tapping the overlay's icon hides it again.
 * Clearing the input resets the slider, and the keyboard's search action runs searchAction.
 */
package com.evnenix.SmartComp;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnenix.adapters.MechanicalPropertiesSelectedConditionAdapter;
import com.evnenix.main.R;

/** 
 * 
 * This class represents a row in Expert Search dialog.
 *
 */
public class SmartCompExpertElementRow extends LinearLayout {
    
    /**
     * Set to true only by the disable icon, which also shows overLayout, and set back to false by
     * the overlay's icon, which hides it.
     */
    public boolean disabled;
    
    // UI
    public TextView element;
    public TextView firstElement;
    public TextView value;
    public TextView notAllowd;
    SeekBar seekBar;
    ImageView disable;
    ImageView disableOver;
    EditText firstInput;
    LinearLayout overLayout;
    LinearLayout firstLayout;
    RelativeLayout firstBack;
    /**
     * Scaled touch slop in pixels, read once in initial; a horizontal drag must exceed it before
     * the side controls are hidden.
     */
    private int mTouchSlop;
    /**
     * Must be assigned before the user presses the keyboard's search action, since onEditorAction
     * calls run on it without a null check.
     */
    public Runnable searchAction;

    public SmartCompExpertElementRow(Context context) {
        super(context);
        initial(context);
    }

    public SmartCompExpertElementRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initial(context);
    }

    public SmartCompExpertElementRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initial(context);
    }

    /**
     * Shared by all three constructors; it inflates the row layout into this view and then looks
     * up the children that every listener below uses.
     */
    private void initial(Context context) {
        View.inflate(context, R.layout.sc_expert_element_row, this);
        firstBack = (RelativeLayout) findViewById(R.id.firstBack);
        firstInput = (EditText) findViewById(R.id.firstInput);
        firstElement = (TextView) findViewById(R.id.firstElement);
        element = (TextView) findViewById(R.id.element);
        value = (TextView) findViewById(R.id.value);
        notAllowd = (TextView) findViewById(R.id.notAllowed);
        firstLayout = (LinearLayout) findViewById(R.id.firstLayout);
        overLayout = (LinearLayout) findViewById(R.id.overLayout);
        disable = (ImageView) findViewById(R.id.disable);
        disableOver = (ImageView) findViewById(R.id.disable2);
        seekBar = (SeekBar) findViewById(R.id.seek);
        final ViewConfiguration vc = ViewConfiguration.get(seekBar.getContext());
        mTouchSlop = vc.getScaledTouchSlop();

        disable.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                overLayout.setVisibility(View.VISIBLE);
                disabled = true;
            }
        });

        disableOver.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                overLayout.setVisibility(View.GONE);
                disabled = false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {}

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean arg2) {

                // Map the progress to a power of ten and round it to one decimal place
                double temp = ((double) progress - 1000) / 1000;
                double text = Math.round(Math.pow(10, temp) * 10) / 10.0;
                value.setText(MechanicalPropertiesSelectedConditionAdapter.fmt(String.valueOf(text)));
                // Convert the rounded value back to its logarithmic position
                double next = getBaseLog(10, text);
                // We set the progress of the seekBar
                seekBar.setProgress((int) (next * 1000) + 1000);
            }
        });

        // This runs after the change listener is installed, so the value label already shows 1.0
        // on first display.
        seekBar.setProgress(1000);

        seekBar.setOnTouchListener(new OnTouchListener() {
            // Holds the X coordinate taken on ACTION_DOWN, despite its name; yDiff below is
            // therefore a horizontal distance.
            float height;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                boolean answer = false;
                float tempHeight = event.getX();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    height = tempHeight;
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    float yDiff = Math.abs(height - tempHeight);

                    if (yDiff > mTouchSlop) {

                        disable.setVisibility(View.GONE);
                        firstLayout.setVisibility(View.GONE);
                    }
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    // Lifting or cancelling the touch brings back the controls hidden during the
                    // drag.
                    disable.setVisibility(View.VISIBLE);
                    firstLayout.setVisibility(View.VISIBLE);
                }

                // Returning false leaves the event unconsumed, so the SeekBar's own touch handling
                // still moves the thumb.
                return answer;
            }
        });

        firstInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {

                // An empty field greys the background and puts the slider back at 1000, which
                // shows 1.0.
                if (s.length() == 0) {

                    firstBack.setBackground(getResources().getDrawable(R.drawable.smart_comp_element_background_gray));
                    seekBar.setProgress(1000);
                }
                else {

                    firstBack.setBackground(getResources().getDrawable(R.drawable.smart_comp_element_background));
                }
            }
        });

        firstInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action runs searchAction, but true is returned for every action,
                // so each one counts as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    searchAction.run();
                }

                return true;
            }
        });
    }

    /**
     * Computes the base-x logarithm of y through natural logs; x=10 and y=3.2 give 0.505. A y of
     * zero gives negative infinity.
     */
    public double getBaseLog(double x, double y) {

        return Math.log(y) / Math.log(x);
    }
}
