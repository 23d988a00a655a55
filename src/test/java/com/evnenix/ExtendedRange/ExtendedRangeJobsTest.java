/*
 * Robolectric tests that drive the Extended Range screen through AppDriver the way a user would:
 * log in, open the fourth drawer row, pick a tab, set spinners and text fields, search, and tap
 * result rows. The static helpers all act on the fragment at the end of the CustomTabActivity's
 * activeStack, so each call reads whatever screen the previous search or tap left on top. Every
 * action is followed by app.follow so the UI settles before the next read. Two static settings,
 * the real-spinner-selection property and UserType.canSeePlus, change per test and are restored in
 * defaults so they never leak into the next test.
 */
package com.evnenix.ExtendedRange;

import android.app.AlertDialog;
import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.AppDriver;
import com.evnenix.PolyPLUS.SubgroupDetailsFragmentPLUS;
import com.evnenix.main.CreepDataFragment;
import com.evnenix.main.CreepDataSimilarFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.FatigueDatDetails;
import com.evnenix.main.FatigueDataConditionsFragment;
import com.evnenix.main.FatigueDataFragment;
import com.evnenix.main.FormabilityDataFragment;
import com.evnenix.main.FormabilityDetailsFragment;
import com.evnenix.main.FractureMechanicsCondition;
import com.evnenix.main.R;
import com.evnenix.main.StressStrainDetailsFragment;
import com.evnenix.main.SubgroupDetailsFragment;
import com.evnenix.main.SubgroupFragment;
import com.evnenix.models.StackModel;
import com.evnenix.models.UserType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Extended Range module: the property search of each tab and a result opening that
 * property's data for a metal or, behind the PLUS lock, a non-metal.
 */
@RunWith(RobolectricTestRunner.class)
public class ExtendedRangeJobsTest {

    /** Spinners tell their listener of a selection when they are laid out, as on a device. */
    @Before
    public void realSpinnerSelection() {
        // Set before each test so that the setSelection calls in select reach the fragments'
        // listeners, which the cascade assertions rely on to refill typeSp and familySp.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaults() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // unlockedAndOpened turns this flag on. Resetting it here means every test starts without
        // the PLUS licence and sees the lock again.
        UserType.canSeePlus = false;
    }

    /** Logged in, Extended Range opened from the drawer, on the given tab (0 stress-strain .. 4 creep). */
    static AppDriver open(int tab) {
        AppDriver app = AppDriver.loggedIn();
        // The drawer is opened and idled first so the navigation fragment's rows exist before one
        // is clicked.
        DrawerLayout drawer = (DrawerLayout) app.current.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        app.idle();
        LinearLayout rows = (LinearLayout) app.current.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // Child index 3 is the fourth drawer row, and the click goes to its inner root view. The
        // assertion after follow proves this row leads to ExtendedRangeMain.
        rows.getChildAt(3).findViewById(R.id.root).performClick();
        app.follow(5000);
        assertEquals(ExtendedRangeMain.class, app.current.getClass());
        // Tab 0 is what the screen shows on arrival, so only other tabs need a click on the
        // matching tabContainer child. For example, open(4) clicks the fifth child, the creep tab.
        if (tab != 0) {
            ((LinearLayout) app.current.findViewById(R.id.tabContainer)).getChildAt(tab).performClick();
            app.follow(5000);
        }
        return app;
    }

    static Fragment top(AppDriver app) {
        CustomTabActivity host = (CustomTabActivity) app.current;
        // The top screen is the last entry of activeStack, so this assumes at least one screen has
        // been pushed. Every helper below reads through it.
        return host.activeStack.get(host.activeStack.size() - 1).Fragment;
    }

    /** The classes of the tab's screens, bottom first. */
    static List<Class<?>> stack(AppDriver app) {
        List<Class<?>> out = new ArrayList<>();
        for (StackModel screen : ((CustomTabActivity) app.current).activeStack) {
            // Class names are collected rather than instances, so tests can compare the whole
            // navigation path with a list of classes.
            out.add(screen.Fragment.getClass());
        }
        return out;
    }

