/* Stand-in for Janrain Engage's response headers type. */
package com.janrain.android.engage.net.async;

public class HttpResponseHeaders {
}
