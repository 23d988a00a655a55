/*
 * Builds a list of advanced search filters, shows them as rows and sends them to a web service as
 * one form string. On first appearance it wires the buttons and the list, then loads material
 * groups in the background. After that it builds rows from filterList and opens the criteria
 * screen when listOfCriterias is empty. The criteria screen gets filterList and a six-flag array
 * through startSearchCriteria. resetUI can fire a pending search and rebuilds the rows when
 * filterList differs from the adapter's control list. Search runs in a background task and hands
 * the material list and the form string to the result fragment.
 */
package com.evnenix.main;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.AdvancedSearchCallable;
import com.evnenix.adapters.AdvancedSearchListAdapter;
import com.evnenix.models.AdvancedSearchDisplayModel;
import com.evnenix.models.AdvancedSearchFilterModel;
import com.evnenix.models.AdvancedSearchFilterType;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.PolyPLUSBasicModel;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Rows are rebuilt from filterList by populateView. Removing a row takes its filters out of
 * filterList. Only one row at a time is expanded, tracked by selectedRow.
 */
public class AdvancedSearchFragment extends CustomFragment {

    /**
     * Free-text filters are URL-encoded as UTF-8 in the form, so "a b" is sent as "a+b"; the filter
     * keeps the typed text. Range fields and chemical values are sent as typed.
     */
    private static final EnumSet<AdvancedSearchFilterType> FREE_TEXT = EnumSet.of(AdvancedSearchFilterType.Material,
            AdvancedSearchFilterType.StandardNumber, AdvancedSearchFilterType.StandardDescription, AdvancedSearchFilterType.FullText);
    //region Properties
    Button btnClear;
    Button btnCriteria;
    Button btnSearch;
    LinearLayout header;
    ListView listView;
    /**
     * Filters in definition order. The order matters: populateView folds each run of dependent
     * filters into the row of the next non-dependent filter. This same list object is handed to
     * the adapter as controlList and put into the bundle for the criteria screen.
     */
    public ArrayList<AdvancedSearchFilterModel> filterList = new ArrayList<>();
    /**
     * Created empty in firstAppearance. While it is empty, the criteria screen opens by itself
     * once the groups have loaded.
     */
    ArrayList listOfCriterias;
    /**
     * Display rows from the last populateView call, one per visible criterion, replaced with a new
     * list on each call.
     */
    ArrayList<AdvancedSearchDisplayModel> tempList;
    /**
     * Six flags, all false after firstAppearance, passed as they are to the criteria screen by the
     * criteria button and by the initial load.
     */
    public boolean[] arrayOfControl;
    /**
     * Also six false flags, created together with arrayOfControl in firstAppearance.
     */
    public boolean[] arrayofControlForEdit;
    /**
     * Value and name pairs in the current language. populateView turns a GroupOfMaterials filterId
     * into its display name by matching it against value.
     */
    ArrayList<PolyPLUSBasicModel> listOfGroups = new ArrayList<>();
    /**
     * Read by resetUI. When it is true and filters exist, resetUI clears it and clicks Search
     * once, so the search does not repeat on the next reset.
     */
    public boolean performSearch = false;
    /**
     * List position of the expanded row, or -1 for none. It is copied into the adapter so rows can
     * be drawn expanded or collapsed.
     */
    public int selectedRow = -1;
    //endregion

