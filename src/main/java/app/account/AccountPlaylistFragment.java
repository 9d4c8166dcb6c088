/*
 * Shows one account playlist. onCreate reads the playlist id from the arguments. onCreateView
 * finds every required view, builds the binding, sizes the artwork, restores the saved sort label,
 * wires the listeners and calls loadTracks. loadTracks either redraws from the viewModel and
 * tracks already held or sends a request whose handler receives this fragment; bindHeader fills
 * the header and showContent installs the track list adapter. The binding, tracks, tracksAdapter
 * and sortOrder are public fields, shared with the listener and callback objects that receive this
 * fragment. The binding exists only between onCreateView and onDestroyView.
 */
package app.account;

import androidx.recyclerview.widget.ConcatAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import org.greenrobot.eventbus.EventBus;
import androidx.core.view.ViewCompat;
import androidx.appcompat.app.AppCompatActivity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account3.ApiRequest;

import app.adapter.MessageAdapter;
import app.adapter.TracksAdapter;
import app.callbacks.AppDialog;
import app.callbacks.SettingsDialogBinder;
import app.model.Video;
import app.telrorex.misc.RemoveTracksCallback;
import app.trackmenu.LoadingDialog;
import app.trackmenu.MoreOptionsDialog;
import app.ui.bindings.NowPlayingBinding;

import androidx.activity.OnBackPressedDispatcher;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import events.ShuffleEvent;

import app.callbacks2.ConfigurableHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import urls.UrlBuilder;


import androidx.fragment.app.Fragment;

import app.util.AppUtils;

public class AccountPlaylistFragment extends Fragment implements View.OnClickListener {
    /**
     * Null before onCreateView and again after onDestroyView; it is set only when every required
     * view was found.
     */
    public NowPlayingBinding binding;
    public Dialog dialog;

    /**
     * When true, loadTracks skips the request and redraws from viewModel and tracks.
     */
    public Boolean dataLoaded = false;
    /**
     * Raw list handed to TracksAdapter; it is created empty in onCreate, so it is non-null from
     * then on unless it is replaced.
     */
    public ArrayList tracks;
    /**
     * Header data read by bindHeader, which dereferences it without a check, so it must be set
     * before bindHeader runs.
     */
    public Video viewModel;
    /**
     * Saved sort choice; the label code maps 1 to newest, 2 to most liked, 3 to most played and
     * any other value to latest changes.
     */
    public int sortOrder = 0;
    public TracksAdapter tracksAdapter;
    public ConcatAdapter concatAdapter;
    public boolean isLoading = false;
    public boolean pagesLoaded = false;
    public int loadedTracks = 0;

    /**
     * Sent with the info request; it stays 0 when there are no arguments or the key is absent.
     */
    public int playlistId = 0;

