/*
 * Shows one page of a paged material search result with 20 items per page, and routes a tapped
 * material to its subgroup screens. The first page and the total count come from the arguments.
 * The navigation buttons change pageNumber and call callService, which fetches that page in the
 * background, replaces model and calls populateFragment to redraw numbering, adapter and page
 * counters. Tapping a locked item shows a localized HTML dialog instead of loading data. Tapping
 * any other item loads its subgroups through one of two web service clients chosen by
 * MaterialTypeId, then opens either the subgroup list or, with fewer than two subgroups, the
 * details screen directly.
 */
package com.evnenix.main;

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
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.MaterialListAdapter;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.MaterialItemModel;
import com.evnenix.models.MaterialListModel;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupsAndInfoModel;
import com.evnenix.models.SubgrupsAndInfoPLUS;

import java.util.ArrayList;

public class MaterialListFragment extends CustomFragment {

    /**
     * Search designation and standard taken from the arguments; both are resent on every page
     * request.
     */
    String material = "", standard = "";
    /**
     * 1-based page currently shown; the buttons update it before callService runs, so the request
     * uses the new value.
     */
    int pageNumber = 1;

    ListView listView;
    MaterialListModel model;
    TextView totalItems, totalNumPages, btnStart, btnBack, btnForward, btnEnd, selectedPageNum, totalItemsLabel;
    /**
     * Total page count, ceil(totalItems / 20). It is null until the first populateFragment call,
     * which firstAppearance makes before returning, so the buttons can read it.
     */
    Double count;
    Bundle args;

    /**
     * Set by a page button so the next populateFragment builds a new adapter instead of updating
     * the old one; populateFragment clears it again.
     */
    boolean navigationButtonPressed = false;
    /**
     * Results of the item-click background step, read back in its onPostExecute. The PLUS pair
     * below is used when MaterialTypeId is not "0", and this pair is used otherwise.
     */
    SubgroupsAndInfoModel subgroupsAndInfo;

    SubgroupHeaderModel sendModel;

    SubgrupsAndInfoPLUS subgrupsAndInfoPLUS;
    SubgrupsAndInfoPLUS sendModelPLUS;

