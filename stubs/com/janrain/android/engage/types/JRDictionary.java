/* Stand-in for Janrain Engage's dictionary of sign-in values. */
package com.janrain.android.engage.types;

import java.util.HashMap;

public class JRDictionary extends HashMap<String, Object> {

    public String getAsString(String key) {
        Object value = get(key);
        return value == null ? null : value.toString();
    }
}
