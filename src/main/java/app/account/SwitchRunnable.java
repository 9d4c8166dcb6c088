/*
 * Packages small UI updates as Runnables to be run later. The constructor stores an int argument,
 * a kind selector and a target object, and run switches on kind to cast the target to the matching
 * fragment, activity wrapper, adapter or button and apply the argument to it. Several kinds notify
 * a RecyclerView adapter about a removed or changed row at that position. Kinds 12, 13, 15 and 16
 * take the activity out of an ActivityFinisher and switch a view flipper according to the
 * argument, and any kind without its own case shows a toast. Because every case casts the target,
 * a kind paired with the wrong target type fails with ClassCastException when run.
 */
package app.account;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.ArtistRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.LyricsViewActivity;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;
import com.rallenex.telrorex.playback.activities.StationRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import app.adapter.MessageAdapter;
import app.adapter.DownloadHolder;
import app.callbacks2.ActivityFinisher;
import app.ui.RecentlyPlayedFragment;
import ui.playback.QueueAdapter;
import ui.playback.SongAdapter;

import java.lang.ref.Reference;

import app.util.AppUtils;

// Runs one of several deferred actions, chosen by kind, on target with arg.
public final class SwitchRunnable implements Runnable {

    /**
     * The object the chosen action works on; its required type depends on kind.
     */
    public final Object target;
    public final int kind;
    /**
     * Row position, icon size, state value or toast duration, depending on kind.
     */
    public final int arg;

    /**
     * Argument order differs from field order: the first int is arg, the second is kind, then
     * target; e.g. new SwitchRunnable(3, 0, frag) notifies removal of row 3 in frag's artist
     * adapter.
     */
    public SwitchRunnable(int i, int i1, Object o1) {
        kind = i1;
        target = o1;
        arg = i;
    }

