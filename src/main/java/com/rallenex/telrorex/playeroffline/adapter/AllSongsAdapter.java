/*
 * Feeds a RecyclerView of songs and shows a single placeholder row when the list is empty. addAll
 * replaces the list and turns on the placeholder's icon and texts. Before the first addAll the
 * placeholder is bound but invisible, so nothing shows until data has arrived once. Tapping a row
 * stops the app's music and streaming services and opens OfflinePlayerActivity with the whole list
 * and the tapped position. A long press hands the position to the SongDeleteListener without
 * removing anything, and removeRowNotify drops a row from the adapter.
 */
package com.rallenex.telrorex.playeroffline.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playeroffline.OfflinePlayerActivity;
import com.rallenex.telrorex.playeroffline.model.Song;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;

import s4.ImageLoaders;

import java.util.ArrayList;

public class AllSongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used both to start Glide loads and to launch the player from item clicks.
     */
    private final Activity activity;
    private final int emptyDrawable;
    private final String emptyTitle;
    private final String emptySubTitle;
    /**
     * May be null, in which case long presses are not consumed.
     */
    private final SongDeleteListener onDeletingListener;
    /**
     * Owned by the adapter: addAll copies the caller's elements into it, so later changes to the
     * caller's list do not show up until addAll is called again.
     */
    private final ArrayList<Song> songs;

    /**
     * The two view types returned by getItemViewType; onCreateViewHolder inflates the empty layout
     * only for VIEW_NOT_FOUND and the song row for anything else.
     */
    private final int VIEW_NOT_FOUND = 0;
    private final int VIEW_ITEMS = 1;
    /**
     * False until the first addAll and never reset, so the placeholder is invisible before the
     * first load and visible afterwards.
     */
    private boolean showEmptyView = false;
    /**
     * Set through setAllowDeleteAction; when false, long presses fall through to other handlers.
     */
    private boolean allowDeleteAction = true;


    public AllSongsAdapter(Activity activity, int emptyDrawable, String emptyTitle, String emptySubTitle,SongDeleteListener onDeletingListener) {
        this.activity = activity;
        this.emptyDrawable = emptyDrawable;
        this.emptyTitle = emptyTitle;
        this.emptySubTitle = emptySubTitle;
        this.onDeletingListener = onDeletingListener;
        this.songs = new ArrayList<>();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addAll(ArrayList<Song> arrayList) {
        // Example: addAll with an empty list leaves songs empty, so getItemCount returns 1,
        // getItemViewType returns VIEW_NOT_FOUND and the placeholder is now bound visible.
        showEmptyView = true;
        songs.clear();
        songs.addAll(arrayList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row is reported for the placeholder when there are no songs; otherwise each
        // song is one row.
        if (songs.size() == 0)
            return 1;
        else
            return songs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position, so all rows share
        // one type.
        if (songs.size() == 0)
            return VIEW_NOT_FOUND;
        else
            return VIEW_ITEMS;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the view type, picks which branch binds.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder mHolder = (ItemViewHolder) holder;

            // Only reached when songs is non-empty, so position indexes a real song.
            Song song = songs.get(position);

            mHolder.tv1.setText(song.getTitle());

            mHolder.tv2.setText(song.getArtist());

            mHolder.tv3.setText(AppUtils.formatDuration(song.getDuration()));

            ImageLoaders.SongArtworkLoader.load(Glide.with(activity), song).a(activity).F0(mHolder.imageView);
        } else if (holder instanceof EmptyViewHolder) {
            EmptyViewHolder mHolder = (EmptyViewHolder) holder;

            mHolder.icon.setImageResource(emptyDrawable);
            mHolder.txt1.setText(emptyTitle);
            mHolder.txt2.setText(emptySubTitle);

            if (showEmptyView) {
                mHolder.icon.setVisibility(View.VISIBLE);
                mHolder.txt1.setVisibility(View.VISIBLE);
                mHolder.txt2.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the placeholder's layout space while it is
                // hidden.
                mHolder.icon.setVisibility(View.INVISIBLE);
                mHolder.txt1.setVisibility(View.INVISIBLE);
                mHolder.txt2.setVisibility(View.INVISIBLE);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_NOT_FOUND) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_view, parent, false);
            return new EmptyViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_songs_row, parent, false);
            return new ItemViewHolder(view);
        }
    }

    /**
     * position must be a valid index into songs, or ArrayList.remove throws
     * IndexOutOfBoundsException; only the removed row is announced, not the whole data set.
     */
    public void removeRowNotify(int position) {
        songs.remove(position);
        notifyItemRemoved(position);
    }

    public void setAllowDeleteAction(boolean allow) {
        allowDeleteAction = allow;
    }


    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatImageView icon;
        private final SansTextView txt1;
        private final SansTextView txt2;

        EmptyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon);
            txt1 = itemView.findViewById(R.id.txt_1);
            txt2 = itemView.findViewById(R.id.txt_2);
        }
    }


    /**
     * Not static, because the click handlers read the adapter's songs, activity, listener and
     * delete flag.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        private final AppCompatImageView imageView;
        private final SansTextView tv1;
        private final SansTextView tv2;
        private final SansTextView tv3;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Stop any running player services before starting the offline player
            try {
                // Each running service is stopped and its reference in MTApp cleared before the
                // offline player starts; any exception here is printed and ignored, so the player
                // still opens.
                if (MTApp.getInstance().getMusicService() != null) {
                    MTApp.getInstance().getMusicService().stopSelf();
                    MTApp.getInstance().setMusicService(null);
                }

                if (MTApp.getInstance().getStreamingService() != null) {
                    MTApp.getInstance().getStreamingService().stopSelf();
                    MTApp.getInstance().setStreamingService(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            Intent mIntent = new Intent(activity, OfflinePlayerActivity.class);

            mIntent.putExtra("KEY_START_NEW_TRACK", true);

            // The adapter's own list goes along with the position from getBindingAdapterPosition,
            // which RecyclerView reports as NO_POSITION (-1) if the row is no longer bound.
            mIntent.putExtra("KEY_TRACK_LIST", songs);
            mIntent.putExtra("KEY_TRACK_POSITION", getBindingAdapterPosition());

            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            activity.startActivity(mIntent);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning true consumes the long press; the adapter removes nothing here, leaving
            // any removal to the listener.
            if (onDeletingListener != null && allowDeleteAction) {
                onDeletingListener.onDelete(getBindingAdapterPosition());
                return true;
            }
            return false;
        }
    }

    public interface SongDeleteListener {
        void onDelete(int position);
    }
}
