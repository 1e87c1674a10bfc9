/*
 * Streams one URL at a time with MediaPlayer, so that playback goes on when the radio screen is
 * closed. Each change of state is broadcast: ACTION_PLAY once playing, ACTION_STOP once stopped,
 * ACTION_ERROR when the stream fails.
 */
package com.ralvevio;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class AudioPlayerService extends Service {

    private static final String TAG = "AudioPlayerService";

    /**
     * Values returned by getState. STARTING covers the time between playUrl and the player's
     * onPrepared, and FAILED stays until the next playUrl or stop.
     */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_STARTING = 2;
    public static final int STATE_FAILED = 3;

    private final IBinder binder = new LocalBinder();
    private MediaPlayer player;
    private int state = STATE_STOPPED;

    /**
     * Lets components in the same process bind and call the service's methods directly.
     */
    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            return AudioPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public int getState() {
        return state;
    }

    /**
     * Releasing first keeps at most one MediaPlayer. prepareAsync returns at once, and onPrepared
     * later starts playback and broadcasts ACTION_PLAY, while a data source error goes straight to
     * fail.
     */
    public void playUrl(String url) {
        release();
        state = STATE_STARTING;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                state = STATE_PLAYING;
                broadcast("ACTION_PLAY");
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail();
                // Returning true marks the error as handled, so MediaPlayer does not also call an
                // on-completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "Cannot stream " + url, e);
            fail();
        }
    }

    public void stop() {
        release();
        state = STATE_STOPPED;
        broadcast("ACTION_STOP");
    }

    private void fail() {
        release();
        state = STATE_FAILED;
        broadcast("ACTION_ERROR");
    }

    /**
     * Setting player to null makes repeated release, stop or onDestroy calls do nothing further.
     */
    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void broadcast(String action) {
        // Actions are prefixed, so a receiver must listen for
        // com.ixlazo.AudioPlayerService.ACTION_PLAY, ACTION_STOP or ACTION_ERROR in that full
        // form.
        sendBroadcast(new Intent("com.ixlazo.AudioPlayerService." + action));
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
