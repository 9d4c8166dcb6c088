/*
 * Shared Robolectric helpers for the tests. One gives the active network the internet capability
 * the app checks for. One pumps the main looper while background HTTP threads post their results
 * to it. Three walk a view tree depth first and visit only views that are shown: texts and collect
 * gather every text, while textView and visible stop at the first match. The walks read view state
 * directly, so they give current results only after waitUntil or an idle has let pending work
 * reach the views.
 */
package com.rallenex.telrorex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helpers shared by the test classes: put the device online, run the main looper until the app's
 * network answers arrive, and read a screen's texts.
 */
public final class Screens {
    /**
     * Only static helpers, so the class is never instantiated.
     */
    private Screens() {
    }

    /** The device is online: its active network has internet (Robolectric's default network has no capabilities). */
    public static void online() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh capabilities object gets just the internet capability, and it is then attached
        // to whatever network is currently active.
        NetworkCapabilities internet = ShadowNetworkCapabilities.newInstance();
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), internet);
    }

    /** Runs the main looper (and the HTTP threads' posts to it) until the condition holds; false on timeout. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is wall-clock time, not Robolectric's clock, because the HTTP threads run
        // in real time. Each round idles, checks and sleeps 20 ms, so a 10000 ms timeout allows
        // about 500 rounds.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            // Runs every task already posted to the main looper, including results the HTTP
            // threads posted since the last round, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                // The pause gives background threads real time to finish and post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it, and reports the wait
                // as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** The texts of the views the user sees on this screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    /** Adds the texts of the shown views under this one, in layout order. */
    public static void collect(View view, List<String> out) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Null and empty texts add no entry, so blank labels and placeholders do not appear in
            // the list.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, giving preorder: a parent's text comes before
            // its children's.
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
    /** The shown text view under this view whose text is exactly this, or null. */
    public static TextView textView(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        // Only the exact full text matches; a view whose text merely contains the wanted string
        // does not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first: the first match in an earlier subtree wins, and later siblings are
                // not searched.
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of this type under this view, or null. */
    public static <T extends View> T visible(View view, Class<T> type) {
        if (!view.isShown()) {
            return null;
        }
        // The view itself is tested before its children, so a matching container is returned even
        // when matching descendants exist.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = visible(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
