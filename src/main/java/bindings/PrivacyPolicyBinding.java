/*
 * Inflates privacy_policy_activity and resolves four child views by id, returning them with the
 * root in one immutable holder. Control runs from inflate through an optional attach into bind.
 * bind looks up every view before building the object, so a binding is either complete or not
 * created at all. The root must be a FrameLayout, which the cast in bind enforces.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of privacy_policy_activity: back button, the document text and its loading or error
 * overlay (the same views as TermsOfUseBinding).
 */
public final class PrivacyPolicyBinding {
    public final FrameLayout root;
    public final MaterialButton backButton;
    public final MaterialTextView documentTextView;
    public final LoadingErrorLayout loadingErrorLayout;
    public final LinearLayoutCompat parentLayout;

    public PrivacyPolicyBinding(FrameLayout root, MaterialButton backButton,
            MaterialTextView documentTextView, LoadingErrorLayout loadingErrorLayout,
            LinearLayoutCompat parentLayout) {
        this.root = root;
        this.backButton = backButton;
        this.documentTextView = documentTextView;
        this.loadingErrorLayout = loadingErrorLayout;
        this.parentLayout = parentLayout;
    }

    public FrameLayout getRoot() {
        return root;
    }

    public static PrivacyPolicyBinding inflate(LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a parent and is not attached.
        return inflate(inflater, null, false);
    }

    public static PrivacyPolicyBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attach is passed as false and honoured below, so this call returns the layout root
        // rather than parent.
        View root = inflater.inflate(R.layout.privacy_policy_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /** Looks every view up by its id; a missing one throws, naming the id. */
    public static PrivacyPolicyBinding bind(View root) {
        MaterialButton backButton = (MaterialButton) find(root, R.id.backButton);
        MaterialTextView documentTextView = (MaterialTextView) find(root, R.id.documentTextView);
        LoadingErrorLayout loadingErrorLayout =
                (LoadingErrorLayout) find(root, R.id.loadingErrorLayout);
        LinearLayoutCompat parentLayout = (LinearLayoutCompat) find(root, R.id.parentLayout);
        return new PrivacyPolicyBinding((FrameLayout) root, backButton, documentTextView,
                loadingErrorLayout, parentLayout);
    }

    /**
     * findViewById searches root and its descendants; on a miss, getResourceName turns the id into
     * a readable package:type/name string for the exception message.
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
