/*
 * Shows the user's library screen: a header with avatar, name and email that fades as the app bar
 * collapses, plus buttons for settings, the account screen, sign-in and four per-user lists.
 * onCreateView binds the views and routes every button to the single onClick dispatcher. It then
 * calls changeUserLoginUI with the current login state, which swaps between the signed-in and
 * signed-out header; when signed in, checkNewNotify reads two preference flags to show new-update
 * badges. The fragment stays subscribed to the event bus from onCreate to onDestroy, so
 * UserUpdateEvent actions can redraw the header. Those callbacks are skipped by notSafeFragment
 * whenever the view is gone.
 */
package com.rallenex.telrorex.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.SettingsActivity;
import com.rallenex.telrorex.activities.SignInActivity;
import com.rallenex.telrorex.activities.UserAccountActivity;
import com.rallenex.telrorex.dialogs.NoInternetDialog;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.views.LalezarTextView;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;

import helpers.AppUtils;

import eventbus.EventSubscriber;

import events.EventBus;
import events.UserUpdateEvent;

public class YourLibraryFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "YourLibraryFragment";
    private LinearLayoutCompat fadeLayout;
    private SansTextViewHover signInButton;
    private AppCompatImageView thumbnailImageView;
    private LalezarTextView userNameTextView;
    private SansTextView emailTextView;
    /**
     * Badge dots beside the followed-playlists and followed-artists buttons; their visibility
     * follows the two notify preferences read in checkNewNotify.
     */
    private View notifyViewPlaylists;
    private View notifyViewArtists;

    /**
     * Switches the header between its signed-in and signed-out states. The lint suppression covers
     * the options calls below, whose return values are discarded.
     */
    @SuppressLint("CheckResult")
    private void changeUserLoginUI(boolean isLoggedIn) {
        // Both branches need a context for resources or preferences, so nothing changes while the
        // fragment is detached.
        if(getContext() == null) return;
        if(isLoggedIn) {
            signInButton.setVisibility(View.GONE);
            userNameTextView.setVisibility(View.VISIBLE);
            emailTextView.setVisibility(View.VISIBLE);

            // Profile data comes from locally stored user data through AppUtils, not from the
            // event that triggered the redraw.
            UserModel mUserModel = AppUtils.getUserModel(getContext());
            userNameTextView.setText(mUserModel.getName());
            emailTextView.setText(mUserModel.getEmail());

            // AppUtils turns the stored photo value into a full media URL before Glide loads it.
            // Both drawables set on the options are the same cover image the signed-out state
            // shows.
            Uri uri = Uri.parse(AppUtils.getMediaUrl(getContext(), mUserModel.getPhoto()));
            RequestOptions options = new RequestOptions();
            options.diskCacheStrategy(DiskCacheStrategy.e);
            options.f0(ContextCompat.getDrawable(getContext(), R.drawable.ic_song_cover));
            options.k(ContextCompat.getDrawable(getContext(), R.drawable.ic_song_cover));
            options.f();
            options.d0(300);

            Glide.with(getContext())
                    .e()
                    .load(uri).apply(options)
                    .into(thumbnailImageView);

            // Badges are refreshed only in the signed-in branch; when signed out they keep their
            // current visibility, which starts as GONE in onCreateView.
            checkNewNotify();
        } else {
            signInButton.setVisibility(View.VISIBLE);
            userNameTextView.setVisibility(View.GONE);
            emailTextView.setVisibility(View.GONE);
            // Resetting the image and both texts clears the previous user's details from the
            // header, even though the texts are hidden.
            thumbnailImageView.setImageResource(R.drawable.ic_song_cover);
            userNameTextView.setText(getString(R.string.text_signIn));
            emailTextView.setText(getString(R.string.text_signIn));
        }
    }

    /**
     * Each flag defaults to false when its key was never written, so no badge shows until
     * something sets it. This class only ever writes these keys as false, in onClick.
     */
    private void checkNewNotify() {
        boolean hasArtistNew = AppUtils.getBooleanPref(getContext(), "userhasartistnotify", false);
        boolean hasPlaylistNew= AppUtils.getBooleanPref(getContext(), "userhasplaylistnotify", false);
        if(hasArtistNew) {
            notifyViewArtists.setVisibility(View.VISIBLE);
        } else {
            notifyViewArtists.setVisibility(View.GONE);
        }
        if(hasPlaylistNew) {
            notifyViewPlaylists.setVisibility(View.VISIBLE);
        } else {
            notifyViewPlaylists.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true when any lifecycle check shows the fragment cannot touch its views. Bus
     * callbacks can arrive between onDestroyView and onDestroy, when getView() is null and the
     * cached view fields point at a discarded layout.
     */
    private boolean notSafeFragment() {
        return(isRemoving() || getActivity() == null || getContext() == null || isDetached() || !isAdded() || getView() == null);
    }

    /**
     * Dispatches by view id. The account, sign-in and settings cases assign accountIntent and
     * break to the single startActivity at the end, while every other case returns on its own.
     * Example: tapping the thumbnail while signed out shows a NoInternetDialog and returns, so no
     * activity starts.
     */
    @Override
    public void onClick(View view) {
        if(getContext() == null) return;
        Intent accountIntent;
        NoInternetDialog noInternetDialog;
        switch (view.getId()) {
            // The avatar and the account button share one branch; a signed-out user gets the
            // dialog instead of an activity.
            case R.id.user_account_button:
            case R.id.user_thumbnail_signIn:
                if(AppUtils.isUserLoggedIn(getContext())) {
                    accountIntent = new Intent(getContext(), UserAccountActivity.class);
                } else {
                    noInternetDialog = new NoInternetDialog(getContext());
                    noInternetDialog.show();
                    return;
                }
                break;
            // Chooses the target from the login state at tap time rather than from the button's
            // visibility.
            case R.id.user_sign_in_button:
                if(AppUtils.isUserLoggedIn(getContext())) {
                    accountIntent = new Intent(getContext(), UserAccountActivity.class);
                } else {
                    accountIntent = new Intent(getContext(), SignInActivity.class);
                }
                break;
            case R.id.user_settings_button:
                accountIntent = new Intent(getContext(), SettingsActivity.class);
                break;
            // The badge and its preference are cleared before the login check, so the badge is
            // dismissed even when the dialog is shown instead of the list.
            case R.id.user_followed_playlists_button:
                if(getContext() == null) return;
                notifyViewPlaylists.setVisibility(View.GONE);
                AppUtils.putBooleanPref(getContext(), "userhasplaylistnotify", false);
                if(AppUtils.isUserLoggedIn(getContext())) {
                    if(getActivity() == null) return;
                    // replace swaps the list fragment into main_container, and
                    // addToBackStack(null) lets Back return to this library screen.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.main_container, new UserFollowedPlaylistsPrivateFragment())
                            .addToBackStack(null)
                            .commit();
                } else {
                    noInternetDialog = new NoInternetDialog(getContext());
                    noInternetDialog.show();
                }
                return;
            // Same order as the followed-playlists case, applied to the artist badge and its
            // preference.
            case R.id.user_followed_artists_button:
                if(getContext() == null) return;
                notifyViewArtists.setVisibility(View.GONE);
                AppUtils.putBooleanPref(getContext(), "userhasartistnotify", false);
                if(AppUtils.isUserLoggedIn(getContext())) {
                    if(getActivity() == null) return;
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.main_container, new UserFollowedArtistsPrivateFragment())
                            .addToBackStack(null)
                            .commit();
                } else {
                    noInternetDialog = new NoInternetDialog(getContext());
                    noInternetDialog.show();
                }
                return;
            // Playlists and liked songs have no badge, so only the login check decides between
            // opening the list and showing the dialog.
            case R.id.user_playlists_button:
                if(AppUtils.isUserLoggedIn(getContext())) {
                    if(getActivity() == null) return;
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.main_container, new UserPlaylistsPrivateFragment())
                            .addToBackStack(null)
                            .commit();
                } else {
                    noInternetDialog = new NoInternetDialog(getContext());
                    noInternetDialog.show();
                }
                return;
            case R.id.user_liked_songs_button:
                if(AppUtils.isUserLoggedIn(getContext())) {
                    if(getActivity() == null) return;
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .replace(R.id.main_container, new UserLikedSongsPrivateFragment())
                            .addToBackStack(null)
                            .commit();
                } else {
                    noInternetDialog = new NoInternetDialog(getContext());
                    noInternetDialog.show();
                }
                return;
            // Unknown ids return here, so accountIntent is never used unassigned.
            default:
                return;
        }
        // Reached only from cases that assigned accountIntent.
        startActivity(accountIntent);
    }

    // Fades the header content while the app bar collapses
    private final AppBarLayout.OnOffsetChangedListener appBarOffsetChangedListener = new  AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // getY() becomes negative as the bar scrolls up, so alphaPercent runs from 0 toward
            // -1, and negating it gives the fraction collapsed. Example: range 400, y -100 gives
            // -0.25 and alpha 0.75; at y -400 the alpha is 0.
            float alphaPercent = appBarLayout.getY() / appBarLayout.getTotalScrollRange();
            fadeLayout.setAlpha(1.0f - (alphaPercent * -1.0f));
        }
    };

    /**
     * The fragment framework needs an empty public constructor to re-create the fragment.
     */
    public YourLibraryFragment() { }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView ties the subscription to the fragment's
        // lifetime, so it survives view re-creation. The isRegistered check prevents a second
        // registration.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the framework adds the root to container itself.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_your_library, container, false);
        AppBarLayout mAppBarLayout = root.findViewById(R.id.appbar_layout);
        // Clearing the state list animator drops the app bar's default elevation animation.
        mAppBarLayout.setStateListAnimator(null);
        fadeLayout = root.findViewById(R.id.user_fade_layout);

        MainImageButton settingsImageButton = root.findViewById(R.id.user_settings_button);
        MainImageButton userAccountButton = root.findViewById(R.id.user_account_button);
        SansTextViewHover playlistsButton = root.findViewById(R.id.user_playlists_button);
        SansTextViewHover likedSongsButton = root.findViewById(R.id.user_liked_songs_button);
        SansTextViewHover followedPlaylistsButton = root.findViewById(R.id.user_followed_playlists_button);
        SansTextViewHover followedArtistsButton = root.findViewById(R.id.user_followed_artists_button);

        notifyViewPlaylists = root.findViewById(R.id.user_playlist_new_updates);
        notifyViewArtists = root.findViewById(R.id.user_artist_new_updates);
        // Badges start hidden; changeUserLoginUI shows them again through checkNewNotify when
        // signed in.
        notifyViewPlaylists.setVisibility(View.GONE);
        notifyViewArtists.setVisibility(View.GONE);

        thumbnailImageView = root.findViewById(R.id.user_thumbnail_signIn);
        userNameTextView = root.findViewById(R.id.user_name_text);
        emailTextView = root.findViewById(R.id.user_email_text);
        signInButton = root.findViewById(R.id.user_sign_in_button);

        mAppBarLayout.addOnOffsetChangedListener(appBarOffsetChangedListener);

        // All eight clickable views share onClick, which tells them apart by id.
        thumbnailImageView.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        settingsImageButton.setOnClickListener(this);
        userAccountButton.setOnClickListener(this);
        playlistsButton.setOnClickListener(this);
        likedSongsButton.setOnClickListener(this);
        followedPlaylistsButton.setOnClickListener(this);
        followedArtistsButton.setOnClickListener(this);

        // The thumbnail is a square five twelfths of the full display width. Integer division
        // truncates first, e.g. 1080 px gives 90 × 5 = 450 and 1000 px gives 83 × 5 = 415.
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams itemParams = thumbnailImageView.getLayoutParams();
        itemParams.width = (screenWidth / 12) * 5;
        itemParams.height = itemParams.width;
        thumbnailImageView.setLayoutParams(itemParams);

        // Must run after every view field above is bound, since changeUserLoginUI writes to all of
        // them.
        changeUserLoginUI(AppUtils.isUserLoggedIn(getContext()));
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate and ends the callbacks that notSafeFragment filters
        // while no view exists.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @EventSubscriber
    public void onUserUpdateActions(UserUpdateEvent userUpdateEvent) {
        // Action codes: 1 draws the signed-in header, 2 the signed-out one, and 3 refreshes only
        // the name from stored user data. Any other code is ignored. The lifecycle check comes
        // first because events can arrive with no view.
        if(notSafeFragment()) return;
        if(userUpdateEvent.getAction() == 1) {
            changeUserLoginUI(true);
        } else if (userUpdateEvent.getAction() == 2) {
            changeUserLoginUI(false);
        } else if (userUpdateEvent.getAction() == 3) {
            UserModel mUserModel = AppUtils.getUserModel(getContext());
            userNameTextView.setText(mUserModel.getName());
        }
    }
}
