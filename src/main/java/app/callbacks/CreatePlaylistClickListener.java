package app.callbacks;

import android.view.View;

import app.api.ApiUtils;
import app.calls.HttpCall;
import app.encoding.UrlEncoding;
import app.handlers.HostnameCheck;
import app.interceptors.HeaderInterceptor;
import app.network.FormBody;
import app.network.HttpClient;
import app.network.HttpClientBuilder;
import app.requests.HttpRequest;
import app.security.SslUtils;

import com.google.android.gms.internal.measurement.kb_2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Click handler for the create-playlist dialog: type 0 is the create button, any other type
 * cancels.
 */
public final class CreatePlaylistClickListener implements View.OnClickListener {

     final public int type;
     final public CreatePlaylistDialog dialog;

    public CreatePlaylistClickListener(CreatePlaylistDialog createPlaylistDialog, int i) {
        this.type = i;
        this.dialog = createPlaylistDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                // A null name means validation failed and the error is already shown; nothing is
                // sent.
                String playlistName = this.dialog.validatePlaylistName();
                if (playlistName != null) {
                    CreatePlaylistDialog createPlaylistDialog = this.dialog;
                    // Child 1 of the flipper is the progress view; ResponseCallback type 0 handles
                    // the result.
                    createPlaylistDialog.binding.viewFlipper.setDisplayedChild(1);
                    String concat = ApiUtils.appendBaseUrl(new StringBuilder(), "account_create_playlist.php");
                    ArrayList arrayList = new ArrayList();
                    ArrayList arrayList2 = new ArrayList();
                    // Key and value are form-encoded with the same reserved set so both sides of
                    // the pair escape identically.
                    arrayList.add(UrlEncoding.canonicalize("playlist_name", 0, 0, " !\"#$&'()+,/:;<=>?@[\\]^`{|}~", false, false, false, false, 91));
                    arrayList2.add(UrlEncoding.canonicalize(playlistName, 0, 0, " !\"#$&'()+,/:;<=>?@[\\]^`{|}~", false, false, false, false, 91));
                    HttpClientBuilder httpClientBuilder = new HttpClientBuilder();
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    httpClientBuilder.connectTimeout(30L, timeUnit);
                    httpClientBuilder.readTimeout(30L, timeUnit);
                    httpClientBuilder.writeTimeout(30L, timeUnit);
                    // Retries are off so a create request that timed out is not sent twice.
                    httpClientBuilder.retryOnConnectionFailure = false;
                    httpClientBuilder.sslSocketFactory = SslUtils.createSocketFactory();
                    HeaderInterceptor headerInterceptor = new HeaderInterceptor(false);
                    httpClientBuilder.interceptors.add(headerInterceptor);
                    httpClientBuilder.hostnameVerifier = new HostnameCheck(4);
                    HttpClient httpClient = new HttpClient(httpClientBuilder);
                    HttpRequest httpRequest = ApiUtils.createRequest(concat, new FormBody(arrayList, arrayList2));
                    kb_2 requestHolder = new kb_2(httpRequest);
                    new HttpCall(httpClient, requestHolder).enqueue(new ResponseCallback(0, createPlaylistDialog));
                    return;
                }
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