    /** What a spinner of the screen on top offers, as its rows show it. */
    static List<String> offered(AppDriver app, int spinner) {
        // Rows are read through AppDriver.adapterText, so the list holds the labels the user sees
        // rather than the adapter's raw items.
        Spinner sp = (Spinner) top(app).getView().findViewById(spinner);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            out.add(AppDriver.adapterText(sp, i));
        }
        return out;
    }

    static void select(AppDriver app, int spinner, String item) {
        // indexOf takes the first matching label, and offered is called a second time only to
        // build the failure message listing what was there.
        int position = offered(app, spinner).indexOf(item);
        assertTrue(item + " not in " + offered(app, spinner), position >= 0);
        ((Spinner) top(app).getView().findViewById(spinner)).setSelection(position);
        // follow lets the selection listener run and any dependent spinner refill before the next
        // offered call reads it.
        app.follow(5000);
    }

    static void type(AppDriver app, int id, String text) {
        AppDriver.type(top(app).getView(), id, text);
    }

    static void search(AppDriver app) {
        top(app).getView().findViewById(R.id.btnSearch).performClick();
        // Search gets a longer budget than a spinner change because it replaces the form on top
        // with the result list, as the tests assert.
        app.follow(8000);
    }

    static ListView list(AppDriver app) {
        // tap, names and rows all find the list through this helper, so they always refer to
        // whichever screen is on top.
        return AppDriver.find(top(app).getView(), ListView.class);
    }

    /** The material names of the result list. */
    static List<String> names(AppDriver app) {
        ListView list = list(app);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh by getView with a null convertView, so rows not yet laid out
            // are read too. The row layout must contain matName, or this throws a
            // NullPointerException.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.matName)).getText().toString());
        }
        return out;
    }

    /** The visible texts of a list's rows, each row's joined by " | ". */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            // collect walks the row depth first, so texts join in layout order. For example, the
            // first stress-strain result reads "1. | > | C45 | Germany / DIN | Metals".
            collect(list.getAdapter().getView(i, null, list), texts);
            out.add(String.join(" | ", texts));
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view is skipped together with all its children, so a row lists only
        // what is visible.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextViews with empty text add nothing, so blank labels leave no empty field between
        // separators.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the first row of the list on top whose texts contain the text. */
    static void tap(AppDriver app, String text) {
        ListView list = list(app);
        List<String> shown = rows(list);
        for (int i = 0; i < shown.size(); i++) {
            // The check uses contains rather than equals because the joined row holds more than
            // the name. The first matching row wins.
            if (shown.get(i).contains(text)) {
                // A freshly built row view and the adapter's item id are passed, so the item
                // listener gets the same arguments as a real tap.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                app.follow(8000);
                return;
            }
        }
        // The failure message carries every row's text, showing what the list held instead.
        throw new AssertionError(text + " not in " + shown);
    }

    static int visibility(AppDriver app, int id) {
        // The result is View.VISIBLE, INVISIBLE or GONE. The tests use it to see familySp go from
        // GONE to VISIBLE once a type with families is chosen.
        return top(app).getView().findViewById(id).getVisibility();
    }

    /**
     * This is the dialog text a locked result must show. unlockedAndOpened checks for it before
     * granting the licence.
     */
    static final String NOTICE = "This material or data set is not included in your subscription.";

    /**
     * The designation's non-metal, locked: its tap shows the notice; then, with the PLUS licence
     * set in test code, searched again and opened.
     */
    static AppDriver unlockedAndOpened(int tab, String designation) {
        AppDriver app = open(tab);
        type(app, R.id.designation, designation);
        search(app);
        // The first tap happens with canSeePlus still false, so it must take the locked path.
        tap(app, designation);
        // The tap has to raise the subscription notice rather than open data.
        assertTrue(app.shows(NOTICE));
        AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Dismissing the notice leaves the result list on top, which shows the locked tap pushed
        // nothing.
        assertTrue(top(app) instanceof ExtendedRangeMaterialsFragment);
        // The licence is set only after the locked path is checked. Going back and searching again
        // rebuilds the list so the new flag takes effect.
        UserType.canSeePlus = true;
        app.current.onBackPressed();
        app.follow(3000);
        search(app);
        // Row 0's lock icon being GONE proves the fresh search saw canSeePlus. The designation is
        // expected to be the first result.
        assertEquals(View.GONE, list(app).getAdapter().getView(0, null, list(app)).findViewById(R.id.lock).getVisibility());
        tap(app, designation);
        return app;
    }

    // ---- the searches, a metal's result ----

    @Test
    public void stressStrainSearchCascadesToFamiliesAndOpensASingleCondition() {
        AppDriver app = open(0);
        assertTrue(top(app) instanceof ERStressStrainFragment);
        // The spinners are checked in their initial state before any cascade, with typeSp offering
        // only its "All types" row.
        assertEquals(Arrays.asList("--All--", "DIN", "EN", "AISI", "PROPRIETARY"), offered(app, R.id.countrySp));
        assertEquals(Arrays.asList("All groups", "Metals", "Polymers", "Fibers"), offered(app, R.id.materialGroupSp));
        assertEquals(Arrays.asList("All", "Solution annealed", "Cold rolled", "Normalized"), offered(app, R.id.heatTreatmentSp));
        assertEquals(Arrays.asList("All", "Sheet", "Strip", "Bar"), offered(app, R.id.formSp));
        assertEquals(Arrays.asList("All", "Engineering stress-strain", "True stress-strain"), offered(app, R.id.typeSecondSp));
        assertEquals(Arrays.asList("All", "20", "23", "80", "120", "300", "600"), offered(app, R.id.temperatureSp));
        assertEquals(Arrays.asList("All", "0.001", "100"), offered(app, R.id.strainrateSp));
        assertEquals(Arrays.asList("All types"), offered(app, R.id.typeSp));
        // familySp stays GONE until a type with families is chosen.
        assertEquals(View.GONE, visibility(app, R.id.familySp));

        // Each selection cascades: the group fills typeSp, and the type then fills familySp and
        // makes it visible.
        select(app, R.id.materialGroupSp, "Metals");
        assertEquals(Arrays.asList("All types", "Stainless steel", "Structural steel"), offered(app, R.id.typeSp));
        select(app, R.id.typeSp, "Structural steel");
        assertEquals(Arrays.asList("All families", "Carbon steels for quenching and tempering", "Alloy steels for quenching and tempering"),
                offered(app, R.id.familySp));
        assertEquals(View.VISIBLE, visibility(app, R.id.familySp));
        select(app, R.id.familySp, "Carbon steels for quenching and tempering");
        select(app, R.id.strainrateSp, "0.001");
        // Family and strain rate are combined here, and two metals match both.
        search(app);
        assertTrue(top(app) instanceof ExtendedRangeMaterialsFragment);
        assertTrue(app.shows("Total items found: 2"));
        // Each row joins its visible texts: the row number, the arrow, the designation, the
        // country and standard, and the group.
        assertEquals(Arrays.asList("1. | > | C45 | Germany / DIN | Metals", "2. | > | 1045* | USA / AISI | Metals"), rows(list(app)));

        tap(app, "C45");
        // The metal passes through SubgroupFragment and SubgroupDetailsFragment to its
        // stress-strain details, five screens in all. The condition's details open directly.
        assertEquals(Arrays.<Class<?>>asList(ERStressStrainFragment.class, ExtendedRangeMaterialsFragment.class, SubgroupFragment.class,
                SubgroupDetailsFragment.class, StressStrainDetailsFragment.class), stack(app));
        assertTrue(app.shows("Condition: Normalized, bar 16 mm"));
        assertTrue(app.shows("True Stress-Strain"));
    }

    @Test
    public void formabilitySearchByTypeAndTemperatureOpensTheCategories() {
        AppDriver app = open(1);
        assertTrue(top(app) instanceof ERFormabilityFragment);
        assertEquals(Arrays.asList("All groups", "Metals"), offered(app, R.id.materialGroupSp));
        assertEquals(Arrays.asList("All", "High Strain Curves", "Forming Limit Curves", "Bendability", "r-factors"), offered(app, R.id.typeSecondSp));
        assertEquals(Arrays.asList("All", "Solution annealed", "Cold rolled"), offered(app, R.id.heatTreatmentSp));
        assertEquals(Arrays.asList("All", "20", "100"), offered(app, R.id.temperatureSp));
        assertEquals(Arrays.asList("All", "0.001", "0.1"), offered(app, R.id.strainrateSp));

        select(app, R.id.typeSecondSp, "High Strain Curves");
        select(app, R.id.temperatureSp, "100");
        search(app);
        // Filtering by curve type and temperature leaves three names in the result list.
        assertEquals(Arrays.asList("X5CrNi18-10", "1.4301*", "304*"), names(app));

        tap(app, "X5CrNi18-10");
        assertEquals(Arrays.<Class<?>>asList(ERFormabilityFragment.class, ExtendedRangeMaterialsFragment.class, SubgroupFragment.class,
                SubgroupDetailsFragment.class, FormabilityDataFragment.class), stack(app));
        // The category rows are compared as one string with the separators dropped. Each row then
        // reads as name, count in brackets and arrow, for example "High Strain Curves (2) >".
        assertEquals("[High Strain Curves (2) >, Forming Limit Curves (1) >, Bendability (2) >, r-factors (1) >]",
                rows(list(app)).toString().replace(" | ", " "));
    }

    @Test
    public void fatigueSearchByTypeAndHeatTreatmentOpensTheStrainLifeConditions() {
        AppDriver app = open(2);
        assertTrue(top(app) instanceof ERFatigueDataFragment);
        assertEquals(Arrays.asList("All groups", "Metals", "Polymers", "Composites"), offered(app, R.id.materialGroupSp));
        assertEquals(Arrays.asList("All", "Strain life", "Stress life"), offered(app, R.id.typeSecondSp));
        assertEquals(Arrays.asList("All", "Solution annealed", "Normalized", "Quenched and tempered"), offered(app, R.id.heatTreatmentSp));
        assertEquals(Arrays.asList("All", "Bar", "Plate"), offered(app, R.id.formSp));

        // Type and heat treatment together narrow the results to two names.
        select(app, R.id.typeSecondSp, "Strain life");
        select(app, R.id.heatTreatmentSp, "Quenched and tempered");
        search(app);
        assertEquals(Arrays.asList("42CrMo4", "4140*"), names(app));

        tap(app, "42CrMo4");
        // For fatigue the metal's path ends on the conditions list, which holds one strain-life
        // condition.
        assertEquals(Arrays.<Class<?>>asList(ERFatigueDataFragment.class, ExtendedRangeMaterialsFragment.class, SubgroupFragment.class,
                SubgroupDetailsFragment.class, FatigueDataConditionsFragment.class), stack(app));
        assertTrue(app.shows("Strain Life Parameters"));
        assertTrue(app.shows("Total items found: 1"));
    }

    @Test
    public void fractureSearchByFormAndToughnessOpensTheConditions() {
        AppDriver app = open(3);
        assertTrue(top(app) instanceof ERFractureMechanicsFragment);
        assertEquals(Arrays.asList("All groups", "Metals"), offered(app, R.id.materialGroupSp));
        assertEquals(Arrays.asList("All", "Plate", "Forging", "Bar"), offered(app, R.id.formSp));
        // This form shows the temperatures in the second row and the KIc values in the last.
        assertEquals(Arrays.asList("All", "-196", "20"), offered(app, R.id.typeSecondSp));
        // Selecting 180 in temperatureSp therefore filters by KIc, as the comment above says.
        assertEquals(Arrays.asList("All", "65", "180"), offered(app, R.id.temperatureSp));

        select(app, R.id.formSp, "Plate");
        select(app, R.id.temperatureSp, "180");
        search(app);
        assertEquals(Arrays.asList("X5CrNi18-10", "1.4301*", "304*"), names(app));

        tap(app, "X5CrNi18-10");
        assertEquals(Arrays.<Class<?>>asList(ERFractureMechanicsFragment.class, ExtendedRangeMaterialsFragment.class, SubgroupFragment.class,
                SubgroupDetailsFragment.class, FractureMechanicsCondition.class), stack(app));
        // Three conditions are found for the plate.
        assertTrue(app.shows("Total items found: 3"));
        // get(3) is the row numbered "2.", so other rows come before the first condition. The row
        // text is passed as the failure message.
        assertTrue(rows(list(app)).get(3), rows(list(app)).get(3).startsWith("2. | Product: Plate, 25 mm\nExperiment: CT specimen\nASTM E399"));
    }

    @Test
    public void creepSearchByHeatTreatmentAndTemperatureOpensTheCreepData() {
        AppDriver app = open(4);
        assertTrue(top(app) instanceof ERCreepDataFragment);
        assertEquals(Arrays.asList("All groups", "Metals", "Polymers"), offered(app, R.id.materialGroupSp));
        assertEquals(Arrays.asList("All", "Solution annealed", "Cold worked 15 %", "Annealed"), offered(app, R.id.heatTreatmentSp));
        // Temperatures are listed in ascending numeric order, mixing values from all groups.
        assertEquals(Arrays.asList("All", "23", "80", "500", "538", "550", "593", "600", "649", "650", "700"), offered(app, R.id.temperatureSp));

        select(app, R.id.heatTreatmentSp, "Annealed");
        select(app, R.id.temperatureSp, "538");
        search(app);
        // Annealed at 538 matches two names. tap picks "304" by the first row containing that
        // text.
        assertEquals(Arrays.asList("1.4301*", "304"), names(app));

        tap(app, "304");
        assertEquals(Arrays.<Class<?>>asList(ERCreepDataFragment.class, ExtendedRangeMaterialsFragment.class, SubgroupFragment.class,
                SubgroupDetailsFragment.class, CreepDataFragment.class), stack(app));
        // The creep data screen shows the strength heading together with the ASME reference.
        assertTrue(app.shows("Creep Rupture Strength CRS(MPa)"));
        assertTrue(app.shows("ASME II-D:2019"));
    }

    // ---- the rules the searches rest on ----

    @Test
    public void aSearchWithoutInputAsksForSomeOnTheFirstFourTabs() {
        AppDriver app = open(0);
        // The loop clicks each of the first four tabs in turn, including tab 0 again. The creep
        // tab is left out because its form searches without input.
        for (int tab = 0; tab < 4; tab++) {
            ((LinearLayout) app.current.findViewById(R.id.tabContainer)).getChildAt(tab).performClick();
            app.follow(5000);
            Fragment form = top(app);
            search(app);
            assertTrue(app.shows("Please enter some search criteria."));
            // OK dismisses the prompt, and follow lets the dialog close before the stack is read.
            AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
            app.follow(1000);
            // Identity is compared, so the same form instance must still be on top after an empty
            // search, with nothing pushed.
            assertTrue(top(app) == form);
        }
    }

    @Test
    public void compositesCascadeToMatricesAndReinforcementsAndPolymersToFamilies() {
        AppDriver app = open(2);
        select(app, R.id.materialGroupSp, "Composites");
        // For composites, typeSp and familySp list matrices and reinforcements, and the labels
        // change to Matrix and Reinforcement.
        assertEquals(Arrays.asList("All matrices", "Epoxy"), offered(app, R.id.typeSp));
        assertEquals(Arrays.asList("All reinforcements", "Carbon fibre"), offered(app, R.id.familySp));
        assertEquals(View.VISIBLE, visibility(app, R.id.familySp));
        assertTrue(app.texts().containsAll(Arrays.asList("Matrix", "Reinforcement")));
        select(app, R.id.typeSp, "Epoxy");
        select(app, R.id.familySp, "Carbon fibre");
        search(app);
        assertEquals(Arrays.asList("1. | > | EP-CF 60 | International / ISO | Composites"), rows(list(app)));
        // The composite's lock icon is visible because canSeePlus is false in this test.
        assertEquals(View.VISIBLE, list(app).getAdapter().getView(0, null, list(app)).findViewById(R.id.lock).getVisibility());

        // Going back pops the results and returns to the form, where the group is switched to
        // Polymers.
        app.current.onBackPressed();
        app.follow(3000);
        select(app, R.id.materialGroupSp, "Polymers");
        assertEquals(Arrays.asList("All types", "Thermoplastics"), offered(app, R.id.typeSp));
        select(app, R.id.typeSp, "Thermoplastics");
        assertEquals(Arrays.asList("All families", "Polyamide 66"), offered(app, R.id.familySp));
        // For polymers the labels read Type and Family again.
        assertTrue(app.texts().containsAll(Arrays.asList("Type", "Family")));
        search(app);
        assertEquals(Arrays.asList("Kestrel K66 G30"), names(app));
    }

    @Test
    public void creepRuptureStrengthRangeNarrowsByTemperatureToo() {
        AppDriver app = open(4);
        // A rupture strength range of 120 to 130 alone matches two materials.
        type(app, R.id.ruptureStrengthFrom, "120");
        type(app, R.id.ruptureStrengthTo, "130");
        search(app);
        assertEquals(Arrays.asList("1.4301*", "304"), names(app));

        app.current.onBackPressed();
        app.follow(3000);
        // The range typed earlier is still in the form after going back. Adding temperature 600 to
        // it leaves no match.
        select(app, R.id.temperatureSp, "600");
        search(app);
        assertTrue(app.shows("Total items found: 0"));
        // On an empty result the counter reads "1 / 0" and the adapter holds no rows.
        assertTrue(app.shows("1 / 0"));
        assertEquals(0, list(app).getAdapter().getCount());
    }

    @Test
    public void directDataOnlyLeavesOutTheSimilarOnesWhichOpenTheirSimilarMaterials() {
        AppDriver app = open(4);
        // The creep form, unlike the others, searches without any input.
        search(app);
        // The unfiltered creep search lists five names, metals and non-metals together.
        assertEquals(Arrays.asList("X5CrNi18-10", "1.4301*", "304", "Kestrel K66 G30", "Nordwerk PP H12"), names(app));
        app.current.onBackPressed();
        app.follow(3000);
        // directDataCB is toggled by each click. This one turns it on, and the click further down
        // turns it off again before the designation search.
        top(app).getView().findViewById(R.id.directDataCB).performClick();
        search(app);
        // With direct data only, 1.4301* drops out, so starred entries here are the similar ones.
        assertEquals(Arrays.asList("X5CrNi18-10", "304", "Kestrel K66 G30", "Nordwerk PP H12"), names(app));

        app.current.onBackPressed();
        app.follow(3000);
        top(app).getView().findViewById(R.id.directDataCB).performClick();
        // The designation is typed with a space, yet the search still finds 1.4301*.
        type(app, R.id.designation, "1.43 01");
        search(app);
        tap(app, "1.4301*");
        assertEquals(Arrays.<Class<?>>asList(ERCreepDataFragment.class, ExtendedRangeMaterialsFragment.class,
                SubgroupDetailsFragment.class, CreepDataSimilarFragment.class), stack(app));
        // The similar materials are listed with their standard, country and relation to the tapped
        // one.
        assertEquals("[X5CrNi18-10 | DIN / Germany | Identical, 304 | AISI / USA | Successor]", rows(list(app)).toString());
    }

    // ---- a non-metal's result ----

    @Test
    public void aLockedNonMetalShowsTheNoticeThenOpensItsStressStrainCurve() {
        AppDriver app = unlockedAndOpened(0, "Ardent E-Glass EC13");
        // A non-metal goes through SubgroupDetailsFragmentPLUS instead of the metal screens. From
        // the stress-strain tab it ends on FormabilityDetailsFragment.
        assertEquals(Arrays.<Class<?>>asList(ERStressStrainFragment.class, ExtendedRangeMaterialsFragment.class,
                SubgroupDetailsFragmentPLUS.class, FormabilityDetailsFragment.class), stack(app));
        assertTrue(app.shows("Condition: Impregnated strand, 23 °C"));
    }

    @Test
    public void aNonMetalOpensItsFatigueDetails() {
        AppDriver app = unlockedAndOpened(2, "Kestrel K66 G30");
        // From the fatigue tab the non-metal ends on FatigueDatDetails. Only the PLUS screen's
        // presence is asserted, not the whole path.
        assertEquals(FatigueDatDetails.class, top(app).getClass());
        assertTrue(stack(app).contains(SubgroupDetailsFragmentPLUS.class));
        assertTrue(app.shows("Product: Injection moulded plate, 4 mm, dry as moulded"));
        assertTrue(app.shows("Fatigue strength (MPa)"));
    }

    @Test
    public void aNonMetalOpensItsCreepDataAndDiagrams() {
        AppDriver app = unlockedAndOpened(4, "Kestrel K66 G30");
        // From the creep tab the same non-metal ends on FatigueDataFragment, listing a Data
        // category and a Diagrams category.
        assertEquals(FatigueDataFragment.class, top(app).getClass());
        assertTrue(stack(app).contains(SubgroupDetailsFragmentPLUS.class));
        assertEquals("[Data (1) >, Diagrams (2) >]", rows(list(app)).toString().replace(" | ", " "));
    }

    @Test
    public void aNonMetalsSingleCreepDiagramListsItsReference() {
        AppDriver app = unlockedAndOpened(4, "Nordwerk PP H12");
        assertTrue(stack(app).contains(SubgroupDetailsFragmentPLUS.class));
        // The joined rows serve as the failure message, and the reference may appear anywhere in
        // them.
        assertTrue(rows(list(app)).toString(), rows(list(app)).toString().contains("Nordwerk Kunststoffe creep data PP H12 (2017)"));
    }
}
