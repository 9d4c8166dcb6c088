package app.callbacks2;

import com.google.android.material.slider.Slider;
import com.rallenex.telrorex.activities.SettingsActivity;

import app.util.AppUtils;

/**
 * Change listener of the settings screen's cache slider.
 */
public final class SettingsActivityHolder implements Slider.OnChangeListener {
    public final SettingsActivity activity;

    public SettingsActivityHolder(SettingsActivity activity) {
        this.activity = activity;
    }

    /** The cache slider moved: shows its size (GB) in bytes, as onCreate does for the stored one. */
    @Override
    public void onValueChange(Slider slider, float value, boolean fromUser) {
        activity.binding.cacheSizeTextView.setText(AppUtils.formatFileSize((long) (value * (float) 1024 * 1024 * 1024)));
    }
}
