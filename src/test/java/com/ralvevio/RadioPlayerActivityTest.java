/*
 * Checks the radio player screen against AudioPlayerService through its binder: the play control
 * follows the service's state, playback goes on after the screen is destroyed, and failing streams
 * end in an error toast. load() sends the radio device URL from a home activity, keeps the intent
 * it starts, and builds one service that each later open() binds to, so state carries across
 * screens. The shadow media player plays a stream by the media info registered for it.
 */
package com.ralvevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RadioPlayerActivityTest {
    private Intent intent;
    private AudioPlayerService service;

    private void load(String stream) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebView web = (WebView) Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.webview);
        String json = "{\"url\":\"" + stream + "\",\"logoUrl\":\"file:///none.png\"}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "device://load/radio/" + URLEncoder.encode(json, "UTF-8"));
        // The intent the home screen starts for the radio screen; open() builds the player from
        // it.
        intent = shadowOf(app).getNextStartedActivity();
        service = Robolectric.buildService(AudioPlayerService.class).create().get();
        // Binding returns this service's binder, so every open() shares its state.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.onBind(null));
        // Unbinding does not report a disconnect, so a closing screen does not look like the
        // service going away.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    private ActivityController<RadioPlayerActivity> open() {
        ActivityController<RadioPlayerActivity> c = Robolectric.buildActivity(RadioPlayerActivity.class, intent).setup();
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImageButton tap(ActivityController<RadioPlayerActivity> c) {
        ImageButton b = (ImageButton) c.get().findViewById(R.id.playControl);
        b.performClick();
        return b;
    }

    private static void shows(ActivityController<RadioPlayerActivity> c, int image) {
        ImageButton b = (ImageButton) c.get().findViewById(R.id.playControl);
        // The drawable must come from the given resource, visible, with the progress bar hidden.
        assertEquals(image, shadowOf(b.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals(View.INVISIBLE, c.get().findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void tapPlaysTheStreamOnAfterTheScreenClosesAndTapStopsIt() throws Exception {
        // Ten minutes of stream, ready with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://radio/ok"), new MediaInfo(600000, 0));
        load("http://radio/ok");
        ActivityController<RadioPlayerActivity> c = open();
        shows(c, R.drawable.play);
        // While the stream prepares the control hides and the progress bar shows; idling lets
        // preparation finish.
        assertEquals(View.INVISIBLE, tap(c).getVisibility());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.progressBar).getVisibility());
        idle();
        shows(c, R.drawable.stop);
        // Destroying the screen leaves the service playing.
        c.pause().stop().destroy();
        assertEquals(AudioPlayerService.STATE_PLAYING, service.getState());
        // A new screen takes its state from the service and shows stop.
        c = open();
        shows(c, R.drawable.stop);
        tap(c);
        idle();
        shows(c, R.drawable.play);
        assertEquals(AudioPlayerService.STATE_STOPPED, service.getState());
        // Starts again and lets playback begin while the screen is stopped; on resume the control
        // catches up and shows stop.
        tap(c);
        c.pause().stop();
        idle();
        c.start().resume();
        shows(c, R.drawable.stop);
    }

    @Test
    public void broadcastBeforeTheServiceIsBoundKeepsThePlayButton() throws Exception {
        load("http://radio/ok");
        Application app = RuntimeEnvironment.getApplication();
        // Binding now fails, so the screen has no service when the stop happens.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, AudioPlayerService.class));
        ActivityController<RadioPlayerActivity> c = open();
        service.stop();
        idle();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.playControl).getVisibility());
    }

    @Test
    public void failingStreamsShowTheErrorAndThePlayButton() throws Exception {
        MediaInfo drops = new MediaInfo(600000, 0);
        // Fails one second into playback, with what 1 and extra 0.
        drops.scheduleErrorAtOffset(1000, 1, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://radio/drops"), drops);
        // The unknown stream has no media info registered.
        for (String stream : new String[] {"http://radio/unknown", "http://radio/drops"}) {
            // Reset so the toast checked is from this stream.
            ShadowToast.reset();
            load(stream);
            ActivityController<RadioPlayerActivity> c = open();
            tap(c);
            // Two seconds passes the dropping stream's one-second error point.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Streaming Error"));
            shows(c, R.drawable.play);
            assertEquals(AudioPlayerService.STATE_FAILED, service.getState());
        }
    }
}
