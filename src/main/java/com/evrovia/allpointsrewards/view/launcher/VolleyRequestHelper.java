/*
 * Holds the app's three Volley request queues, the image loader and the response cache. Each queue
 * gets its own disk cache folder and is started as soon as it is built. Every add method tags the
 * request, using the default tag when the tag given is empty. cancelPendingRequests looks at all
 * three queues. The cache invalidation and clearing methods act only on the main queue's cache.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.evrovia.allpointsrewards.core.common.Constants;

import java.io.File;

/**
 * The app's Volley queues (web services, and the two mobile pay queues), the image loader and
 * the response cache.
 */
public class VolleyRequestHelper {

    /**
     * Used for any request whose tag is null or empty, and by the one-argument addToRequestQueue.
     */
    private final String defaultTag;
    private final RequestQueue requestQueue;
    private final RequestQueue npcRequestQueue;
    private final RequestQueue npcPumpRequestQueue;
    private final ImageLoader imageLoader;

    private VolleyRequestHelper(Context context, String defaultTag) {
        this.defaultTag = defaultTag;
        requestQueue = newRequestQueue(context, "volley");
        npcRequestQueue = newRequestQueue(context, "volley-npc");
        npcPumpRequestQueue = newRequestQueue(context, "volley-npc-pump");
        // Images load through the main web service queue. LruCache does not override sizeOf, so it
        // limits the number of bitmaps to 40, whatever their size.
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> bitmaps = new LruCache<>(40);

            @Override
            public Bitmap getBitmap(String url) {
                return bitmaps.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                bitmaps.put(url, bitmap);
            }
        });
    }

    /**
     * A started queue over HttpURLConnection with its own response cache folder.
     */
    private static RequestQueue newRequestQueue(Context context, String cacheFolder) {
        // Each queue has a separate folder under the app cache directory, so clearing or
        // invalidating one queue's cache never touches another's.
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), cacheFolder)),
                new BasicNetwork(new HurlStack()));
        // A queue that is never started would hold its requests without sending them.
        queue.start();
        return queue;
    }

    public static VolleyRequestHelper create(Context context, String defaultTag) {
        // Uses the application context so the long-lived queues keep no reference to the activity
        // that created them.
        return new VolleyRequestHelper(context.getApplicationContext(), defaultTag);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // For example, a tag of "" or null becomes defaultTag. A request added with tag "x" can be
        // cancelled only by passing "x".
        req.setTag(TextUtils.isEmpty(tag) ? defaultTag : tag);
        requestQueue.add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        addToRequestQueue(req, defaultTag);
    }

    public <T> void addToNPCRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? defaultTag : tag);
        npcRequestQueue.add(req);
    }

    public <T> void addToNPCPumpRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? defaultTag : tag);
        npcPumpRequestQueue.add(req);
    }

    /**
     * Cancels on every queue, because a caller's tag may have been used on any of the three.
     * cancelAll matches tags with equals.
     */
    public void cancelPendingRequests(Object tag) {
        requestQueue.cancelAll(tag);
        npcRequestQueue.cancelAll(tag);
        npcPumpRequestQueue.cancelAll(tag);
    }

    public void invalidateDealsCache() {
        invalidate(Constants.DealsServiceUrls.GET_FEATURED_DEALS, Constants.DealsServiceUrls.GET_FAVORITE_DEALS,
                Constants.DealsServiceUrls.GET_MASTER_CATEGORIES, Constants.DealsServiceUrls.GET_DEALS_BY_CATEGORY);
    }

    public void invalidatePlacesCache() {
        invalidate(Constants.PlacesServiceUrls.GET_FEATURED_PLACES, Constants.PlacesServiceUrls.GET_MASTER_CATEGORIES,
                Constants.PlacesServiceUrls.GET_SUB_CATEGORIES, Constants.PlacesServiceUrls.GET_PLACELIST_BY_SEARCH);
    }

    public void invalidateRewardSummaryCache() {
        invalidate(Constants.RewardsServiceUrls.GET_REWARD_SUMMARY);
    }

    public void invalidateSettingsScreenCache() {
        invalidate(Constants.ConsumerServiceUrls.SETTINGS_DATA);
    }

    public void invalidateDashboardCache() {
        invalidate(Constants.ComponentsServiceUrls.GET_DASHBOARD_INFORMATION,
                Constants.ComponentsServiceUrls.GET_DASHBOARD_NOTIFICATIONS);
    }

    public void clearAllCache() {
        // Only the main queue's cache is cleared. The two mobile pay queues keep their cached
        // responses.
        requestQueue.getCache().clear();
    }

    /**
     * Marks the cached answers of these POST addresses as expired.
     */
    private void invalidate(String... urls) {
        // Invalidation also works only on the main queue's cache.
        Cache cache = requestQueue.getCache();
        for (String url : urls) {
            // The key is the POST method code, a dash and the address. Volley's POST code is 1, so
            // the key is "1-" followed by the URL. Passing true expires the entry fully, so it is
            // fetched again instead of being served stale. A key with no entry is ignored.
            cache.invalidate(Request.Method.POST + "-" + url, true);
        }
    }
}
