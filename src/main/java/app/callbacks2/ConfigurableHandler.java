/*
 * Implements three callbacks in one class: window-insets handling, a login callback and a see-all
 * listener. The integer variant, fixed at construction, picks what each instance does.
 * onApplyWindowInsets copies the insets for mask 647 into the view's margin layout params, and
 * only some variants also set the bottom margin. onSeeAll posts a SeeAllEvent on the default
 * EventBus except for variants 23 and 24, and getExtractorConstructor looks up a Media3 extractor
 * class by reflection. The static helpers read and write Configuration.colorMode and cast an
 * object to OnBackInvokedDispatcher without using variant.
 */
package app.callbacks2;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.window.OnBackInvokedDispatcher;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.media3.extractor.Extractor;

import com.rallenex.telrorex.activities.StartActivity;
import com.rallenex.telrorex.activities.SupportActivity;
import com.rallenex.telrorex.activities.TermsOfUseActivity;
import com.rallenex.telrorex.activities.WelcomeActivity;

import app.adapter.OnSeeAllListener;

import app.callbacks.LoginCallback;

import events.SeeAllEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class ConfigurableHandler implements OnApplyWindowInsetsListener, LoginCallback, OnSeeAllListener {
    /**
     * Set once by the constructor and never changed, so an instance behaves the same for its whole
     * life. The values have meaning only as the case labels of the switches below.
     */
    public final int variant;

    public ConfigurableHandler(int i2) {
        this.variant = i2;
    }

    /**
     * Reads the public field directly; Configuration.colorMode exists from API level 26.
     */
    public static int getColorMode(Configuration configuration) {
        return configuration.colorMode;
    }

    /**
     * Unchecked cast: a non-dispatcher argument throws ClassCastException, and null comes back as
     * null.
     */
    public static OnBackInvokedDispatcher asBackInvokedDispatcher(Object obj) {
        return (OnBackInvokedDispatcher) obj;
    }

    /**
     * Changes the given Configuration in place; nothing is copied or returned.
     */
    public static void setColorMode(Configuration configuration, int i) {
        configuration.colorMode = i;
    }

    private final void releaseResources() {
    }

    private final void resetResources() {
    }

    @Override
    public void onSeeAll() {
        // Variants 23 and 24 ignore the call. Every other value, including ones no case names,
        // posts a new SeeAllEvent to the process-wide default EventBus, so every subscriber
        // registered there receives it.
        switch (this.variant) {
            case 23:
            case 24:
                return;
            default:
                SeeAllEvent event = new SeeAllEvent(2);
                EventBus.getDefault().post(event);
                return;
        }
    }

    /**
     * Resolves the extractor class by name at run time, so this compiles without the decoder
     * modules; lookup failures reach the caller as the checked exceptions declared here. Variant 6
     * yields the FLAC extractor's int constructor, or null when the native library reports
     * unavailable. Any other variant yields the MIDI extractor's no-argument constructor.
     */
    public Constructor getExtractorConstructor() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Constructor constructor;
        int i = this.variant;
        Constructor constructor2 = null;
        switch (i) {
            case 6:
                // isAvailable is static, so it is invoked with a null receiver.
                // Boolean.TRUE.equals treats a null or non-Boolean result as unavailable.
                if (Boolean.TRUE.equals(Class.forName("androidx.media3.decoder.flac.FlacLibrary").getMethod("isAvailable", new Class[0]).invoke(null, null))) {
                    // asSubclass throws ClassCastException if the loaded class is not an
                    // Extractor. Integer.TYPE selects the constructor taking a primitive int.
                    constructor = Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(Extractor.class).getConstructor(Integer.TYPE);
                } else {
                    // constructor2 is always null, so callers must handle a null return for
                    // variant 6.
                    constructor = constructor2;
                }
                return constructor;
            default:
                // This path has no availability check: if the MIDI class is absent, Class.forName
                // throws ClassNotFoundException to the caller.
                return Class.forName("androidx.media3.decoder.midi.MidiExtractor").asSubclass(Extractor.class).getConstructor(new Class[0]);
        }
    }

    public void validateArgument(String name) {
    }

    @Override
    public void onLogin() {
        int i = SupportActivity.DEFAULT_INT;
    }

    /**
     * Each branch reads the insets for mask 647 and writes them into the view's existing
     * MarginLayoutParams, then hands the params back to the view. It returns the same insets
     * unconsumed, so children still receive them. Variants 0, 1, 3 and 4 set all four margins;
     * every other variant sets left, top and right and keeps the old bottomMargin. Example: insets
     * left 0, top 63, right 0, bottom 42 give margins 0/63/0/42 for variant 0. For variant 20 they
     * give 0/63/0, with the earlier bottom margin left as it was.
     */
    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
        switch (this.variant) {
            case 0: {
                int i = StartActivity.DEFAULT_FLAG;
                Insets insets = insetsCompat.getInsets(647);
                // The cast throws ClassCastException unless the parent gave the view
                // MarginLayoutParams. A view without layout params fails on the first field write.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.bottomMargin = insets.bottom;
                layoutParams.leftMargin = insets.left;
                layoutParams.rightMargin = insets.right;
                layoutParams.topMargin = insets.top;
                // The params object was changed in place, but setLayoutParams is what makes the
                // view request a new layout; without it the new margins may not show.
                view.setLayoutParams(layoutParams);
                return insetsCompat;
            }
            case 1: {
                int i = SupportActivity.DEFAULT_INT;
                Insets insets = insetsCompat.getInsets(647);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.bottomMargin = insets.bottom;
                layoutParams.leftMargin = insets.left;
                layoutParams.rightMargin = insets.right;
                layoutParams.topMargin = insets.top;
                view.setLayoutParams(layoutParams);
                return insetsCompat;
            }
            case 2:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            // The listed cases fall into default, so they share this three-side branch with any
            // unlisted variant, including 23 and 24.
            default: {
                Insets insets = insetsCompat.getInsets(647);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = insets.left;
                layoutParams.rightMargin = insets.right;
                layoutParams.topMargin = insets.top;
                view.setLayoutParams(layoutParams);
                return insetsCompat;
            }
            case 3: {
                int i = TermsOfUseActivity.DEFAULT_INT;
                Insets insets = insetsCompat.getInsets(647);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.bottomMargin = insets.bottom;
                layoutParams.leftMargin = insets.left;
                layoutParams.rightMargin = insets.right;
                layoutParams.topMargin = insets.top;
                view.setLayoutParams(layoutParams);
                return insetsCompat;
            }
            case 4: {
                int i = WelcomeActivity.DEFAULT_INT;
                Insets insets = insetsCompat.getInsets(647);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.bottomMargin = insets.bottom;
                layoutParams.leftMargin = insets.left;
                layoutParams.rightMargin = insets.right;
                layoutParams.topMargin = insets.top;
                view.setLayoutParams(layoutParams);
                return insetsCompat;
            }
            case 5:
            case 6:
            case 8:
                // Variants 5, 6 and 8 leave the switch and run the same three-side code that
                // follows it.
                break;
            // Cases 20, 21, 22, 25 and 26 have bodies identical to the default branch. Changing
            // only one of them makes that variant diverge from the rest.
            case 20: {
                Insets insets = insetsCompat.getInsets(647);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = insets.left;
                layoutParams.rightMargin = insets.right;
                layoutParams.topMargin = insets.top;
                view.setLayoutParams(layoutParams);
                return insetsCompat;
            }
            case 21: {
                Insets insets = insetsCompat.getInsets(647);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = insets.left;
                layoutParams.rightMargin = insets.right;
                layoutParams.topMargin = insets.top;
                view.setLayoutParams(layoutParams);
                return insetsCompat;
            }
            case 22: {
                Insets insets = insetsCompat.getInsets(647);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = insets.left;
                layoutParams.rightMargin = insets.right;
                layoutParams.topMargin = insets.top;
                view.setLayoutParams(layoutParams);
                return insetsCompat;
            }
            case 25: {
                Insets insets = insetsCompat.getInsets(647);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = insets.left;
                layoutParams.rightMargin = insets.right;
                layoutParams.topMargin = insets.top;
                view.setLayoutParams(layoutParams);
                return insetsCompat;
            }
            case 26: {
                Insets insets = insetsCompat.getInsets(647);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = insets.left;
                layoutParams.rightMargin = insets.right;
                layoutParams.topMargin = insets.top;
                view.setLayoutParams(layoutParams);
                return insetsCompat;
            }
        }
        // Reached only by variants 5, 6 and 8, through the break above.
        Insets insets = insetsCompat.getInsets(647);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = insets.left;
        layoutParams.rightMargin = insets.right;
        layoutParams.topMargin = insets.top;
        view.setLayoutParams(layoutParams);
        return insetsCompat;
    }
}
