/*
 * Drives the three PolyPLUS tabs under Robolectric from a fresh login: the quick search, the
 * advanced search with its criteria screen and criteria list, and the standard list. The static
 * helpers here are also used by PlusDataJobsTest. open reaches a tab, and top returns the fragment
 * at the end of the active tab's stack. The list helpers build every adapter row afresh and read
 * it back as its visible texts joined by " | ". Each click, selection and tap is followed by
 * app.follow before the next read, and UserType.canSeePlus, which one test grants, is cleared
 * after each test.
 */
package com.evnenix.PolyPLUS;

import android.app.AlertDialog;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.AppDriver;
import com.evnenix.StandardList.SearchFragment;
import com.evnenix.StandardList.StandardListMaterials;
import com.evnenix.StandardList.StandardListSearchResultFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.models.AdvancedSearchChemicalElementRow;
import com.evnenix.models.UserType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The PolyPLUS module's jobs: quick search, advanced search and the standard list, for non-metals. */
@RunWith(RobolectricTestRunner.class)
public class PolyPlusJobsTest {

    /** Logged in, PolyPLUS opened from the drawer, on the given tab. */
    static AppDriver open(int tab) {
        // The drawer is opened first so its fragment's rows can be clicked; the row at index 4
        // must lead to PolyPlusMain, as the assertion below checks.
        AppDriver app = AppDriver.loggedIn();
        DrawerLayout drawer = (DrawerLayout) app.current.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        app.idle();
        LinearLayout rows = (LinearLayout) app.current.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        rows.getChildAt(4).findViewById(R.id.root).performClick();
        app.follow(5000);
        assertEquals(PolyPlusMain.class, app.current.getClass());
        // Tab 0 is what opens first; tabs 1 and 2 are clicked in the tab container, and the tests
        // cast them to the advanced-search criteria and the standard-list search.
        if (tab != 0) {
            ((LinearLayout) app.current.findViewById(R.id.tabContainer)).getChildAt(tab).performClick();
            app.follow(5000);
        }
        return app;
    }

    static Fragment top(AppDriver app) {
        // The current activity must be a CustomTabActivity with a non-empty active stack; its last
        // entry is the screen on top.
        CustomTabActivity host = (CustomTabActivity) app.current;
        return host.activeStack.get(host.activeStack.size() - 1).Fragment;
    }

