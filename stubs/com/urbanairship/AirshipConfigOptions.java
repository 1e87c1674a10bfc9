/*
 * Stand-in for the push service's (Urban Airship's) configuration: reads
 * assets/airshipconfig.properties; a Java system property named airship.<key> overrides each value.
 */
package com.urbanairship;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class AirshipConfigOptions {

    private final Properties properties = new Properties();

    public static AirshipConfigOptions loadDefaultOptions(Context context) {
        AirshipConfigOptions options = new AirshipConfigOptions();
        try {
            InputStream in = context.getAssets().open("airshipconfig.properties");
            options.properties.load(in);
            in.close();
        } catch (IOException e) {
            Log.e("AirshipConfigOptions", "No airshipconfig.properties", e);
        }
        return options;
    }

    private String get(String key) {
        return System.getProperty("airship." + key, properties.getProperty(key, ""));
    }

    public String getAppKey() {
        return get("appKey");
    }

    public String getAppSecret() {
        return get("appSecret");
    }

    /** The push REST API's base address, ending in a slash. */
    public String getRestApiBase() {
        return get("restApiBase");
    }
}
