package com.evrovia.allpointsrewards.products;

import static com.evrovia.allpointsrewards.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the product tests share: starting a screen (and closing it after the test, so that its
 * pager does not redraw under the next test), what a screen shows, tapping what it shows, its
 * dialog.
 */
final class Screen {

    private static final List<ActivityController<?>> started = new ArrayList<>();

    private Screen() {
    }

    /** Starts the activity by this intent, as far as resumed and visible. */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        return track(Robolectric.buildActivity(type, intent).setup());
    }

    /**
     * Starts a screen that asks for its data on resuming and needs its options menu for the
     * answer. It is shown before it resumes: on a phone its first frame, which makes the menu,
     * comes before the answer, while here the backend may answer first.
     */
    static <T extends Activity> ActivityController<T> startShownFirst(Class<T> type, Intent intent) {
        return track(Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible().resume().postResume());
    }

    private static <T extends Activity> ActivityController<T> track(ActivityController<T> controller) {
        started.add(controller);
        return controller;
    }

    /** Closes the activities the test started. */
    static void closeAll() {
        for (ActivityController<?> controller : started) {
            controller.close();
        }
        started.clear();
    }

    /** Lays the screen out (480 x 2400) and gives the texts of its shown text views, in order. */
    static List<String> texts(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 2400);
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        return texts;
    }

    /** Waits until the screen shows text, then gives its shown texts. */
    static List<String> waitFor(Activity activity, String text) {
        waitUntil(() -> texts(activity).contains(text));
        return texts(activity);
    }

    /** Taps the list row or clickable view that shows text (waiting for it to show). */
    static void tap(Activity activity, String text) {
        waitFor(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        for (View child = view; child != null; child = parentView(child)) {
            View parent = parentView(child);
            if (parent instanceof ListView) {
                ListView list = (ListView) parent;
                list.performItemClick(child, list.getPositionForView(child), 0);
                return;
            }
            if (child.isClickable()) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("nothing to tap shows " + text);
    }

    /** The message of the dialog on screen, once there is one; its OK button closes it. */
    static String closeDialog() {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static View parentView(View view) {
        ViewParent parent = view.getParent();
        return parent instanceof View ? (View) parent : null;
    }

    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
