package com.evnenix.Suppliers;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.StackModel;

import java.util.ArrayList;

/**
 * Hosts the two supplier search tabs. The fragment, icon, name, stack and frame lists are all
 * matched by tab position, so they must keep the same length and order: index 0 is by material,
 * index 1 is by name.
 */
public class SupplierasMain extends CustomTabActivity {
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCurrentActivity(2);
						
		// Setup runs only while the fragment list is empty, so tabs are never added twice.
		if (listOfFragments.size() == 0) {
						
			// preparam ca si copii pentru Viewpager cele 2 fragmente
			SuppliersByMaterialFragment fragment0 = new SuppliersByMaterialFragment();
			SuppliersByNameFragment fragment1 = new SuppliersByNameFragment();
			
			// populam lista de fragmente
			listOfFragments.add(fragment0);
			listOfFragments.add(fragment1);
					
			// populam lista de icons pentru fiecare taba
			listOfTabIcons = new ArrayList<Integer>();
			listOfTabIcons.add(R.drawable.suppliers_materials);
			listOfTabIcons.add(R.drawable.suppliers_name);
			
			// populam lista de nume pentru fiecare taba
			listOfTabNames = new ArrayList<String>();
			listOfTabNames.add("Search Supplier by Material");
			listOfTabNames.add("Search Supplier by Name");
			
			// populam lista de stack-uri pentru fiecare taba
			for (int i = 0; i < listOfFragments.size(); i++) {			
				ArrayList<StackModel> childFragments = new ArrayList<StackModel>();
				listOfTabStacks.add(childFragments);				
			}
			
			// populam lista de layout-uri pentru fiecare taba
			listOfTabFrameLayout = new ArrayList<FrameLayout>();
			
			// adaugam cate un frame layout pentru fiecare fragment
			FrameLayout frame0 = new FrameLayout(getApplicationContext());
			// Each tab frame needs its own id; 500 and 501 must stay distinct.
			frame0.setId(Integer.parseInt("500"));
			listOfTabFrameLayout.add(frame0);
			
			FrameLayout frame1 = new FrameLayout(getApplicationContext());
			frame1.setId(Integer.parseInt("501"));
			listOfTabFrameLayout.add(frame1);
			
			// record modifications made on activeLayout
			activeLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top, int right,
						int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					
					// Recomputed on every layout change of activeLayout. An active stack of 3 or
					// more entries gives 2; a stack of 0 to 2 gives 1.
					if (activeStack.size() > 2)
						numberOfFragments = 2;
					else
						numberOfFragments = 1;
					
				}
				
			});
			
		}
	}

}
