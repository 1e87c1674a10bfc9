/*
 * Keeps one static observer, set by register, and forwards each store answer to it by posting a
 * Runnable on the observer's Handler. Answers that arrive while no observer is registered are
 * dropped, and registering again replaces the previous observer.
 */
package com.ixlazo.billing;

/**
 * Hands the store's answers to the registered observer, on that observer's Handler.
 */
public class ResponseHandler {

	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	static synchronized void responseCodeReceived(final BillingService.RequestPurchase request, final Consts.ResponseCode responseCode) {
		// The observer is read into a final local under the lock, so the posted Runnable calls the
		// one registered when the answer arrived, even if register replaces it before the Runnable
		// runs.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.mHandler.post(new Runnable() {
				public void run() {
					observer.onRequestPurchaseResponse(request, responseCode);
				}
			});
		}
	}

	static synchronized void responseCodeReceived(final BillingService.RestoreTransactions request, final Consts.ResponseCode responseCode) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.mHandler.post(new Runnable() {
				public void run() {
					observer.onRestoreTransactionsResponse(request, responseCode);
				}
			});
		}
	}

	static synchronized void purchaseResponse(final Consts.PurchaseState purchaseState, final String productId,
			final long purchaseTime, final String developerPayload, final String purchaseToken) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.mHandler.post(new Runnable() {
				public void run() {
					observer.onPurchaseStateChange(purchaseState, productId, 1, purchaseTime, developerPayload, purchaseToken);
				}
			});
		}
	}
}
