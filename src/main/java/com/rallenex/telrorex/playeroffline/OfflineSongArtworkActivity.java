/*
 * Shows one song's embedded artwork full screen, with share and download buttons. onCreate makes
 * the system bars transparent with content drawn behind them and sets night or day mode from the
 * "stnightmode" preference. It then reads the Song parcelable from the intent, finishing if it is
 * absent, and starts an ArtworkLoader on a new thread. The loader's callback runs on the UI thread
 * and stores the bitmap in artworkBitmap, which the share and download handlers read. onResume
 * recolours the top layout from preferences each time the activity comes back to the foreground.
 */
package com.rallenex.telrorex.playeroffline;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playeroffline.model.Song;
import com.rallenex.telrorex.views.MainImageButton;

import d5.ArtworkLoader;
import d5.AppUtils;
import d5.ColorUtils;
import d5.LocaleHelper;

import w4.ArtworkTouchListener;

public class OfflineSongArtworkActivity extends AppCompatActivity
{
    /**
     * Intent extra key under which callers must put a Parcelable Song; without it the activity
     * finishes at once.
     */
    public static final String KEY_SONG_MODEL = "KEY_SONG_MODEL";
    /**
     * Stays null until the loader delivers a non-null bitmap, and is only written on the UI
     * thread; share and download do nothing while it is null.
     */
    private Bitmap artworkBitmap;

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Every configuration the activity applies goes through LocaleHelper.updateConfiguration
        // first, so the locale adjustments sit on top of the override.
        super.applyOverrideConfiguration(LocaleHelper.updateConfiguration(overrideConfiguration));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // An empty Configuration is applied here so the locale override is in place before any
        // resources load; Android only accepts applyOverrideConfiguration before the first
        // getResources or getAssets call.
        applyOverrideConfiguration(new Configuration());
    }

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(@Nullable Bundle bundle)
    {
        super.onCreate(bundle);

        // Lays content out behind the status and navigation bars; the transparent colours set next
        // let the artwork show through.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        ColorUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);

        // An unset preference counts as true, so night mode is the default.
        if (AppUtils.getBooleanPreference(this, "stnightmode", true)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the whole flag set, so on API 26 and above the
                // call below supersedes this one and also lightens the navigation bar icons.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        setContentView(R.layout.activity_offline_song_artwork);

        Bundle extras = getIntent().getExtras();
        // With no extras or no Song there is nothing to show; returning right after finish keeps
        // the rest of onCreate from touching views or a null song.
        if (extras == null) {
            finish();
            return;
        }

        @Nullable Song song = extras.getParcelable(KEY_SONG_MODEL);
        if (song == null) {
            finish();
            return;
        }

        AppCompatImageView imgArtwork = findViewById(R.id.img_artwork);

        ImageButton btnArrowBack = findViewById(R.id.btn_arrow_back);
        MainImageButton btnShare = findViewById(R.id.btn_share);
        MainImageButton btnDownload = findViewById(R.id.btn_download);
        ProgressBar progressBar = findViewById(R.id.progressBar);

        // Stays visible until the loader callback runs, whether or not it finds artwork.
        progressBar.setVisibility(View.VISIBLE);
        imgArtwork.setOnTouchListener(new ArtworkTouchListener(this));

        btnArrowBack.setOnClickListener(v -> finish());

        btnShare.setOnClickListener(v -> {
            // The field is read once so the null check and the save use the same bitmap.
            Bitmap b = artworkBitmap;
            if (b != null) {
                // API 29 and above use the scoped save and share helpers, and older versions use
                // the legacy pair. Sharing saves with false and hands the saved result to the
                // share helper, while download below saves with true and shares nothing.
                if (Build.VERSION.SDK_INT >= 29) {
                    AppUtils.shareImageScoped(OfflineSongArtworkActivity.this, AppUtils.saveBitmapScoped(OfflineSongArtworkActivity.this, b, false));
                } else {
                    AppUtils.shareImageLegacy(OfflineSongArtworkActivity.this, AppUtils.saveBitmapLegacy(OfflineSongArtworkActivity.this, b, false));
                }
            }
        });
        btnDownload.setOnClickListener(v -> {
            if (artworkBitmap != null) {
                if (Build.VERSION.SDK_INT >= 29) {
                    AppUtils.saveBitmapScoped(OfflineSongArtworkActivity.this, artworkBitmap, true);
                } else {
                    AppUtils.saveBitmapLegacy(OfflineSongArtworkActivity.this, artworkBitmap, true);
                }
            }
        });

        // The loader gets the song's file path and 600; its callback is wrapped in runOnUiThread
        // so the views and artworkBitmap are only touched on the main thread, whichever thread
        // delivers the result.
        ArtworkLoader artworkLoader = new ArtworkLoader(this, song.getPath(), 600, bitmap -> runOnUiThread(
                () -> {
                    progressBar.setVisibility(View.GONE);
                    if (bitmap != null) {
                        artworkBitmap = bitmap;
                        // The view gets a bitmap made by Bitmap.createBitmap from the loaded one,
                        // while artworkBitmap keeps the loaded instance for sharing and saving.
                        imgArtwork.setImageBitmap(Bitmap.createBitmap(bitmap));
                        btnShare.setVisibility(View.VISIBLE);
                        btnDownload.setVisibility(View.VISIBLE);
                    } else {
                        // With no artwork a bundled placeholder is shown and both actions are
                        // hidden, so neither can be tapped while artworkBitmap is null.
                        imgArtwork.setImageResource(R.drawable.artwork_400);
                        btnShare.setVisibility(View.GONE);
                        btnDownload.setVisibility(View.GONE);
                    }
                }
        ));
        // The load runs on a plain background thread, so onCreate returns without waiting for it.
        new Thread(artworkLoader).start();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        LinearLayoutCompat ll = findViewById(R.id.topLayout);
        // Repeated on every resume, so a colour chosen while this activity was paused takes effect
        // on return. In night mode the stored index, 0 when unset, picks from
        // bgColorNightModeValues; it must be below that array's length, or the lookup throws
        // ArrayIndexOutOfBoundsException.
        if (AppUtils.getBooleanPreference(this, "stnightmode", true)) {
            int[] bgColorArrayNightMode = getResources().getIntArray(R.array.bgColorNightModeValues);
            int bgColorIdx = AppUtils.getIntPreference(this, "bgcoloridv2", 0);
            ll.setBackgroundColor(bgColorArrayNightMode[bgColorIdx]);
        } else {
            ll.setBackgroundColor(ContextCompat.getColor(this, R.color.ColorWhite));
        }
    }
}
