/*
 * Inflates start_activity and resolves its one required child, parentLayout, returning it with the
 * root. inflate builds and may attach the tree, bind performs the lookup, and the constructor just
 * stores both references.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.rallenex.telrorex.R;

/**
 * Views of start_activity, the launcher screen: the root and the parent layout that takes the
 * window insets.
 */
public final class StartActivityBinding {
    public final FrameLayout root;
    public final LinearLayoutCompat parentLayout;

    public StartActivityBinding(FrameLayout root, LinearLayoutCompat parentLayout) {
        this.root = root;
        this.parentLayout = parentLayout;
    }

    public FrameLayout getRoot() {
        return root;
    }

    /**
     * No parent is given, so the root comes back detached and without parent layout params.
     */
    public static StartActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static StartActivityBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.start_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks every view up by its id; a missing one throws, naming the id. */
    public static StartActivityBinding bind(View root) {
        // The only checked lookup: a layout lacking parentLayout throws NullPointerException
        // naming the id, and a root that is not a FrameLayout throws ClassCastException on the
        // next line.
        LinearLayoutCompat parentLayout = (LinearLayoutCompat) find(root, R.id.parentLayout);
        return new StartActivityBinding((FrameLayout) root, parentLayout);
    }

    private static View find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(root.getResources().getResourceName(id)));
        }
        return view;
    }
}
