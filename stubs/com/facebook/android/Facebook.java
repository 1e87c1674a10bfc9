/*
 * Stand-in for the Facebook SDK's sign-in: no Facebook service is reached. authorize completes at
 * once with an access token made from the app id and the permissions asked for.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Facebook {

    public interface DialogListener {
        void onComplete(Bundle values);
        void onFacebookError(FacebookError e);
        void onError(DialogError e);
        void onCancel();
    }

    private String appId;
    private String accessToken;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String logout(Context context) {
        accessToken = null;
        return "true";
    }

    public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
        accessToken = appId + "|" + String.join(",", permissions);
        Bundle values = new Bundle();
        values.putString("access_token", accessToken);
        listener.onComplete(values);
    }
}
