/*
 * Builds the metallography search form. A background task loads the country standards and material
 * groups from the web service, and populateView fills the two spinners and the translated labels.
 * A search fetches the matching materials and opens them in a list fragment. The two lists and the
 * two selected fields are shared by the spinner listeners, the background tasks and populateView.
 * Each background task replaces the lists and resets both selections to the first entry before
 * populateView runs on the UI thread. A search reads selectedStandard and selectedGroup, so the
 * lists must be loaded first.
 */
package com.evnenix.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.CustomSpinnerButton;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.BasicPLUSAdapter;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.PolyPLUSBasicModel;

import java.util.ArrayList;

public class MetallographyTabFragment extends CustomFragment{

    TextView designation;
    TextView countryStandard;
    TextView materialGroup;
    TextView directData;
    CheckBox directDataCb;
    EditText designationEt;
    CustomSpinnerButton countrySp;
    CustomSpinnerButton materialgroupSp;
    Button searchBtn;
    Button clearBtn;
    /**
     * Starts empty and is replaced whole by the list the web service returns; spinner positions
     * index straight into whichever list is current.
     */
    ArrayList<PolyPLUSBasicModel> listOfGroups = new ArrayList<PolyPLUSBasicModel>();
    /**
     * Null until the first load finishes; after that it follows the group spinner's position, with
     * entry 0 as the default.
     */
    PolyPLUSBasicModel selectedGroup;
    ArrayList<CountryStandardModel> listOfStandards = new ArrayList<CountryStandardModel>();
    /**
     * Null until the first load finishes; after that it follows the country spinner's position,
     * with entry 0 as the default.
     */
    CountryStandardModel selectedStandard;
    /**
     * Written on the background thread of a search and read in onPostExecute to fill the arguments
     * of the material list fragment.
     */
    MaterialListModel materialListModel;

