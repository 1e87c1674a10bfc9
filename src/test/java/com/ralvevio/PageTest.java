package com.ralvevio;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Starts the app and plays the page's part: hands device URLs to the WebView's client. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.RecordingWebView.class)
public abstract class PageTest {

    protected HomeActivity activity;
    protected WebView webView;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        webView = (WebView) activity.findViewById(R.id.webview);
        loaded().clear();
    }

    protected void page(String path, String json) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "device://" + path + "/" + Uri.encode(json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected List<String> loaded() {
        return AppStart.RecordingWebView.loaded;
    }

    /** The page's answer to the latest device URL: the load before deviceUrlProcessed(). */
    protected String callback() {
        return loaded().size() < 2 ? null : loaded().get(loaded().size() - 2);
    }

    protected String last() {
        return loaded().get(loaded().size() - 1);
    }
}
