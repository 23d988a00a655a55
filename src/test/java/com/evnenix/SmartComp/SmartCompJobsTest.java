/*
 * Robolectric tests that drive the SmartComp screens through a logged-in AppDriver and check what
 * the user would see: the standard, expert and QA search forms, their result lists and paging, the
 * QA basket and its add dialog, and the screens behind a tapped result. Every test starts with
 * open, which reaches SmartComp through the navigation drawer and switches to a tab. The helpers
 * then read the top fragment of the host's active stack, fill inputs, click, and call follow
 * before reading the screen again. Results are compared as strings built by results, in the form
 * "name, standard: similarity".
 */
package com.evnenix.SmartComp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.AppDriver;
import com.evnenix.main.CompositionFragment;
import com.evnenix.main.CustomTabActivity;
import com.evnenix.main.R;
import com.evnenix.main.SubgroupDetailsFragment;
import com.evnenix.main.SubgroupFragment;
import com.evnenix.models.PmiMaterialView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The SmartComp module's jobs: standard, expert and QA composition searches and their results. */
@RunWith(RobolectricTestRunner.class)
public class SmartCompJobsTest {

    /** Logged in, SmartComp opened from the drawer, on the given tab. */
    static AppDriver open(int tab) {
        // Child 1 of the drawer's rows is the SmartComp entry; the class check confirms that
        // clicking it really reached SmartCompMain.
        AppDriver app = AppDriver.loggedIn();
        DrawerLayout drawer = (DrawerLayout) app.current.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        app.idle();
        LinearLayout rows = (LinearLayout) app.current.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        rows.getChildAt(1).findViewById(R.id.root).performClick();
        app.follow(5000);
        assertEquals(SmartCompMain.class, app.current.getClass());
        // Tab 0 is the standard form, which is shown on opening, so only tabs 1 (expert) and 2
        // (QA) need a click on their tab view.
        if (tab != 0) {
            ((LinearLayout) app.current.findViewById(R.id.tabContainer)).getChildAt(tab).performClick();
            app.follow(5000);
        }
        return app;
    }

