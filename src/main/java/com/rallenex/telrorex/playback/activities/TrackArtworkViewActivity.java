/*
 * Shows one artwork image full screen. It inflates the layout, checks three required views and
 * applies insets to the parent layout. It then reads the image address from the "KEY_ARTWORK"
 * intent extra, attaches a touch listener to the image and a close listener to the button, and
 * loads the image with Glide using a cross-fade.
 */
package com.rallenex.telrorex.playback.activities;

import app.callbacks.ActionClickListener;

import app.callbacks2.BaseActivity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.activity.EdgeToEdge;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import java.util.WeakHashMap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import androidx.core.view.ViewCompat;

import gestures.ArtworkTouchListener;

import app.view.SwitchingHandler;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Has no fields or other methods. All setup and loading happens in onCreate.
 */
public class TrackArtworkViewActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // xml>activity connection
        final LayoutInflater layoutInflater = getLayoutInflater();
        final View view = layoutInflater.inflate(R.layout.track_artwork_view_activity, null, false);

        // One variable is reused for each lookup, so the exception message names the missing
        // view's resource.
        int id;

        id = R.id.artworkImageView;
        final AppCompatImageView artworkImageView = (AppCompatImageView) view.findViewById(id);
        if (artworkImageView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.closeButton;
        // Declared as View but cast to MaterialButton, so a closeButton of any other type throws
        // here.
        final View closeButton = (MaterialButton) view.findViewById(id);
        if (closeButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        id = R.id.parentLayout;
        final RelativeLayout parentLayout = (RelativeLayout) view.findViewById(id);
        if (parentLayout == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }

        // initialize
        setContentView((LinearLayoutCompat) view);

        // preserve parentLayout area from system insets
        {
            // Only parentLayout receives the inset handling, which keeps its content clear of the
            // system bars.
            SwitchingHandler listener = new SwitchingHandler(26);
            ViewCompat.setOnApplyWindowInsetsListener(parentLayout, listener);
        }

        // get intent data
        final String artwork;
        {
            // A missing extra becomes "unknown", so Uri.parse below always receives a non-null
            // string.
            final String artwork$local = getIntent().getStringExtra("KEY_ARTWORK");
            artwork = artwork$local == null ? "unknown" : artwork$local;
        }

        // CLICK LISTENER
        // --------------------------------------------------------------------
        // artwork touch handling
        artworkImageView.setOnTouchListener(new ArtworkTouchListener(this));

        // close button
        closeButton.setOnClickListener(new ActionClickListener(28, this));

        // set artwork
        final Uri theArtwork = Uri.parse(artwork);

        // Uses the album placeholder for both loading and error, with RESOURCE disk caching and an
        // 800 x 800 target. Unlike the station screen, no centerCrop is applied.
        final RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(getDrawable(R.drawable.icon_album_placeholder))
                .error(getDrawable(R.drawable.icon_album_placeholder))
                .override(800);

        // Loads as a drawable so the cross-fade can blend from the placeholder into the loaded
        // image.
        Glide.with(this)
                .load(theArtwork)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(artworkImageView);
    }
}
