/*
 * Drives an advanced material search form: six collapsible sections gather text, range, spinner,
 * checkbox and chemical element criteria, which createFilterList turns into
 * AdvancedSearchFilterModel entries for the fragment below this one on the activity stack.
 * firstAppearance binds the views and starts a background load of the standards, groups, hardness
 * and element lists. Its onPostExecute then runs populateView, setAllFilterValues and
 * setAllSpinners in that order, to fill adapters, restore the incoming filters and apply the
 * restored selections. Element rows and the element spinner share listOfChemicalElementsFiltered,
 * so a chosen element leaves every other dropdown until it is released. searchAction validates the
 * form, builds the list and navigates back.
 */
package com.evnenix.main;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.evnenix.PolyPLUS.CustomScrollView;
import com.evnenix.PolyPLUS.CustomSpinnerButton;
import com.evnenix.PolyPLUS.ScrollViewListener;
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.BasicPLUSAdapter;
import com.evnenix.adapters.CountryStandardSpinnerAdapter;
import com.evnenix.models.AdvancedSearchChemicalElementRow;
import com.evnenix.models.AdvancedSearchFilterModel;
import com.evnenix.models.AdvancedSearchFilterType;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.PolyPLUSBasicModel;
import com.evnenix.models.StackModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Fragment driven through the CustomFragment hooks firstAppearance and updateAcordingToLanguage.
 * rootView and languageId are used throughout but declared in the superclass chain, not here.
 */
public class AdvancedSearchCriteria extends CustomFragment {

    /**
     * backgroundView is the scroll content. Its height minus the scroll view's height gives
     * scrollHeight, and both recursive view walks start from it, so only controls under it are
     * cleared or validated.
     */
    LinearLayout backgroundView;
    CustomScrollView scrollView;
    Button searchBtn, clearBtn;

    /**
     * The image, collapsing view and disclosure arrays are index-aligned by section: 0 general, 1
     * chemical, 2 mechanical, 3 physical, 4 high/low temperature, 5 special search.
     */
    ImageView[] arrayOfImages;
    LinearLayout[] arrayOfCollapsingViews;
    LinearLayout[] arrayOfDisclosures;
    /**
     * Collapsed flag per section, read from the arguments and in the same index order as the view
     * arrays. True means the section is folded away by a negative top margin. The animation flips
     * an entry when it ends, and searchAction hands the array back so the state survives the round
     * trip. The posted layout runnable indexes the six-entry view arrays with it, so it must not
     * be longer than six.
     */
    boolean[] arrayOfControl;

    /**
     * Holds the filters received in the arguments, which setAllFilterValues replays onto the form.
     * createFilterList later replaces it with a new list built from the form, and searchAction
     * passes that list back.
     */
    ArrayList<AdvancedSearchFilterModel> filterList;
    /**
     * EditTexts and CheckBoxes found under backgroundView by the recursive walks. The clear button
     * resets them, while searchAction rebuilds the EditText list before it checks it.
     */
    ArrayList<EditText> listOfInputFields;
    ArrayList<CheckBox> listOfCheckBoxes;

    /**
     * These empty lists are replaced by the background task with lists from WebServices. Entry 0
     * of the standards and groups lists acts as no filter, because createFilterList skips those
     * spinners at position 0.
     */
    ArrayList<CountryStandardModel> listOfStandards = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfGroups = new ArrayList<>();
    ArrayList<PolyPLUSBasicModel> listOfHardness = new ArrayList<>();
    /**
     * Loaded by a second, separate getListOfHardness call, so the elevated-temperature hardness
     * spinner has its own list object.
     */
    ArrayList<PolyPLUSBasicModel> listOfHardnessHl = new ArrayList<>();

    /**
     * Current spinner choices. The spinner listeners keep them in step, and the loaders set them
     * to each list's first entry. setAllFilterValues may overwrite them from the incoming filters,
     * and setAllSpinners then moves the spinners to match.
     */
    CountryStandardModel selectedStandard;
    PolyPLUSBasicModel selectedGroup, selectedHardness, selectedHardnessHl;

    /**
     * The background task sorts these symbols in place before it builds models from them. Each
     * symbol becomes both the name and the value of a PolyPLUSBasicModel.
     */
    String[] arrayOfChemicalElements = {"Mn", "Si", "C", "P", "S", "Cr", "Ni", "Cu", "Mo", "Al", "Fe", "Ti", "Zn", "N",
            "V", "Pb", "Mg", "Nb", "Sn", "B", "Co", "Bi", "W", "Zr", "Sb", "As", "O", "Ag", "Be", "H", "Ca", "Cd", "Ga",
            "Te", "Se", "Cb", "Ce", "Pd", "Ta", "Y", "Li", "Ru", "Au", "Na", "Hf", "Sr", "Ba", "In", "La", "Pt", "Th",
            "Cl", "Nd", "Tl", "U", "Rh", "Ir", "Hg", "Gd", "Ra", "Dy", "Pr", "Sc", "K", "Ge", "F", "Os", "Sm", "Yb",
            "Yt", "Ac", "Pm", "Er", "Is", "Tm", "Lu", "Eu", "Ho"};
    /**
     * Full element list: index 0 is the localized 'all' entry with value -999, followed by the
     * sorted symbols. Its order never changes after loading, so addViewForElement and
     * setAllFilterValues index into it, and the comparator in addElementAndSort reads its entry 0.
     */
    ArrayList<PolyPLUSBasicModel> listOfChemicalElements = new ArrayList<>();
    /**
     * Elements still free to pick. It starts as a full copy and shrinks as rows claim elements. It
     * backs the element spinner's adapter and seeds each new row's dropdown.
     */
    ArrayList<PolyPLUSBasicModel> listOfChemicalElementsFiltered = new ArrayList<>();
    /**
     * Rows currently shown in chemicalContainer, in the order they were added. The background task
     * creates this list, so it is null until loading finishes. createFilterList emits one
     * ChemicalComposition filter per row.
     */
    ArrayList<AdvancedSearchChemicalElementRow> selectedChemicalElements;

    EditText designationEt, standardNumberEt, standardDescriptionEt,
            fullTextEt;

    CustomSpinnerButton materialGroupSp, countrySp, hardness,
            hardnessHl;

    RadioButton allRb, exactRb, anyRb;
    RadioGroup fullTextRg;
    /**
     * The order fixes the FullTextSearchType encoding. createFilterList writes position + 1, so
     * allRb is 1, exactRb 2 and anyRb 3, and setAllFilterValues subtracts 1 to map back.
     */
    RadioButton[] fulTextGroup;

    CustomSpinnerButton elementsSp;
    LinearLayout chemicalContainer;

    EditText yieldStressFromEt, yieldStressToEt;
    EditText tensileStressFromEt, tensileStressToEt;
    EditText elongationFromEt, elongationToEt;
    EditText impactFromEt, impactToEt;
    EditText reductionOfAreaFromEt, reductionOfAreaToEt;
    EditText hardnessFromEt, hardnessToEt;

    EditText modulusOfElasticityFromEt, meanCoefficientFromEt, thermalConductivityFromEt,
            specificThermalCapacityFromEt, specificElectricalResistivityFromEt, densityFromEt,
            poisonsCoefficientFromEt;

    EditText modulusOfElasticityToEt, meanCoefficientToEt, thermalConductivityToEt,
            specificThermalCapacityToEt, specificElectricalResistivityToEt, densityToEt,
            poisonsCoefficientToEt;

    EditText modulusOfElasticityTemperatureFromEt, meanCoefficientTemperatureFromEt, thermalConductivityTemperatureFromEt,
            specificThermalCapacityTemperatureFromEt, specificElectricalResistivityTemperatureFromEt, densityTemperatureFromEt,
            poisonsCoefficientTemperatureFromEt;

    EditText modulusOfElasticityTemperatureToEt, meanCoefficientTemperatureToEt, thermalConductivityTemperatureToEt,
            specificThermalCapacityTemperatureToEt, specificElectricalResistivityTemperatureToEt, densityTemperatureToEt,
            poisonsCoefficientTemperatureToEt;

    EditText yieldStressHlFromEt, yieldStressHlToEt;
    EditText tensileStressHlFromEt, tensileStressHlToEt;
    EditText elongationHlFromEt, elongationHlToEt;
    EditText impactHlFromEt, impactHlToEt;
    EditText reductionOfAreaHlFromEt, reductionOfAreaHlToEt;
    EditText hardnessHlFromEt, hardnessHlToEt;

    EditText yieldStressHlTemperatureFromEt, yieldStressHlTemperatureToEt;
    EditText tensileStressHlTemperatureFromEt, tensileStressHlTemperatureToEt;
    EditText elongationHlTemperatureFromEt, elongationHlTemperatureToEt;
    EditText impactHlTemperatureFromEt, impactHlTemperatureToEt;
    EditText reductionOfAreaHlTemperatureFromEt, reductionOfAreaHlTemperatureToEt;
    EditText hardnessHlTemperatureFromEt, hardnessHlTemperatureToEt;

    CheckBox hardenabilityCb, temperingCb, hardnessTemperingCb,
            CCTCb, TTTCb, CCTModifiedCb, metallographyDataCb, machinabilityDataCb,
            magneticPropertiesCb, allowableStressCb;

    RadioButton allHtRb, anyHtRb;
    RadioGroup heatTreatmentRg;
    /**
     * The order fixes the SpecialHeatTreatmentSearchType encoding: anyHtRb at index 0 is written
     * as 1 and allHtRb at index 1 as 2. The clear button checks index 0, which is anyHtRb.
     */
    RadioButton[] heatTreatmentGroup;

    TextView generalInformation, designation, materialGroup, countryStandard,
            standardNumber, standardDescription, fullText;

    TextView mechanicalProperties, yieldStress, tensileStress, elongation,
            impact, reductionOfArea;

    TextView physicalProperties, modulusOfElasticity, meanCoefficient, thermalConductivity,
            specificThermalCapacity, specificElectricalResistivity, density, poisonsCoefficient;

