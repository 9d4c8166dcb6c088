/*
 * Routes the success or failure of an asynchronous load back to the screen or dialog that asked
 * for it. Each instance pairs a kind code with a target. onSuccess casts the result and the target
 * to the types that kind expects, stores the data on the target, calls its display method and sets
 * its loaded flag. onFailure shows that target's error layout, or dismisses its dialog with a
 * toast. The BiFunction goes to RecyclerAdapterBase unchanged. Kind and target must agree; a
 * mismatched pair throws ClassCastException at the first callback.
 */
package app.callbacks2;

import sorting.SortComparator;

import android.app.Dialog;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.callback.RecyclerAdapterBase;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.PremiumUserActivity;
import com.rallenex.telrorex.activities.PrivacyPolicyActivity;
import com.rallenex.telrorex.activities.SupportActivity;
import com.rallenex.telrorex.activities.TermsOfUseActivity;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.adapter.MixedListAdapter;

import app.trackmenu.AlbumArtistsDialog;
import app.trackmenu.LoadingDialog;
import app.trackmenu.NotificationDialog;
import app.trackmenu.ShuffleLoadingDialog;
import app.trackmenu.TrackArtistsDialog;

import app.callbacks.ActionDialog;

import app.ui.AlbumFragment;
import app.ui.ArtistFragment;
import app.ui.ArtistLatestSongsFragment;
import app.ui.ArtistRemixesFragment;
import app.ui.ArtistTopSongsFragment;
import app.ui.HomeFragment;
import app.ui.SearchFragment;
import app.ui.TagFragment;
import app.ui.UserFragment;

import app.model.Catalog;
import app.model.ChannelList;
import app.model.DocumentContent;
import app.model.Episode;
import app.model.HomeLayout;
import app.model.Layout;
import app.model.ListPair;
import app.model.Page;

import credentials.RetryClickListener;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BiFunction;

public final class ResultDispatcher extends RecyclerAdapterBase {
    /**
     * Selects the branch in both callbacks. Values 0 to 18 are named; any other value is handled
     * as the premium-plans activity.
     */
    public final int kind;
    /**
     * Typed only as OnCreateContextMenuListener so activities, dialogs and fragments fit one
     * field. Each branch downcasts it to the class its kind implies.
     */
    public final View.OnCreateContextMenuListener target;

    /**
     * i1 becomes kind. listener must be an instance of the class the matching cases cast to.
     */
    public ResultDispatcher(View.OnCreateContextMenuListener listener, BiFunction function, int i1) {
        super(function);
        this.kind = i1;
        this.target = listener;
    }

    private final void clearState() {
    }

    private final void releaseState() {
    }

