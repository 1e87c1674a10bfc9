/* Stand-in for Janrain Engage's delegate: the callbacks the app implements. */
package com.janrain.android.engage;

import com.janrain.android.engage.net.async.HttpResponseHeaders;
import com.janrain.android.engage.types.JRActivityObject;
import com.janrain.android.engage.types.JRDictionary;

/**
 * Callbacks for sign-in and publishing; the JREngage stub only ever calls
 * jrAuthenticationDidSucceedForUser.
 */
public interface JREngageDelegate {
    void jrSocialPublishJRActivityDidFail(JRActivityObject activity, JREngageError error, String provider);
    void jrSocialDidPublishJRActivity(JRActivityObject activity, String provider);
    void jrSocialDidNotCompletePublishing();
    void jrSocialDidCompletePublishing();
    void jrEngageDialogDidFailToShowWithError(JREngageError error);
    void jrAuthenticationDidSucceedForUser(JRDictionary authInfo, String provider);
    void jrAuthenticationDidReachTokenUrl(String tokenUrl, HttpResponseHeaders response, String payload, String provider);
    void jrAuthenticationDidNotComplete();
    void jrAuthenticationDidFailWithError(JREngageError error, String provider);
    void jrAuthenticationCallToTokenUrlDidFail(String tokenUrl, JREngageError error, String provider);
}
