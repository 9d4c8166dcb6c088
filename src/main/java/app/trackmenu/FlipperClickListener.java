/*
 * Handles clicks for a MoreSongsDialog, choosing its action by the integer code given at
 * construction. Codes 0 and 1 mark the dialog busy, make it non-cancelable, flip its ViewFlipper
 * to child 1 and, two seconds later, run a SimilarSongsLoader. Any other code dismisses the
 * dialog.
 */
package app.trackmenu;

import android.os.Handler;
import android.view.View;
import android.widget.ViewFlipper;

public final class FlipperClickListener implements View.OnClickListener {
    public final int __fieldLevelUsage;
    public final MoreSongsDialog owner;

    public FlipperClickListener(MoreSongsDialog ring, int i) {
        __fieldLevelUsage = i;
        owner = ring;
    }

    @Override
    public final void onClick(View view) {
        switch (__fieldLevelUsage) {
            case 0:
                // The busy check drops repeat clicks, so only one delayed load is scheduled per
                // dialog.
                if (!owner.busy) {
                    owner.busy = true;
                    owner.setCancelable(false);

                    ((ViewFlipper) owner.binding.viewFlipper).setDisplayedChild(1);
                    new Handler().postDelayed(new SimilarSongsLoader(owner, 1), 2000);
                }
                break;
            case 1:
                if (!owner.busy) {
                    owner.busy = true;
                    owner.setCancelable(false);

                    ((ViewFlipper) owner.binding.viewFlipper).setDisplayedChild(1);
                    new Handler().postDelayed(new SimilarSongsLoader(owner, 0), 2000);
                }
                break;
            default:
                owner.dismiss();
                break;
        }
    }
}
