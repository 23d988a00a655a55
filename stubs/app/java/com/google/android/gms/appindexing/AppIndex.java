// Stand-in for Google's app-indexing client, which no registry serves: just the members
// CustomTabActivity calls. There is no Google service to report to here.
package com.google.android.gms.appindexing;

public final class AppIndex {
    public static final Object API = new Object();
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }
}
