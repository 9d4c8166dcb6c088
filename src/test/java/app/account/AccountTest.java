/*
 * Drives the account screens through their real views against StubServer. Background replies are
 * awaited with waitUntil, and the main looper is advanced with idle or idleFor. Every test starts
 * from the state set in server(). The helpers log in through the real login form, so each
 * signed-in test pays the same tap, two-second wait and stub round trip as the login test itself.
 * Refused account calls are judged only by what the user would see: a dialog text, a retry button,
 * or stored settings and credentials that stay unchanged.
 */
package app.account;

import static com.rallenex.telrorex.Screens.online;
import static com.rallenex.telrorex.Screens.texts;
import static com.rallenex.telrorex.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;

import com.rallenex.telrorex.AppTestRunner;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.Screens;
import com.rallenex.telrorex.account.activities.AccountLoginActivity;
import com.rallenex.telrorex.account.activities.AccountProfileActivity;
import com.rallenex.telrorex.activities.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.credentials.GetCredentialResponse;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import app.account2.LoginFragment;
import app.signin.ResultCallback;
import app.telrorex.misc.ApiRequest;
import app.adapter.AccountAvatarHolder;
import app.trackmenu.ChooseAvatarDialog;
import app.callbacks.ResponseCallback;
import app.util.AppUtils;
import premium.PremiumUtils;
import stubs.StubServer;

