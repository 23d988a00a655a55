/*
 * Displays one condition's allowable-stress data as a single list: an optional description, then a
 * header row and temperature/maximum-stress rows for each temperature set, then notes, selected
 * references and all references. firstAppearance reads the condition and ids from the fragment
 * arguments and builds the list at once. updateAcordingToLanguage refetches the condition and its
 * stress data in the current language on a background task and rebuilds the list afterwards.
 * populateView reuses the adapter once one is set, so repeated calls replace its list rather than
 * stacking adapters.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.AllowableStressAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.MechanicalPropertiesConditionModel;
import com.evnenix.models.MechanicalPropertyModel;
import com.evnenix.models.MechanicalPropertyTempModel;
import com.evnenix.models.SelectedReferenceModel;

import java.util.ArrayList;

public class MechanicalPropertiesAllowableStress extends CustomFragment {

	TextView title;
	ListView listView;

	MechanicalPropertiesConditionModel condition;

	int subgroupId;
	int materialId;
	int group;
	String conditionNumber;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_mechanical_properties_allowable_stress, container, false);
		listView = (ListView) rootView.findViewById(R.id.listView);
		title = (TextView) rootView.findViewById(R.id.title);
		
		Bundle args = this.getArguments();
		condition = args.getParcelable("condition");
		materialId = args.getInt("materialId");
		subgroupId = args.getInt("subgroupId");
		group = args.getInt("group");
		// The keys match those MechanicalPropertiesConditions puts in the Bundle; conditionNumber
		// is the one-based row position, e.g. "3", and stays null when absent, which leaves the
		// title unprefixed.
		conditionNumber = args.getString("conditionNumber");
		
		populateView();
	}

	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices wss = new WebServices(getActivity());
				ArrayList<MechanicalPropertiesConditionModel> conditions = wss.getMechanicalPropertiesConditionsFor(materialId, subgroupId, group, languageId);
				for (MechanicalPropertiesConditionModel mcm : conditions) {
					// The freshly fetched model carries the current-language texts, but the
					// reference lists are carried over from the model already held before it
					// replaces condition; if no id matches, the old condition stays and only its
					// properties and notes are replaced below.
					if (mcm.id == condition.id) {
						mcm.selectedReferences = condition.selectedReferences;
						mcm.allReferences = condition.allReferences;
						condition = mcm;
						break;
					}
				}
				// Properties and notes come from a separate call keyed by the possibly replaced
				// condition's id.
				MechanicalPropertiesConditionModel tmod = wss.getMechanicalPropertiesAllowableStress(materialId, subgroupId, condition.id, languageId);
				condition.properties = tmod.properties;
				condition.notes = tmod.notes;
				return null;
			}			
			
			@Override
			protected void onPostExecute(Void param) {
				super.onPostExecute(param);
				dialog.dismiss();
				// populateView touches views, so it runs here on the main thread after the fetch
				// finishes rather than in backgroundThread.
				populateView();
			}			
		};
		task.execute();

	}
	
	public void populateView() {
		
		DataMapper dm = new DataMapper(getActivity());
		ArrayList<Object> objectList = new ArrayList<Object>();
		
		// Skips both an empty description and the literal text "null".
		if (!condition.description.equals("") && !condition.description.equals("null")) {
			SpannableString ss = new SpannableString(condition.description);
			objectList.add(ss);
		}
		
		for (MechanicalPropertyTempModel temp : condition.properties) {
			
			// Header row for the temperature/stress table
			Object fill = new FatiguePoint();
			((FatiguePoint)fill).xData = dm.getTranslationFor("Temperature", languageId)  + " (ºC)";
			((FatiguePoint)fill).yData = dm.getTranslationFor("Maximum Allowable Stress, S", languageId)  + " (MPa)";
			((FatiguePoint)fill).runout = true;
			// Header rows differ from data rows only by runout being true; one header is added per
			// temperature set, so a condition with two sets yields two headers.
			objectList.add(fill);
			
			for (MechanicalPropertyModel mpType : temp.properties) {
				Object newObject = new FatiguePoint();
				((FatiguePoint)newObject).xData = mpType.temperature;
				((FatiguePoint)newObject).yData = mpType.max;
				((FatiguePoint)newObject).runout = false;
				objectList.add(newObject);
			}
		}
		
		Object fill;
		
		for (MechanicalPropertyTempModel mptm : condition.notes) {
			// The translated "Notes" label is added once per notes entry that has properties, so
			// two non-empty entries give two labels and an empty entry gives none.
			if (mptm.properties.size() != 0) {
				objectList.add(dm.getTranslationFor("Notes", languageId));
			}
			for (MechanicalPropertyModel mt : mptm.properties) {
				objectList.add(mt);
			}
		}
		
		if (condition.selectedReferences.size() != 0) {
			// An order-0 entry carrying a translated heading is placed before the reference rows;
			// the whole section is skipped when the list is empty.
			fill = new SelectedReferenceModel();
			((SelectedReferenceModel)fill).order = 0;
			((SelectedReferenceModel)fill).value = dm.getTranslationFor("Reference for the selected material and condition", languageId);
			objectList.add(fill);
			
			for (SelectedReferenceModel r : condition.selectedReferences) {
				objectList.add(r);
			}
		}
		
		if (condition.allReferences.size() != 0) {
			fill = new SelectedReferenceModel();
			((SelectedReferenceModel)fill).order = 0;
			((SelectedReferenceModel)fill).value = dm.getTranslationFor("All references for the selected material", languageId);
			objectList.add(fill);	
			
			for (SelectedReferenceModel r : condition.allReferences) {
				objectList.add(r);
			}
		}
		
		
		// The first call creates the adapter; later calls, such as after a language change, swap
		// in the new list and notify.
		if (listView.getAdapter() == null) {
			AllowableStressAdapter adapter = new AllowableStressAdapter(getActivity());
			adapter.list = objectList;
			listView.setAdapter(adapter);
		} else {
			AllowableStressAdapter adapter = (AllowableStressAdapter) listView.getAdapter();
			adapter.list = objectList;
			adapter.notifyDataSetChanged();
		}
		
		
		// An empty name falls back to the translated "As Received"; with conditionNumber "2" the
		// title becomes "2. As Received".
		if (condition.name.equals("")) {
			title.setText(dm.getTranslationFor("As Received", languageId));
		} else { 
			title.setText(condition.name);
		}
		
		if (conditionNumber != null) {
			title.setText(conditionNumber + ". " + title.getText().toString());
		}
		
		// The size depends on the name's length only, not the numbered title, so a 21-character
		// name gets 16 while a 20-character one gets 20.
		if (condition.name.length() > 20) {
			title.setTextSize(16);
		} else {
			title.setTextSize(20);
		}
		
	}
}
