/*
 * Bottom-sheet fragment that reads an Episode from its arguments in onCreate, then in onCreateView
 * inflates more_songs_dialog and checks that each required view exists before wrapping them in a
 * binding. It shows the flipper's first child and gives the related, similar and close buttons a
 * FlipperClickListener each, with modes 0, 1 and 2. The public listener and trackModel fields are
 * read back by SongsLoadCallback when a song list arrives.
 */
package app.trackmenu;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import listeners.DialogClickListener;
import app.model.Episode;
import profile.EditProfileBinding;
import app.ui.widgets.SheetDialogFragment;

public class MoreSongsDialog extends SheetDialogFragment {

    /**
     * Set only in onCreateView after every view lookup succeeds, and null again after
     * onDestroyView.
     */
    public EditProfileBinding binding;

    public boolean busy = false;
    public DialogClickListener listener;
    public Episode trackModel;

    @Override
    public final void onDestroyView() {
        // Drops the references to the destroyed views, so any code that touches binding after this
        // point sees null.
        this.binding = null;

        super.onDestroyView();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // trackModel stays null when there are no arguments or no KEY_TRACK_MODEL entry.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // From API 33 the typed getParcelable overload is used, and older releases fall back
            // to the untyped one.
            if (Build.VERSION.SDK_INT >= 33)
                trackModel = arguments.getParcelable("KEY_TRACK_MODEL", Episode.class);
            else
                trackModel = arguments.getParcelable("KEY_TRACK_MODEL");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.more_songs_dialog, container, false);

        // Each lookup records its id so a missing view can be reported by name
        int missingId = R.id.closeButton;
        MaterialButton closeButton = (MaterialButton) rootView.findViewById(R.id.closeButton);
        if (closeButton != null) {
            missingId = R.id.moreRelatedSongsButton;
            LinearLayoutCompat relatedButton = (LinearLayoutCompat) rootView.findViewById(
                    R.id.moreRelatedSongsButton);
            if (relatedButton != null) {
                missingId = R.id.moreSimilarSongsButton;
                LinearLayoutCompat similarButton = (LinearLayoutCompat) rootView.findViewById(
                        R.id.moreSimilarSongsButton);
                if (similarButton != null) {
                    missingId = R.id.viewFlipper;
                    ViewAnimator v = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
                    if (v != null) {
                        this.binding = new EditProfileBinding((LinearLayoutCompat) rootView, closeButton,
                                relatedButton, similarButton, v);

                        // Always starts on the flipper's first child, whatever child was shown
                        // before the view was recreated.
                        v.setDisplayedChild(0);

                        ((LinearLayoutCompat) this.binding.relatedButton).setOnClickListener(new FlipperClickListener(this, 0));
                        ((LinearLayoutCompat) this.binding.similarButton).setOnClickListener(new FlipperClickListener(this, 1));
                        ((MaterialButton) this.binding.closeButton).setOnClickListener(new FlipperClickListener(this, 2));

                        return (LinearLayoutCompat) this.binding.root;
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and missingId then names that view; for
        // example, a missing similar button reports moreSimilarSongsButton.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
