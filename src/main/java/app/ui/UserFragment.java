/*
 * Shows one user's page. The user id comes from the fragment arguments, and onCreateView() builds
 * the view binding and starts loadUser(). showUser() then turns the loaded data into header text,
 * an avatar image and either a message or three horizontal sections. The content area stays
 * invisible until showUser() runs, while the loading layout shows progress and carries a try-again
 * listener. userData must be set before showUser() is called, since every branch reads it, and
 * clicks on the back and more buttons arrive in onClick().
 */
package app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.account.JsonResponseParser;
import app.account.ScrollAlphaListener;
import app.callbacks2.ResultDispatcher;
import app.adapter.HomeCellAdapter;
import app.trackmenu.MoreOptionsDialog;
import urls.UrlBuilder;
import app.model.ChannelList;
import app.model.Page;
import app.telrorex.misc.ApiRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class UserFragment extends Fragment implements View.OnClickListener {
    public app.ui.bindings.UserPageBinding binding;
    /**
     * Boxed flag read by loadUser(); when it is true, the stored userData is shown again without a
     * new request.
     */
    public Boolean isLoading = false;
    /**
     * Stays 0 when there are no arguments or no KEY_USER_ID entry.
     */
    public int userId = 0;
    /**
     * The parsed user page; showUser() reads tile, albums, featured and group from it.
     */
    public Page userData;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            userId = getArguments().getInt("KEY_USER_ID", 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.user_page_fragment, container, false);
        // i tracks the id being looked up, so the exception below names the first missing view;
        // for example, it names R.id.moreButton if that lookup returns null.
        int i = R.id.appBarLayout;
        AppBarLayout appBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
        if (appBarLayout != null) {
            i = R.id.backButton;
            MaterialButton backButton = (MaterialButton) rootView.findViewById(R.id.backButton);
            if (backButton != null) {
                i = R.id.coordinatorLayout;
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.coordinatorLayout);
                if (coordinatorLayout != null) {
                    i = R.id.fadeLayout;
                    LinearLayoutCompat fadeLayout = (LinearLayoutCompat) rootView.findViewById(R.id.fadeLayout);
                    if (fadeLayout != null) {
                        i = R.id.loadingErrorLayout;
                        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) rootView.findViewById(R.id.loadingErrorLayout);
                        if (loadingErrorLayout != null) {
                            i = R.id.moreButton;
                            MaterialButton moreButton = (MaterialButton) rootView.findViewById(R.id.moreButton);
                            if (moreButton != null) {
                                i = R.id.recyclerView;
                                RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
                                if (recyclerView != null) {
                                    i = R.id.thumbnailImageView;
                                    AppCompatImageView thumbnailImageView = (AppCompatImageView) rootView.findViewById(R.id.thumbnailImageView);
                                    if (thumbnailImageView != null) {
                                        i = R.id.titleTextView;
                                        MaterialTextView titleTextView = (MaterialTextView) rootView.findViewById(R.id.titleTextView);
                                        if (titleTextView != null) {
                                            i = R.id.toolbarLayout;
                                            LinearLayoutCompat toolbarLayout = (LinearLayoutCompat) rootView.findViewById(R.id.toolbarLayout);
                                            if (toolbarLayout != null) {
                                                i = R.id.usernameTextView;
                                                MaterialTextView usernameTextView = (MaterialTextView) rootView.findViewById(R.id.usernameTextView);
                                                if (usernameTextView != null) {
                                                    // The fields are filled one by one with the views
                                                    // found above, and later code reaches those views
                                                    // only through these fields.
                                                    app.ui.bindings.UserPageBinding viewBinding = new app.ui.bindings.UserPageBinding();
                                                    viewBinding.f = (FrameLayout) rootView;
                                                    viewBinding.d = appBarLayout;
                                                    viewBinding.a = backButton;
                                                    viewBinding.g = coordinatorLayout;
                                                    viewBinding.b = fadeLayout;
                                                    viewBinding.h = loadingErrorLayout;
                                                    viewBinding.c = moreButton;
                                                    viewBinding.i = recyclerView;
                                                    viewBinding.j = thumbnailImageView;
                                                    viewBinding.e = titleTextView;
                                                    viewBinding.k = toolbarLayout;
                                                    viewBinding.l = usernameTextView;
                                                    binding = viewBinding;

                                                    // The try-again action gets an ArtistMenuListener
                                                    // built with this fragment, the same listener type
                                                    // used by the sections and the options dialog.
                                                    loadingErrorLayout.setOnTryAgainClickListener(new ArtistMenuListener(this));

                                                    ((CoordinatorLayout) binding.g).setVisibility(View.INVISIBLE);

                                                    // The coordinator layout was just hidden and stays
                                                    // invisible until showUser() makes it visible; the
                                                    // list scrolls vertically.
                                                    LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false);
                                                    ((RecyclerView) binding.i).setLayoutManager(layoutManager);

                                                    ((AppBarLayout) binding.d).addOnOffsetChangedListener(new ScrollAlphaListener(24, this));

                                                    ((MaterialButton) binding.a).setOnClickListener(this);
                                                    ((MaterialButton) binding.c).setOnClickListener(this);
                                                    // Loading starts from onCreateView(), so each new
                                                    // view either reuses userData or sends a fresh
                                                    // request.
                                                    loadUser();

                                                    return (FrameLayout) binding.f;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Thrown only when a lookup returned null; i holds that view's id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) binding.g;
        MultiListener insetsListener = new MultiListener(18);
        ViewCompat.setOnApplyWindowInsetsListener(coordinatorLayout, insetsListener);
    }

    @Override
    public final void onDestroyView() {
        // Only the binding is dropped with the view; userData and isLoading stay on the fragment.
        binding = null;
        super.onDestroyView();
    }

    public final void showUser()
    {
        ((CoordinatorLayout) binding.g).setVisibility(View.VISIBLE);
        ((LoadingErrorLayout) binding.h).hide();

        ((MaterialTextView) binding.l).setText(userData.tile.title);
        ((MaterialTextView) binding.e).setText(userData.tile.title);

        // Uri.parse throws on null, so a missing link is replaced with a fixed string before
        // parsing.
        final Uri uri = Uri.parse(userData.tile.link == null
                ? "unknown"
                : userData.tile.link);

        // Placeholder and error use the same drawable, so a failed image looks the same as one
        // still loading. override(500) asks for a 500 by 500 pixel result, which is then
        // center-cropped.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .placeholder(requireContext().getDrawable(R.drawable.icon_user_placeholder))
                .error(requireContext().getDrawable(R.drawable.icon_user_placeholder))
                .centerCrop()
                .override(500);

        Glide.with(this)
                .load(uri)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into((AppCompatImageView) binding.j);

        // A span of 1 shows message_1 in place of all sections, while the names and image set
        // above stay in place.
        if (userData.tile.span == 1) {
            // user is private
            app.adapter.MessageAdapter adapter = new app.adapter.MessageAdapter(0, getString(R.string.message_1));
            ((RecyclerView) binding.i).setAdapter(adapter);
            return;
        }

        // Each flag is false for a null list, for null items or for an empty items list.
        boolean hasAlbums = userData.albums != null && userData.albums.items != null && !userData.albums.items.isEmpty();
        boolean hasFavorites = userData.featured != null && userData.featured.items != null && !userData.featured.items.isEmpty();
        boolean hasArtists = userData.group != null && userData.group.items != null && !userData.group.items.isEmpty();

        // message_2 appears only when all three are empty. If at least one has items, all three
        // adapters are still built below.
        if (!hasAlbums && !hasFavorites && !hasArtists) {
            // user has no content
            app.adapter.MessageAdapter adapter = new app.adapter.MessageAdapter(0, getString(R.string.message_2));
            ((RecyclerView) binding.i).setAdapter(adapter);
            return;
        }

        ChannelList userAlbums = userData.albums;
        ChannelList userFavorites = userData.featured;
        ChannelList userArtists = userData.group;

        // The order added is the order on screen: albums under the playlists title, then favorite
        // songs, then favorite artists. Each gets its own ArtistMenuListener and a number that is
        // passed through unchanged.
        HomeCellAdapter albumsHorizontalAdapter = new HomeCellAdapter((AppCompatActivity) getActivity(), userAlbums, getString(R.string.playlists), new ArtistMenuListener(this), 7);
        HomeCellAdapter likedSongsHorizontalAdapter = new HomeCellAdapter((AppCompatActivity) getActivity(), userFavorites, getString(R.string.favorite_songs), new ArtistMenuListener(this), 9);
        HomeCellAdapter artistsHorizontalAdapter = new HomeCellAdapter((AppCompatActivity) getActivity(), userArtists, getString(R.string.favorite_artists), new ArtistMenuListener(this), 6);

        ConcatAdapter adapter = new ConcatAdapter(new RecyclerView.Adapter[0]);
        adapter.addAdapter(albumsHorizontalAdapter);
        adapter.addAdapter(likedSongsHorizontalAdapter);
        adapter.addAdapter(artistsHorizontalAdapter);
        ((RecyclerView) binding.i).setAdapter(adapter);
    }

    /**
     * Shows the loading state, then sends one request for the user's data. It uses the account
     * endpoint and a session-flagged ApiRequest when MTApp.isSessionValid is true.
     */
    public final void loadUser()
    {
        if (isLoading)  // check is already loaded
        {
            showUser();
            return;
        }

        ((LoadingErrorLayout) binding.h).showLoading();

        String albumUrl = MTApp.isSessionValid ? UrlBuilder.buildUrl(new StringBuilder(), "account_user_data.php") : UrlBuilder.buildUrl(new StringBuilder(), "user_data.php");

        HashMap params = new HashMap<>();
        // userId is encoded with the "user_id" key, and the result is stored under "is_in" in the
        // same map.
        params.put("is_in", app.account3.ApiRequest.putAndEncode(userId, 0, "user_id", "is_in", params));

        ApiRequest userRequest = new ApiRequest(true, MTApp.isSessionValid);
        // ResultDispatcher gets this fragment, a JsonResponseParser and a number, and it is the
        // callback the request is enqueued with.
        ResultDispatcher apiCallback = new ResultDispatcher(this, new JsonResponseParser(19), 18);
        userRequest.buildUrl(albumUrl, params).enqueue(apiCallback);

    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();

        // Back pops the activity's fragment back stack; nothing happens when no activity is
        // attached.
        if (id == R.id.backButton)
        {
            if (getActivity() != null)
                getActivity().getSupportFragmentManager().popBackStack();
        }
        else if (id == R.id.moreButton)
        {
            // The dialog gets a mutable list holding the single option itemReport, and its
            // listener is set before show() is called.
            ArrayList<Integer> optionsList = new ArrayList<>(Collections.singletonList(R.id.itemReport));

            MoreOptionsDialog dialog = MoreOptionsDialog.newInstance(optionsList);
            dialog.listener = new ArtistMenuListener(this);
            dialog.V();
            dialog.show(getChildFragmentManager(), dialog.getTag());
        }
    }
}
