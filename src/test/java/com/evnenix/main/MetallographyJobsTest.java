/*
 * Robolectric tests that drive the metallography tab (tab index 3) through AppDriver: search fills
 * the designation, material group spinner and direct-data checkbox, clicks search and returns the
 * screen left on top of the host's stack. The tests then check the rows shown, the screens pushed
 * as a result is opened, the details screen's loaded data and the paging of an empty result. A
 * @Before/@After pair sets and clears a system property so spinner selections reach their
 * listeners during these tests only.
 */
package com.evnenix.main;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnenix.AppDriver;
import com.evnenix.models.StackModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.evnenix.main.MetalSearchJobsTest.list;
import static com.evnenix.main.MetalSearchJobsTest.rows;
import static com.evnenix.main.MetalSearchJobsTest.select;
import static com.evnenix.main.MetalSearchJobsTest.tap;
import static com.evnenix.main.MetalSearchJobsTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The metallography tab's search. */
@RunWith(RobolectricTestRunner.class)
public class MetallographyJobsTest {

    /** The details screen's condition spinner tells its listener of the selection when it is laid out, as on a device. */
    @org.junit.Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @org.junit.After
    public void defaultSpinnerSelection() {
        // System properties are shared by the whole JVM, so clearing here keeps later test classes
        // on Robolectric's default spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The metallography tab's search; the results screen. */
    static MetallographyMaterialListFragment search(AppDriver app, String designation, String group, boolean directOnly) {
        ModuleJobsTest.tab(app, 3);
        View root = top(app).getView();
        AppDriver.type(root, R.id.designation, designation);
        select(app, (Spinner) root.findViewById(R.id.materialGroupSp), group);
        ((CheckBox) root.findViewById(R.id.directDataCB)).setChecked(directOnly);
        root.findViewById(R.id.btnSearch).performClick();
        app.follow(5000);
        // The cast fails with ClassCastException if the search pushed no results screen, so a
        // wrong screen shows up at this line rather than in later lookups.
        return (MetallographyMaterialListFragment) top(app);
    }

    /**
     * Simple class names of the host's activeStack from bottom to top, since ModuleJobsTest.top
     * reads the last entry as the top; the cast fails if the current activity is not a
     * CustomTabActivity.
     */
    static List<String> stack(AppDriver app) {
        List<String> names = new ArrayList<>();
        for (StackModel screen : ((CustomTabActivity) app.current).activeStack) {
            names.add(screen.Fragment.getClass().getSimpleName());
        }
        return names;
    }

    @Test
    public void aMetallographySearchOpensTheMetalsMicrographs() {
        AppDriver app = AppDriver.loggedIn();
        search(app, "x5", "--All--", false);
        assertEquals(Arrays.asList("1. > X5CrNi18-10 Germany / DIN Metals"), rows(list(app, R.id.materialsList)));

        tap(app, list(app, R.id.materialsList), 0);
        // Opening the single result goes through the subgroup screens before the details, so all
        // five screens stay stacked under the tab root.
        assertEquals(Arrays.asList("MetallographyTabFragment", "MetallographyMaterialListFragment", "SubgroupFragment",
                "SubgroupDetailsFragment", "MetallographyDetailsFragment"), stack(app));
        MetallographyDetailsFragment details = (MetallographyDetailsFragment) top(app);
        List<String> shown = rows(list(app, R.id.listView));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Select Condition:", "Solution annealed at 1050 °C, water quenched",
                "Microstructure: Austenite with annealing twins", "Etching Medium: V2A etchant, 60 °C", "200x", "500x")));
        // Both micrographs must have their image loaded, not just their captions, which is why
        // each image is checked for null.
        assertEquals(2, details.microstructures.size());
        assertNotNull(details.microstructures.get(0).image);
        assertNotNull(details.microstructures.get(1).image);
        assertEquals("Cr", details.chemicalCompositions.get(1).criteria);
        assertEquals(Arrays.asList("Solution annealed", "Cold worked"), Arrays.asList(details.list.get(0).Value, details.list.get(1).Value));

        // Going back from the details pops one screen; the material's menu row then shows a count
        // of 2.
        app.current.onBackPressed();
        app.follow(5000);
        assertEquals("Metallography (2) >", MetalSearchJobsTest.menuRow(app, "Metallography"));
    }

    @Test
    public void directDataOnlyLeavesOutMetalsWithSimilarMetallography() {
        AppDriver app = AppDriver.loggedIn();
        search(app, "", "Stainless steel", true);
        // With direct data only, just the metal that has its own metallography is listed.
        assertEquals(Arrays.asList("1. > X5CrNi18-10 Germany / DIN Metals"), rows(list(app, R.id.materialsList)));

        search(app, "", "Stainless steel", false);
        ListView found = list(app, R.id.materialsList);
        // Without the checkbox two more metals appear, each found through the first one's data.
        assertEquals(Arrays.asList("1. > X5CrNi18-10 Germany / DIN Metals", "2. > 1.4301 Europe / EN Metals", "3. > 304 USA / AISI Metals"), rows(found));
        // Row 1 (1.4301) has no data of its own, yet it still opens a MetallographyFragment with
        // the subgroup details screen below it.
        tap(app, found, 1);
        assertTrue(top(app) instanceof MetallographyFragment);
        assertTrue(stack(app).contains("SubgroupDetailsFragment"));
    }

    @Test
    public void anEmptyMetallographySearchAsksForCriteriaAndAnUnmatchedOneListsNothing() {
        AppDriver app = AppDriver.loggedIn();
        ModuleJobsTest.tab(app, 3);
        top(app).getView().findViewById(R.id.btnSearch).performClick();
        // Only idle is used here because the expected result is a dialog on the same screen, not a
        // new screen.
        app.idle();
        assertTrue(app.shows("Please enter some search criteria."));
        AppDriver.clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);

        // The view is kept because the paging buttons and page number are read from this results
        // screen after the clicks.
        View empty = search(app, "", "Aluminium alloys", false).getView();
        assertEquals(0, list(app, R.id.materialsList).getAdapter().getCount());
        empty.findViewById(R.id.btnForward).performClick();
        app.follow(5000);
        empty.findViewById(R.id.btnEnd).performClick();
        app.follow(5000);
        // With no rows, moving forward and then to the end leaves the page number at 1.
        assertEquals("1", ((TextView) empty.findViewById(R.id.selectedPageNum)).getText().toString());
    }
}
