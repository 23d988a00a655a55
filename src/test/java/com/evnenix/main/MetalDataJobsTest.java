/*
 * Robolectric tests for each data screen of a metal, all starting from dataMenu, which logs in,
 * quick-searches a designation, taps the first result and, for a material with several subgroups,
 * the named subgroup row. The other helpers read and drive whatever screen is on top: rows
 * flattens each adapter row into one string of its visible texts, row finds a position by text,
 * tap sends a real touch down and up, and select sets a spinner and lets the app react. Each step
 * that changes the screen is followed by app.follow, so assertions see the screen that results.
 * The Before and After methods switch Robolectric to device-like spinner selection for this class
 * only, which the condition and filter spinners need in order to reload their screens.
 */
package com.evnenix.main;

import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.AppDriver;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.MetalographyMicrostructureModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data screens of a metal, each reached from its data menu after a quick search. */
@RunWith(RobolectricTestRunner.class)
public class MetalDataJobsTest {

    /** Spinners tell their listener of a selection when they are laid out, as on a device. */
    @Before
    public void realSpinnerSelection() {
        // select below relies on this: the tests expect a setSelection to reach the screens'
        // listeners and reload their rows.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinnerSelection() {
        // The property is cleared because it is a JVM-wide system property and would otherwise
        // stay set for test classes that run later.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    static Fragment top(AppDriver app) {
        return ModuleJobsTest.top(app);
    }

    /** The first ListView of the screen on top. */
    static ListView list(AppDriver app) {
        // Screens whose rows hold a spinner or a header still yield their outer ListView here,
        // because find returns the first match.
        return AppDriver.find(top(app).getView(), ListView.class);
    }

