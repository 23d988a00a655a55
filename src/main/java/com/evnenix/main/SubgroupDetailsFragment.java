/*
 * Shows one material subgroup as a list whose first row is a header model and whose next fourteen
 * rows stand for data sections, each carrying a number (a count, a star or an empty string), a
 * colour and, for the last five, a lock flag. firstAppearance reads the material, subgroup and
 * per-section flag strings from the fragment arguments, installs a click listener and calls
 * populateView, which turns those flags into rows through getSelectedSubgroupDetails and hands
 * header plus rows to a SubgroupAdapter. A tap picks a branch by list position: locked rows show a
 * dialog, rows with an empty number are ignored, and every other row starts a DispatchAsyncModel
 * task that fetches data through WebServices into this class's fields and then opens the next
 * screen with CustomTabActivity.showFragment. updateAcordingToLanguage refetches the header in the
 * current language and rebuilds the rows.
 */
package com.evnenix.main;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.evnenix.WebServices.WebServices;
import com.evnenix.adapters.SubgroupAdapter;
import com.evnenix.models.CompositionModel;
import com.evnenix.models.ConditionModel;
import com.evnenix.models.CountryStandardModel;
import com.evnenix.models.DirectSupplierWholeModel;
import com.evnenix.models.DirectSuppliersTableModel;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.FatigueDataConditionDetails;
import com.evnenix.models.FatigueDataConditionModel;
import com.evnenix.models.FormabilityBendabilityConditionDetails;
import com.evnenix.models.FormabilityConditionDetailsModel;
import com.evnenix.models.MetallographyConditionModel;
import com.evnenix.models.SelectedReferenceModel;
import com.evnenix.models.StressStrainConditionModel;
import com.evnenix.models.SubgroupDetailsModel;
import com.evnenix.models.SubgroupHeaderModel;
import com.evnenix.models.SubgroupMetalsItemModel;
import com.evnenix.models.UserType;
import com.evnenix.models.WholePhysicalProperties;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the state that the click handlers share: each branch's backgroundThread writes its
 * WebServices results into the fields below, and the matching onPostExecute reads them back to
 * fill the next fragment's arguments. Because every branch writes to the same fields, the values
 * there belong to whichever task wrote them last, and nothing here clears them between taps.
 */
public class SubgroupDetailsFragment extends CustomFragment{
    /**
     * The list shows the header at position 0 and the rows of detailsList at positions 1 to 14, so
     * a tap at position p reads detailsList index p - 1; for example, a tap at position 3 reads
     * detailsList.get(2), the Mechanical Properties row.
     */
    ListView subgroupDetailsList;
    /**
     * Header object placed at position 0 by populateView. It first comes from the "materialInfo"
     * argument and is replaced by the result of getMaterialInfo each time updateAcordingToLanguage
     * runs.
     */
    SubgroupHeaderModel model;
    Bundle args;
    /**
     * Identifiers read once from the arguments and passed unchanged to the WebServices calls and
     * into the arguments of each fragment opened from here. Bundle.getInt returns 0 when a key is
     * absent, so a caller that omits "materialId" or "subgroup" leaves them at 0 without any error
     * at this point.
     */
    int materialId, subgroupId;
    /**
     * Per-section flag strings read from the "subgroupDetails" argument.
     * getSelectedSubgroupDetails parses each flag it reads with Integer.parseInt, so every such
     * flag has to be a decimal integer string; an empty or non-numeric value makes parseInt throw
     * NumberFormatException while the rows are built.
     */
    SubgroupMetalsItemModel detailsModel;
    /**
     * The fourteen rows last built by populateView. The click listener reads number from these
     * rows, so populateView has to run before the first tap; firstAppearance calls it right after
     * installing the listener, which keeps that order.
     */
    ArrayList<SubgroupDetailsModel> detailsList;
    /**
     * materialName and standard are read from the arguments only so that updateAcordingToLanguage
     * can pass them back to getMaterialInfo when it refetches the header.
     */
    String materialName;
    String standard;
    /**
     * Raised by updateAcordingToLanguage, copied into the adapter by populateView and lowered
     * again at the end of populateView, so the adapter sees true only on the refresh that follows
     * a language change.
     */
    boolean languageChanged = false;
    ArrayList<CountryStandardModel> countryStandardList;
    ArrayList<ArrayList> crossReferenceList;
    CompositionModel compositionModel;
    /**
     * Scratch lists reused by most branches. Each fetch overwrites them in backgroundThread and
     * its own onPostExecute reads them straight after, so a branch only relies on what it wrote
     * itself. They are raw ArrayLists, which is why values taken from them are cast to the model
     * type a branch expects.
     */
    ArrayList firstList, secondList;
    DirectSuppliersTableModel suppliersTableModel;
    DirectSupplierWholeModel wholeModel;
    ArrayList<ArrayList> crossReferenceList2;
    WholePhysicalProperties wholePhysicalProperties;
    /**
     * Reference lists for the detail screens of rows 10, 11, 12 and 14. Each of those branches
     * fetches both lists in the same background step, passing the same integer key to
     * getSelectedReferencesFor and getAllReferencesFor, so the pair always comes from one matching
     * request.
     */
    ArrayList<SelectedReferenceModel> selectedReferences;
    ArrayList<SelectedReferenceModel> allReferences;
    /**
     * Kept as a field so that the ClickableSpan built in makeLinkClickable can dismiss the
     * locked-row dialog when a link inside its message is tapped; it is reassigned each time that
     * dialog is shown.
     */
    AlertDialog alertDialog;

