/*
 * Drives the PolyPLUS data screens of single non-metal grades end to end under Robolectric. Each
 * test reaches a grade's data menu through the quick search, then walks one menu row into its
 * conditions, values, pickers and diagram viewer. The static helpers from PolyPlusJobsTest do the
 * clicking and read each list back as its texts joined by " | ". The helpers here add row slicing,
 * scrolling and diagram lookup on top of them. The licence flags are static fields of UserType, so
 * tests that need extended-range data set the flag after reaching the menu, and the @After method
 * clears both flags.
 */
package com.evnenix.PolyPLUS;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnenix.AppDriver;
import com.evnenix.main.CompositionFragment;
import com.evnenix.main.CrossReferenceFragment;
import com.evnenix.main.CrossReferenceOtherFragment;
import com.evnenix.main.FatigueDatDetails;
import com.evnenix.main.FatigueDataConditionsFragment;
import com.evnenix.main.FatigueDataFragment;
import com.evnenix.main.FatigueDataSelectCurve;
import com.evnenix.main.FormabilityDetailsFragment;
import com.evnenix.main.FormabilitySelectTemperature;
import com.evnenix.main.GraphPreview;
import com.evnenix.main.MechanicalPropertiesConditions;
import com.evnenix.main.MechanicalPropertiesFragment;
import com.evnenix.main.MechanicalPropertiesSelectedCondition;
import com.evnenix.main.R;
import com.evnenix.main.Splash;
import com.evnenix.models.HeatTreatmentModel;
import com.evnenix.models.UserType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static com.evnenix.PolyPLUS.PolyPlusJobsTest.click;
import static com.evnenix.PolyPLUS.PolyPlusJobsTest.list;
import static com.evnenix.PolyPLUS.PolyPlusJobsTest.open;
import static com.evnenix.PolyPLUS.PolyPlusJobsTest.rows;
import static com.evnenix.PolyPLUS.PolyPlusJobsTest.tap;
import static com.evnenix.PolyPLUS.PolyPlusJobsTest.texts;
import static com.evnenix.PolyPLUS.PolyPlusJobsTest.top;
import static com.evnenix.PolyPLUS.PolyPlusJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The data screens of a non-metal, each reached from its data menu after a PolyPLUS
 * quick search. The extended-range rows are shown locked once; the other tests start behind the
 * lock by granting the licence in test code after the login, which never grants it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusDataJobsTest {

    /**
     * Both licence flags are static, so they are cleared after every test; otherwise a grant made
     * in one test could still be set for a later one.
     */
    @After
    public void noLicence() {
        UserType.canSeePlus = false;
        UserType.canSeeExtendedRange = false;
    }

    /** The PolyPLUS quick search for the designation, the result, and for several subgroups the one given: the data menu. */
    static AppDriver menu(String designation, String result, String subgroup) {
        // Tab 0 is the quick search, which is why the cast below holds.
        AppDriver app = open(0);
        PoliPLUSQuickSearch search = (PoliPLUSQuickSearch) top(app);
        type(search, R.id.designation, designation);
        click(app, search, R.id.btnSearch);
        tap(app, list(top(app), R.id.listView), result);
        // A null subgroup is for grades whose result row opens the data menu straight away; the
        // others first show a subgroup list and need one of its rows tapped.
        if (subgroup != null) {
            tap(app, list(top(app), R.id.subgroupList), subgroup);
        }
        // Every caller relies on ending on the data menu, so a search that lands elsewhere fails
        // here rather than at a later cast.
        assertTrue(top(app) instanceof SubgroupDetailsFragmentPLUS);
        return app;
    }

    /** The data menu of a glass-filled PA66 grade, with the extended-range licence. */
    static AppDriver k66g30() {
        AppDriver app = menu("K66 G30", "Kestrel K66 G30", null);
        // The flag is set after the menu is reached, and the row taps made later check it then, so
        // these tests see the extended-range screens instead of the subscription dialog.
        UserType.canSeeExtendedRange = true;
        return app;
    }

    /** The menu's rows after the header row. */
    static List<String> menuRows(AppDriver app) {
        List<String> rows = rows(list(top(app), R.id.subgroupDetailsList));
        // Row 0 is the material's header, so the slice starts at 1; the returned list is a view of
        // the rows read, not a copy.
        return rows.subList(1, rows.size());
    }

    static void openRow(AppDriver app, String row) {
        tap(app, list(top(app), R.id.subgroupDetailsList), row);
    }

    /** The first list of the screen on top. */
    static ListView screenList(AppDriver app) {
        return AppDriver.find(top(app).getView(), ListView.class);
    }

    static List<String> shown(AppDriver app) {
        return rows(screenList(app));
    }

    static void tapRow(AppDriver app, String text) {
        tap(app, screenList(app), text);
    }

    static void back(AppDriver app) {
        app.current.onBackPressed();
        app.follow(3000);
    }

    /** The rows from the one starting with the first text up to, not including, the one starting with the second. */
    static List<String> between(List<String> rows, String from, String to) {
        // start stays -1 until a row starts with from, and end defaults to the list size, so when
        // no row starts with to the slice runs from the start to the last row.
        int start = -1;
        int end = rows.size();
        for (int i = 0; i < rows.size(); i++) {
            // to is only looked for on rows after start is set, so a row starting with to that
            // comes before from is ignored; with rows ["A1", "B", "A2", "C"], from "A" and to "C"
            // give start 0, end 3 and the slice ["A1", "B", "A2"].
            if (start < 0 && rows.get(i).startsWith(from)) {
                start = i;
            } else if (start >= 0 && rows.get(i).startsWith(to)) {
                end = i;
                break;
            }
        }
        // A missing from fails with the whole list in the message, so subList is never reached
        // with -1.
        assertTrue(from + " not in " + rows, start >= 0);
        return rows.subList(start, end);
    }

    /** The diagram row of the list on top opens the viewer: the URL it loads. */
    static String openDiagram(AppDriver app) {
        ListView list = screenList(app);
        // The diagram row is found by its adapter item being a HeatTreatmentModel, not by any text
        // it shows.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof HeatTreatmentModel) {
                // The model's image must be set; a diagram row without one fails before the click.
                assertNotNull(((HeatTreatmentModel) list.getAdapter().getItem(i)).image);
                // A fresh row view is built for the click and the adapter position is passed as
                // the id as well.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                app.follow(3000);
                assertTrue(top(app) instanceof GraphPreview);
                // The Robolectric shadow of the viewer's WebView records the last URL it was asked
                // to load, and that URL is what the tests compare.
                return shadowOf((WebView) top(app).getView().findViewById(R.id.webView)).getLastLoadedUrl();
            }
        }
        throw new AssertionError("no diagram in " + rows(list));
    }

    /** The row whose texts contain the text, scrolled onto the screen row by row as a finger would. */
    static View onScreen(AppDriver app, ListView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                // Scrolling moves the selection one position at a time from just after the first
                // visible row and stops once position i is within the last visible position, so a
                // row already on screen skips the loop. With rows 0 to 5 laid out and the match at
                // 8, the selection goes to 1, 2 and on, idling after each step, until row 8 is
                // laid out.
                for (int row = list.getFirstVisiblePosition() + 1; row <= i && i > list.getLastVisiblePosition(); row++) {
                    list.setSelection(row);
                    app.idle();
                }
                // getChildAt counts from the first visible row, so the adapter position is shifted
                // by it; this returns the live on-screen view, not a row built afresh by the
                // adapter.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    static int background(View view) {
        // Throws ClassCastException if the background is not a ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    // ---- the menu's rules ----

    @Test
    public void extendedRangeRowsAskForALicenceWhileCreepOnlyShowsTheLock() {
        // canSeeExtendedRange is never set in this test, so the menu and its taps are seen without
        // the extended-range licence.
        AppDriver app = menu("K66 G30", "Kestrel K66 G30", null);
        assertEquals(Arrays.asList("Cross-Reference Table", "Mechanical Properties | (14) | >", "Physical Properties | (5) | >",
                "Manufacturing Processes | (1) | >", "Stress Strain Diagrams | (2) | >", "Fatigue Data | (1) | >", "Creep Data | (3) | >"), menuRows(app));
        ListView menu = list(top(app), R.id.subgroupDetailsList);
        // Each of these rows must answer with the subscription dialog and, once it is dismissed,
        // leave the data menu on top.
        for (String row : new String[]{"Manufacturing", "Stress Strain", "Fatigue"}) {
            tap(app, menu, row);
            assertTrue(row, app.shows("This material or data set is not included in your subscription."));
            AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
            assertTrue(top(app) instanceof SubgroupDetailsFragmentPLUS);
        }
        // The lock icons are checked on the live rows; onScreen scrolls the lower rows into view
        // first.
        for (String row : new String[]{"Stress Strain", "Fatigue", "Creep"}) {
            assertEquals(row, View.VISIBLE, onScreen(app, menu, row).findViewById(R.id.lock).getVisibility());
        }
        assertEquals(View.GONE, onScreen(app, menu, "Manufacturing").findViewById(R.id.lock).getVisibility());
        // Creep Data carries the lock but still opens its screen without the dialog.
        tap(app, menu, "Creep Data");
        assertTrue(top(app) instanceof FatigueDataFragment);
    }

    @Test
    public void aRowWithoutDataIgnoresTheTap() {
        // Here the flag is set before any tap, so a refused tap below is down to the row having no
        // data, not to the licence.
        AppDriver app = menu("PA66", "PA66", "ISO 1874-1");
        UserType.canSeeExtendedRange = true;
        SubgroupDetailsFragmentPLUS details = (SubgroupDetailsFragmentPLUS) top(app);
        // Stress Strain Diagrams has no "(n) | >" part in this menu, and tapping it leaves the
        // same fragment instance on top.
        openRow(app, "Stress Strain Diagrams");
        assertSame(details, top(app));
        openRow(app, "Cross-Reference Table");
        assertTrue(top(app) instanceof CrossReferenceFragment);
    }

    // ---- cross reference ----

    @Test
    public void crossReferenceInGreenListsTheEquivalentsAndOpensOne() {
        AppDriver app = menu("PA66", "PA66", "ISO 1874-1");
        openRow(app, "Cross-Reference Table");
        CrossReferenceFragment crossReference = (CrossReferenceFragment) top(app);
        assertEquals(0xFFD5EFC5, background(crossReference.getView()));
        assertEquals(Arrays.asList("All | (1) | >", "Other Sources | (1) | >"), shown(app));
        tapRow(app, "Other Sources");
        assertTrue(top(app) instanceof CrossReferenceOtherFragment);
        assertEquals(Arrays.asList("PP-H | International / ISO"), shown(app));
        tapRow(app, "PP-H");
        assertTrue(top(app) instanceof SubgroupFragmentPLUS);
        tap(app, list(top(app), R.id.subgroupList), "ISO 19069-1");
        List<String> menu = rows(list(top(app), R.id.subgroupDetailsList));
        assertTrue(menu.get(0), menu.get(0).startsWith("PP-H | Group of Materials | Polymers"));
        assertEquals(Arrays.asList("Cross-Reference Table | (1) | >", "Mechanical Properties | (4) | >", "Physical Properties | (5) | >",
                "Manufacturing Processes | (2) | >", "Stress Strain Diagrams", "Fatigue Data", "Creep Data"), menu.subList(1, menu.size()));

        // Two backs leave the data menu and the subgroup list and return to the list of other
        // sources, whose country spinner is then set.
        back(app);
        back(app);
        PolyPlusJobsTest.select(app, top(app), R.id.spCountry, "ISO");
        assertEquals(Arrays.asList("PP-H | International / ISO"), shown(app));
        tapRow(app, "PP-H");
        tap(app, list(top(app), R.id.subgroupList), "ISO 19069-1");
        // The same grade, reached again through the ISO filter, still offers its Creep Data row.
        assertTrue(menuRows(app).contains("Creep Data"));
    }

    // ---- composition ----

    @Test
    public void aFibreShowsItsCompositionAndOnlyItsTypesRows() {
        // The fibre's menu has a Composition row and lacks the Manufacturing, Fatigue and Creep
        // rows that the polymer menus show.
        AppDriver app = menu("E-Glass", "Ardent E-Glass EC13", null);
        assertEquals(Arrays.asList("Cross-Reference Table", "Composition | (8) | >", "Mechanical Properties | (3) | >", "Physical Properties | (1) | >",
                "Stress Strain Diagrams | (1) | >"), menuRows(app));
        openRow(app, "Composition");
        CompositionFragment composition = (CompositionFragment) top(app);
        assertEquals(app.current.getResources().getColor(R.color.polyPlusGreen), background(composition.getView()));
        // texts reads the table's visible TextViews depth first, so the list alternates oxide name
        // and range.
        List<String> table = texts(composition.getView().findViewById(R.id.criteria));
        assertEquals(Arrays.asList("SiO2", "52 - 56", "CaO", "16 - 25", "Al2O3", "12 - 16", "B2O3", "5 - 10", "MgO", "0 - 5", "Na2O + K2O", "0 - 2",
                "Fe2O3", "0.05 - 0.4", "Sizing (loss on ignition)", "0.5 - 0.7(silane sizing)"), table);
        assertTrue(app.shows("Chemical Composition"));
    }

    // ---- mechanical ----

    @Test
    public void mechanicalTabsLeadToConditionsValuesAndAMultipointDiagramByTemperature() {
        AppDriver app = k66g30();
        openRow(app, "Mechanical Properties");
        assertTrue(top(app) instanceof MechanicalPropertiesFragment);
        assertEquals(Arrays.asList("Room Temperature (8) | >", "High Temperatures (4) | >", "Low Temperatures (2) | >"), shown(app));

        tapRow(app, "Room Temperature");
        assertTrue(top(app) instanceof MechanicalPropertiesConditions);
        assertEquals(Arrays.asList("1. | Dry as moulded", "2. | Conditioned (23 °C, 50 % RH)"), shown(app));
        tapRow(app, "Conditioned");
        assertTrue(top(app) instanceof MechanicalPropertiesSelectedCondition);
        assertTrue(app.shows("2. Conditioned (23 °C, 50 % RH)"));
        // The slice stops at the first tensile strength value row, so it covers the tensile
        // modulus entry and only the heading of tensile strength.
        assertEquals(Arrays.asList("Tensile modulus (MPa)", "23 | 7200 | Test Method: ISO 527-1/-2", "Tensile strength (MPa)"),
                between(shown(app), "Tensile modulus", "23 | 130"));
        // The references section runs to the first row starting with "-" or, if there is none, to
        // the end of the list.
        assertEquals(Arrays.asList("All references for the selected material", "1. | Kestrel Resins datasheet 2019",
                "2. | Kestrel Resins test report K66 G30-2019/04"), between(shown(app), "All references", "-"));

        // Two backs leave the selected condition and the condition list and return to the
        // temperature tabs.
        back(app);
        back(app);
        tapRow(app, "High Temperatures");
        // High Temperatures opens the values directly, without a list of conditions in between.
        MechanicalPropertiesSelectedCondition condition = (MechanicalPropertiesSelectedCondition) top(app);
        assertEquals(Arrays.asList("Secant modulus vs strain | View diagrams", "80 °C | >", "Strain (%) | Secant modulus (MPa)",
                "0.1 | 6850", "0.5 | 6400", "1 | 5900", "1.5 | 5300"), between(shown(app), "Secant modulus", "All references"));
        // The temperature row opens a picker, and choosing in it brings back the same fragment
        // instance, now showing the 120 °C points.
        tapRow(app, "80 °C");
        assertTrue(top(app) instanceof FormabilitySelectTemperature);
        assertEquals(Arrays.asList("80 °C", "120 °C"), shown(app));
        tapRow(app, "120 °C");
        assertSame(condition, top(app));
        assertEquals(Arrays.asList("120 °C | >", "Strain (%) | Secant modulus (MPa)", "0.1 | 5750", "0.5 | 5300", "1 | 4800", "1.5 | 4300"),
                between(shown(app), "120 °C", "All references"));

        // The toggle is the row's container, clicked on the live row; afterwards the heading
        // offers "View table" and the points give way to a row with no visible text.
        onScreen(app, screenList(app), "View diagrams").findViewById(R.id.container).performClick();
        app.follow(3000);
        assertEquals(Arrays.asList("Secant modulus vs strain | View table", ""), between(shown(app), "Secant modulus", "All references"));
        // The session id is taken from Splash.SessionId, so the expected URL tracks whatever
        // session the run holds.
        assertEquals("http://api.materialsdb.example:8082/tm/MultiPointData/Diagrams?SessionId=" + Splash.SessionId
                + "&MaterialId=7003&DiagramTypeId=5&ConditionId=0&diagId=31&languageId=en&heatTreatmentId=", openDiagram(app));
    }

    // ---- physical ----

    @Test
    public void physicalGroupsLeadToConditionsAndTheRheologicalDiagram() {
        AppDriver app = k66g30();
        openRow(app, "Physical Properties");
        assertEquals(Arrays.asList("General (1) | >", "Thermal (3) | >", "Rheological (1) | >"), shown(app));
        assertEquals("Physical Properties", ((TextView) top(app).getView().findViewById(R.id.title)).getText().toString());

        tapRow(app, "Thermal");
        // Thermal has two conditions and opens a list of them, while General further down opens
        // its values directly.
        assertEquals(Arrays.asList("1. | Dry as moulded", "2. | Dry as moulded, 23 - 55 °C"), shown(app));
        tapRow(app, "23 - 55 °C");
        assertEquals(Arrays.asList("Coefficient of linear thermal expansion, parallel (10⁻⁶/K)", "20 | Test Method: ISO 11359-1/-2",
                "Coefficient of linear thermal expansion, normal (10⁻⁶/K)", "85 | Test Method: ISO 11359-1/-2"),
                between(shown(app), "Coefficient", "All references"));

        back(app);
        back(app);
        // Two backs leave the values and the Thermal conditions and return to the group list.
        tapRow(app, "General");
        assertEquals(Arrays.asList("Density (g/cm³)", "1.36 | Test Method: ISO 1183"), between(shown(app), "Density", "All references"));
        back(app);
        tapRow(app, "Rheological");
        assertEquals(Arrays.asList("Viscosity vs shear rate | View diagrams", "280 °C | >", "Shear rate (1/s) | Viscosity (Pa·s)",
                "100 | 420", "1000 | 210", "10000 | 62"), between(shown(app), "Viscosity vs", "All references"));
    }

    // ---- manufacturing ----

    @Test
    public void manufacturingListsTheSubgroupsProcessesWithTheirParameters() {
        // tap matches by contains on the joined row, so the trailing " |" picks the row whose name
        // cell is exactly "Kestrel K6", not the K66 grades or "Kestrel K6 G30".
        AppDriver app = menu("Kestrel K6", "Kestrel K6 |", null);
        UserType.canSeeExtendedRange = true;
        openRow(app, "Manufacturing Processes");
        // Manufacturing reuses the mechanical conditions and selected-condition screens under the
        // Manufacturing Processes title.
        assertTrue(top(app) instanceof MechanicalPropertiesConditions);
        assertTrue(app.shows("Manufacturing Processes"));
        assertEquals(Arrays.asList("1. | Injection moulding", "2. | Extrusion"), shown(app));
        tapRow(app, "Extrusion");
        assertTrue(top(app) instanceof MechanicalPropertiesSelectedCondition);
        assertTrue(app.shows("2. Extrusion"));
        assertEquals(Arrays.asList("Value | Note", "Drying (°C / h)", "80 / 4 | Residual moisture ≤ 0.1 %", "Melt temperature (°C)", "230 - 260"),
                shown(app));
    }

    // ---- stress-strain ----

    @Test
    public void stressStrainConditionsOpenTheirPointsByTemperatureAndTheDiagram() {
        AppDriver app = k66g30();
        openRow(app, "Stress Strain Diagrams");
        assertTrue(top(app) instanceof StressStrainPLUSConditions);
        assertEquals(Arrays.asList("Total items found: 2", "1. | Dry as moulded, 5 mm/min", "2. | Conditioned (23 °C, 50 % RH), 5 mm/min"), shown(app));
        tapRow(app, "1. | Dry as moulded");
        FormabilityDetailsFragment details = (FormabilityDetailsFragment) top(app);
        // The first nine rows are the condition header, an empty separator row, the temperature
        // picker row, the column headings and the first two points of the 23°C curve.
        assertEquals(Arrays.asList("ConditionNo: 1", "Condition: Dry as moulded, 5 mm/min", "Comment: ISO 527-2/1A, flow direction",
                "Type: Engineering Stress-Strain", "", "Select temperature: 23°C | >", "Strain | Stress (MPa)", "0 | 0", "0.5 | 48"),
                shown(app).subList(0, 9));
        assertEquals(Arrays.asList("Reference for the selected material and condition", "1. | Kestrel Resins test report K66 G30-2019/04",
                "All references for the selected material", "1. | Kestrel Resins test report K66 G30-2019/04", "2. | Kestrel Resins test report K66 G30-2019/07"),
                between(shown(app), "Reference for", "-"));

        // After the 80°C pick the same details fragment is back on top; its points are compared up
        // to the reference rows.
        tapRow(app, "Select temperature");
        assertEquals(Arrays.asList("23°C", "80°C", "120°C"), shown(app));
        tapRow(app, "80°C");
        assertSame(details, top(app));
        assertEquals(Arrays.asList("Select temperature: 80°C | >", "Strain | Stress (MPa)", "0 | 0", "0.5 | 35", "1 | 64", "1.5 | 88", "2 | 108",
                "3 | 132", "4 | 140"), between(shown(app), "Select temperature", "Reference"));
        assertEquals("http://api.materialsdb.example:8082/tm/StressStrainPLUS/Diagram?SessionId=" + Splash.SessionId
                + "&MaterialId=7003&ConditionId=1&StressStrainCategory=1&languageId=en", openDiagram(app));
    }

    // ---- fatigue ----

    @Test
    public void fatigueConditionsOfACompositeOpenTheirDetails() {
        // This composite is reached through its ISO 14125 subgroup, and its menu has no Creep Data
        // row.
        AppDriver app = menu("EP-CF", "EP-CF 60", "ISO 14125");
        UserType.canSeeExtendedRange = true;
        assertEquals(Arrays.asList("Cross-Reference Table | (1) | >", "Mechanical Properties | (7) | >", "Physical Properties | (2) | >",
                "Manufacturing Processes | (1) | >", "Stress Strain Diagrams", "Fatigue Data | (2) | >"), menuRows(app));
        openRow(app, "Fatigue Data");
        assertTrue(top(app) instanceof FatigueDataConditionsFragment);
        assertTrue(app.shows("Total items found: 2"));
        // Each condition row is a number cell plus one text cell whose lines are separated by
        // "\n".
        assertEquals(Arrays.asList("1. | Product: UD laminate, 2 mm, autoclave cured\nExperiment: Load controlled, sinusoidal, 5 Hz\n"
                + "Specimen: ISO 527-5 type A, tabbed", "2. | Product: UD laminate, 2 mm, autoclave cured\nExperiment: Load controlled, sinusoidal, 5 Hz\n"
                + "Specimen: ISO 14126 type B, tabbed"), shown(app));
        // Both rows share product and experiment, so the specimen standard is what selects the
        // second.
        tapRow(app, "ISO 14126");
        assertTrue(top(app) instanceof FatigueDatDetails);
        List<String> details = shown(app);
        assertEquals(Arrays.asList("ConditionNo: 2", "Product: UD laminate, 2 mm, autoclave cured", "Experiment: Load controlled, sinusoidal, 5 Hz",
                "Specimen: ISO 14126 type B, tabbed", "Monotonic Properties: Compressive strength 1200 MPa", "Fatigue strength (MPa) | 520",
                "Frequency(Hz) | 5", "Number of cycles | 1E+07", "Orientation | 0°", "Stress ratio, R | -1", "Comment: Failure by compressive kinking", "",
                "Cycles to failure, Nf | Stress Amplitude (MPa)", "1000 | 980", "10000 | 840"), details.subList(0, 15));
        assertEquals(Arrays.asList("Reference for the selected material and condition", "1. | Ardent Compounds fatigue report CF-UD-12 (2016)",
                "2. | Ardent Compounds fatigue report CF-UD-14 (2018)", "All references for the selected material",
                "1. | Ardent Compounds fatigue report CF-UD-12 (2016)", "2. | Ardent Compounds fatigue report CF-UD-14 (2018)"),
                between(details, "Reference for", "-"));
        // ConditionId in the URL is 2, the condition that was opened.
        assertEquals("http://api.materialsdb.example:8082/tm/FatiguePLUS/Diagram?SessionId=" + Splash.SessionId
                + "&MaterialId=6101&ConditionId=2&languageId=en", openDiagram(app));
    }

    // ---- creep ----

    @Test
    public void creepShowsItsDataAndItsDiagramsByTemperatureAndStress() {
        AppDriver app = k66g30();
        openRow(app, "Creep Data");
        assertEquals(Arrays.asList("Data (1) | >", "Diagrams (2) | >"), shown(app));
        // Data opens the values screen directly; Diagrams opens a list of its two conditions.
        tapRow(app, "Data");
        assertTrue(top(app) instanceof MechanicalPropertiesSelectedCondition);
        assertEquals(Arrays.asList("Value | Test Method", "Creep modulus (MPa)", "23 °C | 8600 | 1 h, 20 MPa", "23 °C | 7900 | 1000 h, 20 MPa",
                "80 °C | 6200 | 1 h, 20 MPa", "80 °C | 5400 | 1000 h, 20 MPa", "Reference for the selected material and condition",
                "1. | Kestrel Resins creep data K66 G30 (2019)"), shown(app).subList(0, 8));

        back(app);
        tapRow(app, "Diagrams");
        assertTrue(top(app) instanceof FatigueDataConditionsFragment);
        assertTrue(app.shows("Total items found: 2"));
        tapRow(app, "Tensile creep strain");
        FatigueDatDetails details = (FatigueDatDetails) top(app);
        assertEquals(Arrays.asList("ConditionNo: 1", "Condition: Tensile creep strain, dry as moulded", "Select temperature: 23°C | >", "",
                "Select stress: 20 MPa | >", "Time(h) | Tensile creep strain (mm/mm)", "1 | 0.0024", "10 | 0.0026", "100 | 0.0028", "1000 | 0.0031"),
                shown(app).subList(0, 10));

        // The stress picker returns to the same details fragment with the chosen stress's points.
        tapRow(app, "Select stress");
        assertTrue(top(app) instanceof FatigueDataSelectCurve);
        assertEquals(Arrays.asList("20 MPa", "40 MPa"), shown(app));
        tapRow(app, "40 MPa");
        assertSame(details, top(app));
        assertEquals(Arrays.asList("Select stress: 40 MPa | >", "Time(h) | Tensile creep strain (mm/mm)", "1 | 0.0049", "10 | 0.0053"),
                between(shown(app), "Select stress", "100 |"));

        tapRow(app, "Select temperature");
        assertEquals(Arrays.asList("23°C", "80°C"), shown(app));
        // After the temperature changes to 80°C the stress row shows 20 MPa again, although 40 MPa
        // was picked before.
        tapRow(app, "80°C");
        assertSame(details, top(app));
        assertEquals(Arrays.asList("Select temperature: 80°C | >", "", "Select stress: 20 MPa | >", "Time(h) | Tensile creep strain (mm/mm)",
                "1 | 0.0032", "10 | 0.0036", "100 | 0.0041", "1000 | 0.0047"), between(shown(app), "Select temperature", "Reference"));
        // Besides the condition, the creep diagram URL carries the picked temperature, 80.
        assertEquals("http://api.materialsdb.example:8082/tm/CreepDataPlus/Diagram?SessionId=" + Splash.SessionId
                + "&MaterialId=7003&ConditionId=3&Temperature=80&languageId=en", openDiagram(app));
    }

    // ---- a single condition ----

    @Test
    public void aSingleConditionOpensItsDetailsAtOnce() {
        // Each row used below counts a single condition, so tapping it skips the conditions list
        // and opens that condition at once.
        AppDriver app = k66g30();
        openRow(app, "Fatigue Data");
        assertTrue(top(app) instanceof FatigueDatDetails);
        assertTrue(shown(app).contains("Fatigue strength (MPa) | 45"));
        // One back returns to the data menu, which shows the details were pushed straight onto it.
        back(app);
        openRow(app, "Manufacturing Processes");
        assertTrue(top(app) instanceof MechanicalPropertiesSelectedCondition);
        assertTrue(app.shows("Injection moulding"));
        assertTrue(shown(app).contains("280 - 300"));

        // Each later menu() call logs in and navigates afresh, replacing app.
        app = menu("PP H12", "Nordwerk PP H12", null);
        openRow(app, "Creep Data");
        assertTrue(top(app) instanceof FatigueDatDetails);
        assertEquals(Arrays.asList("Condition: Isochronous stress-strain, 23 °C", "", "Select time: 1 h | >", "Strain(mm/mm) | Stress(Mpa)",
                "0.005 | 6.1", "0.01 | 10.8", "0.02 | 17.5"), shown(app).subList(0, 7));

        app = menu("E-Glass", "Ardent E-Glass EC13", null);
        UserType.canSeeExtendedRange = true;
        openRow(app, "Stress Strain Diagrams");
        assertTrue(top(app) instanceof FormabilityDetailsFragment);
        assertEquals(Arrays.asList("Condition: Impregnated strand, 23 °C", "Comment: ISO 9163", "Type: Engineering Stress-Strain", "",
                "Strain | Stress (MPa)", "0 | 0", "1 | 720"), shown(app).subList(0, 7));
    }
}
