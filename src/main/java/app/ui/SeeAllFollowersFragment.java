/*
 * Shows a paged followers list for the target given in the fragment arguments, under a collapsing
 * app bar with a title and a back button. onCreate reads the target kind, id and title.
 * onCreateView binds the views and calls loadPage, which posts target, target_id and page to
 * see_all_followers.php with a FollowersPageCallback in mode 0. That callback appends to followers
 * and calls setupAdapter, which shows either a CellAdapter list or a message when the list is
 * empty. followers, page and loaded live in the fragment rather than the view, so a rebuilt view
 * redraws without a request.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.account.InfiniteScrollListener;
import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;
import androidx.appcompat.app.AppCompatActivity;
import app.adapter.CellAdapter;
import app.adapter.MessageAdapter;
import app.telrorex.misc.ApiRequest;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;
import app.ui.bindings.SeeAllAlbumsBinding;
import urls.UrlBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class SeeAllFollowersFragment extends Fragment implements View.OnClickListener {
    /**
     * Created once in onCreate and filled by FollowersPageCallback. It outlives the view binding.
     */
    public ArrayList followers;
    public SeeAllAlbumsBinding binding;
    public String title;

    /**
     * Set to TRUE by FollowersPageCallback after the first page. It is unboxed in loadPage, so it
     * must not become null.
     */
    public Boolean loaded = false;
    public boolean loading = false;
    public boolean hasMore = false;
    public int page = 0;
    /**
     * Sent as target_id. It defaults to 0 when the arguments carry no KEY_TARGET_ID.
     */
    public int targetId = 0;
    /**
     * Read from the KEY_TARGET_FOLLOWERS argument. loadPage calls ordinal() on it, so it must be
     * set before the first load.
     */
    public FollowersTarget target;
    public ConcatAdapter concatAdapter;
    public CellAdapter followersAdapter;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.see_all_followers_fragment, viewGroup, false);
        // i is updated before each lookup, so the exception names the first view the layout lacks.
        int i = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) inflate.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            i = R.id.backButton;
            MaterialButton materialButton = (MaterialButton) inflate.findViewById(R.id.backButton);
            if (materialButton != null) {
                i = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflate.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    i = R.id.fadeLayout;
                    LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) inflate.findViewById(R.id.fadeLayout);
                    if (linearLayoutCompat != null) {
                        i = R.id.loadingErrorLayout;
                        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) inflate.findViewById(R.id.loadingErrorLayout);
                        if (loadingErrorLayout != null) {
                            i = R.id.recyclerView;
                            RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.recyclerView);
                            if (recyclerView != null) {
                                i = R.id.titleTextView1;
                                MaterialTextView materialTextView = (MaterialTextView) inflate.findViewById(R.id.titleTextView1);
                                if (materialTextView != null) {
                                    i = R.id.titleTextView2;
                                    MaterialTextView materialTextView2 = (MaterialTextView) inflate.findViewById(R.id.titleTextView2);
                                    if (materialTextView2 != null) {
                                        i = R.id.toolbarLayout;
                                        LinearLayoutCompat linearLayoutCompat2 = (LinearLayoutCompat) inflate.findViewById(R.id.toolbarLayout);
                                        if (linearLayoutCompat2 != null) {
                                            this.binding = new SeeAllAlbumsBinding((FrameLayout) inflate, appBarLayout, materialButton, coordinatorLayout, linearLayoutCompat, loadingErrorLayout, recyclerView, materialTextView, materialTextView2, linearLayoutCompat2);
                                            // Try again goes through loadPage and repeats the
                                            // current page's request while loaded is still false.
                                            loadingErrorLayout.setOnTryAgainClickListener(() -> loadPage());
                                            // The title appears in both the toolbar and the large
                                            // title view. It is null if no arguments were given.
                                            this.binding.toolbarTitle.setText(this.title);
                                            this.binding.titleTextView2.setText(this.title);
                                            // 4 is View.INVISIBLE. The content stays hidden until
                                            // setupAdapter makes it visible with 0.
                                            this.binding.coordinatorLayout.setVisibility(4);
                                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                                            this.binding.recyclerView.setLayoutManager(linearLayoutManager);
                                            // Both listeners receive this fragment. The scroll
                                            // listener also shares the list's layout manager.
                                            this.binding.recyclerView.addOnScrollListener(new InfiniteScrollListener(20, this, linearLayoutManager));
                                            this.binding.appBarLayout.addOnOffsetChangedListener(new ScrollAlphaListener(20, this));
                                            this.binding.backButton.setOnClickListener(this);
                                            // Runs last, because loadPage and the callback it
                                            // triggers use the binding assigned above.
                                            loadPage();
                                            return this.binding.root;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, a layout lacking titleTextView2 throws with the resource name of
        // R.id.titleTextView2.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.followers = new ArrayList();
        Bundle bundle2 = getArguments();
        if (bundle2 != null) {
            // Without arguments, target, targetId and title keep their defaults (null, 0 and
            // null).
            this.target = (FollowersTarget) bundle2.getSerializable("KEY_TARGET_FOLLOWERS");
            this.targetId = bundle2.getInt("KEY_TARGET_ID", 0);
            this.title = bundle2.getString("KEY_TARGET_TITLE");
        }
    }

    @Override
    public final void onClick(View view) {
        // Handles only the back button, and only while the fragment is attached to an activity.
        // The activity's back stack is popped.
        if (view.getId() != R.id.backButton || getActivity() == null) {
            return;
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        CoordinatorLayout coordinatorLayout = this.binding.coordinatorLayout;
        // Window insets for coordinatorLayout are handled by a MultiListener created with mode 10.
        MultiListener listener = new MultiListener(10);
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, listener);
    }

    public final void setupAdapter() {
        // 0 is View.VISIBLE. The content shows and the loading/error view is hidden before either
        // adapter is chosen.
        this.binding.coordinatorLayout.setVisibility(0);
        this.binding.loadingErrorLayout.hide();
        // With no followers, a MessageAdapter showing R.string.message_7 is set. concatAdapter and
        // followersAdapter are not created or changed in that case.
        if (this.followers == null || this.followers.isEmpty()) {
            this.binding.recyclerView.setAdapter(new MessageAdapter(0, getString(R.string.message_7)));
            return;
        }
        // Each call builds a new ConcatAdapter and CellAdapter over the same followers list,
        // replacing the previous ones.
        this.concatAdapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        CellAdapter cellAdapter = new CellAdapter((AppCompatActivity) getActivity(), this.followers);
        this.followersAdapter = cellAdapter;
        this.concatAdapter.addAdapter(cellAdapter);
        app.account3.ApiRequest.configureNoRetry(this.concatAdapter);
        this.binding.recyclerView.setAdapter(this.concatAdapter);
    }

    public final void loadPage() {
        // A view rebuilt after the first page skips the request and redraws from the retained
        // followers.
        if (this.loaded.booleanValue()) {
            setupAdapter();
            return;
        }
        this.binding.loadingErrorLayout.showLoading();
        // Maps the target ordinal to the request code: ARTIST_FOLLOWERS 0 gives 1,
        // PLAYLIST_FOLLOWERS 1 gives 2 and TRACK_FOLLOWERS 2 gives 3. An ordinal outside 0–2
        // throws IncompatibleClassChangeError.
        int ordinal = this.target.ordinal();
        int i = 2;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new IncompatibleClassChangeError();
                }
                i = 3;
            }
        } else {
            i = 1;
        }
        String uri = UrlBuilder.buildUrl(new StringBuilder(), "see_all_followers.php");
        HashMap hashMap = new HashMap();
        // All three parameters are sent as decimal strings. For example, ordinal 1, id 42 and page
        // 0 send target "2", target_id "42" and page "0".
        hashMap.put("target", String.valueOf(i));
        hashMap.put("target_id", String.valueOf(this.targetId));
        hashMap.put("page", String.valueOf(this.page));
        // Mode 0 makes FollowersPageCallback treat the response as the first page. The response is
        // parsed by a JsonResponseParser(14).
        new ApiRequest(true, false).buildUrl(uri, hashMap).enqueue(new FollowersPageCallback(this, new JsonResponseParser(14), 0));
    }

    @Override
    public final void onDestroyView() {
        // Only the binding is released. followers, page and loaded stay for the next onCreateView.
        this.binding = null;
        super.onDestroyView();
    }
}
