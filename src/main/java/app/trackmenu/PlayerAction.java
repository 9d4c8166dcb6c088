/*
 * Login callback tied to a TrackOptionsDialog. After login, every kind refreshes the
 * PlayerController taken from the dialog's context and then dismisses the dialog.
 */
package app.trackmenu;

import app.callbacks.LoginCallback;
import player.PlayerController;

public final class PlayerAction implements LoginCallback {

    public final int kind;
    public final TrackOptionsDialog owner;

    public PlayerAction(TrackOptionsDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onLogin() {

        switch (kind) {

            case 0:

                // The context comes from owner.getContext() and is read before dismiss() closes
                // the dialog.
                PlayerController.getInstance(owner.getContext()).refresh();
                owner.dismiss();
                break;

            case 1:

                PlayerController.getInstance(owner.getContext()).refresh();
                owner.dismiss();
                break;

            default:

                PlayerController.getInstance(owner.getContext()).refresh();
                owner.dismiss();
                break;

        }

    }
}
