/*
 * Shows one page of the materials in a standard-list subgroup, with paging controls, and opens a
 * material's subgroups or details when a row is tapped. The first page comes from the fragment
 * arguments. firstAppearance wires the views, buttons and row clicks, then calls populateView to
 * fill the list. Paging buttons change pageNumber, set navigationButtonPressed and call
 * callService, which fetches that page in the background, recomputes count, and then calls
 * populateView. Tapping a locked row shows a dialog of HTML text whose links also close the
 * dialog; tapping any other row fetches subgroup data through one of two service classes, chosen
 * by the material type, and then opens either a subgroup list or a details fragment.
 */
package com.evnenix.StandardList;

import android.app.AlertDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.SubgroupDetailsFragmentPLUS;
import com.evnenix.PolyPLUS.SubgroupFragmentPLUS;
import com.evnenix.WebServices.WebServices;
import com.evnenix.WebServices.WebServicesSL;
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
 * Relies on rootView and languageId, which it uses without declaring, and overrides the
 * firstAppearance and updateAcordingToLanguage hooks of CustomFragment.
 */
public class StandardListMaterials extends CustomFragment {

    /**
     * Holds the page now shown plus totalItems; callService replaces it on each fetch, and row
     * positions in the click handler index this model's list.
     */
    MaterialListModel model;
    ListView listView;
    //Pagination views
    TextView totalNumPages, totalItems, btnStart, btnEnd, btnForward, btnBack;
    //Subgroup whose materials are listed, passed in the arguments
    int subgroupId;
    //Current page number
    int pageNumber = 1;
    //The attribute that helps determine if the refresh of data is needed(by pressing the buttons) or not needed (by changing the tab, and using populateView method)
    boolean navigationButtonPressed = false;

    //Model passed to the next fragment
    SubgroupHeaderModel sendModel;
    //SubgroupAndInfo passed to the next fragment.
    SubgroupsAndInfoModel subgroupsAndInfo;
    //SubgroupsAndInfo model just for PLUS
    SubgrupsAndInfoPLUS subgrupsAndInfoPLUS;
    //SubgroupInfo model just for PLUS
    SubgrupsAndInfoPLUS sendModelPLUS;
    //Total number of pages we have
    int count;
    //AlertDialog shown for locked materials
    AlertDialog alertDialog;


