/*
 * Generic holder of three view references plus a number for the kind of layout they came from.
 * Only kind 23 has a factory here. inflateTagGridCell inflates tag_grid_cell without attaching it
 * and looks up the text view and then the thumbnail. It returns a binding only when both are
 * found, and otherwise throws, naming the first id that was missing.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.SliderImageView;

/**
 * View binding of a layout root and two of its views, for the cells and sheets that look up
 * three views: x is the root, y and z the two views, and w tells which layout was bound (17 FAQ
 * sheet, 18 section cell, 19 account cell, 20 search record, 21 sleep timer, 22 support message,
 * 23 tag grid cell). The slots are untyped and cast at each use, so a slot read under the wrong
 * kind fails only at run time with ClassCastException.
 */
public final class ThreeViewBinding {
    // Which layout this instance binds
    public final int w;
    /**
     * The slots are not final, so their views can be replaced after construction; w cannot be
     * changed.
     */
    public Object x;
    public Object y;
    public Object z;

    public ThreeViewBinding(Object x, Object y, Object z, int kind) {
        this.w = kind;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Binds a tag_grid_cell view as kind 23: x is the root CardView, y the text view and z the
     * thumbnail.
     */
    public static ThreeViewBinding inflateTagGridCell(LayoutInflater inflater, ViewGroup parent) {
        // The cell is not attached to parent here; parent still supplies the layout params, and
        // the list adds the cell itself.
        View root = inflater.inflate(R.layout.tag_grid_cell, parent, false);
        // Holds the id currently being looked up, so the exception names the first view that was
        // not found.
        int missingId = R.id.textView1;
        MaterialTextView textView = (MaterialTextView) root.findViewById(R.id.textView1);
        if (textView != null) {
            missingId = R.id.thumbnailImageView;
            SliderImageView thumbnail = (SliderImageView) root.findViewById(R.id.thumbnailImageView);
            if (thumbnail != null) {
                // The root is cast to CardView, so the layout's root view must be a CardView or
                // this throws.
                return new ThreeViewBinding((CardView) root, textView, thumbnail, 23);
            }
        }
        // For example, a layout that has the text view but lacks the thumbnail arrives here with
        // missingId set to thumbnailImageView.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
