/*
 * Abstract receiver for the store's answers: subclasses implement the four callbacks, and
 * ResponseHandler posts each call to mHandler, so they run on the thread of that Handler's looper.
 */
package com.ixlazo.billing;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the store's answers; ResponseHandler calls each method on the observer's Handler.
 */
public abstract class PurchaseObserver {

	/**
	 * Package-private so that ResponseHandler can post to it.
	 */
	final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported, String type);

	public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload, String purchaseToken);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);
}
