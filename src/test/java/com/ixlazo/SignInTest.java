/*
 * Checks the sign-in device URLs: each named callback receives the provider's result as a
 * javascript:callback(...) load, and nothing is called back on denial, cancel, or when no callback
 * is given. The facebook and janrain calls answer before deviceUrlProcessed(), so callback() reads
 * them; the twitter one answers later, from a WebView inside a dialog, so last() reads it after a
 * simulated redirect.
 */
package com.ixlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralvevio.PageTest;
import com.ralvevio.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SignInTest extends PageTest {

    @Test
    public void facebookAndJanrainCallBackWithTheirToken() {
        page("ui/showFacebookDialog", "{\"appId\":\"42\",\"callback\":\"fb\"}");
        // The answer joins the appId and a fixed permission list with a bar.
        assertEquals("javascript:fb(\"42|offline_access,read_friendlists,publish_stream,manage_friendlists,email\")", callback());

        page("ui/showJanRainDialog", "{\"appId\":\"app\",\"providers\":\"Twitter\",\"callback\":\"jr\"}");
        // A named provider is passed on lowercased, after the appId and a colon.
        assertEquals("javascript:jr(\"app:twitter\")", callback());

        // With no provider a list dialog asks for one; item index 1 picks google.
        page("ui/showJanRainDialog", "{\"appId\":\"app\",\"providers\":\"\",\"callback\":\"jr\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("javascript:jr(\"app:google\")", last());
    }

    /**
     * Opens the twitter dialog and returns the WebView that is the first child of its content
     * view.
     */
    private WebView twitter() {
        page("ui/showTwitterDialog", "{\"networkHost\":\"127.0.0.1:8080\",\"callback\":\"tw\"}");
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Plays the sign-in page's redirect by handing the URL to that WebView's own client.
     */
    private void redirect(WebView signIn, String url) {
        shadowOf(signIn).getWebViewClient().shouldOverrideUrlLoading(signIn, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twitterCallsBackOnlyWhenTheServerSignsInAndNoCallbackCallsNothing() {
        WebView signIn = twitter();
        assertEquals("http://127.0.0.1:8080/twitter/signin?oauth_callback=ixlazo-twitter%3A%2F%2Fcallback",
                shadowOf(signIn).getLastLoadedUrl());
        redirect(signIn, "ixlazo-twitter://callback?oauth_token=t1&oauth_verifier=v1");
        // Token and verifier from the callback query go to tw in that order, and the dialog
        // closes.
        assertEquals("javascript:tw(\"t1\",\"v1\")", last());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Clearing the record makes the final check cover only the cases below.
        loaded().clear();

        // A denied redirect, a cancelled dialog and three requests without a callback field must
        // not call tw, fb or jr.
        redirect(twitter(), "ixlazo-twitter://callback?denied=t2");
        twitter();
        ShadowDialog.getLatestDialog().cancel();
        page("ui/showTwitterDialog", "{\"networkHost\":\"127.0.0.1:8080\"}");
        page("ui/showFacebookDialog", "{\"appId\":\"1\"}");
        page("ui/showJanRainDialog", "{\"appId\":\"1\"}");
        assertFalse(loaded().toString().matches(".*javascript:(tw|fb|jr).*"));
    }
}
