/*
 * Gathers the views of the account profile screen into final fields, which the constructor stores
 * unchanged with no lookup and no null check. It holds nineteen views: text views for the name,
 * email, status, expiry and remaining days, two image views, a card and its border, a frame for
 * changing the photo, and nine action buttons. Callers fill these views with account data and
 * attach the button handlers. The binding keeps no state beyond these references.
 */
package app.ui.bindings;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of account_profile_fragment: the avatar and user details, the subscription card and the
 * account action buttons.
 */
public final class AccountProfileBinding {
    public final LinearLayoutCompat root;
    /**
     * Typed as a plain View rather than a widget subclass, so only generic View calls apply to it.
     */
    public final View borderView;
    public final MaterialButton buyRenewalButton;
    public final CardView cardView;
    public final MaterialButton changePasswordButton;
    public final FrameLayout changePhotoFrameLayout;
    public final MaterialButton deleteAccountButton;
    public final MaterialButton editProfileButton;
    public final MaterialTextView emailTextView;
    public final MaterialTextView expirationTimeTextView;
    public final AppCompatImageView iconImageView;
    public final MaterialButton logoutButton;
    public final MaterialButton paymentHistoryButton;
    public final MaterialTextView remainingDaysTextView;
    public final MaterialButton signOutEverywhereButton;
    public final MaterialTextView statusTextView;
    public final MaterialButton supportButton;
    /**
     * Kept apart from iconImageView. Both are AppCompatImageView, so only the constructor's
     * argument order tells them apart.
     */
    public final AppCompatImageView thumbnailImageView;
    public final MaterialTextView userNameTextView;

    /**
     * After root, the parameters come in alphabetical order of their ids. Nine are MaterialButton
     * and five are MaterialTextView, so mixing up positions among these still compiles. The wrong
     * view is then stored silently, for instance logoutButton landing where deleteAccountButton
     * belongs.
     */
    public AccountProfileBinding(LinearLayoutCompat root, View borderView,
            MaterialButton buyRenewalButton, CardView cardView,
            MaterialButton changePasswordButton, FrameLayout changePhotoFrameLayout,
            MaterialButton deleteAccountButton, MaterialButton editProfileButton,
            MaterialTextView emailTextView, MaterialTextView expirationTimeTextView,
            AppCompatImageView iconImageView, MaterialButton logoutButton,
            MaterialButton paymentHistoryButton, MaterialTextView remainingDaysTextView,
            MaterialButton signOutEverywhereButton, MaterialTextView statusTextView,
            MaterialButton supportButton, AppCompatImageView thumbnailImageView,
            MaterialTextView userNameTextView) {
        this.root = root;
        this.borderView = borderView;
        this.buyRenewalButton = buyRenewalButton;
        this.cardView = cardView;
        this.changePasswordButton = changePasswordButton;
        this.changePhotoFrameLayout = changePhotoFrameLayout;
        this.deleteAccountButton = deleteAccountButton;
        this.editProfileButton = editProfileButton;
        this.emailTextView = emailTextView;
        this.expirationTimeTextView = expirationTimeTextView;
        this.iconImageView = iconImageView;
        this.logoutButton = logoutButton;
        this.paymentHistoryButton = paymentHistoryButton;
        this.remainingDaysTextView = remainingDaysTextView;
        this.signOutEverywhereButton = signOutEverywhereButton;
        this.statusTextView = statusTextView;
        this.supportButton = supportButton;
        this.thumbnailImageView = thumbnailImageView;
        this.userNameTextView = userNameTextView;
    }
}
