package com.rallenex.telrorex.playback.activities;

import app.callbacks.ActionClickListener;
import base.BaseActivity;
import app.model.Thumbnail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.activity.EdgeToEdge;

import imageoptions.ImageRequestOptions;

import com.bumptech.glide.c_2;
import com.bumptech.glide.o_2;
import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import signatures.SizeSignature;

import java.util.WeakHashMap;

import imagecache.ImageDefaults;

import androidx.core.view.ViewCompat;

import touch.ArtworkTouchListener;

import insets.InsetsListener;

/**
 * Full-screen artwork for a song passed in the intent, with a touch listener on the image and a
 * close button.
 */
public class SongArtworkViewActivity extends BaseActivity {

    public static final int UNSET;

    static {
        UNSET = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        View rootView = this.getLayoutInflater().inflate(R.layout.song_artwork_view_activity, null, false);
        int missingId = R.id.artworkImageView;
        AppCompatImageView imageView = (AppCompatImageView) rootView.findViewById(R.id.artworkImageView);
        if (imageView != null) {
            missingId = R.id.closeButton;
            final MaterialButton closeButton = (MaterialButton) rootView.findViewById(R.id.closeButton);
            if (closeButton != null) {
                missingId = R.id.parentLayout;
                final RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.parentLayout);
                if (rootLayout != null) {
                    // The inflated root is cast to LinearLayoutCompat; this cast fails if the
                    // layout's root view has another type.
                    this.setContentView((LinearLayoutCompat) rootView);
                    InsetsListener listener = new InsetsListener(18);
                    ViewCompat.setOnApplyWindowInsetsListener(rootLayout, listener);
                    Intent intent;
                    Thumbnail tk;
                    if (Build.VERSION.SDK_INT >= 33) {
                        intent = this.getIntent();
                        tk = intent.getParcelableExtra("KEY_SONG_MODEL", Thumbnail.class);
                    } else {
                        intent = this.getIntent();
                        tk = (Thumbnail) intent.getParcelableExtra("KEY_SONG_MODEL");
                    }

                    // Without a song model there is nothing to show, so the screen finishes
                    // without loading an image.
                    if (tk == null) {
                        this.finish();
                    }
                    else {
                        imageView.setOnTouchListener(new ArtworkTouchListener(this));
                        closeButton.setOnClickListener(new ActionClickListener(26, this));
                        ImageRequestOptions defaultRo = new ImageRequestOptions();
                        // The album placeholder is used both while the image loads and when
                        // loading fails.
                        defaultRo = (ImageRequestOptions) ((ImageRequestOptions) defaultRo.withCacheStrategy(ImageDefaults.DEFAULT_STRATEGY)).withPlaceholder(this.getDrawable(R.drawable.icon_album_placeholder));
                        defaultRo = (ImageRequestOptions) defaultRo.withError(this.getDrawable(R.drawable.icon_album_placeholder));
                        // The image request times out after 800.
                        defaultRo = (ImageRequestOptions) defaultRo.withTimeout(800);
                        ((o_2) c_2.c(this).e(this).m().N(tk).x(new SizeSignature(tk.signatureKey))).H_2(defaultRo).K(imageView);
                    }
                    return;
                }
            }
        }

        String message = "Missing required view with ID: " + rootView.getResources().getResourceName(missingId);
        throw new NullPointerException(message);
    }
}
