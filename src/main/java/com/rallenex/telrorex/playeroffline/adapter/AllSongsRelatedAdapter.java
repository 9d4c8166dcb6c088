/*
 * Lists songs and highlights the row at currentPosition in ColorPrimary, with every other row in
 * ColorRelatedSongRow. Callers move the highlight through onChangeTrackListener, which rebinds the
 * old and new rows. Tapping a row only posts a SongSelectedEvent carrying its position through
 * EventDispatcher and leaves the highlight unchanged.
 */
package com.rallenex.telrorex.playeroffline.adapter;

import a5.SongSelectedEvent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playeroffline.model.Song;
import com.rallenex.telrorex.views.SansTextView;

import d5.AppUtils;

import r4.EventDispatcher;

import s4.ImageLoaders;

import java.util.ArrayList;

public class AllSongsRelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context context;
    /**
     * The caller's list is kept by reference, not copied; null becomes an empty list so
     * getItemCount never fails.
     */
    private final ArrayList<Song> songs;
    /**
     * Not range-checked; a position outside the list simply leaves no row highlighted.
     */
    private int currentPosition;

    @SuppressLint("CheckResult")
    public AllSongsRelatedAdapter(Context context, ArrayList<Song> songs, int position) {
        this.context = context;
        this.songs = songs  != null ? songs : new ArrayList<>();
        this.currentPosition = position;
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder.
        ItemViewHolder mHolder = (ItemViewHolder) holder;

        Song song = songs.get(position);

        mHolder.tv1.setText(song.getTitle());
        mHolder.tv2.setText(song.getArtist());
        mHolder.tv3.setText(AppUtils.formatDuration(song.getDuration()));

        if (position == currentPosition) {
            mHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ColorPrimary));
        } else {
            mHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.ColorRelatedSongRow));
        }

        ImageLoaders.SongArtworkLoader.load(Glide.with(context), song).a(context).F0(mHolder.imageView);
    }

    public void onChangeTrackListener(int currentPosition)
    {
        // Both rows are flagged before the field is updated; RecyclerView rebinds them later, by
        // which time currentPosition holds the new value. Example: moving from 2 to 5 rebinds row
        // 2 with ColorRelatedSongRow and row 5 with ColorPrimary.
        notifyItemChanged(this.currentPosition);
        notifyItemChanged(currentPosition);
        this.currentPosition = currentPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_songs_row_2, parent, false);
        return new ItemViewHolder(v);
    }


    public static class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CardView cardView;
        private final AppCompatImageView imageView;
        private final SansTextView tv1;
        private final SansTextView tv2;
        private final SansTextView tv3;

        public ItemViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            imageView = itemView.findViewById(R.id.imageView);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position can be NO_POSITION (-1) if the row is no longer bound; it is posted
            // as-is.
            EventDispatcher.getInstance().post(new SongSelectedEvent(getBindingAdapterPosition()));
        }
    }
}
