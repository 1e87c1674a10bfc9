/*
 * Receives the push service's intents: a finished registration hands this device's ids to
 * IxlazoApp, an opened notification starts the app.
 */
package com.ralvevio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushManager;

public class IntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushManager.ACTION_REGISTRATION_FINISHED.equals(intent.getAction())) {
            IxlazoApp.setUAId(intent.getStringExtra(PushManager.EXTRA_APID),
                    intent.getStringExtra(PushManager.EXTRA_REGISTRATION_ID));
        } else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            context.startActivity(new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
