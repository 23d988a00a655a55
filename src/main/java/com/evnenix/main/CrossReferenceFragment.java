/*
 * Shows a material's cross references grouped by category, with a spinner of country standards
 * that narrows them. The arguments carry a six-entry list holding the unfiltered references
 * followed by five category lists. firstAppearance unpacks that list, and uiManagment fills the
 * spinner and calls one of the two filter methods, which rebuild the shared category lists and
 * counts from the unfiltered references by their type value. createReferenceList turns the
 * non-zero counts into list rows and records in controlList which category each row stands for, so
 * the click handler can open the matching detail fragment. updateAcordingToLanguage reloads
 * standards and references from the web services in the background, then runs uiManagment again.
 */
package com.evnenix.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.adapters.CrossReferenceListAdapter;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.CrossReferenceAllModel;
import com.evnenix.models.CrossReferenceListModel;
import com.evnenix.models.CrossReferenceOtherModel;
import com.evnenix.models.DispatchAsyncModel;

import java.util.ArrayList;

public class CrossReferenceFragment extends CustomFragment{

    Spinner spCountry;
    ListView crossRefList;
    TextView noResultLabel, selectStandardLabel, title;
    CrossReferenceListAdapter listAdapter;
    /**
     * Passed on to every detail fragment and used again when the references are reloaded for a new
     * language.
     */
    int materialId, subgroupId;
    /**
     * allReferences holds every reference for the material and is never filtered; all is the
     * filtered copy rebuilt by each filter call, and its size becomes the count shown on the "All"
     * row.
     */
    ArrayList<CrossReferenceAllModel> allReferences, all = new ArrayList();
    ArrayList<CountryStandardModel> countryStandardList;
    /**
     * These start as the lists from the arguments, then each filter call clears and refills them,
     * so they only hold references for the current standard.
     */
    ArrayList<CrossReferenceOtherModel> identical, official, composition, other, implicit;
    /**
     * Entry 0 of countryStandardList means "no filter" to both the spinner listener and
     * uiManagment.
     */
    CountryStandardModel selectedStandard;
    /**
     * A zero count hides that category's row in createReferenceList.
     */
    int allReferencesCount, officialCount, identicalCount, compositionCount, otherCount, implicitCount;
    ArrayList<ArrayList> prim; //CrossReference
    /**
     * Entry i is the category code of list row i: 0 All, 1 Identical, 2 Official, 3 Composition, 4
     * Other Sources, 5 Implicit, 6 SmartCross. Rows with a zero count are skipped, so a row index
     * and its code can differ.
     */
    ArrayList<Integer> controlList = new ArrayList();
    /**
     * CrossRef adds the SmartCross row; CrossRefPLUS tints the background and reloads through the
     * PLUS service.
     */
    TypeOfController typeOfController;

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_crossrefrence_fragment, container, false);

        spCountry = (Spinner) rootView.findViewById(R.id.spCountry);
        crossRefList = (ListView) rootView.findViewById(R.id.crossRefList);
        noResultLabel = (TextView) rootView.findViewById(R.id.noResultLabel);
        selectStandardLabel = (TextView) rootView.findViewById(R.id.selectStandard);
        title = (TextView) rootView.findViewById(R.id.title);

        // All five argument keys are read here, so a caller must supply each of them.
        Bundle bundle = getArguments();
        materialId = bundle.getInt("materialId");
        subgroupId = bundle.getInt("subgroup");
        // The order of the six entries must match the order the unpacking below expects: all
        // references, then identical, official, composition, other, implicit.
        prim = (ArrayList)bundle.getSerializable("crossRefList");
        countryStandardList = bundle.getParcelableArrayList("standardList");

        // These counts only seed the fields; the first filter call in uiManagment recomputes every
        // one of them.
        allReferences = (ArrayList<CrossReferenceAllModel>)prim.get(0);
        allReferencesCount = allReferences.size();
        identical = (ArrayList<CrossReferenceOtherModel>)prim.get(1);
        identicalCount = identical.size();
        official = (ArrayList<CrossReferenceOtherModel>)prim.get(2);
        officialCount = official.size();
        composition = (ArrayList<CrossReferenceOtherModel>)prim.get(3);
        compositionCount = composition.size();
        other = (ArrayList<CrossReferenceOtherModel>)prim.get(4);
        otherCount = other.size();
        implicit = (ArrayList<CrossReferenceOtherModel>)prim.get(5);
        implicitCount = implicit.size();
        typeOfController = (TypeOfController)bundle.get("typeOfController");

        if(typeOfController == TypeOfController.CrossRefPLUS)
            rootView.setBackgroundColor(Color.parseColor("#D5EFC5"));

        // Starts on the first standard, which means "show all"; an empty standard list throws
        // here.
        selectedStandard = countryStandardList.get(0);

        crossRefList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {

                // controlList must come from the latest createReferenceList call. Example: with
                // Official empty, rows are All, Identical, Composition, so clicking row 2 gives
                // code 3.
                Integer position = controlList.get(i);
                // Reference type for each list position 1..5
                int[] controlPosition = new int[]{2, 3, 4, 6, 5};

                switch (position)
                {
                    // This row only exists in CrossRef mode. Its bundle uses the keys "country",
                    // "material" and "subgroup", not the ones the other branches use.
                    case 6:
                        SmartCrossFragment smartFragment = new SmartCrossFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("country", countryStandardList);
                        bundle.putInt("material", materialId);
                        bundle.putInt("subgroup", subgroupId);
                        bundle.putParcelable("selectedStandard", selectedStandard);
                        smartFragment.setArguments(bundle);
                        //Show Smart Cross Fragment
                        ((CustomTabActivity)getActivity()).showFragment("SmartCrossFragment", smartFragment);
                        break;
                    // The "All" screen gets the full unfiltered allReferences together with the
                    // selected standard.
                    case 0:
                        CrossReferenceAllFragment crossReferenceAllFragment = new CrossReferenceAllFragment();
                        Bundle bundle1 = new Bundle();
                        bundle1.putParcelableArrayList("allReferences", allReferences);
                        bundle1.putParcelableArrayList("country", countryStandardList);
                        bundle1.putParcelable("selectedStandard", selectedStandard);
                        bundle1.putInt("materialId", materialId);
                        bundle1.putInt("subgroupId", subgroupId);
                        bundle1.putSerializable("typeOfController", typeOfController);
                        crossReferenceAllFragment.setArguments(bundle1);

                        //Show CrossReferenceAllFragment
                        ((CustomTabActivity)getActivity()).showFragment("CrossReferenceAllFragment", crossReferenceAllFragment);
                        break;
                    // Codes 1 to 5 go through controlPosition to the stored type value. For
                    // example, code 4 (Other Sources) gives controlPosition[3] = 6 and code 5
                    // (Implicit) gives 5. The copied list is drawn from the unfiltered
                    // allReferences, unlike the filtered row counts.
                    default:
                        CrossReferenceOtherFragment crossReferenceOtherFragment = new CrossReferenceOtherFragment();
                        Bundle bundle2 = new Bundle();
                        ArrayList<CrossReferenceOtherModel> temp = new ArrayList();
                        for(CrossReferenceAllModel test : allReferences)
                        {
                            if(test.type == controlPosition[position - 1])
                            {
                                CrossReferenceOtherModel element = new CrossReferenceOtherModel();
                                element.name = test.name;
                                element.country = test.country;
                                element.materialId = test.materialId;
                                element.groupId = test.groupId;
                                //Add it to list
                                temp.add(element);
                            }
                        }
                        bundle2.putParcelableArrayList("otherReferences", temp);
                        bundle2.putParcelableArrayList("country", countryStandardList);
                        bundle2.putParcelable("selectedStandard", selectedStandard);
                        // "type" is the row code 1 to 5, not the stored type value used for the
                        // match above.
                        bundle2.putInt("type", position);
                        bundle2.putInt("materialId", materialId);
                        bundle2.putInt("subgroupId", subgroupId);
                        bundle2.putSerializable("typeOfController", typeOfController);
                        crossReferenceOtherFragment.setArguments(bundle2);

                        //Show CrossReferenceOtherFragment
                        ((CustomTabActivity)getActivity()).showFragment("CrossReferenceOtherFragment", crossReferenceOtherFragment);
                        break;
                }
            }
        });

        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the catch-all entry; any other entry filters by that standard's name.
                selectedStandard = countryStandardList.get(i);

                if (i != 0)
                    filterCrossReferenceList(selectedStandard.getName());
                else
                    filterCrossReferenceListAll();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Builds the notice from five translated parts joined by spaces. Part 3 falls back to "Check".
     * Part 4 always ends in "2": a translation "X" becomes "X2", and a missing one gives
     * "SmartCross2".
     */
    public void translate() {
        DataMapper translate = new DataMapper(getActivity());
        String temp1 = translate.getTextFor("CrossRef", "lblPartNotice1", languageId);
        String temp2 = translate.getTextFor("CrossRef", "lblPartNotice2", languageId);

        String temp3 = translate.getTextFor("CrossRef", "lblPartNotice3", languageId);
        temp3 = (temp3 == null) ? "Check" : temp3;

        String temp4 = translate.getTranslationFor("SmartCross", languageId);
        temp4 = (temp4 == null) ? "SmartCross2" : temp4 + "2";

        String temp5 = translate.getTextFor("CrossRef", "lblPartNotice5", languageId);

        String finalText = temp1 + " " + temp2 + " " + temp3 + " " + temp4 + " " + temp5;

        noResultLabel.setText(finalText);
        title.setText(translate.getTranslationFor("Cross Reference Table", languageId));
        selectStandardLabel.setText(translate.getTranslationFor("Select standard:", languageId));
    }

    @Override
    public void uiManagment() {
        // Needs countryStandardList and selectedStandard to be set. The spinner gets a new adapter
        // each time, so a reloaded list is shown.
        populateFragment();
        int pos = 0;
        // Finds the spinner index by Name. There is no break, so the last matching entry wins, and
        // pos stays 0 when nothing matches.
        for (int i = 0; i < countryStandardList.size(); i++)
        {
            if(selectedStandard.Name.equals(countryStandardList.get(i).Name))
            {
                pos = i;
            }
        }

        spCountry.setSelection(pos);

        // This picks the filter with equals against entry 0 rather than with pos. After a reload,
        // onPostExecute has remapped selectedStandard onto the new list's objects, so this
        // compares entries of the current list.
        if(!selectedStandard.equals(countryStandardList.get(0)))
            filterCrossReferenceList(selectedStandard.getName());
        else
            filterCrossReferenceListAll();

        // Sets the notice text; createReferenceList only changes the notice's visibility, so the
        // two calls do not overwrite each other.
        translate();
    }

    @Override
    public void updateAcordingToLanguage() {
        // All fields are replaced on the background thread; the UI reads them again only in
        // onPostExecute, through uiManagment.
        DispatchAsyncModel dp = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                WebServices webServices = new WebServices(getActivity());
                webServicesPLUS webServicesPLUS = new webServicesPLUS (getActivity());

                countryStandardList = webServices.getListOfStandards(languageId);
                // The PLUS service call takes no subgroup.
                if (typeOfController == TypeOfController.CrossRefPLUS)
                    prim = webServicesPLUS.getCrossReference(materialId, languageId);
                else
                    prim = webServices.getCrossReference(materialId, subgroupId, languageId);

                // The same unpacking as firstAppearance, with the same six-entry order;
                // uiManagment then recomputes the counts by filtering.
                allReferences = (ArrayList<CrossReferenceAllModel>)prim.get(0);
                allReferencesCount = allReferences.size();
                identical = (ArrayList<CrossReferenceOtherModel>)prim.get(1);
                identicalCount = identical.size();
                official = (ArrayList<CrossReferenceOtherModel>)prim.get(2);
                officialCount = official.size();
                composition = (ArrayList<CrossReferenceOtherModel>)prim.get(3);
                compositionCount = composition.size();
                other = (ArrayList<CrossReferenceOtherModel>)prim.get(4);
                otherCount = other.size();
                implicit = (ArrayList<CrossReferenceOtherModel>)prim.get(5);
                implicitCount = implicit.size();

                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                this.dialog.dismiss();
                //map the selected standard onto the reloaded list
                for (CountryStandardModel temp : countryStandardList)
                {
                    // If no reloaded entry has the same Name, the old selectedStandard object is
                    // kept.
                    if(selectedStandard.Name.equals(temp.Name))
                    {
                        selectedStandard = temp;
                        break;
                    }
                }
                uiManagment();
            }
        };
        dp.execute();
    }

    /**
     * Each call wraps the current countryStandardList in a new adapter.
     */
    public void populateFragment() {
        CountryStandardSpinnerAdapter tempAdapter = new CountryStandardSpinnerAdapter(getActivity(), R.layout.country_standard_spinner, countryStandardList);

        spCountry.setAdapter(tempAdapter);
    }

    /**
     * Rebuilds every category with no standard filter. Type 2 goes to identical, 3 to official, 4
     * to composition, 5 to implicit and 6 to other; any other type is counted only under "All".
     * The copies keep name, country and materialId, and the "All" copies also keep category.
     */
    public void filterCrossReferenceListAll()
    {
        // These are the same list objects that were unpacked from prim, so the clearing also
        // empties the lists that came in the arguments.
        all.clear();
        identical.clear();
        official.clear();
        composition.clear();
        other.clear();
        implicit.clear();

        for(int i = 0; i < allReferences.size(); i++)
        {
            CrossReferenceAllModel temp = new CrossReferenceAllModel();
            temp.setName(allReferences.get(i).getName());
            temp.setCountry(allReferences.get(i).getCountry());
            temp.setCategory(allReferences.get(i).getCategory());
            temp.setMaterialId(allReferences.get(i).getMaterialId());
            all.add(temp);

            switch (allReferences.get(i).type)
            {
                case 2:
                    CrossReferenceOtherModel tempOther1 = new CrossReferenceOtherModel();
                    tempOther1.setName(allReferences.get(i).getName());
                    tempOther1.setCountry(allReferences.get(i).getCountry());
                    tempOther1.setMaterialId(allReferences.get(i).getMaterialId());
                    identical.add(tempOther1);
                    break;
                case 3:
                    CrossReferenceOtherModel tempOther2 = new CrossReferenceOtherModel();
                    tempOther2.setName(allReferences.get(i).getName());
                    tempOther2.setCountry(allReferences.get(i).getCountry());
                    tempOther2.setMaterialId(allReferences.get(i).getMaterialId());
                    official.add(tempOther2);
                    break;
                case 4:
                    CrossReferenceOtherModel tempOther3 = new CrossReferenceOtherModel();
                    tempOther3.setName(allReferences.get(i).getName());
                    tempOther3.setCountry(allReferences.get(i).getCountry());
                    tempOther3.setMaterialId(allReferences.get(i).getMaterialId());
                    composition.add(tempOther3);
                    break;
                case 5:
                    CrossReferenceOtherModel tempOther4 = new CrossReferenceOtherModel();
                    tempOther4.setName(allReferences.get(i).getName());
                    tempOther4.setCountry(allReferences.get(i).getCountry());
                    tempOther4.setMaterialId(allReferences.get(i).getMaterialId());
                    implicit.add(tempOther4);
                    break;
                case 6:
                    CrossReferenceOtherModel tempOther5 = new CrossReferenceOtherModel();
                    tempOther5.setName(allReferences.get(i).getName());
                    tempOther5.setCountry(allReferences.get(i).getCountry());
                    tempOther5.setMaterialId(allReferences.get(i).getMaterialId());
                    other.add(tempOther5);
                    break;
            }
        }

        // The counts follow the rebuilt lists, and createReferenceList reads them to decide which
        // rows to show.
        allReferencesCount = all.size();
        identicalCount = identical.size();
        officialCount = official.size();
        compositionCount = composition.size();
        otherCount = other.size();
        implicitCount = implicit.size();

        // A new adapter is built on every call, so the rows and controlList change together.
        listAdapter = new CrossReferenceListAdapter(getActivity(), R.layout.tm_subgroup_details_list_item, createReferenceList());
        listAdapter.notifyDataSetChanged();

        crossRefList.setAdapter(listAdapter);
    }

    /**
     * Keeps only references whose standard part of country equals countryFilter exactly, then
     * sorts them by type just as filterCrossReferenceListAll does.
     */
    public void filterCrossReferenceList(String countryFilter)
    {
        all.clear();
        identical.clear();
        official.clear();
        composition.clear();
        other.clear();
        implicit.clear();

        for(int i = 0; i < allReferences.size(); i++)
        {
            CrossReferenceAllModel temp = allReferences.get(i);
            // The standard starts two characters after the first slash. For "Germany / DIN",
            // indexOf gives 8, plus 2 is 10, which yields "DIN". With no slash, indexOf gives -1,
            // so the substring starts at index 1 and only the first character is dropped.
            String standard =  temp.country.substring(temp.country.indexOf("/") + 2);

            if (standard.equals(countryFilter)) {
                CrossReferenceAllModel temp2 = new CrossReferenceAllModel();
                temp2.setName(allReferences.get(i).getName());
                temp2.setCountry(allReferences.get(i).getCountry());
                temp2.setCategory(allReferences.get(i).getCategory());
                temp2.setMaterialId(allReferences.get(i).getMaterialId());
                all.add(temp2);

                switch (allReferences.get(i).type)
                {
                    case 2:
                        CrossReferenceOtherModel tempOther1 = new CrossReferenceOtherModel();
                        tempOther1.setName(allReferences.get(i).getName());
                        tempOther1.setCountry(allReferences.get(i).getCountry());
                        tempOther1.setMaterialId(allReferences.get(i).getMaterialId());
                        identical.add(tempOther1);
                        break;
                    case 3:
                        CrossReferenceOtherModel tempOther2 = new CrossReferenceOtherModel();
                        tempOther2.setName(allReferences.get(i).getName());
                        tempOther2.setCountry(allReferences.get(i).getCountry());
                        tempOther2.setMaterialId(allReferences.get(i).getMaterialId());
                        official.add(tempOther2);
                        break;
                    case 4:
                        CrossReferenceOtherModel tempOther3 = new CrossReferenceOtherModel();
                        tempOther3.setName(allReferences.get(i).getName());
                        tempOther3.setCountry(allReferences.get(i).getCountry());
                        tempOther3.setMaterialId(allReferences.get(i).getMaterialId());
                        composition.add(tempOther3);
                        break;
                    case 5:
                        CrossReferenceOtherModel tempOther4 = new CrossReferenceOtherModel();
                        tempOther4.setName(allReferences.get(i).getName());
                        tempOther4.setCountry(allReferences.get(i).getCountry());
                        tempOther4.setMaterialId(allReferences.get(i).getMaterialId());
                        implicit.add(tempOther4);
                        break;
                    case 6:
                        CrossReferenceOtherModel tempOther5 = new CrossReferenceOtherModel();
                        tempOther5.setName(allReferences.get(i).getName());
                        tempOther5.setCountry(allReferences.get(i).getCountry());
                        tempOther5.setMaterialId(allReferences.get(i).getMaterialId());
                        other.add(tempOther5);
                        break;
                }
            }
        }

        //Set all the counts
        allReferencesCount = all.size();
        identicalCount = identical.size();
        officialCount = official.size();
        compositionCount = composition.size();
        otherCount = other.size();
        implicitCount = implicit.size();

        // As in the unfiltered version, the rows and controlList are rebuilt from the new counts.
        listAdapter = new CrossReferenceListAdapter(getActivity(), R.layout.tm_subgroup_details_list_item, createReferenceList());
        listAdapter.notifyDataSetChanged();

        crossRefList.setAdapter(listAdapter);
    }

    /**
     * Adds one row per non-zero count, always in the order All, Identical, Official, Composition,
     * Other Sources, Implicit. controlList is cleared and refilled in step, so row i always pairs
     * with controlList entry i.
     */
    public ArrayList<CrossReferenceListModel> createReferenceList() {
        DataMapper translate = new DataMapper(getActivity());
        ArrayList<CrossReferenceListModel> temp = new ArrayList();
        CrossReferenceListModel element = new CrossReferenceListModel();
        controlList.clear();

        if(allReferencesCount != 0) {

            element.setName(translate.getTranslationFor("All", languageId));
            element.setNumber(allReferencesCount);
            temp.add(element);
            controlList.add(0);
        }

        if(identicalCount != 0){
            element = new CrossReferenceListModel();
            element.setName(translate.getTranslationFor("Identical", languageId));
            element.setNumber(this.identicalCount);
            temp.add(element);
            controlList.add(1);
        }

        if(officialCount != 0) {

            element = new CrossReferenceListModel();
            element.setName(translate.getTranslationFor("Official", languageId));
            element.setNumber(officialCount);
            temp.add(element);
            controlList.add(2);
        }

        if(compositionCount != 0) {
            element = new CrossReferenceListModel();
            // The Composition label always gets " 100%" appended after the translation.
            element.setName(translate.getTranslationFor("Composition", languageId) + " 100%");
            element.setNumber(compositionCount);
            temp.add(element);
            controlList.add(3);
        }

        if(otherCount != 0) {

            element = new CrossReferenceListModel();
            element.setName(translate.getTranslationFor("Other Sources", languageId));
            element.setNumber(otherCount);
            temp.add(element);
            controlList.add(4);
        }

        if(implicitCount != 0) {

            element = new CrossReferenceListModel();
            element.setName(translate.getTranslationFor("Implicit", languageId));
            element.setNumber(implicitCount);
            temp.add(element);
            controlList.add(5);
        }

        //Smart Cross we should add at the end of the list if TypeOfController is CrossRef
        if(typeOfController == TypeOfController.CrossRef) {
            element = new CrossReferenceListModel();
            element.setName(translate.getTranslationFor("SmartCross", languageId));
            // The SmartCross row carries no count, so its number is 0.
            element.setNumber(0);
            temp.add(element);
            controlList.add(6);
        }

        // Show the notice when only a single entry is listed
        if(temp.size() == 1)
            noResultLabel.setVisibility(View.VISIBLE);
        else
            noResultLabel.setVisibility(View.INVISIBLE);
        // In CrossRef mode, a standard that matches nothing leaves only the SmartCross row, so the
        // notice shows. In CrossRefPLUS mode with no references, temp is empty and the notice
        // stays hidden.
        return temp;
    }
}