    /**
     * What a spinner offers, as its dropdown rows show it. Read from the adapter: the criteria
     * screen refills its lists in place, so the spinner's own count can lag behind.
     */
    static List<String> offered(Fragment screen, int spinner) {
        Spinner sp = (Spinner) screen.getView().findViewById(spinner);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < sp.getAdapter().getCount(); i++) {
            out.add(AppDriver.adapterText(sp, i));
        }
        return out;
    }

    static void select(AppDriver app, Fragment screen, int spinner, String item) {
        // indexOf needs the whole offered text, so the item must be given exactly as shown; with
        // duplicates the first position is selected.
        int position = offered(screen, spinner).indexOf(item);
        assertTrue(item + " is not offered", position >= 0);
        ((Spinner) screen.getView().findViewById(spinner)).setSelection(position);
        app.follow(5000);
    }

    static void click(AppDriver app, Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
        app.follow(5000);
    }

    /** The texts of each row of a list, joined by " | ". */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView(i, null, list) builds each row anew, so rows off screen are read too; a row
            // showing "1.", ">" and "PA66" becomes "1. | > | PA66".
            out.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A GONE or INVISIBLE view is dropped together with all its children, so hidden cells
        // never reach the joined row.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews are skipped, so a row whose texts are all empty or hidden reads as the
        // empty string.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Children are read depth first in layout order, which fixes the order of the cells in the
        // joined row.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Taps the first row of the list whose texts contain the text. */
    static void tap(AppDriver app, ListView list, String text) {
        // The first row whose joined text contains the text wins, so text shared by several rows
        // needs enough context to pick one.
        List<String> shown = rows(list);
        for (int i = 0; i < shown.size(); i++) {
            if (shown.get(i).contains(text)) {
                // The click gets a freshly built view and the adapter's own item id for that
                // position.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                app.follow(5000);
                return;
            }
        }
        throw new AssertionError(text + " not in " + shown);
    }

    static ListView list(Fragment screen, int id) {
        return (ListView) screen.getView().findViewById(id);
    }

    /** The material names of a result list, in order. */
    static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row must have an R.id.matName TextView; only its text is read, not the whole
            // row.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.matName)).getText().toString());
        }
        return out;
    }

    static void type(Fragment screen, int id, String text) {
        ((EditText) screen.getView().findViewById(id)).setText(text);
    }

    static int visibility(Fragment screen, int id) {
        return screen.getView().findViewById(id).getVisibility();
    }

    /** The row of the list on screen at the position. */
    static View child(ListView list, int position) {
        // getChildAt counts from the first visible row and returns null for a position that is not
        // laid out.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a row on screen, then a button in that row. */
    static void tapRowButton(AppDriver app, ListView list, int position, int button) {
        // The button is looked up in the view at that position after the item click has been
        // followed, not in the view that was clicked.
        list.performItemClick(child(list, position), position, position);
        app.follow(5000);
        child(list, position).findViewById(button).performClick();
        app.follow(5000);
    }

    @After
    public void noLicence() {
        // canSeePlus is the only flag this class grants, in the standard-list test, so it is the
        // only one reset.
        UserType.canSeePlus = false;
    }

    // ---- quick search ----

    @Test
    public void quickSearchListsPolymersPageByPageAndOpensOne() {
        AppDriver app = open(0);
        PoliPLUSQuickSearch search = (PoliPLUSQuickSearch) top(app);
        select(app, search, R.id.materialGroupSp, "Polymers");
        click(app, search, R.id.btnSearch);
        PolyPLUSMaterials materials = (PolyPLUSMaterials) top(app);
        ListView list = list(materials, R.id.listView);
        // 23 matches at 20 rows a page make two pages: rows 1 to 20 here and 21 to 23 after the
        // forward button.
        assertTrue(app.shows("Total items found: 23"));
        assertTrue(app.shows("1 / 2"));
        assertEquals(20, list.getAdapter().getCount());
        assertEquals("1. | > | PA66 | USA / ASTM | Polymers", rows(list).get(0));
        assertEquals("3. | > | Kestrel K66 | PROPRIETARY | Polymers", rows(list).get(2));
        click(app, materials, R.id.btnForward);
        assertTrue(app.shows("2 / 2"));
        assertEquals(Arrays.asList("21. | > | Ardent TPO 60 | PROPRIETARY | Polymers", "22. | > | Ardent TPO 80 | PROPRIETARY | Polymers",
                "23. | > | Ardent TPO 80 FR | PROPRIETARY | Polymers"), rows(list));
        // Back to the first page, where PA66 is row 0, before tapping it.
        click(app, materials, R.id.btnStart);

        tap(app, list, "PA66");
        List<String> subgroups = rows(list(top(app), R.id.subgroupList));
        // Row 0 of the subgroup list is the material's header; rows 1 and 2 are its two standards.
        assertTrue(subgroups.get(0), subgroups.get(0).startsWith("PA66 | Group of Materials | Polymers | Type | Thermoplastics | Family | Polyamide 66"));
        assertEquals(Arrays.asList("ASTM D4066: 2013\n\nKestrel Resins | >", "ISO 1874-1: 2010\n\nNordwerk Kunststoffe | >"), subgroups.subList(1, 3));
        tap(app, list(top(app), R.id.subgroupList), "ISO 1874-1");
        SubgroupDetailsFragmentPLUS details = (SubgroupDetailsFragmentPLUS) top(app);
        List<String> menu = rows(list(details, R.id.subgroupDetailsList));
        // The menu header ends with the chosen subgroup, and rows without data carry no "(n) | >"
        // part.
        assertTrue(menu.get(0), menu.get(0).contains("Features | Lubricated | Subgroup | ISO 1874-1: 2010\n\nNordwerk Kunststoffe"));
        assertEquals(Arrays.asList("Cross-Reference Table | (1) | >", "Mechanical Properties | (4) | >", "Physical Properties | (4) | >",
                "Manufacturing Processes | (1) | >", "Stress Strain Diagrams", "Fatigue Data", "Creep Data"), menu.subList(1, menu.size()));
    }

    @Test
    public void anEmptyQuickSearchAsksForCriteriaAndOneWithoutMatchListsNothing() {
        AppDriver app = open(0);
        PoliPLUSQuickSearch search = (PoliPLUSQuickSearch) top(app);
        // With nothing entered, the search stays on the same screen behind a prompt.
        click(app, search, R.id.btnSearch);
        assertTrue(app.shows("Please enter some search criteria."));
        AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertSame(search, top(app));
        // A designation that matches nothing still opens the result screen, with an empty adapter.
        type(search, R.id.designation, "PEEK");
        click(app, search, R.id.btnSearch);
        PolyPLUSMaterials materials = (PolyPLUSMaterials) top(app);
        assertEquals(0, list(materials, R.id.listView).getAdapter().getCount());
        assertTrue(app.shows("Total items found: 0"));
    }

    @Test
    public void typesFollowTheGroupAndFamiliesTheType() {
        AppDriver app = open(0);
        PoliPLUSQuickSearch search = (PoliPLUSQuickSearch) top(app);
        // Before a group is chosen, the type and family spinners offer only their catch-all entry;
        // each choice refills the spinner after it.
        assertEquals(Arrays.asList("All types"), offered(search, R.id.typeSp));
        assertEquals(Arrays.asList("All families"), offered(search, R.id.familySp));
        select(app, search, R.id.materialGroupSp, "Polymers");
        assertEquals(Arrays.asList("All types", "Thermoplastics", "Thermosets", "Thermoplastic elastomers"), offered(search, R.id.typeSp));
        assertEquals(Arrays.asList("All families"), offered(search, R.id.familySp));
        select(app, search, R.id.typeSp, "Thermosets");
        assertEquals(Arrays.asList("All families", "Phenolic resin"), offered(search, R.id.familySp));
        // Switching from Thermosets to Thermoplastics replaces the family list rather than adding
        // to it.
        select(app, search, R.id.typeSp, "Thermoplastics");
        assertEquals(Arrays.asList("All families", "Polyamide 66", "Polyamide 6", "Polypropylene", "Polycarbonate"), offered(search, R.id.familySp));
        select(app, search, R.id.familySp, "Polypropylene");
        click(app, search, R.id.btnSearch);
        assertEquals(Arrays.asList("PP-H", "Nordwerk PP H12", "Nordwerk PP G20", "Nordwerk PP M40", "Nordwerk PP FR"),
                names(list(top(app), R.id.listView)));
    }

    @Test
    public void compositesOfferMatricesAndReinforcementsAndTheirDataMenuHasNoCreepRow() {
        AppDriver app = open(0);
        PoliPLUSQuickSearch search = (PoliPLUSQuickSearch) top(app);
        // Choosing Composites relabels the type and family fields and fills them with matrices and
        // reinforcements.
        select(app, search, R.id.materialGroupSp, "Composites");
        assertEquals("Matrix", ((TextView) search.getView().findViewById(R.id.type)).getText().toString());
        assertEquals("Reinforcement", ((TextView) search.getView().findViewById(R.id.family)).getText().toString());
        assertEquals(Arrays.asList("All matrices", "Epoxy", "Unsaturated polyester", "Vinyl ester"), offered(search, R.id.typeSp));
        assertEquals(Arrays.asList("All reinforcements", "Glass fibre", "Carbon fibre", "Mineral", "Aramid fibre"), offered(search, R.id.familySp));
        select(app, search, R.id.familySp, "Glass fibre");
        click(app, search, R.id.btnSearch);
        ListView list = list(top(app), R.id.listView);
        assertEquals(Arrays.asList("UP-GF 30", "Ardent VE-G 45"), names(list));
        tap(app, list, "UP-GF 30");
        tap(app, list(top(app), R.id.subgroupList), "ISO 14530-3");
        List<String> menu = rows(list(top(app), R.id.subgroupDetailsList));
        assertTrue(menu.get(0), menu.get(0).contains("Matrix | Unsaturated polyester | Reinforcement | Glass fibre | Reinforcement content | 30 %"));
        // Unlike the polymer menus, the composite's menu ends at Fatigue Data, with no Creep Data
        // row.
        assertEquals(Arrays.asList("Cross-Reference Table | (1) | >", "Mechanical Properties | (3) | >", "Physical Properties | (2) | >",
                "Manufacturing Processes | (1) | >", "Stress Strain Diagrams", "Fatigue Data"), menu.subList(1, menu.size()));
    }

    @Test
    public void theProducerIsAskedForWithAllStandardsOrProprietaryGradesOnly() {
        AppDriver app = open(0);
        PoliPLUSQuickSearch search = (PoliPLUSQuickSearch) top(app);
        assertEquals(Arrays.asList("All", "ASTM", "ISO", "PROPRIETARY"), offered(search, R.id.countrySp));
        select(app, search, R.id.countrySp, "ASTM");
        // The producer field is hidden for a single standards body and shown for PROPRIETARY,
        // where its text narrows the results to that producer's grades.
        assertEquals(View.GONE, visibility(search, R.id.producer));
        select(app, search, R.id.countrySp, "PROPRIETARY");
        assertEquals(View.VISIBLE, visibility(search, R.id.producer));
        type(search, R.id.producer, "Nordwerk");
        click(app, search, R.id.btnSearch);
        assertEquals(Arrays.asList("Nordwerk PP H12", "Nordwerk PP G20", "Nordwerk PP M40", "Nordwerk PP FR", "Nordwerk PC 10",
                "Nordwerk PC G10", "Nordwerk PC FR"), names(list(top(app), R.id.listView)));
    }

    @Test
    public void aProducersGradeOpensItsDataMenuAtOnceAndItsExtendedRangeRowsAskForALicence() {
        AppDriver app = open(0);
        PoliPLUSQuickSearch search = (PoliPLUSQuickSearch) top(app);
        // The designation is typed in lower case and still finds the grade.
        type(search, R.id.designation, "k66 g30 fr");
        click(app, search, R.id.btnSearch);
        tap(app, list(top(app), R.id.listView), "Kestrel K66 G30 FR");
        SubgroupDetailsFragmentPLUS details = (SubgroupDetailsFragmentPLUS) top(app);
        // Three screens on the stack (search, results, data menu) show this grade skips the
        // subgroup list, and its header has no Subgroup cell either.
        assertEquals(3, ((CustomTabActivity) app.current).activeStack.size());
        ListView menu = list(details, R.id.subgroupDetailsList);
        assertTrue(rows(menu).get(0), rows(menu).get(0).contains("Reinforcement | Glass fibre | Reinforcement content | 30 % | Flame retardant | Halogen free"));
        assertFalse(rows(menu).get(0), rows(menu).get(0).contains("Subgroup"));
        // No licence is granted here, so Manufacturing Processes answers with the subscription
        // dialog and the data menu stays on top.
        tap(app, menu, "Manufacturing Processes");
        assertTrue(app.shows("This material or data set is not included in your subscription."));
        assertSame(details, top(app));
    }

    // ---- advanced search ----

    /** Picks a property in a section of the criteria screen and types its range into the row it adds. */
    static void property(AppDriver app, Fragment criteria, int spinner, int table, String name, String from, String to) {
        // Selecting a property appends a row for it to the section's table, so the last child is
        // the new row.
        select(app, criteria, spinner, name);
        LinearLayout rows = (LinearLayout) criteria.getView().findViewById(table);
        AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) rows.getChildAt(rows.getChildCount() - 1);
        // An empty to leaves the range open above, and the criteria list then shows it as "≥" the
        // from value.
        row.from.setText(from);
        row.to.setText(to);
    }

    /** Polymers with a tensile modulus of at least 9000 MPa, searched. */
    static AppDriver stiffPolymers() {
        AppDriver app = open(1);
        AdvancedSearchPLUSCriteria criteria = (AdvancedSearchPLUSCriteria) top(app);
        select(app, criteria, R.id.materialGroupSp, "Polymers");
        property(app, criteria, R.id.mechanicalPropertySp, R.id.mechanicalPropertiesTable, "Tensile modulus (MPa)", "9000", "");
        click(app, criteria, R.id.btnSearch);
        return app;
    }

    @Test
    public void advancedSearchByGroupAndPropertyRangeOpensAResult() {
        AppDriver app = stiffPolymers();
        AdvancedSearchPLUSMaterialListFragment results = (AdvancedSearchPLUSMaterialListFragment) top(app);
        ListView list = list(results, R.id.materialsList);
        assertEquals(Arrays.asList("Kestrel K66 G30", "Kestrel K66 G50", "Kestrel K66 G30 FR", "Kestrel K6 G30", "Kestrel K6 C20", "Ardent PF 32 G"),
                names(list));
        assertTrue(app.shows("Total items found: 6"));
        tap(app, list, "Kestrel K66 G50");
        SubgroupDetailsFragmentPLUS details = (SubgroupDetailsFragmentPLUS) top(app);
        assertTrue(rows(list(details, R.id.subgroupDetailsList)).get(0).startsWith("Kestrel K66 G50 | Group of Materials | Polymers"));
    }

    @Test
    public void aDisabledCriterionIsLeftOutOfTheSearch() {
        AppDriver app = stiffPolymers();
        // Back from the results returns to the screen listing the criteria.
        app.current.onBackPressed();
        app.follow(3000);
        AdvancedSearchPLUSFragment screen = (AdvancedSearchPLUSFragment) top(app);
        ListView criteria = list(screen, R.id.listView);
        assertEquals(Arrays.asList("Group of Materials | Polymers", "Mechanical Properties: Tensile modulus (MPa) | \u22659000"), rows(criteria));
        // Row 1 is the tensile modulus criterion; its enable button clears that criterion's
        // enabled flag and relabels itself Enable.
        tapRowButton(app, criteria, 1, R.id.enalbeButton);
        assertFalse(screen.filterList.get(1).enabled);
        assertEquals("Enable", ((TextView) child(criteria, 1).findViewById(R.id.enalbeButton)).getText().toString());
        // With the only property criterion disabled, the search returns all 23 polymers over two
        // pages, as the quick search by group did.
        click(app, screen, R.id.searchButton);
        AdvancedSearchPLUSMaterialListFragment results = (AdvancedSearchPLUSMaterialListFragment) top(app);
        assertTrue(app.shows("Total items found: 23"));
        assertTrue(app.shows("/2"));
        click(app, results, R.id.btnForward);
        assertEquals(Arrays.asList("Ardent TPO 60", "Ardent TPO 80", "Ardent TPO 80 FR"), names(list(results, R.id.materialsList)));
    }

    @Test
    public void criteriaAreEditedRemovedAndCleared() {
        AppDriver app = stiffPolymers();
        app.current.onBackPressed();
        app.follow(3000);
        AdvancedSearchPLUSFragment screen = (AdvancedSearchPLUSFragment) top(app);
        // Edit opens the criteria screen with the general information part hidden and the
        // property's row filled in.
        tapRowButton(app, list(screen, R.id.listView), 1, R.id.editButton);
        AdvancedSearchPLUSCriteria criteria = (AdvancedSearchPLUSCriteria) top(app);
        assertEquals(View.GONE, ((View) criteria.getView().findViewById(R.id.generalInformation).getParent()).getVisibility());
        LinearLayout table = (LinearLayout) criteria.getView().findViewById(R.id.mechanicalPropertiesTable);
        AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) table.getChildAt(0);
        assertEquals("9000", row.from.getText().toString());
        // Raising the lower bound from 9000 to 15000 leaves two of the six stiff grades.
        row.from.setText("15000");
        click(app, criteria, R.id.btnSearch);
        assertEquals(Arrays.asList("Kestrel K66 G50", "Kestrel K6 C20"), names(list(top(app), R.id.materialsList)));
        // Back returns to the criteria list fragment still held in screen, whose row now shows the
        // new bound.
        app.current.onBackPressed();
        app.follow(3000);
        ListView list = list(screen, R.id.listView);
        assertEquals("Mechanical Properties: Tensile modulus (MPa) | \u226515000", rows(list).get(1));
        // Removing the row leaves only the group criterion, both on screen and in filterList.
        tapRowButton(app, list, 1, R.id.removeButton);
        assertEquals(Arrays.asList("Group of Materials | Polymers"), rows(list));
        assertEquals(1, screen.filterList.size());
        // Clear empties the list and hides l0, and a search with no criteria then gets the same
        // prompt as the empty quick search.
        click(app, screen, R.id.clearButton);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.GONE, visibility(screen, R.id.l0));
        click(app, screen, R.id.searchButton);
        assertTrue(app.shows("Please enter some search criteria."));
    }

    @Test
    public void compositeCriteriaOfferMatricesReinforcementsAndTheirOwnProperties() {
        AppDriver app = open(1);
        AdvancedSearchPLUSCriteria criteria = (AdvancedSearchPLUSCriteria) top(app);
        // For composites the flame-retardant and reinforcement spinners are hidden, and the
        // property spinners offer composite properties from index 1 on.
        select(app, criteria, R.id.materialGroupSp, "Composites");
        assertEquals("Matrix", ((TextView) criteria.getView().findViewById(R.id.type)).getText().toString());
        assertEquals(Arrays.asList("All matrices", "Epoxy", "Unsaturated polyester", "Vinyl ester"), offered(criteria, R.id.typeSp));
        assertEquals(Arrays.asList("All reinforcements", "Glass fibre", "Carbon fibre", "Mineral", "Aramid fibre"), offered(criteria, R.id.familySp));
        assertEquals(View.GONE, visibility(criteria, R.id.flameRetardantSp));
        assertEquals(View.GONE, visibility(criteria, R.id.reinforcementSp));
        assertEquals(Arrays.asList("Tensile modulus (MPa)", "Tensile strength (MPa)", "Flexural strength (MPa)"),
                offered(criteria, R.id.mechanicalPropertySp).subList(1, 4));
        assertEquals(Arrays.asList("Fibre content (%)"), offered(criteria, R.id.chemicalElementSp).subList(1, 2));
        select(app, criteria, R.id.familySp, "Glass fibre");
        // Glass fibre with a fibre content of at least 40 leaves only Ardent VE-G 45; UP-GF 30, a
        // glass-fibre result of the quick search, drops out.
        property(app, criteria, R.id.chemicalElementSp, R.id.chemicalCompositionTable, "Fibre content (%)", "40", "");
        click(app, criteria, R.id.btnSearch);
        assertEquals(Arrays.asList("Ardent VE-G 45"), names(list(top(app), R.id.materialsList)));
        app.current.onBackPressed();
        app.follow(3000);
        // Back shows the criteria list: the group, then the reinforcement, then the fibre content
        // row.
        List<String> rows = rows(list(top(app), R.id.listView));
        assertEquals("Reinforcement | Glass fibre", rows.get(1));
        assertTrue(rows.get(2), rows.get(2).endsWith("Fibre content (%) | \u226540"));
    }

    @Test
    public void polymersAreNarrowedByReinforcementContentAndFlameRetardant() {
        AppDriver app = open(1);
        AdvancedSearchPLUSCriteria criteria = (AdvancedSearchPLUSCriteria) top(app);
        select(app, criteria, R.id.materialGroupSp, "Polymers");
        // The reinforcement range fields are hidden before a reinforcement is chosen.
        assertEquals(View.GONE, visibility(criteria, R.id.reinforcementInput));
        select(app, criteria, R.id.reinforcementSp, "Glass fibre");
        type(criteria, R.id.reinforcementFrom, "20");
        type(criteria, R.id.reinforcementTo, "30");
        // Glass fibre between 20 and 30 gives four polymers.
        click(app, criteria, R.id.btnSearch);
        assertEquals(Arrays.asList("Kestrel K66 G30", "Kestrel K66 G30 FR", "Kestrel K6 G30", "Nordwerk PP G20"), names(list(top(app), R.id.materialsList)));
        app.current.onBackPressed();
        app.follow(3000);
        // The criteria button reopens the criteria screen with the earlier values still filled in,
        // so only the flame retardant is added.
        click(app, top(app), R.id.criteriaButton);
        criteria = (AdvancedSearchPLUSCriteria) top(app);
        assertEquals("20", ((EditText) criteria.getView().findViewById(R.id.reinforcementFrom)).getText().toString());
        select(app, criteria, R.id.flameRetardantSp, "Halogen free");
        click(app, criteria, R.id.btnSearch);
        assertEquals(Arrays.asList("Kestrel K66 G30 FR"), names(list(top(app), R.id.materialsList)));
    }

    @Test
    public void aFlameRetardantPickedForPolymersIsNotSentForComposites() {
        AppDriver app = open(1);
        AdvancedSearchPLUSCriteria criteria = (AdvancedSearchPLUSCriteria) top(app);
        select(app, criteria, R.id.materialGroupSp, "Polymers");
        select(app, criteria, R.id.flameRetardantSp, "Halogen free");
        // The group changes after a flame retardant was picked for polymers, and the composite
        // search still includes Ardent VE-G 45, so that choice does not narrow it.
        select(app, criteria, R.id.materialGroupSp, "Composites");
        click(app, criteria, R.id.btnSearch);
        assertTrue(names(list(top(app), R.id.materialsList)).contains("Ardent VE-G 45"));
    }

    // ---- standard list ----

    /** The standard list in PolyPLUS, searched by ICS number for plastics' moulding materials. */
    static AppDriver plasticsStandards() {
        AppDriver app = open(2);
        SearchFragment search = (SearchFragment) top(app);
        // The standard list in this module shows the polyPlusGreen background.
        assertEquals(app.current.getResources().getColor(R.color.polyPlusGreen), ((ColorDrawable) search.getView().getBackground()).getColor());
        type(search, R.id.ICSNumberEt, "83.080.20");
        click(app, search, R.id.btnSearch);
        return app;
    }

    @Test
    public void theStandardListFindsPlasticsStandardsAndOpensTheirMaterialsBehindTheLicence() {
        AppDriver app = plasticsStandards();
        StandardListSearchResultFragment results = (StandardListSearchResultFragment) top(app);
        ListView list = list(results, R.id.listView);
        assertEquals(Arrays.asList("ASTM D4066; D4066; 2013", "ISO 1874-1; 1874-1; 2010", "ISO 19069-1; 19069-1; 2015", "ASTM D4101; D4101; 2017"),
                names(list));
        // Row 1 is ISO 1874-1, whose materials list holds PA66 only.
        tapRowButton(app, list, 1, R.id.materialsButton);
        StandardListMaterials materials = (StandardListMaterials) top(app);
        assertEquals(Arrays.asList("PA66"), names(list(materials, R.id.listView)));
        // Without canSeePlus, tapping the material shows the subscription dialog instead of its
        // subgroups.
        tap(app, list(materials, R.id.listView), "PA66");
        assertTrue(app.shows("This material or data set is not included in your subscription."));
        AppDriver.clickDialogButton(AlertDialog.BUTTON_POSITIVE);

        // The grant is made in test code and reset by @After; after back, the list view held from
        // before is used again for the results.
        UserType.canSeePlus = true;
        app.current.onBackPressed();
        app.follow(3000);
        // Row 1 must still be laid out, since its materials button is pressed directly, without
        // another item click.
        child(list, 1).findViewById(R.id.materialsButton).performClick();
        app.follow(5000);
        tap(app, list(top(app), R.id.listView), "PA66");
        tap(app, list(top(app), R.id.subgroupList), "ISO 1874-1");
        List<String> menu = rows(list(top(app), R.id.subgroupDetailsList));
        assertTrue(menu.get(0), menu.get(0).startsWith("PA66 | Group of Materials | Polymers"));
    }

    @Test
    public void aPlasticsStandardListsItsRelatedStandards() {
        AppDriver app = open(2);
        SearchFragment search = (SearchFragment) top(app);
        // Searching by description finds the two polypropylene standards.
        type(search, R.id.standardDescriptionEt, "polypropylene");
        click(app, search, R.id.btnSearch);
        ListView results = list(top(app), R.id.listView);
        assertEquals(Arrays.asList("ISO 19069-1; 19069-1; 2015", "ASTM D4101; D4101; 2017"), names(results));
        // The related standards of ISO 19069-1 are only ASTM D4101.
        tapRowButton(app, results, 0, R.id.relatedstandardsButton);
        ListView list = list(top(app), R.id.listView);
        assertEquals(Arrays.asList("ASTM D4101; D4101; 2017"), names(list));
        // Once the row is selected, its related-standards button is INVISIBLE, while its materials
        // button still opens PP-H.
        list.performItemClick(child(list, 0), 0, 0);
        app.follow(5000);
        assertEquals(View.INVISIBLE, child(list, 0).findViewById(R.id.relatedstandardsButton).getVisibility());
        child(list, 0).findViewById(R.id.materialsButton).performClick();
        app.follow(5000);
        assertEquals(Arrays.asList("PP-H"), names(list(top(app), R.id.listView)));
    }
}
