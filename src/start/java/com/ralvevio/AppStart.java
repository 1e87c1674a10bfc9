/*
 * The app's start under Robolectric (see README.md): IxlazoApp, then HomeActivity with the bundled
 * page. Reads device:// URLs, one a line, from the file that -Durls names, hands each to the
 * WebView's client as the page would, lets the main looper run, and prints what the app did.
 */
package com.ralvevio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs as a Robolectric test so the app gets a simulated Android, and native graphics mode lets
 * bitmaps really be decoded and drawn. The two shadows below replace WebView loading and
 * MediaStore file scanning during the run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {AppStart.RecordingWebView.class, AppStart.NoMediaScanner.class})
public class AppStart {

    /** Keeps every URL loaded into a WebView, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static and never cleared here, so before each URL run records the list's size and then
         * prints only the entries added after it.
         */
        public static final List<String> loaded = new ArrayList<String>();

        @Override
        @Implementation
        protected void loadUrl(String url) {
            // The URL is recorded and then passed to ShadowWebView as usual, so getLastLoadedUrl
            // keeps working.
            loaded.add(url);
            super.loadUrl(url);
        }
    }

    /**
     * Robolectric has no media scanner: the camera's file:// output, which Android hands to the
     * scanner for apps that target SDK 29 or lower, keeps its file:// uri.
     */
    @Implements(MediaStore.class)
    public static class NoMediaScanner {
        @Implementation
        protected static Uri scanFile(ContentResolver resolver, File file) {
            // Returning the file's own uri lets the camera flow go on with the path that
            // HomeActivity passed as EXTRA_OUTPUT.
            return Uri.fromFile(file);
        }
    }

    @Test
    public void run() throws Exception {
        // setup drives the activity through create, start and resume, so onCreate has already
        // loaded the bundled page by the next line.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        WebView webView = (WebView) activity.findViewById(R.id.webview);
        // The application's class name shows which Application subclass the manifest started.
        System.out.println("started: " + app.getClass().getName() + ", " + activity.getClass().getName()
                + " showing " + shadowOf(webView).getLastLoadedUrl());
        // Title, dialog and toast hold the last state printed, so each is printed again only when
        // a URL changes it.
        CharSequence title = activity.getTitle();
        Dialog dialog = null;
        CharSequence toast = null;
        for (String url : Files.readAllLines(Paths.get(System.getProperty("urls")))) {
            if (url.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + url);
            int from = RecordingWebView.loaded.size();
            // Calling the client directly sends the URL down the same path as a link the page
            // opens, without needing a real page.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
            // Idling the main looper runs what the handlers posted, such as goUrl's runOnUiThread
            // callbacks, before the results are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (String loaded : RecordingWebView.loaded.subList(from, RecordingWebView.loaded.size())) {
                System.out.println("  page: " + loaded);
            }
            if (!activity.getTitle().equals(title)) {
                title = activity.getTitle();
                System.out.println("  title: " + title);
            }
            // Drains every activity started for this URL, oldest first.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                System.out.println("  activity: " + describe(started));
            }
            if (ShadowDialog.getLatestDialog() != dialog) {
                dialog = ShadowDialog.getLatestDialog();
                System.out.println("  dialog: " + describe(dialog));
            }
            if (ShadowToast.getTextOfLatestToast() != toast) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("  toast: " + toast);
            }
        }
    }

    // Prints one line per intent; missing extras or component print as null.
    private static String describe(Intent intent) {
        return "action=" + intent.getAction() + " data=" + intent.getData() + " type=" + intent.getType()
                + " extras=" + (intent.getExtras() == null ? null : intent.getExtras().toString())
                + " component=" + (intent.getComponent() == null ? null : intent.getComponent().getClassName());
    }

    private static String describe(Dialog dialog) {
        // Dialogs other than AlertDialog, such as TwitterDialog, show only their class and title.
        if (!(dialog instanceof AlertDialog)) {
            return dialog.getClass().getName() + " title=" + shadowOf(dialog).getTitle();
        }
        AlertDialog alert = (AlertDialog) dialog;
        StringBuilder sb = new StringBuilder("title=" + shadowOf(alert).getTitle() + " message=" + shadowOf(alert).getMessage());
        // Only the positive and negative buttons are listed, and only when visible, so buttons the
        // dialog was not given are left out.
        for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Button button = alert.getButton(which);
            if (button != null && button.getVisibility() == Button.VISIBLE) {
                sb.append(" button=").append(button.getText());
            }
        }
        // Item lists, such as those from setItems, are appended after the buttons.
        if (alert.getListView() != null) {
            sb.append(" items=").append(Arrays.toString(shadowOf(alert).getItems()));
        }
        return sb.toString();
    }
}
