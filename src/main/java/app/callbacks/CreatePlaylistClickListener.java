/*
 * Handles the two buttons of CreatePlaylistDialog, chosen by type: 0 validates the entered name
 * and, if it passes, flips the dialog to its second child and posts the name asynchronously to the
 * create-playlist endpoint; any other type just dismisses. The dialog supplies the normalized name
 * and the view binding, and the reply goes to a ResponseCallback built with code 0 and the dialog.
 */
package app.callbacks;

import android.view.View;

import urls.UrlBuilder;
import network.TokenInterceptor;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import java.util.concurrent.TimeUnit;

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
                String playlistName = this.dialog.validatePlaylistName();
                // validatePlaylistName returns null after showing its own error, so a rejected
                // name sends nothing and leaves the form visible.
                if (playlistName != null) {
                    CreatePlaylistDialog createPlaylistDialog = this.dialog;
                    createPlaylistDialog.binding.viewFlipper.setDisplayedChild(1);
                    String concat = UrlBuilder.buildUrl(new StringBuilder(), "account_create_playlist.php");
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    // FormBody.Builder form-encodes key and value with the same reserved set so both
                    // sides of the pair escape identically.
                    formBuilder.add("playlist_name", playlistName);
                    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    httpClientBuilder.connectTimeout(30L, timeUnit);
                    httpClientBuilder.readTimeout(30L, timeUnit);
                    httpClientBuilder.writeTimeout(30L, timeUnit);
                    // OkHttp will not silently resend this POST after a connection failure, so a
                    // dropped connection ends the call as a failure rather than a second create.
                    httpClientBuilder.retryOnConnectionFailure(false);
                    httpClientBuilder.addInterceptor(new TokenInterceptor(false));
                    OkHttpClient httpClient = new OkHttpClient(httpClientBuilder);
                    httpClient.newCall(UrlBuilder.createRequest(concat, formBuilder.build()).build()).enqueue(new ResponseCallback(0, createPlaylistDialog));
                    return;
                }
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
