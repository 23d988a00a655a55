/*
 * Keeps the current page number and the page count, and each navigation tap changes pageNumber and
 * calls callService. The service's result replaces model, and populateFragment then renumbers the
 * rows, refreshes the adapter and rewrites the page and total labels. A row tap starts its own
 * task, which fetches the material's subgroups. When there is only one subgroup, the task also
 * fetches that subgroup's info and opens a details fragment; otherwise it opens a subgroup list
 * fragment through CustomTabActivity.showFragment. Both tasks hand their results from
 * backgroundThread to onPostExecute through the fragment's fields.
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
import com.evnenix.adapters.MaterialListAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.main.SubgroupDetailsFragment;
import com.evnenix.main.SubgroupFragment;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MaterialItemModel;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupsAndInfoModel;
import com.evnenix.models.SubgrupsAndInfoPLUS;

import java.util.ArrayList;

/**
 * Shows one page of PolyPLUS advanced-search results, 20 materials per page. The first page comes
 * in the arguments under "materialList"; later pages are fetched with the search form passed under
 * "form". The service returns metals and non-metals, so a tapped material is opened through the
 * regular or the PolyPLUS services depending on its MaterialTypeId.
 */
public class AdvancedSearchPLUSMaterialListFragment extends CustomFragment {

    //MAIN MODEL
    MaterialListModel model;
    /**
     * Results of the row-tap task: backgroundThread fills the pair for the material's branch and
     * onPostExecute reads them. sendModel and sendModelPLUS are written only when fewer than two
     * subgroups come back.
     */
    SubgroupsAndInfoModel subgroupsAndInfo;
    SubgroupHeaderModel sendModel;
    SubgrupsAndInfoPLUS subgrupsAndInfoPLUS;
    SubgrupsAndInfoPLUS sendModelPLUS;
    //MAIN LIST
    ListView listView;
    //MAIN TOTAL NUM OF PAGES
    TextView totalNumPages;
    //NAVIGATION BUTTONS
    TextView btnForward, btnStart, btnEnd, btnBack;
    //MAIN TOTAL PAGES AND SELCTED PAGES
    TextView selectedPageNum, totalItemsLabel;
    //DATA
    int pageNumber = 1;
    /**
     * Number of pages, kept in a Double because Math.ceil returns one. It is null until
     * populateFragment first runs and is compared with the int pageNumber by unboxing.
     */
    Double count;
    /**
     * Search form from the arguments, sent unchanged with every page request.
     */
    String form;
    /**
     * Set by the navigation buttons so the next populateFragment builds a new adapter instead of
     * refilling the old one. populateFragment clears it again.
     */
    boolean navigationButtonPressed = false;

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_material_list, container, false);
        rootView.setBackgroundColor(getResources().getColor(R.color.polyPlusGreen));
        listView = (ListView) rootView.findViewById(R.id.materialsList);
        totalNumPages = (TextView) rootView.findViewById(R.id.totalPages);
        btnStart = (TextView) rootView.findViewById(R.id.btnStart);
        btnBack = (TextView) rootView.findViewById(R.id.btnBack);
        btnForward = (TextView) rootView.findViewById(R.id.btnForward);
        btnEnd = (TextView) rootView.findViewById(R.id.btnEnd);
        selectedPageNum = (TextView) rootView.findViewById(R.id.selectedPageNum);
        totalItemsLabel = (TextView) rootView.findViewById(R.id.totalItemsLabel);

        //GET THE PASSED DATA
        Bundle args = getArguments();
        // Bundle.getString gives null when the key is absent, and callService then sends that
        // null.
        form = args.getString("form");
        //CONSTRUCT THE MAIN MODEL
        model = args.getParcelable("materialList");
        //FORWARD BUTTON PRESSED
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count is set by populateFragment, which runs before any click can happen.
                if (pageNumber < count) {
                    pageNumber++;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });
        //BACK BUTTON PRESSED
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is the lowest page, so Back does nothing there; otherwise it steps down
                // one page and refetches.
                if (pageNumber != 1) {
                    pageNumber--;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });
        //START BUTTON PRESSED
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
        //END BUTTON PRESSED
        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count.intValue() > 0 keeps pageNumber from being set to 0 when nothing was
                // found. With 45 items count is 3, so End on page 1 moves to page 3, and on page 3
                // it does nothing.
                if (count.intValue() > 0 && pageNumber != count.intValue()) {
                    pageNumber = count.intValue();
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });
        //ITEM FROM LIST PRESSED
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A new task is built for each tap, and the results of that tap reach
                // onPostExecute through the fragment's fields.
                DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {

                    // Read when the tap happens, so it is the row from the page on screen then.
                    MaterialItemModel tempModel = model.getMaterialList().get(position);

                    @Override
                    protected Void backgroundThread(Void... voids) throws Exception {
                        // A MaterialTypeId of "0" marks a metal served by WebServices; any other
                        // value goes to webServicesPLUS.
                        if (!tempModel.MaterialTypeId.equals("0")) {
                            webServicesPLUS webServicesPLUS = new webServicesPLUS(getActivity());
                            // Non-metals are looked up by materialId and MaterialTypeId as they
                            // are, in the current languageId.
                            subgrupsAndInfoPLUS = webServicesPLUS.getSubgroupsAndInfo(tempModel.materialId, tempModel.MaterialTypeId, languageId);
                            // With fewer than 2 subgroups, the first subgroup's details are
                            // fetched here and the subgroup list is skipped. get(0) needs at least
                            // one subgroup.
                            if (subgrupsAndInfoPLUS.subgroupList.size() < 2) {
                                sendModelPLUS = webServicesPLUS.getMaterialInfo(tempModel.materialId, tempModel.MaterialTypeId, subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId, languageId);
                            }
                        } else {
                            WebServices webServices = new WebServices(getActivity());
                            // Metals are looked up by id together with name and standard with
                            // every space removed; getMaterialInfo below gets the same stripped
                            // values.
                            subgroupsAndInfo = webServices.getSubgroupsAndInfo(tempModel.getMaterialId(), tempModel.getMaterialName().replace(" ", ""), tempModel.getStandard().replace(" ", ""), languageId);
                            if (subgroupsAndInfo.subgroupList.size() < 2) {
                                // get(0) here reads subgroupDetailsList, so that list must hold at
                                // least one entry.
                                sendModel = webServices.getMaterialInfo(tempModel.getMaterialId(), tempModel.getMaterialName().replace(" ", ""), tempModel.getStandard().replace(" ", ""), subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId(), languageId);
                            }
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void voids) {
                        super.onPostExecute(voids);
                        dialog.dismiss();
                        // Repeats the branch and size tests of backgroundThread, so each path
                        // reads only the fields its branch filled.
                        if (!tempModel.MaterialTypeId.equals("0")) {
                            if (subgrupsAndInfoPLUS.subgroupList.size() < 2) {
                                // A single subgroup opens the details screen directly with the
                                // fetched info and that subgroup's id.
                                SubgroupDetailsFragmentPLUS detailsFragmnet = new SubgroupDetailsFragmentPLUS();
                                Bundle bundle = new Bundle();
                                bundle.putInt("materialId", tempModel.materialId);
                                bundle.putString("materialType", tempModel.MaterialTypeId);
                                bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                bundle.putParcelable("materialInfo", sendModelPLUS);
                                bundle.putInt("subgroupId", subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId);
                                detailsFragmnet.setArguments(bundle);
                                ((CustomTabActivity) getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
                            } else {
                                // Two or more subgroups open the list screen with the whole model;
                                // no info was fetched in this branch.
                                Bundle bundle = new Bundle();
                                SubgroupFragmentPLUS fragment = new SubgroupFragmentPLUS();
                                bundle.putInt("materialId", tempModel.materialId);
                                bundle.putString("materialType", tempModel.MaterialTypeId);
                                bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                bundle.putString("standard", tempModel.getStandard().replace(" ", ""));
                                fragment.setArguments(bundle);
                                ((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", fragment);
                            }
                        } else {
                            if (subgroupsAndInfo.subgroupList.size() < 2) {
                                // Metal with a single subgroup: the name is passed with its
                                // spaces, while standard is passed stripped, as it was sent to the
                                // service.
                                SubgroupDetailsFragment detailsFragmnet = new SubgroupDetailsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("materialId", tempModel.getMaterialId());
                                bundle.putString("materialName", tempModel.getMaterialName());
                                bundle.putString("standard", tempModel.getStandard().replace(" ", ""));
                                bundle.putParcelable("subgroupDetails", subgroupsAndInfo.subgroupDetailsList.get(0));
                                bundle.putInt("subgroup", subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId());
                                bundle.putParcelable("materialInfo", sendModel);
                                detailsFragmnet.setArguments(bundle);
                                ((CustomTabActivity) getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
                            } else {
                                Bundle bundle = new Bundle();
                                // Metal with two or more subgroups opens the regular
                                // SubgroupFragment under the same tag that the PolyPLUS branch
                                // uses.
                                SubgroupFragment fragment = new SubgroupFragment();
                                bundle.putInt("materialId", tempModel.getMaterialId());
                                bundle.putString("materialName", tempModel.getMaterialName());
                                bundle.putString("standard", tempModel.getStandard().replace(" ", ""));
                                bundle.putParcelable("subgroupsAndInfo", subgroupsAndInfo);
                                fragment.setArguments(bundle);
                                ((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", fragment);
                            }
                        }
                    }
                };
                task.execute();
            }
        });

        // Fills the list from the first page passed in the arguments; this also sets count, which
        // the navigation listeners read.
        populateFragment();
    }

    @Override
    public void updateAcordingToLanguage() {
        // A language change refetches the current page. navigationButtonPressed is false here, so
        // populateFragment refills the existing adapter in place.
        callService();
    }

    public void populateFragment() {
        DataMapper dataMapper = new DataMapper(getActivity());
        // Offset of the page's first item; rows are numbered from num + 1.
        int num = countPages();
        ArrayList<MaterialItemModel> list = model.getMaterialList();
        // Measures each row's number label with a throwaway TextView's paint and keeps the widest,
        // so the adapter can give every number the same width; page 2 measures "21. " through "40.
        // ".
        int maxWidth = 0;
        for (int i = 0; i < list.size(); i++) {
            Rect bounds = new Rect();
            TextView textView = new TextView(getActivity());
            textView.setText(String.valueOf(num + i + 1) + ". ");
            textView.getPaint().getTextBounds(textView.getText().toString(), 0, textView.getText().length(), bounds);
            if (bounds.width() > maxWidth)
                maxWidth = bounds.width();
        }
        // Outside navigation, an existing adapter is refilled in place. After a navigation tap, or
        // on the first call when there is no adapter, a new one is set.
        if (listView.getAdapter() != null && !navigationButtonPressed) {
            MaterialListAdapter adapter = (MaterialListAdapter) listView.getAdapter();
            adapter.list = model.getMaterialList();
            adapter.pageNumber = num;
            adapter.maxWidth = maxWidth;
            adapter.notifyDataSetChanged();
        } else {
            // Cleared here so that a later call from a language change refills the adapter
            // instead.
            navigationButtonPressed = false;
            MaterialListAdapter adapter = new MaterialListAdapter(getActivity(), R.layout.tm_material_list_item, model.getMaterialList(), num, maxWidth);
            listView.setAdapter(adapter);
        }

        // Page count rounds up at 20 items per page; 45 items gives 3 pages.
        Double e = model.getTotalItems() / 20.0;
        count = Math.ceil(e);
        // Shown as "/3" next to the selected page number when there are 3 pages.
        totalNumPages.setText("/" + String.valueOf(count.intValue()));
        selectedPageNum.setText(String.valueOf(pageNumber));

        // overload means the service reported too many results. In that case the TooManyResults
        // text gets a line break for each <br /> and the rounded total in place of ###. Otherwise
        // the translated "Total items found:" label is followed by the rounded total, e.g. 45.
        if (model.overload)
            totalItemsLabel.setText(dataMapper.getTextFor("Smart", "TooManyResults", languageId).replace("<br />", "\n").replace("###", String.valueOf(Math.round(model.totalItems.doubleValue()))));
        else
            totalItemsLabel.setText(dataMapper.getTranslationFor("Total items found:", languageId) + " " + Math.round(model.totalItems.doubleValue()));
    }

    //COUNT PAGES FOR SEQUENCE
    public int countPages() {
        // Offset of the first item on the current page, used to number rows; page 3 gives 40.
        int start = 0;
        // Page 1 starts at offset 0, which the formula would also give.
        if (pageNumber != 1)
            start = (pageNumber - 1) * 20;
        return start;
    }

    //CALL SERVICE
    public void callService() {
        // Fetches the page that pageNumber names; every caller sets pageNumber before calling.
        DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {

            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                webServicesPLUS webServices = new webServicesPLUS(getActivity());
                // The service reads the language from the preferences itself.
                model = webServices.getListOfMaterialsAdvancedSearch(pageNumber, getActivity(), form);
                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                dialog.dismiss();
                // model already holds the new page here, so populateFragment redraws from it and
                // recomputes count.
                populateFragment();
            }
        };
        task.execute();
    }
}