    @Override
    public final void onFailure() {
        // Screens hide their content with INVISIBLE, which keeps its layout space, and show an
        // error layout. Loading dialogs are dismissed with a toast only while still showing. Kinds
        // 3 and 9 ignore failures.
        switch (this.kind) {
            case 0:
                PrivacyPolicyActivity owner = (PrivacyPolicyActivity) this.target;
                owner.binding.parentLayout.setVisibility(View.INVISIBLE);
                owner.binding.loadingErrorLayout.showError();
                return;
            // The casts, not the binding field names, decide which views are hidden and which
            // shows the error.
            case 1:
                SupportActivity owner2 = (SupportActivity) this.target;
                ((CoordinatorLayout) owner2.binding.footerButton).setVisibility(View.INVISIBLE);
                ((LoadingErrorLayout) owner2.binding.passwordInput).showError();
                return;
            case 2:
                TermsOfUseActivity owner3 = (TermsOfUseActivity) this.target;
                owner3.binding.parentLayout.setVisibility(View.INVISIBLE);
                owner3.binding.loadingErrorLayout.showError();
                return;
            case 3:
            case 9:
                return;
            // Kinds 4, 5, 7 and 8 share one pattern: only a dialog still showing gets the retry
            // toast and is dismissed. A failure arriving after the dialog closed is silent.
            case 4:
                Dialog owner4 = (ShuffleLoadingDialog) this.target;
                if (!owner4.isShowing()) {
                    return;
                }
                AppUtils.showToast(owner4.getContext().getString(R.string.something_went_wrong_try_again), 0);
                owner4.dismiss();
                return;
            case 5:
                Dialog owner5 = (ShuffleLoadingDialog) this.target;
                if (owner5.isShowing()) {
                    AppUtils.showToast(owner5.getContext().getString(R.string.something_went_wrong_try_again), 0);
                    owner5.dismiss();
                    return;
                }
                return;
            // Turns the notification dialog's flipper back to its first child instead of
            // dismissing the dialog.
            case 6:
                ((ViewFlipper) ((NotificationDialog) this.target).binding.target).setDisplayedChild(0);
                return;
            case 7:
                Dialog owner6 = (LoadingDialog) this.target;
                if (owner6.isShowing()) {
                    AppUtils.showToast(owner6.getContext().getString(R.string.something_went_wrong_try_again), 0);
                    owner6.dismiss();
                    return;
                }
                return;
            case 8:
                Dialog owner7 = (ActionDialog) this.target;
                if (owner7.isShowing()) {
                    AppUtils.showToast(owner7.getContext().getString(R.string.something_went_wrong_try_again), 0);
                    owner7.dismiss();
                    return;
                }
                return;
            // Kinds 10 and 12 hand failure back to the fragment (showLoading, loadData) rather
            // than showing an error layout here.
            case 10:
                ((AlbumFragment) this.target).showLoading();
                return;
            // Fragment kinds touch views only when AppUtils.isUnavailable returns false for that
            // fragment.
            case 11:
                ArtistLatestSongsFragment owner8 = (ArtistLatestSongsFragment) this.target;
                if (!AppUtils.isUnavailable(owner8)) {
                    owner8.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                    owner8.binding.errorLayout.showError();
                    return;
                }
                return;
            case 12:
                ((ArtistFragment) this.target).loadData();
                return;
            case 13:
                ArtistRemixesFragment owner9 = (ArtistRemixesFragment) this.target;
                if (!AppUtils.isUnavailable(owner9)) {
                    owner9.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                    owner9.binding.errorLayout.showError();
                    return;
                }
                return;
            case 14:
                ArtistTopSongsFragment owner10 = (ArtistTopSongsFragment) this.target;
                if (!AppUtils.isUnavailable(owner10)) {
                    owner10.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                    owner10.binding.errorLayout.showError();
                    return;
                }
                return;
            // The error shows only when no earlier home data is held, so a failed reload keeps the
            // old content. The error path also disables pull-to-refresh and stops its spinner.
            case 15:
                HomeFragment owner11 = (HomeFragment) this.target;
                if (!AppUtils.isUnavailable(owner11) && owner11.homeData == null) {
                    owner11.binding.errorLayout.showError();
                    owner11.binding.refreshLayout.setEnabled(false);
                    owner11.binding.refreshLayout.setRefreshing(false);
                    return;
                }
                return;
            case 16:
                SearchFragment owner12 = (SearchFragment) this.target;
                if (!AppUtils.isUnavailable(owner12)) {
                    owner12.binding.loadingErrorLayout.showError();
                    return;
                }
                return;
            case 17:
                TagFragment owner13 = (TagFragment) this.target;
                if (!AppUtils.isUnavailable(owner13)) {
                    owner13.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                    owner13.binding.loadingErrorLayout.showError();
                    return;
                }
                return;
            case 18:
                UserFragment owner14 = (UserFragment) this.target;
                if (!AppUtils.isUnavailable(owner14)) {
                    ((CoordinatorLayout) owner14.binding.g).setVisibility(View.INVISIBLE);
                    ((LoadingErrorLayout) owner14.binding.h).showError();
                    return;
                }
                return;
            // Every kind not listed, including negative or out-of-range values, lands here and
            // casts target to PremiumUserActivity.
            default:
                PremiumUserActivity owner15 = (PremiumUserActivity) this.target;
                ((LinearLayoutCompat) owner15.binding.e).setVisibility(View.INVISIBLE);
                ((LoadingErrorLayout) owner15.binding.d).showError();
                return;
        }
    }

