/*
 * Lists the fracture-mechanics test conditions of a material in one mixed list: an optional
 * similar-material header, a filter button row, a translated item count, then the conditions.
 * Tapping a condition fetches its references, details and graph on a background task and opens
 * FractureMechanicsDetailsFragment. The filter row loads filter options and opens
 * FractureMechanicsFilters with the selection arrays; search rebuilds the filtered list from the
 * full one using checkFilter on six attributes. updateAcordingToLanguage and resetUI either rerun
 * search or show the full list, depending on a check of selectedFiltersSearch ids against "0".
 */
package com.evnenix.main;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.FractionConditionListAdapter;
import com.evnenix.models.ButtonOnClick;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FractionConditionModel;
import com.evnenix.models.FractureMechanicsDetailsModel;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.SearchFiltersModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class FractureMechanicsCondition extends CustomFragment {
	
	FractureMechanicsDetailsModel detailsModel;
	HeatTreatmentModel graph;
	
	ArrayList<ArrayList<SearchFiltersModel>> wholeList;
	ArrayList<FractionConditionModel> conditionModelList;
	ArrayList<FractionConditionModel> filteredConditionModelList;
	ArrayList<SelectedReferenceModel> allReferences, selectedReferences;
	
	/**
	 * Each array has seven slots; in selectedFilStrings "0", or "-- All --" for slot 6, means the
	 * slot filters nothing.
	 */
	String[] selectedFilStrings;
	SearchFiltersModel[] selectedFilters, selectedFiltersSearch;

	/**
	 * Row models in display order: SimilarListModel if present, ButtonOnClick, SpannableString
	 * count, then FractionConditionModel items.
	 */
	ArrayList<Object> listForView = new ArrayList<Object>();
	/**
	 * Index of the first condition row in listForView, used to turn a row position into a 1-based
	 * condition number.
	 */
	int startConditionIndex;
	
	SimilarListModel material;
	
	ListView conditionList;
	TextView title;
	
	/**
	 * When true, resetUI reapplies the list and populateView builds a new adapter instead of
	 * reusing the old one; populateView clears it.
	 */
	boolean reset;
	
	int materialId, materialIdHost;

	
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_fracturemechanics_condition_fragment, container, false);
		conditionList = (ListView) rootView.findViewById(R.id.conditionFractureList);
		title = (TextView) rootView.findViewById(R.id.title);
		selectedFilters = new SearchFiltersModel[7];
		selectedFiltersSearch = new SearchFiltersModel[7];
		selectedFilStrings = new String[7];
		for (int i = 0; i < 7; i++) {
			selectedFilters[i] = new SearchFiltersModel();
			selectedFiltersSearch[i] = new SearchFiltersModel();
			// Slot 6 starts as "-- All --" because checkFilter treats that string, not "0", as the
			// wildcard for stress ratio.
			selectedFilStrings[i] = i == 6 ? "-- All --" : "0";
		}
		Bundle bundle = getArguments();
		materialId = bundle.getInt("materialId");
		conditionModelList = bundle.getParcelableArrayList("list");
		filteredConditionModelList = new ArrayList<FractionConditionModel>();
		// A copy, so later filtering never alters the full conditionModelList.
		filteredConditionModelList.addAll(conditionModelList);
		materialIdHost = bundle.getInt("materialIdHost");
		material = (SimilarListModel) bundle.getParcelable("material");

		conditionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Only condition rows open details; the header, button and count rows are ignored.
				if (conditionList.getItemAtPosition(position) instanceof FractionConditionModel) {
					final FractionConditionModel conditionModel = (FractionConditionModel) conditionList.getItemAtPosition(position);
					DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
						
						@Override
						protected Void backgroundThread(Void... params) throws Exception {
							WebServices webServices = new WebServices(getActivity());
							allReferences = webServices.getAllReferencesFor(materialId, 15);
							// The first ';'-separated part of conditionId is parsed as an integer;
							// an id without ';' makes substring throw inside the background step.
							String tempConditionId = conditionModel.conditionId.substring(0, conditionModel.conditionId.indexOf(";"));
							selectedReferences = webServices.getSelectedReferencesFor(materialId, Integer.parseInt(tempConditionId), 15);
							detailsModel = webServices.getFractureMechanicsDetails(materialId, conditionModel.conditionId, getActivity());
							graph = webServices.getFractureMechanicsGraph(materialId, conditionModel.conditionId);
							return null;
						}
						
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							dialog.dismiss();
							FractureMechanicsDetailsFragment fragment = new FractureMechanicsDetailsFragment();
							Bundle bundle = new Bundle();
							bundle.putInt("materialId", materialId);
							bundle.putParcelable("condition", conditionModel);
							bundle.putParcelableArrayList("allReferences", allReferences);
							bundle.putParcelableArrayList("selectedReferences", selectedReferences);
							// Example: with a material header, rows 0 to 2 are header, button and
							// count, so startConditionIndex is 3 and tapping position 3 sends "1";
							// without the header it is 2.
							bundle.putString("conditionNo", String.valueOf(position+1-startConditionIndex));
							bundle.putParcelable("graph", graph);
							bundle.putParcelable("details", detailsModel);
							fragment.setArguments(bundle);
							((CustomTabActivity)getActivity()).showFragment("FractureMechanicsDetailsFragment", fragment);
						};
					};
					model.execute();
				}
			}

		});
		
		populateView(conditionModelList);
	}
	
	/**
	 * Rebuilds the filtered list from the full list each time, so filters never stack on an
	 * earlier result.
	 */
	public void search(){
		filteredConditionModelList = new ArrayList<FractionConditionModel>();
		
		for (int i=0; i<conditionModelList.size(); i++){
			
			FractionConditionModel tempModel = conditionModelList.get(i);
			
			// A condition is kept only when all six checks pass; filter types 0 to 5 map in order
			// to these six model ids.
			if (checkFilter(0, tempModel.heatTreatmentId) && checkFilter(1, tempModel.formId)
					&& checkFilter(2, tempModel.specimentId) && checkFilter(3, tempModel.directionId)
					&& checkFilter(4, tempModel.loadingConditionId) && checkFilter(5, tempModel.stressRatioId)){
				filteredConditionModelList.add(tempModel);
			}
		
		}
		populateView(filteredConditionModelList);
	}

	
	@Override
	public void updateAcordingToLanguage() {
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
			
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices webServices = new WebServices(getActivity());
				conditionModelList = webServices.getFractureMechanicsConditions(materialId, languageId);
				return null;
			}
			
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// Starts from the freshly fetched full list, so any earlier filtered list is
				// discarded before search runs.
				filteredConditionModelList = new ArrayList<FractionConditionModel>();
				filteredConditionModelList.addAll(conditionModelList);
				boolean check = false;
				for (SearchFiltersModel condition : selectedFiltersSearch) {
					if (condition.id != "0") {
						check = true;
						break;
					}
				}
				if (check) {
					search();
				}
				else {
					populateView(conditionModelList);
				}
			};
		};
		model.execute();
	}
	
	@Override
	public void resetUI(){
		if (reset) {
			boolean check = false;
			for (SearchFiltersModel condition : selectedFiltersSearch) {
				if (condition.id != "0") {
					check = true;
					break;
				}
			}
			if (check) {
				search();
			}
			else {
				populateView(conditionModelList);
			}
		}
	
	}
	
	/**
	 * Returns true when the slot holds its wildcard value or matches the model id; types 0 and 1
	 * read slots 0 and 1, types 2 to 5 read slots 3 to 6, and any other type returns false.
	 */
	public boolean checkFilter(int filterType, String modelFilterId){
		boolean output;
		switch (filterType) {
		case 0: {
			String heatTreatmentId = selectedFilStrings[0];
			if (heatTreatmentId.equals("0") || heatTreatmentId.equals(modelFilterId)){
				output = true;
			}
			else {
				output = false;
			}
		break;
		}
		case 1: {
			String formId = selectedFilStrings[1];
			if (formId.equals("0") || formId.equals(modelFilterId)){
				output = true;
			}
			else {
				output = false;
			}
		break;
		}
		case 2: {
			// specimen matches when the model's id contains the selected one
			String specimentId = selectedFilStrings[3];
			if (specimentId.equals("0")){
				output = true;
			}
			else if (modelFilterId.contains(specimentId)){
				output = true;
			}
			else {
				output = false;
			}
		break;
		}
		case 3: {
			String directionId = selectedFilStrings[4];
			if (directionId.equals("0") || directionId.equals(modelFilterId)){
				output = true;
			}
			else {
				output = false;
			}
		break;
		}
		case 4: {
			String loadingConditionId = selectedFilStrings[5];
			if (loadingConditionId.equals("0") || loadingConditionId.equals(modelFilterId)){
				output = true;
			}
			else {
				output = false;
			}
		break;
		}
		case 5: {
			String stressRatioId = selectedFilStrings[6];
			// For example, a selected "-- All --" passes every condition, while any other value
			// keeps only conditions whose stressRatioId equals it.
			if (stressRatioId.equals("-- All --") || stressRatioId.equals(modelFilterId)){
				output = true;
			}
			else {
				output = false;
			}
		break;
		}
		
		default:
			output = false;
			break;
		}
		return output;
	}

	/**
	 * Rebuilds listForView from scratch on each call, so the header, button and count rows appear
	 * exactly once ahead of the given conditions.
	 */
	public void populateView(ArrayList<FractionConditionModel> list) {
		DataMapper dataMapper = new DataMapper(getActivity());
		listForView.clear();
		if (material != null) {
			listForView.add(material);
		}		
		ButtonOnClick buttonOnClick = new ButtonOnClick();
		// The filter options are fetched only when the button is clicked, not when the list is
		// built.
		buttonOnClick.onClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

					@Override
					protected Void backgroundThread(Void... params) throws Exception {
						WebServices webServices = new WebServices(getActivity());
						wholeList = webServices.getFracturemechanicsFilters(materialId, languageId);
						return null;
					}

					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						dialog.dismiss();
						FractureMechanicsFilters fragment = new FractureMechanicsFilters();

						Bundle bundle = new Bundle();
						// The current filter selections and the options fetched on this click are
						// passed to the filter screen.
						bundle.putParcelableArray("selectedFilters", selectedFilters);
						bundle.putParcelableArray("selectedFiltersSearch", selectedFiltersSearch);
						bundle.putInt("materialId", materialId);
						bundle.putSerializable("wholeList", wholeList);

						fragment.setArguments(bundle);
						((CustomTabActivity) getActivity()).showFragment("FractureMechanicsFilters", fragment);
					};
				};
				model.execute();
			};
		};
		listForView.add(buttonOnClick);
		
		int number = list.size();
		// The count reflects the list passed in, so after search it is the number of filtered
		// conditions.
		listForView.add(new SpannableString(dataMapper.getTranslationFor("Total items found:", languageId)+" "+Integer.toString(number)));
		// Taken after the header rows are added and before the conditions, so it equals the index
		// of the first condition.
		startConditionIndex = listForView.size();
		listForView.addAll(list);

		// Reusing the adapter re-sets every translated label, which is how a language change
		// reaches rows without a new adapter.
		if (conditionList.getAdapter() != null && reset == false) {
			FractionConditionListAdapter adapter = (FractionConditionListAdapter)conditionList.getAdapter();
			adapter.list = listForView;
			adapter.country = dataMapper.getTranslationFor("Country:", languageId)+" ";
			adapter.type = dataMapper.getTranslationFor("Type:", languageId)+" ";
			adapter.material = dataMapper.getTranslationFor("Material:", languageId);
			adapter.standard = dataMapper.getTranslationFor("Standard / Country", languageId)+":";
			adapter.category = dataMapper.getTranslationFor("Equivalency Category", languageId)+":";
			adapter.selectConditionString = "\u25BC "+dataMapper.getTranslationFor("Select condition",languageId);
			adapter.prefixes = new String[] {dataMapper.getTranslationFor("Product", languageId)+": ", 
													dataMapper.getTranslationFor("Experiment", languageId)+": ", 
													dataMapper.getTranslationFor("Specimen", languageId)+": "};
			adapter.notifyDataSetChanged();
		}
		else {
			// Clearing reset here makes the next call reuse this new adapter.
			reset = false;
			FractionConditionListAdapter adapter = new FractionConditionListAdapter(getActivity(), R.layout.tm_fatigue_condition_item, listForView);
			adapter.startConditionIndex = startConditionIndex;
			conditionList.setAdapter(adapter);
		}

		title.setText(dataMapper.getTranslationFor("Fracture Mechanics", languageId));
	}

}
