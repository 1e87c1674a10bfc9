/* Stand-in for Janrain Engage's activity type. */
package com.janrain.android.engage.types;

public class JRActivityObject {
}
