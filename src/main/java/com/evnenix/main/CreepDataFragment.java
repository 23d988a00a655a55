/*
 * Shows creep data for one material as a single list of mixed rows. The rows are an optional
 * material entry, a condition spinner, translated property labels, and two groups of references,
 * each under its own header. The arguments give the first data set; translate, checkProperties and
 * populateList then run in that order to build the labels, drop properties with no value and fill
 * the adapter. Changing the language or the condition fetches fresh data in a DispatchAsyncModel
 * background step, then reruns the same steps in onPostExecute. Tapping a label opens
 * CreepDetailsFragment; rows 0 and 10 fetch a diagram first.
 */
package com.evnenix.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.ConditionSpinnerAdapter;
import com.evnenix.adapters.CreepDataAdapter;
import com.evnenix.models.ConditionModel;
import com.evnenix.models.CreepTemperatureModel;
import com.evnenix.models.CreepTemperatureModelTable;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.PhysicalSpinnerModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The fields below are shared between the UI callbacks and the background steps: backgroundThread
 * writes them and the matching onPostExecute reads them.
 */
public class CreepDataFragment extends CustomFragment {

	/**
	 * Pairs a shown label with its fixed index in allNames, so a tapped label maps back to its
	 * property position after empty rows are removed. For example, with rows 0 and 1 dropped, the
	 * first visible label still has order 2.
	 */
	public class nameModel {
		public String name;
		public int order;
	}

	int materialId;
	int materialIdHost;
	SimilarListModel material;
	ArrayList<ConditionModel> conditions;
	ArrayList<SelectedReferenceModel> allReferences;
	ArrayList<SelectedReferenceModel> selectedReferences;
	ArrayList<CreepTemperatureModel> creepTemperatureModelList;
	/**
	 * Index into conditions whose ConditionId goes to every web call and to the adapter; it must
	 * stay within the current conditions list.
	 */
	int selectedCondition = 0;
	/**
	 * While zero, the next spinner selection event is skipped instead of triggering a fetch; see
	 * the listener at the bottom.
	 */
	int counter = 0;

	ConditionModel selectedConditionModel;
	ListView creepDataList;
	ArrayList<String> list;
	String[] names = new String[] {};
	/**
	 * Fixed 14 slots: 0 and 1 are the first two properties, 2 to 13 the yield stress levels;
	 * translate fills them and must run before checkProperties, or the list gets nulls.
	 */
	String[] allNames = new String[14];
	/**
	 * Kept parallel to list by checkProperties, both in content and in order.
	 */
	ArrayList<nameModel> listOfNames;
	TextView title;
	Bitmap diagram;

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		// Inflate the layout for this fragment
		this.rootView = inflater.inflate(R.layout.tm_creep_data_fragment, container, false);
		this.creepDataList = (ListView) rootView.findViewById(R.id.creepDataList);
		this.title = (TextView) rootView.findViewById(R.id.title);
		// The arguments must hold non-empty "conditions" and "list" lists, since element 0 of each
		// is read below without a check.
		Bundle intent = getArguments();
		this.materialId = intent.getInt("materialId");
		this.materialIdHost = intent.getInt("materialIdHost");
		this.material = intent.getParcelable("material");
		this.conditions = intent.getParcelableArrayList("conditions");
		// Remembered by object so updateAcordingToLanguage can find the same condition again by
		// ConditionId in the newly fetched list.
		this.selectedConditionModel = this.conditions.get(0);
		this.creepTemperatureModelList = intent.getParcelableArrayList("list");
		this.allReferences = intent.getParcelableArrayList("allReferences");
		this.selectedReferences = intent.getParcelableArrayList("selectedReferences");

