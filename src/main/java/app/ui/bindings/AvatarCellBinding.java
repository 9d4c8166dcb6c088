/*
 * Pairs the avatar cell's root layout with its square image view. The constructor stores the
 * thumbnailImageView argument under the name child and checks neither argument for null.
 */
package app.ui.bindings;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.rallenex.telrorex.views.SquareImageView;

/**
 * Views of avatar_cell: the account avatar at the top of the library list.
 */
public final class AvatarCellBinding {
    public final LinearLayoutCompat root;
    public final SquareImageView child; // R.id.thumbnailImageView

    public AvatarCellBinding(LinearLayoutCompat root, SquareImageView thumbnailImageView) {
        this.root = root;
        this.child = thumbnailImageView;
    }
}
