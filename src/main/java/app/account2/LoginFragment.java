/*
 * Runs the login screen. Email and password are checked locally before a delayed LoginTask is
 * posted, and Google sign-in goes through the Credential Manager with a hashed nonce. Other
 * buttons open the forgot-password, sign-up, support and terms screens. handleLoginResult either
 * writes the returned account into settings or clears the session. One progress dialog is created
 * lazily and shared by both login paths, and the binding exists only between onCreateView and
 * onDestroyView.
 */
package app.account2;

import android.os.Bundle;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.SupportActivity;
import com.rallenex.telrorex.activities.TermsOfUseActivity;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Executor;

import app.model.Progress;
import app.model.Tile;
import app.ui.bindings.LoginFormBinding;
import app.telrorex.misc.ApiRequest;
import app.callbacks.FocusChangeHandler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util.AppUtils;

import premium.PremiumUtils;
import app.tasks.UpdateTask;
import app.language.LanguageSelection;
import app.signin.ResultCallback;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.CredentialManager;
import androidx.core.content.ContextCompat;

public class LoginFragment extends Fragment implements View.OnClickListener {
    public LoginFormBinding binding;
    /**
     * One listener instance, attached to both the email and password fields in onCreateView.
     */
    public final FocusChangeHandler focusListener = new FocusChangeHandler(6, this);
    /**
     * Created on the first login attempt of either kind and reused by later clicks;
     * dismissProgressDialog copes with it being null or already hidden.
     */
    public Dialog progressDialog;

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After this, validateEmail and validatePassword would fail on the null binding, so they
        // must only run while the view exists.
        this.binding = null;
    }

    public final void dismissProgressDialog() {
        if ((this.progressDialog == null) || !this.progressDialog.isShowing()) return;
        this.progressDialog.dismiss();
    }

    /**
     * If either argument is null the login counts as failed: the session and premium data are
     * reset and a generic toast is shown. On success the fields are stored as user_id from kind,
     * user_name from title, user_email from subtitle, user_picture from link, user_token from
     * image and user_pv from span. An UpdateTask wrapping a LanguageSelection for this fragment
     * then runs on a new thread.
     */
    public final void handleLoginResult(Tile loginResponse, Progress progressSync) {
        // A detached fragment saves and shows nothing.
        if ((getActivity() == null) || (getContext() == null)) {
            return;
        }

        if ((loginResponse == null) || (progressSync == null)) {
            // login failed
            dismissProgressDialog();

            AppUtils.clearUserSession();
            // Zeros and nulls reset the premium record together with the cleared user session.
            PremiumUtils.save(0L, 0L, null, null);

            String message = getString(R.string.something_went_wrong_try_again);
            AppUtils.showToast(message, Toast.LENGTH_SHORT);
            return;
        }

        // save data
        MTApp.isSessionValid = true;
        AppUtils.setBooleanSetting("user_is", Boolean.TRUE);
        AppUtils.setIntSetting("user_id", loginResponse.kind);
        AppUtils.setStringSetting("user_name", loginResponse.title);
        AppUtils.setStringSetting("user_email", loginResponse.subtitle);
        AppUtils.setStringSetting("user_picture", loginResponse.link);
        AppUtils.setStringSetting("user_token", loginResponse.image);
        AppUtils.setIntSetting("user_pv", loginResponse.span);

        // The Progress fields go to PremiumUtils.save in order: position, duration, label, state.
        PremiumUtils.save(progressSync.position, progressSync.duration,
                progressSync.label, progressSync.state);

        // The task runs off the main thread, and this method does not dismiss the progress dialog
        // on the success path.
        UpdateTask task = new UpdateTask(9, new LanguageSelection(this));
        Thread thread = new Thread(task);
        thread.start();
    }

    public final String validateEmail() {
        final String email = ((TextInputEditText) binding.emailInput).getText() == null
                ? "" : ((TextInputEditText) binding.emailInput).getText().toString().trim();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ((TextInputLayout) binding.emailLayout).setErrorEnabled(true);
            ((TextInputLayout) binding.emailLayout).setError(getString(R.string.please_enter_a_valid_email_address));
            return null;
        }
        ((TextInputLayout) binding.emailLayout).setError("");
        ((TextInputLayout) binding.emailLayout).setErrorEnabled(false);
        return email;
    }

    /**
     * Returns the trimmed text only if it holds at least one non-whitespace code point; an empty
     * string skips the loop and fails. Character.isWhitespace also matches some Unicode spaces
     * that trim leaves, so a password made only of those is rejected. Inner spaces are kept: '
     * pass word ' returns 'pass word'.
     */
    public final String validatePassword() {
        final String password = ((TextInputEditText) binding.passwordInput).getText() == null
                ? "" : ((TextInputEditText) binding.passwordInput).getText().toString().trim();

        for (int i = 0, length = password.length(); i < length; ) {
            int codePoint = password.codePointAt(i);
            if (!Character.isWhitespace(codePoint)) {
                ((TextInputLayout) binding.passwordLayout).setError("");
                ((TextInputLayout) binding.passwordLayout).setErrorEnabled(false);
                return password;
            }
            // Stepping by charCount moves over both halves of a surrogate pair, so a supplementary
            // character is tested as one code point.
            i += Character.charCount(codePoint);
        }
        ((TextInputLayout) binding.passwordLayout).setErrorEnabled(true);
        ((TextInputLayout) binding.passwordLayout).setError(getString(R.string.please_enter_the_password));
        return null;
    }

    @Override
    public final void onClick(View v) {

        // Clicks after detachment are ignored, since every branch needs a context.
        if ((getActivity() == null) || (getContext() == null)) {
            return;
        }

        final int id = v.getId();
        if (id == R.id.loginButton) {
            // The password is only checked when the email passes, so one click raises at most one
            // field error.
            final String email = validateEmail();
            if (email != null) {
                final String password = validatePassword();
                if (password != null) {
                    // The same dialog is reused on repeated attempts instead of stacking new ones.
                    if (progressDialog == null) {
                        progressDialog = AppUtils.createProgressDialog(requireContext());
                    }
                    progressDialog.show();

                    // A no-argument Handler uses the current thread's looper, here the main
                    // thread, and runs the LoginTask with the validated credentials 2000 ms later.
                    new Handler().postDelayed(new LoginTask(this, email, password), 2000);
                }
            }
        } else if (id == R.id.forgotPasswordButton) {
            ForgotPasswordFragment fragment = new ForgotPasswordFragment();

            FragmentManager fm = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            // add rather than replace keeps this fragment under the new one. The back stack entry
            // uses the same name as the tag, so Back removes the forgot-password screen.
            fragmentTransaction.add(R.id.fragmentContainer, fragment, "AccountForgotPasswordFragment");
            fragmentTransaction.addToBackStack("AccountForgotPasswordFragment");
            fragmentTransaction.commit();

        } else if (id == R.id.loginTroubleButton) {
            Intent intent = new Intent(getContext(), SupportActivity.class);
            startActivity(intent);
        } else if (id == R.id.continueWithGoogleButton) {

            if (progressDialog == null) {
                progressDialog = AppUtils.createProgressDialog(requireContext());
            }
            // The dialog is shown before the network check below.
            progressDialog.show();

            final Context context = getActivity();
            final ApiRequest request = new ApiRequest((Object) this);

            if (context != null) {
                // With no network, the message goes to request.runOnMainThread and no credential
                // request is made.
                if (!MTApp.isNetworkAvailable()) {
                    String message = context.getString(R.string.no_internet_connection_available);
                    request.runOnMainThread(message);
                    return;
                }

                // The raw UUID nonce goes to ResultCallback, while only its SHA-256 hex is put
                // into the Google ID option.
                final String nonce = UUID.randomUUID().toString();
                final byte[] nonceBytes = nonce.getBytes();

                // hex SHA-256 of the nonce, null when the digest is unavailable
                String hashedNonce = null;
                try {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] nonceHash = digest.digest(nonceBytes);

                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte b : nonceHash) {
                        // Masking with 0xff maps a signed byte to 0..255, e.g. -1 gives 'ff'
                        // instead of 'ffffffff'. Single digits get a leading zero, e.g. 10 gives
                        // 'a' and then '0a', so the 32-byte digest yields 64 characters.
                        String hex = Integer.toHexString(b & 0xff);
                        if (hex.length() < 2) {
                            stringBuilder.append('0');
                        }
                        stringBuilder.append(hex);
                    }
                    hashedNonce = stringBuilder.toString();
                } catch (NoSuchAlgorithmException e) {
                    Log.e("MT_EXCEPTION_TAG", "Exception: ", e);
                }

                String serverClientId = context.getString(R.string.server_client_id);
                // An empty server_client_id resource throws out of onClick here, before any
                // request is built.
                if (serverClientId.length() <= 0) {
                    throw new IllegalArgumentException("serverClientId should not be empty");
                }
                // If hashing failed, hashedNonce is still null and is passed to setNonce
                // unchanged.
                GetGoogleIdOption option = new GetGoogleIdOption.Builder().setServerClientId(serverClientId).setNonce(hashedNonce).build();

                ArrayList optionsList = new ArrayList<>();
                optionsList.add(option);
                GetCredentialRequest credentialRequest = new GetCredentialRequest(optionsList);

                CancellationSignal cancellationSignal = new CancellationSignal();
                // The main executor delivers ResultCallback's outcome on the main thread.
                Executor executor = ContextCompat.getMainExecutor(context);
                ResultCallback callback = new ResultCallback(9, request, context, nonce, false);
                CredentialManager.create(context).getCredentialAsync(context, credentialRequest, cancellationSignal, executor, callback);
            }
        } else if (id == R.id.continueWithEmailButton) {
            // Same add-and-back-stack pattern as the forgot-password branch, under its own tag.
            SignUpFragment fragment = new SignUpFragment();

            FragmentManager fm = getParentFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.setReorderingAllowed(true);
            fragmentTransaction.add(R.id.fragmentContainer, fragment, "AccountSignUpFragment");
            fragmentTransaction.addToBackStack("AccountSignUpFragment");
            fragmentTransaction.commit();
        } else if (id == R.id.termsOfUseButton) {
            Intent intent = new Intent(getContext(), TermsOfUseActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_login_fragment, container, false);
        // Each lookup first stores its ID in id, so a missing view falls through to the exception
        // with that exact ID. For example, a missing loginButton reports the resource name of
        // R.id.loginButton.
        int id = R.id.continueWithEmailButton;
        MaterialButton continueWithEmailButton = (MaterialButton) view.findViewById(id);
        if (continueWithEmailButton != null) {
            id = R.id.continueWithGoogleButton;
            MaterialButton continueWithGoogleButton = (MaterialButton) view.findViewById(id);
            if (continueWithGoogleButton != null) {
                id = R.id.emailEditText;
                TextInputEditText emailEditText = (TextInputEditText) view.findViewById(id);
                if (emailEditText != null) {
                    id = R.id.emailEditTextLayout;
                    TextInputLayout emailEditTextLayout = (TextInputLayout) view.findViewById(id);
                    if (emailEditTextLayout != null) {
                        id = R.id.forgotPasswordButton;
                        MaterialButton forgotPasswordButton = (MaterialButton) view.findViewById(id);
                        if (forgotPasswordButton != null) {
                            id = R.id.loginButton;
                            MaterialButton loginButton = (MaterialButton) view.findViewById(id);
                            if (loginButton != null) {
                                id = R.id.loginTroubleButton;
                                MaterialButton loginTroubleButton = (MaterialButton) view.findViewById(id);
                                if (loginTroubleButton != null) {
                                    id = R.id.passwordEditText;
                                    TextInputEditText passwordEditText = (TextInputEditText) view.findViewById(id);
                                    if (passwordEditText != null) {
                                        id = R.id.passwordEditTextLayout;
                                        TextInputLayout passwordEditTextLayout = (TextInputLayout) view.findViewById(id);
                                        if (passwordEditTextLayout != null) {
                                            id = R.id.termsOfUseButton;
                                            MaterialButton termsOfUseButton = (MaterialButton) view.findViewById(id);
                                            if (termsOfUseButton != null) {
                                                // The inflated root must be a LinearLayoutCompat for
                                                // this cast; it becomes binding.containerLayout,
                                                // which is returned.
                                                binding = new LoginFormBinding((LinearLayoutCompat) view,
                                                        continueWithEmailButton, continueWithGoogleButton,
                                                        emailEditText, emailEditTextLayout,
                                                        forgotPasswordButton, loginButton,
                                                        loginTroubleButton, passwordEditText,
                                                        passwordEditTextLayout, termsOfUseButton);
                                                // Both input fields share focusListener, and all six
                                                // buttons go to onClick, which tells them apart by
                                                // view ID.
                                                emailEditText.setOnFocusChangeListener(focusListener);
                                                binding.passwordInput.setOnFocusChangeListener(focusListener);
                                                loginButton.setOnClickListener(this);
                                                forgotPasswordButton.setOnClickListener(this);
                                                loginTroubleButton.setOnClickListener(this);
                                                continueWithGoogleButton.setOnClickListener(this);
                                                continueWithEmailButton.setOnClickListener(this);
                                                termsOfUseButton.setOnClickListener(this);
                                                return binding.containerLayout;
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
        // Reached only when a lookup returned null; id still holds that view's ID.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
