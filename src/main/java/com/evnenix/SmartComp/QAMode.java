/*
 * A fragment screen lets the user pick a base element, fill in value rows for the elements the web
 * service returns for it, and build a list of materials through a paged search dialog. Each
 * service call runs in a DispatchAsyncModel: backgroundThread fills shared fields, and
 * onPostExecute dismisses the model's dialog and then rebuilds views from those fields on the UI
 * thread. The search button turns the filled rows into a '#'-joined query and opens a
 * SmartCompMaterialsFragment with the result, but only while at least one material is listed.
 * Chosen materials live in selectedMaterials and are mirrored as rows in materialsContainer, whose
 * layout listener keeps the info label and remove button in step. Row inputs are saved to
 * inputFields in onDestroy and written back by resetUI.
 */
package com.evnenix.SmartComp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.PolyPLUS.CustomScrollView;
import com.evnenix.PolyPLUS.CustomSpinnerButton;
import com.evnenix.PolyPLUS.ScrollViewListener;
import com.evnenix.WebServices.WebServicesSC;
import com.evnenix.adapters.BasicPLUSAdapter;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.PmiMaterialView;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.SmartCompMaterialListModel;
import com.evnenix.models.SmartCompPmiMaterialItemModel;
import com.evnenix.models.SmartCompPmiMaterialListModel;

import java.util.ArrayList;
import java.util.List;

public class QAMode extends CustomFragment {
    /**
     * Holds two entries per element row, in row order: first input at index i*2 and second input
     * at i*2+1. onDestroy fills it and resetUI reads it back.
     */
    ArrayList<String> inputFields = new ArrayList<>();
    TextView selectedElement;
    /**
     * Scrollable distance of the page, which is the background height minus the viewport height.
     * -1 means it has not been measured yet.
     */
    float scrollHeight = -1;
    /**
     * Forces the spinner listener to load element rows even when the selection equals
     * selectedBasicElement. It is set on first appearance and by the language reload, and cleared
     * by the first selection that gets handled.
     */
    boolean firstStart = false;
    PolyPLUSBasicModel selectedBasicElement;
    CustomSpinnerButton baseElementsSp;
    /**
     * The base elements shown in the spinner. listOfElements holds the elements of the chosen base
     * element, laid out two per row.
     */
    ArrayList<PolyPLUSBasicModel> listOfBasicElements;
    ArrayList<PolyPLUSBasicModel> listOfElements;
    LinearLayout elementContainer;
    TextView baseElements;
    Button searchBtn;
    Button clearBtn;
    Button addBtn;
    Button removeBtn;
    /**
     * Result of the last SearchAction request, handed on to the materials fragment as a
     * Parcelable.
     */
    SmartCompMaterialListModel materialListModel;
    LinearLayout materialsContainer;
    CustomScrollView scrollView;
    LinearLayout backgroundView;
    LinearLayout mask;
    /**
     * Passed both to getListOfMaterials and in the bundle under "tabId".
     */
    int tabId = 3;
    TextView info;
    /**
     * The same list instance is handed to every PmiMaterialView row, so clearing or changing it
     * here affects what those rows see.
     */
    ArrayList<SmartCompPmiMaterialItemModel> selectedMaterials = new ArrayList<>();

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated without attaching it to the container; rootView is the field that
        // CustomFragment provides.
        rootView = inflater.inflate(R.layout.sc_qa_mode_fragment,container,false);
        // The first spinner selection repeats the element already preset in selectedBasicElement.
        // Without this flag the listener would skip it and no element rows would load.
        firstStart = true;
        selectedElement = (TextView)rootView.findViewById(R.id.firstElement);
        baseElements = (TextView)rootView.findViewById(R.id.baseElement);
        info = (TextView)rootView.findViewById(R.id.info);
        baseElementsSp = (CustomSpinnerButton)rootView.findViewById(R.id.baseElementSp);
        elementContainer = ((LinearLayout)rootView.findViewById(R.id.elementContainer));
        materialsContainer = ((LinearLayout)rootView.findViewById(R.id.materialsContainer));
        searchBtn = ((Button)rootView.findViewById(R.id.btnSearch));
        clearBtn = ((Button)rootView.findViewById(R.id.btnClear));
        addBtn = ((Button)rootView.findViewById(R.id.btnAdd));
        removeBtn = (Button)rootView.findViewById(R.id.removeAll);
        backgroundView = (LinearLayout)rootView.findViewById(R.id.backgroundView);
        scrollView = (CustomScrollView)rootView.findViewById(R.id.scrollView);
        mask = (LinearLayout)rootView.findViewById(R.id.mask);

