/*
 * Applies playback events to a TrackPlayerActivity reached through an ActivityFinisher: resetting
 * the player screen for a new track, reloading the queue list, or switching views as the playback
 * state changes. kind picks the event, and arg carries either a queue position or a state code.
 */
package app.tasks;

import android.os.Handler;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import app.callbacks2.ActivityFinisher;
import ui.playback.QueueAdapter;

public final class PlaybackViewTask implements Runnable {
  public final ActivityFinisher target;
  public final int arg;
  public final int kind; // selects the action run() performs
  
  public PlaybackViewTask(ActivityFinisher target, int arg, int kind){
    this.kind = kind;
    this.target = target;
    this.arg = arg;
  }
  
  @Override
  public final void run(){
    int kind = this.kind; int arg = this.arg; ActivityFinisher target = this.target;
    switch(kind){
      case 0:{
        TrackPlayerActivity activity = (TrackPlayerActivity) target.activity;
        // Max, progress and secondary progress are all cleared, and both time labels show the
        // emptyTime string, before the new track's info is loaded.
        activity.binding.playerSeekBar.setMax(0);
        activity.binding.playerSeekBar.setProgress(0);
        activity.binding.playerSeekBar.setSecondaryProgress(0);
        activity.binding.currentTimeText.setText(activity.getString(R.string.emptyTime));
        activity.binding.totalTimeText.setText(activity.getString(R.string.emptyTime));

        activity.updateTrackInfo();

        // The queue adapter may not exist yet, so the highlighted position arg is applied only
        // when it does.
        if(activity.queueAdapter != null){
          activity.queueAdapter.setCurrentPosition(arg);
        }
        break;
      }
      case 1:{
        TrackPlayerActivity activity = (TrackPlayerActivity) target.activity;
        QueueAdapter queueAdapter = activity.queueAdapter;
        queueAdapter.tracks = activity.playerController.queue.items;
        // The refresh is posted as GenericTask kind 5 to a Handler on the calling thread's looper,
        // so it runs after setCurrentPosition on the next line.
        new Handler().post(new GenericTask(5, queueAdapter));
        queueAdapter.setCurrentPosition(arg);
        break;
      }
      default:{
        TrackPlayerActivity activity = (TrackPlayerActivity) target.activity;
        // arg 4 also stops the periodic progressUpdater and pins the bar at its max; any arg other
        // than 2, 3 or 4 changes nothing.
        switch (arg){
          case 2:
            activity.binding.viewFlipper.setDisplayedChild(1);
            activity.updatePlayPauseIcon();
            break;
          case 3:
            activity.binding.viewFlipper.setDisplayedChild(0);
            activity.updateProgress();
            activity.updatePlayPauseIcon();
            break;
          case 4:
            activity.binding.viewFlipper.setDisplayedChild(0);
            activity.binding.playerSeekBar.setProgress(activity.binding.playerSeekBar.getMax());
            if(activity.uiHandler != null) activity.uiHandler.removeCallbacks(activity.progressUpdater);
            break;
        }
        break;
      }
    }
  }
}
