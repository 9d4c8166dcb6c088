/*
 * Shows one artwork image full-screen and closes when the close button is pressed, with a swipe
 * listener from another package attached to the image. onCreate reads the image path from the
 * KEY_ARTWORK intent extra, parses it as a Uri and hands it to Glide. Glide shows a placeholder
 * while loading and the same drawable if loading fails.
 */
package com.rallenex.telrorex.playeronline;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import gestures.SwipeDismissListener;

public class ArtworkActivity extends AppCompatActivity {

    private void onCloseClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the content extend under the status and navigation bars without hiding them;
        // LAYOUT_STABLE keeps the reported insets steady when the bars change.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE|
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION|
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.artwork_activity);

        // Get arguments
        Bundle bundle = getIntent().getExtras();
        // Falls back to "unknown" both when there are no extras and when the key is missing, so
        // that string still goes to Glide below rather than being rejected here.
        String artworkPath = "unknown";
        if(bundle != null){
            artworkPath = bundle.getString("KEY_ARTWORK", "unknown");
        }

        AppCompatImageView artworkImageView = findViewById(R.id.artworkImageView);
        MaterialButton closeButton = findViewById(R.id.closeButton);

        // Apply artwork and events
        artworkImageView.setOnTouchListener(new SwipeDismissListener(this));
        // The close button only finishes the activity.
        closeButton.setOnClickListener(this::onCloseClick);

        Uri uri = Uri.parse(artworkPath);
        //Load artwork
        RequestOptions artworkOption = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(ContextCompat.getDrawable(this, R.drawable.placeholder_album))
                .error(ContextCompat.getDrawable(this, R.drawable.placeholder_album))
                .override(800);

        // override(800) makes Glide decode at 800 by 800 pixels instead of the view's size, and
        // AUTOMATIC lets Glide choose what to keep in its disk cache.
        Glide.with(this).load(uri)
                .apply(artworkOption)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(artworkImageView);

    }
}
