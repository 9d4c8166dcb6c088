/*
 * Card holder for an episode in a horizontal list. It sizes each card to nearly the screen width,
 * turns taps into playback and turns long presses into a track options dialog. It reads the items
 * and the activity from the owning SectionItemsAdapter, so the adapter's items must be an
 * ArrayList of Episode and positions must match that list.
 */
package app.adapter;

import android.content.res.Resources;
import android.view.View;

import app.model.Episode;
import app.trackmenu.TrackOptionsDialog;
import app.ui.bindings.ArtistCardBinding;

import com.rallenex.telrorex.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import androidx.recyclerview.widget.RecyclerView;

import app.util.AppUtils;

import java.util.ArrayList;

public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    public final ArtistCardBinding binding;
    public final SectionItemsAdapter adapter;

    public ItemViewHolder(SectionItemsAdapter horizontalCellAdapter, ArtistCardBinding artistCardBinding) {
        super(artistCardBinding.cardView);
        this.adapter = horizontalCellAdapter;
        this.binding = artistCardBinding;
        View cardView = artistCardBinding.cardView;
        // Width is the full screen width in pixels minus three 16dp gaps. For example, if dpToPx
        // gives 48 on a 1080-pixel screen, the card is 1080 - 3*48 = 936 pixels wide.
        int cardWidth = Resources.getSystem().getDisplayMetrics().widthPixels - AppUtils.dpToPx(horizontalCellAdapter.context, 16) * 3;
        cardView.getLayoutParams().width = cardWidth;
        View playBtn = artistCardBinding.playButton;
        playBtn.setOnClickListener(this);
        cardView.setOnClickListener(this);
        cardView.setOnLongClickListener(this);
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        SectionItemsAdapter cellAdapter = this.adapter;
        ArrayList items = (ArrayList)cellAdapter.items;
        AppCompatActivity activityContext = cellAdapter.context;
        // Only a view with the moreButton id opens the options dialog. Any other click, such as on
        // the card or the play button, starts playback from this position using the whole list.
        if(view.getId() == R.id.moreButton) {
            FragmentManager fragmentManager = activityContext.getSupportFragmentManager();
            TrackOptionsDialog trackOptionsDialog = TrackOptionsDialog.newInstance(((Episode)items.get(this.getPosition())));
            trackOptionsDialog.V();
            trackOptionsDialog.show(fragmentManager, trackOptionsDialog.getTag());
            return;
        }
        AppUtils.startPlayback(activityContext, this.getPosition(), items, true);
    }

    @Override  // android.view.View$OnLongClickListener
    public boolean onLongClick(View view) {
        SectionItemsAdapter cellAdapter = this.adapter;
        FragmentManager fragmentManager = cellAdapter.context.getSupportFragmentManager();
        Episode episode = (Episode)((ArrayList)cellAdapter.items).get(this.getPosition());
        TrackOptionsDialog trackOptionsDialog = TrackOptionsDialog.newInstance(episode);
        trackOptionsDialog.V();
        trackOptionsDialog.show(fragmentManager, trackOptionsDialog.getTag());
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
