/*
 * Shows a list of TrackModel items as slider cards with an image, a title, an artist and a
 * category label, and plays the tapped item or opens an options dialog on long press. The
 * constructor reads the language id and media URL prefix once and builds one shared set of Glide
 * options. onCreateViewHolder inflates a card and sizes it from the screen, and onBindViewHolder
 * fills it from listData. The adapter keeps the caller's list itself rather than a copy, so
 * changes to that list need a notify call before rows match.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.dialogs.TrackOptionsDialog;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SliderImageView;

import utils.AppUtils;

import java.util.ArrayList;

public class HomeSliderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final ArrayList<TrackModel> listData;
    private final Activity activity;
    private final RequestOptions options;
    private final String mediaUrlPrefix;
    private final int langId;

    @SuppressLint("CheckResult")
    HomeSliderAdapter(Activity activity, ArrayList<TrackModel> listData) {
        this.activity = activity;
        this.listData = listData;
        this.langId = MTApp.getLanguageId();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        // Configured once and applied to every image load. The builder calls' return values are
        // dropped, which the CheckResult suppression permits. override(800, 400) asks Glide for an
        // 800 by 400 pixel result.
        options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.e);
        options.d();
        options.override(800, 400);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private final SliderImageView slideImage;
        private final SansTextView bannerTitle;
        private final SansTextView bannerArtist;
        private final SansTextView bannerCategory;

        ItemViewHolder(View view) {
            super(view);
            CardView cardView = view.findViewById(R.id.cardSlider);
            this.slideImage = view.findViewById(R.id.slideImage);
            this.bannerTitle = view.findViewById(R.id.bannerTitle);
            this.bannerArtist = view.findViewById(R.id.bannerArtist);
            this.bannerCategory = view.findViewById(R.id.bannerCategory);

            // Card width follows the shorter screen side
            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            // These metrics come from Resources.getSystem(), so they describe the whole display
            // rather than the activity's window.
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            ViewGroup.LayoutParams params = cardView.getLayoutParams();
            // Fourteen dp in pixels, times eight. If dpToPx gives 42, margins is 336. A 1080 by
            // 2340 portrait display then gives a 744 px card, and in landscape the same display
            // gives 1080 - 336 = 744, so the width holds across orientations.
            int margins = AppUtils.dpToPx(activity, 14) * 8;
            if (width > height) {
                params.width = height - margins;
            } else {
                params.width = width - margins;
            }

            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The item is read at click time by the holder's current position, so inserts or
            // removals notified since binding are followed.
            AppUtils.playTrack(activity, false, 0, listData.get(getBindingAdapterPosition()), null, true);
        }

        @Override
        public boolean onLongClick(View view) {
            new TrackOptionsDialog(activity,
                    R.style.BottomSheetDialog,
                    listData,
                    getBindingAdapterPosition(),
                    false).show();
            return false;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemHolder = ((ItemViewHolder) holder);
        TrackModel item = listData.get(position);

        // Any exception is printed and the remaining steps are skipped, so those views keep what
        // the recycled holder last showed.
        try {
            if (langId == 2) {
                itemHolder.bannerTitle.setGravity(Gravity.RIGHT);
                itemHolder.bannerArtist.setGravity(Gravity.RIGHT);
                itemHolder.bannerCategory.setGravity(Gravity.RIGHT);
            } else {
                itemHolder.bannerTitle.setGravity(Gravity.LEFT);
                itemHolder.bannerArtist.setGravity(Gravity.LEFT);
                itemHolder.bannerCategory.setGravity(Gravity.LEFT);
            }

            // A track id above zero selects the track fields. Zero or a negative id selects the
            // video fields.
            if (item.getTrackId() > 0) {
                if (langId == 2) {
                    itemHolder.bannerTitle.setText(item.getTrackTitleLang2());
                    itemHolder.bannerArtist.setText(item.getTrackArtistLang2());
                } else {
                    itemHolder.bannerTitle.setText(item.getTrackTitle());
                    itemHolder.bannerArtist.setText(item.getTrackArtist());
                }
            } else {
                if (langId == 2) {
                    itemHolder.bannerTitle.setText(item.getVideoTitleLang2());
                    itemHolder.bannerArtist.setText(item.getVideoArtistLang2());
                } else {
                    itemHolder.bannerTitle.setText(item.getVideoTitle());
                    itemHolder.bannerArtist.setText(item.getVideoArtist());
                }
            }

            // The new flag wins over the type. An item with newFlag 1 and track id 5 shows the new
            // label, not the song label.
            if (item.getNewFlag() == 1) {
                itemHolder.bannerCategory.setText(activity.getString(R.string.txt_new_upper));
            } else {
                if (item.getTrackId() > 0) {
                    itemHolder.bannerCategory.setText(activity.getString(R.string.txt_song));
                } else {
                    itemHolder.bannerCategory.setText(activity.getString(R.string.txt_video));
                }
            }

            Uri uri = Uri.parse(this.mediaUrlPrefix + item.getImagePath());
            // Glide.with(activity) ties the request to the activity's lifecycle, and into()
            // replaces any earlier load on this reused image view.
            Glide.with(activity)
                    .load(uri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(itemHolder.slideImage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.slider_item, parent, false));
    }
}
