/*
 * Runs one of three jobs chosen by kind: a 500 ms progress loop for TrackPlayerActivity, clearing
 * the Room tables and the HTTP cache, or a 100 ms progress loop for AdPlayerActivity. Both loops
 * reschedule this same instance on the activity's handler, and the cleanup reports back by posting
 * a CleanupResultTask to the main thread.
 */
package app.tasks;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.myroom.MyDatabase;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;
import com.rallenex.telrorex.playerad.AdPlayerActivity;


import app.cleanup.CleanupResultTask;
import app.telrorex.misc.ApiRequest;


import java.io.IOException;
import java.util.WeakHashMap;

public final class UpdateTask implements Runnable {
  public final int kind; // selects the action run() performs
  public final Object payload;
  
  public UpdateTask(int kind, Object payload){
    this.kind = kind;
    this.payload = payload;
  }
  
  @Override
  public final void run(){
    switch (this.kind){
      case 0:{
        TrackPlayerActivity activity = (TrackPlayerActivity) this.payload;
        Handler handler = activity.uiHandler; // Cria um atalho
        try{
          // The progress is refreshed only when isBound is false and the controller reports state
          // 3; otherwise the tick just reschedules.
          if(!activity.isBound && activity.playerController.getPlaybackState() == 3){
            activity.updateProgress();
          }
        }finally{
          // Rescheduling in finally keeps the loop alive even when the check or the update throws,
          // though that exception still leaves run.
          handler.postDelayed(this, 500);
        }
        break;
      }
      // Results reach the main thread as a CleanupResultTask with code 0 on success, or code 1
      // when either table delete throws.
      case 9:
        // ROOM API
        try{
          MyDatabase.getInstance().getTrackDao().deleteAll();
          
          MyDatabase.getInstance().getRecentlyPlayedDao().deleteAllRecentlyPlayed();
          
          // Limpar o diretório de cache
          try{
            okhttp3.Cache cache = ApiRequest.openNetworkCache();
            if (cache != null) {
              // Cache.delete() closes the disk cache before its files are deleted.
              cache.delete();
            }
          }catch(IOException ex){
            // A cache failure is only logged, so the run still reports success code 0 once the
            // tables were cleared.
            Log.e("MT_EXCEPTION_TAG", "Exception: ", ex);
          }
          
          // No thread principal
          new Handler(Looper.getMainLooper()).post(new CleanupResultTask(this, 0));
          
        }catch (Exception ex){
          Log.e("MT_EXCEPTION_TAG", "Exception: ", ex);
          // No thread principal
          new Handler(Looper.getMainLooper()).post(new CleanupResultTask(this, 1));
        }
        break;
      default:
        AdPlayerActivity activity = (AdPlayerActivity) this.payload;
        UpdateTask progressUpdater = activity.progressUpdater; // Cria um atalho
        try{
          // Both branches post again after 100 ms, but an exception thrown before postDelayed is
          // caught below without reposting, which ends the loop.
          if(activity.mediaPlayer != null && activity.mediaPlayer.getPlaybackState() == Player.STATE_READY){
            // Secondary progress scales the bar's max by the buffered percentage: a max of 200000
            // with 40% buffered gives 200000 * 40 / 100 = 80000.
            long position = activity.mediaPlayer.getCurrentPosition();
            ((AppCompatSeekBar) activity.views.headerLayout).setProgress((int) position);

            ((MaterialTextView) activity.views.passwordInput).setText(app.util.AppUtils.formatTimeMillis(position));

            ((AppCompatSeekBar) activity.views.headerLayout).setSecondaryProgress(((AppCompatSeekBar) activity.views.headerLayout).getMax() * activity.mediaPlayer.getBufferedPercentage() / 100);
            activity.handler.postDelayed(progressUpdater, 100);
          }
          else{
            activity.handler.postDelayed(progressUpdater, 100);
          }
        }catch (Exception e){
          Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
        break;
    }
  }
}