    /** The texts of each row the list's adapter makes. */
    static List<String> rows(ListView list) {
        // Every position is built anew through getView with no recycled view, so rows below the
        // visible area are read too and the result does not depend on scrolling. A row made of
        // "Official", "(2)" and ">" becomes "Official (2) >".
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            out.add(String.join(" ", texts));
        }
        return out;
    }

    static void collect(View view, List<String> out) {
        // An invisible view is skipped together with all its children, so sections a row hides do
        // not add text.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped so they add no extra spaces to the joined row.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Children are visited depth first in their order, so texts come out in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The position of the first row whose texts contain the text. */
    static int row(ListView list, String text) {
        // Matching is by substring and the first hit wins, so a text that also occurs in an
        // earlier row picks that row. A miss fails with all rows in the message.
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** A finger's tap on a row: the list scrolls it into view, then gets a touch down and up on it. */
    static void tap(AppDriver app, ListView list, int position) {
        // Scrolling first and letting the main looper run for 100 ms lays the row out, so it
        // exists as a child of the list.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Children are indexed from the first visible row: position 5 with first visible position
        // 3 is child 2.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        // The touch goes to the middle of the row, with x halfway across it and y its top plus
        // half its height, both in the list's coordinates.
        float x = child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a short tap, which goes through the
        // list's own click handling rather than calling performItemClick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.follow(8000);
    }

    /**
     * Taps the first row of the first list whose text contains the given text.
     */
    static void tap(AppDriver app, String text) {
        ListView list = list(app);
        tap(app, list, row(list, text));
    }

    static void back(AppDriver app) {
        app.current.onBackPressed();
        app.follow(3000);
    }

    /**
     * Quick search for the designation, the first result, and for a material with several
     * subgroups the subgroup row given: the material's data menu.
     */
    static AppDriver dataMenu(String designation, String subgroup) {
        // After login, the quick search screen is expected to be on top, as the designation field
        // is read from it.
        AppDriver app = AppDriver.loggedIn();
        View root = top(app).getView();
        AppDriver.type(root, R.id.designation, designation);
        root.findViewById(R.id.btnSearch).performClick();
        app.follow(8000);
        tap(app, list(app), 0);
        if (subgroup != null) {
            tap(app, subgroup);
        }
        // The failure message is the class name of the screen that opened instead.
        assertTrue(top(app).getClass().getName(), top(app) instanceof SubgroupDetailsFragment);
        return app;
    }

    /**
     * Spinner entries must match exactly, unlike list rows, which match by substring.
     */
    static int row(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (AppDriver.adapterText(spinner, i).equals(text)) {
                return i;
            }
        }
        throw new AssertionError(text);
    }

    static void select(AppDriver app, Spinner spinner, int position) {
        spinner.setSelection(position);
        app.follow(8000);
    }

    @Test
    public void crossReferenceListsTheEquivalentsByCategoryAndOpensOne() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Cross-Reference Table");
        assertTrue(top(app) instanceof CrossReferenceFragment);
        List<String> categories = rows(list(app));
        // The All count is the sum of the others: 2 identical plus 1 from other sources gives 3.
        assertEquals("[All (3) >, Identical (2) >, Other Sources (1) >, SmartCross >]", categories.toString());

        tap(app, "Identical");
        assertTrue(top(app) instanceof CrossReferenceOtherFragment);
        assertEquals("[1.4301 Europe / EN, 304 USA / AISI]", rows(list(app)).toString());
        tap(app, "304");
        assertTrue(top(app) instanceof SubgroupFragment);
        assertTrue(rows(list(app)).toString(), rows(list(app)).toString().contains("ASTM A276: 2017"));

        // Two backs return from the material's subgroups to the category list, where the standard
        // filter spinner sits.
        back(app);
        back(app);
        Spinner standards = AppDriver.find(top(app).getView(), Spinner.class);
        select(app, standards, row(standards, "AISI"));
        // Filtering by AISI keeps only 304, so All and Identical drop to 1 and the Other Sources
        // row disappears.
        assertEquals("[All (1) >, Identical (1) >, SmartCross >]", rows(list(app)).toString());
        tap(app, "All");
        assertTrue(top(app) instanceof CrossReferenceAllFragment);
        assertEquals("[304 USA / AISI]", rows(list(app)).toString());
    }

    @Test
    public void crossReferenceStandardFilterWithoutMatchesShowsTheNotice() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Cross-Reference Table");
        Spinner standards = AppDriver.find(top(app).getView(), Spinner.class);
        select(app, standards, row(standards, "JIS"));
        // With no JIS match, only the SmartCross row stays and the notice is shown.
        assertEquals("[SmartCross >]", rows(list(app)).toString());
        assertEquals(View.VISIBLE, top(app).getView().findViewById(R.id.noResultLabel).getVisibility());
    }

    @Test
    public void smartCrossResultsFollowTheThresholdAndWeightingAndOpenAMaterial() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Cross-Reference Table");
        tap(app, "SmartCross");
        assertTrue(top(app) instanceof SmartCrossFragment);
        View form = top(app).getView();
        form.findViewById(R.id.search).performClick();
        app.follow(8000);
        assertTrue(top(app) instanceof SmartCrossResultsFragment);
        List<String> strict = rows(list(app));
        // With the form's defaults, only two materials pass, with scores 1.00 and 0.95.
        assertEquals("[1.4301 EN 10088-2: 2014 EN 1.00, 304 ASTM A240: 2020 AISI 0.95]", strict.toString());

        back(app);
        form = top(app).getView();
        // Similarity position 2 lowers the threshold: more rows pass, and the third is C45 with a
        // score of 0.72.
        select(app, (Spinner) form.findViewById(R.id.spSimilarity), 2);
        form.findViewById(R.id.search).performClick();
        app.follow(8000);
        List<String> loose = rows(list(app));
        assertTrue(loose.toString(), loose.size() > strict.size() && loose.get(2).equals("C45 DIN EN 10083-2: 2006 DIN 0.72"));

        back(app);
        form = top(app).getView();
        ((SeekBar) form.findViewById(R.id.seek)).setProgress(100);
        assertEquals("0", ((TextView) form.findViewById(R.id.min)).getText().toString());
        form.findViewById(R.id.search).performClick();
        app.follow(8000);
        assertTrue(rows(list(app)).toString(), rows(list(app)).contains("304 ASTM A240: 2020 AISI 0.89"));
        tap(app, "304");
        assertTrue(top(app) instanceof SubgroupFragment);
        assertTrue(rows(list(app)).toString().contains("ASTM A276: 2017"));
    }

    @Test
    public void smartCrossWithoutResultsStaysOnTheForm() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Cross-Reference Table");
        tap(app, "SmartCross");
        View form = top(app).getView();
        select(app, (Spinner) form.findViewById(R.id.spCountry), row((Spinner) form.findViewById(R.id.spCountry), "JIS"));
        form.findViewById(R.id.search).performClick();
        app.follow(8000);
        assertTrue(top(app) instanceof SmartCrossFragment);
        // A search with no matches stays on the form and reports the count in a toast instead of
        // opening an empty result list.
        assertEquals("Result(s) found: 0", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void compositionShowsTheElementTableAndComments() {
        AppDriver app = dataMenu("C45", "DIN EN 10083-2");
        tap(app, "Composition");
        assertTrue(top(app) instanceof CompositionFragment);
        List<String> shown = app.texts();
        // The table is cut out of all texts shown, from the Criteria header up to the first
        // comment, so its texts alternate between an element and its range.
        String table = shown.subList(shown.indexOf("Criteria"), shown.indexOf("Comment: Calculated from the maximum values")).toString();
        assertEquals("[Criteria, Value, C, 0.42 - 0.5, Si, ≤ 0.4, Mn, 0.5 - 0.8, Cr, ≤ 0.4, Mo, ≤ 0.1, Ni, ≤ 0.4, Fe, 97 - 99]", table);
        assertTrue(shown.contains("Cr + Mo + Ni: max. 0.63 %"));
        assertTrue(shown.toString(), shown.contains("CE = 0.76"));
    }

    @Test
    public void aSteelsCompositionEndsWithItsCarbonEquivalent() {
        AppDriver app = dataMenu("4140", null);
        tap(app, "Composition");
        assertTrue(app.texts().toString(), app.texts().contains("CE = 0.87"));
    }

    @Test
    public void dataMenuCountsEachKindAndStarsWhatOnlyAnEquivalentHas() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        List<String> full = rows(list(app));
        // subList(3, 8) skips the first three rows of the data menu and keeps the five data kinds.
        assertEquals("[Mechanical Properties (5) >, Physical Properties (7) >, Heat Treatment (3) >, Metallography (2) >, Machinability (2) >]",
                full.subList(3, 8).toString());
        app = dataMenu("1.4301", null);
        List<String> starred = rows(list(app));
        // 1.4301 has its own mechanical data only, so every other kind is starred, as only an
        // equivalent has it.
        assertEquals("[Mechanical Properties (1) >, Physical Properties * >, Heat Treatment * >, Metallography * >, Machinability * >]",
                starred.subList(3, 8).toString());
    }

    @Test
    public void mechanicalGroupsLeadToConditionsAndTheirValues() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Mechanical Properties");
        assertTrue(top(app) instanceof MechanicalPropertiesFragment);
        // Low Temperatures is starred, while the others show counts of their conditions.
        assertEquals("[Room Temperature (2) >, High Temperatures (1) >, Low Temperatures * >, Allowable Stress (2) >]", rows(list(app)).toString());

        tap(app, "Room Temperature");
        assertTrue(top(app) instanceof MechanicalPropertiesConditions);
        assertEquals("[1. 1C, solution annealed, 2. 1D, solution annealed]", rows(list(app)).toString());
        tap(app, "1C, solution annealed");
        assertTrue(top(app) instanceof MechanicalPropertiesSelectedCondition);
        String values = rows(list(app)).toString();
        assertTrue(values, values.contains("Tensile strength (MPa), 520 - 720") && values.contains("Elongation (%), ≥45 t < 3 mm")
                && values.contains("1. EN 10088-2:2014") && values.contains("3. EN 10028-7:2016"));

        back(app);
        back(app);
        tap(app, "High Temperatures");
        // High Temperatures has a single condition, so the tap goes straight to its values and
        // skips the condition list.
        assertTrue(top(app) instanceof MechanicalPropertiesSelectedCondition);
        values = rows(list(app)).toString();
        // Each value reads temperature then minimum, such as 157 MPa at 100 and 92 MPa at 500.
        assertTrue(values, values.contains("Yield strength (MPa), 100 ≥157") && values.contains("500 ≥92"));
    }

    @Test
    public void theAllowableStressGroupShowsStressesByTemperature() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Mechanical Properties");
        tap(app, "Allowable Stress");
        tap(app, "50 < t ≤ 100 mm");
        assertTrue(top(app) instanceof MechanicalPropertiesAllowableStress);
        String values = rows(list(app)).toString();
        assertTrue(values, values.contains("20 131") && values.contains("300 108") && values.contains("Values for 50 < t ≤ 100 mm")
                && values.contains("ASME II-D:2019"));
    }

    @Test
    public void aStarredGroupListsSimilarMaterialsAndTheirSubgroups() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Mechanical Properties");
        tap(app, "Low Temperatures");
        assertTrue(top(app) instanceof MechanicalPropertiesSimilar);
        // A starred group lists the materials that have the data, together with their relation.
        assertEquals("[304 AISI / USA Identical]", rows(list(app)).toString());
        tap(app, "304");
        assertTrue(top(app) instanceof MechanicalPropertiesSubgroups);
        tap(app, "ASTM A240");
        assertTrue(top(app) instanceof MechanicalPropertiesSelectedCondition);
        assertTrue(rows(list(app)).toString(), rows(list(app)).toString().contains("-196 1500"));
    }

    @Test
    public void anEmptyGroupIgnoresTheTap() {
        AppDriver app = dataMenu("C45", "DIN EN 10083-2");
        tap(app, "Mechanical Properties");
        Fragment groups = top(app);
        // An empty group shows a count of 0 and no arrow; tapping it must leave the same fragment
        // instance on top.
        assertEquals("Low Temperatures (0)", rows(list(app)).get(2));
        tap(app, list(app), 2);
        assertEquals(groups, top(app));
    }

    @Test
    public void physicalPropertiesShowValuesByTemperatureAndMagneticData() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Physical Properties");
        assertEquals("[Official (2) >, Other Sources (1) >, Similar Materials (1) >, Typical (4) >]", rows(list(app)).toString());
        tap(app, "Official");
        assertTrue(top(app) instanceof PhysicalPropertiesFragment);
        String page = rows(list(app)).toString();
        assertTrue(page, page.contains("Solution annealed") && page.contains("Thermal Conductivity Measured on annealed sheet")
                && page.contains("1. EN 10088-1:2014") && page.contains("Magnetic Properties"));

        tap(app, "Modulus of elasticity");
        assertTrue(top(app) instanceof PhysicalTemperatureFragment);
        List<String> shown = app.texts();
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("20", "200", "300", "179")));

        back(app);
        ListView official = list(app);
        // The magnetic condition row is the one right after the Magnetic Properties header.
        tap(app, official, row(official, "Magnetic Properties") + 1);
        assertTrue(top(app) instanceof PhysicalMagneticSelectedCondition);
        String magnetic = rows(list(app)).toString();
        assertTrue(magnetic, magnetic.contains("Relative magnetic permeability") && magnetic.contains("1.008"));
    }

    @Test
    public void aConditionChangeReloadsCommentsAndReferences() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Physical Properties");
        tap(app, "Official");
        Spinner conditions = AppDriver.find(list(app), Spinner.class);
        // Condition 1 swaps in its own comments and references, and thermal conductivity, which
        // only the first condition has, disappears.
        select(app, conditions, 1);
        String page = rows(list(app)).toString();
        assertTrue(page, page.contains("Density Cold worked strip") && page.contains("2. EN 10151:2002"));
        assertFalse(page, page.contains("Thermal conductivity"));
    }

    @Test
    public void otherSourcesShowsTheReferenceOfItsOwnCondition() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Physical Properties");
        tap(app, "Other Sources");
        String page = rows(list(app)).toString();
        assertTrue(page, page.contains("selected material and condition, 1. Producer data sheet X5CrNi18-10, All references"));
    }

    @Test
    public void physicalSimilarAndTypicalTabs() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Physical Properties");
        tap(app, "Typical");
        assertTrue(app.texts().toString(), app.texts().containsAll(Arrays.asList("Density (kg/dm³)", "7.9", "at 20 °C")));
        back(app);
        tap(app, "Similar Materials");
        tap(app, "304");
        assertTrue(top(app) instanceof MechanicalPropertiesFragment);
        // The similar material opens in MechanicalPropertiesFragment with its own physical groups,
        // and Other Sources (0) has no arrow.
        assertEquals("[Official (1) >, Other Sources (0), Typical (2) >]", rows(list(app)).toString());
        assertTrue(app.texts().contains("304"));
    }

    @Test
    public void heatTreatmentDiagramsOpenInTheViewer() {
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Heat Treatment");
        assertTrue(top(app) instanceof HeatTreatmentFragment);
        ListView treatments = list(app);
        assertEquals("[Solution annealing 1000 - 1100 °C, water or air, TTT diagram >, Sensitization diagram >]", rows(treatments).toString());
        // The TTT row carries an image, which the viewer then loads into its WebView.
        assertTrue(((HeatTreatmentModel) treatments.getItemAtPosition(1)).image != null);
        tap(app, "TTT diagram");
        assertTrue(top(app) instanceof GraphPreview);
        WebView web = (WebView) top(app).getView().findViewById(R.id.webView);
        assertEquals("http://api.alloyinfo.example:8082/static/ht/1001 TTT.png", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void starredHeatTreatmentListsSimilarMaterials() {
        AppDriver app = dataMenu("1.4301", null);
        tap(app, "Heat Treatment");
        assertTrue(top(app) instanceof HeatTreatmentSimilarListFragment);
        assertEquals("[X5CrNi18-10 DIN / Germany Identical, 304 AISI / USA Successor]", rows(list(app)).toString());
        tap(app, "304");
        assertTrue(top(app) instanceof HeatTreatmentFragment);
        assertTrue(rows(list(app)).toString().contains("Annealing 1040 °C minimum, rapid cooling"));
    }

    @Test
    public void metallographyShowsAConditionAndItsMicrographs() {
        AppDriver app = dataMenu("C45", "DIN EN 10083-2");
        tap(app, "Metallography");
        assertTrue(top(app) instanceof MetallographyDetailsFragment);
        assertTrue(rows(list(app)).toString(), rows(list(app)).toString().contains("Ferrite and lamellar pearlite"));
        // Moving from condition 1 back to 0 and then to 1 again checks that each change reloads
        // the details rather than keeping the first ones.
        select(app, AppDriver.find(list(app), Spinner.class), 1);
        String details = rows(list(app)).toString();
        assertTrue(details, details.contains("Tempered martensite") && details.contains("1000x"));
        select(app, AppDriver.find(list(app), Spinner.class), 0);
        assertTrue(rows(list(app)).toString().contains("Ferrite and lamellar pearlite"));
        select(app, AppDriver.find(list(app), Spinner.class), 1);
        ListView rows = list(app);
        // The micrograph row follows the row holding its magnification text, and its model carries
        // the image the viewer loads.
        int micrograph = row(rows, "1000x") + 1;
        assertTrue(((MetalographyMicrostructureModel) rows.getItemAtPosition(micrograph)).image != null);
        tap(app, rows, micrograph);
        assertTrue(top(app) instanceof GraphPreview);
        WebView web = (WebView) top(app).getView().findViewById(R.id.webView);
        assertEquals("http://test.materials-service.example/prod/Content/static/metallography/1003%20tempered%201000.jpg", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void starredMetallographyListsSimilarMaterials() {
        AppDriver app = dataMenu("1.4301", null);
        tap(app, "Metallography");
        assertTrue(top(app) instanceof MetallographyFragment);
        // Only X5CrNi18-10 has metallography, so it is the single similar material listed.
        assertEquals("[X5CrNi18-10 DIN / Germany Identical]", rows(list(app)).toString());
        tap(app, "X5CrNi18-10");
        assertTrue(top(app) instanceof MetallographyDetailsFragment);
        assertTrue(rows(list(app)).toString().contains("Austenite with annealing twins"));
    }

    @Test
    public void machinabilityShowsItsTableAndReferences() {
        AppDriver app = dataMenu("C45", "DIN EN 10083-2");
        tap(app, "Machinability");
        assertTrue(top(app) instanceof MachinabilityDetailsFragment);
        String table = rows(list(app)).toString();
        assertTrue(table, table.contains("1. Normalized") && table.contains("Machinability (%): 60") && table.contains("Comment: Good chip breaking")
                && table.contains("1. Steel reference tables"));
    }

    @Test
    public void starredMachinabilityListsSimilarMaterials() {
        AppDriver app = dataMenu("1.4301", null);
        tap(app, "Machinability");
        assertTrue(top(app) instanceof MachinabilitySimilarListFragment);
        tap(app, "X5CrNi18-10");
        // The fragment's toString is used as the message, naming what opened instead.
        assertTrue(top(app).toString(), top(app) instanceof MachinabilityDetailsFragment);
        assertTrue(rows(list(app)).toString(), rows(list(app)).toString().contains("Work hardens rapidly"));
    }
}
