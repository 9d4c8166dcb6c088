/*
 * Holds one of three card kinds in the account library list. The constructor that is used fixes
 * kind: 0, 1 or 2. onClick branches on that kind. Every branch reads the adapter's tertiaryData as
 * a MultiHandler whose target is an AccountLibraryFragment, and does nothing when that handler is
 * null. Depending on the login flag and the storage permission, a click opens the profile, login,
 * storage-permission or downloader screen, shows a dialog, or pushes the what's-new fragment onto
 * the overlay container.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.AccountLoginActivity;
import com.rallenex.telrorex.account.activities.AccountProfileActivity;
import com.rallenex.telrorex.activities.DownloaderActivity;
import com.rallenex.telrorex.activities.GetStoragePermissionActivity;

import androidx.appcompat.app.AppCompatActivity;
import app.account.AccountLibraryFragment;
import app.account.AccountWhatsNewFragment;
import app.callbacks.AppDialog;
import app.ui.bindings.PlainCardBinding;
import credentials.RetryClickListener;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import app.telrorex.misc.MultiHandler;
import premium.PremiumUtils;
import androidx.recyclerview.widget.RecyclerView;
import app.util.AppUtils;

public final class ActionCellHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public final CellAdapter adapter;
    /**
     * Set once by the chosen constructor: 0 for the three-view card, 1 for the MultiHandler card
     * and 2 for the plain card. onClick handles 2 in its default branch.
     */
    public final int kind;

    public ActionCellHolder(CellAdapter adapter, ThreeViewBinding cardBoolBinding) {
        super((CardView) cardBoolBinding.x);
        this.kind = 0;
        this.adapter = adapter;
        ((CardView) cardBoolBinding.x).setOnClickListener(this);
        MaterialButton materialButton_cardaccount_btnSignOut = (MaterialButton) cardBoolBinding.y;
        // The card and both buttons share this listener, and onClick never checks which view was
        // tapped. A tap on y, on z or on the card itself therefore runs the same kind-0 action.
        materialButton_cardaccount_btnSignOut.setOnClickListener(this);
        MaterialButton materialButton_cardaccount_btnlobby = (MaterialButton) cardBoolBinding.z;
        materialButton_cardaccount_btnlobby.setOnClickListener(this);
        // Exactly one of the two buttons is visible. While the subscription is not inactive, y
        // shows and z is gone. Otherwise z shows and carries the upgrade label.
        if (!PremiumUtils.isSubscriptionInactive()) {
            materialButton_cardaccount_btnSignOut.setVisibility(View.VISIBLE);
            materialButton_cardaccount_btnlobby.setVisibility(View.GONE);
        } else {
            materialButton_cardaccount_btnSignOut.setVisibility(View.GONE);
            materialButton_cardaccount_btnlobby.setVisibility(View.VISIBLE);
            // The upgrade label is built from the adapter's primaryData, which must be an
            // AppCompatActivity here.
            materialButton_cardaccount_btnlobby.setText(PremiumUtils.getUpgradeText((AppCompatActivity) adapter.primaryData));
        }
    }

    public ActionCellHolder(CellAdapter adapter, MultiHandler cardFollowedBinding) {
        super((CardView) cardFollowedBinding.target);
        this.kind = 1;
        this.adapter = adapter;
        ((CardView) cardFollowedBinding.target).setOnClickListener(this);
    }

    public ActionCellHolder(CellAdapter adapter, PlainCardBinding plainCardBinding) {
        super(plainCardBinding.cardView);
        this.kind = 2;
        this.adapter = adapter;
        plainCardBinding.cardView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind){
            case 0:
                // A null tertiaryData drops the click silently. No screen is opened.
                MultiHandler handler = (MultiHandler) this.adapter.tertiaryData;
                if (handler != null) {
                    // The cast requires the handler's target to be an AccountLibraryFragment. Any
                    // other target throws ClassCastException here.
                    Fragment fragment = (AccountLibraryFragment) handler.target;
                    // MTApp.isSessionValid is read at click time. A login that happens after the
                    // card was built is still honoured.
                    if (MTApp.isSessionValid) {
                        fragment.startActivity(new Intent(fragment.getContext(), AccountProfileActivity.class));
                    } else {
                        fragment.startActivity(new Intent(fragment.getContext(), AccountLoginActivity.class));
                    }
                    break;
                }
                break;
            case 1:
                MultiHandler downloadHandler = (MultiHandler) this.adapter.tertiaryData;
                if (downloadHandler != null) {
                    AccountLibraryFragment libraryFragment = (AccountLibraryFragment) downloadHandler.target;
                    // getContext() is null once the fragment is detached, and then nothing
                    // happens. Inside this check, requireContext() on the permission test cannot
                    // throw.
                    if (libraryFragment.getContext() != null) {
                        // The session is checked before the storage permission. A logged-out user
                        // gets the dialog and never reaches the permission screen.
                        if (!MTApp.isSessionValid) {
                            // The dialog's listener receives the same handler that supplied the
                            // fragment.
                            new AppDialog(libraryFragment.getContext(), new RetryClickListener(4, downloadHandler)).show();
                            break;
                        } else if (!AppUtils.hasStoragePermission(libraryFragment.requireContext())) {
                            libraryFragment.startActivity(new Intent(libraryFragment.getContext(), GetStoragePermissionActivity.class));
                            break;
                        } else {
                            libraryFragment.startActivity(new Intent(libraryFragment.getContext(), DownloaderActivity.class));
                            break;
                        }
                    }
                }
                break;
            default:
                // Covers kind 2 and any other value.
                MultiHandler whatsNewHandler = (MultiHandler) this.adapter.tertiaryData;
                if (whatsNewHandler != null) {
                    AccountLibraryFragment accountFragment = (AccountLibraryFragment) whatsNewHandler.target;
                    if (!MTApp.isSessionValid) {
                        accountFragment.startActivity(new Intent(accountFragment.getContext(), AccountLoginActivity.class));
                        break;
                    } else {
                        // Unlike kind 1, there is no attachment check here. requireActivity()
                        // throws IllegalStateException if the fragment has no activity.
                        FragmentManager fragmentManager = accountFragment.requireActivity().getSupportFragmentManager();
                        AccountWhatsNewFragment whatsNewFragment = new AccountWhatsNewFragment();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.overlayFragmentContainer, whatsNewFragment, null);
                        // Adding to the back stack lets Back pop the what's-new overlay and
                        // restore the previous content of the container.
                        fragmentTransaction.addToBackStack(null);
                        fragmentTransaction.commit();
                    }
                }
                break;
        }
    }
}