    @Override
    public final void onDestroyView() {
        // Drops the view references while the fragment object may live on, for example on the back
        // stack, so the destroyed views are not kept reachable.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView has returned, and onCreateView throws unless the binding was
        // built, so binding is set here.
        ViewCompat.setOnApplyWindowInsetsListener(binding.coordinatorLayout, new ConfigurableHandler(11));
        ViewCompat.setOnApplyWindowInsetsListener(binding.controlsLayout, new PlaylistMenuListener(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tracks = new ArrayList<>();

        // Getting arguments
        if (getArguments() != null) {
            playlistId = getArguments().getInt("KEY_PLAYLIST_ID", 0);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container. The returned root comes from this view cast
        // to FrameLayout, so the layout's root must be a FrameLayout.
        View view = inflater.inflate(R.layout.account_playlist_page_fragment, container, false);

        // Look up the views; missingId is the id of the view being looked up
        int missingId;
        // Labeled block: a missing view breaks out with missingId naming it, which leads to the
        // throw below, while a full pass returns from inside. Example: if moreButton is absent,
        // missingId holds R.id.moreButton and the exception names that id.
        lookup:
        {
            missingId = R.id.appBarLayout;
            AppBarLayout appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
            if (appBarLayout == null) break lookup;

            missingId = R.id.backButton;
            MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
            if (backButton == null) break lookup;

            missingId = R.id.coordinatorLayout;
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.coordinatorLayout);
            if (coordinatorLayout == null) break lookup;

            missingId = R.id.fadeLayout;
            LinearLayoutCompat fadeLayout = (LinearLayoutCompat) view.findViewById(R.id.fadeLayout);
            if (fadeLayout == null) break lookup;

            missingId = R.id.followersTextView;
            MaterialTextView followersText = (MaterialTextView) view.findViewById(R.id.followersTextView);
            if (followersText == null) break lookup;

            missingId = R.id.loadingErrorLayout;
            LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
            if (loadingErrorLayout == null) break lookup;

            missingId = R.id.moreButton;
            MaterialButton moreButton = (MaterialButton) view.findViewById(R.id.moreButton);
            if (moreButton == null) break lookup;

            missingId = R.id.playlistNameTextView1;
            MaterialTextView playlistNameText1 = (MaterialTextView) view.findViewById(R.id.playlistNameTextView1);
            if (playlistNameText1 == null) break lookup;

            missingId = R.id.playlistNameTextView2;
            MaterialTextView playlistNameText2 = (MaterialTextView) view.findViewById(R.id.playlistNameTextView2);
            if (playlistNameText2 == null) break lookup;

            missingId = R.id.recyclerView;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            if (recyclerView == null) break lookup;

            missingId = R.id.removeButton;
            MaterialButton removeButton = (MaterialButton) view.findViewById(R.id.removeButton);
            if (removeButton == null) break lookup;

            missingId = R.id.removeSongsButton;
            MaterialButton removeSongsButton = (MaterialButton) view.findViewById(R.id.removeSongsButton);
            if (removeSongsButton == null) break lookup;

            missingId = R.id.removeSongsCancelButton;
            MaterialButton removeSongsCancelButton = (MaterialButton) view.findViewById(R.id.removeSongsCancelButton);
            if (removeSongsCancelButton == null) break lookup;

            missingId = R.id.removeSongsLayout;
            LinearLayoutCompat removeSongsLayout = (LinearLayoutCompat) view.findViewById(R.id.removeSongsLayout);
            if (removeSongsLayout == null) break lookup;

            missingId = R.id.shuffleButton;
            MaterialButton shuffleButton = (MaterialButton) view.findViewById(R.id.shuffleButton);
            if (shuffleButton == null) break lookup;

            missingId = R.id.sortButton;
            MaterialButton sortButton = (MaterialButton) view.findViewById(R.id.sortButton);
            if (sortButton == null) break lookup;

            missingId = R.id.thumbnailImageView;
            AppCompatImageView thumbnailImage = (AppCompatImageView) view.findViewById(R.id.thumbnailImageView);
            if (thumbnailImage == null) break lookup;

            missingId = R.id.toolbarLayout;
            LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) view.findViewById(R.id.toolbarLayout);
            if (toolbarLayout == null) break lookup;

            missingId = R.id.tracksCountTextView;
            MaterialTextView tracksCountText = (MaterialTextView) view.findViewById(R.id.tracksCountTextView);
            if (tracksCountText == null) break lookup;

            // The constructor arguments are positional, so their order decides which view each
            // binding field used later refers to.
            binding = new NowPlayingBinding((FrameLayout) view, appBarLayout, backButton, coordinatorLayout, fadeLayout,
                    followersText, loadingErrorLayout, moreButton, playlistNameText1, playlistNameText2, recyclerView,
                    removeButton, removeSongsButton, removeSongsCancelButton, removeSongsLayout, shuffleButton,
                    sortButton, thumbnailImage, toolbarLayout, tracksCountText);

            // The removal controls start hidden.
            removeSongsLayout.setVisibility(View.GONE);

            // The same PlaylistMenuListener type serves the try-again button, the more-options
            // dialog, the sort dialog and the controls layout insets, each instance receiving this
            // fragment.
            binding.errorLayout.setOnTryAgainClickListener(new PlaylistMenuListener(this));

            // Content stays invisible until showContent makes it visible; meanwhile only the
            // loading or error layout shows.
            binding.coordinatorLayout.setVisibility(View.INVISIBLE);

            // Back press
            OnBackPressedDispatcher backDispatcher = requireActivity().getOnBackPressedDispatcher();
            // The view's lifecycle owner must exist to register the back handler; outside the
            // fragment's view lifetime getViewLifecycleOwner() throws instead of registering
            // against nothing.
            backDispatcher.addCallback(getViewLifecycleOwner(), new FragmentBackHandler(0, this));

            int orientation = getResources().getConfiguration().orientation;
            boolean land = (orientation == Configuration.ORIENTATION_LANDSCAPE);

            // The artwork side is a share of the full display width from Resources.getSystem():
            // 3/10 in landscape and 5/10 in portrait. The width is divided by 10 first, so 1085 px
            // in portrait gives 108 * 5 = 540 px square.
            final int width = Resources.getSystem().getDisplayMetrics().widthPixels;
            if (land) {
                int size = (width / 10) * 3;
                binding.artworkImage.getLayoutParams().width = size;
                binding.artworkImage.getLayoutParams().height = size;
            } else {
                int size = (width / 10) * 5;
                binding.artworkImage.getLayoutParams().width = size;
                binding.artworkImage.getLayoutParams().height = size;
            }
            // The layout params were changed in place, and this call is what makes the view
            // measure again with the new size.
            binding.artworkImage.requestLayout();

            // Load sort by settings
            sortOrder = AppUtils.getIntSetting("playlist_tracks_sort", 0);
            if (sortOrder == 3) {
                ((MaterialButton) binding.timeText).setText(getString(R.string.most_played));
            } else if (sortOrder == 2) {
                ((MaterialButton) binding.timeText).setText(getString(R.string.most_liked));
            } else if (sortOrder == 1) {
                ((MaterialButton) binding.timeText).setText(getString(R.string.newest));
            } else {
                ((MaterialButton) binding.timeText).setText(getString(R.string.latest_changes));
            }

            LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
            // With no item animator, list updates redraw without change or move animations.
            binding.trackList.setItemAnimator(null);
            binding.trackList.setLayoutManager(layoutManager);
            binding.trackList.addOnScrollListener(new InfiniteScrollListener(6, this, layoutManager));

            binding.appBar.addOnOffsetChangedListener(new ScrollAlphaListener(5, this));

            // One handler, onClick, serves all of these views and tells them apart by view id.
            binding.playButton.setOnClickListener(this);
            binding.shuffleButton.setOnClickListener(this);
            ((MaterialButton) binding.timeText).setOnClickListener(this);
            ((MaterialButton) binding.progressView).setOnClickListener(this);
            binding.addButton.setOnClickListener(this);
            binding.moreButton.setOnClickListener(this);
            ((MaterialButton) binding.dividerView).setOnClickListener(this);

            // API request
            loadTracks();

            return binding.rootLayout;
        }
        // getResourceName returns the package:type/entry form, so the message names the missing
        // view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void showLoading() {
        // Unlike showContent, this checks isUnavailable first and returns without touching the
        // binding when that reports true.
        if (AppUtils.isUnavailable(this)) return;

        binding.coordinatorLayout.setVisibility(View.INVISIBLE);
        binding.errorLayout.showError();
    }

    public final void showContent() {
        binding.coordinatorLayout.setVisibility(View.VISIBLE);
        binding.errorLayout.hide();

        // Each call builds a fresh ConcatAdapter and TracksAdapter and replaces any adapter set
        // before; a null or empty track list shows a MessageAdapter with the empty-list text
        // instead.
        if (tracks != null && !tracks.isEmpty()) {
            concatAdapter = new ConcatAdapter();
            // The host activity must be an AppCompatActivity, or this cast throws.
            tracksAdapter = new TracksAdapter((AppCompatActivity) getActivity(), tracks, new app.telrorex.misc.ApiRequest((Object) this));
            concatAdapter.addAdapter(tracksAdapter);
            ApiRequest.configureNoRetry(concatAdapter);
            binding.trackList.setAdapter(concatAdapter);
        } else {
            MessageAdapter emptyAdapter = new MessageAdapter(0, getString(R.string.message_11));
            binding.trackList.setAdapter(emptyAdapter);
        }
    }

    public final void bindHeader() {
        // The language flag picks description over title, and the chosen text goes to both header
        // text views.
        if (MTApp.isFarsi) {
            binding.subtitleText.setText(viewModel.description);
            binding.durationText.setText(viewModel.description);
        } else {
            binding.subtitleText.setText(viewModel.title);
            binding.durationText.setText(viewModel.title);
        }
        binding.titleText.setText(AppUtils.formatCount(viewModel.duration));
        binding.artistText.setText(AppUtils.formatCount(viewModel.width));

        // The caption string is loaded as the artwork URI.
        Uri artworkUri = Uri.parse(viewModel.caption);

        // RESOURCE keeps the transformed image in the disk cache. One placeholder covers both
        // loading and failure. The image is center-cropped and then given 10 dp corners, and
        // override(800) asks for an 800 by 800 pixel target.
        RequestOptions glideOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(requireContext().getDrawable(R.drawable.icon_playlist_holder))
                .error(requireContext().getDrawable(R.drawable.icon_playlist_holder))
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(getContext(), 10)))
                .override(800);

