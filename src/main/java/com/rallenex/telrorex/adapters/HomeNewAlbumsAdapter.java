/*
 * Shows new-album cards, each with an album title, a subtitle and one cover image loaded twice,
 * once into a thumbnail and once into a background view. The language id, URL prefix and Glide
 * options are fixed in the constructor and shared by every bind. The options button and a long
 * press both open the track options dialog with its last flag set to true. Any other tap either
 * posts an ad event or opens an album page for that item, and never does both.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.dialogs.TrackOptionsDialog;
import com.rallenex.telrorex.fragments.AlbumFragment;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;

import java.util.ArrayList;

import r4.AdEvent;
import r4.EventBus;

public class HomeNewAlbumsAdapter extends RecyclerView.Adapter<HomeNewAlbumsAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<TrackModel> listData;
    private final RequestOptions options;
    private final String mediaUrlPrefix;
    private final int langId;

    @SuppressLint("CheckResult")
    HomeNewAlbumsAdapter(Activity activity, ArrayList<TrackModel> listData) {
        this.activity = activity;
        this.listData = listData;
        this.langId = MTApp.getLanguageId();
        this.mediaUrlPrefix = AppUtils.getMediaUrlPrefix(activity);
        options = new RequestOptions();
        // No placeholder or error drawable is set on these options, so they differ from those of
        // the grid adapter.
        options.i(DiskCacheStrategy.e);
        options.d();
        options.d0(200);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, because size() is called on it with no check.
        return listData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TrackModel dataItem = listData.get(position);

        try {

            // The value 2 selects the secondary album title and subtitle; every other id, such as
            // 1, uses the primary ones.
            if (langId == 2) {
                holder.textView1.setText(dataItem.getAlbumTitleSecondary());
                holder.textView2.setText(dataItem.getSubtitleSecondary());
            } else {
                holder.textView1.setText(dataItem.getAlbumTitlePrimary());
                holder.textView2.setText(dataItem.getSubtitlePrimary());
            }

            Uri uri = Uri.parse(mediaUrlPrefix + dataItem.getImagePath());
            Glide.u(activity).q(uri).a(options).M0(DrawableTransitionOptions.j()).F0(holder.thumb);
            // Both views get the same URI through separate requests, so one cover is loaded into
            // the foreground and the background.
            Glide.u(activity).q(uri).a(options).M0(DrawableTransitionOptions.j()).F0(holder.bgImageView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.element_home_new_album, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final SansTextView textView1;
        private final SansTextView textView2;
        private final AppCompatImageView thumb;
        private final AppCompatImageView bgImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView1 = itemView.findViewById(R.id.title1);
            textView2 = itemView.findViewById(R.id.title2);
            thumb = itemView.findViewById(R.id.box_hp_album_thumb);
            bgImageView = itemView.findViewById(R.id.box_hp_outer_album_thumb);
            // The button is kept only as a local and shares this holder's click listener, so
            // onClick tells it apart from the card by its view id.
            ImageButton button = itemView.findViewById(R.id.btn_elem_options);

            itemView.setOnClickListener(this);
            button.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The options button is checked first and returns at once, so a tap on it never
            // reaches the ad gate or the album navigation.
            if (v.getId() == R.id.btn_elem_options) {
                TrackOptionsDialog dialog = new TrackOptionsDialog(activity, R.style.SansBottomSheetDialogTheme, listData, getBindingAdapterPosition(), true);
                dialog.show();
                return;
            }

            // When both ad checks pass, the tap only posts an AdEvent with the value 1 and
            // returns. The album is not opened on that tap, so the user must tap again once the
            // checks fail.
            if (AppUtils.canShowInterstitial(activity) && MainActivity.canShowAd()) {
                AdEvent event = new AdEvent(1);
                EventBus.getInstance().post(event);
                return;
            }

            // The activity is cast to AppCompatActivity here, so a plain Activity would throw
            // ClassCastException at this line.
            FragmentManager fm = ((AppCompatActivity) activity).getSupportFragmentManager();
            Fragment fragment = new AlbumFragment();
            Bundle args = new Bundle();
            // The cast needs TrackModel to implement Parcelable. The item is stored under
            // "KEY_TRACK_MODEL", so the album page must read that same key.
            args.putParcelable("KEY_TRACK_MODEL", (Parcelable) listData.get(getBindingAdapterPosition()));
            fragment.setArguments(args);

            // Replace swaps out the screen in the main container, and addToBackStack lets the back
            // button return to it.
            fm.beginTransaction().replace(R.id.main_fragment_container, fragment).addToBackStack(null).commit();

        }

        @Override
        public boolean onLongClick(View v) {
            TrackOptionsDialog dialog = new TrackOptionsDialog(activity, R.style.SansBottomSheetDialogTheme, listData, getBindingAdapterPosition(), true);
            dialog.show();
            // Returning false leaves the long press unconsumed, as in the grid adapter.
            return false;
        }
    }
}
