/*
 * Handles taps on a station row of a SectionItemsAdapter list. A tap does nothing when the
 * adapter's item list is null or empty. Otherwise it opens GetPostNotificationActivity if
 * notification permission is missing, or posts a ShuffleEvent when AppUtils.hasElapsedPlayTime()
 * is true. Only when neither applies does it convert every station and hand the list to
 * PlayerController with StationRadioPlayerActivity.
 */
package app.adapter;

import androidx.recyclerview.widget.RecyclerView;
import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.rallenex.telrorex.activities.GetPostNotificationActivity;
import com.rallenex.telrorex.playback.activities.StationRadioPlayerActivity;

import java.util.ArrayList;

public final class StationCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final SectionItemsAdapter adapter;
    public final ThreeViewBinding binding;

    public StationCellHolder(SectionItemsAdapter cellAdapter2, ThreeViewBinding b) {
        super((LinearLayoutCompat) b.x);
        this.adapter = cellAdapter2;
        this.binding = b;
        ((LinearLayoutCompat) b.x).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        SectionItemsAdapter adapter = this.adapter;
        Context context = adapter.context;
        // Conversion below keeps item order, so this position indexes the same station in the new
        // list passed to play.
        int position = getAdapterPosition();
        ArrayList items = (ArrayList) adapter.items;
        if (items != null && !items.isEmpty()) {
            if (!app.util.AppUtils.hasNotificationPermission(context)) {
                context.startActivity(new Intent(context, GetPostNotificationActivity.class));
            } else if (app.util.AppUtils.hasElapsedPlayTime()) {
                EventBus.getDefault().post(new events.ShuffleEvent());
            } else {
                // Every item must be a Subtitle; each becomes a PlayableItem of kind 2 with its
                // index as a string id and the original object in data.
                ArrayList newList = new ArrayList();
                for (Object station : items) {
                    app.model.Subtitle radio = (app.model.Subtitle) station;
                    playback.PlayableItem item = new playback.PlayableItem();
                    item.kind = 2;
                    item.id = String.valueOf(radio.index);
                    // Title is language when MTApp.isFarsi is set and text otherwise; a null
                    // format or source gives null artwork or uri instead of being parsed.
                    item.title = com.rallenex.telrorex.MTApp.isFarsi ? radio.language : radio.text;
                    item.artwork = radio.format == null ? null : android.net.Uri.parse(radio.format);
                    item.uri = radio.source == null ? null : android.net.Uri.parse(radio.source);
                    item.data = radio;
                    newList.add(item);
                }
                player.PlayerController.getInstance(context).play(context, 2, newList, position, StationRadioPlayerActivity.class);
            }
        }
    }
}
