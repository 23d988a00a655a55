/*
 * Shows one material subgroup as a list: a header row with the material info, then one row per
 * data section, each with its record count. Tapping a row with a nonzero count maps its name to a
 * fixed section key. The key either opens a notice dialog for users without extended access, or
 * starts a DispatchAsyncModel. That model fetches data off the main thread into shared fields,
 * then dismisses its progress dialog and hands a bundle to the matching fragment through
 * CustomTabActivity.showFragment. A language change refetches the subgroup and material info and
 * rebuilds the rows through populateView.
 */
package com.evnenix.PolyPLUS;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.SubgroupListAdapterPLUS;
import com.evnenix.main.CompositionFragment;
import com.evnenix.main.CrossReferenceFragment;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.FatigueDatDetails;
import com.evnenix.main.FatigueDataConditionsFragment;
import com.evnenix.main.FatigueDataFragment;
import com.evnenix.main.FormabilityDetailsFragment;
import com.evnenix.main.MechanicalPropertiesConditions;
import com.evnenix.main.MechanicalPropertiesFragment;
import com.evnenix.main.MechanicalPropertiesSelectedCondition;
import com.evnenix.main.R;
import com.evnenix.main.TypeOfController;
import com.evnenix.models.CompositionModel;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.CreepTemperatureModelPLUS;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatigueDataConditionDetails;
import com.evnenix.models.FatigueDataConditionModel;
import com.evnenix.models.FatiguePropertiesModel;
import com.evnenix.models.FormabilityConditionDetailsModel;
import com.evnenix.models.MechanicalPropertiesConditionModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.StressStrainConditionModel;
import com.evnenix.models.SubgroupDetailsModel;
import com.evnenix.models.SubgroupModelPLUS;
import com.evnenix.models.SubgrupsAndInfoPLUS;
import com.evnenix.models.UserType;

import java.util.ArrayList;
import java.util.Arrays;

public class SubgroupDetailsFragmentPLUS extends CustomFragment{
	/**
	 * Subgroup list plus material info from the arguments, replaced by a fresh fetch in
	 * updateAcordingToLanguage; the displayed subgroup is looked up in its subgroupList by
	 * subgroupId.
	 */
	SubgrupsAndInfoPLUS model;
	ListView subgroupDetailsList;
	/**
	 * Visible section rows without the header; list position p maps to detailsList.get(p - 1)
	 * because populateView puts materialInfo at position 0.
	 */
	ArrayList<SubgroupDetailsModel> detailsList;
	Bundle args;
	int materialId;
	int subgroupId;
	String materialType;
	/**
	 * Kept as a field so the ClickableSpans built in makeLinkClickable can dismiss the notice
	 * dialog after opening a link.
	 */
	AlertDialog alertDialog;

	SubgrupsAndInfoPLUS materialInfo;
	SubgroupModelPLUS subgroup;
	/**
	 * Set by updateAcordingToLanguage, passed on to the adapter in populateView, then reset to
	 * false there.
	 */
	boolean languageChanged=false;

	/**
	 * Filled by a background thread and read in onPostExecute, so each field below holds only the
	 * most recent fetch.
	 */
	ArrayList<CountryStandardModel> countryStandardList;
	ArrayList<ArrayList> prim;

	/**
	 * Reused across section branches: each branch overwrites list1 and list2 with its own
	 * condition lists before its onPostExecute reads them.
	 */
	ArrayList list1;
	ArrayList list2;
	/**
	 * Reference lists filled by the stress-strain, fatigue and creep fetches and passed on under
	 * the "allReferences" and "selectedReferences" keys.
	 */
	ArrayList<SelectedReferenceModel> allReferences;
	ArrayList<SelectedReferenceModel> selectedReferences;
	String standard;


	@Override
	public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
		// rootView is inherited from CustomFragment; the ListView must be looked up before the
		// click listener and adapter are attached below.
		rootView = inflater.inflate(R.layout.tm_subgroup_details_fragment, container, false);
		subgroupDetailsList = (ListView)rootView.findViewById(R.id.subgroupDetailsList);

		//getting bundle arguments
		args = getArguments();
		// All five argument keys are read unchecked; a missing "subgroupsAndInfo" leaves model
		// null and the loop below throws.
		materialId = args.getInt("materialId");
		materialType = args.getString("materialType");
		model = (SubgrupsAndInfoPLUS) args.getParcelable("subgroupsAndInfo");
		materialInfo = args.getParcelable("materialInfo");
		subgroupId = args.getInt("subgroupId");


