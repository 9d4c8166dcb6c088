/*
 * Re-enables the like button of a TrackOptionsDialog held in a MultiHandler, for running later as
 * a Runnable; the 0 case and the default case take the same steps.
 */
package app.trackmenu;

import app.telrorex.misc.MultiHandler;
import app.util.AppUtils;

public final class ButtonEnableRunnable implements Runnable {

    public final int kind;
    public final MultiHandler holder;

    public ButtonEnableRunnable(MultiHandler holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {

        switch (kind) {

            case 0:

                // The cast needs holder.target to be a TrackOptionsDialog, and the button is
                // touched only when AppUtils.isUnavailable returns false for that dialog.
                TrackOptionsDialog myfragment = (TrackOptionsDialog) holder.target;

                if (!AppUtils.isUnavailable(myfragment))
                    myfragment.binding.likeButton.setEnabled(true);


                break;

            default:

                TrackOptionsDialog fragment_download = (TrackOptionsDialog) holder.target;

                if (!AppUtils.isUnavailable(fragment_download))
                    fragment_download.binding.likeButton.setEnabled(true);


                break;

        }

    }
}
