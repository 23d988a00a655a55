/*
 * Shows one material's formability conditions in a ListView. The list has a header row, a "Select
 * condition" toggle, an optional filter panel with four spinners, a total count and the condition
 * rows. firstAppearance reads the condition list and four filter option lists from the arguments,
 * then calls populateView, which rebuilds the row list and hands it to a StressStrainListAdapter.
 * Spinner choices are only pending until Search copies them into the applied filter fields;
 * performSearch then filters the conditions and populateView redraws. Tapping a condition loads
 * data in a background task and then opens a details fragment chosen by category.
 */
package com.evnenix.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.SearchFiltersAdapter2;
import com.evnenix.adapters.StressStrainListAdapter;
import com.evnenix.models.ButtonOnClick;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FormabilityConditionDetailsModel;
import com.evnenix.models.SearchFiltersModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.StressStrainConditionModel;
import com.evnenix.models.SuppliersFiltersViewHolder;

import java.util.ArrayList;

public class FormabilityDataConditionsFragment extends CustomFragment {

	/**
	 * Category decides both the title and what a tap does: values below 3 open
	 * StressStrainDetailsFragment, 3 opens nothing, and any other value opens
	 * FormabilityDetailsFragment with category + 2.
	 */
	int materialId;
	int category;
	/**
	 * Full, unfiltered conditions from the arguments or from a language reload;
	 * filteredConditionModelList is always rebuilt from it.
	 */
	ArrayList<StressStrainConditionModel> conditionModelList;
	ArrayList<StressStrainConditionModel> filteredConditionModelList;
	ListView ssList;
	/**
	 * Mixed rows for the adapter: SimilarListModel, ButtonOnClick, SuppliersFiltersViewHolder,
	 * SpannableString and condition models. It is cleared and refilled in place on each
	 * populateView, and the adapter is given this same list.
	 */
	ArrayList<Object> listForView;

	/**
	 * Pending filter ids written by the spinner listeners; "0" means no filter for that field.
	 */
	String heatTreatment = "0";
	String temperature = "0";
	String form = "0";
	String strainRate = "0";

	/**
	 * Applied filter ids read by checkFilter; only the Search listener copies the pending values
	 * into them.
	 */
	String heatTreatmentSearch = "0";
	String temperatureSearch = "0";
	String formSearch = "0";
	String strainRateSearch = "0";

	/**
	 * Filled by the background task before a details fragment is opened, then passed to it in the
	 * bundle.
	 */
	ArrayList<SelectedReferenceModel> allReferences = new ArrayList<SelectedReferenceModel>();
	ArrayList<SelectedReferenceModel> selectedReferences = new ArrayList<SelectedReferenceModel>();

	/**
	 * Filter option lists in the order heat treatment, form, temperature, strain rate; list1 to
	 * list4 feed spHeat, spForm, spTemperature and spStrain, and setSpinners relies on that order.
	 */
	ArrayList<ArrayList<SearchFiltersModel>> output;
	ArrayList<SearchFiltersModel> list1;
	ArrayList<SearchFiltersModel> list2;
	ArrayList<SearchFiltersModel> list3;
	ArrayList<SearchFiltersModel> list4;
	/**
	 * Index in listForView of the first condition row, used to turn a list position into a
	 * condition number.
	 */
	int startConditionIndex;
	Spinner spHeat;
	Spinner spForm;
	Spinner spTemperature;
	Spinner spStrain;
	TextView title;
	SimilarListModel material;
	int materialIdHost;
	/**
	 * Whether populateView inserts the filter panel row; the toggle, Clear and Search buttons each
	 * flip it.
	 */
	boolean filtersVisible = false;
	/**
	 * Created once in firstAppearance and reused by every populateView, which only resets their
	 * text.
	 */
	TextView heatLabel;
	TextView temperatureLabel;
	TextView strainLabel;
	TextView formLabel;

	SuppliersFiltersViewHolder viewHolder;

	/**
	 * Results of the formability background task, held here so onPostExecute can put them into the
	 * bundle.
	 */
	FormabilityConditionDetailsModel details;
	ArrayList<String> temperatures;
	Bitmap graph;

	public FormabilityDataConditionsFragment() {
		// Created here so the list exists before the first populateView adds rows to it.
		listForView = new ArrayList<Object>();
	}

