package app.trackmenu;

import android.view.View;

import app.callbacks2.ConfigurableHandler;
import androidx.appcompat.app.AppCompatDelegate;
import app.util.AppUtils;

/**
 * Applies the theme chosen in ThemesDialog. A write happens only when selectedTheme and option form
 * one of the two pairs tested below. The dialog is always dismissed.
 */
public final class ThemeChooseClickListener implements View.OnClickListener
{
    public final ThemesDialog dialog;
    public final int option;

    public ThemeChooseClickListener(ThemesDialog dialog, int option) {
        this.dialog = dialog;
        this.option = option;
    }

    @Override
    public final void onClick(View view)
    {
        ConfigurableHandler themeChanger = this.dialog.themeListener;
        if (this.dialog.selectedTheme == 2)
        {
            if (this.option == 1)
            {
                AppUtils.setIntSetting("app_theme", 2);
                // Dereferences themeListener, so a null listener throws a NullPointerException
                // here before the theme changes.
                themeChanger.getClass();
                AppCompatDelegate.setDefaultNightMode(1);
            }
        }
        else if (this.dialog.selectedTheme == 1)
        {
            if (this.option == 2)
            {
                AppUtils.setIntSetting("app_theme", 1);
                themeChanger.getClass();
                AppCompatDelegate.setDefaultNightMode(2);
            }
        }

        // This runs on every path, including when nothing was written.
        this.dialog.dismiss();
    }
}