    /** The drawable resource that a tab's icon was loaded from. */
    static int icon(View tab) {
        // Compares resource ids instead of bitmaps: the Robolectric shadow of the drawable records
        // the resource it was created from.
        return Shadows.shadowOf(((ImageView) tab.findViewById(R.id.tabIcon)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The current screen is the last entry of the host's active stack, so after a search or tap
     * this is the new fragment, and after back it is the one beneath.
     */
    static Fragment top(AppDriver app) {
        CustomTabActivity host = (CustomTabActivity) app.current;
        return host.activeStack.get(host.activeStack.size() - 1).Fragment;
    }

    /**
     * Selects the first entry whose adapter text equals item exactly, then follows so any reload
     * the selection triggers has run. An absent item fails the test, which avoids silently
     * searching with the default.
     */
    static void select(AppDriver app, Fragment screen, int spinner, String item) {
        Spinner sp = (Spinner) screen.getView().findViewById(spinner);
        for (int i = 0; i < sp.getCount(); i++) {
            if (AppDriver.adapterText(sp, i).equals(item)) {
                sp.setSelection(i);
                app.follow(5000);
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** Types a value into the standard or QA grid's input for the element. */
    static void value(Fragment screen, String element, String value) {
        // Each grid row holds two element/input pairs. They are checked left then right, row by
        // row, and only the first match is filled.
        LinearLayout grid = (LinearLayout) screen.getView().findViewById(R.id.elementContainer);
        for (int i = 0; i < grid.getChildCount(); i++) {
            SmartCompElementRow row = (SmartCompElementRow) grid.getChildAt(i);
            if (row.firstElement.getText().toString().equals(element)) {
                row.firstInput.setText(value);
                return;
            }
            if (row.secondElement.getText().toString().equals(element)) {
                row.secondInput.setText(value);
                return;
            }
        }
        throw new AssertionError("no input for " + element);
    }

    static void search(AppDriver app, Fragment screen) {
        screen.getView().findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
    }

    /** The result rows as shown: "name, country / standard: similarity". */
    static List<String> results(AppDriver app) {
        // Fails with a ClassCastException unless a search has already moved the top of the stack
        // to the materials list.
        SmartCompMaterialsFragment screen = (SmartCompMaterialsFragment) top(app);
        ListView list = (ListView) screen.getView().findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        // Each row view is built from the adapter rather than read from the ListView's children,
        // so rows outside the visible area are included too. The third part comes from the view
        // with id materialType and holds the similarity, e.g. "C45, Germany / DIN: 1".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            out.add(text(row, R.id.matName) + ", " + text(row, R.id.standard) + ": " + text(row, R.id.materialType));
        }
        return out;
    }

    /**
     * Finds the position by matching the full formatted row, so the caller must pass the
     * similarity as shown, e.g. "1.4301, Europe / EN: 1".
     */
    static void tap(AppDriver app, String result) {
        ListView list = (ListView) top(app).getView().findViewById(R.id.listView);
        int position = results(app).indexOf(result);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        app.follow(5000);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Checks containment only: extra rows and a different order both pass.
     */
    static void shown(List<String> rows, String... expected) {
        for (String row : expected) {
            assertTrue(row + " not in " + rows, rows.contains(row));
        }
    }

    /**
     * Matching on the name plus a comma means "C45" rejects "C45, Germany / DIN: 1" but not a
     * longer name such as "C45E, ...".
     */
    static void notShown(List<String> rows, String material) {
        for (String row : rows) {
            assertFalse(row, row.startsWith(material + ","));
        }
    }

    /**
     * Expert rows are matched on their first element only, unlike value, which also checks the
     * second slot of standard rows.
     */
    static SmartCompExpertElementRow row(Fragment expert, String element) {
        LinearLayout grid = (LinearLayout) expert.getView().findViewById(R.id.elementContainer);
        for (int i = 0; i < grid.getChildCount(); i++) {
            SmartCompExpertElementRow row = (SmartCompExpertElementRow) grid.getChildAt(i);
            if (row.firstElement.getText().toString().equals(element)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + element);
    }

    /** The QA tab's add dialog, opened and searched for the designation. */
    static Dialog addDialog(AppDriver app, QAMode qa, String designation) {
        // The designation is typed into the dialog that follows the Add click, and its own search
        // button is pressed; an empty designation lets tests reach the "enter some search
        // criteria" message.
        qa.getView().findViewById(R.id.btnAdd).performClick();
        app.follow(5000);
        Dialog add = AppDriver.dialog();
        ((EditText) add.findViewById(R.id.designation)).setText(designation);
        add.findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
        return add;
    }

    /** The add dialog's row for the material. */
    static View pmiRow(Dialog add, String material) {
        // The dialog lists its results as plain children of a LinearLayout, so rows are read
        // directly instead of through an adapter.
        LinearLayout list = (LinearLayout) add.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.matName).equals(material)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(material + " is not listed");
    }

    /** Whether a visible view of the dialog shows the text. */
    static boolean shows(Dialog dialog, String text) {
        // Starts from the window's decor view so that the title, message and buttons of the dialog
        // are searched as well as its content.
        return shows(dialog.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text inside a GONE container
        // counts as not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Buttons and EditTexts are TextViews too, and the check is a substring match, so "Total
        // items found:" matches any count.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clicking a row ticks it; the negative button then adds the ticked rows while the dialog
     * stays open, which is why tests still read its "Materials added" line afterwards.
     */
    static void addToBasket(AppDriver app, Dialog add, String... materials) {
        for (String material : materials) {
            pmiRow(add, material).performClick();
        }
        ((AlertDialog) add).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.follow(5000);
    }

    static List<String> basket(QAMode qa) {
        // Each chip is a PmiMaterialView whose name text reads like "C45, Germany / DIN", without
        // a similarity.
        LinearLayout chips = (LinearLayout) qa.getView().findViewById(R.id.materialsContainer);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < chips.getChildCount(); i++) {
            out.add(((PmiMaterialView) chips.getChildAt(i)).materialName.getText().toString());
        }
        return out;
    }

    @Test
    public void standardModeFindsMaterialsByComposition() {
        AppDriver app = open(0);
        StandardMode standard = (StandardMode) top(app);
        LinearLayout tabs = (LinearLayout) app.current.findViewById(R.id.tabContainer);
        // Tab 0 carries the standard icon and tab 1 the expert icon; the default standard filter
        // is "--All--" and the default threshold is "80 %".
        assertEquals(R.drawable.standard_mode, icon(tabs.getChildAt(0)));
        assertEquals(R.drawable.expert_mode, icon(tabs.getChildAt(1)));
        assertTrue(app.shows("--All--"));
        assertTrue(app.shows("80 %"));
        assertEquals("Fe", text(standard.getView(), R.id.firstElement));
        value(standard, "Cr", "18");
        value(standard, "Ni", "9");
        search(app, standard);
        List<String> stainless = results(app);
        shown(stainless, "1.4301, Europe / EN: 1", "304, USA / AISI: 1", "X5CrNi18-10, Germany / DIN: 1");
        notShown(stainless, "C45");
        assertTrue(app.shows("Total items found: " + stainless.size()));
        // Back returns to the same StandardMode fragment, which keeps its inputs, so Cr and Ni are
        // cleared before the carbon-steel search.
        app.current.onBackPressed();
        app.follow(3000);
        value(standard, "Cr", "");
        value(standard, "Ni", "");
        value(standard, "C", "0.45");
        value(standard, "Mn", "0.7");
        ((SmartCompElementRow) ((LinearLayout) standard.getView().findViewById(R.id.elementContainer)).getChildAt(1))
                .firstInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        app.follow(5000);
        List<String> carbon = results(app);
        shown(carbon, "C45, Germany / DIN: 1", "4140, USA / AISI: 0.906");
        notShown(carbon, "X5CrNi18-10");
        // Shows that the second search replaced the first list instead of reusing it.
        assertNotEquals(stainless, carbon);
    }

    @Test
    public void anEmptyGridAsksForSearchCriteria() {
        AppDriver app = open(0);
        search(app, top(app));
        assertTrue(app.shows("Please enter some search criteria."));
        // With no values entered, the top of the stack is still the form, so nothing was pushed.
        assertTrue(top(app) instanceof StandardMode);
    }

    @Test
    public void changingTheBaseElementReloadsTheElementGrid() {
        AppDriver app = open(0);
        StandardMode standard = (StandardMode) top(app);
        LinearLayout grid = (LinearLayout) standard.getView().findViewById(R.id.elementContainer);
        // The Fe grid has 6 rows and the second half of the last row is invisible, so 6 × 2 − 1 =
        // 11 element inputs are offered.
        assertEquals(6, grid.getChildCount());
        assertEquals(View.INVISIBLE, ((SmartCompElementRow) grid.getChildAt(5)).secondLayout.getVisibility());
        // Selecting Al rebuilds the same grid container in place: 4 rows, Si first, and Al becomes
        // the base element.
        select(app, standard, R.id.baseElementSp, "Al");
        assertEquals("Al", text(standard.getView(), R.id.firstElement));
        assertEquals(4, grid.getChildCount());
        assertEquals("Si", ((SmartCompElementRow) grid.getChildAt(0)).firstElement.getText().toString());
        value(standard, "Mg", "3");
        search(app, standard);
        List<String> aluminium = results(app);
        shown(aluminium, "5754, USA / ASTM: 1", "AlMg3, Germany / DIN: 1");
        notShown(aluminium, "C45");
    }

    @Test
    public void theStandardAndTheThresholdCutTheList() {
        AppDriver app = open(0);
        StandardMode standard = (StandardMode) top(app);
        value(standard, "C", "0.45");
        value(standard, "Mn", "0.7");
        select(app, standard, R.id.selectStandardSp, "DIN");
        search(app, standard);
        List<String> strict = results(app);
        shown(strict, "C45, Germany / DIN: 1");
        notShown(strict, "X5CrNi18-10");
        // With the DIN filter every remaining row must carry "/ DIN:".
        for (String row : strict) {
            assertTrue(row, row.contains("/ DIN:"));
        }
        app.current.onBackPressed();
        app.follow(3000);
        // After going back, the DIN filter is still selected; lowering the threshold to 50 % lets
        // X5CrNi18-10 in at 0.5.
        select(app, standard, R.id.similarityThresholdSp, "50 %");
        search(app, standard);
        shown(results(app), "C45, Germany / DIN: 1", "X5CrNi18-10, Germany / DIN: 0.5");
    }

    @Test
    public void resultsArePagedTwentyAtATime() {
        AppDriver app = open(0);
        StandardMode standard = (StandardMode) top(app);
        value(standard, "Mn", "1");
        select(app, standard, R.id.similarityThresholdSp, "50 %");
        search(app, standard);
        TextView total = (TextView) top(app).getView().findViewById(R.id.totalItems);
        // The count is parsed from the label, so the label must keep exactly the "Total items
        // found: " prefix.
        int found = Integer.parseInt(total.getText().toString().replace("Total items found: ", ""));
        assertTrue("only " + found, found > 20);
        List<String> first = results(app);
        assertEquals(20, first.size());
        top(app).getView().findViewById(R.id.btnForward).performClick();
        app.follow(5000);
        // The page indicator rounds up: with 45 found, (45 + 19) / 20 = 3 pages, and the second
        // page holds min(20, 45 − 20) = 20 rows; with 21 found it is 2 pages and the second holds
        // 1 row.
        assertTrue(app.shows("2 / " + (found + 19) / 20));
        List<String> second = results(app);
        assertEquals(Math.min(20, found - 20), second.size());
        // Pages must not overlap: no row of page two appears on page one.
        for (String row : second) {
            assertFalse(row, first.contains(row));
        }
    }

    @Test
    public void expertModeWeighsDisablesAndTakesTheOptions() {
        AppDriver app = open(1);
        ExpertMode expert = (ExpertMode) top(app);
        // The expert grid has one element per row, 11 rows.
        assertEquals(11, ((LinearLayout) expert.getView().findViewById(R.id.elementContainer)).getChildCount());
        assertTrue(app.shows("Use virtual limits"));
        row(expert, "C").firstInput.setText("0.45");
        SmartCompExpertElementRow chromium = row(expert, "Cr");
        chromium.firstInput.setText("1.0");
        // Weight is set by the seek bar; progress 0 shows the lowest weight, 0.1.
        chromium.seekBar.setProgress(0);
        assertEquals("0.1", chromium.value.getText().toString());
        SmartCompExpertElementRow nickel = row(expert, "Ni");
        nickel.firstInput.setText("9");
        // Disabling an element covers its row with an overlay reading "Not allowed"; the entered 9
        // stays in the input.
        nickel.disable.performClick();
        assertEquals(View.VISIBLE, nickel.overLayout.getVisibility());
        assertEquals("Not allowed", nickel.notAllowd.getText().toString());
        // Virtual limits and missing elements are both switched on by these clicks, and the medium
        // option is chosen.
        expert.getView().findViewById(R.id.virtualLimitsCb).performClick();
        expert.getView().findViewById(R.id.missingElementsCb).performClick();
        expert.getView().findViewById(R.id.medium).performClick();
        search(app, expert);
        // 1045 lists no Cr (left out: missing elements allowed); 4140's C is just over its strict
        // limit (no virtual limits); C45's Cr counts a tenth and Ni is not sent.
        shown(results(app), "1045, USA / AISI: 1", "42CrMo4, Europe / EN: 1", "4140, USA / AISI: 0.939", "C45, Germany / DIN: 0.918");
    }

    @Test
    public void anElementsWeightSetsItsShareOfTheSimilarity() {
        AppDriver app = open(1);
        ExpertMode expert = (ExpertMode) top(app);
        // With Cr at its default weight, C45 falls below the default 80 % threshold and is absent.
        row(expert, "C").firstInput.setText("0.45");
        row(expert, "Cr").firstInput.setText("1.0");
        search(app, expert);
        List<String> even = results(app);
        shown(even, "42CrMo4, Europe / EN: 1", "4140, USA / AISI: 1");
        notShown(even, "C45");
        app.current.onBackPressed();
        app.follow(3000);
        // Lowering only Cr's weight to 0.1 brings C45 in at 0.909 while 42CrMo4 stays at 1.
        row(expert, "Cr").seekBar.setProgress(0);
        search(app, expert);
        shown(results(app), "42CrMo4, Europe / EN: 1", "C45, Germany / DIN: 0.909");
    }

    @Test
    public void qaModeComparesMeasuredValuesWithTheBasket() {
        AppDriver app = open(2);
        QAMode qa = (QAMode) top(app);
        assertTrue(app.shows("No materials selected yet."));
        // Designation "4" is used as a broad search that lists all materials the tests pick.
        Dialog add = addDialog(app, qa, "4");
        assertTrue(shows(add, "Total items found:"));
        addToBasket(app, add, "1.4301", "C45", "42CrMo4");
        // The counter reads as added now, then total in the basket out of the limit of 5.
        assertTrue(shows(add, "Materials added: 3(3/5)"));
        CheckBox added = (CheckBox) pmiRow(add, "C45").findViewById(R.id.checkBox);
        // A material already in the basket stays ticked and cannot be unticked in the dialog.
        assertTrue(added.isChecked() && !added.isEnabled());
        ((AlertDialog) add).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.follow(3000);
        assertEquals(Arrays.asList("1.4301, Europe / EN", "C45, Germany / DIN", "42CrMo4, Europe / EN"), basket(qa));
        assertTrue(app.shows("Materials:"));
        ((LinearLayout) qa.getView().findViewById(R.id.materialsContainer)).getChildAt(1).performClick();
        app.follow(2000);
        assertTrue(app.shows("Are you sure you want to remove this material?"));
        assertTrue(app.shows("Germany / DIN"));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        app.follow(5000);
        assertEquals(Arrays.asList("1.4301, Europe / EN", "42CrMo4, Europe / EN"), basket(qa));
        value(qa, "Cr", "18");
        value(qa, "Ni", "9");
        search(app, qa);
        // Only the basket is compared: X5CrNi18-10 would match as well.
        assertEquals(Arrays.asList("1.4301, Europe / EN: 1"), results(app));
    }

    @Test
    public void theAddDialogSearchesByDesignationOrStandard() {
        AppDriver app = open(2);
        QAMode qa = (QAMode) top(app);
        Dialog add = addDialog(app, qa, "");
        assertTrue(shows(add, "Please enter some search criteria."));
        // The spinner has id countrySp but offers standards; no break, so the last "DIN" entry is
        // the one selected.
        Spinner standards = (Spinner) add.findViewById(R.id.countrySp);
        for (int i = 0; i < standards.getCount(); i++) {
            if (AppDriver.adapterText(standards, i).equals("DIN")) {
                standards.setSelection(i);
            }
        }
        add.findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
        // Called only for its check: it fails the test if C45 is missing.
        pmiRow(add, "C45");
        LinearLayout list = (LinearLayout) add.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(text(list.getChildAt(i), R.id.standard).endsWith("/ DIN"));
        }
        ((EditText) add.findViewById(R.id.designation)).setText("no such steel");
        add.findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
        assertTrue(shows(add, "Total items found: 0"));
        assertEquals(View.GONE, add.findViewById(R.id.searchResultContainer).getVisibility());
        assertEquals(View.GONE, ((AlertDialog) add).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void removingAllEmptiesTheBasketAndASearchThenAsksForMaterials() {
        AppDriver app = open(2);
        QAMode qa = (QAMode) top(app);
        Dialog add = addDialog(app, qa, "4");
        addToBasket(app, add, "304", "1045");
        ((AlertDialog) add).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.follow(3000);
        // Remove all empties the basket at once, with no confirmation step in this test.
        qa.getView().findViewById(R.id.removeAll).performClick();
        app.follow(5000);
        assertEquals(0, basket(qa).size());
        assertTrue(app.shows("No materials selected yet."));
        value(qa, "Cr", "18");
        search(app, qa);
        // A QA search with an empty basket is refused even though a value was entered.
        assertTrue(app.shows("You have to select at least one material to analyze"));
        AppDriver.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        add = addDialog(app, qa, "4");
        // Removed materials become selectable again in a newly opened dialog.
        assertTrue(((CheckBox) pmiRow(add, "304").findViewById(R.id.checkBox)).isEnabled());
    }

    @Test
    public void theBasketTakesAtMostFiveMaterials() {
        AppDriver app = open(2);
        QAMode qa = (QAMode) top(app);
        Dialog add = addDialog(app, qa, "4");
        addToBasket(app, add, "1.4301", "304", "C45", "1045", "42CrMo4");
        assertTrue(shows(add, "Materials added: 5(5/5)"));
        // The sixth material is refused as a whole and the basket stays at 5.
        addToBasket(app, add, "4140");
        assertTrue(shows(add, "The materials could not be added. You can select at most 5 materials."));
        assertEquals(5, basket(qa).size());
    }

    @Test
    public void aResultOpensItsCompositionWithSubgroupsAndDataMenuBehind() {
        AppDriver app = open(0);
        StandardMode standard = (StandardMode) top(app);
        value(standard, "Cr", "18");
        value(standard, "Ni", "9");
        search(app, standard);
        tap(app, "X5CrNi18-10, Germany / DIN: 1");
        CustomTabActivity host = (CustomTabActivity) app.current;
        // Five entries: the SmartComp form and results at 0 and 1, then subgroups, subgroup
        // details and the composition on top.
        assertEquals(5, host.activeStack.size());
        assertTrue(host.activeStack.get(2).Fragment instanceof SubgroupFragment);
        assertTrue(host.activeStack.get(3).Fragment instanceof SubgroupDetailsFragment);
        assertTrue(top(app) instanceof CompositionFragment);
        assertTrue(app.shows("Chemical Composition"));
        assertTrue(app.shows("17.5"));
        // Each back press pops one entry: first to the details menu, which lists a Composition
        // item, then to the subgroup list.
        app.current.onBackPressed();
        app.follow(3000);
        assertTrue(top(app) instanceof SubgroupDetailsFragment);
        assertTrue(app.shows("X5CrNi18-10"));
        ListView menu = (ListView) top(app).getView().findViewById(R.id.subgroupDetailsList);
        boolean composition = false;
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            // Menu rows are built through the adapter and searched with shows, so a row counts
            // only if its matching text is visible.
            composition |= shows(menu.getAdapter().getView(i, null, menu), "Composition");
        }
        assertTrue(composition);
        app.current.onBackPressed();
        app.follow(3000);
        assertTrue(top(app) instanceof SubgroupFragment);
    }

    @Test
    public void aResultWithOneSubgroupHasOnlyTheDataMenuBehindItsComposition() {
        AppDriver app = open(0);
        StandardMode standard = (StandardMode) top(app);
        value(standard, "Cr", "18");
        value(standard, "Ni", "9");
        search(app, standard);
        tap(app, "1.4301, Europe / EN: 1");
        CustomTabActivity host = (CustomTabActivity) app.current;
        // With a single subgroup the subgroup list is skipped, so the stack has 4 entries and
        // details sit directly beneath the composition.
        assertEquals(4, host.activeStack.size());
        assertTrue(host.activeStack.get(2).Fragment instanceof SubgroupDetailsFragment);
        assertTrue(top(app) instanceof CompositionFragment);
    }
}
