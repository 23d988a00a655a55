package com.evnenix.SmartComp;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.WebServicesSC;
import com.evnenix.adapters.SmartCompMaterialListAdapter;
import com.evnenix.main.CompositionFragment;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.main.SubgroupDetailsFragment;
import com.evnenix.main.SubgroupFragment;
import com.evnenix.models.CompositionModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.SmartCompMaterialItemModel;
import com.evnenix.models.SmartCompMaterialListModel;
import com.evnenix.models.StackModel;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupMetalsItemModel;
import com.evnenix.models.SubgroupsAndInfoModel;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * 
 * Main purpose: This class represents the Materials result screen in Smart Comp.
 * 
 * UI:
 * 		a. A text above the list shows the number of results or an error string.
 * 		b. The error message shows when the result is overloaded (more than 2000 results)
 * 
 * This class:
 * 		1. Will query the web services for the result
 * 		2. Display them up to 20 per screen
 * 
 * Events:
 * 		a. Click on a list item loads its subgroup details and shows them in the active stack
 * 		b. User clicks on back/forward/start/end buttons
 * 
 * Responsible for: 
 * 		1. manage search results from WS
 * 		2. populate listView result based on pageNumber selected by user
 */
public class SmartCompMaterialsFragment extends CustomFragment {

    // UI
    TextView totalNumPages;
    TextView btnForward, btnStart, btnBack, btnEnd, totalItems;
    ListView listView;
    /**
     * count is the total number of pages, at 20 items per page.
     */
    int count, tabId;

    // Data
    int pageNumber = 1;
    String form, baseElement, similarityThreshold, standard, virtualLimitsString, sensitivity, missingElementsString;
    /**
     * Set by every navigation button so populateView builds a new adapter instead of updating the
     * existing one. populateView clears it again.
     */
    boolean navigationButtonPressed = false;
    SmartCompMaterialListModel model;
    SubgroupHeaderModel sendModel;
    SubgroupsAndInfoModel subgroupsAndInfo;

