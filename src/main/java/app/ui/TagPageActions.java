/*
 * Acts for a TagFragment as the try-again action and as the see-all handler of its section blocks.
 * execute hides the content and calls loadTags. onSeeAll opens a see-all screen chosen by mode,
 * with a bundle holding a list type, the tag's rank as the target id, and a title from string
 * resources. Each screen replaces the contents of the overlay container and is added to the back
 * stack, so pressing back returns to the tag page.
 */
package app.ui;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.rallenex.telrorex.R;

import app.ui.widgets.Action;
import app.adapter.OnSeeAllListener;

public final class TagPageActions
        implements Action, OnSeeAllListener {
  // 1 opens singles, 2 albums, 3 playlists, any other value artists.
  public final int mode;
  public final TagFragment fragment;

  public TagPageActions(TagFragment tagFragment, int mode) {
    this.mode = mode;
    this.fragment = tagFragment;
  }

  @Override
  public void execute() {
    // The content is hidden first so it does not stay visible behind the loading layout while the
    // tag data is fetched again.
    this.fragment.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
    this.fragment.loadTags();
  }

  @Override
  public void onSeeAll() {
    switch (mode) {
      case 1:
        {
          // requireActivity throws IllegalStateException if the fragment is no longer attached
          // when the see-all tap arrives.
          FragmentManager stack = this.fragment.requireActivity().getSupportFragmentManager();
          Fragment target = new SeeAllTracksFragment();
          Bundle bundle = new Bundle();
          // Tracks use the KEY_TARGET_TRACKS key, while the other branches use their own key with
          // KEY_TARGET_ID and KEY_TARGET_TITLE alike.
          bundle.putSerializable("KEY_TARGET_TRACKS", TrackListType.TAG_TRACKS);
          bundle.putInt("KEY_TARGET_ID", this.fragment.tagModel.rank);
          bundle.putString("KEY_TARGET_TITLE", this.fragment.getString(R.string.singles));
          target.setArguments(bundle);
          FragmentTransaction transaction = stack.beginTransaction();
          // Replace removes whatever fragment the overlay container holds before adding the new
          // one.
          transaction.replace(R.id.overlayFragmentContainer, target, null);
          // Adding to the back stack lets back undo the replace and bring the tag page back.
          transaction.addToBackStack(null);
          transaction.commit();
          return;
        }
      case 2:
        {
          FragmentManager stack = this.fragment.requireActivity().getSupportFragmentManager();
          Fragment target = new SeeAllAlbumsFragment();
          Bundle bundle = new Bundle();
          // Albums use KEY_TARGET_ALBUMS with the tag albums type and the albums title.
          bundle.putSerializable("KEY_TARGET_ALBUMS", AlbumsTarget.TAG_ALBUMS);
          bundle.putInt("KEY_TARGET_ID", this.fragment.tagModel.rank);
          bundle.putString("KEY_TARGET_TITLE", this.fragment.getString(R.string.albums));
          target.setArguments(bundle);
          FragmentTransaction transaction = stack.beginTransaction();
          transaction.replace(R.id.overlayFragmentContainer, target, null);
          transaction.addToBackStack(null);
          transaction.commit();
          return;
        }
      case 3:
        {
          FragmentManager stack = this.fragment.requireActivity().getSupportFragmentManager();
          Fragment target = new SeeAllPlaylistsFragment();
          Bundle bundle = new Bundle();
          // Playlists use KEY_TARGET_PLAYLISTS with the tag playlists type and the playlists
          // title.
          bundle.putSerializable("KEY_TARGET_PLAYLISTS", PlaylistsTarget.TAG_PLAYLISTS);
          bundle.putInt("KEY_TARGET_ID", this.fragment.tagModel.rank);
          bundle.putString("KEY_TARGET_TITLE", this.fragment.getString(R.string.playlists));
          target.setArguments(bundle);
          FragmentTransaction transaction = stack.beginTransaction();
          transaction.replace(R.id.overlayFragmentContainer, target, null);
          transaction.addToBackStack(null);
          transaction.commit();
          return;
        }
      // Any mode other than 1 to 3 opens the artists screen, including mode 0, which TagFragment
      // uses for its try-again action.
      default:
        {
          FragmentManager stack = this.fragment.requireActivity().getSupportFragmentManager();
          Fragment target = new SeeAllArtistsFragment();
          Bundle bundle = new Bundle();
          bundle.putSerializable("KEY_TARGET_ARTISTS", ArtistsTarget.TAG_ARTISTS);
          bundle.putInt("KEY_TARGET_ID", this.fragment.tagModel.rank);
          bundle.putString("KEY_TARGET_TITLE", this.fragment.getString(R.string.artists));
          target.setArguments(bundle);
          FragmentTransaction transaction = stack.beginTransaction();
          transaction.replace(R.id.overlayFragmentContainer, target, null);
          transaction.addToBackStack(null);
          transaction.commit();
          return;
        }
    }
  }

}
