/*
 * Sets up the tabbed activity for the PolyPLUS section with three tabs: quick search, advanced
 * search and the standard list. On first creation it fills parallel lists, matched by index, of
 * tab fragments, icons, names, back stacks and frame layouts. It also registers a layout listener
 * that sets numberOfFragments from the depth of the active stack.
 */
package com.evnenix.PolyPLUS;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evnenix.StandardList.SearchFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;

import java.util.ArrayList;

public class PolyPlusMain extends CustomTabActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCurrentActivity(4);
        // The tab lists are filled only when no fragments are registered yet, so the tabs are not
        // added twice.
        if (listOfFragments.size() == 0) {
            PoliPLUSQuickSearch fragment1 = new PoliPLUSQuickSearch();
            AdvancedSearchPLUSFragment fragment2 = new AdvancedSearchPLUSFragment();
            SearchFragment fragment3 = new SearchFragment();

            listOfFragments.add(fragment1);
            listOfFragments.add(fragment2);
            listOfFragments.add(fragment3);

            listOfTabIcons = new ArrayList<Integer>();

            listOfTabIcons.add(R.drawable.quick_search);
            listOfTabIcons.add(R.drawable.advanced_search);
            listOfTabIcons.add(R.drawable.standard_list);

            listOfTabNames = new ArrayList<String>();

            listOfTabNames.add("Quick Search");
            listOfTabNames.add("Advanced Search");
            listOfTabNames.add("Standard List");

            // One back stack per fragment, at the same index as its tab.
            for (int i = 0; i < listOfFragments.size(); i++) {
                listOfTabStacks.add(new ArrayList<>());
            }

            listOfTabFrameLayout = new ArrayList<FrameLayout>();

            FrameLayout firstLayout = new FrameLayout(getApplicationContext());
            // Each tab frame gets its own fixed view id: 500, 501 and 502.
            firstLayout.setId(Integer.parseInt("500"));
            listOfTabFrameLayout.add(firstLayout);

            FrameLayout secondLayout = new FrameLayout(getApplicationContext());
            secondLayout.setId(Integer.parseInt("501"));
            listOfTabFrameLayout.add(secondLayout);

            FrameLayout thirdLayout = new FrameLayout(getApplicationContext());
            thirdLayout.setId(Integer.parseInt("502"));
            listOfTabFrameLayout.add(thirdLayout);

            activeLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Recomputed on every layout change: a stack deeper than two entries gives 2,
                    // anything else gives 1.
                    if (activeStack.size() > 2) {
                        numberOfFragments = 2;
                    } else {
                        numberOfFragments = 1;
                    }
                }
            });
        }
    }
}
