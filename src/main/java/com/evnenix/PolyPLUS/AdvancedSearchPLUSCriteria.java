/*
 * Builds an advanced search form of general fields, dropdowns and six collapsible property tables,
 * fills it from web service lists and from a passed-in filter list, and turns the user's input
 * back into a filter list. firstAppearance wires every view and listener, then loads the lookup
 * lists on a background thread. Its completion handler runs populateProperties, populateView,
 * setUiThreadFilterValues and setAllSpinners in that order. Property rows are created by
 * addViewForElement, which keeps each category's add spinner and every row dropdown free of
 * entries another row has taken. searchAction checks for input, builds the filters with
 * createFilterList and hands them back through the activity's stack.
 */
package com.evnenix.PolyPLUS;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evnenix.Database.DataMapper;
import com.evnenix.WebServices.webServicesPLUS;
import com.evnenix.adapters.BasicPLUSAdapter;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.main.CustomFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.AdvancedSearchChemicalElementRow;
import com.evnenix.models.AdvancedSearchFilterModel;
import com.evnenix.models.AdvancedSearchFilterType;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.StackModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Sections are addressed by index across parallel structures. arrayOfCollapsingViews,
 * arrayOfDisclosures, arrayOfImages and arrayOfControl use the order general, mechanical,
 * physical, thermal, electrical, rheological, chemical. containerControl, selectedControl and the
 * local controlArray in populateProperties leave out the general section, so section i there is
 * entry i - 1.
 */
public class AdvancedSearchPLUSCriteria extends CustomFragment {

    LinearLayout mask;
    /**
     * Furthest scroll offset, content height minus viewport height. The scroll listener recomputes
     * it on every event, and the start value -1 tells the touch listener that it has not been
     * measured yet.
     */
    float scrollHeight = -1;
    LinearLayout backgroundView;
    /**
     * When true, sections flagged in arrayOfControl are hidden instead of collapsed, and
     * populateProperties leaves section visibility alone. searchAction then returns the flags
     * through arrayofControlForEdit instead of arrayOfControl.
     */
    public boolean editPressed = false;
    LinearLayout[] arrayOfCollapsingViews;
    /**
     * Per-section flag taken from the arguments; true marks a collapsed section, whose top margin
     * is pulled up by its own height. Each finished disclosure animation flips the flag, and
     * searchAction passes the array back so the state survives the round trip.
     */
    boolean[] arrayOfControl;
    /**
     * Filters received in the arguments, applied to the form by setSpinnerSelectedFilterValues and
     * setUiThreadFilterValues, and then replaced by createFilterList with the filters read from
     * the form.
     */
    ArrayList<AdvancedSearchFilterModel> filterList;
    ArrayList<CheckBox> listOfCheckBoxes;
    /**
     * Every EditText found under backgroundView by searchViewForTextField. searchAction collects
     * it again, so the range fields of property rows added later are included.
     */
    ArrayList<EditText> listOfInputFields;
    CustomScrollView scrollView;
    TextView generalInformation;
    TextView chemicalComposition;
    TextView mechanicalProperties;
    TextView physicalProperties;
    TextView thermalProperties;
    TextView electricalProperties;
    TextView rheologicalProperties;
    TextView fullText;
    TextView flameRetardantd;
    TextView reinforcement;
    TextView materialGroup;
    TextView producer;
    TextView type;
    TextView family;
    TextView designation;
    TextView standardNumber;
    TextView countryStandard;
    TextView standardDescription;
    EditText reinforcementFromEt;
    EditText reinforcementToEt;
    EditText designationEt;
    EditText standardNumberEt;
    EditText standardDescriptionEt;
    EditText fullTextEt;
    EditText producerEt;
    LinearLayout[] arrayOfDisclosures;
    ImageView[] arrayOfImages;
    CustomSpinnerButton countrySp;
    CustomSpinnerButton materialGroupSp;
    CustomSpinnerButton typeSp;
    CustomSpinnerButton familySp;
    CustomSpinnerButton reinforcementSp;
    CustomSpinnerButton flameRetardantdSp;
    CustomSpinnerButton mechPropertySp;
    CustomSpinnerButton physPropertySp;
    CustomSpinnerButton therPropertySp;
    CustomSpinnerButton elecPropertySp;
    CustomSpinnerButton rheoPropertySp;
    RadioGroup fullTextRg;
    RadioButton allRb;
    RadioButton exactRb;
    RadioButton anyRb;
    RadioButton[] fulTextGroup;
    Button searchBtn;
    Button clearBtn;
    LinearLayout mechanicalContainer;
    LinearLayout physicalContainer;
    LinearLayout thermalContainer;
    LinearLayout electricalContainer;
    LinearLayout rheologicalContainer;
    LinearLayout chemicalContainer;
    LinearLayout reinforcementInput;
    CustomSpinnerButton elementsSp;
    ArrayList<CountryStandardModel> listOfStandards = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfGroups = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfTypes = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfFlameRetardants = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfReinforcements = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfFamilies = new ArrayList<>();
    /**
     * Full mechanical list for the current group: the placeholder first, then properties with
     * distinct names. The add-row listener resolves positions into this list, and
     * addViewForElement indexes into it, never into the filtered copy.
     */
    ArrayList<PolyPLUSBasicModel> listOfMechanical = new ArrayList<>();
    /**
     * Entries the mechanical add spinner still offers: the placeholder at index 0 plus every
     * property that no row has taken. The filtered lists of the other five categories below follow
     * the same rule.
     */
    ArrayList<PolyPLUSBasicModel> listOfMechanicalFiltered = new ArrayList<>();
    /**
     * Rows currently shown in the mechanical table, in the order they were added. createFilterList
     * emits one filter per row.
     */
    ArrayList<AdvancedSearchChemicalElementRow> selectedMechanical = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfPhysical = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfPhysicalFiltered = new ArrayList<>();
    ArrayList<AdvancedSearchChemicalElementRow> selectedPhysical = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfThermal = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfThermalFiltered = new ArrayList<>();
    ArrayList<AdvancedSearchChemicalElementRow> selectedThermal = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfElectrical = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfElectricalFiltered = new ArrayList<>();
    ArrayList<AdvancedSearchChemicalElementRow> selectedElectrical = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfRheological = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfRheologicalFiltered = new ArrayList<>();
    ArrayList<AdvancedSearchChemicalElementRow> selectedRheological = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfChemicalElements = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfChemicalElementsFiltered = new ArrayList<>();
    ArrayList<AdvancedSearchChemicalElementRow> selectedChemicalElements = new ArrayList<>();
    PolyPLUSBasicModel selectedGroup;
    PolyPLUSBasicModel selectedType;
    PolyPLUSBasicModel selectedFamily;
    PolyPLUSBasicModel selectedFlameRetardant;
    PolyPLUSBasicModel selectedReinforcement;
    CountryStandardModel selectedStandard;
    /**
     * Every property from the web service, for all groups. populateProperties sorts them into the
     * six category lists by subId.
     */
    ArrayList<PolyPLUSBasicModel> allProperties;
    /**
     * Filled once in the background task with the six property containers and, below, the six
     * selected-row lists, in the same order as controlArray. populateProperties reads them with
     * index i - 1.
     */
    ArrayList<LinearLayout> containerControl = new ArrayList<>();
    ArrayList<ArrayList<AdvancedSearchChemicalElementRow>> selectedControl = new ArrayList<>();

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        rootView = inflater.inflate(R.layout.tm_advanced_search_plus_criteria_fragment, container, false);

        // The arguments must hold filterList and arrayOfControl. arrayOfControl needs a flag for
        // each of the seven sections, because the click handlers index it alongside
        // arrayOfCollapsingViews.
        Bundle bundle = getArguments();

        filterList = bundle.getParcelableArrayList("filterList");
        arrayOfControl = bundle.getBooleanArray("arrayOfControl");

        LinearLayout generalLayout = (LinearLayout) rootView.findViewById(R.id.generalInformation);
        LinearLayout chemicalLayout = (LinearLayout) rootView.findViewById(R.id.chemicalComposition);
        LinearLayout mechanicalLayout = (LinearLayout) rootView.findViewById(R.id.mechanicalProperties);
        LinearLayout physicalLayout = (LinearLayout) rootView.findViewById(R.id.physicalProperties);
        LinearLayout thermalLayout = (LinearLayout) rootView.findViewById(R.id.thermalProperties);
        LinearLayout electricalLayout = (LinearLayout) rootView.findViewById(R.id.electricalProperties);
        LinearLayout rheologicalLayout = (LinearLayout) rootView.findViewById(R.id.rheologicalProperties);
        // This order defines the section index used by arrayOfControl: chemical is listed last,
        // although it is looked up second above.
        arrayOfCollapsingViews = new LinearLayout[]{generalLayout, mechanicalLayout, physicalLayout,
                thermalLayout, electricalLayout, rheologicalLayout, chemicalLayout};

        LinearLayout generalDisclosure = (LinearLayout) rootView.findViewById(R.id.generalInformationDisclosure);
        LinearLayout chemicalDisclosure = (LinearLayout) rootView.findViewById(R.id.chemicalCompositionDisclosure);
        LinearLayout mechanicalDisclosure = (LinearLayout) rootView.findViewById(R.id.mechanicalPropertiesDisclosure);
        LinearLayout physicalDisclosure = (LinearLayout) rootView.findViewById(R.id.physicalPropertiesDisclosure);
        LinearLayout thermalDisclosure = (LinearLayout) rootView.findViewById(R.id.thermalPropertiesDisclosure);
        LinearLayout electricalDisclosure = (LinearLayout) rootView.findViewById(R.id.electricalPropertiesDisclosure);
        LinearLayout rheologicalDisclosure = (LinearLayout) rootView.findViewById(R.id.rheologicalPropertiesDisclosure);
        arrayOfDisclosures = new LinearLayout[] {generalDisclosure, mechanicalDisclosure, physicalDisclosure,
                thermalDisclosure, electricalDisclosure, rheologicalDisclosure, chemicalDisclosure};

