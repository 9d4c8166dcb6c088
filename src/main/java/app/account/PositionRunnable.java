/*
 * Redraws one row of the fragment's playlist adapter when run; every mode value leads to the same
 * notifyItemChanged call at the stored position.
 */
package app.account;

public final class PositionRunnable implements Runnable {

    public final MyPlaylistsFragment owner;
    public final int position;
    public final int mode;

    public PositionRunnable(MyPlaylistsFragment owner, int position, int mode) {
        this.mode = mode;

        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void run() {

        // mode selects a branch but does not change the result.
        switch (mode) {
            case 0: {
                int positionStart = position;
                owner.playlistAdapter.notifyItemChanged(positionStart);
                break;
            }
            default: {
                int positionStart = position;
                owner.playlistAdapter.notifyItemChanged(positionStart);
                break;
            }
        }

    }
}
