/*
 * Plays a stream URL from the launching intent through AudioPlayerService and shows the player's
 * state on a single button. onCreate starts the service so it keeps running on its own, onStart
 * binds to it and onStop unbinds, and the binder callback stores playerService and sets the button
 * image. Taps go to onPlayControl, which starts or stops playback and swaps the button for a
 * spinner while a stream is starting. Broadcasts from the service, received only between onResume
 * and onPause, restore the button and report errors.
 */
package com.ralvevio;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

public class RadioPlayerActivity extends Activity {

    public final static String NAVIGATION_BAR_LOGO_KEY = "navigationLogoUrl";

    private ImageButton playControl;
    private ProgressBar progressBar;
    private String url;

    /**
     * Any play, stop or error broadcast ends the loading phase: the icon is refreshed from the
     * service state once bound, and the button replaces the spinner again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.ixlazo.AudioPlayerService.ACTION_ERROR")) {
                showError();
            }
            if (playerService != null) {
                setButtonStatus();
            }
            showPlayControl();
        }
    };

    /**
     * Prefers the logo URL passed in the intent extras; when that is missing or empty, it falls
     * back to the URL held statically by HomeActivity, which may itself be null or empty.
     */
    public String getNavigationLogoUrl(Bundle savedInstanceState) {
        String navigationLogoUrl = getIntent().getExtras().getString(
                NAVIGATION_BAR_LOGO_KEY);
        
        if (navigationLogoUrl == null || navigationLogoUrl.equals("")) {
            navigationLogoUrl = HomeActivity.navigationLogoUrl;
        }

        return navigationLogoUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for onPlayControl, which hands it to the service each time playback starts.
        url = getIntent().getExtras().getString("url");
        String navigationLogoUrl = getNavigationLogoUrl(savedInstanceState);

        startService(new Intent(this, AudioPlayerService.class));
        setContentView(R.layout.audio);

        playControl = (ImageButton) findViewById(R.id.playControl);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // The logo is set only when one of the two sources gave a non-empty URL; otherwise the
        // navigation bar keeps its default.
        if (navigationLogoUrl != null && !navigationLogoUrl.equals("")) {
            NavigationBarView navigation = (NavigationBarView) findViewById(R.id.navigationBar);
            navigation.setNavigationLogoUrl(navigationLogoUrl);
        }

        showPlayControl();
    }

    private AudioPlayerService playerService;

    /**
     * playerService is non-null only between connect and disconnect, and onPlayControl checks for
     * null, so taps made before binding completes are ignored.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = ((AudioPlayerService.LocalBinder) service)
                    .getService();
            setButtonStatus();
        }
    };

    public void doBindService() {
        bindService(new Intent(this, AudioPlayerService.class), connection,
                Context.BIND_AUTO_CREATE);
    }

    public void setButtonStatus() {
        Drawable drawable;
        // playback in progress offers stop; every other state offers play
        switch (playerService.getState()) {
        case AudioPlayerService.STATE_PLAYING:
            drawable = getResources().getDrawable(R.drawable.stop);
            playControl.setImageDrawable(drawable);

            break;

        default:
            drawable = getResources().getDrawable(R.drawable.play);
            playControl.setImageDrawable(drawable);
        }
    }

    private void showError() {
        CharSequence text = "Streaming Error. Either you are not connected to the internet, or there is a problem with the streaming server.";
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(this, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
        playControl.setVisibility(View.INVISIBLE);
    }

    private void showPlayControl() {
        playControl.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * The stopped and failed states start the stream at url and show the spinner until the service
     * broadcasts; playing stops it; starting changes nothing, but the icon is still refreshed.
     */
    public void onPlayControl(View view) {
        if (playerService != null) {

            switch (playerService.getState()) {
            case AudioPlayerService.STATE_PLAYING:
                playerService.stop();
                break;
            case AudioPlayerService.STATE_STOPPED:
            case AudioPlayerService.STATE_FAILED:
                playerService.playUrl(url);
                showProgress();
                break;
            }
            setButtonStatus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registered on resume and released in onPause, so the activity reacts to the service only
        // while in the foreground; broadcasts sent while it is paused are not delivered here.
        registerReceiver(receiver, new IntentFilter(
                "com.ixlazo.AudioPlayerService.ACTION_PLAY"));
        registerReceiver(receiver, new IntentFilter(
                "com.ixlazo.AudioPlayerService.ACTION_STOP"));
        registerReceiver(receiver, new IntentFilter(
                "com.ixlazo.AudioPlayerService.ACTION_ERROR"));
        // Makes up for a broadcast missed while paused: once the stream is no longer starting,
        // the button replaces the spinner again.
        if (playerService != null && playerService.getState() != AudioPlayerService.STATE_STARTING) {
            setButtonStatus();
            showPlayControl();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the bind in onStart; playback itself continues because the service was also
        // started with startService.
        unbindService(connection);
    }

    @Override
    public void onStart() {
        super.onStart();
        doBindService();
    }
}