	@Override
	public void firstAppearance(LayoutInflater _inflater, ViewGroup container) {
		rootView = _inflater.inflate(R.layout.tm_stress_strain_fragment, container, false);
		ssList = (ListView) rootView.findViewById(R.id.stressStrainList);
		title = (TextView) rootView.findViewById(R.id.title);

		// The labels must exist before populateView runs at the end of this method, because it
		// sets their text.
		heatLabel = new TextView(getActivity());
		temperatureLabel = new TextView(getActivity());
		strainLabel = new TextView(getActivity());
		formLabel = new TextView(getActivity());
		Bundle extras = getArguments();
		materialId = extras.getInt("materialId");
		conditionModelList = extras.getParcelableArrayList("conditions");
		filteredConditionModelList = new ArrayList<StressStrainConditionModel>();
		// A copy is made, so later filtering replaces filteredConditionModelList without touching
		// the list from the arguments.
		filteredConditionModelList.addAll(conditionModelList);
		category = extras.getInt("category");
		// At least four lists are required; fewer would make the get calls below throw
		// IndexOutOfBoundsException.
		output = (ArrayList<ArrayList<SearchFiltersModel>>) extras.getSerializable("list");
		list1 = output.get(0);
		list2 = output.get(1);
		list3 = output.get(2);
		list4 = output.get(3);
		material = extras.getParcelable("material");
		materialIdHost = extras.getInt("materialIdHost");

		ssList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Only condition rows react; taps on the header, toggle, panel or count rows fall
				// through and do nothing.
				if (ssList.getItemAtPosition(position) instanceof StressStrainConditionModel) {
					if (category < 3) {
						final StressStrainConditionModel ssCondition = (StressStrainConditionModel) ssList.getItemAtPosition(position);
						// The network calls run in backgroundThread, and the fragment switch runs
						// in onPostExecute once the fields it reads have been set.
						DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

							@Override
							protected Void backgroundThread(Void... params) throws Exception {
								WebServices webServices = new WebServices(getActivity());
								allReferences = webServices.getAllReferencesFor(materialId, 13);
								selectedReferences = webServices.getSelectedReferencesFor(materialId, ssCondition.conditionId, 13);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								dialog.dismiss();
								Bundle bundle = new Bundle();
								StressStrainDetailsFragment fragment = new StressStrainDetailsFragment();
								fragment.setArguments(bundle);

								bundle.putParcelable("condition", ssCondition);
								bundle.putInt("materialId", materialId);
								// Numbers the condition from 1 within the condition rows. Example:
								// with a material header, toggle button and count row,
								// startConditionIndex is 3, so position 3 gives "1" and position 5
								// gives "3".
								bundle.putString("conditionNo", String.valueOf(position + 1 - ((StressStrainListAdapter) ssList.getAdapter()).startConditionIndex));
								bundle.putParcelableArrayList("selectedReferences", selectedReferences);
								bundle.putParcelableArrayList("allReferences", allReferences);
								bundle.putInt("category", category);
								bundle.putSerializable("typeOfController", TypeOfController.Formability);
								((CustomTabActivity) getActivity()).showFragment("StressStrainDetailsFragment", fragment);
							}
						};
						model.execute();
					} else if (category != 3) {
						final StressStrainConditionModel ssCondition = (StressStrainConditionModel) ssList.getItemAtPosition(position);
						DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

							@Override
							protected Void backgroundThread(Void... params) throws Exception {
								WebServices webServices = new WebServices(getActivity());
								// Services receive category + 2, so category 4 is requested as 6.
								// The first temperature is used for the graph and details below,
								// so an empty list would throw here.
								temperatures = webServices.getFormabilityTemperatures(materialId, category + 2, ssCondition.conditionId, languageId);
								graph = webServices.getFormabilityGraph(materialId, ssCondition.conditionId, temperatures.get(0), category + 2,
										languageId);
								details = webServices.getFormabilityDetails(materialId, category + 2, ssCondition.conditionId, temperatures.get(0),
										languageId);
								allReferences = webServices.getAllReferencesFor(materialId, 13);
								selectedReferences = webServices.getSelectedReferencesFor(materialId, ssCondition.conditionId, 13);

								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								dialog.dismiss();
								Bundle bundle = new Bundle();
								FormabilityDetailsFragment fragment = new FormabilityDetailsFragment();
								fragment.setArguments(bundle);

								bundle.putParcelable("condition", ssCondition);
								// The details fragment gets the shifted category, the same value
								// sent to the services above.
								bundle.putInt("category", category + 2);
								bundle.putInt("materialId", materialId);
								bundle.putStringArrayList("temperatures", temperatures);
								bundle.putString("conditionNo", String.valueOf(position + 1 - ((StressStrainListAdapter) ssList.getAdapter()).startConditionIndex));
								bundle.putParcelable("graph", graph);
								bundle.putParcelable("details", details);
								bundle.putParcelableArrayList("selectedReferences", selectedReferences);
								bundle.putParcelableArrayList("allReferences", allReferences);
								((CustomTabActivity) getActivity()).showFragment("FormabilityDetailsFragment", fragment);
							}
						};
						model.execute();
					}
				}
			}

		});
		// reset 0 is also passed after a Search; updateAcordingToLanguage passes 1 and the Clear
		// listener passes 2.
		populateView(filteredConditionModelList, 0);
	}

	/**
	 * Checks one field against its applied filter, with which giving the field: 0 heat treatment,
	 * 1 form, 2 temperature, 3 strain rate. "0" accepts any value. Heat, form and strain must
	 * match exactly. Temperature only needs to contain the search text, so "20" accepts "20" and
	 * "200". Any other which returns false.
	 */
	public boolean checkFilter(int which, String filterId) {
		boolean output = false;
		switch (which) {
		case 0:
			if (heatTreatmentSearch.equals("0") || heatTreatmentSearch.equals(filterId)) {
				output = true;
			}
			break;
		case 1:
			if (formSearch.equals("0") || formSearch.equals(filterId)) {
				output = true;
			}
			break;
		case 2:
			if (temperatureSearch.equals("0")) {
				output = true;
			} else if (filterId.contains(temperatureSearch)) {
				output = true;
			}
			break;
		case 3:
			if (strainRateSearch.equals("0") || strainRateSearch.equals(filterId)) {
				output = true;
			}
			break;
		default:
			break;
		}
		return output;
	}

	/**
	 * Moves each rebuilt spinner to the option whose id equals the pending id, so the panel keeps
	 * earlier choices after populateView creates new spinners. Each list stops at its first match;
	 * a spinner with no match keeps its default position.
	 */
	public void setSpinners() {
		String[] ids = { heatTreatment, form, temperature, strainRate };
		ArrayList<ArrayList<SearchFiltersModel>> arrayOfSearchFiltersModelLists = new ArrayList<ArrayList<SearchFiltersModel>>();
		arrayOfSearchFiltersModelLists.add(list1);
		arrayOfSearchFiltersModelLists.add(list2);
		arrayOfSearchFiltersModelLists.add(list3);
		arrayOfSearchFiltersModelLists.add(list4);
		ArrayList<Spinner> spiners = new ArrayList<Spinner>();
		spiners.add(spHeat);
		spiners.add(spForm);
		spiners.add(spTemperature);
		spiners.add(spStrain);

		for (int j = 0; j < arrayOfSearchFiltersModelLists.size(); j++)
			for (int i = 0; i < arrayOfSearchFiltersModelLists.get(j).size(); i++) {
				SearchFiltersModel model = arrayOfSearchFiltersModelLists.get(j).get(i);
				// ids[j] must line up with list j and spinner j; reordering either array would
				// apply ids to the wrong spinner.
				if (model.id.equals(ids[j])) {
					spiners.get(j).setSelection(i);
					break;
				}
			}

	}

	/**
	 * Rebuilds the filtered list from the applied filter fields; a condition is kept only if all
	 * four checks pass. A new list object is assigned, so callers must read the field after the
	 * call.
	 */
	public void performSearch() {
		filteredConditionModelList = new ArrayList<StressStrainConditionModel>();
		// When no applied filter is set, the full list is copied without calling checkFilter.
		if (heatTreatmentSearch.equals("0") && temperatureSearch.equals("0") && formSearch.equals("0") && strainRateSearch.equals("0")) {
			filteredConditionModelList.addAll(conditionModelList);
		} else {
			for (int i = 0; i < conditionModelList.size(); i++) {
				StressStrainConditionModel tmp = conditionModelList.get(i);
				// Short-circuit evaluation skips the later checks once one fails.
				if (checkFilter(0, tmp.heatTreatmentId) && checkFilter(1, tmp.formId) && checkFilter(2, tmp.temperature)
						&& checkFilter(3, tmp.strainRateId)) {
					filteredConditionModelList.add(tmp);
				}
			}
		}
	}

	@Override
	public void updateAcordingToLanguage() {
		// Reloads conditions and filter options in the current language, then reapplies the
		// applied filters and redraws.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices webServices = new WebServices(getActivity());

				ArrayList<ArrayList<StressStrainConditionModel>> temp = webServices.getFormability(materialId, languageId);

				// Categories 1 to 3 take the matching sub-list; any other category keeps the
				// conditions it already had.
				switch (category) {
				case 1:
					conditionModelList = temp.get(0);
					break;
				case 2:
					conditionModelList = temp.get(1);
					break;
				case 3:
					conditionModelList = temp.get(2);
					break;
				default:
					break;
				}

				filteredConditionModelList = new ArrayList<StressStrainConditionModel>();
				filteredConditionModelList.addAll(conditionModelList);

				// The filter lists are replaced too, but the pending and applied ids are kept, so
				// setSpinners reselects options by id in the new lists.
				output = webServices.getFormabilityFilters(materialId, languageId);
				list1 = output.get(0);
				list2 = output.get(1);
				list3 = output.get(2);
				list4 = output.get(3);

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// Reapplies the applied filters to the reloaded conditions before redrawing;
				// without this the filters would be dropped silently.
				performSearch();

				populateView(filteredConditionModelList, 1);
			}
		};
		model.execute();
	}

	/**
	 * Rebuilds all rows in a fixed order: material header if present, toggle button for categories
	 * up to 2, filter panel while visible, total count, then the given conditions. The reset value
	 * is handed to an existing adapter.
	 */
	public void populateView(ArrayList<StressStrainConditionModel> list, int reset) {

		DataMapper dataMapper = new DataMapper(getActivity());

		listForView.clear();

		// Labels are re-translated on every call so a language change shows up on the next
		// rebuild.
		temperatureLabel.setText(dataMapper.getTranslationFor("Temperature", languageId) + ":");
		heatLabel.setText(dataMapper.getTranslationFor("Heat Treatment", languageId) + ":");
		strainLabel.setText(dataMapper.getTranslationFor("Strain Rate", languageId) + "(1/s):");
		formLabel.setText(dataMapper.getTranslationFor("Form:", languageId));

		Button bSearch = new Button(getActivity());
		bSearch.setText(dataMapper.getTranslationFor("Search", languageId));

		Button bClear = new Button(getActivity());
		bClear.setText(dataMapper.getTranslationFor("Clear", languageId));

		if (material != null) {
			listForView.add(material);
		}

		ButtonOnClick buttonOnClick = new ButtonOnClick();
		buttonOnClick.onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				StressStrainListAdapter adapter = (StressStrainListAdapter) ssList.getAdapter();
				// The adapter receives the panel holder so it can react to the toggle;
				// filtersVisible flips so the next rebuild inserts or leaves out the panel row.
				adapter.selectCondition(viewHolder);
				filtersVisible = !filtersVisible;
			}
		};
		buttonOnClick.title = "\u25BC " + dataMapper.getTranslationFor("Select condition", languageId);
		if (category <= 2) {
			listForView.add(buttonOnClick);
		}

		viewHolder = new SuppliersFiltersViewHolder();
		viewHolder.temperature = temperatureLabel;
		viewHolder.heat = heatLabel;
		viewHolder.form = formLabel;
		viewHolder.strain = strainLabel;

		// Spinners and their adapters are recreated on every call and hold the current list1 to
		// list4, so option lists replaced by a reload take effect here.
		SearchFiltersAdapter2 adapter = new SearchFiltersAdapter2(getActivity(), R.layout.condition_spinner, list1);
		spHeat = new Spinner(getActivity());
		spHeat.setAdapter(adapter);
		spHeat.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				heatTreatment = list1.get(position).id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		SearchFiltersAdapter2 adapter1 = new SearchFiltersAdapter2(getActivity(), R.layout.condition_spinner, list2);
		spForm = new Spinner(getActivity());
		spForm.setAdapter(adapter1);
		spForm.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				form = list2.get(position).id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		SearchFiltersAdapter2 adapter2 = new SearchFiltersAdapter2(getActivity(), R.layout.condition_spinner, list3);
		spTemperature = new Spinner(getActivity());
		spTemperature.setAdapter(adapter2);
		spTemperature.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				temperature = list3.get(position).id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		SearchFiltersAdapter2 adapter3 = new SearchFiltersAdapter2(getActivity(), R.layout.condition_spinner, list4);
		spStrain = new Spinner(getActivity());
		spStrain.setAdapter(adapter3);
		spStrain.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				strainRate = list4.get(position).id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// Runs after all four spinners exist, because it indexes spHeat through spStrain.
		setSpinners();

		viewHolder.spTemperature = spTemperature;
		viewHolder.spForm = spForm;
		viewHolder.spHeat = spHeat;
		viewHolder.spStrain = spStrain;
		viewHolder.clear = bClear;
		viewHolder.search = bSearch;
		// Resets only the pending ids and shows the full conditionModelList; the applied ids and
		// filteredConditionModelList stay as they were. populateView runs before the flip, so it
		// sees the visibility state from before the button was pressed.
		viewHolder.clearListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				heatTreatment = "0";
				temperature = "0";
				form = "0";
				strainRate = "0";
				populateView(conditionModelList, 2);
				StressStrainListAdapter adapter = (StressStrainListAdapter) ssList.getAdapter();
				adapter.selectCondition(viewHolder);
				filtersVisible = !filtersVisible;
			}
		};
		viewHolder.searchListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pending choices become the applied filter only here, so changing a spinner
				// without pressing Search does not filter anything.
				heatTreatmentSearch = heatTreatment;
				formSearch = form;
				temperatureSearch = temperature;
				strainRateSearch = strainRate;

				performSearch();

				populateView(filteredConditionModelList, 0);
				StressStrainListAdapter adapter = (StressStrainListAdapter) ssList.getAdapter();
				adapter.selectCondition(viewHolder);
				filtersVisible = !filtersVisible;

			}
		};

		if (filtersVisible)
			listForView.add(viewHolder);

		// The count shows the size of the list passed in, which is the full list after Clear and
		// the filtered list otherwise.
		int number = list.size();

		listForView.add(new SpannableString(dataMapper.getTranslationFor("Total items found:", languageId) + " " + Integer.toString(number)));
		// Recorded before the conditions are added, so it equals the number of non-condition rows
		// above them.
		startConditionIndex = listForView.size();
		listForView.addAll(list);

		// The adapter is created once; later calls update it in place, and only that path sets the
		// reset flag and the translated label strings.
		if (ssList.getAdapter() == null) {
			StressStrainListAdapter adapterForList = new StressStrainListAdapter(getActivity(), R.layout.tm_fracture_condition_modellist_item, listForView);
			adapterForList.startConditionIndex = startConditionIndex;
			ssList.setAdapter(adapterForList);
		} else {
			StressStrainListAdapter adapterForList = ((StressStrainListAdapter) ssList.getAdapter());
			adapterForList.list = listForView;
			adapterForList.startConditionIndex = startConditionIndex;
			adapterForList.reset = reset;
			adapterForList.country = dataMapper.getTranslationFor("Country:", languageId) + " ";
			adapterForList.type = dataMapper.getTranslationFor("Type:", languageId) + " ";
			adapterForList.material = dataMapper.getTranslationFor("Material:", languageId);
			adapterForList.standard = dataMapper.getTranslationFor("Standard / Country", languageId) + ":";
			adapterForList.category = dataMapper.getTranslationFor("Equivalency Category", languageId) + ":";

			adapterForList.notifyDataSetChanged();
		}

		// Category 3 shows "Bendability" and 4 shows "r-factors"; any other value leaves the title
		// empty.
		String titleString = "";
		switch (category) {
		case 1:
			titleString = dataMapper.getTranslationFor("High Strain Curves", languageId);
			break;
		case 2:
			titleString = dataMapper.getTranslationFor("Forming Limit Curves", languageId);
			break;
		case 3:
			titleString = dataMapper.getTranslationFor("Bendability", languageId);
			break;
		case 4:
			titleString = dataMapper.getTranslationFor("r-factors", languageId);
			break;
		default:
			break;
		}
		title.setText(titleString);
	}

}
