/*
 * Builds the create-playlist dialog from its layout and validates the name typed into it. The
 * constructor binds every required view, starts the flipper on its first child, wires focus loss
 * to validation and wires the two buttons to CreatePlaylistClickListener (0 for create, 1 for
 * cancel); that listener calls validatePlaylistName again before sending anything.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.ui.bindings.PlaylistDialogBinding;
import app.ui.widgets.BaseDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.R;

import java.util.regex.Pattern;

public final class CreatePlaylistDialog extends BaseDialog {
    /**
     * View references from the inflated layout; the click listener uses viewFlipper, and the
     * validator uses the text field and its layout.
     */
    final public PlaylistDialogBinding binding;
    /**
     * Stored as given; nothing in this class calls it.
     */
    final public PlaylistResultCallback callback;

    public CreatePlaylistDialog(Context context, PlaylistResultCallback playlistResultCallback) {
        super(context);
        View inflate = getLayoutInflater().inflate(R.layout.account_create_playlist_dialog, (ViewGroup) null, false);
        // i10 always holds the id being looked up, so when a lookup returns null the thrown
        // message names that resource; for example, a layout without createButton fails with that
        // id's resource name.
        int i10 = R.id.cancelButton;
        MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.cancelButton);
        if (materialButton != null) {
            i10 = R.id.createButton;
            MaterialButton materialButton2 = (MaterialButton) inflate.findViewById(R.id.createButton);
            if (materialButton2 != null) {
                i10 = R.id.playlistNameEditText;
                TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(R.id.playlistNameEditText);
                if (textInputEditText != null) {
                    i10 = R.id.playlistNameEditTextLayout;
                    TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.playlistNameEditTextLayout);
                    if (textInputLayout != null) {
                        i10 = R.id.viewFlipper;
                        ViewFlipper viewFlipper = (ViewFlipper) inflate.findViewById(R.id.viewFlipper);
                        if (viewFlipper != null) {
                            this.binding = new PlaylistDialogBinding((RelativeLayout) inflate, materialButton, materialButton2, textInputEditText, textInputLayout, viewFlipper);
                            setContentView(inflate);
                            this.callback = playlistResultCallback;
                            viewFlipper.setDisplayedChild(0);
                            textInputEditText.setOnFocusChangeListener(new FocusChangeHandler(0, this));
                            materialButton2.setOnClickListener(new CreatePlaylistClickListener(this, 0));
                            materialButton.setOnClickListener(new CreatePlaylistClickListener(this, 1));
                            return;
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i10)));
    }

    /**
     * Returns the cleaned name or null. Null text counts as empty; the text is trimmed, then each
     * run of whitespace becomes one space, and the result must be 4 to 50 Unicode letters, digits
     * or spaces. Example: '  My   Mix 2 ' becomes 'My Mix 2' (8 chars) and passes, while 'Mix' (3
     * chars) or 'Hits!' fails and the error message is shown.
     */
    public final String validatePlaylistName() {
        PlaylistDialogBinding playlistDialogBinding = this.binding;
        String trim = playlistDialogBinding.playlistNameEditText.getText() == null ? "" : playlistDialogBinding.playlistNameEditText.getText().toString().trim();
        String replaceAll = trim.replaceAll("\\s+", " ");
        if (Pattern.compile("^[\\p{L}\\p{N} ]{4,50}$").matcher(replaceAll).matches()) {
            playlistDialogBinding.playlistNameEditTextLayout.setError("");
            playlistDialogBinding.playlistNameEditTextLayout.setErrorEnabled(false);
            return replaceAll;
        }
        playlistDialogBinding.playlistNameEditTextLayout.setErrorEnabled(true);
        playlistDialogBinding.playlistNameEditTextLayout.setError(getContext().getString(R.string.playlist_name_message));
        return null;
    }
}
