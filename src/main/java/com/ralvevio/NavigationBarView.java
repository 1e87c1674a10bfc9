/*
 * The bar on top of the web and radio screens: a background, the logo on the left and a row for
 * buttons on the right. The logo is read from the memory cache, then the file cache, then the
 * network, off the UI thread.
 */
package com.ralvevio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import opens.components.cache.FileCache;
import opens.components.cache.MemoryCache;
import opens.components.cache.serializers.BitmapSerializer;
import opens.components.cache.serializers.CacheSerializer;

public class NavigationBarView extends FrameLayout {

    private static final String TAG = "NavigationBarView";

    /**
     * One serializer serves both caches, storing logos as PNG.
     */
    private final CacheSerializer serializer = new BitmapSerializer();
    private ImageView logoView;

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.navigation_bar_component, this);
        logoView = (ImageView) findViewById(R.id.navigationLogoImage);
    }

    public void setGlobalLogoUrl() {
        if (HomeActivity.navigationLogoUrl != null) {
            setNavigationLogoUrl(HomeActivity.navigationLogoUrl);
        }
    }

    public void setNavigationLogoUrl(final String url) {
        final FileCache fileCache = new FileCache(getContext(), "logos");
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    String key = URLEncoder.encode(url, "UTF-8");
                    Bitmap logo = (Bitmap) MemoryCache.defaultCache().get(key, serializer);
                    if (logo == null) {
                        logo = (Bitmap) fileCache.get(key, serializer);
                    }
                    // The logo is downloaded only when neither cache has it, and an image that
                    // fails to decode is not written to the file cache.
                    if (logo == null) {
                        InputStream in = new URL(url).openStream();
                        logo = BitmapFactory.decodeStream(in);
                        in.close();
                        if (logo != null) {
                            fileCache.put(key, logo, serializer);
                        }
                    }
                    // Any hit, from the file cache or the network, also goes into the memory
                    // cache, so the next bar with this URL finds it there first.
                    if (logo != null) {
                        MemoryCache.defaultCache().put(key, logo, serializer);
                    }
                    return logo;
                } catch (IOException e) {
                    Log.w(TAG, "Logo not loaded from " + url, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap logo) {
                if (logo != null) {
                    logoView.setImageBitmap(logo);
                }
            }
        }.execute();
    }

    /**
     * Adds the view to the inflated button row, after any views already there.
     */
    public void addToRight(View view) {
        ((ViewGroup) findViewById(R.id.navigationBarButtonLayout)).addView(view);
    }

    public View getNavigationLogoView() {
        return logoView;
    }
}
