/*
 * Takes a track passed in the "model" extra, downloads its audio and image, and lets the user
 * preview the track over a chosen video template before rendering an mp4. The flow is a chain of
 * callbacks: TrackAudioTask reports progress and then onTrackReady, which loads the template list
 * over Volley; parsing that list builds the grid, the render dialog and the MediaPlayer, and the
 * player's prepared listener draws the first preview and sets up the seek bar. Pressing create
 * runs TemplateDownloadTask, whose onTemplateReady starts VideoRenderTask with the seek bar
 * position as the start offset. The fields for selected template, file paths, player and audio
 * focus are shared across these callbacks. onDestroy cancels every task and Volley request tagged
 * with this activity and releases the player and focus.
 */
package com.rallenex.telrorex.vcreator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.parser.TemplateParser;
import d5.AppUtils;
import com.rallenex.telrorex.utils.LocaleHelper;
import app.ui2.MediaScanner;
import d5.RequestManager;
import com.rallenex.telrorex.models.TrackModel;
import com.rallenex.telrorex.models.VideoTemplateModel;
import com.rallenex.telrorex.views.MainImageButton;
import com.rallenex.telrorex.views.SansTextView;
import com.rallenex.telrorex.views.SansTextViewHover;
import com.rallenex.telrorex.views.SquareImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FFmpegActivity extends AppCompatActivity implements View.OnClickListener,
        AudioManager.OnAudioFocusChangeListener, TrackAudioTask.TrackAudioListener,
        TemplateDownloadTask.TemplateDownloadListener, VideoRenderTask.VideoRenderListener{

    /**
     * Its tag holds "ARTBOARD_SMALL" or "ARTBOARD_BIG"; animateArtBoard and onBackPressed read it
     * to pick the resize direction.
     */
    private SquareImageView artBoardImage;
    private RecyclerView templateRecycler;
    private MainImageButton playButton;
    private AppCompatSeekBar progressSeekBar;
    SansTextView titleText;

    // loading dialog
    private Dialog loadingDialog;
    private SansTextView loadingText;
    private AppCompatSeekBar loadingProgress;

    // rendering dialog
    private Dialog renderDialog;
    private SansTextView renderText, renderStatusText, renderPathText;
    private AppCompatSeekBar renderProgress;
    private SansTextViewHover cancelButton, shareButton, viewButton;

    /**
     * Replaced wholesale by the parsed server list in loadTemplates; selectedIndex indexes into it
     * for preview, download and render.
     */
    private ArrayList<VideoTemplateModel> templates;
    private TemplateAdapter templateAdapter;
    /**
     * Starts at 0, so the first template is previewed once the player is prepared; changed only by
     * showTemplatePreview.
     */
    private int selectedIndex;

    private TrackModel track;
    /**
     * audioPath and imagePath come from onTrackReady, mixedAudioPath from onTemplateReady, and
     * outputVideoPath is renamed before each render while staying in the SongClips folder.
     */
    private String audioPath, mixedAudioPath, imagePath, outputVideoPath;
    /**
     * Created only in prepareMediaPlayer, which runs only after the template list parses, so a
     * null player means templates never loaded.
     */
    MediaPlayer mediaPlayer;
    private TrackAudioTask audioTask;
    private TemplateDownloadTask templateTask;
    private VideoRenderTask renderTask;

    private AudioManager audioManager;
    private AudioAttributes audioAttributes;
    private AudioFocusRequest audioFocusRequest;
    /**
     * Set true only by an AUDIOFOCUS_GAIN callback and false only by AUDIOFOCUS_LOSS; a transient
     * loss pauses without clearing it.
     */
    private boolean hasAudioFocus = false;


    @Override
    protected void attachBaseContext(Context newBase) {
        // A language value of 2 selects Persian resources and every other value English, applied
        // before any resources are read.
        String lang = (MTApp.getLanguage() == 2) ? "fa" : "en";
        super.attachBaseContext(LocaleHelper.updateLocale(newBase, new Locale(lang)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ffmpeg);

        Bundle bundle = getIntent().getExtras();
        // Without a "model" extra the activity finishes before any view or task is set up;
        // onDestroy's null checks on the tasks, player and audio manager cover this early exit.
        if (bundle != null && getIntent().hasExtra("model"))
            track = bundle.getParcelable("model");
        else {
            finish();
            return;
        }

        templates = new ArrayList<>();
        selectedIndex = 0;

        // Videos go to a SongClips folder under the public Movies directory; if it is missing and
        // cannot be created, a toast is shown and the activity closes.
        outputVideoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + "SongClips";
        File folder = new File(outputVideoPath);
        if (!folder.exists()) {
            if (!folder.mkdirs()) {
                AppUtils.showToast(FFmpegActivity.this, getString(R.string.error_ffmpeg_files), Toast.LENGTH_LONG);
                finish();
                return;
            }
        }
        // The output path is set here and given a new file name in the same folder for each
        // render.
        outputVideoPath = outputVideoPath + File.separator + AppUtils.generateFileName() + ".mp4";

        MainImageButton backButton = (MainImageButton) findViewById(R.id.back_button);
        MainImageButton exportButton = (MainImageButton) findViewById(R.id.export_button);
        SansTextViewHover createVideoButton = (SansTextViewHover) findViewById(R.id.create_video_button);
        artBoardImage = (SquareImageView) findViewById(R.id.artboard_image);
        templateRecycler = (RecyclerView) findViewById(R.id.template_recycler);
        playButton = (MainImageButton) findViewById(R.id.play_button);
        progressSeekBar = (AppCompatSeekBar) findViewById(R.id.progress_bar);
        titleText = (SansTextView) findViewById(R.id.titleText);

        backButton.setOnClickListener(this);
        exportButton.setOnClickListener(this);
        createVideoButton.setOnClickListener(this);
        artBoardImage.setOnClickListener(this);
        // The board starts small, matching the first branch of animateArtBoard.
        artBoardImage.setTag("ARTBOARD_SMALL");
        templateRecycler.setNestedScrollingEnabled(false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        templateRecycler.setLayoutManager(gridLayoutManager);
        templateRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Six pixels on every side of each grid cell, so neighbouring thumbnails sit 12
                // pixels apart.
                outRect.set(6, 6, 6, 6);
            }
        });
        playButton.setOnClickListener(this);
        titleText.setText(getString(R.string.ffmpeg_title));


        // Starts the whole load chain; nothing else is interactive until the track and templates
        // arrive.
        showTrackLoading();
    }

    // loading track audio/media functions
    private void showTrackLoading() {
        // Non-cancelable, dimmed dialog whose only exit is its cancel button, which stops the
        // audio task and closes the activity.
        loadingDialog = new Dialog(this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.getWindow().setDimAmount(0.9f);
        loadingDialog.setContentView(R.layout.dialog_download);
        loadingDialog.setCancelable(false);

        loadingText = (SansTextView) loadingDialog.findViewById(R.id.download_text);
        loadingProgress = (AppCompatSeekBar) loadingDialog.findViewById(R.id.download_progress);
        SansTextViewHover cancel = (SansTextViewHover) loadingDialog.findViewById(R.id.cancel_button);

        loadingText.setText(getString(R.string.global_please_wait));
        loadingProgress.setMax(100);
        loadingProgress.setProgress(0);
        loadingProgress.setEnabled(false);
        cancel.setOnClickListener(v -> {
            if (audioTask != null) audioTask.cancel(true);
            loadingDialog.dismiss();
            finish();
        });
        loadingDialog.show();

        // The activity is both context and listener, so progress, ready and error all come back to
        // the methods below.
        audioTask = new TrackAudioTask(this, this, track);
        audioTask.execute();
    }
    @Override
    public void onAudioProgress(int progress) {
        // The percentage is formatted into the loading string and mirrored on the disabled seek
        // bar used as a progress bar.
        loadingText.setText(getString(R.string.global_loading, progress));
        loadingProgress.setProgress(progress);
    }
    @Override
    public void onTrackReady(String path, String image) {
        loadingDialog.dismiss();
        audioPath = path;
        imagePath = image;
        // Hands the downloaded audio file to MediaScanner before templates load, so the track is
        // registered even if the user never renders.
        new MediaScanner(this, new File(path));
        loadTemplates();
    }
    @Override
    public void onTrackError() {
        AppUtils.showToast(FFmpegActivity.this, getString(R.string.global_error2), Toast.LENGTH_LONG);
        finish();
    }


    // video setting/render functions
    private void startTemplateTask() {
        // Reaching here before the template list and player are ready ends the activity with an
        // error toast.
        if (mediaPlayer == null) {
            AppUtils.showToast(FFmpegActivity.this, getString(R.string.error_ffmpeg_files), Toast.LENGTH_LONG);
            finish();
            return;
        }

        // Stops preview audio so it does not keep playing under the render dialog.
        pausePlayback();
        // loadTemplates normally builds the dialog already; this only builds it if that has not
        // happened.
        if (renderDialog == null)
            createRenderDialog();

        renderDialog.setCancelable(false);
        renderText.setText(getString(R.string.global_please_wait));
        renderProgress.setProgress(0);
        renderStatusText.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
        viewButton.setVisibility(View.GONE);
        // getParent strips the previous file name, so each render writes a fresh file beside
        // earlier ones instead of overwriting the last.
        outputVideoPath = new File(outputVideoPath).getParent() + File.separator + AppUtils.generateFileName() + ".mp4";
        renderPathText.setText(outputVideoPath);

        renderDialog.show();

        // The template chosen in the grid is downloaded; its result path reaches onTemplateReady.
        templateTask = new TemplateDownloadTask(this, this, templates.get(selectedIndex));
        templateTask.execute();
    }
    @Override
    public void onTemplateProgress(int progress) {
        renderText.setText(getString(R.string.global_loading, progress));
        renderProgress.setProgress(progress);
    }
    @Override
    public void onTemplateReady(String path) {
        // The downloaded template path is kept as mixedAudioPath and passed to the renderer along
        // with the track audio and image.
        mixedAudioPath = path;
        startVideoRender();
    }

    private void startVideoRender() {
        if (renderDialog == null)
            createRenderDialog();

        renderDialog.setCancelable(false);
        renderText.setText(getString(R.string.global_please_wait));
        renderProgress.setProgress(0);
        renderStatusText.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
        viewButton.setVisibility(View.GONE);
        renderPathText.setText(outputVideoPath);

        // The dialog is normally already visible from startTemplateTask; the check avoids showing
        // it twice.
        if (!renderDialog.isShowing())
            renderDialog.show();

        // The start offset is the seek bar position in milliseconds converted to whole seconds,
        // truncating; for example a position of 95,400 ms starts the render at 95 seconds.
        renderTask = new VideoRenderTask(this, this, audioPath, imagePath, mixedAudioPath, outputVideoPath, TimeUnit.MILLISECONDS.toSeconds(progressSeekBar.getProgress()), templates.get(selectedIndex));
        renderTask.execute();
    }
    @Override
    @SuppressLint("StringFormatInvalid")
    public void onRenderProgress(int progress) {
        renderText.setText(getString(R.string.global_loading, progress));
        renderProgress.setProgress(progress);
    }
    @Override
    public void onRenderError() {
        AppUtils.showToast(FFmpegActivity.this, getString(R.string.global_error2), Toast.LENGTH_LONG);
        finish();
    }
    @Override
    public void onRenderFinished() {
        // On success the dialog becomes dismissible, cancel gives way to share and view, and the
        // new file is handed to MediaScanner.
        if (renderDialog != null) {
            renderDialog.setCancelable(true);
            renderText.setText(getString(R.string.poster_render_finished));
            renderProgress.setProgress(100);
            renderStatusText.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.VISIBLE);
            viewButton.setVisibility(View.VISIBLE);
            new MediaScanner(FFmpegActivity.this, new File(outputVideoPath));
        }
    }
    /**
     * Called once from loadTemplates and otherwise only when the dialog is null; each call
     * replaces the dialog and every view field it fills.
     */
    private void createRenderDialog() {
        renderDialog = new Dialog(this);
        renderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        renderDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        renderDialog.getWindow().setDimAmount(0.9f);
        renderDialog.setContentView(R.layout.dialog_progress);
        renderDialog.setCancelable(false);

        renderText = (SansTextView) renderDialog.findViewById(R.id.progress_text);
        renderProgress = (AppCompatSeekBar) renderDialog.findViewById(R.id.progress_progress);
        renderStatusText = (SansTextView) renderDialog.findViewById(R.id.progress_status_text);
        renderPathText = (SansTextView) renderDialog.findViewById(R.id.progress_link);
        cancelButton = (SansTextViewHover) renderDialog.findViewById(R.id.progress_cancel);
        shareButton = (SansTextViewHover) renderDialog.findViewById(R.id.progress_share);
        viewButton = (SansTextViewHover) renderDialog.findViewById(R.id.progress_view);

        renderText.setText(getString(R.string.global_please_wait));
        renderProgress.setMax(100);
        renderProgress.setProgress(0);
        renderProgress.setEnabled(false);
        cancelButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.GONE);
        viewButton.setVisibility(View.GONE);

        // Cancel stops whichever of the download and render tasks exist and only hides the dialog,
        // so the user can pick another template and render again.
        cancelButton.setOnClickListener(v -> {
            if (templateTask != null) templateTask.cancel(true);
            if (renderTask != null) renderTask.cancel(true);
            renderDialog.dismiss();
        });

        shareButton.setOnClickListener(v -> {
            try {
                // The file is exposed through the app's FileProvider authority, package name plus
                // ".mtprovider", so the receiving app gets a content URI rather than a file path.
                Uri uri = FileProvider.getUriForFile(FFmpegActivity.this, getPackageName() + ".mtprovider", new File(outputVideoPath));
                FFmpegActivity.this.grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_SUBJECT, "SongClips");
                share.putExtra(Intent.EXTRA_TEXT, "SongClips");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(share, "Share Video"));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        // Opens the rendered file in a video viewer; the intent carries the read grant flag so the
        // viewer can open the content URI.
        viewButton.setOnClickListener(v -> {
            try {
                Uri uri = FileProvider.getUriForFile(FFmpegActivity.this, getPackageName() + ".mtprovider", new File(outputVideoPath));
                FFmpegActivity.this.grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception ex) {
                // A failing URI lookup or a missing handler is only logged; the dialog stays open.
                ex.printStackTrace();
            }
        });
    }


    // video tool functions
    private void animateArtBoard() {
        // The tag is read before animating and flipped only in onAnimationEnd, so taps or back
        // presses during the 200 ms run still see the old state.
        final String type = (String) artBoardImage.getTag();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Growing targets the full screen width minus AppUtils.dpToPx(this, 32); shrinking targets
        // AppUtils.dpToPx(this, 150). If the first call returns 96 on a 1080-pixel screen, the
        // board grows to 984 pixels.
        int to = (type.equals("ARTBOARD_SMALL")) ? (dm.widthPixels - AppUtils.dpToPx(this, 32)) : AppUtils.dpToPx(this, 150);
        // Starts from the current measured height and sets width and height to the same value each
        // frame, so the board stays square.
        ValueAnimator mAnimator = ValueAnimator.ofInt(artBoardImage.getMeasuredHeight(), to);
        mAnimator.addUpdateListener(valueAnimator -> {
            int i = (Integer) valueAnimator.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = artBoardImage.getLayoutParams();
            layoutParams.width = i;
            layoutParams.height = i;
            artBoardImage.setLayoutParams(layoutParams);
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                artBoardImage.setTag((type.equals("ARTBOARD_SMALL")) ? "ARTBOARD_BIG" : "ARTBOARD_SMALL");
            }
        });
        mAnimator.setDuration(200);
        mAnimator.start();
    }
    @SuppressLint("CheckResult")
    private void showTemplatePreview(final int index) {
        // Setting the index and rebinding every cell moves the selection overlay to the tapped
        // template.
        this.selectedIndex = index;
        if (templateAdapter != null)
            templateAdapter.notifyDataSetChanged();

        final VideoTemplateModel template = templates.get(index);
        Uri uri = Uri.parse(template.getThumbnailUrl());
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // The thumbnail is requested at 900 by 900 to match the canvas; because override supplies
        // the size, Glide does not wait on getSize, so the empty getSize below does not stall the
        // load.
        options.override(900, 900);
        RequestBuilder<Bitmap> req = Glide.with(FFmpegActivity.this).asBitmap();
        req.load(uri);
        req.apply(options).into(new Target<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {

            }
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // Composes the preview on a white 900 by 900 canvas: the template thumbnail at the
                // origin, then the track image scaled to the template's cover size and drawn at
                // its cover offset. A 600 by 600 cover at left 150, top 150 fills pixels 150 to
                // 750 on both axes.
                int dimens = 900;
                Bitmap result = Bitmap.createBitmap(dimens, dimens, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.drawColor(Color.WHITE);
                canvas.drawBitmap(resource, 0, 0, new Paint(Paint.ANTI_ALIAS_FLAG));

                // The track image is decoded from disk on every preview and scaled without
                // filtering to the exact cover size, ignoring its aspect ratio.
                Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imagePath), template.getCoverWidth(), template.getCoverHeight(), false);
                canvas.drawBitmap(bitmap, template.getCoverLeft(), template.getCoverTop(), new Paint(Paint.ANTI_ALIAS_FLAG));

                artBoardImage.setImageBitmap(result);
            }
            @Override
            public void onLoadFailed(Drawable errorDrawable) {

            }
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
            @Override
            public void getSize(SizeReadyCallback cb) {

            }
            @Override
            public void removeCallback(SizeReadyCallback cb) {

            }
            @Override
            public void setRequest(com.bumptech.glide.request.Request request) {

            }
            @Override
            public com.bumptech.glide.request.Request getRequest() {
                return null;
            }
            @Override
            public void onStart() {

            }
            @Override
            public void onStop() {

            }
            @Override
            public void onDestroy() {

            }
        });
    }
    private void loadTemplates() {
        // The template list is posted to a fixed script under the app's base URL.
        String url = AppUtils.getBaseUrl(this) + "android/video_templates/templates.php";
        final StringRequest request;
        request = new StringRequest(Request.Method.POST, url,
                response -> {
                    // A null parse result shows "error 1", a network failure "error 2"; either way
                    // the grid stays empty and the player is never created.
                    templates = TemplateParser.parseVideoTemplates(response);
                    if (templates != null) {
                        templateAdapter = new TemplateAdapter(FFmpegActivity.this, templates);
                        templateRecycler.setAdapter(templateAdapter);
                        // The render dialog and player are built only after a usable template list
                        // arrives, which is why startTemplateTask can treat a null player as a
                        // load failure.
                        createRenderDialog();
                        prepareMediaPlayer();
                    } else
                        Toast.makeText(FFmpegActivity.this, "error 1", Toast.LENGTH_SHORT).show();

                },
                error -> Toast.makeText(FFmpegActivity.this, "error 2", Toast.LENGTH_SHORT).show());

        // The tag ties this request to the activity so onDestroy can drop it with cancelAll(this).
        request.setTag(this);
        RequestManager.getInstance().getRequestQueue().add(request);
    }
    private void prepareMediaPlayer() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The player is reused when one exists; reset below returns it to the idle state so a new
        // data source can be set.
        if (mediaPlayer == null)
            mediaPlayer = new MediaPlayer();

        mediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setOnCompletionListener(mp -> pausePlayback());
        // Returning false marks the error as unhandled, which makes MediaPlayer go on to call the
        // completion listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
        mediaPlayer.setOnPreparedListener(mp -> {
            playButton.setImageResource(R.drawable.ic_ffmpeg_play);

            // Tracks of 60,000 ms or less close the activity with a toast; 60,000 ms exits, while
            // 60,001 ms continues.
            if (mediaPlayer.getDuration() <= 60000) {
                AppUtils.showToast(FFmpegActivity.this, getString(R.string.ffmpeg_long_alert), Toast.LENGTH_LONG);
                finish();
                return;
            }

            showTemplatePreview(selectedIndex);

            requestAudioFocus();
            // The seek bar runs in milliseconds over the whole track; its position is both the
            // playback seek target and the render start. The secondary mark is fixed at 60,000 ms.
            progressSeekBar.setMax(mediaPlayer.getDuration());
            progressSeekBar.setProgress(0);
            progressSeekBar.setSecondaryProgress(60 * 1000);
            progressSeekBar.setOnSeekBarChangeListener(new PreviewSeekBarListener(this));
        });

        mediaPlayer.reset();
        // Attributes are built once and kept, because requestAudioFocus reuses them on API 26 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (audioAttributes == null) {
                audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();
            }
            mediaPlayer.setAudioAttributes(audioAttributes);
        } else {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }

        try {
            // prepare runs synchronously on the UI thread; an IOException is only logged, leaving
            // the player unprepared so the prepared listener's setup never runs.
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void openVideosFolder() {
        // Same SongClips folder as onCreate; the chooser opens only when some app can handle the
        // request.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + File.separator + "SongClips";
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".mtprovider", new File(path));
        FFmpegActivity.this.grantUriPermission(getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(uri, "*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (intent.resolveActivityInfo(getPackageManager(), 0) != null)
            startActivity(Intent.createChooser(intent, "Open created videos folder"));
    }
    private void pausePlayback() {
        try {
            // isPlaying and pause can throw IllegalStateException when the player is in a bad
            // state; it is caught so stop and focus-loss paths never crash.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.ic_ffmpeg_play);
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    // audio focus
    @Override
    public void onAudioFocusChange(int focusChange) {
        float v;
        switch (focusChange) {
            // On a gain the volume returns to full after any earlier duck.
            case AudioManager.AUDIOFOCUS_GAIN:
                v = 1.0f;
                hasAudioFocus = true;
                mediaPlayer.setVolume(v, v);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                hasAudioFocus = false;
                pausePlayback();
                break;
            // Ducking lowers playback to a tenth of full volume while the flag stays unchanged; a
            // later gain restores it.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    v = 0.1f;
                    mediaPlayer.setVolume(v, v);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                pausePlayback();
                break;
        }
    }
    /**
     * Does nothing until prepareMediaPlayer has set the audio manager; the returned request result
     * is not read, so only the callbacks change hasAudioFocus.
     */
    private void requestAudioFocus() {
        if (audioManager == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // With pause-when-ducked set, the system does not duck on its own and sends
            // LOSS_TRANSIENT_CAN_DUCK to onAudioFocusChange, which lowers the volume itself;
            // delayed gain lets focus arrive later through AUDIOFOCUS_GAIN.
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setWillPauseWhenDucked(true)
                    .setOnAudioFocusChangeListener(this)
                    .build();

            audioManager.requestAudioFocus(audioFocusRequest);
        } else audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }
    private void releaseAudioFocus() {
        // Matches the request form by API level: the request object on 26 and later, the listener
        // on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (audioManager != null && audioFocusRequest != null)
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            if (audioManager != null)
                audioManager.abandonAudioFocus(this);
        }
    }


    @Override
    public void onBackPressed() {
        String type = (String) artBoardImage.getTag();
        // A back press on an enlarged board shrinks it instead of leaving the activity.
        if (type.equals("ARTBOARD_BIG"))
            animateArtBoard();
        else // default behavior
            super.onBackPressed();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_button:
                finish();
                break;
            case R.id.artboard_image:
                animateArtBoard();
                break;
            case R.id.export_button:
                openVideosFolder();
                break;
            case R.id.play_button:
                // Focus is requested again only after a full loss or before any gain; playback
                // starts either way.
                if (!hasAudioFocus)
                    requestAudioFocus();

                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        playButton.setImageResource(R.drawable.ic_ffmpeg_play);
                    } else {
                        // Playback resumes from the seek bar position, so a drag while paused
                        // picks the preview start and the render offset together.
                        mediaPlayer.seekTo(progressSeekBar.getProgress());
                        mediaPlayer.start();
                        playButton.setImageResource(R.drawable.ic_ffmpeg_pause);
                    }
                }
                break;
            case R.id.create_video_button:
                // Rendering requires an ffmpeg binary in the app's private files directory that
                // exists and is readable and executable; otherwise a dialog reports it as missing.
                String ffmpegPath = getFilesDir() + File.separator + "ffmpeg";
                File f = new File(ffmpegPath);
                if (f.exists() && f.canRead() && f.canExecute()) { // check ffmpeg
                    startTemplateTask();
                } else
                    new MissingFfmpegDialog(FFmpegActivity.this).show();

                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The async tasks are cancelled and all Volley requests tagged with this activity are
        // dropped so no callback reaches the destroyed views.
        if (audioTask != null) audioTask.cancel(true);
        if (templateTask != null) templateTask.cancel(true);
        if (renderTask != null) renderTask.cancel(true);
        RequestManager.getInstance().getRequestQueue().cancelAll(this);

        try {
            // Stopping before release keeps the player's state change valid; IllegalStateException
            // from either call is only logged.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();

                mediaPlayer.release();
            }
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }

        releaseAudioFocus();
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Preview audio pauses whenever the activity leaves the screen, but the playback position
        // is kept.
        pausePlayback();
    }


    /**
     * Grid adapter over the template list; it reads the outer selectedIndex to mark the chosen
     * cell and routes taps back to showTemplatePreview.
     */
    private class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private ArrayList<VideoTemplateModel> items;
        private RequestOptions requestOptions;

        @SuppressLint("CheckResult")
        TemplateAdapter(Context context, ArrayList<VideoTemplateModel> items) {
            this.context = context;
            this.items = items;
            this.requestOptions = new RequestOptions();
            requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            requestOptions.centerCrop();
            // Thumbnails are center-cropped to 300 pixels and cached as decoded resources, which
            // is smaller than the 900-pixel preview request.
            requestOptions.override(300);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TemplateAdapter.TemplateViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.items_template, parent, false)));
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof TemplateAdapter.TemplateViewHolder) {
                TemplateAdapter.TemplateViewHolder h = (TemplateAdapter.TemplateViewHolder) holder;
                VideoTemplateModel model = items.get(position);
                // Only the cell at selectedIndex shows its overlay; showTemplatePreview calls
                // notifyDataSetChanged so the old cell hides it.
                h.overlayImage.setVisibility((selectedIndex == position) ? View.VISIBLE : View.GONE);
                Uri uri = Uri.parse(model.getThumbnailUrl());
                RequestBuilder<Drawable> req = Glide.with(context).load(uri).apply(requestOptions);
                req.transition(DrawableTransitionOptions.withCrossFade()).into(h.templateImage);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class TemplateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private SquareImageView templateImage;
            private SquareImageView overlayImage;

            TemplateViewHolder(View itemView) {
                super(itemView);
                templateImage = (SquareImageView) itemView.findViewById(R.id.template_image);
                overlayImage = (SquareImageView) itemView.findViewById(R.id.overlay_image);
                this.itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The holder's current binding position becomes the new selected index and redraws
                // the preview.
                showTemplatePreview(getBindingAdapterPosition());
            }
        }
    }
}
