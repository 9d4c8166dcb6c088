/*
 * Inflates a vertical playlist cell and binds its root layout, two text views and a square
 * thumbnail. The inflate method looks up each child by id and fails with a NullPointerException
 * naming the first id it cannot find.
 */
package app.ui.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.SquareImageView;

public final class VerticalPlaylistCellBinding {
    public final LinearLayoutCompat rootLayout;

    public final MaterialTextView titleText;

    public final MaterialTextView subtitleText;

    public final SquareImageView thumbnailImage;

    public VerticalPlaylistCellBinding(LinearLayoutCompat rootLayout, MaterialTextView titleText,
            MaterialTextView subtitleText, SquareImageView thumbnailImage) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.thumbnailImage = thumbnailImage;
    }

    /**
     * Inflates without attaching to parent, so parent only supplies layout parameters; the caller
     * adds the root, as a RecyclerView adapter does with a new item view.
     */
    public static VerticalPlaylistCellBinding inflate(LayoutInflater inflater,
            ViewGroup parent) {
        View root = inflater.inflate(R.layout.vertical_playlist_cell, parent, false);
        int id;
        // The ids are checked in order: first text, second text, then thumbnail. Because id is
        // assigned before each search, a break leaves it holding the id that came back null.
        missingId: {
            id = R.id.textView1;
            MaterialTextView titleText = (MaterialTextView) root.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.textView2;
            MaterialTextView subtitleText = (MaterialTextView) root.findViewById(id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.thumbnailImageView;
            SquareImageView thumbnailImage = (SquareImageView) root.findViewById(id);
            if (thumbnailImage == null) {
                break missingId;
            }

            // The root must itself be a LinearLayoutCompat; any other class fails this cast.
            LinearLayoutCompat rootLayout = (LinearLayoutCompat) root;

            return new VerticalPlaylistCellBinding(rootLayout,
                    titleText, subtitleText, thumbnailImage);
        }
        // Runs only after a break: the missing numeric id is turned into its resource name so the
        // exception message identifies the absent view.
        String missingId = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
