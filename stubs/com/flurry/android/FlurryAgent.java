/* Stand-in for Flurry analytics: no Flurry service is reached; each page view is only logged. */
package com.flurry.android;

import android.util.Log;

public class FlurryAgent {

    public static void onPageView() {
        Log.i("FlurryAgent", "page view");
    }
}
