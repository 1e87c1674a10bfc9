package com.ixlazo;

import android.webkit.WebView;

import com.ralvevio.HomeActivity;
import com.ixlazo.billing.DevicePurchasesHandler;

public class UrlHandler {
	DeviceUiHandler mDeviceUIHandler = new DeviceUiHandler();
	DeviceGeoHandler mDeviceGeoHandler = new DeviceGeoHandler();
	DeviceLoadHandler mLoadHandler = new DeviceLoadHandler();
	DeviceMediaHandler mMediaHandler = new DeviceMediaHandler();
	DeviceSystemHandler mSystemHandler = new DeviceSystemHandler();
	DevicePurchasesHandler mPurchaseHandler = new DevicePurchasesHandler();
	
	public UrlHandler() {
		
	}
	
	/**
	 * Prefixes are checked in order and only the first match runs. The result is false only when
	 * no prefix matches, yet deviceUrlProcessed is called in every case that returns. A null url
	 * throws at startsWith.
	 */
	public boolean handleUrl(WebView webview, String url) {
		boolean success = true;
		
		if (url.startsWith("device://ui/")) {
			mDeviceUIHandler.handle(url);
		}
		else if (url.startsWith("device://geo/")) {
			mDeviceGeoHandler.handle(url);
		}		
		else if (url.startsWith("device://load/")) {
			mLoadHandler.handle(url, webview);
		}
		else if (url.startsWith("device://media/")) {
			mMediaHandler.handle(url, webview);
		}
		else if (url.startsWith("device://system/")) {
			// The system and purchase handlers take a DeviceUrl built from the string. The others
			// get the raw string, and load and media also get the WebView.
			mSystemHandler.handle( new DeviceUrl(url));
		}
		else if (url.startsWith("device://purchase/")) {
			mPurchaseHandler.handle( new DeviceUrl(url));
		}
		else success = false;
		
		// signal end of url processing
		HomeActivity.mApp.deviceUrlProcessed();
		
		return success;
	}
}
