/*
 * Runs one small UI action, chosen by an integer kind, on an untyped payload, so one Runnable
 * class can be posted to a Handler for several jobs. The payload's expected type depends on kind,
 * and a mismatch fails with a ClassCastException when run executes.
 */
package app.tasks;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.adapter.AdapterSearchFilter;
import app.callbacks2.ActivityFinisher;

import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import ui.playback.QueueAdapter;
import ui.playback.SongAdapter;

import java.util.ArrayDeque;
import java.util.Iterator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class GenericTask implements Runnable {
  public final Object payload;
  public final int kind; // selects the action run() performs
  
  public GenericTask(int kind, Object payload){
    this.kind = kind;
    this.payload = payload;
  }
  
  @Override
  public final void run(){
    // Kinds 0, 2, 5, 6 and 7 have their own cases; every other value, including 1, 3 and 4, falls
    // to the soft keyboard branch and needs a View payload.
    switch(this.kind){
      case 0:{
        ActivityFinisher finisher = (ActivityFinisher) this.payload;
        TrackPlayerActivity activity = (TrackPlayerActivity) finisher.activity;
        activity.updatePlayPauseIcon();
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
      default:
        View view = (View) this.payload;
        // Flag 1 is InputMethodManager.SHOW_IMPLICIT, which asks for the keyboard without marking
        // the request as explicit.
        view.getContext().getSystemService(InputMethodManager.class).showSoftInput(view, 1);
        break;
    }
  }
}
