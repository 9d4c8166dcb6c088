package app.callbacks2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.Locale;

import app.base.ActivityContext;

import app.decor.DecorViewHelper;

import app.util.AppUtils;

import app.view.Api26SystemBarsController;
import app.view.Api30SystemBarsController;
import app.view.Api35SystemBarsController;
import app.view.BaseSystemBarsController;

/**
 * Base for app screens: applies the stored language before resources load and sets up
 * edge-to-edge, transparent system bars on creation.
 */
public abstract class BaseActivity extends ActivityContext {

    @Override
    public final void attachBaseContext(Context baseContext) {
        // The stored flag picks the language; when it is unset the app falls back to English, and
        // only "fa" or "en" is ever applied.
        String lang = AppUtils.getBoolean("is_fa", Boolean.FALSE).booleanValue() ? "fa" : "en";
        // Locale must be set before super.attachBaseContext, since resources resolved later read
        // this configuration.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Configuration config = new Configuration(baseContext.getResources().getConfiguration());
        config.setLocale(locale);
        // Layout direction follows the locale, so "fa" flips views to right-to-left.
        config.setLayoutDirection(locale);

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
        // Any night value other than YES, including undefined, counts as light mode.
        boolean isLightMode = (nightModeFlags != Configuration.UI_MODE_NIGHT_YES);

        Window window = getWindow();
        View decorView = window.getDecorView();
        DecorViewHelper decorViewHelper = new DecorViewHelper(decorView);

        // Pick the system bars controller matching the platform version
        int sdk = Build.VERSION.SDK_INT;
        com.bumptech.glide.d_2 insetsController;
        // Checks run from newest to oldest API level, so each device gets the newest controller
        // its version allows.
        if (sdk >= 35) {
            insetsController = new Api35SystemBarsController(window, decorViewHelper);
        } else if (sdk >= 30) {
            insetsController = new Api30SystemBarsController(window, decorViewHelper);
        } else if (sdk >= 26) {
            insetsController = new Api26SystemBarsController(window, decorViewHelper);
        } else {
            insetsController = new BaseSystemBarsController(window, decorViewHelper);
        }

        // Both calls receive the same light-mode value, so status and navigation bar appearance
        // stay in step.
        insetsController.y(isLightMode);
        insetsController.x(isLightMode);
    }
}
