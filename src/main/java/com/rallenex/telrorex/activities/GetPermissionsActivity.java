/*
 * A screen for granting external-storage write permission. The checkbox shows the current grant,
 * and tapping it without the grant requests the permission with code 945. A denial shows a message
 * and a link to this app's system settings page. onResume re-reads the grant each time the screen
 * returns, so a permission granted in settings checks the box and hides the message and link.
 */
package com.rallenex.telrorex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansCheckBox;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.Locale;

public class GetPermissionsActivity extends AppCompatActivity {

    /**
     * The case label in onRequestPermissionsResult needs a constant, and requestStoragePermission
     * passes the literal 945, so the two values must stay equal.
     */
    private final int storageRequestCode = 945;
    private AppCompatImageView bgPhoto;
    private SansCheckBox storageCheckBox;
    private SansTextView deniedMessage;
    private SansTextViewHover appSettingsLink;

    /**
     * Updates permission status
     */
    private void updatePermissionState() {
        // Only the granted case hides the denial message and link; otherwise their visibility is
        // left as it is.
        if(hasStoragePermission()) {
            storageCheckBox.setChecked(true);
            deniedMessage.setVisibility(View.GONE);
            appSettingsLink.setVisibility(View.GONE);
        } else {
            storageCheckBox.setChecked(false);
        }
    }

    /**
     * Checks permission to write to external storage
     *
     * @return true if permission is granted
     */
    private boolean hasStoragePermission() {

        // Before API 23 (M) permissions are granted at install, so true is returned.
        int version = Build.VERSION.SDK_INT;
        if(version >= Build.VERSION_CODES.M) {
            return this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } else {
            return true;
        }
    }

    /**
     * Sends a request to access external storage
     */
    private void requestStoragePermission() {
        // The system dialog's answer arrives in onRequestPermissionsResult with code 945.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 945);
    }

    /**
     * Opens application 'App info' section
     */
    private void openAppSettings() {
        try {

            // Opens the system App info page for this package. A failure is only printed, and the
            // screen stays open.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets language
     *
     * @see AppCompatActivity
     */
    @Override
    protected void attachBaseContext(Context base) {
        String lang = MTApp.getLanguageId() == 2 ? "fa" : "en";
        super.attachBaseContext(LocaleHelper.setLocale(base, new Locale(lang)));
    }

    /**
     * @see android.app.Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //Set layout
        setContentView(R.layout.get_permissions_activity);

        //Init components
        bgPhoto = findViewById(R.id.bgPhoto);
        MainImageButton backBtn = findViewById(R.id.backBtn);
        storageCheckBox = findViewById(R.id.storagePermission);
        deniedMessage = findViewById(R.id.messageDenied);
        appSettingsLink = findViewById(R.id.goToAppSettings);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        storageCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox toggles itself on tap, so it is reset to the real grant; a tap
                // never leaves it checked without the permission.
                if(hasStoragePermission()) {
                    storageCheckBox.setChecked(true);
                } else {
                    storageCheckBox.setChecked(false);
                    requestStoragePermission();
                }
            }
        });

        appSettingsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });
    }

    /**
     * @see android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case storageRequestCode:
                // An empty grantResults, as when the request is interrupted, is handled as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storageCheckBox.setChecked(true);
                } else {
                    storageCheckBox.setChecked(false);

                    ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // The message and link become visible after any denial and stay visible until
                    // a later grant is seen.
                    deniedMessage.setVisibility(View.VISIBLE);
                    appSettingsLink.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * @see android.app.Activity
     */
    @Override
    @SuppressLint("CheckResult")
    protected void onResume() {

        // Re-checking here picks up a grant made on the settings page while this screen was in the
        // background.
        super.onResume();

        //Update permissions
        updatePermissionState();

        //Check settings and set background color
        boolean isColored = AppUtils.getBooleanPref(this, "bgcolor", true);
        // Same background logic as the other screens: the "bgcolor" pref defaults to true, the
        // "urlbb" path has its spaces escaped, and bgPhoto is cleared when the pref is off.
        if(isColored) {

            String bgUrl = AppUtils.getStringPref(this, "urlbb", null);
            if(bgUrl != null) {
                String photoUrl = "http://storage.ralrano.com/musicservice/media/" + bgUrl.replace(" ", "%20");
                Uri uri = Uri.parse(photoUrl);
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.e);
                options.b(300);
                options.a(new ImageLoadListener(this));
                Glide.with(this)
                        .load(uri)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(bgPhoto);
            }

        } else {
            bgPhoto.setImageResource(0);
            bgPhoto.setImageDrawable(null);
        }
    }
}
