/*
 * Runs the app's main screen: a bottom bar of five tabs whose root fragments are swapped by a
 * FragmentNavigator, an overlay fragment container that is visible only while it holds a fragment,
 * and a minimized player bar tied to the shared PlayerController. onCreate wires up the view
 * binding, EventBus registration, view model, back handling and tab listeners. It then clears any
 * restored fragments, opens the home tab and calls ServerUrls.sendCheck. Launch intents and new
 * intents both pass through handleIntent, which turns notification and deep-link extras into
 * dialogs or overlay screens. onStart and onStop pair up to attach and detach the playback
 * listener and the bar's progress loop, and isStarted gates ad launches between them.
 */
package com.rallenex.telrorex.activities;

import com.rallenex.telrorex.playback.activities.PlayerProgressLoop;

import app.callbacks2.ConfigurableHandler;

import app.callbacks.ActionDialog;
import app.callbacks.AppDialog;
import app.trackmenu.DialogButtonListener;
import app.callbacks2.ActivityFinisher;
import app.callbacks2.BaseActivity;
import app.callbacks2.ComponentSupplier;
import app.callbacks2.MainClickListener;
import app.callbacks2.MainInsetsListener;
import app.account.FragmentBackHandler;
import app.trackmenu.NotificationDialog;
import app.ui.FollowersTarget;
import app.ui.bindings.ChangePasswordBinding;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.EdgeToEdge;

import org.greenrobot.eventbus.Subscribe;


import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.playerad.AdPlayerActivity;
import com.rallenex.telrorex.utils.PopularSong;
import com.rallenex.telrorex.views.MinimizeLayout;

import viewmodels.MainViewModel;

import org.greenrobot.eventbus.EventBus;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.core.content.ContextCompat;

import events.ServerCheckFinishedEvent;
import events.PlaySessionEvent;
import events.SeeAllEvent;
import events.ShuffleEvent;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.ThreadMode;

import androidx.core.view.ViewCompat;

import player.PlayerController;


import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

import navigation.FragmentNavigator;



import app.util.AppUtils;

import links.CloseUtils;

import app.ui2.ServerUrls;

