/*
 * Serves as a login callback, a retry action and an activity-result callback at once, with kind
 * deciding which screen target is and what each method does. onLogin refreshes the shared player
 * for the target's context. execute hides a screen's content or error layout and starts that
 * screen's load again. onActivityResult finishes a permission activity when the permission was
 * granted and otherwise shows a rationale message. Each kind must be paired with the target type
 * its branch casts to, or the cast throws ClassCastException.
 */
package credentials;

import app.callbacks.LoginCallback;

import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import app.account.AccountLibraryFragment;
import app.account.AccountWhatsNewFragment;

import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.GetPostNotificationActivity;
import com.rallenex.telrorex.activities.GetStoragePermissionActivity;
import com.rallenex.telrorex.activities.PrivacyPolicyActivity;
import com.rallenex.telrorex.activities.SupportActivity;
import com.rallenex.telrorex.activities.TermsOfUseActivity;

import app.telrorex.misc.MultiHandler;

import app.ui.AlbumFragment;
import app.ui.ArtistLatestSongsFragment;
import app.ui.ArtistRemixesFragment;
import app.ui.ArtistTopSongsFragment;
import app.ui.ArtworkTarget;
import app.ui.BrowseFeaturedFragment;

import player.PlayerController;

import androidx.activity.result.ActivityResultCallback;

import app.account2.PaymentHistoryFragment;
import app.account2.SignOutEverywhereFragment;

import app.trackmenu.ReportDialog;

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

public final class RetryClickListener implements LoginCallback, Action, ActivityResultCallback {
    /**
     * Values read: onLogin tests 4; execute tests 5, 8, 10, 14, 16, 17, 26, 27 and 28;
     * onActivityResult tests 12, with every other value falling to each method's default branch.
     */
    public final int kind;
    /**
     * Stored untyped and cast per kind at use, so one instance can only serve the branches that
     * match this object's type.
     */
    public final Object target;

    public RetryClickListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public void onLogin() {
        // Kind 4 only refreshes the player. Every other kind treats target as a ReportDialog and
        // dismisses it after the refresh.
        switch (this.kind) {
            case 4:
                // The target is a MultiHandler whose own target field holds the fragment; the
                // player is looked up through that fragment's context.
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
    public void execute() {
        switch (this.kind) {
            case 5:
                AccountWhatsNewFragment accountWhatsNewFragment = (AccountWhatsNewFragment) this.target;
                // View.INVISIBLE hides the layout but keeps its space in the layout pass, unlike
                // GONE.
                accountWhatsNewFragment.binding.coordinatorLayout.setVisibility(View.INVISIBLE);
                accountWhatsNewFragment.loadWhatsNew();
                return;
            case 8:
                PaymentHistoryFragment paymentHistoryFragment = (PaymentHistoryFragment) this.target;
                // 4 is the value of View.INVISIBLE, so these kinds hide their error layout the
                // same way the others hide their content.
                paymentHistoryFragment.binding.errorLayout.setVisibility(4);
                paymentHistoryFragment.fetchPayments();
                return;
            case 10:
                SignOutEverywhereFragment signOutEverywhereFragment = (SignOutEverywhereFragment) this.target;
                signOutEverywhereFragment.binding.scrollView.setVisibility(View.INVISIBLE);
                signOutEverywhereFragment.loadDeviceCount();
                return;
            case 14:
                PrivacyPolicyActivity privacyPolicyActivity = (PrivacyPolicyActivity) this.target;
                privacyPolicyActivity.binding.parentLayout.setVisibility(View.INVISIBLE);
                privacyPolicyActivity.loadPolicy();
                return;
            case 16:
                SupportActivity supportActivity = (SupportActivity) this.target;
                ((CoordinatorLayout) supportActivity.binding.footerButton).setVisibility(View.INVISIBLE);
                supportActivity.loadFaqs();
                return;
            case 17:
                TermsOfUseActivity termsOfUseActivity = (TermsOfUseActivity) this.target;
                termsOfUseActivity.binding.parentLayout.setVisibility(View.INVISIBLE);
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
    public void onActivityResult(Object obj) {
        switch (this.kind) {
            case 12:
                GetPostNotificationActivity notificationActivity = (GetPostNotificationActivity) this.target;
                Boolean notificationGranted = (Boolean) obj;
                // Unboxing the result: a null value throws NullPointerException here.
                if (notificationGranted) {
                    notificationActivity.finish();
                } else {
                    // No finish call on this path, so the activity stays open behind the rationale
                    // message.
                    AppUtils.showToast(notificationActivity.getString(R.string.permission_rationale_message), 0);
                }
                return;
            default:
                // Every kind other than 12 is treated as the storage-permission screen.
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
