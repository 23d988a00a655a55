/*
 * Keeps a static visibility flag per tab index, set and cleared by callers; indices outside 0 to 4
 * throw ArrayIndexOutOfBoundsException.
 */
package com.evnenix.main;

import android.app.Application;

public class TotalMateria extends Application {

	// visibility flag per tab
	private static boolean[] activityVisible = new boolean[5];

	public static boolean isActivityVisible(int tabId) {
		return activityVisible[tabId];
	}

	public static void activityStarted(int tabId) {
		activityVisible[tabId] = true;
	}

	public static void activityEnded(int tabId) {
		activityVisible[tabId] = false;
	}

}
