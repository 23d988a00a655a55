/*
 * Shows one category of cross-reference equivalents for a material as a list that can be narrowed
 * to one country standard through a spinner. Bundle arguments supply the full list and the
 * standards. firstAppearance wires a click listener and a selection listener; a selection either
 * restores the full list or calls filterCrossReferenceList. Tapping a row loads subgroup data off
 * the UI thread through one of two web service classes, chosen by typeOfController, then opens the
 * matching subgroup fragment. updateAcordingToLanguage reloads standards and references for the
 * new language, reselects the standard by name and refilters in place, using counter to skip the
 * spinner event caused by its own adapter reset.
 */
package com.evnenix.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.SubgroupFragmentPLUS;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.adapters.CrossReferenceOtherAdapter;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.CrossReferenceOtherModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.SubgroupsAndInfoModel;
import com.evnenix.models.SubgrupsAndInfoPLUS;

import java.util.ArrayList;

public class CrossReferenceOtherFragment extends CustomFragment{
	ListView otherReferences;
	/**
	 * Full set of references for this category; only filteredList is displayed, so each filter
	 * rebuilds filteredList from this list.
	 */
	ArrayList<CrossReferenceOtherModel> list = new ArrayList<CrossReferenceOtherModel>();
	Spinner spCountry;
	ArrayList<CountryStandardModel>countryList;
	/**
	 * Gate for the spinner listener: when 0, the next selection event is ignored and counter
	 * becomes 1; any non-zero value lets events through.
	 */
	int counter;
	CountryStandardModel selectedStandard;
	int materialId;
	int subgroupId;
	/**
	 * Category index: translate uses it to pick the title, and updateAcordingToLanguage uses it to
	 * pick the category from the web service result.
	 */
	int typeId;
	TypeOfController typeOfController;
	SubgroupsAndInfoModel subgroupsAndInfo;
	SubgrupsAndInfoPLUS subgrupsAndInfoPLUS;
	TextView title,noResultLabel,selectStandardLabel;
	/**
	 * Rows currently displayed; item clicks index into it by position, so it must hold the same
	 * elements in the same order as the adapter in use.
	 */
	ArrayList<CrossReferenceOtherModel> filteredList;
	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		  rootView = inflater.inflate(R.layout.tm_crossreference_other_fragment, container, false);
		  spCountry = (Spinner) rootView.findViewById(R.id.spCountry);
		  otherReferences = (ListView) rootView.findViewById(R.id.allReferences);
		  noResultLabel = (TextView) rootView
					.findViewById(R.id.noResultLabel);
		  selectStandardLabel = (TextView) rootView
					.findViewById(R.id.selectStandard);
		  title = (TextView) rootView
					.findViewById(R.id.title);
		  // Starts at 1 so that the spinner's first selection event is handled rather than
		  // skipped.
		  counter = 1;
		  Bundle bundle = getArguments();
		  countryList = bundle.getParcelableArrayList("country");
		  list = bundle.getParcelableArrayList("otherReferences");
		  materialId = bundle.getInt("materialId");
		  subgroupId = bundle.getInt("subgroupId");
		  typeId = bundle.getInt("type");
		  // Decides the background colour, which web service class is called and which subgroup
		  // fragment is opened.
		  typeOfController = (TypeOfController) bundle.get("typeOfController");
		  if (typeOfController == TypeOfController.CrossRefPLUS)
				rootView.setBackgroundColor(Color.parseColor("#D5EFC5"));
		selectedStandard = (CountryStandardModel) bundle.getParcelable("selectedStandard");
		filteredList = new ArrayList<CrossReferenceOtherModel>();
		// The list starts unfiltered; the standard restored further down narrows it.
		filteredList.addAll(list);
		  
		  otherReferences.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Final because the async task reads it in backgroundThread and again in
					// onPostExecute.
					final CrossReferenceOtherModel model = filteredList
							.get(position);
					
