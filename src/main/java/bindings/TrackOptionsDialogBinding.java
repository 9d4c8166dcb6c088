/*
 * Inflates track_options_dialog and resolves fifteen child views into one immutable holder: an
 * image, six texts and eight buttons. The flow matches the other bindings. inflate builds the tree
 * and may attach it, bind looks up each id in field order through find and casts the result, and
 * the constructor only stores references. Because every lookup completes before construction, any
 * missing id aborts the whole bind, and the exception names that id.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;

/**
 * Views of track_options_dialog: the track artwork, names and counts (plays, likes, duration,
 * date) and the action buttons (like, add to playlist, artist, download, share, likes, go to
 * album, report).
 */
public final class TrackOptionsDialogBinding {
    public final LinearLayoutCompat root;
    public final AppCompatImageView thumbnailImageView;
    public final MaterialTextView trackTitleTextView;
    public final MaterialTextView trackArtistTextView;
    public final MaterialTextView playsTextView;
    /**
     * likesTextView and likesButton below are distinct views with distinct ids; neither is derived
     * from the other here.
     */
    public final MaterialTextView likesTextView;
    public final MaterialTextView durationTextView;
    public final MaterialTextView dateTextView;
    public final MaterialButton likeButton;
    public final MaterialButton addToPlaylistButton;
    public final MaterialButton artistButton;
    public final MaterialButton downloadButton;
    public final MaterialButton shareButton;
    public final MaterialButton likesButton;
    public final MaterialButton goToAlbumButton;
    public final MaterialButton reportButton;

    /**
     * Sixteen parameters in field order, most of them sharing a type; the compiler cannot catch
     * swapped texts or buttons, so bind is the place that keeps each argument paired with its id.
     */
    public TrackOptionsDialogBinding(LinearLayoutCompat root,
            AppCompatImageView thumbnailImageView, MaterialTextView trackTitleTextView,
            MaterialTextView trackArtistTextView, MaterialTextView playsTextView,
            MaterialTextView likesTextView, MaterialTextView durationTextView,
            MaterialTextView dateTextView, MaterialButton likeButton,
            MaterialButton addToPlaylistButton, MaterialButton artistButton,
            MaterialButton downloadButton, MaterialButton shareButton, MaterialButton likesButton,
            MaterialButton goToAlbumButton, MaterialButton reportButton) {
        this.root = root;
        this.thumbnailImageView = thumbnailImageView;
        this.trackTitleTextView = trackTitleTextView;
        this.trackArtistTextView = trackArtistTextView;
        this.playsTextView = playsTextView;
        this.likesTextView = likesTextView;
        this.durationTextView = durationTextView;
        this.dateTextView = dateTextView;
        this.likeButton = likeButton;
        this.addToPlaylistButton = addToPlaylistButton;
        this.artistButton = artistButton;
        this.downloadButton = downloadButton;
        this.shareButton = shareButton;
        this.likesButton = likesButton;
        this.goToAlbumButton = goToAlbumButton;
        this.reportButton = reportButton;
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }

    public static TrackOptionsDialogBinding inflate(LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attach.
        return inflate(inflater, null, false);
    }

    public static TrackOptionsDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach false so the call returns the layout root and not parent; the
        // parent only supplies layout params.
        View root = inflater.inflate(R.layout.track_options_dialog, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; otherwise addView throws.
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks every view up by its id; a missing one throws, naming the id. */
    public static TrackOptionsDialogBinding bind(View root) {
        // Each find result is cast to the declared type; a view found under the right id but of
        // another class throws ClassCastException.
        AppCompatImageView thumbnailImageView =
                (AppCompatImageView) find(root, R.id.thumbnailImageView);
        MaterialTextView trackTitleTextView =
                (MaterialTextView) find(root, R.id.trackTitleTextView);
        MaterialTextView trackArtistTextView =
                (MaterialTextView) find(root, R.id.trackArtistTextView);
        MaterialTextView playsTextView = (MaterialTextView) find(root, R.id.playsTextView);
        MaterialTextView likesTextView = (MaterialTextView) find(root, R.id.likesTextView);
        MaterialTextView durationTextView = (MaterialTextView) find(root, R.id.durationTextView);
        MaterialTextView dateTextView = (MaterialTextView) find(root, R.id.dateTextView);
        // Buttons are looked up after all the texts, so a missing text id is reported before any
        // missing button id.
        MaterialButton likeButton = (MaterialButton) find(root, R.id.likeButton);
        MaterialButton addToPlaylistButton = (MaterialButton) find(root, R.id.addToPlaylistButton);
        MaterialButton artistButton = (MaterialButton) find(root, R.id.artistButton);
        MaterialButton downloadButton = (MaterialButton) find(root, R.id.downloadButton);
        MaterialButton shareButton = (MaterialButton) find(root, R.id.shareButton);
        MaterialButton likesButton = (MaterialButton) find(root, R.id.likesButton);
        MaterialButton goToAlbumButton = (MaterialButton) find(root, R.id.goToAlbumButton);
        MaterialButton reportButton = (MaterialButton) find(root, R.id.reportButton);
        // The root cast is the last check: a root that is not a LinearLayoutCompat fails only
        // after every child was found.
        return new TrackOptionsDialogBinding((LinearLayoutCompat) root, thumbnailImageView,
                trackTitleTextView, trackArtistTextView, playsTextView, likesTextView,
                durationTextView, dateTextView, likeButton, addToPlaylistButton, artistButton,
                downloadButton, shareButton, likesButton, goToAlbumButton, reportButton);
    }

    /**
     * findViewById searches root and its descendants; on a miss, the id is turned into its
     * resource name for the exception message, so the error says which view the layout lacks.
     */
    private static View find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
