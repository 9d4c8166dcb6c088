/*
 * Shows an album screen for the TrackModel passed in the arguments. It fetches related tracks with
 * a delayed POST, puts the passed track at the head of the list, shows the summed plays and likes,
 * the album title and artwork, and lists the tracks in a RecyclerView sorted by likes or by plays.
 * onCreateView wires the views and calls startRequestData. That call rebuilds from listData kept
 * from an earlier successful response, sends a request, or shows the reload button when offline.
 * The two sort buttons reorder the shared listData in place and bind a fresh TrackAdapter, and
 * isMostLikesActive remembers the choice so resumeData can restore the button styling. An app bar
 * offset listener fades the header as the bar collapses.
 */
package com.rallenex.telrorex.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.PostStringRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.dialogs.TrackOptionsDialog;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.playeronline.OnlineSongArtworkActivity;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.OswaldTextView;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import utils.AppUtils;
import utils.RequestManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import parsers.TrackParser;

public class AlbumFragment extends Fragment implements View.OnClickListener {

    /**
     * The fragment reads its TrackModel parcelable under this key, and the same key carries that
     * model as an Intent extra to OnlineSongArtworkActivity.
     */
    public static final String KEY_TRACK_MODEL = "KEY_TRACK_MODEL";

    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutCompat fadeLayout;
    private SansTextView txtTitle;
    private OswaldTextView countPlays;
    private OswaldTextView countLikes;
    private SansTextViewHover mostLikesButton;
    private SansTextViewHover mostPlayedButton;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;
    private RecyclerView recyclerView;

    /**
     * Set only after a non-empty response has been bound. While it is true, startRequestData
     * rebuilds the screen from listData instead of asking the server again. The field lives on the
     * fragment instance, so it outlasts a recreated view.
     */
    private Boolean requestDone = false;

    private TrackModel trackModel;               // TrackModel of album
    /**
     * After a successful load this holds the passed album track at the head, followed by the
     * parsed related tracks. Every TrackAdapter in this class is built on this same list.
     */
    private ArrayList<TrackModel> listData;      // Album Tracks

