/*
 * Shows one page of up to 20 material search results, taken first from the "model" argument and
 * later reloaded page by page through WebServicesER, with start, back, forward and end buttons
 * that change pageNumber and call callService. Tapping a locked item opens a dialog with localized
 * HTML text, and its links close the dialog. Tapping any other item starts a background task. The
 * task fetches subgroup info and tab-specific data, through webServicesPLUS when materialTypeId is
 * not "0" and through WebServices when it is. It then pushes subgroup entries onto
 * CustomTabActivity.activeStack and shows the fragment chosen for tabId. The fields model, count,
 * pageNumber and navigationButtonPressed are shared between the buttons, callService and
 * populateView. firstAppearance must run first, because it sets up the views, the filters and the
 * initial model.
 */
package com.evnenix.ExtendedRange;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.evnenix.PolyPLUS.StressStrainPLUSConditions;
import com.evnenix.PolyPLUS.SubgroupDetailsFragmentPLUS;
import com.evnenix.PolyPLUS.SubgroupFragmentPLUS;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.WebServicesER;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.MaterialListPLUSAdapter;
import com.evnenix.main.CreepDataFragment;
import com.evnenix.main.CreepDataSimilarFragment;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.FatigueDatDetails;
import com.evnenix.main.FatigueDataConditionsFragment;
import com.evnenix.main.FatigueDataFragment;
import com.evnenix.main.FatigueDataSimilarFragment;
import com.evnenix.main.FormabilityBendabilityFragment;
import com.evnenix.main.FormabilityDataConditionsFragment;
import com.evnenix.main.FormabilityDataFragment;
import com.evnenix.main.FormabilityDetailsFragment;
import com.evnenix.main.FormabilitySimilarFragment;
import com.evnenix.main.FractureMechanicsCondition;
import com.evnenix.main.FractureMechanicsDetailsFragment;
import com.evnenix.main.FractureMechanicsSimilarListFragment;
import com.evnenix.main.MechanicalPropertiesConditions;
import com.evnenix.main.MechanicalPropertiesSelectedCondition;
import com.evnenix.main.R;
import com.evnenix.main.StressStrainDetailsFragment;
import com.evnenix.main.StressStrainFragment;
import com.evnenix.main.StressStrainSimilar;
import com.evnenix.main.SubgroupDetailsFragment;
import com.evnenix.main.SubgroupFragment;
import com.evnenix.main.TypeOfController;
import com.evnenix.models.ConditionModel;
import com.evnenix.models.CreepTemperatureModelPLUS;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatigueDataConditionDetails;
import com.evnenix.models.FatigueDataConditionModel;
import com.evnenix.models.FatiguePropertiesModel;
import com.evnenix.models.FormabilityBendabilityConditionDetails;
import com.evnenix.models.FormabilityConditionDetailsModel;
import com.evnenix.models.FractionConditionModel;
import com.evnenix.models.FractureMechanicsDetailsModel;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.MaterialItemModelPLUS;
import com.evnenix.models.MaterialListModelPLUS;
import com.evnenix.models.MechanicalPropertiesConditionModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.StackModel;
import com.evnenix.models.StressStrainConditionModel;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupMetalsItemModel;
import com.evnenix.models.SubgroupsAndInfoModel;
import com.evnenix.models.SubgrupsAndInfoPLUS;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Search result screen for the extended-range material search. firstAppearance is the single entry
 * point that wires everything up, and updateAcordingToLanguage re-requests the current page with
 * the unchanged filters.
 */
public class ExtendedRangeMaterialsFragment extends CustomFragment {

    /* VARIABLES */
    String selectedGroup, selectedType, selectedFamily, selectedHeatTreatment, selectedTemperature, selectedForm, selectedTypeFix, selectedStrainRate, selectedKic;
    /**
     * Range bounds taken from the "crsFrom" and "crsTo" arguments; they are forwarded as strings,
     * and a missing key leaves them null.
     */
    String crsFrom, crsTo;
    /**
     * Designation and standard search terms from the arguments, sent with each page request.
     */
    String dsgn, standard;
    /**
     * Read with Bundle.getBoolean, so a missing "directData" key yields false.
     */
    boolean directData;
    /**
     * Selects both the data fetched after an item tap and the fragment shown: the shown code
     * handles 1 to 5, and any other value, including the 0 that getInt returns for a missing key,
     * falls through to the default branches and fetches no tab data.
     */
    int tabId;
    /**
     * Replaced as a whole by each callService; the item click handler indexes its materialList by
     * list position, so the list and the adapter must belong to the same page.
     */
    MaterialListModelPLUS model;    // Material list
    /**
     * Page count derived from totalItems at 20 items per page, recomputed whenever model is
     * replaced.
     */
    int count;                      // Number of pages
    /**
     * One-based page index; populateView turns it into the numbering offset (pageNumber - 1) * 20.
     */
    int pageNumber = 1;             // current Page number
    /**
     * Holds the most recently created locked-item dialog so the ClickableSpans built in
     * makeLinkClickable can dismiss it when a link is tapped.
     */
    AlertDialog alertDialog;
    /**
     * Written on the background thread of the item task in the PLUS branch and read again in its
     * onPostExecute to build the stack entries.
     */
    SubgrupsAndInfoPLUS sendModelPLUS, subgrupsAndInfoPLUS;

    /**
     * Raw lists whose element type depends on tab and branch (for example
     * StressStrainConditionModel, FatigueDataConditionModel or nested lists for formability); the
     * chooseByTab methods fill them and the prepareFragment methods cast and pass them on.
     */
    ArrayList list1, list2;
    /**
     * Subgroup data for the non-PLUS branch; element 0 of its subgroupDetailsList drives the
     * HasDirect checks.
     */
    SubgroupsAndInfoModel subgroupsAndInfo;
    /**
     * Material info for the first subgroup in the non-PLUS branch, passed on as "materialInfo".
     */
    SubgroupHeaderModel sendModel;

    /**
     * List of the current page's materials, filled through MaterialListPLUSAdapter in
     * populateView.
     */
    ListView listView;
    /**
     * Paging controls and counters; totalNumPages shows "page / count" and totalItems shows the
     * localized total.
     */
    TextView totalNumPages, totalItems, btnBack, btnForward, btnEnd, btnStart;

