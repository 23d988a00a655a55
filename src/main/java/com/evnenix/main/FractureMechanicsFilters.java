/*
 * Presents seven spinner filters for fracture mechanics conditions and hands the chosen values
 * back to the previous screen. Each spinner i is bound to list i of wholeList, which comes from
 * the arguments or is refetched per language. Its selection listener writes the chosen model into
 * selectedFilters[i]. Search and Clear copy the chosen ids and models onto the
 * FractureMechanicsCondition fragment just below this one in the activity's activeStack, flag it
 * for reset, and go back. translate sets the label and button text through DataMapper after the
 * spinners are filled.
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

public class FractureMechanicsFilters extends CustomFragment {
    /**
     * Same order as the wholeList entries and the selectedFilStrings slots, so index i names the
     * same filter in all of them.
     */
    Spinner								s1, s2, s3, s4, s5, s6, s7;
    /**
     * Ids of the chosen entries, seven slots, written only when a button is pressed.
     */
    String[]							selectedFilStrings;
    /**
     * Live selection, updated by the spinner listeners. selectedFiltersSearch holds the selection
     * last applied to a search, and the spinners are restored from it on first display.
     */
    SearchFiltersModel[] 				selectedFilters;
    SearchFiltersModel[] 				selectedFiltersSearch;
    TextView							heatTreatmentLabel, formLabel, temperatureLabel, specimenLabel;
    Button								clearButton, searchButton;
    /**
     * Seven option lists, one per spinner; entry 0 of each is the value Clear restores.
     */
    ArrayList<ArrayList<SearchFiltersModel>>    wholeList;
    ArrayList<SearchFiltersModel> list1, list2, list3, list4, list5, list6, list7;
    ArrayList<Spinner>					spinnerList;
    TextView directionLabel,loadingConditionLabel,stressratioLabel;
    int		category;
    int		materialId;

    Bundle	arg;

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container)
    {
        rootView = inflater.inflate(R.layout.tm_fatigue_data_filters_fragment, container, false);

        s1 = (Spinner) rootView.findViewById(R.id.heatSpinner);
        s2 = (Spinner) rootView.findViewById(R.id.formSpinner);
        s3 = (Spinner) rootView.findViewById(R.id.temperatureSpinner);
        s4 = (Spinner) rootView.findViewById(R.id.strainSpinner);
        s5 = (Spinner) rootView.findViewById(R.id.spinner5);
        s6 = (Spinner) rootView.findViewById(R.id.spinner6);
        s7 = (Spinner) rootView.findViewById(R.id.spinner7);

        heatTreatmentLabel = (TextView) rootView.findViewById(R.id.heatTreatmentLabel);
        formLabel = (TextView) rootView.findViewById(R.id.formLabel);
        temperatureLabel = (TextView) rootView.findViewById(R.id.temperatureLabel);
        specimenLabel = (TextView) rootView.findViewById(R.id.strainLabel);
        directionLabel = (TextView) rootView.findViewById(R.id.directionLabel);
        loadingConditionLabel = (TextView) rootView.findViewById(R.id.loadingConditionLabel);
        stressratioLabel = (TextView) rootView.findViewById(R.id.stressRatioLabel);

        selectedFilStrings = new String[7];

        clearButton = (Button) rootView.findViewById(R.id.clearButton);
        searchButton = (Button) rootView.findViewById(R.id.searchButton);

        spinnerList = new ArrayList<>();
        spinnerList.add(s1);
        spinnerList.add(s2);
        spinnerList.add(s3);
        spinnerList.add(s4);
        spinnerList.add(s5);
        spinnerList.add(s6);
        spinnerList.add(s7);

        arg = getArguments();

        // The arguments must supply both filter arrays and a wholeList holding at least seven
        // lists, because list1 to list7 are read unconditionally.
        selectedFilters = (SearchFiltersModel[]) arg.getParcelableArray("selectedFilters");
        selectedFiltersSearch = (SearchFiltersModel[]) arg.getParcelableArray("selectedFiltersSearch");
        materialId = arg.getInt("materialId");
        category = arg.getInt("category");
        wholeList = (ArrayList<ArrayList<SearchFiltersModel>>) arg.getSerializable("wholeList");

        list1 = wholeList.get(0);
        list2 = wholeList.get(1);
        list3 = wholeList.get(2);
        list4 = wholeList.get(3);
        list5 = wholeList.get(4);
        list6 = wholeList.get(5);
        list7 = wholeList.get(6);


        //Button click listeners
        clearButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Resets each filter to the first option of its list, so every list must be
                // non-empty.
                for(int i = 0 ; i < wholeList.size() ; i++){
                    SearchFiltersModel temp = wholeList.get(i).get(0);
                    selectedFilStrings[i] = temp.id;
                    selectedFilters[i] = temp;
                }
                // The fragment one below the top of the active stack must be a
                // FractureMechanicsCondition, or the cast fails. The results are written straight
                // into that fragment's fields before going back.
                ArrayList<StackModel> stack = ((CustomTabActivity) getActivity()).activeStack;
                FractureMechanicsCondition fragment = (FractureMechanicsCondition) stack.get(stack.size() - 2).Fragment;
                fragment.reset = true;
                fragment.selectedFilStrings = selectedFilStrings;
                fragment.selectedFilters = selectedFilters;
                // Copies element by element into the existing selectedFiltersSearch array, so
                // later reassignments of selectedFilters slots do not change the search set.
                for(int i =0 ; i < selectedFilters.length ; i++){
                    selectedFiltersSearch[i] = selectedFilters[i];
                }
                fragment.selectedFiltersSearch = selectedFiltersSearch;


                getActivity().onBackPressed();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ids are read directly from each spinner's current item, while the models handed
                // back in selectedFilters come from the selection listeners.
                for(int i = 0 ; i < spinnerList.size() ; i++){
                    Spinner sp = spinnerList.get(i);
                    String temp = ((SearchFiltersModel)sp.getSelectedItem()).id;
                    selectedFilStrings[i] = temp;
                }

                ArrayList<StackModel> stack = ((CustomTabActivity) getActivity()).activeStack;
                FractureMechanicsCondition fragment = (FractureMechanicsCondition) stack.get(stack.size() - 2).Fragment;
                fragment.reset = true;
                fragment.selectedFilStrings = selectedFilStrings;
                fragment.selectedFilters = selectedFilters;
                for(int i =0 ; i < selectedFilters.length ; i++){
                    selectedFiltersSearch[i] = selectedFilters[i];
                }
                fragment.selectedFiltersSearch = selectedFiltersSearch;

                getActivity().onBackPressed();
            }
        });

        // Binds each spinner to its list, then preselects the option whose id matches the last
        // searched filter. If no id matches, the spinner keeps its default position.
        for(int i = 0; i < spinnerList.size() ; i++){
            populateView1(wholeList.get(i),spinnerList.get(i),i);
            for(int j = 0 ; j < wholeList.get(i).size() ; j++){
                SearchFiltersModel temp = wholeList.get(i).get(j);
                if(temp.id.equals(selectedFiltersSearch[i].id)) {
                    spinnerList.get(i).setSelection(j);
                    break;
                }
            }
        }

        translate();
    }

    @Override
    public void updateAcordingToLanguage() {
        DispatchAsyncModel async = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServices ws = new WebServices(getActivity());
                // The refetched lists replace the old ones entirely, and list1 to list7 again
                // require at least seven lists in spinner order.
                wholeList = ws.getFracturemechanicsFilters(materialId,languageId);

                list1 = wholeList.get(0);
                list2 = wholeList.get(1);
                list3 = wholeList.get(2);
                list4 = wholeList.get(3);
                list5 = wholeList.get(4);
                list6 = wholeList.get(5);
                list7 = wholeList.get(6);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();
                // Rebinds the spinners on the UI thread and swaps each selected model for its
                // translated counterpart with the same id, so the selection survives the language
                // change.
                for(int i = 0; i < spinnerList.size() ; i++){
                    populateView1(wholeList.get(i),spinnerList.get(i),i);
                    for(int j = 0 ; j < wholeList.get(i).size() ; j++){
                        SearchFiltersModel temp = wholeList.get(i).get(j);
                        if(temp.id.equals(selectedFilters[i].id)) {
                            selectedFilters[i] = temp;
                            spinnerList.get(i).setSelection(j);
                            break;
                        }
                    }
                }
                translate();
            }
        };
        async.execute();
    }

    /**
     * The Form key already contains its colon, and the stress ratio label comes from a separate
     * getTextFor lookup, so labels do not all append ':' the same way.
     */
    public void translate(){
        DataMapper mapper = new DataMapper(getActivity());

        heatTreatmentLabel.setText(mapper.getTranslationFor("Heat Treatment", languageId) + ":");
        formLabel.setText(mapper.getTranslationFor("Form:", languageId));
        temperatureLabel.setText(mapper.getTranslationFor("Temperature(°C)", languageId) + ":");
        specimenLabel.setText(mapper.getTranslationFor("Specimen", languageId) + ":");
        directionLabel.setText(mapper.getTranslationFor("Direction",languageId) + ":");
        loadingConditionLabel.setText(mapper.getTranslationFor("Loading Condition",languageId) + ":");
        stressratioLabel.setText(mapper.getTextFor("ExtendedRange","lblStressRatio",languageId) + ":");

        searchButton.setText(mapper.getTranslationFor("Search", languageId));
        clearButton.setText(mapper.getTranslationFor("Clear", languageId));
    }

    /**
     * Installs a new adapter and a listener that captures this list and index, so a selection
     * always maps to the list the spinner was last bound to. Calling it again replaces both.
     */
    public void populateView1(final ArrayList<SearchFiltersModel> list, Spinner ss, final int i) {
        SearchFiltersAdapter2 adapter = new SearchFiltersAdapter2(getActivity(), R.layout.condition_spinner, list);
        ss.setAdapter(adapter);
        ss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFilters[i] = list.get(position);
            }

            // Leaves selectedFilters unchanged when the spinner loses its selection.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
}
