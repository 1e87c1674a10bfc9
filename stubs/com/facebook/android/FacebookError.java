/* Stand-in for the Facebook SDK's error. */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
