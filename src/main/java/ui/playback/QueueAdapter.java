/*
 * Shows a queue of PlayableItem entries, each wrapping an Episode, as card rows in a RecyclerView
 * and highlights the row at currentPosition. onCreateViewHolder inflates track_cell_queue, checks
 * that each required child view exists, and wraps them in a ChangePasswordBinding held by a
 * QueueViewHolder. onBindViewHolder then fills those views from the Episode at that position. The
 * image request options are built once in the constructor and reused on every bind.
 * setCurrentPosition changes the highlighted index and posts a SwitchRunnable to a Handler, so the
 * follow-up work runs on a later pass of that Handler's looper instead of inside the caller.
 */
package ui.playback;

import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;

import app.account.SwitchRunnable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;

import app.model.Episode;

import playback.PlayableItem;


import androidx.recyclerview.widget.RecyclerView;

import app.tasks.TrackPlayerCallback;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import app.ui.bindings.ChangePasswordBinding;

import app.util.AppUtils;

import android.view.LayoutInflater;

import com.bumptech.glide.Glide;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playback.activities.TrackPlayerActivity;

import java.util.ArrayList;

public final class QueueAdapter
        extends RecyclerView.Adapter {

    /**
     * Shared by every thumbnail load: the placeholder and the error image are the same drawable,
     * and override(200) asks Glide for a 200 by 200 pixel target whatever the view size.
     */
    public final RequestOptions imageOptions;
    /**
     * Read once from MTApp.isFarsi at construction, so a later change to that flag does not affect
     * an adapter that already exists.
     */
    public final boolean showTitleFirst;

    public final TrackPlayerActivity activity;
    public final TrackPlayerCallback playerFragment;
    /**
     * Row n shows tracks.get(n), and every item's data must be an Episode for binding to work.
     */
    public ArrayList<PlayableItem> tracks;

    /**
     * Not bounds-checked; a value with no matching row simply leaves every row unhighlighted.
     */
    public int currentPosition;

    public QueueAdapter(
            TrackPlayerActivity activity,
            ArrayList<PlayableItem> tracks,
            int currentPosition,
            TrackPlayerCallback playerFragment
    ) {
        this.activity = activity;
        this.tracks = tracks;
        this.currentPosition = currentPosition;
        this.playerFragment = playerFragment;

        showTitleFirst = MTApp.isFarsi;

        imageOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop()
                .placeholder(activity.getDrawable(R.drawable.icon_track_placeholder))
                .error(activity.getDrawable(R.drawable.icon_track_placeholder))
                .override(200);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        QueueViewHolder trackHolder = (QueueViewHolder) holder;
        ChangePasswordBinding binding = trackHolder.binding;

        // The index lookup and the Episode cast sit outside both try blocks, so a wrong item type
        // or a stale position throws out of the bind instead of being logged.
        Episode track = (Episode) tracks.get(position).data;

        try {

            // Decides which Episode fields feed textView1 and textView2: duration and url when the
            // flag is set, imageUrl and subtitle otherwise.
            if(showTitleFirst) {
                ((MaterialTextView) binding.textView1).setText(track.duration);
                ((MaterialTextView) binding.textView2).setText(track.url);
            } else {
                ((MaterialTextView) binding.textView1).setText(track.imageUrl);
                ((MaterialTextView) binding.textView2).setText(track.subtitle);
            }

        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            // Returning here skips the highlight, badge and thumbnail updates, so a recycled row
            // keeps whatever those views showed for their previous item.
            return;
        }

        try {

            // Every bind sets both the visible and the hidden state, because a recycled holder may
            // still carry the highlight from another position.
            if(position == currentPosition) {
                binding.indicatorView.setVisibility(View.VISIBLE);
                ((CardView) binding.cardView).setCardBackgroundColor(activity.getColor(R.color.card_background_color_active));
            } else {
                binding.indicatorView.setVisibility(View.INVISIBLE);
                ((CardView) binding.cardView).setCardBackgroundColor(activity.getColor(R.color.card_background_color));
            }

            // An inactive track hides the premium icon and shows its own progress. An active one
            // shows the icon and a fixed 30 seconds, whatever its progress is.
            if(!track.isActive()) {
                ((AppCompatImageView) binding.premiumImageView).setVisibility(View.GONE);
                binding.textView3.setText(AppUtils.formatTimeSeconds(track.progress));
            } else {
                ((AppCompatImageView) binding.premiumImageView).setVisibility(View.VISIBLE);
                binding.textView3.setText(AppUtils.formatTimeSeconds(30L));
            }

            // A null summary makes Uri.parse throw; the catch below logs it and no image request
            // is made for this row.
            Uri thumbUri = Uri.parse(track.summary);

            // Tying the request to the activity makes Glide follow that activity's lifecycle; the
            // cross-fade animates from the placeholder to the loaded image.
            Glide.with(activity)
                    .load(thumbUri)
                    .apply(imageOptions)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into((AppCompatImageView) binding.thumbnailImageView);

        } catch (Exception e) {
            Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.track_cell_queue, parent, false);
        // The layout's root must be a CardView; any other root type fails this cast.
        CardView cardView = (CardView) v;

        // id always holds the view being looked up, so when a check fails it names the first
        // missing view. For example, if textView2 is absent, id is already textView2 when control
        // falls through to the throw.
        int id = R.id.guideline2;
        if((Guideline) v.findViewById(R.id.guideline2) != null) {
            id = R.id.indicatorView;
            View indicatorView = v.findViewById(R.id.indicatorView);
            if(indicatorView != null) {
                id = R.id.premiumImageView;
                AppCompatImageView premiumImageView = (AppCompatImageView) v.findViewById(R.id.premiumImageView);
                if(premiumImageView != null) {
                    id = R.id.textView1;
                    MaterialTextView textView1 = (MaterialTextView) v.findViewById(R.id.textView1);
                    if(textView1 != null) {
                        id = R.id.textView2;
                        MaterialTextView textView2 = (MaterialTextView) v.findViewById(R.id.textView2);
                        if(textView2 != null) {
                            id = R.id.textView3;
                            MaterialTextView textView3 = (MaterialTextView) v.findViewById(R.id.textView3);
                            if(textView3 != null) {
                                id = R.id.thumbnailImageView;
                                AppCompatImageView thumbnailImageView = (AppCompatImageView) v.findViewById(R.id.thumbnailImageView);
                                if(thumbnailImageView != null) {
                                    // The same CardView is passed twice, as the binding's root and
                                    // as its card view.
                                    ChangePasswordBinding binding = new ChangePasswordBinding(cardView, cardView, indicatorView,
                                            premiumImageView, textView1, textView2, textView3, thumbnailImageView);

                                    return new QueueViewHolder(this, binding);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when one of the lookups above returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(
                v.getResources().getResourceName(id)));
    }

    @Override
    public final int getItemCount() {
        // A null list is treated as empty rather than failing.
        return (tracks == null) ? 0 : tracks.size();
    }

    public final void setCurrentPosition(int position) {

        // The old index is kept before it is overwritten and is handed to the posted
        // SwitchRunnable together with 18 and this adapter.
        int lastPosition = currentPosition;
        currentPosition = position;

        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, such as the main thread.
        new Handler().post(new SwitchRunnable(lastPosition, 18, this));
    }
}