					final DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {

						
						
						@Override
						protected Void backgroundThread(Void... args)
								throws Exception {
							if(typeOfController==TypeOfController.CrossRefPLUS){
								webServicesPLUS webServicesPLUS = new webServicesPLUS(getActivity());
								// The PLUS service is keyed by the material id and the group id
								// rather than by name and standard.
								subgrupsAndInfoPLUS = webServicesPLUS.getSubgroupsAndInfo(model.getMaterialId(), model.groupId+"",languageId);
								
							}else{
								WebServices webServices = new WebServices(getActivity());
								// The standard sent is the text after the last '/' with spaces
								// removed; for a country of "Spain / AB C", +1 gives " AB C", then
								// "ABC".
								subgroupsAndInfo = webServices.getSubgroupsAndInfo(
										model.getMaterialId(), model.getName()
												.replace(" ", ""), model
												.getCountry()
												.substring(model.getCountry().lastIndexOf("/") +1)
												.replace(" ", ""),languageId);
								
							}
														
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							// backgroundThread stored its result in a field, and that field is
							// read here on the UI thread.
							super.onPostExecute(result);
							dialog.dismiss();
							if(typeOfController==TypeOfController.CrossRefPLUS){
								Bundle bundle = new Bundle();
								SubgroupFragmentPLUS subgroupFragmentPLUS = new SubgroupFragmentPLUS();
								bundle.putInt("materialId", model.getMaterialId());
								bundle.putString("materialType",model.groupId+"");
								// Skips two characters past the last '/', so "Spain / AB C" gives
								// "AB C", then "ABC"; the other branch skips one character and
								// relies on the space removal.
								bundle.putString("standard", model
										.getCountry()
										.substring(
												model.getCountry().lastIndexOf(
														"/") +2)
										.replace(" ", ""));
								bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
								subgroupFragmentPLUS.setArguments(bundle);
								((CustomTabActivity) getActivity())
										.showFragment("SubgroupFragment",
												subgroupFragmentPLUS);
							
							}else{
							Bundle bundle = new Bundle();
							SubgroupFragment subgroupFragment = new SubgroupFragment();
							bundle.putInt("materialId", model.getMaterialId());
							bundle.putString("materialName", model.getName());
							bundle.putString("standard", model
									.getCountry()
									.substring(
											model.getCountry().lastIndexOf(
													"/") +1)
									.replace(" ", ""));
							bundle.putParcelable("subgroupsAndInfo", subgroupsAndInfo);
							subgroupFragment.setArguments(bundle);
							((CustomTabActivity) getActivity())
									.showFragment("SubgroupFragment",
											subgroupFragment);
							}
							

						}

						
						
					};
					task.execute();

				}
			});
		  
		  spCountry
			.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if (counter != 0) {
						// The chosen standard is recorded even when it is entry 0, so
						// updateAcordingToLanguage can restore it later.
						selectedStandard = countryList.get(position);
						// Position 0 is treated as no filter, and the whole list is restored.
						if (position != 0) {

							CrossReferenceOtherFragment.this.filterCrossReferenceList(countryList
									.get(position).getName());
						} else {
							// filteredList is refilled so click positions still match the rows
							// shown by the new adapter, which is built over list.
							filteredList.clear();
							filteredList.addAll(list);
							CrossReferenceOtherAdapter adapter = new CrossReferenceOtherAdapter(
									getActivity(),
									R.layout.tm_crossreference_other_item,
									list);
							adapter.notifyDataSetChanged();
							otherReferences.setAdapter(adapter);
							noResultLabel.setVisibility(View.INVISIBLE);
						}
					} else {
						counter++;
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		  
		  CountryStandardSpinnerAdapter adapter = new CountryStandardSpinnerAdapter(
					getActivity(), R.layout.country_standard_spinner,
					countryList);
			spCountry.setAdapter(adapter);
			CrossReferenceOtherAdapter referencesAdapter = new CrossReferenceOtherAdapter(
					getActivity(), R.layout.tm_crossreference_other_item,
					filteredList);
			otherReferences.setAdapter(referencesAdapter);	
			// When a specific standard was passed in, its spinner entry is found by
			// CountryStandardId and selected; the selection event that follows runs the filter.
			if(!selectedStandard.equals(countryList.get(0)) ) {
				for (int i = 0; i < countryList.size(); i++) {
					CountryStandardModel standardModel=countryList.get(i);
					if(selectedStandard.CountryStandardId.equals(standardModel.CountryStandardId)){
						spCountry.setSelection(i);
						break;
					}
					
				}
				
			} 

			translate();
	}
	public void translate(){
		DataMapper dataMapper = new DataMapper(getActivity());
		noResultLabel.setText(dataMapper.getTranslationFor(
				"There are no equivalents in this category.", languageId));
		String titleString ="";
		// Any typeId outside 1 to 5 leaves the title empty.
		switch(typeId){
		case 1 : titleString = dataMapper.getTranslationFor("Identical", languageId);
		break;
		case 2 : titleString = dataMapper.getTranslationFor("Official", languageId);
		break;
		case 3 : titleString = dataMapper.getTranslationFor("Composition", languageId)+" 100%";
		break;
		case 4 : titleString = dataMapper.getTranslationFor("Other Sources", languageId);
		break;
		case 5 : titleString = dataMapper.getTranslationFor("Implicit", languageId);
		break;
		
		}
		
		title.setText(titleString);
		selectStandardLabel.setText(dataMapper.getTranslationFor("Select standard:", languageId));
	}
	@Override
	public void updateAcordingToLanguage() {
		// the spinner's next selection event comes from the adapter reset and is skipped
		counter = 0;
		DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {

			
			@Override
			protected Void backgroundThread(Void... args)
					throws Exception {
				WebServices webServices = new WebServices(getActivity());
				webServicesPLUS webServicesPLUS = new webServicesPLUS(getActivity());
				// Standards and references are fetched again because their text depends on
				// languageId.
				countryList = webServices.getListOfStandards(languageId);
				ArrayList<ArrayList> allReferences= new ArrayList<ArrayList>();
				if(typeOfController==TypeOfController.CrossRefPLUS)
					allReferences = webServicesPLUS.getCrossReference(
							materialId, languageId);
				else
					allReferences = webServices.getCrossReference(
							materialId,subgroupId, languageId);
				// typeId indexes the categories returned by the service, so the same category
				// stays on screen.
				list=allReferences.get(typeId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();

				// Resetting the adapter raises the selection event that counter = 0 skips, so
				// filtering is done below instead of in the listener.
				CountryStandardSpinnerAdapter adapter = new CountryStandardSpinnerAdapter(
						getActivity(), R.layout.country_standard_spinner,
						countryList);
				spCountry.setAdapter(adapter);
				// Swaps selectedStandard for the entry of the new list with the same Name; if no
				// entry matches, the old object is kept.
				for (CountryStandardModel countryStandardModel : countryList) {
				   if(selectedStandard.Name.equals(countryStandardModel.Name)){
					   selectedStandard = countryStandardModel;
					   break;
				   }
				}
				// Falls back to position 0, the unfiltered entry, when no Name matches.
				int position = 0;
				for (int i = 0; i < countryList.size(); i++) {
					CountryStandardModel model = countryList.get(i);
					if (model.Name.equals(selectedStandard.Name)) {
						position = i;
						break;
					}
				}
				spCountry.setSelection(position);
				if(!selectedStandard.equals((countryList.get(0)))){
					filteredList.clear();
					for(int i =0 ; i<list.size();i++){
						// Matches when the country text contains the standard name anywhere, which
						// is looser than the exact comparison in filterCrossReferenceList.
						if(list.get(i).getCountry().contains(selectedStandard.Name)){
							CrossReferenceOtherModel model = new CrossReferenceOtherModel();
							model.setMaterialId(list.get(i).getMaterialId());
							model.setName(list.get(i).getName());
							model.setCountry(list.get(i).getCountry());
							model.groupId = list.get(i).groupId;
							filteredList.add(model);
						}
					}
					// The existing adapter is reused by swapping its list, instead of building a
					// new adapter as the listener does.
					CrossReferenceOtherAdapter adapterCrossReference = (CrossReferenceOtherAdapter) otherReferences.getAdapter();
					adapterCrossReference.list = filteredList;
					adapterCrossReference.notifyDataSetChanged();
					noResultLabel.setVisibility(filteredList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
				}
				else{
					filteredList.clear();
					filteredList.addAll(list);
					CrossReferenceOtherAdapter adapterCrossReference = (CrossReferenceOtherAdapter) otherReferences.getAdapter();
					adapterCrossReference.list = filteredList;
					adapterCrossReference.notifyDataSetChanged();
					noResultLabel.setVisibility(View.INVISIBLE);
				}
				
				
				
				
				translate();

			}

		};
		task.execute();

	}
	/**
	 * Rebuilds filteredList from copies of the entries of list whose standard equals the given
	 * name, then shows them through a new adapter.
	 */
	public void filterCrossReferenceList(String selectedStandard) {
		
		filteredList.clear();
		for (int i = 0; i < list.size(); i++) {
			CrossReferenceOtherModel xReference = list.get(i);
			// Takes the text from two characters past the first '/', so "Spain / AB C" gives "AB
			// C"; with no '/', indexOf returns -1 and the text starts at index 1.
			String materialStandard = xReference.country.substring(xReference.country.indexOf("/")+2);
			if (materialStandard.equals(selectedStandard)) {
				 CrossReferenceOtherModel model = new CrossReferenceOtherModel();
                 model.setMaterialId(list.get(i).getMaterialId());
                 model.setName(list.get(i).getName());
                 model.setCountry(list.get(i).getCountry());
                 model.groupId = list.get(i).groupId;
                 filteredList.add(model);
            }
		}

		CrossReferenceOtherAdapter adapter = new CrossReferenceOtherAdapter(
				getActivity(), R.layout.tm_crossreference_other_item, filteredList);
		adapter.notifyDataSetChanged();
		otherReferences.setAdapter(adapter);
		// An empty result shows the no-equivalents label in place of the list.
		if (filteredList.size() == 0) {
			noResultLabel.setVisibility(View.VISIBLE);
		} else {
			noResultLabel.setVisibility(View.INVISIBLE);
		}

	}

}
