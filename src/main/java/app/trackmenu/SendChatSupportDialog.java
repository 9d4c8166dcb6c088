/*
 * Bottom sheet for sending a chat support message. The layout has a message field with its error
 * layout, cancel and send buttons and a view flipper, and onClick posts the message with device
 * details to account_add_chat_support.php. The flipper starts on child 0 and moves to child 1 once
 * a send starts. A ChatSupportCallback comes from the constructor or, when absent, is created in
 * onAttach from the hosting ChatSupportActivity.
 */
package app.trackmenu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.ui.bindings.SendChatSupportDialogBinding;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.ChatSupportActivity;

import java.util.concurrent.TimeUnit;

import app.callbacks.FocusChangeHandler;
import app.callbacks.ResponseCallback;
import okhttp3.FormBody;
import okhttp3.ConnectionPool;
import device.DeviceInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import network.TokenInterceptor;
import app.callbacks2.ChatSupportCallback;
import urls.UrlBuilder;
import app.util.AppUtils;
import app.ui.widgets.SheetDialogFragment;

public final class SendChatSupportDialog
extends SheetDialogFragment
implements View.OnClickListener {

    public SendChatSupportDialogBinding binding;
    /**
     * Set by the one-argument constructor, or in onAttach when it is still null.
     */
    public ChatSupportCallback callback;

    public SendChatSupportDialog(ChatSupportCallback callback) {
        this.callback = callback;
    }

    /** Used when the system rebuilds the dialog; onAttach then gives it a callback for the new screen. */
    public SendChatSupportDialog() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (callback == null)
            callback = new ChatSupportCallback((ChatSupportActivity) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.send_chat_support_dialog, container, false);

        // id names the view being looked up, so the exception below reports whichever required
        // view is missing.
        int id = R.id.cancelButton;
        MaterialButton cancelButton = (MaterialButton) root.findViewById(R.id.cancelButton);
        if (cancelButton != null) {
            id = R.id.messageEditText;
            TextInputEditText messageEditText = (TextInputEditText) root.findViewById(R.id.messageEditText);
            if (messageEditText != null) {
                id = R.id.messageEditTextLayout;
                TextInputLayout messageEditTextLayout = (TextInputLayout) root.findViewById(R.id.messageEditTextLayout);
                if (messageEditTextLayout != null) {
                    id = R.id.sendButton;
                    MaterialButton sendButton = (MaterialButton) root.findViewById(R.id.sendButton);
                    if (sendButton != null) {
                        id = R.id.viewFlipper;
                        ViewAnimator flipper = (ViewFlipper) root.findViewById(R.id.viewFlipper);
                        if (flipper != null) {
                            this.binding = new SendChatSupportDialogBinding((LinearLayoutCompat) root, cancelButton, messageEditText, messageEditTextLayout, sendButton, flipper);
                            // Child 0 is shown every time the view is created, so a rebuilt view
                            // starts there.
                            flipper.setDisplayedChild(0);
                            ((TextInputEditText) this.binding.d).setOnFocusChangeListener(new FocusChangeHandler(9, this));
                            ((MaterialButton) this.binding.c).setOnClickListener(this);
                            ((MaterialButton) this.binding.f).setOnClickListener(this);
                            return (LinearLayoutCompat) this.binding.b;
                        }
                    }
                }
            }
        }
        String name = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    @Override
    public void onDestroyView() {
        // Dropped so no views outlive the fragment's view; getMessageText and onClick need it set.
        this.binding = null;
        super.onDestroyView();
    }

    /**
     * Same rule as the report form: returns the trimmed text, or null with an error set on the
     * layout; a null Editable counts as empty.
     */
    public String getMessageText() {
        String text = ((TextInputEditText) this.binding.d).getText() == null ? "" : ((TextInputEditText) this.binding.d).getText().toString().trim();
        if (text.isEmpty()) {
            ((TextInputLayout) this.binding.e).setErrorEnabled(true);
            ((TextInputLayout) this.binding.e).setError(this.getString(R.string.write_your_message_with_details));
            return null;
        }
        ((TextInputLayout) this.binding.e).setError("");
        ((TextInputLayout) this.binding.e).setErrorEnabled(false);
        return text;
    }

    @Override
    public void onClick(View view) {
        int n;
        String url;
        FormBody.Builder requestBuilder;
        String message;
        n = view.getId();
        if (n == R.id.cancelButton) {
            this.dismiss();
            return;
        }
        // Only the cancel and send buttons act; any other id returns.
        if (n != R.id.sendButton) return;
        message = this.getMessageText();
        if (message == null) return;
        // There is no session check here; the message is validated first, then connectivity is
        // checked.
        if (!MTApp.isNetworkAvailable()) {
            AppUtils.showToast(this.getString(R.string.no_internet_connection_available), 0);
            return;
        }
        ((ViewFlipper) this.binding.g).setDisplayedChild(1);
        url = UrlBuilder.buildUrl(new StringBuilder(), "account_add_chat_support.php");

        requestBuilder = new FormBody.Builder();
        requestBuilder.add("message", message);
        // requireContext throws if the fragment is no longer attached, so this runs only while
        // attached.
        requestBuilder.add("device_info", DeviceInfo.describe(this.requireContext()));

        // Built per send with the same settings as the report client: 30 second timeouts, no retry
        // on connection failure, a TokenInterceptor and its own pool.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(30L, unit);
        clientBuilder.writeTimeout(30L, unit);
        clientBuilder.readTimeout(30L, unit);
        clientBuilder.retryOnConnectionFailure(false);
        clientBuilder.addInterceptor(new TokenInterceptor(false));
        clientBuilder.connectionPool(new ConnectionPool());
        OkHttpClient client = new OkHttpClient(clientBuilder);

        Request request = UrlBuilder.createRequest(url, requestBuilder.build()).build();
        // Queued asynchronously; the reply goes to a ResponseCallback that holds this dialog.
        client.newCall(request).enqueue(new ResponseCallback(17, this));
    }

}