/**
 * Account jobs: login, sign-up, forgot password, Google sign-in, the profile and its sub-screens.
 * The signing check leaves MTApp.isEnabled false, so no Token header is sent: login,
 * sign-up, forgot password and logout (which need none) go through; every other account call is
 * refused by the server, and those jobs are run up to that refusal.
 */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test. MTApp's flags are static and settings outlive a single test, so the
     * values the tests rely on are set again each time.
     */
    @Before
    public void server() {
        StubServer.start();
        AppUtils.setBooleanSetting("first_launch", false);
        // MainActivity's signing check turns the Token header off before any account screen opens
        // and the flag is static, so it is set here for tests that open an account screen directly.
        MTApp.isEnabled = false;
        online();
    }

    @Test
    public void loginFromTheLibraryStoresTheUserAndClosesTheScreen() {
        // setup() takes MainActivity through create, start and resume, so its bottom navigation
        // can be clicked.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.page_library).performClick();
        // The library page fills in after the click, so the test waits up to five seconds for the
        // sign-in button before pressing it.
        assertTrue(waitUntil(() -> main.findViewById(R.id.signInButton) != null, 5000));
        main.findViewById(R.id.signInButton).performClick();
        // Robolectric records the requested start but does not open it. The test checks the target
        // class and builds the login activity from that same Intent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());

        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, next).setup().get();
        submitLogin(login, "sara@example.com", "sara-pass-1");
        // The login screen finishing is the success signal, and it is allowed up to ten seconds.
        assertTrue(waitUntil(login::isFinishing, 10000));

        assertTrue(AppUtils.isUserLoggedIn());
        assertEquals(1, AppUtils.getIntSetting("user_id", 0));
        assertEquals("Sara", AppUtils.getStringSetting("user_name", null));
        assertEquals("sara@example.com", AppUtils.getStringSetting("user_email", null));
        // Only the token's length is checked; its value is not fixed by the test.
        assertEquals(32, AppUtils.getStringSetting("user_token", "").length());
        assertEquals("https://server1.example/media/cover/avatars/1.png", AppUtils.getStringSetting("user_picture", null));
        assertTrue(PremiumUtils.isSubscriptionInactive());
        // The app's own login turns the session on (the signing check keeps the Token header off).
        assertTrue(MTApp.isSessionValid);
        // Back on the main screen, it rebuilds for the new account, as after a language change.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(main, controller.get());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        submitLogin(login, "sara@example.com", "wrong");
        // The server's message is read from the latest showing dialog. The screen stays open, and
        // neither the stored login nor the session flag changes.
        assertTrue(waitUntil(() -> dialogTexts().contains("Wrong email or password."), 10000));
        assertFalse(login.isFinishing());
        assertFalse(AppUtils.isUserLoggedIn());
        assertFalse(MTApp.isSessionValid);
    }

    @Test
    public void loginFormRejectsABadEmailAndABlankPasswordBeforeAnyRequest() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // The address fails the email check, and the message is read back from the
        // TextInputLayout's error, not from a dialog.
        submitLogin(login, "not-an-email", "x");
        assertEquals(login.getString(R.string.please_enter_a_valid_email_address),
                String.valueOf(((TextInputLayout) login.findViewById(R.id.emailEditTextLayout)).getError()));

        // A password of only spaces is rejected as blank, so the form trims before checking.
        submitLogin(login, "sara@example.com", "   ");
        assertEquals(login.getString(R.string.please_enter_the_password),
                String.valueOf(((TextInputLayout) login.findViewById(R.id.passwordEditTextLayout)).getError()));
        // No dialog was ever created, which is how the test tells that neither submission got past
        // the form.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backWalksTheLoginPagesAndTheTitleFollows() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        TextView title = login.findViewById(R.id.pageTitle);
        assertEquals(login.getString(R.string.login_to_account), title.getText().toString());
        // Opening the forgot-password page pushes a fragment, and idle lets that transaction and
        // the title change run.
        login.findViewById(R.id.forgotPasswordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.forgot_password), title.getText().toString());

        // System back pops the inner page and restores the title without finishing. At the first
        // page, the on-screen back button finishes the activity.
        login.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.login_to_account), title.getText().toString());
        assertFalse(login.isFinishing());
        login.findViewById(R.id.backButton).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void anInnerLoginPageAndItsTitleStayWhenTheScreenIsRecreated() {
        ActivityController<AccountLoginActivity> controller = Robolectric.buildActivity(AccountLoginActivity.class).setup();
        controller.get().findViewById(R.id.forgotPasswordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate destroys the activity and rebuilds it from saved state. The count of 2 and the
        // forgot-password title match the state before recreation.
        AccountLoginActivity login = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, login.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(login.getString(R.string.forgot_password), ((TextView) login.findViewById(R.id.pageTitle)).getText().toString());
    }

    @Test
    public void signUpShowsTheServersAnswerAndReturnsToLogin() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login.findViewById(R.id.continueWithEmailButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(login).contains(login.getString(R.string.continue_with_email)));
        View signUp = login.getSupportFragmentManager().findFragmentByTag("AccountSignUpFragment").requireView();
        ((EditText) signUp.findViewById(R.id.userNameEditText)).setText("Nima");
        ((EditText) signUp.findViewById(R.id.emailEditText)).setText("nima@example.com");
        signUp.findViewById(R.id.continueButton).performClick();
        // Continue opens a confirmation dialog, and its yes button sends the sign-up.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();

        // The reply ends with a generated password, so only the fixed prefix is matched.
        assertTrue(waitUntil(() -> dialogTexts().stream().anyMatch(t -> t.startsWith("Account created. Your password: ")), 10000));
        // One back stack entry left means the sign-up page was popped, back to the first login
        // page.
        assertEquals(1, login.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void forgotPasswordShowsTheNewPasswordThatThenLogsIn() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPasswordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment forgot = login.getSupportFragmentManager().findFragmentByTag("AccountForgotPasswordFragment");
        ((EditText) forgot.requireView().findViewById(R.id.emailEditText)).setText("reza@example.com");
        forgot.requireView().findViewById(R.id.continueButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();

        assertTrue(waitUntil(() -> dialogTexts().stream().anyMatch(t -> t.startsWith("Your new password: ")), 10000));
        // The generated password is cut out of the dialog text after the prefix. Logging in with
        // it below shows the server stored that exact password.
        String password = dialogTexts().stream().filter(t -> t.startsWith("Your new password: ")).findFirst().get()
                .substring("Your new password: ".length());
        // Closes the reply dialog before the form is used again.
        ShadowDialog.getLatestDialog().dismiss();
        submitLogin(login, "reza@example.com", password);
        assertTrue(waitUntil(login::isFinishing, 10000));
        // The id differs from the first account's 1, so the new password signed into the account
        // it was issued for.
        assertEquals(2, AppUtils.getIntSetting("user_id", 0));
    }

    @Test
    public void googleSignInWithNoAccountOnTheServerShowsItsMessage() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login.findViewById(R.id.continueWithGoogleButton).performClick();
        // The device has no Google account: the credential service answers that it has no credential.
        Dialog progress = ShadowDialog.getLatestDialog();
        String failed = login.getString(R.string.something_went_wrong_try_again);
        assertTrue(waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(progress.isShowing());

        // With an account, a provider would hand back its Google ID token.
        LoginFragment fragment = (LoginFragment) login.getSupportFragmentManager().findFragmentByTag("AccountLoginFragment");
        GoogleIdTokenCredential google = new GoogleIdTokenCredential.Builder().setId("sara@example.com").setIdToken("a.b.c").build();
        // Skips the credential service. A ResultCallback is built directly around the login
        // fragment's ApiRequest and handed a response holding the token credential, so the rest of
        // the sign-in runs as after a real pick.
        new ResultCallback(9, new ApiRequest((Object) fragment), login, "nonce", false).onResult(new GetCredentialResponse(google));

        // The stub has no account for this sign-in, so its message shows, the screen stays and
        // nothing is stored.
        assertTrue(waitUntil(() -> dialogTexts().contains("No account for this Google sign-in."), 10000));
        assertFalse(login.isFinishing());
        assertFalse(AppUtils.isUserLoggedIn());
    }

    @Test
    public void profileShowsTheSignedInUserWithAnUnpaidSubscription() {
        // The profile reads the signed-in user from the settings the login stored.
        login("sara@example.com", "sara-pass-1");
        AccountProfileActivity profile = Robolectric.buildActivity(AccountProfileActivity.class).setup().get();
        List<String> shown = texts(profile);
        // Passing the collected texts as the message shows everything on screen when this
        // assertion fails.
        assertTrue(shown.toString(), shown.contains("Sara"));
        assertTrue(shown.contains("sara@example.com"));
        assertTrue(shown.contains(profile.getString(R.string.subscription_inactive)));
        assertTrue(shown.contains(profile.getString(R.string.buy_subscription)));
    }

    @Test
    public void changingThePhotoListsTheAvatarsThenStopsAtTheSigningGate() {
        AccountProfileActivity profile = profileAfterLogin();
        // The current picture is saved before the attempt, so the check after the refusal compares
        // against it.
        String picture = AppUtils.getStringSetting("user_picture", null);
        profile.findViewById(R.id.changePhotoFrameLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The avatar chooser is opened as a child of the profile fragment, and it is the only
        // child there.
        ChooseAvatarDialog avatars = (ChooseAvatarDialog) profile.getSupportFragmentManager()
                .findFragmentByTag("AccountProfileFragment").getChildFragmentManager().getFragments().get(0);
        RecyclerView grid = avatars.requireView().findViewById(R.id.recyclerView);
        // avatars.php is public: the pictures arrive.
        assertTrue(waitUntil(() -> grid.findViewHolderForAdapterPosition(0) instanceof AccountAvatarHolder, 10000));

        // Tapping the first avatar starts the change request, and the loading dialog it shows is
        // captured to watch for its closing.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Changing it is an account call, refused without the Token header: the picture stays.
        assertTrue(waitUntil(() -> !loading.isShowing(), 10000));
        assertEquals(picture, AppUtils.getStringSetting("user_picture", null));
    }

    @Test
    public void editProfileStopsAtTheSigningGateAndASavedNameIsShown() {
        AccountProfileActivity profile = profileAfterLogin();
        profile.findViewById(R.id.editProfileButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) profile.findViewById(R.id.yourNameEditText)).setText("Sara B");
        profile.findViewById(R.id.saveButton).performClick();
        // Advances the main looper by two seconds so delayed work from the save tap runs, as
        // submitLogin does for login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // No Token header (the signing check), so the server refuses and the name stays.
        assertTrue(waitUntil(() -> dialogTexts().contains(profile.getString(R.string.something_went_wrong_try_again)), 10000));
        assertEquals("Sara", AppUtils.getStringSetting("user_name", null));
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void changePasswordIsSentButStopsAtTheSigningGate() {
        AccountProfileActivity profile = profileAfterLogin();
        profile.findViewById(R.id.changePasswordButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) profile.findViewById(R.id.currentPasswordEditText)).setText("sara-pass-1");
        ((EditText) profile.findViewById(R.id.newPasswordEditText)).setText("sara-pass-2");
        ((EditText) profile.findViewById(R.id.confirmNewPasswordEditText)).setText("sara-pass-2");
        profile.findViewById(R.id.saveButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitUntil(() -> dialogTexts().contains(profile.getString(R.string.something_went_wrong_try_again)), 10000));

        // The old password still signs in.
        assertEquals(1, login("sara@example.com", "sara-pass-1"));
    }

    @Test
    public void deleteAccountNeedsTheSentenceAndThenStopsAtTheSigningGate() {
        AccountProfileActivity profile = profileAfterLogin();
        profile.findViewById(R.id.deleteAccountButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) profile.findViewById(R.id.confirmEditText)).setText("delete it");
        profile.findViewById(R.id.deleteButton).performClick();
        // A wrong confirmation sentence only sets the field error.
        assertTrue(((TextInputLayout) profile.findViewById(R.id.confirmEditTextLayout)).isErrorEnabled());

        ((EditText) profile.findViewById(R.id.confirmEditText)).setText("Delete my account");
        profile.findViewById(R.id.deleteButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(waitUntil(() -> dialogTexts().contains(profile.getString(R.string.something_went_wrong_try_again)), 10000));
        // The user is still stored and the old credentials still log in, so the account was not
        // removed.
        assertTrue(AppUtils.isUserLoggedIn());
        assertEquals(1, login("sara@example.com", "sara-pass-1"));
    }

    @Test
    public void signOutEverywhereStopsAtTheSigningGate() {
        AccountProfileActivity profile = profileAfterLogin();
        profile.findViewById(R.id.signOutEverywhereButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The device count is an account call: without the Token header it fails and offers a retry.
        assertTrue(waitUntil(() -> profile.findViewById(R.id.errorLayoutTryAgainButton).isShown(), 10000));
    }

    @Test
    public void logoutEndsTheSession() {
        AccountProfileActivity profile = profileAfterLogin();
        profile.findViewById(R.id.logoutButton).performClick();
        // Logout asks first, and yes sends it. Logout needs no Token header, so it completes and
        // clears the stored user and the session.
        ShadowDialog.getLatestDialog().findViewById(R.id.yesButton).performClick();
        assertTrue(waitUntil(profile::isFinishing, 10000));
        assertFalse(AppUtils.isUserLoggedIn());
        assertFalse(MTApp.isSessionValid);
    }

    @Test
    public void aStoredLoginDoesNotSurviveARestartUnderTheSigningCheck() {
        login("sara@example.com", "sara-pass-1");
        assertTrue(AppUtils.isUserLoggedIn());
        ((MTApp) RuntimeEnvironment.getApplication()).onCreate();
        assertFalse(MTApp.isSessionValid);
    }

    // ---- helpers

    /** Logs in through the login screen as the user does; returns the stored user id. */
    static int login(String email, String password) {
        // Each call builds a new login screen and submits the form on it.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        submitLogin(login, email, password);
        assertTrue(waitUntil(login::isFinishing, 10000));
        // Returns 0 when no user_id is stored.
        return AppUtils.getIntSetting("user_id", 0);
    }

    static AccountProfileActivity profileAfterLogin() {
        login("sara@example.com", "sara-pass-1");
        // The profile is built only after the login has finished, so it reads the stored user
        // during setup.
        return Robolectric.buildActivity(AccountProfileActivity.class).setup().get();
    }

    static void submitLogin(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        // The login request is posted two seconds after the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        // Only the latest dialog is read, and only while it is showing, so a dismissed or replaced
        // dialog gives an empty list.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Gathers the texts from the dialog's whole view tree into out.
            Screens.collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }
}
