/*
 * Shows a public profile page for the user whose id arrives in the fragment arguments.
 * onCreateView inflates and sizes the layout, wires every button to onClick, then calls
 * startRequestData. That method either redraws from the cached userModel or, when online, posts
 * the id to the server one second later. A parsed response fills the name, photo, Instagram link
 * and lock icons and sets requestDone, so a view rebuilt after returning from the back stack is
 * drawn without a new request. While loading, the content is invisible and the progress bar shows;
 * on a failed load the reload button takes its place and restarts the same path.
 */
package com.rallenex.telrorex.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import network.PostStringRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.dialogs.ReportUserDialog;
import com.rallenex.telrorex.dialogs.UserPageMoreOptionsDialog;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.LalezarTextView;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import utils.AppUtils;
import utils.RequestManager;

import java.util.HashMap;
import java.util.Map;

import v4.TrackParser;

/**
 * Acts as its own click listener, so onClick tells the buttons apart by view id.
 */
public class UserPageFragment extends Fragment implements View.OnClickListener {
    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutCompat fadeLayout;
    private AppCompatImageView thumbnailImageView;
    private LalezarTextView userNameTextView;
    private SansTextView txtTitleActionBar;
    private SansTextViewHover instagramTextView;
    private SansTextViewHover userPlaylistsButton;
    private SansTextViewHover likedSongsButton;
    private SansTextViewHover followedPlaylistsButton;
    private SansTextViewHover followedArtistsButton;
    private ProgressBar progressBar;
    private MainImageButton reloadBtn;

