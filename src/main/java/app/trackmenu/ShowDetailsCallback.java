/*
 * Handles the reply of a lookup started from an action sheet. The response is parsed for an
 * integer id. Depending on type, that id either loads track info into the sheet or closes the
 * sheet and opens an album, artist or playlist screen in the overlay container. Replies and errors
 * are ignored once the sheet is no longer showing, and JSON failures are logged and shown as a
 * something-went-wrong toast.
 */
package app.trackmenu;

import android.os.Bundle;
import android.util.Log;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.ActionDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import requests.StringCallback;
import app.ui.AlbumFragment;
import app.ui.ArtistFragment;
import app.ui.PlaylistFragment;
import app.util.AppUtils;

public final class ShowDetailsCallback
extends StringCallback {

    /**
     * 1 loads track info in the sheet; 2, 3 and 4 open the album, artist or playlist screen; any
     * other value only parses the response.
     */
    public final int type;
    public final ActionDialog dialog;

    public ShowDetailsCallback(ActionDialog dialog, int type) {
        super(5);
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onResponse(String response) {
        // The sheet's target is cast before the showing check, so it must be a MainActivity even
        // when the sheet has closed.
        MainActivity activity = (MainActivity) this.dialog.target;
        ActionDialog actionSheetDialog = this.dialog;
        // A reply arriving after the sheet closed is dropped without any message.
        if (!actionSheetDialog.isShowing()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getInt throws JSONException when id is missing or not numeric, and also accepts a
            // numeric string such as "42"; the int is boxed here and unboxed again below.
            Object dataObj = jsonObject.getInt("id");
            if (this.type == 1) {
                ActionDialog.loadTrackInfo(actionSheetDialog, ((Integer) dataObj).intValue());
                return;
            }
            if (this.type == 2) {
                // Dismissed before the fragment transaction, so the sheet closes as the new screen
                // opens.
                actionSheetDialog.dismiss();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                AlbumFragment albumFragment = new AlbumFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_ALBUM_ID", ((Integer) dataObj).intValue());
                albumFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // add, not replace: the new screen is stacked over whatever is in
                // overlayFragmentContainer, and addToBackStack lets Back remove it.
                fragmentTransaction.add(R.id.overlayFragmentContainer, albumFragment, null);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            }
            // Example: a response {"id": 42} with type 3 opens an ArtistFragment whose
            // KEY_ARTIST_ID argument is 42.
            if (this.type == 3) {
                actionSheetDialog.dismiss();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                ArtistFragment albumFragment = new ArtistFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_ARTIST_ID", ((Integer) dataObj).intValue());
                albumFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.overlayFragmentContainer, albumFragment, null);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            }
            if (this.type == 4) {
                actionSheetDialog.dismiss();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                PlaylistFragment albumFragment = new PlaylistFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_PLAYLIST_ID", ((Integer) dataObj).intValue());
                albumFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.overlayFragmentContainer, albumFragment, null);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
                return;
            }
        }
        catch (JSONException jSONException) {
            // Malformed JSON or a missing id ends here: the exception is logged and a toast is
            // shown.
            Log.e("MT_EXCEPTION_TAG", "Exception: ", jSONException);
            AppUtils.showToast(actionSheetDialog.getContext().getString(R.string.something_went_wrong_try_again), 0);
        }
    }

    @Override
    public void onError() {
        ActionDialog actionSheetDialog = this.dialog;
        // As with responses, errors after the sheet closed show nothing.
        if (!actionSheetDialog.isShowing()) {
            return;
        }
        AppUtils.showToast(actionSheetDialog.getContext().getString(R.string.something_went_wrong_try_again), 0);
    }
}
