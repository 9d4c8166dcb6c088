/*
 * Builds the rename dialog for one playlist, prefilled with its current name, and validates edits
 * with the same rules as the create dialog. The constructor binds the required views, records the
 * playlist id and original name for the save path, and starts the flipper on child 0. It wires
 * focus loss to FocusChangeHandler type 1 and the save and cancel buttons to
 * EditPlaylistClickListener 0 and 1.
 */
package app.callbacks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.account.PlaylistEditListener;
import app.ui.bindings.PlaylistDialogBinding;
import app.ui.widgets.BaseDialog;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.R;

import java.util.regex.Pattern;

public final class EditPlaylistDialog extends BaseDialog {
    final public PlaylistDialogBinding binding;
    final public PlaylistEditListener callback;
    /**
     * Sent as playlist_id on save; originalName lets save skip the request when nothing changed.
     */
    final public int playlistId;
    final public String originalName;

    public EditPlaylistDialog(Context context, int i10, String str, PlaylistEditListener playlistEditListener) {
        super(context);
        View inflate = getLayoutInflater().inflate(R.layout.account_edit_playlist_dialog, (ViewGroup) null, false);
        // i11 tracks the id being looked up, so a missing view is reported by its resource name;
        // lookups run cancel, text field, its layout, save, then flipper.
        int i11 = R.id.cancelButton;
        MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.cancelButton);
        if (materialButton != null) {
            i11 = R.id.playlistNameEditText;
            TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(R.id.playlistNameEditText);
            if (textInputEditText != null) {
                i11 = R.id.playlistNameEditTextLayout;
                TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.playlistNameEditTextLayout);
                if (textInputLayout != null) {
                    i11 = R.id.saveButton;
                    MaterialButton materialButton2 = (MaterialButton) inflate.findViewById(R.id.saveButton);
                    if (materialButton2 != null) {
                        i11 = R.id.viewFlipper;
                        ViewFlipper viewFlipper = (ViewFlipper) inflate.findViewById(R.id.viewFlipper);
                        if (viewFlipper != null) {
                            // This binding overload takes the save button after the text views,
                            // matching this layout rather than the create dialog's argument order.
                            this.binding = new PlaylistDialogBinding((RelativeLayout) inflate, materialButton, textInputEditText, textInputLayout, materialButton2, viewFlipper);
                            setContentView(inflate);
                            this.playlistId = i10;
                            this.originalName = str;
                            this.callback = playlistEditListener;
                            viewFlipper.setDisplayedChild(0);
                            // Because the field is prefilled with str, saving without edits
                            // normalizes the original and, if it was already clean, matches it and
                            // just closes.
                            textInputEditText.setText(str);
                            textInputEditText.setOnFocusChangeListener(new FocusChangeHandler(1, this));
                            materialButton2.setOnClickListener(new EditPlaylistClickListener(this, 0));
                            materialButton.setOnClickListener(new EditPlaylistClickListener(this, 1));
                            return;
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i11)));
    }

    /**
     * Trims, collapses whitespace runs to single spaces and accepts 4 to 50 letters, digits or
     * spaces; returns the cleaned name, or null after showing the error. Null text reads as empty
     * and fails.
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

    /**
     * Answers false unconditionally; this dialog closes through the explicit dismiss() calls made
     * by its buttons.
     */
    @Override
    public final boolean canDismiss() {
        return false;
    }
}
