/*
 * Stand-in for the app store's billing service: no store is reached. It answers every purchase
 * unpaid (the user cancelled) and restores nothing. Its answers come later on the main thread, as
 * the store's do. Only tests put a store that takes payment in its place.
 */
package com.android.vending.billing;

import android.os.Handler;
import android.os.Looper;

public class MarketBillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;

    /** How the store answers one request. */
    public interface Callback {
        void onResponseCode(int responseCode);
        void onPurchaseStateChanged(String signedData, String signature);
    }

    public static MarketBillingService store = new MarketBillingService();

    public void requestPurchase(String productId, String type, String developerPayload, Callback callback) {
        answer(callback, RESULT_USER_CANCELED);
    }

    public void restoreTransactions(Callback callback) {
        answer(callback, RESULT_OK);
    }

    protected void answer(final Callback callback, final int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onResponseCode(responseCode);
            }
        });
    }
}
