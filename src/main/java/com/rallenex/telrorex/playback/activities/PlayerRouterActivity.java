/*
 * Opens the player screen that matches the shared PlayerController's playerType, then finishes
 * itself. If the type is 0, there is no player, or the queue is empty, it releases the controller
 * and closes without opening anything.
 */
package com.rallenex.telrorex.playback.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import player.PlayerController;

public class PlayerRouterActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlayerController playerController = PlayerController.getInstance(this);
        int playerType = PlayerController.getInstance(this).playerType;

        // Each of the three guards releases the controller before finishing, so an unusable
        // playback session is cleared rather than shown.
        if (playerController.playerType == 0) {
            playerController.release();
            this.finish();
            return;
        }

        if (playerController.player == null) {
            playerController.release();
            this.finish();
            return;
        }

        if (playerController.queue.items.size() == 0) {
            playerController.release();
            this.finish();
            return;
        }

        Intent intent;
        // PlayerTypeMapper.toIndex turns the type into 0 to 3, which picks the Track,
        // StationRadio, ArtistRadio or Song player screen; any other index throws.
        switch(enums.PlayerTypeMapper.toIndex(playerType)) {
            case 3:
                intent = new Intent(this, SongPlayerActivity.class);
                break;
            case 2:
                intent = new Intent(this, ArtistRadioPlayerActivity.class);
                break;
            case 1:
                intent = new Intent(this, StationRadioPlayerActivity.class);
                break;
            case 0:
                intent = new Intent(this, TrackPlayerActivity.class);
                break;
            default:
                throw new IncompatibleClassChangeError();
        }

        // Finishing right after starting keeps this router out of the back stack.
        this.startActivity(intent);
        this.finish();
    }
}
