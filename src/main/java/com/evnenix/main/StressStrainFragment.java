/*
 * Shows the stress-strain test conditions of one material as a single list. The leading rows are
 * an optional material header, a toggle button, an optional filter panel and a result count, and
 * the conditions follow them. Four spinners write pending filter values; Search copies them into
 * the applied values, performSearch rebuilds filteredConditionModelList from conditionModelList,
 * and populateView rebuilds the rows and pushes them to the StressStrainListAdapter. Tapping a
 * condition loads its references on a background thread and opens StressStrainDetailsFragment.
 * updateAcordingToLanguage refetches conditions, filters and the header material in languageId,
 * then reruns the same search and populate steps.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.SearchFiltersAdapter;
import com.evnenix.adapters.SearchFiltersAdapter2;
import com.evnenix.adapters.StressStrainListAdapter;
import com.evnenix.models.ButtonOnClick;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.SearchFiltersModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.StressStrainConditionModel;
import com.evnenix.models.SuppliersFiltersViewHolder;

import java.util.ArrayList;

/**
 * Its arguments bundle must be set before the fragment first appears, since firstAppearance reads
 * it without a null check.
 */
public class StressStrainFragment extends CustomFragment {
	
	ArrayList<StressStrainConditionModel> conditionModelList;
	ArrayList<StressStrainConditionModel> filteredConditionModelList;
	ArrayList<SearchFiltersModel> list1;
	ArrayList<SearchFiltersModel> list2;
	ArrayList<SearchFiltersModel> list3;
	ArrayList<SearchFiltersModel> list4;
	SimilarListModel material;
	int materialId;
	ArrayList<ArrayList<SearchFiltersModel>> wholeFilterList;
	ListView ssList;
	TextView title;
	/**
	 * Pending filter values, written by the spinner listeners and put back into the spinners by
	 * setSpinners; heat treatment and form hold a filter entry's value, temperature and strain
	 * rate hold its id, and "0" means no filter.
	 */
	String heatTreatment="0";
	String temperature="0"; 
	String form="0";
	String strainRate="0"; 
	/**
	 * Applied filter values read by checkFilter and performSearch; they change only when Search is
	 * pressed, so moving a spinner alone does not filter the list.
	 */
	String heatTreatmentSearch="0";
	TextView temperatureLabel;
	TextView heatLabel;
	TextView strainLabel;
	TextView formLabel;
	String temperatureSearch="0";
	String formSearch="0"; 
	String strainRateSearch="0";
	SuppliersFiltersViewHolder viewHolder;
	int materialIdHost;
	Spinner spHeat;
	Spinner spTemperature;
	Spinner spForm;
	Spinner spStrain;
	/**
	 * Index in listForView of the first condition row, which is the number of rows before it, e.g.
	 * 3 with a material header, the toggle button and the count row but no filter panel.
	 */
	int startConditionIndex;
	boolean searchPressed = false;
	
	ArrayList<SelectedReferenceModel> allReferences = new ArrayList<SelectedReferenceModel>();
	ArrayList<SelectedReferenceModel> selectedReferences = new ArrayList<SelectedReferenceModel>();