    /**
     * Starts true because the first bind sorts by likes. resumeData uses it only to restyle the
     * buttons; the list keeps whatever order was last applied in place.
     */
    private boolean isMostLikesActive = true;
    private AppCompatImageView artworkJewel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts empty, so the sort buttons find size 0 and return before any data arrives.
        listData = new ArrayList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_dl_album, container, false);


        // Without arguments no views are looked up, no listeners are set and nothing is requested;
        // the bare inflated layout is returned.
        if (getArguments() != null) {
            trackModel = getArguments().getParcelable(KEY_TRACK_MODEL);

            // Initialize views
            ImageButton backBtn = rootView.findViewById(R.id.ial_back_btn);
            ImageButton bottomBtn = rootView.findViewById(R.id.ial_bottom_btn);

            coordinatorLayout = rootView.findViewById(R.id.ial_coordinator);
            fadeLayout = rootView.findViewById(R.id.ial_fade);
            AppBarLayout appBarLayout = rootView.findViewById(R.id.ial_app_bar_layout);
            // A null state list animator removes the AppBarLayout's default elevation animation.
            appBarLayout.setStateListAnimator(null);

            artworkJewel = rootView.findViewById(R.id.ial_albumArt);

            txtTitle = rootView.findViewById(R.id.ial_title);
            countPlays = rootView.findViewById(R.id.ial_num_plays);
            countLikes = rootView.findViewById(R.id.ial_num_likes);
            mostLikesButton = rootView.findViewById(R.id.ial_most_likes);
            mostPlayedButton = rootView.findViewById(R.id.ial_most_played);
            progressBar = rootView.findViewById(R.id.ial_progressBar);
            reloadBtn = rootView.findViewById(R.id.ial_reload_btn);
            recyclerView = rootView.findViewById(R.id.ial_recyclerView);


            // Set UI sizes
            final RelativeLayout wallpaperLayout = rootView.findViewById(R.id.ial_albumArt_layout);
            final AppCompatImageView wallpaperOverlay = rootView.findViewById(R.id.ial_overlay);


            // Content stays hidden behind the spinner until requestData or resumeData binds data,
            // or shows the reload button instead.
            coordinatorLayout.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            // Must run after artworkJewel is assigned above, because setUiSizes resizes that view
            // as well.
            setUiSizes(wallpaperLayout, wallpaperOverlay);


            // Add all listeners
            appBarLayout.addOnOffsetChangedListener(appBarOffsetChangedListener);

            backBtn.setOnClickListener(this);
            bottomBtn.setOnClickListener(this);
            artworkJewel.setOnClickListener(this);
            mostLikesButton.setOnClickListener(this);
            mostPlayedButton.setOnClickListener(this);
            reloadBtn.setOnClickListener(this);


            // Request tracks based on specific ids
            startRequestData();
        }

        return rootView;
    }


    /*
     * Click Listener
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ial_back_btn:
                // With no host activity there is no fragment manager to pop, so the click is
                // ignored.
                if (getActivity() == null) return;

                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.ial_bottom_btn:
                AppUtils.openTrack(getContext(), trackModel);
                break;

            case R.id.ial_albumArt:
                Intent i = new Intent(getContext(), OnlineSongArtworkActivity.class);
                i.putExtra(KEY_TRACK_MODEL, trackModel);
                startActivity(i);
                break;

            // The button styles switch before the empty check, so the selection changes visibly
            // even when there is nothing to sort.
            case R.id.ial_most_likes:
                isMostLikesActive = true;

                mostLikesButton.setBackgroundResource(R.drawable.bg_button_select);
                mostLikesButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
                mostPlayedButton.setBackgroundResource(0);
                mostPlayedButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecond));

                if (listData == null || listData.size() <= 0) return;

                // Descending by likes through a subtraction comparator. For likes 5 and 12,
                // compare(5, 12) gives 12 - 5 = 7 > 0, so the track with 12 likes comes first. The
                // list is sorted in place.
                Collections.sort(listData, (first, second) -> second.getLikes() - first.getLikes());

                // A new adapter and layout manager are bound rather than notifying the old
                // adapter, so the list is redrawn from its top.
                TrackAdapter adapterForLikes = new TrackAdapter(getActivity(), listData);

                LinearLayoutManager layoutManagerForLikes = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

                recyclerView.setLayoutManager(layoutManagerForLikes);
                recyclerView.setAdapter(adapterForLikes);
                break;

            case R.id.ial_most_played:
                isMostLikesActive = false;

                mostLikesButton.setBackgroundResource(0);
                mostLikesButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecond));
                mostPlayedButton.setBackgroundResource(R.drawable.bg_button_select);
                mostPlayedButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));

                if (listData == null || listData.size() <= 0) return;

                // Same descending rule by plays: plays 30 and 8 give 8 - 30 = -22 < 0, so the
                // track with 30 plays stays ahead.
                Collections.sort(listData, (first, second) -> second.getPlays() - first.getPlays());

                TrackAdapter adapterForPlayed = new TrackAdapter(getActivity(), listData);

                LinearLayoutManager layoutManagerForPlayed = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

                recyclerView.setLayoutManager(layoutManagerForPlayed);
                recyclerView.setAdapter(adapterForPlayed);
                break;

            // Calls requestData directly, so neither the online check nor requestDone is consulted
            // on reload.
            case R.id.ial_reload_btn:
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                requestData();
                break;
        }
    }


    /*
     * Start request if needed
     */
    private void startRequestData() {
        // Kept data wins over connectivity: once a response has been bound, the screen is rebuilt
        // offline without any network call.
        if (requestDone) {
            resumeData();
        } else if (MTApp.isOnline()) {
            requestData();
        } else {
            // INVISIBLE keeps the spinner's layout space while the reload button takes its turn.
            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }


    /*
     * Request data from server
     */
    private void requestData() {

        // 1: POST
        PostStringRequest stringRequest = new PostStringRequest(1,
                AppUtils.getBaseUrl(getContext()) + "v603/related_tracks.php",
                response -> {      // Handling response
                    // The response arrives at least a second after the request is scheduled; if
                    // the fragment is no longer added, its views are left alone.
                    if (!isAdded()) return;

                    // Replaces listData outright. A null or empty result leaves requestDone false
                    // and offers reload.
                    listData = TrackParser.parseTrackList(response);

                    // On success the passed trackModel is inserted at index 0 before the totals
                    // and the sort, so it counts in the sums and is sorted among the related
                    // tracks.
                    if (listData == null || listData.size() <= 0) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.VISIBLE);
                    } else {

                        // Add main track to the list
                        listData.add(0, trackModel);

                        coordinatorLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);

                        setTitles();
                        setArtwork();

                        // Set likes and plays count
                        int allPlays = 0;
                        int allLikes = 0;
                        // Sums run over every row including the inserted album track. For plays
                        // 10, 4 and 6 the header gets 20, formatted by AppUtils.formatCount. The
                        // sums are plain int additions.
                        for (TrackModel tm : listData) {
                            allPlays += tm.getPlays();
                            allLikes += tm.getLikes();
                        }
                        setLikesPlaysCount(allPlays, allLikes);

                        // The first bind is always by likes, descending, matching the default
                        // isMostLikesActive.
                        Collections.sort(listData, (first, second) -> second.getLikes() - first.getLikes());

                        TrackAdapter adapter = new TrackAdapter(getActivity(), listData);

                        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);

                        // Set last and only on this non-empty branch, so requestDone being true
                        // implies listData was filled.
                        requestDone = true;
                    }
                },
                error -> {

                    // On any request error the spinner goes and reload appears; requestDone stays
                    // false, so the next attempt goes to the server again.
                    progressBar.setVisibility(View.GONE);
                    reloadBtn.setVisibility(View.VISIBLE);
                }) {
            @Override
            protected Map<String, String> getParams() {

                // An int preference read when the parameters are built, default 0, sent unchanged
                // as is_iran.
                int isIran = AppUtils.getIntPref(AlbumFragment.this.getContext(), "ulii", 0);

                Map<String, String> params = new HashMap<>();
                // Both ids come from the passed model, so trackModel must be set before this
                // request is sent.
                params.put("track_id", String.valueOf(trackModel.getTrackId()));
                params.put("album_id", String.valueOf(trackModel.getAlbumId()));
                params.put("is_iran", String.valueOf(isIran));

                return params;
            }
        };
        // Add the request to the queue after a short delay
        Handler handler = new Handler();
        // The request is queued one second later on this thread's Handler. The response handler
        // updates views only while the fragment is still added.
        handler.postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(stringRequest), 1000);
    }


    /*
     * Resume data if exist
     */
    private void resumeData() {

        // Rebuilds from the kept list without sorting again, so rows keep the order the last sort
        // left in place.
        if (listData != null && listData.size() > 0) {
            coordinatorLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);

            setTitles();
            setArtwork();

            // Set likes and plays count
            int allPlays = 0;
            int allLikes = 0;
            for (TrackModel tm : listData) {
                allPlays += tm.getPlays();
                allLikes += tm.getLikes();
            }
            setLikesPlaysCount(allPlays, allLikes);

            TrackAdapter adapter = new TrackAdapter(getActivity(), listData);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            // Restores the button styling to match the sort last chosen, since the new view starts
            // with the layout's defaults.
            if (isMostLikesActive) {
                mostLikesButton.setBackgroundResource(R.drawable.bg_button_select);
                mostLikesButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
                mostPlayedButton.setBackgroundResource(0);
                mostPlayedButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecond));
            } else {
                mostLikesButton.setBackgroundResource(0);
                mostLikesButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorSecond));
                mostPlayedButton.setBackgroundResource(R.drawable.bg_button_select);
                mostPlayedButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
            }
        } else {
            // An empty or null kept list falls back to the reload button.
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Set artwork layout sizes based on screen width
     */
    private void setUiSizes(RelativeLayout layout, AppCompatImageView overlay) {

        // Without an activity the artwork views keep their layout sizes.
        if (getActivity() == null) return;


        // Get default screen sizes
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;


        // Resize artwork wallpaper layout
        ViewGroup.LayoutParams wallpaperParams = layout.getLayoutParams();

        // Integer division truncates before multiplying. A width of 1080 gives 90 * 5 = 450; a
        // width of 1000 gives 83 * 5 = 415.
        int jewelWidth = (screenWidth / 12) * 5;

        // The wallpaper box is 1.5 jewel widths wide and one jewel high: for 450 it is 225 * 3 =
        // 675 by 450; for 415 it is 207 * 3 = 621 by 415.
        wallpaperParams.width = (jewelWidth / 2) * 3;
        wallpaperParams.height = jewelWidth;

        // Resize artwork image view
        ViewGroup.LayoutParams artworkParams = artworkJewel.getLayoutParams();
        // The artwork is a square with the jewel width as its side.
        artworkParams.width = jewelWidth;
        artworkParams.height = jewelWidth;

        // Resize artwork overlay
        ViewGroup.LayoutParams overlayParams = overlay.getLayoutParams();
        overlayParams.width = jewelWidth;
        overlayParams.height = jewelWidth;
        // The overlay gets the artwork's square size and is then drawn at 90% of it around its
        // pivot, which is the view's centre by default.
        overlay.setScaleX(0.9f);
        overlay.setScaleY(0.9f);
    }


    /*
     * Set plays and likes count
     */
    private void setLikesPlaysCount(int p, int l) {

        // p is the summed plays and l the summed likes, both shown through AppUtils.formatCount.
        countPlays.setText(AppUtils.formatCount(p));
        countLikes.setText(AppUtils.formatCount(l));
    }

    /*
     * Set titles to TextViews
     */
    private void setTitles() {
        // Any exception while building or setting the title is printed and the title is left as it
        // was.
        try {

            // Site mode 2 picks the Persian artist and album names, any other mode the English
            // ones; both pass artist first, then album, to the same format string.
            if (MTApp.getSiteMode() == 2) {
                txtTitle.setText(getString(R.string.online_playing_title_farsi, trackModel.getAlbumArtistPersian(), trackModel.getAlbumNamePersian()));
            } else {
                txtTitle.setText(getString(R.string.online_playing_title_farsi, trackModel.getAlbumArtistEnglish(), trackModel.getAlbumNameEnglish()));
            }
            txtTitle.setSelected(true);
            txtTitle.requestFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
     * Set Artwork image
     */
    @SuppressLint("CheckResult")
    private void setArtwork() {
        // With no model or no artwork path, the artwork view keeps whatever it already shows.
        if (trackModel == null) return;
        if (trackModel.getArtworkPath() == null) return;


        // The full image address is the artwork base URL followed by the model's relative artwork
        // path.
        Uri imgUri = Uri.parse(AppUtils.getArtworkBaseUrl(getContext()) + trackModel.getArtworkPath());

        final RequestOptions options = new RequestOptions();
        options.priority(Priority.HIGH);
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.f0(ContextCompat.getDrawable(requireContext(), R.drawable.placeholder_square));
        options.k(ContextCompat.getDrawable(requireContext(), R.drawable.placeholder_square));
        options.d();
        options.d0(800);

        // Glide.with(this) ties the load to this fragment's lifecycle; the image fades in over the
        // placeholder set in options.
        Glide.with(this)
                .load(imgUri)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(artworkJewel);
    }


    /*
     * Custom RecyclerView Adapter
     */
    private class TrackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Activity activity;
        private final ArrayList<TrackModel> tracks;
        /**
         * siteMode and artURL are read once per adapter; since every sort binds a new adapter,
         * they are read again on each rebind.
         */
        private final int siteMode;
        private final String artURL;
        private final RequestOptions options;

        @SuppressLint("CheckResult")
        TrackAdapter(Activity activity, ArrayList<TrackModel> tracks) {
            this.activity = activity;
            // The list is stored by reference, not copied, so an in-place sort of listData
            // reorders what this adapter shows.
            this.tracks = tracks;
            this.siteMode = MTApp.getSiteMode();
            artURL = AppUtils.getArtworkBaseUrl(activity);

            options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.e);
            options.f0(ContextCompat.getDrawable(activity, R.drawable.placeholder_track));
            options.k(ContextCompat.getDrawable(activity, R.drawable.placeholder_track));
            options.d();
            options.d0(200);
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder always returns a TrackViewHolder, so every row passes this check.
            if (holder instanceof TrackViewHolder) {

                TrackViewHolder trackViewHolder = (TrackViewHolder) holder;
                TrackModel track = tracks.get(position);

                if (siteMode == 2) {
                    trackViewHolder.titleText.setText(track.getTrackTitlePersian());
                    trackViewHolder.artistText.setText(track.getArtistPersian());
                } else {
                    trackViewHolder.titleText.setText(track.getTrackTitleEnglish());
                    trackViewHolder.artistText.setText(track.getArtistEnglish());
                }

                trackViewHolder.likesText.setText(AppUtils.formatCount(track.getLikes()));
                trackViewHolder.playsText.setText(AppUtils.formatCount(track.getPlays()));

                // Row images use each track's thumbnail path on the same base URL, loaded through
                // Glide tied to the activity.
                Uri artworkUri = Uri.parse(artURL + track.getThumbnailPath());

                Glide.with(activity)
                        .load(artworkUri)
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(trackViewHolder.artworkImage);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // The view type is ignored; every row uses the same item layout.
            return new TrackViewHolder(LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_search_track, viewGroup, false));
        }

        private class TrackViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

            private final AppCompatImageView artworkImage;
            private final SansTextView titleText;
            private final SansTextView artistText;
            private final OswaldTextView likesText;
            private final OswaldTextView playsText;

            TrackViewHolder(View itemView) {
                super(itemView);

                artworkImage = itemView.findViewById(R.id.st_img);
                titleText = itemView.findViewById(R.id.st_title);
                artistText = itemView.findViewById(R.id.st_title_under);
                // These ids match the fragment's header counters by name, but here they are looked
                // up inside the row view.
                likesText = itemView.findViewById(R.id.ial_num_likes);
                playsText = itemView.findViewById(R.id.ial_num_plays);

                // Both listeners sit on the whole row view.
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // A click on a view with the options holder id opens the options dialog for this
                // row; any other click starts playback of the adapter's list at this row's
                // position.
                if (v.getId() == R.id.st_options_menu_holder) {

                    new TrackOptionsDialog(activity, R.style.SheetDialog,
                            tracks, getBindingAdapterPosition(), false).show();
                } else {

                    AppUtils.playTracks(activity, true, getBindingAdapterPosition(), null, tracks, true);
                }
            }

            @Override
            public boolean onLongClick(View v) {

                // The dialog gets the fragment's listData, the same list this adapter was built
                // on. Returning true consumes the long press, so no click follows it.
                new TrackOptionsDialog(activity, R.style.SheetDialog,
                        listData, getBindingAdapterPosition(), false).show();
                return true;
            }
        }
    }


    /*
     * AppBarLayout OnOffsetChangedListener
     */
    private final AppBarLayout.OnOffsetChangedListener appBarOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        // The fade uses appBarLayout.getY() rather than the offset argument. For getY -150 and a
        // scroll range of 300 the ratio is -0.5 and the alpha 1 - 0.5 = 0.5; fully collapsed gives
        // alpha 0.
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // getY() goes from 0 down to -totalScrollRange,
            // so this ratio stays between -1 and 0
            float offSet = appBarLayout.getY() / ((float) appBarLayout.getTotalScrollRange());

            // Change main layout alpha
            fadeLayout.setAlpha(1 - (offSet * -1));
        }
    };
}
