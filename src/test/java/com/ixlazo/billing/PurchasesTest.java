/*
 * Checks the purchase device URLs against a scripted billing store: what the store is asked, and
 * which of the ok, err and cancel callbacks the page gets. The store is the static
 * MarketBillingService.store; a test swaps in a Store, and reset() puts a plain service back after
 * each test so the swap does not reach the next one. An order reaches ok only when DATA is signed
 * with the private half of the key whose public half goes in the request, so tests sign with that
 * key or with a new one.
 */
package com.ixlazo.billing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.android.vending.billing.MarketBillingService;
import com.ralvevio.AppStart;
import com.ralvevio.HomeActivity;
import com.ralvevio.R;

import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppStart.RecordingWebView.class)
public class PurchasesTest {
    /**
     * The answer to every device URL, expected first in each list.
     */
    static final String DONE = "javascript:deviceUrlProcessed()";
    /**
     * One order; the paid callback takes its purchaseToken, a purchase state name and its
     * productId.
     */
    static final String DATA = "{\"orders\":[{\"productId\":\"gold\",\"purchaseState\":0,\"purchaseTime\":1,\"purchaseToken\":\"tok\"}]}";
    WebView webView;
    KeyPair key;

    /**
     * Records each request as "type id" or "restore", then replies through the callback.
     */
    static class Store extends MarketBillingService {
        final List<String> asked = new ArrayList<>();
        final int code;
        final String sig;

        Store(int code, String sig) {
            this.code = code;
            this.sig = sig;
        }

        @Override
        public void requestPurchase(String id, String type, String payload, Callback cb) {
            asked.add(type + " " + id);
            reply(cb);
        }

        @Override
        public void restoreTransactions(Callback cb) {
            asked.add("restore");
            reply(cb);
        }

        void reply(Callback cb) {
            // With no signature the order step is skipped and only the response code is given.
            if (sig != null) cb.onPurchaseStateChanged(DATA, sig);
            answer(cb, code);
        }
    }

    @Before
    public void start() throws Exception {
        webView = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.webview);
        key = keys();
    }

    @After
    public void reset() {
        MarketBillingService.store = new MarketBillingService();
    }

    /**
     * A new RSA pair on each call; a signature from any pair other than key does not match the
     * public key sent.
     */
    static KeyPair keys() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    static String sign(KeyPair k) throws Exception {
        Signature s = Signature.getInstance("SHA1withRSA");
        s.initSign(k.getPrivate());
        // The signed bytes are the UTF-8 bytes of DATA, the same string the store hands on.
        s.update(DATA.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(s.sign());
    }

    /**
     * params is pasted straight before publicKey, so a non-empty value must end with a comma, as
     * request's does. Returns a copy of only the loads made during this call, since the recorded
     * list keeps growing.
     */
    List<String> send(String method, String params) throws Exception {
        String pub = Base64.getEncoder().encodeToString(key.getPublic().getEncoded());
        String json = "{\"params\":{" + params + "\"publicKey\":\"" + pub
                + "\"},\"callback\":\"ok\",\"errorCallback\":\"err\",\"cancelCallback\":\"cancel\"}";
        List<String> loaded = AppStart.RecordingWebView.loaded;
        int from = loaded.size();
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "device://purchase/" + method + "/" + URLEncoder.encode(json, "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(loaded.subList(from, loaded.size()));
    }

    List<String> request(String productId) throws Exception {
        return send("request", "\"productId\":\"" + productId + "\",");
    }

    @Test
    public void unpaidRequestReachesCancelCallback() throws Exception {
        // The plain service answers a request with a user cancel.
        assertEquals(Arrays.asList(DONE, "javascript:cancel(\"RESULT_USER_CANCELED\")"), request("gold"));
    }

    @Test
    public void restoreWithNothingCallsNothingBack() throws Exception {
        assertEquals(Arrays.asList(DONE), send("restore", ""));
    }

    @Test
    public void paidPurchaseReachesCallbackOnlyWithMatchingSignature() throws Exception {
        String paid = "javascript:ok(\"tok\",\"PURCHASED\",\"gold\")";
        MarketBillingService.store = new Store(MarketBillingService.RESULT_OK, sign(key));
        // Request and restore both hand the signed order to ok.
        assertEquals(Arrays.asList(DONE, paid), request("gold"));
        assertEquals(Arrays.asList(DONE, paid), send("restore", ""));
        // Signed with a new pair, the same order no longer matches the sent key, and neither call
        // reaches ok.
        MarketBillingService.store = new Store(MarketBillingService.RESULT_OK, sign(keys()));
        assertEquals(Arrays.asList(DONE), send("restore", ""));
        assertEquals(Arrays.asList(DONE), request("gold"));
    }

    @Test
    public void requestAsksByProductKindAndAnswersFailures() throws Exception {
        // The code is the response code's ordinal; err receives it by name.
        Store store = new Store(Consts.ResponseCode.RESULT_ERROR.ordinal(), null);
        MarketBillingService.store = store;
        assertEquals(Arrays.asList(DONE, "javascript:err(\"RESULT_ERROR\")"), request("android.test.item"));
        // This product id is sent as a restore, and an error on it calls nothing back.
        assertEquals(Arrays.asList(DONE), request("restore.transactions.all"));
        request("gold");
        // android.test.item is asked as inapp and gold as subs.
        assertEquals(Arrays.asList("inapp android.test.item", "restore", "subs gold"), store.asked);
        store = new Store(Consts.ResponseCode.RESULT_DEVELOPER_ERROR.ordinal(), null);
        MarketBillingService.store = store;
        // A developer error on the subs request is followed by a restore and calls nothing back.
        assertEquals(Arrays.asList(DONE), request("gold"));
        assertEquals(Arrays.asList("subs gold", "restore"), store.asked);
    }
}
