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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.myroom.MyDatabase;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;
import com.rallenex.telrorex.playerad.AdPlayerActivity;


import app.cleanup.CleanupResultTask;
import app.telrorex.misc.ApiRequest;
import app.tracking.TimeoutListener;
import app.tracking.TimeoutTracker;

import n.q1_2;

import q0.n0_2;

import u1.l0_2;
import u1.q_2;
import u1.u_2;

import w5.b0_2;

import y4.k_2;
import y4.m0_2;
import y4.r_2;
import y4.t_2;


import java.io.IOException;
import java.util.WeakHashMap;

/**
 * Runnable whose kind picks the action; several branches repost this same instance to form a loop.
 */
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
        // Read before the try so the finally can always repost, keeping the 500 ms progress loop
        // alive even if the update throws.
        Handler handler = activity.uiHandler; // Cria um atalho
        try{
          // State 3 is the value this code treats as playing; progress is updated only while not
          // bound and playing.
          if(!activity.isBound && activity.playerController.getPlaybackState() == 3){
            activity.updateProgress();
          }
        }finally{
          handler.postDelayed(this, 500);
        }
        break;
      }
      case 1:{
        u0.d_2 scrollRunner = (u0.d_2) this.payload;
        q1_2 view = scrollRunner.y;
        u0.a_2 state = scrollRunner.w;
        if (scrollRunner.K) {
          boolean shouldScroll = true;
          // First frame after a start: timestamps reset and the stop time g set to -1 meaning not
          // stopping.
          if (scrollRunner.I) {
            scrollRunner.I = false;
            long time = AnimationUtils.currentAnimationTimeMillis();
            state.e = time;
            state.g = -1L;
            state.f = time;
            float interpolation = 0.5f;
            state.h = interpolation;
          }
          // Ends once a stop time is set and its duration i has passed, or when e() reports
          // nothing to scroll.
          if (state.g > 0 && AnimationUtils.currentAnimationTimeMillis() > state.g + state.i) {
            shouldScroll = false;
          } else if (!scrollRunner.e()) {
            shouldScroll = false;
          }
          if (!shouldScroll) {
            scrollRunner.K = false;
          } else {
            // One synthetic cancel event (action 3) is sent to the view so it drops its own touch
            // handling while auto-scrolling.
            if (scrollRunner.J) {
              scrollRunner.J = false;
              long uptimeMillis = SystemClock.uptimeMillis();
              MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
              view.onTouchEvent(obtain);
              obtain.recycle();
            }
            if (state.f == 0) {
              throw new RuntimeException("Cannot compute scroll delta before calling start()");
            }
            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
            float value = state.a(currentAnimationTimeMillis);
            long elapsed = currentAnimationTimeMillis - state.f;
            state.f = currentAnimationTimeMillis;
            // Scales elapsed time by 4v−4v², which peaks at 1 when v is 0.5; e.g. 16 ms, v=0.5,
            // d=10 gives 160.
            int delta = (int) (elapsed * ((value * 4.0f) + ((-4.0f * value) * value)) * state.d);
            scrollRunner.M.scrollListBy(delta);
            WeakHashMap weakHashMap = n0_2.a;
            // Reposted each frame until K is cleared above.
            view.postOnAnimation(this);
          }
        }
        break;
      }
      case 2:{
        q_2 dialogFragment = (q_2) this.payload;
        dialogFragment.u0.onDismiss(dialogFragment.C0);
        break;
      }
      case 3:{
        u_2 baseFragment = (u_2) this.payload;
        if(baseFragment.f0_3 != null){
          baseFragment.g().getClass();
        }
        break;
      }
      case 4:{
        l0_2 manager = (l0_2) this.payload;
        manager.A(true);
        break;
      }
      case 5:{
        // Threshold 31000 ms; played time counts the running span only while resumedAt is
        // positive.
        long sessionLength = 31000;
        long currentTime = SystemClock.elapsedRealtime();
        TimeoutTracker tracker = (TimeoutTracker) this.payload;
        long sessionDuration = tracker.playedTime + (tracker.resumedAt > 0 ? (currentTime - tracker.resumedAt) : 0);
        // thresholdReached makes the listener fire at most once per tracker.
        if (!tracker.thresholdReached && sessionDuration >= sessionLength) {
          tracker.thresholdReached = true;
          TimeoutListener listener = tracker.listener;
          if (listener != null) {
            tracker.owner.M0();
            listener.onTimeReached();
          }
        } else if (!tracker.thresholdReached) {
          // Waits exactly the remaining time, e.g. 20000 ms played reposts after 11000; clamped so
          // it is never negative.
          long delay = sessionLength - sessionDuration;
          if (delay < 0) {
            delay = 0;
          }
          tracker.handler.postDelayed(this, delay);
        }
        break;
      }
      case 6:{
        k_2 fadeAnimator = (k_2) this.payload;
        ValueAnimator valueAnimator = fadeAnimator.z;
        int i = fadeAnimator.A;
        // Only states 1 and 2 start a fade-out; state 1 cancels the running animation first, other
        // states leave it alone.
        if (i != 1) {
          if (i != 2) {
            break;
          }
        } else {
          valueAnimator.cancel();
        }
        fadeAnimator.A = 3;
        // Fades from the current value to zero over 500 ms, marked as state 3.
        valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
        valueAnimator.setDuration(500);
        valueAnimator.start();
        break;
      }
      case 7:{
        long elapsed;
        final t_2 dim = (t_2) this.payload;
        if (dim.c == null) {
          return;
        }
        long currentTime = System.currentTimeMillis();
        long lastScrollTime = dim.B;
        // Long.MIN_VALUE marks no scroll in progress, so the first frame counts zero elapsed time.
        if (lastScrollTime != Long.MIN_VALUE) {
          elapsed = currentTime - lastScrollTime;
        } else {
          elapsed = 0;
        }
        m0_2 lm = dim.r.getLayoutManager();
        if (dim.A == null) {
          dim.A = new Rect();
        }
        View itemView = dim.c.w;
        Rect rect = dim.A;
        RecyclerView recyclerView = lm.b;
        if (recyclerView == null) {
          rect.set(0, 0, 0, 0);
        } else {
          rect.set(recyclerView.O(itemView));
        }
        int dx;
        if (lm.d()) {
          int left = (int) (dim.j + dim.h);
          dx = (left - dim.A.left) - dim.r.getPaddingLeft();
          float moveX = dim.h;
          // dx stays the left overflow only when moving left and the item is past the left edge;
          // otherwise the right overflow is used when moving right, else zero.
          if (!(moveX < 0.0f) || dx >= 0) {
            if (!(moveX > 0.0f)) {
              dx = 0;
            } else {
              dx = (dim.c.w.getWidth() + left + dim.A.right) - (dim.r.getWidth() - dim.r.getPaddingRight());
              if (dx <= 0) {
                dx = 0;
              }
            }
          }
        } else {
          dx = 0;
        }
        int dy = 0;
        if (lm.e()) {
          int top = (int) (dim.k + dim.i);
          int topOverflow = (top - dim.A.top) - dim.r.getPaddingTop();
          float moveY = dim.i;
          if (moveY < 0.0f && topOverflow < 0) {
            dy = topOverflow;
          } else if (moveY > 0.0f) {
            int height = (dim.c.w.getHeight() + top + dim.A.bottom) - (dim.r.getHeight() - dim.r.getPaddingBottom());
            if (height > 0) {
              dy = height;
            }
          }
        }
        if (dx != 0) {
          r_2 sc = dim.m;
          RecyclerView recyclerView2 = dim.r;
          int width = dim.c.w.getWidth();
          dim.r.getWidth();
          dx = sc.d(recyclerView2, width, dx, elapsed);
        }
        if (dy != 0) {
          r_2 sc2 = dim.m;
          RecyclerView recyclerView3 = dim.r;
          int height2 = dim.c.w.getHeight();
          dim.r.getHeight();
          dy = sc2.d(recyclerView3, height2, dy, elapsed);
        }
        // With no scroll needed the timer resets so the next drag starts counting from zero.
        if (dx == 0 && dy == 0) {
          dim.B = Long.MIN_VALUE;
        } else {
          if (dim.B == Long.MIN_VALUE) {
            dim.B = currentTime;
          }
          dim.r.scrollBy(dx, dy);
          if (dim.c != null) {
            dim.o(dim.c);
          }
          // Any pending runner s is removed before this one reposts, so only one scroll loop runs.
          dim.r.removeCallbacks(dim.s);
          RecyclerView recyclerView4 = dim.r;
          Runnable runnable = this;
          WeakHashMap weakHashMap2 = n0_2.a;
          recyclerView4.postOnAnimation(runnable);
        }
        break;
      }
      case 8:
        ((StaggeredGridLayoutManager)this.payload).D0();
        break;
      case 9:
        // ROOM API
        try{
          // Runs off the main thread; both results are reported back on the main looper, 0 for
          // success and 1 for failure.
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
      // Every unlisted kind treats payload as an AdPlayerActivity and refreshes its seek bar every
      // 100 ms.
      default:
        AdPlayerActivity activity = (AdPlayerActivity) this.payload;
        UpdateTask progressUpdater = activity.progressUpdater; // Cria um atalho
        try{
          if(activity.mediaPlayer != null && activity.mediaPlayer.getPlaybackState() == 3){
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
