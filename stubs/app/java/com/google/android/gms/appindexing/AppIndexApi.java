// Stand-in for Google's app-indexing client, which no registry serves: just the members
// CustomTabActivity calls. Nothing is reported, since there is no Google service here.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public class AppIndexApi {
    public void start(GoogleApiClient client, Action action) {
    }

    public void end(GoogleApiClient client, Action action) {
    }
}
