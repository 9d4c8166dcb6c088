/*
 * Launch activity that decides where the app starts. It installs the splash screen. On first
 * launch it stores initial settings and opens the welcome screen. If the player controller is
 * already ready, it opens the main screen immediately. Otherwise it waits one second before
 * opening it. startMainActivity launches MainActivity with the transition animation turned off on
 * both old and new API levels.
 */
package com.rallenex.telrorex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.activity.OnBackPressedDispatcher;
import androidx.core.view.ViewCompat;

import app.account.FragmentBackHandler;

import androidx.activity.EdgeToEdge;

import app.callbacks2.BaseActivity;
import app.callbacks2.ConfigurableHandler;

import bindings.StartActivityBinding;

import androidx.core.splashscreen.SplashScreen;

import player.PlayerController;

import app.util.AppUtils;

import app.ui2.ServerUrls;

public class StartActivity extends BaseActivity
{

   public static final int DEFAULT_FLAG = 0;

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      EdgeToEdge.enable(this);

      // The SDK level is read once and later decides whether the custom splash layout is needed.
      int sdkVersion = Build.VERSION.SDK_INT;
      // The splash screen library requires this call before super.onCreate.
      SplashScreen.installSplashScreen(this);

      super.onCreate(savedInstanceState);

      boolean firstLaunch = AppUtils.getBooleanSetting("first_launch", Boolean.TRUE);

      if (firstLaunch)
      { //if it's this user's first time to open the app
         // First launch records the version string and the first entry of ServerUrls.urls under
         // "zzz_value" before opening the welcome screen.
         AppUtils.setStringSetting("latest_version", "6.1.3");
         AppUtils.setStringSetting("zzz_value", ServerUrls.urls[0]);

         Intent introIntent = new Intent(StartActivity.this, WelcomeActivity.class);
         startActivity(introIntent);
         // Every branch that starts another screen finishes this one, so back does not return to
         // it.
         finish();
         return;
      }

      PlayerController playerController = PlayerController.getInstance(this);
      if (playerController.ready)
      {
         startMainActivity(StartActivity.this);
         finish();
         return;
      }

      // Android 12 (S) and later draw the system splash screen, so the layout is only inflated on
      // older versions.
      if (sdkVersion < Build.VERSION_CODES.S)
      {
         StartActivityBinding binding = StartActivityBinding.inflate(getLayoutInflater());
         setContentView(binding.getRoot());
         ViewCompat.setOnApplyWindowInsetsListener(binding.parentLayout, new ConfigurableHandler(0));
      }

      OnBackPressedDispatcher onBackPressedDispatcher = getOnBackPressedDispatcher();
      // A back handler is registered for the one-second wait, before the delayed launch.
      onBackPressedDispatcher.addCallback(this, new FragmentBackHandler(2, this));

      // The main screen opens after a fixed 1000 ms delay, then this activity finishes.
      new Handler().postDelayed(() ->
      {
         startMainActivity(StartActivity.this);
         finish();
      }, 1000L);
   }

   public static void startMainActivity(Activity activity)
   {
      Intent mainActIntent = new Intent(activity, MainActivity.class);
      activity.startActivity(mainActIntent);

      // API 34 adds overrideActivityTransition; older versions use the deprecated
      // overridePendingTransition. Zero animation ids on both paths mean no visible transition.
      if (Build.VERSION.SDK_INT >= 34)
      {
         activity.overrideActivityTransition(0, 0, 0);
      }
      else
      {
         //noinspection deprecation
         activity.overridePendingTransition(0, 0);
      }
   }
}
