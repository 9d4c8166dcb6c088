/*
 * Plain holder of a tag row's two views. The constructor only stores them and does no inflation or
 * lookup, so the caller must supply views it has already found.
 */
package app.adapter;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.textview.MaterialTextView;

/**
 * Views of a horizontal_tag_cell row of TagPaymentAdapter: the root and the tag's title.
 */
public final class TagCellBinding {
    public final LinearLayoutCompat root;
    public final MaterialTextView textView1;

    /**
     * The swapped flag is not read, so root always gets the first argument and textView1 the
     * second.
     */
    public TagCellBinding(LinearLayoutCompat root, MaterialTextView textView1, boolean swapped) {
        this.root = root;
        this.textView1 = textView1;
    }
}
