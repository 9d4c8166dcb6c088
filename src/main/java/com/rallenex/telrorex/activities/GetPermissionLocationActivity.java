/*
 * Asks for fine location permission and mirrors the result in a checkbox, showing a denied message
 * and a shortcut to the app settings page when the user refuses. Once permission is held, it
 * registers for a location fix from the network or GPS provider. It reverse geocodes the first fix
 * to a country code and stores 1 or 0 under the "ulii" preference, depending on whether that code
 * matches countryCode. onResume re-checks the permission through updateLocationState, so a grant
 * made in system settings is picked up on return and a new request starts. onPause stops updates
 * through stopLocationUpdates. progressDialog and activeLocationListener are shared between
 * requestLocation and stopLocationUpdates.
 */
package com.rallenex.telrorex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import d5.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansCheckBox;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import java.util.List;
import java.util.Locale;

public class GetPermissionLocationActivity extends AppCompatActivity {

    private AppCompatImageView backgroundImage;
    private SansCheckBox locationCheckBox;
    private SansTextView deniedMessage;
    private SansTextViewHover goToSettingsButton;
    private Dialog progressDialog;
    /**
     * Listener currently registered with the LocationManager, or null when none is.
     * requestLocation and stopLocationUpdates use it to unregister before starting again or when
     * the screen pauses.
     */
    private LocationListener activeLocationListener;
    /**
     * Compared case-insensitively with the country code that the geocoder returns for the first
     * fix.
     */
    private final String countryCode = "IR";
    /**
     * Being a final int with a constant initializer, this is a compile-time constant, which is
     * what lets it serve as a case label in onRequestPermissionsResult.
     */
    private final int locationRequestCode  = 954;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.get_permission_location_activity);

        backgroundImage = findViewById(R.id.bgPhoto);
        MainImageButton backButton = findViewById(R.id.backBtn);
        locationCheckBox = findViewById(R.id.locationPermission);
        deniedMessage = findViewById(R.id.messageDenied);
        goToSettingsButton = findViewById(R.id.goToAppSettings);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A click has already toggled the box, so the handler overwrites that with the real
        // permission state. The box therefore never stays checked without the permission, and an
        // unchecked state also triggers the system request.
        locationCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.hasLocationPermission(GetPermissionLocationActivity.this)) {
                    locationCheckBox.setChecked(true);
                } else {
                    locationCheckBox.setChecked(false);
                    requestLocationPermission();
                }
            }
        });

        goToSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Language value 2 selects the "fa" locale and any other value selects "en". The locale is
        // applied to the base context before super so that every resource this activity loads
        // resolves in it.
        String lang = (MTApp.getLanguage() == 2) ? "fa" : "en";
        Context newContext = LocaleHelper.updateLocale(base, new Locale(lang));
        super.attachBaseContext(newContext);
    }

    /**
     * Runs on every onResume. With permission held, it hides the denied views and starts a fresh
     * location request each time the screen comes back; without permission, it only unchecks the
     * box.
     */
    private void updateLocationState() {
        if (AppUtils.hasLocationPermission(this)) {
            locationCheckBox.setChecked(true);
            deniedMessage.setVisibility(View.GONE);
            goToSettingsButton.setVisibility(View.GONE);

            requestLocation();
        } else {
            locationCheckBox.setChecked(false);
        }
    }

    private void requestLocationPermission() {
        // The user's answer arrives in onRequestPermissionsResult under locationRequestCode.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, locationRequestCode);
    }

    /**
     * Opens the system details page for this package, where a permission refused permanently can
     * still be granted. Any exception from starting the intent is printed and otherwise ignored.
     */
    private void openAppSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case locationRequestCode: {
                // Only one permission is requested, so the first result decides; an empty
                // grantResults, which can happen when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationCheckBox.setChecked(true);

                    requestLocation();

                } else {
                    locationCheckBox.setChecked(false);

                    // Both outcomes of the rationale check show the denied message together with
                    // the settings shortcut.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        deniedMessage.setVisibility(View.VISIBLE);
                        goToSettingsButton.setVisibility(View.VISIBLE);
                    } else {
                        deniedMessage.setVisibility(View.VISIBLE);
                        goToSettingsButton.setVisibility(View.VISIBLE);
                    }
                }

                break;
            }
            default:{
                break;
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void requestLocation() {
        // The dialog is built once and reused on later calls. It cannot be cancelled by the user,
        // so every outcome below, including pausing the screen, is responsible for dismissing it.
        if (progressDialog == null){
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().setDimAmount(0.80f);
            progressDialog.setContentView(R.layout.empty_progress_dialog);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();

        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

        // Drops any earlier registration so that repeated calls, one per resume, do not stack
        // several listeners.
        if (activeLocationListener != null) {
            locationManager.removeUpdates(activeLocationListener);
            activeLocationListener = null;
        }

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);

        // Handles a single fix and then unregisters itself. Any status or provider change is
        // treated as a failure that ends the request.
        final LocationListener locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    Geocoder gcd = new Geocoder(GetPermissionLocationActivity.this, Locale.ENGLISH);
                    // Asks for at most one address. An empty result makes get(0) throw, and so
                    // does a null country code or a geocoder I/O failure; each of these lands in
                    // the catch block, which shows the failure toast.
                    List<Address> address = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);

                    Address resultAddress = address.get(0);

                    String country = resultAddress.getCountryCode();

                    // The comparison ignores case, so a geocoded code in different letter case
                    // from countryCode still stores 1.
                    if (country.toLowerCase(Locale.ENGLISH).equals(countryCode.toLowerCase(Locale.ENGLISH))) {
                        AppUtils.saveIntPreference(GetPermissionLocationActivity.this, "ulii", 1);
                    } else {
                        AppUtils.saveIntPreference(GetPermissionLocationActivity.this, "ulii", 0);
                    }
                    progressDialog.dismiss();
                    AppUtils.showToast(GetPermissionLocationActivity.this, getString(R.string.get_location_successfully), 1);
                } catch (Exception e) {

                    e.printStackTrace();

                    progressDialog.dismiss();

                    AppUtils.showToast(GetPermissionLocationActivity.this, getString(R.string.gps_or_network_not_enable_for_location2), 1);
                }
                // Runs after both the success path and the failure path, so at most one fix is
                // processed per registration.
                locationManager.removeUpdates(this);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                locationManager.removeUpdates(this);

                AppUtils.showToast(GetPermissionLocationActivity.this, getString(R.string.gps_or_network_not_enable_for_location), 1);
                progressDialog.dismiss();
            }

            @Override
            public void onProviderEnabled(String provider) {
                locationManager.removeUpdates(this);

                AppUtils.showToast(GetPermissionLocationActivity.this, getString(R.string.gps_or_network_not_enable_for_location), 1);
                progressDialog.dismiss();
            }

            @Override
            public void onProviderDisabled(String provider) {
                locationManager.removeUpdates(this);

                AppUtils.showToast(GetPermissionLocationActivity.this, getString(R.string.gps_or_network_not_enable_for_location), 1);
                progressDialog.dismiss();
            }
        };


        activeLocationListener = locationListener;

        // The network provider is preferred over GPS, with a minimum interval of 1000 ms and a
        // minimum distance of 1 m. When neither provider is enabled, no listener is registered;
        // the user gets a toast and the dialog closes.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, locationListener);
        } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
        } else {
            AppUtils.showToast(GetPermissionLocationActivity.this, getString(R.string.gps_or_network_not_enable_for_location3), 1);

            progressDialog.dismiss();
        }
    }

    /**
     * Unregistering here, and dismissing the dialog, keeps a fix from arriving while the screen is
     * paused. onResume starts a new request if permission is held.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        if (activeLocationListener != null) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(activeLocationListener);
            activeLocationListener = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    protected void onResume() {
        super.onResume();

        updateLocationState();

        // The "bgcolor" preference defaults to true. The image URL is the media prefix followed by
        // the stored "urlbb" path with spaces encoded, so "a b.jpg" becomes "a%20b.jpg". Nothing
        // loads when no path is stored.
        if (AppUtils.getBooleanPref(this, "bgcolor", true)) {
            String endURL = AppUtils.getStringPref(this, "urlbb", null);

            if (endURL != null) {
                Uri url = Uri.parse(AppUtils.getMediaUrlPrefix(this) + endURL.replace(" ", "%20"));

                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                options.override(300);
                options.transform(new ImageLoadListener(this));

                Glide.with(this)
                        .load(url)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(backgroundImage);
            }

        } else {
            // Clears both the resource and the drawable, so no earlier background remains when
            // backgrounds are turned off.
            backgroundImage.setImageResource(0);
            backgroundImage.setImageDrawable(null);
        }
    }
}
