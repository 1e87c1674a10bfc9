/* Stand-in for the push service's (Urban Airship's) preferences of this device. */
package com.urbanairship.push;

public class PushPreferences {

    boolean pushEnabled;
    String pushId;

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public String getPushId() {
        return pushId;
    }

    /** Sound and vibration go with notifications, which the stand-in does not show. */
    public void setSoundEnabled(boolean enabled) {
    }

    public void setVibrateEnabled(boolean enabled) {
    }
}
