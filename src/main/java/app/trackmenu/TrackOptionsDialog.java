/*
 * Bottom sheet of actions for one track, an Episode passed in through the arguments. onCreate
 * reads the track and gets the database. onCreateView sizes and loads the thumbnail, fills the
 * text fields, fetches the stored like state asynchronously to set the like button, and routes
 * every button to onClick. onClick puts network and account actions behind connectivity and
 * session checks, then opens activities or other dialogs and dismisses this sheet after most of
 * them. binding is shared with the async callback and is nulled in onDestroyView, which that
 * callback checks.
 */
package app.trackmenu;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.AccountAddToPlaylistActivity;
import com.rallenex.telrorex.account.activities.PremiumUserActivity;
import com.rallenex.telrorex.activities.GetStoragePermissionActivity;
import com.rallenex.telrorex.activities.MainActivity;
import com.rallenex.telrorex.myroom.MyDatabase;

import bindings.TrackOptionsDialogBinding;
import app.callbacks.AppDialog;
import app.callbacks2.MainTask;
import org.greenrobot.eventbus.EventBus;
import events.ShuffleEvent;
import app.telrorex.misc.MultiHandler;
import app.model.Episode;
import premium.PremiumUtils;
import app.util.AppUtils;
import app.ui.widgets.SheetDialogFragment;

import java.util.concurrent.Executor;

public class TrackOptionsDialog extends SheetDialogFragment implements View.OnClickListener {
    public MyDatabase database;
    public Episode track;
    /**
     * View binding; non-null only between onCreateView and onDestroyView.
     */
    public TrackOptionsDialogBinding binding;

    /**
     * State 1 shows the liked icon and text; any other value, including 0, shows the unliked ones.
     * binding must be non-null when this runs.
     */
    public static void updateLikeButton(TrackOptionsDialog dialog, int state) {
        if (state == 1) {
            dialog.binding.likeButton.setIconResource(R.drawable.icon_liked);
            dialog.binding.likeButton.setText(dialog.getString(R.string.liked));
            return;
        }
        dialog.binding.likeButton.setIconResource(R.drawable.icon_like);
        dialog.binding.likeButton.setText(dialog.getString(R.string.like));
    }

