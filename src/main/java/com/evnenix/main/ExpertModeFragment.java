/*
 * Empty platform Fragment subclass with no layout, state or behaviour.
 */
package com.evnenix.main;

import android.app.Fragment;

public class ExpertModeFragment extends Fragment {
}
