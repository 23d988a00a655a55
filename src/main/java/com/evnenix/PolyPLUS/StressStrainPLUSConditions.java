/*
 * Lists the stress-strain conditions of one material, with a header row above them that shows the
 * total count. Tapping a condition loads its temperatures, graph, details for the first
 * temperature, and the material's references on a background thread. It then opens
 * FormabilityDetailsFragment with all of these. A language change reloads the condition list
 * through the PLUS service and rebuilds the list view.
 */
package com.evnenix.PolyPLUS;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.StressStrainListAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.FormabilityDetailsFragment;
import com.evnenix.main.R;
import com.evnenix.main.TypeOfController;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FormabilityConditionDetailsModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.StressStrainConditionModel;

import java.util.ArrayList;

public class StressStrainPLUSConditions extends CustomFragment {

    /**
     * Taken from the arguments; every service call for this screen uses this material id.
     */
    int materialId;
    ListView conditionList;
    /**
     * The conditions in display order; list position p shows conditionModelList.get(p - 1) because
     * of the header row.
     */
    ArrayList<StressStrainConditionModel> conditionModelList;
    Bitmap graph;
    FormabilityConditionDetailsModel details;
    ArrayList<String> temperatures;
    /**
     * Both reference lists are replaced by each condition tap before being passed on to the
     * details screen.
     */
    ArrayList<SelectedReferenceModel> allReferences = new ArrayList<SelectedReferenceModel>();
    ArrayList<SelectedReferenceModel> selectedReferences = new ArrayList<SelectedReferenceModel>();
    TextView title;
    TypeOfController typeOfController;

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_fracturemechanics_condition_fragment, container, false);
        conditionList = (ListView) rootView.findViewById(R.id.conditionFractureList);

        title = (TextView) rootView.findViewById(R.id.title);

        Bundle bundle = getArguments();
        
        materialId = bundle.getInt("materialId");
        conditionModelList = bundle.getParcelableArrayList("list");
        // Read with get and a cast, and later passed on unchanged to the details screen.
        typeOfController = (TypeOfController) bundle.get("typeOfController");
        
        conditionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // the first row is the header, conditions start at index 1
                if (position != 0) {
                    // Converts the list position to an index into conditionModelList, e.g. row 3
                    // is condition index 2.
                    final int pos = position - 1;

                    DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

                        @Override
                        protected Void backgroundThread(Void... params) throws Exception {
                            // get data from webServicesPLUS for PolyPlus materials
                            webServicesPLUS webServicesPLUS = new webServicesPLUS(getActivity());

                            new WebServices(getActivity());

                            // This is Plus call
                            temperatures = webServicesPLUS.getStressStrainTemperatures(materialId, conditionModelList.get(pos).conditionId, languageId);
                            graph = webServicesPLUS.getStressStrainGraph(materialId, conditionModelList.get(pos).conditionId, languageId);
                            // The details are requested for the first temperature returned by the
                            // call above, so that call must run first.
                            details = webServicesPLUS.getStressStrainDetails(materialId, conditionModelList.get(pos).conditionId, temperatures.get(0), languageId);
                            allReferences = webServicesPLUS.getAllReferencesForStress(materialId);
                            selectedReferences = webServicesPLUS.getSelectedReferencesForStress(materialId, conditionModelList.get(pos).conditionId);

                            return null;
                        }

                        ;

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            dialog.dismiss();

                            // The Bundle is attached before it is filled; the fragment keeps this
                            // same Bundle object, so the values added below are still seen.
                            Bundle bundle = new Bundle();
                            FormabilityDetailsFragment fragment = new FormabilityDetailsFragment();
                            fragment.setArguments(bundle);

                            bundle.putParcelable("condition", conditionModelList.get(pos));
                            bundle.putInt("materialId", materialId);
                            bundle.putStringArrayList("temperatures", temperatures);
                            bundle.putParcelable("graph", graph);

                            bundle.putParcelable("details", details);
                            bundle.putInt("category", 1);
                            // The condition number is one-based, e.g. pos 0 gives "1".
                            bundle.putString("conditionNo", String.valueOf(pos + 1));

                            bundle.putSerializable("typeOfController", typeOfController);
                            bundle.putParcelableArrayList("selectedReferences", selectedReferences);
                            bundle.putParcelableArrayList("allReferences", allReferences);

                            ((CustomTabActivity) getActivity()).showFragment("FormabilityDetailsFragment", fragment);
                        }

                        ;
                    };
                    model.execute();
                }
            }
        });

        populateView(conditionModelList);
    }

    ;

    @Override
    public void updateAcordingToLanguage() {
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                webServicesPLUS webServicesPLUS = new webServicesPLUS(getActivity());

                // Replaces the condition list with the version in the current language; the tap
                // handler then indexes into this new list.
                conditionModelList = webServicesPLUS.getStressStrainConditions(materialId, languageId);

                return null;
            }

            ;

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();
                populateView(conditionModelList);
            }

            ;
        };
        model.execute();
    }

    ;

    /**
     * Builds a new adapter on every call, with the header text at index 0 and the conditions after
     * it.
     */
    public void populateView(ArrayList<StressStrainConditionModel> list) {
        DataMapper dataMapper = new DataMapper(getActivity());
        ArrayList<Object> listTemp = new ArrayList<Object>();

        // The count shown is taken from conditionModelList; both callers pass that same list as
        // the argument.
        listTemp.add(new SpannableString(dataMapper.getTranslationFor("Total items found:", languageId) + " " + conditionModelList.size()));

        listTemp.addAll(list);

        StressStrainListAdapter adapter = new StressStrainListAdapter(getActivity(), R.layout.tm_fracture_condition_modellist_item, listTemp);
        // Tells the adapter that conditions start after the header row, matching the position - 1
        // mapping in the click handler.
        adapter.startConditionIndex = 1;
        conditionList.setAdapter(adapter);
        title.setText(dataMapper.getTranslationFor("Stress Strain Diagrams", languageId));
    }
}