		creepDataList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are mixed objects; only String rows, the property labels, react to taps,
				// while material, spinner and reference rows do nothing.
				Object test = creepDataList.getItemAtPosition(position);
				if (test.getClass().equals(String.class)) {
					String temporary = (String) test;
					int temp = 0;

					// Maps the label text back to its property index; if no name matches, temp
					// stays 0.
					for (int i = 0; i < listOfNames.size(); i++) {
						nameModel model = listOfNames.get(i);
						if (model.name.equals(temporary)) {
							temp = model.order;
						}
					}

					final int pointer = temp;
					// Resetting counter makes the next spinner selection event count as an initial
					// one and be skipped.
					counter = 0;
					// CRS and 1% yield rows need a diagram loaded before showing details
					if (pointer == 0 || pointer == 10) {

						DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

							@Override
							protected Void backgroundThread(Void... params) throws Exception {
								WebServices webServices = new WebServices(getActivity());
								if (pointer == 0) {

									// The bitmap is kept in the diagram field because
									// onPostExecute, not this method, puts it into the arguments.
									diagram = webServices.getCreepDataCRSDiagram(materialId,
											conditions.get(selectedCondition).ConditionId, languageId);
								} else {
									diagram = webServices.getCreepDataYieldDiagram(materialId,
											conditions.get(selectedCondition).ConditionId, languageId);
								}
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								super.onPostExecute(result);
								// The progress dialog from DispatchAsyncModel is closed before
								// switching fragments.
								this.dialog.dismiss();
								CreepDetailsFragment nextFragment = new CreepDetailsFragment();
								Bundle bundle = new Bundle();
								// Arguments are set before they are filled; this works because the
								// fragment holds this same Bundle object, so later puts are still
								// seen.
								nextFragment.setArguments(bundle);
								bundle.putInt("materialId", materialId);
								bundle.putString("conditionId", conditions.get(selectedCondition).ConditionId);
								bundle.putInt("position", pointer);
								bundle.putParcelableArrayList("temperatures", creepTemperatureModelList);
								bundle.putParcelable("graph", diagram);
								((CustomTabActivity) getActivity()).showFragment("CreepDetailsFragment",
										nextFragment);
							}
						};
						model.execute();

					} else {

						// Other rows navigate at once, with the same arguments minus "graph".
						CreepDetailsFragment nextFragment = new CreepDetailsFragment();
						Bundle bundle = new Bundle();
						nextFragment.setArguments(bundle);
						bundle.putInt("materialId", materialId);
						bundle.putString("conditionId", conditions.get(selectedCondition).ConditionId);
						bundle.putInt("position", pointer);
						bundle.putParcelableArrayList("temperatures", creepTemperatureModelList);
						((CustomTabActivity) getActivity()).showFragment("CreepDetailsFragment",
								nextFragment);
					}

				}
			}
		});
		// Visible properties are decided by the first temperature row of the first model only.
		CreepTemperatureModel model = this.creepTemperatureModelList.get(0);
		translate();
		checkProperties(model.temperatures.get(0));
		populateList(0);
	}

	@Override
	public void updateAcordingToLanguage() {
		// The spinner from the rebuilt adapter may fire a selection again; with counter at zero
		// that event is skipped rather than fetching twice.
		this.counter = 0;
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				WebServices webServices = new WebServices(getActivity());
				// After the conditions are fetched again in the new language, the selection is
				// restored by ConditionId; if none matches, selectedCondition keeps its old index.
				conditions = webServices.getCreepDataConditions(materialId, languageId);
				for (int i = 0; i < conditions.size(); i++) {
					ConditionModel model = conditions.get(i);
					if (model.ConditionId.equals(selectedConditionModel.ConditionId)) {
						selectedCondition = i;
						break;
					}
				}
				ConditionModel temp = conditions.get(selectedCondition);
				creepTemperatureModelList = webServices.getCreepDataForCondition(materialId,
						temp.ConditionId, languageId);
				allReferences = webServices.getAllReferencesFor(materialId, 16);
				selectedReferences = webServices.getSelectedReferencesFor(materialId,
						Integer.parseInt(temp.ConditionId), 16);
				// A material passed in is replaced by the entry with the same materialId from the
				// newly fetched similar list; if none matches, the old entry stays.
				if (material != null) {
					ArrayList<SimilarListModel> listOfSimilar = webServices.getCreepDataSimilar(
							materialIdHost, languageId);
					for (SimilarListModel listModel : listOfSimilar) {
						if (material.materialId == listModel.materialId) {
							material = listModel;
							break;
						}
					}
				}

				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				this.dialog.dismiss();
				// Same order as in firstAppearance, so the labels are translated before they are
				// filtered.
				CreepTemperatureModel model = creepTemperatureModelList.get(0);
				translate();
				checkProperties(model.temperatures.get(0));
				populateList(0);
			}
		};
		model.execute();
	}

	/**
	 * Builds each yield label as percentage, translated term and symbol with unit. For example,
	 * slot 8 becomes "0.2% " + the translation of "Yield Stress" + " Rp0.2(MPa)". It also sets the
	 * title.
	 */
	public void translate() {
		DataMapper dataMapper = new DataMapper(getActivity());
		this.allNames[0] = dataMapper.getTranslationFor("Creep Rupture Strength CRS", languageId) + "(MPa)";
		this.allNames[1] = dataMapper.getTranslationFor("Elongation", languageId);
		this.allNames[2] = "0.00001% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp0.00001(MPa)";
		this.allNames[3] = "0.0001% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp0.0001(MPa)";
		this.allNames[4] = "0.001% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp0.001(MPa)";
		this.allNames[5] = "0.01% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp0.01(MPa)";
		this.allNames[6] = "0.05% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp0.05(MPa)";
		this.allNames[7] = "0.1% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp0.1(MPa)";
		this.allNames[8] = "0.2% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp0.2(MPa)";
		this.allNames[9] = "0.5% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp0.5(MPa)";
		this.allNames[10] = "1% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp1(MPa)";
		this.allNames[11] = "2% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp2(MPa)";
		this.allNames[12] = "5% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp5(MPa)";
		this.allNames[13] = "10% " + dataMapper.getTranslationFor("Yield Stress", languageId) + " Rp10(MPa)";

		this.title.setText(dataMapper.getTranslationFor("Creep Data", languageId));
	}

	/**
	 * Rebuilds list and listOfNames from all 14 labels, then removes each property whose field in
	 * the given row is the empty string. For example, if only CRS and Yield10 are empty, 12 labels
	 * remain, with orders 1 to 12.
	 */
	public void checkProperties(CreepTemperatureModelTable model) {

		list = new ArrayList<String>();
		Collections.addAll(list, allNames);
		listOfNames = new ArrayList<nameModel>();
		int i = 0;
		for (String name : allNames) {
			nameModel model1 = new nameModel();
			model1.name = name;
			model1.order = i;
			listOfNames.add(model1);
			i++;
		}
		// Each block looks up the entry by its order rather than removing by position, because
		// earlier removals shift positions. Each order is present exactly once per call, so the
		// search always stops on a real entry before remove(i).
		if (model.CRS.equals(""))
		{
			// Removes the first String equal to the label; the labels are told apart by their
			// text.
			this.list.remove(this.allNames[0]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 0) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.elongation.equals(""))
		{
			this.list.remove(this.allNames[1]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 1) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield000001.equals(""))
		{
			this.list.remove(this.allNames[2]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 2) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield00001.equals(""))
		{
			this.list.remove(this.allNames[3]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 3) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield0001.equals(""))
		{
			this.list.remove(this.allNames[4]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 4) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield001.equals(""))
		{
			this.list.remove(this.allNames[5]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 5) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield005.equals(""))
		{
			this.list.remove(this.allNames[6]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 6) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield01.equals(""))
		{
			this.list.remove(this.allNames[7]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 7) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield02.equals(""))
		{
			this.list.remove(this.allNames[8]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 8) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield05.equals(""))
		{
			this.list.remove(this.allNames[9]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 9) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield1.equals(""))
		{
			this.list.remove(this.allNames[10]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 10) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield2.equals(""))
		{
			this.list.remove(this.allNames[11]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 11) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield5.equals(""))
		{
			this.list.remove(this.allNames[12]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 12) {
					break;
				}
			}
			listOfNames.remove(i);
		}
		if (model.Yield10.equals(""))
		{
			this.list.remove(this.allNames[13]);
			i = 0;
			for (i = 0; i < listOfNames.size(); i++)
			{
				nameModel model1 = listOfNames.get(i);
				if (model1.order == 13) {
					break;
				}
			}
			listOfNames.remove(i);
		}

		// Keeps an array copy of the visible labels.
		this.names = this.list.toArray(new String[list.size()]);

	}

	/**
	 * Row order is: material if set, the spinner only when there is more than one condition, the
	 * visible labels, then each reference group with its header. refresh is handed to the adapter
	 * as reset: 0 on first load and on language change, 1 after a condition change.
	 */
	public void populateList(int refresh) {
		DataMapper dataMapper = new DataMapper(getActivity());
		ArrayList<Object> dataList = new ArrayList<Object>();
		if (this.material != null) {
			dataList.add(this.material);
		}
		if (this.conditions.size() > 1) {
			ConditionSpinnerAdapter adapter = new ConditionSpinnerAdapter(getActivity(),
					R.layout.tm_condition_spinner_item, this.conditions);
			PhysicalSpinnerModel spinnerModel = new PhysicalSpinnerModel();
			spinnerModel.adapter = adapter;
			spinnerModel.spinnerListener = spinnerListener;
			dataList.add(spinnerModel);
		}
		dataList.addAll(this.list);

		if (this.selectedReferences.size() > 0) {
			// Header rows are SelectedReferenceModel objects with order 0 and a translated text as
			// value.
			SelectedReferenceModel model = new SelectedReferenceModel();
			model.order = 0;
			model.value = dataMapper.getTranslationFor(
					"Reference for the selected material and condition", languageId);
			dataList.add(model);

			dataList.addAll(this.selectedReferences);
		}
		if (this.allReferences.size() > 0) {
			SelectedReferenceModel model = new SelectedReferenceModel();
			model.order = 0;
			model.value = dataMapper
					.getTranslationFor("All references for the selected material", languageId);
			dataList.add(model);

			dataList.addAll(this.allReferences);
		}
		// The first call creates the adapter. Later calls swap its list in place and notify it, so
		// the ListView keeps its adapter and the spinner row.
		if (this.creepDataList.getAdapter() == null) {

			CreepDataAdapter adapter = new CreepDataAdapter(getActivity(), this.selectedCondition);
			for (Object object : dataList) {
				adapter.addItem(object);
			}
			creepDataList.setAdapter(adapter);
		} else {
			CreepDataAdapter adapter = (CreepDataAdapter) this.creepDataList.getAdapter();
			adapter.list = dataList;
			adapter.selectedCondition = this.selectedCondition;
			adapter.reset = refresh;
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Selecting a condition fetches its temperature data and selected references, then rebuilds
	 * the rows; conditions and allReferences stay as they are.
	 */
	public AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			// Set before the background step runs, because that step reads conditions through
			// selectedCondition.
			selectedCondition = position;
			selectedConditionModel = conditions.get(position);
			DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServices webServices = new WebServices(getActivity());
					ConditionModel temp = conditions.get(selectedCondition);
					creepTemperatureModelList = webServices.getCreepDataForCondition(materialId,
							temp.ConditionId, languageId);
					selectedReferences = webServices.getSelectedReferencesFor(materialId,
							Integer.parseInt(temp.ConditionId), 16);
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					this.dialog.dismiss();
					// translate is not rerun here because the language has not changed; only the
					// visible properties and the rows are rebuilt.
					CreepTemperatureModel model = creepTemperatureModelList.get(0);
					checkProperties(model.temperatures.get(0));
					populateList(1);
				}
			};
			// the first selection event comes from the spinner's initial layout, not the user
			if (counter != 0) {
				model.execute();
			} else	{
				counter++;
				((CreepDataAdapter) creepDataList.getAdapter()).reset = 2;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}

	};

}
