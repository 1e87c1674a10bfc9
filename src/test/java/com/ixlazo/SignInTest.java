package com.ixlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralvevio.AppStart;
import com.ralvevio.HomeActivity;
import com.ralvevio.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.RecordingWebView.class)
public class SignInTest {

    private WebView webView;

    @Before
    public void start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        webView = (WebView) activity.findViewById(R.id.webview);
    }

    private void page(String method, String json) {
        AppStart.RecordingWebView.loaded.clear();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "device://ui/" + method + "/" + Uri.encode(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> loaded() {
        return AppStart.RecordingWebView.loaded;
    }

    @Test
    public void facebookAndJanrainCallBackWithTheirToken() {
        page("showFacebookDialog", "{\"appId\":\"42\",\"callback\":\"fb\"}");
        assertEquals("javascript:fb(\"42|offline_access,read_friendlists,publish_stream,manage_friendlists,email\")", loaded().get(0));

        page("showJanRainDialog", "{\"appId\":\"app\",\"providers\":\"Twitter\",\"callback\":\"jr\"}");
        assertEquals("javascript:jr(\"app:twitter\")", loaded().get(0));

        page("showJanRainDialog", "{\"appId\":\"app\",\"providers\":\"\",\"callback\":\"jr\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("javascript:jr(\"app:google\")", loaded().get(1));
    }

    private WebView twitter() {
        page("showTwitterDialog", "{\"networkHost\":\"127.0.0.1:8080\",\"callback\":\"tw\"}");
        return (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    private void redirect(WebView signIn, String url) {
        shadowOf(signIn).getWebViewClient().shouldOverrideUrlLoading(signIn, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twitterCallsBackOnlyWhenTheServerSignsIn() {
        WebView signIn = twitter();
        assertEquals("http://127.0.0.1:8080/twitter/signin?oauth_callback=ixlazo-twitter%3A%2F%2Fcallback",
                shadowOf(signIn).getLastLoadedUrl());
        redirect(signIn, "ixlazo-twitter://callback?oauth_token=t1&oauth_verifier=v1");
        assertEquals("javascript:tw(\"t1\",\"v1\")", loaded().get(loaded().size() - 1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        redirect(twitter(), "ixlazo-twitter://callback?denied=t2");
        twitter();
        ShadowDialog.getLatestDialog().cancel();
        page("showTwitterDialog", "{\"networkHost\":");
        assertFalse(loaded().toString().contains("javascript:tw"));
    }
}