    /**
     * Packs the track under KEY_TRACK_MODEL, the key onCreate reads back.
     */
    public static TrackOptionsDialog newInstance(Episode track) {
        Bundle args = new Bundle();
        args.putParcelable("KEY_TRACK_MODEL", track);

        TrackOptionsDialog sheet = new TrackOptionsDialog();
        sheet.setArguments(args);
        return sheet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        database = MyDatabase.getInstance();

        Bundle args = getArguments();
        // track is set only when arguments exist; sheets made through newInstance always have
        // them.
        if (args != null) {
            // From API 33 the typed getParcelable overload is used; older versions use the untyped
            // one.
            if (Build.VERSION.SDK_INT >= 33) {
                track = args.getParcelable("KEY_TRACK_MODEL", Episode.class);
            } else {
                track = args.getParcelable("KEY_TRACK_MODEL");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = TrackOptionsDialogBinding.inflate(inflater,container,false);

        boolean landscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // size is one tenth of the full display width in pixels. For a 1080-pixel-wide display
        // size is 108, giving a 324-pixel square thumbnail in landscape and a 540-pixel one in
        // portrait.
        int size = Resources.getSystem().getDisplayMetrics().widthPixels / 10;
        if (landscape) {
            binding.thumbnailImageView.getLayoutParams().width = size * 3;
            binding.thumbnailImageView.getLayoutParams().height = size * 3;
        } else {
            binding.thumbnailImageView.getLayoutParams().width = size * 5;
            binding.thumbnailImageView.getLayoutParams().height = size * 5;
        }
        // Needed so the changed width and height are applied to the already inflated view.
        binding.thumbnailImageView.requestLayout();

        // The album shortcut appears only when track.hasItems() is true.
        if (track.hasItems()) {
            binding.goToAlbumButton.setVisibility(View.VISIBLE);
        } else {
            binding.goToAlbumButton.setVisibility(View.GONE);
        }

        // Title and artist text come from different Episode fields depending on MTApp.isFarsi.
        if (MTApp.isFarsi) {
            binding.trackTitleTextView.setText(track.duration);
            binding.trackArtistTextView.setText(track.url);
        } else {
            binding.trackTitleTextView.setText(track.imageUrl);
            binding.trackArtistTextView.setText(track.subtitle);
        }

        binding.playsTextView.setText(AppUtils.formatCount(track.position));
        binding.likesTextView.setText(AppUtils.formatCount(track.rank));
        binding.durationTextView.setText(AppUtils.formatTimeSeconds(track.progress));
        binding.dateTextView.setText(AppUtils.formatDate(track.title));

        // Show the stored like state of this track once the database answers
        ListenableFuture<Integer> likeState = database.getTrackDao().getLikeState(track.number);
        // The callback runs on the main thread, where touching the views is allowed.
        Executor executor = ContextCompat.getMainExecutor(requireContext());
        Futures.addCallback(likeState, new FutureCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                // If the view was destroyed before the lookup finished, binding is null here and
                // there is nothing to update.
                if (binding == null) return;
                updateLikeButton(TrackOptionsDialog.this, result);
            }

            @Override
            public void onFailure(@NonNull Throwable t) {
            }
        }, executor);

        Uri url = Uri.parse(track.summary);
        // Disk caching is off, the placeholder covers both loading and failure, and the image is
        // center-cropped to 800 by 800 pixels with 10 dp rounded corners.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(requireContext().getDrawable(R.drawable.icon_track_placeholder))
                .error(requireContext().getDrawable(R.drawable.icon_track_placeholder))
                .transform(new CenterCrop(), new RoundedCorners(AppUtils.dpToPx(getContext(), 10)))
                .override(800);

        // Glide.with(this) ties the load to this fragment's lifecycle.
        Glide.with(this)
                .load(url)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.thumbnailImageView);

