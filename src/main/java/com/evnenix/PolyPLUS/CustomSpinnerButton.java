package com.evnenix.PolyPLUS;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Spinner whose selection can also be set from code without the item-selected listener taking it
 * for a user's choice.
 */
public class CustomSpinnerButton extends Spinner {

    // Number of setSelectionProgammatically calls whose selection callback may still be on its
    // way. While it is above 0, selection callbacks do not reach the listener.
    private int programmaticSelections = 0;

    public CustomSpinnerButton(Context context) {
        super(context);
    }

    public CustomSpinnerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (programmaticSelections == 0) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (programmaticSelections == 0) {
                    listener.onNothingSelected(parent);
                }
            }
        });
    }

    /**
     * Selects position without calling the item-selected listener. setSelection(int, boolean)
     * lays the selection out at once, so the spinner posts its selection callback during this
     * call; the runnable posted afterwards runs after that callback and ends the suppression.
     * A counter rather than a flag, because a second call before the first runnable has run
     * re-posts the spinner's callback behind that runnable.
     */
    public void setSelectionProgammatically(int position) {
        programmaticSelections++;
        setSelection(position, false);
        post(new Runnable() {
            @Override
            public void run() {
                programmaticSelections--;
            }
        });
    }
}
