/*
 * Shows one material's data as a menu of up to two rows, each labelled with a translated category
 * name and the size of that category's condition list, and hides rows whose list is empty. The
 * caller's arguments supply both lists, the optional similar-material header and the controller
 * type. A language change refetches the lists in the background and redraws through
 * populateListView. Tapping a row opens a follow-up fragment chosen from the controller type and
 * the list sizes. In CreepPLUS mode, when the diagram list holds exactly one condition, its data
 * is loaded first and the details screen opens directly.
 */
package com.evnenix.main;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.ArrayStringAdapter;
import com.evnenix.models.CreepTemperatureModelPLUS;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatigueDataConditionDetails;
import com.evnenix.models.FatigueDataConditionModel;
import com.evnenix.models.FatiguePropertiesModel;
import com.evnenix.models.MechanicalPropertiesConditionModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class FatigueDataFragment extends CustomFragment {

	ListView listView;
	/**
	 * Labels of the two categories: index 0 belongs to conditionModelList and index 1 to
	 * conditionModelList2. populateListView rewrites them, and the click handler matches the
	 * tapped text against them.
	 */
	String[] names = new String[2];
	/**
	 * Raw lists whose element types depend on the controller mode; entries are cast where they are
	 * read.
	 */
	ArrayList conditionModelList, conditionModelList2;
	Bundle args;
	int materialId;
	LinearLayout materialInfo;
	TextView title;
	/**
	 * When non-null, populateListView shows its name, standard and category in the header block;
	 * when null, the header is hidden.
	 */
	SimilarListModel material;
	/**
	 * Material whose similar list is requested to refresh material after a language change.
	 */
	int materialIdHost;
	TypeOfController typeOfController;
	/**
	 * Filled by the single-diagram background load and read in its onPostExecute to build the
	 * details arguments.
	 */
	FatigueDataConditionModel condition;
	ArrayList<FatiguePropertiesModel> listOfProperties;
	FatigueDataConditionDetails details;
	ArrayList<CreepTemperatureModelPLUS> temperatures;
	Bitmap graphicon;
	ArrayList<SelectedReferenceModel> allReferences, selectedReferences;

	public FatigueDataFragment() {
		// Required empty public constructor
	}

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_fatigue_list_fragment, container,
				false);
		listView = (ListView) rootView.findViewById(R.id.fatigueDataList);
		materialInfo = (LinearLayout) rootView.findViewById(R.id.materialInfo);
		title = (TextView) rootView.findViewById(R.id.title);

		// Both lists must be present in the arguments, because populateListView reads their sizes
		// unconditionally.
		args = getArguments();
		materialId = args.getInt("materialId");
		conditionModelList = args.getParcelableArrayList("list");
		conditionModelList2 = args.getParcelableArrayList("list2");
		material = args.getParcelable("material");
		materialIdHost = args.getInt("materialIdHost");
		typeOfController = (TypeOfController) args.get("typeOfController");

		// CreepPLUS mode tints the background and takes the reference lists from the arguments;
		// other modes leave them null.
		if(typeOfController == TypeOfController.CreepPLUS){
			rootView.setBackgroundColor(Color.parseColor("#FFE4B2"));
			allReferences = args.getParcelableArrayList("allReferences");
			selectedReferences = args.getParcelableArrayList("selectedReferences");
		}
		
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
									long id) {

				// map the visible row back to its category, since empty categories are hidden
				int position = -1;
				String tempString = (String) listView.getItemAtPosition(index);
				// Empty rows are removed from the adapter, so the visible index can differ from
				// the slot. For example, with only the second list non-empty, visible row 0 maps
				// to slot 1. If nothing matches, position stays -1.
				for (int i = 0; i < names.length; i++) {
					if (tempString.equals(names[i])) {
						position = i;
						break;
					}
				}

				// In CreepPLUS, slot 0 (data) leads to mechanical-properties screens, and any
				// other slot leads to diagram conditions.
				if(typeOfController == TypeOfController.CreepPLUS){
					if (position == 0 && conditionModelList.size() > 0) {
						// Several conditions open a list to choose from; exactly one is opened
						// directly.
						if (conditionModelList.size() > 1) {
							MechanicalPropertiesConditions fragment = new MechanicalPropertiesConditions();
							Bundle args = new Bundle();
							args.putInt("materialId", materialId);
							args.putSerializable("conditions",conditionModelList);
							args.putSerializable("typeOfController", typeOfController);
							fragment.setArguments(args);
							((CustomTabActivity) getActivity())
									.showFragment("MechanicalPropertiesFragment",
											fragment);
						} else {
							MechanicalPropertiesSelectedCondition fragment = new MechanicalPropertiesSelectedCondition();
							Bundle args = new Bundle();
							args.putParcelable("condition",
									(MechanicalPropertiesConditionModel) conditionModelList
											.get(0));
							args.putInt("materialId", materialId);
							args.putSerializable("typeOfController", typeOfController);
							fragment.setArguments(args);
							((CustomTabActivity) getActivity())
									.showFragment(
											"MechanicalPropertiesSelectedCondition",
											fragment);
						}
					} else if (conditionModelList2.size() > 0) {
						if (conditionModelList2.size() > 1) {
							FatigueDataConditionsFragment fragment = new FatigueDataConditionsFragment();
							Bundle args = new Bundle();
							args.putInt("materialId", materialId);
							// Categories are one-based, so the diagrams row sends 2.
							args.putInt("category", position + 1);
							args.putParcelableArrayList("list",
									conditionModelList2);
							args.putSerializable("typeOfController", typeOfController);
							fragment.setArguments(args);
							((CustomTabActivity) getActivity())
									.showFragment("FatiguDataConditionsFragment",
											fragment);
						} else {
							// Exactly one diagram condition: fetch its temperatures, the
							// stress-time data and graph for the first temperature, and the
							// references, then open the details screen.
							DispatchAsyncModel model = new DispatchAsyncModel(getActivity()){

								@Override
								protected Void backgroundThread(Void... params) throws Exception {

									webServicesPLUS ws = new webServicesPLUS(getActivity());

									condition = (FatigueDataConditionModel) conditionModelList2.get(0);
									temperatures = ws.getCreepDataTemperatures(materialId,condition.conditionId,condition.isSinh,getActivity());
									// Uses the first returned temperature; an empty temperature
									// list makes get(0) throw inside the background thread.
									listOfProperties = ws.getCreepDataStressTime(materialId,condition.conditionId,temperatures.get(0),condition.isSinh,getActivity());

									// Created empty; nothing here sets its fields.
									details = new FatigueDataConditionDetails();
									graphicon = ws.getCreepDataGraph(materialId,condition.conditionId,temperatures.get(0).temperature,condition.isSinh,languageId);

									WebServices ws2 = new WebServices(getActivity());
									// Replaces the reference lists taken from the arguments with
									// ones fetched for this material and condition. parseInt
									// throws if conditionId is not numeric.
									allReferences = ws2.getAllReferencesFor(materialId, 16);
									selectedReferences = ws2.getSelectedReferencesFor(materialId, Integer.parseInt(condition.conditionId),16);

									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									// The progress dialog is closed before the details fragment is
									// shown.
									dialog.dismiss();

									FatigueDatDetails fragment = new FatigueDatDetails();

									Bundle args = new Bundle();
									args.putInt("materialId", materialId);
									args.putParcelable("condition", condition);
									args.putParcelableArrayList("temperatures", temperatures);
									args.putParcelable("graphicon", graphicon);
									args.putParcelableArrayList("allReferences", allReferences);
									args.putParcelableArrayList("selectedReferences", selectedReferences);
									args.putParcelable("details", details);
									args.putParcelableArrayList("list", listOfProperties);
									args.putSerializable("typeOfController", typeOfController);
									fragment.setArguments(args);
									((CustomTabActivity) getActivity()).showFragment("FatigueDataDetailsFragment",fragment);

								}
							};
							model.execute();
						}
					}
				}else {
					// Non-CreepPLUS: category is slot plus one, so strain life sends 1 and stress
					// life sends 2. The fragment is built first but shown only when the chosen
					// list is non-empty, so position -1 opens nothing.
					Bundle args = new Bundle();
					args.putInt("materialId", materialId);
					args.putInt("category", position + 1);
					args.putParcelableArrayList("list",
							position == 0 ? conditionModelList
									: conditionModelList2);

					FatigueDataConditionsFragment fragment = new FatigueDataConditionsFragment();
					fragment.setArguments(args);
					if ((position == 0 && conditionModelList.size() > 0)
							|| (position == 1 && conditionModelList2
							.size() > 0)) {
						((CustomTabActivity) getActivity())
								.showFragment("FatiguDataConditionsFragment",
										fragment);
					}
				}
			}
		});

		// Fills names before any click can be handled.
		populateListView();
	}

	@Override
	public void updateAcordingToLanguage() {

		// Each branch reloads the lists off the UI thread and redraws only in onPostExecute, after
		// they are replaced.
		if(typeOfController == TypeOfController.CreepPLUS){
			DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
				@Override
				protected Void backgroundThread(Void... params) throws Exception {

					webServicesPLUS ws = new webServicesPLUS(getActivity());
					ws.typeOfController = TypeOfController.CreepPLUS;

					// getCreepData returns three entries, read in order: conditions, all
					// references, selected references. The diagram conditions come from a separate
					// call.
					ArrayList result = ws.getCreepData(materialId,languageId);
					conditionModelList = (ArrayList<FatigueDataConditionModel>) result.get(0);
					allReferences = (ArrayList<SelectedReferenceModel>) result.get(1);
					selectedReferences = (ArrayList<SelectedReferenceModel>) result.get(2);
					conditionModelList2 = ws.getCreepDiagramsConditions(materialId,languageId);

					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					dialog.dismiss();
					populateListView();
				}
			};
			dispatchAsyncModel.execute();
		}else {
			DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(
					getActivity()) {
				@Override
				protected Void backgroundThread(Void... params) throws Exception {
					WebServices webservices = new WebServices(getActivity());

					// Categories 1 and 2 match the slot-plus-one numbering used when a row is
					// tapped.
					conditionModelList = webservices.getFatigueDataConditions(
							materialId,
							1, languageId);
					conditionModelList2 = webservices.getFatigueDataConditions(
							materialId,
							2, languageId);

					// The header material is swapped for the entry with the same id in the similar
					// list of materialIdHost, fetched in the current language. If no id matches,
					// the old object stays.
					if (material != null) {
						ArrayList<SimilarListModel> list = webservices
								.getFatigueDataSimilar(
										materialIdHost, languageId);

						// refresh the shown material with its translated version
						for (SimilarListModel s : list) {
							if (material.materialId == s.materialId) {
								material = s;
								break;
							}
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					dialog.dismiss();
					populateListView();
				}
			};
			dispatchAsyncModel.execute();
		}
	}

	/**
	 * Rebuilds the labels, drops rows for empty lists, and refreshes the adapter and header.
	 * Example: Data has 3 conditions and Diagrams has 0, so names holds "Data (3)" and "Diagrams
	 * (0)" but only "Data (3)" is shown.
	 */
	public void populateListView() {

		DataMapper dataMapper = new DataMapper(getActivity());
		String string0, string1;
		
		if(typeOfController == TypeOfController.CreepPLUS){
			string0 = dataMapper.getTranslationFor("Data", languageId) + " (" + conditionModelList.size() + ")";
			string1 = dataMapper.getTranslationFor("Diagrams", languageId) + " (" + conditionModelList2.size() + ")";

			title.setText(dataMapper.getTranslationFor("Creep Data", languageId));

		}else {
			string0 = dataMapper.getTranslationFor("Strain Life Parameters", languageId) + " (" + conditionModelList.size()
					+ ")";
			string1 = dataMapper.getTranslationFor("Stress Life Parameters", languageId) + " ("
					+ conditionModelList2.size() + ")";

			title.setText(dataMapper.getTranslationFor("Fatigue Data", languageId));
		}
		names[0] = string0;
		names[1] = string1;

		ArrayList<String> listF = new ArrayList<>();
		Collections.addAll(listF, names);

		// Rows are removed by label text, so names keeps both entries for the click mapping.
		if (conditionModelList.size() == 0)
			listF.remove(names[0]);
		if (conditionModelList2.size() == 0)
			listF.remove(names[1]);

		String[] tempName = listF.toArray(new String[listF.size()]);
		// The first call creates the adapter; later calls swap its array in place and notify it,
		// keeping the same adapter.
		if (listView.getAdapter() == null) {
			ArrayStringAdapter adapter = new ArrayStringAdapter(getActivity(),
					R.layout.tm_direct_supplier_list_items, tempName);
			listView.setAdapter(adapter);
		} else {
			ArrayStringAdapter adapter = (ArrayStringAdapter) listView
					.getAdapter();
			adapter.objects = tempName;
			adapter.notifyDataSetChanged();
		}

		if (material != null) {
			materialInfo.setVisibility(View.VISIBLE);
			TextView name = (TextView) rootView.findViewById(R.id.name);
			TextView nameValue = (TextView) rootView.findViewById(R.id.nameValue);
			TextView standard = (TextView) rootView.findViewById(R.id.standard);
			TextView standardValue = (TextView) rootView
					.findViewById(R.id.standardValue);
			TextView category = (TextView) rootView.findViewById(R.id.category);
			TextView categoryValue = (TextView) rootView
					.findViewById(R.id.categoryValue);
			LinearLayout categoryInfo = (LinearLayout) rootView
					.findViewById(R.id.categoryInfo);

			name.setText(dataMapper.getTranslationFor("Material:", languageId));
			nameValue.setText(material.name);

			standard.setText(dataMapper.getTranslationFor("Standard / Country",
					languageId) + ":");
			standardValue.setText(material.standard + " / " + material.country);

			// A category of "-" means none, so that row is hidden.
			if (material.category.equals("-")) {
				categoryInfo.setVisibility(View.GONE);
			} else {
				categoryInfo.setVisibility(View.VISIBLE);
				category.setText(dataMapper.getTranslationFor(
						"Equivalency Category", languageId) + ":");
				categoryValue.setText(material.category);
			}
		} else {
			materialInfo.setVisibility(View.GONE);
		}
	}
}
