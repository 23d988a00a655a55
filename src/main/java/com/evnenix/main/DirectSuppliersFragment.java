/*
 * Shows a paged, filterable list of direct suppliers for one material inside a fragment. The rows
 * are a mixed list of header, filter panel, total line, supplier entries and pager, handed to
 * DirectSuppliersListAdapter. The arguments supply the first page and the filter choices, and
 * populateFragment turns the current model and filter fields into listForView. The filter, search,
 * clear and pager handlers change the shared country, form, type and pageNumber fields, then
 * callService refetches in the background and calls populateFragment again. Tapping a supplier row
 * loads that supplier's details and opens DirectSuppliersListFragment.
 */
package com.evnenix.main;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.DirectSuppliersCountryListAdapter;
import com.evnenix.adapters.DirectSuppliersFormListAdapter;
import com.evnenix.adapters.DirectSuppliersListAdapter;
import com.evnenix.adapters.DirectSuppliersTypeListAdapter;
import com.evnenix.models.BranchOfficesModel;
import com.evnenix.models.ButtonOnClick;
import com.evnenix.models.DirectSupplierWholeModel;
import com.evnenix.models.DirectSuppliersCountryModel;
import com.evnenix.models.DirectSuppliersFormModel;
import com.evnenix.models.DirectSuppliersItemModel;
import com.evnenix.models.DirectSuppliersTableModel;
import com.evnenix.models.DirectSuppliersTypeModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.HeadOfficeModel;
import com.evnenix.models.MaterialsDirectSupplierModel;
import com.evnenix.models.PagerViewModel;
import com.evnenix.models.SuppliersFiltersViewHolder;

import java.util.ArrayList;

/**
 * rootView and languageId are not declared here; they are inherited, and every request and
 * translation below uses languageId.
 */
public class DirectSuppliersFragment extends CustomFragment {
    TextView title;

    ListView listView;
    Spinner spCountry, spForm, spType;
    /**
     * Kept as a field so the row-click task can assign it on its background thread and read it in
     * onPostExecute.
     */
    ArrayList<HeadOfficeModel> listHeadOffice;

    /**
     * materialId keys the list and filter requests, while materialIdHost is used only to refresh
     * the material header in callService.
     */
    int materialId;
    int materialIdHost;

    /**
     * Holds the current page of results; a null tableList is treated as zero items and one page.
     */
    DirectSuppliersTableModel model;
    /**
     * Source of the three filter lists; callService replaces it on every refetch.
     */
    DirectSupplierWholeModel wholeModel;
    /**
     * Optional header row; when present it is always the first entry of listForView.
     */
    DirectSuppliersItemModel material;

    ArrayList<DirectSuppliersCountryModel> countryList;
    ArrayList<DirectSuppliersFormModel> formList;
    ArrayList<DirectSuppliersTypeModel> typeList;
    SuppliersFiltersViewHolder viewHolder;

    /**
     * One-based current page; countPages turns it into the offset used for row numbers.
     */
    int pageNumber = 1;
    /**
     * Total page count, kept as a Double and compared directly with the int pageNumber in the
     * next-page handler.
     */
    Double count;

    /**
     * Current filter values sent with every list request; the Clear handler restores these same
     * three defaults.
     */
    String country = "0;0";
    String type = "0";
    String form = "0/0";

    /**
     * Decides whether the filter panel holder is added to listForView; the condition button,
     * Search and Clear each flip it.
     */
    boolean filtersVisible = false;
    /**
     * Set by search, clear and pager actions so that the next populateFragment builds a fresh
     * adapter instead of updating the existing one; it is cleared as soon as it is used.
     */
    boolean navigationButtonPressed = false;
    /**
     * The same list object is handed to the adapter, so populateFragment clears and refills it
     * rather than replacing it.
     */
    ArrayList<Object> listForView = new ArrayList<Object>();


