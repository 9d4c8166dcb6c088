/*
 * Shows a radio station's cover image full screen, drawn edge to edge behind transparent system
 * bars. onCreate styles the window from a stored night-mode flag, reads a RadioModel from the
 * launching intent's extras, and asks Glide for a bitmap at a path built from g_2.r and the model.
 * The anonymous Target hides the progress bar once either the loaded image or a fallback image is
 * shown. onResume repaints the root layout's background each time the activity comes back to the
 * front, and the close button finishes the activity.
 */
package com.rallenex.telrorex.playerradio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.b_2;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playerradio.model.RadioModel;
import com.rallenex.telrorex.views.MainImageButton;

import p7.a_2;
import p7.g_2;
import p7.l_2;

public class RadioArtworkActivity extends AppCompatActivity {

    /**
     * Bound as the close button's click listener; finishing returns the user to whatever launched
     * this screen.
     */
    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Every override configuration is passed through l_2.a before the framework applies it,
        // including the empty one sent from attachBaseContext.
        super.applyOverrideConfiguration(l_2.a(overrideConfiguration));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // This runs after super.attachBaseContext so that a base context exists, and before any
        // resources are read, because an override configuration cannot be applied once resources
        // have been fetched.
        applyOverrideConfiguration(new Configuration());
    }

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These layout flags let the content draw behind the status and navigation bars, which are
        // made transparent just below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        a_2.b(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // Default night mode: 2 = always night, 1 = never night
        if (g_2.l(this, "stnightmode", true)) {
            b_2.F(2);
        } else {
            b_2.F(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        setContentView(2131558622);

        // Without extras, or without a parcelled model under "KEY_STATION_MODEL", there is nothing
        // to show, so the activity closes at once and skips all view setup.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        final RadioModel stationModel = bundle.getParcelable("KEY_STATION_MODEL");
        if (stationModel == null) {
            finish();
            return;
        }

        final AppCompatImageView imgVw = findViewById(R.id.imgVw);
        MainImageButton btnClose = findViewById(R.id.btnClose);
        final ProgressBar prgs = findViewById(R.id.prgs);
        // The spinner stays visible until one of the Target callbacks below hides it.
        prgs.setVisibility(View.VISIBLE);

        imgVw.setOnTouchListener(new d7.b_2(this));
        btnClose.setOnClickListener(this::onCloseClicked);

        // The location is plain string concatenation, so any separator must already be in one of
        // the two parts; for example, a prefix "p/" and a value "a.jpg" give "p/a.jpg".
        String coverPath = g_2.r(this) + stationModel.b();
        final Uri uri = Uri.parse(coverPath);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.j(DiskCacheStrategy.e);
        requestOptions.Z(800);
        Glide.x(this)
                .e()
                .I0(uri)
                .a(requestOptions)
                .D0(new Target<Bitmap>() {
                    @Override
                    public void a() {

                    }

                    @Override
                    public void i() {

                    }

                    @Override
                    public void onDestroy() {

                    }

                    // On the failure path a fixed fallback image replaces the artwork and the
                    // spinner is hidden.
                    @Override
                    public void h(@Nullable Drawable errorDrawable) {
                        try {
                            // runOnUiThread moves the work onto the main thread, and the extra
                            // post on the view queues it behind the view's pending work, so the
                            // view and the spinner are only touched on the main thread.
                            runOnUiThread(() -> postError(imgVw, prgs));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private static void postError(AppCompatImageView imgVw, ProgressBar prgs) {
                        imgVw.post(() -> showError(imgVw, prgs));
                    }

                    private static void showError(AppCompatImageView imgVw, ProgressBar prgs) {
                        imgVw.setImageResource(2131231156);
                        prgs.setVisibility(View.GONE);
                    }

                    @Override
                    public void k(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void c(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            runOnUiThread(() -> postBitmap(imgVw, resource, prgs));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    private static void postBitmap(AppCompatImageView imgVw, Bitmap resource, ProgressBar prgs) {
                        imgVw.post(() -> showBitmap(imgVw, resource, prgs));
                    }

                    private static void showBitmap(AppCompatImageView imgVw, Bitmap resource, ProgressBar prgs) {
                        imgVw.setImageBitmap(Bitmap.createBitmap(resource));
                        prgs.setVisibility(View.GONE);
                    }

                    @Override
                    public void m(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void b(@NonNull SizeReadyCallback cb) {

                    }

                    @Override
                    public void n(@NonNull SizeReadyCallback cb) {

                    }

                    @Nullable
                    @Override
                    public Request l() {
                        return null;
                    }

                    @Override
                    public void f(@Nullable Request request) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background is recomputed on every resume, so a colour or night-mode setting changed
        // elsewhere applies when the user returns. The stored "bgcoloridv2" index, which defaults
        // to 0, must lie within the colour array, or the lookup throws.
        LinearLayoutCompat ll = findViewById(R.id.llRoot);
        // Night mode uses the user's chosen background colour, otherwise a fixed colour
        ll.setBackgroundColor(g_2.l(this, "stnightmode", true) ? getResources().getIntArray(2130903042)[g_2.p(this, "bgcoloridv2", 0)] : androidx.core.content.b_2.d(this, 2131099900));
    }
}
