/*
 * Hosts the login, sign-up and forgot-password fragments in a single container and keeps the
 * toolbar title matched to the fragment on top of the back stack. onCreate binds the views and
 * registers back handling, then either pushes the login fragment or, after recreation, refreshes
 * the title for the restored stack. The back button pops one entry, or closes the activity when
 * only the first entry remains.
 */
package com.rallenex.telrorex.account.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.account.FragmentBackHandler;

import androidx.activity.EdgeToEdge;

import app.account2.LoginFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;

import app.callbacks2.BaseActivity;

import app.ui.bindings.PlayerBarBinding;

import androidx.core.view.ViewCompat;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callbacks2.ConfigurableHandler;

public class AccountLoginActivity extends BaseActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
    public static final int DEFAULT_VALUE = 0;
    public PlayerBarBinding binding;

    @Override
    public final void onBackStackChanged() {
        // Reads the name given to addToBackStack for the top entry; it must run with at least one
        // entry, because an empty stack would give index -1.
        FragmentManager manager = getSupportFragmentManager();
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        // The top entry is at count minus one.
        int index = backStackCount - 1;
        FragmentManager.BackStackEntry record = manager.getBackStackEntryAt(index);
        String name = record.getName();
        // Unnamed entries and names not listed here leave the title unchanged.
        if (name != null) {
            switch (name) {
                case "AccountLoginFragment":
                    binding.titleText.setText(getString(R.string.login_to_account));
                    break;
                case "AccountSignUpFragment":
                    binding.titleText.setText(getString(R.string.continue_with_email));
                    break;
                case "AccountForgotPasswordFragment":
                    binding.titleText.setText(getString(R.string.forgot_password));
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backButton) {
            // Popping the last entry would leave the container empty, so the activity is finished
            // instead.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Enabled before the layout is set; window insets are then applied to the content layout
        // by ConfigurableHandler.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.account_login_activity, null, false);
        // As in the playlist screen, missingId tracks the view being looked up, so the exception
        // below names the first one the layout lacks; fragmentContainer is only checked, never
        // stored.
        int missingId = R.id.backButton;
        MaterialButton backButton = (MaterialButton) view.findViewById(R.id.backButton);
        if (backButton != null) {
            missingId = R.id.fragmentContainer;
            if ((FrameLayout) view.findViewById(R.id.fragmentContainer) != null) {
                missingId = R.id.pageTitle;
                MaterialTextView pageTitle = (MaterialTextView) view.findViewById(R.id.pageTitle);
                if (pageTitle != null) {
                    missingId = R.id.parentLayout;
                    LinearLayoutCompat parentLayout = (LinearLayoutCompat) view.findViewById(R.id.parentLayout);
                    if (parentLayout != null) {
                        RelativeLayout root = (RelativeLayout) view;
                        binding = new PlayerBarBinding(root, backButton, pageTitle, parentLayout);
                        setContentView(root);
                        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout, new ConfigurableHandler(26));

                        // The back callback and the back-stack listener are registered before the
                        // first transaction, so the listener already sees the login fragment's
                        // entry once it is committed.
                        getOnBackPressedDispatcher().addCallback(this, new FragmentBackHandler(8, this));
                        getSupportFragmentManager().addOnBackStackChangedListener(this);
                        binding.actionButton.setOnClickListener(this);

                        // After recreation the fragment manager restores the existing back stack.
                        if (savedInstanceState != null) {
                            // Only the title needs refreshing here; adding another LoginFragment
                            // would put a duplicate entry on the restored stack.
                            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                onBackStackChanged();
                            }
                            return;
                        }
                        LoginFragment fragment = new LoginFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The tag and the back-stack name are both AccountLoginFragment, matching
                        // the case onBackStackChanged uses for the login title. commit is
                        // asynchronous, so the title changes when the transaction executes.
                        transaction.replace(R.id.fragmentContainer, fragment, "AccountLoginFragment");
                        transaction.addToBackStack("AccountLoginFragment");
                        transaction.commit();
                        return;
                    }
                }
            }
        }
        // Reached only when a required view is missing from the inflated layout.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
