/*
 * Shows a device count fetched from the server and a button to sign out everywhere. onCreateView
 * checks its four views, builds the binding, hides the content, wires the retry and button
 * listeners and starts the count request. DevicesRequestCallback in mode 0 then shows either the
 * scroll view with the count or the error layout.
 */
package app.account2;

import android.os.Bundle;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.views.LoadingErrorLayout;

import app.callbacks.ActionClickListener;
import app.telrorex.misc.ApiRequest;

import layouts.EditProfileBinding;

import credentials.RetryClickListener;

import urls.UrlBuilder;

import java.util.HashMap;

import androidx.fragment.app.Fragment;

public class SignOutEverywhereFragment extends Fragment {
    /**
     * Holds this screen's root, error layout, count text, scroll view and button.
     * DevicesRequestCallback reaches them through its scrollView, textView, button and
     * loadingErrorLayout fields.
     */
    public EditProfileBinding binding;
    /**
     * Read and dismissed by DevicesRequestCallback in its sign-out branch, which tolerates it
     * being null.
     */
    public Dialog loadingDialog;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_sign_out_everywhere_fragment, container, false);

        // Every view is required; the first missing one is reported by its resource name.
        int missingId = R.id.loadingErrorLayout;
        // missingId follows each lookup in the same way as the profile screen, so the first
        // missing view is named in the exception.
        LoadingErrorLayout loadingErrorLayout = (LoadingErrorLayout) view.findViewById(R.id.loadingErrorLayout);
        if (loadingErrorLayout != null) {
            missingId = R.id.numberDevicesTextView;
            MaterialTextView numberDevicesTextView = (MaterialTextView) view.findViewById(R.id.numberDevicesTextView);
            if (numberDevicesTextView != null) {
                missingId = R.id.scrollView;
                ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
                if (scrollView != null) {
                    missingId = R.id.signOutEverywhereButton;
                    MaterialButton signOutEverywhereButton = (MaterialButton) view.findViewById(R.id.signOutEverywhereButton);
                    if (signOutEverywhereButton != null) {
                        // The inflated root is cast to FrameLayout, so the layout's top element
                        // must be that type.
                        binding = new EditProfileBinding((FrameLayout) view, loadingErrorLayout, numberDevicesTextView,
                                scrollView, signOutEverywhereButton);

                        // The retry listener is built with this fragment, so a retry on the error
                        // layout is handled against this screen.
                        loadingErrorLayout.setOnTryAgainClickListener(new RetryClickListener(10, this));

                        ((ScrollView)binding.scrollView).setVisibility(View.INVISIBLE);

                        ((MaterialButton)binding.button).setOnClickListener(new ActionClickListener(6, this));

                        // Started last, after the binding exists and the content is hidden,
                        // because the callback writes straight into these views.
                        loadDeviceCount();

                        return (FrameLayout) binding.root;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void loadDeviceCount() {
        String deviceCountService;

        deviceCountService = UrlBuilder.buildUrl(new StringBuilder(), "account_number_devices.php");


        // The parameter map stays empty, so the count request sends no fields of its own.
        HashMap<String, String> parameters = new HashMap<>();

        ApiRequest numberDevicesRequest = new ApiRequest(true, true);

        // Mode 0 sends the reply or failure to the count branch of DevicesRequestCallback.
        numberDevicesRequest.buildUrl(deviceCountService, parameters)
                .enqueue(new DevicesRequestCallback(this, 0));
    }


    @Override
    public final void onDestroyView() {
        // Once the binding is null, callbacks that check the fragment before touching views skip
        // their UI work.
        binding = null;
        super.onDestroyView();
    }
}
