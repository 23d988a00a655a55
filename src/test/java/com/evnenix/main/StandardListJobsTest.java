/*
 * Robolectric tests of the standard list tab (tab index 2): search picks a standard spinner entry,
 * types the number and description, and returns the results screen. total reads the item count
 * label. expanded taps a row to expand it, then fetches a button of that row. The tests cover the
 * expanded row details, the materials and related standards buttons and the screens they open, a
 * locked material's notice and the empty and unmatched searches.
 */
package com.evnenix.main;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.AppDriver;
import com.evnenix.StandardList.SearchFragment;
import com.evnenix.StandardList.StandardListMaterials;
import com.evnenix.StandardList.StandardListSearchResultFragment;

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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The standard list tab: its search, the materials of a standard and related standards. */
@RunWith(RobolectricTestRunner.class)
public class StandardListJobsTest {

    /** The standard list tab's search; the results screen. */
    static StandardListSearchResultFragment search(AppDriver app, String standard, String number, String description) {
        ModuleJobsTest.tab(app, 2);
        View root = top(app).getView();
        select(app, (Spinner) root.findViewById(R.id.countrySp), standard);
        AppDriver.type(root, R.id.standardNumberEt, number);
        AppDriver.type(root, R.id.standardDescriptionEt, description);
        root.findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
        return (StandardListSearchResultFragment) top(app);
    }

    static String total(AppDriver app) {
        // Reads the label of whichever screen is on top, so call it only after a results screen
        // has been pushed.
        return ((TextView) top(app).getView().findViewById(R.id.totalItems)).getText().toString();
    }

    /** The expanded row's button; the row at position is expanded first. */
    static Button expanded(AppDriver app, int position, int button) {
        ListView results = list(app, R.id.listView);
        tap(app, results, position);
        // getView with a null convertView builds a new row, so the button is taken from a fresh
        // view rather than from the row on screen; its text and click reflect the adapter's state
        // after the tap expanded the row.
        return (Button) results.getAdapter().getView(position, null, results).findViewById(button);
    }

    @Test
    public void aStandardSearchListsStandardsWhoseRowsExpandToTheirMaterials() {
        AppDriver app = AppDriver.loggedIn();
        search(app, "EN", "", "stainless");
        // EN with "stainless" in the description matches three standards, listed as shown.
        assertEquals("Total items found: 3", total(app));
        assertEquals(Arrays.asList(
                "1. > EN 10088-2; 10088-2; 2014 Stainless steels - Part 2: Technical delivery conditions for sheet/plate and strip of corrosion resisting steels for general purposes",
                "2. > EN 10088-3; 10088-3; 2014 Stainless steels - Part 3: Technical delivery conditions for semi-finished products, bars, rods, wire, sections and bright products of corrosion resisting steels for general purposes",
                "3. > EN 10088-1; 10088-1; 2014 Stainless steels - Part 1: List of stainless steels"), rows(list(app, R.id.listView)));

        // Expanding row 0 also changes its text, which is read again below to check the added
        // details.
        Button materials = expanded(app, 0, R.id.materialsButton);
        String expanded = rows(list(app, R.id.listView)).get(0);
        assertTrue(expanded, expanded.contains("ICS Number: 77.140.20; 77.140.50") && expanded.contains("Status: Valid") && expanded.contains("Last Version: 2014"));
        // The button shows the material count, 2, matching the two rows listed after the click.
        assertEquals("2", materials.getText().toString());
        materials.performClick();
        app.follow(5000);
        assertTrue(top(app) instanceof StandardListMaterials);
        assertEquals(Arrays.asList("1. > X5CrNi18-10 Germany / DIN Metals", "2. > 1.4301 Europe / EN Metals"), rows(list(app, R.id.listView)));

        // Row 1 is 1.4301; opening it pushes the subgroup details screen, whose first row starts
        // with that name.
        tap(app, list(app, R.id.listView), 1);
        assertTrue(top(app) instanceof SubgroupDetailsFragment);
        assertTrue(rows(list(app, R.id.subgroupDetailsList)).get(0).startsWith("1.4301"));
    }

    @Test
    public void relatedStandardsOpenInAListWithoutTheirOwnRelatedButton() {
        AppDriver app = AppDriver.loggedIn();
        search(app, "--All--", "10088-2", "");
        Button related = expanded(app, 0, R.id.relatedstandardsButton);
        // The related button shows 4, which must match the total on the related standards list.
        assertEquals("4", related.getText().toString());
        related.performClick();
        app.follow(5000);
        assertTrue(top(app) instanceof StandardListSearchResultFragment);
        assertEquals("Total items found: 4", total(app));
        ListView standards = list(app, R.id.listView);
        assertTrue(rows(standards).get(1), rows(standards).get(1).startsWith("2. > DIN 17440; 17440; 1996"));
        // In the list of related standards, an expanded row's related button is invisible, so that
        // list does not open further related standards.
        Button own = expanded(app, 1, R.id.relatedstandardsButton);
        assertEquals(View.INVISIBLE, own.getVisibility());
        assertTrue(rows(list(app, R.id.listView)).get(1).contains("Status: Withdrawn"));
    }

    @Test
    public void aLockedNonMetalOfAStandardShowsTheNotice() {
        AppDriver app = AppDriver.loggedIn();
        search(app, "ISO", "1874", "");
        expanded(app, 0, R.id.materialsButton).performClick();
        app.follow(5000);
        ListView materials = list(app, R.id.listView);
        // Row 0 shows the lock icon before it is tapped.
        assertEquals(View.VISIBLE, materials.getAdapter().getView(0, null, materials).findViewById(R.id.lock).getVisibility());
        tap(app, materials, 0);
        assertNotNull(AppDriver.dialog());
        assertTrue(app.shows("This material or data set is not included in your subscription."));
        // The notice must appear without leaving the materials list.
        assertTrue(top(app) instanceof StandardListMaterials);
    }

    @Test
    public void anEmptyStandardSearchAsksForCriteriaAndAnUnmatchedOneListsNothing() {
        AppDriver app = AppDriver.loggedIn();
        ModuleJobsTest.tab(app, 2);
        top(app).getView().findViewById(R.id.btnSearch).performClick();
        // Only idle is used because no new screen is expected, just the criteria dialog over the
        // search screen.
        app.idle();
        assertTrue(app.shows("Please enter some search criteria."));
        assertTrue(top(app) instanceof SearchFragment);
        AppDriver.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);

        // ASTM has no standard with this description, so the results screen shows a total of 0 and
        // an empty list.
        search(app, "ASTM", "", "stainless steels - Part 2");
        assertEquals("Total items found: 0", total(app));
        assertEquals(0, list(app, R.id.listView).getAdapter().getCount());
    }
}
