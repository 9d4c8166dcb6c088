package app.callbacks2;

import com.google.android.material.slider.Slider;
import com.rallenex.telrorex.activities.SettingsActivity;

/**
 * Touch listener of the settings screen's cache slider.
 */
public final class SettingsActivityWrapper implements Slider.OnSliderTouchListener {
    public final SettingsActivity activity;

    public SettingsActivityWrapper(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartTrackingTouch(Slider slider) {
    }

    /** The cache slider was let go: stores its size (GB) as cache_size, which onCreate and AppUtils.getCache read. */
    @Override
    public void onStopTrackingTouch(Slider slider) {
        activity.getSharedPreferences("settings_v607", 0).edit().putFloat("cache_size", slider.getValue()).apply();
    }
}