    public MetallographyTabFragment() {

    }

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_metallography_tab_fragment, container, false);

        designation = (TextView) rootView.findViewById(R.id.designationLabel);
        countryStandard = (TextView) rootView.findViewById(R.id.standardCountryLabel);
        materialGroup = (TextView) rootView.findViewById(R.id.groupOfMaterialsLabel);
        directData = (TextView) rootView.findViewById(R.id.directDataLabel);
        directDataCb = (CheckBox) rootView.findViewById(R.id.directDataCB);
        designationEt = (EditText) rootView.findViewById(R.id.designation);
        countrySp = (CustomSpinnerButton) rootView.findViewById(R.id.countrySp);
        materialgroupSp = (CustomSpinnerButton) rootView.findViewById(R.id.materialGroupSp);
        searchBtn = (Button) rootView.findViewById(R.id.btnSearch);
        clearBtn = (Button) rootView.findViewById(R.id.btnClear);

        // Keeps selectedGroup in step with the spinner; the position indexes listOfGroups because
        // that list backs the spinner's adapter in populateView.
        materialgroupSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedGroup = listOfGroups.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedStandard = listOfStandards.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });

        // Position 0 in both spinners, an empty designation and an unchecked box are exactly the
        // state that searchAction rejects as having no criteria.
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                materialgroupSp.setSelection(0);
                countrySp.setSelection(0);
                designationEt.setText("");
                directDataCb.setChecked(false);
            }
        });

        designationEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // Returns true for every action, so the editor consumes all IME actions, but only the
            // search action starts a search.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction();
                }
                return true;
            }
        });

        // Loads both lists off the UI thread; onPostExecute dismisses the DispatchAsyncModel
        // dialog and then binds the lists to the spinners.
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

            @Override
            protected Void backgroundThread(Void... arg0) throws Exception {
                WebServices webServices = new WebServices(getActivity());

                listOfStandards = webServices.getMetallographyListOfStandards(languageId);
                // Defaults the selection to the first entry, which populateView then selects in
                // the spinner.
                selectedStandard = listOfStandards.get(0);

                listOfGroups = webServices.getMetallographyListOfGroups(languageId);
                selectedGroup = listOfGroups.get(0);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();

                populateView();
            }
        };
        model.execute();
    }

    /**
     * Either warns that no criteria were entered, or hides the keyboard and loads matching
     * materials in the background; the final copies let the anonymous task read the designation
     * and checkbox as they were at the click.
     */
    public void searchAction() {
        String dsgn = designationEt.getText().toString();
        final String dsgnFinal = dsgn;
        boolean directData = directDataCb.isChecked();
        final boolean directDataSelected = directData;
        // The criteria count as empty only when all four are at their defaults; for example, a
        // designation of "X" with both spinners at 0 still searches.
        if (dsgn.equals("") && materialgroupSp.getSelectedItemPosition() == 0
                && countrySp.getSelectedItemPosition() == 0 && directData == false) {

            DataMapper dataMapper = new DataMapper(getActivity());
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The message is translated through DataMapper for the current language; the OK button
            // only closes the dialog.
            builder.setMessage(dataMapper.getTranslationFor("Please enter some search criteria.", languageId))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    }).show();

        } else {
            // getCurrentFocus() can return null when no view has focus, so the
            // NullPointerException is caught and only logged, and the search still goes ahead.
            try {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

                // Set on the background thread and read again in onPostExecute, so the list
                // fragment gets the same standard string that was sent to the service.
                String standard = "";

                @Override
                protected Void backgroundThread(Void... arg0) throws Exception {
                    WebServices webServices = new WebServices(getActivity());

                    // A standard whose id is "-999" sends an empty standard string to the service
                    // and to the list fragment; any other standard sends its Name.
                    if (selectedStandard.CountryStandardId.equals("-999")) {
                        standard = "";
                    } else {
                        standard = selectedStandard.Name;
                    }

                    // Sends the designation, the group value, the standard string, the direct-data
                    // flag and the literal 1; the result holds the material list and the
                    // totalItems count forwarded below.
                    materialListModel = webServices.getMetallographyListOfMaterials(dsgnFinal, selectedGroup.value, standard,
                            directDataSelected, 1, getActivity());
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    dialog.dismiss();
                    // Passes the search inputs and results to the list fragment as arguments;
                    // totalItems is stored as a double under "totalNumber", so the reader must use
                    // getDouble.
                    MetallographyMaterialListFragment fragment = new MetallographyMaterialListFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("designation", dsgnFinal);
                    bundle.putString("standard", standard);
                    bundle.putParcelableArrayList("materialList", materialListModel.materialList);
                    bundle.putDouble("totalNumber", materialListModel.totalItems);
                    bundle.putBoolean("directData", directDataSelected);
                    bundle.putString("group", selectedGroup.value);

                    fragment.setArguments(bundle);
                    ((CustomTabActivity) getActivity())
                            .showFragment("MaterialListFragment", fragment);
                }
            };
            model.execute();
        }
    }

    /**
     * Reloads both lists in the current languageId and rebinds them; both selections are reset to
     * the first entry, so the user's spinner choices are lost.
     */
    @Override
    public void updateAcordingToLanguage() {
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

            @Override
            protected Void backgroundThread(Void... arg0) throws Exception {
                WebServices webServices = new WebServices(getActivity());

                listOfStandards = webServices.getMetallographyListOfStandards(languageId);
                selectedStandard = listOfStandards.get(0);

                listOfGroups = webServices.getMetallographyListOfGroups(languageId);
                selectedGroup = listOfGroups.get(0);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();

                populateView();
            }
        };
        model.execute();
    }


    /**
     * Binds new adapters built on the current lists, restores each spinner to the entry equal to
     * its selected model, then sets every label's text for languageId.
     */
    public void populateView() {
        DataMapper dataMapper = new DataMapper(getActivity());
        CountryStandardSpinnerAdapter adapter = new CountryStandardSpinnerAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfStandards);
        adapter.setDropDownViewResource(R.layout.country_standard_spinner);

        countrySp.setAdapter(adapter);
        // Stops at the first entry equal to selectedStandard; after a load this is index 0, since
        // the selection was just set to element 0. If no entry matches, setSelection is not
        // called.
        for (int i = 0; i < listOfStandards.size(); i++) {
            CountryStandardModel model = listOfStandards.get(i);
            if (selectedStandard.equals(model)) {
                countrySp.setSelection(i);
                break;
            }
        }

        BasicPLUSAdapter groupAdapter = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfGroups);
        groupAdapter.setDropDownViewResource(R.layout.country_standard_spinner);

        materialgroupSp.setAdapter(groupAdapter);
        for (int i = 0; i < listOfGroups.size(); i++) {
            PolyPLUSBasicModel model = listOfGroups.get(i);
            if (selectedGroup.equals(model)) {
                materialgroupSp.setSelection(i);
                break;
            }
        }

        // The search button text comes from getTextFor with a screen key and a control key, while
        // the other labels are translated from their English text.
        String search = dataMapper.getTextFor("QuickSearch", "btnSearch", languageId);
        searchBtn.setText(search);

        clearBtn.setText(dataMapper.getTranslationFor("Clear", languageId));
        designation.setText(dataMapper.getTranslationFor("Material designation:", languageId));
        countryStandard.setText(dataMapper.getTranslationFor("Country/Standard:", languageId));
        materialGroup.setText(dataMapper.getTranslationFor("Group of Materials:", languageId));
        directData.setText(dataMapper.getTranslationFor("Direct data only", languageId));
    }
}
