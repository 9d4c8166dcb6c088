/*
 * Drives the full-screen offline player screen: onCreate picks a start command from the launch
 * intent and sends it to OfflineMusicService, then waits for the first layout pass to size the
 * song list and bind to that service. Once the binder arrives, the service reference is stored,
 * and the title, durations, seek bar, artwork and related-songs list are filled from it before the
 * hidden content is revealed. Playback buttons build PlaybackActionEvent objects and hand them to
 * the shared EventBusProvider instance, while PlayerEvent objects handled in
 * sendActionToOfflineActivity refresh the views. A Handler loop polls the player position once a
 * second while the activity is visible, and onStop and onDestroy stop that loop, with onDestroy
 * also unbinding.
 */
package com.rallenex.telrorex.playeroffline;

import a5.PlaybackActionEvent;
import a5.PlayerEvent;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.dialogs.EqualizerDialog;
import com.rallenex.telrorex.dialogs.SleepTimerDialog;
import com.rallenex.telrorex.playeroffline.adapter.AllSongsRelatedAdapter;
import com.rallenex.telrorex.playeroffline.model.Song;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.PlayPauseImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SquareArtworkImageView;
import com.rallenex.telrorex.views.PlayerDialogs;

import d5.ArtworkLoader;
import d5.AppUtils;
import d5.LocaleHelper;
import d5.WindowUtils;

import k8.m_2;

import r4.EventBusProvider;

public class OfflinePlayerActivity extends AppCompatActivity implements View.OnClickListener {


    /*
     *   Vars
     *   ---------------------------------------------------------------------------------------------------------------
     */

    private LinearLayoutCompat mainParentLayout;
    private RelativeLayout fitsSystemWindowsLayout;
    private CoordinatorLayout coordinatorLayout;

    private SquareArtworkImageView artworkImageView;
    private SansTextView trackTitleTextView;
    private SansTextView playerCurDur, playerFullDur;
    private RecyclerView recyclerView;

    private PlayPauseImageButton playerPlayPause;
    private MainImageButton playerRepeatBtn;
    private AppCompatSeekBar playerSeekBar;

    private Handler handler;

    private AllSongsRelatedAdapter allSongsRelatedAdapter;

    /**
     * Set true in onServiceConnected and false on disconnect; onDestroy unbinds only while it is
     * true, and it stays false if onCreate finished early, so no unbind is attempted for a
     * connection that was never made.
     */
    private boolean serviceBound = false;
    /**
     * Null until the binder arrives after the first layout pass; the event-bus call in onCreate
     * happens before binding, so the event handler and onBackPressed check it for null.
     */
    private OfflineMusicService offlineMusicService = null;

    /*
     *   ---------------------------------------------------------------------------------------------------------------
     */

