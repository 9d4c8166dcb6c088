/*
 * Switches MainActivity's pages through one FragmentManager. openRoot keeps one fragment per tag
 * in the tab container and only changes which one is visible. openOverlay replaces the overlay
 * container's content and records each opening on the back stack. currentRoot is the only state
 * kept between calls, and its null value marks the first openRoot. Both methods do nothing once
 * the manager has saved its state or been destroyed, so a request made at that point is dropped,
 * not queued.
 */
package navigation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rallenex.telrorex.R;

import java.util.function.Supplier;

import app.callbacks2.MainInsetsListener;

/**
 * MainActivity's navigation. The five tab pages live in R.id.fragmentContainer, one instance per
 * tag, shown one at a time so each keeps its state; overlays (user, followers, album, artist,
 * playlist pages) are stacked in R.id.overlayFragmentContainer on the back stack, like the pages'
 * own links do.
 */
public final class FragmentNavigator {

    /**
     * Shared by both methods, so this one manager must own both containers.
     */
    public final FragmentManager fragmentManager;
    /** The shell's listener; its activity is the host of both containers. */
    public final MainInsetsListener insetsListener;

    /** Tag of the tab page shown, or null before the first openRoot. */
    public String currentRoot;

    public FragmentNavigator(FragmentManager fragmentManager, MainInsetsListener insetsListener) {
        this.fragmentManager = fragmentManager;
        this.insetsListener = insetsListener;
    }

    /**
     * Shows the tab page under tag, creating it with supplier the first time, and hides the
     * others. Switching from a shown tab also closes the overlays, so the chosen page is what the
     * user sees; the first page (at start) leaves an overlay opened by the launch intent in place.
     */
    public void openRoot(String tag, Supplier<?> supplier) {
        // Committing after state is saved would throw IllegalStateException, so a tab tap or link
        // at that moment simply has no effect.
        if (fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
            return;
        }
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, closing all overlays. The
        // pop is skipped while currentRoot is null, so a launch overlay survives the first page.
        if (currentRoot != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment page = fragmentManager.findFragmentByTag(tag);
        // Hides every visible fragment in the tab container except the target. The getId check
        // leaves overlay fragments, which sit in the other container, untouched.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != page && fragment.getId() == R.id.fragmentContainer && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        // First visit: the supplier's result is cast to Fragment, so a supplier of any other type
        // throws ClassCastException here.
        if (page == null) {
            page = (Fragment) supplier.get();
            transaction.add(R.id.fragmentContainer, page, tag);
        } else if (page.isHidden()) {
            transaction.show(page);
        }
        transaction.setReorderingAllowed(true);
        // commitNow applies the change at once, so findFragmentByTag already sees the new page on
        // a quick second tap. currentRoot is updated only after the commit.
        transaction.commitNow();
        currentRoot = tag;
    }

    /**
     * Opens the page that supplier makes, with arguments, over the tabs and puts it on the back
     * stack (MainActivity shows the overlay container while it holds a page).
     */
    public void openOverlay(Supplier<?> supplier, Bundle arguments) {
        if (fragmentManager.isStateSaved() || fragmentManager.isDestroyed()) {
            return;
        }
        // A new fragment on every call, even for the same page, so opening the same user twice
        // stacks two copies.
        Fragment page = (Fragment) supplier.get();
        page.setArguments(arguments);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes the current overlay, but addToBackStack lets Back restore it, so
        // overlays behave as a stack.
        transaction.replace(R.id.overlayFragmentContainer, page, null);
        transaction.setReorderingAllowed(true);
        transaction.addToBackStack(null);
        // Plain commit, because commitNow cannot be combined with addToBackStack; the page appears
        // on a later main-loop pass.
        transaction.commit();
    }
}
