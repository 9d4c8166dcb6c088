/*
 * Base for screens that show a mini-player bar for whichever music service is running. onCreate
 * inflates the bar and keeps references to its views; subclasses get it through getMinimizeLayout
 * and place it into their own layout. onResume fills the bar from the online or offline service
 * held by MTApp, and two @Subscribe handlers keep it current from player events while the activity
 * is registered on AppEventBus between onStart and onDestroy. The bar's buttons post action events
 * or restart the service rather than controlling playback directly. Most failures in these paths
 * hide the bar instead of propagating.
 */
package com.rallenex.telrorex.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f.e;
import com.bumptech.glide.load.c.a.g;
import com.bumptech.glide.load.c.a.u;
import com.bumptech.glide.load.c.c.c;
import com.bumptech.glide.load.engine.i;
import com.bumptech.glide.load.l;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.eventbus.AppEventBus;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.model.MainModel;
import com.rallenex.telrorex.playeroffline.OfflineMusicService;
import com.rallenex.telrorex.playeroffline.events.OfflineActionEvent;
import com.rallenex.telrorex.playeroffline.events.OfflinePlayerEvent;
import com.rallenex.telrorex.playeroffline.model.Song;
import com.rallenex.telrorex.playeroffline.tasks.BitmapLoader;
import com.rallenex.telrorex.playeronline.OnlineMusicService;
import com.rallenex.telrorex.playeronline.OnlinePlayerAction;
import com.rallenex.telrorex.playeronline.events.OnlineActionEvent;
import com.rallenex.telrorex.playeronline.events.OnlinePlayerEvent;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewMarquee;

import org.greenrobot.eventbus.Subscribe;

