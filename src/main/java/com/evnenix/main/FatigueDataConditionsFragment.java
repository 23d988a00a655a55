/*
 * Shows a material's fatigue or creep test conditions as a list and opens a detail screen for the
 * condition tapped. The full list comes in through the fragment arguments and is copied into a
 * filtered list, which is the one the list view shows and the one item clicks index into. Each
 * click fetches that condition's data through a DispatchAsyncModel, storing the results in fields
 * during backgroundThread and packing them into a Bundle in onPostExecute. The service classes,
 * the bundle keys and whether filters exist depend on typeOfController. search and checkFilter
 * narrow the list by the selected filter strings, and populateView reuses or rebuilds the adapter
 * and sets translated titles.
 */
package com.evnenix.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.FatigueDataListAdapter;
import com.evnenix.models.CreepTemperatureModelPLUS;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatigueDataConditionDetails;
import com.evnenix.models.FatigueDataConditionModel;
import com.evnenix.models.FatiguePropertiesModel;
import com.evnenix.models.SearchFiltersModel;
import com.evnenix.models.SelectedReferenceModel;

import java.util.ArrayList;

/**
 * A CustomFragment whose firstAppearance builds the view once, while updateAcordingToLanguage and
 * resetUI refresh the list later.
 */
public class FatigueDataConditionsFragment extends CustomFragment {

    /**
     * Every condition for the material, before filtering; search always reads from this list and
     * never from the filtered one.
     */
    ArrayList<FatigueDataConditionModel> conditionModelList;
    /**
     * The conditions currently shown, so a click position maps directly to an index in this list.
     */
    ArrayList<FatigueDataConditionModel> filteredConditionModelList;
    ListView listView;
    /**
     * Together with temperatures, the reference lists, graphicon, URL and listOfProperties, filled
     * in a click's backgroundThread and read in its onPostExecute to build the detail arguments.
     */
    FatigueDataConditionDetails details;
    ArrayList<CreepTemperatureModelPLUS> temperatures;
    ArrayList<SelectedReferenceModel> selectedReferences;
    ArrayList<SelectedReferenceModel> allReferences;
    /**
     * When true, populateView builds a new adapter instead of updating the existing one;
     * populateView sets it back to false once it has done so.
     */
    boolean reset = false;
    int category;
    TypeOfController typeOfController;
    int materialId;
    TextView titleText;
    Button filtersButton;
    TextView totalText;
    /**
     * Seven filter values compared against condition ids; "0" in slots 0 to 5, or "-- All --" in
     * slot 6, means no restriction for that slot.
     */
    String[] selectedFilStrings;
    /**
     * Both seven-slot arrays are handed to the filters screen, and selectedFiltersSearch is
     * scanned to decide whether filtering is active.
     */
    SearchFiltersModel[] selectedFilters;
    SearchFiltersModel[] selectedFiltersSearch;
    String URL;
    ArrayList<ArrayList<SearchFiltersModel>> wholeList;
    Bitmap graphicon;
    Bundle args;
    ArrayList<FatiguePropertiesModel> listOfProperties;

