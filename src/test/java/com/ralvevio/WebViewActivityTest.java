package com.ralvevio;

import static android.view.View.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.view.*;
import android.webkit.*;
import android.widget.ImageView;
import com.sun.net.httpserver.HttpServer;
import java.net.*;
import java.nio.file.*;
import java.util.concurrent.*;
import opens.components.cache.*;
import opens.components.cache.serializers.BitmapSerializer;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;

/**
 * Native graphics mode decodes bitmaps for real, so the served PNG keeps its width and sameAs
 * compares actual pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewActivityTest {
    static final String PAGE = "http://example.com/page", TWO = "http://example.com/two";
    /**
     * The server thread writes this count and the test thread reads it, hence volatile; every
     * request counts, whatever its path or status.
     */
    volatile int hits;
    HttpServer server;
    HomeActivity home;

    @Before
    public void setUp() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/web_back.png"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits++;
            String p = ex.getRequestURI().getPath();
            // Only /logo.png gets the image; any other path gets a plain-text body, and /missing
            // also gets status 404. getPath leaves out the query, so /logo.png?only-here still
            // gets the image.
            byte[] body = p.equals("/logo.png") ? png : "text".getBytes();
            ex.sendResponseHeaders(p.equals("/missing") ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    String logo(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    WebViewActivity open(String url, String logoPath) throws Exception {
        WebView web = home.findViewById(R.id.webview);
        String json = "{\"url\":\"" + url + "\",\"external\":true,\"logoUrl\":\"" + logo(logoPath) + "\"}";
        // The JSON is URL-encoded so its quotes, colons and slashes stay inside the device link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "device://load/url/" + URLEncoder.encode(json, "UTF-8"));
        // Runs what the click posted, so the activity start is recorded before next reads it.
        shadowOf(Looper.getMainLooper()).idle();
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, next()).setup().get();
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs one task at a time, in order, so when this latch task runs,
        // every AsyncTask the activity queued during setup has finished; the idle that follows
        // delivers their results to the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static ImageView logoView(WebViewActivity a) {
        return (ImageView) ((NavigationBarView) a.findViewById(R.id.navigationBar)).getNavigationLogoView();
    }

    static WebView web(WebViewActivity a) {
        return a.findViewById(R.id.feedWebView);
    }

    void handler(String url, String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = info.activityInfo.name = name;
        // Makes an ACTION_VIEW for exactly this URL resolve to an app with the given name; intents
        // for other URLs are unaffected.
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), info);
    }

    static void assertViewStarted(String url) {
        Intent view = next();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
    }

    @Test
    public void showsPageWithLogoFromNetworkThenFromCacheAndSpinnerFollowsPage() throws Exception {
        // Gives this test a logo URL of its own, and the server still serves the PNG for it.
        String path = "/logo.png?only-here";
        handler("http://www.platform.example", "Browser");
        // The page resolves only to the app that opens a plain web address, so it stays in the
        // activity and loads in the web view.
        handler(PAGE, "Browser");
        WebViewActivity a = open(PAGE, path);
        WebView web = web(a);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        assertEquals(48, ((BitmapDrawable) logoView(a).getDrawable()).getBitmap().getWidth());
        View spinner = ((ViewGroup) a.findViewById(R.id.navigationBarButtonLayout)).getChildAt(0);
        assertEquals(INVISIBLE, spinner.getVisibility());
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, PAGE, null);
        assertEquals(VISIBLE, spinner.getVisibility());
        client.onPageFinished(web, PAGE);
        assertEquals(INVISIBLE, spinner.getVisibility());
        client.onPageStarted(web, PAGE, null);
        client.onReceivedError(web, -2, "down", PAGE);
        assertEquals(INVISIBLE, spinner.getVisibility());
        logoView(a).performClick();
        assertTrue(a.isFinishing());

        // Reopening shows the logo again. After the entry keyed by the URL-encoded logo URL is
        // dropped from the memory cache, the logo still appears, and hits stays at the first
        // download's 1, so the server was not asked again.
        assertNotNull(logoView(open(PAGE, path)).getDrawable());
        MemoryCache.defaultCache().remove(URLEncoder.encode(logo(path), "UTF-8"));
        assertNotNull(logoView(open(PAGE, path)).getDrawable());
        assertEquals(1, hits);
    }

    @Test
    public void linksGoOutAndMenuAndBackKeyDriveHistory() throws Exception {
        WebViewActivity a = open(PAGE, "/logo.png");
        WebView web = web(a);
        // With no handler registered, a followed link is still consumed and sent out in an
        // ACTION_VIEW.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, TWO));
        assertViewStarted(TWO);
        shadowOf(web).pushEntryToHistory(PAGE);
        shadowOf(web).pushEntryToHistory(TWO);
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        // By position, item 0 goes back, 1 goes forward, 2 reloads and 3 sends out the current
        // page, which is TWO after going forward.
        a.onOptionsItemSelected(menu.getItem(0));
        assertEquals(PAGE, web.getUrl());
        a.onOptionsItemSelected(menu.getItem(1));
        assertEquals(TWO, web.getUrl());
        a.onOptionsItemSelected(menu.getItem(2));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        a.onOptionsItemSelected(menu.getItem(3));
        assertViewStarted(TWO);
        // The back key steps back through history and finishes the activity only when no history
        // is left.
        a.onBackPressed();
        assertEquals(PAGE, web.getUrl());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
        // From here on, an ACTION_VIEW that no app resolves makes startActivity throw
        // ActivityNotFoundException, yet a link with an unknown scheme must still be consumed
        // without a crash.
        shadowOf(home.getApplication()).checkActivities(true);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "unknown:x"));
    }

    @Test
    public void urlWithOtherHandlersGoesOutAndClosesAtOnce() throws Exception {
        handler("http://www.platform.example", "Browser");
        handler(TWO, "OtherApp");
        // mailto has no registered handler and TWO resolves to an app other than the browser; each
        // is sent out at once and nothing loads.
        for (String url : new String[] {"mailto:a@example.com", TWO}) {
            WebViewActivity a = open(url, "/logo.png");
            assertViewStarted(url);
            assertTrue(a.isFinishing());
            assertNull(shadowOf(web(a)).getLastLoadedUrl());
        }
        shadowOf(home.getApplication()).checkActivities(true);
        assertTrue(open("unknown:x", "/logo.png").isFinishing());
    }

    @Test
    public void failingLogoLeavesBarEmpty() throws Exception {
        // /missing fails with 404 and /text returns a body that is not an image; either way no
        // logo is set, but the page still loads.
        for (String path : new String[] {"/missing", "/text"}) {
            WebViewActivity a = open(PAGE, path);
            assertNull(logoView(a).getDrawable());
            assertEquals(PAGE, shadowOf(web(a)).getLastLoadedUrl());
        }
        // Each failing logo was requested once.
        assertEquals(2, hits);
    }

    @Test
    public void fileCacheKeepsEntryAcrossInstancesUntilRemoved() {
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        BitmapSerializer s = new BitmapSerializer();
        // The entry is written through one instance and read through a second of the same name, so
        // it has to come from storage the two share.
        new FileCache(home, "t").put("k", bitmap, s);
        FileCache other = new FileCache(home, "t");
        assertTrue(bitmap.sameAs((Bitmap) other.get("k", s)));
        other.remove("k");
        assertNull(new FileCache(home, "t").get("k", s));
    }
}
