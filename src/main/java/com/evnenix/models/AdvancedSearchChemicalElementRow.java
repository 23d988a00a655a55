/*
 * Compound search-row view that inflates its own layout and exposes a chemical-element spinner, a
 * from/to pair of text fields and a remove button as public fields. Pressing the keyboard's search
 * action in either text field runs the Runnable given to setSearchAction. The caller sets the
 * preselected model first and then hands over the list, because setDropdownList builds the spinner
 * adapter and moves the spinner to that model's position in one pass.
 */
package com.evnenix.models;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.PolyPLUS.CustomSpinnerButton;
import com.evnenix.adapters.BasicPLUSAdapter;
import com.evnenix.main.R;

import java.util.ArrayList;

public class AdvancedSearchChemicalElementRow extends LinearLayout {

    public CustomSpinnerButton spinnerButton;
    public EditText from;
    public EditText to;
    public Button remove;

    ArrayList<PolyPLUSBasicModel> dropdownList;

    PolyPLUSBasicModel selectedElement;

    Runnable searchAction;

    public AdvancedSearchChemicalElementRow(Context context) {
        super(context);
        init(context);
    }

    public AdvancedSearchChemicalElementRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public AdvancedSearchChemicalElementRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    /**
     * Every constructor ends here, so the child views exist as soon as the row is built. The casts
     * and later listener calls depend on the inflated layout holding these four ids.
     */
    private void init(Context context) {
        View.inflate(context, R.layout.tm_chemical_element_row, this);

        spinnerButton = (CustomSpinnerButton) findViewById(R.id.chemicalElementSp);
        from = (EditText) findViewById(R.id.from);
        to = (EditText) findViewById(R.id.to);
        remove = (Button) findViewById(R.id.btnRemove);

        // Returns true for every editor action, so the field consumes all of them, not only
        // search. setSearchAction must be called before the user can press search, since run() is
        // called with no null check.
        from.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction.run();
                }
                return true;
            }
        });

        // Same handling as the from field, so search fires from whichever field has focus.
        to.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction.run();
                }
                return true;
            }
        });

    }

    public void setSearchAction(Runnable runnable) {
        this.searchAction = runnable;
    }

    public void setSelectedElement(PolyPLUSBasicModel model) {
        this.selectedElement = model;
    }

    public void setDropdownList(ArrayList<PolyPLUSBasicModel> dropdownList) {
        this.dropdownList = dropdownList;

        BasicPLUSAdapter adapter4 = new BasicPLUSAdapter(this.getContext().getApplicationContext(), R.layout.country_standard_spinner,
                dropdownList);

        adapter4.setDropDownViewResource(R.layout.country_standard_spinner);

        // attaching data adapter to spinner
        spinnerButton.setAdapter(adapter4);

        // Uses the first entry equal to selectedElement and falls back to 0, so setSelectedElement
        // must run before this method. For example, list [A, B, C] with B selected gives position
        // 1, and no match gives 0. A null list fails at size().
        int tempPosition = 0;
        for (int i = 0; i < dropdownList.size(); i++) {
            PolyPLUSBasicModel basicModel = dropdownList.get(i);
            if (basicModel.equals(selectedElement)) {
                tempPosition = i;
                break;
            }
        }
        spinnerButton.setSelectionProgammatically(tempPosition);

    }

    public ArrayList<PolyPLUSBasicModel> getDropdownList() {
        return dropdownList;
    }

    public PolyPLUSBasicModel getSelectedElement() {
        return selectedElement;
    }
}
