/*
 * Robolectric tests that drive the advanced search of a logged-in app: each opens the criteria
 * screen from tab 1, fills it, presses search and lets the app run with follow before asserting on
 * the result list. Going back from the results lands on the criteria list, where criteria can be
 * disabled, edited, removed or cleared. The static helpers are meant to be called in order,
 * criteria first, since each reads views from the screen on top. Row reading, tapping and spinner
 * selection come from MetalSearchJobsTest, so rows are compared as the joined texts its rows
 * helper builds.
 */
package com.evnenix.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.AppDriver;
import com.evnenix.models.AdvancedSearchChemicalElementRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.evnenix.main.MetalSearchJobsTest.list;
import static com.evnenix.main.MetalSearchJobsTest.rows;
import static com.evnenix.main.MetalSearchJobsTest.select;
import static com.evnenix.main.MetalSearchJobsTest.tap;
import static com.evnenix.main.MetalSearchJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The advanced search and its criteria list. */
@RunWith(RobolectricTestRunner.class)
public class AdvancedSearchJobsTest {

    /** The advanced search tab, which opens the criteria screen by itself. */
    static AdvancedSearchCriteria criteria(AppDriver app) {
        // Tab 1 is expected to open the criteria screen by itself; the instanceof check makes a
        // wrong tab fail with an assertion rather than a ClassCastException on the cast.
        ModuleJobsTest.tab(app, 1);
        assertTrue(top(app) instanceof AdvancedSearchCriteria);
        return (AdvancedSearchCriteria) top(app);
    }

    /** Structural steels with 0.2 to 0.3 % Mo, searched from the criteria screen. */
    static void groupAndMolybdenum(AppDriver app) {
        View root = criteria(app).getView();
        select(app, (Spinner) root.findViewById(R.id.materialGroupSp), "Structural steel");
        select(app, (Spinner) root.findViewById(R.id.chemicalElementSp), "Mo");
        // Choosing an element on the spinner is expected to add a range row to the composition
        // table, and the test takes its first child as the row for Mo; with more elements chosen,
        // index 0 would no longer be certain to be Mo.
        AdvancedSearchChemicalElementRow row = (AdvancedSearchChemicalElementRow) ((ViewGroup) root.findViewById(R.id.chemicalCompositionTable)).getChildAt(0);
        row.from.setText("0.2");
        row.to.setText("0.3");
        // Callers assume the result list is on top once this returns, so the follow after the
        // click is needed before any assertion.
        root.findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
    }

    /**
     * Reads the label from whatever screen is on top, so it only gives a total while the material
     * result list is shown.
     */
    static String totalFound(AppDriver app) {
        return ((TextView) top(app).getView().findViewById(R.id.totalItemsLabel)).getText().toString();
    }

    @Test
    public void criteriaFromTwoSectionsFindMetalsThatOpenTheDataMenu() {
        AppDriver app = AppDriver.loggedIn();
        groupAndMolybdenum(app);
        assertTrue(top(app) instanceof AdvancedSearchMaterialListFragment);
        assertEquals("Total items found: 2", totalFound(app));
        // Both criteria apply together: of the structural steels, only these two lie within 0.2 to
        // 0.3 % Mo.
        assertEquals(Arrays.asList("1. > 42CrMo4 Europe / EN Metals", "2. > 4140 USA / AISI Metals"), rows(list(app, R.id.materialsList)));

        // The first result opens its subgroups, and subgroup row 2 opens the data menu, whose
        // Metallography entry is starred rather than counted.
        tap(app, list(app, R.id.materialsList), 0);
        assertTrue(top(app) instanceof SubgroupFragment);
        tap(app, list(app, R.id.subgroupList), 2);
        assertTrue(top(app) instanceof SubgroupDetailsFragment);
        assertTrue(rows(list(app, R.id.subgroupDetailsList)).get(0).contains("EN 10250-3: 1999"));
        assertEquals("Metallography * >", MetalSearchJobsTest.menuRow(app, "Metallography"));
    }

