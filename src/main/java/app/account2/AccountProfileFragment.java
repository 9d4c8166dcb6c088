/*
 * Runs the account profile screen. It inflates the layout, checks that every expected view exists
 * and wraps them in an AccountProfileBinding. It fills in the user's name, email, avatar and
 * subscription state, and sends all button clicks to one onClick. bindProfileData reads the
 * binding, so it must run after onCreateView has built it. A click starts an activity, swaps a
 * sub-screen into the host container with a back-stack entry, or opens a dialog. The static
 * helpers take the fragment as an argument, so callbacks that only hold the fragment can close its
 * loading dialog or clear credential state.
 */
package app.account2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.account.activities.PremiumUserActivity;
import com.rallenex.telrorex.activities.SupportActivity;

import app.model.Tile;

import app.trackmenu.ChooseAvatarDialog;
import app.callbacks.AppDialog;
import app.telrorex.misc.MultiHandler;
import app.tasks.UpdateTask;
import app.ui.bindings.AccountProfileBinding;

import credentials.RetryClickListener;


import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;

import premium.PremiumUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;


import app.util.AppUtils;

/**
 * The fragment is its own View.OnClickListener, so one instance listens to all nine clickable
 * views and onClick tells them apart by view ID.
 */
public class AccountProfileFragment extends Fragment implements View.OnClickListener {
    /**
     * Non-null only from the end of onCreateView until onDestroyView; anything that reads its
     * views must run inside that window.
     */
    public AccountProfileBinding binding;
    /**
     * Within this class it is only read, by dismissLoadingDialog, which also copes with it being
     * null.
     */
    public Dialog loadingDialog;