    //Method that opens all the links
    void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // The range and flags are read before the span is removed, so the replacement covers
        // exactly the same text.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        // The replacement still opens the link through the original span and then dismisses
        // alertDialog, so it needs alertDialog to be set; only the locked-row handler sets it.
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                span.onClick(view);
                alertDialog.dismiss();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // With the original removed, only the wrapper is left, so a tap follows the link once and
        // closes the dialog.
        strBuilder.removeSpan(span);
    }

    //Method that sets the text view HTML
    void setTextViewHTML(TextView text, String html) {
        // Parses the HTML into styled text, then wraps every URLSpan found over the whole text;
        // with no links the loop does nothing and the text is set as is.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // LinkMovementMethod routes taps to the clickable spans; without it the links are drawn
        // but never react.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }


    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        // Inflated with attachToRoot false, so the container is used only for layout parameters.
        rootView = inflater.inflate(R.layout.sl_search_result_fragment, container, false);
        listView = (ListView) rootView.findViewById(R.id.listView);
        totalItems = (TextView) rootView.findViewById(R.id.totalItems);
        btnStart = (TextView) rootView.findViewById(R.id.btnStart);
        btnBack = (TextView) rootView.findViewById(R.id.btnBack);
        btnForward = (TextView) rootView.findViewById(R.id.btnForward);
        btnEnd = (TextView) rootView.findViewById(R.id.btnEnd);
        totalNumPages = (TextView) rootView.findViewById(R.id.selectedPageNum);

        //Gets model from the passed Bundle
        Bundle bundle = getArguments();
        // The fragment must be created with arguments holding a MaterialListModel under "model"
        // and an int under "subgroupId"; a missing int reads as 0.
        model = bundle.getParcelable("model");
        subgroupId = bundle.getInt("subgroupId");

        //Sets the number of pages to be shown.
        int total = (int) Math.round(model.totalItems.doubleValue());
        // Ceiling division at 20 items per page: 45 items gives 2 full pages plus 5, so 3 pages;
        // 40 gives exactly 2; 0 gives 0 pages.
        count = total % 20 == 0 ? total / 20 : total / 20 + 1;

        //On click listeners for next, previous, first and last button.
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps pageNumber within the page count derived from totalItems.
                if (pageNumber < count) {
                    pageNumber++;
                    // Set before callService so that populateView builds a new adapter with the
                    // new numbering offset instead of reusing the old one.
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // count is 0 when nothing was found; the check keeps pageNumber from being set to
                // 0.
                if (count > 0 && pageNumber != count) {
                    pageNumber = count;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                // position indexes the list of the model currently shown, which is the list
                // populateView gave the adapter.
                final MaterialItemModel tempModel = model.getMaterialList().get(position);

                // Locked materials only show a message dialog and never load any subgroup data.
                if (tempModel.lock) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    TextView tv = new TextView(getActivity());
                    tv.setTextSize(18);
                    tv.setClickable(true);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    FrameLayout container = new FrameLayout(getActivity());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    // 10 dp margins on every side are converted to pixels for the screen's
                    // density.
                    params.leftMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                    params.rightMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                    params.topMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                    params.bottomMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                    tv.setLayoutParams(params);
                    container.addView(tv);
                    DataMapper dataMapper = new DataMapper(getActivity());
                    // The dialog text comes from DataMapper in the current language as HTML, so
                    // its links become clickable and close the dialog when followed.
                    setTextViewHTML(tv, dataMapper.getTextFor("Any", "Any", languageId));
                    builder.setView(container);
                    // A null listener means the OK button only closes the dialog.
                    builder.setPositiveButton(dataMapper.getTranslationFor("OK", languageId), null);
                    // Kept in the field so the link spans built in makeLinkClickable can dismiss
                    // it.
                    alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    //Execution of request on new thread. Meanwhile a progress dialog is shown.
                    DispatchAsyncModel model1 = new DispatchAsyncModel(getActivity()) {
                        @Override
                        protected Void backgroundThread(Void... params) throws Exception {
                            //Materials with a non-zero type are loaded through the PLUS services
                            if (!tempModel.MaterialTypeId.equals("0")) {
                                // Both the subgroup data and, when there is at most one subgroup,
                                // the material info are fetched here, away from the UI work in
                                // onPostExecute, and stored in fields for it to read.
                                webServicesPLUS webServicesPLUS = new webServicesPLUS(getActivity());
                                subgrupsAndInfoPLUS = webServicesPLUS.getSubgroupsAndInfo(tempModel.materialId, tempModel.MaterialTypeId, languageId);
                                // Fewer than two subgroups means the first subgroup's info is
                                // fetched at once, so the subgroup list screen can be skipped.
                                if (subgrupsAndInfoPLUS.subgroupList.size() < 2) {
                                    sendModelPLUS = webServicesPLUS.getMaterialInfo(tempModel.materialId, tempModel.MaterialTypeId, subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId, languageId);
                                }
                            } else {
                                WebServices webServices = new WebServices(getActivity());
                                //Ges subgroup and info model
                                subgroupsAndInfo = webServices.getSubgroupsAndInfo(model.getMaterialList().get(position).getMaterialId(), model.getMaterialList().get(position).getMaterialName().replace(" ", ""), model.getMaterialList().get(position).getStandard().replace(" ", ""), languageId);
                                if (subgroupsAndInfo.subgroupList.size() < 2) {
                                    // In this branch the subgroup count is read from subgroupList,
                                    // while the id sent comes from subgroupDetailsList.
                                    sendModel = webServices.getMaterialInfo(model.getMaterialList().get(position).getMaterialId(), model.getMaterialList().get(position).getMaterialName().replace(" ", ""), model.getMaterialList().get(position).getStandard().replace(" ", ""), subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId(), languageId);
                                }
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void results) {
                            super.onPostExecute(results);
                            // Closes the dialog held by DispatchAsyncModel before any navigation.
                            dialog.dismiss();
                            // Same type test as in backgroundThread, so this branch reads only the
                            // fields that the matching branch filled.
                            if (!tempModel.MaterialTypeId.equals("0")) {
                                if (subgrupsAndInfoPLUS.subgroupList.size() < 2) {
                                    //Creates the instance of fragment
                                    SubgroupDetailsFragmentPLUS detailsFragmnet = new SubgroupDetailsFragmentPLUS();
                                    //Used to pass data to the next fragment
                                    Bundle bundle = new Bundle();
                                    // The details screen gets the material id and type, the
                                    // fetched subgroup data, the material info and the id of the
                                    // single subgroup.
                                    bundle.putInt("materialId", tempModel.materialId);
                                    bundle.putString("materialType", tempModel.MaterialTypeId);
                                    bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                    bundle.putParcelable("materialInfo", sendModelPLUS);
                                    //The only subgroup we have to pass to the fragment
                                    bundle.putInt("subgroupId", subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId);
                                    detailsFragmnet.setArguments(bundle);
                                    //Starts the fragment
                                    ((CustomTabActivity) getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
                                } else {
                                    // Two or more subgroups open the subgroup list instead; no
                                    // material info was fetched in this case, so none is passed.
                                    Bundle bundle = new Bundle();
                                    //Creates the instance of fragment
                                    SubgroupFragmentPLUS fragment = new SubgroupFragmentPLUS();
                                    bundle.putInt("materialId", tempModel.materialId);
                                    bundle.putString("materialType", tempModel.MaterialTypeId);
                                    bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                    // The standard is passed without spaces, as it was in the
                                    // requests.
                                    bundle.putString("standard", model.getMaterialList().get(position).getStandard().replace(" ", ""));
                                    fragment.setArguments(bundle);
                                    ((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", fragment);
                                }
                            }else {
                                if (subgroupsAndInfo.subgroupList.size() < 2) {
                                    //Creates the instance of fragment
                                    SubgroupDetailsFragment detailsFragmnet = new SubgroupDetailsFragment();
                                    //Used to pass data to the next fragment
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("materialId", model.getMaterialList().get(position).getMaterialId());
                                    // The name is passed with its spaces, while the standard is
                                    // passed without them.
                                    bundle.putString("materialName", model.getMaterialList().get(position).getMaterialName());
                                    bundle.putString("standard", model.getMaterialList().get(position).getStandard().replace(" ", ""));
                                    // The first subgroup's details object and its id are both
                                    // passed.
                                    bundle.putParcelable("subgroupDetails", subgroupsAndInfo.subgroupDetailsList.get(0));
                                    bundle.putInt("subgroup", subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId());
                                    bundle.putParcelable("materialInfo", sendModel);
                                    detailsFragmnet.setArguments(bundle);
                                    //Starts the fragment
                                    ((CustomTabActivity) getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
                                } else {
                                    Bundle bundle = new Bundle();
                                    //Creates the instance of fragment
                                    SubgroupFragment fragment = new SubgroupFragment();
                                    bundle.putInt("materialId", model.getMaterialList().get(position).getMaterialId());
                                    bundle.putString("materialName", model.getMaterialList().get(position).getMaterialName());
                                    bundle.putString("standard", model.getMaterialList().get(position).getStandard().replace(" ", ""));
                                    bundle.putParcelable("subgroupsAndInfo", subgroupsAndInfo);
                                    fragment.setArguments(bundle);
                                    ((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", fragment);
                                }
                            }
                        }
                    };
                    // Navigation happens in onPostExecute, once the fetches in backgroundThread
                    // have finished.
                    model1.execute();
                }
            }
        });
        //Calls the method to populate the view
        populateView();
    }

    @Override
    public void updateAcordingToLanguage() {
        // A language change fetches the current page again with pageNumber kept;
        // navigationButtonPressed stays false, so populateView reuses the adapter.
        callService();
    }

    //Retrieves the new data from web server.
    public void callService() {
        //Performs the call on a new thread
        DispatchAsyncModel model = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                //Gets the instance of WebServices object
                WebServicesSL webServices = new WebServicesSL(getActivity());
                //Gets the new data model fromthe web server
                StandardListMaterials.this.model = webServices.getListOfMaterials(subgroupId, pageNumber, getActivity());

                //Sets the number of pages to be shown.
                int total = (int) Math.round(StandardListMaterials.this.model.totalItems.doubleValue());
                // Same ceiling division as in firstAppearance, applied to the new totalItems, so
                // the paging guards use the latest total.
                count = total % 20 == 0 ? total / 20 : total / 20 + 1;
                return null;
            }

            @Override
            protected void onPostExecute(Void results) {
                super.onPostExecute(results);
                // populateView runs only after the fetch, so it reads the new model and count.
                dialog.dismiss();
                //Populates a new view
                populateView();
            }
        };
        model.execute();
    }

    //The method which is filling the list view.
    public void populateView() {
        // Used only for the translated label of the total count.
        DataMapper dataMapper = new DataMapper(getActivity());
        //Gets the data model.
        ArrayList<MaterialItemModel> list = model.getMaterialList();
        //Numbering offset for the current page.
        int num = 0;
        // Pixel width of the widest "N. " label on this page; it stays 0 for an empty page and is
        // given to the adapter with the offset.
        int maxWidth = 0;
        //Calculates the proper number according to the current page number.
        if (pageNumber != 1) {
            // Numbering offset: page 3 starts at (3 - 1) * 20 = 40, so its first row is numbered
            // 41.
            num = (pageNumber - 1) * 20;
        } else {
            num = 0;
        }
        //Calculates the max width for the numbering
        for (int i = 0; i < list.size(); i++) {
            //A rect bounds
            Rect bounds = new Rect();
            //Number
            int number = num + i + 1;
            //Creates the temp TextView for measurement
            TextView textView = new TextView(getActivity());
            //Sets the text
            textView.setText(String.valueOf(number) + ". ");
            //Calculates the width
            textView.getPaint().getTextBounds(textView.getText().toString(), 0, textView.getText().length(), bounds);
            //Sets the max width
            if (bounds.width() > maxWidth) {
                // Each label is measured with a fresh TextView's paint, and only the widest of the
                // page's labels is kept.
                maxWidth = bounds.width();
            }
        }
        //If the adapter doesn't exists or button has been pressed it doesn't just repopulate the data, but it creates a new adapter.
        if ((listView.getAdapter() == null) || navigationButtonPressed) {
            // Cleared here so that a later refresh without a button press reuses this adapter.
            navigationButtonPressed = false;
            MaterialListAdapter adapter = new MaterialListAdapter(getActivity(), R.layout.tm_material_list_item, model.getMaterialList(), num, maxWidth);
            listView.setAdapter(adapter);
        } else {
            //Reuses the existing adapter.
            MaterialListAdapter adapter = (MaterialListAdapter) listView.getAdapter();
            // Reuse path, taken when an adapter exists and no paging button was pressed: the
            // adapter's fields are overwritten and notifyDataSetChanged redraws the rows.
            adapter.list = model.getMaterialList();
            adapter.pageNumber = num;
            adapter.maxWidth = maxWidth;
            adapter.notifyDataSetChanged();
        }
        //Sets the other attributes
        totalNumPages.setText(String.valueOf(pageNumber) + " / " + count);
        // Shows e.g. "2 / 3" for the pages, and the translated label followed by totalItems
        // rounded up to a whole number, e.g. 45.
        totalItems.setText(dataMapper.getTranslationFor("Total items found:",languageId) + " " + (int) Math.ceil(model.totalItems.doubleValue()));
    }
}
