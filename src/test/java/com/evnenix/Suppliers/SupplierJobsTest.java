/*
 * Robolectric tests that drive the Suppliers module through AppDriver: opening it from the
 * navigation drawer, searching by material or by name, paging and expanding result rows, and
 * reaching a metal's direct and alternative suppliers from its data menu. Static helpers find the
 * top fragment of the CustomTabActivity's active stack, its ListView and rows, and read visible
 * texts, spinner entries and links. The action helpers tapRow, click, back and choose each call
 * app.follow afterwards, so later reads see the screen the action led to. The entry helpers
 * suppliersModule, resultsFor and dataMenu each start from a logged-in app and return it on a
 * known screen, and the tests then assert the exact texts, counts and page labels shown for the
 * server's data.
 */
package com.evnenix.Suppliers;

import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.AppDriver;
import com.evnenix.main.AltSuppliersFragment;
import com.evnenix.main.BranchOfficesFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.DirectSuppliersFragment;
import com.evnenix.main.DirectSuppliersListFragment;
import com.evnenix.main.MaterialsDirectSupplierFragment;
import com.evnenix.main.R;
import com.evnenix.main.SubgroupDetailsFragment;
import com.evnenix.main.SubgroupFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Suppliers module's searches and results, and a metal's direct and alternative suppliers. */
@RunWith(RobolectricTestRunner.class)
public class SupplierJobsTest {

    // ---- driving the app ----

    static Fragment top(AppDriver app) {
        // The last entry of activeStack is taken as the visible fragment; the cast throws
        // ClassCastException if the current activity is not a CustomTabActivity.
        CustomTabActivity host = (CustomTabActivity) app.current;
        return host.activeStack.get(host.activeStack.size() - 1).Fragment;
    }

    static ListView list(AppDriver app) {
        // Whatever ListView AppDriver.find returns from the top fragment's view; screens are
        // assumed to hold one list that matters.
        return AppDriver.find(top(app).getView(), ListView.class);
    }

