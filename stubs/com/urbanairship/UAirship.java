/* Stand-in for the push service's (Urban Airship's) start: takeOff registers this device. */
package com.urbanairship;

import android.app.Application;

import com.urbanairship.push.PushManager;

public class UAirship {

    public static void takeOff(Application application, AirshipConfigOptions options) {
        PushManager.shared().register(application);
    }
}
