package app.ui.bindings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textview.MaterialTextView;

/**
 * Views of horizontal_track_cell as the track list of an album or playlist uses it: artwork,
 * title (textView1), subtitle (textView2), the album and premium marks.
 */
public final class HorizontalTrackCellBinding {
    public final LinearLayoutCompat root;
    public final AppCompatImageView albumIndicator;
    public final AppCompatImageView premiumImageView;
    public final MaterialTextView textView1;
    public final MaterialTextView textView2;
    public final AppCompatImageView thumbnailImageView;

    public HorizontalTrackCellBinding(LinearLayoutCompat root, AppCompatImageView albumIndicator,
            AppCompatImageView premiumImageView, MaterialTextView textView1,
            MaterialTextView textView2, AppCompatImageView thumbnailImageView) {
        this.root = root;
        this.albumIndicator = albumIndicator;
        this.premiumImageView = premiumImageView;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.thumbnailImageView = thumbnailImageView;
    }
}
