/*
 * Row holder for a stored recent search: the delete button removes the record, and tapping the
 * card runs that search again in the search screen. Both paths queue a DownloadSyncRunnable on the
 * database executor with the record's count value and a task type, 2 for delete and 3 for select.
 * If the adapter's extra is null, the click is ignored.
 */
package app.adapter;

import android.view.View;

import androidx.cardview.widget.CardView;

import app.ui.SearchFragment2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.myroom.MyDatabase;

import app.telrorex.misc.MultiHandler;
import app.telrorex.misc.RecentSearchesCallback;
import app.telrorex.misc.RecordInfo;
import app.callbacks2.DownloadSyncRunnable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final MixedListAdapter2 adapter;
    public final ThreeViewBinding binding;

    public PlaylistViewHolder(MixedListAdapter2 recordsAdapter, ThreeViewBinding latestResultsBinding) {
        // The binding's x view must be a CardView and its y view the delete MaterialButton.
        super((CardView)latestResultsBinding.x);
        this.adapter = recordsAdapter;
        this.binding = latestResultsBinding;
        CardView cardView = (CardView)latestResultsBinding.x;
        MaterialButton deleteBtn = (MaterialButton)latestResultsBinding.y;
        deleteBtn.setOnClickListener(this);
        cardView.setOnClickListener(this);
    }

    @Override  // android.view.View$OnClickListener
    public void onClick(View view) {
        MixedListAdapter2 recordsAdapter = this.adapter;
        List records = (List)recordsAdapter.items;
        MultiHandler handler = (MultiHandler)recordsAdapter.extra;
        if(handler == null) {
            return;
        }
        if(view.getId() == R.id.deleteButton) {
            int recordId = ((RecordInfo)records.get(this.getPosition())).count;
            // The position is captured before the list changes, so the same index is removed from
            // the list and reported to the adapter.
            int position = this.getPosition();
            handler.getClass();
            int taskType = 2;
            MyDatabase.executor.execute(new DownloadSyncRunnable(recordId, taskType));
            // The row is removed locally right away, without waiting for the queued database task.
            records.remove(position);
            recordsAdapter.notifyItemRemoved(position);
            return;
        }
        int selectedId = ((RecordInfo)records.get(this.getPosition())).count;
        String title = ((RecordInfo)records.get(this.getPosition())).title;
        handler.getClass();
        int selectTaskType = 3;
        MyDatabase.executor.execute(new DownloadSyncRunnable(selectedId, selectTaskType));
        // The handler's target chain must lead to a SearchFragment2. Its lists are cleared, its
        // progress indicator is shown, and the title becomes both its search text and the input
        // field's text.
        SearchFragment2 searchFragment = (SearchFragment2)((RecentSearchesCallback)handler.target).target;
        searchFragment.clearLists();
        ((CircularProgressIndicator)searchFragment.binding.y).setVisibility(0);
        searchFragment.searchText = title;
        ((TextInputEditText)searchFragment.binding.A).setText(title);
    }
}
