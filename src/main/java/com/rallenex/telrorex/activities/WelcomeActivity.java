/*
 * Offers a first-launch choice between English and Farsi. onCreate checks three views, sets the
 * inflated root as content, attaches an insets listener to the parent layout and routes both
 * buttons to onClick. Either choice stores first_launch as false and is_fa to match, then opens
 * MainActivity and finishes this screen. Only the Farsi branch also sets MTApp.isFarsi, switches
 * the application locales to fa and sets MTApp.languageChanged.
 */
package com.rallenex.telrorex.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.activity.EdgeToEdge;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import app.callbacks2.BaseActivity;
import app.callbacks2.ConfigurableHandler;

import androidx.appcompat.app.AppCompatDelegate;

import java.util.WeakHashMap;

import androidx.core.os.LocaleListCompat;

import androidx.core.view.ViewCompat;

import app.util.AppUtils;

public class WelcomeActivity extends BaseActivity
        implements View.OnClickListener {
    public static final int DEFAULT_INT = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(R.layout.welcome_activity, null, false);
        // missingId follows each lookup in turn, so the exception names whichever view is missing
        // first.
        int missingId = R.id.englishButton;
        MaterialButton englishButton = (MaterialButton) view.findViewById(R.id.englishButton);
        if (englishButton != null) {
            missingId = R.id.farsiButton;
            MaterialButton farsiButton = (MaterialButton) view.findViewById(R.id.farsiButton);
            if (farsiButton != null) {
                missingId = R.id.parentLayout;
                LinearLayoutCompat parentLayout = (LinearLayoutCompat) view.findViewById(R.id.parentLayout);
                if (parentLayout != null) {
                    // No binding object is made here; the buttons are used straight from their
                    // lookups, and the root is assumed to be a RelativeLayout.
                    setContentView((RelativeLayout) view);

                    // Apply window insets
                    ConfigurableHandler insetsListener = new ConfigurableHandler(4);
                    // Insets are applied to parentLayout rather than to the root.
                    ViewCompat.setOnApplyWindowInsetsListener(parentLayout, insetsListener);

                    // Buttons
                    englishButton.setOnClickListener(this);
                    farsiButton.setOnClickListener(this);
                    return;
                }
            }
        }
        String name = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.farsiButton) {
            // Update flags
            AppUtils.setBooleanSetting("first_launch", false);
            AppUtils.setBooleanSetting("is_fa", true);
            // The in-memory flag is updated along with the stored setting, so code that reads
            // MTApp.isFarsi during this run sees Farsi without reloading settings.
            MTApp.isFarsi = true;

            // Set Locale
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("fa"));
            MTApp.languageChanged = true;

            // Go to main activity
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            // Finishing after startActivity removes this screen from the back stack, so pressing
            // back in MainActivity does not return here.
            finish();
        } else if (id == R.id.englishButton) {
            // Update flags
            AppUtils.setBooleanSetting("first_launch", false);
            // The English branch writes only the stored settings; it leaves MTApp.isFarsi, the
            // application locales and MTApp.languageChanged as they are.
            AppUtils.setBooleanSetting("is_fa", false);

            // Go to main activity
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