		// Linear search for the subgroup whose id was passed in; if no entry matches, subgroup
		// stays unset and getSelectedSubgroupDetails cannot build the rows.
		for (SubgroupModelPLUS subgroupModel : model.subgroupList) {
			if (subgroupModel.subgroupId == subgroupId) {
				subgroup = subgroupModel;
				break;
			}
		}

		// The key comes from the row's name, not its position, because getSelectedSubgroupDetails
		// skips some sections for some material types while controlList always keeps all eight in
		// order.
		subgroupDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			//keys = index in controlList + 1:
			//		1 crossref
			//		2 chemistry
			//		3 mechanical
			//		4 physical
			//		5 processes
			//		6 stress strain
			//		7 fatigue
			//		8 creep


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									final int location, long id) {

				// Position 0 is the header row and ignored; a row whose number is "" has no
				// records, so tapping it does nothing. For example, tapping position 3 checks
				// detailsList.get(2).
				if (location != 0 && !detailsList.get(location-1).number.equals("")) {
					int keys = -1;
					// Finds the row name in controlList and turns its index into the key: if
					// "Mechanical Properties" sits at index 2, keys becomes 3. If no name matches,
					// keys stays -1 and no branch below runs.
					for (int i=0; i <  controlList.size(); i++) {
						if (detailsList.get(location-1).name.equals(controlList.get(i))) {
							keys = i+1;
							break;
						}
					}

					// Keys 5, 6 and 7 are withheld from users whose UserType.canSeeExtendedRange
					// is false; they get an HTML notice dialog instead of a fetch.
					ArrayList<Integer> extended = new ArrayList<Integer>(Arrays.asList(5, 6, 7));
					if (extended.contains(keys) && !UserType.canSeeExtendedRange) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						TextView textView = new TextView(getActivity());
						textView.setTextSize(18);
						textView.setClickable(true);
						textView.setGravity(Gravity.CENTER_HORIZONTAL);
						textView.setMovementMethod(LinkMovementMethod.getInstance());
						FrameLayout container=new FrameLayout(getActivity());
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.WRAP_CONTENT
						);
						params.leftMargin= (int) CustomTabActivity.convertDpToPixel(10f, getActivity());
						params.rightMargin= (int) CustomTabActivity.convertDpToPixel(10f, getActivity());
						params.topMargin = (int) CustomTabActivity.convertDpToPixel(10f, getActivity());
						params.bottomMargin= (int) CustomTabActivity.convertDpToPixel(10f, getActivity());
						textView.setLayoutParams(params);
						container.addView(textView);
						DataMapper mapper1 = new DataMapper(getActivity());
						// The notice text is loaded for the current languageId and rendered
						// through setTextViewHTML, so any links in it open and then close this
						// dialog.
						setTextViewHTML(textView, mapper1.getTextFor("Any", "Any", languageId));
						builder.setView(container);
						// A null listener means the translated OK button only closes the dialog.
						builder.setPositiveButton(mapper1.getTranslationFor("OK", languageId), null);
						alertDialog = builder.create();
						alertDialog.show();
					}else {

						// Exactly one of the key checks below can match, since keys holds a single
						// value; each one creates and executes its own DispatchAsyncModel.
						if (keys == 1) {
							DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
								@Override
								protected Void backgroundThread(Void... params) throws Exception {
									// The list of standards and the cross-reference table are
									// fetched one after the other on the background thread; both
									// are read in onPostExecute.
									WebServices web = new WebServices(getActivity());
									countryStandardList = web.getListOfStandards(languageId);
									webServicesPLUS web1 = new webServicesPLUS(getActivity());
									prim = web1.getCrossReference(materialId, languageId);
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									dialog.dismiss();
									CrossReferenceFragment fragment = new CrossReferenceFragment();
									Bundle bundle = new Bundle();
									bundle.putInt("materialId", materialId);
									bundle.putInt("subgroup", subgroupId);
									bundle.putSerializable("crossRefList", prim);
									bundle.putParcelableArrayList("standardList", countryStandardList);
									bundle.putSerializable("typeOfController", TypeOfController.CrossRefPLUS);
									fragment.setArguments(bundle);
									((CustomTabActivity)getActivity()).showFragment("CrossReferenceFragment", fragment);

								}
							};
							model.execute();
						}
						if (keys == 2) {
							DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
								// This inner field shadows the outer model variable;
								// backgroundThread stores the composition result here for
								// onPostExecute.
								CompositionModel model;
								@Override
								protected Void backgroundThread(Void... params) throws Exception {
									webServicesPLUS web = new webServicesPLUS(getActivity());
									// The controller type is set on the service object before
									// getCompositionNew is called.
									web.typeOfController = TypeOfController.CompositionPLUS;
									model = web.getCompositionNew(materialId, subgroupId, languageId);
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									dialog.dismiss();

									CompositionFragment fragment = new CompositionFragment();
									Bundle bundle = new Bundle();
									bundle.putParcelable("compositionModel", model);
									bundle.putInt("subgroup", subgroupId);
									bundle.putInt("materialId", materialId);
									bundle.putSerializable("typeOfController", TypeOfController.CompositionPLUS);
									fragment.setArguments(bundle);
									((CustomTabActivity)getActivity()).showFragment("MechanicalPropertiesSelectedCondition", fragment);
								}
							};
							model.execute();
						}

						if (keys == 3) {
							DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
								@Override
								protected Void backgroundThread(Void... params) throws Exception {
									webServicesPLUS web = new webServicesPLUS(getActivity());
									// The mechanical groups land in the shared list1 and are
									// passed as "groups" to MechanicalPropertiesFragment.
									list1 = web.getMechanicalGroups(materialId, subgroupId, getActivity());
									return null;

								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									dialog.dismiss();
									MechanicalPropertiesFragment fragment = new MechanicalPropertiesFragment();
									Bundle bundle = new Bundle();
									bundle.putInt("materialId", materialId);
									bundle.putInt("subgroupId", subgroupId);
									bundle.putParcelableArrayList("groups", list1);
									bundle.putSerializable("typeOfController", TypeOfController.MechanicalPLUS);
									fragment.setArguments(bundle);
									((CustomTabActivity)getActivity()).showFragment("MechanicalPropertiesFragment", fragment);
								}
							};
							model.execute();
						}
						if (keys == 4) {
							DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
								@Override
								protected Void backgroundThread(Void... params) throws Exception {
									webServicesPLUS web = new webServicesPLUS(getActivity());
									// Physical properties reuse MechanicalPropertiesFragment; only
									// the TypeOfController value, PhysicalPLUS, tells them apart.
									list1 = web.getPhysicalGroups(materialId, subgroupId, getActivity());
									return null;

								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									dialog.dismiss();
									MechanicalPropertiesFragment fragment = new MechanicalPropertiesFragment();
									Bundle bundle = new Bundle();
									bundle.putInt("materialId", materialId);
									bundle.putInt("subgroupId", subgroupId);
									bundle.putParcelableArrayList("groups", list1);
									bundle.putSerializable("typeOfController", TypeOfController.PhysicalPLUS);
									fragment.setArguments(bundle);
									((CustomTabActivity)getActivity()).showFragment("MechanicalPropertiesFragment", fragment);
								}
							};
							model.execute();
						}
						if (keys == 5) {
							DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
								@Override
								protected Void backgroundThread(Void... params) throws Exception {
									webServicesPLUS web = new webServicesPLUS(getActivity());
									list1 = web.getManufacturingProcessesConditionsFor(materialId, subgroupId, getActivity());
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									dialog.dismiss();
									// With several process conditions the user picks one from a
									// list; with one, that condition opens straight away. The else
									// branch reads list1.get(0), so it expects at least one entry.
									if (list1.size() > 1) {
										//all data to be passed to MechanicalPropertiesConditions fragment
										MechanicalPropertiesConditions fragment = new MechanicalPropertiesConditions();
										Bundle bundle = new Bundle();
										bundle.putInt("materialId", materialId);
										bundle.putInt("subgroupId", subgroupId);
										bundle.putSerializable("conditions", list1);
										bundle.putSerializable("typeOfController", TypeOfController.ManufacturingPLUS);
										fragment.setArguments(bundle);
										((CustomTabActivity) getActivity()).showFragment("MechanicalPropertiesFragment", fragment);
									} else {
										MechanicalPropertiesSelectedCondition fragment = new MechanicalPropertiesSelectedCondition();
										Bundle bundle = new Bundle();
										// The single entry is cast to
										// MechanicalPropertiesConditionModel, which
										// getManufacturingProcessesConditionsFor must supply.
										bundle.putParcelable("condition", (MechanicalPropertiesConditionModel)list1.get(0));
										bundle.putInt("subgroupId", subgroupId);
										bundle.putInt("materialId", materialId);
										bundle.putSerializable("typeOfController", TypeOfController.ManufacturingPLUS);
										fragment.setArguments(bundle);
										((CustomTabActivity) getActivity()).showFragment("MechanicalPropertiesSelectedCondition", fragment);
									}
								}
							};
							model.execute();
						}
						if (keys == 6) {
							DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
								@Override
								protected Void backgroundThread(Void... params) throws Exception {
									webServicesPLUS web = new webServicesPLUS(getActivity());
									// Stress-strain conditions are fetched by material and
									// language only, without the subgroup id.
									list1 = web.getStressStrainConditions(materialId, languageId);
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									dialog.dismiss();
									// More than one condition opens the condition chooser;
									// otherwise a second async fetch loads the details of
									// list1.get(0) and skips the chooser.
									if (list1.size() > 1) {
										StressStrainPLUSConditions fragment = new StressStrainPLUSConditions();
										Bundle bundle = new Bundle();
										bundle.putInt("materialId", materialId);
										bundle.putParcelableArrayList("list", list1);
										bundle.putSerializable("typeOfController", TypeOfController.StressStrainPLUS);
										fragment.setArguments(bundle);
										((CustomTabActivity)getActivity()).showFragment("StressStrainFragment", fragment);
									} else {
										DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
											ArrayList<String> temperatures;
											Bitmap graph;
											FormabilityConditionDetailsModel details;

											@Override
											protected Void backgroundThread(Void... params) throws Exception {
												webServicesPLUS web = new webServicesPLUS(getActivity());
												WebServices webServices = new WebServices(getActivity());
												// All details below use the first condition, and
												// details, graph and temperature list use the first
												// temperature, temperatures.get(0), as the starting
												// selection.
												temperatures = web.getStressStrainTemperatures(materialId, ((StressStrainConditionModel)list1.get(0)).conditionId, languageId);
												graph = web.getStressStrainGraph(materialId, ((StressStrainConditionModel)list1.get(0)).conditionId, languageId);
												details = web.getStressStrainDetails(materialId, ((StressStrainConditionModel)list1.get(0)).conditionId, temperatures.get(0), languageId);
												allReferences = web.getAllReferencesForStress(materialId);
												selectedReferences = web.getSelectedReferencesForStress(materialId, ((StressStrainConditionModel)list1.get(0)).conditionId);
												return null;
											}

											@Override
											protected void onPostExecute(Void result) {
												super.onPostExecute(result);
												dialog.dismiss();
												Bundle args = new Bundle();
												FormabilityDetailsFragment fragment = new FormabilityDetailsFragment();
												// Arguments are attached before the keys are filled
												// in, all on the same Bundle object.
												fragment.setArguments(args);
												args.putParcelable("condition", (StressStrainConditionModel)list1.get(0));
												args.putInt("materialId", materialId);
												args.putStringArrayList("temperatures", temperatures);
												args.putParcelable("graph", graph);
												args.putParcelable("details", details);
												// Category 1 is passed to FormabilityDetailsFragment
												// together with the StressStrainPLUS controller
												// type.
												args.putInt("category", 1);
												args.putSerializable("typeOfController", TypeOfController.StressStrainPLUS);
												args.putParcelableArrayList("selectedReferences", selectedReferences);
												args.putParcelableArrayList("allReferences", allReferences);
												((CustomTabActivity)getActivity()).showFragment("FormabilityDetailsFragment", fragment);
											}
										};
										model.execute();
									}
								}

							};
							model.execute();
						}
						if (keys == 7) {
							DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
								@Override
								protected Void backgroundThread(Void... params) throws Exception {
									webServicesPLUS web = new webServicesPLUS(getActivity());
									list1 = web.getFatigueDataConditions(materialId, languageId);
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									dialog.dismiss();
									// Same pattern as stress-strain: several fatigue conditions
									// open the chooser, and a single one triggers a second fetch
									// for that condition's details.
									if (list1.size() > 1) {
										Bundle bundle = new Bundle();
										bundle.putInt("materialId", materialId);
										bundle.putParcelableArrayList("list", list1);
										bundle.putSerializable("typeOfController", TypeOfController.FatiguePLUS);
										FatigueDataConditionsFragment fragment = new
												FatigueDataConditionsFragment();
										fragment.setArguments(bundle);
										((CustomTabActivity) getActivity()).showFragment("FatiguDataConditionsFragment", fragment);
									} else {
										DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
											// Initialized when the inner model is constructed on
											// the main thread, so list1 must already hold at least
											// one FatigueDataConditionModel here.
											FatigueDataConditionModel condition = (FatigueDataConditionModel) list1.get(0);
											FatigueDataConditionDetails details = new FatigueDataConditionDetails();

											@Override
											protected Void backgroundThread(Void... params) throws Exception {
												webServicesPLUS web = new webServicesPLUS(getActivity());
												// The details call returns a positional list: index
												// 0 is the details, 1 the data list, 2 all
												// references and 3 the selected references.
												ArrayList output = web.getFatigueDataDetails(materialId, condition.conditionId,getActivity());
												details = (FatigueDataConditionDetails) output.get(0);
												list2 = (ArrayList) output.get(1);
												selectedReferences = (ArrayList<SelectedReferenceModel>) output.get(3);
												allReferences = (ArrayList<SelectedReferenceModel>) output.get(2);
												return null;
											}

											@Override
											protected void onPostExecute(Void result) {
												super.onPostExecute(result);
												dialog.dismiss();
												Bundle bundle = new Bundle();
												bundle.putInt("materialId", materialId);
												bundle.putParcelable("condition", condition);
												bundle.putParcelableArrayList("allReferences", allReferences);
												bundle.putParcelableArrayList("selectedReferences", selectedReferences);
												bundle.putParcelable("details", details);
												bundle.putParcelableArrayList("list", list2);
												bundle.putSerializable("typeOfController", TypeOfController.FatiguePLUS);
												FatigueDatDetails fragment = new FatigueDatDetails();
												fragment.setArguments(bundle);
												((CustomTabActivity) getActivity()).showFragment("FatigueDataDetailsFragment", fragment);
											}
										};
										model.execute();
									}
								}
							};
							model.execute();
						}
						if (keys == 8) {
							// Creep has two sources: list1 holds creep data conditions and list2
							// holds diagram conditions; count and category record which of them
							// came back non-empty.
							final DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
								// count is the number of non-empty lists; category is the last
								// non-empty one (1 for list1, 2 for list2) and stays -1 if neither
								// has entries.
								int count = 0;
								int category = -1;
								@Override
								protected Void backgroundThread(Void... params) throws Exception {
									webServicesPLUS web = new webServicesPLUS(getActivity());
									web.typeOfController = TypeOfController.CreepPLUS;
									ArrayList output = web.getCreepData(materialId, languageId);
									list1 = (ArrayList)output.get(0);
									list2 = web.getCreepDiagramsConditions(materialId, languageId);
									allReferences = (ArrayList<SelectedReferenceModel>)output.get(1);
									selectedReferences = (ArrayList<SelectedReferenceModel>) output.get(2);
									// Example: list1 with 3 entries and list2 with 2 gives count 2
									// and category 2; only list1 filled gives count 1 and category
									// 1.
									if (list1.size() > 0) {
										count++;
										category = 1;
									}
									if (list2.size() > 0) {
										count++;
										category = 2;
									}
									return null;
								}

								@Override
								protected void onPostExecute(Void result) {
									super.onPostExecute(result);
									dialog.dismiss();
									// When both lists have data, FatigueDataFragment receives both
									// lists and the references so the user can choose between
									// them.
									if (count > 1) {
										FatigueDataFragment fragment = new FatigueDataFragment();
										Bundle bundle = new Bundle();
										bundle.putInt("materialId", materialId);
										bundle.putParcelableArrayList("list", list1);
										bundle.putParcelableArrayList("list2", list2);
										bundle.putSerializable("typeOfController", TypeOfController.CreepPLUS);
										bundle.putParcelableArrayList("allReferences", allReferences);
										bundle.putParcelableArrayList("selectedReferences", selectedReferences);
										fragment.setArguments(bundle);
										((CustomTabActivity) getActivity()).showFragment("FatiguDataFragment", fragment);
									} else if (category == 1) {
										// Only creep data: several conditions open
										// MechanicalPropertiesConditions, one opens
										// MechanicalPropertiesSelectedCondition straight away with
										// list1.get(0).
										if (list1.size() > 1) {
											//all data to be passed to MechanicalPropertiesConditions fragment
											MechanicalPropertiesConditions fragment = new MechanicalPropertiesConditions();
											Bundle bundle = new Bundle();
											bundle.putInt("materialId", materialId);
											bundle.putSerializable("conditions", list1);
											bundle.putSerializable("typeOfController", TypeOfController.CreepPLUS);
											fragment.setArguments(bundle);
											((CustomTabActivity) getActivity()).showFragment("MechanicalPropertiesFragment", fragment);
										} else {
											MechanicalPropertiesSelectedCondition fragment = new MechanicalPropertiesSelectedCondition();
											Bundle bundle = new Bundle();
											bundle.putParcelable("condition", (MechanicalPropertiesConditionModel)list1.get(0));
											bundle.putInt("materialId", materialId);
											bundle.putSerializable("typeOfController", TypeOfController.CreepPLUS);
											fragment.setArguments(bundle);
											((CustomTabActivity) getActivity()).showFragment("MechanicalPropertiesSelectedCondition", fragment);
										}
									} else {
										// Otherwise the diagram conditions in list2 are used:
										// several open FatigueDataConditionsFragment with the
										// category, and a single one leads to a further fetch of
										// its details.
										if (list2.size() > 1) {
											FatigueDataConditionsFragment fragment = new FatigueDataConditionsFragment();
											Bundle bundle = new Bundle();
											bundle.putInt("materialId", materialId);
											bundle.putInt("category", category);
											bundle.putParcelableArrayList("list", list2);
											bundle.putSerializable("typeOfController", TypeOfController.CreepPLUS);
											fragment.setArguments(bundle);
											((CustomTabActivity) getActivity()).showFragment("FatiguDataConditionsFragment", fragment);
										} else {
											//go to details fragment
											DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
												ArrayList<CreepTemperatureModelPLUS> temperatures;
												FatigueDataConditionModel condition ;
												FatigueDataConditionDetails details;
												Bitmap graphicon;
												ArrayList<FatiguePropertiesModel> listOfProperties;
												String URL;									@Override
												protected Void backgroundThread(Void... params) throws Exception {
													webServicesPLUS web = new webServicesPLUS(getActivity());
													// The first diagram condition drives every call
													// below; its isSinh flag is passed to each creep
													// service call.
													condition = (FatigueDataConditionModel) list2.get(0);
													temperatures = web.getCreepDataTemperatures(materialId, condition.conditionId, condition.isSinh, getActivity());
													// Stress-time properties, graph and graph URL are
													// all loaded for the first temperature of that
													// condition.
													listOfProperties = web.getCreepDataStressTime(materialId, condition.conditionId, temperatures.get(0), condition.isSinh, getActivity());
													details = new FatigueDataConditionDetails();
													graphicon = web.getCreepDataGraph(materialId, condition.conditionId, temperatures.get(0).temperature, condition.isSinh, languageId);
													WebServices web2 = new WebServices(getActivity());
													// The condition id is parsed from its string form to
													// call the reference lookup; the result lists
													// selected references at index 0 and all references
													// at index 1.
													ArrayList<ArrayList<SelectedReferenceModel>> ref = web.getReferencesForCreepDara(materialId, Integer.parseInt(condition.conditionId));
													URL = web.getCreepDataGraphURL(materialId, condition.conditionId, temperatures.get(0).temperature, condition.isSinh, languageId);
													allReferences = ref.get(1);
													selectedReferences = ref.get(0);

													return null;
												}

												@Override
												protected void onPostExecute(Void result) {
													super.onPostExecute(result);
													dialog.dismiss();
													FatigueDatDetails fragment = new FatigueDatDetails();
													Bundle bundle = new Bundle();
													bundle.putInt("materialId", materialId);
													bundle.putParcelable("condition", condition);
													bundle.putParcelableArrayList("temperatures", temperatures);
													bundle.putParcelable("graphicon", graphicon);
													bundle.putParcelableArrayList("allReferences", allReferences);
													bundle.putParcelableArrayList("selectedReferences", selectedReferences);
													bundle.putParcelable("details", details);
													bundle.putParcelableArrayList("list", listOfProperties);
													bundle.putSerializable("typeOfController", TypeOfController.CreepPLUS);
													bundle.putString("url", URL);

													fragment.setArguments(bundle);

													((CustomTabActivity)getActivity()).showFragment("FatigueDataDetailsFragment", fragment);
												}

											};
											model.execute();
										}
									}

								}
							};
							model.execute();
						}
					}
				}
			}
		});

		populateView();

	}


	/**
	 * Rebuilt on every getSelectedSubgroupDetails call with all eight translated section names in
	 * fixed order, so the index plus one gives the click key whatever rows are shown.
	 */
	ArrayList<String> controlList;

	/**
	 * Builds one SubgroupDetailsModel per section from the subgroup's count strings; each count
	 * goes through Integer.parseInt, so every count must be a numeric string.
	 */
	public ArrayList<SubgroupDetailsModel> getSelectedSubgroupDetails() {
		DataMapper mapper = new DataMapper(getActivity());
		controlList = new ArrayList<String>();
		ArrayList<SubgroupDetailsModel> newLIst = new ArrayList<SubgroupDetailsModel>();
		// A section with a count above zero gets that count as its number and the first color; a
		// zero count gets "" and the second color, which also makes its row ignore clicks.
		SubgroupDetailsModel details = new SubgroupDetailsModel();

		//crossref
		if (Integer.parseInt(subgroup.crossRefNo)>0) {
			details.number = subgroup.crossRefNo;
			details.color = Color.parseColor("#2E9A3F");
		}else {
			details.number = "";
			details.color = Color.parseColor("#525252");
		}
		details.name = mapper.getTranslationFor("Cross-Reference Table", languageId);
		newLIst.add(details);
		controlList.add(details.name);

		//chemicalNo
		details = new SubgroupDetailsModel();
		if (Integer.parseInt(subgroup.chemicalNo)>0) {
			details.number = subgroup.chemicalNo;
			details.color = Color.parseColor("#2E9A3F");
		}else {
			details.number = "";
			details.color = Color.parseColor("#525252");
		}
		details.name = mapper.getTranslationFor("Composition", languageId);
		// Composition is listed only for three specific material type codes, but its name still
		// goes into controlList so the later keys keep their positions.
		if (this.materialType.equals("1015") || this.materialType.equals("2") || this.materialType.equals("963"))
			newLIst.add(details);
		controlList.add(details.name);

		//mechanical
		details = new SubgroupDetailsModel();
		if (Integer.parseInt(subgroup.mechanicalNo)>0) {
			details.number = subgroup.mechanicalNo;
			details.color = Color.parseColor("#2E9A3F");
		}else {
			details.number = "";
			details.color = Color.parseColor("#525252");
		}
		details.name = mapper.getTranslationFor("Mechanical Properties", languageId);
		newLIst.add(details);
		controlList.add(details.name);

		//physical
		details = new SubgroupDetailsModel();
		if (Integer.parseInt(subgroup.physicalNo)>0) {
			details.number = subgroup.physicalNo;
			details.color = Color.parseColor("#2E9A3F");
		}else {
			details.number = "";
			details.color = Color.parseColor("#525252");
		}
		details.name = mapper.getTranslationFor("Physical Properties", languageId);
		newLIst.add(details);
		controlList.add(details.name);

		//processNo
		details = new SubgroupDetailsModel();
		if (Integer.parseInt(subgroup.processNo)>0) {
			details.number = subgroup.processNo;
			details.color = Color.parseColor("#2E9A3F");
		}else {
			details.number = "";
			details.color = Color.parseColor("#525252");
		}
		details.name = mapper.getTranslationFor("Manufacturing Processes", languageId);
		// Manufacturing processes are hidden for two material type codes; the empty branch skips
		// only the row, not the controlList entry.
		if (this.materialType.equals("963") || this.materialType.equals("1074"))
		{
		}
		else
		{
			newLIst.add(details);
		}
		controlList.add(details.name);

		//stress-strain
		details = new SubgroupDetailsModel();
		if (Integer.parseInt(subgroup.stressStrainNo)>0) {
			details.number = subgroup.stressStrainNo;
			details.color = Color.parseColor("#F36D00");
		}else {
			details.number = "";
			details.color = Color.parseColor("#525252");
		}
		details.name = mapper.getTranslationFor("Stress Strain Diagrams", languageId);
		// Stress-strain, fatigue and creep rows carry a lock flag for users without extended
		// access; the adapter receives it with the row.
		details.lock = !UserType.canSeeExtendedRange;
		if (this.materialType.equals("1015") || this.materialType.equals("2") || this.materialType.equals("1074"))
		{}
		else
			newLIst.add(details);
		controlList.add(details.name);

		//fatigue
		details = new SubgroupDetailsModel();
		if (Integer.parseInt(subgroup.fatigueNo)>0) {
			details.number = subgroup.fatigueNo;
			details.color = Color.parseColor("#F36D00");
		}else {
			details.number = "";
			details.color = Color.parseColor("#525252");
		}
		details.name = mapper.getTranslationFor("Fatigue Data", languageId);
		details.lock = !UserType.canSeeExtendedRange;
		// Fatigue rows are shown only for the listed material type codes, and creep rows (below)
		// only for two of those same codes.
		if (this.materialType.equals("694") || this.materialType.equals("1059") || this.materialType.equals("1")) {
			newLIst.add(details);
		}
		controlList.add(details.name);

		//creep
		details = new SubgroupDetailsModel();
		if (Integer.parseInt(subgroup.creepNo)>0) {
			details.number = subgroup.creepNo;
			details.color = Color.parseColor("#F36D00");
		}else {
			details.number = "";
			details.color = Color.parseColor("#525252");
		}
		details.name = mapper.getTranslationFor("Creep Data", languageId);
		details.lock = !UserType.canSeeExtendedRange;
		if (this.materialType.equals("1059") || this.materialType.equals("1"))
		newLIst.add(details);
		controlList.add(details.name);

		// The returned list may hold fewer than eight rows, while controlList always holds eight
		// names.
		return newLIst;
	}

	@Override
	public void updateAcordingToLanguage() {
		// Setting the flag first lets populateView pass it to the adapter when the refetch
		// finishes.
		languageChanged=true;

		DispatchAsyncModel model1 = new DispatchAsyncModel(getActivity()) {
			@Override
			protected Void backgroundThread(Void... params) throws Exception {
				webServicesPLUS web = new webServicesPLUS(getActivity());
				// Both the subgroup list and the material info are fetched again for the new
				// languageId, replacing the fields read from the arguments.
				model = web.getSubgroupsAndInfo(materialId, materialType, languageId);
				materialInfo = web.getMaterialInfo(materialId, materialType, subgroupId, languageId);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				dialog.dismiss();
				// The subgroup must be looked up again because model now refers to a new list of
				// objects.
				for (SubgroupModelPLUS subgroupModel : model.subgroupList) {
					if (subgroupModel.subgroupId == subgroupId) {
						subgroup = subgroupModel;
						break;
					}
				}
				// Rebuilds the rows so the translated names and the refreshed counts are shown.
				populateView();
			}

		};
		model1.execute();
	}

	/**
	 * Swaps a URLSpan for a ClickableSpan over the same start, end and flags. The new span opens
	 * the link through the original span and then closes the notice dialog.
	 */
	void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span)
	{
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			public void onClick(View view) {
				span.onClick(view);
				// alertDialog is assigned right after the text is set, and it is shown before any
				// link can be tapped, so it is set by the time this runs.
				alertDialog.dismiss();
			}
		};
		// The new span is added before the URLSpan is removed; both use the range read above.
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}


	void setTextViewHTML(TextView text, String html)
	{
		// Html.fromHtml turns the markup into styled text; copying it into a
		// SpannableStringBuilder allows its spans to be replaced.
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
		// Collects every URLSpan across the whole text; each one is replaced in makeLinkClickable.
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for(URLSpan span : urls) {
			makeLinkClickable(strBuilder, span);
		}
		text.setText(strBuilder);
		// LinkMovementMethod is what sends taps to the ClickableSpans; without it the links would
		// not respond.
		text.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Puts materialInfo first as the header row, then the section rows, and either creates the
	 * adapter or refreshes the one already attached.
	 */
	public void populateView() {
		ArrayList<Object> tempList = new ArrayList<Object>();
		tempList.add(materialInfo);
		detailsList = getSelectedSubgroupDetails();
		tempList.addAll(detailsList);

		// The first call creates the adapter and marks the current subgroup; later calls, such as
		// after a language change, reuse the adapter so the list is not replaced.
		if (subgroupDetailsList.getAdapter() == null) {
			SubgroupListAdapterPLUS subgroupAdapter = new SubgroupListAdapterPLUS(getActivity(), R.layout
					.plus_subgroup_details_header_row, tempList);
			subgroupAdapter.setSelectedSubgroup(subgroupId);
			subgroupDetailsList.setAdapter(subgroupAdapter);
		}else {
			SubgroupListAdapterPLUS subgroupAdapter = (SubgroupListAdapterPLUS) subgroupDetailsList.getAdapter();
			// The adapter's list is swapped for the new one before notifyDataSetChanged.
			subgroupAdapter.list = tempList;
			subgroupAdapter.languageChanged = languageChanged;
			subgroupAdapter.notifyDataSetChanged();
		}
		// Reset after each use so only the refresh that follows a language change reports it to
		// the adapter.
		languageChanged=false;
	}
}
