/*
 * Drives the UI device URLs the way the page would, through PageTest.page, and checks what each
 * one leaves behind: dialogs, menus, toasts, intents, view visibility and the loads recorded by
 * the WebView shadow. Each test starts from a fresh activity with the record cleared, so the first
 * recorded load is the deviceUrlProcessed() answer to the first page call. Answers from buttons
 * and menu items arrive only once the main looper is idled, which is why clicks are followed by
 * idle() before loaded() or last() is read.
 */
package com.ixlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralvevio.HomeActivity;
import com.ralvevio.PageTest;
import com.ralvevio.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DeviceUiHandlerTest extends PageTest {

    @Test
    public void dialogsPopupMenuAndToast() {
        // The second option has no url and becomes the negative button, so clicking it records
        // nothing, while the first option's url is loaded when the positive button is clicked.
        page("ui/showDialog", "{\"title\":\"T\",\"text\":\"Sure?\",\"options\":[{\"label\":\"Yes\",\"url\":\"javascript:yes()\"},{\"label\":\"No\"}]}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sure?", shadowOf(dialog).getMessage());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only one deviceUrlProcessed() appears, from the page call itself, followed by yes(); the
        // No button loaded nothing.
        assertEquals("[javascript:deviceUrlProcessed(), javascript:yes()]", loaded().toString());

        // An empty options list opens no dialog, so the latest dialog is still the one from the
        // first call.
        page("ui/showDialog", "{\"title\":\"Empty\",\"options\":[]}");
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());

        page("ui/showPopupMenu", "{\"title\":\"Pick\",\"items\":[{\"label\":\"A\",\"url\":\"javascript:a()\"},{\"label\":\"B\",\"url\":\"javascript:b()\"}]}");
        // Item index 1 is the second entry, B, so its url is the one loaded.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("javascript:b()", last());

        page("ui/showToast", "{\"text\":\"Saved\"}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsMenuShareMenuAndViews() {
        // The icon path names no asset that exists; the item is still added, with no icon.
        page("ui/setOptionsMenu", "{\"items\":[{\"label\":\"Home\",\"url\":\"javascript:home()\",\"icon\":\"img/missing.png\"}]}");
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals("Home", menu.getItem(0).getTitle());
        assertNull(menu.getItem(0).getIcon());
        // The click reports itself handled, and its url is loaded once the looper runs.
        assertTrue(shadowOf(activity).clickMenuItem(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:home()", last());

        page("ui/showShareMenu", "{\"title\":\"Share\",\"sharedUrl\":\"http://x.example/a\",\"text\":\"Look\"}");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the text field, a space, then sharedUrl.
        assertEquals("Look http://x.example/a", send.getStringExtra(Intent.EXTRA_TEXT));

        // Both calls run before either visibility is checked, so the splash and the progress view
        // are set independently.
        page("ui/hideSplashScreen", "");
        page("ui/showActivityIndicator", "{\"visible\":true}");
        assertEquals(View.GONE, activity.findViewById(R.id.splashscreen).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that the hide call has something to hide.
        imm.showSoftInput(webView, 0);
        page("ui/hideKeyboard", "");
        assertFalse(shadowOf(imm).isSoftInputVisible());

        ViewGroup ad = (ViewGroup) activity.findViewById(R.id.adview);
        // The ad container gets one child text view naming the unit id; show false empties it
        // again.
        page("ui/advertisement", "{\"show\":true,\"unitId\":\"unit-1\"}");
        assertEquals("Ad: unit-1", ((TextView) ad.getChildAt(0)).getText().toString());
        page("ui/advertisement", "{\"show\":false}");
        assertEquals(0, ad.getChildCount());
    }

    @Test
    public void ratePromptWaitsForItsThresholdsAndStopsAfterAnAnswer() {
        // On the first start, with a threshold of two starts, no prompt appears.
        page("ui/checkAppirater", "{\"appirater_starts_before_prompt\":2,\"days_before_prompt\":0}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A second activity counts as a second start; activity and webView are replaced because
        // page() sends through the webView field.
        ActivityController<HomeActivity> second = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = second.get();
        webView = (WebView) activity.findViewById(R.id.webview);
        // Two starts are reached, but one day has to pass as well, so there is still no prompt.
        page("ui/checkAppirater", "{\"appirater_starts_before_prompt\":2,\"days_before_prompt\":1}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With zero days the same two starts are enough and the rate prompt opens.
        page("ui/checkAppirater", "{\"appirater_starts_before_prompt\":2,\"days_before_prompt\":0}");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("If you enjoy using Ralvevio, would you mind taking a moment to rate it?", shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Agreeing opens a store details URI for the app's package.
        assertEquals(Uri.parse("market://details?id=com.ralvevio"), shadowOf(activity).getNextStartedActivity().getData());

        // The dialog record is cleared so that the null below shows no new prompt rather than the
        // old one; once answered, the prompt is not shown again.
        ShadowAlertDialog.reset();
        page("ui/checkAppirater", "{\"appirater_starts_before_prompt\":2,\"days_before_prompt\":0}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
