package app.callbacks2;

import com.rallenex.telrorex.activities.SettingsActivity;

/**
 * Holds only the settings activity reference.
 */
public final class SettingsActivityWrapper {
    public final SettingsActivity activity;

    public SettingsActivityWrapper(SettingsActivity activity) {
        this.activity = activity;
    }
}