        // Glide.with(this) ties the load to this fragment's lifecycle, so it pauses and clears
        // with the fragment.
        Glide.with(this)
                .load(artworkUri)
                .apply(glideOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.artworkImage);
    }

    /*
     * Loads playlist
     */
    public final void loadTracks() {
        // Once the data is loaded, nothing is requested; the header and list are rebuilt from
        // fields that outlive the view.
        if (dataLoaded) {
            bindHeader();
            showContent();
            return;
        }

        // Content is hidden and the loading state shown until PlaylistResponseHandler answers.
        binding.coordinatorLayout.setVisibility(View.INVISIBLE);
        binding.errorLayout.showLoading();

        // API request
        String url = UrlBuilder.buildUrl(new StringBuilder(), "account_playlist_info.php");

        // Parameters go into a raw HashMap through the ApiRequest helpers, with playlistId passed
        // under the name playlist_id; the handler gets this fragment and kind 0.
        HashMap params = new HashMap<>();
        ApiRequest.putAndCreateRequest(params, "is_in", ApiRequest.putAndEncode(playlistId, 0, "playlist_id", "is_in", params), true, true)
                .buildUrl(url, params)
                .enqueue(new PlaylistResponseHandler(this, 0));
    }

    @Override
    public final void onClick(View view) {
        // Clicks that arrive while there is no activity or context are dropped, because the
        // dialogs and fragment managers below need them.
        if (getActivity() == null || getContext() == null)
            return;

        final int id = view.getId();

        if (id == R.id.backButton) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (id == R.id.moreButton) {
            // The dialog offers only the share and followers items. Its listener is set before
            // show, so it is in place for the first selection.
            ArrayList<Integer> items = new ArrayList<>();
            items.add(R.id.itemShare);
            items.add(R.id.itemFollowers);

            MoreOptionsDialog moreOptionsDialog = MoreOptionsDialog.newInstance(items);
            moreOptionsDialog.listener = new PlaylistMenuListener(this);
            moreOptionsDialog.V();
            moreOptionsDialog.show(getChildFragmentManager(), moreOptionsDialog.getTag());
        } else if (id == R.id.sortButton) {
            // Sorting is refused when there are no tracks, before the adapter exists, or while
            // tracks are being selected for removal.
            if (tracks == null || tracks.isEmpty() || tracksAdapter == null || tracksAdapter.selectionMode)
                return;

            SettingsDialogBinder d = new SettingsDialogBinder(6, new PlaylistMenuListener(this));
            d.V();
            d.show(getChildFragmentManager(), d.getTag());
        } else if (id == R.id.removeButton) {
            if (tracksAdapter == null || tracksAdapter.selectionMode) return;
            // Starts selection mode with -1 as the argument; pressing again while selecting does
            // nothing.
            tracksAdapter.startSelection(-1);
        } else if (id == R.id.removeSongsCancelButton) {
            // Cancel clears any selection and hides controlsLayout.
            if (tracksAdapter != null) tracksAdapter.clearSelection();
            binding.controlsLayout.setVisibility(View.GONE);
        } else if (id == R.id.removeSongsButton) {
            if (tracksAdapter != null) {
                // Prepare tracks list
                ArrayList selectedTracks = tracksAdapter.selectedPositions;
                selectedTracks.sort(Collections.reverseOrder());
                if (selectedTracks.isEmpty()) return;

                new AppDialog(requireContext(), R.drawable.icon_delete_for_dialog,
                        getString(R.string.remove_from_playlist_question),
                        new RemoveTracksCallback(this)).show();
            }
        } else if (id == R.id.shuffleButton) {
            // Shuffle needs at least one loaded track.
            if (tracks == null || tracks.isEmpty()) return;

            // Once the free play time is used up the event bus opens the ad; otherwise the loading
            // dialog shuffles this playlist id.
            if (AppUtils.hasElapsedPlayTime()) {
                ShuffleEvent shuffleEvent = new ShuffleEvent();
                EventBus.getDefault().post(shuffleEvent);
            } else {
                new LoadingDialog(requireContext(), playlistId, 1).show();
            }
        }
    }
}
