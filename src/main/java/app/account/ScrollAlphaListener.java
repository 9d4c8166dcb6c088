/*
 * Maps an app bar's vertical scroll offset onto the look of one screen's collapsing header. Each
 * instance is built with a case number and the fragment or activity it serves. On each offset
 * callback it switches on that number, casts the target to the matching screen type and reads that
 * screen's views from its binding or view holder. Every branch computes the same opacity from the
 * offset and applies it to that screen's header views. Most branches then switch a toolbar between
 * an opaque background and a transparent one, and most of those also show or hide a title,
 * depending on whether the bar is fully collapsed. No state is kept between calls, so each
 * callback recomputes everything from the offset alone.
 */
package app.account;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.AccountAddToPlaylistActivity;
import com.rallenex.telrorex.activities.ChatSupportActivity;
import com.rallenex.telrorex.activities.DownloaderActivity;
import com.rallenex.telrorex.activities.SupportActivity;
import com.rallenex.telrorex.playback.activities.SongPlayerActivity;

import app.ui.TagFragment;
import app.ui.SeeAllTracksFragment;
import app.ui.RecentlyPlayedFragment;
import app.ui.SearchFragment;
import app.ui.SeeAllAlbumsFragment;
import app.ui.SeeAllArtistsFragment;
import app.ui.SeeAllFollowersFragment;
import app.ui.SeeAllPlaylistsFragment;
import app.ui.UserFragment;

