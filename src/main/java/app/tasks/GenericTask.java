package app.tasks;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import be.v0_2;

import c6.k_2;

import app.adapter.AdapterSearchFilter;
import app.callbacks2.ActivityFinisher;

import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import ui.playback.QueueAdapter;
import ui.playback.SongAdapter;

import java.util.ArrayDeque;
import java.util.Iterator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import u1.u_2;

import ub.c0_2;

import z2.o_2;

/**
 * Runnable whose kind picks both the action and the type payload must have; a mismatched payload
 * fails with ClassCastException.
 */
public final class GenericTask implements Runnable {
  public final Object payload;
  public final int kind; // selects the action run() performs
  
  public GenericTask(int kind, Object payload){
    this.kind = kind;
    this.payload = payload;
  }
  
  @Override
  public final void run(){
    switch(this.kind){
      case 0:{
        ActivityFinisher finisher = (ActivityFinisher) this.payload;
        TrackPlayerActivity activity = (TrackPlayerActivity) finisher.activity;
        activity.updatePlayPauseIcon();
        break;
      }
      case 1:{
        u_2 fragment = (u_2) this.payload;
        fragment.l0.A.z(fragment.z);
        // Cleared after use so the same value is not passed twice.
        fragment.z = null;
        break;
      }
      case 2:{
        FragmentManager manager = (FragmentManager) this.payload;
        Iterator<Fragment> iterator = manager.getFragments().iterator();
        while (iterator.hasNext()) {
          Fragment fragment = iterator.next();
          fragment.getClass();
        }
        break;
      }
      // Joins every queued string, each followed by the separator in y, so "a","b" with "," gives
      // "a,b,"; the lock on the deque keeps it from changing while being written.
      case 3:{
        k_2 profileBinding = (k_2) this.payload;
        synchronized (profileBinding.z) {
          SharedPreferences.Editor editor = ((SharedPreferences) profileBinding.w).edit();
          String prefName = (String) profileBinding.x;
          StringBuilder builder = new StringBuilder();
          for (String input : (ArrayDeque<String>) profileBinding.z) {
            builder.append(input);
            builder.append((String) profileBinding.y);
          }
          // apply() saves asynchronously, so this does not block the calling thread.
          editor.putString(prefName, builder.toString()).apply();
        }
        break;
      }
      case 4:{
        c0_2 serviceTask = (c0_2) this.payload;
        // Timeout path: the intent's action is logged and the pending result is completed with
        // null.
        Log.w("FirebaseMessaging", "Service took too long to process intent: " + serviceTask.a.getAction() + " finishing.");
        serviceTask.b.c(null);
        break;
      }
      case 5:
        QueueAdapter queueAdapter = (QueueAdapter) this.payload;
        queueAdapter.notifyDataSetChanged();
        break;
      case 6:
        SongAdapter songAdapter = (SongAdapter) this.payload;
        songAdapter.notifyDataSetChanged();
        break;
      case 7:
        ((SongAdapter) ((AdapterSearchFilter) this.payload).source).notifyDataSetChanged();
        break;
      // A null payload is allowed only in this branch and is skipped.
      case 8:
        v0_2 resultCallback = (v0_2) this.payload;
        if (resultCallback != null) {
          resultCallback.j(null);
        }
        break;
      case 9:
        o_2 controller = (o_2) this.payload;
        controller.F();
        break;
      // Every unlisted kind treats payload as a View and asks the input method to show the
      // keyboard for it.
      default:
        View view = (View) this.payload;
        view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
        break;
    }
  }
}
