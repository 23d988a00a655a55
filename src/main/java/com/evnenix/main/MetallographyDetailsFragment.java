/*
 * Shows the metallography details of one material as a single list: an optional material row, a
 * condition spinner, property lines, a chemical composition table, microstructure images and two
 * reference sections. The arguments give the conditions under "list1" and, under "list2", a
 * five-element list whose positions hold fatigue points, microstructures, chemical compositions,
 * selected references and all references, in that order. The web service results are read back in
 * the same order. firstAppearance unpacks the arguments and calls populateFragment. A spinner
 * choice or a language change refetches in a DispatchAsyncModel background step and rebuilds the
 * list after it finishes.
 */
package com.evnenix.main;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.MetallographyConditionListAdapter;
import com.evnenix.adapters.MetallographyFragmentAdapter;
import com.evnenix.models.AllReferencesModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatiguePoint;
import com.evnenix.models.MetallographyChemicalCompositionModel;
import com.evnenix.models.MetallographyConditionModel;
import com.evnenix.models.MetalographyMicrostructureModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;

import java.util.ArrayList;

public class MetallographyDetailsFragment extends CustomFragment {
	ListView listView;
	ArrayList<FatiguePoint> fatiguePoints = new ArrayList<>();
	ArrayList<MetalographyMicrostructureModel> microstructures = new ArrayList<>();
	ArrayList<MetallographyChemicalCompositionModel> chemicalCompositions = new ArrayList<>();
	ArrayList<SelectedReferenceModel> selectedReferences = new ArrayList<>();
	ArrayList<SelectedReferenceModel> allReferences = new ArrayList<>();

	ArrayList<MetallographyConditionModel> list;
	/**
	 * Raw list whose positions 0 to 4 are cast into the five typed lists below, so its order must
	 * stay fixed.
	 */
	ArrayList wholeList;
	int materialId;
	TextView title;
	MetallographyConditionModel selectedCondition;
	SimilarListModel material;
	/**
	 * Id of the material whose similar-materials list contains material; it is used to look
	 * material up again after a language change.
	 */
	int materialIdHost;
	/**
	 * Zero means the next spinner selection is the one fired by building the spinner, so it must
	 * not trigger a reload.
	 */
	int counter;

	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		rootView = inflater.inflate(R.layout.tm_metallography_details_fragment, container, false);
		listView = rootView.findViewById(R.id.listView);
		title = rootView.findViewById(R.id.title);

		Bundle bundle = getArguments();
		materialId = bundle.getInt("materialId");
		list = bundle.getParcelableArrayList("list1");
		wholeList = (ArrayList) bundle.getSerializable("list2");
		// These casts depend on the index order of wholeList; a reordered list fails with
		// ClassCastException here or later.
		fatiguePoints = (ArrayList<FatiguePoint>) wholeList.get(0);
		microstructures = (ArrayList<MetalographyMicrostructureModel>) wholeList.get(1);
		chemicalCompositions = (ArrayList<MetallographyChemicalCompositionModel>) wholeList.get(2);
		selectedReferences = (ArrayList<SelectedReferenceModel>) wholeList.get(3);
		allReferences = (ArrayList<SelectedReferenceModel>) wholeList.get(4);

		material = bundle.getParcelable("material");
		materialIdHost = bundle.getInt("materialIdHost");

