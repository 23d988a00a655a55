/*
 * Robolectric tests of the quick search tab: typing a designation, choosing a standard, paging
 * through results and tapping down through the subgroups to a material's data menu. Other tests
 * cover empty criteria, no matches and a locked non-metal row. The static helpers flatten list
 * rows into text and drive the app, letting it settle after each action. quickSearch expects the
 * search form on top and returns the results screen, so tests chain it with tap and menuRow.
 */
package com.evnenix.main;

import android.app.Fragment;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The quick search, opening a result down to the data menu and the locked non-metal. */
@RunWith(RobolectricTestRunner.class)
public class MetalSearchJobsTest {

    static Fragment top(AppDriver app) {
        // Delegates to ModuleJobsTest's definition of the top fragment, so both classes agree on
        // which screen is current.
        return ModuleJobsTest.top(app);
    }

    /** Each row of a list as its visible texts joined by spaces. */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Each row is built fresh from the adapter with no recycled view. Rows the list has not
        // laid out are still read, and the result does not depend on scrolling.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            // Texts are joined with single spaces, while line breaks inside a single TextView are
            // kept; the subgroup header check below relies on "\n".
            out.add(String.join(" ", texts));
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden view drops its whole subtree, so texts of views inside a hidden parent never
        // appear.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped so they add no extra spaces to the joined row.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child order, so texts keep their on-screen
            // nesting order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static ListView list(AppDriver app, int id) {
        return (ListView) top(app).getView().findViewById(id);
    }

    /** A tap on a list row: the row on screen, or the adapter's view of it when the list has not laid it out. */
    static void tap(AppDriver app, ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // A visible row is clicked as laid out. Otherwise a fresh adapter view stands in. The
        // position also serves as the item id.
        list.performItemClick(row != null ? row : list.getAdapter().getView(position, null, list), position, position);
        app.follow(5000);
    }

    static void select(AppDriver app, Spinner spinner, String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The first entry whose trimmed text equals the wanted text is chosen. Surrounding
            // spaces in the adapter's labels do not matter.
            if (AppDriver.adapterText(spinner, i).trim().equals(text)) {
                spinner.setSelection(i);
                app.follow(500);
                return;
            }
        }
        // Fails the test by name when no entry matches, rather than leaving the spinner at its
        // current choice.
        throw new AssertionError(text + " is not offered");
    }

    /** The quick search tab's search for a designation and a standard; the results screen. */
    static MaterialListFragment quickSearch(AppDriver app, String designation, String standard) {
        // The search form must be the top screen. The cast at the end fails if the search did not
        // open the results list.
        View root = top(app).getView();
        AppDriver.type(root, R.id.designation, designation);
        select(app, (Spinner) root.findViewById(R.id.countrySp), standard);
        root.findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
        return (MaterialListFragment) top(app);
    }

    /** The data menu's row for a kind of data, e.g. "Metallography * >". */
    static String menuRow(AppDriver app, String name) {
        for (String row : rows(list(app, R.id.subgroupDetailsList))) {
            // The first row starting with the name wins, so a name should not be the start of an
            // earlier menu row.
            if (row.startsWith(name)) {
                return row;
            }
        }
        throw new AssertionError(name + " is not in the data menu");
    }

    @Test
    public void quickSearchByDesignationLeadsThroughTheSubgroupsToTheDataMenu() {
        AppDriver app = AppDriver.loggedIn();
        // Lowercase "x5 crni" with a space still finds X5CrNi18-10. "/1" is the page count for a
        // single result.
        MaterialListFragment results = quickSearch(app, "x5 crni", "--All--");
        assertEquals(Arrays.asList("1. > X5CrNi18-10 Germany / DIN Metals"), rows(list(app, R.id.materialsList)));
        assertTrue(app.shows("/1"));

        tap(app, list(app, R.id.materialsList), 0);
        assertTrue(top(app) instanceof SubgroupFragment);
        List<String> subgroups = rows(list(app, R.id.subgroupList));
        assertEquals(4, subgroups.size());
        // Index 2 is the DIN EN 10088-3 subgroup, and the last of the four is marked withdrawn.
        assertTrue(subgroups.get(2), subgroups.get(2).startsWith("DIN EN 10088-3: 2014 (2014)"));
        assertTrue(subgroups.get(3), subgroups.get(3).endsWith("Standard Withdrawn"));

        tap(app, list(app, R.id.subgroupList), 2);
        assertTrue(top(app) instanceof SubgroupDetailsFragment);
        String header = rows(list(app, R.id.subgroupDetailsList)).get(0);
        assertTrue(header, header.startsWith("X5CrNi18-10") && header.contains("DIN EN 10088-3: 2014\nBars, rods and sections"));
        assertEquals("Cross-Reference Table (3) >", menuRow(app, "Cross-Reference"));
        assertEquals("Composition (1) >", menuRow(app, "Composition"));
        assertEquals("Metallography (2) >", menuRow(app, "Metallography"));
    }

    @Test
    public void aMetalWithOneSubgroupOpensTheDataMenuWithSimilarAndGreyRows() {
        AppDriver app = AppDriver.loggedIn();
        quickSearch(app, "1.4301", "EN");
        tap(app, list(app, R.id.materialsList), 0);
        assertTrue(top(app) instanceof SubgroupDetailsFragment);
        assertEquals("Metallography * >", menuRow(app, "Metallography"));

        quickSearchAgain(app, "5754");
        // 5754's Metallography row has neither a count nor a star.
        assertEquals("Metallography", menuRow(app, "Metallography"));
        ListView menu = list(app, R.id.subgroupDetailsList);
        View grey = menu.getAdapter().getView(6, null, menu);
        // Position 6 is expected to be a grey row: its text colour is compared with #525252.
        assertEquals(Color.parseColor("#525252"), ((TextView) grey.findViewById(R.id.subgroup)).getCurrentTextColor());
        int before = ((CustomTabActivity) app.current).activeStack.size();
        tap(app, menu, 6);
        // Tapping a grey row pushes nothing onto the tab's stack, so its size is unchanged.
        assertEquals(before, ((CustomTabActivity) app.current).activeStack.size());
    }

    /** Back to the quick search tab's root (a re-tap deep in the tab stops at the results first), a search for the designation and a tap on its only result. */
    private static void quickSearchAgain(AppDriver app, String designation) {
        ModuleJobsTest.tab(app, 0);
        // The first tab re-tap from deep in the tab stops at the results list. The second one
        // reaches the search form that quickSearch needs.
        assertTrue(top(app) instanceof MaterialListFragment);
        ModuleJobsTest.tab(app, 0);
        quickSearch(app, designation, "--All--");
        tap(app, list(app, R.id.materialsList), 0);
    }

    @Test
    public void quickSearchByStandardPagesThroughItsResults() {
        AppDriver app = AppDriver.loggedIn();
        MaterialListFragment results = quickSearch(app, "", "EN");
        View root = results.getView();
        ListView materials = list(app, R.id.materialsList);
        // 26 EN results show as 20 on page 1, so the page count is /2 and page 2 holds 26 − 20 =
        // 6.
        assertEquals(20, materials.getAdapter().getCount());
        assertEquals("26", ((TextView) root.findViewById(R.id.totalItems)).getText().toString());
        assertEquals("/2", ((TextView) root.findViewById(R.id.totalPages)).getText().toString());
        assertTrue(rows(materials).get(0), rows(materials).get(0).startsWith("1. > 1.4301 Europe / EN"));

        root.findViewById(R.id.btnForward).performClick();
        app.follow(5000);
        materials = list(app, R.id.materialsList);
        assertEquals(6, materials.getAdapter().getCount());
        assertEquals("2", ((TextView) root.findViewById(R.id.selectedPageNum)).getText().toString());
        assertTrue(rows(materials).get(5), rows(materials).get(5).startsWith("26. > 11CrMo9-10 Europe / EN"));
        root.findViewById(R.id.btnForward).performClick();
        app.follow(5000);
        // Forward on the last page keeps the page number at 2.
        assertEquals("2", ((TextView) root.findViewById(R.id.selectedPageNum)).getText().toString());

        root.findViewById(R.id.btnStart).performClick();
        app.follow(5000);
        assertEquals("1", ((TextView) root.findViewById(R.id.selectedPageNum)).getText().toString());
        assertTrue(rows(list(app, R.id.materialsList)).get(0).startsWith("1. > 1.4301"));
        tap(app, list(app, R.id.materialsList), 1);
        // Row index 1 of page 1 opens 42CrMo4's subgroups.
        assertEquals("42CrMo4", ((SubgroupFragment) top(app)).model.model.materialName);
    }

    @Test
    public void anEmptyQuickSearchAsksForCriteria() {
        AppDriver app = AppDriver.loggedIn();
        Fragment quick = top(app);
        // quickSearch is not used here because its final cast would fail when no results screen
        // opens.
        quick.getView().findViewById(R.id.btnSearch).performClick();
        app.idle();
        assertTrue(app.shows("Please enter some search criteria."));
        assertEquals(quick, top(app));
    }

    @Test
    public void aQuickSearchWithoutMatchShowsAnEmptyList() {
        AppDriver app = AppDriver.loggedIn();
        MaterialListFragment results = quickSearch(app, "X5CrNi", "ASTM");
        assertEquals(0, list(app, R.id.materialsList).getAdapter().getCount());
        assertEquals("0", ((TextView) results.getView().findViewById(R.id.totalItems)).getText().toString());
        // With no match, both the total and the page count show zero.
        assertEquals("/0", ((TextView) results.getView().findViewById(R.id.totalPages)).getText().toString());
    }

    @Test
    public void aNonMetalRowIsLockedAndItsTapShowsTheNotice() {
        AppDriver app = AppDriver.loggedIn();
        quickSearch(app, "PA66", "--All--");
        ListView materials = list(app, R.id.materialsList);
        View row = materials.getAdapter().getView(0, null, materials);
        assertEquals("1. > PA66 USA / ASTM Polymers", rows(materials).get(0));
        // A non-metal row shows the lock icon in the adapter's view.
        assertEquals(View.VISIBLE, row.findViewById(R.id.lock).getVisibility());
        int before = ((CustomTabActivity) app.current).activeStack.size();

        tap(app, materials, 0);
        assertNotNull(AppDriver.dialog());
        assertTrue(app.shows("This material or data set is not included in your subscription."));
        // The tap opens only the subscription notice. The stack size stays the same and no
        // subgroup screen appears.
        assertEquals(before, ((CustomTabActivity) app.current).activeStack.size());
        assertFalse(top(app) instanceof SubgroupFragment);
    }
}
