/*
 * Receives the outcome of liking or unliking an episode on TrackPlayerActivity and keeps the
 * episode's fields and the like button in step. onResult applies the returned like state and
 * counts. onError and a null result redraw the icon from the episode's own flags. onSuccess
 * reports the change with a toast and a LikeChangedEvent. onFailure always, and onSuccess while
 * the activity is alive, re-enable the like button after one second through TrackEnableRunnable.
 */
package app.tasks;

import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import app.model.Episode;

import org.greenrobot.eventbus.EventBus;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import data.LikeStatus;

import network.LikeCallback;

import events.LikeChangedEvent;


import app.util.AppUtils;

public final class TrackLikeCallback implements LikeCallback {

    public final TrackPlayerActivity activity;
    public final Episode item;

    public TrackLikeCallback(TrackPlayerActivity activity, Episode episode) {
        this.activity = activity;
        this.item = episode;
    }

    public void onResult(Object obj) {
        LikeStatus likeStatus = (LikeStatus) obj;
        TrackPlayerActivity trackPlayerActivity = this.activity;
        Episode item = this.item;
         if (likeStatus != null) {

                    int i;
                    // Status 1 means liked, and any other status means unliked. item.flags mirrors
                    // this as 1 or 0 so the fallback paths can read it later.
                    if (likeStatus.status == 1) {
                            item.flags = 1;
                            i = R.drawable.icon_liked;
                        } else {
                            item.flags = 0;
                            i = R.drawable.icon_like;
                        }
                    trackPlayerActivity.binding.likeButton.setIconResource(i);

                    // rank is shown as the like button's text and position in the plays-count
                    // view, each formatted through AppUtils.formatCount.
                    item.rank = likeStatus.rank;

                    int i2 = likeStatus.position;
                    item.position = i2;

                    trackPlayerActivity.binding.playsCountTextView.setText(AppUtils.formatCount(i2));
                    int i3 = item.rank;
                    trackPlayerActivity.binding.likeButton.setText(AppUtils.formatCount(i3));
                    return;
                }
            // With no status, the fields keep their old values and only the icon is redrawn from
            // item.flags.
            if (item.flags == 1) {
                trackPlayerActivity.binding.likeButton.setIconResource(R.drawable.icon_liked);
            } else {
                trackPlayerActivity.binding.likeButton.setIconResource(R.drawable.icon_like);
            }
        }

    @Override
    public void onFailure() {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one.
        new Handler().postDelayed(new TrackEnableRunnable(this, 0), 1000);
    }

    @Override
    public void onSuccess(Episode episode) {
         TrackPlayerActivity trackPlayerActivity = this.activity;
        if (!trackPlayerActivity.isDestroyed()) {
                // The toast follows the flags of the episode passed in, while the event carries
                // this.item. The button is re-enabled only when the activity is still alive.
                if (episode.flags == 1) {
                        AppUtils.showToast(trackPlayerActivity.getString(R.string.added_to_your_liked_songs), Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new LikeChangedEvent(this.item, true));
                    } else {
                        AppUtils.showToast(trackPlayerActivity.getString(R.string.removed_from_your_liked_songs), Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new LikeChangedEvent(this.item, false));

                    }
                new Handler().postDelayed(new TrackEnableRunnable(this, 1), 1000);
            }
        }

    public void onError(Throwable th) {
        Log.e("MT_EXCEPTION_TAG", "Exception: ", th);
        TrackPlayerActivity trackPlayerActivity = this.activity;
        Episode item = this.item;
         // The error is logged and the icon reset from item.flags; the counts are left unchanged.
         if (item.flags == 1) {
            trackPlayerActivity.binding.likeButton.setIconResource(R.drawable.icon_liked);
        } else {
            trackPlayerActivity.binding.likeButton.setIconResource(R.drawable.icon_like);

        }
    }
}