    TextView highLowTemperatures, yieldStressHl, tensileStressHl, elongationHl,
            impactHl, reductionOfAreaHl;

    TextView specialSearch, hardenability, hardnessTempering, CCT,
            CCTModified, tempering, TTT, metallographyData, machinabilityData,
            magneticProperties, allowableStress;

    TextView chemicalComposition;

    /**
     * Overlay whose alpha the scroll listener lowers from 1 toward 0 as the scroll view nears the
     * bottom of its range.
     */
    LinearLayout mask;

    /**
     * Scrollable distance, computed as backgroundView height minus scroll view height. -1 marks it
     * as not yet measured; the first touch-down measures it if no scroll event has done so yet.
     */
    float scrollHeight=-1;
    /**
     * When true, the posted layout runnable hides collapsed sections entirely instead of showing
     * them folded. searchAction then returns the control array through arrayofControlForEdit
     * instead of arrayOfControl. The flag is read inside a posted runnable, so it must be set
     * before the first layout pass runs.
     */
    public boolean editPressed=false;


    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        // Inflates the layout and reads filterList and arrayOfControl from the arguments, so
        // getArguments must not return null. It then binds every view, wires the listeners and
        // starts the background load. Nothing that needs the loaded lists runs before
        // onPostExecute.
        rootView = inflater.inflate(R.layout.tm_advanced_search_criteria_fragment, container, false);

        Bundle receivedBundle = getArguments();
        filterList = receivedBundle.getParcelableArrayList("filterList");
        arrayOfControl = receivedBundle.getBooleanArray("arrayOfControl");

        LinearLayout generalView = (LinearLayout) rootView.findViewById(R.id.generalInformation);
        LinearLayout chemicalView = (LinearLayout) rootView.findViewById(R.id.chemicalComposition);
        LinearLayout mechanicalView = (LinearLayout) rootView.findViewById(R.id.mechanicalProperties);
        LinearLayout physicalView = (LinearLayout) rootView.findViewById(R.id.physicalProperties);
        LinearLayout highLowView = (LinearLayout) rootView.findViewById(R.id.highLow);
        LinearLayout specialView = (LinearLayout) rootView.findViewById(R.id.specialSearch);

        arrayOfCollapsingViews = new LinearLayout[]
                {
                        generalView, chemicalView, mechanicalView,
                        physicalView, highLowView, specialView
                };

        LinearLayout generalDisclosure = (LinearLayout) rootView.findViewById(R.id.generalInformationDisclosure);
        LinearLayout chemicalDisclosure = (LinearLayout) rootView.findViewById(R.id.chemicalCompositionDisclosure);
        LinearLayout mechanicalDisclosure = (LinearLayout) rootView.findViewById(R.id.mechanicalPropertiesDisclosure);
        LinearLayout physicalDisclosure = (LinearLayout) rootView.findViewById(R.id.physicalPropertiesDisclosure);
        LinearLayout highLowDisclosure = (LinearLayout) rootView.findViewById(R.id.highLowDisclosure);
        LinearLayout specialDisclosure = (LinearLayout) rootView.findViewById(R.id.specialSearchDisclosure);

        arrayOfDisclosures = new LinearLayout[]
                {
                        generalDisclosure, chemicalDisclosure,
                        mechanicalDisclosure, physicalDisclosure,
                        highLowDisclosure, specialDisclosure
                };

        ImageView generalImage = (ImageView) rootView.findViewById(R.id.generalInformationDisclosureIcon);
        ImageView chemicalImage = (ImageView) rootView.findViewById(R.id.chemicalCompositionDisclosureIcon);
        ImageView mechanicalImage = (ImageView) rootView.findViewById(R.id.mechanicalPropertiesDisclosureIcon);
        ImageView physicalImage = (ImageView) rootView.findViewById(R.id.physicalPropertiesDisclosureIcon);
        ImageView highLowImage = (ImageView) rootView.findViewById(R.id.highLowDisclosureIcon);
        ImageView specialImage = (ImageView) rootView.findViewById(R.id.specialSearchDisclosureIcon);

        arrayOfImages = new ImageView[]
                {
                        generalImage, chemicalImage, mechanicalImage,
                        physicalImage, highLowImage, specialImage
                };


