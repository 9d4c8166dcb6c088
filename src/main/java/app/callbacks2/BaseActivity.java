/*
 * Base for the app's activities that fixes the UI language and draws content edge to edge.
 * attachBaseContext runs before onCreate and wraps the context in a configuration that uses
 * Persian when the is_fa setting is true, or English otherwise. onCreate then makes the system
 * bars transparent and picks light or dark bar appearance from the night-mode flag.
 */
package app.callbacks2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import app.util.AppUtils;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public final void attachBaseContext(Context baseContext) {
        String lang = AppUtils.getBooleanSetting("is_fa", Boolean.FALSE).booleanValue() ? "fa" : "en";
        Locale locale = new Locale(lang);
        // Also changes the JVM default locale, so locale-sensitive formatting elsewhere follows
        // the chosen language, not only this context's resources.
        Locale.setDefault(locale);

        Configuration config = new Configuration(baseContext.getResources().getConfiguration());
        config.setLocale(locale);
        // Taking the layout direction from the locale makes Persian lay out right to left.
        config.setLayoutDirection(locale);

        // The setting is read only here, so a change to is_fa takes effect for activities created
        // afterwards, not for one already attached.
        Context context = baseContext.createConfigurationContext(config);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window w = getWindow();

        // Lay out the content behind the status and navigation bars
        w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // Disable navigation bar contrast enforcement (API 29+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
        }

        // Make system bars transparent
        w.setStatusBarColor(Color.TRANSPARENT);
        w.setNavigationBarColor(Color.TRANSPARENT);

        // Light system bar appearance unless night mode is on
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Only UI_MODE_NIGHT_YES switches the light appearance off; NO and UNDEFINED both keep the
        // bars light.
        boolean isLightMode = (nightModeFlags != Configuration.UI_MODE_NIGHT_YES);

        Window window = getWindow();
        View decorView = window.getDecorView();
        // The compat controller picks the implementation matching the platform version.
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(window, decorView);

        insetsController.setAppearanceLightStatusBars(isLightMode);
        insetsController.setAppearanceLightNavigationBars(isLightMode);
    }
}
