/*
 * Dialog with a pulsing icon and a cancel button, using either the playlist shuffle or the artist
 * radio loading layout. The constructor inflates the layout chosen by type, starts an endless
 * scale animation on the message image, and wires the cancel button and dismiss listener. It then
 * schedules the runnable on a Handler after 3 seconds. Both branches assign every final field
 * before returning, and throw with the name of the missing view if a required view is absent.
 */
package app.trackmenu;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import app.callbacks.ActionClickListener;
import app.callbacks2.DismissListener;
import app.ui.widgets.BaseDialog;

public final class LoadingDialog extends BaseDialog {

    /**
     * Built per type before the layout is inflated and posted once, 3000 ms after construction.
     */
    public final Runnable runnable;
    public final int dialogType;
    public final Handler handler;

    /**
     * dialogType is stored as given; type only selects the layout, the runnable and the listener
     * codes.
     */
    public LoadingDialog(Context context, int dialogType, int type) {
        super(context);
        // Type 1 shows the playlist shuffle layout, any other type the artist radio layout.
        switch (type) {
            case 1: {
                this.runnable = new androidx.lifecycle.g0_2(27, this);
                View rootView = this.getLayoutInflater().inflate(R.layout.playlist_shuffle_loading_dialog, null, false);
                // id names the view being checked, so the exception reports the one that is
                // missing.
                int id = R.id.cancelButton;
                View cancelButton = (MaterialButton) rootView.findViewById(R.id.cancelButton);
                if (cancelButton != null) {
                    id = R.id.messageImageView;
                    View messageImageView = (AppCompatImageView) rootView.findViewById(R.id.messageImageView);
                    if (messageImageView != null) {
                        this.setContentView((RelativeLayout) rootView);
                        this.dialogType = dialogType;
                        Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.icon_scale_anim);
                        // -1 equals Animation.INFINITE and REVERSE plays every other repeat
                        // backwards, so the icon scales up and down without end.
                        scaleAnimation.setRepeatCount(-1);
                        scaleAnimation.setRepeatMode(Animation.REVERSE);
                        messageImageView.startAnimation(scaleAnimation);
                        cancelButton.setOnClickListener(new ActionClickListener(13, this));
                        this.setOnDismissListener(new DismissListener(4, this));
                        // new Handler() binds to the looper of the constructing thread, so the
                        // dialog must be created on a thread that has a looper, normally the main
                        // thread.
                        this.handler = new Handler();
                        // The runnable runs once, 3 seconds later, on that handler's thread.
                        this.handler.postDelayed(this.runnable, 3000L);
                        return;
                    }
                }
                String resourceName = rootView.getResources().getResourceName(id);
                // Construction fails here, so the final fields need no assignment on this path.
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            default: {
                // Same steps as type 1, but with the artist radio layout and different codes for
                // the runnable and listeners.
                this.runnable = new androidx.lifecycle.g0_2(24, this);
                View rootView = this.getLayoutInflater().inflate(R.layout.artist_radio_loading_dialog, null, false);
                int id = R.id.cancelButton;
                View cancelButton = (MaterialButton) rootView.findViewById(R.id.cancelButton);
                if (cancelButton != null) {
                    id = R.id.messageImageView;
                    View messageImageView = (AppCompatImageView) rootView.findViewById(R.id.messageImageView);
                    if (messageImageView != null) {
                        this.setContentView((RelativeLayout) rootView);
                        this.dialogType = dialogType;
                        Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.icon_scale_anim);
                        scaleAnim.setRepeatCount(-1);
                        scaleAnim.setRepeatMode(Animation.REVERSE);
                        messageImageView.startAnimation(scaleAnim);
                        cancelButton.setOnClickListener(new ActionClickListener(7, this));
                        this.setOnDismissListener(new DismissListener(1, this));
                        this.handler = new Handler();
                        this.handler.postDelayed(this.runnable, 3000L);
                        return;
                    }
                }
                String resourceName = rootView.getResources().getResourceName(id);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
        }
    }
}
