/*
 * Bottom sheet that sends a user report about one target. The target kind and id come from the
 * arguments, and the layout holds a text field with its error layout plus cancel and send buttons,
 * both routed to onClick. Sending checks the session first, then the text, then connectivity. It
 * then disables the send button and posts a form to report_receiver.php through a new OkHttp
 * client, handing the reply to a ResponseCallback that holds this dialog.
 */
package app.trackmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;

import java.util.concurrent.TimeUnit;

import app.callbacks.AppDialog;
import app.callbacks.FocusChangeHandler;
import app.callbacks.ResponseCallback;
import okhttp3.FormBody;
import okhttp3.ConnectionPool;
import credentials.RetryClickListener;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import network.TokenInterceptor;
import profile.EditProfileBinding;
import urls.UrlBuilder;
import app.util.AppUtils;
import app.ui.widgets.SheetDialogFragment;

public class ReportDialog extends SheetDialogFragment implements View.OnClickListener {

    /**
     * Enum read from KEY_TARGET_REPORT; its ordinal decides the target code sent to the server.
     */
    public ReportType reportTarget;
    /**
     * Id of the reported item; 0 when KEY_TARGET_ID is absent.
     */
    public int targetId;
    public EditProfileBinding binding;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = requireArguments();
        // Bundle.get returns the stored object as is, so the argument must have been stored as a
        // ReportType or this cast throws.
        reportTarget = (ReportType) bundle.get("KEY_TARGET_REPORT");
        targetId = bundle.getInt("KEY_TARGET_ID");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_dialog, container, false);
        int id = R.id.cancelButton;
        MaterialButton cancelButton = (MaterialButton) rootView.findViewById(R.id.cancelButton);
        if (cancelButton != null) {
            id = R.id.reportEditText;
            View reportEditText = (TextInputEditText) rootView.findViewById(R.id.reportEditText);
            if (reportEditText != null) {
                id = R.id.reportEditTextLayout;
                TextInputLayout reportEditTextLayout = (TextInputLayout) rootView.findViewById(R.id.reportEditTextLayout);
                if (reportEditTextLayout != null) {
                    id = R.id.sendButton;
                    MaterialButton sendButton = (MaterialButton) rootView.findViewById(R.id.sendButton);
                    if (sendButton != null) {
                        binding = new EditProfileBinding((LinearLayoutCompat) rootView, cancelButton, reportEditText, reportEditTextLayout, sendButton);

                        // Focus changes on the text field go to a FocusChangeHandler that holds
                        // this dialog.
                        reportEditText.setOnFocusChangeListener(new FocusChangeHandler(8, this));

                        ((MaterialButton) binding.cancelButton).setOnClickListener(this);
                        ((MaterialButton) binding.sendButton).setOnClickListener(this);

                        return (LinearLayoutCompat) binding.root;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public final void onDestroyView() {
        // Dropped so no views outlive the fragment's view; onClick and getReportText rely on it
        // being set.
        binding = null;
        super.onDestroyView();
    }

    /**
     * Returns the trimmed text, or null after showing an error on the layout when only whitespace
     * was typed; for "  spam " it returns "spam" and clears any earlier error.
     */
    public final String getReportText() {
        // A null Editable counts as empty text.
        String reportText = (((TextInputEditText) binding.reportEditText).getText() == null) ? "" : ((TextInputEditText) binding.reportEditText).getText().toString().trim();

        if (reportText.isEmpty()) {
            ((TextInputLayout) binding.reportEditTextLayout).setErrorEnabled(true);
            ((TextInputLayout) binding.reportEditTextLayout).setError(getString(R.string.write_your_report));
            return null;
        }

        ((TextInputLayout) binding.reportEditTextLayout).setError("");
        ((TextInputLayout) binding.reportEditTextLayout).setErrorEnabled(false);

        return reportText;
    }

    @Override
    public final void onClick(View view) {
        // Both buttons share this listener, so the view id tells them apart; any other id does
        // nothing.
        int id = view.getId();
        if (id == R.id.cancelButton) {
            dismiss();
        } else if (id == R.id.sendButton) {
            // Without a valid session nothing is validated or sent; an AppDialog with a
            // RetryClickListener is shown instead.
            if (!MTApp.isSessionValid) {
                AppDialog appDialog = new AppDialog(requireContext(),
                        new RetryClickListener(21, this));
                appDialog.show();
                return;
            }

            // The text is validated before connectivity is checked, so an empty report shows the
            // field error even when offline.
            String reportText = getReportText();
            if (reportText != null) {
                if (!MTApp.isNetworkAvailable()) {
                    AppUtils.showToast(getString(R.string.no_internet_connection_available), 0);
                    return;
                }

                ((MaterialButton) binding.sendButton).setEnabled(false);

                // Target codes follow the declaration order of the report types, starting at 1.
                int targetType;
                // Example: the third declared ReportType has ordinal 2 and is sent as target 3; a
                // larger ordinal throws IncompatibleClassChangeError.
                switch (reportTarget.ordinal()) {
                    case 0:
                        targetType = 1;
                        break;
                    case 1:
                        targetType = 2;
                        break;
                    case 2:
                        targetType = 3;
                        break;
                    default:
                        throw new IncompatibleClassChangeError();
                }

                String url = UrlBuilder.buildUrl(new StringBuilder(), "report_receiver.php");

                // Form fields are the target code, the target id and the trimmed report text, all
                // sent as strings.
                FormBody.Builder requestBuilder = new FormBody.Builder();
                requestBuilder.add("target", String.valueOf(targetType));
                requestBuilder.add("target_id", String.valueOf(targetId));
                requestBuilder.add("report_text", reportText);

                // A new client is built on every send, with 30 second connect, write and read
                // timeouts, no automatic retry on connection failure, a TokenInterceptor and its
                // own connection pool.
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                TimeUnit unit = TimeUnit.SECONDS;
                clientBuilder.connectTimeout(30L, unit);
                clientBuilder.writeTimeout(30L, unit);
                clientBuilder.readTimeout(30L, unit);
                clientBuilder.retryOnConnectionFailure(false);
                clientBuilder.addInterceptor(new TokenInterceptor(false));
                clientBuilder.connectionPool(new ConnectionPool());
                OkHttpClient client = new OkHttpClient(clientBuilder);

                // createRequest returns a builder for the url and form body; the call runs
                // asynchronously and its outcome goes to the ResponseCallback.
                Request request = UrlBuilder.createRequest(url, requestBuilder.build()).build();
                client.newCall(request).enqueue(new ResponseCallback(16, this));
            }
        }
    }

}