    public final void refreshUserData() {
        // Does nothing unless the fragment has both an activity and a context.
        if (getActivity() != null) {
            if (getContext() != null) {
                // AppUtils.clearUserSession runs before the task is created and started, so the
                // task never begins ahead of it.
                AppUtils.clearUserSession();

                // Each call starts another plain thread rather than using a shared executor, and
                // the MultiHandler handed to the task is built with this fragment.
                UpdateTask updateTask = new UpdateTask(9, new MultiHandler(4, this));
                new Thread(updateTask).start();
            }
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; here the container only supplies layout parameters.
        View view = inflater.inflate(R.layout.account_profile_fragment, container, false);

        // Every view is required; the first missing one is reported by its resource name.
        int missingId = R.id.borderView;
        // missingId moves to each view's ID just before that view's lookup, so a null lookup drops
        // out of the nested ifs to the throw with the right ID. For example, a layout without
        // cardView leaves missingId at R.id.cardView, and the message ends with its
        // package:id/cardView name.
        View borderView = view.findViewById(R.id.borderView);
        if (borderView != null) {
            missingId = R.id.buyRenewalButton;
            MaterialButton buyRenewalButton = (MaterialButton) view.findViewById(R.id.buyRenewalButton);
            if (buyRenewalButton != null) {
                missingId = R.id.cardView;
                CardView cardView = (CardView) view.findViewById(R.id.cardView);
                if (cardView != null) {
                    missingId = R.id.changePasswordButton;
                    MaterialButton changePasswordButton = (MaterialButton) view.findViewById(R.id.changePasswordButton);
                    if (changePasswordButton != null) {
                        missingId = R.id.changePhotoFrameLayout;
                        FrameLayout changePhotoFrameLayout = (FrameLayout) view.findViewById(R.id.changePhotoFrameLayout);
                        if (changePhotoFrameLayout != null) {
                            missingId = R.id.deleteAccountButton;
                            MaterialButton deleteAccountButton = (MaterialButton) view.findViewById(R.id.deleteAccountButton);
                            if (deleteAccountButton != null) {
                                missingId = R.id.editProfileButton;
                                MaterialButton editProfileButton = (MaterialButton) view.findViewById(R.id.editProfileButton);
                                if (editProfileButton != null) {
                                    missingId = R.id.emailTextView;
                                    MaterialTextView emailTextView = (MaterialTextView) view.findViewById(R.id.emailTextView);
                                    if (emailTextView != null) {
                                        missingId = R.id.expirationTimeTextView;
                                        MaterialTextView expirationTimeTextView = (MaterialTextView) view.findViewById(R.id.expirationTimeTextView);
                                        if (expirationTimeTextView != null) {
                                            missingId = R.id.iconImageView;
                                            AppCompatImageView iconImageView = (AppCompatImageView) view.findViewById(R.id.iconImageView);
                                            if (iconImageView != null) {
                                                missingId = R.id.logoutButton;
                                                MaterialButton logoutButton = (MaterialButton) view.findViewById(R.id.logoutButton);
                                                if (logoutButton != null) {
                                                    missingId = R.id.paymentHistoryButton;
                                                    MaterialButton paymentHistoryButton = (MaterialButton) view.findViewById(R.id.paymentHistoryButton);
                                                    if (paymentHistoryButton != null) {
                                                        missingId = R.id.remainingDaysTextView;
                                                        MaterialTextView remainingDaysTextView = (MaterialTextView) view.findViewById(R.id.remainingDaysTextView);
                                                        if (remainingDaysTextView != null) {
                                                            missingId = R.id.signOutEverywhereButton;
                                                            MaterialButton signOutEverywhereButton = (MaterialButton) view.findViewById(R.id.signOutEverywhereButton);
                                                            if (signOutEverywhereButton != null) {
                                                                missingId = R.id.statusTextView;
                                                                MaterialTextView statusTextView = (MaterialTextView) view.findViewById(R.id.statusTextView);
                                                                if (statusTextView != null) {
                                                                    missingId = R.id.supportButton;
                                                                    MaterialButton supportButton = (MaterialButton) view.findViewById(R.id.supportButton);
                                                                    if (supportButton != null) {
                                                                        missingId = R.id.thumbnailImageView;
                                                                        AppCompatImageView thumbnailImageView = (AppCompatImageView) view.findViewById(R.id.thumbnailImageView);
                                                                        if (thumbnailImageView != null) {
                                                                            missingId = R.id.userNameTextView;
                                                                            MaterialTextView userNameTextView = (MaterialTextView) view.findViewById(R.id.userNameTextView);
                                                                            if (userNameTextView != null) {
                                                                                // The root view is cast to LinearLayoutCompat, so
                                                                                // the layout's top element must be that type or this
                                                                                // cast throws ClassCastException. The other 18 views
                                                                                // follow in alphabetical order of their IDs.
                                                                                binding = new AccountProfileBinding((LinearLayoutCompat) view,
                                                                                        borderView, buyRenewalButton, cardView, changePasswordButton,
                                                                                        changePhotoFrameLayout, deleteAccountButton, editProfileButton,
                                                                                        emailTextView, expirationTimeTextView, iconImageView,
                                                                                        logoutButton, paymentHistoryButton, remainingDaysTextView,
                                                                                        signOutEverywhereButton, statusTextView, supportButton,
                                                                                        thumbnailImageView, userNameTextView);


                                                                                // The photo frame is wired through the local
                                                                                // variable and the rest through the binding, but
                                                                                // they are the same views. Every listener is this
                                                                                // fragment, so a new button here also needs its own
                                                                                // branch in onClick.
                                                                                changePhotoFrameLayout.setOnClickListener(this);
                                                                                binding.buyRenewalButton.setOnClickListener(this);
                                                                                binding.supportButton.setOnClickListener(this);
                                                                                binding.editProfileButton.setOnClickListener(this);
                                                                                binding.paymentHistoryButton.setOnClickListener(this);
                                                                                binding.changePasswordButton.setOnClickListener(this);
                                                                                binding.deleteAccountButton.setOnClickListener(this);
                                                                                binding.signOutEverywhereButton.setOnClickListener(this);
                                                                                binding.logoutButton.setOnClickListener(this);



                                                                                // Called only after the binding field is assigned,
                                                                                // because bindProfileData reads its views.
                                                                                bindProfileData();

                                                                                return binding.root;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns missingId into its
        // full package:type/entry name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    public final void bindProfileData() {
        // A detached fragment is skipped silently, and the requireContext calls further down
        // depend on this check having passed.
        if (getContext() == null)
            return;

        // The user's title, subtitle and link become the name text, the email text and the avatar
        // address.
        Tile tile = AppUtils.getCurrentUser();

        binding.userNameTextView.setText(tile.title);
        binding.emailTextView.setText(tile.subtitle);


        // A null link is replaced by the fixed text "unknown" so Uri.parse always gets a string.
        // An address that cannot be loaded ends on the error drawable set below, which is the same
        // user placeholder.
        String thumbnailAddress = (tile.link != null) ? tile.link : "unknown";

        Uri thumbnailUri = Uri.parse(thumbnailAddress);

        // RESOURCE caches only the decoded and transformed image. override(400) requests a 400 by
        // 400 pixel target, so centerCrop fills a square.
        RequestOptions cropOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(getContext().getDrawable(R.drawable.icon_user_placeholder))
                .error(getContext().getDrawable(R.drawable.icon_user_placeholder))
                .centerCrop()
                .override(400);

        // Glide.with(this) ties the request to this fragment's lifecycle, so Glide pauses or
        // clears it as the fragment stops or is destroyed.
        Glide.with(this)
                .load(thumbnailUri)
                .apply(cropOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(binding.thumbnailImageView);


        // The inactive branch uses gold colors and icon and labels the button for buying. The
        // other branch uses green and labels it for renewal. In the inactive case all three detail
        // views show the same inactive text.
        if (PremiumUtils.isSubscriptionInactive()) {
            binding.cardView.setCardBackgroundColor(requireContext().getColor(R.color.gold_alpha));
            binding.borderView.setBackgroundColor(requireContext().getColor(R.color.gold_alpha));
            binding.iconImageView.setImageResource(R.drawable.icon_premium_gold);
            binding.buyRenewalButton.setText(getString(R.string.buy_subscription));

            binding.statusTextView.setText(getString(R.string.subscription_inactive));
            binding.remainingDaysTextView.setText(getString(R.string.subscription_inactive));
            binding.expirationTimeTextView.setText(getString(R.string.subscription_inactive));
        } else {
            binding.cardView.setCardBackgroundColor(requireContext().getColor(R.color.green_alpha));
            binding.borderView.setBackgroundColor(requireContext().getColor(R.color.green_alpha));
            binding.iconImageView.setImageResource(R.drawable.icon_premium_green);
            binding.buyRenewalButton.setText(getString(R.string.subscription_renewal));

            binding.statusTextView.setText(getString(R.string.subscription_active));
            // Only the active branch asks PremiumUtils for the remaining-days text; the inactive
            // branch shows a fixed string instead.
            String remainingDays = PremiumUtils.getRemainingDaysText(requireContext());
            binding.remainingDaysTextView.setText(remainingDays);
            // MTApp.isFarsi picks one of two stored settings, so each language keeps its own
            // preformatted expiry text. The R.string._0 text is the fallback passed to
            // AppUtils.getStringSetting.
            if (MTApp.isFarsi) {
                String expirationTime = AppUtils.getStringSetting("user_sb_expire_time_fa", getString(R.string._0));
                binding.expirationTimeTextView.setText(expirationTime);
            } else  {
                String expirationTime = AppUtils.getStringSetting("user_sb_expire_time", getString(R.string._0));
                binding.expirationTimeTextView.setText(expirationTime);
            }
        }
    }

    /**
     * It is static and checks for null, so a callback holding only the fragment can close the
     * dialog. The isShowing check skips a dialog that was never shown or is already closed.
     */
    public static void dismissLoadingDialog(AccountProfileFragment fragment) {
        Dialog loadingDialog = fragment.loadingDialog;
        if (loadingDialog != null && loadingDialog.isShowing())
            fragment.loadingDialog.dismiss();
    }

    @Override
    public final void onClick(View v) {
        // A click that arrives after the fragment is detached is dropped, since every branch needs
        // a context or a fragment manager.
        if (getContext() == null)
            return;

        int viewId = v.getId();


        if (viewId == R.id.changePhotoFrameLayout) {
            ChooseAvatarDialog chooseAvatarDialog = new ChooseAvatarDialog();
            // The listener is set before show, so it is already in place when the user picks an
            // avatar.
            chooseAvatarDialog.avatarSelectListener = new RetryClickListener(9, this);
            chooseAvatarDialog.V();
            // Showing it through the child fragment manager makes the dialog belong to this
            // fragment, so it goes away with it.
            chooseAvatarDialog.show(getChildFragmentManager(), chooseAvatarDialog.getTag());

        } else if (viewId == R.id.buyRenewalButton) {
            // Starting an activity leaves this fragment in place underneath; coming back shows the
            // profile again without a fragment transaction.
            startActivity(new Intent(requireContext(), PremiumUserActivity.class));


        } else if (viewId == R.id.supportButton) {
            startActivity(new Intent(requireContext(), SupportActivity.class));


        } else if (viewId == R.id.editProfileButton) {
            // Open EditProfileFragment
            EditProfileFragment editProfileFragment = new EditProfileFragment();
            // All five sub-screens use the same transaction. It replaces whatever sits in
            // R.id.fragmentContainer of the parent manager and uses one string as both tag and
            // back-stack name. Pressing back pops that entry and reverses the replace.
            FragmentManager fragmentManager = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Reordering lets the manager merge and optimize the operations in this transaction.
            // commit only schedules it, so the new fragment is not attached yet when onClick
            // returns.
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.replace(R.id.fragmentContainer, editProfileFragment, "AccountEditProfileFragment");
            fragmentTransaction.addToBackStack("AccountEditProfileFragment");
            fragmentTransaction.commit();


        } else if (viewId == R.id.paymentHistoryButton) {
            // Open PaymentHistoryFragment
            PaymentHistoryFragment paymentHistoryFragment = new PaymentHistoryFragment();
            FragmentManager fragmentManager = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.replace(R.id.fragmentContainer, paymentHistoryFragment, "AccountPaymentHistoryFragment");
            fragmentTransaction.addToBackStack("AccountPaymentHistoryFragment");
            fragmentTransaction.commit();


        } else if (viewId == R.id.changePasswordButton) {
            // Open ChangePasswordFragment
            ChangePasswordFragment changePasswordFragment = new ChangePasswordFragment();
            FragmentManager fragmentManager = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.replace(R.id.fragmentContainer, changePasswordFragment, "AccountChangePasswordFragment");
            fragmentTransaction.addToBackStack("AccountChangePasswordFragment");
            fragmentTransaction.commit();


        } else if (viewId == R.id.deleteAccountButton) {
            // Open DeleteAccountFragment
            DeleteAccountFragment deleteAccountFragment = new DeleteAccountFragment();
            FragmentManager fragmentManager = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.replace(R.id.fragmentContainer, deleteAccountFragment, "AccountDeleteAccountFragment");
            fragmentTransaction.addToBackStack("AccountDeleteAccountFragment");
            fragmentTransaction.commit();


        } else if (viewId == R.id.signOutEverywhereButton) {
            // Open SignOutEverywhereFragment
            SignOutEverywhereFragment signOutEverywhereFragment = new SignOutEverywhereFragment();
            // SignOutEverywhereFragment starts its device-count request as soon as its view is
            // created, so opening it triggers network traffic right away.
            FragmentManager fragmentManager = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.replace(R.id.fragmentContainer, signOutEverywhereFragment, "AccountSignOutEverywhereFragment");
            fragmentTransaction.addToBackStack("AccountSignOutEverywhereFragment");
            fragmentTransaction.commit();


        } else if (viewId == R.id.logoutButton) {
            // Logging out first asks for confirmation; the follow-up is done by the
            // LogoutConfirmCallback built with this fragment.
            AppDialog appDialog = new AppDialog(
                    getContext(),
                    R.drawable.icon_question_for_dialog,
                    getString(R.string.log_out_account_question),
                    new LogoutConfirmCallback(this)
            );

            appDialog.show();
        }
    }

    /**
     * Static so a confirmation callback can call it with the fragment; a detached fragment makes
     * it return without sending any request.
     */
    public static void clearCredentialState(AccountProfileFragment fragment) {
        if (fragment.getContext() == null)
            return;

        Context context = fragment.getContext();

        ClearCredentialStateRequest clearCredentialStateRequest = new ClearCredentialStateRequest();
        CancellationSignal cancellationSignal = new CancellationSignal();
        // The callback is built with the fragment, so the outcome of clearing can be handled
        // against this screen.
        ClearCredentialCallback fragmentRef = new ClearCredentialCallback(fragment);
        // When no provider supports clearing credential state, the same FragmentRef receives a
        // ClearCredentialProviderConfigurationException, so the caller sees a single error path
        // either way. The direct executor runs the result on whichever thread the provider
        // answers from, not necessarily the main thread.
        CredentialManager.create(context).clearCredentialStateAsync(clearCredentialStateRequest, cancellationSignal, Runnable::run, fragmentRef);
    }

    /**
     * Dropping the binding lets the destroyed views be released; code that runs later must check
     * for a gone fragment before using the binding.
     */
    @Override
    public final void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }
}
