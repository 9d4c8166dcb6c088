/*
 * Confirm-click handler for the language dialog. It reads the checked radio button and compares it
 * with wasPersian. Only when they differ does it store the "is_fa" setting and call applyLanguage
 * on the LanguageSwitchListener held in owner.arg. The dialog is dismissed in every case.
 */
package app.trackmenu;

import android.view.View;
import android.widget.RadioGroup;

import com.rallenex.telrorex.R;

import app.callbacks.SettingsDialogBinder;
import app.callbacks2.LanguageSwitchListener;
import app.util.AppUtils;

public final class LanguageClickListener implements View.OnClickListener {

    public final SettingsDialogBinder owner;
    public final LanguageSelection views;
    public final boolean wasPersian;
    public LanguageClickListener(SettingsDialogBinder owner, LanguageSelection views, boolean wasPersian) {
        this.owner = owner;
        this.views = views;
        this.wasPersian = wasPersian;
    }

    @Override
    public final void onClick(View v) {

        LanguageSwitchListener languageSwitchListener = (LanguageSwitchListener) owner.arg;
        LanguageSelection languageSelection = views;

        // Example: with wasPersian true, checking rbEnglish stores false and applies English,
        // while checking rbPersian changes nothing.
        if (((RadioGroup) languageSelection.radioGroup).getCheckedRadioButtonId() == R.id.rbEnglish) {

            if (wasPersian) {

                AppUtils.setBooleanSetting("is_fa", Boolean.FALSE);

                languageSwitchListener.applyLanguage(false);

            }

        } else if (((RadioGroup) languageSelection.radioGroup).getCheckedRadioButtonId() == R.id.rbPersian) {

            if (!wasPersian) {

                AppUtils.setBooleanSetting("is_fa", Boolean.TRUE);

                languageSwitchListener.applyLanguage(true);

            }

        }

        owner.dismiss();

    }
}
