package com.ixlazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;

import com.ixlazo.javascript.AndroidDevice;
import com.ixlazo.javascript.PreferencesStorage;
import com.ralvevio.PageTest;
import com.ralvevio.HomeActivity;
import com.ralvevio.WebViewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class DeviceRequestsTest extends PageTest {

    /**
     * Pops the next activity the activity under test started, or null when none is left, so each
     * assertion consumes one intent.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void positionFromTheLastKnownLocationOrFalse() {
        // With no last known location the page gets false. After a network fix at 48.5, 2.25 it
        // gets both numbers, which shows the network provider is used when GPS has none.
        page("geo/getPosition", "{\"complete\":\"done\"}");
        assertEquals("javascript:done(false);", callback());

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(48.5);
        location.setLongitude(2.25);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        page("geo/getPosition", "{\"complete\":\"done\"}");
        assertEquals("javascript:done(48.5,2.25);", callback());
    }

    @Test
    public void loadUrlInThePageDiallerWebScreenOrViewer() {
        page("load/url", "{\"url\":\"http://a.example/\"}");
        assertEquals("http://a.example/", loaded().get(0));

        page("load/url", "{\"url\":\"tel://555/01\",\"external\":true}");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:55501", dial.getDataString());

        // An external web URL with a logoUrl opens WebViewActivity and stores the logo URL for
        // that screen's navigation bar.
        page("load/url", "{\"url\":\"http://b.example/\",\"external\":true,\"logoUrl\":\"http://b.example/logo.png\"}");
        Intent screen = started();
        assertEquals(WebViewActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("http://b.example/", screen.getStringExtra("url"));
        assertEquals("http://b.example/logo.png", HomeActivity.navigationLogoUrl);

        page("load/url", "{\"url\":\"http://c.example/\",\"external\":true}");
        // Without logoUrl, the started intent carries the URL itself as its data.
        assertEquals(Uri.parse("http://c.example/"), started().getData());

        loaded().clear();
        // Truncated JSON starts nothing and only reports the request as processed.
        page("load/url", "{\"url\":");
        assertNull(started());
        assertEquals("[javascript:deviceUrlProcessed()]", loaded().toString());
    }

    @Test
    public void requestsWithoutParametersCallNothing() {
        // Each path is sent bare, with no parameters, and must still answer deviceUrlProcessed and
        // start nothing.
        for (String path : new String[] {"ui/setTitle", "ui/setOptionsMenu", "media/showCamera", "media/showGallery", "load/video", "load/audio"}) {
            loaded().clear();
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "device://" + path);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[javascript:deviceUrlProcessed()]", loaded().toString());
            assertNull(started());
        }
    }

    @Test
    public void videoAudioAndCalendar() {
        page("load/video", "{\"url\":\"ytv://abc\"}");
        assertEquals("http://m.youtube.com/#/watch?v=abc", started().getDataString());

        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new android.content.pm.ActivityInfo();
        player.activityInfo.packageName = "com.google.android.youtube";
        player.activityInfo.name = "com.google.android.youtube.PlayerActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/v/abc")), player);
        page("load/video", "{\"url\":\"ytv://abc\"}");
        Intent youtube = started();
        assertEquals("http://www.youtube.com/v/abc", youtube.getDataString());
        assertEquals(player.activityInfo.name, youtube.getComponent().getClassName());

        page("load/video", "{\"url\":\"http://vimeo.com/1\"}");
        assertNull(started().getType());
        page("load/video", "{\"url\":\"http://v.example/a.mp4\"}");
        assertEquals("video/*", started().getType());
        page("load/audio", "{\"url\":\"http://v.example/a.mp3\"}");
        assertEquals("audio/*", started().getType());

        // The event fields arrive as extras of a calendar insert, and endTimeMs 2000 becomes the
        // endTime extra.
        page("load/event/addToCalendar", "{\"name\":\"Gig\",\"description\":\"Live\",\"eventLocation\":\"Hall\","
                + "\"startTimeMs\":1000,\"endTimeMs\":2000,\"allDay\":false}");
        Intent event = started();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Gig", event.getStringExtra("title"));
        assertEquals("Hall", event.getStringExtra("eventLocation"));
        assertEquals(2000, event.getLongExtra("endTime", 0));
    }

    @Test
    public void localeAndPageViews() throws Exception {
        page("system/getLocale", "{\"complete\":\"locale\"}");
        String answer = callback();
        assertTrue(answer.startsWith("javascript:locale({"));
        // Strips javascript:locale( and the closing parenthesis to parse the JSON argument.
        JSONObject locale = new JSONObject(answer.substring("javascript:locale(".length(), answer.length() - 1));
        assertEquals(java.util.Locale.getDefault().toString(), locale.getString("locale"));
        assertNotNull(locale.getString("dateFormat"));

        page("system/pageChange", "");
        // One FlurryAgent log line shows the page change was reported exactly once.
        assertEquals(1, ShadowLog.getLogsForTag("FlurryAgent").size());
    }

    @Test
    public void javascriptObjectsKeepValuesAndTheGeneratedDeviceId() throws Exception {
        PreferencesStorage storage = (PreferencesStorage) shadowOf(webView).getJavascriptInterface("PreferencesStorage");
        storage.setValue("p", "k", "v");
        assertEquals("v", storage.getValue("p", "k"));
        storage.removeKey("p", "k");
        // A removed key reads back as an empty string, not null.
        assertEquals("", storage.getValue("p", "k"));

        AndroidDevice device = (AndroidDevice) shadowOf(webView).getJavascriptInterface("AndroidDevice");
        String id = device.getDeviceId();
        assertEquals(16, id.length());
        assertEquals(id, device.getDeviceId());

        // The id survives clearing the static sID cache and a restart, so it is kept somewhere
        // beyond that field rather than generated anew.
        java.lang.reflect.Field cached = AndroidDevice.class.getDeclaredField("sID");
        cached.setAccessible(true);
        cached.set(null, null);
        start();
        assertEquals(id, ((AndroidDevice) shadowOf(webView).getJavascriptInterface("AndroidDevice")).getDeviceId());
    }
}
