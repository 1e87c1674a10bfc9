/*
 * Runs a local HTTP server in place of the push REST API and checks the alias PUTs the app sends:
 * one at registration and one for each change of user. The server answers a request without
 * Authorization with a 401 Basic challenge and records any other in puts as method, URI,
 * Authorization, Content-Type and body on one line. serve() and stop() are shared with
 * PushOffTest, which calls them with another key.
 */
package com.ralvevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import com.sun.net.httpserver.HttpServer;
import com.urbanairship.push.PushManager;
import java.net.*;
import java.util.Base64;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class PushAliasTest {
    static HttpServer server;
    /**
     * Filled on the server's thread and read by next(); static, so serve() clears it for each
     * class.
     */
    static final BlockingQueue<String> puts = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void serve() throws Exception {
        serve("key");
    }

    static void serve(String key) throws Exception {
        puts.clear();
        // Port 0 lets the system pick a free port, which is read back for the REST base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            var h = ex.getRequestHeaders();
            String auth = h.getFirst("Authorization");
            if (auth == null) ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"ua\"");
            else puts.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + auth + " "
                    + h.getFirst("Content-Type") + " " + new String(ex.getRequestBody().readAllBytes()));
            // Length -1 sends no response body.
            ex.sendResponseHeaders(auth == null ? 401 : 200, -1);
            ex.close();
        });
        server.start();
        System.setProperty("airship.appKey", key);
        System.setProperty("airship.appSecret", "secret");
        System.setProperty("airship.restApiBase", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
        // Cleared so later test classes do not see these properties.
        for (String p : new String[] {"appKey", "appSecret", "restApiBase"}) System.clearProperty("airship." + p);
    }

    static WebView start() {
        HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling lets start-up work, such as registration, run.
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(R.id.webview);
    }

    static void setAlias(WebView w, String user) throws Exception {
        shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w,
                "device://system/setAlias/" + URLEncoder.encode("{\"userId\":\"" + user + "\"}", "UTF-8"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String next(int seconds) throws InterruptedException {
        return puts.poll(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void registrationAndEachNewUserPutTheAlias() throws Exception {
        WebView w = start();
        // The first broadcast carries the ids that the PUT path and body must repeat.
        Intent reg = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        String head = "PUT /api/apids/" + reg.getStringExtra(PushManager.EXTRA_APID) + "/ Basic "
                + Base64.getEncoder().encodeToString("key:secret".getBytes()) + " application/json {\"alias\": \"";
        String tail = "\",\"c2dm_registration_id\": \"" + reg.getStringExtra(PushManager.EXTRA_REGISTRATION_ID) + "\"}";
        // No user is set at registration, so the alias is the text null.
        assertEquals(head + "null" + tail, next(10));
        setAlias(w, "ann");
        assertEquals(head + "ann" + tail, next(10));
        setAlias(w, "bob");
        // The repeated bob sends once; next(3) gives null when nothing more arrives within three
        // seconds.
        setAlias(w, "bob");
        assertEquals(head + "bob" + tail, next(10));
        assertNull(next(3));
    }
}
