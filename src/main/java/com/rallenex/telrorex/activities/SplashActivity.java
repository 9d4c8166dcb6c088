/*
 * Decides where the app starts. It forwards a notification, restarts itself after a language
 * change, or opens MainActivity when a user, token or session model is already loaded. Otherwise
 * it shows a sized logo over a random background and, after one second, asks the server for
 * startup settings. requestServer posts user_id to BASE_URLS one at a time, in order, and each
 * answer returns to handleResponse or handleError with its index. A complete JSON reply is saved
 * to preferences and leads to FirstRunActivity or MainActivity, depending on first_run. A reply
 * without v, a parse failure or a network error moves on to the next URL, and once the last one
 * fails MainActivity opens.
 */
package com.rallenex.telrorex.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.NetworkManager;
import com.rallenex.telrorex.utils.PreferenceUtils;
import com.rallenex.telrorex.utils.WindowUtils;
import com.rallenex.telrorex.views.SquareImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * Tried strictly in array order from index 0, so the array length of 20 bounds the failover
     * chain. The entry that answers is saved as adnp.
     */
    public static final String[] BASE_URLS = new String[]{
            "http://mirror1.example/app/",
            "https://mirror2.example/app/",
            "http://mirror3.example/app/",
            "http://mirror4.example/app/",
            "http://mirror5.example/app/",
            "http://mirror6.example/app/",
            "http://mirror7.example/app/",
            "http://mirror8.example/app/",
            "http://mirror9.example/app/",
            "http://mirror10.example/app/",
            "http://mirror11.example/app/",
            "http://mirror12.example/app/",
            "http://mirror13.example/app/",
            "http://mirror14.example/app/",
            "http://mirror15.example/app/",
            "http://mirror16.example/app/",
            "http://mirror17.example/app/",
            "http://mirror18.example/app/",
            "http://mirror19.example/app/",
            "http://mirror20.example/app/"
    };

    /**
     * Always starts the chain at the first URL; later URLs are reached only through the failure
     * callbacks.
     */
    private void startRequests() {
        requestServer(0);
    }

    /**
     * Called when the request for BASE_URLS[index] succeeds. A reply that parses but lacks v
     * counts as a failure: newversion falls back to "6.0.0", then the next URL is tried, or
     * MainActivity opens after the last.
     */
    private void handleResponse(int index, String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);

            if (!jsonObject.has("v")) {
                PreferenceUtils.putString(this, "newversion", "6.0.0");

                int nextIndex = index + 1;
                if (nextIndex < BASE_URLS.length)
                    requestServer(nextIndex);
                else {
                    Intent i = new Intent(this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
                return;
            }

            // Every get call below throws JSONException when its key is missing or has the wrong
            // type, which sends control to the catch and on to the next URL.
            String versionName = jsonObject.getString("v");
            int is_iranian = jsonObject.getInt("isir");
            String muph = jsonObject.getString("mp");

            // All six banner objects, the two notify flags and mld must be present before anything
            // is written, so a reply missing one of them changes no preference.
            JSONObject homebnjson = jsonObject.getJSONObject("homebn");
            JSONObject artistsbnjson = jsonObject.getJSONObject("artistsbn");
            JSONObject playlistsbnjson = jsonObject.getJSONObject("playlistsbn");
            JSONObject searchbnjson = jsonObject.getJSONObject("searchbn");
            JSONObject playerbnjson = jsonObject.getJSONObject("playerbn");
            JSONObject globbnjson = jsonObject.getJSONObject("globbn");

            boolean userhasartistnotify = jsonObject.getBoolean("artist_notify");
            boolean userhasplaylistnotify = jsonObject.getBoolean("playlist_notify");
            int mcld = jsonObject.getInt("mld");

            PreferenceUtils.putBoolean(this, "userhasartistnotify", userhasartistnotify);
            PreferenceUtils.putBoolean(this, "userhasplaylistnotify", userhasplaylistnotify);
            PreferenceUtils.putInt(this, "cldm", mcld);

            // Records which base URL answered, using the index captured in requestServer.
            PreferenceUtils.putString(this, "adnp", BASE_URLS[index]);
            PreferenceUtils.putString(this, "newversion", versionName);

            // An isir of exactly 1 stores 1 in ulii; any other integer stores 0.
            if (is_iranian == 1)
                PreferenceUtils.putInt(this, "ulii", 1);
            else
                PreferenceUtils.putInt(this, "ulii", 0);

            PreferenceUtils.putString(this, "muph", muph);

            // homebn
            int htyp = homebnjson.getInt("type");
            String hptt = homebnjson.getString("photo");
            String hurl = homebnjson.getString("url");
            // Each banner's type, photo and url are read before any of its keys is written.
            // Earlier banners stay saved if a later read fails: for example, if globbn lacks type,
            // all five banners are already stored.
            PreferenceUtils.putInt(this, "mt.save.homebtype", htyp);
            PreferenceUtils.putString(this, "mt.save.homebphoto", hptt);
            PreferenceUtils.putString(this, "mt.save.homeburl", hurl);

            // artistsbn
            int atyp = artistsbnjson.getInt("type");
            String aptt = artistsbnjson.getString("photo");
            String aurl = artistsbnjson.getString("url");
            PreferenceUtils.putInt(this, "mt.save.artistsbtype", atyp);
            PreferenceUtils.putString(this, "mt.save.artistsbphoto", aptt);
            PreferenceUtils.putString(this, "mt.save.artistsburl", aurl);

            // playlistsbn
            int ptyp = playlistsbnjson.getInt("type");
            String pptt = playlistsbnjson.getString("photo");
            String purl = playlistsbnjson.getString("url");
            PreferenceUtils.putInt(this, "mt.save.playlistsbtype", ptyp);
            PreferenceUtils.putString(this, "mt.save.playlistsbphoto", pptt);
            PreferenceUtils.putString(this, "mt.save.playlistsburl", purl);

            // searchbn
            int stype = searchbnjson.getInt("type");
            String sptt = searchbnjson.getString("photo");
            String surl = searchbnjson.getString("url");
            PreferenceUtils.putInt(this, "mt.save.searchbtype", stype);
            PreferenceUtils.putString(this, "mt.save.searchbphoto", sptt);
            PreferenceUtils.putString(this, "mt.save.searchburl", surl);

            // playerbn
            int pltyp = playerbnjson.getInt("type");
            String plptt = playerbnjson.getString("photo");
            String plurl = playerbnjson.getString("url");
            PreferenceUtils.putInt(this, "mt.save.playerbtype", pltyp);
            PreferenceUtils.putString(this, "mt.save.playerbphoto", plptt);
            PreferenceUtils.putString(this, "mt.save.playerburl", plurl);

            // globbn
            int gltyp = globbnjson.getInt("type");
            // Only globbn's type is stored; its other fields are never read.
            PreferenceUtils.putInt(this, "mt.save.globbtype", gltyp);


        } catch (JSONException e) {
            // Malformed JSON or a missing required field is handled the same way as a network
            // error.
            e.printStackTrace();

            PreferenceUtils.putString(this, "newversion", "6.0.0");

            int nextIndex = index + 1;
            if (nextIndex < BASE_URLS.length)
                requestServer(nextIndex);
            else {
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                finish();
            }
            return;
        }


        // Reached only after a complete reply. first_run, which FirstRunActivity clears, defaults
        // to true when never stored, so a first launch goes to the setup wizard.
        boolean isFirstRun = PreferenceUtils.getBoolean(SplashActivity.this, "first_run", true);

        Intent main;
        if (isFirstRun)
            main = new Intent(SplashActivity.this, FirstRunActivity.class);
        else
            main = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(main);
        finish();
    }

    /**
     * Same fallback as a reply without v: reset newversion and move on. For example, the error for
     * index 19 gives nextIndex 20, which equals BASE_URLS.length, so MainActivity opens instead of
     * another request and first_run is not consulted.
     */
    private void handleError(int index, VolleyError error) {
        PreferenceUtils.putString(this, "newversion", "6.0.0");

        int nextIndex = index + 1;
        if (nextIndex < BASE_URLS.length)
            requestServer(nextIndex);
        else {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * index must lie within BASE_URLS; callers pass only 0 or a nextIndex checked against the
     * length. The lambdas capture index so each callback knows which URL it belongs to, and Volley
     * delivers them on the main thread by default.
     */
    private void requestServer(int index) {

        StringRequest request = new StringRequest(Request.Method.POST, BASE_URLS[index] + "v600/000.php",
                response -> SplashActivity.this.handleResponse(index, response),
                error -> SplashActivity.this.handleError(index, error)) {
            @Override
            protected Map<String, String> getParams() {
                UserModel user = PreferenceUtils.getUser(SplashActivity.this);
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(user.getId()));
                return params;
            }
        };

        // Only one URL is in flight at a time, because the next request is queued from a failure
        // callback.
        NetworkManager.getInstance().getRequestQueue().add(request);
    }

    /**
     * Back is ignored so the startup chain cannot be cut short from the splash screen.
     */
    @Override
    public void onBackPressed() {
        // nothing
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        overrideConfiguration = LocaleHelper.applyLocale(overrideConfiguration);
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    /**
     * Applies LocaleHelper's locale to an empty override Configuration before resources are used,
     * as FirstRunActivity does.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        Configuration configuration = new Configuration();
        applyOverrideConfiguration(configuration);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Same edge-to-edge and night-mode window setup as FirstRunActivity.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            WindowUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true);
            WindowUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WindowUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }

        if (PreferenceUtils.getBoolean(this, "stnightmode", true)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        setContentView(R.layout.activity_splash);

        Intent notificationintent = getIntent();

        // All four extras must be present and non-empty. c and d must be integer strings, since
        // parseInt throws NumberFormatException otherwise. a and b are passed on as title and
        // photourl, and c and d as typeid and targetid.
        if (notificationintent.hasExtra("a") && notificationintent.hasExtra("b") && notificationintent.hasExtra("c") && notificationintent.hasExtra("d")) {

            String ar1 = notificationintent.getStringExtra("a");
            String ar2 = notificationintent.getStringExtra("b");
            String ar3 = notificationintent.getStringExtra("c");
            String ar4 = notificationintent.getStringExtra("d");

            if (!ar1.equals("") && !ar2.equals("") && !ar3.equals("") && !ar4.equals("")) {

                int rt1 = Integer.parseInt(ar3);
                int rt2 = Integer.parseInt(ar4);

                Intent noti = new Intent(this, FirebaseConsoleNotificationActivity.class);
                noti.putExtra("title", ar1);
                noti.putExtra("photourl", ar2);
                noti.putExtra("typeid", rt1);
                noti.putExtra("targetid", rt2);
                startActivity(noti);
                // finish() only marks the activity to close; execution continues into the checks
                // below.
                finish();
            }

        }

        // finishAffinity closes this activity and those below it in the task. A fresh
        // SplashActivity is then started without the extra, so it runs the normal startup, while
        // this one continues below.
        if (notificationintent.hasExtra("KEY_CHANGE_LANGUAGE")) {
            finishAffinity();
            Intent i = new Intent(this, SplashActivity.class);
            startActivity(i);
        }

        // If MTApp already holds any of the user, token or session models, the server check is
        // skipped and MainActivity opens at once. The return keeps the request from being
        // scheduled.
        if (MTApp.getInstance().getUserModel() != null || MTApp.getInstance().getTokenModel() != null || MTApp.getInstance().getSessionModel()!= null) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
            return;
        }

        // Exactly 32 entries, matching nextInt(32) below, which yields 0 to 31.
        int[] imglevels = new int[]{
                R.drawable.img_level1, R.drawable.img_level2, R.drawable.img_level3, R.drawable.img_level4, R.drawable.img_level5,
                R.drawable.img_level6, R.drawable.img_level7, R.drawable.img_level8, R.drawable.img_level9, R.drawable.img_level10,
                R.drawable.img_level11, R.drawable.img_level12, R.drawable.img_level13, R.drawable.img_level14, R.drawable.img_level15,
                R.drawable.img_level16, R.drawable.img_level17, R.drawable.img_level18, R.drawable.img_level19, R.drawable.img_level20,
                R.drawable.img_level21, R.drawable.img_level22, R.drawable.img_level23, R.drawable.img_level24, R.drawable.img_level25,
                R.drawable.img_level26, R.drawable.img_level27, R.drawable.img_level28, R.drawable.img_level29, R.drawable.img_level30,
                R.drawable.img_level31, R.drawable.img_level32
        };

        SquareImageView background = findViewById(R.id.background);
        AppCompatImageView logo = findViewById(R.id.img_logo_persian);

        // Both views are square. Landscape uses half the display height for each. Portrait divides
        // the width by 10 before multiplying, so a 1080-pixel width gives 432 for the background
        // and 540 for the logo. A 1085-pixel width gives the same sizes, because the remainder is
        // dropped.
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        ViewGroup.LayoutParams params = background.getLayoutParams();
        if (isLandscape) {
            params.width = display.heightPixels / 2;
            params.height = display.heightPixels / 2;
        } else {
            params.width = display.widthPixels / 10 * 4;
            params.height = display.widthPixels / 10 * 4;
        }
        background.setLayoutParams(params);

        ViewGroup.LayoutParams params2 = logo.getLayoutParams();
        if (isLandscape) {
            params2.width = display.heightPixels / 2;
            params2.height = display.heightPixels / 2;
        } else {
            params2.width = display.widthPixels / 10 * 5;
            params2.height = display.widthPixels / 10 * 5;
        }
        logo.setLayoutParams(params2);

        background.setImageResource(imglevels[new Random().nextInt(32)]);

        // Waits one second before the first request. The no-argument Handler binds to the looper
        // of the calling thread, here the main thread.
        new Handler().postDelayed(this::startRequests, 1000);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so a changed stnightmode or bgcoloridv2 shows on return. In night
        // mode, bgcoloridv2 (default 0) indexes color_array and must be within its length;
        // otherwise the fixed black_and_white color is used.
        super.onResume();
        RelativeLayout lne = findViewById(R.id.lne);
        lne.setBackgroundColor(PreferenceUtils.getBoolean(this, "stnightmode", true) ? getResources().getIntArray(R.array.color_array)[PreferenceUtils.getInt(this, "bgcoloridv2", 0)] : ContextCompat.getColor(this, R.color.black_and_white));
    }

}