    //region CustomFragment implementation
    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_advanced_search_fragment, container, false);
        listView = (ListView)rootView.findViewById(R.id.listView);
        btnClear = (Button)rootView.findViewById(R.id.clearButton);
        btnSearch = (Button)rootView.findViewById(R.id.searchButton);
        btnCriteria = (Button)rootView.findViewById(R.id.criteriaButton);
        // Header row holding the Criteria and Value captions; the layout listener below hides it
        // while filterList is empty.
        header = (LinearLayout)rootView.findViewById(R.id.l0);

        listOfCriterias = new ArrayList();
        // Both arrays are fixed at six entries, all cleared, on every first appearance.
        arrayOfControl = new boolean[]{false,false,false,false,false,false};
        arrayofControlForEdit = new boolean[]{false,false,false,false,false,false};

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search needs at least one enabled filter; empty chemical composition filters don't count
                boolean check = true;
                for (AdvancedSearchFilterModel filterModel: filterList) {
                    // Chemical composition filters have valueFrom and valueTo read with isEmpty,
                    // so they must carry non-null strings. Example: one enabled chemical filter
                    // with both values "" leaves check true and shows the alert, and a disabled
                    // material filter never counts.
                    if(filterModel.enabled && (filterModel.filterType != AdvancedSearchFilterType.ChemicalComposition || !filterModel.valueFrom.isEmpty() || !filterModel.valueTo.isEmpty())){
                        check = false;
                        break;
                    }
                }
                if (check)
                {
                    // The message is translated into languageId. The OK handler is empty, so the
                    // button only closes the dialog.
                    DataMapper dataMapper = new DataMapper(getActivity());

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                    builder1.setMessage(dataMapper.getTranslationFor("Please enter some search criteria.", languageId));
                    builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
                }
                else {
                    DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

                        // Set on the background thread and read in onPostExecute after it
                        // finishes.
                        MaterialListModel materialListModel;
                        String form;

                        @Override
                        protected Void backgroundThread(Void... voids) throws Exception {
                            WebServices webServices = new WebServices(getActivity());
                            StringBuilder sb = new StringBuilder("");
                            // Each filter becomes its type number, then each non-null field
                            // prefixed by "|", then "|1" or "|0" for enabled; filters are joined
                            // with "#". Disabled filters are sent too; only empty chemical filters
                            // are skipped. Example: a yield filter of type n with valueFrom "200",
                            // valueTo "" and other fields null, enabled, gives "n|200||1".
                            for (AdvancedSearchFilterModel filterModel : filterList) {
                                if (filterModel.filterType != AdvancedSearchFilterType.ChemicalComposition || !filterModel.valueFrom.isEmpty() || !filterModel.valueTo.isEmpty()) {
                                    // The "#" goes only between filters, so the string neither
                                    // starts nor ends with one.
                                    if(sb.length()>0){
                                        sb.append("#");
                                    }
                                    sb.append(filterModel.filterType.toInt());
                                    if(filterModel.filterId != null){
                                        sb.append("|");
                                        // Only free-text types are URL-encoded as UTF-8, for
                                        // example "x y" becomes "x+y". Other filterIds, such as a
                                        // group value or a chemical element, go in unchanged.
                                        sb.append(FREE_TEXT.contains(filterModel.filterType)
                                                ? URLEncoder.encode(filterModel.filterId, "UTF-8") : filterModel.filterId);
                                    }
                                    if (filterModel.valueFrom != null) {
                                        sb.append("|");
                                        sb.append(filterModel.valueFrom);
                                    }
                                    // An empty but non-null value still adds a "|" and an empty
                                    // field, as in "200||1".
                                    if (filterModel.valueTo != null){
                                        sb.append("|");
                                        sb.append(filterModel.valueTo);
                                    }
                                    if (filterModel.tempFrom != null){
                                        sb.append("|");
                                        sb.append(filterModel.tempFrom);
                                    }
                                    if (filterModel.tempTo != null){
                                        sb.append("|");
                                        sb.append(filterModel.tempTo);
                                    }
                                    // The enabled flag always closes a filter's segment, whichever
                                    // optional fields came before it.
                                    sb.append("|").append(filterModel.enabled?1:0);
                                }
                            }
                            // Kept in a field so onPostExecute can pass the exact query string to
                            // the result screen.
                            form = sb.toString();
                            materialListModel = webServices.getListOfMaterialsAdvancedSearch(1, languageId, form);

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // The task's dialog is dismissed before the result fragment is shown.
                            dialog.dismiss();

                            AdvancedSearchMaterialListFragment fragment = new AdvancedSearchMaterialListFragment();
                            Bundle bundle = new Bundle();

                            // The result fragment gets both the parcelable material list and the
                            // raw form under the keys "materialList" and "form".
                            bundle.putParcelable("materialList", materialListModel);
                            bundle.putString("form", form);

                            fragment.setArguments(bundle);
                            ((CustomTabActivity) getActivity()).showFragment("MaterialListFragment", fragment);
                        }
                    };
                    model.execute();
                }
            }
        });

        btnCriteria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the criteria screen for a new definition: editPressed is false and the
                // shared arrayOfControl is passed.
                startSearchCriteria(arrayOfControl, false);
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared list in place, so the adapter's controlList, which is the same
                // object, is empty too. The rebuilt adapter has no rows and the header hides on
                // the next layout.
                filterList.clear();
                populateView();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The positions of the first and last visible rows tell whether the previously
                // expanded row still has a child view.
                int last = listView.getLastVisiblePosition();
                int first = listView.getFirstVisiblePosition();

                // If the old expanded row is on screen, it is animated together with the tapped
                // row. If it has scrolled away, getChildAt would not reach it, so only the tapped
                // row animates.
                if(selectedRow <= last && selectedRow >=first) {
                    animateRow(listView.getChildAt(selectedRow - first));
                    animateRow(view);
                }
                else {
                    animateRow(view);
                }

                // Tapping the expanded row again clears the selection to -1. Any other tap moves
                // it, for example from 2 to 5. This runs before the animations end, so their end
                // handlers push the new value to the adapter.
                selectedRow = (selectedRow==position?-1:position);
            }
        });

        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // filterList changes do not touch the header directly, so its visibility is
                // checked again on every layout of the list.
                if(filterList.size() == 0){
                    header.setVisibility(View.GONE);
                }
                else {
                    header.setVisibility(View.VISIBLE);
                }
            }
        });

        // Initial load runs off the main thread. Rows are built only in onPostExecute, after the
        // groups have arrived.
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServices webServices = new WebServices(getActivity());
                // Groups must be present before populateView, or GroupOfMaterials rows fall back
                // to showing the raw filterId.
                listOfGroups = webServices.getListOfGroups(languageId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();

                populateView();

                // With no criteria yet, the user is sent straight to the criteria screen after the
                // first render.
                if (listOfCriterias.size() == 0)
                {
                    startSearchCriteria(arrayOfControl, false);
                }
            }
        };
        model.execute();
    }

    @Override
    public void uiManagment() {
    }

    @Override
    public void updateAcordingToLanguage() {
        // On a language change, the groups are fetched again in the new language and all rows and
        // button captions are rebuilt.
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServices webServices = new WebServices(getActivity());
                listOfGroups = webServices.getListOfGroups(languageId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();

                populateView();
            }
        };
        model.execute();
    }

    /**
     * Opens the criteria screen with the current filters and the given flag array.
     */
    public void startSearchCriteria(boolean[] array, boolean editPressed)
    {
        AdvancedSearchCriteria fragment = new AdvancedSearchCriteria();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("filterList", filterList);
        bundle.putBooleanArray("arrayOfControl", array);
        fragment.setArguments(bundle);
        // editPressed is set on the fragment object, not in the bundle, so only this instance
        // carries it.
        fragment.editPressed = editPressed;

        ((CustomTabActivity) getActivity()).showFragment("AdvancedSearchCriteria", fragment);
    }

    @Override
    public void resetUI() {
        // A pending search is fired before the comparison below, so the search always uses the
        // current filterList.
        if(filterList.size()>0 && performSearch){
            performSearch = false;
            btnSearch.performClick();
        }

        // Assumes populateView has already set an AdvancedSearchListAdapter on the list.
        AdvancedSearchListAdapter adapter = (AdvancedSearchListAdapter)listView.getAdapter();

        boolean check = false;

        // Walks both lists index by index. A different size, enabled flag or type at any index
        // marks the rows stale. For example, three filters against two rebuilds at once.
        if(adapter.controlList.size() == filterList.size()){
            for (int i = 0; i<adapter.controlList.size(); i++){
                AdvancedSearchFilterModel filterModel = adapter.controlList.get(i);
                AdvancedSearchFilterModel filterCheck = filterList.get(i);

                if(filterCheck.enabled != filterModel.enabled || filterCheck.filterType != filterModel.filterType){
                    check = true;
                }
                else{
                    // An else-if chain: when valueFrom is set, only valueFrom and valueTo are
                    // compared, and temperatures are compared only for filters without values.
                    // valueTo and tempTo are expected to be non-null whenever their From partner
                    // is.
                    if(filterCheck.valueFrom != null){
                        if(!filterCheck.valueFrom.equals(filterModel.valueFrom) || !filterCheck.valueTo.equals(filterModel.valueTo)){
                            check = true;
                        }
                    }
                    else if (filterModel.valueFrom != null){
                        check = true;
                    }
                    else if(filterCheck.tempFrom != null){
                        if(!filterCheck.tempFrom.equals(filterModel.tempFrom) || !filterCheck.tempTo.equals(filterModel.tempTo)){
                            check = true;
                        }
                    }
                    else if (filterModel.tempFrom != null){
                        check = true;
                    }
                }
            }
        }
        else {
            check = true;
        }

        // Rebuilding drops the selection, because row positions may no longer match.
        if (check){
            selectedRow = -1;
            populateView();
        }
    }
    //endregion

    //region Render UI
    void populateView(){
        // Builds one display row per criterion. Dependent filters (full text and heat-treatment
        // diagram types) create no row of their own. Their filters and value text carry over into
        // the row of the following non-dependent filter.
        DataMapper dataMapper = new DataMapper(getActivity());

        this.tempList = new ArrayList<>();

        // These four values live outside the loop on purpose. A dependent filter leaves criteria,
        // value and isDependent for the next filter to use.
        String criteria = "";
        String value = "";
        boolean isDependent = false;
        boolean editVisible = true;
        int controlRow = -1;

        // Collects every filter that will end up behind the next row, so a removed row can delete
        // all of them from filterList.
        ArrayList<AdvancedSearchFilterModel> listOfDependent = new ArrayList<>();
        for (AdvancedSearchFilterModel filterModel: filterList) {
            boolean toAdd = true;
            editVisible = true;
            switch (filterModel.filterType){
                case Material:
                    criteria = dataMapper.getTextFor("MaterialInfo", "lblMaterialDesignation1", languageId);
                    controlRow = 0;
                    isDependent = false;

                    break;
                case CountryStandard:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblCountryStandard_H", languageId);
                    controlRow = 0;
                    isDependent = false;

                    break;
                case GroupOfMaterials:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblGroupOfMaterials_H", languageId);

                    controlRow = 0;
                    // The first group whose value equals the filterId supplies the name. If none
                    // matches, value stays empty and the raw filterId is shown.
                    for (PolyPLUSBasicModel basicModel: listOfGroups) {
                        if (basicModel.value.equals(filterModel.filterId)){
                            value = basicModel.name;
                            break;
                        }
                    }
                    isDependent = false;

                    break;
                case StandardNumber:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblStandardNumber_H", languageId);

                    controlRow = 0;
                    isDependent = false;

                    break;
                case StandardDescription:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblStandardDescription_h", languageId);

                    controlRow = 0;
                    isDependent = false;

                    break;
                // Full text makes no row. It sets the label, and its filterId text becomes value
                // through the fallback below. The next FullTextSearchType filter then adds the row
                // with this label and text.
                case FullText:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "fullTextSearch", languageId);

                    toAdd = false;
                    controlRow = 0;
                    isDependent = true;

                    break;
                // No label is set here, so the row keeps the full-text label from the previous
                // iteration. Value is already filled, so this filter's own filterId is not shown.
                case FullTextSearchType:
                    controlRow = 0;
                    isDependent = false;

                    break;
                case MechanicalYield:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblMechProp", languageId) +
                            ": " + dataMapper.getTextFor("AdvancedSearch", "lblYieldStress", languageId) +
                            " (MPa)";

                    controlRow = 2;
                    isDependent = false;

                    break;
                case MechanicalTensile:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblMechProp", languageId) +
                            ": " + dataMapper.getTextFor("AdvancedSearch", "lblTensileStress", languageId) +
                            " (MPa)";

                    controlRow = 2;
                    isDependent = false;

                    break;
                case MechanicalElongation:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblMechProp", languageId) +
                            ": " + dataMapper.getTextFor("AdvancedSearch", "lblElongation", languageId) +
                            " (%)";

                    controlRow = 2;
                    isDependent = false;

                    break;
                case MechanicalImpact:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblMechProp", languageId) +
                            ": " + dataMapper.getTextFor("Mechanical", "lblImpact", languageId) +
                            " (J)";

                    controlRow = 2;
                    isDependent = false;

                    break;
                case MechanicalHardnessHB:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblMechProp", languageId) +
                            ": " + dataMapper.getTextFor("General", "lblHardness", languageId) +
                            "HB";

                    controlRow = 2;
                    isDependent = false;

                    break;
                case MechanicalHardnessHR:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblMechProp", languageId) +
                            ": " + dataMapper.getTextFor("General", "lblHardness", languageId) +
                            "HR";

                    controlRow = 2;
                    isDependent = false;

                    break;
                case MechanicalHardnessHV:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblMechProp", languageId) +
                            ": " + dataMapper.getTextFor("General", "lblHardness", languageId) +
                            "HV";

                    controlRow = 2;
                    isDependent = false;

                    break;
                case MechanicalReductionOfArea:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblMechProp", languageId) +
                            ": " + dataMapper.getTextFor("General", "lblReductionOfArea", languageId) +
                            " (%)";

                    controlRow = 2;
                    isDependent = false;

                    break;
                case PhysicalElasticity:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblPhysProp", languageId) +
                            ": " + dataMapper.getTextFor("PhysicalProperties", "lblPhysicalC2", languageId);

                    controlRow = 3;
                    isDependent = false;

                    break;
                case PhysicalThermalExpansion:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblPhysProp", languageId) +
                            ": " + dataMapper.getTextFor("PhysicalProperties", "lblPhysicalC3", languageId);

                    controlRow = 3;
                    isDependent = false;

                    break;
                case PhysicalThermalConductivity:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblPhysProp", languageId) +
                            ": " + dataMapper.getTextFor("PhysicalProperties", "lblPhysicalC4", languageId);

                    controlRow = 3;
                    isDependent = false;

                    break;
                case PhysicalThermalCapacity:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblPhysProp", languageId) + ": " + dataMapper.getTextFor("PhysicalProperties", "lblPhysicalC5", languageId);

                    controlRow = 3;
                    isDependent = false;

                    break;
                case PhysicalElectricalResistivity:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblPhysProp", languageId) +
                            ": " + dataMapper.getTextFor("PhysicalProperties", "lblPhysicalC6", languageId);

                    controlRow = 3;
                    isDependent = false;

                    break;
                case PhysicalDensity:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblPhysProp", languageId) +
                            ": " + dataMapper.getTextFor("PhysicalProperties", "lblPhysicalC7", languageId);

                    controlRow = 3;
                    isDependent = false;

                    break;
                case PhysicalPoisson:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblPhysProp", languageId) +
                            ": " + dataMapper.getTextFor("PhysicalProperties", "locgrdPhysicalOfficialC8_com", languageId) +
                            ", ν";

                    controlRow = 3;
                    isDependent = false;

                    break;
                case ElevatedYield:
                    criteria = dataMapper.getTextFor("ElevatedTemp", "lblHeading", languageId) +
                            ": " + dataMapper.getTextFor("AdvancedSearch", "lblYieldStress", languageId) +
                            " (MPa)";

                    controlRow = 4;
                    isDependent = false;

                    break;
                case ElevatedTensile:
                    criteria = dataMapper.getTextFor("ElevatedTemp", "lblHeading", languageId) +
                            ": " + dataMapper.getTextFor("AdvancedSearch", "lblTensileStress", languageId) +
                            " (MPa)";

                    controlRow = 4;
                    isDependent = false;

                    break;
                case ElevatedElongation:
                    criteria = dataMapper.getTextFor("ElevatedTemp", "lblHeading", languageId) +
                            ": " + dataMapper.getTextFor("AdvancedSearch", "lblElongation", languageId) +
                            " (%)";

                    controlRow = 4;
                    isDependent = false;

                    break;
                case ElevatedImpact:
                    criteria = dataMapper.getTextFor("ElevatedTemp", "lblHeading", languageId) +
                            ": " + dataMapper.getTextFor("Mechanical", "lblImpact", languageId) +
                            " (J)";

                    controlRow = 4;
                    isDependent = false;

                    break;
                case ElevatedHardnessHB:
                    criteria = dataMapper.getTextFor("ElevatedTemp", "lblHeading", languageId) +
                            ": " + dataMapper.getTextFor("General", "lblHardness", languageId) +
                            "HB";

                    controlRow = 4;
                    isDependent = false;

                    break;
                case ElevatedHardnessHR:
                    criteria = dataMapper.getTextFor("ElevatedTemp", "lblHeading", languageId) +
                            ": " + dataMapper.getTextFor("General", "lblHardness", languageId) +
                            "HR";

                    controlRow = 4;
                    isDependent = false;

                    break;
                case ElevatedHardnessHV:
                    criteria = dataMapper.getTextFor("ElevatedTemp", "lblHeading", languageId) +
                            ": " + dataMapper.getTextFor("General", "lblHardness", languageId) +
                            "HV";

                    controlRow = 4;
                    isDependent = false;

                    break;
                case ElevatedReductionOfArea:
                    criteria = dataMapper.getTextFor("ElevatedTemp", "lblHeading", languageId) +
                            ": " + dataMapper.getTextFor("General", "lblReductionOfArea", languageId) +
                            " (%)";

                    controlRow = 4;
                    isDependent = false;

                    break;
                case SpecialHeatTreatmentHardenability:
                    // Each heat-treatment diagram filter appends its translated name. The first
                    // one replaces value because isDependent is still false from the previous
                    // filter. Later ones add ", name". None of them adds a row.
                    String temp = dataMapper.getTextFor("AdvancedSearch", "lblHardenability", languageId);

                    controlRow = 5;
                    if (isDependent){
                        value += ", " + temp;
                    }
                    else {value = temp;}
                    toAdd = false;
                    isDependent = true;

                    break;
                case SpecialHeatTreatmentTempering:
                    temp = dataMapper.getTextFor("AdvancedSearch", "lblTempering", languageId);

                    controlRow = 5;
                    if (isDependent){
                        value += ", " + temp;
                    }
                    else {value = temp;}
                    toAdd = false;
                    isDependent = true;

                    break;
                case SpecialHeatTreatmentHardnessTempering:
                    temp = dataMapper.getTextFor("AdvancedSearch", "lblHardnessTempering", languageId);

                    controlRow = 5;
                    if (isDependent){
                        value += ", " + temp;
                    }
                    else {value = temp;}
                    toAdd = false;
                    isDependent = true;

                    break;
                case SpecialHeatTreatmentTTT:
                    temp = dataMapper.getTextFor("AdvancedSearch", "lblTTT", languageId);

                    controlRow = 5;
                    if (isDependent){
                        value += ", " + temp;
                    }
                    else {value = temp;}
                    toAdd = false;
                    isDependent = true;

                    break;
                case SpecialHeatTreatmentCCT:
                    temp = dataMapper.getTextFor("AdvancedSearch", "lblCCC", languageId);

                    controlRow = 5;
                    if (isDependent){
                        value = value + ", " + temp;
                    }
                    else {value = temp;}
                    toAdd = false;
                    isDependent = true;

                    break;
                case SpecialHeatTreatmentCCTModified:
                    temp = dataMapper.getTextFor("AdvancedSearch", "lblCCCModified", languageId);

                    controlRow = 5;
                    if (isDependent){
                        value += ", " + temp;
                    }
                    else {value = temp;}
                    toAdd = false;
                    isDependent = true;

                    break;
                case SpecialHeatTreatmentSearchType:
                    // Closes a run of diagram filters. Example: Hardenability, Tempering, then
                    // this filter with filterId "2" gives one row "Hardenability, Tempering (all
                    // of selected)" in translation, backed by three filters.
                    criteria = dataMapper.getTextFor("HeatTreatment", "lblHTDiagrams", languageId);

                    controlRow = 5;
                    // filterId must parse as an integer or parseInt throws. "1" maps to the any-of
                    // text, "2" to the all-of text, and any other number to empty parentheses.
                    switch (Integer.parseInt(filterModel.filterId)-1){
                        case 0:
                            temp = dataMapper.getTextFor("AdvancedSearch", "anyOfSelected", languageId);
                            break;
                        case 1:
                            temp = dataMapper.getTextFor("AdvancedSearch", "allOfSelected", languageId);
                            break;
                        default:
                            temp = "";
                            break;
                    }
                    value += " (" + temp + ")";
                    isDependent = false;

                    break;
                case SpecialMetallography:
                    criteria = dataMapper.getTextFor("Metallography", "codeHeader1", languageId);

                    controlRow = 5;
                    // A single space keeps value non-empty, so the row shows no range text from
                    // the fallback. The edit control is hidden for these types.
                    value = " ";
                    isDependent = false;
                    editVisible = false;

                    break;
                case SpecialMachinability:
                    criteria = dataMapper.getTextFor("Machinability", "codeH1", languageId);

                    controlRow = 5;
                    value = " ";
                    isDependent = false;
                    editVisible = false;

                    break;
                case SpecialMagnetic:
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblMagProp", languageId);

                    controlRow = 5;
                    value = " ";
                    isDependent = false;
                    editVisible = false;

                    break;
                case SpecialAllowStress:
                    criteria = dataMapper.getTextFor("ElevatedTemp", "lblAllowableStress", languageId);

                    controlRow = 5;
                    value = " ";
                    isDependent = false;

                    editVisible = false;

                    break;
                case ChemicalComposition:
                    // The element from filterId is shown in the label, for example the translated
                    // heading followed by " (Cr)".
                    criteria = dataMapper.getTextFor("AdvancedSearch", "lblChemCompos", languageId) + " (" + filterModel.filterId + ")";

                    controlRow = 1;
                    isDependent = false;
                    break;
            }

            // Default display text is the filterId. It is replaced below when a value range
            // exists.
            StringBuilder sb = new StringBuilder("");
            if(filterModel.filterId!=null){
                sb.append(filterModel.filterId);
            }

            // When a value range exists, the filterId text is dropped, so a chemical row shows
            // only its range.
            if (filterModel.valueFrom != null)
            {
                if (sb.length() > 0){
                    sb = new StringBuilder("");
                }

                // Both set gives "10 - 20", only From gives "≥10", only To gives "≤20". If both
                // are empty, nothing is added.
                if (!((filterModel.valueFrom.isEmpty() && filterModel.valueTo.isEmpty()))){
                    if (!filterModel.valueFrom.isEmpty() && !filterModel.valueTo.isEmpty()) {
                        sb.append(filterModel.valueFrom).append(" - ").append(filterModel.valueTo);
                    }
                    else
                    {
                        if (!filterModel.valueFrom.isEmpty()){
                            sb.append("≥").append(filterModel.valueFrom);
                        }
                        else{
                            sb.append("≤").append(filterModel.valueTo);
                        }
                    }
                }
            }

            // Temperature text follows the value text after a space. Example: valueFrom "200",
            // valueTo "", tempFrom "20", tempTo "" gives "≥200 (T ≥20 °C)".
            if(filterModel.tempFrom != null) {

                if(!((filterModel.tempFrom.isEmpty() && filterModel.tempTo.isEmpty()))){
                    if(sb.length()>0){
                        sb.append(" ");
                    }

                    if (!filterModel.tempFrom.isEmpty() && !filterModel.tempTo.isEmpty()) {
                        sb.append("(T: ").append(filterModel.tempFrom).append(" - ").append(filterModel.tempTo).append(" °C)");
                    }
                    else
                    {
                        if (!filterModel.tempFrom.isEmpty()){
                            sb.append("(T ").append("≥").append(filterModel.tempFrom).append(" °C)");
                        }
                        else{
                            sb.append("(T ").append("≤").append(filterModel.tempTo).append(" °C)");
                        }
                    }
                }
            }

            // Built text is used only when the switch left value empty. A chemical filter with no
            // range ends up with empty text and gets no row, matching the search, which skips it.
            if(value.isEmpty()){
                value = sb.toString();
                if((filterModel.filterType == AdvancedSearchFilterType.ChemicalComposition && value.isEmpty()))
                {
                    toAdd = false;
                }
            }

            // Every filter is recorded here, including those with no row, so it belongs to the
            // next row that is added.
            listOfDependent.add(filterModel);
            if(toAdd){
                AdvancedSearchDisplayModel displayModel = new AdvancedSearchDisplayModel();
                displayModel.criteria = criteria;
                displayModel.value = value;
                // The row keeps a reference to the current collecting list. The list is replaced,
                // not cleared, after a non-dependent filter, so each row keeps its own filters.
                displayModel.correspondingFilters = listOfDependent;
                displayModel.enabled = filterModel.enabled;
                displayModel.controlRow = controlRow;
                displayModel.editVisible = editVisible;
                displayModel.disableVisible = true;
                displayModel.dependentRows = new ArrayList<>();
                // Each row starts out listing only its own position, for example 0 for the first
                // row added.
                displayModel.dependentRows.add(tempList.size());

                tempList.add(displayModel);
            }
            // A non-dependent filter ends the run. Later filters start with an empty value and a
            // new list, while dependent runs keep accumulating.
            if(!isDependent)
            {
                listOfDependent = new ArrayList<>();
                value = "";
            }
        }

        AdvancedSearchListAdapter adapter = new AdvancedSearchListAdapter(getActivity(), R.layout.tm_advanced_search_table_row, tempList, new AdvancedSearchCallable(){

            @Override
            public void call(int position) throws Exception {
                // Removing a row removes every position in its dependentRows; as built above, that
                // is only the row itself.
                AdvancedSearchDisplayModel displayModel = (AdvancedSearchDisplayModel)listView.getItemAtPosition(position);

                for (Integer i: displayModel.dependentRows) {
                    ActionRemove(i);
                }
            }
        });

        // The adapter holds the live filterList, which resetUI compares against.
        adapter.controlList = filterList;
        adapter.selectedRow = selectedRow;
        listView.setAdapter(adapter);

        // Captions are set here rather than at inflation, so a language change or a rebuild
        // refreshes them.
        btnCriteria.setText(dataMapper.getTranslationFor("Define Search Criteria", languageId));
        btnSearch.setText(dataMapper.getTranslationFor("Search", languageId));
        btnClear.setText(dataMapper.getTranslationFor("Clear", languageId));

        TextView criteriaLabel = (TextView)header.findViewById(R.id.criteria);
        TextView valueLabel = (TextView)header.findViewById(R.id.value);

        criteriaLabel.setText(dataMapper.getTranslationFor("Criteria", languageId));
        valueLabel.setText(dataMapper.getTranslationFor("Value", languageId));
    }

    /**
     * Removes the row at position, with an animation when its view is on screen.
     */
    public void ActionRemove(final int position){
        final int firstVisible = listView.getFirstVisiblePosition();
        final AdvancedSearchDisplayModel displayModel = (AdvancedSearchDisplayModel)listView.getItemAtPosition(position);
        // getChildAt indexes only visible children, so the result is null when the row is scrolled
        // off. That choice leads to the branch without animation.
        final View finalConvertView = listView.getChildAt(position - firstVisible);
        final AdvancedSearchListAdapter adapter = (AdvancedSearchListAdapter)listView.getAdapter();

        if(finalConvertView != null){
            final int height = finalConvertView.getHeight();
            final int width = finalConvertView.getWidth();
            ValueAnimator animator = new ValueAnimator();
            // Progress runs from 0 to 1000 over 400 ms, so integer arithmetic can give fractions
            // of the row's size.
            animator = ValueAnimator.ofInt(0, 1000);
            animator.setDuration(400);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Example: width 1080 and height 120 at progress 500 give a left margin of
                    // -540 and a height of 60. The row slides left while it collapses.
                    int partialMove = width*(int)animation.getAnimatedValue()/1000;
                    int partialHeight = height*(int)animation.getAnimatedValue()/1000;
                    RelativeLayout container = (RelativeLayout)finalConvertView.findViewById(R.id.container);

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
                    layoutParams.leftMargin = -partialMove;
                    layoutParams.height = height-partialHeight;
                    container.setLayoutParams(layoutParams);
                    container.requestLayout();
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Data changes wait until the animation ends, so the row stays in the adapter
                    // while it shrinks. removeAll drops every filterList entry equal to one of the
                    // row's filters.
                    filterList.removeAll(displayModel.correspondingFilters);
                    adapter.list.remove(displayModel);
                    // Rows below the removed one shift up. Example: removing position 1 moves a
                    // selection at 3 to 2, a selection at 1 becomes -1, and a selection at 0
                    // stays.
                    selectedRow = (selectedRow > position?selectedRow-1:(selectedRow==position?-1:selectedRow));
                    adapter.selectedRow = selectedRow;

                    // Row positions stored in dependentRows are renumbered the same way. Example:
                    // rows 0, 1, 2 with row 1 removed; the last row's [2] becomes [1].
                    for (AdvancedSearchDisplayModel element:adapter.list) {
                        ArrayList<Integer> locations = element.dependentRows;
                        if(locations.contains(position)){
                            // The value is boxed so that remove deletes the matching element, not
                            // the element at that index.
                            locations.remove(new Integer(position));
                        }
                        for(int i = 0; i<locations.size(); i++){
                            int newValue = locations.get(i);
                            if(newValue > position){
                                locations.set(i, --newValue);
                            }
                        }
                    }

                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        }
        else {
            // Without a visible view, the row's filters and the row itself are removed at once,
            // and the selection shifts as in the animated path.
            filterList.removeAll(displayModel.correspondingFilters);
            adapter.list.remove(displayModel);
            selectedRow = (selectedRow > position?selectedRow-1:(selectedRow==position?-1:selectedRow));

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Slides the row's inner l1 panel by its own height to show or hide it. The direction comes
     * from its current top margin.
     */
    void animateRow(View view){
        final LinearLayout container = (LinearLayout)view.findViewById(R.id.l1);
        final int height = container.getHeight();
        final int topMargin = ((ViewGroup.MarginLayoutParams)container.getLayoutParams()).topMargin;
        // A negative top margin means the panel is hidden above, so it moves down by its height.
        // Otherwise it moves up by its height.
        final int mark = (topMargin<0?1:-1);

        ValueAnimator animator = new ValueAnimator();
        animator = ValueAnimator.ofInt(0, 1000);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int partialMove = height*(int)animation.getAnimatedValue()/1000;

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
                // Example: height 80, starting margin -80, progress 500 gives margin -40, and
                // progress 1000 ends at 0.
                layoutParams.topMargin = topMargin + mark * partialMove;
                container.setLayoutParams(layoutParams);
                container.requestLayout();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A hidden panel is made visible before it starts sliding in, so it can be seen
                // during the motion.
                if(container.getVisibility() == View.INVISIBLE) {
                    container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A panel that started at margin 0 or more has just slid out, so it is hidden at
                // the end.
                if(container.getVisibility() == View.VISIBLE && topMargin >= 0){
                    container.setVisibility(View.INVISIBLE);
                }

                // The adapter gets the selectedRow already updated by the click handler, and it
                // redraws the rows.
                AdvancedSearchListAdapter adapter = (AdvancedSearchListAdapter)listView.getAdapter();
                adapter.selectedRow = selectedRow;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }
    //endregion
}
