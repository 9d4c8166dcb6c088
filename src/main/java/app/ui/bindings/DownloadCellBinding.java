package app.ui.bindings;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of download_cell: artwork, title (textView1), subtitle (textView2), the progress ring and
 * percentage, and the download, cancel, remove and done buttons.
 */
public final class DownloadCellBinding {
    public final CardView root;
    public final MaterialButton cancelButton;
    public final CircularProgressIndicator circularProgress;
    public final MaterialButton downloadButton;
    public final MaterialTextView percentTextView;
    public final MaterialButton removeButton;
    public final MaterialButton successImageView;
    public final MaterialTextView textView1;
    public final MaterialTextView textView2;
    public final AppCompatImageView thumbnailImageView;

    public DownloadCellBinding(CardView root, MaterialButton cancelButton,
            CircularProgressIndicator circularProgress, MaterialButton downloadButton,
            MaterialTextView percentTextView, MaterialButton removeButton,
            MaterialButton successImageView, MaterialTextView textView1,
            MaterialTextView textView2, AppCompatImageView thumbnailImageView) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.circularProgress = circularProgress;
        this.downloadButton = downloadButton;
        this.percentTextView = percentTextView;
        this.removeButton = removeButton;
        this.successImageView = successImageView;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.thumbnailImageView = thumbnailImageView;
    }
}
