/*
 * Holds the views of the support chat screen in public, non-final fields. The fields start null
 * and are assigned one by one after construction, so they must all be filled before anything reads
 * them. The constructor assigns nothing, and nothing here checks that a field was filled.
 */
package app.ui.bindings;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.views.LoadingErrorLayout;

/**
 * Views of chat_support_activity: title bar with back and info buttons, the refreshable message
 * list with its loading or error overlay, the waiting card and the send button. Filled field by
 * field.
 */
public final class ChatSupportActivityBinding {
    /**
     * Every field is mutable and unchecked, so reading one before it is assigned yields null, and
     * any code may replace it later.
     */
    public AppBarLayout appBarLayout;
    public MaterialButton backButton;
    public CoordinatorLayout coordinatorLayout;
    public LinearLayoutCompat headerView; // R.id.fadeLayout
    public MaterialButton infoButton;
    public LoadingErrorLayout loadingErrorLayout;
    public RecyclerView recyclerView;
    public MaterialButton sendChatSupportButton;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The field name differs from the id noted beside it, so code that fills the field must look
     * the view up by that id.
     */
    public MaterialTextView toolbarTitle; // R.id.titleTextView2
    public LinearLayoutCompat toolbarLayout;
    public CardView waitingCardView;

    /** The argument is a tag the caller passes (0); it is not used. */
    public ChatSupportActivityBinding(int unused) {
    }
}
