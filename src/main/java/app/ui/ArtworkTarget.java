/*
 * Acts as a Glide target that takes a loaded bitmap and shows it on the screen that mode selects:
 * 0 an album fragment, 1 a playlist fragment, 2 an artist radio player, 3 a station radio player,
 * and any other value a track player. Each branch first checks that the screen is still alive,
 * sets the bitmap on its artwork view, then builds a Palette from the same bitmap and hands this
 * target to a callback with a per-screen code. target is cast by mode, so a mismatched pair throws
 * ClassCastException when the bitmap arrives.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import androidx.palette.graphics.Palette;
import com.rallenex.telrorex.playback.activities.ArtistRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.StationRadioPlayerActivity;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;
import com.rallenex.telrorex.views.SquareImageView;

import app.launcher.LauncherCallback;
import app.support.PaletteCallback;

public final class ArtworkTarget extends CustomTarget<Bitmap> {
  /**
   * Must be of the screen type that mode selects, since onResourceReady casts it without checking.
   */
  public final Object target;
  // Selects the kind of screen the target object is.
  public final int mode;

  /**
   * The first argument becomes mode and decides which cast and views are used.
   */
  public ArtworkTarget(int data, Object target) {
    this.mode = data;
    this.target = target;
  }

  private void clearAlbumArtwork(Drawable drawable) {}

  private void clearPlaylistArtwork(Drawable drawable) {}

  private void clearArtistRadioArtwork(Drawable drawable) {}

  private void clearStationRadioArtwork(Drawable drawable) {}

  private void clearTrackArtwork(Drawable drawable) {}

  @Override
  public void onLoadCleared(Drawable errorDrawable) {
    int mode = this.mode;

  }

  @Override
  public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
    // Only values 0 to 3 have their own branch; every other value is treated as the track player.
    switch (mode) {
      case 0:
        {
          AlbumFragment albumFragment = (AlbumFragment) target;
          Bitmap bitmap = (Bitmap) resource;
          // A fragment without a context has been detached, so its binding is not touched and no
          // palette is built.
          if (albumFragment.getContext() != null) {
            albumFragment.binding.artworkImage.setImageBitmap(bitmap);
            // Palette.Builder.generate works in the background and reports through the callback,
            // which is given this target to reach the screen again.
            new Palette.Builder(bitmap).generate(new PaletteCallback(25, this));
          }
          break;
        }
      case 1:
        {
          PlaylistFragment playlistFragment = (PlaylistFragment) target;
          Bitmap bitmap = (Bitmap) resource;
          if (playlistFragment.getContext() != null) {
            playlistFragment.binding.thumbnailImageView.setImageBitmap(bitmap);
            new Palette.Builder(bitmap).generate(new ArtworkColorCallback(3, this));
          }
          break;
        }
      case 2:
        {
          ArtistRadioPlayerActivity radioPlayerActivity = (ArtistRadioPlayerActivity) target;
          Bitmap bitmap = (Bitmap) resource;
          // Activities are checked with isDestroyed instead, so a bitmap arriving after the screen
          // closed is dropped.
          if (!radioPlayerActivity.isDestroyed()) {
            ((SquareImageView) radioPlayerActivity.views.topLeftCorner).setImageBitmap(bitmap);
            new Palette.Builder(bitmap).generate(new LauncherCallback(12, this));
          }
          break;
        }
      case 3:
        {
          StationRadioPlayerActivity radioPlayerActivity = (StationRadioPlayerActivity) target;
          Bitmap bitmap = (Bitmap) resource;
          if (!radioPlayerActivity.isDestroyed()) {
            ((SquareImageView) radioPlayerActivity.binding.artworkImageView).setImageBitmap(bitmap);
            new Palette.Builder(bitmap).generate(new LauncherCallback(17, this));
          }
          break;
        }
      // Any mode other than 0 to 3 lands here, including negative values.
      default:
        {
          TrackPlayerActivity trackPlayerActivity = (TrackPlayerActivity) target;
          Bitmap bitmap = (Bitmap) resource;
          if (!trackPlayerActivity.isDestroyed()) {
            trackPlayerActivity.binding.artworkImageView.setImageBitmap(bitmap);
            new Palette.Builder(bitmap).generate(new LauncherCallback(18, this));
          }
          break;
        }
    }
  }
}
