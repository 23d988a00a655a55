/*
 * Hosts a tabbed screen where each tab owns a FrameLayout and a stack of named fragments, with a
 * navigation drawer that launches sibling activities. onCreate wires up the views, the drawer
 * targets and a logout broadcast receiver. onResume builds the tab bar from listOfTabNames and
 * listOfTabIcons and colours it by currentActivity; when the content area is empty, it clicks the
 * selected tab. A tab click swaps that tab's FrameLayout into the content area and points
 * activeStack and activeFrameLayout at that tab's entries; showFragment, selectTabButton and
 * onBackPressed then push to and pop from them. Pressing back twice within two seconds at a
 * stack's root logs out in the background and broadcasts the logout action, which finishes the
 * activity.
 */
package com.evnenix.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.evnenix.Database.DataMapper;
import com.evnenix.ExtendedRange.ExtendedRangeMain;
import com.evnenix.PolyPLUS.NavigationDrawerFragment;
import com.evnenix.PolyPLUS.PolyPlusMain;
import com.evnenix.SmartComp.SmartCompMain;
import com.evnenix.Suppliers.SupplierasMain;
import com.evnenix.WebServices.WebServices;
import com.evnenix.models.DispatchAsyncModel;
import com.evnenix.models.StackModel;

import java.util.ArrayList;

/**
 * Drawer selections arrive in onNavigationDrawerItemSelected, which maps a drawer position to an
 * entry of listOfClasses.
 */
