/*
 * Lists temperature choices and returns the chosen index to the fragment that opened this one.
 * firstAppearance reads the list and an optional controller type from the arguments. A tap writes
 * the position into the fragment one step below this one on the activity's stack, marks it for
 * refresh when the value changed, and then goes back.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnenix.adapters.ArrayStringAdapter;
import com.evnenix.models.StackModel;
import com.evnenix.models.TemperaturePhysicalPLUS;

import java.util.ArrayList;

public class FormabilitySelectTemperature extends CustomFragment {

	ListView listView;
	Bundle args;
	ArrayList<String> listOfCueves;
	TypeOfController typeOfController;
	TemperaturePhysicalPLUS physicalPLUS;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_fatigue_data_details_fragment,
				container, false);

		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		args = getArguments();
		
		listOfCueves = args.getStringArrayList("listOfCurves");
		
		typeOfController = (TypeOfController) args.get("typeOfController");

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				int selectedProperty = position;
				ArrayList<StackModel> activeStack = ((CustomTabActivity) getActivity()).activeStack;
				// PhysicalPLUS keeps one selected index per entry, chosen by physicalPLUS.index;
				// any other or missing type treats the previous fragment as a
				// FormabilityDetailsFragment with a single index.
				if(typeOfController == TypeOfController.PhysicalPLUS){
					physicalPLUS = args.getParcelable("physicalPLUS");
					// activeStack.size() - 2 is the entry below this picker, so the stack must
					// hold at least two entries, and that entry must be of the expected type.
					MechanicalPropertiesSelectedCondition fragmentBack = (MechanicalPropertiesSelectedCondition) activeStack
							.get(activeStack.size() - 2).Fragment;
					if (fragmentBack.selectedTemperature.get(physicalPLUS.index) != selectedProperty) {
						fragmentBack.selectedTemperature.set(physicalPLUS.index, (Integer) selectedProperty);
						fragmentBack.refresh = true;
					}
				}else{

					FormabilityDetailsFragment fragmentBack = (FormabilityDetailsFragment) activeStack
							.get(activeStack.size() - 2).Fragment;
					// Refresh is requested only on a real change, so picking the same row again
					// just goes back without a reload.
					if (fragmentBack.selectedTemperature != selectedProperty) {
						fragmentBack.selectedTemperature = selectedProperty;
						fragmentBack.refresh = true;
					}
				}
				getActivity().onBackPressed();

			}
		});

		populateListView(listOfCueves);
	}

	@Override
	public void updateAcordingToLanguage() {
		populateListView(listOfCueves);
	}

	public void populateListView(ArrayList<String> list) {

		String[] tempList = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			// Each entry gets a °C suffix except for PhysicalPLUS; for example "20" becomes
			// "20°C".
			tempList[i] = list.get(i) + ((typeOfController == TypeOfController.PhysicalPLUS)?"":"°C");
		}

		// Reuses an existing adapter by swapping its array, which is how updateAcordingToLanguage
		// rebuilds the same list.
		if (listView.getAdapter() == null) {

			ArrayStringAdapter adapter = new ArrayStringAdapter(getActivity(),
					R.layout.tm_fracture_condition_modellist_item, tempList);
			listView.setAdapter(adapter);
		} else {
			ArrayStringAdapter adapter = (ArrayStringAdapter) listView
					.getAdapter();
			adapter.objects = tempList;
			adapter.notifyDataSetChanged();
		}
	}

}
