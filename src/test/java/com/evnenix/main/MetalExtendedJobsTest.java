/*
 * Robolectric tests that open a material's data menu, switch on the extended-range licence and
 * walk the stress-strain, formability, fatigue, fracture-mechanics and creep screens. Each test
 * checks fragment types, flattened row texts, filter results and diagram request URLs. Navigation
 * comes from the static helpers imported from MetalDataJobsTest. The local helpers add the
 * licence, scrolling a row into view, a click that waits on the app, and a one-line rendering of
 * the rows. The licence flag and a Robolectric system property are static, process-wide state: the
 * @Before method sets the property, and the @After method clears it and drops the licence so no
 * test inherits another's setup.
 */
package com.evnenix.main;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.AppDriver;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.UserType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static com.evnenix.main.MetalDataJobsTest.back;
import static com.evnenix.main.MetalDataJobsTest.dataMenu;
import static com.evnenix.main.MetalDataJobsTest.list;
import static com.evnenix.main.MetalDataJobsTest.row;
import static com.evnenix.main.MetalDataJobsTest.rows;
import static com.evnenix.main.MetalDataJobsTest.select;
import static com.evnenix.main.MetalDataJobsTest.tap;
import static com.evnenix.main.MetalDataJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A metal's extended-range data (rows 10 to 14 of its data menu), each reached after a quick search. */
@RunWith(RobolectricTestRunner.class)
public class MetalExtendedJobsTest {

    /**
     * Runs before every test so that the spinner selections made through select() in the filter
     * panels and the creep screen go through Robolectric's real spinner selection handling.
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void noLicence() {
        // The property is process-wide, so it is cleared to keep it from reaching test classes
        // that run later in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        // unlocked() sets this static flag and nothing in this class resets it except this method.
        // Without the reset, the locked-row test could see the extended rows open, depending on
        // test order.
        UserType.canSeeExtendedRange = false;
    }

    /** The data menu of the material, behind the extended-range lock. */
    static AppDriver unlocked(String designation, String subgroup) {
        // The menu is reached before the flag is set, so the search and navigation run as an
        // unlicensed user. Only what reads the flag after this point sees the licence.
        AppDriver app = dataMenu(designation, subgroup);
        UserType.canSeeExtendedRange = true;
        return app;
    }

    /** The row's view on screen, scrolled into view. */
    static View child(ListView list, int position) {
        // setSelection scrolls the list so the wanted row gets laid out. Idling the main looper
        // for 100 ms lets that layout pass run before the child is read.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Children are indexed from the first visible row, not from the adapter start. For
        // example, position 12 with first visible position 8 is child 4. The result is null if the
        // row still has not been laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void click(AppDriver app, View button) {
        // Some taps start work whose result arrives later, so the click is followed by
        // AppDriver.follow with an 8000 budget before the test reads the screen.
        button.performClick();
        app.follow(8000);
    }

    /** The rows' texts, each row's lines joined by " / ". */
    static String shown(AppDriver app) {
        // The list's toString gives "[a, b, …]", and a row whose texts contain line breaks reads
        // as one line. For example, "Bar, 25 mm\nAxial" becomes "Bar, 25 mm / Axial", which is why
        // the expected strings below contain " / ".
        return rows(list(app)).toString().replace("\n", " / ");
    }

    // ---- the lock and the data menu ----

    @Test
    public void theExtendedRangeRowsAreLockedWithoutTheLicence() {
        // dataMenu is used without unlocked(), so the licence flag is still false from the @After
        // reset.
        AppDriver app = dataMenu("X5CrNi18-10", "DIN EN 10088-2");
        ListView menu = list(app);
        // Position 12 is the Fatigue Data row: rows 10 to 14 are the extended rows, as the next
        // test shows. It is scrolled into view first because the lock icon is read from the
        // laid-out row.
        assertEquals(View.VISIBLE, child(menu, 12).findViewById(R.id.lock).getVisibility());
        tap(app, "Fatigue Data");
        assertTrue(app.shows("This material or data set is not included in your subscription."));
        // Confirming the subscription notice must leave the data menu on top: a locked row never
        // opens its screen.
        AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(top(app) instanceof SubgroupDetailsFragment);
    }

