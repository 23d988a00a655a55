/*
 * Sets up a tabbed screen with five fragments by filling the parallel lists inherited from
 * CustomTabActivity: fragments, tab icons, tab names, per-tab stacks and frame layouts. Index i in
 * every list describes the same tab, so the five adds in each list must stay in the same order.
 * The setup runs only while listOfFragments is empty, so entries are not appended a second time. A
 * layout listener on activeLayout updates numberOfFragments from the size of activeStack whenever
 * the layout changes.
 */
package com.evnenix.ExtendedRange;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;

import java.util.ArrayList;

public class ExtendedRangeMain extends CustomTabActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCurrentActivity(3);

        if (listOfFragments.size() == 0) {

            ERStressStrainFragment ERStressStrain = new ERStressStrainFragment();
            ERFormabilityFragment ERFormability = new ERFormabilityFragment();
            ERFatigueDataFragment ERFatigueData = new ERFatigueDataFragment();
            ERFractureMechanicsFragment ERFractureMechanics = new ERFractureMechanicsFragment();
            ERCreepDataFragment ERCreepData = new ERCreepDataFragment();

            // This order defines the tab index and must match the icon and name lists below.
            listOfFragments.add(ERStressStrain);
            listOfFragments.add(ERFormability);
            listOfFragments.add(ERFatigueData);
            listOfFragments.add(ERFractureMechanics);
            listOfFragments.add(ERCreepData);

            listOfTabIcons = new ArrayList<>();
            listOfTabIcons.add(R.drawable.stress_strain_icon);
            listOfTabIcons.add(R.drawable.formability_icon);
            listOfTabIcons.add(R.drawable.fatigue_icon);
            listOfTabIcons.add(R.drawable.fracture_icon);
            listOfTabIcons.add(R.drawable.creep_icon);

            listOfTabNames = new ArrayList<>();
            listOfTabNames.add("Stress Strain Diagrams");
            listOfTabNames.add("Formability");
            listOfTabNames.add("Fatigue Data");
            listOfTabNames.add("Fracture Mechanics");
            listOfTabNames.add("Creep Data");

            // One empty stack per fragment, which gives five here. Looping over
            // listOfFragments.size() keeps the count in step if a tab is added.
            for(int i = 0; i < listOfFragments.size(); i++){
                listOfTabStacks.add(new ArrayList<>());
            }

            listOfTabFrameLayout = new ArrayList<>();

            FrameLayout tab1FrameLayout = new FrameLayout(getApplicationContext());
            // Integer.parseInt("500") yields 500. The five layouts get the consecutive ids 500 to
            // 504, one distinct id per tab, in tab order.
            tab1FrameLayout.setId(Integer.parseInt("500"));
            listOfTabFrameLayout.add(tab1FrameLayout);

            FrameLayout tab2FrameLayout = new FrameLayout(getApplicationContext());
            tab2FrameLayout.setId(Integer.parseInt("501"));
            listOfTabFrameLayout.add(tab2FrameLayout);

            FrameLayout tab3FrameLayout = new FrameLayout(getApplicationContext());
            tab3FrameLayout.setId(Integer.parseInt("502"));
            listOfTabFrameLayout.add(tab3FrameLayout);

            FrameLayout tab4FrameLayout = new FrameLayout(getApplicationContext());
            tab4FrameLayout.setId(Integer.parseInt("503"));
            listOfTabFrameLayout.add(tab4FrameLayout);

            FrameLayout tab5FrameLayout = new FrameLayout(getApplicationContext());
            tab5FrameLayout.setId(Integer.parseInt("504"));
            listOfTabFrameLayout.add(tab5FrameLayout);

            // The listener is registered inside the empty-list guard, so it is added only on the
            // run that fills the lists.
            activeLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Example: an active stack with 3 entries sets numberOfFragments to 2; a stack
                    // with 0, 1 or 2 entries sets it to 1.
                    if(activeStack.size() > 2){
                        numberOfFragments = 2;
                    }else {
                        numberOfFragments = 1;
                    }
                }
            });
        }
    }

}