		counter = 0;
		// The first condition is the initial choice, so list must hold at least one entry or
		// get(0) throws.
		selectedCondition = list.get(0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Only microstructure rows respond to taps, and the class is compared exactly, so
				// headers, strings and spinner rows are ignored.
				if (listView.getItemAtPosition(position).getClass().equals(MetalographyMicrostructureModel.class)) {
					MetalographyMicrostructureModel temp = (MetalographyMicrostructureModel) listView.getItemAtPosition(position);
					counter = 0;
					GraphPreview newFragment = new GraphPreview();
					Bundle bundle = new Bundle();
					// The microstructure's filename is handed to the preview under the key "url".
					bundle.putString("url", temp.filename);
					newFragment.setArguments(bundle);
					((CustomTabActivity) getActivity()).showFragment("GraphPreview", newFragment);
				}
			}
		});
		populateFragment(false);
	}

	@Override
	public void updateAcordingToLanguage() {
		// populateFragment builds a new spinner, so the counter is reset to let that spinner's
		// initial selection pass without a reload.
		counter = 0;

		DispatchAsyncModel asyncModel = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... arg0) throws Exception {
				WebServices ws = new WebServices(getActivity());
				list = ws.getMetallography(materialId, languageId);
				// Refetches for the order of the condition chosen now, so the selected condition
				// survives the language switch.
				wholeList = ws.getMetallographySelectedCondition(materialId, selectedCondition.getOrder(), languageId);
				fatiguePoints = (ArrayList<FatiguePoint>) wholeList.get(0);
				microstructures = (ArrayList<MetalographyMicrostructureModel>) wholeList.get(1);
				chemicalCompositions = (ArrayList<MetallographyChemicalCompositionModel>) wholeList.get(2);
				selectedReferences = (ArrayList<SelectedReferenceModel>) wholeList.get(3);
				allReferences = (ArrayList<SelectedReferenceModel>) wholeList.get(4);

				// Replaces material with the entry that has the same materialId in the host's
				// similar list, picking up its translated fields; with no match the old object
				// stays.
				if (material != null) {
					// This local list shadows the condition field list only inside this block.
					ArrayList<SimilarListModel> list = ws.getMetallographySimilar(materialIdHost, languageId);
					for (SimilarListModel m : list) {
						if (m.materialId == material.materialId) {
							material = m;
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

				populateFragment(false);
			}

		};
		asyncModel.execute();
	}

	/**
	 * Builds a fresh adapter on every call, but keeps the ListView's first adapter and only swaps
	 * in the new rows and the reset flag. Rows are added in display order: material, condition
	 * header, spinner, properties, composition, microstructures, then references.
	 */
	public void populateFragment(boolean reset) {
		DataMapper dm = new DataMapper(getActivity());

		MetallographyFragmentAdapter listAdapter = new MetallographyFragmentAdapter(getActivity());
		if (material != null) {
			listAdapter.addItem(material);
		}

		AllReferencesModel materialModel = new AllReferencesModel();
		materialModel.value = dm.getTranslationFor("Select Condition:", languageId);

		listAdapter.addItem(materialModel);
		// A new Spinner is created on each rebuild, so each rebuild fires one selection callback
		// that the counter absorbs.
		Spinner spCondition = new Spinner(getActivity());
		spCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes list directly, because the spinner adapter is built from
				// that same list.
				selectedCondition = list.get(position);
				DispatchAsyncModel asyncModel = new DispatchAsyncModel(getActivity()) {
					@Override
					protected Void backgroundThread(Void... arg0) throws Exception {
						WebServices ws = new WebServices(getActivity());

						wholeList = ws.getMetallographySelectedCondition(materialId, selectedCondition.getOrder(), languageId);
						fatiguePoints = (ArrayList<FatiguePoint>) wholeList.get(0);
						microstructures = (ArrayList<MetalographyMicrostructureModel>) wholeList.get(1);
						chemicalCompositions = (ArrayList<MetallographyChemicalCompositionModel>) wholeList.get(2);
						selectedReferences = (ArrayList<SelectedReferenceModel>) wholeList.get(3);
						allReferences = (ArrayList<SelectedReferenceModel>) wholeList.get(4);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						dialog.dismiss();
						// Passes true so the adapter knows this rebuild follows a condition
						// change.
						populateFragment(true);
					}

				};
				// the first selection comes from building the spinner, so no reload then
				if (counter != 0) {
					asyncModel.execute();

				} else {
					// The swallowed first selection also marks the current adapter for reset.
					counter++;
					((MetallographyFragmentAdapter) listView.getAdapter()).reset = true;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		MetallographyConditionListAdapter spAdapter = new MetallographyConditionListAdapter(getActivity(), R.layout.condition_spinner, list);
		spCondition.setAdapter(spAdapter);

		// Matches by order rather than by identity, because after a language reload list holds new
		// objects. With no match, selectedCondition and the spinner's default position are left as
		// they are.
		for (int i = 0; i < list.size(); i++) {
			MetallographyConditionModel selectedTemp = list.get(i);

			if (selectedTemp.getOrder() == selectedCondition.getOrder()) {
				selectedCondition = selectedTemp;
				spCondition.setSelection(i);
				break;
			}
		}
		listAdapter.addItem(spCondition);

		// A "General Information" entry adds a translated header and then its raw text. Any other
		// entry whose value is "-" or empty is skipped.
		if (fatiguePoints.size() != 0) {
			for (int i = 0; i < fatiguePoints.size(); i++) {
				String value = fatiguePoints.get(i).yData;
				if (fatiguePoints.get(i).xData.equals("General Information")) {
					AllReferencesModel item = new AllReferencesModel();
					item.value = dm.getTranslationFor("General Information", languageId);
					listAdapter.addItem(item);
					listAdapter.addItem(fatiguePoints.get(i).yData);
				} else if (!(value.equals("-") || value.equals(""))) {
					// For example, the translated label "Hardness" and the value "200" give
					// "Hardness: 200". The bold span runs from 0 to 8+1=9, covering "Hardness:"
					// with its colon. The translation is looked up twice, so both lookups must
					// return the same string.
					SpannableString string = new SpannableString(dm.getTranslationFor(fatiguePoints.get(i).xData, languageId) + ": " + value);
					string.setSpan(new StyleSpan(Typeface.BOLD), 0, dm.getTranslationFor(fatiguePoints.get(i).xData, languageId).length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					listAdapter.addItem(string);
				}
			}
		}

		if (chemicalCompositions.size() != 0) {
			AllReferencesModel item = new AllReferencesModel();
			item.value = dm.getTranslationFor("Chemical Composition", languageId);
			listAdapter.addItem(item);

			// A model flagged first carries the translated column titles instead of values and
			// serves as the table's header row.
			MetallographyChemicalCompositionModel tenporaryHolder = new MetallographyChemicalCompositionModel();
			tenporaryHolder.min = dm.getTranslationFor("Min.", languageId);
			tenporaryHolder.max = dm.getTranslationFor("Max.", languageId);
			tenporaryHolder.approx = dm.getTranslationFor("Approx", languageId);
			tenporaryHolder.criteria = dm.getTranslationFor("Criteria", languageId);
			tenporaryHolder.first = true;
			listAdapter.addItem(tenporaryHolder);

			for (MetallographyChemicalCompositionModel model : chemicalCompositions) {
				listAdapter.addItem(model);
			}
		}

		if (microstructures.size() != 0) {
			AllReferencesModel item = new AllReferencesModel();
			item.value = dm.getTranslationFor("Microstructure", languageId);
			listAdapter.addItem(item);
			for (MetalographyMicrostructureModel model : microstructures) {
				// Each image row is preceded by a caption string, for example an enlargement of
				// 500 gives "500x".
				listAdapter.addItem(model.enlargement + "x");
				listAdapter.addItem(model);
			}
		}

		if (selectedReferences.size() != 0) {
			// The section header is itself a SelectedReferenceModel, with order 0 and the
			// translated title as its value.
			SelectedReferenceModel item = new SelectedReferenceModel();
			item.order = 0;
			item.value = dm.getTranslationFor("Reference for the selected material and condition", languageId);
			listAdapter.addItem(item);

			for (SelectedReferenceModel model : selectedReferences) {
				listAdapter.addItem(model);
			}
		}

		if (allReferences.size() != 0) {
			SelectedReferenceModel item = new SelectedReferenceModel();
			item.order = 0;
			item.value = dm.getTranslationFor("All references for the selected material", languageId);
			listAdapter.addItem(item);

			for (SelectedReferenceModel model : allReferences) {
				listAdapter.addItem(model);
			}
		}

		// The first call installs the adapter. Later calls reuse it so the ListView keeps the same
		// adapter instance.
		if (listView.getAdapter() == null) {
			listView.setAdapter(listAdapter);
		} else {
			((MetallographyFragmentAdapter) listView.getAdapter()).reset = reset;
			((MetallographyFragmentAdapter) listView.getAdapter()).mData = listAdapter.mData;
			((MetallographyFragmentAdapter) listView.getAdapter()).notifyDataSetChanged();
		}

		title.setText(dm.getTranslationFor("Metallography", languageId));
	}

}
