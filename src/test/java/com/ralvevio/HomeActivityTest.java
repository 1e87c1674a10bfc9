/*
 * Checks that starting the home activity loads the bundled index page and that its WebView client
 * takes over device URLs: setTitle is handled, sets the activity title and is answered with
 * deviceUrlProcessed().
 */
package com.ralvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void startShowsThePageAndHandsDeviceUrlsToTheHandler() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        assertEquals("file:///android_asset/www/index.html", shadowOf(webView).getLastLoadedUrl());

        // True means the WebView does not load the device URL itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "device://ui/setTitle/%7B%22text%22%3A%22Hello%22%7D"));
        assertEquals("Hello", activity.getTitle());
        assertEquals("javascript:deviceUrlProcessed()", shadowOf(webView).getLastLoadedUrl());
    }
}