	/**
	 * Decides whether populateView adds the filter panel row; the toggle, Search and Clear
	 * listeners flip it after their own rebuild.
	 */
	boolean filtersVisible=false;
	/**
	 * Rows of mixed types shown by the list; populateView clears and refills this same instance,
	 * so the adapter created on the first call keeps referring to it.
	 */
	ArrayList<Object> listForView=new ArrayList<Object>();
	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_stress_strain_fragment, container, false);
		ssList = (ListView) rootView.findViewById(R.id.stressStrainList);
		title = (TextView) rootView.findViewById(R.id.title);
		heatLabel = new TextView(getActivity());
		temperatureLabel = new TextView(getActivity());
		strainLabel = new TextView(getActivity());
		formLabel = new TextView(getActivity());

		Bundle bundle = getArguments();
		materialId = bundle.getInt("materialId");
		conditionModelList = bundle.getParcelableArrayList("coditionList");
		filteredConditionModelList = new ArrayList<StressStrainConditionModel>();
		filteredConditionModelList.addAll(conditionModelList);
		// The filter list must hold at least four lists, in the order heat treatment, form,
		// temperature and strain rate, matching the spinners each one feeds in populateView.
		wholeFilterList = (ArrayList<ArrayList<SearchFiltersModel>>) bundle.getSerializable("filterList");
		this.list1 = this.wholeFilterList.get(0);
		this.list2 = this.wholeFilterList.get(1);
		this.list3 = this.wholeFilterList.get(2);
		this.list4 = this.wholeFilterList.get(3);
		// May be absent; when null no header row is added and the language update does not look it
		// up again.
		material = bundle.getParcelable("material");
		materialIdHost = bundle.getInt("materialIdHost");

		ssList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				// Header, button, filter-panel and count rows are ignored, so only condition rows
				// open details.
				if(ssList.getItemAtPosition(position)instanceof StressStrainConditionModel){
					final StressStrainConditionModel condition = (StressStrainConditionModel) ssList.getItemAtPosition(position);
					DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
						// Both reference lists are fetched off the UI thread and kept in fields so
						// onPostExecute can pass them on.
						protected Void backgroundThread(Void... params) throws Exception {

							WebServices ws = new WebServices(getActivity());
							selectedReferences = (ArrayList<SelectedReferenceModel>) ws.getSelectedReferencesFor(materialId,condition.conditionId,12);
							allReferences = (ArrayList<SelectedReferenceModel>) ws.getAllReferencesFor(materialId,12);

							return null;
						}
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							dialog.dismiss();

							Bundle bundle = new Bundle();
							StressStrainDetailsFragment fragment = new StressStrainDetailsFragment();
							fragment.setArguments(bundle);
							bundle.putParcelable("condition",condition );
							bundle.putInt("materialId",materialId );
							// The condition number is 1-based from the first condition row, using
							// the adapter's startConditionIndex: with that index at 3, tapping
							// position 3 gives "1" and position 5 gives "3".
							bundle.putString("conditionNo", String.valueOf(position + 1 - ((StressStrainListAdapter) ssList.getAdapter()).startConditionIndex));
							bundle.putParcelableArrayList("selectedReferences",(ArrayList<SelectedReferenceModel>) selectedReferences);
							bundle.putParcelableArrayList("allReferences",(ArrayList<SelectedReferenceModel>) allReferences);
							((CustomTabActivity) getActivity()).showFragment("StressStrainDetailsFragment", fragment);
						}
					};
					model.execute();
				}
			}
		});
		// On first display every applied filter is "0", so performSearch copies the whole list.
		performSearch();
		populateView(filteredConditionModelList, 0);
	}

	/**
	 * Tells whether one field of a condition passes its applied filter: which selects heat
	 * treatment (0), form (1), temperature (2) or strain rate (3), an applied "0" passes every
	 * value, and any other which returns false. Temperature passes when the value contains the
	 * applied text, so "20" passes both "20" and "120"; the other fields need exact equality.
	 */
	public boolean checkFilter(int which, String value){
		boolean output=false;

		switch(which){
		case 0:
			if(heatTreatmentSearch.equals("0")||heatTreatmentSearch.equals(value)) output=true;
			break;
		case 1:
			if(formSearch.equals("0")||formSearch.equals(value)) output=true;
			break;
		case 2:
			if(temperatureSearch.equals("0"))output=true;
			else{
				if(value.contains(temperatureSearch))output=true;
			}
			break;
		case 3:
			if(strainRateSearch.equals("0")||strainRateSearch.equals(value)) output=true;
			break;
		}
		return output;
	}

	/**
	 * Puts each newly created spinner back on its pending value by picking the first entry that
	 * matches, comparing value for heat treatment and form and id for temperature and strain rate,
	 * the same fields their listeners store. When no entry matches, the spinner keeps its default
	 * selection.
	 */
	public void setSpinners(){
		String[] list ={heatTreatment,form,temperature,strainRate};
		ArrayList<ArrayList<SearchFiltersModel>> lists = new ArrayList<ArrayList<SearchFiltersModel>>();
		lists.add(this.list1);
		lists.add(this.list2);
		lists.add(this.list3);
		lists.add(this.list4);
		ArrayList<Spinner> spiners = new ArrayList<Spinner>();
		spiners.add(this.spHeat);
		spiners.add(this.spForm);
		spiners.add(this.spTemperature);
		spiners.add(this.spStrain);

		// The lists, the spinners and the pending values share one order, so index j lines up
		// across all three.
		for(int j=0;j<lists.size();j++){
			for(int i=0;i<lists.get(j).size();i++){
				SearchFiltersModel model = lists.get(j).get(i);
				if(j<2){
					if(model.value.equals(list[j])){
						spiners.get(j).setSelection(i);
						break;
					}
				}else{
					if(model.id.equals(list[j])){
						spiners.get(j).setSelection(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * Replaces filteredConditionModelList with a new list of every condition that passes all four
	 * applied filters, in conditionModelList order; an empty source gives an empty result.
	 */
	public void performSearch(){
		filteredConditionModelList = new ArrayList<StressStrainConditionModel>(); 
		// When no applied filter is set, the full list is copied without calling checkFilter.
		if(heatTreatmentSearch.equals("0")&&temperatureSearch.equals("0")&&formSearch.equals("0")&&strainRateSearch.equals("0")){
			filteredConditionModelList.addAll(conditionModelList);
		}else{
			for(int i=0;i<conditionModelList.size();i++){
				StressStrainConditionModel model = conditionModelList.get(i);
				if(checkFilter(0, model.heatTreatmentId)&&checkFilter(1, model.formId)&&checkFilter(2, model.temperature)&&checkFilter(3, model.strainRateId)){
					filteredConditionModelList.add(model);
				}
			}
		}
	}

	/**
	 * Reloads conditions and filters in the current languageId on a background thread; the applied
	 * filters stay as they were, so the post step applies them again to the new data.
	 */
	public void updateAcordingToLanguage(){
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
			protected Void backgroundThread(Void... params) throws Exception {

				WebServices ws = new WebServices(getActivity());
				conditionModelList=(ArrayList<StressStrainConditionModel>) ws.getStressStrainConditions(materialId,languageId);
				filteredConditionModelList = new ArrayList<StressStrainConditionModel>();
				filteredConditionModelList.addAll(conditionModelList);
				wholeFilterList = ws.getStressStrainFilters(materialId,languageId);
				list1 = wholeFilterList.get(0);
				list2 = wholeFilterList.get(1);
				list3 = wholeFilterList.get(2);
				list4 = wholeFilterList.get(3);
				// The header material is matched by materialId in the host material's similar list
				// so its texts follow the new language; if no entry matches, the old object stays.
				if(material!=null){
					ArrayList<SimilarListModel> listOfSimilar = (ArrayList<SimilarListModel>) ws.getStressStrainSimilar(materialIdHost,languageId);
					for(SimilarListModel listModel:listOfSimilar){
						if(material.materialId==listModel.materialId){
							material = listModel;
						}
					}
				}
				return null;
			}
			// Filtering and rebuilding wait for onPostExecute, so they use the freshly loaded
			// lists; reset 1 is handed to the adapter.
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				performSearch();
				populateView(filteredConditionModelList,1);
			}
		};
		model.execute();
	}

	/**
	 * Rebuilds every row: optional header, toggle, filter panel when filtersVisible, a count of
	 * list, then list itself. Label TextViews are reused, but buttons, spinners and the holder are
	 * created anew on each call. reset reaches the adapter only when one already exists.
	 */
	public void populateView(ArrayList<StressStrainConditionModel> list,int reset){

		DataMapper dm = new DataMapper(getActivity());

		listForView.clear();
		temperatureLabel.setText(dm.getTranslationFor("Temperature",languageId)+":");
		heatLabel.setText(dm.getTranslationFor("Heat Treatment",languageId)+":");
		strainLabel.setText(dm.getTranslationFor("Strain Rate", languageId)+"(1/s):");
		formLabel.setText(dm.getTranslationFor("Form:", languageId));
		Button bSearch = new Button(getActivity());
		bSearch.setText(dm.getTranslationFor("Search",languageId));
		Button bClear = new Button(getActivity());
		bClear.setText(dm.getTranslationFor("Clear",languageId));
		if(material!=null)listForView.add(material);
		ButtonOnClick buttonOnClick = new ButtonOnClick();
		buttonOnClick.onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StressStrainListAdapter adapterForList = (StressStrainListAdapter) ssList.getAdapter();
				adapterForList.selectCondition(viewHolder);
				filtersVisible = !filtersVisible;
			}
		};
		buttonOnClick.title="▼ "+dm.getTranslationFor("Select condition",languageId);
		listForView.add(buttonOnClick);

		// The holder gathers the labels, spinners, buttons and their listeners so the adapter can
		// show the filter panel as a single row.
		viewHolder = new SuppliersFiltersViewHolder();
		viewHolder.temperature = temperatureLabel;
		viewHolder.heat = heatLabel;
		viewHolder.form = formLabel;
		viewHolder.strain = strainLabel;

		SearchFiltersAdapter adapt1 = new SearchFiltersAdapter(getActivity(),R.layout.condition_spinner,list1); 
		spHeat= new Spinner(getActivity());
		spHeat.setAdapter(adapt1);
		spHeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				heatTreatment = list1.get(position).value;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		SearchFiltersAdapter adapt2 = new SearchFiltersAdapter(getActivity(),R.layout.condition_spinner,list2); 
		spForm= new Spinner(getActivity());
		spForm.setAdapter(adapt2);
		spForm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				form = list2.get(position).value;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		SearchFiltersAdapter2 adapt3 = new SearchFiltersAdapter2(getActivity(),R.layout.condition_spinner,list3); 
		spTemperature= new Spinner(getActivity());
		spTemperature.setAdapter(adapt3);
		spTemperature.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				temperature = list3.get(position).id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});

		SearchFiltersAdapter2 adapt4 = new SearchFiltersAdapter2(getActivity(),R.layout.condition_spinner,list4); 
		spStrain= new Spinner(getActivity());
		spStrain.setAdapter(adapt4);
		spStrain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				strainRate = list4.get(position).id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		// Runs after all four spinners have their adapters, since setSelection picks an entry by
		// position in that adapter.
		setSpinners();

		viewHolder.spTemperature=spTemperature;
		viewHolder.spForm=spForm;
		viewHolder.spHeat=spHeat;
		viewHolder.spStrain=spStrain;

		viewHolder.clear=bClear;
		viewHolder.search=bSearch;
		// Clear resets only the pending values and shows the full conditionModelList with reset 2;
		// the applied values and filteredConditionModelList are left unchanged.
		viewHolder.clearListener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				heatTreatment="0";
				temperature="0" ;
				form="0";
				strainRate="0";
				// populateView runs before filtersVisible flips, so the rebuilt rows still include
				// the filter panel when selectCondition receives the new holder.
				populateView(conditionModelList,2);
				StressStrainListAdapter adapterForList = (StressStrainListAdapter) ssList.getAdapter();
				adapterForList.selectCondition(viewHolder);
				filtersVisible=!filtersVisible;
			}
		};			
		// Search copies the pending values into the applied ones, filters, and rebuilds with reset
		// 0.
		viewHolder.searchListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				heatTreatmentSearch = heatTreatment;
				formSearch=form;
				temperatureSearch=temperature;
				strainRateSearch=strainRate;
				performSearch();
				populateView(filteredConditionModelList,0);
				StressStrainListAdapter adapterForList = (StressStrainListAdapter) ssList.getAdapter();
				adapterForList.selectCondition(viewHolder);
				filtersVisible=!filtersVisible;
			}
		};		
		if(filtersVisible)listForView.add(viewHolder);

		// With five conditions the count row reads the translated "Total items found:" followed by
		// " 5".
		int number=list.size();
		listForView.add(new SpannableString(dm.getTranslationFor("Total items found:",languageId)+" "+Integer.toString(number)));

		// Taken before the conditions are appended, so it equals the number of leading rows.
		startConditionIndex=listForView.size();
		listForView.addAll(list);

		// The first call creates the adapter with startConditionIndex; later calls set the list,
		// reset and translated labels on the existing adapter and notify it.
		if(ssList.getAdapter() == null){
			StressStrainListAdapter adapterForList = new StressStrainListAdapter(getActivity(), R.layout.tm_fracture_condition_modellist_item, listForView);
			adapterForList.startConditionIndex=startConditionIndex;
			ssList.setAdapter(adapterForList);
		} else {
			StressStrainListAdapter adapterForList = (StressStrainListAdapter) ssList.getAdapter();
			adapterForList.list = listForView;
			adapterForList.reset = reset;
			adapterForList.country = dm.getTranslationFor("Country:", languageId) + " ";
			adapterForList.type =dm.getTranslationFor("Type:", languageId) + " " ;
			adapterForList.material = dm.getTranslationFor("Material:", languageId);
			adapterForList.standard = dm.getTranslationFor("Standard / Country",languageId)+":";
			adapterForList.category = dm.getTranslationFor("Equivalency Category",languageId)+":";

			adapterForList.notifyDataSetChanged();
		}
		title.setText(dm.getTranslationFor("Stress Strain Diagrams", languageId));
	}
}
