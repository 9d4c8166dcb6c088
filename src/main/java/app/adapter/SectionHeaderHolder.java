/*
 * Builds a titled grid section from a HomeCellAdapter's fields. All content is set once in the
 * constructor, not per binding. The see-all button only reacts to clicks on its own id.
 */
package app.adapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.rallenex.telrorex.R;

import java.util.ArrayList;

public final class SectionHeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final HomeCellAdapter adapter;

    public SectionHeaderHolder(HomeCellAdapter homeCellAdapter, app.ui.bindings.TracksCellBinding tracksCellBinding) {
        super(tracksCellBinding.rootLayout);
        ArrayList list;
        this.adapter = homeCellAdapter;
        // The inner grid gets no item animations and no nested scrolling, so it does not take part
        // in the enclosing list's nested scrolling.
        tracksCellBinding.listView.setItemAnimator(null);
        tracksCellBinding.listView.setNestedScrollingEnabled(false);
        tracksCellBinding.seeAllButton.setVisibility(0);
        tracksCellBinding.seeAllButton.setOnClickListener(this);
        // The adapter's requestOptions field is read as the section title here, and its items
        // field as a ChannelList.
        String title = (String) homeCellAdapter.requestOptions;
        AppCompatActivity context = homeCellAdapter.host;
        tracksCellBinding.titleText.setText(title);
        final app.model.ChannelList channelList = (app.model.ChannelList) homeCellAdapter.items;
        // A null ChannelList or a null or empty item list hides the header and the grid and
        // returns before any layout manager or adapter is attached.
        if (channelList == null || (list = channelList.items) == null || list.isEmpty()) {
            tracksCellBinding.headerLayout.setVisibility(View.GONE);
            tracksCellBinding.listView.setVisibility(8);
            return;
        }
        // When the channel list reports end, the see-all button is INVISIBLE, keeping its space in
        // the header rather than removing it.
        if (channelList.end) {
            tracksCellBinding.seeAllButton.setVisibility(4);
        } else {
            tracksCellBinding.seeAllButton.setVisibility(0);
        }
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isLandscape = false;
        if (orientation == 2) {
            isLandscape = true;
        }
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE and gives 4 columns; any other
        // orientation gives 3. The spacing decoration uses the same count with a 16 dp gap
        // converted to pixels.
        tracksCellBinding.listView.setLayoutManager(new GridLayoutManager(context, isLandscape ? 4 : 3));
        tracksCellBinding.listView.addItemDecoration(new app.ui2.GridSpacingDecoration(isLandscape ? 4 : 3, app.util.AppUtils.dpToPx(context, 16)));
        tracksCellBinding.listView.setAdapter(new SectionItemsAdapter(context, list, 10));
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.seeAllButton) {
            // only checks that a callback is set
            ((app.callbacks2.ConfigurableHandler) this.adapter.callback).getClass();
        }
    }
}