public class MainActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    /**
     * View binding inflated in onCreate; the methods that read views through it assume onCreate
     * has already set it.
     */
    public ChangePasswordBinding binding;
    /**
     * Cleared in onStop and set again in onStart, and eventPerfectTime launches the ad screen only
     * while it is true. Because it starts as true, an event that arrives before the first onStart
     * also launches the ad screen.
     */
    public boolean isStarted = true;

    public static final int DEFAULT_TAB = 0;

    /**
     * Registered in onCreate with a MainInsetsListener as its result callback; it is used to start
     * the ad player activity.
     */
    public ActivityResultLauncher<Intent> activityLauncher;
    public MainViewModel mainViewModel;
    /**
     * Player obtained from PlayerController.getInstance; its current item and queue decide in
     * onResume whether the minimized bar stays hidden.
     */
    public PlayerController playbackManager;
    /**
     * Wraps the support fragment manager for tab roots and overlays; handleIntent and
     * navigateToPage both route through it.
     */
    public FragmentNavigator fragmentNavigator;

    /**
     * MAIN_ORDERED queues this handler behind the main-thread work already pending instead of
     * calling it inline. The latest version is read from settings, and it falls back to the same
     * string as the local default, so with no stored value and no package info the two match and
     * no update dialog appears.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventMainInitialize(ServerCheckFinishedEvent event) {
        // The event can arrive after the activity has been torn down, so both dialogs are skipped
        // then.
        if (isDestroyed()) return;

        String latest_app_version = AppUtils.getStringSetting("latest_version", "6.1.3");
        String version = "6.1.3";

        try {
            // Reads the installed version name; if the package lookup throws, the default string
            // stays in place.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e3) { }

        try {
            // The installed version is tested with String.matches, so the stored setting is read
            // as a regular expression. Example: a stored "6.1.3" against an installed "6.1.3"
            // passes, while a stored "6.2.0" shows the update dialog and returns, so the network
            // dialog below is never shown alongside it.
            if (version != null && !version.matches(latest_app_version)) {
                AppDialog update_dialog = new AppDialog(this);
                update_dialog.show();
                return;
            }
        } catch (Exception ex) {
            // Any exception here, such as a malformed pattern in the setting, is logged, and the
            // network check below still runs.
            Log.e("MT_EXCEPTION_TAG", "Exception: ", ex);
        }


        // Reached only when the version check passes or throws; it shows a no-internet dialog but
        // does not stop anything else.
        if (!MTApp.isNetworkAvailable()) {
            AppDialog validation_dialog = new AppDialog(R.drawable.icon_no_internet_for_dialog, this, getString(R.string.no_internet_connection_available));
            validation_dialog.show();
        }
    }

    /**
     * Launches the ad player through activityLauncher. It is skipped while the activity is
     * stopped, so a ShuffleEvent received between onStop and onStart is dropped, not queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPerfectTime(ShuffleEvent event) {
        if (isStarted)
            activityLauncher.launch(new Intent(this, AdPlayerActivity.class));
    }

    /**
     * Opens the play session screen on every PlaySessionEvent, with no isStarted check, unlike
     * eventPerfectTime.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPlaySession(PlaySessionEvent event) {
        startActivity(new Intent(this, PlaySessionActivity.class));
    }

    /**
     * Goes through navigateToPage, so the bottom bar icons change along with the root fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void eventSeeAllClick(SeeAllEvent event) {
        // Type 1 (ordinal 0) opens browse and 2 opens trending; any other type is ignored.
        switch (event.type - 1) {
            case 0:
                navigateToPage(R.id.page_browse);
                break;
            case 1:
                navigateToPage(R.id.page_trending);
                break;
        }
    }

    /**
     * Registered in onCreate. After each back stack change, the overlay container is shown only
     * while a fragment sits in it, so popping the last overlay hides the container and the tab
     * root beneath shows again.
     */
    @Override
    public final void onBackStackChanged() {
        if (getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer) != null)
            ((FragmentContainerView) binding.overlayFragmentContainer).setVisibility(View.VISIBLE);
        else
            ((FragmentContainerView) binding.overlayFragmentContainer).setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Edge-to-edge is enabled before super.onCreate; the insets listeners set below then
        // position the bottom bar and the minimized player.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        PopularSong signatureVerifier = new PopularSong(this);
        boolean validSignature = false;
        // The signing certificate hash is compared case-insensitively with a fixed value; any
        // exception while reading it leaves validSignature false.
        try {
            String KEYSTORE_SHA256 = "28DED9E355683E307B2AECDC045A90E2C717DCAEF92FA6A755F936D9E25BB56F";

            validSignature = KEYSTORE_SHA256.equalsIgnoreCase(signatureVerifier.getSigningCertificateHash());
        } catch (Exception ignored) {
        }
        // Turn the app off when the signing certificate is not the expected one
        if (!validSignature) {
            MTApp.isEnabled = false;
        }

        binding = ChangePasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        LinearLayoutCompat bottomNavigationLayout = binding.bottomNavigationLayout;
        ViewCompat.setOnApplyWindowInsetsListener(bottomNavigationLayout, new ConfigurableHandler(26));
        ViewCompat.setOnApplyWindowInsetsListener(binding.minimizeLayout, new MainInsetsListener(this));

        // EventBus throws if the same object registers twice, so registration is checked first;
        // onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        playbackManager = PlayerController.getInstance(this);

        // The key is built the same way ViewModelProvider.get(Class) builds it, the default key
        // prefix plus the canonical name, so this lookup returns the same MainViewModel instance
        // as a plain lookup by class on this activity's store.
        ViewModelProvider viewModelProvider = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras());
        Class<MainViewModel> modelClass = MainViewModel.class;
        String canonicalName = modelClass.getCanonicalName();
        // Local and anonymous classes have no canonical name, so no key can be formed for them.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        mainViewModel = viewModelProvider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName), modelClass);

        fragmentNavigator = new FragmentNavigator(getSupportFragmentManager(), new MainInsetsListener(this));
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Back presses go to a FragmentBackHandler bound to this activity's lifecycle.
        getOnBackPressedDispatcher().addCallback(this, new FragmentBackHandler(1, this));
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainInsetsListener(this));
        binding.minimizeLayout.setOnMinimizeActionListener(minimizeActionListener);
        // Each tab button gets a MainClickListener with its own code; the codes do not follow tab
        // order, and home uses 4.
        binding.pageHome.setOnClickListener(new MainClickListener(this, 4));
        binding.pageBrowse.setOnClickListener(new MainClickListener(this, 0));
        binding.pageTrending.setOnClickListener(new MainClickListener(this, 1));
        binding.pageSearch.setOnClickListener(new MainClickListener(this, 2));
        binding.pageLibrary.setOnClickListener(new MainClickListener(this, 3));

        // The launch intent is handled here; intents delivered later arrive through onNewIntent.
        handleIntent(getIntent());

        // Remove every fragment the fragment manager currently holds, right away
        FragmentManager fragmentManager = (FragmentManager) fragmentNavigator.fragmentManager;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragmentManager.getFragments()) {
            transaction.remove(fragment);
        }
        // commitNow applies the removals synchronously, so fragments restored from saved state by
        // super.onCreate are gone before the home root is opened.
        transaction.commitNow();

        // Home is the starting tab; navigateToPage also sets the selected icons.
        navigateToPage(R.id.page_home);

        new ServerUrls().sendCheck(0, AppUtils.getIntSetting("is_in", 0));
    }

    @Override
    public final void onDestroy() {
        // Unregistering before super.onDestroy stops further events from reaching this instance;
        // the isDestroyed checks cover events that were already queued.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The minimized bar is hidden when nothing is current or the queue is empty. Otherwise
        // only its track info is refreshed and its visibility is left as it is, so showing the bar
        // is up to the callers of setMinimizeVisibility.
        if (playbackManager.getCurrentItem() == null || playbackManager.queue.items.size() == 0) {
            setMinimizeVisibility(View.GONE);
        } else {
            binding.minimizeLayout.updateTrackInfo();
        }

        // Offline mode is a one-shot flag: it is cleared, then recreate() rebuilds the activity
        // and the rest of onResume is skipped for this pass.
        if (MTApp.isOfflineMode) {
            MTApp.isOfflineMode = false;
            recreate();
            return;
        }

        // The forced-logout flag is cleared before the dialog is built, so the dialog is offered
        // once, even if building it throws.
        boolean user_force_logout = AppUtils.getBooleanSetting("user_force_logout", false);
        if (user_force_logout) {
            AppUtils.setBooleanSetting("user_force_logout", false);
            AppDialog logout_dialog = new AppDialog(this, 1);
            // The layout is inflated without a parent, and its three required views are checked
            // one by one; missingId tracks the first one not found. Example: if messageTextView is
            // absent, missingId ends as messageTextView and the exception names that resource.
            View dialogView = logout_dialog.getLayoutInflater()
                    .inflate(R.layout.user_force_log_out_message_dialog, null, false);
            int missingId = R.id.messageImageView;
            View messageImageView = dialogView.findViewById(R.id.messageImageView);
            if (messageImageView != null) {
                missingId = R.id.messageTextView;
                if (dialogView.findViewById(R.id.messageTextView) != null) {
                    missingId = R.id.okButton;
                    View okButton = dialogView.findViewById(R.id.okButton);
                    if (okButton != null) {
                        logout_dialog.setContentView((RelativeLayout) dialogView);
                        // The icon pulses: the scale animation repeats without end and reverses on
                        // each cycle.
                        Animation anim = AnimationUtils.loadAnimation(this, R.anim.icon_scale_anim);
                        anim.setRepeatCount(Animation.INFINITE);
                        anim.setRepeatMode(Animation.REVERSE);
                        messageImageView.startAnimation(anim);
                        okButton.setOnClickListener(new DialogButtonListener(logout_dialog, 1));
                        logout_dialog.show();
                        return;
                    }
                }
            }
            // Reached only when a required view is missing; the resource name is resolved so the
            // error message names it.
            String resourceName = dialogView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
    }

    /**
     * Attached to the player in onStart and removed in onStop, so playback callbacks reach the
     * activity only while it is started.
     */
    public final ActivityFinisher playbackStateListener = new ActivityFinisher(this, 0);

    /**
     * A field initializer, so it already exists when onCreate passes it to the minimized layout.
     */
    public final MinimizeActionHolder minimizeActionListener = new MinimizeActionHolder(this);

    @Override
    public final void onStart() {
        super.onStart();
        isStarted = true;
        // Test mode stops playback and relaunches MainActivity in a new task, finishing this
        // instance; the flag is cleared first, so the new instance takes the normal path.
        if (MTApp.isTestMode) {
            playbackManager.stop();
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MTApp.isTestMode = false;
            finish();
            startActivity(intent);
        } else {
            // The progress loop's callbacks are removed before it is posted, so only one copy is
            // queued. With no handler there is nothing to start, so it returns.
            playbackManager.addListener(playbackStateListener);
            MinimizeLayout minimizeLayout = binding.minimizeLayout;
            PlayerProgressLoop progressRunnable = minimizeLayout.progressRunnable;
            Handler handler = minimizeLayout.handler;
            if (handler == null) {
                return;
            }
            handler.removeCallbacks(progressRunnable);
            handler.post(progressRunnable);
        }
    }

    @Override
    public final void onStop() {
        // isStarted drops first, so ShuffleEvents that arrive during teardown no longer launch the
        // ad screen; the progress loop and the player listener are then undone to mirror onStart.
        isStarted = false;
        MinimizeLayout minimizeLayout = binding.minimizeLayout;
        Handler handler = minimizeLayout.handler;
        if (handler != null) {
            handler.removeCallbacks(minimizeLayout.progressRunnable);
        }
        playbackManager.removeListener(playbackStateListener);
        super.onStop();
    }

    /**
     * Three kinds of intent are tested in this order, and only the first that matches is acted on:
     * a notification carrying all five KEY_ extras as non-null strings, arguments returned by
     * CloseUtils.extractArgs, and a KEY_ACTION_ID deep link.
     */
    public final void handleIntent(Intent intent) {
        if (intent == null) return;

        if (intent.hasExtra("KEY_TITLE") && intent.hasExtra("KEY_BODY") && intent.hasExtra("KEY_TYPE") && intent.hasExtra("KEY_ID") && intent.hasExtra("KEY_ARTWORK_URL")
                && (intent.getStringExtra("KEY_TITLE") != null) && (intent.getStringExtra("KEY_BODY") != null) && (intent.getStringExtra("KEY_TYPE") != null) && (intent.getStringExtra("KEY_ID") != null) && (intent.getStringExtra("KEY_ARTWORK_URL") != null)) {
            // KEY_TYPE must hold a decimal integer, since Integer.parseInt throws
            // NumberFormatException otherwise. Types 1, 4 and 5 stop playback and show a
            // NotificationDialog built from the whole intent; any other type does nothing.
            String type = intent.getStringExtra("KEY_TYPE");
            Objects.requireNonNull(type);
            switch (Integer.parseInt(type)) {
                case 1, 4, 5 -> {
                    playbackManager.stop();
                    NotificationDialog notificationDialog = new NotificationDialog(this, intent);
                    notificationDialog.show();
                    return;
                }
                default -> { }
            }
        } else if (CloseUtils.extractArgs(intent) != null) {
            String[] keys = CloseUtils.extractArgs(intent);
            if (keys != null) {
                // keys[0] and keys[1] are passed to an ActionDialog, so the returned array needs
                // at least two entries.
                ActionDialog notificationDialog = new ActionDialog(this, this, keys[0], keys[1]);
                notificationDialog.show();
                return;
            }
        } else if (intent.hasExtra("KEY_ACTION_ID")) {
            // Each action needs its own id extra, and the arrow cases do not fall through, so a
            // missing extra opens nothing. Missing int extras default to 0. Example: KEY_ACTION_ID
            // 3 with KEY_ALBUM_ID 42 opens the ComponentSupplier(7) overlay with KEY_ALBUM_ID 42.
            // Action 5 and unknown ids open nothing.
            final int action_id = intent.getIntExtra("KEY_ACTION_ID", -1);
            switch (action_id) {
                case 1 -> {
                    if (intent.hasExtra("KEY_USER_ID")) {
                        int user_id = intent.getIntExtra("KEY_USER_ID", 0);
                        Bundle bundle = new Bundle();
                        bundle.putInt("KEY_USER_ID", user_id);
                        fragmentNavigator.openOverlay(new ComponentSupplier(0), bundle);
                        return;
                    }
                }
                case 2 -> {
                    if (intent.hasExtra("KEY_TARGET_ID")) {
                        int track_id = intent.getIntExtra("KEY_TARGET_ID", 0);

                        Bundle bundle = new Bundle();
                        // Action 2 opens a follower list aimed at a track, using the
                        // TRACK_FOLLOWERS target and titled with the likes string.
                        bundle.putSerializable("KEY_TARGET_FOLLOWERS", FollowersTarget.TRACK_FOLLOWERS);
                        bundle.putInt("KEY_TARGET_ID", track_id);
                        bundle.putString("KEY_TARGET_TITLE", getString(R.string.likes));
                        fragmentNavigator.openOverlay(new ComponentSupplier(6), bundle);
                        return;
                    }
                }
                case 3 -> {
                    if (intent.hasExtra("KEY_ALBUM_ID")) {
                        int album_id = intent.getIntExtra("KEY_ALBUM_ID", 0);
                        Bundle bundle = new Bundle();
                        bundle.putInt("KEY_ALBUM_ID", album_id);
                        fragmentNavigator.openOverlay(new ComponentSupplier(7), bundle);
                        return;
                    }
                }
                case 4 -> {
                    if (intent.hasExtra("KEY_ARTIST_ID")) {
                        int artist_id = intent.getIntExtra("KEY_ARTIST_ID", 0);
                        Bundle bundle = new Bundle();
                        bundle.putInt("KEY_ARTIST_ID", artist_id);
                        fragmentNavigator.openOverlay(new ComponentSupplier(8), bundle);
                        return;
                    }
                }
                case 6 -> {
                    if (intent.hasExtra("KEY_PLAYLIST_ID")) {
                        int playlist_id = intent.getIntExtra("KEY_PLAYLIST_ID", 0);
                        Bundle bundle = new Bundle();
                        bundle.putInt("KEY_PLAYLIST_ID", playlist_id);
                        fragmentNavigator.openOverlay(new ComponentSupplier(9), bundle);
                    }
                }
            }
        }
    }

    /**
     * Showing starts the slide-in only when no animation is attached, so repeated calls do not
     * restart it. Hiding clears any attached animation, so the next show plays it again.
     */
    public final void setMinimizeVisibility(int visibility) {
        if (isDestroyed())
            return;

        if (visibility == View.VISIBLE) {
            (binding.minimizeLayout).setVisibility(View.VISIBLE);
            if ((binding.minimizeLayout).getAnimation() == null) {
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.minimize_translate_in);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setFillAfter(true);
                // fillAfter keeps the end position after the slide, and the start offset delays
                // the slide by 200 ms.
                anim.setStartOffset(200);
                (binding.minimizeLayout).setAnimation(anim);
                (binding.minimizeLayout).getAnimation().start();
            }
        } else {
            (binding.minimizeLayout).setVisibility(View.GONE);
            if ((binding.minimizeLayout).getAnimation() != null) {
                (binding.minimizeLayout).clearAnimation();
            }
        }
    }

    /**
     * Each tab id opens its root fragment under a fixed tag. Ids other than the five tab ids open
     * nothing and change no icons.
     */
    public final void navigateToPage(int page) {
        updateNavigationIcons(page);
        if (page == R.id.page_home) {
            fragmentNavigator.openRoot("HomeFragment", new ComponentSupplier(1));
        } else if (page == R.id.page_browse) {
            fragmentNavigator.openRoot("BrowseFragment", new ComponentSupplier(2));
        } else if (page == R.id.page_trending) {
            fragmentNavigator.openRoot("TrendingFragment", new ComponentSupplier(3));
        } else if (page == R.id.page_search) {
            fragmentNavigator.openRoot("SearchFragment", new ComponentSupplier(4));
        } else if (page == R.id.page_library) {
            fragmentNavigator.openRoot("AccountLibraryFragment", new ComponentSupplier(5));
        }
    }

    /**
     * The selected tab gets its enabled icon and checked tint, and the other four get plain icons
     * and the unchecked tint. Every branch sets all five buttons, so the previous selection need
     * not be known.
     */
    public final void updateNavigationIcons(int page) {
        if (page == R.id.page_home) {
            binding.pageHome.setIcon(getDrawable(R.drawable.icon_home_enabled));
            binding.pageHome.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_checked));
            binding.pageBrowse.setIcon(getDrawable(R.drawable.icon_browse));
            binding.pageBrowse.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageTrending.setIcon(getDrawable(R.drawable.icon_trending));
            binding.pageTrending.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageSearch.setIcon(getDrawable(R.drawable.icon_search));
            binding.pageSearch.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageLibrary.setIcon(getDrawable(R.drawable.icon_user));
            binding.pageLibrary.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
        } else if (page == R.id.page_browse) {
            binding.pageHome.setIcon(getDrawable(R.drawable.icon_home));
            binding.pageHome.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageBrowse.setIcon(getDrawable(R.drawable.icon_browse_enabled));
            binding.pageBrowse.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_checked));
            binding.pageTrending.setIcon(getDrawable(R.drawable.icon_trending));
            binding.pageTrending.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageSearch.setIcon(getDrawable(R.drawable.icon_search));
            binding.pageSearch.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageLibrary.setIcon(getDrawable(R.drawable.icon_user));
            binding.pageLibrary.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
        } else if (page == R.id.page_trending) {
            binding.pageHome.setIcon(getDrawable(R.drawable.icon_home));
            binding.pageHome.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageBrowse.setIcon(getDrawable(R.drawable.icon_browse));
            binding.pageBrowse.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageTrending.setIcon(getDrawable(R.drawable.icon_trending_enabled));
            binding.pageTrending.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_checked));
            binding.pageSearch.setIcon(getDrawable(R.drawable.icon_search));
            binding.pageSearch.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageLibrary.setIcon(getDrawable(R.drawable.icon_user));
            binding.pageLibrary.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
        } else if (page == R.id.page_search) {
            binding.pageHome.setIcon(getDrawable(R.drawable.icon_home));
            binding.pageHome.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageBrowse.setIcon(getDrawable(R.drawable.icon_browse));
            binding.pageBrowse.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageTrending.setIcon(getDrawable(R.drawable.icon_trending));
            binding.pageTrending.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageSearch.setIcon(getDrawable(R.drawable.icon_search_enabled));
            binding.pageSearch.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_checked));
            binding.pageLibrary.setIcon(getDrawable(R.drawable.icon_user));
            binding.pageLibrary.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
        } else if (page == R.id.page_library) {
            binding.pageHome.setIcon(getDrawable(R.drawable.icon_home));
            binding.pageHome.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageBrowse.setIcon(getDrawable(R.drawable.icon_browse));
            binding.pageBrowse.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageTrending.setIcon(getDrawable(R.drawable.icon_trending));
            binding.pageTrending.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageSearch.setIcon(getDrawable(R.drawable.icon_search));
            binding.pageSearch.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_unchecked));
            binding.pageLibrary.setIcon(getDrawable(R.drawable.icon_user_enabled));
            binding.pageLibrary.setIconTint(ContextCompat.getColorStateList(this, R.color.navigation_item_color_checked));
        }
    }
    /** Whether an interstitial ad is loaded and may be shown now: no ad is ever loaded in this build. */
    public static boolean canShowAd() {
        return false;
    }
}