        // All eight buttons share onClick, which tells them apart by view ID.
        binding.likeButton.setOnClickListener(this);
        binding.addToPlaylistButton.setOnClickListener(this);
        binding.artistButton.setOnClickListener(this);
        binding.downloadButton.setOnClickListener(this);
        binding.shareButton.setOnClickListener(this);
        binding.likesButton.setOnClickListener(this);
        binding.goToAlbumButton.setOnClickListener(this);
        binding.reportButton.setOnClickListener(this);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so the like-state callback sees null and skips updating a destroyed
        // view.
        binding = null;
        super.onDestroyView();
    }

    /**
     * track.flags equal to 1 means the track is currently liked, so the button shows the opposite
     * state before the request is made. AppUtils.likeTrack is given a MultiHandler built with code
     * 12 and this dialog.
     */
    public final void likeTrack() {
        // Block repeated clicks
        binding.likeButton.setEnabled(false);

        // Show the toggled state right away
        if (track.flags == 1) {
            binding.likeButton.setIconResource(R.drawable.icon_like);
            binding.likeButton.setText(getString(R.string.like));
        } else {
            binding.likeButton.setIconResource(R.drawable.icon_liked);
            binding.likeButton.setText(getString(R.string.liked));
        }

        AppUtils.likeTrack(getContext(), track, new MultiHandler(12, this));
    }

    @Override
    public void onClick(@NonNull View view) {
        // Skips the click once the fragment is detached, since getString and the intents below
        // need a context.
        if (getContext() == null) return;

        int id = view.getId();

        // Like needs a connection, then a session, otherwise an AppDialog carrying PlayerAction
        // code 0 is shown. An already liked track asks for confirmation through RemoveLikeCallback
        // first; any other track is liked at once.
        if (id == R.id.likeButton) {
            if (!MTApp.isNetworkAvailable()) {
                AppUtils.showToast(getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT);
                return;
            }
            if (!MTApp.isSessionValid) {
                new AppDialog(getContext(), new PlayerAction(this, 0)).show();
                return;
            }
            if (track.flags == 1) {
                new AppDialog(requireContext(), R.drawable.icon_question_for_dialog, getString(R.string.remove_like_track_message), new RemoveLikeCallback(this)).show();
            } else {
                likeTrack();
            }

        } else if (id == R.id.addToPlaylistButton) {
            // Same network and session checks as the like button, with PlayerAction code 1; the
            // track travels to the playlist activity as a parcelable extra.
            if (!MTApp.isNetworkAvailable()) {
                AppUtils.showToast(getString(R.string.no_internet_connection_available), Toast.LENGTH_SHORT);
                return;
            }
            if (!MTApp.isSessionValid) {
                new AppDialog(getContext(), new PlayerAction(this, 1)).show();
                return;
            }
            Intent intent = new Intent(getContext(), AccountAddToPlaylistActivity.class);
            intent.putExtra("KEY_TRACK_MODEL", track);
            startActivity(intent);
            dismiss();

        } else if (id == R.id.artistButton) {
            // The artists dialog is shown on the parent fragment manager, so it stays up after
            // this sheet dismisses; it receives only the track number.
            TrackArtistsDialog dialog = new TrackArtistsDialog();
            Bundle args = new Bundle();
            args.putInt("KEY_TRACK_ID", track.number);
            dialog.setArguments(args);
            dialog.show(getParentFragmentManager(), dialog.getTag());
            dismiss();

        } else if (id == R.id.downloadButton) {
            // Checks run in order: storage permission, session, the play-time ad gate, then
            // track.isActive, which opens the premium screen instead of downloading.
            if (!AppUtils.hasStoragePermission(getContext())) {
                startActivity(new Intent(getContext(), GetStoragePermissionActivity.class));
                return;
            }
            if (!MTApp.isSessionValid) {
                new AppDialog(getContext(), new PlayerAction(this, 2)).show();
                return;
            }

            // When this holds, a ShuffleEvent is posted on the default EventBus and nothing is
            // downloaded.
            if (AppUtils.hasElapsedPlayTime()) {
                EventBus.getDefault().post(new ShuffleEvent());
                return;
            }

            if (track.isActive()) {
                startActivity(new Intent(getContext(), PremiumUserActivity.class));
                return;
            }

            // The subscription check result is stored as isPremiumUser and handed to MainTask code
            // 1, which runs on MyDatabase.executor; this branch leaves the sheet open.
            boolean isPremiumUser = PremiumUtils.isSubscriptionInactive();
            MyDatabase.executor.execute(new MainTask(1, this, isPremiumUser));

        } else if (id == R.id.likesButton) {
            // MainActivity receives action ID 2 with the track number as the target.
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("KEY_ACTION_ID", 2);
            intent.putExtra("KEY_TARGET_ID", track.number);
            startActivity(intent);
            dismiss();

        } else if (id == R.id.goToAlbumButton) {
            // Action ID 3 with track.count passed as the album ID.
            Intent intent = new Intent(getContext(), MainActivity.class);
            intent.putExtra("KEY_ACTION_ID", 3);
            intent.putExtra("KEY_ALBUM_ID", track.count);
            startActivity(intent);
            dismiss();

        } else if (id == R.id.shareButton) {
            // AppDialog built with code 1 and the track number.
            new AppDialog(requireContext(), 1, track.number).show();
            dismiss();

        } else if (id == R.id.reportButton) {
            ReportDialog dialog = new ReportDialog();
            Bundle args = new Bundle();
            // The report dialog receives the report type and the track number.
            args.putSerializable("KEY_TARGET_REPORT", ReportType.REPORT_TRACK);
            args.putInt("KEY_TARGET_ID", track.number);
            dialog.setArguments(args);
            dialog.show(getParentFragmentManager(), dialog.getTag());
            dismiss();
        }
    }
}
