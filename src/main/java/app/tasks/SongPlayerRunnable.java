/*
 * Updates a SongPlayerActivity on a song change or a play-state change, chosen by kind. For a song
 * change it clears the seek bar and time labels, reloads the song info, moves the adapter's
 * current position to the controller's current index and scrolls the list so that row shows.
 */
package app.tasks;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.account.SwitchRunnable;
import app.callbacks2.ActivityFinisher;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;


import ui.playback.SongAdapter;

public final class SongPlayerRunnable implements Runnable {
    public final int kind;

    public final ActivityFinisher owner;

    public SongPlayerRunnable(ActivityFinisher owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        ActivityFinisher other = owner;
        switch (kind) {
            // Kind 0 zeroes max, progress and secondary progress, so the bar shows nothing until a
            // new duration and position arrive.
            case 0 :{
                SongPlayerActivity songPlayerActivity = (SongPlayerActivity) other.activity;
                    songPlayerActivity.binding.playerSeekBar.setMax(0);
                    songPlayerActivity.binding.playerSeekBar.setProgress(0);
                    songPlayerActivity.binding.playerSeekBar.setSecondaryProgress(0);
                    songPlayerActivity.binding.currentTimeText.setText(songPlayerActivity.getString(R.string.emptyTime));
                    songPlayerActivity.binding.totalTimeText.setText(songPlayerActivity.getString(R.string.emptyTime));
                    songPlayerActivity.updateSongInfo();
                    int i = songPlayerActivity.playerController.currentIndex;

                    SongAdapter songAdapter = songPlayerActivity.songAdapter;
                    if (songAdapter != null) {
                            // The old position is kept so that SwitchRunnable receives the
                            // previous row along with the adapter, whose currentPosition now holds
                            // the new index. It is posted to a Handler on the calling thread's
                            // looper.
                            int i2 = songAdapter.currentPosition;
                            songAdapter.currentPosition = i;
                            new Handler().post(new SwitchRunnable(i2, 19, songAdapter));
                        }
                    // The cast assumes a LinearLayoutManager. For example, with rows 3 to 7 fully
                    // visible, index 9 scrolls and index 5 does not. If no row is fully visible,
                    // both finders return -1, so any index of 0 or above scrolls.
                    if (songPlayerActivity.binding.recyclerView.getLayoutManager() != null) {

                            int last = -1;
                            // scroll only when the current item is not fully visible
                            int first = ((LinearLayoutManager) songPlayerActivity.binding.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();

                                last = ((LinearLayoutManager) songPlayerActivity.binding.recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

                                if (i < first || i > last) {
                                        songPlayerActivity.binding.recyclerView.scrollToPosition(i);
                                    }
                            }
                    return;
                }
            // Any kind other than 0 only refreshes the play/pause control.
            default :{
                    SongPlayerActivity songPlayerActivity = (SongPlayerActivity) other.activity;
                songPlayerActivity.updatePlayPause();
                return;
                }
        }
    }
}