    public SmartCompMaterialsFragment() {}

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {

        rootView = inflater.inflate(R.layout.sl_search_result_fragment, container, false);

        rootView.setBackgroundColor(getResources().getColor(R.color.SmartCompLightYellow));
        // UI
        listView = (ListView) rootView.findViewById(R.id.listView);
        totalItems = (TextView) rootView.findViewById(R.id.totalItems);
        btnStart = (TextView) rootView.findViewById(R.id.btnStart);
        btnBack = (TextView) rootView.findViewById(R.id.btnBack);
        btnForward = (TextView) rootView.findViewById(R.id.btnForward);
        btnEnd = (TextView) rootView.findViewById(R.id.btnEnd);
        totalNumPages = (TextView) rootView.findViewById(R.id.selectedPageNum);

        // Get data
        Bundle dataContainer = getArguments();
        form = dataContainer.getString("form");
        baseElement = dataContainer.getString("baseElement");
        similarityThreshold = dataContainer.getString("similarityThreshold");
        standard = dataContainer.getString("standard");
        tabId = dataContainer.getInt("tabId");
        virtualLimitsString = dataContainer.getString("virtualLimits");
        sensitivity = dataContainer.getString("thresholdSensitivity");
        missingElementsString = dataContainer.getString("missingElements");
        model = (SmartCompMaterialListModel) dataContainer.getParcelable("model");
        // (item count / items per page)
        int divide = (int) Math.round(model.totalItems);
        // Ceiling division by 20. For example, 45 items gives 2 full pages plus 1 partial page, so
        // 3 pages. 40 gives 2, and 0 gives 0.
        count = divide % 20 == 0 ? (divide / 20) : (divide / 20) + 1;
        // Call the corersponding event to the accions done by the user
        btnForward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // pageNumber is changed before callService, so the request fetches the new page.
                // Each page comes from the web service, not from a locally held list.
                if (pageNumber < count) {

                    pageNumber++;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (pageNumber != 1) {

                    pageNumber--;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (pageNumber != 1) {

                    pageNumber = 1;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        btnEnd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (count > 0 && pageNumber != count) {

                    pageNumber = count;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {

                // Fetches subgroups, material info and composition off the UI thread, then pushes
                // the subgroup and details screens and shows the composition screen.
                DispatchAsyncModel subgAsync = new DispatchAsyncModel(getActivity()) {

                    // Field initialisers run when this object is created in the click handler, so
                    // the clicked item is taken from the model current at click time.
                    final SmartCompMaterialItemModel tempModel = model.materialList.get(position);
                    final int materialId = tempModel.materialId;
                    CompositionModel compositionModel;
                    ArrayList<SelectedReferenceModel> selectedReferences, allReferences;
                    SubgroupMetalsItemModel detailsModel;

                    /*
                     * (non-Javadoc)
                     * 
                     * @see
                     * com.evnenix.models.DispatchAsyncModel#backgroundThread
                     * (java.lang.Object[])
                     */
                    @Override
                    protected Void backgroundThread(Void... params) throws Exception {

                        WebServices webServices = new WebServices(getActivity());
                        // Spaces are stripped from the name and standard before every request in
                        // this flow.
                        subgroupsAndInfo = webServices.getSubgroupsAndInfo(tempModel.materialId, tempModel.materialName.replace(" ", ""), tempModel.standard.replace(" ", ""), languageId);
                        // Send request for subgroup details,for a specific
                        // material
                        sendModel = webServices.getMaterialInfo(tempModel.materialId, tempModel.materialName.replace(" ", ""), tempModel.standard.replace(" ", ""), tempModel.materialSubgroup, languageId);
                        for (int j = 0; j < subgroupsAndInfo.subgroupDetailsList.size(); j++) {
                            SubgroupMetalsItemModel temp = subgroupsAndInfo.subgroupDetailsList.get(j);
                            if (temp.getSubgroupId() == tempModel.materialSubgroup) {
                                detailsModel = temp;
                                break;
                            }
                        }
                        // Called from backgroundThread, so the composition request also runs off
                        // the UI thread.
                        chooseByTab();
                        return (null);
                    }

                    /*
                     * (non-Javadoc)
                     * 
                     * @see
                     * com.evnenix.models.DispatchAsyncModel#onPostExecute
                     * (java.lang.Object)
                     */
                    @Override
                    protected void onPostExecute(Void result) {

                        super.onPostExecute(result);
                        // This will be called after the data has been returned
                        dialog.dismiss();
                        // Show the subgroupDetails fragment
                        SubgroupDetailsFragment detailsFragmnet = new SubgroupDetailsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("materialId", tempModel.materialId);
                        bundle.putString("materialName", tempModel.materialName);
                        bundle.putString("standard", tempModel.standard.replace(" ", ""));
                        // The details screen gets the entry matching the clicked subgroup, or the
                        // first entry if none matches, so subgroupDetailsList must hold at least one item.
                        SubgroupMetalsItemModel chosenDetails = detailsModel != null ? detailsModel : subgroupsAndInfo.subgroupDetailsList.get(0);
                        bundle.putParcelable("subgroupDetails", chosenDetails);
                        bundle.putInt("subgroup", chosenDetails.getSubgroupId());
                        bundle.putParcelable("materialInfo", sendModel);
                        detailsFragmnet.setArguments(bundle);
                        // Details mode
                        StackModel subgroupDetailsStackModel = new StackModel();
                        subgroupDetailsStackModel.name = "SubgroupDetailsFragment";
                        subgroupDetailsStackModel.Fragment = detailsFragmnet;

                        // Show the subgroup fragment
                        if (subgroupsAndInfo.subgroupList.size() > 1) {

                            // Prepare the subgroups fragment that will be shown
                            Bundle subgroupBundle = new Bundle();
                            SubgroupFragment subgroupFragmnet = new SubgroupFragment();
                            subgroupBundle.putInt("materialId", tempModel.materialId);
                            subgroupBundle.putString("materialName", tempModel.materialName);
                            subgroupBundle.putString("standard", tempModel.standard.replace(" ", ""));
                            subgroupBundle.putParcelable("subgroupsAndInfo", subgroupsAndInfo);
                            subgroupFragmnet.setArguments(subgroupBundle);
                            // add the fragment to the active stack
                            StackModel subgroupSstackModel = new StackModel();
                            subgroupSstackModel.name = "SubgroupFragment";
                            subgroupSstackModel.Fragment = subgroupFragmnet;

                            ((CustomTabActivity) getActivity()).activeStack.add(subgroupSstackModel);

                        }
                        // Then show the details
                        ((CustomTabActivity) getActivity()).activeStack.add(subgroupDetailsStackModel);
                        // Show the composition fragment
                        HashMap<String, Object> hashMap = prepareFragment();
                        ((CustomTabActivity) getActivity()).showFragment((String) hashMap.get("title"), (CustomFragment) hashMap.get("fragment"));
                    }

                    private void chooseByTab() {

                        WebServices webServices = new WebServices(getActivity());
                        this.compositionModel = webServices.getComposition(this.materialId, tempModel.materialSubgroup, languageId);
                    }

                    // Keys "fragment" and "title" must match the casts in onPostExecute.
                    private HashMap<String, Object> prepareFragment() {

                        CustomFragment fragment = new CompositionFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("materialId", this.materialId);
                        bundle.putInt("subgroup", tempModel.materialSubgroup);
                        bundle.putParcelable("compositionModel", compositionModel);
                        fragment.setArguments(bundle);
                        String stringFragment = "CompositionFragment";
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("fragment", fragment);
                        hashMap.put("title", stringFragment);
                        return (hashMap);
                    }
                };
                subgAsync.execute();
            }
        });

        // The first page shows the model passed in the arguments. No request is made until
        // navigation or a language change.
        populateView();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.evnenix.main.CustomFragment#updateAcordingToLanguage()
     */
    @Override
    public void updateAcordingToLanguage() {

        // A language change refetches the current page in the new language.
        // navigationButtonPressed stays false, so the existing adapter is reused.
        callService();
    }

    /*
     * FUNCTION: callService The following function query the web services for
     * data and then store the retrieved info in a variable
     */
    public void callService() {

        DispatchAsyncModel roots = new DispatchAsyncModel(getActivity()) {

            String limits, sens, elem;

            @Override
            protected Void backgroundThread(Void... params) throws Exception {

                WebServicesSC webServices = new WebServicesSC(getActivity());

                // Absent optional filters are sent as empty strings.
                if (virtualLimitsString == null) {

                    limits = "";
                }
                else {

                    limits = virtualLimitsString;
                }
                if (sensitivity == null) {

                    sens = "";
                }
                else {

                    sens = sensitivity;
                }
                if (missingElementsString == null) {

                    elem = "";
                }
                else {

                    elem = missingElementsString;
                }
                // Each page response replaces model, and count is recomputed from its total, since
                // the total may differ between calls.
                model = webServices.getListOfMaterials(baseElement, standard, similarityThreshold, tabId, limits, sens, elem, pageNumber, languageId, form);
                // (item count / items per page)
                int divide = (int) Math.round(model.totalItems);
                count = divide % 20 == 0 ? (divide / 20) : (divide / 20) + 1;

                return (null);
            }

            @Override
            protected void onPostExecute(Void result) {

                super.onPostExecute(result);
                dialog.dismiss();
                populateView();
            }
        };
        roots.execute();
    }

    /*
     * FUNCTION: populateView() This function fills the corresponding views with
     * the retrieved material list
     */
    public void populateView() {

        // DataMapper
        DataMapper dataMapper = new DataMapper(getActivity());
        // Get materialList
        ArrayList<SmartCompMaterialItemModel> list = model.materialList;
        // Variables needed to get the width of the string that will be used for
        // numbering the list items
        Rect bounds = new Rect();
        int num = 0, maxWidth = 0;
        if (pageNumber != 1) {

            // Numbering offset. For example, page 3 gives 40, so its items are numbered 41 to 60.
            num = (pageNumber - 1) * 20;
        }
        // We will get the width of the longest string, in order to align the
        // numbers with the list items
        for (int i = 0; i < list.size(); i++) {

            int itemNumber = num + i + 1;
            TextView dummy = new TextView(getActivity());
            dummy.setText(String.valueOf(itemNumber) + ". ");
            dummy.getPaint().getTextBounds(dummy.getText().toString(), 0, dummy.getText().length(), bounds);
            if (bounds.width() > maxWidth) {

                maxWidth = bounds.width();
            }
        }
        // Prepare and set the materials list to the listView UI
        if ((listView.getAdapter() != null) && (navigationButtonPressed == false)) {
            SmartCompMaterialListAdapter adapter = (SmartCompMaterialListAdapter) listView.getAdapter();
            adapter.list = model.materialList;
            adapter.pageNumber = num;
            adapter.maxWidth = maxWidth;
            adapter.notifyDataSetChanged();
        }
        else {

            navigationButtonPressed = false;
            SmartCompMaterialListAdapter adapter = new SmartCompMaterialListAdapter(getActivity(), R.layout.sc_material_list_item, model.materialList, num, maxWidth);
            listView.setAdapter(adapter);
        }
        // Add the total pages number as well as the current page number
        totalNumPages.setText(String.valueOf(pageNumber) + " / " + count);
        // Add the total number of items retrieved for the specific query
        if (model.overload == true) {

            // "###" in the translated text is replaced by the 2000-result limit, and the result is
            // rendered as HTML.
            totalItems.setText(Html.fromHtml(dataMapper.getTextFor("Smart", "TooManyResults", languageId).replace("###", "2000")));
        }
        else {

            // totalItems is a double; it is rounded up and shown as a whole number.
            totalItems.setText(dataMapper.getTranslationFor("Total items found:", languageId) + " " + (int) Math.ceil(model.totalItems));
        }
    }

}