    /**
     * Becomes true only after a response parses to a user, and startRequestData reads it to choose
     * between a cached redraw and a network request. Fields survive while the fragment sits on the
     * back stack, so this flag and userModel outlive the views that onCreateView rebuilds.
     */
    private Boolean requestDone = false;
    /**
     * Stays 0 when no arguments were set or the key is absent; it is sent as the user_id parameter
     * and forwarded to the four list fragments.
     */
    private int userId = 0;
    /**
     * Null until a successful parse; the report dialog, the Instagram link and the privacy checks
     * in onClick all read from it.
     */
    private UserModel userModel;
    /**
     * Argument key read in onCreate and reused when passing the id on to the fragments opened from
     * this page.
     */
    public static final String KEY_USER_ID = "KEY_USER_ID";
    private final AppBarLayout.OnOffsetChangedListener appBarOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            // Maps the collapse of the app bar to two opposite fades: as the bar scrolls up its y
            // runs from 0 down to minus the total scroll range, so f runs from 0 to -1. With a
            // range of 400 and y of -100, f is -0.25, the header fades to 0.75 and the toolbar
            // title to 0.25; fully collapsed, the header is hidden and the title fully shown.
            float f = appBarLayout.getY() / ((float) appBarLayout.getTotalScrollRange());
            fadeLayout.setAlpha(1.0F - (f * -1.0F));
            txtTitleActionBar.setAlpha(f * -1.0F);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments userId keeps its default of 0.
            userId = getArguments().getInt(KEY_USER_ID, 0);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_page, container, false);

        // Initializing Views...
        ImageButton backBtn = view.findViewById(R.id.backBtn);
        ImageButton moreBtn = view.findViewById(R.id.moreBtn);
        AppBarLayout appBarLayout = view.findViewById(R.id.appBarLayout);
        // Removing the state list animator drops the elevation animation the bar would otherwise
        // run when its state changes.
        appBarLayout.setStateListAnimator(null);
        coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
        fadeLayout = view.findViewById(R.id.fadeLayout);
        thumbnailImageView = view.findViewById(R.id.thumbnailImageView);
        txtTitleActionBar = view.findViewById(R.id.txtTitleActionBar);
        userNameTextView = view.findViewById(R.id.userNameTextView);
        instagramTextView = view.findViewById(R.id.instagramTextView);
        progressBar = view.findViewById(R.id.progressbar);
        reloadBtn = view.findViewById(R.id.reloadBtn);
        // Content starts hidden behind the progress bar; startRequestData or its callbacks swap
        // these three views once the result is known.
        coordinatorLayout.setVisibility(View.INVISIBLE);
        reloadBtn.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        userPlaylistsButton = view.findViewById(R.id.userPlaylistsButton);
        likedSongsButton = view.findViewById(R.id.likedSongsButton);
        followedPlaylistsButton = view.findViewById(R.id.followedPlaylistsButton);
        followedArtistsButton = view.findViewById(R.id.followedArtistsButton);
        // Initializing Views.

        // Adding actions...
        appBarLayout.addOnOffsetChangedListener(appBarOffsetChangedListener);
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);
        instagramTextView.setOnClickListener(this);
        userPlaylistsButton.setOnClickListener(this);
        likedSongsButton.setOnClickListener(this);
        followedPlaylistsButton.setOnClickListener(this);
        followedArtistsButton.setOnClickListener(this);
        // Adding Actions.

        // Changing Thumbnail Size based on Screen size...
        // Get screen Width
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams viewParams = thumbnailImageView.getLayoutParams();
        // Integer division runs before the multiply, so the side is five twelfths of the screen
        // width rounded down to a multiple of five: 1080 px gives 90 * 5 = 450, and 1081 px also
        // gives 450.
        viewParams.width = ((screenWidth / 12) * 5);
        // Height copies width so the thumbnail stays square.
        viewParams.height = viewParams.width;
        thumbnailImageView.setLayoutParams(viewParams);
        // Changing Thumbnail Size based on Screen size.

        // Serving Main Request...
        startRequestData();
        // Serving Main Request.

        return view;
    }

    @Override
    public void onClick(View v) {
        // Clicks after the fragment detaches are ignored, since each branch needs the activity or
        // the context.
        if ((getActivity() != null && getContext() != null)) {
            if (v.getId() == R.id.backBtn) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else if (v.getId() == R.id.moreBtn) {
                (new UserPageMoreOptionsDialog(getContext(), R.style.DialogStyle, () -> {
                    if (getContext() == null) return;
                    (new ReportUserDialog(getContext(), R.style.DialogStyle, userModel.getUserId())).show();
                })).show();
            } else if (v.getId() == R.id.reloadBtn) {
                // Reload repeats the first load: progress bar shown, then startRequestData, which
                // redraws from cache if a request already succeeded.
                reloadBtn.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                startRequestData();
            } else if (v.getId() == R.id.instagramTextView) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The stored Instagram handle is appended to the profile URL; when no app can
                    // open it, startActivity throws ActivityNotFoundException, which is caught and
                    // logged so the click does nothing.
                    intent.setData(Uri.parse("https://instagram.com/" + userModel.getInstagram()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == R.id.userPlaylistsButton) {
                // Privacy 1 marks the user's lists as private; the same check guards all four list
                // buttons, showing a toast instead of opening the list.
                if (userModel.getPrivacy() == 1) {
                    AppUtils.showToast(getContext(), getString(R.string.this_info_is_private), 1);
                    return;
                }

                if (getActivity() == null) return;
                FragmentManager manager = getActivity().getSupportFragmentManager();
                Fragment fragment = new UserPlaylistsPublicFragment();
                Bundle args = new Bundle();
                // The new fragment gets this page's userId under the same key.
                args.putInt(KEY_USER_ID, userId);
                fragment.setArguments(args);
                // Replacing with addToBackStack keeps this fragment on the back stack, so Back
                // returns here and onCreateView rebuilds the view from the cached userModel.
                manager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
            } else if (v.getId() == R.id.likedSongsButton) {
                if (userModel.getPrivacy() == 1) {
                    AppUtils.showToast(getContext(), getString(R.string.this_info_is_private), 1);
                    return;
                }

                if (getActivity() == null) return;
                FragmentManager manager = getActivity().getSupportFragmentManager();
                Fragment fragment = new UserLikedSongsPublicFragment();
                Bundle args = new Bundle();
                args.putInt(KEY_USER_ID, userId);
                fragment.setArguments(args);
                manager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
            } else if (v.getId() == R.id.followedPlaylistsButton) {
                if (userModel.getPrivacy() == 1) {
                    AppUtils.showToast(getContext(), getString(R.string.this_info_is_private), 1);
                    return;
                }

                if (getActivity() == null) return;
                FragmentManager manager = getActivity().getSupportFragmentManager();
                Fragment fragment = new UserFollowedPlaylistsPublicFragment();
                Bundle args = new Bundle();
                args.putInt(KEY_USER_ID, userId);
                fragment.setArguments(args);
                manager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
            } else if (v.getId() == R.id.followedArtistsButton) {
                if (userModel.getPrivacy() == 1) {
                    AppUtils.showToast(getContext(), getString(R.string.this_info_is_private), 1);
                    return;
                }

                if (getActivity() == null) return;
                FragmentManager manager = getActivity().getSupportFragmentManager();
                Fragment fragment = new UserFollowedArtistsPublicFragment();
                Bundle args = new Bundle();
                args.putInt(KEY_USER_ID, userId);
                fragment.setArguments(args);
                manager.beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
            }
        }
    }

    private void startRequestData() {
        // Three outcomes: a cached redraw once a request has succeeded, a new request when the
        // network is up, or a toast and the reload button when it is down.
        if (requestDone) {
            resumeData();
        } else {
            // Offline, the content stays hidden and only the reload button is offered.
            if (MTApp.isNetworkAvailable()) {
                requestData();
            } else {
                AppUtils.showToast(getContext(), getString(R.string.server_error_network), 1);
                progressBar.setVisibility(View.INVISIBLE);
                reloadBtn.setVisibility(View.VISIBLE);
                coordinatorLayout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Sends userId to user_data.php and handles the reply in two callbacks, each of which returns
     * early if the view or context is gone by the time it arrives.
     */
    private void requestData() {
        PostStringRequest request = new PostStringRequest(
                1,
                AppUtils.getBaseUrl(getContext()) + "v603/user_data.php",
                response -> {
                    if (getView() == null || getContext() == null) return;
                    // A null result means the reply could not be turned into a user, which leads
                    // to the error branch below.
                    userModel = TrackParser.parseUser(response);
                    if (userModel != null) {
                        progressBar.setVisibility(View.GONE);
                        reloadBtn.setVisibility(View.GONE);
                        coordinatorLayout.setVisibility(View.VISIBLE);

                        // The name fills both the large header and the toolbar title, which the
                        // app bar listener fades between.
                        txtTitleActionBar.setText(userModel.getName());
                        userNameTextView.setText(userModel.getName());
                        setCircleThumb(userModel.getThumbnail());

                        // A null handle hides the Instagram link; otherwise the handle is shown
                        // and used by the click handler.
                        if (userModel.getInstagram() == null) {
                            instagramTextView.setVisibility(View.GONE);
                        } else {
                            instagramTextView.setVisibility(View.VISIBLE);
                            instagramTextView.setText(userModel.getInstagram());
                        }

                        int lockIcon;
                        if (userModel.getPrivacy() == 1) {
                            lockIcon = R.drawable.ic_lock;
                        } else {
                            lockIcon = R.drawable.ic_arrow_back;
                        }
                        // Each of the four list buttons keeps its own icon on the left and gets
                        // the lock on the right when the lists are private, otherwise
                        // ic_arrow_back; 0 leaves the top and bottom slots empty.
                        userPlaylistsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_playlist_music, 0, lockIcon, 0);
                        likedSongsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart, 0, lockIcon, 0);
                        followedPlaylistsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus, 0, lockIcon, 0);
                        followedArtistsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_artists, 0, lockIcon, 0);
                    } else {
                        AppUtils.showToast(getContext(), getString(R.string.server_error_try_again), 1);
                        progressBar.setVisibility(View.INVISIBLE);
                        reloadBtn.setVisibility(View.VISIBLE);
                        coordinatorLayout.setVisibility(View.INVISIBLE);
                    }

                    // This is set only after a good parse, so later calls to startRequestData
                    // take the resumeData path. A failed parse or the error callback below leaves
                    // it false, so a reload sends the request again.
                    requestDone = userModel != null;
                },
                error -> {
                    // A network or server error shows the reload button without a toast and leaves
                    // requestDone false, so the next reload requests again.
                    if (getView() == null || getContext() == null) return;
                    progressBar.setVisibility(View.INVISIBLE);
                    reloadBtn.setVisibility(View.VISIBLE);
                    coordinatorLayout.setVisibility(View.INVISIBLE);
                })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The id is sent as its decimal text, so 42 becomes the form field user_id=42.
                params.put("user_id", String.valueOf(userId));
                return params;
            }
        };

        // The request joins the shared queue one second later through a Handler on the calling
        // thread's looper; the callbacks' view and context checks cover a fragment that closed
        // during that wait.
        new Handler().postDelayed(() -> RequestManager.getInstance().getRequestQueue().add(request), 1000);
    }

    /**
     * Redraws the cached user into freshly inflated views with the same steps as a successful
     * response, without touching the network or requestDone.
     */
    private void resumeData() {
        // With no cached user this shows the retry error and the reload button instead of content.
        if (userModel == null) {
            AppUtils.showToast(getContext(), getString(R.string.server_error_try_again), 1);
            progressBar.setVisibility(View.INVISIBLE);
            reloadBtn.setVisibility(View.VISIBLE);
            coordinatorLayout.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            reloadBtn.setVisibility(View.GONE);
            coordinatorLayout.setVisibility(View.VISIBLE);

            txtTitleActionBar.setText(userModel.getName());
            userNameTextView.setText(userModel.getName());
            setCircleThumb(userModel.getThumbnail());

            if (userModel.getInstagram() == null) {
                instagramTextView.setVisibility(View.GONE);
            } else {
                instagramTextView.setVisibility(View.VISIBLE);
                instagramTextView.setText(userModel.getInstagram());
            }

            int lockIcon;
            if (userModel.getPrivacy() == 1) {
                lockIcon = R.drawable.ic_lock;
            } else {
                lockIcon = R.drawable.ic_arrow_back;
            }
            userPlaylistsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_playlist_music, 0, lockIcon, 0);
            likedSongsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart, 0, lockIcon, 0);
            followedPlaylistsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus, 0, lockIcon, 0);
            followedArtistsButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_artists, 0, lockIcon, 0);
        }
    }

    /**
     * The calls on requestOptions below discard their return values, which is what the CheckResult
     * suppression covers.
     */
    @SuppressLint("CheckResult")
    private void setCircleThumb(final String thumbnailUrl) {
        // AppUtils.getImageUrl turns the stored thumbnail value into the full image address.
        Uri imageUri = Uri.parse(AppUtils.getImageUrl(getContext(), thumbnailUrl));
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.e);
        // requireContext throws if the fragment is detached; both callers reach here only after a
        // context or activity check.
        requestOptions.f0(ContextCompat.getDrawable(requireContext(), R.drawable.img_empty_track));
        requestOptions.k(ContextCompat.getDrawable(requireContext(), R.drawable.img_empty_track));
        requestOptions.f();
        requestOptions.d0(300);
        // Glide.with(this) ties the load to this fragment's lifecycle, and the result cross-fades
        // into the square thumbnail view.
        Glide.with(this)
                .load(imageUri)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(thumbnailImageView);
    }
}
