/*
 * The app's start: shows the bundled page in a WebView and hands every device:// URL the page opens
 * to one UrlHandler. The handlers reach this activity through mApp to answer the page, show
 * dialogs, menus and ads, and start the camera or the gallery.
 */
package com.ralvevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.facebook.android.Facebook;
import com.google.ads.AdView;
import com.ixlazo.DeviceMediaHandler;
import com.ixlazo.ScriptMenuItem;
import com.ixlazo.UrlHandler;
import com.ixlazo.javascript.AndroidDevice;
import com.ixlazo.javascript.PreferencesStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class HomeActivity extends Activity {

    /**
     * Set in onCreate to the newest instance, so it points at whichever HomeActivity was created
     * last; the URL handlers reach the activity through it.
     */
    public static HomeActivity mApp;

    /**
     * Set by device://load/url and device://load/radio; read by the navigation bar of the screens
     * they start.
     */
    public static String navigationLogoUrl;

    /**
     * Request codes that onActivityResult uses to tell the camera from the gallery.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    /**
     * Preferences file shared by countStart and checkAppirater, holding starts, firstStart and
     * answered.
     */
    private static final String APPIRATER_PREFS = "appirater";

    private WebView webView;
    /**
     * Each item's position here is its menu item id, which onOptionsItemSelected uses to find the
     * URL to load.
     */
    private Vector<ScriptMenuItem> menuItems = new Vector<ScriptMenuItem>();
    private Facebook facebook;
    private File photoFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = this;
        setContentView(R.layout.main);
        // Counted on each creation, so a recreated activity, such as after a rotation, counts as
        // another start.
        countStart();

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches these objects as the globals AndroidDevice and PreferencesStorage.
        webView.addJavascriptInterface(new AndroidDevice(this), "AndroidDevice");
        webView.addJavascriptInterface(new PreferencesStorage(this), "PreferencesStorage");

        final UrlHandler urlHandler = new UrlHandler();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!url.startsWith("device://")) {
                    return false;
                }
                urlHandler.handleUrl(view, url);
                return true;
            }
        });
        webView.loadUrl("file:///android_asset/www/index.html");
    }

    /** Loads the URL, mostly a javascript: callback, into the page on the UI thread. */
    public void goUrl(final String url) {
        // WebView calls must run on the UI thread, and callers such as JavaScript interface
        // methods may run on other threads.
        runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl(url);
            }
        });
    }

    public void deviceUrlProcessed() {
        goUrl("javascript:deviceUrlProcessed()");
    }

    public void hideSplashScreen() {
        findViewById(R.id.splashscreen).setVisibility(View.GONE);
    }

    public void showActivityIndicator(boolean visible) {
        findViewById(R.id.progress).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMenuItems(Vector<ScriptMenuItem> items) {
        menuItems = items;
        // Below API level 11 the menu is prepared again each time it opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From API level 11 the menu can stay on screen, so asking for onPrepareOptionsMenu
            // again rebuilds it.
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from menuItems every time, so items follow the vector's order and
        // get ids 0, 1, 2 and so on.
        menu.clear();
        for (int i = 0; i < menuItems.size(); i++) {
            ScriptMenuItem item = menuItems.elementAt(i);
            MenuItem menuItem = menu.add(0, i, i, item.mLabel);
            if (item.mIconBmp != null) {
                menuItem.setIcon(new BitmapDrawable(getResources(), item.mIconBmp));
            }
        }
        // Returning false when there are no items keeps the menu from showing.
        return !menuItems.isEmpty();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        goUrl(menuItems.elementAt(item.getItemId()).mUrl);
        return true;
    }

    public void showAdvertisement(String unitId) {
        hideAdvertisement();
        ((ViewGroup) findViewById(R.id.adview)).addView(new AdView(this, unitId));
    }

    public void hideAdvertisement() {
        ((ViewGroup) findViewById(R.id.adview)).removeAllViews();
    }

    private void countStart() {
        SharedPreferences prefs = getSharedPreferences(APPIRATER_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("starts", prefs.getInt("starts", 0) + 1);
        // firstStart is written only once, so it keeps the time of the first launch.
        if (!prefs.contains("firstStart")) {
            editor.putLong("firstStart", System.currentTimeMillis());
        }
        editor.commit();
    }

    /**
     * Asks the user to rate the app once the app has started the given number of times and the
     * given number of days have passed since its first start; either answer ends the asking.
     */
    public void checkAppirater(int starts, int days) {
        final SharedPreferences prefs = getSharedPreferences(APPIRATER_PREFS, Context.MODE_PRIVATE);
        // Whole days since the first start, by integer division, so 2.9 days counts as 2.
        long daysSinceFirstStart = (System.currentTimeMillis() - prefs.getLong("firstStart", 0)) / (24L * 60 * 60 * 1000);
        // Example: with starts 10 and days 5, the dialog appears only once at least 10 starts are
        // counted, at least 5 whole days have passed and the user has not answered yet.
        if (prefs.getBoolean("answered", false) || prefs.getInt("starts", 0) < starts || daysSinceFirstStart < days) {
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons set answered, so checkAppirater returns early from then on. Only OK
                // opens the store page for this package.
                prefs.edit().putBoolean("answered", true).commit();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                }
            }
        };
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.appirate_utils_message_before_appname) + getString(R.string.app_name)
                        + getString(R.string.appirate_utils_message_after_appname))
                .setPositiveButton(R.string.ok, answer)
                .setNegativeButton(R.string.no_thanks, answer)
                .show();
    }

    public Facebook getFacebook() {
        // Created on first use and then kept for the activity's life.
        if (facebook == null) {
            facebook = new Facebook();
        }
        return facebook;
    }

    /** The last known location, from GPS or else the network; null when there is none. */
    public Location getLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    private File newPhotoFile() {
        // Always the same file, so each capture or gallery pick overwrites the last one;
        // onActivityResult hands on this field.
        photoFile = new File(getDir("images", Context.MODE_PRIVATE), "camera_input.jpg");
        return photoFile;
    }

    public void startImageCaptureIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the photo straight into photoFile, so onActivityResult has nothing to
        // copy for this request.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(newPhotoFile()));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void startGalleryIntent(String title) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, title), REQUEST_GALLERY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera or gallery activity reports its result code as an error and
        // hands on no file.
        if (resultCode != RESULT_OK) {
            DeviceMediaHandler.onImageActivityError(resultCode);
            return;
        }
        // The gallery returns a content URI, so its bytes are copied into a fresh photoFile. A
        // camera result skips this step because the file is already written.
        if (requestCode == REQUEST_GALLERY) {
            try {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(newPhotoFile());
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream, or 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                out.close();
                in.close();
            } catch (IOException e) {
                // A copy failure is reported with resultCode, which at this point is RESULT_OK.
                DeviceMediaHandler.onImageActivityError(resultCode);
                return;
            }
        }
        DeviceMediaHandler.onImageActivitySuccess(photoFile);
    }
}
