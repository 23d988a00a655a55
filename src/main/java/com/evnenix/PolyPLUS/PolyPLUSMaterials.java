/*
 * Shows one page of a paged material search result, 20 items per page, and lets the user move
 * between pages or open a material. The first page comes from the fragment arguments. The four
 * navigation buttons change pageNumber and call callService, which fetches that page on a
 * background thread and then calls populateView on completion. Tapping a row fetches that
 * material's subgroups and opens either a details screen or a subgroup list, depending on how many
 * subgroups come back. The model, pageNumber, count and navigationButtonPressed fields are shared
 * by the listeners, the background work and populateView.
 */
package com.evnenix.PolyPLUS;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.MaterialListPLUSAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.main.SubgroupDetailsFragment;
import com.evnenix.main.SubgroupFragment;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MaterialItemModelPLUS;
import com.evnenix.models.MaterialListModelPLUS;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupsAndInfoModel;
import com.evnenix.models.SubgrupsAndInfoPLUS;

import java.util.ArrayList;

public class PolyPLUSMaterials extends CustomFragment {
    /**
     * Current page of results, first taken from the arguments and later replaced by callService;
     * populateView and the row click handler both read it.
     */
    MaterialListModelPLUS model;
    ListView listView;
    TextView totalItems;
    TextView btnStart;
    TextView btnBack;
    TextView btnForward;
    TextView btnEnd;
    TextView totalNumPages;
    String dsgn, standard, prod; // string parametri
    PolyPLUSBasicModel selectedGroup, selectedType, selectedFamily;
    /**
     * Number of pages, the ceiling of the total item count divided by 20, e.g. 45 items give 3
     * pages and 0 items give 0 pages.
     */
    int count;
    /**
     * One-based index of the page being shown, kept between 1 and count by the button handlers.
     */
    int pageNumber = 1;
    /**
     * Cleared again in populateView as soon as the new adapter has been built, so a later language
     * refresh reuses that adapter.
     */
    boolean navigationButtonPressed = false; // set on true to force creation of new adapter instead of reusing the old one
    
    /**
     * These four results are written by the row click's background thread and read by its
     * onPostExecute; the row's materialTypeId decides which pair is filled.
     */
    SubgroupHeaderModel sendModel;
    SubgroupsAndInfoModel subgroupsAndInfo;

    SubgrupsAndInfoPLUS subgrupsAndInfoPLUS;
    SubgrupsAndInfoPLUS sendModelPLUS;
    
    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.sl_search_result_fragment, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
        listView = (ListView) rootView.findViewById(R.id.listView);
        totalItems = (TextView) rootView.findViewById(R.id.totalItems);
        btnStart = (TextView) rootView.findViewById(R.id.btnStart);
        btnBack = (TextView) rootView.findViewById(R.id.btnBack);
        btnForward = (TextView) rootView.findViewById(R.id.btnForward);
        btnEnd = (TextView) rootView.findViewById(R.id.btnEnd);
        totalNumPages = (TextView) rootView.findViewById(R.id.selectedPageNum);

        // The arguments must carry the search strings, the group, type and family selections and
        // the first page model, because callService reuses them for every later page.
        Bundle bundle = getArguments();
        dsgn = bundle.getString("designation");
        standard = bundle.getString("standard");
        prod = bundle.getString("producer");
        selectedGroup = (PolyPLUSBasicModel) bundle.getParcelable("group");
        selectedType = (PolyPLUSBasicModel) bundle.getParcelable("type");
        selectedFamily = (PolyPLUSBasicModel) bundle.getParcelable("family");
        model = bundle.getParcelable("model");

        // Despite its name this holds the total item count, rounded to an int, from which the page
        // count is derived.
        int lastPage = (int) Math.round(model.totalItems.doubleValue());

        // Ceiling division by the page size: 40 items give exactly 2 pages, while 41 give 40/20 +
        // 1 = 3.
        if (lastPage % 20 == 0) {
            count = lastPage / 20;
        } else {
            count = (lastPage / 20) + 1;
        }

