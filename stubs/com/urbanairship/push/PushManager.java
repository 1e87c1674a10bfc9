/*
 * Stand-in for the push service's (Urban Airship's) push manager: no push service is reached.
 * Registering makes this device's ids and, once the caller's work is done, sends the
 * registration-finished intent to the intent receiver.
 */
package com.urbanairship.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Returns one shared instance; register sets new random ids, then posts the registration-finished
 * broadcast to the main thread, sent only if a receiver is set by then.
 */
public class PushManager {

    public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    public static final String EXTRA_APID = "com.urbanairship.push.APID";
    public static final String EXTRA_REGISTRATION_ID = "com.urbanairship.push.REGISTRATION_ID";

    private static final PushManager shared = new PushManager();

    private final PushPreferences preferences = new PushPreferences();
    private Class<? extends BroadcastReceiver> intentReceiver;

    public static PushManager shared() {
        return shared;
    }

    public void setIntentReceiver(Class<? extends BroadcastReceiver> receiver) {
        intentReceiver = receiver;
    }

    public PushPreferences getPreferences() {
        return preferences;
    }

    public void register(final Context context) {
        preferences.pushId = UUID.randomUUID().toString();
        preferences.pushEnabled = true;
        final String registrationId = UUID.randomUUID().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (intentReceiver != null) {
                    context.sendBroadcast(new Intent(ACTION_REGISTRATION_FINISHED).setClass(context, intentReceiver)
                            .putExtra(EXTRA_APID, preferences.pushId)
                            .putExtra(EXTRA_REGISTRATION_ID, registrationId));
                }
            }
        });
    }
}
