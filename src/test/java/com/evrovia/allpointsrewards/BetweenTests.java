package com.evrovia.allpointsrewards;

import com.android.volley.RequestQueue;
import com.evrovia.allpointsrewards.core.common.Globals;
import com.evrovia.allpointsrewards.view.launcher.AllPointRewardsApplication;
import com.evrovia.allpointsrewards.view.launcher.VolleyRequestHelper;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Runs before each test's application is made. The screens that an earlier test built are never
 * destroyed. Their application's Volley requests are cancelled, so that a late answer does not
 * reach them while Robolectric makes the next application. Each test also gets a new default
 * EventBus, because screens unregister only in onDestroy, and the Globals that a new process
 * starts with.
 */
public final class BetweenTests implements TestEnvironmentLifecyclePlugin {

    private static Map<Field, Object> firstGlobals;

    @Override
    public void onSetupApplicationState() {
        try {
            AllPointRewardsApplication last = AllPointRewardsApplication.getInstance();
            if (last != null) {
                Object volley = field(AllPointRewardsApplication.class, "volleyRequestHelper").get(last);
                for (String queue : new String[] {"requestQueue", "npcRequestQueue", "npcPumpRequestQueue"}) {
                    ((RequestQueue) field(VolleyRequestHelper.class, queue).get(volley)).cancelAll(request -> true);
                }
            }
            field(EventBus.class, "defaultInstance").set(null, null);
            if (firstGlobals == null) {
                firstGlobals = new HashMap<>();
                for (Field global : Globals.class.getDeclaredFields()) {
                    if (Modifier.isStatic(global.getModifiers()) && !Modifier.isFinal(global.getModifiers())) {
                        global.setAccessible(true);
                        firstGlobals.put(global, global.get(null));
                    }
                }
            }
            for (Map.Entry<Field, Object> global : firstGlobals.entrySet()) {
                global.getKey().set(null, global.getValue());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
