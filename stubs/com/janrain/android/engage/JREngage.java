/*
 * Stand-in for Janrain Engage's sign-in: no Janrain service is reached. Signing in with a provider
 * succeeds at once with a token made from the app id and the provider; without a provider, a list
 * of providers is shown first.
 */
package com.janrain.android.engage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.janrain.android.engage.types.JRDictionary;

public class JREngage {

    private static final String[] PROVIDERS = {"facebook", "google", "twitter", "yahoo"};

    private final Context context;
    private final String appId;
    private final JREngageDelegate delegate;

    private JREngage(Context context, String appId, JREngageDelegate delegate) {
        this.context = context;
        this.appId = appId;
        this.delegate = delegate;
    }

    public static JREngage initInstance(Context context, String appId, String tokenUrl, JREngageDelegate delegate) {
        return new JREngage(context, appId, delegate);
    }

    public void setAlwaysForceReauthentication(boolean force) {
    }

    public void showAuthenticationDialog() {
        new AlertDialog.Builder(context).setItems(PROVIDERS, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                showAuthenticationDialog(PROVIDERS[which]);
            }
        }).show();
    }

    public void showAuthenticationDialog(String provider) {
        JRDictionary user = new JRDictionary();
        user.put("token", appId + ":" + provider);
        delegate.jrAuthenticationDidSucceedForUser(user, provider);
    }
}