    @Test
    public void theDataMenuCountsStarsAndGreysTheExtendedRows() {
        AppDriver app = unlocked("X5CrNi18-10", "DIN EN 10088-2");
        // subList(10, 15) takes exactly the five extended rows. A count in brackets means data for
        // this subgroup, and ">" means the row opens.
        assertEquals("[Stress Strain Diagrams (3) >, Formability (6) >, Fatigue Data (3) >, Fracture Mechanics (3) >, Creep Data (2) >]",
                rows(list(app)).subList(10, 15).toString());
        // With no subgroup, 1.4301 shows "*" on every extended row. The starred-row tests below
        // show that "*" rows lead to a list of similar materials.
        app = unlocked("1.4301", null);
        assertEquals("[Stress Strain Diagrams * >, Formability * >, Fatigue Data * >, Fracture Mechanics * >, Creep Data * >]",
                rows(list(app)).subList(10, 15).toString());
        app = unlocked("C45", "DIN EN 10083-2");
        // C45's Creep Data row has neither a count nor ">", and the tap two lines down checks that
        // such a row does not navigate.
        assertEquals("[Stress Strain Diagrams (1) >, Formability (1) >, Fatigue Data (2) >, Fracture Mechanics (1) >, Creep Data]",
                rows(list(app)).subList(10, 15).toString());
        tap(app, "Creep Data");
        assertTrue(top(app) instanceof SubgroupDetailsFragment);
    }

    // ---- stress-strain ----

