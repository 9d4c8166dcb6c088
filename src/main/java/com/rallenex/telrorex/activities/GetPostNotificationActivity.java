/*
 * Shows a screen asking for notification permission, with back, grant and app-settings buttons.
 * onCreate verifies the four required views, registers a permission launcher whose result goes to
 * a RetryClickListener on this activity, and wires the buttons to onClick. The grant button closes
 * the screen when permission is already held, and otherwise asks for POST_NOTIFICATIONS, which is
 * a runtime request only from API 33.
 */
package com.rallenex.telrorex.activities;

import app.callbacks2.BaseActivity;
import app.callbacks2.ConfigurableHandler;
import app.util.AppUtils;

import credentials.RetryClickListener;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.activity.EdgeToEdge;

import com.google.android.material.button.MaterialButton;
import com.rallenex.telrorex.R;

import java.util.WeakHashMap;

import androidx.core.view.ViewCompat;

public class GetPostNotificationActivity extends BaseActivity implements View.OnClickListener
{
    public static final int initialCount = 0;
    /**
     * Registered in onCreate before the activity starts, as the Activity Result API requires;
     * onClick uses it only on API 33 and above.
     */
    public ActivityResultLauncher<String> permissionLauncher;

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if(id == R.id.backButton)
        {
            finish();
            return;
        }

        if(id == R.id.grantButton)
        {
            // Already granted, so there is nothing to ask and the screen simply closes.
            if(AppUtils.hasNotificationPermission(this))
            {
                finish();
                return;
            }

            // Below API 33 the click does nothing more, since notification permission is not
            // requested at runtime there.
            if(Build.VERSION.SDK_INT >= 33)
            {
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }

            return;
        }

        if(id == R.id.settingsButton)
        {
            try
            {
                // Opens this app's details page in system settings so the user can change
                // permissions by hand.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }
            catch(Exception e)
            {
                // A failure to start settings, such as no matching activity, is logged and the
                // screen stays open.
                Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        EdgeToEdge.enable(this);

        super.onCreate(savedInstanceState);

        View rootView = getLayoutInflater().inflate(R.layout.get_post_notification_activity, null, false);
        // id tracks the view being looked up, so the exception below names the first one that is
        // missing.
        int id = R.id.backButton;
        MaterialButton materialButton = (MaterialButton) rootView.findViewById(id);

        if(materialButton != null)
        {
            id = R.id.grantButton;
            MaterialButton grantButton = (MaterialButton) rootView.findViewById(id);

            if(grantButton != null)
            {
                id = R.id.parentLayout;
                LinearLayoutCompat linearLayoutCompat = (LinearLayoutCompat) rootView.findViewById(id);

                if(linearLayoutCompat != null)
                {
                    id = R.id.settingsButton;
                    MaterialButton materialButton2 = (MaterialButton) rootView.findViewById(id);

                    if(materialButton2 != null)
                    {
                        ActivityResultContracts.RequestPermission contract = new ActivityResultContracts.RequestPermission();
                        // Registration happens in onCreate, before setContentView, because
                        // launchers must be registered before the activity reaches STARTED.
                        permissionLauncher = registerForActivityResult(contract, new RetryClickListener(12, this));

                        setContentView((RelativeLayout) ((RelativeLayout) rootView));
                        ConfigurableHandler insetsListener = new ConfigurableHandler(24);
                        // Insets are handled on parentLayout rather than on the root layout.
                        ViewCompat.setOnApplyWindowInsetsListener(linearLayoutCompat, insetsListener);

                        materialButton.setOnClickListener(this);
                        grantButton.setOnClickListener(this);
                        materialButton2.setOnClickListener(this);
                        return;
                    }
                }
            }
        }

        String name = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
