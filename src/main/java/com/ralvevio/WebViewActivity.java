/*
 * Shows a web page in an embedded WebView with a navigation bar, a small loading spinner and an
 * options menu. onCreate configures the view and reads the start URL from the intent. A URL whose
 * handlers differ from those of a plain web address goes to an outside app, and the activity
 * closes at once. Inside the view, MyWebViewClient toggles the spinner and sends every link the
 * page follows to an outside activity instead of loading it here. The menu and the back key drive
 * the WebView's history.
 */
package com.ralvevio;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.util.List;

public class WebViewActivity extends Activity {

    /**
     * Set to true in onCreate; when it is false, onCreateOptionsMenu offers no menu.
     */
    private boolean showMenu;

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The spinner sits on the navigation bar and is shown from page start until the page
            // finishes or fails.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            progress.setVisibility(View.INVISIBLE);
        }

        /**
         * Every non-null URL is opened as an ACTION_VIEW intent by whichever app handles it, if
         * any, and returning true stops the WebView from loading it; a null URL returns false and
         * is left to the WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) { 
            boolean overrideUrl = false;

            if (url != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));      
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                overrideUrl = true;
            }

            return overrideUrl;
        }
    }

    private String initialUrl;

    private ProgressBar progress;

    private WebView webView;

    // A URL is external unless exactly the same handlers resolve it as a plain web URL
    private boolean isExternalUrl(String url) {
        boolean isExternal = true;
        
        PackageManager pm = this.getPackageManager();
        Intent knownUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.platform.example"));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        // Both lists are queried with the same flags so they can be compared handler by handler.
        List<ResolveInfo> knownUrlResolution = pm.queryIntentActivities(knownUrlIntent, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        List<ResolveInfo> urlResolution = pm.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);

        // Handlers are matched by activity or service class name. Example: a web URL resolved by
        // the same two browsers as the reference URL matches both, so false is returned and the
        // page loads here. A URL with one handler outside that set returns true at the first
        // unmatched handler, and a different count returns true without any comparison.
        if (urlResolution.size() == knownUrlResolution.size()) {
            for (ResolveInfo urlResolveInfo: urlResolution) {
                boolean containedInKnownResolution = false;

                for (ResolveInfo knownResolveInfo : knownUrlResolution) {
                    if (knownResolveInfo.activityInfo != null && urlResolveInfo.activityInfo != null
                            && knownResolveInfo.activityInfo.name.equals(urlResolveInfo.activityInfo.name)) {
                        containedInKnownResolution = true;
                        break;
                    }
                    if (knownResolveInfo.serviceInfo != null && urlResolveInfo.serviceInfo != null
                            && knownResolveInfo.serviceInfo.name.equals(urlResolveInfo.serviceInfo.name)) {
                        containedInKnownResolution = true;
                        break;
                    }
                }

                if (!containedInKnownResolution) {
                    return isExternal;
                }

            }
            isExternal = false;
        }

        return isExternal;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item ids 0 to 3 are the ones given to Back, Forward, Refresh and Open in browser in
        // onCreateOptionsMenu; Back and Forward do nothing when there is no history in that
        // direction.
        switch (item.getItemId()) {
        case 0:
            if (webView.canGoBack()) {
                webView.goBack();
            }
            break;
        case 1:
            if (webView.canGoForward()) {
                webView.goForward();
            }
            break;
        case 2:
            webView.reload();
            break;
        case 3:
            // Opens the page currently shown, if any, not initialUrl, through the context held by
            // HomeActivity.mApp.
            if (webView.getUrl() != null)
                HomeActivity.mApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri
    				.parse(webView.getUrl())));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (showMenu) {
            menu.add(0, 0, 0, "Back").setIcon(R.drawable.web_back);
            menu.add(0, 1, 1, "Forward").setIcon(R.drawable.web_next);
            menu.add(0, 2, 2, "Refresh").setIcon(R.drawable.web_reload);
            menu.add(0, 3, 3, "Open in browser").setIcon(R.drawable.web_open);

            return (true);
        }

        return (false);
    }

    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webactivity);

        showMenu = true;

        NavigationBarView navigation = (NavigationBarView) findViewById(R.id.navigationBar);
        navigation.setGlobalLogoUrl();
        
        
        // Created in code and placed on the right of the navigation bar, hidden until
        // MyWebViewClient sees a page start.
        progress = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        navigation.addToRight(progress);
        progress.setVisibility(View.INVISIBLE);
        
        webView = (WebView) findViewById(R.id.feedWebView);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setPluginsEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUserAgentString("Android");

        int sdk = Build.VERSION.SDK_INT;
        // setEnableSmoothTransition exists only from API level 11, hence the check on the running
        // SDK.
        if(sdk >= Build.VERSION_CODES.HONEYCOMB)
            webSettings.setEnableSmoothTransition(true);
        webSettings.setBuiltInZoomControls(true);
        
        initialUrl = getIntent().getExtras().getString("url");
        // With no url extra the WebView stays empty and the logo does not close the activity.
        if (initialUrl != null) {
            if (isExternalUrl(initialUrl)){
            	// Finishing right after the launch leaves only the outside app, so going back from
            	// it returns to the screen before this one.
            	try {
            	    HomeActivity.mApp.startActivity(new Intent(Intent.ACTION_VIEW, Uri
        				.parse(initialUrl)));
            	} catch (ActivityNotFoundException e) {
            	}
            	finish();
            } else {
            	webView.loadUrl(initialUrl);
           
                // The logo works as a close button only once the page has been loaded here.
                navigation.getNavigationLogoView().setOnClickListener(new View.OnClickListener()  {
                	@Override
                	public void onClick(View v) {
                			finish();
                	}
                });
            }
        }
    }
    
    /**
     * When a user taps the back button in this activity:
     * - Attempt to go back in history, if possible.
     * - If not possible, simply finish and return to previous screen.
     */
    @Override
    public void onBackPressed() {
    	if (webView.canGoBack()) {
            webView.goBack();
        }
    	else { 
    		finish();
    	}
    }
}