    @Test
    public void stressStrainConditionsLeadToCurvesByTemperature() {
        AppDriver app = unlocked("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Stress Strain Diagrams");
        assertTrue(top(app) instanceof StressStrainFragment);
        // The first two rows are the filter header and the total count. The numbered conditions
        // follow them, so a condition's list position is its number plus one.
        assertEquals("[▼ Select condition, Total items found: 3, 1. Solution annealed, sheet 1 mm, 2. Cold rolled C850, strip 0.5 mm, "
                + "3. Solution annealed, bar 20 mm, high strain rate]", shown(app));
        tap(app, "Solution annealed, sheet 1 mm");
        assertTrue(top(app) instanceof StressStrainDetailsFragment);
        String details = shown(app);
        // Only the start and end of the details are pinned. The reference rows between them are
        // not fixed by this test.
        assertTrue(details, details.startsWith("[ConditionNo: 1, Condition: Solution annealed, sheet 1 mm, Comment: Longitudinal to rolling direction, "
                + "True Stress-Strain >, Engineering Stress-Strain >, Reference for the selected material and condition, 1. Stress-strain data sheet SS 1001-1, 2019")
                && details.endsWith("4. Impact test report IR 17/044]"));

        tap(app, "Engineering Stress-Strain");
        // Curve tables are shown by FormabilityDetailsFragment, the same screen the formability
        // branch uses. The chosen curve's name appears as a screen text rather than as a row.
        assertTrue(top(app) instanceof FormabilityDetailsFragment);
        assertTrue(app.texts().contains("Engineering Stress-Strain"));
        // The leading empty entry is the diagram row: it has no visible text, and the next line
        // checks that it carries an image.
        assertEquals("[, Select temperature: 20°C >, Strain Stress (MPa), 0 0, 0.002 250, 0.05 380, 0.1 450, 0.2 540, 0.3 600, 0.45 640]", shown(app));
        assertTrue(((HeatTreatmentModel) list(app).getItemAtPosition(0)).image != null);

        tap(app, "Select temperature");
        assertTrue(top(app) instanceof FormabilitySelectTemperature);
        assertEquals("[20°C, 300°C, 600°C]", shown(app));
        // Choosing 300°C returns to the curve screen and reloads the table. The 300°C curve has
        // one point fewer than the 20°C one.
        tap(app, "300°C");
        assertTrue(top(app) instanceof FormabilityDetailsFragment);
        assertEquals("[, Select temperature: 300°C >, Strain Stress (MPa), 0 0, 0.002 160, 0.05 300, 0.1 350, 0.2 410, 0.3 440]", shown(app));

        // Position 0 is the image row. tap falls back to the adapter's view if the row is not on
        // screen.
        tap(app, list(app), 0);
        assertTrue(top(app) instanceof GraphPreview);
        String url = shadowOf((WebView) top(app).getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // The session id varies between runs, so only the prefix and the query suffix are
        // compared. The suffix carries the condition and the 300 °C chosen above.
        assertTrue(url, url.startsWith("http://api.alloydata.example:8082/tm/StressStrain/Diagram?SessionId=")
                && url.endsWith("&MaterialId=1001&ConditionId=301&Temperature=300&StressStrainCategory=2&languageId=en"));
    }

    @Test
    public void theStressStrainFilterPanelNarrowsTheConditions() {
        AppDriver app = unlocked("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Stress Strain Diagrams");
        ListView conditions = list(app);
        // Row 0's button opens the filter panel inside the list, as row 1. The spinner and the
        // search and clear buttons are looked up in that row.
        click(app, child(conditions, 0).findViewById(R.id.button));
        Spinner temperatures = (Spinner) child(conditions, 1).findViewById(R.id.temperatureSpinner);
        select(app, temperatures, row(temperatures, "300 °C"));
        click(app, child(conditions, 1).findViewById(R.id.buttonSearch));
        // Filtering keeps two of the three conditions and renumbers them from 1, so "bar 20 mm"
        // becomes number 2.
        assertEquals("[▼ Select condition, Total items found: 2, 1. Solution annealed, sheet 1 mm, 2. Solution annealed, bar 20 mm, high strain rate]", shown(app));
        tap(app, "high strain rate");
        assertTrue(shown(app), shown(app).startsWith("[ConditionNo: 2, Condition: Solution annealed, bar 20 mm, high strain rate, Comment: Split Hopkinson bar"));

        // The conditions ListView captured before opening the details is used again after back, so
        // the test expects the conditions screen to keep the same view.
        back(app);
        click(app, child(conditions, 0).findViewById(R.id.button));
        // Clearing the panel's filter brings back all three conditions.
        click(app, child(conditions, 1).findViewById(R.id.buttonClear));
        assertTrue(shown(app), shown(app).startsWith("[▼ Select condition, Total items found: 3"));
    }

    @Test
    public void aStarredStressStrainRowListsSimilarMaterials() {
        AppDriver app = unlocked("1.4301", null);
        tap(app, "Stress Strain Diagrams");
        assertTrue(top(app) instanceof StressStrainSimilar);
        // The similar-materials list for 1.4301 has one entry: designation, standard / country,
        // equivalency category.
        assertEquals("[X5CrNi18-10 DIN / Germany Identical]", shown(app));
        tap(app, "X5CrNi18-10");
        assertTrue(top(app) instanceof StressStrainFragment);
        // The conditions screen opened from a similar material starts with a header row naming
        // that material and its category before the usual filter and count rows.
        assertTrue(shown(app), shown(app).startsWith("[Material: X5CrNi18-10 Standard / Country: DIN / Germany Equivalency Category: Identical, "
                + "▼ Select condition, Total items found: 3, 1. Solution annealed, sheet 1 mm"));
    }

    @Test
    public void aSingleStressStrainConditionOpensStraightAway() {
        AppDriver app = unlocked("C45", "DIN EN 10083-2");
        tap(app, "Stress Strain Diagrams");
        // With exactly one condition, the conditions list is skipped and the details open at once,
        // without a "ConditionNo" row.
        assertTrue(top(app) instanceof StressStrainDetailsFragment);
        assertTrue(shown(app), shown(app).startsWith("[Condition: Normalized, bar 16 mm, True Stress-Strain >, Engineering Stress-Strain >"));
        tap(app, "True Stress-Strain");
        assertEquals("[, Strain Stress (MPa), 0 0, 0.002 341, 0.0198 408, 0.0583 594, 0.1133 717]", shown(app));
    }

    // ---- formability ----

    @Test
    public void formabilityHighStrainCurvesAreFilteredAndShown() {
        AppDriver app = unlocked("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Formability");
        assertTrue(top(app) instanceof FormabilityDataFragment);
        // The formability menu shows each kind with its count, in the same "(n) >" form as the
        // data menu.
        assertEquals("[High Strain Curves (2) >, Forming Limit Curves (1) >, Bendability (2) >, r-factors (1) >]", shown(app));
        tap(app, "High Strain Curves");
        assertTrue(top(app) instanceof FormabilityDataConditionsFragment);
        ListView conditions = list(app);
        assertEquals("[▼ Select condition, Total items found: 2, 1. Solution annealed, sheet 0.8 mm, RD, 2. Cold rolled C700, sheet 0.8 mm, TD]", shown(app));
        click(app, child(conditions, 0).findViewById(R.id.button));
        // This panel filters by strain rate ("strainSpinner") rather than by temperature. Choosing
        // "0.1" keeps one of the two conditions.
        Spinner rates = (Spinner) child(conditions, 1).findViewById(R.id.strainSpinner);
        select(app, rates, row(rates, "0.1"));
        click(app, child(conditions, 1).findViewById(R.id.buttonSearch));
        assertEquals("[▼ Select condition, Total items found: 1, 1. Cold rolled C700, sheet 0.8 mm, TD]", shown(app));

        tap(app, "Cold rolled");
        assertTrue(top(app) instanceof StressStrainDetailsFragment);
        // The details numbering restarts at 1 for the filtered list, although Cold rolled C700 was
        // number 2 unfiltered.
        assertTrue(shown(app), shown(app).startsWith("[ConditionNo: 1, Condition: Cold rolled C700, sheet 0.8 mm, TD, True Stress-Strain >, Engineering Stress-Strain >, "
                + "Reference for the selected material and condition, 1. Sheet forming data FD 1001, 2020"));
        tap(app, "True Stress-Strain");
        assertTrue(top(app) instanceof FormabilityDetailsFragment);
        assertTrue(app.texts().contains("True Stress-Strain"));
        // A high-strain curve is shown with no temperature picker row, unlike the stress-strain
        // engineering curve.
        assertEquals("[, Strain Stress (MPa), 0.01 525, 0.0488 672, 0.0953 792, 0.1823 948]", shown(app));
    }

    @Test
    public void formingLimitsBendabilityAndRFactors() {
        AppDriver app = unlocked("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Formability");
        tap(app, "Forming Limit Curves");
        assertTrue(top(app) instanceof StressStrainDetailsFragment);
        // Forming limit curves reuse the stress-strain details screen, with FLC True and FLC
        // Engineering in place of the two stress-strain curves.
        assertTrue(shown(app), shown(app).startsWith("[Condition: Sheet 1 mm, Nakajima test, FLC True >, FLC Engineering >"));
        tap(app, "FLC Engineering");
        assertEquals("[, ε min ε max, -0.2 0.62, -0.1 0.5, 0 0.42, 0.1 0.46, 0.2 0.5]", shown(app));
        back(app);
        // Two backs leave the curve table and then the FLC details, returning to the formability
        // menu for the next tap.
        back(app);

        tap(app, "Bendability");
        assertTrue(top(app) instanceof FormabilityBendabilityFragment);
        // Each bend test is listed as a block of "label value" rows. Fields a condition lacks,
        // such as a comment or a test piece, are simply absent.
        assertEquals("[Condition: Sheet 1 mm, 180° bend, Transverse to rolling direction, Angle 180, Radius 0.5 t, Test piece 20 x 1 mm, "
                + "Condition: Sheet 2 mm, 90° bend, Longitudinal to rolling direction, Angle 90, Comment No cracks, Radius 1 t]", shown(app));
        back(app);

        tap(app, "r-factors");
        assertTrue(top(app) instanceof FormabilityDetailsFragment);
        // r-factors go straight to the details screen, showing r0, r45, r90 and rm followed by the
        // n-value.
        assertTrue(shown(app), shown(app).startsWith("[Condition: As received, Plastic Strain Ratio, r0 0.95, r45 1.15, r90 0.90, rm 1.04, "
                + "Strain Hardening Exponent, n-value 0.45, Reference for the selected material and condition, 1. Sheet forming data FD 1001, 2020"));
    }

    @Test
    public void aStarredFormabilityRowListsSimilarMaterials() {
        AppDriver app = unlocked("1.4301", null);
        tap(app, "Formability");
        assertTrue(top(app) instanceof FormabilitySimilarFragment);
        assertEquals("[X5CrNi18-10 DIN / Germany Identical]", shown(app));
        tap(app, "X5CrNi18-10");
        assertTrue(top(app) instanceof FormabilityDataFragment);
        List<String> shown = app.texts();
        // The header texts are checked with app.texts() because the similar material's menu has
        // header entries besides the kind rows.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("X5CrNi18-10", "DIN / Germany", "Identical", "High Strain Curves (2)")));
    }

    @Test
    public void aSingleRFactorConditionOpensStraightAway() {
        AppDriver app = unlocked("C45", "DIN EN 10083-2");
        tap(app, "Formability");
        assertTrue(top(app) instanceof FormabilityDetailsFragment);
        // For C45 the single formability kind with one condition opens its details directly from
        // the data menu. The same reference appears under both the condition's and the material's
        // references.
        assertEquals("[Condition: Hot rolled sheet 3 mm, Plastic Strain Ratio, r0 0.85, r90 0.95, Strain Hardening Exponent, n-value 0.20, "
                + "Reference for the selected material and condition, 1. Deep drawing trials DT 45/2, 2016, "
                + "All references for the selected material, 1. Deep drawing trials DT 45/2, 2016]", shown(app));
    }

    // ---- fatigue ----

    @Test
    public void strainLifeConditionsAreFilteredAndShowTheirCurves() {
        AppDriver app = unlocked("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Fatigue Data");
        assertTrue(top(app) instanceof FatigueDataFragment);
        assertEquals("[Strain Life Parameters (2) >, Stress Life Parameters (1) >]", shown(app));
        tap(app, "Strain Life Parameters");
        assertTrue(top(app) instanceof FatigueDataConditionsFragment);
        assertEquals("[1. Product: Bar, 25 mm / Experiment: Axial strain control, R = -1 / Specimen: Smooth, d = 6 mm, "
                + "2. Product: Plate, 20 mm / Experiment: Axial strain control, R = -1 / Specimen: Smooth, d = 8 mm]", shown(app));
        // Unlike the stress-strain and formability panels, fatigue filters open as a separate
        // FatigueDataFilters screen. The search returns to the conditions screen.
        click(app, top(app).getView().findViewById(R.id.filtersButton));
        assertTrue(top(app) instanceof FatigueDataFilters);
        Spinner directions = (Spinner) top(app).getView().findViewById(R.id.spinner5);
        select(app, directions, row(directions, "Transverse"));
        click(app, top(app).getView().findViewById(R.id.searchButton));
        assertTrue(top(app) instanceof FatigueDataConditionsFragment);
        assertEquals("[1. Product: Plate, 20 mm / Experiment: Axial strain control, R = -1 / Specimen: Smooth, d = 8 mm]", shown(app));
        // The total count is checked among the screen texts, since in this list it is not a row.
        assertTrue(app.texts().contains("Total items found: 1"));
        click(app, top(app).getView().findViewById(R.id.filtersButton));
        click(app, top(app).getView().findViewById(R.id.clearButton));
        // Clearing from the filters screen restores both conditions.
        assertEquals(2, list(app).getCount());

        tap(app, "Bar, 25 mm");
        assertTrue(top(app) instanceof FatigueDatDetails);
        String details = shown(app);
        // The details are checked by contains() on several parts: the monotonic and cyclic
        // properties, then the curve selector and the first and last points of the
        // strain-amplitude table, then the reference.
        assertTrue(details, details.contains("Monotonic Properties: Rp0.2 = 260 MPa, Rm = 620 MPa, Fatigue strength coefficient, σf' (MPa) 1000")
                && details.contains("Cyclic yield strength, σy' (MPa) 279") && details.contains("display curve >, , Reversals to failure, 2Nf Strain Amplitude, 1E1 0.07171")
                && details.contains("1E7 0.00108, Reference for the selected material and condition, 1. Fatigue test report FR 1001-1, 2018"));
        tap(app, "display curve");
        assertTrue(top(app) instanceof FatigueDataSelectCurve);
        assertEquals("[display curve, display experimental data, display cyclic curve]", shown(app));
        // Picking a curve type returns to the details with the selector showing it and the table
        // replaced by that curve's points.
        tap(app, "display cyclic curve");
        assertTrue(top(app) instanceof FatigueDatDetails);
        assertTrue(shown(app), shown(app).contains("display cyclic curve >, , Strain [m/m] Stress [MPa], 0.00026 50, 0.00057 100"));
    }

    @Test
    public void aConfidenceBandChangeAsksTheServerAgain() {
        AppDriver app = unlocked("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Fatigue Data");
        tap(app, "Stress Life Parameters");
        tap(app, "Rotating bending");
        assertTrue(shown(app), shown(app).contains("Fatigue strength (MPa) 240, Number of cycles 1E7"));
        tap(app, "display curve");
        tap(app, "Statistical S-N diagram");
        // The statistical S-N table lists N_min, N_max and N_mean per stress level for the default
        // confidence band of 50.
        assertTrue(shown(app), shown(app).contains("Statistical S-N diagram >, Select confidence band: 50 >, , Stress (MPa) N_min N_max N_mean, "
                + "330 6.87E+03 1.28E+04 9380, 265 7.86E+04 1.46E+05 107000"));
        tap(app, "Select confidence band");
        assertEquals("[50, 90, 99]", shown(app));
        tap(app, "90");
        // At band 90, N_min and N_max widen around the same N_mean, for example 6.87E+03..1.28E+04
        // becomes 4.4E+03..2E+04 with 9380 unchanged. That change is what shows the table was
        // fetched again for the new band.
        assertTrue(shown(app), shown(app).contains("Select confidence band: 90 >, , Stress (MPa) N_min N_max N_mean, "
                + "330 4.4E+03 2E+04 9380, 265 5.03E+04 2.29E+05 107000"));
    }

    @Test
    public void aStarredFatigueRowListsSimilarMaterials() {
        AppDriver app = unlocked("1.4301", null);
        tap(app, "Fatigue Data");
        assertTrue(top(app) instanceof FatigueDataSimilarFragment);
        assertEquals("[X5CrNi18-10 DIN / Germany Identical]", shown(app));
        tap(app, "X5CrNi18-10");
        assertTrue(top(app) instanceof FatigueDataFragment);
        List<String> shown = app.texts();
        // The fatigue kind counts are expected among the similar material's screen texts as well
        // as its header.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("X5CrNi18-10", "DIN / Germany", "Strain Life Parameters (2)", "Stress Life Parameters (1)")));
    }

    @Test
    public void aSingleFatigueConditionOpensStraightAway() {
        AppDriver app = unlocked("42CrMo4", "EN 10083-3");
        tap(app, "Fatigue Data");
        // 42CrMo4 has a single fatigue condition, so the kind and condition lists are skipped and
        // its details open directly.
        assertTrue(top(app) instanceof FatigueDatDetails);
        assertTrue(shown(app), shown(app).startsWith("[Product: Bar, 40 mm, Experiment: Axial strain control, R = -1, Specimen: Smooth, d = 6 mm, "
                + "Monotonic Properties: Rp0.2 = 900 MPa, Rm = 1040 MPa, Fatigue strength coefficient, σf' (MPa) 1550"));
    }

    // ---- fracture mechanics ----

    @Test
    public void fractureConditionsAreFilteredAndShowTheirValuesOrDiagram() {
        AppDriver app = unlocked("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Fracture Mechanics");
        assertTrue(top(app) instanceof FractureMechanicsCondition);
        ListView conditions = list(app);
        // Conditions are listed with product, experiment (test standard when given) and specimen.
        // The SENB condition has no standard.
        assertEquals("[▼ Select condition, Total items found: 3, 1. Product: Plate, 25 mm / Experiment: CT specimen / ASTM E647 / Specimen: CT-25, B = 25 mm, "
                + "2. Product: Plate, 25 mm / Experiment: CT specimen / ASTM E399 / Specimen: CT-25, B = 25 mm, "
                + "3. Product: Ring forging, 80 mm / Experiment: SENB specimen / Specimen: SENB, W = 40 mm]", shown(app));
        // The panel button sits in row 0 as in stress-strain, but here it opens a separate filters
        // screen.
        click(app, child(conditions, 0).findViewById(R.id.button));
        assertTrue(top(app) instanceof FractureMechanicsFilters);
        Spinner directions = (Spinner) top(app).getView().findViewById(R.id.spinner5);
        // Direction L-T keeps only the ASTM E399 condition.
        select(app, directions, row(directions, "L-T"));
        click(app, top(app).getView().findViewById(R.id.searchButton));
        assertTrue(shown(app), shown(app).startsWith("[▼ Select condition, Total items found: 1, 1. Product: Plate, 25 mm / Experiment: CT specimen / ASTM E399"));

        tap(app, "ASTM E399");
        assertTrue(top(app) instanceof FractureMechanicsDetailsFragment);
        assertTrue(shown(app), shown(app).startsWith("[ConditionNo: 1, Product: Plate, 25 mm, Experiment: CT specimen / ASTM E399, Specimen: CT-25, B = 25 mm, "
                + "Monotonic Properties: Rp0.2 = 480 MPa, Rm = 1450 MPa, Direction L-T, Kic (MPa √m) 180, Temperature (°C) -196, "
                + "Reference for the selected material and condition, 1. Fracture mechanics report FM 1001-2, 2017"));

        back(app);
        // After back, the filter screen is opened again and cleared so that the ASTM E647
        // condition is listed again.
        click(app, child(list(app), 0).findViewById(R.id.button));
        click(app, top(app).getView().findViewById(R.id.clearButton));
        tap(app, "ASTM E647");
        ListView details = list(app);
        // The diagram row has no text of its own, so it is found as the row after the crack-growth
        // comment row.
        int diagram = row(details, "Comment: Crack growth rate da/dN, R = 0.1") + 1;
        assertTrue(((HeatTreatmentModel) details.getItemAtPosition(diagram)).image != null);
        tap(app, details, diagram);
        assertTrue(top(app) instanceof GraphPreview);
        String url = shadowOf((WebView) top(app).getView().findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the request prefix and its material and condition suffix are compared. The start of
        // the query is not fixed by this test.
        assertTrue(url, url.startsWith("http://api.alloydata.example:8082/tm/FractureMechanics/Diagram?") && url.endsWith("&MaterialId=1001&ConditionId=601;20"));
    }

    @Test
    public void aStarredFractureRowListsSimilarMaterials() {
        AppDriver app = unlocked("1.4301", null);
        tap(app, "Fracture Mechanics");
        assertTrue(top(app) instanceof FractureMechanicsSimilarListFragment);
        assertEquals("[X5CrNi18-10 DIN / Germany Identical]", shown(app));
        tap(app, "X5CrNi18-10");
        assertTrue(top(app) instanceof FractureMechanicsCondition);
        assertTrue(shown(app), shown(app).startsWith("[Material: X5CrNi18-10 Standard / Country: DIN / Germany Equivalency Category: Identical, "
                + "▼ Select condition, Total items found: 3"));
    }

    // ---- creep ----

    @Test
    public void creepDataByConditionAndTheRemainingLifeCalculator() {
        AppDriver app = unlocked("X5CrNi18-10", "DIN EN 10088-2");
        tap(app, "Creep Data");
        assertTrue(top(app) instanceof CreepDataFragment);
        // With the first spinner entry, the creep screen lists rupture strength, elongation and 1%
        // yield stress with two references.
        assertTrue(shown(app), shown(app).startsWith("[, Creep Rupture Strength CRS(MPa), Elongation, 1% Yield Stress Rp1(MPa), "
                + "Reference for the selected material and condition, 1. EN 10302:2008, 2. Creep data sheet CD 1001, 2016"));
        // The condition spinner lives inside the list, so it is found there. Index 1 narrows the
        // screen to rupture strength and a single reference.
        select(app, AppDriver.find(list(app), Spinner.class), 1);
        assertTrue(shown(app), shown(app).startsWith("[, Creep Rupture Strength CRS(MPa), Reference for the selected material and condition, "
                + "1. Creep data sheet CD 1001, 2016, All references"));
        // Setting the spinner back to index 0 restores the full screen before the rupture-strength
        // row is tapped.
        select(app, AppDriver.find(list(app), Spinner.class), 0);

        tap(app, "Creep Rupture Strength");
        assertTrue(top(app) instanceof CreepDetailsFragment);
        List<String> shown = app.texts();
        // The table is read between the "Value" label and the calculator heading: per duration,
        // temperature and strength pairs. For example, 10000 h at 600 gives 175.
        assertEquals("[10000 h, 550, 250, 600, 175, 650, 115, 700, 70, 100000 h, 550, 180, 600, 118, 650, 74, 700, 44]",
                shown.subList(shown.indexOf("Value") + 1, shown.indexOf("Remaining Life Assessment (Creep Rupture Strength)")).toString());
        View form = top(app).getView();
        AppDriver.type(form, R.id.stressField, "150");
        AppDriver.type(form, R.id.temperatureField, "600");
        click(app, form.findViewById(R.id.search));
        // For stress 150 MPa at 600 °C the calculator shows the PLM value and time to 1% creep.
        assertEquals("PLM=21224 K*log(hours)  tRp1%=20275 h", ((TextView) form.findViewById(R.id.result)).getText().toString());

        AppDriver.type(form, R.id.temperatureField, "750");
        click(app, form.findViewById(R.id.search));
        // 750 °C lies outside 550–700 °C, the temperature span of the table above, so a warning is
        // shown instead of a result.
        assertTrue(app.shows("You have entered temperature that is outside of the given limits. (550.0 - 700.0)(°C)"));
        // The rejected input leaves the earlier result text unchanged.
        assertEquals("PLM=21224 K*log(hours)  tRp1%=20275 h", ((TextView) form.findViewById(R.id.result)).getText().toString());
    }

    @Test
    public void aStarredCreepRowListsSimilarMaterials() {
        AppDriver app = unlocked("1.4301", null);
        tap(app, "Creep Data");
        assertTrue(top(app) instanceof CreepDataSimilarFragment);
        // The creep similar list can hold more than one material. Here it has two, each with its
        // own equivalency category.
        assertEquals("[X5CrNi18-10 DIN / Germany Identical, 304 AISI / USA Successor]", shown(app));
        tap(app, "304");
        assertTrue(top(app) instanceof CreepDataFragment);
        // Picking the successor shows its own creep data and reference under a header naming it,
        // not the data of the searched material.
        assertTrue(shown(app), shown(app).startsWith("[Material: 304 Standard / Country: AISI / USA Equivalency Category: Successor, "
                + "Creep Rupture Strength CRS(MPa), 1% Yield Stress Rp1(MPa), Reference for the selected material and condition, 1. ASME II-D:2019"));
    }
}
