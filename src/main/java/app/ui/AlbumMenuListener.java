/*
 * Handles the album screen's menu, sort and action callbacks by reading and changing the
 * AlbumFragment it holds. onSelected opens a share dialog or an artists dialog keyed by the album
 * id. onSortSelected saves the chosen sort id, relabels the sort button, reorders the fragment's
 * track list and redraws it. execute hides the coordinator layout and calls loadAlbum again.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import com.rallenex.telrorex.R;

import app.trackmenu.AlbumArtistsDialog;
import app.trackmenu.SelectionListener;
import app.ui.widgets.Action;
import app.callbacks.AppDialog;
import sorting.SortComparator;
import app.util.AppUtils;

public final class AlbumMenuListener implements SelectionListener, Action {
  public final AlbumFragment fragment;

  public AlbumMenuListener(AlbumFragment albumFragment) {
    this.fragment = albumFragment;
  }

  @Override
  public void onSelected(int id) {
    if (id == R.id.itemShare) {
      // The dialog is only shown while the fragment still has a context, so a detached fragment
      // ignores the share item.
      if (this.fragment.getContext() != null) new AppDialog(
              this.fragment.getContext(), 2, this.fragment.album.channel).show();
    } else if (id == R.id.itemArtists) {
      AlbumArtistsDialog dialog = new AlbumArtistsDialog();
      Bundle bundle = new Bundle();
      bundle.putInt("KEY_ALBUM_ID", this.fragment.albumId);
      dialog.setArguments(bundle);
      dialog.V();
      dialog.show(
              this.fragment.getParentFragmentManager(),
              dialog.getTag());
    }
  }

  public void onSortSelected(int id) {
    // Until the album has loaded, a sort choice is dropped entirely, including the saved setting.
    if (!this.fragment.albumLoaded) return;
    AppUtils.setIntSetting("album_tracks_sort", id);
    this.fragment.sortOrder = id;
    // Id 1 pairs the duration label with comparator 5; any other id pairs the most-popular label
    // with comparator 6.
    if (id == 1) this.fragment.binding.moreButton.setText(this.fragment.getString(R.string.duration));
    else this.fragment.binding.moreButton.setText(this.fragment.getString(R.string.most_popular));
    // With a null or empty list, the setting and label still change, but nothing is sorted or
    // redrawn.
    if (this.fragment.tracks != null && !this.fragment.tracks.isEmpty()) {
      if (id == 1) this.fragment.tracks.sort(new SortComparator(5));
      else this.fragment.tracks.sort(new SortComparator(6));
      this.fragment.showTracks();
    }
  }

  @Override
  public void execute() {
    this.fragment.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
    this.fragment.loadAlbum();
  }
}
