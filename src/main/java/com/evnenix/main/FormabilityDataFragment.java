/*
 * Shows a material's formability data as a list of up to four categories (stress-strain, forming
 * limit curves, bendability and r-factors), each label carrying its condition count, and hides any
 * category with no conditions. Tapping a label maps it back to its category and starts a
 * DispatchAsyncModel that fetches data through WebServices, then opens a conditions list, a
 * details screen or a bendability screen. Results are written to fields by backgroundThread and
 * read by onPostExecute, which also dismisses the dialog. A language change refetches everything
 * and rebuilds the labels, so translate must always run before populateFragment.
 */
package com.evnenix.main;

import android.graphics.Bitmap;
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
import com.evnenix.adapters.ArrayStringAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FormabilityBendabilityConditionDetails;
import com.evnenix.models.FormabilityConditionDetailsModel;
import com.evnenix.models.SearchFiltersModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SimilarListModel;
import com.evnenix.models.StressStrainConditionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FormabilityDataFragment extends CustomFragment {
	
	/**
	 * The four condition lists in fixed order: index 0 stress-strain, 1 FLC, 2 bendability and 3
	 * r-factor. The four fields below are aliases into it.
	 */
	ArrayList<ArrayList<StressStrainConditionModel>> arrayList;
	ArrayList<StressStrainConditionModel> stressStrainConditions;
	ArrayList<StressStrainConditionModel> FLCConditions;
	ArrayList<StressStrainConditionModel> conditions;
	ArrayList<ArrayList<SearchFiltersModel>> output;
	ArrayList<StressStrainConditionModel> bendabilityConditions;
	ArrayList<SelectedReferenceModel> allReferences;
	ArrayList<SelectedReferenceModel> selectedReferences;
	ArrayList<StressStrainConditionModel> rFactorConditions;
	ArrayList<String> temperatures;
	Bitmap graph;
	FormabilityConditionDetailsModel details;
	SimilarListModel material;
	ListView formabilityDataList;
	int materialId;
	int materialIdHost;
	TextView title;
	/**
	 * Labels actually shown, in list order. Empty categories are left out, so a list position must
	 * be looked up here, not in names.
	 */
	String[] tempName;
	LinearLayout materialInfo;
	/**
	 * All four labels, indexed like arrayList, such as "Bendability (3)", rebuilt by translate.
	 */
	String[] names = new String[4];
	/**
	 * Scratch list for populateFragment. It is final so it can be reused and cleared on each
	 * rebuild.
	 */
	final List<String> listF = new ArrayList<String>();


	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		// Builds the view, reads the material and the four condition lists from the arguments,
		// wires the tap handler and then fills the list.
		rootView = inflater.inflate(R.layout.tm_formability_data_fragment, container, false);
		formabilityDataList = (ListView)rootView.findViewById(R.id.creepDataList);
		title = (TextView)rootView.findViewById(R.id.title);
		materialInfo = (LinearLayout)rootView.findViewById(R.id.materialInfo);
		
		Bundle bundle = getArguments();
		
		materialId = bundle.getInt("materialId");
		materialIdHost = bundle.getInt("materialIdHost");
		material = (SimilarListModel)bundle.getParcelable("material");
		
		// The arguments must carry at least four inner lists, because the next lines read indexes
		// 0 to 3 without checks.
		arrayList = (ArrayList<ArrayList<StressStrainConditionModel>>)bundle.getSerializable("list");
		
		stressStrainConditions = arrayList.get(0);
		FLCConditions = arrayList.get(1);
		bendabilityConditions = arrayList.get(2);
		rFactorConditions = arrayList.get(3);
		
		formabilityDataList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			// Kept on the listener rather than in onItemClick, so the anonymous tasks below can
			// read it after onItemClick has returned.
			int category = 0;
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				// Because empty categories were removed, position 1 can be the bendability label
				// when there are no FLC conditions. Matching the text finds the real category.
				String name = tempName[position];
				
				// Index i in names gives category i + 1. For example, "r-factors (2)" matches
				// names[3], so category becomes 4.
				for (int i = 0; i < names.length; i++)
				{
					if (name.equals(names[i]))
					{
						// 1 is for stress-strain, 2 for flc, 3 for bendability, 4 for r factor
						category = i + 1;
						break;
					}
				}
				
				// The switch points conditions at one of the four shared lists; it is not a copy.
				conditions = new ArrayList<StressStrainConditionModel>();
				
				switch (category)
				{
				case 1:
					conditions = stressStrainConditions;
					break;
				case 2:
					conditions = FLCConditions;
					break;
				case 3:
					conditions = bendabilityConditions;
					break;
				case 4:
					conditions = rFactorConditions;
					break;
					
				}
				
				//stress-strain and flc
				if (category < 3)
				{
				// With several conditions the user first picks one from a filtered list. With
				// exactly one, the list is skipped. The list is never empty here, because empty
				// categories are not shown.
				if (conditions.size() > 1)
				{
					DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
					{

						@Override
						protected Void backgroundThread(Void... voids)
								throws Exception {
							WebServices webservices = new WebServices(
									getActivity());
							// Fetches the filter groups for the conditions screen; onPostExecute
							// passes them along with the category as "list".
							output = webservices.getFormabilityFilters(materialId, languageId);
							
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							dialog.dismiss();
							
							// Runs on the UI thread once output is set, so the bundle always holds
							// the fetched filters.
							FormabilityDataConditionsFragment fragment = new FormabilityDataConditionsFragment();
							Bundle args = new Bundle();
							args.putInt("materialId", materialId);
							args.putParcelableArrayList("conditions", conditions);
							args.putInt("category", category);
							args.putSerializable("list", output);
							fragment.setArguments(args);
							
							((CustomTabActivity) getActivity())
									.showFragment("FormabilityDataConditions", fragment);
						
						}
						
						
						
					};

					model.execute();
				}
				else
				{
					// Safe to take index 0 because only non-empty categories reach this branch.
					final StressStrainConditionModel ssCondition = conditions.get(0);
					DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
					{

					

						@Override
						protected Void backgroundThread(Void... voids)
								throws Exception {
							WebServices webservices = new WebServices(
									getActivity());
							// Both reference queries use 13 and the single condition's id. The two
							// lists are passed to the details screen together.
							allReferences = webservices.getAllReferencesFor(materialId, 13);
							selectedReferences = webservices.getSelectedReferencesFor(materialId, ssCondition.conditionId, 13);
						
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
							bundle.putParcelableArrayList("selectedReferences", selectedReferences);
							bundle.putParcelableArrayList("allReferences", allReferences);
							bundle.putInt("category", category);
							bundle.putSerializable("typeOfController", TypeOfController.Formability);

							((CustomTabActivity) getActivity())
									.showFragment("StressStrainDetailsFragment", fragment);
						}

					};

					model.execute();
				}
				}
				else if (category == 3)
				{
					DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
					{

					

                     // Filled in backgroundThread, one entry per condition, in the same order as
                     // conditions.
                     ArrayList<ArrayList<FormabilityBendabilityConditionDetails>> detailList = new ArrayList<ArrayList<FormabilityBendabilityConditionDetails>>();
						@Override
						protected Void backgroundThread(Void... voids)
								throws Exception {
							WebServices webservices = new WebServices(
									getActivity());
							// One service call per bendability condition. With n conditions this
							// makes n calls in sequence before the screen opens.
							for (int i = 0; i < conditions.size(); i++) {
								ArrayList<FormabilityBendabilityConditionDetails> details = webservices.getFormabilitybendabilityDetails(materialId, conditions.get(i).conditionId, conditions.get(i).subgroupId, languageId);
								detailList.add(details);
							}
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							dialog.dismiss();
							
                          FormabilityBendabilityFragment fragment = new FormabilityBendabilityFragment();
							
							Bundle args = new Bundle();
							args.putSerializable("detailList", detailList);
							
							args.putInt("materialId", materialId);
							args.putInt("category", category);
							args.putParcelableArrayList("conditions", conditions);
							
							fragment.setArguments(args);
							
							((CustomTabActivity) getActivity())
									.showFragment("FormabilityDetailsFragment", fragment);
						}

					};

					model.execute();
				}
				else
				{
				// The r-factor branch follows the same single or several rule as stress-strain and
				// FLC.
				if (conditions.size() > 1)
				{
					DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
					{

						

						@Override
						protected Void backgroundThread(Void... voids)
								throws Exception {
							WebServices webservices = new WebServices(
									getActivity());
							output = webservices.getFormabilityFilters(materialId, languageId);
							return null;
						}
						
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							dialog.dismiss();
							
							FormabilityDataConditionsFragment fragment = new FormabilityDataConditionsFragment();
							Bundle args = new Bundle();
							args.putInt("materialId", materialId);
							args.putParcelableArrayList("conditions", conditions);
							args.putInt("category", category);
							args.putSerializable("list", output);
							fragment.setArguments(args);
							
							((CustomTabActivity) getActivity())
									.showFragment("FormabilityDataConditions", fragment);
						}
						
				
						
					};

					model.execute();
				}
				else
				{
					DispatchAsyncModel model = new DispatchAsyncModel(getActivity())
					{

					

						@Override
						protected Void backgroundThread(Void... voids)
								throws Exception {
							WebServices webservices = new WebServices(
									getActivity());
							// The service category is category + 2, which is 6 for r-factors,
							// unlike the 1 to 4 used in this fragment. The temperatures must be
							// loaded first because the graph and details use the first one.
							temperatures = webservices.getFormabilityTemperatures(materialId, category + 2, conditions.get(0).conditionId, languageId);
							
							// temperatures.get(0) assumes the service returns at least one
							// temperature for this condition.
							graph = webservices.getFormabilityGraph(materialId, conditions.get(0).conditionId, temperatures.get(0), category + 2, languageId);
							details = webservices.getFormabilityDetails(materialId, category + 2, conditions.get(0).conditionId, temperatures.get(0), languageId);
							
							allReferences = webservices.getAllReferencesFor(materialId, 13);
							selectedReferences = webservices.getSelectedReferencesFor(materialId, conditions.get(0).conditionId, 13);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							dialog.dismiss();
							Bundle bundle = new Bundle();
							FormabilityDetailsFragment fragment = new FormabilityDetailsFragment();
							fragment.setArguments(bundle);
							
							// The details screen gets category + 2 as well, so its value matches
							// what the services were queried with.
							bundle.putParcelable("condition", conditions.get(0));
							bundle.putInt("category", category + 2);
							bundle.putInt("materialId", materialId);
							bundle.putStringArrayList("temperatures", temperatures);
							bundle.putParcelable("graph", graph);
							bundle.putParcelable("details", details);
							bundle.putParcelableArrayList("selectedReferences", selectedReferences);
							bundle.putParcelableArrayList("allReferences", allReferences);
							((CustomTabActivity) getActivity())
									.showFragment("FormabilityDetailsFragment", fragment);
						}

					};

					model.execute();
				}
				}
				
			}
			
		});

		// translate fills names with labels and counts, and populateFragment reads them, so this
		// order is required.
		translate();
		populateFragment();
	}

	@Override
	public void updateAcordingToLanguage() {
		// Refetches the four lists in the current languageId. translate and populateFragment then
		// run in onPostExecute so the labels use the new data.
		DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

			@Override
			protected Void backgroundThread(Void... voids) throws Exception {
				WebServices webservices = new WebServices(getActivity());
				arrayList = webservices.getFormability(materialId, languageId);
				stressStrainConditions = arrayList.get(0);
				FLCConditions = arrayList.get(1);
				bendabilityConditions = arrayList.get(2);
				rFactorConditions = arrayList.get(3);
				
				// reload the selected similar material in the current language
				if(material!=null){
					ArrayList<SimilarListModel> listSimilar = 
							webservices.getFormabilitySimilar(materialIdHost, languageId);
					// Looks up the shown material by materialId among the host's similar
					// materials. If none matches, the old model is kept.
					for(SimilarListModel listModel : listSimilar){
						if(listModel.materialId == material.materialId){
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
				dialog.dismiss();
				// Counts may have changed with the refetch, so the labels are rebuilt before the
				// list.
				translate();
				populateFragment();
			}

		};

		model.execute();
	}

	/**
	 * Fills each of the four labels as translated text plus its count, for example "Forming Limit
	 * Curves (0)", and sets the title. The count lists must already be loaded.
	 */
	public void translate() {
		DataMapper dataMapper = new DataMapper(getActivity());
		names[0] = dataMapper.getTranslationFor("High Strain Curves",  languageId) + " (" + stressStrainConditions.size() + ")";
		names[1] = dataMapper.getTranslationFor("Forming Limit Curves",  languageId) + " (" + FLCConditions.size() + ")";
		names[2] = dataMapper.getTranslationFor("Bendability",  languageId) + " (" + bendabilityConditions.size() + ")";
		names[3] = dataMapper.getTranslationFor("r-factors",  languageId) + " (" + rFactorConditions.size() + ")";
		title.setText(dataMapper.getTranslationFor("Formability",  languageId));
	}

	/**
	 * Filters the labels down to non-empty categories, refreshes the list and shows or hides the
	 * material block.
	 */
	public void populateFragment() {
		DataMapper dataMapper = new DataMapper(getActivity());
		// Cleared on each call so repeated language updates do not stack labels.
		listF.clear();
		Collections.addAll(listF, names);
		
		// remove drops the first string equal to that label, taking out the entry for an empty
		// category.
		if (stressStrainConditions.size() == 0)
			listF.remove(names[0]);
		if (FLCConditions.size() == 0)
			listF.remove(names[1]);
		if (bendabilityConditions.size() == 0)
			listF.remove(names[2]);
		if (rFactorConditions.size() == 0)
			listF.remove(names[3]);
		// tempName is swapped for a new array on each call; the tap handler reads the current one.
		tempName = listF.toArray(new String[listF.size()]);
		// The adapter is created on the first call only. Later calls replace its array and notify,
		// which keeps the same ListView adapter.
		if (formabilityDataList.getAdapter() == null) {
			ArrayStringAdapter adapter = new ArrayStringAdapter(
					getActivity(), R.layout.tm_direct_supplier_list_items,
					tempName);

			formabilityDataList.setAdapter(adapter);
		} else {
			ArrayStringAdapter adapter = (ArrayStringAdapter) formabilityDataList
					.getAdapter();
			adapter.objects = tempName;
			adapter.notifyDataSetChanged();
		}
		
		// The material block appears only when a material model was passed in the arguments or
		// reloaded.
		if(material!=null){
			materialInfo.setVisibility(View.VISIBLE);
			
			// This local TextView hides the material field, so the lines below use this.material
			// for the model.
			TextView material = (TextView)rootView.findViewById(R.id.name);
			
			TextView materialValue = (TextView)rootView.findViewById(R.id.nameValue);
			TextView standard = (TextView)rootView.findViewById(R.id.standard);
			TextView standardValue = (TextView)rootView.findViewById(R.id.standardValue);
			TextView category = (TextView)rootView.findViewById(R.id.category);
			TextView categoryValue = (TextView)rootView.findViewById(R.id.categoryValue);
			
			LinearLayout categoryInfo = (LinearLayout)rootView.findViewById(R.id.categoryInfo);
			
			material.setText(dataMapper.getTranslationFor("Material:",  languageId));
			materialValue.setText(this.material.name);
			standard.setText(dataMapper.getTranslationFor("Standard / Country",  languageId) + ":");
			standardValue.setText(this.material.standard + " / " + this.material.country);
			
			// A category of "-" hides the whole equivalency category row instead of showing a
			// dash.
			if(this.material.category.equals("-")){
				categoryInfo.setVisibility(View.GONE);
			}else{
				categoryInfo.setVisibility(View.VISIBLE);
				category.setText(dataMapper.getTranslationFor("Equivalency Category",  languageId) + ":");
				categoryValue.setText(this.material.category);
			}
		}else{
			materialInfo.setVisibility(View.GONE);
		}
	}

}