        // setting the button onclick listeners
        btnForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // increment the page number only if it isn't the last one
                if (pageNumber < count) {
                    // The flag makes populateView build a fresh adapter for the new page instead
                    // of updating the old one.
                    pageNumber++;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // VARIABLE IS CHANGED ONLY IF THIS IS NOT THE FIRST PAGE
                if (pageNumber != 1) {
                    pageNumber--;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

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
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps straight to the last page; with count 0 nothing happens, because 1 is not
                // below 0.
                if (pageNumber < count) {
                    pageNumber = count;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        //Set an on click listener on the full list
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

                // The network calls run in backgroundThread and the screen change happens in
                // onPostExecute, which dismisses the progress dialog first.
                DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

                    // The row position indexes materialList directly, since this list has no
                    // header row; the item is taken from the page loaded when the row was tapped.
                    MaterialItemModelPLUS tempModel = PolyPLUSMaterials.this.model.materialList.get(position);

                    @Override
                    protected Void backgroundThread(Void... params) throws Exception {
                        // A materialTypeId of "0" sends the material through the regular services;
                        // any other value uses the PLUS services.
                        if (!tempModel.materialTypeId.equals("0")) {
                            webServicesPLUS webServicesPLUS = new webServicesPLUS(getActivity());
                            // polyPLUS web services
                            subgrupsAndInfoPLUS = webServicesPLUS.getSubgroupsAndInfo(tempModel.materialId, tempModel.materialTypeId, languageId);

                            // With fewer than two subgroups, the material info for the first
                            // subgroup is fetched now, so the details screen can open directly
                            // without a subgroup list.
                            if (subgrupsAndInfoPLUS.subgroupList.size() < 2) {

                                sendModelPLUS = webServicesPLUS.getMaterialInfo(tempModel.materialId, tempModel.materialTypeId, subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId, languageId);
                            }
                        } else {
                            // regular web services
                            WebServices webServices = new WebServices(getActivity());
                            // Spaces are stripped from the material name and the standard before
                            // both service calls and again when they are passed on.
                            subgroupsAndInfo = webServices.getSubgroupsAndInfo(tempModel.materialId, tempModel.materialName.replace(" ", ""), tempModel.standard.replace(" ", ""), languageId);
                            if (subgroupsAndInfo.subgroupList.size() < 2) {
                                sendModel = webServices.getMaterialInfo(tempModel.materialId, tempModel.materialName.replace(" ", ""), tempModel.standard.replace(" ", ""), subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId(), languageId);
                            }
                        }

                        return null;
                    }

                    ;

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        dialog.dismiss();
                        // The same test as in the background thread, so the branch reads exactly
                        // the fields that thread filled.
                        if (!tempModel.materialTypeId.equals("0")) {
                            if (subgrupsAndInfoPLUS.subgroupList.size() < 2) {
                                // Single-subgroup case: the PLUS details screen gets the
                                // subgroups, the prefetched info and the id of the first subgroup.
                                SubgroupDetailsFragmentPLUS detailsFragmnet = new SubgroupDetailsFragmentPLUS();
                                Bundle bundle = new Bundle();
                                bundle.putInt("materialId", tempModel.materialId);
                                bundle.putString("materialType", tempModel.materialTypeId);
                                bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                bundle.putParcelable("materialInfo", sendModelPLUS);
                                bundle.putInt("subgroupId", subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId);
                                detailsFragmnet.setArguments(bundle);
                                ((CustomTabActivity) getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);

                            } else {
                                // Several subgroups: the user picks one on the PLUS subgroup
                                // screen, so no material info was fetched.
                                Bundle bundle = new Bundle();
                                SubgroupFragmentPLUS fragment = new SubgroupFragmentPLUS();
                                bundle.putInt("materialId", tempModel.materialId);
                                bundle.putString("materialType", tempModel.materialTypeId);
                                bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                bundle.putString("standard", tempModel.standard.replace(" ", ""));
                                fragment.setArguments(bundle);
                                ((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", fragment);
                            }
                        } else {
                            // logic for the regular materials
                            if (subgroupsAndInfo.subgroupList.size() < 2) {
                                // The regular details screen gets the first subgroup's detail
                                // record and its id, together with the prefetched material info.
                                SubgroupDetailsFragment detailsFragmnet = new SubgroupDetailsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("materialId", tempModel.materialId);
                                bundle.putString("materialName", tempModel.materialName);
                                bundle.putString("standard", tempModel.standard.replace(" ", ""));
                                bundle.putParcelable("subgroupDetails", subgroupsAndInfo.subgroupDetailsList.get(0));
                                bundle.putInt("subgroup", subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId());
                                bundle.putParcelable("materialInfo", sendModel);
                                detailsFragmnet.setArguments(bundle);
                                ((CustomTabActivity) getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
                            } else {
                                Bundle bundle = new Bundle();
                                SubgroupFragment fragment = new SubgroupFragment();
                                bundle.putInt("materialId", tempModel.materialId);
                                bundle.putString("materialName", tempModel.materialName);
                                bundle.putString("standard", tempModel.standard.replace(" ", ""));
                                bundle.putParcelable("subgroupsAndInfo", subgroupsAndInfo);
                                fragment.setArguments(bundle);
                                ((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", fragment);
                            }
                        }
                    }

                    ;

                };
                model.execute();
            }

            ;
        });
        // The first fill uses the page model from the arguments with pageNumber 1.
        populateView();
    }

    ;

    @Override
    public void updateAcordingToLanguage() {
        // A language change reloads the current page; navigationButtonPressed is still false, so
        // the existing adapter is updated in place.
        callService();
    }

    ;

    public void callService() {
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {

            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                webServicesPLUS webServices = new webServicesPLUS(getActivity());

                String type;
                String family;

                // The type is sent as "0" when both ids are zero, otherwise as "Id;subId", e.g. 3
                // and 7 give "3;7".
                if (selectedType.Id == 0 && selectedType.subId == 0) {
                    type = "0";
                } else {
                    type = selectedType.Id + ";" + selectedType.subId;
                }

                // The family is sent as "Id;subId" only for group 694 with a non-zero family; in
                // every other case only its subId is sent, as a string.
                if (selectedGroup.Id == 694 && (selectedFamily.Id != 0 || selectedFamily.subId != 0)) {
                    family = selectedFamily.Id + ";" + selectedFamily.subId;
                } else {
                    family = String.valueOf(selectedFamily.subId);
                }

                // The model is replaced on the background thread; populateView only reads it after
                // onPostExecute runs on the UI thread.
                PolyPLUSMaterials.this.model = webServices.getListOfMaterials(dsgn,
                        standard,
                        prod,
                        selectedGroup.Id,
                        type,
                        family,
                        pageNumber,
                        getActivity());

                // The page count is recomputed from each response, because the total number of
                // items may differ from the one returned earlier.
                int lastPage = (int) Math.round(PolyPLUSMaterials.this.model.totalItems.doubleValue());

                if (lastPage % 20 == 0) {
                    count = lastPage / 20;
                } else {
                    count = (lastPage / 20) + 1;
                }

                return null;
            }

            ;

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();
                populateView();
            }

            ;
        };
        model.execute();
    }

