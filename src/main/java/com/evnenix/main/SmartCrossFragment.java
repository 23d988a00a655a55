/*
 * Provides a search form for cross-referencing a material against a chosen standard and similarity
 * threshold. onCreateView reads the material, subgroup, standard list and selected standard from
 * the fragment arguments, and wires the threshold seek bar and the search button. onResume fills
 * both spinners and relabels the controls. If the stored language preference no longer matches
 * languageId, it first reloads the standard list from the web service and reselects the remembered
 * standard by name. Search calls getSmartCrossResults off the UI thread, then either shows a
 * zero-result toast or opens SmartCrossResultsFragment with the same parameters and the result
 * list.
 */
package com.evnenix.main;

import android.app.Fragment;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.SmartCrossListModel;

import java.util.ArrayList;

public class SmartCrossFragment extends Fragment
{
    View                            rootView;
    SeekBar                         seekBar;
    Spinner                         spCountry, spSimilarity;
    TextView                        min, max, selectStandardLabel, selectTresholdLabel, chemicalLabel, mechanicalLabel;
    Button                          btnSearch;
    int                             materialId, subgroupId;
    String                          languageId;
    /**
     * Backs spCountry: spinner positions are used as indexes into this list, so it must be the
     * same list the current adapter was built from.
     */
    ArrayList<CountryStandardModel> countryList;
    /**
     * Matched against countryList by Name only, so it can be found again after the list object is
     * replaced on reload.
     */
    CountryStandardModel            selectedStandard;
    /**
     * Written by the search task's background thread and read in its onPostExecute, which then
     * passes it on to the results fragment.
     */
    ArrayList<SmartCrossListModel> list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.tm_smartcross_fragment, container, false);

        seekBar = (SeekBar) rootView.findViewById(R.id.seek);
        spCountry = (Spinner) rootView.findViewById(R.id.spCountry);
        spSimilarity = (Spinner) rootView.findViewById(R.id.spSimilarity);
        btnSearch = (Button) rootView.findViewById(R.id.search);

        min = (TextView) rootView.findViewById(R.id.min);
        max = (TextView) rootView.findViewById(R.id.max);

        selectStandardLabel = (TextView) rootView.findViewById(R.id.selectStandard);
        selectTresholdLabel = (TextView) rootView.findViewById(R.id.selectTreshold);
        chemicalLabel = (TextView) rootView.findViewById(R.id.chemicalLabel);
        mechanicalLabel = (TextView) rootView.findViewById(R.id.mechanicalLabel);

        Bundle b = getArguments();

        // getArguments() must be non-null; getInt yields 0 for a missing key, and that 0 would be
        // sent to the search unchanged.
        materialId = b.getInt("material");
        subgroupId = b.getInt("subgroup");
        countryList = b.getParcelableArrayList("country");
        selectedStandard = b.getParcelable("selectedStandard");

        // onResume calls languageId.equals, so this assignment must happen before onResume runs;
        // the preference defaults to "en".
        if (languageId == null)
        {
            languageId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en");
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Snap the progress to steps of 5
                progress = (progress / 5) * 5;

                // Example: progress 37 snaps to 35, so min shows 65 and max shows 35; the two
                // labels always add up to 100.
                min.setText(String.valueOf(100 - progress));
                max.setText(String.valueOf(progress + 0));

                // Setting a different snapped value calls this listener again, but the value is
                // already a multiple of 5, so the second call changes nothing and the repetition
                // stops.
                seekBar.setProgress(progress);
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // These values are read on the UI thread and captured as finals for the background
                // call; bar is the snapped value currently shown in max.
                final String similarity = spSimilarity.getSelectedItem().toString();
                final String bar = max.getText().toString();
                final String country = countryList.get(spCountry.getSelectedItemPosition()).Name;

                DispatchAsyncModel searchSmartCross = new DispatchAsyncModel(getActivity())
                {

                    @Override
                    protected Void backgroundThread(Void... params) throws Exception
                    {
                        WebServices ws = new WebServices(getActivity());
                        list = ws.getSmartCrossResults(materialId, subgroupId, similarity, bar, languageId, country);
                        return null;
                    }
                    
                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        dialog.dismiss();
                        
                        // An empty result produces the translated "Result(s) found:" label
                        // followed by " 0", and the user stays on this form.
                        if (list.size() == 0)
                        {
                            DataMapper dm = new DataMapper(getActivity());
                            Toast.makeText(getActivity(), dm.getTranslationFor("Result(s) found:", languageId)+ " 0", Toast.LENGTH_SHORT).show();
                        }else
                        {
                            SmartCrossResultsFragment fragment = new SmartCrossResultsFragment();
                            // These keys are the ones SmartCrossResultsFragment reads to repeat
                            // the search; the values are read from the widgets again at this
                            // point.
                            Bundle b = new Bundle();
                            b.putInt("material", materialId);
                            b.putInt("subgroup", subgroupId);
                            b.putString("bar", max.getText().toString());
                            b.putString("similarity", spSimilarity.getSelectedItem().toString());
                            b.putString("country", countryList.get(spCountry.getSelectedItemPosition()).Name);
                            b.putParcelableArrayList("list", list);
                            fragment.setArguments(b);
                            ((CustomTabActivity) getActivity()).showFragment("SmartCrossFragment", fragment);
                        }
                    }
                };
                searchSmartCross.execute();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {

        // The language preference can change while this fragment is hidden, so the comparison runs
        // on every resume.
        if (!languageId.equals(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en")))
        {
            languageId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en");

            DispatchAsyncModel loadStandardsTask = new DispatchAsyncModel(getActivity())
            {
                @Override
                protected Void backgroundThread(Void... params) throws Exception
                {
                    WebServices ws = new WebServices(getActivity());
                    // Replaces the whole standard list with names in the new language; the spinner
                    // is rebuilt from it in onPostExecute.
                    countryList = ws.getListOfStandards(languageId);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result)
                {
                    super.onPostExecute(result);

                    dialog.dismiss();

                    // Must run after countryList is replaced, so that the adapter and the click
                    // handler's position lookup use the same list.
                    populateFragment();

                    // Swaps in the matching entry from the reloaded list; if no name matches, the
                    // old object is kept.
                    for (CountryStandardModel standard : countryList)
                    {
                        if (selectedStandard.Name.equals(standard.Name))
                        {
                            selectedStandard = standard;
                            break;
                        }
                    }

                    // Finding position of the selected standard
                    int position = 0;
                    // The last matching index wins; if nothing matches, the first standard is
                    // selected.
                    for (int i = 0; i < countryList.size(); i++)
                    {
                        if (selectedStandard.Name.equals(countryList.get(i).Name))
                        {
                            position = i;
                        }
                    }

                    spCountry.setSelection(position);

                }
            };
            loadStandardsTask.execute();
        } else
        {
            // No reload is needed here, so the spinner is filled from the list already held, which
            // initially comes from the arguments.
            populateFragment();
            
            // Finding position of the selected standard
            int position = 0;
            for (int i = 0; i < countryList.size(); i++)
            {
                if (selectedStandard.Name.equals(countryList.get(i).Name))
                {
                    position = i;
                }
            }
            
            spCountry.setSelection(position);
        }
        // Runs right away without waiting for the reload task, because it only needs languageId,
        // which has already been updated.
        translate();

        super.onResume();
    }

    /**
     * Rebuilding both adapters also resets the similarity choice to its default each time the
     * fragment resumes.
     */
    public void populateFragment()
    {
        CountryStandardSpinnerAdapter dataAdapter1 = new CountryStandardSpinnerAdapter(getActivity(),
                R.layout.country_standard_spinner, countryList);
        spCountry.setAdapter(dataAdapter1);

        // Thresholds run from 0.60 to 1.00 in steps of 0.05; the chosen string is sent to the
        // search as shown.
        String similarity[] = { "0.60", "0.65", "0.70", "0.75", "0.80", "0.85", "0.90", "0.95", "1.00" };

        ArrayAdapter<String> sim = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
                similarity);
        sim.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spSimilarity.setAdapter(sim);
        // Index 4 selects "0.80" as the default threshold.
        spSimilarity.setSelection(4);
    }

    /**
     * Each label is looked up by its English key, and the button by a screen and control pair, in
     * the current languageId.
     */
    public void translate()
    {
        DataMapper dm = new DataMapper(getActivity());
        btnSearch.setText(dm.getTextFor("QuickSearch", "btnSearch", languageId));

        selectStandardLabel.setText(dm.getTranslationFor("Select standard:", languageId));
        selectTresholdLabel.setText(dm.getTranslationFor("Select similarity threshold:", languageId));

        chemicalLabel.setText(dm.getTranslationFor("Chemical composition (%)", languageId));
        mechanicalLabel.setText(dm.getTranslationFor("Mechanical Properties (%)", languageId));
    }
}
