/*
 * Lists playlists as numbered rows with a title in the current language, a subtitle and one image
 * drawn into two views with different Glide options. A tap on a row's more button reports that
 * row's position to the listener, and a tap anywhere else on the row swaps a
 * UserPlaylistPageFragment for that playlist into a container and adds it to the back stack.
 * addAll, removeAll, deleteItem and updateItem each change listData and then send the matching
 * notification, so the bound rows follow the list. The activity passed in must be an
 * AppCompatActivity because the row click handler casts it.
 */
package com.rallenex.telrorex.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.fragments.UserPlaylistPageFragment;
import com.rallenex.telrorex.models.PlaylistModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;

import utils.AppUtils;

import java.util.ArrayList;

public class UserPlaylistsPrivateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for strings, Glide and the fragment manager; any Activity that is not an
     * AppCompatActivity throws ClassCastException on a row tap.
     */
    private final Activity activity;
    private final ArrayList<PlaylistModel> listData;
    private final RequestOptions options;
    /**
     * Keeps only the cache strategy and d0 setting, without the drawable passed to f0 and k in
     * options, and is used for the thumbnail view.
     */
    private final RequestOptions options2;
    /**
     * Read once at construction; 2 selects the secondary name in onBindViewHolder.
     */
    private final int langId;
    private final OnMoreButtonClickListener onMoreButtonClickListener;

    @SuppressLint("CheckResult")
    public UserPlaylistsPrivateAdapter(Activity act, OnMoreButtonClickListener onMoreButtonClickListener) {
        this.activity = act;
        this.onMoreButtonClickListener = onMoreButtonClickListener;
        listData = new ArrayList<>();
        langId = MTApp.getLangId();

        options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.e)
                .f0(ContextCompat.getDrawable(act, 2131231074))
                .k(ContextCompat.getDrawable(act, 2131231074))
                .d()
                .d0(300);

        options2 = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.e)
                .d0(300);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(ArrayList<PlaylistModel> models){
        listData.clear();
        listData.addAll(models);
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void removeAll(){
        listData.clear();
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        // ArrayList.remove throws IndexOutOfBoundsException for a position outside the list, and
        // later rows shift down by one.
        listData.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Both names get the same text, so the new title shows whichever language id is active.
     */
    public void updateItem(int position, String newName) {
        listData.get(position).setName(newName);
        listData.get(position).setSecondaryName(newName);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PrivateViewHolder) {
            PrivateViewHolder mHolder = (PrivateViewHolder) holder;
            PlaylistModel model = listData.get(position);

            // Rows are numbered from one: the row at position 0 formats the string resource with
            // 1.
            mHolder.positionView.setText(activity.getString(2131820951, position + 1));

            if (langId == 2) {
                mHolder.titleView.setText(model.getSecondaryName());
            }
            else {
                mHolder.titleView.setText(model.getName());
            }

            mHolder.countView.setText(AppUtils.formatText(model.getSubtitle()));

            String path = AppUtils.getImageUrl(activity, model.getThumbnailPath());
            Uri img_uri = Uri.parse(path);

            // The same URI is loaded twice: here with the options that carry the f0 and k
            // drawable, below with options2 into the thumbnail view.
            Glide.with(activity)
                    .load(img_uri)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mHolder.coverImageView);

            Glide.with(activity)
                    .load(img_uri)
                    .apply(options2)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(mHolder.thumbImageView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PrivateViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131558628, parent, false));
    }

    private class PrivateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final SansTextView positionView;
        private final SansTextView titleView;
        private final SansTextView countView;
        private final AppCompatImageView coverImageView;
        private final AppCompatImageView thumbImageView;

        PrivateViewHolder(View itemView) {
            super(itemView);
            this.positionView = itemView.findViewById(2131362448);
            this.titleView = itemView.findViewById(2131362680);
            this.countView = itemView.findViewById(2131362681);
            this.coverImageView = itemView.findViewById(R.id.imageView);
            this.thumbImageView = itemView.findViewById(2131361929);

            // The button shares this holder's listener with the row, so onClick tells them apart
            // by view id.
            MainImageButton moreButton = itemView.findViewById(2131362302);
            moreButton.setOnClickListener(this);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // the more button reports the position, any other click opens the playlist page
            if (view.getId() == 2131362302) {
                // With no listener a more-button tap does nothing and does not fall through to
                // opening the page.
                if (onMoreButtonClickListener != null)
                    onMoreButtonClickListener.onMoreButtonClick(getBindingAdapterPosition());
            }
            else {
                // A new fragment is built on each tap, with the playlist id read from the row's
                // current position.
                final FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
                Fragment fragment = new UserPlaylistPageFragment();
                Bundle args = new Bundle();
                args.putInt("KEY_PLAYLIST_ID", listData.get(getBindingAdapterPosition()).getPlaylistId());
                fragment.setArguments(args);

                final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // replace drops whatever fragment is in the container, and addToBackStack lets the
                // back button return to this list.
                fragmentTransaction.replace(2131362145, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Receives the binding adapter position of the row whose more button was tapped.
     */
    public interface OnMoreButtonClickListener {
        void onMoreButtonClick(int position);
    }
}
