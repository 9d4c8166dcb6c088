/*
 * Builds an Artist from the captured Attribution and puts it as the KEY_TAG_MODEL argument of a
 * new TagFragment. That fragment is then added through the home fragment's parent manager.
 */
package app.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallenex.telrorex.R;

import app.adapter.OnSeeAllListener;
import app.model.Artist;
import app.model.Attribution;

/**
 * See All of an extra home section: opens the tag screen for the section's attribution in the
 * home fragment's overlay container.
 */
public final class TagSeeAllListener implements OnSeeAllListener {

    public final Attribution argument;
    public final HomeFragment target;

    public TagSeeAllListener(HomeFragment target, Attribution argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onSeeAll() {
        // Copies the attribution into an Artist model so the tag screen can be opened from it.
        Attribution attribution = argument;

        // Only rank, name and bio are set, from level, source and license; other Artist fields
        // keep their defaults.
        Artist artist = new Artist();
        artist.rank = attribution.level;
        artist.name = attribution.source;
        artist.bio = attribution.license;

        // The parent manager is the one that holds HomeFragment, so the overlay container must be
        // in its host's view.
        FragmentManager fragmentManager = target.getParentFragmentManager();
        Fragment fragment = new TagFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_TAG_MODEL", artist);
        fragment.setArguments(bundle);

        // Added to the overlay container and put on the back stack, so back closes the tag screen.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add, not replace, keeps the home fragment beneath the tag screen.
        transaction.add(R.id.overlayFragmentContainer, fragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
