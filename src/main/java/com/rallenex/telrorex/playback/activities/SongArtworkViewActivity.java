/*
 * Shows one song's artwork full screen, taken as a Thumbnail from the launching intent. onCreate
 * binds the three required views and sets an insets listener on parentLayout. It closes when no
 * thumbnail was passed; otherwise it loads the image with Glide and attaches the touch and close
 * handlers.
 */
package com.rallenex.telrorex.playback.activities;

import app.callbacks.ActionClickListener;
import app.callbacks2.BaseActivity;
import app.model.Thumbnail;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.activity.EdgeToEdge;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import com.bumptech.glide.signature.ObjectKey;

import java.util.WeakHashMap;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import androidx.core.view.ViewCompat;

import gestures.ArtworkTouchListener;

import app.view.SwitchingHandler;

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
        // missingId is updated before each lookup, so the exception at the end names the first
        // view that could not be found.
        int missingId = R.id.artworkImageView;
        AppCompatImageView imageView = (AppCompatImageView) rootView.findViewById(R.id.artworkImageView);
        if (imageView != null) {
            missingId = R.id.closeButton;
            final MaterialButton closeButton = (MaterialButton) rootView.findViewById(R.id.closeButton);
            if (closeButton != null) {
                missingId = R.id.parentLayout;
                final RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.parentLayout);
                if (rootLayout != null) {
                    // The inflated root is a LinearLayoutCompat, while parentLayout inside it is a
                    // RelativeLayout that receives the insets listener.
                    this.setContentView((LinearLayoutCompat) rootView);
                    SwitchingHandler listener = new SwitchingHandler(18);
                    ViewCompat.setOnApplyWindowInsetsListener(rootLayout, listener);
                    Intent intent;
                    Thumbnail tk;
                    // API 33 added the typed getParcelableExtra overload; older versions use the
                    // untyped call with a cast.
                    if (Build.VERSION.SDK_INT >= 33) {
                        intent = this.getIntent();
                        tk = intent.getParcelableExtra("KEY_SONG_MODEL", Thumbnail.class);
                    } else {
                        intent = this.getIntent();
                        tk = (Thumbnail) intent.getParcelableExtra("KEY_SONG_MODEL");
                    }

                    // Without a thumbnail the activity finishes and no listeners or image load are
                    // set up.
                    if (tk == null) {
                        this.finish();
                    }
                    else {
                        // The touch listener on the image and the click listener on the close
                        // button are both created with this activity.
                        imageView.setOnTouchListener(new ArtworkTouchListener(this));
                        closeButton.setOnClickListener(new ActionClickListener(26, this));
                        RequestOptions defaultRo = new RequestOptions();
                        // DiskCacheStrategy.RESOURCE caches the decoded, resized result. The album
                        // placeholder is shown while loading and also on error.
                        defaultRo = defaultRo.diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(this.getDrawable(R.drawable.icon_album_placeholder));
                        defaultRo = defaultRo.error(this.getDrawable(R.drawable.icon_album_placeholder));
                        // The image is requested at 800 px, like the other artwork screens.
                        defaultRo = defaultRo.override(800);
                        // The Thumbnail itself is the load model, and ObjectKey(tk.size) is its
                        // cache signature, so a different size value gets its own cache entry
                        // instead of reusing a stored bitmap.
                        Glide.with(this).asBitmap().load(tk).signature(new ObjectKey(tk.size)).apply(defaultRo).into(imageView);
                    }
                    return;
                }
            }
        }

        String message = "Missing required view with ID: " + rootView.getResources().getResourceName(missingId);
        throw new NullPointerException(message);
    }
}
