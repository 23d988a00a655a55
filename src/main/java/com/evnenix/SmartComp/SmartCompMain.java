package com.evnenix.SmartComp;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.StackModel;

import java.util.ArrayList;

/**
 * 
 * Main purpose: this class acts as a container Activity and hosts all three SC fragments.
 */

public class SmartCompMain extends CustomTabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setCurrentActivity(1);

        // Tabs are built only while listOfFragments is empty. Running this again would append
        // duplicate fragments, stacks and layouts, and register a second layout listener.
        if (listOfFragments.size() == 0) {

            StandardMode standardModeFragment = new StandardMode();
            ExpertMode expertModeFragment = new ExpertMode();
            QAMode QAModefragment = new QAMode();
            // Fragment order sets the tab index: 0 Standard, 1 Expert, 2 QA. The name list, stacks
            // and frame layouts below follow the same positions.
            listOfFragments.add(standardModeFragment);
            listOfFragments.add(expertModeFragment);
            listOfFragments.add(QAModefragment);

            // Add the icons of each of the tabs we are going to use
            listOfTabIcons = new ArrayList<Integer>();
            listOfTabIcons.add(R.drawable.standard_mode);
            listOfTabIcons.add(R.drawable.expert_mode);
            listOfTabIcons.add(R.drawable.qa_mode);
            // Add the names of each of the tabs we are going to use
            listOfTabNames = new ArrayList<String>();
            listOfTabNames.add("Standard Mode");
            listOfTabNames.add("Expert Mode");
            listOfTabNames.add("QA Mode");

            for (int i = 0; i < listOfFragments.size(); i++) {

                // One back stack per fragment, so the stack index matches the tab index.
                listOfTabStacks.add(new ArrayList<StackModel>());
            }

            listOfTabFrameLayout = new ArrayList<FrameLayout>();
            // Add a unique id for each frameLayout we'll use, in order to be
            // able to search the correctFrameLayout when
            // we need to load the correct fragment
            FrameLayout quickSearchfrm = new FrameLayout(getApplicationContext());
            // Ids 500, 501 and 502 give each tab's container a distinct id, in the same order as
            // the fragments.
            quickSearchfrm.setId(Integer.parseInt("500"));
            listOfTabFrameLayout.add(quickSearchfrm);
            FrameLayout advancedSearchfrm = new FrameLayout(getApplicationContext());
            advancedSearchfrm.setId(Integer.parseInt("501"));
            listOfTabFrameLayout.add(advancedSearchfrm);
            FrameLayout referenceListfrm = new FrameLayout(getApplicationContext());
            referenceListfrm.setId(Integer.parseInt("502"));
            listOfTabFrameLayout.add(referenceListfrm);

            // Update the number of fragments whenever the active layout
            // changes, based on the size of the active stack
            activeLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                    // More than two entries in the active stack sets numberOfFragments to 2; any
                    // smaller stack, including an empty one, sets 1.
                    if (activeStack.size() > 2) {

                        numberOfFragments = 2;
                    }
                    else {

                        numberOfFragments = 1;
                    }
                }
            });
        }
    }
}
