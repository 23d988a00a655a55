/*
 * Pairs a Fragment with a tab id and a name; only the id and the fragment have accessors.
 */
package com.evnenix.models;

import android.app.Fragment;

public class StackModel {
    public int getTabId() {
        return TabId;
    }

    public void setTabId(int tabId) {
        TabId = tabId;
    }

    public int TabId;
    public Fragment Fragment;
    public String name;

    public Fragment getFragment() {
        return Fragment;
    }

    public void setFragment(Fragment fragment) {
        Fragment = fragment;
    }
}