    /**
     * Inflates the layout and reads the arguments. wholeModel is dereferenced at once, so the
     * arguments must carry it, and model is needed by populateFragment.
     */
    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_direct_suppliers_fragment, container, false);

        title = (TextView) rootView.findViewById(R.id.title);
        listView = (ListView) rootView.findViewById(R.id.directsuppliersList);

        Bundle bundle = getArguments();
        materialId = bundle.getInt("materialId");
        material = bundle.getParcelable("material");
        materialIdHost = bundle.getInt("materialIdHost");
        model = (DirectSuppliersTableModel) bundle.getParcelable("model");
        wholeModel = (DirectSupplierWholeModel) bundle.getParcelable("wholeModel");

        // Taking the filter lists from the arguments lets the spinners be built on first display
        // without a network call.
        countryList = wholeModel.countryList;
        formList = wholeModel.formList;
        typeList = wholeModel.typeList;

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When material is present it sits at position 0 and is also a
                // DirectSuppliersItemModel, so skipping position 0 keeps that header from opening
                // the detail screen.
                if (listView.getItemAtPosition(position) instanceof DirectSuppliersItemModel && (position != 0)) {
                    final DirectSuppliersItemModel itemModel = (DirectSuppliersItemModel) listView.getItemAtPosition(position);

                    DispatchAsyncModel dispatchTask = new DispatchAsyncModel(getActivity()) {
                        MaterialsDirectSupplierModel materialsModel;
                        ArrayList<BranchOfficesModel> branchOfficesList;

                        @Override
                        protected Void backgroundThread(Void... voids) throws Exception {
                            // Makes three sequential requests keyed by the same material and
                            // supplier; the materials request always asks for page 1.
                            WebServices webServices = new WebServices(getActivity());
                            listHeadOffice = webServices.getDirectSuppliersDetails(itemModel.getMaterialId(),
                                    itemModel.supplierId, languageId);

                            branchOfficesList = webServices.getDirectSuppliersBranchOffices(itemModel.getMaterialId(), itemModel.supplierId, languageId);
                            materialsModel = webServices.getDirectSuppliersMaterials(itemModel.getMaterialId(), itemModel.supplierId, 1, languageId);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            // The task's dialog is dismissed before the fragment is switched.
                            dialog.dismiss();
                            Bundle bundle = new Bundle();

                            // Passes the supplier identity and the three fetched results to the
                            // detail fragment as arguments.
                            DirectSuppliersListFragment fragment = new DirectSuppliersListFragment();
                            bundle.putInt("materialId", itemModel.getMaterialId());
                            bundle.putInt("supplierId", itemModel.supplierId);
                            bundle.putString("supplierName", itemModel.supplier);
                            bundle.putParcelableArrayList("list", listHeadOffice);
                            bundle.putParcelableArrayList("branchOfficeList", branchOfficesList);
                            bundle.putParcelable("materialList", materialsModel);
                            fragment.setArguments(bundle);
                            ((CustomTabActivity) getActivity()).showFragment("DirectSuppliersListFragment", fragment);
                        }
                    };
                    dispatchTask.execute();
                }
            }
        });

        // On the first build the list has no adapter yet, so populateFragment takes the
        // new-adapter branch.
        populateFragment(false);
    }


    /**
     * Refetches both the list and the filters so they come back in the new language. The rebuild
     * then takes the update branch, which also refreshes the adapter's translated labels.
     */
    @Override
    public void updateAcordingToLanguage() {
        callService();
    }


    /**
     * Selects, in each spinner, the first entry matching the current filter string, and leaves the
     * spinner at its default when nothing matches. Country and form match on Name and type on
     * TypeId, the same fields the selection listeners write back, so a chosen value survives a
     * rebuild.
     */
    public void setSpinners() {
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

        for (int i = 0; i < typeList.size(); i++) {
            DirectSuppliersTypeModel model = typeList.get(i);
            if (model.TypeId.equals(type)) {
                spType.setSelection(i);
                break;

            }
        }

    }


    /**
     * Rebuilds the rows in a fixed order: material header, condition button, filter panel if
     * visible, total line, supplier rows, then pager. reset reaches the adapter only in the update
     * branch.
     */
    public void populateFragment(boolean reset) {
        DataMapper dataMapper = new DataMapper(getActivity());
        String titleString = dataMapper.getTranslationFor("Direct Suppliers", languageId);
        title.setText(titleString);

        listForView.clear();

        // Labels and buttons are recreated on every call so their texts follow the current
        // languageId.
        final TextView countryLabel = new TextView(getActivity());
        countryLabel.setText(dataMapper.getTranslationFor("Country:", languageId));

        final TextView formLabel = new TextView(getActivity());
        formLabel.setText(dataMapper.getTranslationFor("Form:", languageId));

        final TextView typeLabel = new TextView(getActivity());
        typeLabel.setText(dataMapper.getTranslationFor("Type:", languageId));

        final Button bSearch = new Button(getActivity());
        bSearch.setText(dataMapper.getTranslationFor("Search", languageId));

        final Button bClear = new Button(getActivity());
        bClear.setText(dataMapper.getTranslationFor("Clear", languageId));

        if (material != null) {
            listForView.add(material);
        }

        ButtonOnClick buttonOnClick = new ButtonOnClick();
        // Asks the adapter to show or hide the panel, then flips the flag so the next rebuild
        // includes or omits the holder.
        buttonOnClick.onClickListener = (new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DirectSuppliersListAdapter adapterList = (DirectSuppliersListAdapter) listView.getAdapter();
                adapterList.selectCondition(viewHolder);
                filtersVisible = !filtersVisible;
            }
        });
        // The prefix is a down-pointing triangle character placed before the translated caption.
        buttonOnClick.title = "\u25BC " + dataMapper.getTranslationFor("Select condition", languageId);

        listForView.add(buttonOnClick);

        viewHolder = new SuppliersFiltersViewHolder();

        // Ten rows per page, rounded up: 23 total items gives ceil(2.3) = 3 pages, and a null
        // table gives 1.
        count = model.tableList == null ? 1d : Math.ceil(model.getTotalItems() / 10d);


        viewHolder.country = countryLabel;
        viewHolder.type = typeLabel;
        viewHolder.form = formLabel;

        DirectSuppliersCountryListAdapter cAdapter = new
                DirectSuppliersCountryListAdapter(getActivity(), R.layout.condition_spinner, countryList);

        // The spinners are new on each call; a previous choice survives only through the string
        // fields that setSpinners reads.
        spCountry = new Spinner(getActivity());
        spCountry.setAdapter(cAdapter);
        spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only records the choice; nothing is requested until Search is pressed.
                country = countryList.get(i).Name;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        DirectSuppliersFormListAdapter fAdapter = new
                DirectSuppliersFormListAdapter(getActivity(), R.layout.condition_spinner, formList);

        spForm = new Spinner(getActivity());
        spForm.setAdapter(fAdapter);
        spForm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                form = formList.get(i).Name;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        DirectSuppliersTypeListAdapter tAdapter = new
                DirectSuppliersTypeListAdapter(getActivity(), R.layout.condition_spinner, typeList);

        spType = new Spinner(getActivity());
        spType.setAdapter(tAdapter);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                type = typeList.get(i).TypeId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // This must run after the adapters are set, because setSelection indexes into each
        // adapter.
        setSpinners();

        viewHolder.spCountry = spCountry;
        viewHolder.spForm = spForm;
        viewHolder.spType = spType;
        viewHolder.clear = bClear;
        viewHolder.search = bSearch;

        // Resets the filters and the page, starts the refetch, then hides the panel. The flag
        // flips before the async result arrives, so the rebuild sees the new value.
        viewHolder.clearListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationButtonPressed = true;
                country = "0;0";
                type = "0";
                form = "0/0";
                pageNumber = 1;
                callService();
                DirectSuppliersListAdapter adapterList = (DirectSuppliersListAdapter) listView.getAdapter();
                adapterList.selectCondition(viewHolder);
                filtersVisible = !filtersVisible;
            }
        };

        // Keeps the chosen filters but restarts at page 1, since the result count may change.
        viewHolder.searchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigationButtonPressed = true;
                pageNumber = 1;
                callService();
                DirectSuppliersListAdapter adapterList = (DirectSuppliersListAdapter) listView.getAdapter();
                adapterList.selectCondition(viewHolder);
                filtersVisible = !filtersVisible;

            }
        };

        if (filtersVisible) {
            listForView.add(viewHolder);
        }


        // Without a table the total line shows 0 and no supplier rows are added.
        if (model.tableList == null) {
            SpannableString spannableString = new SpannableString(dataMapper.getTranslationFor("Total items found:", languageId) + " " + 0);
            listForView.add(spannableString);

        } else {
            SpannableString spannableString = new SpannableString(dataMapper.getTranslationFor("Total items found:", languageId)
                    + " " + model.getTotalItems().intValue());
            listForView.add(spannableString);

            listForView.addAll(model.getTableList());
        }

        // Row number offset for this page: page 3 gives 20, so its rows are numbered 21 to 30.
        int iterator = countPages();
        int maxWidth = 0;
        int tableSize = model.tableList == null ? 0 : model.getTableList().size();

        // Measure the widest row number label so the list items line up
        for (int i = 0; i < tableSize; i++) {
            Rect bounds = new Rect();
            int number = iterator + i + 1;

            final TextView numberView = new TextView(getActivity());
            numberView.setText(String.valueOf(number) + ". ");


            // Measures the label text with the view's default paint, so the width passed to the
            // adapter fits the longest number on this page, for example "10. " against "9. ".
            numberView.getPaint().getTextBounds(numberView.getText().toString(), 0, numberView.getText().length(), bounds);
            if (bounds.width() > maxWidth) {
                maxWidth = bounds.width();
            }
        }


        PagerViewModel pagerViewModel = new PagerViewModel();
        pagerViewModel.current = String.valueOf(pageNumber);


        // Shown after the current page, as in "/3" for three pages.
        pagerViewModel.total = "/" + String.valueOf(count.intValue());
        pagerViewModel.first = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNumber = 1;
                navigationButtonPressed = true;
                callService();
            }
        };

        // Stops at the last page. The comparison unboxes count, so page 3 equals 3.0 and nothing
        // happens.
        pagerViewModel.next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageNumber != count) {
                    pageNumber++;
                    navigationButtonPressed = true;
                    callService();
                } else {
                    return;
                }


            }
        };

        // Jumps straight to the page count, which is 1 when there is no table.
        pagerViewModel.last = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageNumber = count.intValue();
                navigationButtonPressed = true;
                callService();
            }
        };

        // Stops at page 1 instead of going below it.
        pagerViewModel.previous = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageNumber != 1) {
                    pageNumber--;
                    navigationButtonPressed = true;
                    callService();
                } else {
                    return;
                }

            }
        };

        listForView.add(pagerViewModel);


        // Builds a new adapter on first display or after a navigation action. The offset argument
        // subtracts the number of rows placed before the supplier rows: on page 2 with a header,
        // the button and the total line, that is 10 - 3 = 7.
        if (listView.getAdapter() == null || navigationButtonPressed) {
            navigationButtonPressed = false;
            DirectSuppliersListAdapter adapterList = new DirectSuppliersListAdapter(getActivity(),
                    R.layout.tm_direct_suppliers_list_item, listForView, iterator -
                    (listForView.size() - tableSize - 1), maxWidth);
            listView.setAdapter(adapterList);

        } else {
            // Update path, used after a language change: swaps in the rebuilt list and refreshes
            // the adapter's translated labels before notifying it.
            DirectSuppliersListAdapter adapterList = (DirectSuppliersListAdapter) listView.getAdapter();
            adapterList.list = listForView;

            adapterList.country = dataMapper.getTranslationFor("Country:", languageId) + " ";
            adapterList.type = dataMapper.getTranslationFor("Type:", languageId) + " ";
            adapterList.material = dataMapper.getTranslationFor("Material:", languageId);
            adapterList.standard = dataMapper.getTranslationFor("Standard / Country", languageId) + ":";
            adapterList.category = dataMapper.getTranslationFor("Equivalency Category", languageId) + ":";
            adapterList.reset = reset;
            adapterList.notifyDataSetChanged();
        }

    }

    /**
     * Uses the same ten rows per page as the page count: page 1 gives 0 and page 4 gives 30.
     */
    public int countPages() {
        return pageNumber != 1 ? (pageNumber - 1) * 10 : 0;
    }


    /**
     * Fetches the current page under the current filters, plus fresh filter lists, in the
     * background, then rebuilds the view with reset set on the main thread.
     */
    public void callService() {

        DispatchAsyncModel dispatchTask = new DispatchAsyncModel(getActivity()) {

            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServices webServices = new WebServices(getActivity());
                model = webServices.getDirectSuppliersList(materialId, country, type, form, pageNumber, languageId);

                wholeModel = webServices.getDirectSuppliersFilters(materialId, languageId);
                countryList = wholeModel.countryList;
                formList = wholeModel.formList;
                typeList = wholeModel.typeList;

                // Refreshes the header from the host material's alternative suppliers, using
                // default filters and page 1. If no entry matches, material is unchanged; if
                // several match, the last one wins.
                if (material != null) {
                    DirectSuppliersTableModel listOfDirect = webServices.getAlternativeSuppliersList(materialIdHost, "0;0", "0/0", 1, languageId);
                    for (DirectSuppliersItemModel itemModel : listOfDirect.getTableList()) {
                        if (material.materialId == itemModel.materialId) {
                            material = itemModel;
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();
                // Rebuilds from the freshly assigned model and filter lists.
                populateFragment(true);
            }
        };

        dispatchTask.execute();

    }
}