    /**
     * Dialog for locked items. Link clicks dismiss it through this field.
     */
    AlertDialog alertDialog;

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and flags. The new span first
     * runs the URL span's own click and then dismisses alertDialog. The field is assigned after
     * setTextViewHTML but before the dialog is shown, so it is set by the time a link can be
     * tapped.
     */
    void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                span.onClick(view);
                alertDialog.dismiss();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Parses the HTML, wraps every URL span through makeLinkClickable, and enables
     * LinkMovementMethod so the spans receive taps.
     */
    void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {

        rootView = inflater.inflate(R.layout.tm_material_list, container, false);
        totalItems = (TextView) rootView.findViewById(R.id.totalItems);
        listView = (ListView) rootView.findViewById(R.id.materialsList);
        totalNumPages = (TextView) rootView.findViewById(R.id.totalPages);
        btnStart = (TextView) rootView.findViewById(R.id.btnStart);
        btnBack = (TextView) rootView.findViewById(R.id.btnBack);
        btnForward = (TextView) rootView.findViewById(R.id.btnForward);
        btnEnd = (TextView) rootView.findViewById(R.id.btnEnd);
        selectedPageNum = (TextView) rootView.findViewById(R.id.selectedPageNum);
        totalItemsLabel = (TextView) rootView.findViewById(R.id.totalItemsLabel);

        // Arguments must hold designation, standard, the first page's materialList and
        // totalNumber; the first page is drawn from them without a network call.
        args = getArguments();
        material = args.getString("designation");
        standard = args.getString("standard");
        this.model = new MaterialListModel();
        this.model.materialList = args.getParcelableArrayList("materialList");
        this.model.totalItems = args.getDouble("totalNumber");


        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageNumber is compared with the unboxed page count, so on the last page the tap
                // does nothing.
                if (pageNumber < count) {
                    pageNumber = pageNumber + 1;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No request is made when already on page 1; the same guard applies to the Start
                // button.
                if (pageNumber != 1) {
                    pageNumber = pageNumber - 1;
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
                // A count of 0 means no results (totalItems 0 gives ceil(0 / 20) = 0), so End does
                // nothing then, nor when already on the last page.
                if (count.intValue() > 0 && pageNumber != count.intValue()) {
                    pageNumber = count.intValue();
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Position indexes the current page's list, which callService replaces on each
                // page change.
                final MaterialItemModel tempModel = model.getMaterialList().get(position);
                // Locked items open an informational dialog and load nothing.
                if (tempModel.lock) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

                    TextView tv = new TextView(getActivity());
                    tv.setTextSize(18);
                    tv.setClickable(true);
                    tv.setGravity(Gravity.CENTER_HORIZONTAL);
                    tv.setMovementMethod(LinkMovementMethod.getInstance());

                    FrameLayout container = new FrameLayout(getActivity());
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                    // 10 dp on each side, converted to pixels for the current display.
                    params.leftMargin = (int) (CustomTabActivity.convertDpToPixel(10, getActivity()));
                    params.rightMargin = (int) (CustomTabActivity.convertDpToPixel(10, getActivity()));
                    params.topMargin = (int) (CustomTabActivity.convertDpToPixel(10, getActivity()));
                    params.bottomMargin = (int) (CustomTabActivity.convertDpToPixel(10, getActivity()));
                    tv.setLayoutParams(params);

                    container.addView(tv);


                    DataMapper mapper = new DataMapper(getActivity());


                    // Message text is localized HTML; its links become spans that also close the
                    // dialog when tapped.
                    setTextViewHTML(tv, mapper.getTextFor("Any", "Any", languageId));

                    alertDialogBuilder.setView(container);

                    // A null listener means OK only closes the dialog.
                    alertDialogBuilder.setPositiveButton(mapper.getTranslationFor("OK", languageId), null);

                    // create alert dialog
                    alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                } else {
                    DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
                        @Override
                        protected Void backgroundThread(Void... params) throws Exception {

                            // A MaterialTypeId other than "0" uses the PLUS service with id and
                            // type. "0" uses the classic service with the id plus the name and
                            // standard stripped of spaces.
                            if (!tempModel.MaterialTypeId.equals("0")) {

                                webServicesPLUS service = new webServicesPLUS(getActivity());
                                subgrupsAndInfoPLUS = service.getSubgroupsAndInfo(tempModel.materialId, tempModel.MaterialTypeId, languageId);

                                // With fewer than two subgroups, the first subgroup's material
                                // info is fetched here so onPostExecute can open the details
                                // screen directly.
                                if (subgrupsAndInfoPLUS.subgroupList.size() < 2) {
                                    sendModelPLUS = service.getMaterialInfo(tempModel.materialId, tempModel.MaterialTypeId, subgrupsAndInfoPLUS.subgroupList.get(0).subgroupId, languageId);
                                }
                            } else {

                                WebServices service = new WebServices(getActivity());
                                subgroupsAndInfo = service.getSubgroupsAndInfo(model.getMaterialList().get(position).getMaterialId(),
                                        model.getMaterialList().get(position).getMaterialName().replace(" ", ""),
                                        model.getMaterialList().get(position).getStandard().replace(" ", ""), languageId);

                                // Same shortcut on the classic path: material info for the first
                                // entry of subgroupDetailsList is loaded when subgroupList has
                                // fewer than two entries.
                                if (subgroupsAndInfo.subgroupList.size() < 2) {
                                    sendModel = service.getMaterialInfo(model.getMaterialList().get(position).getMaterialId(),
                                            model.getMaterialList().get(position).getMaterialName().replace(" ", ""),
                                            model.getMaterialList().get(position).getStandard().replace(" ", ""),
                                            subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId(), languageId);
                                }
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            dialog.dismiss();
                            // Repeats the background step's branch, so each path reads only the
                            // fields that step filled.
                            if (!tempModel.MaterialTypeId.equals("0")) {

                                if (subgrupsAndInfoPLUS.subgroupList.size() < 2) {

                                    // The PLUS details screen gets the subgroups, the prefetched
                                    // info and the first subgroup's id.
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

                                    // With two or more subgroups, the PLUS subgroup list screen
                                    // opens with the material type and the space-stripped
                                    // standard.
                                    Bundle bundle = new Bundle();
                                    SubgroupFragmentPLUS fragment = new SubgroupFragmentPLUS();

                                    bundle.putInt("materialId", tempModel.materialId);
                                    bundle.putString("materialType", tempModel.MaterialTypeId);
                                    bundle.putParcelable("subgroupsAndInfo", subgrupsAndInfoPLUS);
                                    bundle.putString("standard", model.getMaterialList().get(position).getStandard().replace(" ", ""));
                                    fragment.setArguments(bundle);

                                    ((CustomTabActivity) getActivity()).showFragment("SubgroupFragment", fragment);
                                }

                            } else {

                                if (subgroupsAndInfo.subgroupList.size() < 2) {

                                    // The classic details screen receives the first subgroup
                                    // details entry, its id and the prefetched info.
                                    SubgroupDetailsFragment detailsFragmnet = new SubgroupDetailsFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("materialId", model.getMaterialList().get(position).getMaterialId());
                                    bundle.putString("materialName", model.getMaterialList().get(position).getMaterialName());
                                    bundle.putString("standard", model.getMaterialList().get(position).getStandard().replace(" ", ""));
                                    bundle.putParcelable("subgroupDetails", subgroupsAndInfo.subgroupDetailsList.get(0));
                                    bundle.putInt("subgroup", subgroupsAndInfo.subgroupDetailsList.get(0).getSubgroupId());
                                    bundle.putParcelable("materialInfo", sendModel);


                                    detailsFragmnet.setArguments(bundle);
                                    ((CustomTabActivity) getActivity()).showFragment("SubgroupDetailsFragment", detailsFragmnet);
                                } else {


                                    // With two or more subgroups, the classic subgroup list screen
                                    // opens with the name, the space-stripped standard and all
                                    // subgroups.
                                    Bundle bundle = new Bundle();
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
                    dispatch.execute();
                }
            }
        });

        populateFragment();

    }

    @Override
    public void updateAcordingToLanguage() {
        // Refetches the current page in the current language. navigationButtonPressed stays false,
        // so the existing adapter is updated in place.
        callService();
    }

    /**
     * Only the total-items label is translated here; the other texts come from the model or from
     * numbers.
     */
    public void translate() {
        DataMapper mapper = new DataMapper(getActivity());
        totalItemsLabel.setText(mapper.getTranslationFor("Total items found:", languageId));
    }

    /**
     * Redraws the counters and list from model. For example, totalItems 45 on page 3 gives offset
     * 40 and rows numbered 41 to 45, and 45 / 20 = 2.25 rounds up to 3 pages, shown as "/3".
     */
    public void populateFragment() {
        translate();

        totalItems.setText(String.valueOf(model.getTotalItems().intValue()));

        int num = countPages();
        ArrayList<MaterialItemModel> list = model.getMaterialList();
        int tempWidth = 0;

        // Measures each "N. " label with a TextView's paint and keeps the widest pixel width,
        // which is passed to the adapter as maxWidth along with the offset.
        for (int i = 0; i < list.size(); i++) {
            Rect bounds = new Rect();
            int number = num + i + 1;
            TextView textView = new TextView(getActivity());
            textView.setText(String.valueOf(number) + ". ");
            textView.getPaint().getTextBounds(textView.getText().toString(), 0, textView.getText().length(), bounds);

            if (bounds.width() > tempWidth) {
                tempWidth = bounds.width();
            }
        }


        // A new adapter is built on the first fill or after a page button. Otherwise the existing
        // adapter's list, offset and width are replaced and it is notified.
        if (listView.getAdapter() == null || navigationButtonPressed) {
            navigationButtonPressed = false;
            MaterialListAdapter adapter = new MaterialListAdapter(getActivity(), R.layout.tm_material_list_item, model.getMaterialList(), num, tempWidth);
            listView.setAdapter(adapter);
        } else {
            MaterialListAdapter adapter = (MaterialListAdapter) listView.getAdapter();
            adapter.list = model.getMaterialList();
            adapter.pageNumber = num;
            adapter.maxWidth = tempWidth;
            adapter.notifyDataSetChanged();
        }

        // Double division, so a partial page counts as a page: 41 items gives 2.05, rounded up to
        // 3.
        Double d = model.getTotalItems() / 20;
        count = Math.ceil(d);
        totalNumPages.setText("/" + String.valueOf(count.intValue()));
        selectedPageNum.setText(String.valueOf(pageNumber));
    }

    /**
     * Returns the number of items on earlier pages, (pageNumber - 1) * 20; page 1 gives 0 and page
     * 4 gives 60. This is the offset added to each row's number.
     */
    public int countPages() {
        int count = 0;
        if (pageNumber != 1) {
            count = (pageNumber - 1) * 20;
        }
        return count;
    }

    /**
     * Fetches page pageNumber for the current material, standard and languageId, replaces model in
     * the background step, and then calls populateFragment on completion.
     */
    public void callService() {
        DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {

                WebServices service = new WebServices(getActivity());
                model = service.getListOfMaterials(material, standard, pageNumber, languageId);


                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                dialog.dismiss();

                populateFragment();
            }
        };
        dispatch.execute();
    }
}
