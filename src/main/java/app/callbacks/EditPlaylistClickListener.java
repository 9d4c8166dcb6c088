/*
 * Handles the save and cancel buttons of EditPlaylistDialog, chosen by type (0 save, 1 cancel).
 * Save validates the name and closes the dialog without a request when the name equals the
 * original. Otherwise it flips to the second child and posts playlist_id and playlist_name
 * asynchronously, with the reply going to ResponseCallback with code 1.
 */
package app.callbacks;

import android.view.View;

import urls.UrlBuilder;
import okhttp3.FormBody;
import network.TokenInterceptor;
import okhttp3.OkHttpClient;


import java.util.concurrent.TimeUnit;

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
                    // Compares the normalized input to originalName as stored, which is not
                    // normalized; for example, original 'Road Trip' and input ' Road   Trip ' come
                    // out equal, so nothing is sent.
                    if (playlistName.equals(this.dialog.originalName)) {
                        this.dialog.dismiss();
                        return;
                    }
                    EditPlaylistDialog editPlaylistDialog = this.dialog;
                    editPlaylistDialog.binding.viewFlipper.setDisplayedChild(1);
                    String concat = UrlBuilder.buildUrl(new StringBuilder(), "account_edit_playlist.php");
                    FormBody.Builder tagCellBinding = new FormBody.Builder();
                    tagCellBinding.add("playlist_id", String.valueOf(editPlaylistDialog.playlistId));
                    tagCellBinding.add("playlist_name", playlistName);
                    OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
                    TimeUnit timeUnit = TimeUnit.SECONDS;
                    httpClientBuilder.connectTimeout(30L, timeUnit);
                    httpClientBuilder.readTimeout(30L, timeUnit);
                    httpClientBuilder.writeTimeout(30L, timeUnit);
                    // Retry on connection failure is off, so a dropped connection ends the call
                    // instead of resending the rename.
                    httpClientBuilder.retryOnConnectionFailure(false);
                    httpClientBuilder.addInterceptor(new TokenInterceptor(false));
                    OkHttpClient httpClient = new OkHttpClient(httpClientBuilder);
                    httpClient.newCall(UrlBuilder.createRequest(concat, tagCellBinding.build()).build()).enqueue(new ResponseCallback(1, editPlaylistDialog));
                    return;
                }
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