    @Override
    public final void run()
    {

        // Kinds 3, 5, 6, 8, 9 and 10 have no case of their own and fall to default like any other
        // unlisted value.
        switch (kind)
        {
            // Kinds 0 to 2 only send the removal notice; RecyclerView expects the backing data to
            // have lost that item already.
            case 0:
                final var thisfrag = (FollowedArtistsFragment) target;
                final var arglocal = arg;
                thisfrag.artistsItemsAdapter.notifyItemRemoved(arglocal);
                break;
            case 1:
                final var thislocal1 = (FollowedPlaylistsFragment) target;
                final var arglocal1 = arg;
                thislocal1.playlistAdapter.notifyItemRemoved(arglocal1);
                break;
            case 2:
                final var thislocal2 = (LikedSongsFragment) target;
                final var arglocal2 = arg;
                thislocal2.songsAdapterListener.notifyItemRemoved(arglocal2);
                break;

            case 4:
                final var holder = (DownloadHolder) target;
                final int pos = arg;
                holder.adapter.notifyItemChanged(pos);
                break;

            case 7:
                final var fragment = (RecentlyPlayedFragment) target;
                final var x = arg;
                // x is an int, so List.remove(int) removes by index rather than by value; removing
                // before notifyItemRemoved keeps list and adapter in step.
                fragment.songs.remove(x);
                fragment.adapter.notifyItemRemoved(x);
                // With songs left, the label shows the new formatted count, e.g. 4 after removing
                // one of 5; once the list is empty, the whole adapter is replaced by a message
                // adapter.
                if (!fragment.songs.isEmpty())
                    fragment.binding.countTextView.setText(fragment.getString(R.string.count_download_songs_placeholder,
                            AppUtils.formatCount(fragment.songs.size())));
                else {
                    var adapter = new MessageAdapter(0, fragment.getString(R.string.message_6));
                    fragment.binding.recyclerView.setAdapter(adapter);
                }
                break;

            case 11:
                final var button = (MaterialButton) target;
                int size = arg;
                // setIconSize takes pixels, so arg is a pixel size here.
                button.setIconSize(size);
                break;

            case 12:
                // arg 2 shows flipper child 1 and refreshes the play button, 3 shows child 0 and
                // refreshes it, 4 shows child 0 only, and any other value does nothing.
                final var thisactv = (ArtistRadioPlayerActivity) ((ActivityFinisher) target).activity;
                switch (arg) {
                    default: {
                        break;
                    }
                    case 4:
                        ((ViewFlipper) thisactv.views.leftEdge).setDisplayedChild(0);
                        break;
                    case 3:
                        ((ViewFlipper) thisactv.views.leftEdge).setDisplayedChild(0);
                        thisactv.updatePlayButton();
                        break;
                    case 2:
                        ((ViewFlipper) thisactv.views.leftEdge).setDisplayedChild(1);
                        thisactv.updatePlayButton();
                        break;
                }
                break;

            case 13:
                // Same mapping for the lyrics screen, except arg 3 also refreshes progress and arg
                // 4 also finishes the progress bar.
                final var thisactv1 = (LyricsViewActivity) ((ActivityFinisher) target).activity;
                switch (arg) {
                    case 2:
                        thisactv1.binding.viewFlipper.setDisplayedChild(1);
                        thisactv1.updatePlayPauseIcon();
                        break;
                    case 3:
                        thisactv1.binding.viewFlipper.setDisplayedChild(0);
                        thisactv1.updateProgress();
                        thisactv1.updatePlayPauseIcon();
                        break;
                    case 4:
                        thisactv1.binding.viewFlipper.setDisplayedChild(0);
                        ProgressBar progressBar = thisactv1.binding.progressBar;
                        // Fills the bar to its maximum, then cancels pending progressUpdater posts
                        // on the activity's handler when one exists; with a null handler only the
                        // bar is set.
                        progressBar.setProgress(progressBar.getMax());
                        Handler handler = thisactv1.handler;
                        if (handler != null) {
                            handler.removeCallbacks(thisactv1.progressUpdater);
                        }
                        break;

                    default:
                        break;
                }
                break;

            case 14:
                final var thisactv2 = (SongPlayerActivity) target;
                final var posin = arg;
                thisactv2.binding.recyclerView.scrollToPosition(posin);
                break;

            case 15:
                // Same arg mapping as kind 13, applied to the song player and its
                // progressRunnable.
                final var thisactv3 = (SongPlayerActivity) ((ActivityFinisher) target).activity;
                switch (arg)
                {
                    default:
                        break;
                    case 2:
                        thisactv3.binding.viewFlipper.setDisplayedChild(1);
                        thisactv3.updatePlayPause();
                        break;
                    case 3:
                        thisactv3.binding.viewFlipper.setDisplayedChild(0);
                        thisactv3.updateProgress();
                        thisactv3.updatePlayPause();
                        break;
                    case 4:
                        thisactv3.binding.viewFlipper.setDisplayedChild(0);
                        ProgressBar progressBar = thisactv3.binding.progressBar;
                        progressBar.setProgress(progressBar.getMax());
                        Handler handler = thisactv3.handler;
                        if (handler != null) {
                            handler.removeCallbacks(thisactv3.progressRunnable);
                        }
                        break;
                }
                break;

            case 16:
                // Same mapping as kind 12, using the station player's binding flipper.
                final var thisactv4 = (StationRadioPlayerActivity) ((ActivityFinisher) target).activity;
                switch (arg) {
                    default:
                        break;
                    case 4:
                        ((ViewFlipper) thisactv4.binding.viewFlipper).setDisplayedChild(0);
                        break;
                    case 3:
                        ((ViewFlipper) thisactv4.binding.viewFlipper).setDisplayedChild(0);
                        thisactv4.updatePlayPauseIcon();
                        break;
                    case 2:
                        ((ViewFlipper) thisactv4.binding.viewFlipper).setDisplayedChild(1);
                        thisactv4.updatePlayPauseIcon();
                        break;
                }
                break;

            case 17:
                final var activity = (TrackPlayerActivity) target;
                final int index = arg;
                QueueAdapter queueAdapter = activity.queueAdapter;
                // The position update and the scroll are guarded separately, so either can happen
                // without the other.
                if (queueAdapter != null) {
                    queueAdapter.setCurrentPosition(index);
                }
                // The scroll is skipped when the queue list has no layout manager attached.
                if (activity.binding.queueRecyclerView.getLayoutManager() != null) {
                    activity.binding.queueRecyclerView.scrollToPosition(index);
                }
                break;

            case 18:
                final var queue = (QueueAdapter) target;
                // Redraws the row at the adapter's currentPosition and then the row at arg; e.g.
                // currentPosition 2 and arg 6 refresh rows 2 and 6, and currentPosition itself is
                // not changed here.
                queue.notifyItemChanged(queue.currentPosition);
                int k = arg;
                queue.notifyItemChanged(k);
                break;

            case 19:
                var songAdapter = (SongAdapter) target;
                // Same two-row refresh as kind 18, for SongAdapter.
                songAdapter.notifyItemChanged(songAdapter.currentPosition);
                int tmp = arg;
                songAdapter.notifyItemChanged(tmp);
                break;

            default:
                // Any unlisted kind expects a String message; arg becomes the Toast duration, and
                // the app-wide context from MTApp is used, so no activity is needed.
                final var message = (String) target;
                final int duration = arg;
                Toast.makeText(MTApp.getAppContext(), message, duration).show();
                break;
        }
    }
}
