package layouts;

import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of account_sign_out_everywhere_fragment: the signed-in device count, the sign-out-
 * everywhere button (button) in a scroll view, and the loading or error overlay.
 */
public final class EditProfileBinding {
    public final FrameLayout root;
    public final LoadingErrorLayout loadingErrorLayout;
    public final MaterialTextView textView; // R.id.numberDevicesTextView
    public final ScrollView scrollView;
    public final MaterialButton button;

    public EditProfileBinding(FrameLayout root, LoadingErrorLayout loadingErrorLayout,
            MaterialTextView numberDevicesTextView, ScrollView scrollView, MaterialButton button) {
        this.root = root;
        this.loadingErrorLayout = loadingErrorLayout;
        this.textView = numberDevicesTextView;
        this.scrollView = scrollView;
        this.button = button;
    }
}
