/*
 * Holds the views of a download row under one-letter fields, each noted with the id it comes from.
 * The constructor stores its arguments in order, root into a through thumbnailImageView into j,
 * with no lookup or null check. All fields are final and set once.
 */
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
    public final CardView a; // root view
    public final MaterialButton b; // R.id.cancelButton
    public final CircularProgressIndicator c; // R.id.circularProgress
    public final MaterialButton d; // R.id.downloadButton
    public final MaterialTextView e; // R.id.percentTextView
    public final MaterialButton f; // R.id.removeButton
    /**
     * Typed as MaterialButton, so g offers MaterialButton calls even though its id is
     * successImageView.
     */
    public final MaterialButton g; // R.id.successImageView
    public final MaterialTextView h; // R.id.textView1
    public final MaterialTextView i; // R.id.textView2
    public final AppCompatImageView j; // R.id.thumbnailImageView

    /**
     * After root, the parameters keep alphabetical id order. Four of them are MaterialButton:
     * cancelButton, downloadButton, removeButton and successImageView. A swap among them compiles
     * and puts the wrong view in b, d, f or g.
     */
    public DownloadCellBinding(CardView root, MaterialButton cancelButton,
            CircularProgressIndicator circularProgress, MaterialButton downloadButton,
            MaterialTextView percentTextView, MaterialButton removeButton,
            MaterialButton successImageView, MaterialTextView textView1,
            MaterialTextView textView2, AppCompatImageView thumbnailImageView) {
        this.a = root;
        this.b = cancelButton;
        this.c = circularProgress;
        this.d = downloadButton;
        this.e = percentTextView;
        this.f = removeButton;
        this.g = successImageView;
        this.h = textView1;
        this.i = textView2;
        this.j = thumbnailImageView;
    }
}