    @Override
    public final void onSuccess(Object result) {
        // Each branch casts the result to the model its kind's request returns. Kinds 0, 1, 2 and
        // the default update the target unconditionally. Dialog and fragment kinds first check
        // isShowing or isUnavailable.
        switch (this.kind) {
            case 0:
                DocumentContent document = (DocumentContent) result;
                PrivacyPolicyActivity owner = (PrivacyPolicyActivity) this.target;
                // The data field is set before showPolicy, which takes no argument and so must
                // find it there. The loaded flag is set last, after the view is built.
                owner.policy = document;
                owner.showPolicy();
                owner.loaded = Boolean.TRUE;
                return;
            case 1:
                ArrayList list = (ArrayList) result;
                SupportActivity owner2 = (SupportActivity) this.target;
                // Appended with addAll, so a second success adds to the items already held rather
                // than replacing them.
                owner2.items.addAll(list);
                owner2.showResults();
                owner2.dataLoaded = Boolean.TRUE;
                return;
            case 2:
                DocumentContent document2 = (DocumentContent) result;
                TermsOfUseActivity owner3 = (TermsOfUseActivity) this.target;
                owner3.document = document2;
                owner3.showDocument();
                owner3.dataLoaded = Boolean.TRUE;
                return;
            case 3:
                ArrayList artists = (ArrayList) result;
                AlbumArtistsDialog owner4 = (AlbumArtistsDialog) this.target;
                if (!AppUtils.isUnavailable(owner4)) {
                    // An empty artist list shows a toast and returns. It neither hides the
                    // progress indicator nor sets an adapter.
                    if (artists.isEmpty()) {
                        AppUtils.showToast(owner4.getString(R.string.something_went_wrong), 0);
                        return;
                    }
                    owner4.binding.progressIndicator.setVisibility(View.GONE);
                    // getActivity is cast to AppCompatActivity, so the dialog must be hosted by
                    // one. The click listener is built with code 19 here and 22 for kind 9.
                    MixedListAdapter adapter = new MixedListAdapter((AppCompatActivity) owner4.getActivity(), artists, new RetryClickListener(19, owner4));
                    owner4.binding.listView.setAdapter(adapter);
                    return;
                }
                return;
            case 4:
                ChannelList songs = (ChannelList) result;
                Dialog owner5 = (ShuffleLoadingDialog) this.target;
                if (owner5.isShowing()) {
                    // A null or empty track list shows the no-songs toast and still dismisses.
                    // Otherwise the list is shuffled in place, changing the ChannelList's own
                    // order, and playback starts at index 0 of the new order. Example: [A, B, C]
                    // may become [C, A, B] and start with C.
                    if (songs.items == null || songs.items.isEmpty()) {
                        AppUtils.showToast(owner5.getContext().getString(R.string.no_songs_found_at_this_time), 0);
                    } else {
                        Collections.shuffle(songs.items);
                        AppUtils.startPlayback(owner5.getContext(), 0, songs.items, false);
                    }
                    owner5.dismiss();
                    return;
                }
                return;
            case 5:
                ChannelList songs2 = (ChannelList) result;
                Dialog owner6 = (ShuffleLoadingDialog) this.target;
                if (owner6.isShowing()) {
                    if (songs2.items == null || songs2.items.isEmpty()) {
                        AppUtils.showToast(owner6.getContext().getString(R.string.no_songs_found_at_this_time), 0);
                    } else {
                        Collections.shuffle(songs2.items);
                        AppUtils.startPlayback(owner6.getContext(), 0, songs2.items, false);
                    }
                    owner6.dismiss();
                    return;
                }
                return;
            // Unlike kind 8, this dismisses without checking isShowing. It always plays the single
            // episode as a one-item queue.
            case 6:
                Episode episode = (Episode) result;
                Dialog owner7 = (NotificationDialog) this.target;
                owner7.dismiss();
                ArrayList arrayList = new ArrayList();
                arrayList.add(episode);
                AppUtils.startPlayback(owner7.getContext(), 0, arrayList, false);
                return;
            case 7:
                ChannelList songs3 = (ChannelList) result;
                Dialog owner8 = (LoadingDialog) this.target;
                if (owner8.isShowing()) {
                    if (songs3.items == null || songs3.items.isEmpty()) {
                        AppUtils.showToast(owner8.getContext().getString(R.string.no_songs_found_at_this_time), 0);
                    } else {
                        Collections.shuffle(songs3.items);
                        AppUtils.startPlayback(owner8.getContext(), 0, songs3.items, false);
                    }
                    owner8.dismiss();
                    return;
                }
                return;
            case 8:
                Episode episode2 = (Episode) result;
                Dialog owner9 = (ActionDialog) this.target;
                if (owner9.isShowing()) {
                    ArrayList arrayList2 = new ArrayList();
                    arrayList2.add(episode2);
                    AppUtils.startPlayback(owner9.getContext(), 0, arrayList2, false);
                    owner9.dismiss();
                    return;
                }
                return;
            case 9:
                ArrayList artists2 = (ArrayList) result;
                TrackArtistsDialog owner10 = (TrackArtistsDialog) this.target;
                if (!AppUtils.isUnavailable(owner10)) {
                    if (artists2.isEmpty()) {
                        AppUtils.showToast(owner10.getString(R.string.something_went_wrong), 0);
                        return;
                    }
                    owner10.binding.progressIndicator.setVisibility(View.GONE);
                    MixedListAdapter adapter2 = new MixedListAdapter((AppCompatActivity) owner10.getActivity(), artists2, new RetryClickListener(22, owner10));
                    owner10.binding.listView.setAdapter(adapter2);
                    return;
                }
                return;
            case 10:
                ChannelList songs4 = (ChannelList) result;
                AlbumFragment owner11 = (AlbumFragment) this.target;
                if (!AppUtils.isUnavailable(owner11)) {
                    // The fragment's tracks field is set even when the list is null, and a null
                    // list sends the fragment back to showLoading. Otherwise the list is sorted in
                    // place before showTracks: SortComparator(5) when sortOrder is 1,
                    // SortComparator(6) for any other value.
                    ArrayList<Episode> arrayList3 = songs4.items;
                    owner11.tracks = arrayList3;
                    if (arrayList3 != null) {
                        if (owner11.sortOrder == 1) {
                            arrayList3.sort(new SortComparator(5));
                        } else {
                            arrayList3.sort(new SortComparator(6));
                        }
                        owner11.showTracks();
                        owner11.albumLoaded = Boolean.TRUE;
                        return;
                    }
                    owner11.showLoading();
                    return;
                }
                return;
            case 11:
                ArrayList list2 = (ArrayList) result;
                ArtistLatestSongsFragment owner12 = (ArtistLatestSongsFragment) this.target;
                if (!AppUtils.isUnavailable(owner12)) {
                    owner12.songs = list2;
                    owner12.showSongs();
                    owner12.loaded = Boolean.TRUE;
                    return;
                }
                return;
            case 12:
                Catalog sections = (Catalog) result;
                ArtistFragment owner13 = (ArtistFragment) this.target;
                if (!AppUtils.isUnavailable(owner13)) {
                    owner13.sections = sections;
                    owner13.buildSections();
                    owner13.loaded = Boolean.TRUE;
                    return;
                }
                return;
            case 13:
                ArrayList list3 = (ArrayList) result;
                ArtistRemixesFragment owner14 = (ArtistRemixesFragment) this.target;
                if (!AppUtils.isUnavailable(owner14)) {
                    owner14.items = list3;
                    owner14.showRemixes();
                    // This kind records success by setting isLoading to TRUE, as kind 18 does; the
                    // other kinds set a loaded flag.
                    owner14.isLoading = Boolean.TRUE;
                    return;
                }
                return;
            case 14:
                ArrayList list4 = (ArrayList) result;
                ArtistTopSongsFragment owner15 = (ArtistTopSongsFragment) this.target;
                if (!AppUtils.isUnavailable(owner15)) {
                    owner15.artistSongs = list4;
                    owner15.showSongs();
                    owner15.dataLoaded = Boolean.TRUE;
                    return;
                }
                return;
            case 15:
                HomeLayout home = (HomeLayout) result;
                HomeFragment owner16 = (HomeFragment) this.target;
                if (!AppUtils.isUnavailable(owner16)) {
                    owner16.homeData = home;
                    owner16.buildContent();
                    owner16.dataLoaded = Boolean.TRUE;
                    return;
                }
                return;
            case 16:
                ListPair lists = (ListPair) result;
                SearchFragment owner17 = (SearchFragment) this.target;
                if (!AppUtils.isUnavailable(owner17)) {
                    ArrayList arrayList4 = lists.first;
                    owner17.genres = arrayList4;
                    ArrayList arrayList5 = lists.second;
                    owner17.moods = arrayList5;
                    // Tags show only when both the genre and mood lists are non-null. If either is
                    // null the error layout shows, even though both fields were already
                    // overwritten.
                    if (arrayList4 != null && arrayList5 != null) {
                        owner17.showCachedTags();
                        owner17.tagsLoaded = Boolean.TRUE;
                        return;
                    } else if (!AppUtils.isUnavailable(owner17)) {
                        owner17.binding.loadingErrorLayout.showError();
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 17:
                Layout secs = (Layout) result;
                TagFragment owner18 = (TagFragment) this.target;
                if (!AppUtils.isUnavailable(owner18)) {
                    owner18.tagSections = secs;
                    owner18.showSections();
                    owner18.sectionsLoaded = Boolean.TRUE;
                    return;
                }
                return;
            case 18:
                Page page = (Page) result;
                UserFragment owner19 = (UserFragment) this.target;
                if (!AppUtils.isUnavailable(owner19)) {
                    owner19.userData = page;
                    // A page with a null tile is handled as a failure and takes the same
                    // hide-and-error path as onFailure for kind 18. userData has already been
                    // stored by then.
                    if (page.tile != null) {
                        owner19.showUser();
                        owner19.isLoading = Boolean.TRUE;
                        return;
                    } else if (!AppUtils.isUnavailable(owner19)) {
                        ((CoordinatorLayout) owner19.binding.g).setVisibility(View.INVISIBLE);
                        ((LoadingErrorLayout) owner19.binding.h).showError();
                        return;
                    } else {
                        return;
                    }
                }
                return;
            default:
                // Plans are appended to the existing list, as kind 1 appends support items.
                ArrayList plans = (ArrayList) result;
                PremiumUserActivity owner20 = (PremiumUserActivity) this.target;
                owner20.plans.addAll(plans);
                owner20.showPlans();
                owner20.isLoaded = Boolean.TRUE;
                return;
        }
    }
}
