/*
 * Builds and drives a list screen for one material condition, used for either stress-strain or
 * formability data depending on the passed TypeOfController. The list has up to three
 * bold-labelled header rows (condition number, description, comment), then two selectable
 * curve-type rows, then the selected and all reference sections. firstAppearance reads the
 * arguments into fields and wires the click handler; populateView turns those fields into adapter
 * rows. Tapping a curve row maps it to a category, fetches temperatures, graph and details on a
 * DispatchAsyncModel background thread, then opens FormabilityDetailsFragment from onPostExecute
 * with those results in its bundle. updateAcordingToLanguage refetches the condition and
 * references with the inherited languageId and rebuilds the list, sharing the same fields with the
 * background work.
 */
package com.evnenix.main;

import android.graphics.Bitmap;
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

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.FatigueDataSelectedAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FormabilityConditionDetailsModel;
import com.evnenix.models.FormabilityConditionDetailsPointModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.StressStrainConditionModel;

import java.util.ArrayList;

public class StressStrainDetailsFragment extends CustomFragment {

    ListView listView;
    int materialId, category, ssCategory;
    Bundle args;
    StressStrainConditionModel condition;
    /**
     * Point list fetched only in the stress-strain branch, then wrapped in a details model.
     */
    ArrayList<FormabilityConditionDetailsPointModel> list;
    FormabilityConditionDetailsModel details;
    ArrayList<String> temperatures;
    String conditionNo;
    /**
     * The two curve-type labels filled by populateView; the click handler compares the tapped text
     * with names[0] to pick the category.
     */
    String[] names = new String[2];
    Bitmap graphicon;
    String URL;
    ArrayList<SelectedReferenceModel> allReferences = new ArrayList<>();
    ArrayList<SelectedReferenceModel> selectedReferences = new ArrayList<>();
    /**
     * Header values in display order; populateView pairs entry i with titles[i], so this order
     * must match the label order there.
     */
    ArrayList<String> headerTitles = new ArrayList<>();
    /**
     * Chooses which service calls and which label set are used, in both the click handler and
     * updateAcordingToLanguage.
     */
    TypeOfController typeOfController;

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {

        rootView = inflater.inflate(
                R.layout.tm_fatigue_data_details_fragment,
                container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Bundle bundle = getArguments();
        materialId = bundle.getInt("materialId");
        condition = bundle.getParcelable("condition");
        // These bundle lists replace the empty lists created by the field initializers.
        selectedReferences = bundle
                .getParcelableArrayList("selectedReferences");
        allReferences = bundle.getParcelableArrayList("allReferences");
        typeOfController = (TypeOfController) bundle.get("typeOfController");
        category = bundle.getInt("category");
        conditionNo = bundle.getString("conditionNo");

        // Description before comment, matching the "Condition:" then "Comment:" labels in
        // populateView.
        headerTitles.add(condition.description);
        headerTitles.add(condition.comment);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Only plain String rows, the two curve labels, react; the header SpannableString
                // rows and the reference model rows fail this class check and are ignored.
                if (listView.getItemAtPosition(position).getClass()
                        .equals(String.class)) {
                    String temp = (String) listView.getItemAtPosition(position);
                    // Any string other than names[0] counts as the second curve, so category 2
                    // here means names[1].
                    if (temp.equals(names[0])) {
                        ssCategory = 1;
                    } else
                        ssCategory = 2;

                    if (typeOfController == TypeOfController.Formability) {
                        // For FLC data (category 2) the category is shifted by 2, so tapping "FLC
                        // Engineering" gives 2 + 2 = 4 and "FLC True" gives 3.
                        if (category == 2) {
                            ssCategory = ssCategory + category;
                        }

                        DispatchAsyncModel model = new DispatchAsyncModel(
                                getActivity()) {

                            @Override
                            protected Void backgroundThread(Void... param)
                                    throws Exception {
                                WebServices ws = new WebServices(getActivity());
                                // Only the first returned temperature drives the graph and details
                                // requests; the whole list is handed on to the next fragment.
                                temperatures = ws.getFormabilityTemperatures(
                                        materialId, ssCategory,
                                        condition.conditionId, languageId);
                                graphicon = ws.getFormabilityGraph(materialId,
                                        condition.conditionId,
                                        temperatures.get(0), ssCategory,
                                        languageId);
                                details = ws.getFormabilityDetails(materialId,
                                        ssCategory, condition.conditionId,
                                        temperatures.get(0), languageId);
                                // The detail fragment opened below receives empty reference lists.
                                selectedReferences = new ArrayList<SelectedReferenceModel>();
                                allReferences = new ArrayList<SelectedReferenceModel>();

                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void param) {
                                super.onPostExecute(param);
                                dialog.dismiss();

                                Bundle bundle = new Bundle();
                                FormabilityDetailsFragment f = new FormabilityDetailsFragment();
                                // The fragment keeps this same Bundle object, so the values put
                                // below still reach it.
                                f.setArguments(bundle);

                                bundle.putParcelable("condition", condition);
                                bundle.putInt("category", ssCategory);
                                bundle.putInt("materialId", materialId);
                                bundle.putStringArrayList("temperatures",
                                        temperatures);
                                bundle.putParcelable("graph", graphicon);
                                bundle.putParcelable("details", details);
                                bundle.putParcelableArrayList(
                                        "selectedReferences", selectedReferences);
                                bundle.putParcelableArrayList("allReferences",
                                        allReferences);
                                // Passes the current controller type through, whereas the
                                // stress-strain branch always sends StressStrain.
                                bundle.putSerializable("typeOfController",
                                        typeOfController);
                                ((CustomTabActivity) getActivity())
                                        .showFragment("FormabilityDetailsFragment",
                                                f);
                            }
                        };
                        model.execute();
                    } else {
                        DispatchAsyncModel model = new DispatchAsyncModel(
                                getActivity()) {

                            @Override
                            protected Void backgroundThread(Void... param)
                                    throws Exception {
                                WebServices ws = new WebServices(getActivity());
                                // Stress-strain temperatures are fetched per condition only,
                                // without ssCategory.
                                temperatures = ws
                                        .getStressStrainTemperaturesForCondition(
                                                materialId,
                                                condition.conditionId,
                                                languageId);
                                list = ws.getStressStrainConditionDetails(
                                        materialId, ssCategory,
                                        condition.conditionId,
                                        Double.parseDouble(temperatures.get(0)),
                                        languageId);
                                // Diagram request carrying the session, material, condition, first
                                // temperature, curve category and language as query parameters.
                                URL = "http://api.alloyinfo.example:8082/tm/StressStrain/Diagram?"
                                        + "SessionId="
                                        + Splash.SessionId
                                        + "&MaterialId="
                                        + materialId
                                        + "&ConditionId="
                                        + condition.conditionId
                                        + "&Temperature="
                                        + temperatures.get(0)
                                        + "&StressStrainCategory="
                                        + ssCategory
                                        + "&languageId=" + languageId;
                                graphicon = ws.getHeatTreatmentGraph(URL);
                                selectedReferences = new ArrayList<SelectedReferenceModel>();
                                allReferences = new ArrayList<SelectedReferenceModel>();
                                // Wraps the points in a details model so
                                // FormabilityDetailsFragment gets the same "details" shape from
                                // both branches.
                                details = new FormabilityConditionDetailsModel();
                                details.points = list;
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void param) {
                                super.onPostExecute(param);
                                dialog.dismiss();

                                Bundle bundle = new Bundle();
                                FormabilityDetailsFragment f = new FormabilityDetailsFragment();
                                f.setArguments(bundle);

                                bundle.putParcelable("condition", condition);
                                bundle.putInt("category", ssCategory);
                                bundle.putInt("materialId", materialId);
                                bundle.putStringArrayList("temperatures",
                                        temperatures);
                                bundle.putParcelable("graph", graphicon);
                                bundle.putParcelable("details", details);
                                bundle.putParcelableArrayList(
                                        "selectedReferences", selectedReferences);
                                bundle.putParcelableArrayList("allReferences",
                                        allReferences);
                                bundle.putSerializable("typeOfController",
                                        TypeOfController.StressStrain);
                                ((CustomTabActivity) getActivity())
                                        .showFragment("FormabilityDetailsFragment",
                                                f);
                            }
                        };
                        model.execute();
                    }
                }
            }
        });

        // Builds the initial rows from the argument values; later refreshes come from
        // updateAcordingToLanguage.
        populateView();
    }

    /**
     * Reloads the references and the condition text with the current languageId, then rebuilds the
     * list on the UI thread in onPostExecute.
     */
    public void updateAcordingToLanguage() {
        if (typeOfController == TypeOfController.Formability) {
            DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

                @Override
                protected Void backgroundThread(Void... param) throws Exception {
                    WebServices ws = new WebServices(getActivity());
                    allReferences = ws
                            .getAllReferencesFor(materialId, 13);
                    selectedReferences = ws
                            .getSelectedReferencesFor(
                                    materialId,
                                    condition.conditionId, 13);
                    ArrayList<StressStrainConditionModel> temp = new ArrayList<StressStrainConditionModel>();
                    ArrayList<ArrayList<StressStrainConditionModel>> wholeList = ws
                            .getFormability(materialId,
                                    languageId);
                    // Category 1 takes the first group and 2 the second; any other value leaves
                    // temp empty, so the loop below finds nothing and the old condition is kept.
                    if (category == 1)
                        temp = wholeList.get(0);
                    else if (category == 2)
                        temp = wholeList.get(1);
                    // Replaces condition with the freshly fetched copy that has the same
                    // conditionId, so its description and comment are in the new language; without
                    // a match the old one stays.
                    for (StressStrainConditionModel model : temp) {
                        if (model.conditionId == condition.conditionId) {
                            condition = model;
                            break;
                        }
                    }
                    // The condition number is dropped here and put back at index 0 by
                    // populateView, because it is not part of the fetched condition.
                    headerTitles.clear();
                    headerTitles.add(condition.description);
                    headerTitles.add(condition.comment);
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
        } else {
            DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

                @Override
                protected Void backgroundThread(Void... param) throws Exception {
                    WebServices ws = new WebServices(getActivity());
                    selectedReferences = ws
                            .getSelectedReferencesFor(
                                    materialId,
                                    condition.conditionId, 12);
                    allReferences = ws
                            .getAllReferencesFor(materialId, 12);
                    ArrayList<StressStrainConditionModel> temp = ws
                            .getStressStrainConditions(
                                    materialId, languageId);
                    for (StressStrainConditionModel model : temp) {
                        if (model.conditionId == condition.conditionId) {
                            condition = model;
                            break;
                        }
                    }
                    headerTitles.clear();
                    headerTitles.add(condition.description);
                    headerTitles.add(condition.comment);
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
    }

    /**
     * Creates a fresh adapter filled in fixed order: headers, the two curve labels, then the
     * selected and all reference sections, each section only when non-empty.
     */
    public void populateView() {
        FatigueDataSelectedAdapter adapter = new FatigueDataSelectedAdapter(getActivity());
        DataMapper dm = new DataMapper(getActivity());
        // Translated labels with a trailing space, so "Condition: " precedes the value in each
        // header row.
        String[] titles = {dm.getTranslationFor("Condition:", languageId) + " ", dm.getTranslationFor("Comment:", languageId) + " "};
        if (typeOfController == TypeOfController.Formability) {
            if (category == 1) {
                names[0] = dm.getTranslationFor("True Stress-Strain", languageId);
                names[1] = dm.getTranslationFor("Engineering Stress-Strain", languageId);
            } else {
                if (category == 2) {
                    names[0] = dm.getTranslationFor("FLC True", languageId);
                    names[1] = dm.getTranslationFor("FLC Engineering", languageId);
                }
            }
        } else {
            names[0] = dm.getTranslationFor("True Stress-Strain", languageId);
            names[1] = dm.getTranslationFor("Engineering Stress-Strain", languageId);
        }

        // The condition number goes to the front of headerTitles only once (the contains check
        // stops repeats on refresh), and titles gets a matching label at index 0 to keep the
        // indexes aligned, e.g. titles ["ConditionNo: ", "Condition: ", "Comment: "] against
        // [number, description, comment].
        if (conditionNo != null) {
            if (!headerTitles.contains(conditionNo)) {
                headerTitles.add(0, conditionNo);
            }
            String[] temp = new String[titles.length + 1];
            temp[0] = "ConditionNo: ";
            for (int i = 0; i < titles.length; i++)
                temp[i + 1] = titles[i];
            titles = temp;
        }

        for (int i = 0; i < headerTitles.size(); i++) {
            String item = headerTitles.get(i);
            // Values "-" or empty are skipped, but i still advances, so later values keep their
            // own labels.
            if (!item.equals("-") && !item.equals("")) {
                SpannableString spannableProduct = new SpannableString(titles[i] + item);
                // Bolds the label up to but not including its trailing space.
                spannableProduct.setSpan(new StyleSpan(Typeface.BOLD), 0, titles[i].length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                adapter.addItem(spannableProduct);
            }
        }
        for (int i = 0; i < names.length; i++) {
            String item = names[i];
            adapter.addItem(item);
        }

        // A heading row with order 0 is inserted before the selected references.
        if (selectedReferences.size() != 0) {
            SelectedReferenceModel reference = new SelectedReferenceModel();
            reference.order = 0;
            reference.value = dm.getTranslationFor("Reference for the selected material and condition", languageId);
            adapter.addItem(reference);
            for (SelectedReferenceModel s : selectedReferences)
                adapter.addItem(s);
        }

        if (allReferences.size() != 0) {
            SelectedReferenceModel set = new SelectedReferenceModel();
            set.order = 0;
            set.value = dm.getTranslationFor("All references for the selected material", languageId);

            adapter.addItem(set);

            for (SelectedReferenceModel references : allReferences) {
                adapter.addItem(references);
            }
        }

        // The first call installs the adapter; later calls copy the new rows into the existing
        // adapter and notify it, so the ListView keeps its adapter instance.
        if (listView.getAdapter() == null)
            listView.setAdapter(adapter);
        else {
            FatigueDataSelectedAdapter a = (FatigueDataSelectedAdapter) listView.getAdapter();
            a.mData = adapter.mData;
            a.notifyDataSetChanged();
        }
    }
}
