package app.callbacks;

import android.view.View;

import app.api.ApiUtils;
import app.calls.HttpCall;
import app.cells.TagCellBinding;
import app.handlers.HostnameCheck;
import app.interceptors.HeaderInterceptor;
import app.network.HttpClient;
import app.network.HttpClientBuilder;
import app.requests.HttpRequest;
import app.security.SslUtils;

import com.google.android.gms.internal.measurement.kb_2;

import java.util.concurrent.TimeUnit;

/**
 * Click handler for the edit-playlist dialog: type 0 saves, any other type cancels.
 */
public final class EditPlaylistClickListener implements View.OnClickListener {

     final public int type;
     final public EditPlaylistDialog dialog;

    public EditPlaylistClickListener(EditPlaylistDialog editPlaylistDialog, int i) {
        this.type = i;
        this.dialog = editPlaylistDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                String playlistName = this.dialog.validatePlaylistName();
                if (playlistName != null) {
                    // An unchanged name after normalizing just closes the dialog with no request.
                    if (playlistName.equals(this.dialog.originalName)) {
                        this.dialog.dismiss();
                        return;
                    }
                    EditPlaylistDialog editPlaylistDialog = this.dialog;
                    // Shows the progress child while the request runs; ResponseCallback type 1
                    // handles the reply.
                    editPlaylistDialog.binding.viewFlipper.setDisplayedChild(1);
                    String concat = ApiUtils.appendBaseUrl(new StringBuilder(), "account_edit_playlist.php");
                    TagCellBinding tagCellBinding = new TagCellBinding(24);
                    // Both the id and the new name are needed for the server to rename.
                    tagCellBinding.add("playlist_id", String.valueOf(editPlaylistDialog.playlistId));
                    tagCellBinding.add("playlist_name", playlistName);
                    HttpClientBuilder httpClientBuilder = new HttpClientBuilder();
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    httpClientBuilder.connectTimeout(30L, timeUnit);
                    httpClientBuilder.readTimeout(30L, timeUnit);
                    httpClientBuilder.writeTimeout(30L, timeUnit);
                    // No automatic retry, so a rename is not resubmitted after a connection
                    // failure.
                    httpClientBuilder.retryOnConnectionFailure = false;
                    httpClientBuilder.sslSocketFactory = SslUtils.createSocketFactory();
                    HeaderInterceptor headerInterceptor = new HeaderInterceptor(false);
                    httpClientBuilder.interceptors.add(headerInterceptor);
                    httpClientBuilder.hostnameVerifier = new HostnameCheck(4);
                    HttpClient httpClient = new HttpClient(httpClientBuilder);
                    HttpRequest httpRequest = ApiUtils.createRequest(concat, tagCellBinding.build());
                    kb_2 requestHolder = new kb_2(httpRequest);
                    new HttpCall(httpClient, requestHolder).enqueue(new ResponseCallback(1, editPlaylistDialog));
                    return;
                }
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
