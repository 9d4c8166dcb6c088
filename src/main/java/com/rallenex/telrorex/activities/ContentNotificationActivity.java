/*
 * Shows the screen for a tapped notification and acts on the type id it carries. onCreate finishes
 * unless all five string extras are present and non-null. It then parses the type and target ids
 * into fields. Types 5, 6 and 7 hand off to another app or to the store and finish, and types 1
 * and 2 stay on screen. For those, the title and photo from the extras are shown, and the play
 * button leads to fetchNotificationData, which posts both ids to the server and hands the parsed
 * Song to the player. fetchNotificationData and adsBannerLayout are package-visible so the ad
 * listener classes here can reach them.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.c.d.a.g;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.models.Song;
import com.rallenex.telrorex.parsers.JsonParser;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.ImageLoadListener;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.RequestManager;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SquareImageView;

import ir.tapsell.sdk.TapsellAd;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ContentNotificationActivity extends AppCompatActivity {

    /**
     * Null until the first fetch, so both request callbacks null-check it before cancelling.
     */
    private Dialog progressDialog = null;

    /**
     * Set from the "typeid" extra in onCreate and read later by getParams, so onCreate must have
     * run before any fetch.
     */
    private int typeId;
    /**
     * Set from the "targetid" extra in onCreate and sent as "tid".
     */
    private int targetId;

    private TapsellAd tapsellAd;

    private void loadAd() {

    }

    private void showAd() {

    }

    /**
     * Shows a dimmed progress dialog that cannot be cancelled, then queues a POST carrying the
     * target id as "tid" and the type id as "cid". A reply that parses to a Song finishes this
     * activity and starts playback. A null parse or a Volley error cancels the dialog and shows a
     * generic error toast, and the screen stays open so play can be tapped again. Called from the
     * play button and from ContentNotificationAdShowListener.onClosed.
     */
    final void fetchNotificationData() {

        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setDimAmount(0.8f);
        progressDialog.setContentView(R.layout.empty_progress_dialog);
        // With back-button dismissal off, the dialog leaves only through cancel() in a callback or
        // with the activity.
        progressDialog.setCancelable(false);
        progressDialog.show();

        StringRequest request = new StringRequest(Request.Method.POST, AppUtils.getServerUrl(ContentNotificationActivity.this) + "v408/notification_get_data.php", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Song track = JsonParser.parseSong(response);

                if (track != null) {

                    // finish() only schedules teardown, so the activity is still a usable Context
                    // for playSong on the next line.
                    finish();

                    AppUtils.playSong(ContentNotificationActivity.this, false, 0, track, null);

                } else {
                    if (progressDialog != null) progressDialog.cancel();
                    AppUtils.showToast(ContentNotificationActivity.this, getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (progressDialog != null) progressDialog.cancel();
                AppUtils.showToast(ContentNotificationActivity.this, getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
            }

        }) {

            // Volley calls this when the request is sent, so the ids are read from the fields at
            // that moment.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("tid", String.valueOf(targetId));
                params.put("cid", String.valueOf(typeId));

                return params;

            }

        };

        RequestManager.getInstance().getRequestQueue().add(request);

    }

    /**
     * If the app's package is installed, setPackage limits the intent to that app. Otherwise a
     * plain VIEW intent lets any handler, such as a browser, open the https link. The finally
     * block finishes this activity whether or not startActivity throws, for example when nothing
     * can resolve the intent.
     */
    private void openInstagram() {

        try {
            Intent intent;

            if (AppUtils.isPackageInstalled(this, "com.instagram.android")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/sampleaccount"));
                intent.setPackage("com.instagram.android");
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://instagram.com/sampleaccount"));
            }

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }

    }

    /**
     * Same pattern: the installed app gets a tg: resolve link without setPackage, and otherwise an
     * https invite link is opened. The activity finishes either way.
     */
    private void openTelegram() {

        try {
            Intent intent;

            if (AppUtils.isPackageInstalled(this, "org.telegram.messenger")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=sampleaccount"));
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/joinchat/SAMPLEINVITE"));
            }

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }

    }

    /**
     * Opens the store listing for this app's own package through a market: link. The inner catch
     * handles a failing startActivity, for example when no store app is present, and the outer
     * finally always finishes the activity.
     */
    private void openMarket() {

        try {

            String appName = getPackageName();

            try {

                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));
                startActivity(i);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }

    }

    /**
     * Language setting 2 selects "fa" and any other value selects "en". The wrapped context is
     * attached here, before any resource is read, so strings and layouts resolve in that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {

        String langCode = (MTApp.getLanguage() == 2) ? "fa" : "en";
        Context context = LocaleHelper.wrap(newBase, new Locale(langCode));
        super.attachBaseContext(context);

    }

    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_notification_activity);

        Intent dataIntent = getIntent();

        if (dataIntent != null) {

            // Both checks are needed: an extra can exist yet hold null or a non-String value, and
            // getStringExtra returns null for either.
            if (dataIntent.hasExtra("ntitle") &&
                    dataIntent.hasExtra("nbody") &&
                    dataIntent.hasExtra("typeid") &&
                    dataIntent.hasExtra("targetid") &&
                    dataIntent.hasExtra("photourl")) {

                if (dataIntent.getStringExtra("ntitle") == null ||
                        dataIntent.getStringExtra("nbody") == null ||
                        dataIntent.getStringExtra("typeid") == null ||
                        dataIntent.getStringExtra("targetid") == null ||
                        dataIntent.getStringExtra("photourl") == null) {

                    finish();

                    return;

                }

            } else {
                finish();
                return;
            }

        } else {
            finish();
            return;
        }

        String title = dataIntent.getStringExtra("ntitle");
        String body = dataIntent.getStringExtra("nbody");
        String photoUrl = dataIntent.getStringExtra("photourl");

        // Expects decimal integer strings, for example "6" gives 6. A non-numeric value throws
        // NumberFormatException out of onCreate.
        typeId = Integer.parseInt(dataIntent.getStringExtra("typeid"));
        targetId = Integer.parseInt(dataIntent.getStringExtra("targetid"));

        AppCompatImageView bgPhoto = (AppCompatImageView) findViewById(R.id.bgPhoto);
        SquareImageView thumbPhoto = (SquareImageView) findViewById(R.id.imageView68);

        SansTextView txtTitle = (SansTextView) findViewById(R.id.txtTitle);
        MainImageButton playNowBtn = (MainImageButton) findViewById(R.id.playNowBtn);
        adsBannerLayout = (LinearLayoutCompat) findViewById(R.id.adsBannerTapsellNoti);

        // Example: typeId 6 calls openTelegram, which finishes the activity, while 3, 4 or 8
        // finish directly. finish() does not return from onCreate, so the view setup below still
        // runs for these types.
        if (typeId == 1 || typeId == 2) {
            // play song
        } else {
            if (typeId == 5) {
                openInstagram();
            } else if (typeId == 6) {
                openTelegram();
            } else if (typeId == 7) {
                openMarket();
            } else {
                finish();
            }
        }

        // Title and body are both formatted into the placeholder string resource.
        txtTitle.setText(getString(R.string.artist_album_placeholder, title, body));

        // Trims the URL and encodes spaces so the Uri stays loadable, for example " a b.jpg"
        // becomes "a%20b.jpg".
        Uri photoUri = Uri.parse(photoUrl.trim().replace(" ", "%20"));

        playNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked first, so no dialog or ad appears while offline.
                if (!MTApp.isNetworkAvailable()) {
                    AppUtils.showToast(ContentNotificationActivity.this, getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT);
                    return;
                }

                // When no ad is due, the fetch starts at once.
                // ContentNotificationAdShowListener.onClosed also calls fetchNotificationData.
                if (AppUtils.shouldShowAd(ContentNotificationActivity.this)) {
                    showAd();
                } else {
                    fetchNotificationData();
                }

            }

        });

        loadBanner();

        if (photoUri != null) {

            // The thumbnail is decoded at 600 by 600 pixels and given corners of 8 dp, converted
            // to pixels by AppUtils.dpToPx, with a cross-fade.
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.e);
            options.transforms(new g(), new RoundedCorners(AppUtils.dpToPx(8)));
            options.override(600, 600);

            Glide.with(this).load(photoUri).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(thumbPhoto);

            // The same Uri is loaded a second time into the background view, with its own options
            // and an ImageLoadListener bound to this activity.
            RequestOptions options2 = new RequestOptions();
            options2.diskCacheStrategy(DiskCacheStrategy.e);
            options2.b(300);
            options2.a(new ImageLoadListener(this));

            Glide.with(this).load(photoUri).apply(options2).transition(DrawableTransitionOptions.withCrossFade()).into(bgPhoto);

        }

        loadAd();

    }

    /**
     * Assigned in onCreate and null before then; ContentNotificationBannerAdListener hides it when
     * no banner can be loaded.
     */
    LinearLayoutCompat adsBannerLayout;

    private void loadBanner() {

    }

}
