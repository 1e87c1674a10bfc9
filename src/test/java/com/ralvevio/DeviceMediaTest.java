/*
 * Checks the camera and gallery device URLs end to end: the intent the activity starts, the
 * picture the test writes in its place, and the done(...) call that brings the picture back to the
 * page. Native graphics mode makes bitmaps really encode and decode, so the returned JPEG can be
 * measured. The last test checks the GraphicUtils steps behind the turn: reading the EXIF
 * orientation, mapping it to degrees, resizing and rotating.
 */
package com.ralvevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebView;

import com.ixlazo.GraphicUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppStart.NoMediaScanner.class)
public class DeviceMediaTest {
    private HomeActivity activity;
    private WebView webView;

    /**
     * Starts a fresh activity, sends url, and returns the intent it started for a result.
     */
    private Intent open(String url) {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        webView = activity.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /**
     * Delivers the activity result and returns the page's callback, the WebView's last load.
     */
    private String result(Intent request, int code, Intent data) {
        shadowOf(activity).receiveResult(request, code, data);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static File jpeg(File f, int orientation) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        // A 1600x1200 JPEG at quality 90; an orientation of 0 or less leaves it without an
        // orientation tag.
        Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        if (orientation > 0) {
            ExifInterface exif = new ExifInterface(f.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
            exif.saveAttributes();
        }
        return f;
    }

    private static void assertTurnedAndHalved(String js) throws Exception {
        // The base64 picture comes first, then the file URL of camera_attach.jpg, which must hold
        // the same bytes.
        Matcher m = Pattern.compile("javascript: done\\(true, '([^']+)', '(file:[^']+/camera_attach\\.jpg)'\\)").matcher(js);
        assertTrue(js, m.matches());
        byte[] bytes = Base64.decode(m.group(1), Base64.DEFAULT);
        assertArrayEquals(Files.readAllBytes(new File(Uri.parse(m.group(2)).getPath()).toPath()), bytes);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, o);
        // Only the bounds are decoded: 1600x1200 turned 90 degrees is 1200x1600, and halved is
        // 600x800.
        assertEquals("image/jpeg 600x800", o.outMimeType + " " + o.outWidth + "x" + o.outHeight);
    }

    @Test
    public void showCameraCallsBackWithTheTurnedPicture() throws Exception {
        // The JSON names done as the function to call when complete.
        Intent camera = open("device://media/showCamera/%7B%22complete%22%3A%22done%22%7D");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The capture target is a file under the app's data directory.
        assertTrue(photo.getPath().startsWith(activity.getApplicationInfo().dataDir));
        // The test writes the photo there as a camera would, tagged as turned 90 degrees.
        jpeg(photo, ExifInterface.ORIENTATION_ROTATE_90);
        assertTurnedAndHalved(result(camera, Activity.RESULT_OK, null));
    }

    @Test
    public void showGalleryCallsBackWithTheTurnedPickedPicture() throws Exception {
        Intent chooser = open("device://media/showGallery/%7B%22complete%22%3A%22done%22%2C%22title%22%3A%22Pick%22%7D");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Pick", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.getAction() + " " + pick.getType());
        // The picked file lives in the cache dir and comes back as a file Uri in the result data.
        File picked = jpeg(new File(activity.getCacheDir(), "picked.jpg"), ExifInterface.ORIENTATION_ROTATE_90);
        assertTurnedAndHalved(result(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked))));
    }

    @Test
    public void cancelledCameraCallsBackFalse() {
        Intent camera = open("device://media/showCamera/%7B%22complete%22%3A%22done%22%7D");
        // A cancelled camera answers false with no picture.
        assertEquals("javascript: done(false)", result(camera, Activity.RESULT_CANCELED, null));
    }

    @Test
    public void exifOrientationGivesTheTurn() throws Exception {
        File f = new File(System.getProperty("java.io.tmpdir"), "exif.jpg");
        // A file without the tag gives -1.
        assertEquals(-1, GraphicUtils.extractExifOrientation(jpeg(f, 0)));
        // Counts open file descriptors before and after resizing to check the count is unchanged;
        // this reads /proc, so it needs Linux.
        int open = new File("/proc/self/fd").list().length;
        GraphicUtils.resizeBitmap(f, 800);
        assertEquals(open, new File("/proc/self/fd").list().length);
        // Pairs of EXIF orientation and expected degrees: 1 is upright, 3 upside down, 6 and 8 the
        // two quarter turns.
        int[][] cases = {{1, 0}, {3, 180}, {6, 90}, {8, 270}};
        for (int[] c : cases) {
            assertEquals(c[0], GraphicUtils.extractExifOrientation(jpeg(f, c[0])));
            assertEquals(c[1], GraphicUtils.getRotationAmount(c[0]));
        }
        // A 4x2 bitmap whose left 2x2 half is red and right half blue.
        Bitmap b = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        b.setPixel(0, 0, Color.RED);
        b.setPixel(0, 1, Color.RED);
        b.setPixel(1, 0, Color.RED);
        b.setPixel(1, 1, Color.RED);
        Bitmap turned = GraphicUtils.rotateBitmap(b, 90);
        assertEquals("2x4", turned.getWidth() + "x" + turned.getHeight());
        // A clockwise quarter turn moves the left half to the top: new (0,0) comes from old (0,1),
        // red, and new (0,3) from old (3,1), blue.
        assertEquals(Color.RED, turned.getPixel(0, 0));
        assertEquals(Color.BLUE, turned.getPixel(0, 3));
        f.delete();
    }
}
