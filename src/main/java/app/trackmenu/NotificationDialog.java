/*
 * Dialog built from an Intent that carries notification extras: title, body, type, id and artwork
 * URL. The constructor inflates notification_dialog, checks that every required view exists,
 * stores them in a MultiHandler binding and sets the content view. It then parses the type and id
 * into fields that NotificationClickListener reads later. The type decides the action button's
 * label and the Glide options used to load the artwork. The play/show button gets listener mode 0
 * and the close button gets mode 1.
 */
package app.trackmenu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.views.SquareImageView;

import java.util.Objects;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import app.telrorex.misc.MultiHandler;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.util.AppUtils;
import app.ui.widgets.BaseDialog;

public final class NotificationDialog extends BaseDialog {

    /**
     * NotificationClickListener casts binding.target to a ViewFlipper, so this object must hold
     * the dialog's flipper there.
     */
    public final MultiHandler binding;
    /**
     * Parsed from KEY_ID, and stays 0 when the dialog is dismissed because of a null intent.
     */
    public int itemId = 0;
    /**
     * Parsed from KEY_TYPE. 5 means an artist and 4 a playlist, and any other value goes to the
     * track-info request in NotificationClickListener.
     */
    public int itemType = 0;

    @Override
    public final boolean isFullScreen() {
        return false;
    }

    public NotificationDialog(MainActivity activity, Intent intent) {
        super(activity);

        // Inflated with no parent because a dialog has no container to attach the layout to.
        View rootView = getLayoutInflater().inflate(R.layout.notification_dialog, null, false);

        // Each lookup records its id so a missing view can be reported by name
        int missingId = R.id.artworkImageView;
        SquareImageView artworkImageView = (SquareImageView) rootView.findViewById(R.id.artworkImageView);
        if (artworkImageView != null) {
            missingId = R.id.bodyTextView;
            MaterialTextView bodyTextView = (MaterialTextView) rootView.findViewById(R.id.bodyTextView);
            if (bodyTextView != null) {
                missingId = R.id.closeButton;
                MaterialButton closeButton = (MaterialButton) rootView.findViewById(R.id.closeButton);
                if (closeButton != null) {
                    missingId = R.id.playShowButton;
                    MaterialButton playShowButton = (MaterialButton) rootView.findViewById(
                            R.id.playShowButton);
                    if (playShowButton != null) {
                        missingId = R.id.titleTextView;
                        MaterialTextView titleTextView = (MaterialTextView) rootView.findViewById(
                                R.id.titleTextView);
                        if (titleTextView != null) {
                            missingId = R.id.viewFlipper;
                            ViewFlipper v = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
                            if (v != null) {
                                RelativeLayout layout = (RelativeLayout) rootView;
                                binding = new MultiHandler(layout, artworkImageView, bodyTextView, closeButton,
                                        playShowButton, titleTextView, v);
                                // binding is final, so it and the content view are assigned before
                                // the early return for a null intent.
                                setContentView(layout);

                                // With no intent the dialog dismisses itself at once, leaving
                                // itemId and itemType at 0 and no click listeners attached.
                                if (intent == null) {
                                    dismiss();
                                    return;
                                }

                                final String title = intent.getStringExtra("KEY_TITLE"),
                                        body = intent.getStringExtra("KEY_BODY"),
                                        itemTypeString = intent.getStringExtra("KEY_TYPE"),
                                        itemIdString = intent.getStringExtra("KEY_ID"),
                                        imageUrl = intent.getStringExtra("KEY_ARTWORK_URL");

                                // A missing KEY_TYPE or KEY_ID throws NullPointerException, and
                                // text that is not a whole number, such as "4a", throws
                                // NumberFormatException; "5" parses to 5.
                                itemType = Integer.parseInt(Objects.requireNonNull(itemTypeString));
                                itemId = Integer.parseInt(Objects.requireNonNull(itemIdString));

                                // The flipper starts on child 0, and NotificationClickListener
                                // switches it to child 1 when a request starts.
                                v.setDisplayedChild(0);

                                // The label follows the same type rule as the click handler:
                                // artist, playlist, otherwise play.
                                if (itemType == 5)
                                    playShowButton.setText(activity.getString(R.string.show_artist));
                                else if (itemType == 4)
                                    playShowButton.setText(activity.getString(R.string.show_playlist));
                                else
                                    playShowButton.setText(activity.getString(R.string.play_now));

                                titleTextView.setText(title);
                                bodyTextView.setText(body);

                                // A null URL is replaced with "unknown" so that Uri.parse never
                                // receives null, and surrounding whitespace is trimmed.
                                Uri uri = Uri.parse(imageUrl == null ? "unknown" : imageUrl.trim());
                                RequestOptions options;

                                // Artists get a circular crop, while playlists and every other
                                // type get a centre crop with corners rounded by 10 dp. All three
                                // use the automatic disk cache and an 800-pixel override, and only
                                // the placeholder and error drawables differ between playlist and
                                // default.
                                if (itemType == 5 /* Artist page */) {
                                    options = new RequestOptions();
                                    options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                                    options = options.circleCrop();
                                    options = options.override(800);

                                    options = options.error(getContext().getDrawable(R.drawable.icon_artist_placeholder));
                                    options = options.placeholder(getContext().getDrawable(R.drawable.icon_artist_placeholder));

                                } else if (itemType == 4 /* Playlist page */) {
                                    options = new RequestOptions();
                                    options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                                    options = options.transform(new CenterCrop(),
                                            new RoundedCorners(AppUtils.dpToPx(getContext(), 10)));
                                    options = options.override(800);

                                    options = options.error(getContext().getDrawable(R.drawable.icon_playlist_holder));
                                    options = options.placeholder(getContext().getDrawable(R.drawable.icon_playlist_holder));

                                } else {
                                    options = new RequestOptions();
                                    options = options.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                                    options = options.transform(new CenterCrop(),
                                            new RoundedCorners(AppUtils.dpToPx(getContext(), 10)));
                                    options = options.override(800);

                                    options = options.error(getContext().getDrawable(R.drawable.icon_album_placeholder));
                                    options = options.placeholder(getContext().getDrawable(R.drawable.icon_album_placeholder));
                                }

                                Context context = this.getContext();
                                // The request is bound to the dialog's context and loads straight
                                // into the artwork view.
                                com.bumptech.glide.Glide.with(context).load(uri).apply(options).into(artworkImageView);

                                playShowButton.setOnClickListener(new NotificationClickListener(this, 0));
                                closeButton.setOnClickListener(new NotificationClickListener(this, 1));
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and missingId then names that view in the
        // exception message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
