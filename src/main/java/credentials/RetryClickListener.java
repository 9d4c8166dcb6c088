package credentials;

import app.callbacks.LoginCallback;

import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import app.account.AccountLibraryFragment;
import app.account.AccountWhatsNewFragment;

import cache.TrackCacheAction;

import colors.PaletteColors;

import collections.ListBuilder;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.GetPostNotificationActivity;
import com.rallenex.telrorex.activities.GetStoragePermissionActivity;
import com.rallenex.telrorex.activities.PrivacyPolicyActivity;
import com.rallenex.telrorex.activities.SupportActivity;
import com.rallenex.telrorex.activities.TermsOfUseActivity;

import cues.ItemSink;
import cues.Marker;
import cues.Sample;

import encoding.EncodingException;

import extractor.SongModel;
import extractor.TimeConverter;

import app.telrorex.misc.MultiHandler;

import json.JsonEncoder;
import json.JsonEncoderConfig;

import listeners.RetryListener;

import logging.EventBusHelper;

import media.ImageDefaults;
import media.ScrollBindingN0;

import app.ui.AlbumFragment;
import app.ui.ArtistLatestSongsFragment;
import app.ui.ArtistRemixesFragment;
import app.ui.ArtistTopSongsFragment;
import app.ui.ArtworkTarget;
import app.ui.BrowseFeaturedFragment;

import palette.ColorPalette;
import palette.PaletteListener;

import player.PlayerController;

import playcredentials.ResultFunction;

import androidx.activity.result.ActivityResultCallback;

import app.account2.PaymentHistoryFragment;
import app.account2.SignOutEverywhereFragment;

import shapes.ShapeFactory;

import tasks.SuccessListener;

import app.trackmenu.ReportDialog;

import transport.BackendResponse;
import transport.TransportConfig;

import transportmodel.LogRequest;
import transportmodel.ResponseParser;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import app.util.AppUtils;

import app.ui.widgets.Action;

/**
 * One class serves several callback interfaces. kind picks the branch and target is cast to the
 * type that branch expects, so a kind paired with the wrong target fails with ClassCastException
 * only when the callback fires. Methods without a switch ignore kind.
 */
public final class RetryClickListener implements LoginCallback, Action, ActivityResultCallback {
    public final int kind;
    public final Object target;

    public RetryClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onPaletteReady(ColorPalette palette) {
        // The cast runs before the null check, so target must wrap an AlbumFragment even when no
        // palette arrives.
        AlbumFragment albumFragment = (AlbumFragment) ((ArtworkTarget) this.target).target;
        if (palette == null) {
            return;
        }
        // The second color is 0, which is fully transparent, so the header fades from the picked
        // color at the top to nothing at the bottom.
        int[] colors = {PaletteColors.pickColor(palette, albumFragment.secondaryTextColor), 0};
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
        GradientDrawable gradientDrawable = new GradientDrawable(orientation, colors);
        gradientDrawable.setCornerRadius(0.0F);
        albumFragment.binding.headerBackground.setBackground(gradientDrawable);
    }

    @Override
    public void onLogin() {
        // Kind 4 only refreshes the player. Every other kind treats target as a ReportDialog and
        // dismisses it after the refresh.
        switch (this.kind) {
            case 4:
                PlayerController.getInstance(((AccountLibraryFragment) ((MultiHandler) this.target).target).getContext()).refresh();
                return;
            default:
                ReportDialog reportDialog = (ReportDialog) this.target;
                PlayerController.getInstance(reportDialog.getContext()).refresh();
                reportDialog.dismiss();
                return;
        }
    }

    @Override
    public void accept(Object item) {
        // Kind 2 feeds an ItemSink. Any other kind only appends the sample to a ListBuilder.
        switch (this.kind) {
            case 2:
                ItemSink itemSink = (ItemSink) this.target;
                Sample sample = (Sample) item;
                Marker marker = new Marker(sample.label, ShapeFactory.createShape(sample.start, sample.end));
                // Every marker is kept in markers. addMarker is also called only when no cutoff is
                // set or the sample time is at or past the cutoff.
                itemSink.markers.add(marker);
                long cutoffUs = itemSink.cutoffUs;
                // A cutoff equal to this sentinel lets every marker through. Otherwise, samples
                // earlier than the cutoff stay only in the list.
                if (cutoffUs == -9223372036854775807L || sample.time >= cutoffUs) {
                    itemSink.addMarker(marker);
                    return;
                }
                return;
            default:
                ((ListBuilder) this.target).add((Sample) item);
                return;
        }
    }

