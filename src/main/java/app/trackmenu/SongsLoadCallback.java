/*
 * Handles song-list responses for a MoreSongsDialog. On success the response is cast to
 * ChannelList. A non-empty list gets the dialog's trackModel inserted at index 0 and is passed to
 * the dialog listener's onItemsLoaded, while an empty or null list posts a NoSongsToastRunnable to
 * the main thread. Afterwards the dialog is made cancelable and dismissed, and a failure only
 * makes it cancelable and dismisses it. Kind 0 does all of this only while the dialog has an
 * activity; other kinds notify the listener first and check the activity only before dismissing.
 */
package app.trackmenu;

import android.os.Handler;
import android.os.Looper;

import app.account.JsonResponseParser;
import listeners.DialogClickListener;
import app.model.ChannelList;
import app.callback.RecyclerAdapterBase;

public final class SongsLoadCallback extends RecyclerAdapterBase {

    /**
     * A kind of 0 runs the success path only while the dialog is attached, and any other value
     * notifies the listener even when it is detached.
     */
    public final int kind;
    public final MoreSongsDialog owner;

    public SongsLoadCallback(MoreSongsDialog dialog, JsonResponseParser jsonParser, int kind) {
        super(jsonParser);
        this.kind = kind;
        this.owner = dialog;
    }

    @Override
    public final void onSuccess(Object resp) {
        switch (kind) {
            case 0:
                ChannelList result = (ChannelList) resp;

                final MoreSongsDialog finalDlg = owner;

                if (finalDlg.getActivity() != null) {
                    if (result.items != null && !result.items.isEmpty()) {
                        // The originating track goes to the front of the list, and it is null when
                        // the dialog had no KEY_TRACK_MODEL argument.
                        result.items.add(0, finalDlg.trackModel);

                        final DialogClickListener listener = finalDlg.listener;
                        if (listener != null) {
                            listener.onItemsLoaded(result.items);
                        }
                    } else {
                        final DialogClickListener listener = finalDlg.listener;
                        if (listener != null) {
                            // Posting to the main looper runs the runnable on the UI thread,
                            // whatever thread delivered the response.
                            new Handler(Looper.getMainLooper()).post(new NoSongsToastRunnable(listener));
                        }
                    }

                    // The dialog is made cancelable again before it is dismissed.
                    finalDlg.setCancelable(true);
                    finalDlg.dismiss();
                }
                break;
            default:
                result = (ChannelList) resp;

                if (result.items != null && !result.items.isEmpty()) {
                    result.items.add(0, owner.trackModel);

                    final DialogClickListener listener = owner.listener;
                    if (listener != null) {
                        listener.onItemsLoaded(result.items);
                    }

                    // The listener has already received the items by this point, so a detached
                    // dialog only skips the dismiss.
                    if (owner.getActivity() == null)
                        return;
                } else {
                    final DialogClickListener listener1 = owner.listener;
                    if (listener1 != null) {
                        new Handler(Looper.getMainLooper()).post(new NoSongsToastRunnable(listener1));
                    }
                    if (owner.getActivity() == null)
                        return;
                }

                owner.setCancelable(true);
                owner.dismiss();
                break;
        }
    }

    @Override
    public final void onFailure() {
        // A failure notifies no listener and only makes the dialog cancelable and dismisses it,
        // and that happens only while it is attached.
        switch (kind) {
            case 0:
                final MoreSongsDialog finalDlg = owner;
                if (finalDlg.getActivity() != null) {
                    finalDlg.setCancelable(true);
                    finalDlg.dismiss();
                }
                break;
            default:
                if (owner.getActivity() != null) {
                    owner.setCancelable(true);
                    owner.dismiss();
                }
                break;
        }
    }
}