        // Attaches one click handler per disclosure header. The loop index is copied to a final
        // local so each anonymous listener keeps its own section index.
        for (int s = 0; s < arrayOfDisclosures.length; ++s) {
            final int i = s;
            LinearLayout view = arrayOfDisclosures[i];

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LinearLayout collapsingView = arrayOfCollapsingViews[i];
                    // The section's current height sets both the animation range and its duration
                    // in milliseconds. A 600 px section animates over 200 ms, and a section with
                    // height 0 gets a zero-length animation.
                    int heigh = collapsingView.getHeight();

                    ValueAnimator collapseAnim = ValueAnimator.ofInt(0, heigh);
                    collapseAnim.setDuration(heigh / 3);
                    collapseAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        LinearLayout tempView = collapsingView;

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {

                            // The flag is read on every frame but flipped only in onAnimationEnd,
                            // so during the run it still describes the starting state. If
                            // collapsed (true), the margin runs test - height, from -600 up to 0,
                            // sliding the section open. If open (false), it runs -test, from 0
                            // down to -600, sliding it shut.
                            boolean check = arrayOfControl[i];
                            Integer test = (Integer) animation.getAnimatedValue();
                            Integer finalValue;
                            if (check==true) {
                                finalValue = test-tempView.getHeight();
                            } else {
                                finalValue = -test;
                            }
                            ((ViewGroup.MarginLayoutParams) tempView.getLayoutParams()).topMargin = finalValue;
                            // Each changed margin needs a layout request before it shows on
                            // screen.
                            tempView.requestLayout();
                        }

                    });
                    collapseAnim.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The icon is chosen from the old flag before it is flipped. A section
                            // that was collapsed has just opened and gets the up arrow; one that
                            // was open gets the down arrow.
                            arrayOfImages[i].setImageResource(arrayOfControl[i] ? R.drawable.blue_arrow_up : R.drawable.blue_arrow_down);
                            arrayOfControl[i] = !arrayOfControl[i];
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    collapseAnim.start();
                }
            });

        }

        // EditTexts

        designationEt = (EditText) rootView.findViewById(R.id.designation);
        // These references serve createFilterList, setAllFilterValues and the clear handler. Each
        // range property has from/to value fields, and the physical and high/low properties also
        // have from/to temperature fields.
        standardNumberEt = (EditText) rootView.findViewById(R.id.standardNumberEt);
        standardDescriptionEt = (EditText) rootView.findViewById(R.id.standardDescriptionEt);
        fullTextEt = (EditText) rootView.findViewById(R.id.fullTextSearchEt);

        yieldStressFromEt = (EditText) rootView.findViewById(R.id.yieldStressFrom);
        yieldStressToEt = (EditText) rootView.findViewById(R.id.yieldStressTo);

        tensileStressFromEt = (EditText) rootView.findViewById(R.id.tensileStressFrom);
        tensileStressToEt = (EditText) rootView.findViewById(R.id.tensileStressTo);

        elongationFromEt = (EditText) rootView.findViewById(R.id.elongationFrom);
        elongationToEt = (EditText) rootView.findViewById(R.id.elongationTo);

        impactFromEt = (EditText) rootView.findViewById(R.id.impactFrom);
        impactToEt = (EditText) rootView.findViewById(R.id.impactTo);

        reductionOfAreaFromEt = (EditText) rootView.findViewById(R.id.reductionOfAreaFrom);
        reductionOfAreaToEt = (EditText) rootView.findViewById(R.id.reductionOfAreaTo);

        hardnessFromEt = (EditText) rootView.findViewById(R.id.hardnessFrom);
        hardnessToEt = (EditText) rootView.findViewById(R.id.hardnessTo);

        modulusOfElasticityFromEt = (EditText) rootView.findViewById(R.id.modulusOfElasticityFrom);
        modulusOfElasticityTemperatureFromEt = (EditText) rootView.findViewById(R.id.modulusOfElasticityTemperatureFrom);
        modulusOfElasticityToEt = (EditText) rootView.findViewById(R.id.modulusOfElasticityTo);
        modulusOfElasticityTemperatureToEt = (EditText) rootView.findViewById(R.id.modulusOfElasticityTemperatureTo);

        meanCoefficientFromEt = (EditText) rootView.findViewById(R.id.meanCoefficientFrom);
        meanCoefficientTemperatureFromEt = (EditText) rootView.findViewById(R.id.meanCoefficientTemperatureFrom);
        meanCoefficientToEt = (EditText) rootView.findViewById(R.id.meanCoefficientTo);
        meanCoefficientTemperatureToEt = (EditText) rootView.findViewById(R.id.meanCoefficientTemperatureTo);

        thermalConductivityFromEt = (EditText) rootView.findViewById(R.id.thermalConductivityFrom);
        thermalConductivityTemperatureFromEt = (EditText) rootView.findViewById(R.id.thermalConductivityTemperatureFrom);
        thermalConductivityToEt = (EditText) rootView.findViewById(R.id.thermalConductivityTo);
        thermalConductivityTemperatureToEt = (EditText) rootView.findViewById(R.id.thermalConductivityTemperatureTo);

        specificThermalCapacityFromEt = (EditText) rootView.findViewById(R.id.specificThermalCapacityFrom);
        specificThermalCapacityTemperatureFromEt = (EditText) rootView.findViewById(R.id.specificThermalCapacityTemperatureFrom);
        specificThermalCapacityToEt = (EditText) rootView.findViewById(R.id.specificThermalCapacityTo);
        specificThermalCapacityTemperatureToEt = (EditText) rootView.findViewById(R.id.specificThermalCapacityTemperatureTo);

        specificElectricalResistivityFromEt = (EditText) rootView.findViewById(R.id.specificElectricalResistivityFrom);
        specificElectricalResistivityTemperatureFromEt = (EditText) rootView.findViewById(R.id.specificElectricalResistivityTemperatureFrom);
        specificElectricalResistivityToEt = (EditText) rootView.findViewById(R.id.specificElectricalResistivityTo);
        specificElectricalResistivityTemperatureToEt = (EditText) rootView.findViewById(R.id.specificElectricalResistivityTemperatureTo);

        densityFromEt = (EditText) rootView.findViewById(R.id.densityFrom);
        densityTemperatureFromEt = (EditText) rootView.findViewById(R.id.densityTemperatureFrom);
        densityToEt = (EditText) rootView.findViewById(R.id.densityTo);
        densityTemperatureToEt = (EditText) rootView.findViewById(R.id.densityTemperatureTo);

        poisonsCoefficientFromEt = (EditText) rootView.findViewById(R.id.poissonsCoefficientFrom);
        poisonsCoefficientTemperatureFromEt = (EditText) rootView.findViewById(R.id.poissonsCoefficientTemperatureFrom);
        poisonsCoefficientToEt = (EditText) rootView.findViewById(R.id.poissonsCoefficientTo);
        poisonsCoefficientTemperatureToEt = (EditText) rootView.findViewById(R.id.poissonsCoefficientTemperatureTo);

        yieldStressHlFromEt = (EditText) rootView.findViewById(R.id.yieldStressHlFrom);
        yieldStressHlToEt = (EditText) rootView.findViewById(R.id.yieldStressHlTo);
        yieldStressHlTemperatureFromEt = (EditText) rootView.findViewById(R.id.yieldStressHlTemperatureFrom);
        yieldStressHlTemperatureToEt = (EditText) rootView.findViewById(R.id.yieldStressHlTemperatureTo);

        tensileStressHlFromEt = (EditText) rootView.findViewById(R.id.tensileStressHlFrom);
        tensileStressHlToEt = (EditText) rootView.findViewById(R.id.tensileStressHlTo);
        tensileStressHlTemperatureFromEt = (EditText) rootView.findViewById(R.id.tensileStressHlTemperatureFrom);
        tensileStressHlTemperatureToEt = (EditText) rootView.findViewById(R.id.tensileStressHlTemperatureTo);

        elongationHlFromEt = (EditText) rootView.findViewById(R.id.elongationHlFrom);
        elongationHlToEt = (EditText) rootView.findViewById(R.id.elongationHlTo);
        elongationHlTemperatureFromEt = (EditText) rootView.findViewById(R.id.elongationHlTemperatureFrom);
        elongationHlTemperatureToEt = (EditText) rootView.findViewById(R.id.elongationHlTemperatureTo);

        impactHlFromEt = (EditText) rootView.findViewById(R.id.impactHlFrom);
        impactHlToEt = (EditText) rootView.findViewById(R.id.impactHlTo);
        impactHlTemperatureFromEt = (EditText) rootView.findViewById(R.id.impactHlTemperatureFrom);
        impactHlTemperatureToEt = (EditText) rootView.findViewById(R.id.impactHlTemperatureTo);

        reductionOfAreaHlFromEt = (EditText) rootView.findViewById(R.id.reductionOfAreaHlFrom);
        reductionOfAreaHlToEt = (EditText) rootView.findViewById(R.id.reductionOfAreaHlTo);
        reductionOfAreaHlTemperatureFromEt = (EditText) rootView.findViewById(R.id.reductionOfAreaHlTemperatureFrom);
        reductionOfAreaHlTemperatureToEt = (EditText) rootView.findViewById(R.id.reductionOfAreaHlTemperatureTo);

        hardnessHlFromEt = (EditText) rootView.findViewById(R.id.hardnessHlFrom);
        hardnessHlToEt = (EditText) rootView.findViewById(R.id.hardnessHlTo);
        hardnessHlTemperatureFromEt = (EditText) rootView.findViewById(R.id.hardnessHlTemperatureFrom);
        hardnessHlTemperatureToEt = (EditText) rootView.findViewById(R.id.hardnessHlTemperatureTo);

        // Spinners and radio buttons

        materialGroupSp = (CustomSpinnerButton) rootView.findViewById(R.id.materialGroupSp);
        countrySp = (CustomSpinnerButton) rootView.findViewById(R.id.countrySp);
        // hardness and hardnessHl choose the unit for the two hardness ranges. createFilterList
        // picks the HB, HR or HV filter type from their selected model's value.
        hardness = (CustomSpinnerButton) rootView.findViewById(R.id.hardnessSp);
        hardnessHl = (CustomSpinnerButton) rootView.findViewById(R.id.hardnessHlSp);
        // Choosing an entry in elementsSp adds a row to chemicalContainer. Once populateView sets
        // the adapter, the spinner lists listOfChemicalElementsFiltered.
        elementsSp = (CustomSpinnerButton) rootView.findViewById(R.id.chemicalElementSp);
        chemicalContainer = (LinearLayout) rootView.findViewById(R.id.chemicalCompositionTable);

        fullTextRg = (RadioGroup) rootView.findViewById(R.id.radioGroupFullText);
        allRb = (RadioButton) rootView.findViewById(R.id.radioButtonAll);
        exactRb = (RadioButton) rootView.findViewById(R.id.radioButtonExact);
        anyRb = (RadioButton) rootView.findViewById(R.id.radioButtonAny);
        // Index order here defines the 1-based full-text search type ids.
        fulTextGroup = new RadioButton[]{allRb, exactRb, anyRb};

        heatTreatmentRg = (RadioGroup) rootView.findViewById(R.id.radioGroupheatTreatment);
        allHtRb = (RadioButton) rootView.findViewById(R.id.radioButtonAllHt);
        anyHtRb = (RadioButton) rootView.findViewById(R.id.radioButtonAnyHt);
        heatTreatmentGroup = new RadioButton[]{anyHtRb, allHtRb};

        // Labels

        generalInformation = (TextView) rootView.findViewById(R.id.generalInformationLabel);
        // populateView replaces these labels' text with localized strings, so they follow
        // languageId.
        designation = (TextView) rootView.findViewById(R.id.materialDesignation);
        materialGroup = (TextView) rootView.findViewById(R.id.groupOfMaterials);
        countryStandard = (TextView) rootView.findViewById(R.id.countryStandard);
        standardNumber = (TextView) rootView.findViewById(R.id.standardNumber);
        standardDescription = (TextView) rootView.findViewById(R.id.standardDescription);
        fullText = (TextView) rootView.findViewById(R.id.fullTextSearch);

        chemicalComposition = (TextView) rootView.findViewById(R.id.chemicalCompositionLabel);

        mechanicalProperties = (TextView) rootView.findViewById(R.id.mechanicalPropertiesLabel);
        yieldStress = (TextView) rootView.findViewById(R.id.yieldStressLabel);
        tensileStress = (TextView) rootView.findViewById(R.id.tensileStressLabel);
        elongation = (TextView) rootView.findViewById(R.id.elongationLabel);
        impact = (TextView) rootView.findViewById(R.id.impactLabel);
        reductionOfArea = (TextView) rootView.findViewById(R.id.reductionOfAreaLabel);

        physicalProperties = (TextView) rootView.findViewById(R.id.physicalPropertiesLabel);
        modulusOfElasticity = (TextView) rootView.findViewById(R.id.modulusOfElasticityLabel);
        meanCoefficient = (TextView) rootView.findViewById(R.id.meanCoefficientLabel);
        thermalConductivity = (TextView) rootView.findViewById(R.id.thermalConductivityLabel);
        specificThermalCapacity = (TextView) rootView.findViewById(R.id.specificThermalCapacityLabel);
        specificElectricalResistivity = (TextView) rootView.findViewById(R.id.specificElectricalResistivityLabel);
        density = (TextView) rootView.findViewById(R.id.densityLabel);
        poisonsCoefficient = (TextView) rootView.findViewById(R.id.poissonsCoefficientLabel);

        highLowTemperatures = (TextView) rootView.findViewById(R.id.highLowLabel);
        yieldStressHl = (TextView) rootView.findViewById(R.id.yieldStressHlLabel);
        tensileStressHl = (TextView) rootView.findViewById(R.id.tensileStressHlLabel);
        elongationHl = (TextView) rootView.findViewById(R.id.elongationHlLabel);
        impactHl = (TextView) rootView.findViewById(R.id.impactHlLabel);
        reductionOfAreaHl = (TextView) rootView.findViewById(R.id.reductionOfAreaHlLabel);

        specialSearch = (TextView) rootView.findViewById(R.id.specialSearchLabel);
        hardenability = (TextView) rootView.findViewById(R.id.hardenabilityLabel);
        hardnessTempering = (TextView) rootView.findViewById(R.id.hardnessTemperingLabel);
        CCT = (TextView) rootView.findViewById(R.id.CCTLabel);
        CCTModified = (TextView) rootView.findViewById(R.id.CCTModifiedLabel);
        tempering = (TextView) rootView.findViewById(R.id.temperingLabel);
        TTT = (TextView) rootView.findViewById(R.id.TTTLabel);
        metallographyData = (TextView) rootView.findViewById(R.id.metallographyDataLabel);
        machinabilityData = (TextView) rootView.findViewById(R.id.machinabilityDataLabel);
        magneticProperties = (TextView) rootView.findViewById(R.id.magneticPropertiesLabel);
        allowableStress = (TextView) rootView.findViewById(R.id.allowableStressLabel);

        // CheckBoxes

        hardenabilityCb = (CheckBox) rootView.findViewById(R.id.hardenabilityCb);
        // createFilterList treats the first six of these checkboxes (hardenability through TTT) as
        // heat treatment options. The last four are independent flags that do not trigger the heat
        // treatment search type.
        hardnessTemperingCb = (CheckBox) rootView.findViewById(R.id.hardnessTemperingCb);
        CCTCb = (CheckBox) rootView.findViewById(R.id.CCTCb);
        CCTModifiedCb = (CheckBox) rootView.findViewById(R.id.CCTModifiedCb);
        temperingCb = (CheckBox) rootView.findViewById(R.id.temperingCb);
        TTTCb = (CheckBox) rootView.findViewById(R.id.TTTCb);
        metallographyDataCb = (CheckBox) rootView.findViewById(R.id.metallographyDataCb);
        machinabilityDataCb = (CheckBox) rootView.findViewById(R.id.machinabilityDataCb);
        magneticPropertiesCb = (CheckBox) rootView.findViewById(R.id.magneticPropertiesCb);
        allowableStressCb = (CheckBox) rootView.findViewById(R.id.allowableStressCb);

        // Buttons

        searchBtn = (Button) rootView.findViewById(R.id.btnSearch);
        clearBtn = (Button) rootView.findViewById(R.id.btnClear);
        backgroundView = (LinearLayout) rootView.findViewById(R.id.backgroundView);

        // Posted so it runs after the first layout pass, when getHeight returns measured sizes.
        // Run inline, the heights would still be 0 and collapsed sections would stay fully open.
        backgroundView.post(new Runnable() {
            @Override
            public void run() {
                for (int i=0; i<arrayOfControl.length; ++i) {
                    if (arrayOfControl[i]) {
                        LinearLayout collapsingView = arrayOfCollapsingViews[i];
                        ViewGroup parent = (ViewGroup) collapsingView.getParent();
                        // With editPressed, the whole section block (the collapsing view's parent)
                        // is hidden. Otherwise the block is shown and folded by a negative top
                        // margin equal to its height, the same end state the collapse animation
                        // produces.
                        if (editPressed) {
                            parent.setVisibility(View.GONE);
                        } else {
                            parent.setVisibility(View.VISIBLE);
                            int height=collapsingView.getHeight();
                            ((ViewGroup.MarginLayoutParams) collapsingView.getLayoutParams()).topMargin = -height;
                            collapsingView.requestLayout();
                        }
                    }
                }
            }
        });

        scrollView = (CustomScrollView) rootView.findViewById(R.id.scrollView);

        mask= (LinearLayout) rootView.findViewById(R.id.mask);
        scrollView.setOnScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The range is recomputed on every scroll because the content height changes as
                // element rows are added. Past half the range the clear button text turns gray:
                // with 1000 px of range, scrolling to 501 turns it gray and 500 keeps it white.
                scrollHeight = backgroundView.getHeight()-scrollView.getHeight();
                int value=scrollView.getScrollY();
                if (value > scrollHeight / 2.0f) {
                    clearBtn.setTextColor(getResources().getColor(R.color.grayText));
                } else {
                    clearBtn.setTextColor(getResources().getColor(R.color.white));
                }

                // Alpha is the unscrolled fraction of the range: at 250 of 1000 px the mask is
                // 0.75 opaque, and at the bottom it is 0.
                float alpha=scrollHeight-value;
                float finalAlpha=alpha/scrollHeight;
                mask.setAlpha(finalAlpha);
                mask.requestLayout();

            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action=event.getAction();
                // Every touch is forwarded to the activity's onTouchEvent. Returning false leaves
                // the scroll view to handle the event as usual.
                getActivity().onTouchEvent(event);
                if (action==MotionEvent.ACTION_DOWN) {
                    // Measures the range on the first touch-down, but only if no scroll event has
                    // set it yet.
                    if (scrollHeight==-1) {
                        scrollHeight = backgroundView.getHeight()-scrollView.getHeight();
                    }
                }
                return false;
            }
        });

        countrySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listOfStandards directly, so the list and the adapter must
                // hold the same data. populateView rebuilds the adapter whenever the list is
                // reloaded.
                selectedStandard = listOfStandards.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        materialGroupSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-list lookup as the country spinner, for groups and then for
                // both hardness lists.
                selectedGroup = listOfGroups.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        hardness.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedHardness = listOfHardness.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        hardnessHl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedHardnessHl = listOfHardnessHl.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        elementsSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the 'all' entry and is ignored. This also absorbs the callback
                // fired when the posted reset below returns the spinner to 0.
                if (position == 0) {
                    return;
                }

                // The spinner shows the filtered list, so its position differs from the index in
                // the full list. The item is therefore looked up by equals in
                // listOfChemicalElements; if nothing matches, elementIndex stays 0, the 'all'
                // entry.
                Object element = elementsSp.getItemAtPosition(position);
                int elementIndex = 0;
                for (int i = 0; i < listOfChemicalElements.size(); ++i) {
                    PolyPLUSBasicModel tempElement = listOfChemicalElements.get(i);
                    if (tempElement.equals(element)) {
                        elementIndex = i;
                        break;
                    }
                }

                // addViewForElement withdraws the element from the spinner and from existing rows
                // before the new row joins selectedChemicalElements, so the new row keeps the
                // element in its own dropdown.
                AdvancedSearchChemicalElementRow elementRow = (AdvancedSearchChemicalElementRow) addViewForElement(elementIndex);
                chemicalContainer.addView(elementRow);
                selectedChemicalElements.add(elementRow);

                // The reset is posted rather than done inline, so it runs after this selection
                // callback and the adapter update have finished. The spinner is then ready to pick
                // another element.
                elementRow.post(new Runnable() {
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

        // This walk fills the list the clear button uses. It also attaches the
        // search-on-editor-action listener to every EditText found.
        listOfInputFields = searchViewForTextField(backgroundView);

        listOfCheckBoxes = searchViewForCheckBox(backgroundView);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAction();
            }
        });

        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the form: spinners to position 0, collected fields emptied, checkboxes
                // cleared, both radio groups back to their first button, and all element rows
                // removed.
                countrySp.setSelection(0);
                materialGroupSp.setSelection(0);
                hardness.setSelection(0);
                hardnessHl.setSelection(0);


                // listOfInputFields is the list from setup or, after a failed search attempt, the
                // one searchAction rebuilt.
                for (EditText value : listOfInputFields) {
                    value.setText("");
                }
                for (CheckBox value : listOfCheckBoxes) {
                    value.setChecked(false);
                }

                // Index 0 is allRb for the full-text group and anyHtRb for the heat treatment
                // group.
                fullTextRg.check(fulTextGroup[0].getId());
                heatTreatmentRg.check(heatTreatmentGroup[0].getId());

                // Rows are copied and selectedChemicalElements is emptied before their elements
                // are released. As a result, addElementToAllViews updates only the element spinner
                // and no longer walks the discarded rows.
                ArrayList<AdvancedSearchChemicalElementRow> clearedRows = new ArrayList<>(selectedChemicalElements);
                chemicalContainer.removeAllViews();
                selectedChemicalElements.clear();
                for (AdvancedSearchChemicalElementRow row : clearedRows) {
                    addElementToAllViews(row.getSelectedElement());
                }
            }
        });

        // getting values

        DispatchAsyncModel asyncModel = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                // Runs off the UI thread, so it only fills lists and fields; views are touched in
                // onPostExecute. Each fetched list must be non-empty, because its first entry
                // becomes the default selection and get(0) on an empty list throws.
                WebServices services = new WebServices(getActivity());
                listOfStandards = services.getListOfStandards(languageId);
                selectedStandard = listOfStandards.get(0);
                listOfGroups = services.getListOfGroups(languageId);
                selectedGroup = listOfGroups.get(0);
                listOfHardness = services.getListOfHardness(languageId);
                selectedHardness = listOfHardness.get(0);
                // A second fetch rather than a reference to listOfHardness, so the two hardness
                // spinners select independently.
                listOfHardnessHl = services.getListOfHardness(languageId);
                selectedHardnessHl = listOfHardnessHl.get(0);

                // Natural String order puts 'B' before 'Ba' before 'Be'. Every symbol here is one
                // uppercase letter optionally followed by a lowercase one, so this matches the
                // case-insensitive order that addElementAndSort keeps later.
                Arrays.sort(arrayOfChemicalElements);

                for (String value : arrayOfChemicalElements) {
                    PolyPLUSBasicModel element = new PolyPLUSBasicModel();
                    element.name = value;
                    element.value = value;
                    listOfChemicalElements.add(element);
                }

                // The 'all' entry is inserted at index 0 after the loop, so it precedes every
                // symbol. Its name is translated through DataMapper and its value is -999.
                PolyPLUSBasicModel basicModel = new PolyPLUSBasicModel();
                DataMapper mapper = new DataMapper(getActivity());
                basicModel.name = mapper.getTextFor("StandardList", "codeAll", languageId);
                basicModel.value = "-999";
                listOfChemicalElements.add(0, basicModel);

                // The filtered list starts with every element, the 'all' entry included.
                listOfChemicalElementsFiltered.addAll(listOfChemicalElements);
                // Created only here, so every use of selectedChemicalElements depends on this task
                // having finished.
                selectedChemicalElements = new ArrayList<AdvancedSearchChemicalElementRow>();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The order matters. populateView builds the adapters and selects each list's
                // first entry. setAllFilterValues needs those adapters and the loaded lists to
                // restore fields, rows and selected models. setAllSpinners then moves the spinners
                // to the restored models.
                super.onPostExecute(aVoid);
                dialog.dismiss();
                populateView();
                setAllFilterValues();
                setAllSpinners();

            }
        };

        asyncModel.execute();
    }

    /**
     * Replays filterList onto the form, the inverse of createFilterList. Text and range filters
     * refill their fields, and spinner filters set the selected models, which setAllSpinners
     * applies later. Chemical filters add rows, and checkbox filters set checks. It requires the
     * background load to have finished.
     */
    void setAllFilterValues() {
        for (AdvancedSearchFilterModel model : filterList) {
            switch (model.filterType) {
                case Material:
                    designationEt.setText(model.filterId);
                    break;
                case CountryStandard:
                    // Standards match on the Name field, which createFilterList writes through
                    // getName. If none matches, the first entry chosen during loading stays
                    // selected.
                    for (CountryStandardModel standardModel : listOfStandards) {
                        if (standardModel.Name.equals(model.filterId)) {
                            selectedStandard = standardModel;
                            break;
                        }
                    }
                    break;
                case GroupOfMaterials:
                    // Groups match on value, the same field createFilterList writes from
                    // selectedGroup.
                    for (PolyPLUSBasicModel polyPLUSBasicModel : listOfGroups) {
                        if (polyPLUSBasicModel.value.equals(model.filterId)) {
                            selectedGroup = polyPLUSBasicModel;
                            break;
                        }
                    }
                    break;
                case StandardNumber:
                    standardNumberEt.setText(model.filterId);
                    break;
                case StandardDescription:
                    standardDescriptionEt.setText(model.filterId);
                    break;
                case FullText:
                    fullTextEt.setText(model.filterId);
                    break;
                case FullTextSearchType:
                    // Stored ids are 1-based: '1' checks allRb, '2' exactRb and '3' anyRb. A
                    // non-numeric id throws NumberFormatException, and an id outside 1..3 throws
                    // an index error.
                    fullTextRg.check(fulTextGroup[Integer.parseInt(model.filterId) - 1].getId());
                    break;
                case ChemicalComposition:
                    // The filter id is an element symbol. Its index in the full list goes to
                    // addViewForElement, which withdraws the element from the spinner and from
                    // earlier rows. The loop does not stop at the first match.
                    for (int i = 0; i < listOfChemicalElements.size(); ++i) {
                        PolyPLUSBasicModel element = listOfChemicalElements.get(i);
                        if (element.value.equals(model.filterId)) {
                            AdvancedSearchChemicalElementRow view = (AdvancedSearchChemicalElementRow) addViewForElement(i);
                            view.from.setText(model.valueFrom);
                            view.to.setText(model.valueTo);
                            chemicalContainer.addView(view);
                            selectedChemicalElements.add(view);
                            // Posted reset, as in the element spinner listener, returning the
                            // spinner to its first entry after the row is added.
                            view.post(new Runnable() {
                                @Override
                                public void run() {
                                    elementsSp.setSelection(0);
                                }
                            });
                        }
                    }
                    break;
                case MechanicalYield:
                    yieldStressFromEt.setText(model.valueFrom);
                    yieldStressToEt.setText(model.valueTo);
                    break;
                case MechanicalTensile:
                    tensileStressFromEt.setText(model.valueFrom);
                    tensileStressToEt.setText(model.valueTo);
                    break;
                case MechanicalElongation:
                    elongationFromEt.setText(model.valueFrom);
                    elongationToEt.setText(model.valueTo);
                    break;
                case MechanicalImpact:
                    impactFromEt.setText(model.valueFrom);
                    impactToEt.setText(model.valueTo);
                    break;
                case MechanicalReductionOfArea:
                    reductionOfAreaFromEt.setText(model.valueFrom);
                    reductionOfAreaToEt.setText(model.valueTo);
                    break;
                case MechanicalHardnessHB:
                    // Hardness filters select the unit by list position: HB is entry 0, HR entry 1
                    // and HV entry 2. The list must hold the units in that order and have at least
                    // three entries.
                    selectedHardness = listOfHardness.get(0);
                    break;
                case MechanicalHardnessHR:
                    selectedHardness = listOfHardness.get(1);
                    break;
                case MechanicalHardnessHV:
                    selectedHardness = listOfHardness.get(2);
                    break;
                case PhysicalElasticity:
                    modulusOfElasticityFromEt.setText(model.valueFrom);
                    modulusOfElasticityToEt.setText(model.valueTo);
                    modulusOfElasticityTemperatureFromEt.setText(model.tempFrom);
                    modulusOfElasticityTemperatureToEt.setText(model.tempTo);
                    break;
                case PhysicalThermalExpansion:
                    meanCoefficientFromEt.setText(model.valueFrom);
                    meanCoefficientToEt.setText(model.valueTo);
                    meanCoefficientTemperatureFromEt.setText(model.tempFrom);
                    meanCoefficientTemperatureToEt.setText(model.tempTo);
                    break;
                case PhysicalThermalConductivity:
                    thermalConductivityFromEt.setText(model.valueFrom);
                    thermalConductivityToEt.setText(model.valueTo);
                    thermalConductivityTemperatureFromEt.setText(model.tempFrom);
                    thermalConductivityTemperatureToEt.setText(model.tempTo);
                    break;
                case PhysicalThermalCapacity:
                    specificThermalCapacityFromEt.setText(model.valueFrom);
                    specificThermalCapacityToEt.setText(model.valueTo);
                    specificThermalCapacityTemperatureFromEt.setText(model.tempFrom);
                    specificThermalCapacityTemperatureToEt.setText(model.tempTo);
                    break;
                case PhysicalElectricalResistivity:
                    specificElectricalResistivityFromEt.setText(model.valueFrom);
                    specificElectricalResistivityToEt.setText(model.valueTo);
                    specificElectricalResistivityTemperatureFromEt.setText(model.tempFrom);
                    specificElectricalResistivityTemperatureToEt.setText(model.tempTo);
                    break;
                case PhysicalDensity:
                    densityFromEt.setText(model.valueFrom);
                    densityToEt.setText(model.valueTo);
                    densityTemperatureFromEt.setText(model.tempFrom);
                    densityTemperatureToEt.setText(model.tempTo);
                    break;
                case PhysicalPoisson:
                    poisonsCoefficientFromEt.setText(model.valueFrom);
                    poisonsCoefficientToEt.setText(model.valueTo);
                    poisonsCoefficientTemperatureFromEt.setText(model.tempFrom);
                    poisonsCoefficientTemperatureToEt.setText(model.tempTo);
                    break;
                case ElevatedYield:
                    yieldStressHlFromEt.setText(model.valueFrom);
                    yieldStressHlToEt.setText(model.valueTo);
                    yieldStressHlTemperatureFromEt.setText(model.tempFrom);
                    yieldStressHlTemperatureToEt.setText(model.tempTo);
                    break;
                case ElevatedTensile:
                    tensileStressHlFromEt.setText(model.valueFrom);
                    tensileStressHlToEt.setText(model.valueTo);
                    tensileStressHlTemperatureFromEt.setText(model.tempFrom);
                    tensileStressHlTemperatureToEt.setText(model.tempTo);
                    break;
                case ElevatedElongation:
                    elongationHlFromEt.setText(model.valueFrom);
                    elongationHlToEt.setText(model.valueTo);
                    elongationHlTemperatureFromEt.setText(model.tempFrom);
                    elongationHlTemperatureToEt.setText(model.tempTo);
                    break;
                case ElevatedImpact:
                    impactHlFromEt.setText(model.valueFrom);
                    impactHlToEt.setText(model.valueTo);
                    impactHlTemperatureFromEt.setText(model.tempFrom);
                    impactHlTemperatureToEt.setText(model.tempTo);
                    break;
                case ElevatedReductionOfArea:
                    reductionOfAreaHlFromEt.setText(model.valueFrom);
                    reductionOfAreaHlToEt.setText(model.valueTo);
                    reductionOfAreaHlTemperatureFromEt.setText(model.tempFrom);
                    reductionOfAreaHlTemperatureToEt.setText(model.tempTo);
                    break;
                case ElevatedHardnessHB:
                    selectedHardnessHl = listOfHardnessHl.get(0);
                    break;
                case ElevatedHardnessHR:
                    selectedHardnessHl = listOfHardnessHl.get(1);
                    break;
                case ElevatedHardnessHV:
                    selectedHardnessHl = listOfHardnessHl.get(2);
                    break;
                case SpecialHeatTreatmentHardenability:
                    // Boolean.parseBoolean returns true only for 'true', ignoring case.
                    // createFilterList always writes 'true', and any other id leaves the box
                    // unchecked.
                    hardenabilityCb.setChecked(Boolean.parseBoolean(model.filterId));
                    break;
                case SpecialHeatTreatmentHardnessTempering:
                    hardnessTemperingCb.setChecked(Boolean.parseBoolean(model.filterId));
                    break;
                case SpecialHeatTreatmentCCT:
                    CCTCb.setChecked(Boolean.parseBoolean(model.filterId));
                    break;
                case SpecialHeatTreatmentCCTModified:
                    CCTModifiedCb.setChecked(Boolean.parseBoolean(model.filterId));
                    break;
                case SpecialHeatTreatmentTempering:
                    temperingCb.setChecked(Boolean.parseBoolean(model.filterId));
                    break;
                case SpecialHeatTreatmentTTT:
                    TTTCb.setChecked(Boolean.parseBoolean(model.filterId));
                    break;
                case SpecialHeatTreatmentSearchType:
                    // '1' checks anyHtRb and '2' allHtRb, following the order of
                    // heatTreatmentGroup.
                    heatTreatmentRg.check(heatTreatmentGroup[Integer.parseInt(model.filterId) - 1].getId());
                    break;
                case SpecialMetallography:
                    metallographyDataCb.setChecked(Boolean.parseBoolean(model.filterId));
                    break;
                case SpecialMachinability:
                    machinabilityDataCb.setChecked(Boolean.parseBoolean(model.filterId));
                    break;
                case SpecialMagnetic:
                    magneticPropertiesCb.setChecked(Boolean.parseBoolean(model.filterId));
                    break;
                case SpecialAllowStress:
                    allowableStressCb.setChecked(Boolean.parseBoolean(model.filterId));
                    break;
            }
        }
    }

    /**
     * Adding is a no-op when an equal element is already present, so releasing the same element
     * twice does not duplicate it. The list is then kept in case-insensitive order by name, with
     * the "all" entry kept first, so "B", "Ba" and "be" would sort together.
     */
    void addElementAndSort(ArrayList<PolyPLUSBasicModel> list, PolyPLUSBasicModel element) {
        if (!list.contains(element)) {
            list.add(element);
            Collections.sort(list, new Comparator<PolyPLUSBasicModel>() {
                public int compare(PolyPLUSBasicModel s1, PolyPLUSBasicModel s2) {
                    if (s1.equals(s2)) {
                        return 0;
                    }
                    // listOfChemicalElements.get(0) is the 'all' entry. Because it always compares
                    // lowest, it stays at index 0, which addViewForElement relies on when it drops
                    // entry 0 from a row's copy.
                    if (s1.equals(listOfChemicalElements.get(0))) {
                        return -1;
                    }
                    if (s2.equals(listOfChemicalElements.get(0))) {
                        return 1;
                    }
                    return s1.name.compareToIgnoreCase(s2.name);
                }
            });
        }
    }

    /**
     * Releases an element back to the element spinner and to every row, keeping each list sorted.
     * The adapter's list field is reassigned and notifyDataSetChanged is called, so the spinner
     * redraws from the updated contents.
     */
    void addElementToAllViews(PolyPLUSBasicModel element) {
        addElementAndSort(listOfChemicalElementsFiltered, element);

        BasicPLUSAdapter adapter = (BasicPLUSAdapter) elementsSp.getAdapter();
        adapter.list = listOfChemicalElementsFiltered;
        adapter.notifyDataSetChanged();

        // Each row's list is read, changed and set back so the row rebuilds its dropdown. A row
        // that already lists the element is left as is by the contains check.
        for (AdvancedSearchChemicalElementRow view : selectedChemicalElements) {
            ArrayList<PolyPLUSBasicModel> list = view.getDropdownList();
            addElementAndSort(list, element);
            view.setDropdownList(list);
        }
    }

    /**
     * Withdraws an element from the spinner and from every row except control, the row that now
     * owns it. control is null while a row is being created. That row is not yet in
     * selectedChemicalElements, so every listed row loses the element.
     */
    void removeElementFromAllViews(PolyPLUSBasicModel element, AdvancedSearchChemicalElementRow control) {
        // ArrayList.remove(Object) uses equals and removes at most the first match; an absent
        // element is ignored.
        listOfChemicalElementsFiltered.remove(element);

        BasicPLUSAdapter adapter = (BasicPLUSAdapter) elementsSp.getAdapter();
        adapter.list = listOfChemicalElementsFiltered;
        adapter.notifyDataSetChanged();

        for (AdvancedSearchChemicalElementRow view : selectedChemicalElements) {
            if (!view.equals(control)) {
                ArrayList<PolyPLUSBasicModel> list = view.getDropdownList();
                list.remove(element);
                view.setDropdownList(list);
            }
        }
    }

    /**
     * Creates a row for the element at position in the full list and wires its remove button,
     * dropdown and search action. It then withdraws the element from the spinner and the existing
     * rows. The caller must add the returned row to chemicalContainer and
     * selectedChemicalElements.
     */
    View addViewForElement(int position) {
        final AdvancedSearchChemicalElementRow view = new AdvancedSearchChemicalElementRow(getActivity());

        view.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) view.getParent();
                // Only a row that is still attached is removed and has its element released. Once
                // detached, further taps do nothing.
                if (parent != null) {
                    parent.removeView(view);

                    PolyPLUSBasicModel element = view.getSelectedElement();
                    // The release happens while this row is still in selectedChemicalElements. Its
                    // own dropdown already contains the element, so the contains check leaves it
                    // unchanged.
                    addElementToAllViews(element);

                    selectedChemicalElements.remove(view);
                }
            }
        });

        PolyPLUSBasicModel element = listOfChemicalElements.get(position);
        view.setSelectedElement(element);

        // the row's dropdown leaves out the leading "all" entry
        ArrayList<PolyPLUSBasicModel> tempList = new ArrayList<>();
        // The copy is taken before this element is withdrawn at the end of the method, so the
        // row's own dropdown still offers it.
        tempList.addAll(listOfChemicalElementsFiltered);
        tempList.remove(0);

        view.setDropdownList(tempList);

        // Switching a row's element first releases the old one to everyone, then withdraws the new
        // one from everyone except this row. If the same element is reselected, the two steps
        // cancel out.
        view.spinnerButton.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                PolyPLUSBasicModel old = view.getSelectedElement();
                addElementToAllViews(old);

                // position indexes this row's own dropdown list, not the full or filtered list.
                PolyPLUSBasicModel current = view.getDropdownList().get(position);
                view.setSelectedElement(current);
                removeElementFromAllViews(current, view);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The row's search action runs the same validation and submission as the search button.
        view.setSearchAction(new Runnable() {
            @Override
            public void run() {
                searchAction();
            }
        });

        // Runs last, once the row's dropdown has been built from the filtered list.
        removeElementFromAllViews(element, null);

        return view;
    }

    /**
     * Depth-first walk that collects EditTexts in layout order. Each EditText found gets a new
     * editor-action listener; setOnEditorActionListener replaces any earlier one, so repeated
     * walks do not stack listeners.
     */
    ArrayList<EditText> searchViewForTextField(ViewGroup viewGroup)
    {
        ArrayList<EditText> output=new ArrayList();
        for (int i=0; i<viewGroup.getChildCount(); ++i)
        {
            View view=viewGroup.getChildAt(i);
            if (view instanceof ViewGroup)
            {
                ViewGroup element=(ViewGroup) view;
                output.addAll(searchViewForTextField(element));
            }
            else
            {
                if (view instanceof EditText) {
                    EditText editText=(EditText) view;
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Only editor action id 3 starts a search. Returning true for every
                            // action marks it as handled, so the default handling of other actions
                            // does not run.
                            if (actionId == 3) {
                                searchAction();
                            }
                            return true;
                        }
                    });
                    output.add(editText);
                }
            }
        }
        return output;
    }


    /**
     * Same depth-first walk as searchViewForTextField, collecting CheckBoxes without attaching
     * listeners.
     */
    ArrayList<CheckBox> searchViewForCheckBox(ViewGroup viewGroup)
    {
        ArrayList<CheckBox> output=new ArrayList();
        for (int i=0; i<viewGroup.getChildCount(); ++i)
        {
            View view=viewGroup.getChildAt(i);
            if (view instanceof ViewGroup)
            {
                ViewGroup element=(ViewGroup) view;
                output.addAll(searchViewForCheckBox(element));
            }
            else
            {
                if (view instanceof CheckBox) {
                    CheckBox checkBox=(CheckBox) view;
                    output.add(checkBox);
                }
            }
        }
        return output;
    }

    /**
     * Submits the form when any criterion is given; otherwise it shows a localized prompt and
     * stays on this screen. On submission it hides the keyboard, builds filterList, writes it into
     * the previous fragment and pops back.
     */
    public void searchAction()
    {
        // check stays true only when every found EditText is empty and no collected CheckBox is
        // checked. Element rows with empty fields do not count as criteria, and neither do the
        // hardness unit spinners.
        boolean check = true;
        // Rebuilt on every search so EditTexts added to the tree since setup, such as element row
        // fields, are included.
        listOfInputFields=searchViewForTextField(backgroundView);
        for (EditText searchEt : listOfInputFields) {
            String text = searchEt.getText().toString();
            if (!text.equals("")) {
                check = false;
                break;
            }
        }
        // Uses the checkbox list collected at setup.
        for (CheckBox searchCb : listOfCheckBoxes) {
            Boolean querySearch = searchCb.isChecked();
            if (querySearch) {
                check = false;
                break;
            }
        }

        // The country and group spinners count as criteria only once they are moved off position
        // 0, their no-filter entry.
        if (check && countrySp.getSelectedItemPosition() == 0 && materialGroupSp.getSelectedItemPosition() == 0) {

            DataMapper mapper = new DataMapper(getActivity());

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(mapper.getTranslationFor("Please enter some search criteria.", languageId))
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        } else {
            // getCurrentFocus returns null when no view has focus. The resulting
            // NullPointerException is caught and printed, so the search still goes ahead.
            try {
                InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (NullPointerException exception) {
                exception.printStackTrace();
            }

            createFilterList();

            // The entry at size - 2 is the screen below this one, and it must be an
            // AdvancedSearchFragment. A stack with fewer than two entries throws.
            ArrayList<StackModel> stack = ((CustomTabActivity) getActivity()).activeStack;

            AdvancedSearchFragment searchFragment = (AdvancedSearchFragment) stack.get(stack.size() - 2).getFragment();
            searchFragment.filterList = filterList;
            // The control array goes to a different field in edit mode, so the two collapse states
            // are kept apart.
            if (editPressed) {
                searchFragment.arrayofControlForEdit = arrayOfControl;
            } else {
                searchFragment.arrayOfControl = arrayOfControl;
            }
            // performSearch tells the previous fragment to search when it returns; onBackPressed
            // then removes this screen.
            searchFragment.performSearch = true;
            getActivity().onBackPressed();
        }
    }

    /**
     * Rebuilds filterList from the form in a fixed order: general fields, chemical rows,
     * mechanical ranges, physical ranges, high/low ranges, then special options. A text filter is
     * added only when its text is non-empty, and a range filter when any of its fields is
     * non-empty.
     */
    void createFilterList()
    {
        filterList=new ArrayList<AdvancedSearchFilterModel>();

        String inputString=designationEt.getText().toString();

        if (!inputString.isEmpty()) {
            AdvancedSearchFilterModel model=new AdvancedSearchFilterModel();
            model.filterType= AdvancedSearchFilterType.Material;
            model.filterId=inputString;
            filterList.add(model);
        }

        // Position 0 of each spinner means no filter, so that entry is never sent.
        if(materialGroupSp.getSelectedItemPosition()!=0)
        {
            AdvancedSearchFilterModel model=new AdvancedSearchFilterModel();
            model.filterType= AdvancedSearchFilterType.GroupOfMaterials;
            model.filterId=selectedGroup.value;
            filterList.add(model);
        }

        if(countrySp.getSelectedItemPosition()!=0)
        {
            AdvancedSearchFilterModel model=new AdvancedSearchFilterModel();
            model.filterType= AdvancedSearchFilterType.CountryStandard;
            // getName is matched against the Name field when setAllFilterValues restores the
            // standard.
            model.filterId=selectedStandard.getName();
            filterList.add(model);
        }

        inputString=standardNumberEt.getText().toString();

        if (!inputString.isEmpty()) {
            AdvancedSearchFilterModel model=new AdvancedSearchFilterModel();
            model.filterType= AdvancedSearchFilterType.StandardNumber;
            model.filterId=inputString;
            filterList.add(model);
        }

        inputString=standardDescriptionEt.getText().toString();

        if (!inputString.isEmpty()) {
            AdvancedSearchFilterModel model=new AdvancedSearchFilterModel();
            model.filterType= AdvancedSearchFilterType.StandardDescription;
            model.filterId=inputString;
            filterList.add(model);
        }

        inputString=fullTextEt.getText().toString();

        // The search type is emitted only together with non-empty full text, directly after it. If
        // no radio button is checked, model1.filterId keeps its default value.
        if (!inputString.isEmpty()) {
            AdvancedSearchFilterModel model=new AdvancedSearchFilterModel();
            model.filterType= AdvancedSearchFilterType.FullText;
            model.filterId=inputString;

            AdvancedSearchFilterModel model1 = new AdvancedSearchFilterModel();
            model1.filterType=AdvancedSearchFilterType.FullTextSearchType;
            for(int i=0; i<fulTextGroup.length; ++i)
            {
                if (fulTextGroup[i].isChecked())
                {
                    model1.filterId=String.valueOf(i+1);
                    break;
                }
            }

            filterList.add(model);
            filterList.add(model1);
        }

        // Every row yields a filter even when both its from and to fields are empty; filterId is
        // the element symbol.
        for(AdvancedSearchChemicalElementRow view : selectedChemicalElements)
        {
            String from = view.from.getText().toString();
            String to = view.to.getText().toString();
            AdvancedSearchFilterModel model=new AdvancedSearchFilterModel();
            model.filterType= AdvancedSearchFilterType.ChemicalComposition;
            model.filterId= view.getSelectedElement().value;
            model.valueFrom = from;
            model.valueTo = to;
            filterList.add(model);
        }

        String valueFrom=yieldStressFromEt.getText().toString();
        String valueTo=yieldStressToEt.getText().toString();

        // A range with only one bound still produces a filter: from '200' with an empty to field
        // gives valueFrom '200' and valueTo ''.
        if (!valueFrom.isEmpty() || !valueTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.MechanicalYield;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            filterList.add(model);
        }

        valueFrom=tensileStressFromEt.getText().toString();
        valueTo=tensileStressToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.MechanicalTensile;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            filterList.add(model);
        }

        valueFrom=elongationFromEt.getText().toString();
        valueTo=elongationToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.MechanicalElongation;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            filterList.add(model);
        }

        valueFrom=impactFromEt.getText().toString();
        valueTo=impactToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.MechanicalImpact;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            filterList.add(model);
        }

        valueFrom=reductionOfAreaFromEt.getText().toString();
        valueTo=reductionOfAreaToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.MechanicalReductionOfArea;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            filterList.add(model);
        }

        valueFrom=hardnessFromEt.getText().toString();
        valueTo=hardnessToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            // The selected unit's value picks the filter type: '24' gives HB, '25' HR and '26' HV.
            // For any other value no case assigns filterType, and the model is added with its
            // default type.
            switch (selectedHardness.value)
            {
                case "24": model.filterType = AdvancedSearchFilterType.MechanicalHardnessHB; break;
                case "25": model.filterType = AdvancedSearchFilterType.MechanicalHardnessHR; break;
                case "26": model.filterType = AdvancedSearchFilterType.MechanicalHardnessHV; break;
            }

            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            filterList.add(model);
        }

        valueFrom=modulusOfElasticityFromEt.getText().toString();
        valueTo=modulusOfElasticityToEt.getText().toString();
        String tempFrom=modulusOfElasticityTemperatureFromEt.getText().toString();
        String tempTo=modulusOfElasticityTemperatureToEt.getText().toString();

        // Physical and high/low filters also count temperature fields, so a temperature alone adds
        // the filter: tempFrom '20' with both values empty still produces one.
        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.PhysicalElasticity;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        valueFrom=meanCoefficientFromEt.getText().toString();
        valueTo=meanCoefficientToEt.getText().toString();
        tempFrom=meanCoefficientTemperatureFromEt.getText().toString();
        tempTo=meanCoefficientTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.PhysicalThermalExpansion;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        valueFrom=thermalConductivityFromEt.getText().toString();
        valueTo=thermalConductivityToEt.getText().toString();
        tempFrom=thermalConductivityTemperatureFromEt.getText().toString();
        tempTo=thermalConductivityTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.PhysicalThermalConductivity;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        valueFrom=specificThermalCapacityFromEt.getText().toString();
        valueTo=specificThermalCapacityToEt.getText().toString();
        tempFrom=specificThermalCapacityTemperatureFromEt.getText().toString();
        tempTo=specificThermalCapacityTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.PhysicalThermalCapacity;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        valueFrom=specificElectricalResistivityFromEt.getText().toString();
        valueTo=specificElectricalResistivityToEt.getText().toString();
        tempFrom=specificElectricalResistivityTemperatureFromEt.getText().toString();
        tempTo=specificElectricalResistivityTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.PhysicalElectricalResistivity;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        valueFrom=densityFromEt.getText().toString();
        valueTo=densityToEt.getText().toString();
        tempFrom=densityTemperatureFromEt.getText().toString();
        tempTo=densityTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.PhysicalDensity;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        valueFrom=poisonsCoefficientFromEt.getText().toString();
        valueTo=poisonsCoefficientToEt.getText().toString();
        tempFrom=poisonsCoefficientTemperatureFromEt.getText().toString();
        tempTo=poisonsCoefficientTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.PhysicalPoisson;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        valueFrom=yieldStressHlFromEt.getText().toString();
        valueTo=yieldStressHlToEt.getText().toString();
        tempFrom=yieldStressHlTemperatureFromEt.getText().toString();
        tempTo=yieldStressHlTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.ElevatedYield;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        valueFrom=tensileStressHlFromEt.getText().toString();
        valueTo=tensileStressHlToEt.getText().toString();
        tempFrom=tensileStressHlTemperatureFromEt.getText().toString();
        tempTo=tensileStressHlTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.ElevatedTensile;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        valueFrom=elongationHlFromEt.getText().toString();
        valueTo=elongationHlToEt.getText().toString();
        tempFrom=elongationHlTemperatureFromEt.getText().toString();
        tempTo=elongationHlTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.ElevatedElongation;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        valueFrom=impactHlFromEt.getText().toString();
        valueTo=impactHlToEt.getText().toString();
        tempFrom=impactHlTemperatureFromEt.getText().toString();
        tempTo=impactHlTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.ElevatedImpact;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        valueFrom=reductionOfAreaHlFromEt.getText().toString();
        valueTo=reductionOfAreaHlToEt.getText().toString();
        tempFrom=reductionOfAreaHlTemperatureFromEt.getText().toString();
        tempTo=reductionOfAreaHlTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.ElevatedReductionOfArea;
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }


        valueFrom=hardnessHlFromEt.getText().toString();
        valueTo=hardnessHlToEt.getText().toString();
        tempFrom=hardnessHlTemperatureFromEt.getText().toString();
        tempTo=hardnessHlTemperatureToEt.getText().toString();

        if (!valueFrom.isEmpty() || !valueTo.isEmpty() || !tempFrom.isEmpty() || !tempTo.isEmpty()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            // Same value-to-type mapping as the mechanical hardness, using the separate
            // elevated-temperature unit selection.
            switch (selectedHardnessHl.value)
            {
                case "24": model.filterType = AdvancedSearchFilterType.ElevatedHardnessHB; break;
                case "25": model.filterType = AdvancedSearchFilterType.ElevatedHardnessHR; break;
                case "26": model.filterType = AdvancedSearchFilterType.ElevatedHardnessHV; break;
            }
            model.valueFrom=valueFrom;
            model.valueTo=valueTo;
            model.tempFrom=tempFrom;
            model.tempTo=tempTo;
            filterList.add(model);
        }

        // set when any heat treatment option is checked, so the search type is sent too
        boolean check=false;
        if (hardenabilityCb.isChecked()) {
            check=true;
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.SpecialHeatTreatmentHardenability;
            model.filterId=String.valueOf(true);
            filterList.add(model);
        }
        if (temperingCb.isChecked()) {
            check=true;
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.SpecialHeatTreatmentTempering;
            model.filterId=String.valueOf(true);
            filterList.add(model);
        }
        if (hardnessTemperingCb.isChecked()) {
            check=true;
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.SpecialHeatTreatmentHardnessTempering;
            model.filterId=String.valueOf(true);
            filterList.add(model);
        }
        if (CCTCb.isChecked()) {
            check=true;
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.SpecialHeatTreatmentCCT;
            model.filterId=String.valueOf(true);
            filterList.add(model);
        }
        if (CCTModifiedCb.isChecked()) {
            check=true;
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.SpecialHeatTreatmentCCTModified;
            model.filterId=String.valueOf(true);
            filterList.add(model);
        }
        if (TTTCb.isChecked()) {
            check=true;
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.SpecialHeatTreatmentTTT;
            model.filterId=String.valueOf(true);
            filterList.add(model);
        }
        // The search type follows the heat treatment filters and is written only when at least one
        // of the six was checked. '1' means anyHtRb and '2' allHtRb. Metallography, machinability,
        // magnetic and allowable stress never set check.
        if (check==true) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.SpecialHeatTreatmentSearchType;
            for(int i=0; i<heatTreatmentGroup.length; ++i)
            {
                if(heatTreatmentGroup[i].isChecked())
                {
                    model.filterId=String.valueOf(i+1);
                    break;
                }
            }
            filterList.add(model);
        }
        if (metallographyDataCb.isChecked()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.SpecialMetallography;
            model.filterId=String.valueOf(true);
            filterList.add(model);
        }
        if (machinabilityDataCb.isChecked()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.SpecialMachinability;
            model.filterId=String.valueOf(true);
            filterList.add(model);
        }
        if (magneticPropertiesCb.isChecked()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.SpecialMagnetic;
            model.filterId=String.valueOf(true);
            filterList.add(model);
        }
        if (allowableStressCb.isChecked()) {
            AdvancedSearchFilterModel model = new AdvancedSearchFilterModel();
            model.filterType = AdvancedSearchFilterType.SpecialAllowStress;
            model.filterId=String.valueOf(true);
            filterList.add(model);
        }
    }

    /**
     * Reloads the standards, groups and hardness lists in the current language, resets each
     * selection to its first entry, then rebuilds adapters and labels. Earlier spinner choices are
     * not restored. The element lists are not reloaded, so the 'all' entry keeps the text from the
     * first load.
     */
    @Override
    public void updateAcordingToLanguage()
    {
        DispatchAsyncModel asyncModel=new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... params) throws Exception {
                WebServices services=new WebServices(getActivity());
                listOfStandards=services.getListOfStandards(languageId);
                selectedStandard=listOfStandards.get(0);
                listOfGroups = services.getListOfGroups(languageId);
                selectedGroup = listOfGroups.get(0);
                listOfHardness = services.getListOfHardness(languageId);
                selectedHardness = listOfHardness.get(0);
                listOfHardnessHl = services.getListOfHardness(languageId);
                selectedHardnessHl = listOfHardnessHl.get(0);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Unlike the first load, only populateView runs here, so its setAllSpinners call
                // moves the spinners to the first entries.
                super.onPostExecute(aVoid);
                dialog.dismiss();
                populateView();
            }
        };

        asyncModel.execute();
    }

    /**
     * Attaches new adapters to all five spinners and sets every label from DataMapper for
     * languageId. It must run on the UI thread after the lists are loaded. The adapters are built
     * with the application context.
     */
    public void populateView()
    {
        DataMapper mapper=new DataMapper(getActivity());

        CountryStandardSpinnerAdapter adapter = new CountryStandardSpinnerAdapter(getActivity().getApplicationContext(),
                R.layout.country_standard_spinner, listOfStandards);
        adapter.setDropDownViewResource(R.layout.country_standard_spinner);
        countrySp.setAdapter(adapter);

        BasicPLUSAdapter adapter2 = new BasicPLUSAdapter(getActivity().getApplicationContext(),
                R.layout.country_standard_spinner, listOfGroups);
        adapter2.setDropDownViewResource(R.layout.country_standard_spinner);
        materialGroupSp.setAdapter(adapter2);

        BasicPLUSAdapter adapter3 = new BasicPLUSAdapter(getActivity().getApplicationContext(),
                R.layout.country_standard_spinner, listOfHardness);
        adapter3.setDropDownViewResource(R.layout.country_standard_spinner);
        hardness.setAdapter(adapter3);

        BasicPLUSAdapter adapter4 = new BasicPLUSAdapter(getActivity().getApplicationContext(),
                R.layout.country_standard_spinner, listOfHardnessHl);
        adapter4.setDropDownViewResource(R.layout.country_standard_spinner);
        hardnessHl.setAdapter(adapter4);

        // Called after the four list adapters are attached, so the spinners show the current
        // selected models; the element spinner is set up and reset to its 'all' entry just after.
        setAllSpinners();

        // This adapter is given listOfChemicalElementsFiltered. addElementToAllViews and
        // removeElementFromAllViews assign that same list to adapter.list before notifying.
        BasicPLUSAdapter adapter5 = new BasicPLUSAdapter(getActivity().getApplicationContext(),
                R.layout.country_standard_spinner, listOfChemicalElementsFiltered);
        adapter5.setDropDownViewResource(R.layout.country_standard_spinner);
        elementsSp.setAdapter(adapter5);
        elementsSp.setSelection(0);

        generalInformation.setText(mapper.getTextFor("AdvancedSearch", "lblGeneralInformation", languageId));
        designation.setText(mapper.getTextFor("MaterialInfo", "lblMaterialDesignation1", languageId));
        materialGroup.setText(mapper.getTextFor("AdvancedSearch", "lblGroupOfMaterials_H", languageId));
        countryStandard.setText(mapper.getTextFor("AdvancedSearch", "lblCountryStandard_H", languageId));
        standardNumber.setText(mapper.getTextFor("AdvancedSearch", "lblStandardNumber_H", languageId));
        standardDescription.setText(mapper.getTextFor("AdvancedSearch", "lblStandardDescription_h", languageId));
        fullText.setText(mapper.getTextFor("AdvancedSearch", "fullTextSearch", languageId) + ":");

        allRb.setText(mapper.getTextFor("AdvancedSearch", "allTerms", languageId));
        exactRb.setText(mapper.getTextFor("AdvancedSearch", "exactPhrase", languageId));
        anyRb.setText(mapper.getTextFor("AdvancedSearch", "anyTerm", languageId));

        chemicalComposition.setText(mapper.getTextFor("AdvancedSearch", "lblChemCompos", languageId));

        mechanicalProperties.setText(mapper.getTextFor("AdvancedSearch", "lblMechProp", languageId));
        // Unit suffixes are appended to the translated text. The high/low labels below reuse the
        // same keys and units.
        yieldStress.setText(mapper.getTextFor("AdvancedSearch", "lblYieldStress", languageId) + " (MPa)");
        tensileStress.setText(mapper.getTextFor("AdvancedSearch", "lblTensileStress", languageId) + " (MPa)");
        elongation.setText(mapper.getTextFor("AdvancedSearch", "lblElongation", languageId) + " (%)");
        impact.setText(mapper.getTextFor("Mechanical", "lblImpact", languageId) + " (J)");
        reductionOfArea.setText(mapper.getTextFor("General", "lblReductionOfArea", languageId) + " (%)");

        physicalProperties.setText(mapper.getTextFor("AdvancedSearch", "lblPhysProp", languageId));
        modulusOfElasticity.setText(mapper.getTextFor("PhysicalProperties", "lblPhysicalC2", languageId));
        // The translation is parsed as HTML, so markup in it renders as formatting rather than
        // literal tags.
        meanCoefficient.setText(Html.fromHtml(mapper.getTextFor("PhysicalProperties", "lblPhysicalC3", languageId)));
        thermalConductivity.setText(mapper.getTextFor("PhysicalProperties", "lblPhysicalC4", languageId));
        specificThermalCapacity.setText(mapper.getTextFor("PhysicalProperties", "lblPhysicalC5", languageId));
        specificElectricalResistivity.setText(mapper.getTextFor("PhysicalProperties", "lblPhysicalC6", languageId));
        density.setText(mapper.getTextFor("PhysicalProperties", "lblPhysicalC7", languageId));
        // Appends the Greek letter nu after the translated name.
        poisonsCoefficient.setText(mapper.getTextFor("PhysicalProperties", "locgrdPhysicalOfficialC8_com", languageId) + ", \u03BD");

        highLowTemperatures.setText(mapper.getTextFor("ElevatedTemp", "lblHeading", languageId));
        yieldStressHl.setText(mapper.getTextFor("AdvancedSearch", "lblYieldStress", languageId) + " (MPa)");
        tensileStressHl.setText(mapper.getTextFor("AdvancedSearch", "lblTensileStress", languageId) + " (MPa)");
        elongationHl.setText(mapper.getTextFor("AdvancedSearch", "lblElongation", languageId) + " (%)");
        impactHl.setText(mapper.getTextFor("Mechanical", "lblImpact", languageId) + " (J)");
        reductionOfAreaHl.setText(mapper.getTextFor("General", "lblReductionOfArea", languageId) + " (%)");

        specialSearch.setText(mapper.getTextFor("AdvancedSearch", "lblSpecSearch", languageId));
        hardenability.setText(mapper.getTextFor("AdvancedSearch", "lblHardenability", languageId));
        hardnessTempering.setText(mapper.getTextFor("AdvancedSearch", "lblHardnessTempering", languageId));
        CCT.setText(mapper.getTextFor("AdvancedSearch", "lblCCC", languageId));
        CCTModified.setText(mapper.getTextFor("AdvancedSearch", "lblCCCModified", languageId));
        tempering.setText(mapper.getTextFor("AdvancedSearch", "lblTempering", languageId));
        TTT.setText(mapper.getTextFor("AdvancedSearch", "lblTTT", languageId));
        metallographyData.setText(mapper.getTextFor("Metallography", "codeHeader1", languageId));
        machinabilityData.setText(mapper.getTextFor("Machinability", "codeH1", languageId));
        magneticProperties.setText(mapper.getTextFor("AdvancedSearch", "lblMagProp", languageId));
        allowableStress.setText(mapper.getTextFor("ElevatedTemp", "lblAllowableStress", languageId));

        anyHtRb.setText(mapper.getTextFor("AdvancedSearch", "anyOfSelected", languageId));
        allHtRb.setText(mapper.getTextFor("AdvancedSearch", "allOfSelected", languageId));

        // The seven tpv and six thv captions all get the same translated 'Value' text followed by
        // a colon.
        TextView valueTemp = (TextView) rootView.findViewById(R.id.tpv00);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.tpv10);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.tpv20);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.tpv30);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.tpv40);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.tpv50);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.tpv60);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.thv00);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.thv10);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.thv20);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.thv30);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.thv40);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        valueTemp = (TextView) rootView.findViewById(R.id.thv50);
        valueTemp.setText(mapper.getTranslationFor("Value", languageId) + ":");

        searchBtn.setText(mapper.getTranslationFor("Search", languageId));
        clearBtn.setText(mapper.getTranslationFor("Clear", languageId));
    }

    /**
     * Moves each of the four list spinners to the index of its selected model, found by equals. If
     * no entry matches, that spinner is left where it is. The selected models must be non-null.
     */
    void setAllSpinners()
    {
        for (int i=0; i<listOfStandards.size(); ++i) {
            CountryStandardModel model = listOfStandards.get(i);
            if (selectedStandard.equals(model)) {
                countrySp.setSelection(i);
                break;
            }
        }
        for (int i=0; i<listOfGroups.size(); ++i) {
            PolyPLUSBasicModel model = listOfGroups.get(i);
            if (selectedGroup.equals(model)) {
                materialGroupSp.setSelection(i);
                break;
            }
        }
        for (int i=0; i<listOfHardness.size(); ++i) {
            PolyPLUSBasicModel model = listOfHardness.get(i);
            if (selectedHardness.equals(model)) {
                hardness.setSelection(i);
                break;
            }
        }
        for (int i=0; i<listOfHardnessHl.size(); ++i) {
            PolyPLUSBasicModel model = listOfHardnessHl.get(i);
            if (selectedHardnessHl.equals(model)) {
                hardnessHl.setSelection(i);
                break;
            }
        }
    }

}
