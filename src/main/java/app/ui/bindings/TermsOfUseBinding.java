/*
 * Bundles the terms-of-use screen's back button, document text, overlay and parent layout into
 * final fields set once by the constructor. The holder only stores references and adds no
 * behaviour.
 */
package app.ui.bindings;

import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of terms_of_use_activity: back button, the document text and its loading or error
 * overlay.
 */
public final class TermsOfUseBinding {
    public final FrameLayout root;
    public final MaterialButton backButton;
    public final MaterialTextView documentTextView;
    public final LoadingErrorLayout loadingErrorLayout;
    public final LinearLayoutCompat parentLayout;

    /**
     * Every parameter has a different type, so with arguments of exactly these types a misordered
     * call fails to compile.
     */
    public TermsOfUseBinding(FrameLayout root, MaterialButton backButton,
            MaterialTextView documentTextView, LoadingErrorLayout loadingErrorLayout,
            LinearLayoutCompat parentLayout) {
        this.root = root;
        this.backButton = backButton;
        this.documentTextView = documentTextView;
        this.loadingErrorLayout = loadingErrorLayout;
        this.parentLayout = parentLayout;
    }
}
