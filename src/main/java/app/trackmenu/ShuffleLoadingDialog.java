/*
 * Short loading dialog shown before a shuffle. Type 1 inflates the liked-songs layout and any
 * other type the followed-artists layout. Both branches pulse the message icon with a repeating
 * scale animation, wire the cancel button and a dismiss listener, and post dismissRunnable to run
 * after 3000 ms. The branches differ only in the layout and in the numbers handed to g0_2,
 * ActionClickListener and DismissListener. A missing view throws a NullPointerException that names
 * its id.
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

public final class ShuffleLoadingDialog extends BaseDialog {

    /**
     * Both final fields are assigned once in each branch before it returns, and a branch that
     * cannot assign them throws instead.
     */
    public final Runnable dismissRunnable;
    public final Handler handler;

    public ShuffleLoadingDialog(Context context, int type) {
        super(context);

        switch (type) {

            case 1: {

                dismissRunnable = new androidx.lifecycle.g0_2(26, this);

                // Inflated with a null parent, so the root's layout params from the XML are not
                // applied here, and setContentView then places the view in the dialog window.
                View view = getLayoutInflater().inflate(R.layout.liked_songs_shuffle_loading_dialog, null, false);

                // id reported when a required view is missing
                int missingId = R.id.cancelButton;
                MaterialButton cancelButton = (MaterialButton) view.findViewById(R.id.cancelButton);
                if (cancelButton != null) {
                    missingId = R.id.messageImageView;
                    AppCompatImageView messageImageView = (AppCompatImageView) view.findViewById(
                            R.id.messageImageView);
                    if (messageImageView != null) {

                        // The cast requires the layout's top-level element to be a RelativeLayout.
                        setContentView((RelativeLayout) view);

                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.icon_scale_anim);
                        // INFINITE together with REVERSE plays the scale forward and then backward
                        // with no end, which gives a steady pulse.
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setRepeatMode(Animation.REVERSE);

                        messageImageView.startAnimation(animation);

                        cancelButton.setOnClickListener(new ActionClickListener(11, this));

                        setOnDismissListener(new DismissListener(3, this));

                        // Handler() with no Looper argument binds to the calling thread's Looper,
                        // so the dialog must be built on a thread that has one, such as the main
                        // thread.
                        handler = new Handler();
                        handler.postDelayed(dismissRunnable, 3000L);

                        return;
                    }
                }

                // For example, when cancelButton is absent the message names R.id.cancelButton.
                String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

            default: {

                // Any type other than 1, including 0 or a negative value, takes this
                // followed-artists branch.
                dismissRunnable = new androidx.lifecycle.g0_2(25, this);

                View view = getLayoutInflater().inflate(R.layout.followed_artists_shuffle_loading_dialog, null, false);

                // id reported when a required view is missing
                int missingId = R.id.cancelButton;
                MaterialButton cancelButton = (MaterialButton) view.findViewById(R.id.cancelButton);
                if (cancelButton != null) {
                    missingId = R.id.messageImageView;
                    AppCompatImageView messageImageView = (AppCompatImageView) view.findViewById(
                            R.id.messageImageView);
                    if (messageImageView != null) {

                        setContentView((RelativeLayout) view);

                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.icon_scale_anim);
                        animation.setRepeatCount(Animation.INFINITE);
                        animation.setRepeatMode(Animation.REVERSE);

                        messageImageView.startAnimation(animation);

                        cancelButton.setOnClickListener(new ActionClickListener(9, this));

                        setOnDismissListener(new DismissListener(2, this));

                        handler = new Handler();
                        handler.postDelayed(dismissRunnable, 3000L);

                        return;
                    }
                }

                String resourceName = view.getResources().getResourceName(missingId);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }

        }

    }



}