    @Override
    public void onSuccess(Object result) {
        // Kinds 0, 1 and 6 have fixed handlers. Any other kind, including unused numbers, must
        // carry a ResultFunction target.
        switch (this.kind) {
            case 0:
                CredentialProviderPlayServicesImpl.$r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc((CredentialRequestFunction) this.target, result);
                return;
            case 1:
                CredentialProviderPlayServicesImpl.$r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y((CredentialResponseFunction) this.target, result);
                return;
            case 6:
                ((TrackCacheAction) this.target).invoke(result);
                return;
            default:
                ((ResultFunction) this.target).invoke(result);
                return;
        }
    }

    /**
     * Posts one gzip-compressed JSON log request. The request must hold a URL in x, a LogRequest
     * in y, and a String or null in z, or the casts fail. Redirects return the Location URL, other
     * non-200 codes return only the code, and 200 returns the value parsed from the body.
     */
    public BackendResponse send(androidx.lifecycle.i request) throws IOException {
        TransportConfig transportConfig = (TransportConfig) this.target;
        URL url = (URL) request.x;
        String tag = EventBusHelper.logTag("CctTransportBackend");
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from the
        // config.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(transportConfig.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here, so 301, 302 and 307 reach the caller along with their
        // Location instead.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        // This header must stay in step with the GZIPOutputStream below, which always compresses
        // the body.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) request.z;
        // With no key, the header is left out entirely.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Closing the gzip stream writes its trailer, so the body is complete only once this block
        // exits.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             GZIPOutputStream gzipStream = new GZIPOutputStream(outputStream)) {
            LogRequest logRequest = (LogRequest) request.y;
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gzipStream));
            JsonEncoderConfig encoderConfig = (JsonEncoderConfig) transportConfig.fragment.target;
            JsonEncoder jsonEncoder = new JsonEncoder(bufferedWriter, encoderConfig.first, encoderConfig.second, encoderConfig.third, encoderConfig.fourth);
            jsonEncoder.encode(logRequest);
            jsonEncoder.endObject();
            // The BufferedWriter is never closed itself. Without this flush, its buffered JSON
            // would never reach the gzip stream.
            jsonEncoder.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            EventBusHelper.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new BackendResponse(500, null, 0L);
        } catch (EncodingException | IOException e2) {
            EventBusHelper.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
            return new BackendResponse(400, null, 0L);
        }
        // Unlike the write failures above, an IOException from here on propagates to the caller.
        int responseCode = httpURLConnection.getResponseCode();
        Integer statusCode = Integer.valueOf(responseCode);
        String tag2 = EventBusHelper.logTag("CctTransportBackend");
        if (Log.isLoggable(tag2, 4)) {
            Log.i(tag2, String.format("Status Code: %d", statusCode));
        }
        EventBusHelper.logFormat("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        EventBusHelper.logFormat("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        // Only these three codes are treated as redirects, so 303 and 308 fall into the non-200
        // branch. If the Location header is absent, new URL throws MalformedURLException to the
        // caller.
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            return new BackendResponse(responseCode, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        }
        if (responseCode != 200) {
            return new BackendResponse(responseCode, null, 0L);
        }
        // The body is unzipped only when the server declares gzip; otherwise it is read as is.
        // Both streams close after parsing.
        try (InputStream inputStream = httpURLConnection.getInputStream();
             InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))
                     ? new GZIPInputStream(inputStream)
                     : inputStream) {
            return new BackendResponse(responseCode, null, ResponseParser.parse(new BufferedReader(new InputStreamReader(responseStream))).value);
        }
    }

    @Override
    public void execute() {
        // Each listed kind hides the error layout before reloading. 4 is View.INVISIBLE, so the
        // layout keeps its space. Unlisted kinds only reload BrowseFeaturedFragment and touch no
        // error view.
        switch (this.kind) {
            case 5:
                AccountWhatsNewFragment accountWhatsNewFragment = (AccountWhatsNewFragment) this.target;
                ((CoordinatorLayout) accountWhatsNewFragment.binding.coordinatorLayout).setVisibility(4);
                accountWhatsNewFragment.loadWhatsNew();
                return;
            case 8:
                PaymentHistoryFragment paymentHistoryFragment = (PaymentHistoryFragment) this.target;
                paymentHistoryFragment.binding.errorLayout.setVisibility(4);
                paymentHistoryFragment.fetchPayments();
                return;
            case 10:
                SignOutEverywhereFragment signOutEverywhereFragment = (SignOutEverywhereFragment) this.target;
                ((ScrollView) signOutEverywhereFragment.binding.scrollView).setVisibility(4);
                signOutEverywhereFragment.loadDeviceCount();
                return;
            case 14:
                PrivacyPolicyActivity privacyPolicyActivity = (PrivacyPolicyActivity) this.target;
                privacyPolicyActivity.binding.parentLayout.setVisibility(4);
                privacyPolicyActivity.loadPolicy();
                return;
            case 16:
                SupportActivity supportActivity = (SupportActivity) this.target;
                ((CoordinatorLayout) supportActivity.binding.footerButton).setVisibility(4);
                supportActivity.loadFaqs();
                return;
            case 17:
                TermsOfUseActivity termsOfUseActivity = (TermsOfUseActivity) this.target;
                termsOfUseActivity.binding.parentLayout.setVisibility(4);
                termsOfUseActivity.loadDocument();
                return;
            case 26:
                ArtistLatestSongsFragment artistLatestSongsFragment = (ArtistLatestSongsFragment) this.target;
                artistLatestSongsFragment.binding.errorLayout.setVisibility(4);
                artistLatestSongsFragment.loadSongs();
                return;
            case 27:
                ArtistRemixesFragment artistRemixesFragment = (ArtistRemixesFragment) this.target;
                artistRemixesFragment.binding.errorLayout.setVisibility(4);
                artistRemixesFragment.loadRemixes();
                return;
            case 28:
                ArtistTopSongsFragment artistTopSongsFragment = (ArtistTopSongsFragment) this.target;
                artistTopSongsFragment.binding.errorLayout.setVisibility(4);
                artistTopSongsFragment.loadSongs();
                return;
            default:
                ((BrowseFeaturedFragment) this.target).loadFeatured();
                return;
        }
    }

    @Override
    public Object get() {
        return new com.bumptech.glide.b_2(0, (com.bumptech.glide.c_2) this.target);
    }

    @Override
    public long toTargetTime(long timeUs) {
        SongModel songModel = (SongModel) this.target;
        // Converts microseconds to timescale units, clamped to [0, sampleCount - 1]. For example,
        // timescale 44100 and 500000 us give 22050. The multiply comes before the divide to keep
        // precision, so the product must fit in a long.
        return ScrollBindingN0.constrain((songModel.timescale * timeUs) / 1000000L, 0L, songModel.sampleCount - 1L);
    }

    @Override
    public void onActivityResult(Object obj) {
        // Kind 12 answers the notification request; every other kind answers the storage request.
        // A grant closes the activity, and a denial shows the rationale and leaves it open. A null
        // result throws on unboxing.
        switch (this.kind) {
            case 12:
                GetPostNotificationActivity notificationActivity = (GetPostNotificationActivity) this.target;
                Boolean notificationGranted = (Boolean) obj;
                if (notificationGranted) {
                    notificationActivity.finish();
                } else {
                    AppUtils.showToast(notificationActivity.getString(R.string.permission_rationale_message), 0);
                }
                return;
            default:
                GetStoragePermissionActivity storageActivity = (GetStoragePermissionActivity) this.target;
                Boolean storageGranted = (Boolean) obj;
                if (storageGranted) {
                    storageActivity.finish();
                } else {
                    AppUtils.showToast(storageActivity.getString(R.string.permission_rationale_message), 0);
                }
                return;
        }
    }
}
