/*
 * Settings screen that shows stored preferences and routes each option tap to a dialog, another
 * activity, a system page or an external URL. onCreate seeds the cache slider from the stored
 * size, registers slider listeners, sets this activity as click listener for every option button,
 * and fills the version, language and quality labels from settings. It then starts a ContentLoader
 * on a new thread. onClick dispatches on the view id. The language and quality dialogs each get a
 * new LanguageSwitchListener wrapping this activity.
 */
package com.rallenex.telrorex.activities;

import app.callbacks2.ConfigurableHandler;

import app.callbacks.SettingsDialogBinder;
import app.callbacks.AppDialog;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.view.ViewCompat;

import androidx.activity.EdgeToEdge;

import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import app.callbacks2.BaseActivity;
import app.callbacks2.LanguageSwitchListener;
import app.callbacks2.SettingsActivityHolder;
import app.callbacks2.SettingsActivityWrapper;

import bindings.AppRatingDialogBinding;
import bindings.SettingsBinding;

import app.trackmenu.StreamQualityDialog;
import app.trackmenu.DownloadQualityDialog;
import app.trackmenu.DialogButtonListener;

import app.telrorex.misc.MultiHandler;

import loaders.ContentLoader;

import app.util.AppUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener
{

   public static final int DEFAULT_FLAG = 0;

   public Dialog dialog;

   public SettingsBinding binding;

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      EdgeToEdge.enable(this);

      super.onCreate(savedInstanceState);

      binding = SettingsBinding.inflate(getLayoutInflater());
      setContentView(binding.getRoot());

      ViewCompat.setOnApplyWindowInsetsListener(binding.parentLayout, new ConfigurableHandler(29));

      // The storage seek bar is display-only; the user cannot drag it.
      binding.storageSeekBar.setEnabled(false);

      // The cache size is stored in gigabytes as a float, defaulting to 2.
      float dial = MTApp.getAppContext().getSharedPreferences("settings_v607", 0).getFloat("cache_size", 2F); // 2GB as default value
      binding.cacheSlider.setValue(dial);
      // Gigabytes are turned into bytes for formatting, e.g. 2 becomes 2 × 1024 × 1024 × 1024 =
      // 2147483648. The math runs in float before the cast to long, so fractional sizes keep only
      // float precision.
      binding.cacheSizeTextView.setText(AppUtils.formatFileSize((long) (dial * (float) 1024 * 1024 * 1024)));
      binding.cacheSlider.addOnChangeListener(new SettingsActivityHolder(this));
      binding.cacheSlider.addOnSliderTouchListener(new SettingsActivityWrapper(this));

      binding.backButton.setOnClickListener(this);

      binding.changeLanguage.setOnClickListener(this);
      binding.streamQuality.setOnClickListener(this);
      binding.downloadQuality.setOnClickListener(this);
      binding.enableNotifications.setOnClickListener(this);
      binding.clearCache.setOnClickListener(this);

      binding.supportButton.setOnClickListener(this);
      binding.inviteFriendsButton.setOnClickListener(this);
      binding.rateButton.setOnClickListener(this);
      binding.privacyPolicyButton.setOnClickListener(this);
      binding.termsOfUseButton.setOnClickListener(this);

      binding.googlePlayButton.setOnClickListener(this);
      binding.instagramButton.setOnClickListener(this);

      // If the package lookup fails, the error is logged and a fixed version string is shown
      // instead of the installed one.
      String version;
      try
      {
         PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
         version = "version " + packageInfo.versionName;
      }
      catch (PackageManager.NameNotFoundException e)
      {
         Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
         version = "version 6.1.3";
      }
      binding.versionTextView.setText(version);

      // The language label defaults to English when "is_fa" has never been stored.
      if (AppUtils.getBooleanSetting("is_fa", Boolean.FALSE))
      {
         binding.curLanguage.setText(getString(R.string.persian));
      }
      else
      {
         binding.curLanguage.setText(getString(R.string.english));
      }

      // Only a stored value of 2 shows the 320 kb label; the default 1 or any other value shows
      // 128 kb. The download quality below follows the same rule.
      if (AppUtils.getIntSetting("stream_quality", 1) == 2)
      {
         binding.curStreamQuality.setText(getString(R.string.q320kb));
      }
      else
      {
         binding.curStreamQuality.setText(getString(R.string.q128kb));
      }

      if (AppUtils.getIntSetting("downloading_quality", 1) == 2)
      {
         binding.curDownloadQuality.setText(getString(R.string.q320kb));
      }
      else
      {
         binding.curDownloadQuality.setText(getString(R.string.q128kb));
      }

      ContentLoader contentLoader = new ContentLoader(23, this, new LanguageSwitchListener(this));
      // The loader runs on a plain background thread, not the UI thread.
      new Thread(contentLoader).start();
   }

   @Override
   public void onClick(View view)
   {
      if (view.getId() == R.id.backButton)
      {
         finish();

      }
      else if (view.getId() == R.id.changeLanguage)
      {
         SettingsDialogBinder dialog = new SettingsDialogBinder(5, new LanguageSwitchListener(this));
         // Each dialog branch calls V() after setting its listener and before show.
         dialog.V();
         dialog.show(getSupportFragmentManager(), dialog.getTag());

      }
      else if (view.getId() == R.id.streamQuality)
      {
         StreamQualityDialog dialog = new StreamQualityDialog();
         dialog.settingsRef = new LanguageSwitchListener(this);
         dialog.V();
         dialog.show(getSupportFragmentManager(), dialog.getTag());

      }
      else if (view.getId() == R.id.downloadQuality)
      {
         DownloadQualityDialog dialog = new DownloadQualityDialog();
         dialog.dismissListener = new LanguageSwitchListener(this);
         dialog.V();
         dialog.show(getSupportFragmentManager(), dialog.getTag());

      }
      else if (view.getId() == R.id.enableNotifications)
      {
         try
         {
            // Opens the system app-details page for this package, where notification settings can
            // be reached. NEW_TASK launches it as a separate task. Any exception, such as no
            // activity handling the intent, is only logged.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
         }
         catch (Exception e)
         {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
         }
      }
      else if (view.getId() == R.id.clearCache)
      {
         // A confirmation dialog with a delete icon; MultiHandler(8, this) is the handler passed
         // for the dialog's action.
         AppDialog dialog = new AppDialog(this, R.drawable.icon_delete_for_dialog, getString(R.string.clear_cache_question), new MultiHandler(8, this));
         dialog.show();

      }
      else if (view.getId() == R.id.supportButton)
      {
         Intent intent = new Intent(this, SupportActivity.class);
         startActivity(intent);

      }
      else if (view.getId() == R.id.inviteFriendsButton)
      {
         AppDialog dialog = new AppDialog(this);
         dialog.show();
      }
      else if (view.getId() == R.id.rateButton)
      {
         AppDialog rateDialog = new AppDialog(this, 2);
         AppRatingDialogBinding dialogBinding = AppRatingDialogBinding.inflate(rateDialog.getLayoutInflater());
         rateDialog.setContentView(dialogBinding.getRoot());

         // The icon scale animation repeats forever (-1 is infinite) and reverses each cycle, so
         // it pulses until the dialog closes.
         Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.icon_scale_anim);
         scaleAnimation.setRepeatCount(-1);
         scaleAnimation.setRepeatMode(Animation.REVERSE);
         dialogBinding.messageImageView.startAnimation(scaleAnimation);

         // Both buttons get a listener bound to the same dialog, told apart by codes 0 and 1.
         dialogBinding.rateButton.setOnClickListener(new DialogButtonListener(rateDialog, 0));
         dialogBinding.closeButton.setOnClickListener(new DialogButtonListener(rateDialog, 1));

         rateDialog.show();
      }
      else if (view.getId() == R.id.privacyPolicyButton)
      {
         Intent privacyPolicyActIntent = new Intent(this, PrivacyPolicyActivity.class);
         startActivity(privacyPolicyActIntent);

      }
      else if (view.getId() == R.id.termsOfUseButton)
      {
         Intent termsOfUseActIntent = new Intent(this, TermsOfUseActivity.class);
         startActivity(termsOfUseActIntent);

      }
      else if (view.getId() == R.id.googlePlayButton)
      {
         // Store and social links come from settings, with a placeholder URL when none is stored.
         String url = AppUtils.getStringSetting("play_store_url", "https://music-app.example");
         AppUtils.openUrl(this, url);
      }
      else if (view.getId() == R.id.instagramButton)
      {
         String url = AppUtils.getStringSetting("instagram_url", "https://music-app.example");
         AppUtils.openUrl(this, url);
      }
   }
}