    @Override
    public void firstAppearance(LayoutInflater inflater, ViewGroup container) {
        // Inflated without attaching to container, since the third argument is false; rootView is
        // then the view this fragment shows.
        rootView = inflater.inflate(R.layout.tm_subgroup_details_fragment, container, false);
        subgroupDetailsList = (ListView) rootView.findViewById(R.id.subgroupDetailsList);
        // Argument keys read here have to match those the opening screen put into the Bundle;
        // getString and getParcelable return null for missing keys, and a null detailsModel would
        // make getSelectedSubgroupDetails fail on its first flag.
        args = getArguments();
        materialId = args.getInt("materialId");
        materialName = args.getString("materialName");
        standard = args.getString("standard");
        detailsModel = args.getParcelable("subgroupDetails");
        subgroupId = args.getInt("subgroup");
        model = args.getParcelable("materialInfo");
        // One listener handles every row. It first rules out the header, then the locked rows,
        // then rows with no data, and only then branches on the position to choose what to fetch
        // and which fragment to open.
        subgroupDetailsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header model put in by populateView; tapping it does nothing.
                if (position == 0) {
                } else {

                    // Rows 10-14 are only open to users with the extended range
                    ArrayList<Integer> list = new ArrayList(Arrays.asList( 10, 11, 12, 13, 14));
                    // The lock test comes before the empty-number test, so a locked row shows the
                    // dialog even when it has no data. UserType.canSeeExtendedRange is read at tap
                    // time, while the row lock icons come from the value read when
                    // getSelectedSubgroupDetails last ran.
                    if(list.contains(position) && !UserType.canSeeExtendedRange){
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

                        // The message is a plain TextView built in code rather than the dialog's
                        // own message, so that its HTML links can be made clickable through
                        // setTextViewHTML and LinkMovementMethod.
                        TextView messageTV = new TextView(getActivity());
                        messageTV.setTextSize(18);
                        messageTV.setClickable(true);
                        messageTV.setGravity(Gravity.CENTER_HORIZONTAL);

                        messageTV.setMovementMethod(LinkMovementMethod.getInstance());

                        // The TextView is wrapped in a FrameLayout so that the
                        // FrameLayout.LayoutParams below have a parent that applies their margins;
                        // the dialog's setView then receives the FrameLayout.
                        FrameLayout container = new FrameLayout(getActivity());

                        // MATCH_PARENT width lets CENTER_HORIZONTAL gravity centre the text across
                        // the whole dialog, while WRAP_CONTENT height sizes the dialog to the
                        // message.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Each margin converts 10 dp into pixels for the current screen and
                        // truncates to int; on a screen where convertDpToPixel returns 27.5, every
                        // margin becomes 27 pixels.
                        params.leftMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                        params.rightMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                        params.topMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                        params.bottomMargin = (int) CustomTabActivity.convertDpToPixel(10, getActivity());
                        messageTV.setLayoutParams(params);
                        container.addView(messageTV);
                        // A DataMapper is created for this dialog and used for both the message
                        // text and the button label, each looked up for the current languageId.
                        DataMapper dataMapper = new DataMapper(getActivity());
                        // setTextViewHTML replaces every link in the looked-up text with a span
                        // that opens the link and then dismisses alertDialog. The field is
                        // assigned a few steps later, which works because the span reads
                        // alertDialog only when a link is tapped, after show has run.
                        setTextViewHTML(messageTV, dataMapper.getTextFor("Any", "Any", languageId));

                        dialogBuilder.setView(container);
                        // Passing null as the listener leaves the button with the dialog's default
                        // behaviour, which closes the dialog when it is tapped.
                        dialogBuilder.setPositiveButton(dataMapper.getTranslationFor("OK", languageId), null);
                        // Storing the dialog in the field, not only in a local, is what lets the
                        // link spans reach it later.
                        alertDialog = dialogBuilder.create();
                        alertDialog.show();
                    }
                    else {
                        // Rows whose number is "" are ignored. getSelectedSubgroupDetails gives ""
                        // when a section's direct count is not above 0 and, where it checks one,
                        // its alternative flag is not 1: MechanicalHasDirect "0" with
                        // MechanicalHasAlternative "0" gives "", so a tap at position 3 does
                        // nothing. The Cross-Reference row gets a count or "*", the Composition
                        // row gets the direct string itself such as "0", and the Alternative
                        // Suppliers row gets the text "null" when it has data, so those taps go
                        // through.
                        if (!detailsList.get(position - 1).number.equals("")) {
                            // Position 1 opens the cross-reference screen whether number holds a
                            // count or "*"; no star test is made for this row.
                            if (position == 1) {
                                // Every branch follows the same two-step pattern: backgroundThread
                                // does the WebServices calls and stores their results in fields,
                                // and onPostExecute, once that work finishes, dismisses the task's
                                // dialog and opens the next fragment with those fields in its
                                // arguments.
                                DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                    @Override
                                    protected Void backgroundThread(Void... avoid) throws Exception {
                                        WebServices webServices = new WebServices(getActivity());
                                        // Both lists are fetched one after the other in the same
                                        // background step, so the cross-reference screen only
                                        // opens once the list of standards and the cross-reference
                                        // rows for this material and subgroup are both in the
                                        // fields.
                                        countryStandardList = webServices.getListOfStandards(languageId);
                                        crossReferenceList = webServices.getCrossReference(materialId, subgroupId, languageId);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        // dialog is a member of DispatchAsyncModel; each
                                        // onPostExecute dismisses it before switching screens so
                                        // it does not stay over the next fragment.
                                        dialog.dismiss();
                                        CrossReferenceFragment upperPart = new CrossReferenceFragment();
                                        Bundle arguments = new Bundle();
                                        arguments.putInt("materialId", materialId);
                                        arguments.putInt("subgroup", subgroupId);
                                        // The cross-reference rows are an ArrayList of ArrayLists,
                                        // stored with putSerializable because ArrayList is
                                        // Serializable, while the list of standards goes in as a
                                        // Parcelable list.
                                        arguments.putSerializable("crossRefList", crossReferenceList);
                                        arguments.putParcelableArrayList("standardList", countryStandardList);
                                        // The same "typeOfController" key is written by the
                                        // mechanical, physical and formability branches with other
                                        // TypeOfController values, so the receiving fragments read
                                        // it to know which branch opened them.
                                        arguments.putSerializable("typeOfController", TypeOfController.CrossRef);
                                        upperPart.setArguments(arguments);
                                        ((CustomTabActivity) getActivity()).showFragment("CrossReferenceFragment", upperPart);
                                    }
                                };
                                task.execute();
                            }
                            // Position 2 opens the composition screen with a single
                            // CompositionModel for this material and subgroup; a star value is not
                            // tested here, and getSelectedSubgroupDetails never gives this row a
                            // star.
                            if (position == 2) {
                                DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                    @Override
                                    protected Void backgroundThread(Void... avoid) throws Exception {
                                        WebServices webServices = new WebServices(getActivity());
                                        compositionModel = webServices.getComposition(materialId, subgroupId, languageId);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        dialog.dismiss();
                                        CompositionFragment composition = new CompositionFragment();
                                        Bundle arguments = new Bundle();
                                        arguments.putInt("materialId", materialId);
                                        arguments.putInt("subgroup", subgroupId);
                                        arguments.putParcelable("compositionModel", compositionModel);
                                        composition.setArguments(arguments);
                                        ((CustomTabActivity) getActivity()).showFragment("CompositionFragment", composition);
                                    }
                                };
                                task.execute();
                            }
                            // Positions 3 and 4 both open MechanicalPropertiesFragment under the
                            // same tag and differ in the groups fetched and in the
                            // TypeOfController value, Mechanical here and Physical below.
                            if (position == 3) {
                                DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                    @Override
                                    protected Void backgroundThread(Void... avoid) throws Exception {
                                        WebServices webServices = new WebServices(getActivity());
                                        // Mechanical groups are asked for per material and
                                        // subgroup, so the list reflects the subgroup chosen when
                                        // this fragment was opened.
                                        firstList = webServices.getMechanicalGroups(materialId, subgroupId, languageId);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        dialog.dismiss();
                                        MechanicalPropertiesFragment composition = new MechanicalPropertiesFragment();
                                        Bundle arguments = new Bundle();
                                        arguments.putInt("materialId", materialId);
                                        // This screen receives the subgroup under "subgroupId",
                                        // while the cross-reference and composition screens
                                        // receive it under "subgroup"; each receiving fragment
                                        // reads its own key.
                                        arguments.putInt("subgroupId", subgroupId);
                                        arguments.putParcelableArrayList("groups", firstList);
                                        arguments.putSerializable("typeOfController", TypeOfController.Mechanical);
                                        composition.setArguments(arguments);
                                        ((CustomTabActivity) getActivity()).showFragment("MechanicalPropertiesFragment", composition);
                                    }
                                };
                                task.execute();
                            }
                            if (position == 4) {
                                DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                    @Override
                                    protected Void backgroundThread(Void... avoid) throws Exception {
                                        WebServices webServices = new WebServices(getActivity());
                                        // Physical groups are fetched with the material and
                                        // language only; subgroupId is still put in the arguments
                                        // below but plays no part in this request.
                                        firstList = webServices.getPhysicalGroups(materialId, languageId);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        dialog.dismiss();
                                        MechanicalPropertiesFragment composition = new MechanicalPropertiesFragment();
                                        Bundle arguments = new Bundle();
                                        arguments.putInt("materialId", materialId);
                                        arguments.putInt("subgroupId", subgroupId);
                                        arguments.putParcelableArrayList("groups", firstList);
                                        arguments.putSerializable("typeOfController", TypeOfController.Physical);
                                        composition.setArguments(arguments);
                                        ((CustomTabActivity) getActivity()).showFragment("MechanicalPropertiesFragment", composition);
                                    }
                                };
                                task.execute();
                            }
                            // For position 5 the row's number decides between two screens: "*"
                            // means the direct count was not above 0 and the alternative flag was
                            // 1, so the list of similar heat-treatment entries is fetched; any
                            // other non-empty value opens the direct heat-treatment data.
                            if (position == 5) {
                                if (detailsList.get(position - 1).number.equals("*")) {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            // The similar list is fetched per material and
                                            // language, without the subgroup.
                                            firstList = webServices.getheatTreatmentSimilar(materialId, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            HeatTreatmentSimilarListFragment composition = new HeatTreatmentSimilarListFragment();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("materialId", materialId);
                                            arguments.putInt("subgroupId", subgroupId);
                                            arguments.putParcelableArrayList("list", firstList);
                                            composition.setArguments(arguments);
                                            ((CustomTabActivity) getActivity()).showFragment("MachinabilitySimilarListFragment", composition);
                                        }
                                    };
                                    task.execute();
                                } else {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            // This call passes the activity instead of languageId,
                                            // unlike the similar-list call above; both results
                                            // land in firstList and are sent under the key "list".
                                            firstList = webServices.getheatTreatment(materialId, subgroupId, getActivity());
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            HeatTreatmentFragment composition = new HeatTreatmentFragment();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("materialId", materialId);
                                            arguments.putInt("subgroup", subgroupId);
                                            arguments.putParcelableArrayList("list", firstList);
                                            composition.setArguments(arguments);
                                            ((CustomTabActivity) getActivity()).showFragment("HeatTreatmentFragment", composition);
                                        }
                                    };
                                    task.execute();
                                }

                            }
                            if (position == 6) {
                                // The Bundle is created once, before the star test, and captured
                                // by whichever anonymous task is built below; as an effectively
                                // final local it can be filled later inside onPostExecute.
                                Bundle composition = new Bundle();
                                if (detailsList.get(position - 1).number.equals("*")) {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            firstList = webServices.getMetallographySimilar(materialId, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            MetallographyFragment metallographyFragment = new MetallographyFragment();
                                            composition.putInt("materialId", materialId);
                                            composition.putInt("subgroup", subgroupId);
                                            composition.putParcelableArrayList("list", firstList);
                                            metallographyFragment.setArguments(composition);
                                            ((CustomTabActivity) getActivity()).showFragment("MetallographyFragment", metallographyFragment);
                                        }
                                    };
                                    task.execute();
                                } else {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            // The two calls have to run in this order: the
                                            // selected-condition data is asked for with the order
                                            // value of the first metallography condition, so the
                                            // first call must return at least one condition, or
                                            // get(0) throws IndexOutOfBoundsException in the
                                            // background step.
                                            firstList = webServices.getMetallography(materialId, languageId);
                                            secondList = webServices.getMetallographySelectedCondition(materialId, ((MetallographyConditionModel) firstList.get(0)).getOrder(), languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            MetallographyDetailsFragment metallographyFragment = new MetallographyDetailsFragment();
                                            composition.putInt("materialId", materialId);
                                            composition.putParcelableArrayList("list1", firstList);
                                            // list1 goes in as a Parcelable list and list2 as a
                                            // Serializable, so MetallographyDetailsFragment has to
                                            // read them back with the matching getters.
                                            composition.putSerializable("list2", secondList);
                                            metallographyFragment.setArguments(composition);
                                            ((CustomTabActivity) getActivity()).showFragment("MetallographyDetailsFragment", metallographyFragment);
                                        }
                                    };
                                    task.execute();
                                }
                            }
                            // For position 7, "*" opens the list of similar machinability entries;
                            // otherwise the machinability details are fetched together with all
                            // references for key 6, which this branch keeps in secondList rather
                            // than in allReferences.
                            if (position == 7) {
                                if (detailsList.get(position - 1).number.equals("*")) {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            firstList = webServices.getMachinabilitySimilar(materialId, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            MachinabilitySimilarListFragment composition = new MachinabilitySimilarListFragment();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("materialId", materialId);
                                            arguments.putParcelableArrayList("list", firstList);
                                            composition.setArguments(arguments);
                                            ((CustomTabActivity) getActivity()).showFragment("MachinabilitySimilarListFragment", composition);
                                        }
                                    };
                                    task.execute();
                                } else {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            firstList = webServices.getMachinabilityDetails(materialId, languageId);
                                            // The reference list shares secondList with other
                                            // branches; it is read back in this task's own
                                            // onPostExecute as "allReferences", before any other
                                            // branch can write to it in normal use.
                                            secondList = webServices.getAllReferencesFor(materialId, 6);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("materialId", materialId);
                                            arguments.putParcelableArrayList("listOfDetails", firstList);
                                            arguments.putParcelableArrayList("allReferences", secondList);
                                            MachinabilityDetailsFragment mac = new MachinabilityDetailsFragment();
                                            mac.setArguments(arguments);
                                            ((CustomTabActivity) getActivity()).showFragment("MachinabilityDetailsFragment", mac);

                                        }
                                    };
                                    task.execute();
                                }
                            }
                            // Position 8 opens the direct-suppliers table on page 1 with fixed
                            // starting filter arguments "0;0", "0" and "0/0"; the filter choices
                            // are fetched in a separate call so DirectSuppliersFragment receives
                            // both the first page and the options it can filter by.
                            if (position == 8) {
                                DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                    @Override
                                    protected Void backgroundThread(Void... avoid) throws Exception {
                                        WebServices webServices = new WebServices(getActivity());
                                        // suppliersTableModel and wholeModel are shared with the
                                        // position 9 branch, which fills the same two fields with
                                        // alternative-supplier data.
                                        suppliersTableModel = webServices.getDirectSuppliersList(materialId, "0;0", "0", "0/0", 1, languageId);
                                        wholeModel = webServices.getDirectSuppliersFilters(materialId, languageId);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        dialog.dismiss();
                                        DirectSuppliersFragment mac = new DirectSuppliersFragment();
                                        Bundle arguments = new Bundle();
                                        arguments.putInt("materialId", materialId);
                                        arguments.putParcelable("model", suppliersTableModel);
                                        arguments.putParcelable("wholeModel", wholeModel);
                                        mac.setArguments(arguments);
                                        ((CustomTabActivity) getActivity()).showFragment("DirectSuppliersFragment", mac);
                                    }
                                };
                                task.execute();
                            }
                            // Position 9 fetches the alternative-supplier filters first, with the
                            // language only, then the first page of the list for this material
                            // with fixed starting arguments "0;0" and "0/0" and page 1.
                            if (position == 9) {
                                DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                    @Override
                                    protected Void backgroundThread(Void... avoid) throws Exception {
                                        WebServices webServices = new WebServices(getActivity());
                                        wholeModel = webServices.getAlternativeSuppliersFilters(languageId);
                                        suppliersTableModel = webServices.getAlternativeSuppliersList(materialId, "0;0", "0/0", 1, languageId);
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void result) {
                                        super.onPostExecute(result);
                                        dialog.dismiss();
                                        Bundle arguments = new Bundle();
                                        AltSuppliersFragment dir = new AltSuppliersFragment();
                                        arguments.putInt("materialId", materialId);
                                        arguments.putParcelable("model", suppliersTableModel);
                                        arguments.putParcelable("wholeModel", wholeModel);
                                        dir.setArguments(arguments);
                                        ((CustomTabActivity) getActivity()).showFragment("AltSuppliersFragment", dir);

                                    }
                                };
                                task.execute();
                            }
                            // Position 10 opens the stress-strain screens: "*" leads to the
                            // similar list; otherwise conditions and filters are fetched and the
                            // number of conditions decides between the conditions screen and going
                            // straight to a single condition's details.
                            if (position == 10) {
                                if (detailsList.get(position - 1).number.equals("*")) {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            firstList = webServices.getStressStrainSimilar(materialId, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            StressStrainSimilar strainSimilar = new StressStrainSimilar();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("materialId", materialId);
                                            arguments.putParcelableArrayList("list", firstList);
                                            strainSimilar.setArguments(arguments);
                                            ((CustomTabActivity) getActivity()).showFragment("StressStrainSimilarFragment", strainSimilar);
                                        }
                                    };
                                    task.execute();
                                } else {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            // Conditions and filters come from two calls in the
                                            // same background step, so both are ready when
                                            // onPostExecute chooses the next screen.
                                            firstList = webServices.getStressStrainConditions(materialId, languageId);
                                            secondList = webServices.getStressStrainFilters(materialId, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            // More than one condition opens the list screen with
                                            // the filters. With one condition the list screen is
                                            // skipped and a second task loads that condition's
                                            // references. With an empty list the else branch runs
                                            // too, and firstList.get(0) throws
                                            // IndexOutOfBoundsException inside that second task's
                                            // background step.
                                            if (firstList.size() > 1) {
                                                StressStrainFragment strainSimilar = new StressStrainFragment();
                                                Bundle arguments = new Bundle();
                                                arguments.putInt("materialId", materialId);
                                                arguments.putParcelableArrayList("coditionList", firstList);
                                                arguments.putSerializable("filterList", secondList);
                                                strainSimilar.setArguments(arguments);
                                                ((CustomTabActivity) getActivity()).showFragment("StressStrainFragment", strainSimilar);
                                            } else {
                                                // The second task is started from the first task's
                                                // onPostExecute, so the two fetches run one after
                                                // the other; its own onPostExecute reads
                                                // firstList.get(0) again, which relies on firstList
                                                // still holding the stress-strain conditions at that
                                                // time.
                                                DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                                    @Override
                                                    protected Void backgroundThread(Void... avoid) throws Exception {
                                                        WebServices webServices = new WebServices(getActivity());
                                                        // The condition's conditionId and key 12 select its
                                                        // references, and getAllReferencesFor uses the same
                                                        // key 12, so both lists passed to
                                                        // StressStrainDetailsFragment belong to the same
                                                        // set.
                                                        selectedReferences = webServices.getSelectedReferencesFor(materialId, ((StressStrainConditionModel) firstList.get(0)).conditionId, 12);
                                                        allReferences = webServices.getAllReferencesFor(materialId, 12);
                                                        return null;
                                                    }

                                                    @Override
                                                    protected void onPostExecute(Void result) {
                                                        super.onPostExecute(result);
                                                        dialog.dismiss();
                                                        StressStrainDetailsFragment strainSimilar = new StressStrainDetailsFragment();
                                                        Bundle arguments = new Bundle();
                                                        arguments.putParcelable("condition", (StressStrainConditionModel) firstList.get(0));
                                                        arguments.putInt("materialId", materialId);
                                                        arguments.putParcelableArrayList("selectedReferences", selectedReferences);
                                                        arguments.putParcelableArrayList("allReferences", allReferences);
                                                        strainSimilar.setArguments(arguments);
                                                        ((CustomTabActivity) getActivity()).showFragment("StressStrainDetailsFragment", strainSimilar);
                                                    }
                                                };
                                                task.execute();
                                            }
                                        }
                                    };
                                    task.execute();
                                }
                            }
                            // Position 11 opens the formability screens: "*" leads to the similar
                            // list; otherwise the formability data is fetched as a list of
                            // category lists, and the number of non-empty categories, the last
                            // category number and its condition count decide the screen.
                            if (position == 11) {
                                if (detailsList.get(position - 1).number.equals("*")) {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            firstList = webServices.getFormabilitySimilar(materialId, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            FormabilitySimilarFragment strainSimilar = new FormabilitySimilarFragment();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("materialId", materialId);
                                            arguments.putParcelableArrayList("list", firstList);
                                            strainSimilar.setArguments(arguments);
                                            ((CustomTabActivity) getActivity()).showFragment("FormabilitySimilarFragment", strainSimilar);
                                        }
                                    };
                                    task.execute();
                                } else {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            // firstList holds one inner list of conditions per
                                            // category, in category order; the loop in
                                            // onPostExecute depends on that order to turn an index
                                            // into a category number.
                                            firstList = webServices.getFormability(materialId, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            Bundle arguments;
                                            // a counts the non-empty categories and b holds the
                                            // 1-based number of the last one. For [[], [c1, c2],
                                            // []] the loop gives a = 1, b = 2 and alertDataList =
                                            // [c1, c2]. When every category is empty, a stays 0, b
                                            // stays -1 and alertDataList stays null, and that case
                                            // falls into the else branch below.
                                            int b, a;
                                            a = 0;
                                            b = -1;
                                            ArrayList<StressStrainConditionModel> alertDataList = null;
                                            // Count the non-empty categories and keep the last one found
                                            for (int n = 0; n < firstList.size(); n++) {
                                                // Cast needed because firstList is a raw ArrayList;
                                                // the inner elements are treated as
                                                // StressStrainConditionModel for every category.
                                                ArrayList<StressStrainConditionModel> list = (ArrayList<StressStrainConditionModel>) firstList.get(n);

                                                if (list.size() > 0) {
                                                    a++;
                                                    // n + 1 turns the zero-based index into the category
                                                    // number used below: index 0 gives 1, index 2 gives
                                                    // 3.
                                                    b = n + 1;
                                                    alertDataList = list;
                                                }
                                            }

                                            // Final copies are taken because the anonymous task
                                            // classes below capture them; a and b themselves
                                            // change in the loop and cannot be captured.
                                            final int alertTypeDataList = b;
                                            final ArrayList<StressStrainConditionModel> alertConditionList = alertDataList;

                                            // With two or more non-empty categories the overview
                                            // screen opens with the whole list of lists, and no
                                            // further fetch is made here.
                                            if (a > 1) {
                                                FormabilityDataFragment formabilityDataFragment = new FormabilityDataFragment();
                                                arguments = new Bundle();
                                                arguments.putInt("materialId", materialId);
                                                arguments.putSerializable("list", firstList);
                                                formabilityDataFragment.setArguments(arguments);
                                                ((CustomTabActivity) getActivity()).showFragment("FormabilityDataFragment", formabilityDataFragment);
                                            } else {
                                                // Categories 1 and 2 share one path: more than one
                                                // condition opens the conditions screen with the
                                                // formability filters; exactly one condition goes to
                                                // StressStrainDetailsFragment marked
                                                // TypeOfController.Formability, with references for
                                                // key 13. The value -1 from the all-empty case also
                                                // satisfies this test.
                                                if (alertTypeDataList < 3) {
                                                    if (alertConditionList.size() > 1) {
                                                        DispatchAsyncModel taskTest = new DispatchAsyncModel(getActivity()) {
                                                            // output lives in the anonymous task so the filters
                                                            // travel from backgroundThread to onPostExecute
                                                            // without touching the shared fields.
                                                            ArrayList output;

                                                            @Override
                                                            protected Void backgroundThread(Void... avoid) throws Exception {
                                                                WebServices webServices = new WebServices(getActivity());
                                                                output = webServices.getFormabilityFilters(materialId, languageId);
                                                                return null;
                                                            }

                                                            @Override
                                                            protected void onPostExecute(Void result) {
                                                                super.onPostExecute(result);
                                                                dialog.dismiss();
                                                                FormabilityDataConditionsFragment dataConditionsFragment = new FormabilityDataConditionsFragment();
                                                                Bundle arguments = new Bundle();
                                                                arguments.putInt("materialId", materialId);
                                                                arguments.putParcelableArrayList("conditions", alertConditionList);
                                                                arguments.putInt("category", alertTypeDataList);
                                                                arguments.putSerializable("list", output);
                                                                dataConditionsFragment.setArguments(arguments);
                                                                ((CustomTabActivity) getActivity()).showFragment("FormabilityDataConditions", dataConditionsFragment);
                                                            }
                                                        };
                                                        taskTest.execute();
                                                    } else {
                                                        // The single condition is read on the calling thread
                                                        // before the task is built; as an effectively final
                                                        // local it is captured by the anonymous class and
                                                        // used in both of its methods.
                                                        StressStrainConditionModel ssCondition = alertConditionList.get(0);
                                                        DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                                            @Override
                                                            protected Void backgroundThread(Void... avoid) throws Exception {
                                                                WebServices webServices = new WebServices(getActivity());
                                                                allReferences = webServices.getAllReferencesFor(materialId, 13);
                                                                selectedReferences = webServices.getSelectedReferencesFor(materialId, ssCondition.conditionId, 13);
                                                                return null;
                                                            }

                                                            @Override
                                                            protected void onPostExecute(Void result) {
                                                                super.onPostExecute(result);
                                                                dialog.dismiss();
                                                                Bundle arguments = new Bundle();
                                                                StressStrainDetailsFragment composition = new StressStrainDetailsFragment();
                                                                arguments.putParcelable("condition", ssCondition);
                                                                arguments.putInt("materialId", materialId);
                                                                arguments.putParcelableArrayList("selectedReferences", selectedReferences);
                                                                arguments.putParcelableArrayList("allReferences", allReferences);
                                                                arguments.putInt("category", alertTypeDataList);
                                                                arguments.putSerializable("typeOfController", TypeOfController.Formability);
                                                                composition.setArguments(arguments);
                                                                ((CustomTabActivity) getActivity()).showFragment("StressStrainDetailsFragment", composition);
                                                            }
                                                        };
                                                        task.execute();
                                                    }
                                                } else {
                                                    // Category 3 loads details for every condition, one
                                                    // request per condition in list order, so
                                                    // detailList.get(i) matches
                                                    // alertConditionList.get(i) when both reach
                                                    // FormabilityBendabilityFragment.
                                                    if (alertTypeDataList == 3) {
                                                        DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                                            ArrayList<ArrayList<FormabilityBendabilityConditionDetails>> detailList = new ArrayList<>();

                                                            @Override
                                                            protected Void backgroundThread(Void... avoid) throws Exception {
                                                                WebServices webServices = new WebServices(getActivity());
                                                                for (int i = 0; i < alertConditionList.size(); i++) {
                                                                    // Each request uses the condition's own subgroupId
                                                                    // rather than this fragment's subgroupId, so
                                                                    // conditions from different subgroups are each asked
                                                                    // for with their own value.
                                                                    ArrayList<FormabilityBendabilityConditionDetails> details = webServices.getFormabilitybendabilityDetails(materialId, alertConditionList.get(i).conditionId, alertConditionList.get(i).subgroupId, languageId);
                                                                    detailList.add(details);
                                                                }
                                                                return null;
                                                            }

                                                            @Override
                                                            protected void onPostExecute(Void result) {
                                                                super.onPostExecute(result);
                                                                dialog.dismiss();
                                                                FormabilityBendabilityFragment formabilityDetailsFragment = new FormabilityBendabilityFragment();
                                                                Bundle arguments = new Bundle();
                                                                arguments.putSerializable("detailList", detailList);
                                                                arguments.putInt("materialId", materialId);
                                                                arguments.putInt("category", alertTypeDataList);
                                                                arguments.putParcelableArrayList("conditions", alertConditionList);
                                                                formabilityDetailsFragment.setArguments(arguments);
                                                                ((CustomTabActivity) getActivity()).showFragment("FormabilityDetailsFragment", formabilityDetailsFragment);
                                                            }
                                                        };
                                                        task.execute();
                                                    } else {
                                                        // Categories 4 and above follow the same rule as
                                                        // categories 1 and 2: more than one condition opens
                                                        // the conditions screen with the filters, while
                                                        // exactly one is loaded straight into
                                                        // FormabilityDetailsFragment.
                                                        if (alertConditionList.size() > 1) {
                                                            DispatchAsyncModel taskTest = new DispatchAsyncModel(getActivity()) {
                                                                ArrayList output;

                                                                @Override
                                                                protected Void backgroundThread(Void... avoid) throws Exception {
                                                                    WebServices webServices = new WebServices(getActivity());
                                                                    output = webServices.getFormabilityFilters(materialId, languageId);
                                                                    return null;
                                                                }

                                                                @Override
                                                                protected void onPostExecute(Void result) {
                                                                    super.onPostExecute(result);
                                                                    dialog.dismiss();
                                                                    FormabilityDataConditionsFragment dataConditionsFragment = new FormabilityDataConditionsFragment();
                                                                    Bundle arguments = new Bundle();
                                                                    arguments.putInt("materialId", materialId);
                                                                    arguments.putParcelableArrayList("conditions", alertConditionList);
                                                                    arguments.putInt("category", alertTypeDataList);
                                                                    arguments.putSerializable("list", output);
                                                                    dataConditionsFragment.setArguments(arguments);
                                                                    ((CustomTabActivity) getActivity()).showFragment("FormabilityDataConditions", dataConditionsFragment);
                                                                }
                                                            };
                                                            taskTest.execute();
                                                        } else {
                                                            DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                                                FormabilityConditionDetailsModel details;
                                                                ArrayList<String> temperatures = new ArrayList<>();
                                                                Bitmap graph;

                                                                @Override
                                                                protected Void backgroundThread(Void... avoid) throws Exception {
                                                                    WebServices webServices = new WebServices(getActivity());
                                                                    // The category is sent as alertTypeDataList + 2: for
                                                                    // b = 4 the calls below use 6. Temperatures are
                                                                    // fetched first because the graph and details
                                                                    // requests use temperatures.get(0), so at least one
                                                                    // temperature has to come back or get(0) throws
                                                                    // IndexOutOfBoundsException.
                                                                    temperatures = webServices.getFormabilityTemperatures(materialId, alertTypeDataList + 2, alertConditionList.get(0).conditionId, languageId);
                                                                    graph = webServices.getFormabilityGraph(materialId, alertConditionList.get(0).conditionId, temperatures.get(0), alertTypeDataList + 2, languageId);
                                                                    details = webServices.getFormabilityDetails(materialId, alertTypeDataList + 2
                                                                            , alertConditionList.get(0).conditionId, temperatures.get(0), languageId);
                                                                    // References for the single condition use key 13,
                                                                    // the same key as the category 1 and 2
                                                                    // single-condition branch, and both lists share that
                                                                    // key.
                                                                    allReferences = webServices.getAllReferencesFor(materialId, 13);
                                                                    selectedReferences = webServices.getSelectedReferencesFor(materialId, alertConditionList.get(0).conditionId, 13);
                                                                    return null;
                                                                }

                                                                @Override
                                                                protected void onPostExecute(Void result) {
                                                                    super.onPostExecute(result);
                                                                    dialog.dismiss();
                                                                    FormabilityDetailsFragment formabilityDetailsFragment = new FormabilityDetailsFragment();
                                                                    Bundle arguments = new Bundle();
                                                                    arguments.putParcelable("condition", alertConditionList.get(0));
                                                                    // This branch stores the shifted value under
                                                                    // "category", while the other formability branches
                                                                    // store b unchanged, so FormabilityDetailsFragment
                                                                    // receives, for example, 6 where
                                                                    // FormabilityDataConditionsFragment would receive 4.
                                                                    arguments.putInt("category", alertTypeDataList + 2);
                                                                    arguments.putInt("materialId", materialId);
                                                                    arguments.putStringArrayList("temperatures", temperatures);
                                                                    arguments.putParcelable("graph", graph);
                                                                    arguments.putParcelable("details", details);
                                                                    arguments.putParcelableArrayList("selectedReferences", selectedReferences);
                                                                    arguments.putParcelableArrayList("allReferences", allReferences);
                                                                    formabilityDetailsFragment.setArguments(arguments);
                                                                    ((CustomTabActivity) getActivity()).showFragment("FormabilityDetailsFragment", formabilityDetailsFragment);
                                                                }
                                                            };
                                                            task.execute();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    };
                                    task.execute();
                                }
                            }
                            // Position 12 opens the fatigue screens: "*" leads to the similar
                            // list; otherwise conditions for two categories are fetched and
                            // counted to pick the next screen.
                            if (position == 12) {
                                if (detailsList.get(position - 1).number.equals("*")) {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            firstList = webServices.getFatigueDataSimilar(materialId, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            FatigueDataSimilarFragment strainSimilar = new FatigueDataSimilarFragment();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("materialId", materialId);
                                            arguments.putParcelableArrayList("list", firstList);
                                            strainSimilar.setArguments(arguments);
                                            ((CustomTabActivity) getActivity()).showFragment("FatigueDataSimilarFragment", strainSimilar);
                                        }
                                    };
                                    task.execute();
                                } else {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        ArrayList selectedConditions;

                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            // Conditions are fetched for categories 1 and 2 in two
                                            // calls, into firstList and secondList, so
                                            // onPostExecute can see which of them has data.
                                            firstList = webServices.getFatigueDataConditions(materialId, 1, languageId);
                                            secondList = webServices.getFatigueDataConditions(materialId, 2, languageId);
                                            return null;

                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            Bundle arguments = new Bundle();
                                            // alertCount counts non-empty categories and alertType
                                            // keeps the last non-empty one. Only firstList filled
                                            // gives count 1, type 1; only secondList filled gives
                                            // count 1, type 2; both filled give count 2. When both
                                            // are empty, selectedConditions stays null and the
                                            // else branch below is taken.
                                            int alertCount = 0;
                                            int alertType = -1;
                                            if (firstList.size() > 0) {
                                                selectedConditions = firstList;
                                                alertCount++;
                                                alertType = 1;
                                            }
                                            if (secondList.size() > 0) {
                                                selectedConditions = secondList;
                                                alertCount++;
                                                alertType = 2;
                                            }
                                            final int alertTypeDataList = alertType;
                                            // With both categories filled, FatigueDataFragment
                                            // receives the two lists separately, and the
                                            // category-specific screens are left to it.
                                            if (alertCount > 1) {
                                                FatigueDataFragment fatigueFragment = new FatigueDataFragment();
                                                arguments.putInt("materialId", materialId);
                                                arguments.putParcelableArrayList("list", firstList);
                                                arguments.putParcelableArrayList("list2", secondList);
                                                fatigueFragment.setArguments(arguments);
                                                ((CustomTabActivity) getActivity()).showFragment("FatiguDataFragment", fatigueFragment);
                                            } else {
                                                // With one category, more than one condition opens
                                                // the conditions list for that category; a single
                                                // condition goes straight to the details screen
                                                // through one more task.
                                                if (selectedConditions.size() > 1) {
                                                    FatigueDataConditionsFragment fatigueDataConditionsFragment = new FatigueDataConditionsFragment();
                                                    arguments.putInt("materialId", materialId);
                                                    arguments.putInt("category", alertTypeDataList);
                                                    arguments.putParcelableArrayList("list", selectedConditions);
                                                    fatigueDataConditionsFragment.setArguments(arguments);
                                                    ((CustomTabActivity) getActivity()).showFragment("FatiguDataConditionsFragment", fatigueDataConditionsFragment);
                                                } else {
                                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                                        ArrayList listOfProperties, temperatures;
                                                        FatigueDataConditionModel condition;
                                                        FatigueDataConditionDetails details;

                                                        {
                                                            // This instance initializer runs when the task
                                                            // object is created, inside the enclosing
                                                            // onPostExecute, so condition is fixed before
                                                            // execute starts the background step.
                                                            condition = (FatigueDataConditionModel) selectedConditions.get(0);
                                                        }

                                                        @Override
                                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                                            WebServices webServices = new WebServices(getActivity());
                                                            details = webServices.getFatigueDataDetails(materialId, condition.conditionId, getActivity(), alertTypeDataList);
                                                            listOfProperties = webServices.getFatigueProperties(materialId, condition, alertTypeDataList, getActivity());
                                                            // The part of conditionId before the first ";" is
                                                            // taken as the reference condition: "17;3" gives
                                                            // "17", which Integer.parseInt turns into 17 for
                                                            // getSelectedReferencesFor with key 14. If there is
                                                            // no ";", indexOf returns -1 and substring throws
                                                            // StringIndexOutOfBoundsException. The full
                                                            // conditionId is still used for the details and
                                                            // confidence-band calls.
                                                            String tempConditionId = condition.conditionId.substring(0, condition.conditionId.indexOf(";"));
                                                            temperatures = webServices.getFatigueStressConfidanceBands(materialId, condition.conditionId, languageId);
                                                            selectedReferences = webServices.getSelectedReferencesFor(materialId, Integer.parseInt(tempConditionId), 14);
                                                            allReferences = webServices.getAllReferencesFor(materialId, 14);
                                                            return null;
                                                        }

                                                        @Override
                                                        protected void onPostExecute(Void result) {
                                                            super.onPostExecute(result);
                                                            dialog.dismiss();
                                                            Bundle arguments = new Bundle();
                                                            FatigueDatDetails fatigueFragment = new FatigueDatDetails();
                                                            arguments.putInt("materialId", materialId);
                                                            arguments.putParcelable("condition", condition);
                                                            arguments.putInt("category", alertTypeDataList);
                                                            // temperatures is a raw ArrayList filled by
                                                            // getFatigueStressConfidanceBands and is stored as a
                                                            // Parcelable list, so its elements have to be
                                                            // Parcelable for the Bundle to accept them when it
                                                            // is written.
                                                            arguments.putParcelableArrayList("temperatures", temperatures);
                                                            arguments.putParcelableArrayList("allReferences", allReferences);
                                                            arguments.putParcelableArrayList("selectedReferences", selectedReferences);
                                                            arguments.putParcelable("details", details);
                                                            arguments.putParcelableArrayList("list", listOfProperties);
                                                            fatigueFragment.setArguments(arguments);
                                                            ((CustomTabActivity) getActivity()).showFragment("FatigueDataDetailsFragment", fatigueFragment);
                                                        }
                                                    };
                                                    task.execute();
                                                }
                                            }
                                        }
                                    };
                                    task.execute();
                                }
                            }
                            // Position 13 opens the fracture-mechanics screens: "*" leads to the
                            // similar list; otherwise the list of conditions is fetched and shown
                            // without choosing among them here.
                            if (position == 13) {
                                if (detailsList.get(position - 1).number.equals("*")) {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            firstList = webServices.getFractureMechanicsSimilar(materialId, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            FractureMechanicsSimilarListFragment fractureFragment = new FractureMechanicsSimilarListFragment();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("materialId", materialId);
                                            arguments.putParcelableArrayList("list", firstList);
                                            fractureFragment.setArguments(arguments);
                                            ((CustomTabActivity) getActivity()).showFragment("FractureMechanicsSimilarListFragment", fractureFragment);
                                        }
                                    };
                                    task.execute();
                                } else {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            firstList = webServices.getFractureMechanicsConditions(materialId, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            FractureMechanicsCondition condition = new FractureMechanicsCondition();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("materialId", materialId);
                                            arguments.putParcelableArrayList("list", firstList);
                                            condition.setArguments(arguments);
                                            ((CustomTabActivity) getActivity()).showFragment("FractureMechanicsCondition", condition);
                                        }
                                    };
                                    task.execute();
                                }
                            }
                            // Position 14 opens the creep screens: "*" leads to the similar list;
                            // otherwise the conditions are fetched and the first one is loaded
                            // straight away, so the creep screen opens with data for that
                            // condition.
                            if (position == 14) {
                                if (detailsList.get(position - 1).number.equals("*")) {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            firstList = webServices.getCreepDataSimilar(materialId, languageId);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            CreepDataSimilarFragment creepFragment = new CreepDataSimilarFragment();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("materialId", materialId);
                                            arguments.putParcelableArrayList("list", firstList);
                                            creepFragment.setArguments(arguments);
                                            ((CustomTabActivity) getActivity()).showFragment("CreepDataSimilarFragment", creepFragment);
                                        }
                                    };
                                    task.execute();
                                } else {
                                    DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
                                        @Override
                                        protected Void backgroundThread(Void... avoid) throws Exception {
                                            WebServices webServices = new WebServices(getActivity());
                                            secondList = webServices.getCreepDataConditions(materialId, languageId);
                                            // The first condition drives the next three calls, so
                                            // getCreepDataConditions has to return at least one
                                            // entry or get(0) throws IndexOutOfBoundsException.
                                            // Its ConditionId string is passed as-is for the data
                                            // and parsed to an int for the selected references
                                            // with key 16.
                                            ConditionModel temp = (ConditionModel) secondList.get(0);
                                            firstList = webServices.getCreepDataForCondition(materialId, temp.ConditionId, languageId);
                                            allReferences = webServices.getAllReferencesFor(materialId, 16);
                                            selectedReferences = webServices.getSelectedReferencesFor(materialId, Integer.parseInt(temp.ConditionId), 16);
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result) {
                                            super.onPostExecute(result);
                                            dialog.dismiss();
                                            CreepDataFragment creepFragment = new CreepDataFragment();
                                            Bundle arguments = new Bundle();
                                            arguments.putInt("materialId", materialId);
                                            arguments.putParcelableArrayList("conditions", secondList);
                                            arguments.putParcelableArrayList("list", firstList);
                                            arguments.putParcelableArrayList("allReferences", allReferences);
                                            arguments.putParcelableArrayList("selectedReferences", selectedReferences);
                                            creepFragment.setArguments(arguments);
                                            ((CustomTabActivity) getActivity()).showFragment("CreepDataFragment", creepFragment);
                                        }
                                    };
                                    task.execute();
                                }
                            }
                        }
                    }
                }
            }
        });
        // Runs after the arguments are read and the listener is installed, building detailsList
        // and the adapter for the first time.
        populateView();
    }

    /**
     * Replaces one URLSpan with a ClickableSpan covering the same text, so that a tap first does
     * what the original link does and then closes the locked-row dialog held in alertDialog.
     */
    void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are copied from the original span so the new span covers exactly
        // the same characters and behaves the same way when text around it changes.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                // The original URLSpan still handles the link itself; alertDialog is read at tap
                // time, when the dialog has already been created and stored.
                span.onClick(view);
                alertDialog.dismiss();
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // Removing the original leaves one span on the text, so a tap triggers only the new
        // handler and the dialog is dismissed once.
        strBuilder.removeSpan(span);
    }

    /**
     * Turns an HTML string into styled text, makes each of its links close the locked-row dialog
     * when tapped, and shows the result in the given TextView.
     */
    void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // getSpans over the whole length returns the URLSpans that Html.fromHtml created for the
        // links; for text without links the array is empty and the text is shown as parsed.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        // The loop walks the array returned by getSpans, so adding and removing spans in
        // strBuilder during the loop does not change which spans are visited.
        for (final URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // LinkMovementMethod is what passes taps to the ClickableSpans; without it the links would
        // be shown but a tap would do nothing.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void updateAcordingToLanguage() {
        // The flag is raised before the fetch starts, so populateView passes true to the adapter
        // on the refresh that this method triggers.
        languageChanged = true;
        DispatchAsyncModel task = new DispatchAsyncModel(getActivity()) {
            @Override
            protected Void backgroundThread(Void... avoid) throws Exception {
                WebServices webServices = new WebServices(getActivity());
                // The header is fetched with all five identifiers read in firstAppearance, so it
                // stays tied to the same material, standard and subgroup.
                model = webServices.getMaterialInfo(materialId, materialName, standard, subgroupId, languageId);
                return null;
            }

            @Override
            protected void onPostExecute(Void avoid) {
                super.onPostExecute(avoid);
                dialog.dismiss();
                // populateView rebuilds the rows from detailsModel, which this method does not
                // refetch, so only the header and the translated names change; counts and colours
                // stay as they were.
                populateView();
            }
        };
        task.execute();
    }

    /**
     * Builds the fourteen section rows, in the fixed order that the click listener expects for
     * positions 1 to 14. For most sections, a direct count above 0 is shown as the count in the
     * section colour; failing that, an alternative flag of 1 shows "*" in the section colour;
     * otherwise the row gets "" in #525252 and taps on it are ignored. Cross-Reference,
     * Composition and both supplier rows follow their own rules below.
     */
    public ArrayList<SubgroupDetailsModel> getSelectedSubgroupDetails() {
        DataMapper dataMapper = new DataMapper(getActivity());
        ArrayList<SubgroupDetailsModel> newLIst = new ArrayList<SubgroupDetailsModel>();

        SubgroupDetailsModel temp = new SubgroupDetailsModel();

        // The Cross-Reference row gets a star whenever its direct count is not above 0; only the
        // colour tells the two star cases apart. "0" with alternative "1" gives "*" in #1E53A6,
        // "0" with "0" gives "*" in #525252, and both stay tappable.
        if (Integer.parseInt(detailsModel.CrossReferenceHasDirect) > 0) {
            temp.number = detailsModel.CrossReferenceHasDirect;
            temp.color = Color.parseColor("#1E53A6");
        } else {
            if (Integer.parseInt(detailsModel.CrossReferenceHasAlternative) == 1) {
                temp.number =  "*";
                temp.color = Color.parseColor("#1E53A6");
            } else {
                temp.number =  "*";
                temp.color = Color.parseColor("#525252");
            }
        }
        temp.name = dataMapper.getTranslationFor("Cross-Reference Table", languageId);
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
          // Composition has no alternative flag here: number is the direct string in both cases,
          // so "0" gives "0" in #525252. That value is not empty, so the row stays tappable and
          // opens the composition screen.
          if (Integer.parseInt(detailsModel.ChemicalCompositionHasDirect) > 0) {
            temp.number = detailsModel.ChemicalCompositionHasDirect;
            temp.color = Color.parseColor("#1E53A6");
        } else {
            temp.color = Color.parseColor("#525252");
            temp.number = detailsModel.ChemicalCompositionHasDirect;
        }
        temp.name = dataMapper.getTranslationFor("Composition", languageId);
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
         // Mechanical Properties follows the general rule: "3" gives "3" in #1E53A6; "0" with
         // alternative "1" gives "*"; "0" with "0" gives "", which the click listener ignores.
         if (Integer.parseInt(detailsModel.MechanicalHasDirect) > 0) {
            temp.number = detailsModel.MechanicalHasDirect;
            temp.color = Color.parseColor("#1E53A6");
        } else {
            if (Integer.parseInt(detailsModel.MechanicalHasAlternative) == 1) {
                temp.number = "*";
                temp.color = Color.parseColor("#1E53A6");
            } else {
                temp.number = "";
                temp.color = Color.parseColor("#525252");
            }
        }
        temp.name = dataMapper.getTranslationFor("Mechanical Properties", languageId);
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
         // Physical Properties follows the general rule; a star here still opens the physical
         // groups screen, since position 4 has no star test.
         if (Integer.parseInt(detailsModel.PyhsicalHasDirect) > 0) {
            temp.number = detailsModel.PyhsicalHasDirect;
            temp.color = Color.parseColor("#1E53A6");
        } else {
            if (Integer.parseInt(detailsModel.PyhsicalHasAlternative) == 1) {
                temp.number = "*";
                temp.color = Color.parseColor("#1E53A6");
            } else {
                temp.number = "";
                temp.color = Color.parseColor("#525252");
            }
        }
        temp.name = dataMapper.getTranslationFor("Physical Properties", languageId);
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
        // Heat Treatment follows the general rule, and a star here opens the similar list at
        // position 5.
        if (Integer.parseInt(detailsModel.HeatTreatHasDirect) > 0) {
            temp.number = detailsModel.HeatTreatHasDirect;
            temp.color = Color.parseColor("#1E53A6");
        } else {
            if (Integer.parseInt(detailsModel.HeatTreatHasAlternative) == 1) {
                temp.number = "*";
                temp.color = Color.parseColor("#1E53A6");
            } else {
                temp.number = "";
                temp.color = Color.parseColor("#525252");
            }
        }
        temp.name = dataMapper.getTranslationFor("Heat Treatment", languageId);
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
        // Metallography follows the general rule; at position 6 the star picks the similar list
        // and any count picks the detailed data.
        if (Integer.parseInt(detailsModel.MetallographyHasDirect) > 0) {
            temp.number = detailsModel.MetallographyHasDirect;
            temp.color = Color.parseColor("#1E53A6");
        } else {
            if (Integer.parseInt(detailsModel.MetallographyHasAlternative) == 1) {
                temp.number = "*";
                temp.color = Color.parseColor("#1E53A6");
            } else {
                temp.number = "";
                temp.color = Color.parseColor("#525252");
            }
        }
        temp.name = dataMapper.getTranslationFor("Metallography", languageId);
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
         // Machinability follows the general rule; at position 7 the star picks the similar list
         // and any count picks the details with references.
         if (Integer.parseInt(detailsModel.MachinabilityHasDirect) > 0) {
            temp.number = detailsModel.MachinabilityHasDirect;
            temp.color = Color.parseColor("#1E53A6");
        } else {
            if (Integer.parseInt(detailsModel.MachinabilityHasAlternative) == 1) {
                temp.number = "*";
                temp.color = Color.parseColor("#1E53A6");
            } else {
                temp.number = "";
                temp.color = Color.parseColor("#525252");
            }
        }
        temp.name = dataMapper.getTranslationFor("Machinability", languageId);
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
         // Direct Suppliers checks only the direct count: a count above 0 is shown in #8800CC, and
         // anything else gives "" in #525252.
         if (Integer.parseInt(detailsModel.DirectSuppliersHasDirect) > 0) {
            temp.number = detailsModel.DirectSuppliersHasDirect;
            temp.color = Color.parseColor("#8800CC");
        } else {
            temp.number = "";
            temp.color = Color.parseColor("#525252");
        }
        temp.name = dataMapper.getTranslationFor("Direct Suppliers", languageId);
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
         if (Integer.parseInt(detailsModel.AltSuppliersHasDirect) > 0) {
            temp.color = Color.parseColor("#8800CC");
            // Here number is the four-letter text "null", not a null reference; it is not empty,
            // so the click listener lets position 9 through whenever the alternative-supplier flag
            // is above 0.
            temp.number = "null";
        } else {
            temp.number = "";
            temp.color = Color.parseColor("#525252");
        }
        temp.name = dataMapper.getTranslationFor("Alternative Suppliers", languageId);
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
        // Rows 10 to 14 follow the general rule with #F36D00 as the section colour and also set
        // lock.
        if (Integer.parseInt(detailsModel.StressStrainHasDirect) > 0) {
            temp.number = detailsModel.StressStrainHasDirect;
            temp.color = Color.parseColor("#F36D00");
        } else {
            if (Integer.parseInt(detailsModel.StressStrainHasAlternative) == 1) {
                temp.number = "*";
                temp.color = Color.parseColor("#F36D00");
            } else {
                temp.number = "";
                temp.color = Color.parseColor("#525252");
            }
        }
        temp.name = dataMapper.getTranslationFor("Stress Strain Diagrams", languageId);
        // lock follows UserType.canSeeExtendedRange at build time; the click listener reads the
        // same flag again at tap time, so both agree unless the flag changes between two calls to
        // populateView.
        temp.lock = !UserType.canSeeExtendedRange;
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
        // Formability follows the general rule; a count leads to the category-based choice at
        // position 11, and a star leads to the similar list.
        if (Integer.parseInt(detailsModel.FormabilityHasDirect) > 0) {
            temp.number = detailsModel.FormabilityHasDirect;
            temp.color = Color.parseColor("#F36D00");
        } else {
            if (Integer.parseInt(detailsModel.FormabilityHasAlternative) == 1) {
                temp.number = "*";
                temp.color = Color.parseColor("#F36D00");
            } else {
                temp.number = "";
                temp.color = Color.parseColor("#525252");
            }
        }
        temp.name = dataMapper.getTranslationFor("Formability", languageId);
        temp.lock = !UserType.canSeeExtendedRange;
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
         // Fatigue Data follows the general rule; a count leads to the two-category choice at
         // position 12, and a star leads to the similar list.
         if (Integer.parseInt(detailsModel.FatigueHasDirect) > 0) {
            temp.number = detailsModel.FatigueHasDirect;
            temp.color = Color.parseColor("#F36D00");
        } else {
            if (Integer.parseInt(detailsModel.FatigueHasAlternative) == 1) {
                temp.number = "*";
                temp.color = Color.parseColor("#F36D00");
            } else {
                temp.number = "";
                temp.color = Color.parseColor("#525252");
            }
        }
        temp.name = dataMapper.getTranslationFor("Fatigue Data", languageId);
        temp.lock = !UserType.canSeeExtendedRange;
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
         // Fracture Mechanics follows the general rule; at position 13 the star picks the similar
         // list and any count picks the conditions list.
         if (Integer.parseInt(detailsModel.FractureHasDirect) > 0) {
            temp.number = detailsModel.FractureHasDirect;
            temp.color = Color.parseColor("#F36D00");
        } else {
            if (Integer.parseInt(detailsModel.FractureHasAlternative) == 1) {
                temp.number = "*";
                temp.color = Color.parseColor("#F36D00");
            } else {
                temp.number = "";
                temp.color = Color.parseColor("#525252");
            }
        }
        temp.name = dataMapper.getTranslationFor("Fracture Mechanics", languageId);
        temp.lock = !UserType.canSeeExtendedRange;
        newLIst.add(temp);

        temp = new SubgroupDetailsModel();
         // Creep Data follows the general rule; at position 14 a count loads the first condition's
         // data directly, and a star opens the similar list.
         if (Integer.parseInt(detailsModel.CreepHasDirect) > 0) {
            temp.number = detailsModel.CreepHasDirect;
            temp.color = Color.parseColor("#F36D00");
        } else {
            if (Integer.parseInt(detailsModel.CreepHasAlternative) == 1) {
                temp.number = "*";
                temp.color = Color.parseColor("#F36D00");
            } else {
                temp.number = "";
                temp.color = Color.parseColor("#525252");
            }
        }
        temp.name = dataMapper.getTranslationFor("Creep Data", languageId);
        temp.lock = !UserType.canSeeExtendedRange;
        newLIst.add(temp);

        // Fourteen rows are always returned, since each section adds exactly one row; the click
        // listener's position tests from 1 to 14 rely on that count and order.
        return newLIst;
    }

    /**
     * Rebuilds the list content: the header first, then the rows from getSelectedSubgroupDetails.
     * It creates the adapter on the first call and reuses it afterwards, passing along whether a
     * language change triggered the refresh.
     */
    public void populateView() {
        ArrayList<Object> tempList = new ArrayList<>();
        // The header comes first, which is why every row's list position is its detailsList index
        // plus one.
        tempList.add(model);
        // detailsList is replaced here, so the click listener always reads the rows that are
        // currently shown.
        detailsList = getSelectedSubgroupDetails();
        tempList.addAll(detailsList);
        // The first call creates the adapter; later calls, such as the one after a language
        // change, keep the same adapter and ListView.
        if (subgroupDetailsList.getAdapter() == null) {

            SubgroupAdapter adapter = new SubgroupAdapter(getActivity(), R.layout.tm_subgroup_details_list_item, tempList);
            subgroupDetailsList.setAdapter(adapter);
        } else {
            SubgroupAdapter adapter = (SubgroupAdapter) subgroupDetailsList.getAdapter();
            // The adapter's list field is replaced outright and notifyDataSetChanged makes the
            // ListView redraw from it; the rows are built fresh on each call, so the old list is
            // simply dropped.
            adapter.list = tempList;
            adapter.languageChanged = languageChanged;
            adapter.notifyDataSetChanged();
        }
        // Lowering the flag here means a later call to populateView passes false unless
        // updateAcordingToLanguage raises it again first.
        languageChanged = false;
    }

}
