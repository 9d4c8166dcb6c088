/*
 * Shows the screen for a push notification, driven by four intent extras: "title", "photourl",
 * "typeid" and "targetid", all required. typeId picks the behaviour: 1 and 2 keep a play button on
 * screen, 5, 6 and 7 open an external app or store page and finish, and any other value closes the
 * screen. The play button checks the network, then calls either playContent or
 * fetchNotificationData, which posts the ids and plays the Song parsed from the reply. The Tapsell
 * listener classes keep a reference to this activity: the show listener calls
 * fetchNotificationData when an ad closes, and the banner listener hides tapsellBannerContainer.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.c.d.a.g;
import com.bumptech.glide.c.d.a.t;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

public class FirebaseConsoleNotiContent extends AppCompatActivity {

    /**
     * Package-private so NativeBannerListener can hide it when no banner loads.
     */
    LinearLayoutCompat tapsellBannerContainer;
    private Dialog progressDialog;
    /**
     * Both ids come from the extras with a default of 1, and are posted as "cid" and "tid".
     */
    private int typeId;
    private int targetId;
    private TapsellAd tapsellAd;

    private void setupBanner() {
    }

    private void setupAds() {
    }

    private void playContent() {
    }

    /**
     * Package-private so TapsellShowListener can call it after an ad closes. It shows a
     * non-cancelable dialog, posts the ids, and plays the parsed song or shows an error toast.
     */
    final void fetchNotificationData() {

        progressDialog = new Dialog(this);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.getWindow().setDimAmount(0.80f);
        progressDialog.setContentView(R.layout.empty_progress_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Posts only the two ids; no user token is sent.
        StringRequest request = new StringRequest(StringRequest.Method.POST, "https://musicservice.example/app/v408/notification_get_data.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // A null result from parseSong is treated as failure: the dialog is
                        // cancelled and an error toast is shown.
                        Song song = JsonParser.parseSong(response);
                        if(song != null) {

                            // The screen finishes before playSong starts; the dialog is not
                            // cancelled on this path.
                            finish();
                            AppUtils.playSong(FirebaseConsoleNotiContent.this, false, 0, song, null);

                        } else {
                            if(progressDialog != null) progressDialog.cancel();
                            AppUtils.showToast(FirebaseConsoleNotiContent.this, getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(progressDialog != null) progressDialog.cancel();
                AppUtils.showToast(FirebaseConsoleNotiContent.this, getString(R.string.unfortunately_error_occurred), Toast.LENGTH_SHORT);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                // "tid" holds targetId and "cid" holds typeId; the keys are not in the same order
                // as the field names.
                params.put("tid", String.valueOf(targetId));
                params.put("cid", String.valueOf(typeId));

                return params;
            }
        };

        RequestManager.getInstance().getRequestQueue().add(request);

    }

    /**
     * When the Instagram app is installed, the intent is pinned to it with setPackage; otherwise
     * the web URL goes to any handler. The finally block closes this screen whether startActivity
     * succeeds or throws, for example when no handler exists.
     */
    private void openInstagram() {
        try {
            Intent intent;

            if(AppUtils.isAppInstalled(this, "com.instagram.android")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/musicservice"));
                intent.setPackage("com.instagram.android");

            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://instagram.com/musicservice"));
            }

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    private void openTelegram() {
        try {
            Intent intent;

            if(AppUtils.isAppInstalled(this, "org.telegram.messenger")) {
                // When Telegram is installed, the tg: resolve scheme is used; otherwise the invite
                // web link is opened. The finally block closes the screen either way.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=musicservice"));

            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://t.me/joinchat/EXAMPLE_INVITE_CODE"));
            }

            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    private void openPlayStore() {
        try {
            String packageName = this.getPackageName();
            try {
                // market: link for this app's own package. The inner catch absorbs a failed start,
                // for example when no store app is present, and the outer finally still finishes.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Same locale choice as the other screens: id 2 gives "fa", anything else gives "en".
        String lang = MTApp.getLanguageId() == 2 ? "fa" : "en";
        super.attachBaseContext(LocaleHelper.setLocale(base, new Locale(lang)));
    }

    /**
     * @see android.app.Activity
     */
    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_notification_activity);

        Intent intent = getIntent();
        // All four extras must be present; otherwise the else branch finishes at once.
        if(intent != null && intent.getExtras() != null &&
                intent.hasExtra("title") &&
                intent.hasExtra("photourl") &&
                intent.hasExtra("typeid") &&
                intent.hasExtra("targetid")) {

            Bundle bundle = intent.getExtras();
            String title = bundle.getString("title", "unknown");
            String photoUrl = bundle.getString("photourl", "unknown");
            // Bundle.getInt returns the default when the value has another type, so an id sent as
            // the string "5" reads as 1 and this screen shows the play button.
            typeId = bundle.getInt("typeid", 1);
            targetId = bundle.getInt("targetid", 1);

            final AppCompatImageView bgPhoto = findViewById(R.id.bgPhoto);
            SquareImageView imageView = findViewById(R.id.imageView68);
            SansTextView txtTitle = findViewById(R.id.txtTitle);
            MainImageButton playNowBtn = findViewById(R.id.playNowBtn);
            tapsellBannerContainer = findViewById(R.id.adsBannerTapsellNoti);

            // For types 5 to 7, the called method finishes the activity, but onCreate still runs
            // on and sets up the views below.
            if(typeId == 1 || typeId == 2) {
                // Stays on this screen until the play button is pressed
            } else if(typeId == 5) {
                openInstagram();
            } else if(typeId == 6) {
                openTelegram();
            } else if(typeId == 7) {
                openPlayStore();
            } else {
                //Close out of range notifications
                finish();
            }

            txtTitle.setText(title);
            // The photo URL is trimmed and its spaces escaped; for example, " a b.jpg " becomes
            // "a%20b.jpg".
            Uri uri = Uri.parse(photoUrl.trim().replace(" ", "%20"));

            playNowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network, only a short toast is shown and nothing is requested.
                    if(!MTApp.isNetworkAvailable()) {
                        AppUtils.showToast(FirebaseConsoleNotiContent.this, getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT);
                        return;
                    }

                    // AppUtils.shouldShowAd chooses between playContent and fetching the content
                    // directly.
                    if(AppUtils.shouldShowAd(FirebaseConsoleNotiContent.this)) {
                        playContent();
                    } else {
                        fetchNotificationData();
                    }
                }
            });

            setupBanner();

            if(uri != null) {
                // The card image is loaded with a fixed 600x600 size, a transform list whose
                // second entry is built from 8dp in pixels, and a cross-fade.
                RequestOptions options = new RequestOptions();
                options.diskCacheStrategy(DiskCacheStrategy.e);
                options.transforms(new Transformation[]{new g(), new t(AppUtils.dpToPx(8))});
                options.override(600, 600);
                Glide.with(FirebaseConsoleNotiContent.this)
                        .load(uri)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);

                // The same URI is loaded a second time into the background view, with
                // ImageLoadListener attached.
                RequestOptions options1 = new RequestOptions();
                options1.diskCacheStrategy(DiskCacheStrategy.e);
                options1.b(300);
                options1.a(new ImageLoadListener(FirebaseConsoleNotiContent.this));

                Glide.with(FirebaseConsoleNotiContent.this)
                        .load(uri)
                        .apply(options1)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(bgPhoto);
            }

            setupAds();

        } else {
            // A missing extra closes the screen before any view is set up.
            finish();
        }
    }
}