    public OfflinePlayerActivity() {
    }

    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        // Every override configuration, including the empty one created in attachBaseContext,
        // passes through LocaleHelper.applyLocale before AppCompat applies it.
        overrideConfiguration = LocaleHelper.applyLocale(overrideConfiguration);
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Feeding an empty Configuration through the override above right after the base context
        // is attached puts the LocaleHelper locale into this activity's resources from the start;
        // applyOverrideConfiguration must run before resources are first used.
        applyOverrideConfiguration(new Configuration());
    }

    /*
     *   ---------------------------------------------------------------------------------------------------------------
     */

    public OfflineMusicService getOfflineMusicService() {
        // Returns null until onServiceConnected has run.
        return offlineMusicService;
    }

    /*
     *   ---------------------------------------------------------------------------------------------------------------
     */

    @Override
    public void onBackPressed() {
        // The volume overlay added by PlayerDialogs.show is found by R.id.equalizerParent; while
        // it is attached, Back only removes it and keeps the activity open.
        if (fitsSystemWindowsLayout.findViewById(R.id.equalizerParent) != null) {
            fitsSystemWindowsLayout.removeView(fitsSystemWindowsLayout.findViewById(R.id.equalizerParent));
        } else {
            // With an empty song list the service has nothing to play, so it is asked to stop
            // before the activity leaves.
            if (offlineMusicService != null && offlineMusicService.getSongs().size() == 0) {
                offlineMusicService.stopSelf();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.playerPlayPause) {
            // Controls do not call the service directly; each builds a PlaybackActionEvent and
            // passes it to the EventBusProvider instance's l method, and icon changes follow later
            // when PlayerEvent objects reach sendActionToOfflineActivity.
            PlaybackActionEvent actionEvent = new PlaybackActionEvent(PlaybackAction.ACTION_PLAY_PAUSE);
            EventBusProvider.getInstance().l(actionEvent);
            // Visual feedback only: the button shrinks to scale 0 over 150 ms and, with one
            // REVERSE repeat, grows back, 300 ms in total; the icon itself changes only in
            // onPlayPauseUpdateView.
            ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(playerPlayPause,
                    PropertyValuesHolder.ofFloat("scaleX", 0f),
                    PropertyValuesHolder.ofFloat("scaleY", 0f));
            anim.setDuration(150);
            anim.setRepeatCount(1);
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.setInterpolator(new AccelerateInterpolator());
            anim.start();
        } else if (id == R.id.playerSkipPrevious) {
            PlaybackActionEvent actionEvent = new PlaybackActionEvent(PlaybackAction.ACTION_PREV);
            EventBusProvider.getInstance().l(actionEvent);
        } else if (id == R.id.playerSkipNext) {
            PlaybackActionEvent actionEvent = new PlaybackActionEvent(PlaybackAction.ACTION_NEXT);
            EventBusProvider.getInstance().l(actionEvent);
        } else if (id == R.id.playerRepeat) {
            playerRepeatBtnClickListener();
        } else if (id == R.id.toolbar_back_btn) {
            // Unlike the back arrow below, this only closes the screen and leaves the service
            // running.
            finish();
        } else if (id == R.id.toolbar_back_arrow) {
            // The back arrow also stops the service; the catch makes sure the activity still
            // finishes if stopSelf throws.
            try {
                if (offlineMusicService != null) {
                    offlineMusicService.stopSelf();
                }
                finish();
            } catch (Exception e) {
                finish();
            }
        } else if (id == R.id.toolbar_equalizer_btn) {
            EqualizerDialog eqDialog = new EqualizerDialog();
            eqDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LitMediaPlayerDialogStyle);
            Bundle b = new Bundle();
            // Both dialogs get serviceId 2 in their arguments, the same value passed as the last
            // argument to PlayerDialogs.show below.
            b.putInt("serviceId", 2);
            eqDialog.setArguments(b);
            eqDialog.show(getSupportFragmentManager(), eqDialog.getTag());
        } else if (id == R.id.toolbar_timer_btn) {
            SleepTimerDialog eqDialog = new SleepTimerDialog();
            eqDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.LitMediaPlayerDialogStyle);
            Bundle b = new Bundle();
            b.putInt("serviceId", 2);
            eqDialog.setArguments(b);
            eqDialog.show(getSupportFragmentManager(), eqDialog.getTag());
        } else if (id == R.id.toolbar_volume_btn) {
            // Showing the overlay only when none is attached keeps a second copy from being
            // stacked on top of the first.
            if (fitsSystemWindowsLayout.findViewById(R.id.equalizerParent) == null) {
                PlayerDialogs.show(this, fitsSystemWindowsLayout, getSupportFragmentManager(), offlineMusicService.getPlayer(), 2);
            }
        } else if (id == R.id.toolbar_go_to_album_btn) {
            if (offlineMusicService == null) {
                return;
            }
            // Returns early when not bound or when there is no current song.
            if (offlineMusicService.getCurrentSong() == null) return;
            AppUtils.openSongUri(this, offlineMusicService.getCurrentSong().getUri());
        } else if (id == R.id.songArtwork) {
            Song song = offlineMusicService.getCurrentSong();
            if (song == null) return;
            // The whole Song object travels as the KEY_SONG_MODEL extra to
            // OfflineSongArtworkActivity.
            Intent i = new Intent(this, OfflineSongArtworkActivity.class);
            i.putExtra("KEY_SONG_MODEL", song);
            startActivity(i);
        }
    }

    /*
     *   onCreate()
     *   ---------------------------------------------------------------------------------------------------------------
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enable edge to edge
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        WindowUtils.setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);


        // Decide system UI color
        if (AppUtils.getBooleanPref(this, "stnightmode", true)) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Each setSystemUiVisibility call replaces the whole flag set rather than adding
                // to it; on Android O and later the second call replaces this one, adding the
                // light navigation bar flag.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        setContentView(R.layout.activity_mtplayeroffline);

        Intent intent = getIntent();

        // The launch intent must carry one of two extras: KEY_ONLY_START_PLAYER_ACTIVITY only
        // forwards that flag to the service, while KEY_START_NEW_TRACK also forwards the track
        // list and start position.
        if (intent.hasExtra("KEY_ONLY_START_PLAYER_ACTIVITY")) {
            Intent startPlayerOnlyIntent = new Intent(this, OfflineMusicService.class);
            startPlayerOnlyIntent.putExtra("KEY_ONLY_START_PLAYER_ACTIVITY", true);
            startService(startPlayerOnlyIntent);

        } else if (intent.hasExtra("KEY_START_NEW_TRACK")) {

            Intent startNewTrackIntent = new Intent(this, OfflineMusicService.class);

            startNewTrackIntent.putExtra("KEY_START_NEW_TRACK", true);
            startNewTrackIntent.putExtra("KEY_TRACK_LIST", intent.getParcelableArrayListExtra("KEY_TRACK_LIST"));
            // A missing position defaults to 0, the first track of the list.
            startNewTrackIntent.putExtra("KEY_TRACK_POSITION", intent.getIntExtra("KEY_TRACK_POSITION", 0));
            startService(startNewTrackIntent);

        } else {
            // Without either extra there is nothing to show, so the screen closes; returning here
            // skips the event-bus call, the Handler and binding, which is why onDestroy checks
            // handler and serviceBound first.
            finish();
            return;
        }

        EventBusProvider.getInstance().p(this);
        handler = new Handler();

        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        // Drops the app bar's state-based elevation animation.
        appBarLayout.setStateListAnimator(null);

        mainParentLayout = findViewById(R.id.mainParentLayout);
        fitsSystemWindowsLayout = findViewById(R.id.fitsSystemWindowsLayout);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        MainImageButton toolbarBackBtn = findViewById(R.id.toolbar_back_btn);
        MainImageButton toolbarBackArrow = findViewById(R.id.toolbar_back_arrow);
        MainImageButton skipNextBtn = findViewById(R.id.playerSkipNext);
        MainImageButton skipPreviousBtn = findViewById(R.id.playerSkipPrevious);
        MainImageButton toolbarGoToAlbumBtn = findViewById(R.id.toolbar_go_to_album_btn);
        MainImageButton toolbarEqualizerBtn = findViewById(R.id.toolbar_equalizer_btn);
        MainImageButton toolbarVolumeBtn = findViewById(R.id.toolbar_volume_btn);

        MainImageButton toolbarTimerBtn = findViewById(R.id.toolbar_timer_btn);

        playerPlayPause = findViewById(R.id.playerPlayPause);

        playerRepeatBtn = findViewById(R.id.playerRepeat);

        trackTitleTextView = findViewById(R.id.controllerSongTitle);
        playerCurDur = findViewById(R.id.playerCurDur);
        playerFullDur = findViewById(R.id.playerFullDur);
        artworkImageView = findViewById(R.id.songArtwork);
        playerSeekBar = findViewById(R.id.playerSeekBar);
        playerSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);


        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setNestedScrollingEnabled(true);

        toolbarBackArrow.setOnClickListener(this);
        toolbarBackBtn.setOnClickListener(this);
        toolbarEqualizerBtn.setOnClickListener(this);
        toolbarVolumeBtn.setOnClickListener(this);
        toolbarTimerBtn.setOnClickListener(this);
        toolbarGoToAlbumBtn.setOnClickListener(this);
        skipNextBtn.setOnClickListener(this);
        skipPreviousBtn.setOnClickListener(this);

        playerPlayPause.setOnClickListener(this);
        playerRepeatBtn.setOnClickListener(this);
        artworkImageView.setOnClickListener(this);


        initRepeatIcon();


        // Content stays invisible until onServiceConnected has filled it, so empty views are not
        // shown first.
        coordinatorLayout.setVisibility(View.INVISIBLE);

        // The list heights depend on the coordinator's measured height, known only after layout,
        // so sizing and binding wait for the global layout listener.
        coordinatorLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            LinearLayoutCompat linearLayout = findViewById(R.id.allSongsLayout);

            ViewGroup.LayoutParams cLayoutParams = linearLayout.getLayoutParams();
            ViewGroup.LayoutParams rLayoutParams = recyclerView.getLayoutParams();

            // The song list gets the coordinator height minus AppUtils.dpToPx(this, 10) and the
            // RecyclerView the full height; if dpToPx returns 30, a 1200 px coordinator gives 1170
            // px and 1200 px.
            cLayoutParams.height = coordinatorLayout.getHeight() - AppUtils.dpToPx(OfflinePlayerActivity.this, 10);
            rLayoutParams.height = coordinatorLayout.getHeight();

            linearLayout.requestLayout();
            recyclerView.requestLayout();

            Intent intent = new Intent(OfflinePlayerActivity.this, OfflineMusicService.class);
            // Flag 1 is Context.BIND_AUTO_CREATE, so the bind creates the service if needed;
            // startService in onCreate has already sent it the start command.
            bindService(intent, serviceConnection, 1);

            // Removing the listener makes this run once; otherwise every later layout pass would
            // resize again and bind again.
            coordinatorLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            OfflineMusicService.OfflineMusicBinder binder = (OfflineMusicService.OfflineMusicBinder) iBinder;
            // The service must be stored before the view updates below, which all read it.
            offlineMusicService = binder.getService();
            serviceBound = true;
            onNewTrackUpdateViews();
            // Revealing the coordinator comes last, after title, seek bar, artwork request and
            // list are set.
            startRelatedRequestData();
            coordinatorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared; offlineMusicService keeps its old reference.
            serviceBound = false;
        }
    };

    /*
     *   UI - Related stuff
     *   ---------------------------------------------------------------------------------------------------------------
     */

    private final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // The current-time label follows the bar both for user drags and for the once-a-second
            // updates from runnableSeekBar.
            playerCurDur.setText(AppUtils.formatDuration(seekBar.getProgress()));
            playerSeekBar.setProgress(i);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            offlineMusicService.getPlayer().I(seekBar.getProgress());
        }
    };

    private void initRepeatIcon() {
        // The repeat preference defaults to 2; values 2, 3 and 4 select the ic_repeat_enabled,
        // ic_repeat_one and ic_shuffle_enabled icons, and any other value, including 1, shows
        // ic_repeat_disabled.
        int repeatMode = AppUtils.getIntPref(this, "repeat", 2);
        switch (repeatMode) {
            case 2:
                playerRepeatBtn.setImageResource(R.drawable.ic_repeat_enabled);
                break;
            case 3:
                playerRepeatBtn.setImageResource(R.drawable.ic_repeat_one);
                break;
            case 4:
                playerRepeatBtn.setImageResource(R.drawable.ic_shuffle_enabled);
                break;
            default:
                playerRepeatBtn.setImageResource(R.drawable.ic_repeat_disabled);
                break;
        }
    }

    private void onNewTrackUpdateViews() {
        Song currentSong = offlineMusicService.getCurrentSong();
        // A null song leaves every view untouched and does not start the seek loop.
        if (currentSong == null) return;
        trackTitleTextView.setText(getString(R.string.allActivities_songTitle_text, currentSong.getArtist(), currentSong.getTitle()));
        // Selecting and focusing the title are what a TextView with marquee ellipsizing needs
        // before it scrolls long text.
        trackTitleTextView.setSelected(true);
        trackTitleTextView.requestFocus();
        // The duration is cast to int and becomes both the seek bar maximum and the full-duration
        // label, so bar progress and getCurrentPosition values share that unit.
        int durInt = (int) offlineMusicService.getPlayer().getDuration();
        playerFullDur.setText(AppUtils.formatDuration(durInt));
        playerSeekBar.setMax(durInt);
        playerSeekBar.setProgress(0);
        onPlayPauseUpdateView();
        // Starts the polling loop at once; it then reposts itself every 1000 ms.
        handler.postDelayed(runnableSeekBar, 0);
        setArtWork(currentSong.getUri());
    }

    private void onPlayPauseUpdateView() {
        if (offlineMusicService.isPlaying()) {
            // The tag records which drawable is showing, so the current state can be read from the
            // view itself.
            playerPlayPause.setTag(R.drawable.ic_player_pause_rounded);
            playerPlayPause.setImageResource(R.drawable.ic_player_pause_rounded);
        } else {
            playerPlayPause.setTag(R.drawable.ic_player_play_rounded);
            playerPlayPause.setImageResource(R.drawable.ic_player_play_rounded);
        }
    }

    private void onStopOrErrorStopUi() {
        // Resets to the start state without touching the bar maximum or the full-duration label.
        playerCurDur.setText(getString(R.string.allActivities_playerDuration_none_text));
        playerSeekBar.setProgress(0);
        playerPlayPause.setTag(R.drawable.ic_player_play_rounded);
        playerPlayPause.setImageResource(R.drawable.ic_player_play_rounded);
    }

    private void playerRepeatBtnClickListener() {
        // Each tap advances the stored mode one step in the cycle 1, 2, 3, 4, back to 1, updates
        // the icon and shows a toast; the player's s method gets 1 only when moving to mode 3,
        // otherwise 0. A stored value outside 1 to 4 matches no case, so a tap then changes
        // nothing.
        int repeatMode = AppUtils.getIntPref(this, "repeat", 2);
        switch (repeatMode) {
            case 1:
                AppUtils.putIntPref(this, "repeat", 2);
                playerRepeatBtn.setImageResource(R.drawable.ic_repeat_enabled);
                AppUtils.showToast(this, getString(R.string.allActivities_repeatEnabled_text), 0);
                offlineMusicService.getPlayer().s(0);
                break;
            case 2:
                AppUtils.putIntPref(this, "repeat", 3);
                playerRepeatBtn.setImageResource(R.drawable.ic_repeat_one);
                AppUtils.showToast(this, getString(R.string.allActivities_repeatOneEnabled_text), 0);
                offlineMusicService.getPlayer().s(1);
                break;
            case 3:
                AppUtils.putIntPref(this, "repeat", 4);
                playerRepeatBtn.setImageResource(R.drawable.ic_shuffle_enabled);
                AppUtils.showToast(this, getString(R.string.allActivities_shuffleEnabled_text), 0);
                offlineMusicService.getPlayer().s(0);
                break;
            case 4:
                AppUtils.putIntPref(this, "repeat", 1);
                playerRepeatBtn.setImageResource(R.drawable.ic_repeat_disabled);
                AppUtils.showToast(this, getString(R.string.allActivities_repeatDisabled_text), 0);
                offlineMusicService.getPlayer().s(0);
                break;
        }
    }

    private final Runnable runnableSeekBar = new Runnable() {
        @Override
        public void run() {
            try {
                // Runs on the main looper, since the Handler was created in onCreate; any
                // exception is printed and ends the loop, because the repost sits inside the try.
                int curDur = (int) offlineMusicService.getPlayer().getCurrentPosition();
                playerSeekBar.setProgress(curDur);
                handler.postDelayed(this, 1000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    private void setArtWork(Uri uri) {
        // Loading runs on a new thread; the callback switches back with runOnUiThread before
        // touching the view, and a null bitmap falls back to the placeholder drawable.
        ArtworkLoader artworkLoader = new ArtworkLoader(this, uri, 600, bitmap -> runOnUiThread(() -> {
            if (bitmap != null) {
                artworkImageView.setImageBitmap(bitmap);
            } else {
                artworkImageView.setImageResource(R.drawable.no_artwork_placeholder);
            }
        }));
        (new Thread(artworkLoader)).start();
    }

    private void startRelatedRequestData() {
        int currentIndex = offlineMusicService.getCurrentIndex();
        // The adapter receives the service's song list and current index, so the list mirrors the
        // service queue.
        allSongsRelatedAdapter = new AllSongsRelatedAdapter(OfflinePlayerActivity.this, offlineMusicService.getSongs(), currentIndex);
        recyclerView.setAdapter(allSongsRelatedAdapter);

        if (recyclerView.getLayoutManager() != null) {
            // If nothing is laid out yet, both calls return RecyclerView.NO_POSITION (-1), so any
            // index of 0 or more counts as outside and is scrolled to; with items 3 to 8 fully
            // visible, index 5 causes no scroll and index 12 does.
            int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
            if (currentIndex < firstVisible || currentIndex > lastVisible) {
                recyclerView.scrollToPosition(currentIndex);
            }
        }
    }

    /*
     *   Events related
     *   ---------------------------------------------------------------------------------------------------------------
     */

    @m_2
    public void sendActionToOfflineActivity(PlayerEvent event) {
        switch (event.getAction()) {
            case ON_PLAY_PAUSE:
                // Cases that read the service skip their work while it is not yet bound.
                if (offlineMusicService == null) break;
                onPlayPauseUpdateView();
                break;
            case ON_CHANGE_TRACK:
                if (offlineMusicService == null) break;
                onNewTrackUpdateViews();
                // A Handler created here uses the calling thread's looper, so the list update is
                // queued and runs after this handler returns instead of inline.
                new Handler().post(() -> {
                    int currentIndex = offlineMusicService.getCurrentIndex();
                    if (allSongsRelatedAdapter != null) {
                        // Only the adapter is told the new index; it is not recreated as in
                        // startRelatedRequestData.
                        allSongsRelatedAdapter.onChangeTrackListener(currentIndex);
                    }

                    if (recyclerView.getLayoutManager() != null) {
                        int firstVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        if (currentIndex < firstVisible || currentIndex > lastVisible) {
                            recyclerView.scrollToPosition(currentIndex);
                        }
                    }
                });
                break;
            case ON_STOP_TRACK:
            // These cases only reset views and need no service, so they have no null check.
            case ON_ERROR:
                onStopOrErrorStopUi();
                break;
            case ON_FINISH_ACTIVITY:
                finish();
                break;
        }
    }



    /*
     *   Override methods
     *   ---------------------------------------------------------------------------------------------------------------
     */

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Stops the polling loop so it no longer posts updates for a destroyed activity.
            handler.removeCallbacks(runnableSeekBar);
        }

        if (serviceBound) {
            try {
                // unbindService throws IllegalArgumentException if the connection is not
                // registered; the exception is only printed so destruction continues.
                unbindService(serviceConnection);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        EventBusProvider.getInstance().r(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View equalizerParent = fitsSystemWindowsLayout.findViewById(R.id.equalizerParent);
        // Without the overlay, every key takes the normal path.
        if (equalizerParent == null) {
            return super.onKeyDown(keyCode, event);
        }

        SeekBar volumeSeekBar = equalizerParent.findViewById(R.id.volumeSeekBar);
        AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        // The music stream's maximum is mapped onto the overlay slider's 0 to 100 range.
        int maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                int volumeUp = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Predicts the level after the press, capped at the maximum: with maximum 15 and
                // current level 7, progress becomes (int)(100/15 × 8) = 53.
                int volumeUpAdder = Math.min(volumeUp + 1, maxValue);
                if (volumeUpAdder <= 0) {
                    volumeSeekBar.setProgress(0);
                } else {
                    volumeSeekBar.setProgress((int) (100d / maxValue * volumeUpAdder));
                }
                // Returning false reports the key as unhandled, so the system still changes the
                // volume itself; only the slider is moved here.
                return false;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                int volumeDown = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Floored at 0: from level 1 of 15 the result 0 sets progress 0; from level 8 it
                // becomes (int)(100/15 × 7) = 46.
                int volumeDownAdder = Math.max(volumeDown - 1, 0);
                if (volumeDownAdder <= 0) {
                    volumeSeekBar.setProgress(0);
                } else {
                    volumeSeekBar.setProgress((int) (100d / maxValue * volumeDownAdder));
                }
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // handler is null only if onCreate returned early.
        if (handler == null) {
            handler = new Handler();
        }
        /*
         *   On restart resume seek bar
         */
        handler.postDelayed(runnableSeekBar, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume so a changed theme or color preference shows when the screen comes
        // back; in dark mode bgcoloridv2, default 0, indexes R.array.apbgColor_Array.
        if (AppUtils.getBooleanPref(this, "stnightmode", true)) {
            int[] bgColor_Array = getResources().getIntArray(R.array.apbgColor_Array);
            int colorPos = AppUtils.getIntPref(this, "bgcoloridv2", 0);
            mainParentLayout.setBackgroundColor(bgColor_Array[colorPos]);
        } else {
            mainParentLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onRestart: the loop stops while the activity is not visible and restarts when
        // it returns.
        if (handler != null) {
            handler.removeCallbacks(runnableSeekBar);
        }
    }
}
