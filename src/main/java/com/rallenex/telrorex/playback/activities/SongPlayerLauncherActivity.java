/*
 * Decides whether the song player can start. It closes at once if the shared PlayerController is
 * already loading. With storage permission it runs a StoragePermissionTask on a new thread with a
 * DialogCallback; without it, it opens GetStoragePermissionActivity and closes.
 */
package com.rallenex.telrorex.playback.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.callbacks2.BaseActivity;

import androidx.activity.EdgeToEdge;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.GetStoragePermissionActivity;

import storage.StoragePermissionTask;

import java.util.WeakHashMap;

import player.DialogCallback;

import androidx.core.view.ViewCompat;

import app.view.SwitchingHandler;

import player.PlayerController;

import app.util.AppUtils;

public class SongPlayerLauncherActivity extends BaseActivity {

   public static final int UNSET;

   static {
      UNSET = 0;
   }

   @Override
   final public void onCreate(Bundle savedInstanceState) {
      EdgeToEdge.enable(this);
      super.onCreate(savedInstanceState);
      View rootView = this.getLayoutInflater().inflate(R.layout.song_player_launcher_activity, null, false);
      // parentLayout is the only required view; if it is missing, the resource name of its id is
      // reported in the exception.
      LinearLayoutCompat parentLayout = (LinearLayoutCompat) rootView.findViewById(R.id.parentLayout);
      if (parentLayout == null) {
         String message = "Missing required view with ID: " + rootView.getResources().getResourceName(R.id.parentLayout);
         throw new NullPointerException(message);
      } else {
         RelativeLayout rootLayout = (RelativeLayout) rootView;
         this.setContentView(rootLayout);
         SwitchingHandler insetsListener = new SwitchingHandler(22);
         ViewCompat.setOnApplyWindowInsetsListener(parentLayout, insetsListener);
         // A load already in progress means there is nothing new to start, so the launcher closes
         // without touching storage.
         if (PlayerController.getInstance(this).isLoading) {
            this.finish();
         } else {
            if (AppUtils.hasStoragePermission(this)) {
               // The task runs on its own thread, off the main thread, and this activity is not
               // finished in this branch.
               StoragePermissionTask task = new StoragePermissionTask(this, new DialogCallback(this));
               Thread thread = new Thread(task);
               thread.start();
            } else {
               // The permission screen is opened and this launcher finishes, so it is not left in
               // the back stack.
               this.startActivity(new Intent(this, GetStoragePermissionActivity.class));
               this.finish();
            }

         }
      }
   }
}
