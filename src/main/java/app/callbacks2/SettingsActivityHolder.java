package app.callbacks2;

import com.rallenex.telrorex.activities.SettingsActivity;

/**
 * Holds only the settings activity reference.
 */
public final class SettingsActivityHolder {
    public final SettingsActivity activity;

    public SettingsActivityHolder(SettingsActivity activity) {
        this.activity = activity;
    }
}
