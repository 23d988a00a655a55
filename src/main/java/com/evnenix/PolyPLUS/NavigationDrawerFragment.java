package com.evnenix.PolyPLUS;

import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evnenix.Database.DataMapper;
import com.evnenix.main.R;
import com.evnenix.models.MenuItemModel;

import java.util.ArrayList;

/**
 * Navigation drawer of CustomTabActivity. Lists the modules as MenuItemModel rows of main_menu,
 * in the order of CustomTabActivity.listOfClasses, so a row's index is the position passed to
 * NavigationDrawerCallbacks.onNavigationDrawerItemSelected.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Implemented by the activity hosting the drawer.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;
    // Drawer rows and their English titles (from the layout), parallel by position.
    private ArrayList<MenuItemModel> listOfItems = new ArrayList<>();
    private ArrayList<String> listOfTitles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.main_menu, container, false);

        // Every child of the layout is a row; its index is the module position.
        listOfItems.clear();
        listOfTitles.clear();
        for (int i = 0; i < rootView.getChildCount(); i++) {
            final int position = i;
            MenuItemModel item = (MenuItemModel) rootView.getChildAt(i);
            listOfItems.add(item);
            // Kept in English so setUp can translate it again after a language change.
            listOfTitles.add(item.title.getText().toString());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(position);
                }
            });
        }
        return rootView;
    }

    /**
     * Called by the hosting activity on every resume. Translates the row titles into the current
     * language and marks the row of currentActivity (an index into listOfClasses).
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, int currentActivity) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        String languageId = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Language", "en");
        DataMapper dm = new DataMapper(getActivity());
        for (int i = 0; i < listOfItems.size(); i++) {
            MenuItemModel item = listOfItems.get(i);
            item.title.setText(dm.getTranslationFor(listOfTitles.get(i), languageId));
            // The row of the module on screen is marked with a bold title.
            if (i == currentActivity) {
                item.title.setTypeface(null, Typeface.BOLD);
            } else {
                item.title.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    /**
     * Closes the drawer and lets the hosting activity switch to the module at position. setUp
     * has run before any row can be tapped, since the activity calls it in onResume.
     */
    private void selectItem(int position) {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        ((NavigationDrawerCallbacks) getActivity()).onNavigationDrawerItemSelected(position);
    }
}