        scrollView.setOnScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Fades the mask as the page scrolls: alpha = (scrollHeight - scrollY) /
                // scrollHeight. For example, with scrollHeight 400 and scrollY 100 the alpha is
                // 0.75. It is 1 at the top and 0 at the bottom.
                scrollHeight = backgroundView.getHeight() - scrollView.getHeight();
                int value = scrollView.getScrollY();
                float alpha = (scrollHeight-value);
                float finalAlpha = alpha / scrollHeight;
                mask.setAlpha(finalAlpha);
                mask.requestLayout();
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                // Every touch is forwarded to the activity. Returning false leaves the scroll view
                // free to handle the event itself.
                getActivity().onTouchEvent(event);
                if (action == MotionEvent.ACTION_DOWN)
                {
                    // Measures the scroll range once, on the first touch, so that it has a value
                    // before any scroll callback runs.
                    if(scrollHeight == -1)
                    {
                        scrollHeight = backgroundView.getHeight() - scrollView.getHeight();
                    }
                }
                return false;
            }
        });

        baseElementsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reselecting the current element does nothing unless firstStart is set. This
                // matters because populateView's setSelection also fires this listener.
                if (!listOfBasicElements.get(i).equals(selectedBasicElement) || firstStart) {
                    firstStart = false;
                    selectedBasicElement = listOfBasicElements.get(i);
                    selectedElement.setText(selectedBasicElement.name);
                    // The element list is fetched off the UI thread; populateElements runs in
                    // onPostExecute only after listOfElements has been assigned.
                    DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
                        @Override
                        protected Void backgroundThread(Void... voids) throws Exception {
                            WebServicesSC webServicesSC = new WebServicesSC(getActivity());
                            listOfElements = webServicesSC.getListOfElements(1,selectedBasicElement.name);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            dialog.dismiss();
                            populateElements();
                        }
                    };
                    dispatchAsyncModel.execute();

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });



        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchAction();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the spinner to index 9, the same position the initial load preselects.
                // If that is a different element, the listener reloads the rows. The loop below
                // then empties every input that has text.
                baseElementsSp.setSelection(9);
                scrollView.scrollTo(0,0);
                int elementCount = elementContainer.getChildCount();
                for (int i=0; i < elementCount;i++)
                {
                    SmartCompElementRow row = (SmartCompElementRow)elementContainer.getChildAt(i);
                    if (!row.firstInput.getText().toString().isEmpty())
                    {
                        row.firstInput.setText("");
                    }
                    if (!row.secondInput.getText().toString().isEmpty())
                    {
                        row.secondInput.setText("");
                    }
                }
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddDialog();
            }
        });

        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks the service to remove all materials. The local list and rows are cleared
                // only when the call returns true; otherwise a generic alert is shown.
                DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
                    boolean test;
                    @Override
                    protected Void backgroundThread(Void... voids) throws Exception {
                        WebServicesSC webServicesSC = new WebServicesSC(getActivity());
                        test = webServicesSC.RemoveAllPmiMaterials();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        this.dialog.dismiss();
                        if (test)
                        {
                            // selectedMaterials is cleared together with the views, because the
                            // PmiMaterialView rows share this same list.
                            selectedMaterials.clear();
                            materialsContainer.removeAllViews();
                        }
                        else
                        {
                            new AlertDialog.Builder(getActivity()).setMessage("Something went wrong!").setPositiveButton("OK", null).show();
                        }
                    }

                };
                dispatchAsyncModel.execute();

            }
        });

        // Runs on every layout pass of the materials container. This keeps the label and remove
        // button correct whichever code adds or removes its rows.
        materialsContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

                int count = materialsContainer.getChildCount();
                DataMapper dataMapper = new DataMapper(getActivity());

                // With rows present, the label reads "Materials:" and the remove button is shown.
                // With no rows, the instruction text appears as HTML and the button is hidden but
                // still takes space.
                if (count > 0)
                {
                    info.setText(dataMapper.getTranslationFor("Materials", languageId)+":");
                    removeBtn.setVisibility(View.VISIBLE);
                }else
                {
                    info.setText(Html.fromHtml(dataMapper.getTextFor("SmartComp", "lblPMIInstructions", languageId)));
                    removeBtn.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Initial load: fetch the base elements and preselect index 9. populateView then installs
        // the adapter and selects that position, which fires the spinner listener and loads the
        // element rows.
        DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServicesSC webServicesSC = new WebServicesSC(getActivity());
                listOfBasicElements = webServicesSC.getListOfBaseElements();
                selectedBasicElement = listOfBasicElements.get(9);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();
                populateView();
            }
        };
        dispatchAsyncModel.execute();

    }

    /**
     * Fetches the country standards first and builds the dialog only in onPostExecute. The
     * anonymous model keeps all dialog state in its fields, and its nested listeners, callService
     * and the add handler share that state.
     */
    void showAddDialog()
    {
        DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
            // The designation with spaces removed, captured when a search starts. Paging reuses
            // this captured value even if the text box has changed since.
            String dsgn;
            // Current result page, counted from 1. pageCount is recomputed by callService after
            // each fetch.
            int pageNumber = 1;
            int pageCount;

            EditText designationName;
            CountryStandardModel selectedStandard;
            ArrayList<CountryStandardModel> listOfStandards;
            CustomSpinnerButton countrySp;
            LinearLayout searchResultContainer;
            LinearLayout listView;
            TextView totalItemsFound;
            TextView infoLabel;
            SmartCompPmiMaterialListModel searchModel;
            TextView designationLabel;
            TextView countryLabel;
            Button searchButton;
            Button clearButton;

            LinearLayout dialogMask;
            Button addMaterialsButton;
            TextView totalNumPages;
            TextView btnStart;
            TextView btnBack;
            TextView btnForward;
            TextView btnEnd;
            LinearLayout dialogBackgroundView;
            float dialogScrollHeight = -1;
            AlertDialog alertDialog;
            AlertDialog.Builder builder;

            // Kept parallel to searchModel.materialList, so index k of this list is the check box
            // for item k. The add handler depends on that pairing.
            ArrayList<CheckBox> listOfCheckBoxes = new ArrayList<>();
            DataMapper dataMapper;

            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServicesSC webServicesSC = new WebServicesSC(getActivity());
                listOfStandards = webServicesSC.getListOfStandards(languageId);
                // Defaults to the first standard. dialogSearchAction treats spinner position 0 as
                // "no standard criterion".
                selectedStandard = listOfStandards.get(0);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();
                setAllPropertiesForDialog();
                ((CustomTabActivity)getActivity()).activeDialog = alertDialog;
                alertDialog.show();
            }

            void setAllPropertiesForDialog()
            {
                dataMapper = new DataMapper(getActivity());
                LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                RelativeLayout layout = (RelativeLayout)li.inflate(R.layout.sc_quick_search_view, null);
                CustomScrollView scrollView = (CustomScrollView)layout.findViewById(R.id.scrollView);
                dialogBackgroundView = (LinearLayout)layout.findViewById(R.id.backgroundView);
                countrySp = (CustomSpinnerButton)layout.findViewById(R.id.countrySp);
                listView = (LinearLayout)layout.findViewById(R.id.listView);
                dialogMask = (LinearLayout)layout.findViewById(R.id.mask);
                // The mask starts transparent and zero-high. Each message shown in infoLabel turns
                // it opaque white and wrap_content, and each clearing shrinks it back.
                dialogMask.setBackgroundColor(Color.parseColor("#00ffffff"));
                dialogMask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0));


                searchResultContainer = (LinearLayout)layout.findViewById(R.id.searchResultContainer);
                // The result area stays hidden until a search returns at least one item.
                searchResultContainer.setVisibility(View.GONE);

                countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        CountryStandardModel temp = listOfStandards.get(i);
                        selectedStandard = temp;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                CountryStandardSpinnerAdapter countryStandardSpinnerAdapter = new CountryStandardSpinnerAdapter(getActivity().getApplicationContext(),R.layout.country_standard_spinner,listOfStandards);
                countryStandardSpinnerAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
                countrySp.setAdapter(countryStandardSpinnerAdapter);
                // Selects the spinner row that equals selectedStandard, which at this point is the
                // first entry.
                for (int i =0;i<listOfStandards.size();i++)
                {
                    CountryStandardModel temp = listOfStandards.get(i);
                    if (selectedStandard.equals(temp))
                    {
                        countrySp.setSelection(i);
                        break;
                    }
                }
                btnStart = (TextView)layout.findViewById(R.id.btnStart);
                btnBack = (TextView)layout.findViewById(R.id.btnBack);
                btnForward = (TextView)layout.findViewById(R.id.btnForward);
                btnEnd = (TextView)layout.findViewById(R.id.btnEnd);
                totalNumPages = (TextView)layout.findViewById(R.id.selectedPageNum);
                totalItemsFound = (TextView)layout.findViewById(R.id.totalItems);
                infoLabel = (TextView)layout.findViewById(R.id.info);
                designationLabel = (TextView)layout.findViewById(R.id.materialDesignation);
                countryLabel = (TextView)layout.findViewById(R.id.countryStandard);
                designationName = (EditText)layout.findViewById(R.id.designation);
                designationName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // Only the IME search action starts a search, from page 1. Returning true
                        // consumes every editor action.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH)
                        {
                            pageNumber = 1;
                            dialogSearchAction();
                        }
                        return true;
                    }
                });

                searchButton = (Button)layout.findViewById(R.id.btnSearch);
                clearButton = (Button)layout.findViewById(R.id.btnClear);
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        designationName.setText("");
                        countrySp.setSelection(0);
                        searchResultContainer.setVisibility(View.GONE);
                        listView.removeAllViews();
                        infoLabel.setText("");
                        // Returns the dialog to its opening state: no designation, first standard,
                        // no results, no message, and the add button hidden.
                        infoLabel.setTextColor(getResources().getColor(R.color.darkText));
                        dialogMask.setBackgroundColor(Color.parseColor("#00ffffff"));
                        dialogMask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0));
                        addMaterialsButton.setVisibility(View.GONE);
                    }
                });

                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        pageNumber =1;
                        dialogSearchAction();
                    }
                });
                btnForward.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moves forward unless already on the last page. callService reuses the
                        // captured dsgn but reads selectedStandard live, so a standard changed
                        // since the last search applies to the new page.
                        if (pageNumber != pageCount)
                        {
                            pageNumber++;
                            callService();
                        }
                    }
                });
                btnBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pageNumber != 1)
                        {
                            pageNumber--;
                            callService();
                        }
                    }
                });
                btnStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pageNumber != 1)
                        {
                            pageNumber = 1;
                            callService();
                        }
                    }
                });
                btnEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pageNumber != pageCount)
                        {
                            pageNumber = pageCount;
                            callService();
                        }
                    }
                });
                designationLabel.setText(dataMapper.getTextFor("MaterialInfo", "lblMaterialDesignation1", languageId));
                countryLabel.setText(dataMapper.getTextFor("QuickSearch", "lblCountryStandard", languageId));
                String search = dataMapper.getTextFor("QuickSearch", "btnSearch", languageId);
                searchButton.setText(search);
                clearButton.setText(dataMapper.getTranslationFor("Clear", languageId));
                 builder = new AlertDialog.Builder(getActivity());

                builder.setView(layout);
                String closeLabel = dataMapper.getTranslationFor("Close", languageId);
                // Both buttons get null listeners here. The negative button's click listener is
                // replaced in onShow, so pressing it does not close the dialog.
                builder.setPositiveButton(closeLabel, null);

                        String add = dataMapper.getTranslationFor("Add materials", languageId);
                        builder.setNegativeButton(add, null);

                        alertDialog = builder.create();
                alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // getButton only returns the button once the dialog is shown, which is why
                        // it is fetched inside the show listener.
                        addMaterialsButton = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                        addMaterialsButton.setVisibility(View.GONE);
                        addMaterialsButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                final List<Integer> listOfIds = new ArrayList<>();
                                // Collects the ids of boxes that are checked and enabled. Boxes
                                // for items already marked isSelected are disabled, so those items
                                // are not sent again.
                                for (int k = 0;k<searchModel.materialList.size();k++)
                                {
                                    if (listOfCheckBoxes.get(k).isChecked() && listOfCheckBoxes.get(k).isEnabled())
                                    {
                                        listOfIds.add(searchModel.materialList.get(k).materialId);
                                    }
                                }
                                // With ids to add, any earlier message is cleared before the async
                                // call starts.
                                if (listOfIds.size() > 0)
                                {
                                    infoLabel.setText("");
                                    infoLabel.setTextColor(getResources().getColor(R.color.darkText));
                                    dialogMask.setBackgroundColor(Color.parseColor("#00ffffff"));
                                    dialogMask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0));

                                    DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
                                        boolean test;
                                        @Override
                                        protected Void backgroundThread(Void... voids) throws Exception {
                                            WebServicesSC webServicesSC = new WebServicesSC(getActivity());
                                            // The ids are converted to an Integer array for
                                            // SetPmiMaterials.
                                            Integer[] myIntegerArray = listOfIds.toArray(new Integer[0]);
                                            test = webServicesSC.SetPmiMaterials(myIntegerArray);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            super.onPostExecute(aVoid);
                                            this.dialog.dismiss();
                                            if (test)
                                            {
                                                // On success, items of the current page whose id was
                                                // sent are appended to selectedMaterials. The main
                                                // list is then rebuilt, and the current page is
                                                // searched again without resetting pageNumber.
                                                for (int k =0;k<listOfIds.size();k++)
                                                {
                                                    int id = listOfIds.get(k);
                                                    for (int a = 0;a<searchModel.materialList.size();a++)
                                                     {
                                                        SmartCompPmiMaterialItemModel temp = searchModel.materialList.get(a);
                                                        if (temp.materialId == id)
                                                        {
                                                            selectedMaterials.add(temp);
                                                        }
                                                    }
                                                 }
                                                populateMaterialsContainerMain();
                                                dialogSearchAction();
                                                // For example, if 2 materials were added and 3 are
                                                // now selected, the label ends in ": 2(3/5)".
                                                infoLabel.setText(dataMapper.getTextFor("SmartComp", "lblNumberOfAddedNewMaterials", languageId) +": "+ listOfIds.size() +"("+selectedMaterials.size()+"/5)");
                                                infoLabel.setTextColor(getResources().getColor(R.color.polyPlusDarkGreen));
                                                dialogMask.setBackgroundColor(Color.parseColor("#ffffff"));
                                                dialogMask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                                            }
                                            else
                                            {
                                                // When the service returns false, the localized
                                                // lblMaxNumberOfElements text is shown in red.
                                                infoLabel.setText(Html.fromHtml(dataMapper.getTextFor("SmartComp", "lblMaxNumberOfElements", languageId)));
                                                infoLabel.setTextColor(Color.RED);
                                                dialogMask.setBackgroundColor(Color.parseColor("#ffffff"));
                                                dialogMask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                                            }
                                        }

                                    };
                                    dispatchAsyncModel.execute();
                                }
                                else
                                {
                                    // Nothing new is checked, so a red prompt is shown and no call
                                    // is made.
                                    infoLabel.setText(dataMapper.getTranslationFor("Please select at least one material", languageId));
                                    infoLabel.setTextColor(Color.RED);
                                    dialogMask.setBackgroundColor(Color.parseColor("#ffffff"));
                                    dialogMask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                                }
                            }
                        });
                    }
                });
            }

            void dialogSearchAction()
            {
                // For example, "AB 12" becomes "AB12". An all-space entry becomes empty and counts
                // as no designation.
                dsgn = designationName.getText().toString().replace(" ","");
                // A search needs either a designation or a standard other than position 0. Either
                // one alone is enough.
                if (dsgn.equals("") && countrySp.getSelectedItemPosition() == 0)
                {
                    infoLabel.setText(dataMapper.getTranslationFor("Please enter some search criteria.", languageId));
                    infoLabel.setTextColor(Color.RED);
                    dialogMask.setBackgroundColor(Color.parseColor("#ffffff"));
                    dialogMask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                else
                {
                    infoLabel.setText("");
                    infoLabel.setTextColor(getResources().getColor(R.color.darkText));
                    dialogMask.setBackgroundColor(Color.parseColor("#00ffffff"));
                    dialogMask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0));
                    try
                    {
                        // Hides the keyboard. getCurrentFocus can return null, and the resulting
                        // NullPointerException is caught and only logged.
                        InputMethodManager inputManager = (InputMethodManager)
                                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }catch(NullPointerException exception)
                    {
                        exception.printStackTrace();
                    }

                    callService();
                }
            }
            void dialogPopulateView()
            {
                // Rebuilds the rows for the current page and rebuilds the check box list in step,
                // keeping the two lists aligned by index.
                listView.removeAllViews();
                listOfCheckBoxes.clear();
                for (SmartCompPmiMaterialItemModel  item : searchModel.materialList) {
                    LayoutInflater li = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    RelativeLayout rowView = (RelativeLayout) li.inflate(R.layout.sc_pmi_material_list_item, null);
                    TextView materialName = (TextView)rowView.findViewById(R.id.matName);
                    TextView standard = (TextView)rowView.findViewById(R.id.standard);
                    final CheckBox checkBox = (CheckBox)rowView.findViewById(R.id.checkBox);
                    materialName.setText(item.materialName);
                    // A country of "-" shows only the standard; otherwise the row shows "country /
                    // standard".
                    if (item.country.equals("-"))
                    {
                        standard.setText(item.standard);
                    }
                    else
                    {
                        standard.setText(item.country+" / "+item.standard);
                    }
                    // Items already chosen appear checked and disabled, so the add handler skips
                    // them.
                    if (item.isSelected)
                    {
                        checkBox.setChecked(true);
                        checkBox.setEnabled(false);
                    }

                    // Tapping anywhere on the row toggles its check box.
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            checkBox.setChecked(!checkBox.isChecked());
                        }
                    });

                    listView.addView(rowView);
                    listOfCheckBoxes.add(checkBox);
                }

                // totalItems is a floating value and is shown as its ceiling. The page indicator
                // reads, for example, "2 / 5".
                if (searchModel.totalItems > 0)
                {
                    totalItemsFound.setText(dataMapper.getTranslationFor("Total items found:", languageId)+" "+(int)Math.ceil(searchModel.totalItems));
                    addMaterialsButton.setVisibility(View.VISIBLE);
                    searchResultContainer.setVisibility(View.VISIBLE);
                    totalNumPages.setText(String.valueOf(pageNumber) + " / " + String.valueOf(pageCount));
                }
                else
                {
                    // With no hits, the count is shown as a message in the mask area, and both the
                    // results and the add button are hidden.
                    infoLabel.setText(dataMapper.getTranslationFor("Total items found:", languageId)+" "+(int)Math.ceil(searchModel.totalItems));
                    dialogMask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                    searchResultContainer.setVisibility(View.GONE);
                    addMaterialsButton.setVisibility(View.GONE);
                }
            }
            // Rebuilds the main screen's material rows from selectedMaterials. Each row gets its
            // item, a shared reference to the list, and "name, country / standard" text. The
            // container change then fires the layout listener.
            void populateMaterialsContainerMain()
            {
                materialsContainer.removeAllViews();
                for (SmartCompPmiMaterialItemModel item: selectedMaterials) {
                    PmiMaterialView rowView = new PmiMaterialView(getActivity());
                    rowView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    rowView.material = item;
                    rowView.selectedMaterials = selectedMaterials;
                    String text = "";
                    if (item.country.equals("-"))
                    {
                        text = item.standard;
                    }
                    else
                    {
                        text = item.country+" / "+item.standard;
                    }
                    rowView.materialName.setText(item.materialName+", "+text);
                    materialsContainer.addView(rowView);
                  }

            }

            // Fetches one page with the captured dsgn, the current standard and pageNumber, then
            // recomputes pageCount and refreshes the dialog.
            void callService()
            {
                DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
                    String standard;

                    @Override
                    protected Void backgroundThread(Void... voids) throws Exception {
                        WebServicesSC webServicesSC = new WebServicesSC(getActivity());
                        // The standard whose CountryStandardId is "-999" is sent as an empty
                        // standard. Any other standard is sent by its Name.
                        if (selectedStandard.CountryStandardId.equals("-999")) {
                            standard = "";
                        } else {
                            standard = selectedStandard.Name;
                        }
                        searchModel = webServicesSC.getListOfPmiMaterials(dsgn, standard, pageNumber, languageId);

                        // 20 results per page
                        int total = (int)Math.round(searchModel.totalItems);
                        // Ceiling division by 20 after rounding totalItems. For example, 45 gives
                        // 45/20 = 2 with remainder 5, so 3 pages; 40 gives 2 pages; 0 gives 0
                        // pages.
                        if (total%20 == 0)
                        {
                            pageCount = total/20;
                        }else
                        {
                            pageCount = (total/20)+1;
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        dialog.dismiss();
                        dialogPopulateView();
                    }
                };
                dispatchAsyncModel.execute();
            }
        };
        dispatchAsyncModel.execute();
    }

    /**
     * Reloads the base elements, presets index 9 and sets firstStart so the spinner listener
     * reloads the element rows. It then removes all materials and relabels the screen.
     */
    @Override
    public void updateAcordingToLanguage() {
        DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... voids) throws Exception {
                WebServicesSC webServicesSC = new WebServicesSC(getActivity());
                listOfBasicElements = webServicesSC.getListOfBaseElements();
                selectedBasicElement = listOfBasicElements.get(9);
                firstStart = true;
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                dialog.dismiss();
                // performClick runs the remove handler, which starts its own async call on the
                // server and clears the local materials only if that call succeeds.
                removeBtn.performClick();
                populateView();
            }
        };
        dispatchAsyncModel.execute();

    }

    /**
     * Builds the query from filled rows as entries of "elementName|value|false|1.0" joined by '#'.
     * For example, a row with X=5 and Y=2 gives "X|5|false|1.0#Y|2|false|1.0".
     */
    public void SearchAction()
    {
        int elementCount = elementContainer.getChildCount();
        ArrayList<SmartCompElementRow> elementsViews = new ArrayList<>();

        // Keeps only rows with at least one non-empty input. The loop below still checks each
        // input separately.
        for (int i=0; i < elementCount;i++)
        {
            SmartCompElementRow temp = (SmartCompElementRow)elementContainer.getChildAt(i);
            if (!temp.firstInput.getText().toString().isEmpty() || !temp.secondInput.getText().toString().isEmpty())
            {
                elementsViews.add(temp);
            }
        }
        StringBuilder sb = new StringBuilder("");

        for (SmartCompElementRow item: elementsViews) {
            if (item.firstInput.getText().toString().length() != 0)
            {
                // A separator is added only before the second and later entries, so the query
                // neither starts nor ends with '#'.
                if (sb.length() != 0)
                {
                    sb.append("#");
                }
                String temp = item.firstElement.getText().toString()+"|"+item.firstInput.getText().toString()+"|"+"false"+"|"+"1.0";
                sb.append(temp);
            }
            if (item.secondInput.getText().toString().length() != 0)
            {
                if (sb.length() != 0)
                {
                    sb.append("#");
                }
                String temp = item.secondElement.getText().toString()+"|"+item.secondInput.getText().toString()+"|"+"false"+"|"+"1.0";
                sb.append(temp);
            }
        }

        final String form = sb.toString();
        // Both a non-empty query and at least one listed material are required. Otherwise the
        // alert names the missing materials first, and the missing criteria only when materials
        // are present.
        if (form.length() != 0 && materialsContainer.getChildCount() != 0)
        {
            try
            {
                InputMethodManager inputManager = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }catch(NullPointerException exception)
            {
                exception.printStackTrace();
            }
            DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
                // The standard stays empty. It is sent to the service and also put in the bundle.
                String standard = "";
                @Override
                protected Void backgroundThread(Void... voids) throws Exception {
                    WebServicesSC webServicesSC = new WebServicesSC(getActivity());
                    // Requests page 1 using the base element's value, whereas the element fetch
                    // uses its name.
                    materialListModel = webServicesSC.getListOfMaterials(selectedBasicElement.value,standard,"0.7",tabId,"","","",1,languageId,form);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    dialog.dismiss();
                    // Packs the query inputs and the fetched model under fixed keys, then shows
                    // the new fragment under the tag "MaterialListFragment".
                    Bundle bundle = new Bundle();
                    SmartCompMaterialsFragment materialsFragment = new SmartCompMaterialsFragment();

                    bundle.putString("standard",standard);
                    bundle.putString("form",form);
                    bundle.putString("baseElement",selectedBasicElement.value);
                    bundle.putParcelable("model", materialListModel);
                    bundle.putInt("tabId", tabId);
                    materialsFragment.setArguments(bundle);
                    ((CustomTabActivity)getActivity()).showFragment("MaterialListFragment", materialsFragment);
                }
            };
            dispatchAsyncModel.execute();
        }
        else
        {   DataMapper dataMapper = new DataMapper(getActivity());
            AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
            String message;
            if (materialsContainer.getChildCount() == 0)
            {
                message = "You have to select at least one material to analyze";
            }else
            {
                message = "Please enter some search criteria.";
            }
            // The OK listener is empty; pressing the positive button just closes the alert.
            alert.setMessage(dataMapper.getTranslationFor(message, languageId)).setPositiveButton(dataMapper.getTranslationFor("OK", languageId), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {

                }
            }).show();
        }
    }

    /**
     * Installs the base element adapter and selects the entry equal to selectedBasicElement. That
     * selection fires the spinner listener, which loads element rows when firstStart is set or the
     * element changed. Labels come from DataMapper in the current language.
     */
    void populateView()
    {
        DataMapper dataMapper = new DataMapper(getActivity());
        BasicPLUSAdapter basicPLUSAdapter = new BasicPLUSAdapter(getActivity().getApplicationContext(),R.layout.country_standard_spinner,listOfBasicElements);
        basicPLUSAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
        baseElementsSp.setAdapter(basicPLUSAdapter);
        for(int i = 0;i<listOfBasicElements.size();i++)
        {
            PolyPLUSBasicModel temp = listOfBasicElements.get(i);
            if (selectedBasicElement.equals(temp))
            {
                baseElementsSp.setSelection(i);
                break;
            }
        }
        baseElements.setText(dataMapper.getTranslationFor("Select base element:", languageId));
        addBtn.setText(dataMapper.getTranslationFor("Add materials", languageId));
        removeBtn.setText(dataMapper.getTranslationFor("Remove all materials", languageId));
        String search = dataMapper.getTextFor("QuickSearch", "btnSearch", languageId);
        searchBtn.setText(search);
        clearBtn.setText(dataMapper.getTranslationFor("Clear", languageId));
        // Repeats the layout listener's label logic so the text is correct even when this runs
        // without any change to the materials container, as after a language change.
        int count = materialsContainer.getChildCount();
        if (count > 0)
        {
            info.setText(dataMapper.getTranslationFor("Materials", languageId)+":");
            removeBtn.setVisibility(View.VISIBLE);
        }else
        {
            info.setText(Html.fromHtml(dataMapper.getTextFor("SmartComp", "lblPMIInstructions", languageId)));
            removeBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places two elements per row. With an odd count the last row's second half is invisible but
     * keeps its space. For example, 5 elements give rows (0,1), (2,3) and (4, hidden).
     */
    public void populateElements()
    {
        elementContainer.removeAllViews();
        for (int i=0;i<listOfElements.size();i+=2)
        {
            SmartCompElementRow rowView = new SmartCompElementRow(getActivity());
            rowView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            PolyPLUSBasicModel temp = listOfElements.get(i);
            rowView.firstElement.setText(temp.name);
            if (listOfElements.size() == i+1)
            {
                rowView.secondLayout.setVisibility(View.INVISIBLE);
            }
            else
            {
                temp = listOfElements.get(i+1);
                rowView.secondElement.setText(temp.name);
                rowView.secondLayout.setVisibility(View.VISIBLE);
            }
            // Gives each row a callback into SearchAction.
            rowView.searchAction = new Runnable() {
                @Override
                public void run() {
                    SearchAction();
                }
            };

            elementContainer.addView(rowView);
        }
    }

    /**
     * Writes saved inputs back by row index. It expects inputFields to hold two entries for every
     * current row, as onDestroy stores them.
     */
    @Override
    public void resetUI() {
        int elementCount = elementContainer.getChildCount();
        for (int i=0; i < elementCount;i++) {
            SmartCompElementRow row = (SmartCompElementRow)elementContainer.getChildAt(i);
            row.firstInput.setText(inputFields.get(i*2));
            row.secondInput.setText(inputFields.get(i*2+1));
        }
    }

    /**
     * The snapshot is taken after super.onDestroy, using the row views still held in
     * elementContainer. Values from both inputs are stored for every row.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        int elementCount = elementContainer.getChildCount();
        inputFields.clear();
        for (int i=0; i < elementCount;i++) {
            SmartCompElementRow row = (SmartCompElementRow)elementContainer.getChildAt(i);
            inputFields.add(row.firstInput.getText().toString());
            inputFields.add(row.secondInput.getText().toString());
        }
    }
}
