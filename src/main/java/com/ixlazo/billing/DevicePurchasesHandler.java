/*
 * Turns purchase and restore requests carried in a DeviceUrl into in-app billing calls, then
 * reports results back by loading callback URLs in the app. Each request saves the caller's
 * publicKey in shared preferences and records the callback names in fields. It then builds a fresh
 * Handler, observer and BillingService, registers the observer with ResponseHandler and starts the
 * billing call. The observer later reads those same callback fields, so a newer request replaces
 * the callbacks that an earlier, still pending one will use.
 */
package com.ixlazo.billing;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.ralvevio.HomeActivity;
import com.ixlazo.DeviceUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicePurchasesHandler {

	private static final String TAG = "DevicePurchasesHandler";
	
	private String mPrefix = new String("device://purchases/");
	
	public static final String APP_SHARED_PREFS = "com.ixlazo.shared.preferences";
	
	/**
	 * Key under which the caller's public key is saved in APP_SHARED_PREFS; both request paths
	 * write it before the billing service is given its context.
	 */
	public static final String PARAM_PUBLIC_KEY = "publicKey"; 
	
	// callback params
	String callback;
	/**
	 * Names of callbacks supplied by the page, filled from the request JSON and read by the
	 * observer when billing answers arrive; restore sets no cancelCallback, so any earlier value
	 * stays.
	 */
	String errorCallback;
	String cancelCallback;
	
	private IxlazoPurchaseObserver mIxlazoPurchaseObserver;
	private BillingService mBillingService;
	private Handler mHandler;
	
	/**
	 * The method name is compared ignoring case; any method other than request or restore is
	 * dropped without effect.
	 */
	public void handle(DeviceUrl deviceUrl) {
		
		if ("request".equalsIgnoreCase( deviceUrl.getMethod() ) ) {
			purchaseRequest(deviceUrl.getParamsJson());
		}
		else if ("restore".equalsIgnoreCase( deviceUrl.getMethod() ) ) {
			restoreRequest(deviceUrl.getParamsJson());
		}
		
	}
	
	private void restoreRequest(JSONObject params) {
		try{
			Log.d(TAG, "Restore subscriptions");
			
			// Expects {params:{publicKey}, callback, errorCallback}; a missing key throws
			// JSONException, which is only printed, so no restore starts and no callback is
			// called.
			JSONObject subscription = params.getJSONObject("params");
			
			String publicKey = subscription.getString("publicKey");
			
			callback =  params.getString("callback");
			errorCallback =  params.getString("errorCallback");
			
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one.
			mHandler = new Handler();
			mIxlazoPurchaseObserver = new IxlazoPurchaseObserver(mHandler);
			
			mBillingService = new BillingService();
			
			// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the key is stored before the
			// billing service gets its context.
			SharedPreferences settings = HomeActivity.mApp.getSharedPreferences(APP_SHARED_PREFS, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(PARAM_PUBLIC_KEY, publicKey);
			editor.commit();
			
			mBillingService.setContext( HomeActivity.mApp );
			
			// register to subscription services
			ResponseHandler.register(mIxlazoPurchaseObserver);
			
			// check existing purchases
			mBillingService.restoreTransactions();
			
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void purchaseRequest(JSONObject params) {
		
		try{
				
			// Same shape as a restore request plus a required productId and cancelCallback; any
			// missing key aborts the whole request.
			JSONObject subscription = params.getJSONObject("params");
			
			String productId = subscription.getString("productId");
			String publicKey = subscription.getString("publicKey");
			
			callback =  params.getString("callback");
			errorCallback =  params.getString("errorCallback");
			cancelCallback =  params.getString("cancelCallback");
			

			mHandler = new Handler();
			mIxlazoPurchaseObserver = new IxlazoPurchaseObserver(mHandler);
			
			mBillingService = new BillingService();
			
			SharedPreferences settings = HomeActivity.mApp.getSharedPreferences(APP_SHARED_PREFS, 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(PARAM_PUBLIC_KEY, publicKey);
			editor.commit();
			
			mBillingService.setContext( HomeActivity.mApp );
			
			// register to subscription services
			ResponseHandler.register(mIxlazoPurchaseObserver);
			
			Log.d(TAG,"Will request purchase for " + productId);
			
			// Ids starting with android.test are requested as inapp, ids starting with
			// restore.transactions start a restore instead of a purchase, and any other id, e.g.
			// "gold_monthly", is requested as a subs subscription.
			if (productId.startsWith("android.test")) {
				mBillingService.requestPurchase(productId, "inapp", null);
			}
			else if (productId.startsWith("restore.transactions")) {
				mBillingService.restoreTransactions();
			}
			else {
				mBillingService.requestPurchase(productId, "subs", null);
			}
			
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	
	private class IxlazoPurchaseObserver extends PurchaseObserver {

		public IxlazoPurchaseObserver(Handler handler) {			
			super(HomeActivity.mApp, handler);		
		}
		
		@Override
		public void onBillingSupported(boolean supported, String type) {
			Log.d(TAG,"onBillingSupported");
			if (type.equals("subs")) {
			}
		}
		
		@Override
		public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity, 
            long purchaseTime, String developerPayload, String purchaseToken) {
			Log.d(TAG,"onPurchaseStateChange " + purchaseState);
			// Builds the URL from the success callback name plus token, state and item id, then
			// navigates the app there so the page learns the new purchase state.
			String callBackUrl = DeviceUrl.callbackUrl(callback, purchaseToken, purchaseState, itemId);
			
			HomeActivity.mApp.goUrl(callBackUrl);
		}
		
		@Override
		public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
			Log.d(TAG, request.mProductId + ": " + responseCode);
	        
			// RESULT_OK sends nothing here; the outcome arrives later through
			// onPurchaseStateChange. User cancel goes to cancelCallback, developer error starts a
			// restore with no callback, and every other code goes to errorCallback.
			if (responseCode != Consts.ResponseCode.RESULT_OK) {
				
				if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
		        	// call cancelCallback
	        		String callBackUrl = DeviceUrl.callbackUrl(cancelCallback, responseCode);
					
	        		HomeActivity.mApp.goUrl(callBackUrl);
				}
				else if (responseCode == Consts.ResponseCode.RESULT_DEVELOPER_ERROR ) {
					// developer error - restore transactions
					mBillingService.restoreTransactions();
				}
				else {
					String callBackUrl = DeviceUrl.callbackUrl(errorCallback, responseCode);
					
					HomeActivity.mApp.goUrl(callBackUrl);
				}		
			}
		}
		
		@Override
		public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
			Log.d(TAG,"onRestoreTransactionsResponse");
			if (responseCode == Consts.ResponseCode.RESULT_OK) {
				
			}			
		}
	}
}