    public FatigueDataConditionsFragment(){ }


    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {

        // The four views found below belong to this layout, so any layout change must keep these
        // ids.
        rootView = inflater.inflate(R.layout.tm_fatigue_data_fragment, container, false);

        listView = (ListView)rootView.findViewById(R.id.listView);
        titleText = (TextView)rootView.findViewById(R.id.fatigueDataTitle);
        totalText = (TextView)rootView.findViewById(R.id.fatigueDataTotal);
        filtersButton = (Button)rootView.findViewById(R.id.filtersButton);

        // The caller must supply category, materialId, a parcelable "list" and "typeOfController";
        // args is not null-checked, so creating the fragment without arguments fails here.
        args = getArguments();
        category = args.getInt("category");
        materialId = args.getInt("materialId");
        conditionModelList = args.getParcelableArrayList("list");
        filteredConditionModelList = new ArrayList<>();
        // A separate copy, so search can later replace the filtered list without touching the full
        // one.
        filteredConditionModelList.addAll(conditionModelList);
        typeOfController = (TypeOfController)args.get("typeOfController");

        // Seven slots each, matching the index range that checkFilter reads from
        // selectedFilStrings (up to 6).
        selectedFilters = new SearchFiltersModel[7];
        selectedFiltersSearch = new SearchFiltersModel[7];
        selectedFilStrings = new String[7];

        for (int i = 0; i < 7; i++) {
            selectedFilters[i] = new SearchFiltersModel();
            selectedFiltersSearch[i] = new SearchFiltersModel();
            // With these defaults every checkFilter case returns true, so a search before any
            // filter is chosen keeps all conditions.
            selectedFilStrings[i] = i == 6? "-- All --" :  "0";
        }

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Taken from the filtered list because the row positions follow the adapter's
                // current list.
                final  FatigueDataConditionModel condition = filteredConditionModelList.get(position);

                // Three fetch paths: FatiguePLUS and CreepPLUS use webServicesPLUS, while any
                // other type uses WebServices and the numeric category.
                if (typeOfController == TypeOfController.FatiguePLUS) {

                    DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
                        @Override
                        protected Void backgroundThread(Void... params) throws Exception {

                            webServicesPLUS webServices = new webServicesPLUS(getActivity());
                            ArrayList output = webServices.getFatigueDataDetails(materialId, condition.conditionId, getActivity());
                            // The returned list is read by position: 0 holds the details, 1 the
                            // properties, 2 all references and 3 the selected references, so the
                            // service must keep that order.
                            details = (FatigueDataConditionDetails) output.get(0);
                            listOfProperties = (ArrayList<FatiguePropertiesModel>) output.get(1);
                            selectedReferences = (ArrayList<SelectedReferenceModel>) output.get(3);
                            allReferences = (ArrayList<SelectedReferenceModel>) output.get(2);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);

                            dialog.dismiss();
                            Bundle args = new Bundle();
                            args.putInt("materialId", materialId);
                            args.putParcelable("condition", condition);
                            // The condition number is 1-based and follows the filtered list, so
                            // the third visible row is sent as "3" whatever its place in the full
                            // list.
                            args.putString("conditionNo", String.valueOf(position + 1));
                            args.putParcelableArrayList("allReferences", allReferences);
                            args.putParcelableArrayList("selectedReferences", selectedReferences);
                            args.putParcelable("details", details);
                            args.putParcelableArrayList("list", listOfProperties);
                            args.putSerializable("typeOfController", typeOfController);

                            // Each branch opens the same detail fragment under the same tag; only
                            // the bundle contents differ.
                            FatigueDatDetails fatigueDatDetails = new FatigueDatDetails();
                            fatigueDatDetails.setArguments(args);
                            ((CustomTabActivity)getActivity()).showFragment("FatigueDataDetailsFragment", fatigueDatDetails);
                        }
                    };
                    model.execute();
                } else if (typeOfController == TypeOfController.CreepPLUS) {

                    DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
                        @Override
                        protected Void backgroundThread(Void... params) throws Exception {

                            webServicesPLUS webServices = new webServicesPLUS(getActivity());

                            // At least one temperature must come back, since the next three calls
                            // use temperatures.get(0) and an empty list throws there.
                            temperatures = webServices.getCreepDataTemperatures(materialId, condition.conditionId, condition.isSinh, getActivity());
                            listOfProperties = webServices.getCreepDataStressTime(materialId, condition.conditionId, temperatures.get(0), condition.isSinh, getActivity());
                            // An empty details object is sent, since creep data has no separate
                            // details call here.
                            details = new FatigueDataConditionDetails();
                            graphicon = webServices.getCreepDataGraph(materialId, condition.conditionId, temperatures.get(0).temperature, condition.isSinh, languageId);
                            URL = webServices.getCreepDataGraphURL(materialId, condition.conditionId, temperatures.get(0).temperature, condition.isSinh, languageId);

                            new WebServices(getActivity());
                            // conditionId must parse as an integer on this path, otherwise
                            // parseInt throws inside backgroundThread.
                            ArrayList<ArrayList<SelectedReferenceModel>> references = webServices.getReferencesForCreepDara(materialId, Integer.parseInt(condition.conditionId));
                            // The reference pair is read in reverse order to the fatigue one:
                            // index 0 holds selected and index 1 holds all.
                            allReferences = references.get(1);
                            selectedReferences = references.get(0);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);

                            dialog.dismiss();
                            Bundle args = new Bundle();
                            args.putInt("materialId", materialId);
                            args.putParcelable("condition", condition);
                            args.putParcelableArrayList("temperatures", temperatures);
                            args.putParcelable("graphicon", graphicon);
                            args.putString("url", URL);
                            args.putString("conditionNo", String.valueOf(position + 1));
                            args.putParcelableArrayList("allReferences", allReferences);
                            args.putParcelableArrayList("selectedReferences", selectedReferences);
                            args.putParcelable("details", details);
                            args.putParcelableArrayList("list", listOfProperties);
                            args.putSerializable("typeOfController", typeOfController);

                            FatigueDatDetails fatigueDatDetails = new FatigueDatDetails();
                            fatigueDatDetails.setArguments(args);
                            ((CustomTabActivity)getActivity()).showFragment("FatigueDataDetailsFragment", fatigueDatDetails);
                        }
                    };
                    model.execute();
                } else {
                    DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
                        @Override
                        protected Void backgroundThread(Void... params) throws Exception {

                            WebServices webServices = new WebServices(getActivity());

                            // This path alone passes category to the services and puts it in the
                            // bundle; unlike the other two, it does not put typeOfController in
                            // the bundle.
                            details = webServices.getFatigueDataDetails(materialId, condition.conditionId, getActivity(), category);
                            listOfProperties = webServices.getFatigueProperties(materialId, condition, category, getActivity());
                            // The id is cut at the first semicolon, so "12;3" gives "12"; an id
                            // with no semicolon makes indexOf return -1 and substring throw.
                            String tempConditionId = condition.conditionId.substring(0, condition.conditionId.indexOf(";"));
                            temperatures = webServices.getFatigueStressConfidanceBands(materialId, condition.conditionId, languageId);

                            selectedReferences = webServices.getSelectedReferencesFor(materialId, Integer.parseInt(tempConditionId), 14); // 14 FATIGUE PROPERTIES REFERENCES -- WS CODE
                            allReferences = webServices.getAllReferencesFor(materialId, 14); // 14 FATIGUE PROPERTIES REFERENCES

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);

                            dialog.dismiss();
                            Bundle args = new Bundle();
                            args.putInt("materialId", materialId);
                            args.putParcelable("condition", condition);
                            args.putInt("category", category);
                            args.putString("conditionNo", String.valueOf(position + 1));
                            args.putParcelableArrayList("temperatures", temperatures);
                            args.putParcelableArrayList("allReferences", allReferences);
                            args.putParcelableArrayList("selectedReferences", selectedReferences);
                            args.putParcelable("details", details);
                            args.putParcelableArrayList("list", listOfProperties);

                            FatigueDatDetails fatigueDatDetails = new FatigueDatDetails();
                            fatigueDatDetails.setArguments(args);
                            ((CustomTabActivity)getActivity()).showFragment("FatigueDataDetailsFragment", fatigueDatDetails);
                        }
                    };
                    model.execute();
                }

            }
        });

        // Only the category-based type gets a filter screen; the two PLUS types hide the button
        // instead.
        if (typeOfController != TypeOfController.FatiguePLUS && typeOfController != TypeOfController.CreepPLUS) {
            filtersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ///////////// GET THE LIST WITH ALL FILTERS AND START FATIGUE DATA FILTERS FRAGMENT //////////////

                    DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
                        @Override
                        protected Void backgroundThread(Void... params) throws Exception {

                            WebServices webServices = new WebServices(getActivity());
                            // All filter choices are loaded fresh from the service on every button
                            // press before the filters screen opens.
                            wholeList = webServices.getfatigueDataFilters(materialId, category, languageId);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);

                            dialog.dismiss();
                            FatigueDataFilters fragment = new FatigueDataFilters();
                            Bundle args = new Bundle();
                            // The current selection arrays are passed along so the filters screen
                            // can show and change what is already chosen.
                            args.putParcelableArray("selectedFilters", selectedFilters);
                            args.putParcelableArray("selectedFiltersSearch", selectedFiltersSearch);
                            args.putInt("materialId", materialId);
                            args.putInt("category", category);

                            args.putSerializable("wholeList", wholeList);
                            fragment.setArguments(args);

                            ((CustomTabActivity)getActivity()).showFragment("FatigueDataFilters", fragment);
                        }
                    };
                    model.execute();
                }
            });

        } else {
            // GONE also frees the button's layout space, not only hiding it.
            filtersButton.setVisibility(View.GONE);
        }

        // POPULATE VIEW FOR THE FIRST TIME
        populateView(filteredConditionModelList);

    }

    public void search() {

        // A new list object is made, so the adapter receives it through populateView instead of
        // seeing changes to the old list.
        filteredConditionModelList = new ArrayList<>();

        for (int i = 0; i < conditionModelList.size(); i++) {

            FatigueDataConditionModel condition = conditionModelList.get(i);

            // A condition stays only when all six checks pass; && stops at the first failing
            // filter.
            if (    checkFilter(0, condition.heatTreatmentId)
                    &&
                    checkFilter(1, condition.formId)
                    &&
                    checkFilter(2, condition.specimentId)
                    &&
                    checkFilter(3, condition.directionId)
                    &&
                    checkFilter(4, condition.loadingConditionId)
                    &&
                    checkFilter(5, condition.stressRatioId)
            ) {
                filteredConditionModelList.add(condition);
            }
        }

        populateView(filteredConditionModelList);
    }

    /**
     * Maps a check index 0 to 5 onto a slot of selectedFilStrings and returns true when that slot
     * is unset or matches idToCheck.
     */
    public boolean checkFilter(int i, String idToCheck) {

        boolean returnValue = false;

        // The check index and the slot read are not always equal: checks 2 to 5 read slots 3 to 6,
        // and slot 2 is not read here.
        switch (i) {
            case 0: // HEAT TREATMENT
                // check for all heat treatments
                if (selectedFilStrings[0].equals("0")) {
                    returnValue = true;
                } else if (selectedFilStrings[0].equals(idToCheck)) {
                    returnValue = true;
                }
                break;
            case 1: // FORM
                if (selectedFilStrings[1].equals("0")) {
                    returnValue = true;
                } else if (selectedFilStrings[1].equals(idToCheck)) {
                    returnValue = true;
                }
                break;
            case 2: // SPECIMEN
                // Unlike the other cases, a specimen matches when the slot's text appears anywhere
                // inside the id, so a filter of "3" also keeps an id of "13".
                if (selectedFilStrings[3].equals("0")) {
                    returnValue = true;
                } else if (idToCheck.contains(selectedFilStrings[3])) {
                    returnValue = true;
                }
                break;
            case 3: // DIRECTION
                if (selectedFilStrings[4].equals("0")) {
                    returnValue = true;
                } else if (selectedFilStrings[4].equals(idToCheck)) {
                    returnValue = true;
                }
                break;
            case 4: // LOADING CONDITION
                if (selectedFilStrings[5].equals("0")) {
                    returnValue = true;
                } else if (selectedFilStrings[5].equals(idToCheck)) {
                    returnValue = true;
                }
                break;
            case 5: // STRESS RATIO
                // The stress-ratio slot uses "-- All --" as its unset marker instead of "0",
                // matching its start value in firstAppearance.
                if (selectedFilStrings[6].equals("-- All --")) {
                    returnValue = true;
                } else if (selectedFilStrings[6].equals(idToCheck)) {
                    returnValue = true;
                }
                break;
            // Any index outside 0 to 5 rejects the condition, which would empty the search result
            // if search passed one.
            default:
                returnValue = false;
                break;
        }

        return returnValue;
    }


    @Override
    public void updateAcordingToLanguage() {

        // Reloads conditions in the new language, with a different refresh strategy for each
        // controller type.
        if (typeOfController == TypeOfController.FatiguePLUS) {

            DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
                @Override
                protected Void backgroundThread(Void... params) throws Exception {

                    webServicesPLUS webServices = new webServicesPLUS(getActivity());
                    // Here the filtered field gets the new object, while the full list is kept as
                    // the same object and refilled in place below, so both end up with the same
                    // contents and any filter is dropped.
                    filteredConditionModelList = webServices.getFatigueDataConditions(materialId, languageId);
                    conditionModelList.clear();
                    conditionModelList.addAll(filteredConditionModelList);

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    dialog.dismiss();
                    populateView(filteredConditionModelList);
                }
            };
            model.execute();
        } else if (typeOfController == TypeOfController.CreepPLUS) {
            DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
                @Override
                protected Void backgroundThread(Void... params) throws Exception {

                    webServicesPLUS webServices = new webServicesPLUS(getActivity());
                    // CreepPLUS replaces conditionModelList, and the fresh data is shown
                    // unfiltered.
                    conditionModelList = webServices.getCreepDiagramsConditions(materialId, languageId);

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    dialog.dismiss();
                    filteredConditionModelList = new ArrayList<>(conditionModelList);
                    populateView(filteredConditionModelList);
                }
            };
            model.execute();
        } else {
            DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
                @Override
                protected Void backgroundThread(Void... params) throws Exception {

                    WebServices webServices = new WebServices(getActivity());
                    // Here conditionModelList gets the new object while the filtered list is
                    // refilled in place in onPostExecute, where the filters are then applied again.
                    conditionModelList = webServices.getFatigueDataConditions(materialId, category, languageId);

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    dialog.dismiss();
                    // The filtered list is refilled in place so that the total shown by
                    // populateView reflects the new data before any filtering.
                    filteredConditionModelList.clear();
                    filteredConditionModelList.addAll(conditionModelList);

                    // Filtering counts as active when any selectedFiltersSearch entry has an id
                    // other than "0"; "0".equals puts the constant first, so a null id counts as
                    // active and does not throw.
                    boolean check = false;
                    for (SearchFiltersModel filter : selectedFiltersSearch) {
                        if (!"0".equals(filter.id)) {
                            check = true;
                            break;
                        }
                    }

                    // With no active filter the full list is shown directly, which has the same
                    // contents as the filtered list at this point.
                    if (check) {
                        search();
                    } else {
                        populateView(conditionModelList);
                    }
                }
            };
            model.execute();
        }

    }

    @Override
    public void resetUI() {
        // Does nothing unless reset is set, and in that case reapplies the filters or shows the
        // full list, using the same test as the language refresh.
        if (reset) {

            boolean check = false;
            for (SearchFiltersModel filter : selectedFiltersSearch) {
                if (!"0".equals(filter.id)) {
                    check = true;
                    break;
                }
            }

            if (check) {
                search();
            } else {
                populateView(conditionModelList);
            }
        }
    }

    public void populateView(ArrayList<FatigueDataConditionModel> list) {

        // An existing adapter is updated in place: row prefixes are translated again for the
        // current language, the list is swapped and the view is notified.
        if (listView.getAdapter() != null && !reset) {
            ((FatigueDataListAdapter)listView.getAdapter()).prefixes = new String[] {
                    new DataMapper(getActivity()).getTranslationFor("Product", languageId) + ": ",
                    new DataMapper(getActivity()).getTranslationFor("Experiment", languageId) + ": ",
                    new DataMapper(getActivity()).getTranslationFor("Specimen", languageId) + ": " };
            ((FatigueDataListAdapter)listView.getAdapter()).list = list;
            ((FatigueDataListAdapter)listView.getAdapter()).notifyDataSetChanged();
        } else {
            // Cleared before building the adapter, so the next call updates this adapter instead
            // of creating another.
            reset = false;
            FatigueDataListAdapter adapter = new FatigueDataListAdapter(getActivity(), R.layout.tm_fatigue_condition_item, list);
            // The adapter receives typeOfController only when it is created; the update branch
            // does not set it again.
            adapter.typeOfController = typeOfController;
            listView.setAdapter(adapter);
        }

        // The count always comes from filteredConditionModelList, not from the list argument, so
        // callers must keep that field in step with what they pass.
        totalText.setText(new DataMapper(getActivity()).getTranslationFor("Total items found:", languageId) + " " + filteredConditionModelList.size());

        if (typeOfController != TypeOfController.FatiguePLUS && typeOfController != TypeOfController.CreepPLUS) {
            String currentTitle;
            // Category 1 gives the strain-life title and any other value the stress-life one; the
            // button label gets a triangle character in front of its translated text.
            if (category == 1) {
                currentTitle = new DataMapper(getActivity()).getTranslationFor("Strain Life Parameters", languageId);
            } else {
                currentTitle = new DataMapper(getActivity()).getTranslationFor("Stress Life Parameters", languageId);
            }
            titleText.setText(currentTitle);
            filtersButton.setText("\u25BC " + new DataMapper(getActivity()).getTranslationFor("Select condition", languageId));
        } else {
            // The PLUS types have no filter button text to set; CreepPLUS picks its title from
            // category the same way, with 1 meaning data and anything else diagrams.
            if (typeOfController == TypeOfController.FatiguePLUS) {
                titleText.setText(new DataMapper(getActivity()).getTranslationFor("Fatigue Data", languageId));
            } else if (typeOfController == TypeOfController.CreepPLUS) {
                String currentTitle;
                if (category == 1) {
                    currentTitle = new DataMapper(getActivity()).getTranslationFor("Data", languageId);
                } else {
                    currentTitle = new DataMapper(getActivity()).getTranslationFor("Diagrams", languageId);
                }
                titleText.setText(currentTitle);
            }
        }
    }

}