/**
 * Subclasses must call super.onCreate before getMinimizeLayout, since every bar view reference is
 * assigned there.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Shared options for every online thumbnail load, built once in onCreate and reused by
     * updateOnlineInfo and the ON_CHANGE_TRACK handler.
     */
    private e thumbRequestOptions;

    private LinearLayoutCompat minimizeLayout;
    private AppCompatImageView minimizeThumb;
    private SansTextViewMarquee minimizeTitle;
    private SansTextView minimizeSubtitle;
    private MainImageButton minimizePlayPause;

    @SuppressLint("CheckResult")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the bar's own layout so its views can be found; a subclass may replace the
        // content view afterwards and still use the references kept here.
        setContentView(R.layout.minimize_layout);

        minimizeLayout = findViewById(R.id.minimizeLayout);
        minimizeThumb = findViewById(R.id.minimizeThumb);
        minimizeTitle = findViewById(R.id.minimizeTitle);
        minimizeSubtitle = findViewById(R.id.minimizeSubtitle);
        minimizePlayPause = findViewById(R.id.minimizePlayPause);
        MainImageButton minimizeClose = findViewById(R.id.minimizeClose);

        // Each of the three bar controls gets its own listener: tapping the bar opens the player,
        // one button toggles playback, one closes it.
        minimizeLayout.setOnClickListener(layoutClickListener);
        minimizePlayPause.setOnClickListener(playPauseClickListener);
        minimizeClose.setOnClickListener(closeClickListener);

        // Built after the view lookups but still inside onCreate, so the online paths that use it
        // rely on onCreate having run.
        thumbRequestOptions = new e();
        thumbRequestOptions.b(i.e);
        thumbRequestOptions.a(new l[] {new g(), new u(AppUtils.dpToPx(6))});
        thumbRequestOptions.b(100);
    }

    /**
     * Returns the bar created in onCreate; it stays null if called before onCreate.
     */
    public View getMinimizeLayout() {
        return minimizeLayout;
    }

    /**
     * Fills the bar from the online service's current track. A null track hides the bar. Any
     * exception, such as a null service or a null composer field, is caught and also hides it.
     */
    private void updateOnlineInfo() {
        try {
            OnlineMusicService onlineService = MTApp.getInstance().getOnlineMusicService();
            MainModel model = onlineService.getCurrentTrack();

            if(model == null) {
                minimizeLayout.setVisibility(View.GONE);
                return;
            }

            // Language setting 2 takes title and subtitle from the genre and album fields; every
            // other setting uses the stream URL and artist fields.
            if (MTApp.getLanguage() == 2) {
                minimizeTitle.setText(model.getGenre());
                minimizeSubtitle.setText(model.getAlbum());
            } else {
                minimizeTitle.setText(model.getStreamUrl());
                minimizeSubtitle.setText(model.getArtist());
            }

            // Shows the pause icon while playing and the play icon otherwise, so the button offers
            // the opposite action.
            if (MTApp.getInstance().getOnlineMusicService().isPlaying())
                minimizePlayPause.setImageResource(R.drawable.i_pause_medium_white);
            else
                minimizePlayPause.setImageResource(R.drawable.i_play_medium_white);

            // The thumbnail URL is the media base URL plus the composer field with spaces escaped
            // as %20.
            Uri path = Uri.parse(AppUtils.getMediaBaseUrl(this) + model.getComposer().replace(" ", "%20"));

            c_2.a(this)
                    .a(path)
                    .a(thumbRequestOptions)
                    .a(c.c())
                    .a(minimizeThumb);

            minimizeLayout.setVisibility(View.VISIBLE);
            // A marquee only scrolls on a single-line TextView that is selected or focused, so
            // these calls set all of that after the text is in place.
            minimizeTitle.setMaxLines(1);
            minimizeTitle.setSingleLine(true);
            minimizeTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            minimizeTitle.setSelected(true);
            minimizeTitle.requestFocus();
        } catch (Exception e) {
            minimizeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the bar from the offline service's current song. A null service or song throws inside
     * the try and hides the bar. The thumbnail is loaded from the song's path through
     * loadThumbnail.
     */
    private void updateOfflineInfo() {
        try {
            Song song = MTApp.getInstance().getOfflineMusicService().getCurrentSong();

            minimizeTitle.setText(song.getTitle());
            minimizeSubtitle.setText(song.getArtist());

            if (MTApp.getInstance().getOfflineMusicService().isPlaying())
                minimizePlayPause.setImageResource(R.drawable.i_pause_medium_white);
            else
                minimizePlayPause.setImageResource(R.drawable.i_play_medium_white);

            loadThumbnail(song.getPath());
            minimizeLayout.setVisibility(View.VISIBLE);
            minimizeTitle.setMaxLines(1);
            minimizeTitle.setSingleLine(true);
            minimizeTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            minimizeTitle.setSelected(true);
            minimizeTitle.requestFocus();
        } catch (Exception e) {
            minimizeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts action 2 on the event bus instead of toggling playback here; the online service takes
     * precedence when both services exist. The icon is not changed here but in the subscribers
     * when an ON_PLAY_PAUSE event arrives.
     */
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (MTApp.getInstance().getOnlineMusicService() != null) {
                    OnlineActionEvent event = new OnlineActionEvent(2);
                    AppEventBus.getDefault().post(event);
                } else if (MTApp.getInstance().getOfflineMusicService() != null) {
                    OfflineActionEvent event = new OfflineActionEvent(2);
                    AppEventBus.getDefault().post(event);
                } else {
                    minimizeLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                minimizeLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Stops every music service that is present, not only one, and then hides the bar whether or
     * not a service existed.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (MTApp.getInstance().getOnlineMusicService() != null)
                    MTApp.getInstance().getOnlineMusicService().stopSelf();
                if (MTApp.getInstance().getOfflineMusicService() != null)
                    MTApp.getInstance().getOfflineMusicService().stopSelf();

                minimizeLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                minimizeLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Restarts the running service with the "START_ACTIVITY" extra, preferring the online one.
     * Unlike the other listeners, an exception here is only logged and leaves the bar as it is.
     */
    private View.OnClickListener layoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent;

                if (MTApp.getInstance().getOnlineMusicService() != null) {
                    intent = new Intent(BaseActivity.this, OnlineMusicService.class);
                    intent.putExtra("START_ACTIVITY", true);
                    startService(intent);
                } else if (MTApp.getInstance().getOfflineMusicService() != null) {
                    intent = new Intent(BaseActivity.this, OfflineMusicService.class);
                    intent.putExtra("START_ACTIVITY", true);
                    startService(intent);
                } else {
                    minimizeLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Subscribe
    public void sendActionToOnlineActivity(OnlinePlayerEvent event) {
        // Runs when an online service exists, or for ON_FINISH_ACTIVITY even without one, so the
        // bar can still be hidden after the service is gone. Any other event without a service
        // hides the bar.
        if (MTApp.getInstance().getOnlineMusicService() != null || event.getAction() == OnlinePlayerAction.ON_FINISH_ACTIVITY) {
            try {
                switch(event.getAction()) {
                    case ON_PREPARING:
                        // ON_PREPARING and ON_PLAY_PAUSE both read the live playing state from the
                        // service instead of trusting the event.
                        if (MTApp.getInstance().getOnlineMusicService().isPlaying())
                            minimizePlayPause.setImageResource(R.drawable.i_pause_medium_white);
                        else
                            minimizePlayPause.setImageResource(R.drawable.i_play_medium_white);
                        break;
                    case ON_PLAY_PAUSE:
                        if (MTApp.getInstance().getOnlineMusicService().isPlaying())
                            minimizePlayPause.setImageResource(R.drawable.i_pause_medium_white);
                        else
                            minimizePlayPause.setImageResource(R.drawable.i_play_medium_white);
                        break;
                    case ON_STOP_TRACK:
                        minimizePlayPause.setImageResource(R.drawable.i_play_medium_white);
                        break;
                    case ON_FINISH_ACTIVITY:
                        minimizeLayout.setVisibility(View.GONE);
                        break;
                    case ON_CHANGE_TRACK:
                        // Uses the track carried by the event rather than the service's current
                        // track, then repeats updateOnlineInfo's steps without the marquee setup.
                        try {
                            OnlineMusicService onlineService = MTApp.getInstance().getOnlineMusicService();

                            if (onlineService != null) {
                                MainModel model = event.getTrack();

                                if (model == null) {
                                    minimizeLayout.setVisibility(View.GONE);
                                    // Returns from the whole handler, not just the switch, leaving
                                    // the bar hidden.
                                    return;
                                }

                                if (MTApp.getLanguage() == 2) {
                                    minimizeTitle.setText(model.getGenre());
                                    minimizeSubtitle.setText(model.getAlbum());
                                } else {
                                    minimizeTitle.setText(model.getStreamUrl());
                                    minimizeSubtitle.setText(model.getArtist());
                                }

                                Uri path = Uri.parse(AppUtils.getMediaBaseUrl(this) + model.getComposer().replace(" ", "%20"));

                                c_2.a(this)
                                        .a(path)
                                        .a(thumbRequestOptions)
                                        .a(c.c())
                                        .a(minimizeThumb);

                                minimizeLayout.setVisibility(View.VISIBLE);
                            } else {
                                minimizeLayout.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            minimizeLayout.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                minimizeLayout.setVisibility(View.GONE);
            }
        } else {
            minimizeLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void sendActionToOfflineActivity(OfflinePlayerEvent event) {
        // Handled only while an offline service exists; otherwise the bar is hidden. Actions not
        // listed in the switch leave the bar unchanged.
        if (MTApp.getInstance().getOfflineMusicService() != null) {
            try {
                switch(event.getAction()) {
                    case ON_PLAY_PAUSE:
                        if (MTApp.getInstance().getOfflineMusicService().isPlaying())
                            minimizePlayPause.setImageResource(R.drawable.i_pause_medium_white);
                        else
                            minimizePlayPause.setImageResource(R.drawable.i_play_medium_white);

                        // ON_PLAY_PAUSE also makes the bar visible, so a bar hidden earlier
                        // reappears when offline playback is toggled.
                        minimizeLayout.setVisibility(View.VISIBLE);
                        break;
                    case ON_STOP_TRACK:
                        minimizePlayPause.setImageResource(R.drawable.i_play_medium_white);
                        break;
                    // An error leaves the play icon showing but keeps the bar visible.
                    case ON_ERROR:
                        minimizePlayPause.setImageResource(R.drawable.i_play_medium_white);
                        break;
                    case ON_FINISH_ACTIVITY:
                        minimizeLayout.setVisibility(View.GONE);
                        break;
                    case ON_CHANGE_TRACK:
                        // ON_CHANGE_TRACK reads the song from the service, not from the event; a
                        // null song throws and the outer catch hides the bar.
                        Song song = MTApp.getInstance().getOfflineMusicService().getCurrentSong();

                        minimizeTitle.setText(song.getTitle());
                        minimizeSubtitle.setText(song.getArtist());
                        minimizeLayout.setVisibility(View.VISIBLE);
                        loadThumbnail(song.getPath());
                        break;
                }
            } catch (Exception e) {
                minimizeLayout.setVisibility(View.GONE);
            }
        } else {
            minimizeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads a song bitmap with BitmapLoader from the given path. A result fades in from
     * transparent over 400 ms; a null result shows the single-note placeholder icon.
     */
    private void loadThumbnail(String currentThumb) {
        BitmapLoader songBitmapLoader = new BitmapLoader(currentThumb, 100, new BitmapLoader.Callback() {
            @Override
            public void onBitmapLoaded(Bitmap result) {
                try {
                    if (result != null) {
                        Drawable[] layers = new Drawable[2];
                        layers[0] = new ColorDrawable(Color.TRANSPARENT);
                        layers[1] = new BitmapDrawable(getResources(), result);
                        TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                        minimizeThumb.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(400);
                    } else {
                        minimizeThumb.setImageResource(R.drawable.i_single_note_white);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Only starts the load; the thumbnail changes later, when the callback runs.
        songBitmapLoader.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The isRegistered guard keeps a later onStart, after a restart, from registering this
        // activity a second time.
        if (!AppEventBus.getDefault().isRegistered(this))
            AppEventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering only in onDestroy means stopped activities still receive player events and
        // update their bars.
        if (AppEventBus.getDefault().isRegistered(this))
            AppEventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With both services present the bar is hidden, since it cannot show two players. With
        // exactly one, it is filled from that service. With none, it is hidden.
        if (MTApp.getInstance().getOnlineMusicService() != null && MTApp.getInstance().getOfflineMusicService() != null) {
            minimizeLayout.setVisibility(View.GONE);
        } else if (MTApp.getInstance().getOnlineMusicService() != null) {
            updateOnlineInfo();
        } else if (MTApp.getInstance().getOfflineMusicService() != null) {
            updateOfflineInfo();
        } else {
            minimizeLayout.setVisibility(View.GONE);
        }
    }
}
