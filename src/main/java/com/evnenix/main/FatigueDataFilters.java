/*
 * Shows seven spinners of filter options for fatigue data and hands the chosen filters back to the
 * fragment below it on the activity's stack. The option lists, the current selections and the
 * material and category ids arrive in the fragment arguments. Index i ties together spinnerList,
 * wholeList, selectedFilters, selectedFiltersSearch and selectedFilStrings. Search or Clear writes
 * the results into the previous FatigueDataConditionsFragment, marks it for reset and pops back. A
 * language change fetches the lists again in the background and re-selects the current choices by
 * id.
 */
package com.evnenix.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.SearchFiltersAdapter2;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.SearchFiltersModel;
import com.evnenix.models.StackModel;

import java.util.ArrayList;

public class FatigueDataFilters extends CustomFragment {

    /**
     * Spinners in the same order as the lists in wholeList, so position i in one matches position
     * i in the other.
     */
    ArrayList<Spinner> spinnerList;

    Spinner heatSpinner,
            formSpinner,
            temperatureSpinner,
            strainSpinner,
            spinner5,
            spinner6,
            spinner7;

    Button clearButton,
            searchButton;

    TextView heatTreatmentLabel,
            formLabel,
            temperatureLabel,
            specimenLabel,
            directionLabel,
            stressratioLabel,
            loadingConditionLabel;

    Bundle arguments;

    /**
     * Seven option lists, one per spinner, read from the arguments and replaced when the language
     * changes.
     */
    ArrayList<ArrayList<SearchFiltersModel>> wholeList;
    ArrayList<SearchFiltersModel> heatList,
            formList,
            temperatureList,
            strainList,
            list5,
            list6,
            list7;


    /**
     * Current choice for each spinner, kept up to date by the listener set in populateView1 and
     * handed back on Search or Clear.
     */
    SearchFiltersModel[] selectedFilters;
    /**
     * Selections the previous screen last searched with; used to pick the initial spinner
     * positions.
     */
    SearchFiltersModel[] selectedFiltersSearch;

    /**
     * Id of the chosen option for each of the seven spinners, rebuilt on Search or Clear.
     */
    String[] selectedFilStrings;

    int materialId,
            category;

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {

        rootView = inflater.inflate(R.layout.tm_fatigue_data_filters_fragment, container, false);

        heatSpinner = (Spinner) rootView.findViewById(R.id.heatSpinner);
        formSpinner = (Spinner) rootView.findViewById(R.id.formSpinner);
        temperatureSpinner = (Spinner) rootView.findViewById(R.id.temperatureSpinner);
        strainSpinner = (Spinner) rootView.findViewById(R.id.strainSpinner);
        spinner5 = (Spinner) rootView.findViewById(R.id.spinner5);
        spinner6 = (Spinner) rootView.findViewById(R.id.spinner6);
        spinner7 = (Spinner) rootView.findViewById(R.id.spinner7);

        // Seven slots, one per spinner; the loops below rely on wholeList holding the same number
        // of lists.
        selectedFilStrings = new String[7];

        clearButton = (Button) rootView.findViewById(R.id.clearButton);
        searchButton = (Button) rootView.findViewById(R.id.searchButton);

        heatTreatmentLabel = (TextView) rootView.findViewById(R.id.heatTreatmentLabel);
        formLabel = (TextView) rootView.findViewById(R.id.formLabel);
        temperatureLabel = (TextView) rootView.findViewById(R.id.temperatureLabel);
        specimenLabel = (TextView) rootView.findViewById(R.id.strainLabel);
        directionLabel = (TextView) rootView.findViewById(R.id.directionLabel);
        loadingConditionLabel = (TextView) rootView.findViewById(R.id.loadingConditionLabel);
        stressratioLabel = (TextView) rootView.findViewById(R.id.stressRatioLabel);

        spinnerList = new ArrayList<Spinner>();
        spinnerList.add(heatSpinner);
        spinnerList.add(formSpinner);
        spinnerList.add(temperatureSpinner);
        spinnerList.add(strainSpinner);
        spinnerList.add(spinner5);
        spinnerList.add(spinner6);
        spinnerList.add(spinner7);


        arguments = getArguments();


        // Both arrays are indexed like wholeList, so each needs at least seven entries.
        selectedFilters = (SearchFiltersModel[]) arguments.getParcelableArray("selectedFilters");
        selectedFiltersSearch = (SearchFiltersModel[]) arguments.getParcelableArray("selectedFiltersSearch");
        materialId = arguments.getInt("materialId");
        category = arguments.getInt("category");


        // The cast assumes the bundle holds a list of lists; get(6) below needs at least seven of
        // them.
        wholeList = (ArrayList<ArrayList<SearchFiltersModel>>)arguments.getSerializable("wholeList");

        heatList   = wholeList.get(0);
        formList   = wholeList.get(1);
        temperatureList   = wholeList.get(2);
        strainList   = wholeList.get(3);
        list5 = wholeList.get(4);
        list6 = wholeList.get(5);
        list7 = wholeList.get(6);


        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < wholeList.size(); i++) {

                    // Clearing resets each filter to the first entry of its list, so every list
                    // must be non-empty.
                    SearchFiltersModel temp = wholeList.get(i).get(0);
                    selectedFilStrings[i] = temp.id;
                    selectedFilters[i] = temp;
                }




                ArrayList<StackModel>  activeStack = ((CustomTabActivity)getActivity()).activeStack;
                // The fragment below this one sits second from the top of activeStack and must be
                // a FatigueDataConditionsFragment, or the cast throws.
                FatigueDataConditionsFragment fragmentBack = (FatigueDataConditionsFragment) activeStack.get(activeStack.size() - 2).Fragment;
                fragmentBack.reset = true;
                fragmentBack.selectedFilStrings = selectedFilStrings;
                fragmentBack.selectedFilters = selectedFilters;