    /** The row at that position of the screen's list, scrolled onto the screen. */
    static View row(AppDriver app, int position) {
        ListView list = list(app);
        // Only rows between the first and last visible positions have child views, so a row
        // outside that range is scrolled in with setSelection and the app is followed so the list
        // lays out its new children.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            app.follow(300);
        }
        // getChildAt takes an index among on-screen children, not an adapter position: with first
        // visible position 3, position 5 is child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A null child means the row could not be brought on screen, and the message names the
        // position.
        assertNotNull("row " + position + " is on screen", row);
        return row;
    }

    static void tapRow(AppDriver app, int position) {
        // The row is fetched first so it is on screen, and the click passes the same view,
        // position and adapter id that a real tap would pass to the item-click listener.
        View row = row(app, position);
        ListView list = list(app);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        app.follow(8000);
    }

    static void click(AppDriver app, View view) {
        // performClick returns true only when a click listener ran, so a view without one fails
        // the test here instead of silently doing nothing.
        assertTrue(view.performClick());
        app.follow(8000);
    }

    static void back(AppDriver app) {
        // Back goes through the current activity, so the fragment stack of CustomTabActivity
        // decides which screen comes next.
        app.current.onBackPressed();
        app.follow(3000);
    }

    /** The texts of a view and its children, visible ones only. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is invisible or gone is skipped together with all its children, so hidden
        // panels add no text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped; buttons and edit fields are TextView subclasses and count
        // too. Texts come depth-first with a parent before its children, the order the tests
        // compare against, such as ["1.", ">", "1.4301", "EN", "Producer"].
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static List<String> entries(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Every adapter position is read, so the list includes first entries like "--All--" or
            // "All".
            out.add(AppDriver.adapterText(spinner, i));
        }
        return out;
    }

    static void choose(AppDriver app, Spinner spinner, String entry) {
        // indexOf finds the first exact match; -1 fails the assertion with the entries in the
        // message.
        int position = entries(spinner).indexOf(entry);
        assertTrue(entry + " in " + entries(spinner), position >= 0);
        spinner.setSelection(position);
        app.follow(1000);
    }

    static Spinner spinner(View root, int id) {
        return (Spinner) root.findViewById(id);
    }

    static AppDriver suppliersModule() {
        AppDriver app = AppDriver.loggedIn();
        // The drawer is opened and the app idled so the navigation drawer fragment's view exists
        // before its rows are read.
        DrawerLayout drawer = (DrawerLayout) app.current.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        app.idle();
        LinearLayout rows = (LinearLayout) app.current.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        // The drawer's child 2 is the entry the next assertion proves leads to SupplierasMain.
        rows.getChildAt(2).findViewById(R.id.root).performClick();
        app.follow(8000);
        assertEquals(SupplierasMain.class, app.current.getClass());
        return app;
    }

    /** Suppliers by material, searched for a designation; on the results. */
    static AppDriver resultsFor(String designation) {
        AppDriver app = suppliersModule();
        View form = top(app).getView();
        // Only the designation field is filled; every spinner keeps its first entry.
        AppDriver.type(form, R.id.designation, designation);
        click(app, form.findViewById(R.id.btnSearch));
        assertTrue(top(app) instanceof SuppliersSearchResultFragment);
        return app;
    }

    /** The metal's data menu, reached from the quick search through its first subgroup. */
    static AppDriver dataMenu(String designation) {
        AppDriver app = AppDriver.loggedIn();
        View root = top(app).getView();
        AppDriver.type(root, R.id.designation, designation);
        click(app, root.findViewById(R.id.btnSearch));
        // Row 0 is the first search result; when that material has several subgroups a
        // SubgroupFragment opens first and its row 1 is tapped, and with one subgroup the data
        // menu opens directly.
        tapRow(app, 0);
        if (top(app) instanceof SubgroupFragment) {
            tapRow(app, 1);
        }
        assertTrue(top(app) instanceof SubgroupDetailsFragment);
        return app;
    }

    /**
     * Positions of the supplier rows in the data menu's list, passed to row and tapRow; a test
     * checks that the row at 8 reads "Direct Suppliers".
     */
    static final int DIRECT_SUPPLIERS = 8;
    static final int ALTERNATIVE_SUPPLIERS = 9;

    // ---- search by material ----

    @Test
    public void suppliersByMaterialListsTheOffersForTheInputs() {
        AppDriver app = suppliersModule();
        View form = top(app).getView();
        assertTrue(top(app) instanceof SuppliersByMaterialFragment);
        // Spinner entries are compared in full and in order, so any added or reordered entry fails
        // the test.
        assertEquals(Arrays.asList("--All--", "DIN", "EN", "AISI", "ASTM", "JIS", "ISO"), entries(spinner(form, R.id.countrySp)));
        assertTrue(entries(spinner(form, R.id.materialGroupSp)).contains("Stainless steel"));
        assertEquals(Arrays.asList("--All--", "Producer", "Stockholder"), entries(spinner(form, R.id.supplierTypeSp)));
        assertEquals(Arrays.asList("--All--", "Bar", "Granules", "Plate", "Prepreg", "Sheet", "Tube"), entries(spinner(form, R.id.formSp)));
        assertEquals(Arrays.asList("--All--", "Germany", "Italy", "USA"), entries(spinner(form, R.id.supplierCountrySp)));

        // Standard number 10088 with type Producer yields 7 results, all on page "1 / 1"; each row
        // reads index, arrow, designation, standard and supplier type.
        AppDriver.type(form, R.id.standardNumberEt, "10088");
        choose(app, spinner(form, R.id.supplierTypeSp), "Producer");
        click(app, form.findViewById(R.id.btnSearch));

        assertTrue(top(app) instanceof SuppliersSearchResultFragment);
        assertShows(app, "Total items found: 7");
        assertShows(app, "1 / 1");
        assertEquals(Arrays.asList("1.", ">", "1.4301", "EN", "Producer"), texts(row(app, 0)));
        assertEquals(Arrays.asList("7.", ">", "X5CrNi18-10", "DIN", "Producer"), texts(row(app, 6)));
    }

    @Test
    public void clearEmptiesTheInputsAndASearchWithoutInputsAsksForSome() {
        AppDriver app = suppliersModule();
        View form = top(app).getView();
        AppDriver.type(form, R.id.designation, "C45");
        choose(app, spinner(form, R.id.formSp), "Bar");
        // Clear empties the designation and sets the form spinner back to position 0, its
        // "--All--" entry.
        click(app, form.findViewById(R.id.btnClear));
        assertEquals("", ((EditText) form.findViewById(R.id.designation)).getText().toString());
        assertEquals(0, spinner(form, R.id.formSp).getSelectedItemPosition());

        // With no criteria the search shows a dialog and stays on the form; the dialog is
        // dismissed so it does not cover later screens.
        click(app, form.findViewById(R.id.btnSearch));
        assertShows(app, "Please enter some search criteria.");
        AppDriver.dialog().dismiss();
        assertTrue(top(app) instanceof SuppliersByMaterialFragment);
    }

    @Test
    public void aSearchWithoutMatchShowsNoRows() {
        AppDriver app = resultsFor("Inconel");
        assertShows(app, "Total items found: 0");
        // Zero results give a list with no rows at all.
        assertEquals(0, list(app).getCount());
    }

    @Test
    public void searchResultsComeTwentyAPage() {
        AppDriver app = suppliersModule();
        View form = top(app).getView();
        choose(app, spinner(form, R.id.supplierCountrySp), "Germany");
        click(app, form.findViewById(R.id.btnSearch));
        // Germany matches 21 results and a page holds 20, so the label reads "1 / 2" and the list
        // has 20 rows.
        assertShows(app, "Total items found: 21");
        assertShows(app, "1 / 2");
        assertEquals(20, list(app).getCount());

        click(app, top(app).getView().findViewById(R.id.btnForward));
        assertShows(app, "2 / 2");
        // Numbering continues across pages: page 2's only row, row 0, is numbered "21.".
        assertEquals(Arrays.asList("21.", ">", "X5CrNi18-10", "DIN", "Stockholder"), texts(row(app, 0)));
        click(app, top(app).getView().findViewById(R.id.btnBack));
        assertShows(app, "1 / 2");
        assertEquals(20, list(app).getCount());
    }

    // ---- search by name ----

    @Test
    public void suppliersByNameListsTheSuppliers() {
        AppDriver app = suppliersModule();
        ((LinearLayout) app.current.findViewById(R.id.tabContainer)).getChildAt(1).performClick();
        app.follow(8000);
        View form = top(app).getView();
        assertTrue(top(app) instanceof SuppliersByNameFragment);
        AppDriver.type(form, R.id.supplierNameEt, "stahl");
        choose(app, spinner(form, R.id.supplierTypeSp), "Stockholder");
        click(app, form.findViewById(R.id.btnSearch));

        assertTrue(top(app) instanceof SuppliersSearchResultFragment);
        assertShows(app, "Total items found: 1");
        // Tapping a result expands it in place, so row 0 is read again for the supplier's address,
        // site and type; a by-name result has no "Material" part.
        tapRow(app, 0);
        List<String> expanded = texts(row(app, 0));
        assertTrue(expanded.toString(), expanded.containsAll(Arrays.asList("Rheinstahl Handel GmbH", "Hafenstr. 12", "47119",
                "Duisburg", "Germany", "www.rheinstahl-handel.example", "Stockholder", "Supplier")));
        assertFalse(expanded.contains("Material"));
    }

    // ---- a result's supplier ----

    @Test
    public void aResultsSupplierShowsItsHeadOfficeBranchOfficesAndMaterials() {
        AppDriver app = suppliersModule();
        View form = top(app).getView();
        AppDriver.type(form, R.id.designation, "X5CrNi18-10");
        AppDriver.type(form, R.id.supplierNameEt, "Rheinstahl");
        click(app, form.findViewById(R.id.btnSearch));
        // Searching by designation and supplier name together; row 1 is expanded and holds both
        // its material and its supplier.
        tapRow(app, 1);
        List<String> expanded = texts(row(app, 1));
        assertTrue(expanded.toString(), expanded.containsAll(Arrays.asList("X5CrNi18-10", "DIN", "Sheet", "RS 4301 K",
                "cold rolled, 2B finish", "Rheinstahl Handel GmbH", "Stockholder", "Germany", "Material", "Supplier")));

        click(app, row(app, 1).findViewById(R.id.supplierButton));
        assertTrue(top(app) instanceof DirectSuppliersListFragment);
        assertShows(app, "Hafenstr. 12, 47119 Duisburg, Germany");
        assertEquals("http://www.rheinstahl-handel.example", link(top(app).getView()).getURL());

        // On the supplier screen row 0 opens the branch offices and row 1 the supplier's
        // materials; back returns to the supplier screen between them.
        tapRow(app, 0);
        assertTrue(top(app) instanceof BranchOfficesFragment);
        assertShows(app, "Rheinstahl Handel GmbH & Co. KG");
        assertShows(app, "Lerchenauer Str. 5");
        back(app);
        tapRow(app, 1);
        assertTrue(top(app) instanceof MaterialsDirectSupplierFragment);
        assertEquals("12", text(app, R.id.totalItems));
        // Material rows are numbered with a trailing space, "1. ", unlike the search results'
        // "1.".
        assertEquals(Arrays.asList("1. ", ">", "1.4301", "EN", "Metals"), texts(row(app, 0)));
    }

    @Test
    public void aResultsMaterialOpensItsSubgroupsAndDataMenu() {
        AppDriver app = resultsFor("X5CrNi18-10");
        tapRow(app, 0);
        // The materialButton appears only in the expanded row, so the row is tapped first;
        // X5CrNi18-10 has several subgroups, so the subgroup list opens.
        click(app, row(app, 0).findViewById(R.id.materialButton));
        assertTrue(top(app) instanceof SubgroupFragment);
        assertShows(app, "DIN EN 10088-2: 2014");
        tapRow(app, 1);
        assertTrue(top(app) instanceof SubgroupDetailsFragment);
    }

    @Test
    public void aResultsMaterialWithOneSubgroupOpensItsDataMenu() {
        AppDriver app = resultsFor("1.4301");
        tapRow(app, 0);
        // 1.4301 has a single subgroup, so the button skips the subgroup list and opens the data
        // menu.
        click(app, row(app, 0).findViewById(R.id.materialButton));
        assertTrue(top(app) instanceof SubgroupDetailsFragment);
        assertShows(app, "EN 10088-2: 2014");
    }

    @Test
    public void aLockedNonMetalRowShowsTheSubscriptionNotice() {
        AppDriver app = resultsFor("PA66");
        assertShows(app, "Total items found: 2");
        View first = row(app, 0);
        // A locked row shows its lock icon before any tap.
        assertEquals(View.VISIBLE, first.findViewById(R.id.lock).getVisibility());
        tapRow(app, 0);
        assertShows(app, "not included in your subscription");
        AppDriver.dialog().dismiss();
        // Tapping a locked row shows the subscription notice instead of expanding it, so no
        // materialButton exists.
        assertNull(row(app, 0).findViewById(R.id.materialButton));
    }

    // ---- a metal's direct suppliers ----

    /** The list row showing the filter panel, or null. */
    static View filterPanel(ListView list) {
        // The filter panel is a list row, recognised by holding a CountrySpinner; only rows on
        // screen are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.CountrySpinner) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the direct suppliers' filter panel with its button row. */
    static View openFilters(AppDriver app) {
        // List row 0 holds the button that opens the filter panel.
        click(app, row(app, 0).findViewById(R.id.button));
        View panel = filterPanel(list(app));
        assertNotNull(panel);
        return panel;
    }

    @Test
    public void aMetalsDirectSuppliersFilterAndOpenASupplier() {
        AppDriver app = dataMenu("X5CrNi18-10");
        // The data menu row shows the direct supplier count in brackets, here 11.
        assertEquals(Arrays.asList("Direct Suppliers", "(11)", ">"), texts(row(app, DIRECT_SUPPLIERS)));
        tapRow(app, DIRECT_SUPPLIERS);
        assertTrue(top(app) instanceof DirectSuppliersFragment);
        assertShows(app, "Total items found: 11");

        View panel = openFilters(app);
        assertEquals(Arrays.asList("All", "Germany", "Italy", "USA"), entries(spinner(panel, R.id.CountrySpinner)));
        assertEquals(Arrays.asList("All", "Producer", "Stockholder"), entries(spinner(panel, R.id.TypeSpinner)));
        assertEquals(Arrays.asList("All", "Bar", "Plate", "Sheet", "Tube"), entries(spinner(panel, R.id.FormSpinner)));
        choose(app, spinner(panel, R.id.CountrySpinner), "Germany");
        choose(app, spinner(panel, R.id.TypeSpinner), "Producer");
        // After the search the panel row is gone and Germany with Producer leaves 3 of the 11
        // suppliers; the first one appears at list row 2, with rows above it that this test does
        // not read.
        click(app, panel.findViewById(R.id.buttonSearch));
        assertNull(filterPanel(list(app)));
        assertShows(app, "Total items found: 3");
        assertEquals(Arrays.asList("1.", "Edelstahlwerk Siegtal AG", "Country: ", "Germany", "Type: ", "Producer", "Form: ", "Bar"),
                texts(row(app, 2)));

        // Tapping a direct supplier opens the same supplier screen as a search result's
        // supplierButton.
        tapRow(app, 2);
        assertTrue(top(app) instanceof DirectSuppliersListFragment);
        assertShows(app, "Walzwerkstr. 3, 57072 Siegen, Germany");
        tapRow(app, 0);
        assertTrue(top(app) instanceof BranchOfficesFragment);
        assertShows(app, "Siegtal Vertrieb Stuttgart");
        back(app);
        tapRow(app, 1);
        assertTrue(top(app) instanceof MaterialsDirectSupplierFragment);
        assertEquals("4", text(app, R.id.totalItems));
    }

    @Test
    public void directSuppliersComeTenAPageAndClearDropsFiltersThatMatchNone() {
        AppDriver app = dataMenu("X5CrNi18-10");
        tapRow(app, DIRECT_SUPPLIERS);
        // The pager is the list's last row; 11 suppliers at ten a page give "/2", and page 2's
        // single supplier, numbered "11.", is at row 2.
        View pager = row(app, list(app).getCount() - 1);
        assertEquals("/2", ((TextView) pager.findViewById(R.id.totalPages)).getText().toString());
        click(app, pager.findViewById(R.id.btnForward));
        // A supplier with a comment adds "Comment: " and its text after the form.
        assertEquals(Arrays.asList("11.", "Rheinstahl Handel GmbH", "Country: ", "Germany", "Type: ", "Stockholder", "Form: ", "Sheet",
                "Comment: ", "cold rolled, 2B finish"), texts(row(app, 2)));

        View panel = openFilters(app);
        // Italy with Producer matches no supplier; the panel is opened again because the search
        // closed it, and clear restores all 11.
        choose(app, spinner(panel, R.id.CountrySpinner), "Italy");
        choose(app, spinner(panel, R.id.TypeSpinner), "Producer");
        click(app, panel.findViewById(R.id.buttonSearch));
        assertShows(app, "Total items found: 0");
        panel = openFilters(app);
        click(app, panel.findViewById(R.id.buttonClear));
        assertShows(app, "Total items found: 11");
    }

    @Test
    public void aSupplierWithoutBranchOfficesCannotOpenThem() {
        AppDriver app = dataMenu("X5CrNi18-10");
        tapRow(app, DIRECT_SUPPLIERS);
        View panel = openFilters(app);
        // Filtering by Tube leaves a supplier at row 2 that has no branch offices.
        choose(app, spinner(panel, R.id.FormSpinner), "Tube");
        click(app, panel.findViewById(R.id.buttonSearch));
        tapRow(app, 2);
        assertShows(app, "Lakeshore Metals Supply");
        // That supplier's row 0 is disabled in the adapter, so tapping it leaves the supplier
        // screen on top.
        assertFalse(list(app).getAdapter().isEnabled(0));
        tapRow(app, 0);
        assertTrue(top(app) instanceof DirectSuppliersListFragment);
    }

    @Test
    public void aSuppliersMaterialsComeTenAPageAndALockedNonMetalShowsTheNotice() {
        AppDriver app = resultsFor("C45");
        // Result row 2 of C45 is expanded, its supplier opened, and row 1 leads to that supplier's
        // 12 materials, ten a page, so "/2".
        tapRow(app, 2);
        click(app, row(app, 2).findViewById(R.id.supplierButton));
        tapRow(app, 1);
        assertEquals("12", text(app, R.id.totalItems));
        assertEquals("/2", text(app, R.id.totalPages));
        click(app, top(app).getView().findViewById(R.id.btnForward));
        assertEquals("2", text(app, R.id.selectedPageNum));
        // Page 2 starts at material 11, a locked non-metal whose tap shows the notice and keeps
        // the materials screen.
        assertEquals(Arrays.asList("11. ", ">", "PA66", "ASTM", "Polymers"), texts(row(app, 0)));
        assertEquals(View.VISIBLE, row(app, 0).findViewById(R.id.lock).getVisibility());
        tapRow(app, 0);
        assertShows(app, "not included in your subscription");
        assertTrue(top(app) instanceof MaterialsDirectSupplierFragment);
    }

    // ---- a metal's alternative suppliers ----

    @Test
    public void aMetalsAlternativeSuppliersFilterAndOpenAnAlternativesSuppliers() {
        AppDriver app = dataMenu("X5CrNi18-10");
        tapRow(app, ALTERNATIVE_SUPPLIERS);
        assertTrue(top(app) instanceof AltSuppliersFragment);
        // The alternatives screen has its own count field, altTotalItems; each row reads index,
        // relation, designation and region.
        assertEquals("3", text(app, R.id.altTotalItems));
        assertEquals(Arrays.asList("1.", "Identical", "1.4301", "Europe"), texts(row(app, 0)));

        View root = top(app).getView();
        // Unlike the direct suppliers' list row, these filters sit in a panel of the fragment's
        // root that the show button reveals.
        click(app, root.findViewById(R.id.show));
        assertEquals(View.VISIBLE, root.findViewById(R.id.linearAltSupplier).getVisibility());
        assertEquals(Arrays.asList("All", "Germany", "Italy", "USA"), entries(spinner(root, R.id.CountrySpinner)));
        // Form Granules leaves one similar alternative; show is clicked again before buttonClear,
        // which brings back all 3.
        choose(app, spinner(root, R.id.FormSpinner), "Granules");
        click(app, root.findViewById(R.id.buttonSearch));
        assertEquals("1", text(app, R.id.altTotalItems));
        assertEquals(Arrays.asList("1.", "Similar", "PA66", "USA"), texts(row(app, 0)));
        click(app, root.findViewById(R.id.show));
        click(app, root.findViewById(R.id.buttonClear));
        assertEquals("3", text(app, R.id.altTotalItems));

        // Tapping an alternative opens its own direct suppliers, headed by standard and region,
        // and list row 3 opens a supplier.
        tapRow(app, 0);
        assertTrue(top(app) instanceof DirectSuppliersFragment);
        assertShows(app, "EN / Europe");
        assertShows(app, "Total items found: 3");
        tapRow(app, 3);
        assertTrue(top(app) instanceof DirectSuppliersListFragment);
        assertShows(app, "Edelstahlwerk Siegtal AG");
    }

    @Test
    public void aMetalWithoutEquivalentsHasNoAlternativeSuppliersToOpen() {
        AppDriver app = dataMenu("CuZn37");
        assertEquals(Arrays.asList("Direct Suppliers", "(2)", ">"), texts(row(app, DIRECT_SUPPLIERS)));
        // Without equivalents the alternative row has only its label, no count or arrow, and
        // tapping it leaves the data menu on top.
        assertEquals(Arrays.asList("Alternative Suppliers"), texts(row(app, ALTERNATIVE_SUPPLIERS)));
        tapRow(app, ALTERNATIVE_SUPPLIERS);
        assertTrue(top(app) instanceof SubgroupDetailsFragment);
    }

    // ---- helpers for reading screens ----

    static void assertShows(AppDriver app, String text) {
        // On failure the message lists what app.texts() returns, to show what was on screen
        // instead.
        assertTrue(text + " in " + app.texts(), app.shows(text));
    }

    static String text(AppDriver app, int id) {
        // The id is looked up in the top fragment's view only, and the cast assumes a TextView.
        return ((TextView) top(app).getView().findViewById(id)).getText().toString();
    }

    /** The first link shown in the view or its children. */
    static URLSpan link(View view) {
        // Depth-first: a view's own text is checked before its children, so the first URLSpan
        // found is returned, and null when none exists anywhere.
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
            if (links.length > 0) {
                return links[0];
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                URLSpan link = link(((ViewGroup) view).getChildAt(i));
                if (link != null) {
                    return link;
                }
            }
        }
        return null;
    }
}