// Fades header views with the app bar offset and shows the toolbar background once fully collapsed;
// caseIndex selects which screen the target belongs to.
public final class ScrollAlphaListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Chooses the branch in onOffsetChanged. Values 0 to 25 each name one screen type, and any
     * other value, including negatives, falls to the default branch for
     * AccountAddToPlaylistActivity. The value must agree with the runtime class of target, or the
     * cast in that branch throws ClassCastException.
     */
    public final int caseIndex;
    /**
     * The fragment or activity whose views are updated. It is held as Object and cast in each
     * branch, and the listener keeps a strong reference to it for as long as the listener itself
     * is reachable.
     */
    public final Object target;
    /**
     * Stores both values without checking them, so a mismatch between index and target only shows
     * up on the first offset callback.
     */
    public ScrollAlphaListener(int caseIndex, Object target) {
        this.caseIndex = caseIndex;
        this.target = target;
    }
    /**
     * The offset i is 0 when the bar is fully expanded and goes negative, down to minus the total
     * scroll range, as the bar collapses. Every branch uses the opacity (range + i) / range. With
     * a range of 300 px, i = 0 gives 1.0, i = -150 gives 0.5 and i = -300 gives 0.0, so headers
     * fade linearly as the bar collapses. The numerator reads the range from the bar passed in and
     * the denominator from the bar held by the target, so the ends come out at exactly 1.0 and 0.0
     * only when both are the same bar.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The int sum is cast to float before dividing, so the result is a fractional alpha rather
        // than an integer 0 or 1. If the range is 0, the float division yields NaN instead of
        // throwing.
        switch(caseIndex) {
            // FollowedArtistsFragment: both header views fade together, and at full collapse the
            // toolbar is painted with main_background_color and its title shown.
            case 0: {
                FollowedArtistsFragment fragment = (FollowedArtistsFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / ((AppBarLayout) fragment.binding.appBarLayout).getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                fragment.binding.headerDetailsView.setAlpha(alpha);
                // The check holds only at exact full collapse. With range 300 and i = -299 the
                // else path still runs, so the toolbar stays transparent until the last pixel of
                // scroll.
                if (Math.abs(i) - ((AppBarLayout) fragment.binding.appBarLayout).getTotalScrollRange() == 0) {
                    // requireContext is called on every collapsed callback and throws
                    // IllegalStateException if the fragment is no longer attached.
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    ((MaterialTextView) fragment.binding.toolbarTitle).setAlpha(1);
                } else {
                    ((LinearLayoutCompat) fragment.binding.toolbarLayout).setBackgroundColor(0);
                    ((MaterialTextView) fragment.binding.toolbarTitle).setAlpha(0);
                }
                break;
            }
            // FollowedPlaylistsFragment uses the same view arrangement as case 0. Its two header
            // views share one alpha, so they fade in step.
            case 1: {
                FollowedPlaylistsFragment fragment = (FollowedPlaylistsFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / ((AppBarLayout) fragment.binding.appBarLayout).getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                fragment.binding.headerDetailsView.setAlpha(alpha);
                // The title alpha snaps between 1 and 0 rather than following the fade, so the
                // title appears only once the header has fully faded out.
                if (Math.abs(i) - ((AppBarLayout) fragment.binding.appBarLayout).getTotalScrollRange() == 0) {
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    ((MaterialTextView) fragment.binding.toolbarTitle).setAlpha(1);
                } else {
                    ((LinearLayoutCompat) fragment.binding.toolbarLayout).setBackgroundColor(0);
                    ((MaterialTextView) fragment.binding.toolbarTitle).setAlpha(0);
                }
                break;
            }
            // AccountLibraryFragment: the binding's emailLayout is the AppBarLayout that supplies
            // the range, and only containerLayout fades.
            case 2: {
                AccountLibraryFragment fragment = (AccountLibraryFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / ((AppBarLayout) fragment.binding.emailLayout).getTotalScrollRange();
                fragment.binding.containerLayout.setAlpha(alpha);
                // This branch changes only the headerLayout background and has no title to reveal.
                if (Math.abs(i) - ((AppBarLayout) fragment.binding.emailLayout).getTotalScrollRange() == 0) {
                    ((LinearLayoutCompat) fragment.binding.headerLayout).setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                } else {
                    ((LinearLayoutCompat) fragment.binding.headerLayout).setBackgroundColor(0);
                }
                break;
            }
            // LikedSongsFragment is handled exactly as cases 0 and 1: two header views fade, and
            // the toolbar background and title switch at full collapse.
            case 3: {
                LikedSongsFragment fragment = (LikedSongsFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / ((AppBarLayout) fragment.binding.appBarLayout).getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                fragment.binding.headerDetailsView.setAlpha(alpha);
                if (Math.abs(i) - ((AppBarLayout) fragment.binding.appBarLayout).getTotalScrollRange() == 0) {
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    ((MaterialTextView) fragment.binding.toolbarTitle).setAlpha(1);
                } else {
                    ((LinearLayoutCompat) fragment.binding.toolbarLayout).setBackgroundColor(0);
                    ((MaterialTextView) fragment.binding.toolbarTitle).setAlpha(0);
                }
                break;
            }
            // MyPlaylistsFragment: the binding fields are already typed, so no casts are needed.
            // Otherwise the behaviour matches case 3.
            case 4: {
                MyPlaylistsFragment fragment = (MyPlaylistsFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBarLayout.getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                fragment.binding.headerDetailsView.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBarLayout.getTotalScrollRange() == 0) {
                    // The colour resource is resolved and applied again on every callback while
                    // the bar stays fully collapsed, not just on the transition.
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.toolbarTitle.setAlpha(1);
                } else {
                    // Colour int 0 is fully transparent, so at any offset short of full collapse
                    // the header behind shows through the toolbar.
                    fragment.binding.toolbarLayout.setBackgroundColor(0);
                    fragment.binding.toolbarTitle.setAlpha(0);
                }
                break;
            }
            // AccountPlaylistFragment reads its range from appBar. At collapse, bottomSpacer, cast
            // to LinearLayoutCompat, takes the background and subtitleText becomes fully visible.
            case 5: {
                AccountPlaylistFragment fragment = (AccountPlaylistFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBar.getTotalScrollRange();
                fragment.binding.headerLayout.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBar.getTotalScrollRange() == 0) {
                    ((LinearLayoutCompat) fragment.binding.bottomSpacer).setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.subtitleText.setAlpha(1);
                } else {
                    ((LinearLayoutCompat) fragment.binding.bottomSpacer).setBackgroundColor(0);
                    fragment.binding.subtitleText.setAlpha(0);
                }
                break;
            }
            // AccountWhatsNewFragment only fades its header. There is no collapse check, so
            // nothing changes at full collapse beyond alpha reaching 0.
            case 6: {
                AccountWhatsNewFragment fragment = (AccountWhatsNewFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / ((AppBarLayout) fragment.binding.appBarLayout).getTotalScrollRange();
                ((LinearLayoutCompat) fragment.binding.headerView).setAlpha(alpha);
                break;
            }
            // ChatSupportActivity is its own Context, so getColor is called on it directly instead
            // of through requireContext.
            case 7: {
                ChatSupportActivity activity = (ChatSupportActivity) target;
                int defaultInt = ChatSupportActivity.DEFAULT_INT;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / ((AppBarLayout) activity.binding.appBarLayout).getTotalScrollRange();
                ((LinearLayoutCompat) activity.binding.headerView).setAlpha(alpha);
                if (Math.abs(i) - ((AppBarLayout) activity.binding.appBarLayout).getTotalScrollRange() == 0) {
                    ((LinearLayoutCompat) activity.binding.toolbarLayout).setBackgroundColor(activity.getColor(R.color.main_background_color));
                    ((MaterialTextView) activity.binding.toolbarTitle).setAlpha(1);
                } else {
                    ((LinearLayoutCompat) activity.binding.toolbarLayout).setBackgroundColor(0);
                    ((MaterialTextView) activity.binding.toolbarTitle).setAlpha(0);
                }
                break;
            }
            // DownloaderActivity keeps its views in a views holder. topLeftCorner supplies the
            // range, bottomLeftCornerSize and topEdge fade, and leftEdge takes the background.
            case 8: {
                DownloaderActivity activity = (DownloaderActivity) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / ((AppBarLayout) activity.views.topLeftCorner).getTotalScrollRange();
                ((LinearLayoutCompat) activity.views.bottomLeftCornerSize).setAlpha(alpha);
                ((View) activity.views.topEdge).setAlpha(alpha);
                // The title is looked up with findViewById on each callback. If that id is absent,
                // findViewById returns null, the cast still succeeds, and setAlpha then throws
                // NullPointerException.
                if (Math.abs(i) - ((AppBarLayout) activity.views.topLeftCorner).getTotalScrollRange() == 0) {
                    ((LinearLayoutCompat) activity.views.leftEdge).setBackgroundColor(activity.getColor(R.color.main_background_color));
                    ((MaterialTextView) activity.findViewById(R.id.titleTextView1)).setAlpha(1);
                } else {
                    ((LinearLayoutCompat) activity.views.leftEdge).setBackgroundColor(0);
                    ((MaterialTextView) activity.findViewById(R.id.titleTextView1)).setAlpha(0);
                }
                break;
            }
            // SupportActivity uses the same emailLayout, containerLayout and headerLayout
            // arrangement as case 2. It also snaps forgotPasswordButton, cast to MaterialTextView,
            // between alpha 1 and 0.
            case 9: {
                SupportActivity activity = (SupportActivity) target;
                int defaultInt = SupportActivity.DEFAULT_INT;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / ((AppBarLayout) activity.binding.emailLayout).getTotalScrollRange();
                activity.binding.containerLayout.setAlpha(alpha);
                if (Math.abs(i) - ((AppBarLayout) activity.binding.emailLayout).getTotalScrollRange() == 0) {
                    ((LinearLayoutCompat) activity.binding.headerLayout).setBackgroundColor(activity.getColor(R.color.main_background_color));
                    ((MaterialTextView) activity.binding.forgotPasswordButton).setAlpha(1);
                } else {
                    ((LinearLayoutCompat) activity.binding.headerLayout).setBackgroundColor(0);
                    ((MaterialTextView) activity.binding.forgotPasswordButton).setAlpha(0);
                }
                break;
            }
            // AlbumFragment fades headerLayout and dividerView together. controlsLayout gets the
            // background and timeText the snapped alpha.
            case 10: {
                app.ui.AlbumFragment fragment = (app.ui.AlbumFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBar.getTotalScrollRange();
                fragment.binding.headerLayout.setAlpha(alpha);
                fragment.binding.dividerView.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBar.getTotalScrollRange() == 0) {
                    fragment.binding.controlsLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    ((MaterialTextView) fragment.binding.timeText).setAlpha(1);
                } else {
                    fragment.binding.controlsLayout.setBackgroundColor(0);
                    ((MaterialTextView) fragment.binding.timeText).setAlpha(0);
                }
                break;
            }
            // ArtistLatestSongsFragment looks up titleTextView1 under rootLayout on every
            // callback, which searches that view subtree each time the offset changes.
            case 11: {
                app.ui.ArtistLatestSongsFragment fragment = (app.ui.ArtistLatestSongsFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBar.getTotalScrollRange();
                fragment.binding.headerLayout.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBar.getTotalScrollRange() == 0) {
                    fragment.binding.contentLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.rootLayout.findViewById(R.id.titleTextView1).setAlpha(1);
                } else {
                    fragment.binding.contentLayout.setBackgroundColor(0);
                    fragment.binding.rootLayout.findViewById(R.id.titleTextView1).setAlpha(0);
                }
                break;
            }
            // ArtistFragment fades headerLayout and progressView, the latter cast to FrameLayout.
            // titleText is revealed only at full collapse.
            case 12: {
                app.ui.ArtistFragment fragment = (app.ui.ArtistFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBar.getTotalScrollRange();
                fragment.binding.headerLayout.setAlpha(alpha);
                ((FrameLayout) fragment.binding.progressView).setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBar.getTotalScrollRange() == 0) {
                    fragment.binding.controlsLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.titleText.setAlpha(1);
                } else {
                    fragment.binding.controlsLayout.setBackgroundColor(0);
                    fragment.binding.titleText.setAlpha(0);
                }
                break;
            }
            // ArtistRemixesFragment uses the same arrangement as case 11: headerLayout fades,
            // contentLayout takes the background, and titleTextView1 is found under rootLayout.
            case 13: {
                app.ui.ArtistRemixesFragment fragment = (app.ui.ArtistRemixesFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBar.getTotalScrollRange();
                fragment.binding.headerLayout.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBar.getTotalScrollRange() == 0) {
                    fragment.binding.contentLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.rootLayout.findViewById(R.id.titleTextView1).setAlpha(1);
                } else {
                    fragment.binding.contentLayout.setBackgroundColor(0);
                    fragment.binding.rootLayout.findViewById(R.id.titleTextView1).setAlpha(0);
                }
                break;
            }
            // ArtistTopSongsFragment is also handled as in case 11. Cases 11, 13 and 14 share this
            // code shape, so a layout change in one of those screens should be checked against the
            // other two.
            case 14: {
                app.ui.ArtistTopSongsFragment fragment = (app.ui.ArtistTopSongsFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBar.getTotalScrollRange();
                fragment.binding.headerLayout.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBar.getTotalScrollRange() == 0) {
                    fragment.binding.contentLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.rootLayout.findViewById(R.id.titleTextView1).setAlpha(1);
                } else {
                    fragment.binding.contentLayout.setBackgroundColor(0);
                    fragment.binding.rootLayout.findViewById(R.id.titleTextView1).setAlpha(0);
                }
                break;
            }
            // PlaylistFragment fades gradientView with the header so the two keep the same
            // opacity. playlistNameTextView1 serves as the collapsed title.
            case 15: {
                app.ui.PlaylistFragment fragment = (app.ui.PlaylistFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBarLayout.getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                fragment.binding.gradientView.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBarLayout.getTotalScrollRange() == 0) {
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.playlistNameTextView1.setAlpha(1);
                } else {
                    fragment.binding.toolbarLayout.setBackgroundColor(0);
                    fragment.binding.playlistNameTextView1.setAlpha(0);
                }
                break;
            }
            // RecentlyPlayedFragment matches case 4, with typed binding fields, two fading header
            // views and a snapped toolbar title.
            case 16: {
                RecentlyPlayedFragment fragment = (RecentlyPlayedFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBarLayout.getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                fragment.binding.headerDetailsView.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBarLayout.getTotalScrollRange() == 0) {
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.toolbarTitle.setAlpha(1);
                } else {
                    fragment.binding.toolbarLayout.setBackgroundColor(0);
                    fragment.binding.toolbarTitle.setAlpha(0);
                }
                break;
            }
            // SearchFragment only fades fadeLayout, cast to FrameLayout. Like case 6, it has no
            // collapsed-toolbar state.
            case 17: {
                SearchFragment fragment = (SearchFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / ((AppBarLayout) fragment.binding.appBarLayout).getTotalScrollRange();
                ((FrameLayout) fragment.binding.fadeLayout).setAlpha(alpha);
                break;
            }
            // Cases 18 to 23 are identical apart from the fragment type: a single header view
            // fades, and the toolbar background and title switch at full collapse.
            case 18: {
                SeeAllAlbumsFragment fragment = (SeeAllAlbumsFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBarLayout.getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBarLayout.getTotalScrollRange() == 0) {
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.toolbarTitle.setAlpha(1);
                } else {
                    fragment.binding.toolbarLayout.setBackgroundColor(0);
                    fragment.binding.toolbarTitle.setAlpha(0);
                }
                break;
            }
            case 19: {
                SeeAllArtistsFragment fragment = (SeeAllArtistsFragment) target;
                // Offsets between 0 and minus the range keep alpha within 0 to 1. For example, a
                // range of 100 with i = -75 leaves the header at 0.25.
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBarLayout.getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBarLayout.getTotalScrollRange() == 0) {
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.toolbarTitle.setAlpha(1);
                } else {
                    fragment.binding.toolbarLayout.setBackgroundColor(0);
                    fragment.binding.toolbarTitle.setAlpha(0);
                }
                break;
            }
            case 20: {
                SeeAllFollowersFragment fragment = (SeeAllFollowersFragment) target;
                // Only headerView follows the computed alpha. The toolbar never takes an
                // intermediate opacity.
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBarLayout.getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBarLayout.getTotalScrollRange() == 0) {
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.toolbarTitle.setAlpha(1);
                } else {
                    fragment.binding.toolbarLayout.setBackgroundColor(0);
                    fragment.binding.toolbarTitle.setAlpha(0);
                }
                break;
            }
            case 21: {
                SeeAllPlaylistsFragment fragment = (SeeAllPlaylistsFragment) target;
                // As in the other cases, both the background and the title are rewritten on every
                // callback, whichever state the bar is in.
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBarLayout.getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBarLayout.getTotalScrollRange() == 0) {
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.toolbarTitle.setAlpha(1);
                } else {
                    fragment.binding.toolbarLayout.setBackgroundColor(0);
                    fragment.binding.toolbarTitle.setAlpha(0);
                }
                break;
            }
            case 22: {
                SeeAllTracksFragment fragment = (SeeAllTracksFragment) target;
                // The collapse test compares the absolute offset with the range, so i = -range
                // gives 0 and selects the opaque toolbar.
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBarLayout.getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBarLayout.getTotalScrollRange() == 0) {
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.toolbarTitle.setAlpha(1);
                } else {
                    fragment.binding.toolbarLayout.setBackgroundColor(0);
                    fragment.binding.toolbarTitle.setAlpha(0);
                }
                break;
            }
            case 23: {
                TagFragment fragment = (TagFragment) target;
                // TagFragment follows the same pattern as cases 18 to 22.
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / fragment.binding.appBarLayout.getTotalScrollRange();
                fragment.binding.headerView.setAlpha(alpha);
                if (Math.abs(i) - fragment.binding.appBarLayout.getTotalScrollRange() == 0) {
                    fragment.binding.toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    fragment.binding.toolbarTitle.setAlpha(1);
                } else {
                    fragment.binding.toolbarLayout.setBackgroundColor(0);
                    fragment.binding.toolbarTitle.setAlpha(0);
                }
                break;
            }
            // UserFragment's binding exposes single-letter fields. d is cast to AppBarLayout for
            // the range, b fades, k takes the background and e gets the title alpha.
            case 24: {
                UserFragment fragment = (UserFragment) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / ((AppBarLayout) fragment.binding.d).getTotalScrollRange();
                ((LinearLayoutCompat) fragment.binding.b).setAlpha(alpha);
                if (Math.abs(i) - ((AppBarLayout) fragment.binding.d).getTotalScrollRange() == 0) {
                    ((LinearLayoutCompat) fragment.binding.k).setBackgroundColor(fragment.requireContext().getColor(R.color.main_background_color));
                    ((MaterialTextView) fragment.binding.e).setAlpha(1);
                } else {
                    ((LinearLayoutCompat) fragment.binding.k).setBackgroundColor(0);
                    ((MaterialTextView) fragment.binding.e).setAlpha(0);
                }
                break;
            }
            // SongPlayerActivity fades its header and switches only the toolbar background. No
            // title alpha is touched here.
            case 25: {
                SongPlayerActivity activity = (SongPlayerActivity) target;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / activity.binding.appBarLayout.getTotalScrollRange();
                activity.binding.headerView.setAlpha(alpha);
                if (Math.abs(i) - activity.binding.appBarLayout.getTotalScrollRange() == 0) {
                    activity.binding.toolbarLayout.setBackgroundColor(activity.getColor(R.color.main_background_color));
                } else {
                    activity.binding.toolbarLayout.setBackgroundColor(0);
                }
                break;
            }
            // Reached for any caseIndex outside 0 to 25, so a wrong index paired with a different
            // target type fails here with ClassCastException rather than being ignored.
            default: {
                AccountAddToPlaylistActivity activity = (AccountAddToPlaylistActivity) target;
                int defaultSort = AccountAddToPlaylistActivity.DEFAULT_SORT;
                float alpha = (float) (appBarLayout.getTotalScrollRange() + i) / ((AppBarLayout) activity.binding.appBarLayout).getTotalScrollRange();
                ((LinearLayoutCompat) activity.binding.headerView).setAlpha(alpha);
                // Like case 25, only the toolbar background changes at full collapse, with no
                // title to show or hide.
                if (Math.abs(i) - ((AppBarLayout) activity.binding.appBarLayout).getTotalScrollRange() == 0) {
                    ((LinearLayoutCompat) activity.binding.toolbarLayout).setBackgroundColor(activity.getColor(R.color.main_background_color));
                } else {
                    ((LinearLayoutCompat) activity.binding.toolbarLayout).setBackgroundColor(0);
                }
                break;
            }
        }
    }
}