    ;

    public void populateView() {
        DataMapper dataMapper = new DataMapper(getActivity());
        ArrayList<MaterialItemModelPLUS> list = model.materialList;

        // pivotNumber is the number of items on earlier pages, e.g. page 3 gives (3 - 1) * 20 =
        // 40, so the first row is numbered 41.
        int pivotNumber = 0;
        int maxWidth = 0;
        if (pageNumber != 1) {
            pivotNumber = (pageNumber - 1) * 20;
        } else {
            pivotNumber = 0;
        }

        // Measures the text "n. " for every row number on this page in the default TextView paint,
        // and keeps the widest so the adapter can give all numbers the same width.
        for (int i = 0; i < list.size(); i++) {
            Rect bounds = new Rect();

            int number = pivotNumber + i + 1;
            // This textview is only here to measure the width of the item number at runtime
            TextView numTextView = new TextView(this.getActivity());
            numTextView.setText(String.valueOf(number) + ". ");
            numTextView.getPaint().getTextBounds(numTextView.getText().toString(), 0, numTextView.getText().length(), bounds);

            if (bounds.width() > maxWidth) {
                maxWidth = bounds.width();
            }
        }

        // determine if it's initial run or after changing page
        if (listView.getAdapter() != null && !navigationButtonPressed) {
            MaterialListPLUSAdapter tempAdapter = (MaterialListPLUSAdapter) listView.getAdapter();
            tempAdapter.list = model.materialList;
            tempAdapter.pageNumber = pivotNumber;
            tempAdapter.maxWidth = maxWidth;
            tempAdapter.notifyDataSetChanged();

        } else {
            navigationButtonPressed = false;
            MaterialListPLUSAdapter adapter = new MaterialListPLUSAdapter(this.getActivity(), R.layout.tm_material_list_item, model.materialList, pivotNumber, maxWidth);
            listView.setAdapter(adapter);
        }
        // setting the text for the total number of pages / currently selected page
        totalNumPages.setText(String.valueOf(pageNumber) + " / " + count);
        // Translate the "Total items found" and place the value from the webService
        totalItems.setText(dataMapper.getTranslationFor("Total items found:", languageId) + " " + (int) Math.ceil(model.totalItems.doubleValue()));
    }

}
