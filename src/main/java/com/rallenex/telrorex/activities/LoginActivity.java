/*
 * Runs Google sign-in as soon as the screen is created, sends the account token to the app's
 * server, and reports the outcome through EventDispatcher before closing. onCreate launches the
 * sign-in intent through signInLauncher. onSignInResult shows a blocking loading dialog and passes
 * the account, or null when the sign-in task failed, to an OAuthLogin. OAuthLogin posts the token
 * with Volley and stores the returned profile fields through AppUtils. Every path ends in
 * onLoginResult, which dismisses the loading dialog and then either posts AppEvent 1 and finishes,
 * or shows a MessageDialog whose dismissal posts AppEvent 2 and finishes.
 */
package com.rallenex.telrorex.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.dialogs.MessageDialog;
import com.rallenex.telrorex.events.AppEvent;
import com.rallenex.telrorex.events.EventDispatcher;
import com.rallenex.telrorex.models.UserModel;
import com.rallenex.telrorex.utils.AppUtils;
import com.rallenex.telrorex.utils.LocaleHelper;
import com.rallenex.telrorex.utils.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Created lazily by showLoadingDialog and reused afterwards; it stays null until a sign-in
     * result arrives with RESULT_OK.
     */
    private Dialog loadingDialog;
    /**
     * Registered in a field initializer so the launcher exists before the activity is started,
     * because the activity-result API rejects registration after that point. Results are delivered
     * to onSignInResult.
     */
    private final ActivityResultLauncher<Intent> signInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onSignInResult);

    /**
     * Does nothing when the dialog was never created or is already hidden, so every result path
     * can call it without checking first.
     */
    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /**
     * Any result code other than RESULT_OK, such as the user backing out of the account chooser,
     * becomes error code 4 at once. On RESULT_OK, an ApiException from the task is not reported
     * here; OAuthLogin is started with a null account, which it turns into error code 3.
     */
    private void onSignInResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            // Shown before the request is started; it is dismissed only when OAuthLogin's result
            // reaches onLoginResult.
            showLoadingDialog();
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                (new OAuthLogin(LoginActivity.this, account)).start();
            } catch (ApiException e) {
                (new OAuthLogin(LoginActivity.this, null)).start();
            }
        } else {
            dismissLoadingDialog();
            Dialog dialog = new MessageDialog(this, "Login error code 4\n" + getString(R.string.err_server));
            // The AppEvent post and finish happen on dismissal, not on creation, so the user reads
            // the message before the activity closes.
            dialog.setOnDismissListener(this::onSignInErrorDismissed);
            dialog.show();
        }
    }

    /**
     * Same effect as onLoginErrorDismissed: both failure sources post AppEvent code 2 and close
     * the activity.
     */
    private void onSignInErrorDismissed(DialogInterface dialog) {
        AppEvent evt = new AppEvent(2);
        EventDispatcher.getInstance().post(evt);
        finish();
    }

    /**
     * Dismiss handler for failures reported by OAuthLogin, meaning codes 1 to 3 and the
     * no-internet case.
     */
    private void onLoginErrorDismissed(DialogInterface dialog) {
        AppEvent evt = new AppEvent(2);
        EventDispatcher.getInstance().post(evt);
        finish();
    }

    /**
     * Builds the dialog only once: no title, a transparent window background with an 80% dim
     * behind it, and not cancelable, so back presses cannot hide it while the request is pending.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            loadingDialog.getWindow().setDimAmount(0.8f);
            loadingDialog.setContentView(R.layout.layout_loading_dialog);
            loadingDialog.setCancelable(false);
        }

        loadingDialog.show();
    }

    /**
     * Single exit point for OAuthLogin. With success, it posts AppEvent 1 and finishes
     * immediately. Otherwise the message is shown above the generic server text, for example
     * "Login error code 2" with err_server on the next line.
     */
    public void onLoginResult(boolean success, String message) {

        dismissLoadingDialog();

        if (success) {
            AppEvent evt = new AppEvent(1);
            EventDispatcher.getInstance().post(evt);
            finish();

        } else {
            Dialog dialog = new MessageDialog(this, message + "\n" + getString(R.string.err_server));
            dialog.setOnDismissListener(this::onLoginErrorDismissed);
            dialog.show();

        }
    }

    /**
     * Applies LocaleHelper's locale to the override configuration before passing it on, so
     * resource lookups in this activity use that locale.
     */
    @Override
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        LocaleHelper.applyLocale(overrideConfiguration);
        super.applyOverrideConfiguration(overrideConfiguration);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // An empty Configuration is enough because LocaleHelper fills in the locale. This call has
        // to happen here, after attaching but before onCreate reads resources, because
        // ContextThemeWrapper rejects override configurations once its resources exist.
        applyOverrideConfiguration(new Configuration());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // The default_web_client_id string resource is the only value passed into the options
        // builder chain.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.u).d(getString(R.string.default_web_client_id)).b().e().c().build();
        Intent signInIntent = GoogleSignIn.getClient(this, options).getSignInIntent();
        // Launched straight from onCreate, so the sign-in UI appears without any action on this
        // screen.
        signInLauncher.launch(signInIntent);
    }

    // --------------------------------------------------------------------------------------
    //  Inner class
    // --------------------------------------------------------------------------------------

    private class OAuthLogin {
        /**
         * Always LoginActivity.this in the calls shown; it is used for AppUtils storage and for
         * the offline toast.
         */
        private final Context m_context;
        /**
         * Null when the sign-in task threw an ApiException; start() turns that into error code 3.
         */
        private final GoogleSignInAccount m_account;

        OAuthLogin(Context ctx, GoogleSignInAccount acc) {
            m_context = ctx;
            m_account = acc;
        }

        /**
         * Every failure sets the stored "user_is" flag to false before the activity reacts. On
         * success, parseResponse has already written true.
         */
        private void notifyResult(Boolean isOk, String resultMessage) {
            AppUtils.putBoolean(LoginActivity.this, "user_is", isOk);
            LoginActivity.this.onLoginResult(isOk, resultMessage);
        }

        /**
         * user_id, user_name, user_email, user_identity and is_private must all be present with
         * matching types. Otherwise getInt or getString throws, and the login fails as code 1 with
         * no profile fields stored. user_thumbnail and instagram_id may be JSON null, and are then
         * stored as null.
         */
        private void parseResponse(String response) {

            try {
                JSONObject jsonObject = new JSONObject(response);
                int user_id = jsonObject.getInt("user_id");
                String user_name = jsonObject.getString("user_name");
                String user_email = jsonObject.getString("user_email");
                String user_thumbnail = jsonObject.isNull("user_thumbnail") ? null : jsonObject.getString("user_thumbnail");
                String instagram_id = jsonObject.isNull("instagram_id") ? null : jsonObject.getString("instagram_id");
                String user_identity = jsonObject.getString("user_identity");
                int is_private = jsonObject.getInt("is_private");

                UserModel user = new UserModel();
                user.setUserId(user_id);
                user.setUserName(user_name);
                user.setUserEmail(user_email);
                user.setUserThumbnail(user_thumbnail);
                user.setInstagramId(instagram_id);
                user.setUserIdentity(user_identity);
                user.setIsPrivate(is_private);

                // Values are written only after every field has parsed, so a malformed response
                // never leaves part of a profile stored. Some storage keys differ from the JSON
                // names: user_thumbnail goes to "user_picture", instagram_id to "user_insta",
                // is_private to "user_pv".
                AppUtils.putBoolean(m_context, "user_is", true);
                AppUtils.putInt(m_context, "user_id", user_id);
                AppUtils.putString(m_context, "user_name", user_name);
                AppUtils.putString(m_context, "user_email", user_email);
                AppUtils.putString(m_context, "user_picture", user_thumbnail);
                AppUtils.putString(m_context, "user_insta", instagram_id);
                AppUtils.putString(m_context, "user_identity", user_identity);
                AppUtils.putInt(m_context, "user_pv", is_private);

                notifyResult(true, null);
            } catch (JSONException ex) {
                notifyResult(false, "Login error code 1");
            }
        }

        /**
         * Any Volley failure maps to code 2; the error details are not examined.
         */
        private void onError(VolleyError error) {
            notifyResult(false, "Login error code 2");
        }

        /**
         * The offline check runs first and gives a toast plus a failure carrying the no-internet
         * text. A missing account comes next and gives code 3. Only when both pass is a request
         * queued, and its outcome arrives later through parseResponse or onError.
         */
        void start() {
            if (MTApp.isOnline() == false) {
                AppUtils.showToast(m_context, getString(R.string.toast_no_internet), Toast.LENGTH_LONG);
                notifyResult(false, getString(R.string.toast_no_internet));
                return;
            }

            if(m_account != null){
                // Read into a final local so the anonymous request below can capture it.
                final String token = m_account.N();
                String url = AppUtils.getBaseUrl(LoginActivity.this) + "v509/user_oauth.php";

                StringRequest request = new StringRequest(
                        1, // POST
                        url,
                        this::parseResponse,
                        this::onError) {
                    @Override
                    protected Map<String, String> w() {
                        Map<String, String> params = new HashMap<>();
                        String tk = (token == null) ? "" : token;
                        params.put("token", tk);
                        return params;
                    }
                };

                // Queued asynchronously, so start() returns at once and the loading dialog stays
                // up until one of the listeners runs.
                VolleySingleton.getInstance().getRequestQueue().add(request);
            }else {
                notifyResult(false, "Login error code 3");
            }
        }
    }
}
