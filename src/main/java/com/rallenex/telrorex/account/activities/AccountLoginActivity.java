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

import q0.e0_2;

import u1.ListItem;
import u1.a_2;
import u1.l0_2;

import ub.ActionCallback;

/**
 * Hosts the login, sign-up and forgot-password fragments, and keeps the page title in step with
 * the top back-stack entry.
 */
public class AccountLoginActivity extends BaseActivity implements View.OnClickListener, ListItem {
    public static final int DEFAULT_VALUE = 0;
    public PlayerBarBinding binding;

    @Override
    public final void onBackStackChanged() {
        l0_2 manager = getSupportFragmentManager();
        int backStackCount = getSupportFragmentManager().H();
        // The top entry is at count minus one. When that index equals the list size, a pending
        // record is used instead, and a missing record there throws.
        int index = backStackCount - 1;
        a_2 record;
        if (index == manager.d.size()) {
            record = manager.h;
            if (record == null) {
                throw new IndexOutOfBoundsException();
            }
        } else {
            record = (a_2) manager.d.get(index);
        }
        String name = record.i;
        if (name != null) {
            // The back-stack names used here must match the tags given when fragments are added,
            // such as the AccountLoginFragment tag in onCreate. Unknown names leave the title as
            // it is.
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
        if (view.getId() == R.id_2.backButton) {
            // With one entry left only the login fragment remains, so back closes the activity
            // rather than leaving an empty container.
            if (getSupportFragmentManager().H() == 1) {
                finish();
            } else {
                getSupportFragmentManager().T();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.account_login_activity, null, false);
        int missingId = R.id_2.backButton;
        MaterialButton backButton = (MaterialButton) view.findViewById(R.id_2.backButton);
        if (backButton != null) {
            missingId = R.id_2.fragmentContainer;
            if ((FrameLayout) view.findViewById(R.id_2.fragmentContainer) != null) {
                missingId = R.id_2.pageTitle;
                MaterialTextView pageTitle = (MaterialTextView) view.findViewById(R.id_2.pageTitle);
                if (pageTitle != null) {
                    missingId = R.id_2.parentLayout;
                    LinearLayoutCompat parentLayout = (LinearLayoutCompat) view.findViewById(R.id_2.parentLayout);
                    if (parentLayout != null) {
                        RelativeLayout root = (RelativeLayout) view;
                        binding = new PlayerBarBinding(root, backButton, pageTitle, parentLayout);
                        setContentView(root);
                        e0_2.l(binding.contentLayout, new ActionCallback(26));

                        getOnBackPressedDispatcher().addCallback(this, new FragmentBackHandler(8, this));
                        // Registers this activity as a back-stack listener, so onBackStackChanged
                        // runs whenever fragments are added or removed.
                        getSupportFragmentManager().n.add(this);
                        binding.actionButton.setOnClickListener(this);

                        LoginFragment fragment = new LoginFragment();
                        l0_2 fragmentManager = getSupportFragmentManager();
                        a_2 transaction = new a_2(fragmentManager);
                        transaction.l(R.id_2.fragmentContainer, fragment, "AccountLoginFragment");
                        // The first fragment is put on the back stack under its own tag, so the
                        // title lookup and the one-entry check on back both see it.
                        transaction.c("AccountLoginFragment");
                        transaction.f();
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