    @Test
    public void theCriteriaListDisablesEditsRemovesAndClears() {
        AppDriver app = AppDriver.loggedIn();
        groupAndMolybdenum(app);
        // Back from the results shows the criteria list, one row per criterion, with the group
        // first and the composition second.
        app.current.onBackPressed();
        app.follow(5000);
        AdvancedSearchFragment search = (AdvancedSearchFragment) top(app);
        ListView criteria = list(app, R.id.listView);
        assertEquals(Arrays.asList("Group of Materials Structural steel", "Chemical Composition (Mo) 0.2 - 0.3"), rows(criteria));

        // Tapping a criterion expands its action bar l1; the row is then rebuilt from the adapter
        // with no recycled view, so its button text shows the state after the click.
        tap(app, criteria, 1);
        View row = criteria.getAdapter().getView(1, null, criteria);
        assertEquals(View.VISIBLE, row.findViewById(R.id.l1).getVisibility());
        assertEquals("Disable", ((TextView) row.findViewById(R.id.enalbeButton)).getText().toString());
        row.findViewById(R.id.enalbeButton).performClick();
        assertEquals("Enable", ((TextView) criteria.getAdapter().getView(1, null, criteria).findViewById(R.id.enalbeButton)).getText().toString());
        search.getView().findViewById(R.id.searchButton).performClick();
        app.follow(5000);
        // With the Mo criterion disabled, only the group applies, which widens the result from 2
        // to 19 materials.
        assertEquals("Total items found: 19", totalFound(app));
        app.current.onBackPressed();
        app.follow(5000);

        // Editing the group criterion opens the criteria screen with only its own section visible
        // and the saved group preselected on the spinner.
        criteria.getAdapter().getView(0, null, criteria).findViewById(R.id.editButton).performClick();
        app.follow(5000);
        AdvancedSearchCriteria edit = (AdvancedSearchCriteria) top(app);
        assertEquals(View.VISIBLE, ((View) edit.getView().findViewById(R.id.generalInformation).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) edit.getView().findViewById(R.id.chemicalComposition).getParent()).getVisibility());
        assertEquals("Structural steel", AppDriver.adapterText((Spinner) edit.getView().findViewById(R.id.materialGroupSp),
                ((Spinner) edit.getView().findViewById(R.id.materialGroupSp)).getSelectedItemPosition()).trim());
        app.current.onBackPressed();
        app.follow(5000);

        // The list is looked up again after coming back, so the test does not rely on the earlier
        // reference staying current.
        criteria = list(app, R.id.listView);
        criteria.getAdapter().getView(1, null, criteria).findViewById(R.id.removeButton).performClick();
        app.follow(2000);
        assertEquals(Arrays.asList("Group of Materials Structural steel"), rows(criteria));
        // Removal has to shrink the fragment's filterList as well as the shown rows, since the
        // search reads its criteria from that list.
        assertEquals(1, search.filterList.size());

        search.getView().findViewById(R.id.clearButton).performClick();
        app.follow(2000);
        assertEquals(0, criteria.getAdapter().getCount());
        assertEquals(View.GONE, search.getView().findViewById(R.id.l0).getVisibility());
        search.getView().findViewById(R.id.searchButton).performClick();
        // idle is used instead of follow because only the prompt dialog is awaited, not a search.
        app.idle();
        assertTrue(app.shows("Please enter some search criteria."));
    }

    @Test
    public void anEditedUpperBoundShowsInTheCriteriaList() {
        AppDriver app = AppDriver.loggedIn();
        groupAndMolybdenum(app);
        app.current.onBackPressed();
        app.follow(5000);
        ListView criteria = list(app, R.id.listView);
        criteria.getAdapter().getView(1, null, criteria).findViewById(R.id.editButton).performClick();
        app.follow(5000);
        View root = top(app).getView();
        ((AdvancedSearchChemicalElementRow) ((ViewGroup) root.findViewById(R.id.chemicalCompositionTable)).getChildAt(0)).to.setText("0.4");
        root.findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
        app.current.onBackPressed();
        app.follow(5000);
        // Editing the Mo range replaces that criterion instead of adding a third row; only the
        // upper bound changes, from 0.3 to 0.4.
        assertEquals(Arrays.asList("Group of Materials Structural steel", "Chemical Composition (Mo) 0.2 - 0.4"), rows(list(app, R.id.listView)));
    }

    @Test
    public void typedTextStaysAsTypedAndAnUnchangedReSearchFindsTheSameMaterials() {
        AppDriver app = AppDriver.loggedIn();
        View root = criteria(app).getView();
        AppDriver.type(root, R.id.designation, "s 355");
        root.findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
        assertEquals("Total items found: 4", totalFound(app));
        app.current.onBackPressed();
        app.follow(5000);
        ListView criteria = list(app, R.id.listView);
        // The designation keeps the lowercase and the space as typed, both in the criteria row and
        // in the edit field, and a search run again unchanged still finds 4.
        assertTrue(rows(criteria).toString(), rows(criteria).get(0).endsWith(" s 355"));
        criteria.getAdapter().getView(0, null, criteria).findViewById(R.id.editButton).performClick();
        app.follow(5000);
        root = top(app).getView();
        assertEquals("s 355", ((TextView) root.findViewById(R.id.designation)).getText().toString());
        root.findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
        assertEquals("Total items found: 4", totalFound(app));
    }

    @Test
    public void anEmptyCriteriaScreenAsksForCriteriaAndAnUnmetOneFindsNothing() {
        AppDriver app = AppDriver.loggedIn();
        View root = criteria(app).getView();
        root.findViewById(R.id.btnSearch).performClick();
        app.idle();
        assertTrue(app.shows("Please enter some search criteria."));
        // The prompt is dismissed so that the same criteria screen can be used again for the
        // second search.
        AppDriver.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);

        AppDriver.type(root, R.id.tensileStressFrom, "2000");
        root.findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
        assertTrue(top(app) instanceof AdvancedSearchMaterialListFragment);
        // A criterion no material meets still opens the result screen, with a total of 0 and an
        // empty list, instead of the prompt shown for no criteria.
        assertEquals("Total items found: 0", totalFound(app));
        assertEquals(0, list(app, R.id.materialsList).getAdapter().getCount());
    }
}
