/*
 * Serves the settings screen. applyLanguage switches the app locale between Farsi and English and
 * then closes the screen. onDismiss refreshes the displayed download-quality label from the stored
 * setting.
 */
package app.callbacks2;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.SettingsActivity;

import app.trackmenu.DismissListener;

import player.PlayerController;

import app.util.AppUtils;

public final class LanguageSwitchListener implements DismissListener {
    /**
     * The only screen both methods act on, held for the listener's whole life.
     */
    public final SettingsActivity activity;

    public LanguageSwitchListener(SettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Sets the global Farsi flag and hands AppCompat a one-tag locale list ("fa" or "en"). It then
     * releases the shared player, taken from the application context, marks offline mode and
     * finishes this activity.
     */
    public void applyLanguage(boolean useFarsi) {
        int i = SettingsActivity.DEFAULT_FLAG;
        MTApp.isFarsi = useFarsi;
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(useFarsi ? "fa" : "en"));
        PlayerController.getInstance(MTApp.getAppContext()).release();
        MTApp.isOfflineMode = true;
        this.activity.finish();
    }

    @Override
    public void onDismiss() {
        int i = SettingsActivity.DEFAULT_FLAG;
        SettingsActivity settingsActivity = this.activity;
        // A stored value of 2 shows the 320 kb label. Any other value, including the default 1
        // when nothing is stored, shows 128 kb.
        if (AppUtils.getIntSetting("downloading_quality", 1) == 2) {
            settingsActivity.binding.curDownloadQuality.setText(settingsActivity.getString(R.string.q320kb));
        } else {
            settingsActivity.binding.curDownloadQuality.setText(settingsActivity.getString(R.string.q128kb));
        }
    }
}
