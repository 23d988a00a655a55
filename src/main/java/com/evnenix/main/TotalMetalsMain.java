/*
 * Sets up the main tabbed activity with four tabs. Each tab pairs a fragment, an icon, a title, a
 * fragment stack and a frame layout, all added at matching indices of lists inherited from
 * CustomTabActivity. The setup runs only while listOfFragments is still empty, which keeps the tab
 * lists from being filled twice. A layout listener then sets numberOfFragments from the depth of
 * the active stack.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evnenix.StandardList.SearchFragment;
import com.evnenix.models.StackModel;

import java.util.ArrayList;

public class TotalMetalsMain extends CustomTabActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCurrentActivity(0);
		if (listOfFragments.size() == 0) {

			QuickSearchFragment quickSearchFragment = new QuickSearchFragment();
			AdvancedSearchFragment advancedSearchFragment = new AdvancedSearchFragment();
			SearchFragment standardListFragment = new SearchFragment();
			MetallographyTabFragment metallographyTabFragment = new MetallographyTabFragment();

			listOfFragments.add(quickSearchFragment);
			listOfFragments.add(advancedSearchFragment);
			listOfFragments.add(standardListFragment);
			listOfFragments.add(metallographyTabFragment);
			listOfTabIcons = new ArrayList<>();
			listOfTabIcons.add(R.drawable.quick_search);
			listOfTabIcons.add(R.drawable.advanced_search);
			listOfTabIcons.add(R.drawable.standard_list);
			listOfTabIcons.add(R.drawable.metallography);
			listOfTabNames = new ArrayList<>();
			listOfTabNames.add("Quick Search");
			listOfTabNames.add("Advanced Search");
			listOfTabNames.add("Standard List");
			listOfTabNames.add("Metallography");

			// One empty StackModel list per fragment, so the stack count matches the four tabs.
			for (int i = 0; i < listOfFragments.size(); i++) {
				listOfTabStacks.add(new ArrayList<StackModel>());
			}

			listOfTabFrameLayout = new ArrayList<>();

			FrameLayout quickSearchFrameLayout = new FrameLayout(
					getApplicationContext());
			// Ids 500 to 503 give each tab's container a distinct view id, in the same order as
			// the fragments.
			quickSearchFrameLayout.setId(Integer.parseInt("500"));
			listOfTabFrameLayout.add(quickSearchFrameLayout);
			FrameLayout advancedSearchFrameLayout = new FrameLayout(
					getApplicationContext());
			advancedSearchFrameLayout.setId(Integer.parseInt("501"));
			listOfTabFrameLayout.add(advancedSearchFrameLayout);
			FrameLayout standardListFrameLayout = new FrameLayout(
					getApplicationContext());
			standardListFrameLayout.setId(Integer.parseInt("502"));
			listOfTabFrameLayout.add(standardListFrameLayout);
			FrameLayout metallographyFrameLayout = new FrameLayout(
					getApplicationContext());
			metallographyFrameLayout.setId(Integer.parseInt("503"));
			listOfTabFrameLayout.add(metallographyFrameLayout);
			activeLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top,
						int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					// Recomputed on every layout change: more than two entries on the active stack
					// gives 2, otherwise 1, so a stack of 3 gives 2 and a stack of 2 gives 1.
					if(activeStack.size()>2){
						numberOfFragments = 2;
					}else{
						numberOfFragments = 1;
					}
				}
			});
		}

	}
}
