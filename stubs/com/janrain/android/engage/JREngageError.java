/* Stand-in for Janrain Engage's error type. */
package com.janrain.android.engage;

public class JREngageError {
}
