/*
 * Shows one material's alternative suppliers as a numbered list of 10 rows per page, with country
 * and form filters. The first page and filter lists come from the fragment arguments. Every page
 * change, Search, Clear and language change sets the shared fields pageNumber, country, form and
 * navigationButtonPressed, then calls callService. callService fetches in the background and then
 * runs populateView, populateView2, populateView3 and setSpinners, in that order. populateView3
 * also computes count, which bounds the forward and end buttons. Tapping a row loads that
 * material's direct suppliers and opens DirectSuppliersFragment.
 */
package com.evnenix.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.AltSuppliersCountryListAdapter;
import com.evnenix.adapters.AltSuppliersFormListAdapter;
import com.evnenix.adapters.AltSuppliersListAdapter;
import com.evnenix.models.DirectSupplierWholeModel;
import com.evnenix.models.DirectSuppliersCountryModel;
import com.evnenix.models.DirectSuppliersFormModel;
import com.evnenix.models.DirectSuppliersItemModel;
import com.evnenix.models.DirectSuppliersTableModel;
import com.evnenix.models.DispatchAsyncModel;

import java.util.ArrayList;

public class AltSuppliersFragment extends CustomFragment {

    TextView title;

    /**
     * Page count, ceil(totalItems / 10). It stays null until populateView3 runs, and
     * firstAppearance calls that before returning.
     */
    Double count;
    Spinner spCountry;
    Spinner spForm;
    TextView totalNumPages;
    TextView btnStart;
    TextView btnBack;
    TextView btnForward;
    TextView btnEnd;
    TextView selectedPageNum;
    TextView totalItems;
    LinearLayout control;
    TextView totalLabel;
    TextView countryLabel;
    TextView formLabel;
    ListView listView;
    Button bShow;
    Button bSearch;
    Button bClear;
    LinearLayout l1;
    LinearLayout header;
    ArrayList<DirectSuppliersCountryModel> countryList;
    ArrayList<DirectSuppliersFormModel> formList;
    /**
     * One-based page index sent to the service, and shown in selectedPageNum.
     */
    int pageNumber = 1;
    /**
     * Filter value sent to the service and matched by setSpinners. Search replaces it with the
     * chosen country's Name, and Clear restores this default.
     */
    String country = "0;0";
    /**
     * Form filter, handled like country: Search sets it to the chosen form's Name and Clear
     * restores this default.
     */
    String form = "0/0";
    /**
     * The page currently shown. Each callService replaces it, and row clicks index into its table
     * list by row position.
     */
    DirectSuppliersTableModel model;
    DirectSuppliersTableModel modelToPass;
    DirectSupplierWholeModel wholeModel;
    int materialId;
    /**
     * When true, the next populateView3 builds a new list adapter so row numbering starts at the
     * new page's offset. When false, the existing adapter only gets the new rows.
     */
    boolean navigationButtonPressed;

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_altsuppliers_fragment, container, false);

        spCountry = (Spinner) rootView.findViewById(R.id.CountrySpinner);
        spForm = (Spinner) rootView.findViewById(R.id.FormSpinner);
        totalNumPages = (TextView) rootView.findViewById(R.id.totalPages);
        btnStart = (TextView) rootView.findViewById(R.id.btnStart);
        btnBack = (TextView) rootView.findViewById(R.id.btnBack);
        btnForward = (TextView) rootView.findViewById(R.id.btnForward);
        btnEnd = (TextView) rootView.findViewById(R.id.btnEnd);
        selectedPageNum = (TextView) rootView.findViewById(R.id.altSelectedPageNum);
        // This second lookup replaces the one above, so page totals are written to altTotalPages;
        // likewise totalItems below ends up as altTotalItems.
        totalNumPages = (TextView) rootView.findViewById(R.id.altTotalPages);
        totalItems = (TextView) rootView.findViewById(R.id.totalItems);
        control = (LinearLayout) rootView.findViewById(R.id.control);
        totalLabel = (TextView) rootView.findViewById(R.id.totalLabel);
        countryLabel = (TextView) rootView.findViewById(R.id.country);
        formLabel = (TextView) rootView.findViewById(R.id.form);
        listView = (ListView) rootView.findViewById(R.id.altSuppliersList);
        totalItems = (TextView) rootView.findViewById(R.id.altTotalItems);
        bShow = (Button) rootView.findViewById(R.id.show);
        bSearch = (Button) rootView.findViewById(R.id.buttonSearch);
        bClear = (Button) rootView.findViewById(R.id.buttonClear);
        l1 = (LinearLayout) rootView.findViewById(R.id.linearAltSupplier);
        // The filter panel starts hidden, and bShow toggles it.
        l1.setVisibility(View.GONE);
        header = (LinearLayout) rootView.findViewById(R.id.header);
        title = (TextView) rootView.findViewById(R.id.title);

        Bundle bundle = getArguments();
        // The arguments must hold materialId, model and wholeModel. The initial spinner contents
        // come from wholeModel.
        materialId = bundle.getInt("materialId");
        model = (DirectSuppliersTableModel) bundle.getParcelable("model");
        wholeModel = (DirectSupplierWholeModel) bundle.getParcelable("wholeModel");
        countryList = wholeModel.countryList;
        formList = wholeModel.formList;

        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This compares an int with the Double page count. For example, 23 items give
                // count 3, so forward works only from pages 1 and 2.
                if (pageNumber < count) {
                    pageNumber++;
                    navigationButtonPressed = true;
                    callService();
                }
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is the lower bound, so back does nothing there.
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
                pageNumber = 1;
                navigationButtonPressed = true;
                callService();
            }
        });

        btnEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zero items count is 0, so Math.max keeps the page at 1 rather than 0.
                pageNumber = Math.max(1, count.intValue());
                navigationButtonPressed = true;
                callService();
            }
        });

        bClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationButtonPressed = true;
                l1.setVisibility(View.GONE);
                bSearch.setVisibility(View.GONE);
                bClear.setVisibility(View.GONE);
                // The panel is being hidden, so the header is re-anchored directly under bShow.
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.BELOW, bShow.getId());
                header.setLayoutParams(p);
                // Fresh adapters rebuild the spinners from the current lists before the filters
                // are reset to their defaults.
                populateView(countryList);
                populateView2(formList);
                country = "0;0";
                form = "0/0";
                // The reload shows the first unfiltered page.
                pageNumber = 1;
                callService();
            }
        });

        bShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Toggles the panel. When it is shown, the header moves below control, and
                // bringToFront keeps the panel and its buttons above overlapping views.
                if (l1.getVisibility() == View.VISIBLE) {
                    l1.setVisibility(View.GONE);
                    bSearch.setVisibility(View.GONE);
                    bClear.setVisibility(View.GONE);
                    p.addRule(RelativeLayout.BELOW, bShow.getId());
                    header.setLayoutParams(p);
                } else {
                    l1.setVisibility(View.VISIBLE);
                    l1.bringToFront();
                    p.addRule(RelativeLayout.BELOW, control.getId());
                    header.setLayoutParams(p);
                    bSearch.setVisibility(View.VISIBLE);
                    bClear.setVisibility(View.VISIBLE);
                    bSearch.bringToFront();
                    bClear.bringToFront();
                }
            }
        });

        bSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationButtonPressed = true;
                l1.setVisibility(View.GONE);
                bSearch.setVisibility(View.GONE);
                bClear.setVisibility(View.GONE);
                RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                p.addRule(RelativeLayout.BELOW, bShow.getId());
                header.setLayoutParams(p);
                Bundle bundle = new Bundle();
                // The spinner position indexes countryList directly, so the spinner adapter must
                // have been built from this same list, which populateView ensures.
                bundle.putString("country", countryList.get(spCountry.getSelectedItemPosition()).Name);
                bundle.putString("form", formList.get(spForm.getSelectedItemPosition()).Name);
                // These read back the Names just stored, so country and form become the selected
                // entries' Names.
                country = bundle.getString("country");
                form = bundle.getString("form");
                // A new filter always restarts at page 1.
                pageNumber = 1;
                callService();
            }
        });

        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Loads the clicked material's data in the background, then switches
                        // fragment on the UI thread.
                        DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
                            @Override
                            protected Void backgroundThread(Void... voids) throws Exception {
                                WebServices webServices = new WebServices(getActivity());
                                // The clicked material's direct suppliers are requested with
                                // default filters and page 1, whatever filters this screen has.
                                modelToPass = webServices.getDirectSuppliersList(((DirectSuppliersItemModel) model.getTableList().get(position)).getMaterialId(), "0;0", "0", "0/0", 1, languageId);
                                // This overwrites this fragment's own wholeModel field with the
                                // direct-supplier filters.
                                wholeModel = webServices.getDirectSuppliersFilters(((DirectSuppliersItemModel) model.getTableList().get(position)).getMaterialId(), languageId);
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void voids) {
                                super.onPostExecute(voids);
                                dialog.dismiss();
                                DirectSuppliersFragment nextFragment = new DirectSuppliersFragment();
                                Bundle bundle = new Bundle();
                                bundle.putInt("materialId", ((DirectSuppliersItemModel) model.getTableList().get(position)).getMaterialId());
                                bundle.putParcelable("material", (Parcelable) model.getTableList().get(position));
                                // materialIdHost carries this screen's material so the next
                                // fragment knows where it was opened from.
                                bundle.putInt("materialIdHost", materialId);
                                bundle.putParcelable("model", modelToPass);
                                bundle.putParcelable("wholeModel", wholeModel);
                                nextFragment.setArguments(bundle);
                                ((CustomTabActivity)getActivity()).showFragment("DirectSuppliersFragment", nextFragment);
                            }
                        };
                        dispatch.execute();
                    }
                }
        );

        populateView(countryList);
        populateView2(formList);
        populateView3();
        setSpinners();
    }

    /**
     * Selects the first entry whose Name equals the current filter value. If no entry matches,
     * that spinner's selection is left as it is. It must run after populateView and populateView2,
     * because new adapters drop the previous selection.
     */
    public void setSpinners(){
        for (int i = 0; i < countryList.size(); i++) {
            DirectSuppliersCountryModel model = countryList.get(i);
            if (model.Name.equals(country)) {
                spCountry.setSelection(i);
                break;
            }
        }

        for (int i = 0; i < formList.size(); i++) {
            DirectSuppliersFormModel model = formList.get(i);
            if (model.Name.equals(form)) {
                spForm.setSelection(i);
                break;
            }
        }
    }

    @Override
    public void updateAcordingToLanguage() {
        // Reloads the same page and filters so the service returns data in the new language.
        // populateView3 then re-translates the labels, and the existing list adapter is reused.
        callService();
    }

    public void populateView(ArrayList<DirectSuppliersCountryModel> list) {
        AltSuppliersCountryListAdapter adapter = new AltSuppliersCountryListAdapter(getActivity(), R.layout.condition_spinner, list);
        spCountry.setAdapter(adapter);
    }

    public void populateView2(ArrayList<DirectSuppliersFormModel> list) {
        AltSuppliersFormListAdapter adapter = new AltSuppliersFormListAdapter(getActivity(), R.layout.condition_spinner, list);
        spForm.setAdapter(adapter);
    }

    /**
     * Refreshes labels, totals, page counters and the list from model and pageNumber.
     */
    public void populateView3() {
        DataMapper dataMapper = new DataMapper(getActivity());
        totalLabel.setText(dataMapper.getTranslationFor("Total items found:", languageId));
        countryLabel.setText(dataMapper.getTranslationFor("Country:", languageId));
        formLabel.setText(dataMapper.getTranslationFor("Form:", languageId));
        bShow.setText("\u25BC " + dataMapper.getTranslationFor("Select condition", languageId));
        bSearch.setText(dataMapper.getTranslationFor("Search", languageId));
        bClear.setText(dataMapper.getTranslationFor("Clear", languageId));
        

        totalItems.setText(String.valueOf(model.getTotalItems().intValue()));


        // Offset of the first row, for example 20 on page 3.
        int num = countPages();
        Rect bounds;
        TextView v;
        int maxWidth = 0;
        // Widest "N. " row label on this page, so the adapter can align the item numbers
        for (int i = 0; i < model.getTableList().size(); i++) {
            bounds = new Rect();
            // On page 3 with 10 rows, the labels measured run from "21. " to "30. ".
            int number = num + i + 1;
            v = new TextView(getActivity());
            v.setText(String.valueOf(number) + ". ");
            v.getPaint().getTextBounds(v.getText().toString(), 0, v.getText().length(), bounds);
            if (bounds.width() > maxWidth) {
                maxWidth = bounds.width();
            }
        }

        // For example, 23 items give 2.3, rounded up to 3 pages, and 0 items give 0.
        Double d = model.getTotalItems() / 10.0;
        count = Math.ceil(d);
        totalNumPages.setText("/" + String.valueOf(count.intValue()));
        selectedPageNum.setText(String.valueOf(pageNumber));

        // The adapter is rebuilt after navigation, a search or a clear, and also on the first
        // call, when no adapter exists yet. Otherwise only its rows are swapped.
        if (listView.getAdapter() != null && !navigationButtonPressed) {
                AltSuppliersListAdapter adapter = (AltSuppliersListAdapter) listView.getAdapter();
                adapter.list = model.getTableList();
                adapter.notifyDataSetChanged();
        } else {
            navigationButtonPressed = false;
            // The adapter receives the row offset and the widest label width, so numbering and
            // alignment match this page.
            AltSuppliersListAdapter adapter = new AltSuppliersListAdapter(getActivity(), R.layout.tm_altsuppliers_item_fragment, model.getTableList(), num, maxWidth);
            listView.setAdapter(adapter);
        }

        String titleString = dataMapper.getTranslationFor("Alternative Materials and Suppliers", languageId);
        title.setText(titleString);
    }

    // Number of items before the current page (10 items per page)
    public int countPages(){
        // Page 1 gives 0, and page 3 gives 20.
        int count = 0;
        if (pageNumber != 1) {
            count = (pageNumber - 1) * 10;
        }
        return count;
    }

    /**
     * Fetches the current page with the current country and form, plus fresh filter lists, then
     * redraws everything. It relies on materialId, pageNumber, country and form having been set
     * first.
     */
    public void callService(){
        DispatchAsyncModel dispatch = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServices webServices = new WebServices(getActivity());
                // These fields are written on the background thread and read only in
                // onPostExecute.
                model = webServices.getAlternativeSuppliersList(materialId, country, form, pageNumber, languageId);
                wholeModel = webServices.getAlternativeSuppliersFilters(languageId);
                countryList = wholeModel.countryList;
                formList = wholeModel.formList;
                return null;
            }

            @Override
            protected void onPostExecute(Void voids){
                super.onPostExecute(voids);
                dialog.dismiss();
                populateView(countryList);
                populateView2(formList);
                populateView3();
                // Runs last, so that the new adapters get back the selection matching the current
                // filters.
                setSpinners();
            }
        };
        dispatch.execute();
    }
}
