/* Stand-in for Google Play Games' GamesClient (not served here): remembers the view popups go to. */
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public static View viewForPopups = null;

    GamesClient() {
    }

    /**
     * Only stores the view; no popup is ever shown.
     */
    public void setViewForPopups(View view) {
        viewForPopups = view;
    }
}