public class CustomTabActivity extends Activity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    public NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Points at the stack of the last clicked tab and is the same list object as that tab's entry
     * in listOfTabStacks, so pushes and pops here change that tab's history. It is null until the
     * first tab click.
     */
    public ArrayList<StackModel> activeStack;
    public FrameLayout activeFrameLayout;
    /**
     * Indexed by tab position, in parallel with listOfTabStacks, listOfFragments, listOfTabNames
     * and listOfTabIcons. Each FrameLayout keeps its tab's fragment views while another tab is
     * shown.
     */
    public ArrayList<FrameLayout> listOfTabFrameLayout;
    public ArrayList<ArrayList<StackModel>> listOfTabStacks = new ArrayList<>();
    public ArrayList<Integer> listOfTabIcons, listOfActivityIds;
    public LinearLayout tabContainer;
    public LinearLayout activeLayout;
    /**
     * Read in onResume and populateTab, so it must be set before the first resume. Its size sets
     * how many tabs are built and how the screen width is split among them.
     */
    public ArrayList<String> listOfTabNames;
    /**
     * Position of the highlighted tab, matched against each tab's tag. onResume clicks this tab
     * when the content area is empty.
     */
    public int selectedTab = 0;
    /**
     * Language the tab labels were last translated into; onResume rebuilds the tabs when the
     * stored Language preference differs. The default matches the preference default, so a first
     * resume without a stored preference takes the build-if-empty path.
     */
    String languageId = "en";
    public ArrayList<Class> listOfClasses;
    /**
     * Set by the logout task to its progress dialog, so the logout receiver can dismiss it before
     * finishing.
     */
    public Dialog activeDialog;
    public ArrayList<Fragment> listOfFragments = new ArrayList<Fragment>();

    /**
     * Index 0 to 4, in the order of listOfClasses. It drives the tab bar colour, the unselected
     * text colour, the drawer setup and the TotalMateria start and end reports.
     */
    public int currentActivity = 0;

    HorizontalScrollView horizontalScrollView;

    /**
     * Call before onResume so that the colour and drawer setup use the right index.
     */
    public void setCurrentActivity(int id) {
        currentActivity = id;
    }

    private GoogleApiClient client;

    /**
     * Kept so onDestroy can unregister it. The receiver clears this after unregistering itself, so
     * onDestroy does not unregister it a second time, which Android rejects with
     * IllegalArgumentException.
     */
    private BroadcastReceiver logoutReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        tabContainer = ((LinearLayout) findViewById(R.id.tabContainer));
        activeLayout = ((LinearLayout) findViewById(R.id.fragment_container));
        horizontalScrollView = ((HorizontalScrollView) findViewById(R.id.tabBar));

        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);

        // Drawer positions index this list and listOfActivityIds in parallel, so both must keep
        // the same order and length.
        listOfClasses = new ArrayList<>();
        listOfClasses.add(TotalMetalsMain.class);
        listOfClasses.add(SmartCompMain.class);
        listOfClasses.add(SupplierasMain.class);
        listOfClasses.add(ExtendedRangeMain.class);
        listOfClasses.add(PolyPlusMain.class);


        listOfActivityIds = new ArrayList<>();
        listOfActivityIds.add(0);
        listOfActivityIds.add(1);
        listOfActivityIds.add(2);
        listOfActivityIds.add(3);
        listOfActivityIds.add(4);

        RelativeLayout activeArea = (RelativeLayout) findViewById(R.id.activArea);
        // Sends touches on the content area to onTouchEvent, so tapping outside a field hides the
        // soft keyboard.
        activeArea.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(event);
            }
        });


        IntentFilter intentFilterLogOut = new IntentFilter();
        intentFilterLogOut.addAction("com.evnenix.ACTION_LOGOUT");
        // Acts once, because it unregisters itself on the first logout broadcast. It sets
        // QUIT_CODE as the result only when Splash.quit is set.
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("onReceive", "Logout in progress");

                if (activeDialog != null)
                    activeDialog.dismiss();
                unregisterReceiver(this);
                logoutReceiver = null;
                if (Splash.quit) {
                    CustomTabActivity.this.setResult(Splash.QUIT_CODE);
                }
                finish();
            }
        };

        registerReceiver(receiver, intentFilterLogOut);
        logoutReceiver = receiver;

        // Connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onResume() {

        DataMapper dm = new DataMapper(this);

        // Cases follow listOfClasses order; any other value leaves the tab bar colour unchanged.
        switch (currentActivity) {
            case 0:
                this.tabContainer.setBackgroundColor(this.getResources().getColor(R.color.ktmBlue));
                break;
            case 1:
                this.tabContainer.setBackgroundColor(this.getResources().getColor(R.color.SmartCompYellow));
                break;
            case 2:
                this.tabContainer.setBackgroundColor(this.getResources().getColor(R.color.supplierDarkPurple));
                break;
            case 3:
                this.tabContainer.setBackgroundColor(this.getResources().getColor(R.color.extendedRangeOrange));
                break;
            case 4:
                this.tabContainer.setBackgroundColor(this.getResources().getColor(R.color.polyPlusDarkGreen));
                break;
        }

        // A changed language rebuilds every tab so the labels pick up the new translation.
        // Otherwise tabs are built only when none exist, so returning to the screen does not
        // duplicate them.
        if (!languageId.equals(PreferenceManager.getDefaultSharedPreferences(this).getString("Language", "en"))) {
            languageId = PreferenceManager.getDefaultSharedPreferences(this).getString("Language", "en");
            tabContainer.removeAllViews();
            for (int i = 0; i < listOfTabNames.size(); i++) {
                String tabName = listOfTabNames.get(i);
                populateTab(tabName, dm, i);
            }
        } else {
            if (tabContainer.getChildCount() == 0) {
                for (int i = 0; i < listOfTabNames.size(); i++) {
                    String tabName = listOfTabNames.get(i);
                    populateTab(tabName, dm, i);
                }
            }
        }

        //give every tab the height of the tallest tab
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                // Runs after layout, when getHeight returns real sizes; before layout it would
                // read 0. Frame heights of 120, 150 and 130 all become 150.
                int height = 0;
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    View tab = tabContainer.getChildAt(i).findViewById(R.id.frame);
                    if (height < tab.getHeight()) {
                        height = tab.getHeight();
                    }
                }
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    ViewGroup.LayoutParams lp = tabContainer.getChildAt(i).findViewById(R.id.frame).getLayoutParams();
                    lp.height = height;
                    tabContainer.getChildAt(i).findViewById(R.id.frame).setLayoutParams(lp);
                }
            }
        });

        // Counted before the clicks below, so the selected tab is clicked only while the content
        // area is still empty. Later resumes keep the FrameLayout already shown.
        int childNumber = activeLayout.getChildCount();
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout), currentActivity);
        setColorOfTabs();

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tab = tabContainer.getChildAt(i);
            if ((Integer) tab.getTag() == selectedTab && childNumber == 0) {
                tab.performClick();
            }
        }

        // Reports the start before super.onResume; onDestroy reports the matching end with the
        // same currentActivity.
        TotalMateria.activityStarted(currentActivity);
        super.onResume();
    }

    /**
     * Repaints the highlight from selectedTab without running the click logic; the click handler
     * applies the same colours. The zero alpha in the colour string makes unselected backgrounds
     * transparent.
     */
    public void setColorOfTabs() {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tab = tabContainer.getChildAt(i);
            View background = tab.findViewById(R.id.selectedBackground);
            TextView tabText = (TextView) tab.findViewById(R.id.tabText);
            if ((Integer) tab.getTag() == selectedTab) {
                background.setBackground(getResources().getDrawable(R.drawable.white_square_with_rounded_corners));
                tabText.setTextColor(Color.rgb(70, 70, 70));
            } else {
                background.setBackground(new ColorDrawable(Color.parseColor("#00ffffff")));
                if (currentActivity == 1) {
                    tabText.setTextColor(getResources().getColor(R.color.grayText));
                } else {
                    tabText.setTextColor(Color.rgb(220, 220, 220));
                }
            }
        }
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline, so at 480 dpi 300 px gives 100 dp.
     * convertDpToPixel is the inverse.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Inflates the tab for index i. That index must be valid in listOfTabIcons, listOfFragments,
     * listOfTabStacks and listOfTabFrameLayout as well as listOfTabNames. The label is translated
     * by DataMapper into languageId.
     */
    public void populateTab(String name, final DataMapper dm, final int i) {
        final View tab = getLayoutInflater().inflate(R.layout.tab_layout, tabContainer, false);
        final TextView tabText = ((TextView) tab.findViewById(R.id.tabText));
        tabText.setText(dm.getTranslationFor(name, languageId));

        int recourse = listOfTabIcons.get(i);
        ImageView tabIcon = (ImageView) tab.findViewById(R.id.tabIcon);
        tabIcon.setImageDrawable(getResources().getDrawable(recourse));

        Display display = getWindowManager().getDefaultDisplay();
        Point screenSize = new Point();
        display.getSize(screenSize);

        // Example: a 1080 px screen at 480 dpi with 5 tabs gives 216 px, or 72 dp. 72 minus 6 is
        // not over 100, so each tab is 100 dp (300 px) and the bar scrolls. With 2 tabs at 160
        // dpi, 540 dp passes, and each tab is 534 px.
        float widthOfNewTab = screenSize.x / (float) listOfTabNames.size();
        float divXinDp = convertPixelsToDp(widthOfNewTab, this);
        int widthFinal = Math.round(convertDpToPixel(100, this));
        //tabs are at least 100 dp wide, otherwise they share the screen width minus 6 dp
        if (divXinDp - 6 > 100) {
            widthFinal = Math.round(widthOfNewTab - convertDpToPixel(6, this));
        }

        ViewGroup.LayoutParams lp = tab.findViewById(R.id.frame).getLayoutParams();
        lp.width = widthFinal;
        tab.findViewById(R.id.frame).setLayoutParams(lp);

        tab.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captured to compare against each child in the loop below.
                        final View thisView = v;
                        //center the pressed tab
                        Rect scrollBounds = new Rect();
                        // The scroll distance is the tab's centre minus the visible area's centre.
                        // A tab centred at 900 with the visible centre at 540 scrolls by 360.
                        v.getHitRect(scrollBounds);
                        Rect rect = new Rect();
                        horizontalScrollView.getDrawingRect(rect);
                        int x = scrollBounds.centerX() - rect.centerX();
                        horizontalScrollView.smoothScrollBy(x, 0);

                        final boolean sameTabIsSelected;
                        // Computed before the loop below moves selectedTab, because
                        // selectTabButton needs to know whether this was a repeat click.
                        if (selectedTab == i) {
                            sameTabIsSelected = true;
                        } else {
                            sameTabIsSelected = false;
                        }

                        // These three lookups switch the shared state to this tab; showFragment
                        // and onBackPressed then act on it.
                        Fragment initialFragment = listOfFragments.get(i);
                        activeStack = listOfTabStacks.get(i);
                        activeFrameLayout = listOfTabFrameLayout.get(i);

                        for (int j = 0; j < tabContainer.getChildCount(); j++) {
                            View otherTab = tabContainer.getChildAt(j);
                            View background = otherTab.findViewById(R.id.selectedBackground);
                            TextView currentTabText = (TextView) otherTab.findViewById(R.id.tabText);
                            if (otherTab.equals(thisView)) {
                                background.setBackground(getResources().getDrawable(R.drawable.white_square_with_rounded_corners));
                                currentTabText.setTextColor(Color.rgb(70, 70, 70));
                                // j is the child position, which matches the tag i because
                                // populateTab adds tabs in index order after removeAllViews.
                                selectedTab = j;

                            } else {
                                background.setBackground(new ColorDrawable(Color.parseColor("#00ffffff")));
                                if (currentActivity == 1) {
                                    currentTabText.setTextColor(getResources().getColor(R.color.grayText));
                                } else {
                                    currentTabText.setTextColor(Color.rgb(220, 220, 220));
                                }
                            }
                        }

                        // Swaps out the previous tab's whole FrameLayout and puts this tab's in
                        // its place. The previous tab's views stay inside its own FrameLayout, so
                        // its screen survives the switch.
                        activeLayout.removeAllViews();
                        activeFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        activeLayout.addView(activeFrameLayout);

                        // Passes the tab name, so each stack's root entry is keyed by its tab's
                        // name.
                        selectTabButton(name, initialFragment, sameTabIsSelected);
                    }
                }
        );

        tab.setTag(i);
        tabContainer.addView(tab);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Intent newActivityIntent = new Intent(this, listOfClasses.get(position));
        if (TotalMateria.isActivityVisible(listOfActivityIds.get(position))) {
            // When TotalMateria reports the target as visible, the existing instance is brought
            // forward instead of starting another.
            newActivityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
        try {
            startActivity(newActivityIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * How many stack entries a repeat click on the same tab keeps. selectTabButton resets it to 1
     * after use, so a larger value lasts for one repeat click.
     */
    public int numberOfFragments = 1;

    /**
     * An empty stack receives the initial fragment as its root. A repeat click trims the stack to
     * numberOfFragments entries and shows the last one kept. Other cases change nothing, since the
     * shown FrameLayout already holds that tab's current view.
     */
    private void selectTabButton(String name, Fragment initialFragment, boolean sameTabIsSelected) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = null;
        Fragment fragment = null;
        for (StackModel sm : activeStack) {
            if (sm.name.equals(name)) {
                fragment = sm.Fragment;
                break;
            }
        }
        if (fragment == null && activeStack.size() == 0) {
            fragmentTransaction = fm.beginTransaction();
            fragmentTransaction = fragmentTransaction.replace(activeFrameLayout.getId(), initialFragment, name);
            StackModel model = new StackModel();
            model.name = name;
            model.Fragment = initialFragment;
            activeStack.add(model);

            fragmentTransaction.commit();
        } else if (sameTabIsSelected) {
            // Example: a stack of 3 with numberOfFragments 1 drops two entries and shows the root;
            // its replace removes the fragment currently in the container.
            while (activeStack.size() > numberOfFragments) {
                activeStack.remove(activeStack.size() - 1);
            }
            StackModel model = activeStack.get(numberOfFragments - 1);
            Fragment prevFragment = model.Fragment;
            // A root that is still added is already on screen, so no transaction runs.
            if (!prevFragment.isAdded() && !prevFragment.isVisible()) {
                fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.slide_litle_to_right, R.animator.slide_out_right);
                fragmentTransaction.replace(activeFrameLayout.getId(), prevFragment).commit();

            }
            if (numberOfFragments > 1) {
                numberOfFragments = 1;
            }
        }
    }

    /**
     * Pushes nextFragment onto the active tab's stack. The new fragment is added over the current
     * one rather than replacing it, so both show while the old view slides 120 px left over 300
     * ms; only then is the old fragment removed and touch restored.
     */
    public void showFragment(String name, Fragment nextFragment) {
        //block touches until the previous fragment has slid out
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = null;

        fragmentTransaction = fm.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.animator.slide_in_left, R.animator.slide_litle_to_left);

        fragmentTransaction = fragmentTransaction.add(activeFrameLayout.getId(), nextFragment, name);

        // Looked up before the add commits, so this is the fragment currently shown; likewise, the
        // FrameLayout's last child is still that fragment's view.
        final Fragment previousFragment = fm.findFragmentById(activeFrameLayout.getId());
        View previousView = activeFrameLayout.getChildAt(activeFrameLayout.getChildCount() - 1);
        previousView.animate().translationX(-120).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                FragmentTransaction fragmentTransaction2 = getFragmentManager().beginTransaction();
                fragmentTransaction2.remove(previousFragment);
                fragmentTransaction2.commit();

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });

        // Pushed at once, while removing the previous fragment waits for the animation.
        // onBackPressed brings popped entries back with replace.
        StackModel model = new StackModel();
        model.name = name;
        model.Fragment = nextFragment;
        activeStack.add(model);

        fragmentTransaction.commit();
    }



    @Override
    public boolean onTouchEvent(MotionEvent even) {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
            return true;
        }
        return false;
    }

    /**
     * Set by a back press at a stack's root and cleared by a posted runnable after 2000 ms. A
     * second press inside that window starts the logout.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // At a stack's root, back first closes an open drawer, then needs a second press to log
        // out. Deeper in the stack, it pops one entry.
        if (activeStack.size() == 1) {
            if (mNavigationDrawerFragment.isVisible()) {
                DrawerLayout drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
                drawer_layout.closeDrawers();
            } else {
                if (doubleBackToExitPressedOnce) {
                    DispatchAsyncModel dam = new DispatchAsyncModel(this) {
                        @Override
                        protected Void backgroundThread(Void[] params) throws Exception {
                            // Exposes the task's dialog so the logout receiver can dismiss it.
                            activeDialog = dialog;
                            WebServices ws = new WebServices(activity);
                            // Set before logging out so the receiver returns QUIT_CODE as this
                            // activity's result.
                            Splash.quit = true;
                            ws.logOutOnClick();
                            return null;
                        }

                        // Completion and cancellation both clear the session and broadcast the
                        // logout action, so the receiver finishes this activity either way.
                        protected void onPostExecute(Void result) {
                            super.onPostExecute(result);
                            dialog.dismiss();
                            Splash.SessionId = "";
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.evnenix.ACTION_LOGOUT");
                            sendBroadcast(broadcastIntent);
                        }

                        @Override
                        protected void onCancelled() {
                            super.onCancelled();
                            Splash.SessionId = "";
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.evnenix.ACTION_LOGOUT");
                            sendBroadcast(broadcastIntent);
                        }
                    };
                    dam.execute();
                }
                // Also runs on the second press, so the toast shows again while the logout
                // proceeds.
                this.doubleBackToExitPressedOnce = true;
                DataMapper dm = new DataMapper(this);
                Toast.makeText(this, dm.getTranslationFor("Press BACK again to exit", languageId), Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            // With two or more entries, drops the top and replaces the container's contents with
            // the new top, using showFragment's slide animations in reverse.
            activeStack.remove(activeStack.size() - 1);

            FragmentManager fm = getFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.animator.slide_litle_to_right, R.animator.slide_out_right);
            StackModel model = activeStack.get(activeStack.size() - 1);
            Fragment nextFragment = model.Fragment;

            fragmentTransaction.replace(activeFrameLayout.getId(), nextFragment).commit();
        }
    }

    /**
     * Unregisters the logout receiver only if it has not already unregistered itself.
     */
    public void onDestroy() {
        TotalMateria.activityEnded(currentActivity);
        if (logoutReceiver != null) {
            unregisterReceiver(logoutReceiver);
            logoutReceiver = null;
        }
        super.onDestroy();
    }


    /**
     * Describes this screen as a completed view action for app indexing; onStart and onStop pass
     * this same action to start and end.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("CustomTab Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connects before starting the indexing call; onStop ends indexing before disconnecting,
        // in the reverse order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