    /**
     * Inflates the layout, reads all arguments, derives count, attaches the four paging listeners
     * and the item listener, and finally renders the page from the argument model without a
     * network call.
     */
    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {

        // create view
        rootView = inflater.inflate(R.layout.sl_search_result_fragment, container, false);
        // Gives this result list its own background colour from the extendRangeOker resource.
        rootView.setBackgroundColor(getResources().getColor(R.color.extendRangeOker));
        // mapping UI
        listView = (ListView) rootView.findViewById(R.id.listView);
        totalItems = (TextView) rootView.findViewById(R.id.totalItems);
        btnStart = (TextView) rootView.findViewById(R.id.btnStart);
        btnBack = (TextView) rootView.findViewById(R.id.btnBack);
        btnForward = (TextView) rootView.findViewById(R.id.btnForward);
        btnEnd = (TextView) rootView.findViewById(R.id.btnEnd);
        // The page counter text view is found under the id selectedPageNum.
        totalNumPages = (TextView) rootView.findViewById(R.id.selectedPageNum);


        //Arguments
        Bundle bundle = this.getArguments();
        dsgn = bundle.getString("designation");
        standard = bundle.getString("standard");
        crsFrom = bundle.getString("crsFrom");
        crsTo = bundle.getString("crsTo");
        directData = bundle.getBoolean("directData");
        selectedGroup = bundle.getString("group");
        selectedType = bundle.getString("type");
        selectedFamily = bundle.getString("family");
        selectedHeatTreatment = bundle.getString("heatTreatment");
        selectedTemperature = bundle.getString("temperature");
        selectedForm = bundle.getString("form");
        selectedTypeFix = bundle.getString("typeFix");
        selectedStrainRate = bundle.getString("strainRate");
        selectedKic = bundle.getString("kic");
        tabId = bundle.getInt("tabId");

        // The initial result page passed in by the caller; it must be non-null because totalItems
        // is read from it right away.
        model = bundle.getParcelable("model");

        // set counter
        int total = (int) Math.round(model.totalItems);
        count = (total % 20 == 0) ? total / 20 : total / 20 + 1;

        // Moves one page ahead only while pages remain; on the last page (pageNumber == count) the
        // tap does nothing.
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageNumber < count) {
                    pageNumber++;
                    // The flag is raised before the request so that populateView, run from
                    // callService's onPostExecute, builds a fresh adapter instead of updating the
                    // old one.
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });


        // Moves one page back unless already on page 1.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageNumber != 1) {
                    pageNumber--;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        // Jumps to page 1, skipped when already there so no redundant request is made.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageNumber != 1) {
                    pageNumber = 1;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        // Jumps straight to the last page, e.g. from page 1 to page 3 when count is 3; nothing
        // happens when already on or past it.
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageNumber < count) {
                    pageNumber = count;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        // The tapped position indexes the current page's materialList directly (0 to at most 19),
        // which matches because the adapter was built from the same list.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MaterialItemModelPLUS tempModel = model.materialList.get(position);
                // Locked materials get an informational dialog instead of any data request.
                if (tempModel.lock) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    TextView tv = new TextView(getActivity());
                    // Builds the dialog content by hand: a centred 18sp TextView inside a
                    // FrameLayout, so the margins below take effect inside the dialog.
                    tv.setTextSize(18);
                    //Enables links to be clicked
                    tv.setClickable(true);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    // LinkMovementMethod is what routes touches to the ClickableSpans, without it
                    // the links in the HTML text would not respond.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());

                    FrameLayout container = new FrameLayout(getActivity());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // 10dp margins on all four sides, converted to pixels for the current screen
                    // density.
                    params.leftMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                    params.rightMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                    params.topMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                    params.bottomMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());

                    tv.setLayoutParams(params);
                    container.addView(tv);

                    // DataMapper supplies the localized dialog text and button label for
                    // languageId.
                    DataMapper dataMapper = new DataMapper(getActivity());
                    // setTextViewHTML parses the HTML and swaps each URLSpan for one that also
                    // closes this dialog.
                    setTextViewHTML(tv, dataMapper.getTextFor("Any", "Any", languageId));
                    builder.setView(container);
                    // A null listener means the OK button only closes the dialog.
                    builder.setPositiveButton(dataMapper.getTranslationFor("OK", languageId), null);
                    // The dialog is stored in the field before show, because makeLinkClickable's
                    // spans dismiss whatever alertDialog holds when they are clicked.
                    alertDialog = builder.create();
                    alertDialog.show();
                } else {

                    // Background task for an unlocked material; the local name model hides the
                    // fragment's model field inside this block, so the execute call below starts
                    // this task.
                    DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
                        // Per-tap results: backgroundThread fills whichever of these the tab and
                        // branch need, and onPostExecute hands them to the new fragment; unused
                        // ones stay null or 0.
                        SubgroupMetalsItemModel detailsModel;
                        // Captured from the tapped item when the task is created, so later page
                        // changes do not alter which material is loaded.
                        int materialId = tempModel.materialId;
                        ArrayList temperatures;
                        Bitmap graph;
                        FormabilityConditionDetailsModel detailsStress;
                        ArrayList<SelectedReferenceModel> selectedReferences, allReferences;
                        FatigueDataConditionDetails detailsFatigue;
                        // category is the last non-empty data category found and listCount the
                        // number of non-empty categories; both are set only in the creep PLUS,
                        // formability and fatigue branches.
                        int category, listCount;
                        ArrayList<FatiguePropertiesModel> listOfProperties;
                        // Created empty up front so the formability category 3 branch can append
                        // one details list per condition.
                        ArrayList<ArrayList<FormabilityBendabilityConditionDetails>> detailList = new ArrayList<ArrayList<FormabilityBendabilityConditionDetails>>();
                        FractureMechanicsDetailsModel detailsFracture;
                        HeatTreatmentModel heatTreatmentModel;
                        ArrayList<StressStrainConditionModel> conditions;

                        @Override
                        protected Void backgroundThread(Void... voids) throws Exception {
                            if (!tempModel.materialTypeId.equals("0")) {
                                webServicesPLUS webServicesPLUS = new webServicesPLUS(getActivity());
                                subgrupsAndInfoPLUS = webServicesPLUS.getSubgroupsAndInfo(tempModel.materialId, tempModel.materialTypeId, languageId);
                                // The material info request uses the id of subgroup 0, the same
                                // subgroup whose id onPostExecute puts into the bundle.
                                sendModelPLUS = webServicesPLUS.getMaterialInfo(tempModel.materialId, tempModel.materialTypeId, subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId, languageId);
                                chooseByTabPLUS();
                            } else {
                                WebServices webServices = new WebServices(getActivity());
                                subgroupsAndInfo = webServices.getSubgroupsAndInfo(tempModel.materialId, tempModel.materialName.replace(" ", ""), tempModel.standard.replace(" ", ""), languageId);
                                // Uses the same space-stripped name and standard as the subgroup
                                // request so both calls address the same material.
                                sendModel = webServices.getMaterialInfo(tempModel.materialId, tempModel.materialName.replace(" ", ""), tempModel.standard.replace(" ", ""), subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId(), languageId);
                                // These first-subgroup details carry the HasDirect flags that both
                                // chooseByTab and prepareFragment test.
                                detailsModel = subgroupsAndInfo.subgroupDetailsList.get(0);
                                chooseByTab();
                            }
                            return null;
                        }

                        // Fetches tab data for PLUS materials; only tabs 1, 3 and 5 load anything,
                        // and prepareFragmentPLUS reads exactly the fields set here.
                        private void chooseByTabPLUS() {
                            // webServicesPLUS supplies the tab data here, while the reference
                            // lists come from plain WebServices instances created inside the
                            // branches.
                            webServicesPLUS webServices = new webServicesPLUS(getActivity());
                            switch (tabId) {
                                case 1: { // stress-strain
                                    list1 = webServices.getStressStrainConditions(tempModel.materialId, languageId);
                                    // With fewer than two conditions the screen skips the
                                    // condition list, so everything for condition 0 is fetched
                                    // now; list1 must then hold exactly one condition.
                                    if (list1.size() < 2) {
                                        WebServices webServices1 = new WebServices(getActivity());
                                        temperatures = webServices.getStressStrainTemperatures(tempModel.materialId, ((StressStrainConditionModel) list1.get(0)).conditionId, languageId);
                                        graph = webServices.getStressStrainGraph(tempModel.materialId, ((StressStrainConditionModel) list1.get(0)).conditionId, languageId);
                                        // Details are requested for the first temperature
                                        // returned, the same one prepareFragmentPLUS's details
                                        // screen starts on.
                                        detailsStress = webServices.getStressStrainDetails(tempModel.materialId, ((StressStrainConditionModel) list1.get(0)).conditionId, (String) temperatures.get(0), languageId);
                                        // All references and selected references use the same
                                        // constant 12, the selected ones filtered by the single
                                        // condition id.
                                        allReferences = webServices1.getAllReferencesFor(tempModel.materialId, 12);
                                        selectedReferences = webServices1.getSelectedReferencesFor(tempModel.materialId, ((StressStrainConditionModel) list1.get(0)).conditionId, 12);
                                    }
                                    break;
                                }
                                case 3: { // fatigue
                                    list1 = webServices.getFatigueDataConditions(tempModel.materialId, languageId);
                                    // One fatigue condition: getFatigueDataDetails returns a list
                                    // whose element 0 is the details, 1 the property list, 2 all
                                    // references and 3 the selected references, unpacked here in
                                    // that index order.
                                    if (list1.size() < 2) {
                                        FatigueDataConditionModel condition = (FatigueDataConditionModel) list1.get(0);
                                        ArrayList output = webServices.getFatigueDataDetails(tempModel.materialId, condition.conditionId, getActivity());
                                        detailsFatigue = (FatigueDataConditionDetails) output.get(0);
                                        list2 = (ArrayList) output.get(1);
                                        selectedReferences = (ArrayList<SelectedReferenceModel>) output.get(3);
                                        allReferences = (ArrayList<SelectedReferenceModel>) output.get(2);
                                    }
                                    break;
                                }
                                case 5: { // creep
                                    // The controller type is set on the service object before
                                    // getCreepData, so that request runs with CreepPLUS.
                                    webServices.typeOfController = TypeOfController.CreepPLUS;
                                    // getCreepData returns the data list at index 0, all
                                    // references at 1 and selected references at 2; the diagram
                                    // conditions come from a separate call into list2.
                                    ArrayList output = webServices.getCreepData(tempModel.materialId, languageId);
                                    list1 = (ArrayList) output.get(0);
                                    list2 = webServices.getCreepDiagramsConditions(tempModel.materialId, languageId);
                                    allReferences = (ArrayList<SelectedReferenceModel>) output.get(1);
                                    selectedReferences = (ArrayList<SelectedReferenceModel>) output.get(2);
                                    // Counts non-empty lists and keeps the last one as category:
                                    // both filled gives listCount 2 and category 2, only list1
                                    // gives 1 and 1, only list2 gives 1 and 2, neither gives 0 and
                                    // -1.
                                    listCount = 0;
                                    category = -1;
                                    if (list1.size() > 0) {
                                        listCount++;
                                        category = 1;
                                    }
                                    if (list2.size() > 0) {
                                        listCount++;
                                        category = 2;
                                    }
                                    // Only when the diagram conditions are the sole non-empty list
                                    // and contain exactly one entry (non-empty and size < 2) are
                                    // temperatures, stress-time properties, graph and references
                                    // fetched up front for that condition.
                                    if (listCount < 2 && category == 2) {
                                        if (list2.size() < 2) {
                                            webServicesPLUS webServices1 = new webServicesPLUS(getActivity());
                                            FatigueDataConditionModel condition = (FatigueDataConditionModel) list2.get(0);
                                            temperatures = webServices1.getCreepDataTemperatures(materialId, condition.conditionId, condition.isSinh, getActivity());
                                            // Stress-time properties and the graph below both use
                                            // the first temperature, and both pass the condition's
                                            // isSinh flag through.
                                            listOfProperties = webServices1.getCreepDataStressTime(materialId, condition.conditionId, (CreepTemperatureModelPLUS) temperatures.get(0), condition.isSinh, getActivity());

                                            // detailsFatigue is created empty here instead of
                                            // being fetched, and is still passed on as "details".
                                            detailsFatigue = new FatigueDataConditionDetails();
                                            graph = webServices1.getCreepDataGraph(materialId, condition.conditionId, ((CreepTemperatureModelPLUS) temperatures.get(0)).temperature, condition.isSinh, languageId);
                                            WebServices referenceServices = new WebServices(getActivity());
                                            allReferences = referenceServices.getAllReferencesFor(materialId, 16);
                                            // This selected-reference call parses the condition id
                                            // to int, with the constant 16 used for both reference
                                            // lists.
                                            selectedReferences = referenceServices.getSelectedReferencesFor(materialId, Integer.parseInt(condition.conditionId), 16);
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        // Fetches tab data for non-PLUS materials. Each of tabs 1 to 5 parses its
                        // HasDirect flag from the first subgroup: a value above 0 loads the
                        // material's own data, otherwise a list of similar materials is loaded
                        // into list1.
                        private void chooseByTab() {
                            WebServices webServices = new WebServices(getActivity());
                            switch (tabId) {
                                case 1: { // stress-strain
                                    // Integer.parseInt throws NumberFormatException on a
                                    // non-numeric flag; the exception leaves backgroundThread,
                                    // which is declared to throw Exception.
                                    if (Integer.parseInt(detailsModel.StressStrainHasDirect) > 0) {
                                        list1 = webServices.getStressStrainConditions(tempModel.materialId, languageId);
                                        // Filters are loaded alongside the conditions and passed
                                        // to StressStrainFragment when there are several
                                        // conditions.
                                        list2 = webServices.getStressStrainFilters(tempModel.materialId, languageId);
                                        // A single condition opens its details screen directly, so
                                        // only its references are needed here.
                                        if (list1.size() < 2) {
                                            selectedReferences = webServices.getSelectedReferencesFor(tempModel.materialId, ((StressStrainConditionModel) list1.get(0)).conditionId, 12);
                                            allReferences = webServices.getAllReferencesFor(tempModel.materialId, 12);
                                        }
                                    } else {
                                        list1 = webServices.getStressStrainSimilar(tempModel.materialId, languageId);
                                    }
                                    break;
                                }
                                case 2: { // formability
                                    if (Integer.parseInt(detailsModel.FormabilityHasDirect) > 0) {
                                        // getFormability returns one inner list per category, with
                                        // inner list i holding category i + 1.
                                        list1 = webServices.getFormability(materialId, languageId);
                                        listCount = 0;
                                        category = -1;
                                        conditions = null;
                                        // Counts non-empty categories and keeps the last non-empty
                                        // one: sizes [0, 3, 0, 0] give listCount 1, category 2 and
                                        // conditions set to that three-item list.
                                        for (int i = 0; i < list1.size(); i++) {
                                            ArrayList list = (ArrayList) list1.get(i);
                                            if (list.size() > 0) {
                                                listCount++;
                                                category = i + 1;
                                                conditions = list;
                                            }
                                        }
                                        // Only a single-category result is narrowed further here;
                                        // several categories go to FormabilityDataFragment with
                                        // the whole nested list1.
                                        if (listCount < 2) {
                                            // Categories 1 and 2 share handling: several
                                            // conditions need the filter list, while one condition
                                            // only needs its references for the details screen.
                                            if (category < 3) {
                                                if (conditions.size() > 1) {
                                                    list2 = webServices.getFormabilityFilters(materialId, languageId);
                                                } else {
                                                    allReferences = webServices.getAllReferencesFor(materialId, 13);
                                                    selectedReferences = webServices.getSelectedReferencesFor(materialId, conditions.get(0).conditionId, 13);
                                                }
                                            } else {
                                                if (category == 3) {
                                                    // Category 3 loads bendability details once per
                                                    // condition, in condition order, so detailList index
                                                    // i matches conditions index i.
                                                    for (int i = 0; i < conditions.size(); i++) {
                                                        ArrayList<FormabilityBendabilityConditionDetails> details = webServices.getFormabilitybendabilityDetails(materialId, conditions.get(i).conditionId, conditions.get(i).subgroupId, languageId);
                                                        detailList.add(details);
                                                    }
                                                } else {
                                                    // Categories above 3 are sent to the temperature,
                                                    // graph and details calls as category + 2, so
                                                    // category 4 is requested as 6; prepareFragment
                                                    // passes the same shifted value on.
                                                    if (conditions.size() > 1) {
                                                        list2 = webServices.getFormabilityFilters(materialId, languageId);
                                                    } else {
                                                        temperatures = webServices.getFormabilityTemperatures(materialId, category + 2, conditions.get(0).conditionId, languageId);
                                                        // Graph and details are requested for the first
                                                        // temperature only.
                                                        graph = webServices.getFormabilityGraph(materialId, conditions.get(0).conditionId, (String) temperatures.get(0), category + 2, languageId);
                                                        detailsStress = webServices.getFormabilityDetails(materialId, category + 2, conditions.get(0).conditionId, (String) temperatures.get(0), languageId);
                                                        allReferences = webServices.getAllReferencesFor(materialId, 13);
                                                        selectedReferences = webServices.getSelectedReferencesFor(materialId, conditions.get(0).conditionId, 13);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        list1 = webServices.getFormabilitySimilar(materialId, languageId);
                                    }
                                    break;
                                }
                                case 3: { // fatigue
                                    // Direct fatigue data is loaded as two separate lists by
                                    // passing 1 and 2; the counting below then decides between the
                                    // combined screen and a single-list conditions screen.
                                    if (Integer.parseInt(detailsModel.FatigueHasDirect) > 0) {
                                        list1 = webServices.getFatigueDataConditions(materialId, 1, languageId);
                                        list2 = webServices.getFatigueDataConditions(materialId, 2, languageId);
                                        listCount = 0;
                                        category = -1;
                                        // Same rule as the creep PLUS branch: both lists filled
                                        // give listCount 2, one filled gives 1 with category
                                        // naming that list.
                                        if (list1.size() > 0) {
                                            listCount++;
                                            category = 1;
                                        }
                                        if (list2.size() > 0) {
                                            listCount++;
                                            category = 2;
                                        }
                                    } else {
                                        list1 = webServices.getFatigueDataSimilar(materialId, languageId);
                                    }
                                    break;
                                }
                                case 4: { // fracture mechanics
                                    if (Integer.parseInt(detailsModel.FractureHasDirect) > 0) {
                                        list1 = webServices.getFractureMechanicsConditions(materialId, languageId);
                                        // With one fracture condition, details, graph and
                                        // references are fetched now so its details screen can
                                        // open directly.
                                        if (list1.size() < 2) {
                                            FractionConditionModel conditionModel = (FractionConditionModel) list1.get(0);
                                            detailsFracture = webServices.getFractureMechanicsDetails(materialId, conditionModel.conditionId, getActivity());
                                            heatTreatmentModel = webServices.getFractureMechanicsGraph(materialId, conditionModel.conditionId);
                                            allReferences = webServices.getAllReferencesFor(materialId, 15);
                                            // Only the part before the first ';' of the condition
                                            // id is used for the selected references, e.g. "17;2"
                                            // is sent as 17, while the details and graph calls get
                                            // the full id.
                                            String tempConditionId = conditionModel.conditionId.substring(0, conditionModel.conditionId.indexOf(";"));
                                            selectedReferences = webServices.getSelectedReferencesFor(materialId, Integer.parseInt(tempConditionId), 15);
                                        }
                                    } else {
                                        list1 = webServices.getFractureMechanicsSimilar(materialId, languageId);
                                    }
                                    break;
                                }
                                case 5: { // creep

                                    if (Integer.parseInt(detailsModel.CreepHasDirect) > 0) {
                                        // Direct creep data loads all conditions into list2 but
                                        // data and selected references only for condition 0, which
                                        // must exist.
                                        list2 = webServices.getCreepDataConditions(materialId, languageId);
                                        ConditionModel temp = (ConditionModel) list2.get(0);
                                        list1 = webServices.getCreepDataForCondition(materialId, temp.ConditionId, languageId);
                                        allReferences = webServices.getAllReferencesFor(materialId, 16);
                                        selectedReferences = webServices.getSelectedReferencesFor(materialId, Integer.parseInt(temp.ConditionId), 16);
                                    } else {
                                        // No direct creep data, so list1 holds similar materials
                                        // for CreepDataSimilarFragment.
                                        list1 = webServices.getCreepDataSimilar(materialId, languageId);
                                    }

                                    break;
                                }
                                default:
                                    break;
                            }
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            dialog.dismiss();
                            // Repeats backgroundThread's branch test, so only the fields that
                            // branch filled are read.
                            if (!tempModel.materialTypeId.equals("0")) {
                                SubgroupDetailsFragmentPLUS subgroupDetails = new SubgroupDetailsFragmentPLUS();
                                Bundle bundle = new Bundle();
                                bundle.putInt("materialId", tempModel.materialId);
                                bundle.putString("materialType", tempModel.materialTypeId);
                                bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                bundle.putParcelable("materialInfo", sendModelPLUS);
                                // Subgroup 0 is the one whose material info was fetched, so the id
                                // and "materialInfo" stay consistent.
                                bundle.putInt("subgroupId", subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId);
                                subgroupDetails.setArguments(bundle);
                                StackModel subgroupDetailsStackModel = new StackModel();
                                subgroupDetailsStackModel.name = "SubgroupDetailsFragment";
                                subgroupDetailsStackModel.Fragment = subgroupDetails;
                                // The subgroup chooser is only stacked when there is something to
                                // choose, more than one subgroup.
                                if (subgrupsAndInfoPLUS.subgroupList.size() > 1) {
                                    bundle = new Bundle();
                                    SubgroupFragmentPLUS subgroup = new SubgroupFragmentPLUS();
                                    bundle.putInt("materialId", tempModel.materialId);
                                    bundle.putString("materialType", tempModel.materialTypeId);
                                    bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                    bundle.putString("standard", tempModel.standard.replace(" ", ""));
                                    subgroup.setArguments(bundle);
                                    StackModel subgroupSstackModel = new StackModel();
                                    subgroupSstackModel.name = "SubgroupFragment";
                                    subgroupSstackModel.Fragment = subgroup;
                                    ((CustomTabActivity) getActivity()).activeStack.add(subgroupSstackModel);

                                }
                                ((CustomTabActivity) getActivity()).activeStack.add(subgroupDetailsStackModel);
                                // prepareFragmentPLUS returns a map holding "fragment" and
                                // "title"; in the PLUS path the title can be null because some tab
                                // branches never set one.
                                HashMap<String, Object> hashMap = prepareFragmentPLUS();
                                ((CustomTabActivity) getActivity()).showFragment((String) hashMap.get("title"), (CustomFragment) hashMap.get("fragment"));

                            } else {
                                // Non-PLUS counterpart of the stack building above, using
                                // subgroupDetailsList element 0 as the detail source.
                                SubgroupDetailsFragment detailsFragmnet = new SubgroupDetailsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("materialId", tempModel.materialId);
                                // The material name goes into the bundle unchanged, while the
                                // standard is passed with spaces removed as in the requests.
                                bundle.putString("materialName", tempModel.materialName);
                                bundle.putString("standard", tempModel.standard.replace(" ", ""));
                                bundle.putParcelable("subgroupDetails", subgroupsAndInfo.subgroupDetailsList.get(0));
                                bundle.putInt("subgroup", subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId());
                                bundle.putParcelable("materialInfo", sendModel);
                                detailsFragmnet.setArguments(bundle);
                                StackModel subgroupDetailsStackModel = new StackModel();
                                subgroupDetailsStackModel.name = "SubgroupDetailsFragment";
                                subgroupDetailsStackModel.Fragment = detailsFragmnet;
                                // The list of subgroups, not the details list, decides whether the
                                // chooser entry is stacked.
                                if (subgroupsAndInfo.subgroupList.size() > 1) {
                                    bundle = new Bundle();
                                    SubgroupFragment fragment = new SubgroupFragment();
                                    bundle.putInt("materialId", tempModel.materialId);
                                    bundle.putString("materialName", tempModel.materialName);
                                    bundle.putString("standard", tempModel.standard.replace(" ", ""));
                                    bundle.putParcelable("subgroupsAndInfo", subgroupsAndInfo);
                                    fragment.setArguments(bundle);
                                    StackModel subgroupSstackModel = new StackModel();
                                    subgroupSstackModel.name = "SubgroupFragment";
                                    subgroupSstackModel.Fragment = fragment;
                                    ((CustomTabActivity) getActivity()).activeStack.add(subgroupSstackModel);

                                }
                                ((CustomTabActivity) getActivity()).activeStack.add(subgroupDetailsStackModel);
                                // prepareFragment picks the fragment from the same flags and list
                                // sizes that chooseByTab used, so both switches must change
                                // together.
                                HashMap<String, Object> hashMap = prepareFragment();
                                ((CustomTabActivity) getActivity()).showFragment((String) hashMap.get("title"), (CustomFragment) hashMap.get("fragment"));
                            }
                        }

                        // Builds the screen for the non-PLUS branch by re-running chooseByTab's
                        // decisions: HasDirect flag, then list size, listCount or category. It
                        // returns a map with keys "fragment" and "title"; an unhandled tabId
                        // leaves both null.
                        private HashMap<String, Object> prepareFragment() {
                            CustomFragment fragment = null;
                            String title = null;
                            switch (tabId) {
                                case 1: { // stress-strain
                                    if (Integer.parseInt(detailsModel.StressStrainHasDirect) > 0) {
                                        // One condition leads to its details with the references
                                        // fetched earlier; several lead to the condition list with
                                        // filters.
                                        if (list1.size() < 2) {
                                            fragment = new StressStrainDetailsFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("condition", (StressStrainConditionModel) list1.get(0));
                                            bundle.putInt("materialId", materialId);
                                            bundle.putParcelableArrayList("selectedReferences", selectedReferences);
                                            bundle.putParcelableArrayList("allReferences", allReferences);
                                            fragment.setArguments(bundle);
                                            title = "StressStrainDetailsFragment";
                                        } else {
                                            fragment = new StressStrainFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("materialId", materialId);
                                            // The conditions go under the key "coditionList" and
                                            // the filters under "filterList"; the receiving
                                            // fragment must read these exact keys.
                                            bundle.putParcelableArrayList("coditionList", list1);
                                            bundle.putSerializable("filterList", list2);
                                            fragment.setArguments(bundle);
                                            title = "StressStrainFragment";
                                        }
                                    } else {
                                        fragment = new StressStrainSimilar();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("materialId", materialId);
                                        bundle.putParcelableArrayList("list", list1);
                                        fragment.setArguments(bundle);
                                        title = "StressStrainSimilarFragment";
                                    }
                                    break;
                                }
                                case 2: { // formability
                                    if (Integer.parseInt(detailsModel.FormabilityHasDirect) > 0) {
                                        if (listCount < 2) {
                                            // Mirrors the formability fetch: categories 1 and 2
                                            // show either the condition list with filters or, for
                                            // one condition, details.
                                            if (category < 3) {
                                                if (conditions.size() > 1) {
                                                    fragment = new FormabilityDataConditionsFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("materialId", materialId);
                                                    bundle.putParcelableArrayList("conditions", conditions);
                                                    bundle.putInt("category", category);
                                                    bundle.putSerializable("list", list2);
                                                    fragment.setArguments(bundle);
                                                    title = "FormabilityDataConditions";

                                                } else {

                                                    // A single category 1 or 2 condition reuses
                                                    // StressStrainDetailsFragment, marked with
                                                    // TypeOfController.Formability and the category.
                                                    fragment = new StressStrainDetailsFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putParcelable("condition", conditions.get(0));
                                                    bundle.putInt("materialId", materialId);
                                                    bundle.putParcelableArrayList("selectedReferences", selectedReferences);
                                                    bundle.putParcelableArrayList("allReferences", allReferences);
                                                    bundle.putInt("category", category);
                                                    bundle.putSerializable("typeOfController", TypeOfController.Formability);
                                                    fragment.setArguments(bundle);
                                                    title = "StressStrainDetailsFragment";
                                                }
                                            } else {
                                                if (category == 3) {
                                                    // Category 3 shows the bendability screen with
                                                    // detailList, whose entries line up with conditions
                                                    // by index.
                                                    fragment = new FormabilityBendabilityFragment();
                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("detailList", detailList);
                                                    bundle.putInt("materialId", materialId);
                                                    bundle.putInt("category", category);
                                                    bundle.putParcelableArrayList("conditions", conditions);
                                                    fragment.setArguments(bundle);
                                                    title = "FormabilityDetailsFragment";

                                                } else {
                                                    if (conditions.size() > 1) {
                                                        fragment = new FormabilityDataConditionsFragment();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putInt("materialId", materialId);
                                                        bundle.putParcelableArrayList("conditions", conditions);
                                                        bundle.putInt("category", category);
                                                        bundle.putSerializable("list", list2);
                                                        fragment.setArguments(bundle);
                                                        title = "FormabilityDataConditions";
                                                    } else {
                                                        // The details screen receives category + 2, the same
                                                        // shifted value used when temperatures, graph and
                                                        // details were fetched.
                                                        fragment = new FormabilityDetailsFragment();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putParcelable("condition", conditions.get(0));
                                                        bundle.putInt("category", category + 2);
                                                        bundle.putInt("materialId", materialId);
                                                        bundle.putStringArrayList("temperatures", temperatures);
                                                        bundle.putParcelable("graph", graph);
                                                        bundle.putParcelable("details", detailsStress);
                                                        bundle.putParcelableArrayList("selectedReferences", selectedReferences);
                                                        bundle.putParcelableArrayList("allReferences", allReferences);
                                                        fragment.setArguments(bundle);
                                                        title = "FormabilityDetailsFragment";
                                                    }
                                                }
                                            }
                                        } else {
                                            // Several non-empty categories: the whole nested list
                                            // goes to FormabilityDataFragment.
                                            fragment = new FormabilityDataFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("materialId", materialId);
                                            bundle.putSerializable("list", list1);
                                            fragment.setArguments(bundle);
                                            title = "FormabilityDataFragment";
                                        }
                                    } else {
                                        fragment = new FormabilitySimilarFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("materialId", materialId);
                                        bundle.putParcelableArrayList("list", list1);
                                        fragment.setArguments(bundle);
                                        title = "FormabilitySimilarFragment";
                                    }
                                    break;
                                }
                                case 3: { // fatigue
                                    if (Integer.parseInt(detailsModel.FatigueHasDirect) > 0) {
                                        // Both fatigue lists filled gives the combined screen;
                                        // otherwise the conditions screen gets list1 when category
                                        // is 1 and list2 for any other category, including -1.
                                        if (listCount > 1) {
                                            fragment = new FatigueDataFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("materialId", materialId);
                                            bundle.putParcelableArrayList("list", list1);
                                            bundle.putParcelableArrayList("list2", list2);
                                            fragment.setArguments(bundle);
                                            title = "FatiguDataFragment";
                                        } else {
                                            fragment = new FatigueDataConditionsFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("materialId", materialId);
                                            bundle.putInt("category", category);
                                            bundle.putParcelableArrayList("list", category == 1 ? list1 : list2);
                                            fragment.setArguments(bundle);
                                            title = "FatiguDataConditionsFragment";
                                        }
                                    } else {
                                        fragment = new FatigueDataSimilarFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("materialId", materialId);
                                        bundle.putParcelableArrayList("list", list1);
                                        fragment.setArguments(bundle);
                                        title = "FatigueDataSimilarFragment";
                                    }
                                    break;
                                }
                                case 4: { // fracture mechanics
                                    if (Integer.parseInt(detailsModel.FractureHasDirect) > 0) {
                                        // One fracture condition opens details with the fetched
                                        // graph and details; more open the condition list.
                                        if (list1.size() < 2) {
                                            fragment = new FractureMechanicsDetailsFragment();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("materialId", materialId);
                                            bundle.putParcelable("condition", (FractionConditionModel) list1.get(0));
                                            bundle.putParcelableArrayList("allReferences", allReferences);
                                            bundle.putParcelableArrayList("selectedReferences", selectedReferences);
                                            // The fracture graph is a HeatTreatmentModel passed
                                            // under "graph".
                                            bundle.putParcelable("graph", heatTreatmentModel);
                                            bundle.putParcelable("details", detailsFracture);
                                            fragment.setArguments(bundle);
                                            title = "FractureMechanicsDetailsFragment";
                                        } else {
                                            fragment = new FractureMechanicsCondition();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("materialId", materialId);
                                            bundle.putParcelableArrayList("list", list1);
                                            fragment.setArguments(bundle);
                                            title = "FractureMechanicsCondition";

                                        }
                                    } else {
                                        fragment = new FractureMechanicsSimilarListFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("materialId", materialId);
                                        bundle.putParcelableArrayList("list", list1);
                                        fragment.setArguments(bundle);
                                        title = "FractureMechanicsSimilarListFragment";
                                    }

                                    break;
                                }
                                case 5: { // creep
                                    if (Integer.parseInt(detailsModel.CreepHasDirect) > 0) {
                                        // Direct creep data: list2 carries all conditions and
                                        // list1 the data for condition 0, along with its
                                        // references.
                                        fragment = new CreepDataFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("materialId", materialId);
                                        bundle.putParcelableArrayList("conditions", list2);
                                        bundle.putParcelableArrayList("list", list1);
                                        bundle.putParcelableArrayList("allReferences", allReferences);
                                        bundle.putParcelableArrayList("selectedReferences", selectedReferences);
                                        fragment.setArguments(bundle);
                                        title = "CreepDataFragment";

                                    } else {
                                        // Similar-material lists for every tab are handed over
                                        // under the key "list".
                                        fragment = new CreepDataSimilarFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("materialId", materialId);
                                        bundle.putParcelableArrayList("list", list1);
                                        fragment.setArguments(bundle);
                                        title = "CreepDataSimilarFragment";
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            // Both values are returned together so onPostExecute can call
                            // showFragment with the matching title and fragment.
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("fragment", fragment);
                            hashMap.put("title", title);
                            return hashMap;
                        }

                        // Builds the screen for the PLUS branch from chooseByTabPLUS's results.
                        // Tab 3 sets a title; tabs 1 and 5 leave it null, and any other tabId
                        // leaves both entries null.
                        private HashMap<String, Object> prepareFragmentPLUS() {
                            CustomFragment fragment = null;
                            String title = null;
                            switch (tabId) {
                                case 1: { // stress-strain
                                    // Several stress-strain conditions open
                                    // StressStrainPLUSConditions; one condition opens
                                    // FormabilityDetailsFragment with category 1 and the
                                    // StressStrainPLUS controller, filled from the temperatures,
                                    // graph and details fetched up front.
                                    if (list1.size() > 1) {
                                        fragment = new StressStrainPLUSConditions();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("materialId", tempModel.materialId);
                                        bundle.putParcelableArrayList("list", list1);
                                        bundle.putSerializable("typeOfController", TypeOfController.StressStrainPLUS);
                                        fragment.setArguments(bundle);
                                    } else {
                                        fragment = new FormabilityDetailsFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putParcelable("condition", (StressStrainConditionModel) list1.get(0));
                                        bundle.putInt("materialId", tempModel.materialId);
                                        bundle.putStringArrayList("temperatures", temperatures);
                                        bundle.putParcelable("graph", graph);
                                        bundle.putParcelable("details", detailsStress);
                                        bundle.putInt("category", 1);
                                        bundle.putSerializable("typeOfController", TypeOfController.StressStrainPLUS);
                                        bundle.putParcelableArrayList("selectedReferences", selectedReferences);
                                        bundle.putParcelableArrayList("allReferences", allReferences);
                                        fragment.setArguments(bundle);
                                    }
                                    break;
                                }
                                case 3: { // fatigue
                                    // Several fatigue conditions open the conditions list; one
                                    // opens FatigueDatDetails with the details, property list and
                                    // references unpacked in the background.
                                    if (list1.size() > 1) {
                                        fragment = new FatigueDataConditionsFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("materialId", materialId);
                                        bundle.putParcelableArrayList("list", list1);
                                        bundle.putSerializable("typeOfController", TypeOfController.FatiguePLUS);
                                        fragment.setArguments(bundle);
                                        title = "FatiguDataConditionsFragment";
                                    } else {
                                        fragment = new FatigueDatDetails();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("materialId", materialId);
                                        // list1 is a raw list, so the condition is cast to
                                        // Parcelable for the bundle.
                                        bundle.putParcelable("condition", (Parcelable) list1.get(0));
                                        bundle.putParcelableArrayList("allReferences", allReferences);
                                        bundle.putParcelableArrayList("selectedReferences", selectedReferences);
                                        bundle.putParcelable("details", detailsFatigue);
                                        bundle.putParcelableArrayList("list", list2);
                                        bundle.putSerializable("typeOfController", TypeOfController.FatiguePLUS);
                                        fragment.setArguments(bundle);
                                        title = "FatiguDataConditionDetailsFragment";
                                    }
                                    break;
                                }
                                case 5: { // creep
                                    // Mirrors the creep counting: both lists filled open
                                    // FatigueDataFragment; otherwise category 1 leads to
                                    // mechanical-properties screens over list1, and any other
                                    // category leads to fatigue-style screens over list2.
                                    if (listCount > 1) {
                                        fragment = new FatigueDataFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("materialId", materialId);
                                        bundle.putParcelableArrayList("list", list1);
                                        bundle.putParcelableArrayList("list2", list2);
                                        bundle.putSerializable("typeOfController", TypeOfController.CreepPLUS);
                                        bundle.putParcelableArrayList("allReferences", allReferences);
                                        bundle.putParcelableArrayList("selectedReferences", selectedReferences);
                                        fragment.setArguments(bundle);
                                    } else {

                                        if (category == 1) {
                                            // Several creep data conditions open the condition
                                            // list; a single one opens the selected-condition
                                            // screen directly.
                                            if (list1.size() > 1) {
                                                fragment = new MechanicalPropertiesConditions();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("materialId", materialId);
                                                bundle.putSerializable("conditions", list1);
                                                bundle.putSerializable("typeOfController", TypeOfController.CreepPLUS);
                                                fragment.setArguments(bundle);
                                            } else {
                                                fragment = new MechanicalPropertiesSelectedCondition();
                                                Bundle bundle = new Bundle();
                                                bundle.putParcelable("condition", (MechanicalPropertiesConditionModel) list1.get(0));
                                                bundle.putInt("materialId", materialId);
                                                bundle.putSerializable("typeOfController", TypeOfController.CreepPLUS);
                                                fragment.setArguments(bundle);
                                            }
                                        } else {
                                            // Several diagram conditions open the conditions list
                                            // with the category; one opens FatigueDatDetails with
                                            // the data fetched up front.
                                            if (list2.size() > 1) {
                                                fragment = new FatigueDataConditionsFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("materialId", materialId);
                                                bundle.putInt("category", category);
                                                bundle.putParcelableArrayList("list", list2);
                                                bundle.putSerializable("typeOfController", TypeOfController.CreepPLUS);
                                                fragment.setArguments(bundle);
                                            } else {
                                                fragment = new FatigueDatDetails();
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("materialId", materialId);
                                                bundle.putParcelable("condition", (FatigueDataConditionModel) list2.get(0));
                                                // Here the temperatures are
                                                // CreepTemperatureModelPLUS objects, so they go in
                                                // as a parcelable list, and the graph is stored
                                                // under "graphicon".
                                                bundle.putParcelableArrayList("temperatures", temperatures);
                                                bundle.putParcelable("graphicon", graph);
                                                bundle.putParcelableArrayList("allReferences", allReferences);
                                                bundle.putParcelableArrayList("selectedReferences", selectedReferences);
                                                bundle.putParcelable("details", detailsFatigue);
                                                bundle.putParcelableArrayList("list", listOfProperties);
                                                bundle.putSerializable("typeOfController", TypeOfController.CreepPLUS);
                                                fragment.setArguments(bundle);
                                            }
                                        }
                                    }
                                    break;
                                }
                                default:
                                    break;
                            }
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap.put("fragment", fragment);
                            hashMap.put("title", title);
                            return hashMap;
                        }

                    };
                    // Starts the task; the click handler returns at once and navigation happens
                    // later in onPostExecute.
                    model.execute();
                }
            }

        });

        // Renders the page from the argument model, so no request is made on first display.
        populateView();
    }

    /**
     * Set by the paging buttons and cleared by populateView; a language reload leaves it false, so
     * the existing adapter is updated in place instead of being replaced.
     */
    boolean navigationButtonPressed = false;

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags. The new
     * span runs the original span's click and then dismisses alertDialog. Range and flags are read
     * before the old span is removed, because getSpanStart and getSpanEnd no longer find a removed
     * span.
     */
    void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // Delegating to the original span keeps the link's own click behaviour; the dialog
                // is closed after it.
                span.onClick(view);
                alertDialog.dismiss();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML into styled text and wraps every link so that tapping it also closes the
     * dialog.
     */
    void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Collects the URLSpans across the whole text into an array before the loop, so
        // makeLinkClickable can remove spans from the builder without affecting the iteration.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // The movement method is applied again here so link clicks work for any TextView passed
        // in.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void updateAcordingToLanguage() {
        callService();
    }


    /**
     * Reloads the material list for the current page
     */
    public void callService() {
        DispatchAsyncModel model1 = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                WebServicesER webServices = new WebServicesER(getActivity());
                // The returned model replaces the whole current page, and the item click handler
                // reads it from then on.
                model = webServices.getListOfMaterials(tabId, dsgn, selectedGroup, selectedType, selectedFamily, standard, selectedHeatTreatment, selectedForm, selectedTypeFix, selectedTemperature, selectedStrainRate, selectedKic, crsFrom, crsTo, directData, pageNumber, getActivity());
                int total = (int) Math.round(model.totalItems);
                // Same page count rule as in firstAppearance, so a total that changes between
                // requests is reflected in the page counter.
                count = (total % 20 == 0) ? total / 20 : total / 20 + 1;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();
                populateView();
            }
        };
        model1.execute();
    }

    /**
     * fill material list and set pageNumber
     */
    public void populateView() {
        DataMapper dataMapper = new DataMapper(getActivity());
        ArrayList<MaterialItemModelPLUS> list = model.materialList;

        //Get max width of the item numbers
        int maxWidth = 0;
        int num = 0;
        // Page 1 keeps the offset at 0; other pages start after (pageNumber - 1) full pages of 20.
        if (pageNumber != 1) {
            num = (pageNumber - 1) * 20;
        }
        for (int i = 0; i < list.size(); i++) {

            // Each number label is measured with the default TextView paint; the adapter receives
            // the widest value as maxWidth.
            Rect bounds = new Rect();
            int number = num + i + 1;
            TextView textView = new TextView(getActivity());
            textView.setText(String.valueOf(number) + ". ");
            textView.getPaint().getTextBounds(textView.getText().toString(), 0, textView.getText().length(), bounds);
            if (bounds.width() > maxWidth) {
                maxWidth = bounds.width();
            }
        }
        // A new adapter is built on first display or after a paging button; otherwise, as after a
        // language reload, the existing adapter gets the new list, offset and width and is
        // notified in place.
        if (listView.getAdapter() == null || navigationButtonPressed) {
            navigationButtonPressed = false;
            // The adapter's page argument is the numbering offset num, not the one-based page
            // index.
            MaterialListPLUSAdapter adapter = new MaterialListPLUSAdapter(getActivity(), R.layout.tm_material_list_item, model.materialList, num, maxWidth);
            listView.setAdapter(adapter);
        } else {
            MaterialListPLUSAdapter adapter = (MaterialListPLUSAdapter) listView.getAdapter();
            adapter.list = model.materialList;
            // adapter.pageNumber also receives the offset, keeping both update paths consistent.
            adapter.pageNumber = num;
            adapter.maxWidth = maxWidth;
            adapter.notifyDataSetChanged();
        }

        //set number of pages and total items

        totalNumPages.setText(String.valueOf(pageNumber) + " / " + count);
        // The total is shown as totalItems rounded up with Math.ceil, after the localized label.
        totalItems.setText(dataMapper.getTranslationFor("Total items found:", languageId) + " " + (int) Math.ceil(model.totalItems));

    }
}
