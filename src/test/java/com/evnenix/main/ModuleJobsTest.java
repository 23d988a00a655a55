/*
 * Tests of the module host CustomTabActivity: its tab bar, per-tab screen stacks, navigation
 * drawer, account status labels and the logout on a double back or an expired session. tab clicks
 * a child of the tab container and waits. top reads the last entry of the host's activeStack,
 * which the other test classes also use. Session state is checked through StandInServer.SESSIONS
 * and Splash.SessionId.
 */
package com.evnenix.main;

import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnenix.AppDriver;
import com.evnenix.ExtendedRange.ExtendedRangeMain;
import com.evnenix.PolyPLUS.PolyPlusMain;
import com.evnenix.SmartComp.SmartCompMain;
import com.evnenix.StandardList.SearchFragment;
import com.evnenix.Suppliers.SupplierasMain;
import com.evnenix.models.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The module host's jobs: tabs, drawer, account status and the two ways out. */
@RunWith(RobolectricTestRunner.class)
public class ModuleJobsTest {

    static void tab(AppDriver app, int index) {
        LinearLayout tabs = (LinearLayout) app.current.findViewById(R.id.tabContainer);
        // index is a child position in the tab container: 0 is the quick search tab the app starts
        // on, 2 the standard list, 3 metallography; a position past the last child gives null and
        // a NullPointerException here.
        tabs.getChildAt(index).performClick();
        app.follow(5000);
    }

    static Fragment top(AppDriver app) {
        CustomTabActivity host = (CustomTabActivity) app.current;
        // Throws IndexOutOfBoundsException if the current tab's stack is empty.
        return host.activeStack.get(host.activeStack.size() - 1).Fragment;
    }

    @Test
    public void doubleBackAtATabRootLogsOutAndExits() {
        AppDriver app = AppDriver.loggedIn();
        // The id is kept before backing out so the server's session map can still be checked after
        // logout.
        String session = Splash.SessionId;
        assertTrue(StandInServer.SESSIONS.containsKey(session));
        app.current.onBackPressed();
        // The first back only warns with a toast; the session is checked only after the second.
        assertEquals("Press BACK again to exit", ShadowToast.getTextOfLatestToast());
        app.current.onBackPressed();
        app.follow(5000);
        assertFalse(StandInServer.SESSIONS.containsKey(session));
        assertNull(app.current);
    }

    @Test
    public void anExpiredSessionLogsOut() {
        AppDriver app = AppDriver.loggedIn();
        // Emptying the server's sessions makes the next tab switch fail as expired, which should
        // end on the log-in screen with the session id reset to an empty string.
        StandInServer.SESSIONS.clear();
        tab(app, 1);
        assertEquals("Your session has expired. Please log in again.", ShadowToast.getTextOfLatestToast());
        assertEquals(LogInActivity.class, app.current.getClass());
        assertEquals("", Splash.SessionId);
    }

    @Test
    public void theDrawerOpensEachModule() {
        AppDriver app = AppDriver.loggedIn();
        List<Class<?>> modules = Arrays.<Class<?>>asList(SmartCompMain.class, SupplierasMain.class,
                ExtendedRangeMain.class, PolyPlusMain.class, TotalMetalsMain.class);
        // Drawer row for each expected module in the same order; row 0 (TotalMetalsMain) comes
        // last so the loop ends back on the starting module, e.g. i = 0 taps row 1 and expects
        // SmartCompMain.
        int[] positions = {1, 2, 3, 4, 0};
        for (int i = 0; i < positions.length; i++) {
            // Looked up again on each pass because every tap replaces app.current with another
            // module's activity.
            DrawerLayout drawer = (DrawerLayout) app.current.findViewById(R.id.drawer_layout);
            drawer.openDrawer(Gravity.START);
            app.follow(1000);
            assertTrue(drawer.isDrawerOpen(Gravity.START));
            LinearLayout rows = (LinearLayout) app.current.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
            rows.getChildAt(positions[i]).findViewById(R.id.root).performClick();
            app.follow(5000);
            assertEquals(modules.get(i), app.current.getClass());
            // The new module must start with its drawer closed.
            assertFalse(((DrawerLayout) app.current.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.START));
        }
    }

    @Test
    public void quickSearchTabShowsTheAccountStatus() {
        AppDriver app = AppDriver.loggedIn();
        assertTrue(app.shows("Jane Doe"));
        assertTrue(app.shows("12/31/30"));
        assertEquals(1, UserType.typeOfUser.intValue());
        // Login always sends false for these three, so none may be set.
        assertFalse(UserType.canSeePlus || UserType.canSeeExtendedRange || UserType.canSeeSmartComp);
    }

    @Test
    public void usageLimitedAccountShowsItsRemainingAccesses() {
        AppDriver.returningUser("max.muster@example.com", "alloy 5");
        AppDriver app = new AppDriver(Splash.class);
        app.follow(15000);
        assertEquals(TotalMetalsMain.class, app.current.getClass());
        TextView expire = (TextView) app.current.findViewById(R.id.expireLabel);
        assertTrue(expire.getText().toString(), expire.getText().toString().contains("3 of 5"));
    }

    @Test
    public void tabsSwitchKeepTheirScreensAndRetapReturnsToTheRoot() {
        AppDriver app = AppDriver.loggedIn();
        Fragment quick = top(app);
        tab(app, 2);
        assertTrue(top(app) instanceof SearchFragment);
        CustomTabActivity host = (CustomTabActivity) app.current;
        // Pushing a screen and going back checks that the stack grows to 2 and shrinks to 1; the
        // second push is then cleared by tapping the same tab again.
        host.showFragment("pushed", new SearchFragment());
        app.follow(2000);
        assertEquals(2, host.activeStack.size());
        app.current.onBackPressed();
        app.follow(2000);
        assertEquals(1, host.activeStack.size());
        host.showFragment("pushed", new SearchFragment());
        app.follow(2000);
        tab(app, 2);
        assertEquals(1, host.activeStack.size());
        tab(app, 0);
        // Switching to tab 0 must show the very same fragment instance, still visible, not a new
        // one.
        assertSame(quick, top(app));
        assertEquals(View.VISIBLE, quick.getView().getVisibility());
    }
}
