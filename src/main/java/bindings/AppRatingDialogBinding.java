/*
 * Inflates app_rating_dialog and returns typed references to its root and three child views.
 * inflate builds the view tree and may attach it, then passes it to bind, which resolves each id
 * through find and casts the result. The constructor only stores references, so a binding built
 * directly skips every check.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

/**
 * Views of app_rating_dialog: the animated image and the rate and close buttons.
 */
public final class AppRatingDialogBinding {
    public final LinearLayoutCompat root;
    public final AppCompatImageView messageImageView;
    public final MaterialButton rateButton;
    public final MaterialButton closeButton;

    public AppRatingDialogBinding(LinearLayoutCompat root, AppCompatImageView messageImageView,
            MaterialButton rateButton, MaterialButton closeButton) {
        this.root = root;
        this.messageImageView = messageImageView;
        this.rateButton = rateButton;
        this.closeButton = closeButton;
    }

    public LinearLayoutCompat getRoot() {
        return root;
    }

    public static AppRatingDialogBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static AppRatingDialogBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The layout is inflated against parent so it takes parent's layout params, but it is
        // attached only by the explicit addView below; parent must be non-null when attachToParent
        // is true, or addView throws.
        View root = inflater.inflate(R.layout.app_rating_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks every view up by its id; a missing one throws, naming the id. */
    public static AppRatingDialogBinding bind(View root) {
        AppCompatImageView messageImageView =
                (AppCompatImageView) find(root, R.id.messageImageView);
        MaterialButton rateButton = (MaterialButton) find(root, R.id.rateButton);
        MaterialButton closeButton = (MaterialButton) find(root, R.id.closeButton);
        // The root itself is cast, so bind throws ClassCastException when given a view that is not
        // a LinearLayoutCompat.
        return new AppRatingDialogBinding((LinearLayoutCompat) root, messageImageView, rateButton,
                closeButton);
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