        ImageView generalDisclosureIcon = (ImageView) rootView.findViewById(R.id.generalInformationDisclosureIcon);
        ImageView chemicalDisclosureIcon = (ImageView) rootView.findViewById(R.id.chemicalCompositionDisclosureIcon);
        ImageView mechanicalDisclosureIcon = (ImageView) rootView.findViewById(R.id.mechanicalPropertiesDisclosureIcon);
        ImageView physicalDisclosureIcon = (ImageView) rootView.findViewById(R.id.physicalPropertiesDisclosureIcon);
        ImageView thermalDisclosureIcon = (ImageView) rootView.findViewById(R.id.thermalPropertiesDisclosureIcon);
        ImageView electricalDisclosureIcon = (ImageView) rootView.findViewById(R.id.electricalPropertiesDisclosureIcon);
        ImageView rheologicalDisclosureIcon = (ImageView) rootView.findViewById(R.id.rheologicalPropertiesDisclosureIcon);
        arrayOfImages = new ImageView[] {generalDisclosureIcon, mechanicalDisclosureIcon, physicalDisclosureIcon,
                thermalDisclosureIcon, electricalDisclosureIcon, rheologicalDisclosureIcon, chemicalDisclosureIcon};
        // Each header tap animates its section's top margin so the section slides under its
        // header. finalI ties the header, section, icon and flag together.
        for(int i = 0; i < arrayOfDisclosures.length; i++) {
            final int finalI = i;
            LinearLayout disclosureView = arrayOfDisclosures[i];
            disclosureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final LinearLayout collapsingView = arrayOfCollapsingViews[finalI];

                    // The animation runs from 0 to the section's current height at one millisecond
                    // per three pixels, so a 300 px section takes 100 ms. A section of height 0
                    // gives an animation of zero length.
                    final int heigh = collapsingView.getHeight();
                    ValueAnimator anim = ValueAnimator.ofInt(0, heigh);
                    anim.setDuration(heigh / 3);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        // tempView is the section this header controls. Its height is read on
                        // every frame, so the collapsed offset always equals its current height.
                        LinearLayout tempView = collapsingView;
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // The flag is read on every frame but flipped only at the end, so one
                            // tap moves in one direction. A collapsed section (true) goes from
                            // -height to 0, an open one from 0 to -height. With height 300 and an
                            // animated value of 120, a collapsed section gets -180 and an open one
                            // -120.
                            boolean check = arrayOfControl[finalI];
                            Integer finalValue;
                            Integer test = (Integer)animation.getAnimatedValue();
                            if (check) {
                                finalValue = test - tempView.getHeight();
                            } else {
                                finalValue = -test;
                            }
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) tempView.getLayoutParams();
                            // Changing the margin alone does not move the view; requestLayout
                            // makes the parent lay it out again on the next pass.
                            mlp.topMargin = finalValue;
                            tempView.requestLayout();
                        }
                    });
                    anim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The icon is chosen before the flag flips. A section that was
                            // collapsed and is now open shows the up arrow; one that was open
                            // shows the down arrow.
                            arrayOfImages[finalI].setImageResource(arrayOfControl[finalI] ? R.drawable.green_arrow_up : R.drawable.green_arrow_down);
                            arrayOfControl[finalI] = !arrayOfControl[finalI];
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                    anim.start();
                }
            });
        }

        generalInformation = (TextView) rootView.findViewById(R.id.generalInformationLabel);
        designation = (TextView) rootView.findViewById(R.id.materialDesignation);
        materialGroup = (TextView) rootView.findViewById(R.id.groupOfMaterials);
        countryStandard = (TextView) rootView.findViewById(R.id.countryStandard);
        standardNumber = (TextView) rootView.findViewById(R.id.standardNumber);
        standardDescription = (TextView) rootView.findViewById(R.id.standardDescription);
        fullText = (TextView) rootView.findViewById(R.id.fullTextSearch);
        producer = (TextView) rootView.findViewById(R.id.producerLabel);
        type = (TextView) rootView.findViewById(R.id.type);
        family = (TextView) rootView.findViewById(R.id.family);
        reinforcement = (TextView) rootView.findViewById(R.id.reinforcement);
        flameRetardantd = (TextView) rootView.findViewById(R.id.flameRetardant);

        designationEt = (EditText) rootView.findViewById(R.id.designation);
        standardNumberEt = (EditText) rootView.findViewById(R.id.standardNumberEt);
        standardDescriptionEt = (EditText) rootView.findViewById(R.id.standardDescriptionEt);
        fullTextEt = (EditText) rootView.findViewById(R.id.fullTextSearchEt);
        producerEt = (EditText) rootView.findViewById(R.id.producer);
        reinforcementFromEt = (EditText) rootView.findViewById(R.id.reinforcementFrom);
        reinforcementToEt = (EditText) rootView.findViewById(R.id.reinforcementTo);

        materialGroupSp = (CustomSpinnerButton) rootView.findViewById(R.id.materialGroupSp);
        countrySp = (CustomSpinnerButton) rootView.findViewById(R.id.countrySp);
        typeSp = (CustomSpinnerButton) rootView.findViewById(R.id.typeSp);
        familySp = (CustomSpinnerButton) rootView.findViewById(R.id.familySp);
        reinforcementSp = (CustomSpinnerButton) rootView.findViewById(R.id.reinforcementSp);
        flameRetardantdSp = (CustomSpinnerButton) rootView.findViewById(R.id.flameRetardantSp);

        fullTextRg = (RadioGroup) rootView.findViewById(R.id.radioGroupFullText);
        allRb = (RadioButton) rootView.findViewById(R.id.radioButtonAll);
        exactRb = (RadioButton) rootView.findViewById(R.id.radioButtonExact);
        anyRb = (RadioButton) rootView.findViewById(R.id.radioButtonAny);
        fulTextGroup = new RadioButton[] {allRb, exactRb, anyRb};

        reinforcementInput = (LinearLayout) rootView.findViewById(R.id.reinforcementInput);

        chemicalComposition = (TextView) rootView.findViewById(R.id.chemicalCompositionLabel);
        elementsSp = (CustomSpinnerButton) rootView.findViewById(R.id.chemicalElementSp);
        chemicalContainer = (LinearLayout) rootView.findViewById(R.id.chemicalCompositionTable);

        mechanicalProperties = (TextView) rootView.findViewById(R.id.mechanicalPropertiesLabel);
        mechPropertySp = (CustomSpinnerButton) rootView.findViewById(R.id.mechanicalPropertySp);
        mechanicalContainer = (LinearLayout) rootView.findViewById(R.id.mechanicalPropertiesTable);

        physicalProperties = (TextView) rootView.findViewById(R.id.physicalPropertiesLabel);
        physPropertySp = (CustomSpinnerButton) rootView.findViewById(R.id.physicalPropertySp);
        physicalContainer = (LinearLayout) rootView.findViewById(R.id.physicalPropertiesTable);

        thermalProperties = (TextView) rootView.findViewById(R.id.thermalPropertiesLabel);
        therPropertySp = (CustomSpinnerButton) rootView.findViewById(R.id.thermalPropertySp);
        thermalContainer = (LinearLayout) rootView.findViewById(R.id.thermalPropertiesTable);

        electricalProperties = (TextView) rootView.findViewById(R.id.electricalPropertiesLabel);
        elecPropertySp = (CustomSpinnerButton) rootView.findViewById(R.id.electricalPropertySp);
        electricalContainer = (LinearLayout) rootView.findViewById(R.id.electricalPropertiesTable);

        rheologicalProperties = (TextView) rootView.findViewById(R.id.rheologicalPropertiesLabel);
        rheoPropertySp = (CustomSpinnerButton) rootView.findViewById(R.id.rheologicalPropertySp);
        rheologicalContainer = (LinearLayout) rootView.findViewById(R.id.rheologicalPropertiesTable);

        searchBtn = (Button) rootView.findViewById(R.id.btnSearch);
        clearBtn = (Button) rootView.findViewById(R.id.btnClear);
        backgroundView = (LinearLayout) rootView.findViewById(R.id.backgroundView);
        // Posted so it runs after the first layout pass, when getHeight returns the measured
        // section heights that the collapse needs.
        backgroundView.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < arrayOfControl.length; i++) {
                    if (arrayOfControl[i]) {
                        LinearLayout mainContainer = arrayOfCollapsingViews[i];
                        ViewGroup parent = (ViewGroup) mainContainer.getParent();
                        // In edit mode, flagged sections are removed from the layout. Otherwise
                        // they stay visible but are pushed up by their full height, the collapsed
                        // state that the tap animation expects to start from.
                        if (editPressed) {
                            parent.setVisibility(View.GONE);
                        } else {
                            parent.setVisibility(View.VISIBLE);
                            int height = mainContainer.getHeight();
                            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
                            mlp.topMargin = -height;
                            mainContainer.requestLayout();
                        }
                    }
                }
            }
        });
        scrollView = (CustomScrollView) rootView.findViewById(R.id.scrollView);
        mask = (LinearLayout) rootView.findViewById(R.id.mask);
        scrollView.setOnScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Past half of the scroll range the clear button text turns gray, and the mask
                // fades from alpha 1 at the top to 0 at the bottom. With content of 2000 px and a
                // viewport of 800 px, scrollHeight is 1200. At y = 300 the alpha is 900 / 1200 =
                // 0.75, and the text stays white because 300 is below 600.
                scrollHeight = backgroundView.getHeight() - scrollView.getHeight();
                int value = scrollView.getScrollY();
                if (value > scrollHeight / 2) {
                    clearBtn.setTextColor(getResources().getColor(R.color.grayText));
                } else {
                    clearBtn.setTextColor(getResources().getColor(R.color.white));
                }
                float top = scrollHeight - value;
                float val = top / scrollHeight;
                mask.setAlpha(val);
                mask.requestLayout();
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Every touch is also forwarded to the activity. Returning false lets the scroll
                // view still handle the event itself.
                getActivity().onTouchEvent(event);
                if (action == MotionEvent.ACTION_DOWN) {
                    // Measures the scroll range on the first press if no scroll event has measured
                    // it yet.
                    if (scrollHeight == -1) {
                        scrollHeight = backgroundView.getHeight() - scrollView.getHeight();
                    }
                }
                return false;
            }
        });

        countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions map one to one onto listOfStandards, the list behind this spinner's
                // adapter.
                selectedStandard = listOfStandards.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        materialGroupSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // A new group reloads the types asynchronously and rebuilds every property table,
                // which drops all rows added so far.
                selectedGroup = listOfGroups.get(position);
                repopulateTypes();
                // For group 694 the families are reloaded here, because the type listener does not
                // reload them for that group.
                if (selectedGroup.Id == 694) {
                    repopulateFamilies();
                }
                populateProperties();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        typeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedType = listOfTypes.get(position);
                // For groups other than 694, every type change reloads the families for that type.
                if (selectedGroup.Id != 694) {
                    repopulateFamilies();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        familySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedFamily = listOfFamilies.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        flameRetardantdSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedFlameRetardant = listOfFlameRetardants.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        reinforcementSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                selectedReinforcement = listOfReinforcements.get(position);
                // Position 0 hides the percentage range and empties it, so no stale range reaches
                // createFilterList.
                reinforcementInput.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                if (position == 0) {
                    reinforcementFromEt.setText("");
                    reinforcementToEt.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        elementsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder. Returning here also turns the posted reset to 0
                // below into a no-op instead of adding another row.
                if (position == 0)
                    return;
                // The spinner shows the filtered list, so its positions differ from those of the
                // full list. The entry is found by equals in listOfChemicalElements, and
                // realPosition stays 0 if nothing matches. For example, a full list [All, A, B, C]
                // with B taken gives the spinner [All, A, C], and picking C at position 2 resolves
                // to index 3.
                Object obj = elementsSp.getItemAtPosition(position);
                int realPosition = 0;
                for (int i = 0; i < listOfChemicalElements.size(); i++) {
                    PolyPLUSBasicModel pm = listOfChemicalElements.get(i);
                    if (pm.equals(obj)) {
                        realPosition = i;
                        break;
                    }
                }
                // addViewForElement runs before the row is added to selectedChemicalElements. The
                // removal it performs therefore skips the new row, and the row's dropdown keeps
                // its own element.
                AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(realPosition, listOfChemicalElements, listOfChemicalElementsFiltered,
                        selectedChemicalElements, elementsSp);
                chemicalContainer.addView(row);
                selectedChemicalElements.add(row);
                // The reset to the placeholder is posted so it runs after this selection callback
                // has returned, not inside it.
                row.post(new Runnable() {
                    @Override
                    public void run() {
                        elementsSp.setSelection(0);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Same add-row steps as the chemical element spinner, for the mechanical table, whose
        // entries come from subId 1 in allProperties.
        mechPropertySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    return;
                Object obj = mechPropertySp.getItemAtPosition(position);
                int realPosition = 0;
                for (int i = 0; i < listOfMechanical.size(); i++) {
                    PolyPLUSBasicModel pm = listOfMechanical.get(i);
                    if (pm.equals(obj)) {
                        realPosition = i;
                        break;
                    }
                }
                AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(realPosition, listOfMechanical, listOfMechanicalFiltered,
                        selectedMechanical, mechPropertySp);
                mechanicalContainer.addView(row);
                selectedMechanical.add(row);
                row.post(new Runnable() {
                    @Override
                    public void run() {
                        mechPropertySp.setSelection(0);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Adds a physical property row; its entries come from subId 2 in allProperties. Position
        // lookup, claiming and the posted reset work as for the chemical spinner.
        physPropertySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    return;
                Object obj = physPropertySp.getItemAtPosition(position);
                int realPosition = 0;
                for (int i = 0; i < listOfPhysical.size(); i++) {
                    PolyPLUSBasicModel pm = listOfPhysical.get(i);
                    if (pm.equals(obj)) {
                        realPosition = i;
                        break;
                    }
                }
                AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(realPosition, listOfPhysical, listOfPhysicalFiltered,
                        selectedPhysical, physPropertySp);
                physicalContainer.addView(row);
                selectedPhysical.add(row);
                row.post(new Runnable() {
                    @Override
                    public void run() {
                        physPropertySp.setSelection(0);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Adds a thermal property row; its entries come from subId 14 in allProperties.
        therPropertySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    return;
                Object obj = therPropertySp.getItemAtPosition(position);
                int realPosition = 0;
                for (int i = 0; i < listOfThermal.size(); i++) {
                    PolyPLUSBasicModel pm = listOfThermal.get(i);
                    if (pm.equals(obj)) {
                        realPosition = i;
                        break;
                    }
                }
                AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(realPosition, listOfThermal, listOfThermalFiltered,
                        selectedThermal, therPropertySp);
                thermalContainer.addView(row);
                selectedThermal.add(row);
                row.post(new Runnable() {
                    @Override
                    public void run() {
                        therPropertySp.setSelection(0);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Adds an electrical property row; its entries come from subId 3 in allProperties.
        elecPropertySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    return;
                Object obj = elecPropertySp.getItemAtPosition(position);
                int realPosition = 0;
                for (int i = 0; i < listOfElectrical.size(); i++) {
                    PolyPLUSBasicModel pm = listOfElectrical.get(i);
                    if (pm.equals(obj)) {
                        realPosition = i;
                        break;
                    }
                }
                AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(realPosition, listOfElectrical, listOfElectricalFiltered,
                        selectedElectrical, elecPropertySp);
                electricalContainer.addView(row);
                selectedElectrical.add(row);
                row.post(new Runnable() {
                    @Override
                    public void run() {
                        elecPropertySp.setSelection(0);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Adds a rheological property row; its entries come from subId 16 in allProperties.
        rheoPropertySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                    return;
                Object obj = rheoPropertySp.getItemAtPosition(position);
                int realPosition = 0;
                for (int i = 0; i < listOfRheological.size(); i++) {
                    PolyPLUSBasicModel pm = listOfRheological.get(i);
                    if (pm.equals(obj)) {
                        realPosition = i;
                        break;
                    }
                }
                AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(realPosition, listOfRheological, listOfRheologicalFiltered,
                        selectedRheological, rheoPropertySp);
                rheologicalContainer.addView(row);
                selectedRheological.add(row);
                row.post(new Runnable() {
                    @Override
                    public void run() {
                        rheoPropertySp.setSelection(0);
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Collected right after the layout is built, so the clear button empties only the fixed
        // fields; it removes added rows entirely instead. This call also makes the keyboard's
        // search action on each field run searchAction.
        listOfInputFields = searchViewForTextField(backgroundView);

        // Any checked box found here counts as a criterion in searchAction.
        listOfCheckBoxes = searchViewForCheckBox(backgroundView);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });

        // Resets country, group, type, family, flame retardant and reinforcement to their first
        // entries. The group listener then rebuilds the type list and the property sections.
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countrySp.setSelection(0);
                materialGroupSp.setSelection(0);
                typeSp.setSelection(0);
                familySp.setSelection(0);
                flameRetardantdSp.setSelection(0);
                reinforcementSp.setSelection(0);

                for (EditText editText : listOfInputFields) {
                    editText.setText("");
                }
                for (CheckBox checkBox : listOfCheckBoxes) {
                    checkBox.setChecked(false);
                }

                // Restores the first full-text mode, which createFilterList reports as 1.
                fullTextRg.check(fulTextGroup[0].getId());

                // Each table loses its rows, and its selected list is emptied so createFilterList
                // no longer reports them.
                mechanicalContainer.removeAllViews();
                selectedMechanical.clear();

                physicalContainer.removeAllViews();
                selectedPhysical.clear();

                thermalContainer.removeAllViews();
                selectedThermal.clear();

                electricalContainer.removeAllViews();
                selectedElectrical.clear();

                rheologicalContainer.removeAllViews();
                selectedRheological.clear();

                chemicalContainer.removeAllViews();
                selectedChemicalElements.clear();
                // Gives the removed rows' properties back to the add spinners, also when the
                // group was already first and its listener does not run.
                populateProperties();
            }
        });

        // The network calls run in backgroundThread. All view work waits for onPostExecute, which
        // first dismisses the model's dialog.
        DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                webServicesPLUS wSCountries = new webServicesPLUS(getActivity());

                // Each of these lists is fetched fresh, and its first entry becomes the default
                // selection. get(0) expects the service to return at least one entry.
                listOfStandards = wSCountries.getListOfStandards(languageId);
                selectedStandard = listOfStandards.get(0);

                listOfFlameRetardants = wSCountries.getListOfFlameRetardants(languageId);
                selectedFlameRetardant = listOfFlameRetardants.get(0);

                listOfReinforcements = wSCountries.getListOfReinforcements(languageId);
                selectedReinforcement = listOfReinforcements.get(0);

                allProperties = wSCountries.getAllProperties(languageId);

                // Filled here, before populateProperties first reads them in onPostExecute.
                Collections.addAll(containerControl, mechanicalContainer, physicalContainer, thermalContainer,
                        electricalContainer, rheologicalContainer, chemicalContainer);
                Collections.addAll(selectedControl, selectedMechanical, selectedPhysical, selectedThermal,
                        selectedElectrical, selectedRheological, selectedChemicalElements);

                // Applies the passed-in filters to whichever selection lists are already filled,
                // so a selected group can decide which types and families are fetched next. A list
                // that is still empty leaves its selection unchanged. setUiThreadFilterValues
                // repeats the matching once everything has loaded.
                setSpinnerSelectedFilterValues();

                // Groups, types and families are fetched only when their list is empty, and a
                // selection is defaulted only when it is null, so lists and selections already
                // present on the fragment are kept.
                if (listOfGroups.size() == 0) {
                    listOfGroups = wSCountries.getListOfGroups(languageId);
                }
                if (selectedGroup == null) {
                    selectedGroup = listOfGroups.get(0);
                }

                if (listOfTypes.size() == 0) {
                    // Types are fetched for the selected group, so the group must be settled
                    // first.
                    listOfTypes = wSCountries.getListOfTypes(selectedGroup.Id, languageId);
                }
                if (selectedType == null) {
                    selectedType = listOfTypes.get(0);
                }

                if (listOfFamilies.size() == 0) {
                    // Families depend on both the group Id and the selected type's subId, so they
                    // come last.
                    listOfFamilies = wSCountries.getListOfFamilies(selectedGroup.Id, selectedType.subId, languageId);
                }
                if (selectedFamily == null) {
                    selectedFamily = listOfFamilies.get(0);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                // The order matters. populateProperties fills the category lists, and populateView
                // binds the spinners to them. setUiThreadFilterValues needs both because it builds
                // rows through the spinner adapters. setAllSpinners then moves the spinners to the
                // selections that the filters produced.
                super.onPostExecute(unused);
                dialog.dismiss();
                populateProperties();
                populateView();
                setUiThreadFilterValues();
                setAllSpinners();
            }
        };
        dispatchAsyncModel.execute();
    }

    /**
     * Rebuilds the six category lists for the selected group and resets every property table. Each
     * list starts with one placeholder object shared by all six: value -999, with its name from
     * the codeAll text. Properties are then added by subId: 1 mechanical, 2 physical, 3
     * electrical, 4 chemical, 14 thermal, 16 rheological. Other subIds are skipped.
     */
    void populateProperties() {
        DataMapper dataMapper = new DataMapper(getActivity());
        // The lists are cleared rather than replaced, so adapters already bound to the filtered
        // lists keep pointing at the same objects.
        listOfMechanical.clear();
        listOfPhysical.clear();
        listOfThermal.clear();
        listOfElectrical.clear();
        listOfRheological.clear();
        listOfChemicalElements.clear();
        listOfMechanicalFiltered.clear();
        listOfPhysicalFiltered.clear();
        listOfThermalFiltered.clear();
        listOfElectricalFiltered.clear();
        listOfRheologicalFiltered.clear();
        listOfChemicalElementsFiltered.clear();
        PolyPLUSBasicModel pm = new PolyPLUSBasicModel();
        pm.name = dataMapper.getTextFor("StandardList", "codeAll", languageId);
        pm.value = "-999";
        pm.Id = 0;
        pm.subId = 0;
        listOfMechanical.add(pm); listOfPhysical.add(pm); listOfElectrical.add(pm);
        listOfChemicalElements.add(pm); listOfThermal.add(pm); listOfRheological.add(pm);
        // When the first group entry is selected, properties of every group are included;
        // otherwise only those whose Id equals the selected group's Id.
        boolean checkGroup = selectedGroup.equals(listOfGroups.get(0));
        for(PolyPLUSBasicModel polyPLUSBasicModel : allProperties) {
            if (!checkGroup && polyPLUSBasicModel.Id != selectedGroup.Id)
                continue;
            switch (polyPLUSBasicModel.subId) {
                case 1:
                    addDistinct(listOfMechanical, polyPLUSBasicModel);
                    break;
                case 2:
                    addDistinct(listOfPhysical, polyPLUSBasicModel);
                    break;
                case 3:
                    addDistinct(listOfElectrical, polyPLUSBasicModel);
                    break;
                case 4:
                    addDistinct(listOfChemicalElements, polyPLUSBasicModel);
                    break;
                case 14:
                    addDistinct(listOfThermal, polyPLUSBasicModel);
                    break;
                case 16:
                    addDistinct(listOfRheological, polyPLUSBasicModel);
                    break;
                default:
                    break;
            }
        }
        ArrayList<ArrayList<PolyPLUSBasicModel>> controlArray = new ArrayList<>();
        controlArray.add(listOfMechanical); controlArray.add(listOfPhysical); controlArray.add(listOfThermal);
        controlArray.add(listOfElectrical); controlArray.add(listOfRheological); controlArray.add(listOfChemicalElements);
        {
            // Each filtered list starts as a copy of its full list, so the add spinners offer
            // everything again, and each selected list is replaced by a new empty list.
            listOfChemicalElementsFiltered.addAll(listOfChemicalElements);
            selectedChemicalElements = new ArrayList<>();
            listOfMechanicalFiltered.addAll(listOfMechanical);
            selectedMechanical = new ArrayList<>();
            listOfPhysicalFiltered.addAll(listOfPhysical);
            selectedPhysical = new ArrayList<>();
            listOfThermalFiltered.addAll(listOfThermal);
            selectedThermal = new ArrayList<>();
            listOfElectricalFiltered.addAll(listOfElectrical);
            selectedElectrical = new ArrayList<>();
            listOfRheologicalFiltered.addAll(listOfRheological);
            selectedRheological = new ArrayList<>();
        }
        for (int i = 0; i < arrayOfCollapsingViews.length; i++) {
            // The general section has no property table.
            if (i == 0)
                continue;
            // Entry i - 1 of selectedControl and containerControl belongs to section i. Its rows
            // are dropped both from the view and from that list.
            selectedControl.get(i - 1).clear();
            containerControl.get(i - 1).removeAllViews();
            // In edit mode the section layout is left as the arguments set it.
            if (editPressed)
                continue;
            LinearLayout mainContainer = arrayOfCollapsingViews[i];
            ViewGroup parent = (ViewGroup) mainContainer.getParent();
            // A list that holds only the placeholder means the group has no properties in that
            // category, so the whole section is hidden.
            if (controlArray.get(i - 1).size() == 1) {
                parent.setVisibility(View.GONE);
            } else {
                parent.setVisibility(View.VISIBLE);
            }
        }
        // The flame retardant and reinforcement controls are shown only for group Id 1, matching
        // createFilterList, which sends those filters only for that group. For other groups the
        // percentage range is also emptied so it is not sent.
        if (selectedGroup.Id == 1) {
            flameRetardantd.setVisibility(View.VISIBLE);
            flameRetardantdSp.setVisibility(View.VISIBLE);
            reinforcement.setVisibility(View.VISIBLE);
            reinforcementSp.setVisibility(View.VISIBLE);
            // The range row follows the reinforcement spinner: it stays hidden while the first
            // entry, at position 0, is selected.
            reinforcementInput.setVisibility(reinforcementSp.getSelectedItemPosition() == 0 ? View.GONE : View.VISIBLE);
        } else {
            flameRetardantd.setVisibility(View.GONE);
            flameRetardantdSp.setVisibility(View.GONE);
            reinforcement.setVisibility(View.GONE);
            reinforcementSp.setVisibility(View.GONE);
            reinforcementInput.setVisibility(View.GONE);
            reinforcementFromEt.setText("");
            reinforcementToEt.setText("");
        }
    }

    /**
     * Appends element unless an entry with an equal name is already present, comparing names
     * exactly. Properties that share a name across groups therefore appear once, as the first one
     * met in allProperties.
     */
    void addDistinct(ArrayList<PolyPLUSBasicModel> listOfElements, PolyPLUSBasicModel element) {
        boolean check = true;
        for(PolyPLUSBasicModel polyPLUSBasicModel : listOfElements) {
            if (polyPLUSBasicModel.name.equals(element.name)) {
                check = false;
                break;
            }
        }
        if (check)
            listOfElements.add(element);
    }

    /**
     * Fetches the types for selectedGroup and resets selectedType to the first entry. It then
     * relabels the type and family fields (Matrix and Reinforcement for group 694) and rebinds the
     * type spinner. Because selectedType was just set to the first entry, the loop selects index
     * 0.
     */
    public void repopulateTypes() {
        DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                webServicesPLUS wSCountries = new webServicesPLUS(getActivity());
                listOfTypes = wSCountries.getListOfTypes(selectedGroup.Id, languageId);
                selectedType = listOfTypes.get(0);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                dialog.dismiss();
                DataMapper dataMapper = new DataMapper(getActivity());
                if (selectedGroup.Id == 694) {
                    type.setText(dataMapper.getTranslationFor("Matrix", languageId));
                    family.setText(dataMapper.getTranslationFor("Reinforcement", languageId));
                } else {
                    type.setText(dataMapper.getTranslationFor("Type", languageId));
                    family.setText(dataMapper.getTranslationFor("Family", languageId));
                }
                BasicPLUSAdapter customAdapter2 = new BasicPLUSAdapter(
                        getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
                customAdapter2.setDropDownViewResource(R.layout.country_standard_spinner);
                typeSp.setAdapter(customAdapter2);
                for (int i = 0; i < listOfTypes.size(); i++) {
                    PolyPLUSBasicModel standardModel = listOfTypes.get(i);
                    if (selectedType.equals(standardModel)) {
                        typeSp.setSelection(i);
                        return;
                    }
                }
            }
        };
        dispatchAsyncModel.execute();
    }

    /**
     * Fetches the families for selectedGroup and selectedType.subId, resets selectedFamily to the
     * first entry and rebinds the family spinner with index 0 selected. selectedType is read at
     * the moment the background work runs.
     */
    public void repopulateFamilies() {
        DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                webServicesPLUS wSCountries = new webServicesPLUS(getActivity());
                listOfFamilies = wSCountries.getListOfFamilies(selectedGroup.Id, selectedType.subId, languageId);
                selectedFamily = listOfFamilies.get(0);
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                dialog.dismiss();
                BasicPLUSAdapter customAdapter3 = new BasicPLUSAdapter(
                        getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);
                customAdapter3.setDropDownViewResource(R.layout.country_standard_spinner);
                familySp.setAdapter(customAdapter3);
                for (int i = 0; i < listOfFamilies.size(); i++) {
                    PolyPLUSBasicModel standardModel = listOfFamilies.get(i);
                    if (selectedFamily.equals(standardModel)) {
                        familySp.setSelection(i);
                        return;
                    }
                }
            }
        };
        dispatchAsyncModel.execute();
    }

    /**
     * Applies each passed-in filter to the form on the UI thread. Text filters go straight into
     * their fields. List filters only update the matching selected field, and setAllSpinners moves
     * the spinner afterwards. Property filters add a prefilled row. A filter whose value matches
     * no entry leaves the form unchanged.
     */
    void setUiThreadFilterValues() {
        for(AdvancedSearchFilterModel filterModel : filterList) {
            switch (filterModel.filterType) {
                case Material:
                    designationEt.setText(filterModel.filterId);
                    break;
                case CountryStandard:
                    for (CountryStandardModel model : listOfStandards) {
                        // Country standards are matched by Name, the field that createFilterList
                        // sends through getName.
                        if (model.Name.equals(filterModel.filterId)) {
                            selectedStandard = model;
                            break;
                        }
                    }
                    break;
                case GroupOfMaterials:
                    for (PolyPLUSBasicModel model : listOfGroups) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedGroup = model;
                            break;
                        }
                    }
                    break;
                case StandardNumber:
                    standardNumberEt.setText(filterModel.filterId);
                    break;
                case StandardDescription:
                    standardDescriptionEt.setText(filterModel.filterId);
                    break;
                case FullText:
                    fullTextEt.setText(filterModel.filterId);
                    break;
                case FullTextSearchType:
                    // filterId holds the 1-based radio index written by createFilterList: 1 all
                    // terms, 2 exact phrase, 3 any term. A value outside 1 to 3, or one that is
                    // not a number, throws.
                    fullTextRg.check(fulTextGroup[Integer.parseInt(filterModel.filterId) - 1].getId());
                    break;
                case Reinforcement:
                    for (PolyPLUSBasicModel model : listOfReinforcements) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedReinforcement = model;
                            break;
                        }
                    }
                    break;
                case FlameRetardant:
                    for (PolyPLUSBasicModel model : listOfFlameRetardants) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedFlameRetardant = model;
                            break;
                        }
                    }
                    break;
                case ReinforcementPercentMax:
                    reinforcementToEt.setText(filterModel.filterId);
                    break;
                case ReinforcementPercentMin:
                    reinforcementFromEt.setText(filterModel.filterId);
                    break;
                // Matrix and Type both set selectedType, and ReinforcementC and Family both set
                // selectedFamily. createFilterList chooses the name depending on whether the group
                // is 694.
                case Matrix:
                    for (PolyPLUSBasicModel model : listOfTypes) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedType = model;
                            break;
                        }
                    }
                    break;
                case ReinforcementC:
                    for (PolyPLUSBasicModel model : listOfFamilies) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedFamily = model;
                            break;
                        }
                    }
                    break;
                case Producer:
                    producerEt.setText(filterModel.filterId);
                    break;
                case Type:
                    for (PolyPLUSBasicModel model : listOfTypes) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedType = model;
                            break;
                        }
                    }
                    break;
                case Family:
                    for (PolyPLUSBasicModel model : listOfFamilies) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedFamily = model;
                            break;
                        }
                    }
                    break;
                case MechanicalProperties: {
                    // The property is matched by value in the full list, and its index there is
                    // what addViewForElement expects. The loop does not stop at the first match,
                    // so every entry with that value gets a row. The saved range goes into the
                    // row's from and to fields.
                    for (int i = 0; i < listOfMechanical.size(); i++) {
                        PolyPLUSBasicModel pm = listOfMechanical.get(i);
                        if (pm.value.equals(filterModel.filterId)) {
                            AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(i, listOfMechanical, listOfMechanicalFiltered,
                                    selectedMechanical, mechPropertySp);
                            row.from.setText(filterModel.valueFrom);
                            row.to.setText(filterModel.valueTo);
                            mechanicalContainer.addView(row);
                            selectedMechanical.add(row);
                            // As with rows added by hand, the spinner is reset to the placeholder
                            // after the current callbacks finish.
                            row.post(new Runnable() {
                                @Override
                                public void run() {
                                    mechPropertySp.setSelection(0);
                                }
                            });
                        }
                    }
                    break;
                }
                case PhysicalProperties:
                    for (int i = 0; i < listOfPhysical.size(); i++) {
                        PolyPLUSBasicModel pm = listOfPhysical.get(i);
                        if (pm.value.equals(filterModel.filterId)) {
                            AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(i, listOfPhysical, listOfPhysicalFiltered,
                                    selectedPhysical, physPropertySp);
                            row.from.setText(filterModel.valueFrom);
                            row.to.setText(filterModel.valueTo);
                            physicalContainer.addView(row);
                            selectedPhysical.add(row);
                            row.post(new Runnable() {
                                @Override
                                public void run() {
                                    physPropertySp.setSelection(0);
                                }
                            });
                        }
                    }
                    break;
                case ThermalProperties:
                    for (int i = 0; i < listOfThermal.size(); i++) {
                        PolyPLUSBasicModel pm = listOfThermal.get(i);
                        if (pm.value.equals(filterModel.filterId)) {
                            AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(i, listOfThermal, listOfThermalFiltered,
                                    selectedThermal, therPropertySp);
                            row.from.setText(filterModel.valueFrom);
                            row.to.setText(filterModel.valueTo);
                            thermalContainer.addView(row);
                            selectedThermal.add(row);
                            row.post(new Runnable() {
                                @Override
                                public void run() {
                                    therPropertySp.setSelection(0);
                                }
                            });
                        }
                    }
                    break;
                case ElectricalProperties:
                    for (int i = 0; i < listOfElectrical.size(); i++) {
                        PolyPLUSBasicModel pm = listOfElectrical.get(i);
                        if (pm.value.equals(filterModel.filterId)) {
                            AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(i, listOfElectrical, listOfElectricalFiltered,
                                    selectedElectrical, elecPropertySp);
                            row.from.setText(filterModel.valueFrom);
                            row.to.setText(filterModel.valueTo);
                            electricalContainer.addView(row);
                            selectedElectrical.add(row);
                            row.post(new Runnable() {
                                @Override
                                public void run() {
                                    elecPropertySp.setSelection(0);
                                }
                            });
                        }
                    }
                    break;
                case RheologicalProperties:
                    for (int i = 0; i < listOfRheological.size(); i++) {
                        PolyPLUSBasicModel pm = listOfRheological.get(i);
                        if (pm.value.equals(filterModel.filterId)) {
                            AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(i, listOfRheological, listOfRheologicalFiltered,
                                    selectedRheological, rheoPropertySp);
                            row.from.setText(filterModel.valueFrom);
                            row.to.setText(filterModel.valueTo);
                            rheologicalContainer.addView(row);
                            selectedRheological.add(row);
                            row.post(new Runnable() {
                                @Override
                                public void run() {
                                    rheoPropertySp.setSelection(0);
                                }
                            });
                        }
                    }
                    break;
                case ChemicalComposition:
                    for (int i = 0; i < listOfChemicalElements.size(); i++) {
                        PolyPLUSBasicModel pm = listOfChemicalElements.get(i);
                        if (pm.value.equals(filterModel.filterId)) {
                            AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) addViewForElement(i, listOfChemicalElements, listOfChemicalElementsFiltered,
                                    selectedChemicalElements, elementsSp);
                            row.from.setText(filterModel.valueFrom);
                            row.to.setText(filterModel.valueTo);
                            chemicalContainer.addView(row);
                            selectedChemicalElements.add(row);
                            row.post(new Runnable() {
                                @Override
                                public void run() {
                                    elementsSp.setSelection(0);
                                }
                            });
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Background-thread subset of setUiThreadFilterValues. It touches only the selected fields of
     * list filters and no views, so the group and type it picks can decide which types and
     * families are fetched next.
     */
    void setSpinnerSelectedFilterValues() {
        for(AdvancedSearchFilterModel filterModel : filterList) {
            switch (filterModel.filterType) {
                case GroupOfMaterials:
                    for (PolyPLUSBasicModel model : listOfGroups) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedGroup = model;
                            break;
                        }
                    }
                    break;
                case Reinforcement:
                    for (PolyPLUSBasicModel model : listOfReinforcements) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedReinforcement = model;
                            break;
                        }
                    }
                    break;
                case FlameRetardant:
                    for (PolyPLUSBasicModel model : listOfFlameRetardants) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedFlameRetardant = model;
                            break;
                        }
                    }
                    break;
                case Matrix:
                    for (PolyPLUSBasicModel model : listOfTypes) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedType = model;
                            break;
                        }
                    }
                    break;
                case ReinforcementC:
                    for (PolyPLUSBasicModel model : listOfFamilies) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedFamily = model;
                            break;
                        }
                    }
                    break;
                case Type:
                    for (PolyPLUSBasicModel model : listOfTypes) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedType = model;
                            break;
                        }
                    }
                    break;
                case Family:
                    for (PolyPLUSBasicModel model : listOfFamilies) {
                        if (model.value.equals(filterModel.filterId)) {
                            selectedFamily = model;
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Puts a model back into a list in name order while keeping whatever sits at index 0 first.
     * Nothing happens if the list already contains the model by equals. For example, [All,
     * Tensile, Density] plus Hardness becomes [Tensile, Density, Hardness], is sorted to [Density,
     * Hardness, Tensile], and ends as [All, Density, Hardness, Tensile]. The list must not be
     * empty, because get(0) is read first.
     */
    void addElementAndSort(ArrayList<PolyPLUSBasicModel> listOfElements, PolyPLUSBasicModel model) {
        if (listOfElements.contains(model))
            return;
        // In row dropdowns, which have no placeholder, index 0 is an ordinary entry and is kept
        // first in the same way.
        PolyPLUSBasicModel firstElement = listOfElements.get(0);
        listOfElements.remove(firstElement);
        listOfElements.add(model);
        Collections.sort(listOfElements, new Comparator<PolyPLUSBasicModel>() {
            @Override
            public int compare(PolyPLUSBasicModel element1, PolyPLUSBasicModel element2) {
                // Names compare ignoring case, so "density" sorts before "Hardness".
                return element1.name.compareToIgnoreCase(element2.name);
            }
        });
        listOfElements.add(0, firstElement);
    }

    /**
     * Makes a model available again. It goes back into the add spinner's filtered list, which is
     * handed to the adapter and redrawn, and into the dropdown of every row in selectedElements. A
     * row whose dropdown already holds it is left unchanged by addElementAndSort's contains check.
     */
    void addElementToAllViews(PolyPLUSBasicModel model, ArrayList<PolyPLUSBasicModel> listOfElementsFiltered,
                              CustomSpinnerButton spinnerButton, ArrayList<AdvancedSearchChemicalElementRow> selectedElements) {
        addElementAndSort(listOfElementsFiltered, model);
        // The cast expects the BasicPLUSAdapter that populateView sets on every property spinner,
        // so this must run after populateView.
        BasicPLUSAdapter bpa = (BasicPLUSAdapter) spinnerButton.getAdapter();
        bpa.list = listOfElementsFiltered;
        bpa.notifyDataSetChanged();
        for (AdvancedSearchChemicalElementRow row : selectedElements) {
            ArrayList<PolyPLUSBasicModel> temp = row.getDropdownList();
            addElementAndSort(temp, model);
            row.setDropdownList(temp);
        }
    }

    /**
     * Takes selectedElement out of the add spinner's filtered list and out of every row's dropdown
     * except control, the row that now owns it. With control null, as when a row is created, every
     * listed row loses it.
     */
    void removeElementFromAllViews(PolyPLUSBasicModel selectedElement, AdvancedSearchChemicalElementRow control, ArrayList<PolyPLUSBasicModel> listOfElementsFiltered,
                                   CustomSpinnerButton spinnerButton, ArrayList<AdvancedSearchChemicalElementRow> selectedElements) {
        listOfElementsFiltered.remove(selectedElement);
        BasicPLUSAdapter bpa = (BasicPLUSAdapter) spinnerButton.getAdapter();
        bpa.list = listOfElementsFiltered;
        bpa.notifyDataSetChanged();
        for (AdvancedSearchChemicalElementRow row : selectedElements) {
            if (row.equals(control))
                continue;
            ArrayList<PolyPLUSBasicModel> temp = row.getDropdownList();
            temp.remove(selectedElement);
            row.setDropdownList(temp);
        }
    }

    /**
     * Creates a row for listOfElements at position and claims that entry. The row's dropdown is
     * the filtered list without its placeholder, still including the entry itself. The entry is
     * then removed from the filtered list and from every existing row. The caller must add the
     * returned row to its container and then to selectedElements, so the row keeps its own entry.
     */
    View addViewForElement(int position, final ArrayList<PolyPLUSBasicModel> listOfElements, final ArrayList<PolyPLUSBasicModel> listOfElementsFiltered,
                           final ArrayList<AdvancedSearchChemicalElementRow> selectedElements, final CustomSpinnerButton spinnerButton) {
        final AdvancedSearchChemicalElementRow view = new AdvancedSearchChemicalElementRow(getActivity());
        view.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) view.getParent();
                // A null parent means the row is already detached, so a second tap changes
                // nothing.
                if (parent != null) {
                    parent.removeView(view);
                    PolyPLUSBasicModel selectedElement = view.getSelectedElement();
                    // The freed entry goes back into the add spinner and into every row, this one
                    // included, before the row leaves selectedElements.
                    addElementToAllViews(selectedElement, listOfElementsFiltered, spinnerButton, selectedElements);
                    selectedElements.remove(view);
                }
            }
        });
        view.setSelectedElement(listOfElements.get(position));
        ArrayList<PolyPLUSBasicModel> fakeDropdown = new ArrayList<>();
        fakeDropdown.addAll(listOfElementsFiltered);
        // Index 0 of the filtered list is the placeholder, which a row never offers.
        fakeDropdown.remove(0);
        view.setDropdownList(fakeDropdown);
        view.spinnerButton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Changing a row's choice is a swap. The old entry is first released to all views,
                // then the new one is read from this row's dropdown at position and claimed from
                // every other row. The release does not shift positions here, because this row's
                // dropdown already contains its old entry, so addElementAndSort returns without
                // sorting.
                PolyPLUSBasicModel selectedElement = view.getSelectedElement();
                addElementToAllViews(selectedElement, listOfElementsFiltered, spinnerButton, selectedElements);
                PolyPLUSBasicModel model = view.getDropdownList().get(position);
                view.setSelectedElement(model);
                removeElementFromAllViews(model, view, listOfElementsFiltered, spinnerButton, selectedElements);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Search requests from inside the row run the same check and hand-off as the search
        // button.
        view.setSearchAction(new Runnable() {
            @Override
            public void run() {
                searchAction();
            }
        });
        PolyPLUSBasicModel selectedElement = listOfElements.get(position);
        // The entry is claimed after the row's dropdown was copied, so the row still lists it.
        // control is null because the new row is not yet in selectedElements.
        removeElementFromAllViews(selectedElement, null, listOfElementsFiltered, spinnerButton, selectedElements);
        return view;
    }

    /**
     * Walks the view tree depth-first, collecting every EditText in child order. It makes the
     * keyboard's search action on each field run searchAction. The listener returns true for every
     * action, so the field consumes all editor actions, not only search. Calling this again
     * replaces each field's listener instead of adding a second one.
     */
    ArrayList<EditText> searchViewForTextField(ViewGroup view) {
        ArrayList<EditText> output = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View temp = view.getChildAt(i);
            // An EditText is not a ViewGroup, so leaf fields reach the else branch, while
            // containers, property rows included, are searched recursively.
            if (temp instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) temp;
                ArrayList<EditText> output2 = searchViewForTextField(viewGroup);
                output.addAll(output2);
            } else if (temp instanceof EditText) {
                EditText obj = (EditText) temp;
                obj.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            searchAction();
                        }
                        return true;
                    }
                });
                output.add(obj);
            }
        }
        return output;
    }

    /**
     * Same depth-first walk, collecting CheckBoxes only and attaching no listeners.
     */
    ArrayList<CheckBox> searchViewForCheckBox(ViewGroup view) {
        ArrayList<CheckBox> output = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View temp = view.getChildAt(i);
            if (temp instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) temp;
                ArrayList<CheckBox> output2 = searchViewForCheckBox(viewGroup);
                output.addAll(output2);
            } else if (temp instanceof CheckBox) {
                CheckBox obj = (CheckBox) temp;
                output.add(obj);
            }
        }
        return output;
    }

    /**
     * Requires at least one criterion: a non-empty text field anywhere in the form, a checked box,
     * or a country or group other than the first. Row ranges count because the fields are
     * collected again here. A type, family or property row with an empty range does not count on
     * its own. Without a criterion an alert asks for input; otherwise the filters go to the
     * previous fragment and the activity navigates back.
     */
    public void searchAction() {
        boolean check = true;
        listOfInputFields = searchViewForTextField(backgroundView);
        for (EditText editText : listOfInputFields) {
            if (!editText.getText().toString().equals("")) {
                check = false;
                break;
            }
        }
        for (CheckBox checkBox : listOfCheckBoxes) {
            if (checkBox.isChecked()) {
                check = false;
                break;
            }
        }
        if (check && countrySp.getSelectedItemPosition() == 0 && materialGroupSp.getSelectedItemPosition() == 0) {
            DataMapper dataMapper = new DataMapper(getActivity());
            AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
            builder1.setMessage(dataMapper.getTranslationFor("Please enter some search criteria.", languageId))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } else {
            try {
                // getCurrentFocus returns null when no view has focus. The resulting
                // NullPointerException is caught, so the search still goes ahead.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            createFilterList();
            ArrayList<StackModel> stack = ((CustomTabActivity)getActivity()).activeStack;
            // The entry at size - 2 of activeStack is the one below this fragment, so the stack
            // needs at least two entries, and that entry must be an AdvancedSearchPLUSFragment. It
            // receives the filters, the current type and family lists and the section flags, and
            // performSearch tells it to search when onBackPressed returns to it.
            AdvancedSearchPLUSFragment afm = (AdvancedSearchPLUSFragment)stack.get(stack.size() - 2).getFragment();
            afm.filterList = filterList;
            afm.listOfTypes = listOfTypes;
            afm.listOfFamilies = listOfFamilies;
            if (editPressed) {
                afm.arrayofControlForEdit = arrayOfControl;
            } else {
                afm.arrayOfControl = arrayOfControl;
            }
            afm.performSearch = true;
            getActivity().onBackPressed();
        }
    }

    /**
     * Rebuilds filterList from the form in a fixed order. The order is designation, group, type,
     * family, country, flame retardant, reinforcement, then the range, standard number, producer,
     * standard description and full text. One entry per property row follows, category by
     * category. Text fields add an entry only when non-empty, and spinners only when they are off
     * their first entry.
     */
    void createFilterList() {
        filterList = new ArrayList<>();
        String value;
        AdvancedSearchFilterModel filterModel;
        AdvancedSearchFilterModel filterModel1;

        value = designationEt.getText().toString();
        if (!value.isEmpty()) {
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.Material;
            filterModel.filterId = value;
            filterList.add(filterModel);
        }

        if (materialGroupSp.getSelectedItemPosition() != 0) {
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.GroupOfMaterials;
            filterModel.filterId = selectedGroup.value;
            filterList.add(filterModel);
        }

        // The type spinner is reported as Matrix for group 694 and as Type otherwise, and the
        // family spinner as ReinforcementC or Family. setUiThreadFilterValues accepts both names.
        if (typeSp.getSelectedItemPosition() != 0) {
            filterModel = new AdvancedSearchFilterModel();
            if (selectedGroup.Id == 694) {
                filterModel.filterType = AdvancedSearchFilterType.Matrix;
            } else {
                filterModel.filterType = AdvancedSearchFilterType.Type;
            }
            filterModel.filterId = selectedType.value;
            filterList.add(filterModel);
        }

        if (familySp.getSelectedItemPosition() != 0) {
            filterModel = new AdvancedSearchFilterModel();
            if (selectedGroup.Id == 694) {
                filterModel.filterType = AdvancedSearchFilterType.ReinforcementC;
            } else {
                filterModel.filterType = AdvancedSearchFilterType.Family;
            }
            filterModel.filterId = selectedFamily.value;
            filterList.add(filterModel);
        }

        // Country filters carry the standard's name rather than an Id, and setUiThreadFilterValues
        // matches them back by Name.
        if (countrySp.getSelectedItemPosition() != 0) {
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.CountryStandard;
            filterModel.filterId = selectedStandard.getName();
            filterList.add(filterModel);
        }

        // Only group 1 shows these spinners, so only then are their values sent.
        if (selectedGroup.Id == 1 && flameRetardantdSp.getSelectedItemPosition() != 0) {
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.FlameRetardant;
            filterModel.filterId = selectedFlameRetardant.value;
            filterList.add(filterModel);
        }

        if (selectedGroup.Id == 1 && reinforcementSp.getSelectedItemPosition() != 0) {
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.Reinforcement;
            filterModel.filterId = selectedReinforcement.value;
            filterList.add(filterModel);
        }

        // The range fields are sent whenever they are filled. populateProperties and the
        // reinforcement listener empty them whenever they are hidden.
        value = reinforcementFromEt.getText().toString();
        if (!value.isEmpty()) {
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.ReinforcementPercentMin;
            filterModel.filterId = value;
            filterList.add(filterModel);
        }

        value = reinforcementToEt.getText().toString();
        if (!value.isEmpty()) {
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.ReinforcementPercentMax;
            filterModel.filterId = value;
            filterList.add(filterModel);
        }

        value = standardNumberEt.getText().toString();
        if (!value.isEmpty()) {
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.StandardNumber;
            filterModel.filterId = value;
            filterList.add(filterModel);
        }

        value = producerEt.getText().toString();
        if (!value.isEmpty()) {
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.Producer;
            filterModel.filterId = value;
            filterList.add(filterModel);
        }

        value = standardDescriptionEt.getText().toString();
        if (!value.isEmpty()) {
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.StandardDescription;
            filterModel.filterId = value;
            filterList.add(filterModel);
        }

        value = fullTextEt.getText().toString();
        if (!value.isEmpty()) {
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.FullText;
            filterModel.filterId = value;
            filterModel1 = new AdvancedSearchFilterModel();
            filterModel1.filterType = AdvancedSearchFilterType.FullTextSearchType;
            // The search mode is the 1-based index of the checked radio button; the exact phrase
            // button, the second, gives "2". If none is checked, filterId keeps whatever a new
            // model holds.
            for (int i = 0; i < fulTextGroup.length; i++) {
                RadioButton radioButton = fulTextGroup[i];
                if (radioButton.isChecked()) {
                    filterModel1.filterId = String.valueOf(i + 1);
                    break;
                }
            }
            // Full text always produces two consecutive entries, the text and then its mode.
            filterList.add(filterModel);
            filterList.add(filterModel1);
        }

        String from, to;
        // Every row yields an entry, even with both bounds empty. from and to are sent as typed,
        // without parsing.
        for (AdvancedSearchChemicalElementRow addViewForElement : selectedMechanical) {
            from = addViewForElement.from.getText().toString();
            to = addViewForElement.to.getText().toString();
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.MechanicalProperties;
            filterModel.filterId = addViewForElement.getSelectedElement().value;
            filterModel.valueFrom = from;
            filterModel.valueTo = to;
            filterList.add(filterModel);
        }
        for (AdvancedSearchChemicalElementRow addViewForElement : selectedPhysical) {
            from = addViewForElement.from.getText().toString();
            to = addViewForElement.to.getText().toString();
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.PhysicalProperties;
            filterModel.filterId = addViewForElement.getSelectedElement().value;
            filterModel.valueFrom = from;
            filterModel.valueTo = to;
            filterList.add(filterModel);
        }
        for (AdvancedSearchChemicalElementRow addViewForElement : selectedThermal) {
            from = addViewForElement.from.getText().toString();
            to = addViewForElement.to.getText().toString();
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.ThermalProperties;
            filterModel.filterId = addViewForElement.getSelectedElement().value;
            filterModel.valueFrom = from;
            filterModel.valueTo = to;
            filterList.add(filterModel);
        }
        for (AdvancedSearchChemicalElementRow addViewForElement : selectedElectrical) {
            from = addViewForElement.from.getText().toString();
            to = addViewForElement.to.getText().toString();
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.ElectricalProperties;
            filterModel.filterId = addViewForElement.getSelectedElement().value;
            filterModel.valueFrom = from;
            filterModel.valueTo = to;
            filterList.add(filterModel);
        }
        for (AdvancedSearchChemicalElementRow addViewForElement : selectedRheological) {
            from = addViewForElement.from.getText().toString();
            to = addViewForElement.to.getText().toString();
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.RheologicalProperties;
            filterModel.filterId = addViewForElement.getSelectedElement().value;
            filterModel.valueFrom = from;
            filterModel.valueTo = to;
            filterList.add(filterModel);
        }
        for (AdvancedSearchChemicalElementRow addViewForElement : selectedChemicalElements) {
            from = addViewForElement.from.getText().toString();
            to = addViewForElement.to.getText().toString();
            filterModel = new AdvancedSearchFilterModel();
            filterModel.filterType = AdvancedSearchFilterType.ChemicalComposition;
            filterModel.filterId = addViewForElement.getSelectedElement().value;
            filterModel.valueFrom = from;
            filterModel.valueTo = to;
            filterList.add(filterModel);
        }

    }

    @Override
    public void updateAcordingToLanguage() {
        // Reloads every list in the current languageId and redraws the form. Unlike
        // firstAppearance, groups, types and families are always fetched again. Selected type and
        // family objects are kept when set, and setAllSpinners matches them to the new lists by
        // value.
        DispatchAsyncModel dispatchAsyncModel = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                webServicesPLUS wSCountries = new webServicesPLUS(getActivity());

                listOfStandards = wSCountries.getListOfStandards(languageId);
                selectedStandard = listOfStandards.get(0);

                listOfFlameRetardants = wSCountries.getListOfFlameRetardants(languageId);
                selectedFlameRetardant = listOfFlameRetardants.get(0);

                listOfReinforcements = wSCountries.getListOfReinforcements(languageId);
                selectedReinforcement = listOfReinforcements.get(0);

                allProperties = wSCountries.getAllProperties(languageId);

                Collections.addAll(containerControl, mechanicalContainer, physicalContainer, thermalContainer,
                        electricalContainer, rheologicalContainer, chemicalContainer);
                Collections.addAll(selectedControl, selectedMechanical, selectedPhysical, selectedThermal,
                        selectedElectrical, selectedRheological, selectedChemicalElements);
                setSpinnerSelectedFilterValues();

                listOfGroups = wSCountries.getListOfGroups(languageId);
                // Matching by Id keeps the same group when it comes back with another name. With
                // no earlier selection, the first group is used.
                for (PolyPLUSBasicModel model : listOfGroups) {
                    if (selectedGroup != null && model.Id == selectedGroup.Id) {
                        selectedGroup = model;
                        break;
                    }
                }
                if (selectedGroup == null) {
                    selectedGroup = listOfGroups.get(0);
                }

                // Types are fetched for the group settled just above, and families below for that
                // group and the kept type's subId.
                listOfTypes = wSCountries.getListOfTypes(selectedGroup.Id, languageId);
                if (selectedType == null) {
                    selectedType = listOfTypes.get(0);
                }

                listOfFamilies = wSCountries.getListOfFamilies(selectedGroup.Id, selectedType.subId, languageId);
                if (selectedFamily == null) {
                    selectedFamily = listOfFamilies.get(0);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                super.onPostExecute(unused);
                dialog.dismiss();
                populateProperties();
                populateView();
                setUiThreadFilterValues();
                setAllSpinners();
            }
        };
        dispatchAsyncModel.execute();
    }

    /**
     * Binds every spinner to its list with a new adapter and fills all labels from DataMapper
     * texts. The property spinners get the filtered lists, the same objects that the add and
     * remove helpers later change and hand back to the adapters. Each property spinner is set to
     * index 0, its placeholder.
     */
    public void populateView() {
        DataMapper dataMapper = new DataMapper(getActivity());

        CountryStandardSpinnerAdapter customAdapter = new CountryStandardSpinnerAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfStandards);
        customAdapter.setDropDownViewResource(R.layout.country_standard_spinner);
        countrySp.setAdapter(customAdapter);

        BasicPLUSAdapter customAdapter1 = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfGroups);
        customAdapter1.setDropDownViewResource(R.layout.country_standard_spinner);
        materialGroupSp.setAdapter(customAdapter1);

        BasicPLUSAdapter customAdapter2 = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfTypes);
        customAdapter2.setDropDownViewResource(R.layout.country_standard_spinner);
        typeSp.setAdapter(customAdapter2);

        BasicPLUSAdapter customAdapter3 = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFamilies);
        customAdapter3.setDropDownViewResource(R.layout.country_standard_spinner);
        familySp.setAdapter(customAdapter3);

        BasicPLUSAdapter customAdapter10 = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfFlameRetardants);
        customAdapter10.setDropDownViewResource(R.layout.country_standard_spinner);
        flameRetardantdSp.setAdapter(customAdapter10);

        BasicPLUSAdapter customAdapter11 = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfReinforcements);
        customAdapter11.setDropDownViewResource(R.layout.country_standard_spinner);
        reinforcementSp.setAdapter(customAdapter11);

        BasicPLUSAdapter customAdapter4 = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfMechanicalFiltered);
        customAdapter4.setDropDownViewResource(R.layout.country_standard_spinner);
        mechPropertySp.setAdapter(customAdapter4);
        mechPropertySp.setSelection(0);

        BasicPLUSAdapter customAdapter5 = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfPhysicalFiltered);
        customAdapter5.setDropDownViewResource(R.layout.country_standard_spinner);
        physPropertySp.setAdapter(customAdapter5);
        physPropertySp.setSelection(0);

        BasicPLUSAdapter customAdapter6 = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfThermalFiltered);
        customAdapter6.setDropDownViewResource(R.layout.country_standard_spinner);
        therPropertySp.setAdapter(customAdapter6);
        therPropertySp.setSelection(0);

        BasicPLUSAdapter customAdapter7 = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfElectricalFiltered);
        customAdapter7.setDropDownViewResource(R.layout.country_standard_spinner);
        elecPropertySp.setAdapter(customAdapter7);
        elecPropertySp.setSelection(0);

        BasicPLUSAdapter customAdapter8 = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfRheologicalFiltered);
        customAdapter8.setDropDownViewResource(R.layout.country_standard_spinner);
        rheoPropertySp.setAdapter(customAdapter8);
        rheoPropertySp.setSelection(0);

        BasicPLUSAdapter customAdapter9 = new BasicPLUSAdapter(
                getActivity().getApplicationContext(), R.layout.country_standard_spinner, listOfChemicalElementsFiltered);
        customAdapter9.setDropDownViewResource(R.layout.country_standard_spinner);
        elementsSp.setAdapter(customAdapter9);
        elementsSp.setSelection(0);

        generalInformation.setText(dataMapper.getTextFor("AdvancedSearch", "lblGeneralInformation", languageId));
        designation.setText(dataMapper.getTextFor("MaterialInfo", "lblMaterialDesignation1", languageId));
        materialGroup.setText(dataMapper.getTextFor("AdvancedSearch", "lblGroupOfMaterials_H", languageId));
        countryStandard.setText(dataMapper.getTextFor("AdvancedSearch", "lblCountryStandard_H", languageId));
        standardNumber.setText(dataMapper.getTextFor("AdvancedSearch", "lblStandardNumber_H", languageId));
        standardDescription.setText(dataMapper.getTextFor("AdvancedSearch", "lblStandardDescription_h", languageId));
        producer.setText(dataMapper.getTranslationFor("Producer", languageId));
        // Type and family get their default labels here; repopulateTypes switches them to Matrix
        // and Reinforcement for group 694.
        type.setText(dataMapper.getTranslationFor("Type", languageId));
        family.setText(dataMapper.getTranslationFor("Family", languageId));

        // Only the full text label gets a colon appended.
        fullText.setText(dataMapper.getTextFor("AdvancedSearch", "fullTextSearch", languageId) + ":");
        reinforcement.setText(dataMapper.getTextFor("General", "lblReinforcement", languageId));
        flameRetardantd.setText(dataMapper.getTextFor("MaterialInfo", "lblFlameRetardants", languageId));
        allRb.setText(dataMapper.getTextFor("AdvancedSearch", "allTerms", languageId));
        exactRb.setText(dataMapper.getTextFor("AdvancedSearch", "exactPhrase", languageId));
        anyRb.setText(dataMapper.getTextFor("AdvancedSearch", "anyTerm", languageId));

        chemicalComposition.setText(dataMapper.getTextFor("Composition", "lblHeading", languageId));
        mechanicalProperties.setText(dataMapper.getTextFor("AdvancedSearch", "lblMechProp", languageId));
        physicalProperties.setText(dataMapper.getTextFor("AdvancedSearch", "lblPhysProp", languageId));
        thermalProperties.setText(dataMapper.getTextFor("General", "lblThermalProperties", languageId));
        electricalProperties.setText(dataMapper.getTextFor("General", "lblElectricalProperties", languageId));
        rheologicalProperties.setText(dataMapper.getTextFor("PhysicalProperties", "lblRheological", languageId));

        searchBtn.setText(dataMapper.getTranslationFor("Search", languageId));
        clearBtn.setText(dataMapper.getTranslationFor("Clear", languageId));
    }

    /**
     * Moves each spinner to the index of its current selection. Groups match by Id, and types and
     * families by value, so selections survive a language reload where the objects differ.
     * Country, flame retardant and reinforcement match by equals. A selection found in no list
     * leaves its spinner where it is.
     */
    void setAllSpinners() {
        // The three selections are copied before any spinner moves, so a listener that reassigns
        // these fields during the loops cannot change what the later loops look for.
        PolyPLUSBasicModel shadowGroup = this.selectedGroup;
        PolyPLUSBasicModel shadowType = this.selectedType;
        PolyPLUSBasicModel shadowFamily = this.selectedFamily;
        for (int i = 0; i < listOfStandards.size(); i++) {
            CountryStandardModel standardModel = listOfStandards.get(i);
            if (selectedStandard.equals(standardModel)) {
                countrySp.setSelection(i);
                break;
            }
        }
        for (int i = 0; i < listOfGroups.size(); i++) {
            PolyPLUSBasicModel standardModel = listOfGroups.get(i);
            if (shadowGroup.Id == standardModel.Id) {
                materialGroupSp.setSelectionProgammatically(i);
                break;
            }
        }
        for (int i = 0; i < listOfTypes.size(); i++) {
            PolyPLUSBasicModel standardModel = listOfTypes.get(i);
            if (shadowType.value.equals(standardModel.value)) {
                typeSp.setSelectionProgammatically(i);
                break;
            }
        }
        for (int i = 0; i < listOfFamilies.size(); i++) {
            PolyPLUSBasicModel standardModel = listOfFamilies.get(i);
            if (shadowFamily.value.equals(standardModel.value)) {
                familySp.setSelectionProgammatically(i);
                break;
            }
        }
        for (int i = 0; i < listOfFlameRetardants.size(); i++) {
            PolyPLUSBasicModel standardModel = listOfFlameRetardants.get(i);
            if (selectedFlameRetardant.equals(standardModel)) {
                flameRetardantdSp.setSelectionProgammatically(i);
                break;
            }
        }
        for (int i = 0; i < listOfReinforcements.size(); i++) {
            PolyPLUSBasicModel standardModel = listOfReinforcements.get(i);
            if (selectedReinforcement.equals(standardModel)) {
                reinforcementSp.setSelection(i);
                break;
            }
        }
    }

}
