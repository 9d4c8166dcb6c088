/*
 * Serves two playlist name dialogs with one holder, and which dialog an instance belongs to is
 * fixed by the constructor that builds it. Both constructors take six views. Java tells them apart
 * by the type at each position: the create form has MaterialButtons second and third, and the edit
 * form has them second and fifth. Code shared by both dialogs can use cancelButton, the name field
 * and the flipper freely, but must check which action button is set before using it.
 */
package app.ui.bindings;

import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views of the playlist name dialogs account_create_playlist_dialog (cancel and create buttons)
 * and account_edit_playlist_dialog (cancel and save buttons): the name field and the flipper that
 * swaps the buttons for a progress bar. The button the layout lacks stays null.
 */
public final class PlaylistDialogBinding {
    public final RelativeLayout root;
    public final MaterialButton cancelButton;
    public final MaterialButton createButton;
    public final MaterialButton saveButton;
    public final TextInputEditText playlistNameEditText;
    public final TextInputLayout playlistNameEditTextLayout;
    public final ViewFlipper viewFlipper;

    /** account_create_playlist_dialog. */
    public PlaylistDialogBinding(RelativeLayout root, MaterialButton cancelButton,
            MaterialButton createButton, TextInputEditText playlistNameEditText,
            TextInputLayout playlistNameEditTextLayout, ViewFlipper viewFlipper) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.createButton = createButton;
        this.playlistNameEditText = playlistNameEditText;
        this.playlistNameEditTextLayout = playlistNameEditTextLayout;
        this.viewFlipper = viewFlipper;
        // A final field must be assigned on every constructor path, so the absent button is set to
        // null here; a null check on saveButton is what distinguishes a create-dialog instance.
        this.saveButton = null;
    }

    /** account_edit_playlist_dialog. */
    public PlaylistDialogBinding(RelativeLayout root, MaterialButton cancelButton,
            TextInputEditText playlistNameEditText, TextInputLayout playlistNameEditTextLayout,
            MaterialButton saveButton, ViewFlipper viewFlipper) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.playlistNameEditText = playlistNameEditText;
        this.playlistNameEditTextLayout = playlistNameEditTextLayout;
        this.saveButton = saveButton;
        this.viewFlipper = viewFlipper;
        // Mirrors the create form: createButton is null for every instance built by this
        // constructor, so only saveButton may carry the confirm action.
        this.createButton = null;
    }
}
