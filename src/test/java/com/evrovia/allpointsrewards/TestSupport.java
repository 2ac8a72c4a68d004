package com.evrovia.allpointsrewards;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.VolleyRequestHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the replacement backend's data is put back to its seed before each test,
 * and a test waits for the backend's answers, which Volley delivers on the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetBackend() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.rewards-portal.example/backend/reset").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().close();
        if (connection.getResponseCode() != 200) {
            throw new IOException("backend reset answered " + connection.getResponseCode());
        }
    }

    /** Signs in the seed data's first user (Dana, login id 1001), as a successful login stores it. */
    public static void signInDana(Context context) {
        PreferencesManager.storeDataToSharedPreference(true, "Sunrise#42", "1001", "50001",
                "dana.reyes@mail.example", "Consumer", "1988/03/14", context);
        PreferencesManager.setUserInfo(context, "Dana", "login_user_name");
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's main Volley queue, which the app keeps to itself. */
    public static RequestQueue requestQueue() {
        try {
            Field helper = AllPointRewardsApplication.class.getDeclaredField("volleyRequestHelper");
            Field queue = VolleyRequestHelper.class.getDeclaredField("requestQueue");
            helper.setAccessible(true);
            queue.setAccessible(true);
            return (RequestQueue) queue.get(helper.get(AllPointRewardsApplication.getInstance()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the app's Volley queue holds no request: each one answered,
     * failed or cancelled (a request leaves the queue once its answer has been handed over).
     */
    public static void settle() {
        try {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(requestQueue());
            waitUntil(() -> {
                synchronized (requests) {
                    return requests.isEmpty();
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
