/*
 * Sends purchase and restore requests through MarketBillingService.store, and each request object
 * is also the callback for its own call. Response codes go straight on to ResponseHandler.
 * Purchase-state changes pass purchaseStateChanged first, which reads the public key through
 * mContext. setContext must therefore be called before any purchase-state change arrives.
 */
package com.ixlazo.billing;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.MarketBillingService;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends purchase and restore requests to the store and hands its answers to ResponseHandler. A
 * purchase the store reports reaches ResponseHandler only when its signature checks out against the
 * public key that DevicePurchasesHandler stored.
 */
public class BillingService {

	private static final String TAG = "BillingService";

	private Context mContext;

	/**
	 * Shared base of both requests, so a purchase-state change reaching either one goes through
	 * the same signature check.
	 */
	abstract class BillingRequest implements MarketBillingService.Callback {
		public void onPurchaseStateChanged(String signedData, String signature) {
			purchaseStateChanged(signedData, signature);
		}
	}

	public class RequestPurchase extends BillingRequest {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}

		/**
		 * The store's integer code becomes a ResponseCode by its position in the enum, so 0 is
		 * RESULT_OK and 1 is RESULT_USER_CANCELED.
		 */
		public void onResponseCode(int responseCode) {
			ResponseHandler.responseCodeReceived(this, Consts.ResponseCode.valueOf(responseCode));
		}
	}

	public class RestoreTransactions extends BillingRequest {
		public void onResponseCode(int responseCode) {
			ResponseHandler.responseCodeReceived(this, Consts.ResponseCode.valueOf(responseCode));
		}
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public void requestPurchase(String productId, String type, String developerPayload) {
		MarketBillingService.store.requestPurchase(productId, type, developerPayload, new RequestPurchase(productId));
	}

	public void restoreTransactions() {
		MarketBillingService.store.restoreTransactions(new RestoreTransactions());
	}

	private void purchaseStateChanged(String signedData, String signature) {
		String publicKey = mContext.getSharedPreferences(DevicePurchasesHandler.APP_SHARED_PREFS, 0)
				.getString(DevicePurchasesHandler.PARAM_PUBLIC_KEY, "");
		if (!verify(publicKey, signedData, signature)) {
			Log.w(TAG, "Signature does not match the public key: purchase ignored");
			return;
		}
		try {
			// The signed data holds an orders array, and each entry becomes one purchaseResponse
			// call, with developerPayload null when absent. A missing required field throws
			// JSONException, which stops the loop, so orders before the bad one have already been
			// handed out.
			JSONArray orders = new JSONObject(signedData).getJSONArray("orders");
			for (int i = 0; i < orders.length(); i++) {
				JSONObject order = orders.getJSONObject(i);
				ResponseHandler.purchaseResponse(Consts.PurchaseState.valueOf(order.getInt("purchaseState")),
						order.getString("productId"), order.getLong("purchaseTime"),
						order.optString("developerPayload", null), order.getString("purchaseToken"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "Bad purchase data", e);
		}
	}

	/**
	 * Decodes the Base64 X.509 key, then checks the Base64 SHA1withRSA signature over the UTF-8
	 * bytes of signedData. A malformed key, bad Base64 or any crypto failure returns false instead
	 * of throwing, so the caller treats it as a mismatch.
	 */
	private static boolean verify(String publicKey, String signedData, String signature) {
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (GeneralSecurityException | IllegalArgumentException | UnsupportedEncodingException e) {
			return false;
		}
	}
}
