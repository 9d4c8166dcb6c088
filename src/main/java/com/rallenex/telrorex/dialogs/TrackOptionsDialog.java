/*
 * Builds a bottom-sheet menu of actions for one track picked out of a list, with a track-info
 * header row followed by one row per option. The constructor picks the track at the given index,
 * themes the window, and installs either a short four-option adapter or a full nine-option
 * adapter. Each adapter shows the header as row 0 and maps a tapped row's adapter position to an
 * action: playback, opening an album or comments fragment, or showing another dialog. Every option
 * tap dismisses this dialog before running its action. The outer fields trackModel, tracksList,
 * position and langId are shared by both adapters and their view holders.
 */
package com.rallenex.telrorex.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.fragments.AlbumFragment;
import com.rallenex.telrorex.fragments.CommentsFragment;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.SansTextViewHover;

import utils.PersianDate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TrackOptionsDialog extends BottomSheetDialog {

    /**
     * The track the menu acts on, taken as tracksList.get(position) once in the constructor; both
     * headers display it and every action passes it on.
     */
    private final TrackModel trackModel;
    /**
     * The whole list is kept only for the full menu's "play next" action, which hands it to
     * playTracks together with the index below.
     */
    private final ArrayList<TrackModel> tracksList;
    /**
     * Index of trackModel within tracksList. Inside the view holders a local variable named
     * position shadows this field, so the index is reached there as
     * TrackOptionsDialog.this.position.
     */
    private final int position;
    /**
     * Read once at construction; the value 2 selects the Fa name getters in the headers and any
     * other value selects the En getters.
     */
    private final int langId;

    /**
     * position must be a valid index into tracksList, or get() throws before any view is built.
     * isShort chooses which adapter fills the list.
     */
    public TrackOptionsDialog(@NonNull Activity activity, @StyleRes int themeResId, ArrayList<TrackModel> tracksList, int position, boolean isShort) {
        super(activity, themeResId);
        this.tracksList = tracksList;
        this.position = position;
        this.trackModel = tracksList.get(position);
        this.langId = MTApp.getLangId();

        // Order matters: ShortMenuItemViewHolder.onClick maps adapter positions 1 to 4 onto these
        // four entries in this exact order.
        List<String> shortMenuList = Arrays.asList(
                getContext().getString(R.string.txt_play),
                getContext().getString(R.string.txt_gotoalbum),
                getContext().getString(R.string.txt_artists),
                getContext().getString(R.string.txt_share)
        );

        // Order matters: FullMenuItemViewHolder.onClick maps adapter positions 1 to 9 onto these
        // entries, and onBindViewHolder hides positions 3 and 4. Reordering this list changes
        // which action each label triggers.
        List<String> fullMenuList = Arrays.asList(
                getContext().getString(R.string.txt_playnext),
                getContext().getString(R.string.txt_addtoqueue),
                getContext().getString(R.string.txt_play),
                getContext().getString(R.string.txt_gotoalbum),
                getContext().getString(R.string.txt_addtoplaylist),
                getContext().getString(R.string.txt_artists),
                getContext().getString(R.string.txt_lyrics),
                getContext().getString(R.string.txt_comments),
                getContext().getString(R.string.txt_share)
        );


        // requestWindowFeature must run before setContentView, or Android throws because window
        // features can't be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background with no dimming leaves only the layout's own background
        // visible behind the sheet.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setDimAmount(0.0f);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_full_menu_v1);
        setCancelable(true);

        LinearLayoutCompat dialogBackgroundLL = findViewById(R.id.dialogBackgroundLL);
        // The night-mode preference defaults to true, so the custom background is applied unless
        // the user has turned it off.
        if (utils.AppUtils.getBooleanPref(getContext(),"stnightmode", true)) {
            if (dialogBackgroundLL != null) {
                int[] nightColors = getContext().getResources().getIntArray(R.array.arrBGColorV4);
                int colorPosition = utils.AppUtils.getIntPref(getContext(), "bgcoloridv2", 0);
                // The stored colour index must lie within the arrBGColorV4 array; an out-of-range
                // value would throw here during construction.
                int selectedColor = nightColors[colorPosition];
                dialogBackgroundLL.setBackgroundColor(selectedColor);
            }
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Nested scrolling is turned off so the list doesn't compete with the bottom sheet's own
        // drag gesture.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        if (isShort) {
            recyclerView.setAdapter(new ShortMenuAdapter(activity, shortMenuList));
        } else {
            recyclerView.setAdapter(new FullMenuAdapter(activity, fullMenuList));
        }

        // Expand the bottom sheet fully once shown
        setOnShowListener(dialog -> {
            // design_bottom_sheet is the Material container that holds the content. Forcing
            // STATE_EXPANDED on show stops a tall menu from opening half-collapsed; if the
            // container isn't found, the sheet keeps its default state.
            FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }


    /**
     * Full menu: row 0 is the track-info header and rows 1 to 9 are the fullMenuList options.
     */
    private class FullMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Activity activity;
        private final List<String> optionsList;


        FullMenuAdapter(Activity activity, List<String> optionsList) {
            super();
            this.activity = activity;
            this.optionsList = optionsList;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header, so 9 options give 10 rows.
            return optionsList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Only row 0 uses view type 0, the header; onCreateViewHolder relies on these two
            // values to pick the layout.
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }


        /**
         * Header holder. It fills all of its views from the outer trackModel in its constructor
         * rather than in onBindViewHolder, because only one header row exists and its content
         * never changes.
         */
        private class TrackInfoViewHolder extends RecyclerView.ViewHolder {

            private final CardView cardView;
            private final String smallSizeTag;
            private final String largeSizeTag;


            @SuppressLint("CheckResult")
            TrackInfoViewHolder(View itemView) {
                super(itemView);

                // These tag strings record whether the cover card is currently small or enlarged;
                // onCardClick reads the tag to choose which way to animate.
                smallSizeTag = "SIZE_IS_SMALL";
                largeSizeTag = "SIZE_IS_LARGE";

                cardView = itemView.findViewById(R.id.cardView);
                AppCompatImageView imageView = itemView.findViewById(R.id.imageView);
                TextView songNameTxt = itemView.findViewById(R.id.songNameTxt);
                TextView singerNameTxt = itemView.findViewById(R.id.singerNameTxt);
                TextView extInfoTxt = itemView.findViewById(R.id.extInfoTxt);
                TextView durationTxt = itemView.findViewById(R.id.durationTxt);
                TextView releasedDateTxt = itemView.findViewById(R.id.releasedDateTxt);
                TextView listenCountTxt = itemView.findViewById(R.id.listenCountTxt);


                // The card always starts in the small state.
                cardView.setTag(smallSizeTag);


                String releaseDate;
                // The first 10 characters are taken as yyyy-MM-dd. For "2021-03-05T10:00" the
                // split gives 2021, 3 and 5, which go to PersianDate when shamsidate is on. A null
                // date, a string shorter than 10 characters or a non-numeric part throws and falls
                // back to txt_undefined.
                try {
                    if (utils.AppUtils.getBooleanPref(activity,"shamsidate",false)) {
                        String trackDateArr[] = trackModel.getReleaseDate().substring(0, 10).split("-");
                        PersianDate persianDate = new PersianDate(Integer.parseInt(trackDateArr[0]), Integer.parseInt(trackDateArr[1]), Integer.parseInt(trackDateArr[2]));
                        releaseDate = persianDate.getDateString();
                    } else {
                        releaseDate = trackModel.getReleaseDate().substring(0, 10);
                    }

                } catch (Exception e) {
                    releaseDate = activity.getString(R.string.txt_undefined);
                }

                durationTxt.setText(utils.AppUtils.formatNumber(trackModel.getDuration()));
                releasedDateTxt.setText(releaseDate);
                listenCountTxt.setText(utils.AppUtils.formatNumber(trackModel.getListenCount()));


                int songStatusTxtResId;
                // The order of checks sets priority: a positive local id shows txt_online even
                // when the recommended flag is 1; the recommended label appears only for tracks
                // whose local id is 0 or less.
                if (trackModel.getLocalId() > 0) {
                    songStatusTxtResId = R.string.txt_online;
                } else if (trackModel.getRecommendedFlag() == 1) {
                    songStatusTxtResId = R.string.txt_recommended;
                } else {
                    songStatusTxtResId = R.string.txt_normal;
                }

                extInfoTxt.setText(activity.getString(songStatusTxtResId));


                if (langId == 2) {
                    songNameTxt.setText(trackModel.getTrackNameFa());
                    singerNameTxt.setText(trackModel.getArtistNameFa());
                } else {
                    songNameTxt.setText(trackModel.getTrackNameEn());
                    singerNameTxt.setText(trackModel.getArtistNameEn());
                }

                // Selection and focus are what a TextView needs before marquee scrolling can run,
                // if the layout enables it.
                songNameTxt.setSelected(true);
                songNameTxt.requestFocus();

                // The track's image path is appended directly to the base URL, so it must be
                // relative to that base.
                String imagePath = utils.AppUtils.getImageBaseUrl(activity) + trackModel.getImagePath();
                Uri albumImageUri = Uri.parse(imagePath);


                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.e);
                requestOptions.f0(ContextCompat.getDrawable(activity, R.drawable.imgtempalbumcover));
                requestOptions.k(ContextCompat.getDrawable(activity, R.drawable.imgtempalbumcover));
                requestOptions.d();
                requestOptions.d0(800);

                // Loads the cover with the options above and cross-fades it into the image view
                // once the image is ready.
                Glide.with(activity)
                        .load(albumImageUri)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);


                // Tapping the cover toggles it between the small and large sizes.
                cardView.setOnClickListener(v -> onCardClick(v));
            }

            /**
             * Width and height are both set to the animated value, so the card stays square on
             * every frame.
             */
            private void setAnimatedSize(ValueAnimator animator) {
                int newSize = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
                layoutParams.width = newSize;
                layoutParams.height = newSize;
                cardView.setLayoutParams(layoutParams);
            }

            private void onCardClick(View v) {
                // The tag is read once, before the animation starts, and the captured value
                // decides both the target size and how the tag is flipped at the end.
                String cardViewState = (String) cardView.getTag();
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int containerWidth = displayMetrics.widthPixels;
                // From small, the target is the screen width minus 50 dp: for example, a 1080 px
                // wide screen where 50 dp comes to 150 px gives 930 px. From large, the target is
                // back to 180 dp.
                int targetSize = cardViewState.equals(smallSizeTag) ? containerWidth - utils.AppUtils.dpToPx(activity, 50) : utils.AppUtils.dpToPx(activity, 180);
                // The animation starts from the card's current measured height, so it grows or
                // shrinks from whatever size is on screen.
                ValueAnimator animator = ValueAnimator.ofInt(cardView.getMeasuredHeight(), targetSize);
                animator.addUpdateListener(animation -> setAnimatedSize(animation));
                // The tag is flipped only when the animation ends, so a tap during the 200 ms run
                // still reads the old state and animates toward the same target again.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cardViewState.equals(smallSizeTag)) {
                            cardView.setTag(largeSizeTag);
                        } else {
                            cardView.setTag(smallSizeTag);
                        }
                    }
                });
                animator.setDuration(200);
                animator.start();
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The header holder isn't a FullMenuItemViewHolder, so row 0 is skipped here; its
            // content was set when it was created.
            if (holder instanceof FullMenuItemViewHolder) {
                FullMenuItemViewHolder itemViewHolder = (FullMenuItemViewHolder) holder;
                // Rows are shifted by one for the header: row 1 shows optionsList[0].
                itemViewHolder.textView.setText(optionsList.get(position - 1));

                // Rows 3 and 4 are the third and fourth labels in fullMenuList; they are shown
                // only when the track's local id is positive and are set to GONE otherwise.
                if (position == 3 || position == 4) {
                    int localID = trackModel.getLocalId();
                    itemViewHolder.textView.setVisibility(localID > 0 ? View.VISIBLE : View.GONE);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_full_menu_track_info_v1, parent, false);
                return new TrackInfoViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_full_menu_option_item_v1, parent, false);
                return new FullMenuItemViewHolder(view);
            }
        }

        /**
         * Holder for one option row; the click listener sits on the text view itself, and the
         * adapter position at click time decides the action.
         */
        private class FullMenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final SansTextViewHover textView;

            FullMenuItemViewHolder(View itemView) {
                super(itemView);

                textView = itemView.findViewById(R.id.textView);
                textView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.textView:

                        // Close Menu First
                        dismiss();

                        // The binding adapter position counts the header as 0, so the case numbers
                        // below equal the option's index in fullMenuList plus one. If the row is
                        // no longer bound, RecyclerView returns NO_POSITION, which matches no
                        // case.
                        int position = getBindingAdapterPosition();
                        switch (position) {
                            // Play next: passes the full list and the dialog's track index, not
                            // just the single track.
                            case 1: // add to play next
                                utils.AppUtils.playTracks(activity, true, TrackOptionsDialog.this.position, null, tracksList, false);
                                break;
                            // Cases 2 and 3 share one branch: both call playTracks with only this
                            // track and no list.
                            case 2: // add to queue
                            case 3: // play
                                utils.AppUtils.playTracks(activity, false, 0, trackModel, null, false);
                                break;
                            // An activity is needed to reach the fragment manager; when it is null
                            // the click only dismisses the dialog.
                            case 4: // album
                                if (activity == null) {
                                    return;
                                }
                                // The cast requires the dialog to have been created from an
                                // AppCompatActivity; any other Activity throws ClassCastException
                                // here.
                                FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
                                Fragment fragment = new AlbumFragment();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("KEY_TRACK_MODEL", trackModel);
                                fragment.setArguments(bundle);
                                // The fragment replaces the main container and is added to the
                                // back stack, so Back returns to the previous screen.
                                fm.beginTransaction().replace(R.id.rootViewLayout, fragment).addToBackStack(null).commit();
                                break;
                            case 5: // add to playlist
                                Dialog addToPlayListDialog;

                                // Network availability is checked at tap time; when offline, a
                                // NoInternetDialog is shown instead of the playlist picker.
                                if (utils.AppUtils.isNetworkAvailable(activity)) {
                                    addToPlayListDialog = new AddToPlaylistDialog(activity, R.style.AppBottomSheetDialogTheme, trackModel);
                                } else {
                                    addToPlayListDialog = new NoInternetDialog(activity);
                                }

                                addToPlayListDialog.show();
                                break;
                            case 6: // Artist
                                Dialog artistsListDialog = new TrackArtistsDialog(activity, R.style.AppBottomSheetDialogTheme, trackModel);
                                artistsListDialog.show();
                                break;
                            // Case 8 is listed before case 7 here, but switch order doesn't
                            // matter; each number still matches its position in fullMenuList.
                            case 8: // Comments
                                if (activity == null) {
                                    return;
                                }
                                FragmentManager fm1 = ((AppCompatActivity) activity).getSupportFragmentManager();
                                Fragment fragment1 = new CommentsFragment();
                                Bundle bundle1 = new Bundle();
                                bundle1.putParcelable("KEY_TRACK_MODEL", trackModel);
                                fragment1.setArguments(bundle1);
                                fm1.beginTransaction().replace(R.id.rootViewLayout, fragment1).addToBackStack(null).commit();

                                break;
                            case 7: // Lyric
                                Dialog lyricsDetailsDialog = new LyricsDetailsDialog(activity, R.style.AppBottomSheetDialogTheme, trackModel);
                                lyricsDetailsDialog.show();
                                break;
                            case 9: // share content
                                // Any exception thrown while sharing is printed and swallowed, so
                                // a failed share never crashes the menu.
                                try {
                                    utils.AppUtils.shareTrack(activity, trackModel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                }
            }
        }
    }


    /**
     * Short menu: row 0 is the header and rows 1 to 4 are play, album, artists and share.
     */
    private class ShortMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final Activity activity;
        private final List<String> optionsList;


        ShortMenuAdapter(Activity activity, List<String> optionsList) {
            super();
            this.activity = activity;
            this.optionsList = optionsList;
        }

        @Override
        public int getItemCount() {
            return optionsList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }


        /**
         * Uses the same header layout as the full menu, but always labels the track as offline and
         * shows the Offline name getters.
         */
        private class ShortTrackInfoViewHolder extends RecyclerView.ViewHolder {

            private final CardView cardView;
            private final String smallSizeTag;
            private final String largeSizeTag;


            @SuppressLint("CheckResult")
            ShortTrackInfoViewHolder(View itemView) {
                super(itemView);

                smallSizeTag = "SIZE_IS_SMALL";
                largeSizeTag = "SIZE_IS_LARGE";

                cardView = itemView.findViewById(R.id.cardView);
                AppCompatImageView imageView = itemView.findViewById(R.id.imageView);
                TextView songNameTxt = itemView.findViewById(R.id.songNameTxt);
                TextView singerNameTxt = itemView.findViewById(R.id.singerNameTxt);
                TextView extInfoTxt = itemView.findViewById(R.id.extInfoTxt);
                TextView durationTxt = itemView.findViewById(R.id.durationTxt);
                TextView releasedDateTxt = itemView.findViewById(R.id.releasedDateTxt);
                TextView listenCountTxt = itemView.findViewById(R.id.listenCountTxt);


                cardView.setTag(smallSizeTag);


                String releaseDate;
                try {
                    if (utils.AppUtils.getBooleanPref(activity,"shamsidate",false)) {
                        String trackDateArr[] = trackModel.getReleaseDate().substring(0, 10).split("-");
                        PersianDate persianDate = new PersianDate(Integer.parseInt(trackDateArr[0]), Integer.parseInt(trackDateArr[1]), Integer.parseInt(trackDateArr[2]));
                        releaseDate = persianDate.getDateString();
                    } else {
                        releaseDate = trackModel.getReleaseDate().substring(0, 10);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    releaseDate = activity.getString(R.string.txt_undefined);
                }

                durationTxt.setText(utils.AppUtils.formatNumber(trackModel.getDuration()));
                releasedDateTxt.setText(releaseDate);
                listenCountTxt.setText(utils.AppUtils.formatNumber(trackModel.getListenCount()));

                // There is no status branching here; the label is always txt_offline, regardless
                // of the local id or the recommended flag.
                extInfoTxt.setText(activity.getString(R.string.txt_offline));


                // The same langId rule as the full header applies, but the Offline name getters
                // are used.
                if (langId == 2) {
                    songNameTxt.setText(trackModel.getOfflineTrackNameFa());
                    singerNameTxt.setText(trackModel.getOfflineArtistNameFa());
                } else {
                    songNameTxt.setText(trackModel.getOfflineTrackNameEn());
                    singerNameTxt.setText(trackModel.getOfflineArtistNameEn());
                }

                songNameTxt.setSelected(true);
                songNameTxt.requestFocus();

                String imagePath = utils.AppUtils.getImageBaseUrl(activity) + trackModel.getImagePath();
                Uri albumImageUri = Uri.parse(imagePath);


                RequestOptions requestOptions = new RequestOptions();
                requestOptions.diskCacheStrategy(DiskCacheStrategy.e);
                requestOptions.f0(ContextCompat.getDrawable(activity, R.drawable.imgtempalbumcover));
                requestOptions.k(ContextCompat.getDrawable(activity, R.drawable.imgtempalbumcover));
                requestOptions.d();
                requestOptions.d0(800);

                Glide.with(activity)
                        .load(albumImageUri)
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);


                cardView.setOnClickListener(v -> onCardClick(v));
            }

            private void setAnimatedSize(ValueAnimator animator) {
                int newSize = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
                layoutParams.width = newSize;
                layoutParams.height = newSize;
                cardView.setLayoutParams(layoutParams);
            }

            /**
             * The toggle logic is the same as TrackInfoViewHolder.onCardClick: screen width minus
             * 50 dp when small, 180 dp when large, with the tag flipped at animation end.
             */
            private void onCardClick(View v) {
                String cardViewState = (String) cardView.getTag();
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
                int containerWidth = displayMetrics.widthPixels;
                int targetSize = cardViewState.equals(smallSizeTag) ? containerWidth - utils.AppUtils.dpToPx(activity, 50) : utils.AppUtils.dpToPx(activity, 180);
                ValueAnimator animator = ValueAnimator.ofInt(cardView.getMeasuredHeight(), targetSize);
                animator.addUpdateListener(animation -> setAnimatedSize(animation));
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (cardViewState.equals(smallSizeTag)) {
                            cardView.setTag(largeSizeTag);
                        } else {
                            cardView.setTag(smallSizeTag);
                        }
                    }
                });
                animator.setDuration(200);
                animator.start();
            }
        }

        /**
         * Unlike the full menu, no row is ever hidden, so all four options always appear.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ShortMenuItemViewHolder) {
                ShortMenuItemViewHolder itemViewHolder = (ShortMenuItemViewHolder) holder;
                itemViewHolder.textView.setText(optionsList.get(position - 1));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_full_menu_track_info_v1, parent, false);
                return new ShortTrackInfoViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_full_menu_option_item_v1, parent, false);
                return new ShortMenuItemViewHolder(view);
            }
        }

        private class ShortMenuItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final SansTextViewHover textView;

            ShortMenuItemViewHolder(View itemView) {
                super(itemView);

                textView = itemView.findViewById(R.id.textView);
                textView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.textView:

                        // Close Menu First
                        dismiss();

                        // Here the case numbers equal the option's index in shortMenuList plus
                        // one.
                        int position = getBindingAdapterPosition();
                        switch (position) {
                            case 1: // play
                                // Plays only this track, the same call the full menu uses for its
                                // add-to-queue and play rows.
                                utils.AppUtils.playTracks(activity, false, 0, trackModel, null, false);
                                break;
                            case 2: // album
                                if (activity == null) {
                                    return;
                                }
                                FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
                                Fragment fragment = new AlbumFragment();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("KEY_TRACK_MODEL", trackModel);
                                fragment.setArguments(bundle);
                                fm.beginTransaction().replace(R.id.rootViewLayout, fragment).addToBackStack(null).commit();
                                break;
                            case 3: // Artist
                                Dialog artistsListDialog = new TrackArtistsDialog(activity, R.style.AppBottomSheetDialogTheme, trackModel);
                                artistsListDialog.show();
                                break;
                            case 4: // share content
                                try {
                                    // Share errors are printed and ignored, as in the full menu.
                                    utils.AppUtils.shareTrack(activity, trackModel);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                }
            }
        }
    }

}