                // Copies entry by entry into the existing selectedFiltersSearch array, so the back
                // fragment gets the same array object it had before, now holding the new choices.
                for (int i = 0; i < selectedFilters.length; i++) {
                    selectedFiltersSearch[i] = selectedFilters[i];
                }
                fragmentBack.selectedFiltersSearch = selectedFiltersSearch;


                // Pops this screen only after the back fragment's fields are set, so it sees reset
                // and the new selections when it shows again.
                getActivity().onBackPressed();
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the ids from the spinners themselves. selectedFilters needs no update
                // here because each spinner's listener has already stored its choice.
                for (int i = 0; i < spinnerList.size(); i++) {

                    Spinner sp = spinnerList.get(i);
                    String temp = ((SearchFiltersModel) sp.getSelectedItem()).id;
                    selectedFilStrings[i] = temp;
                }


                ArrayList<StackModel>  activeStack = ((CustomTabActivity)getActivity()).activeStack;
                FatigueDataConditionsFragment fragmentBack = (FatigueDataConditionsFragment) activeStack.get(activeStack.size() - 2).Fragment;
                fragmentBack.reset = true;
                fragmentBack.selectedFilStrings = selectedFilStrings;
                fragmentBack.selectedFilters = selectedFilters;

                for (int i = 0; i < selectedFilters.length; i++) {
                    selectedFiltersSearch[i] = selectedFilters[i];
                }
                fragmentBack.selectedFiltersSearch = selectedFiltersSearch;

                getActivity().onBackPressed();
            }

        });



        for (int i = 0; i < spinnerList.size(); i++) {


            // Setting the adapter and listener first means the setSelection call below also
            // updates selectedFilters through onItemSelected.
            populateView1(wholeList.get(i), spinnerList.get(i), i);


            // Matches the saved selection by id instead of by position. For example, if
            // selectedFiltersSearch[2].id equals the id of the third temperature entry,
            // temperatureSpinner is set to position 2. If no id matches, the spinner stays at its
            // default position.
            for (int j=0;j<wholeList.get(i).size();j++) {

                SearchFiltersModel model1 = wholeList.get(i).get(j);

                if(model1.id.equals(selectedFiltersSearch[i].id)) {
                    spinnerList.get(i).setSelection(j);
                    break;

                }
            }

        }


        translate();
    }


    @Override
    public void updateAcordingToLanguage() {


        // Fetches the lists in the background and applies them to the spinners in onPostExecute on
        // the UI thread.
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {

                WebServices webServices = new WebServices(getActivity());
                // Requests the lists in the current language for the same material and category,
                // so the ids match the old lists while the text is translated.
                wholeList = webServices.getfatigueDataFilters(materialId, category, languageId);

                heatList   = wholeList.get(0);
                formList   = wholeList.get(1);
                temperatureList   = wholeList.get(2);
                strainList   = wholeList.get(3);
                list5   = wholeList.get(4);
                list6   = wholeList.get(5);
                list7   = wholeList.get(6);
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();


                for (int i = 0; i < spinnerList.size(); i++) {


                    populateView1(wholeList.get(i), spinnerList.get(i), i);



                    for (int j=0;j<wholeList.get(i).size();j++) {

                        SearchFiltersModel model1 = wholeList.get(i).get(j);

                        // Matches against selectedFilters, the choices made on this screen, so
                        // edits made before the language change survive it.
                        if(model1.id.equals(selectedFilters[i].id)) {

                            // Replaces the old model with the newly fetched one of the same id, so
                            // the choice carries the translated text.
                            selectedFilters[i] = model1;
                            spinnerList.get(i).setSelection(j);
                            break;

                        }
                    }

                }
                translate();
            }
        };
        model.execute();

    }


    public void translate() {

        // Most labels get a trailing colon added to the translation. The Form key already includes
        // its colon, and the stress ratio text comes from getTextFor under the ExtendedRange
        // group.
        DataMapper dataMapper = new DataMapper(getActivity());
        heatTreatmentLabel.setText(dataMapper.getTranslationFor("Heat Treatment", languageId) + ":");
        formLabel.setText(dataMapper.getTranslationFor("Form:", languageId));
        temperatureLabel.setText(dataMapper.getTranslationFor("Temperature(°C)", languageId) + ":");
        specimenLabel.setText(dataMapper.getTranslationFor("Specimen", languageId) + ":");
        directionLabel.setText(dataMapper.getTranslationFor("Direction", languageId) + ":");
        loadingConditionLabel.setText(dataMapper.getTranslationFor("Loading Condition", languageId) + ":");
        stressratioLabel.setText(dataMapper.getTextFor("ExtendedRange", "lblStressRatio", languageId) + ":");

        searchButton.setText(dataMapper.getTranslationFor("Search", languageId));
        clearButton.setText(dataMapper.getTranslationFor("Clear", languageId));
    }


    /**
     * Binds one option list to one spinner. The listener stores the chosen model in
     * selectedFilters at the given index, so index must be the spinner's place in spinnerList.
     */
    public void populateView1(final ArrayList<SearchFiltersModel> list, Spinner spinner, final int index) {


        SearchFiltersAdapter2 adapter = new SearchFiltersAdapter2(
                getActivity(), R.layout.condition_spinner, list
        );



        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Fires for user picks and for programmatic setSelection calls alike, so it also
                // covers the initial and re-fetched selections.
                selectedFilters[index] = list.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }




}
