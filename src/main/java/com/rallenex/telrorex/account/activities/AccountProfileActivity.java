/*
 * Hosts a fragment container for the account screens under a header that holds a button and a page
 * title, and keeps that title in step with the fragment back stack. onCreate inflates the layout
 * and checks each required view. It then wires the insets listener, the back-press callback, the
 * back-stack listener and the button click. On a fresh start it pushes the profile fragment as the
 * first back stack entry. Every back stack change reads the top entry's name to choose the title.
 * A button click pops one entry, or finishes the activity when only one entry is left.
 */
package com.rallenex.telrorex.account.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.account.FragmentBackHandler;

import androidx.activity.EdgeToEdge;

import app.account2.AccountProfileFragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;

import app.callbacks2.BaseActivity;

import app.ui.bindings.PlayerBarBinding;

import androidx.core.view.ViewCompat;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.callbacks2.ConfigurableHandler;

public class AccountProfileActivity extends BaseActivity implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {

    public PlayerBarBinding binding;

    // onCreate
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);

        // Bind views
        View root = getLayoutInflater().inflate(R.layout.account_profile_activity, null, false);
        // missingId always holds the id currently being looked up, so the exception at the end
        // names the first view that was not found; each successful lookup moves it on to the next
        // id.
        int missingId = R.id.backButton;
        MaterialButton backButton = (MaterialButton) root.findViewById(R.id.backButton);
        if (backButton != null) {
            missingId = R.id.fragmentContainer;
            if (root.findViewById(R.id.fragmentContainer) != null) {
                missingId = R.id.pageTitle;
                MaterialTextView pageTitle = (MaterialTextView) root.findViewById(R.id.pageTitle);
                if (pageTitle != null) {
                    missingId = R.id.parentLayout;
                    LinearLayoutCompat parentLayout = (LinearLayoutCompat) root.findViewById(R.id.parentLayout);
                    if (parentLayout != null) {
                        // The layout's root must be a RelativeLayout, otherwise this cast throws
                        // ClassCastException.
                        RelativeLayout rootLayout = (RelativeLayout) root;
                        binding = new PlayerBarBinding(rootLayout, backButton, pageTitle, parentLayout);
                        setContentView(rootLayout);

                        // Adjust layout insets for edge-to-edge
                        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout, new ConfigurableHandler(27));

                        // Back press event handler
                        getOnBackPressedDispatcher().addCallback(this, new FragmentBackHandler(9, this));

                        // Fragment back stack changed event handler
                        getSupportFragmentManager().addOnBackStackChangedListener(this);

                        // Click events
                        binding.actionButton.setOnClickListener(this);

                        // After recreation the restored stack is kept
                        if (savedInstanceState != null) {
                            // The FragmentManager restores its own back stack, so the title is
                            // rebuilt from the restored top entry. Returning before the
                            // transaction below keeps a second profile fragment from being stacked
                            // on the restored one.
                            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                                onBackStackChanged();
                            }
                            return;
                        }
                        // Load the first fragment
                        AccountProfileFragment fragment = new AccountProfileFragment();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        // The fragment tag and the back stack entry name are the same string, and
                        // that name is what onBackStackChanged switches on. After this commit the
                        // stack holds exactly one entry.
                        transaction.replace(R.id.fragmentContainer, fragment, "AccountProfileFragment");
                        transaction.addToBackStack("AccountProfileFragment");
                        transaction.commit();
                        return;
                    }
                }
            }
        }
        // Reached only when a lookup above returned null; the resource name turns the numeric id
        // into a readable one for the message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    // On click
    @Override
    public void onClick(View v) {
        if (v.getId() == binding.actionButton.getId()) {
            // A count of 1 means only the first profile entry is left. Popping it would leave the
            // container empty, so the activity finishes instead. With a count of 3, for example,
            // one entry is popped and the count drops to 2.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    // When the fragment back stack changed
    @Override
    public final void onBackStackChanged() {
        // Get the top back stack entry
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Precondition: at least one entry is on the stack. With a count of 0 the index would be
        // -1 and getBackStackEntryAt would throw.
        int index = getSupportFragmentManager().getBackStackEntryCount() - 1;
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(index);

        // Entries added without a name return null and are skipped. Names missing from the switch
        // leave the current title unchanged.
        if (entry.getName() != null) {
            switch (entry.getName()) {
                case "AccountChangePasswordFragment":
                    binding.titleText.setText(getString(R.string.change_password));
                    break;
                case "AccountEditProfileFragment":
                    binding.titleText.setText(getString(R.string.edit_profile));
                    break;
                case "AccountProfileFragment":
                    binding.titleText.setText(getString(R.string.account));
                    break;
                case "AccountPaymentHistoryFragment":
                    binding.titleText.setText(getString(R.string.payment_history));
                    break;
                case "AccountSignOutEverywhereFragment":
                    binding.titleText.setText(getString(R.string.sign_out_everywhere));
                    break;
            }
        }
    }
}
