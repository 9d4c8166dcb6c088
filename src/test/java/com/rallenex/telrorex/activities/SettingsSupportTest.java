/*
 * Drives the settings, document, support and chat-support screens under Robolectric against a stub
 * server, and checks stored settings, started intents, shown sheets and toasts. Each test builds
 * an activity and taps its views. It then either drains the main looper through idle or polls with
 * waitUntil for results that arrive later. Sheets are found by type among the activity's top-level
 * support fragments, after the looper is drained. Texts come from Screens.collect over the shown
 * views. Setup starts the stub server before every test, and teardown resets the static language,
 * offline, locale and night-mode state that some tests change.
 */
package com.rallenex.telrorex.activities;

import static com.rallenex.telrorex.Screens.online;
import static com.rallenex.telrorex.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;
import com.rallenex.telrorex.AppTestRunner;
import com.rallenex.telrorex.MTApp;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.Screens;
import com.rallenex.telrorex.account.activities.PremiumUserActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.recyclerview.widget.RecyclerView;

import app.account.AccountLibraryFragment;
import app.account.JsonResponseParser;
import app.callbacks.AppDialog;
import app.callbacks.SettingsDialogBinder;
import app.callbacks2.ChatLoadCallback;
import app.callbacks2.ChatSupportCallback;
import app.parser.JsonParsers;
import app.trackmenu.DownloadQualityDialog;
import app.trackmenu.FaqsDialog;
import app.trackmenu.SendChatSupportDialog;
import app.trackmenu.StreamQualityDialog;
import app.trackmenu.ThemesDialog;
import app.util.AppUtils;
import stubs.StubServer;

/** Settings (qualities, language, cache), the documents, the FAQ and the support chat. */
@RunWith(AppTestRunner.class)
public class SettingsSupportTest {

    @Before
    public void server() {
        // Started before any activity is built, because several screens ask the server as soon as
        // they are set up; the tests that stop it restart it in a finally block.
        StubServer.start();
        // Marks the first launch as done in the stored settings before any screen reads them.
        AppUtils.setBooleanSetting("first_launch", false);
        online();
    }

    /** The language switch and the document tests set these statics, which outlive one test. */
    @After
    public void resetStatics() {
        MTApp.isFarsi = false;
        MTApp.isOfflineMode = false;
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
        // Night mode goes back to off as well, so that no test inherits a mode left by an earlier
        // one.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Test
    public void unpaidUserPicking320StreamQualityGetsThePremiumScreenAndKeeps128() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.streamQuality).performClick();
        StreamQualityDialog sheet = sheet(settings, StreamQualityDialog.class);

        sheet.getView().findViewById(R.id.layout320).performClick();
        sheet.getView().findViewById(R.id.saveButton).performClick();

        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PremiumUserActivity.class.getName(), next.getComponent().getClassName());
        // The stored stream quality stays 1, the value the label below shows as 128 kb, so picking
        // 320 wrote nothing.
        assertEquals(1, AppUtils.getIntSetting("stream_quality", 1));
        // The sheet stays added after the premium screen is started, so the user can still pick
        // another quality in it.
        assertTrue(sheet.isAdded());
        assertEquals(settings.getString(R.string.q128kb), settings.binding.curStreamQuality.getText().toString());
    }

    @Test
    public void downloadQualityStays320OnlyBehindThePremiumScreenAndSaves128() {
        // Stored before the screen is built, so the screen starts with the 320 label; 2 is the
        // value shown as 320 kb.
        AppUtils.setIntSetting("downloading_quality", 2);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.q320kb), settings.binding.curDownloadQuality.getText().toString());

        settings.findViewById(R.id.downloadQuality).performClick();
        DownloadQualityDialog sheet = sheet(settings, DownloadQualityDialog.class);
        // Saving straight away saves the preselected 320, which only starts the premium screen.
        sheet.getView().findViewById(R.id.saveButton).performClick();
        assertEquals(PremiumUserActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(sheet.isAdded());

        sheet.getView().findViewById(R.id.layout128).performClick();
        sheet.getView().findViewById(R.id.saveButton).performClick();
        // Drained so that the sheet's dismissal, which a fragment transaction carries out later,
        // has happened before isAdded is checked.
        idle();

        assertEquals(1, AppUtils.getIntSetting("downloading_quality", 0));
        assertEquals(settings.getString(R.string.q128kb), settings.binding.curDownloadQuality.getText().toString());
        assertFalse(sheet.isAdded());
        // getNextStartedActivity already consumed the earlier premium intent, so null here means
        // the second save started nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void switchingToFarsiStoresItAppliesTheLocaleAndClosesSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.english), settings.binding.curLanguage.getText().toString());

        settings.findViewById(R.id.changeLanguage).performClick();
        Fragment sheet = sheet(settings, SettingsDialogBinder.class);
        ((RadioGroup) sheet.getView().findViewById(R.id.rgLanguage)).check(R.id.rbPersian);
        sheet.getView().findViewById(R.id.changeButton).performClick();

        assertTrue(AppUtils.getBooleanSetting("is_fa", false));
        assertTrue(MTApp.isFarsi);
        // The application locales must be exactly "fa", a single locale and no list.
        assertEquals("fa", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void draggingTheCacheSliderShowsAndStoresTheNewSize() {
        // The size is written straight into the settings_v607 preferences as a float; 1 here shows
        // as 1024^3 bytes, so the stored unit is gigabytes.
        MTApp.getAppContext().getSharedPreferences("settings_v607", 0).edit().putFloat("cache_size", 1F).apply();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Slider slider = settings.binding.cacheSlider;
        assertEquals(1F, slider.getValue(), 0F);
        assertEquals(AppUtils.formatFileSize(1024L * 1024 * 1024), settings.binding.cacheSizeTextView.getText().toString());

        // Moves to half the track width from its start; the assert below accepts any value
        // strictly between 4 and 7 rather than one exact value.
        drag(slider, 0.5F);

        float stored = MTApp.getAppContext().getSharedPreferences("settings_v607", 0).getFloat("cache_size", 0F);
        assertTrue("stored " + stored, stored > 4F && stored < 7F);
        assertEquals(slider.getValue(), stored, 0F);
        // The label follows the stored float converted to bytes; for example, 5.5 gives (long)(5.5
        // * 1073741824) = 5905580032 bytes before formatting.
        assertEquals(AppUtils.formatFileSize((long) (stored * 1024 * 1024 * 1024)), settings.binding.cacheSizeTextView.getText().toString());
    }

    @Test
    public void clearingTheCacheAsksFirstThenReportsAndShowsTheSizes() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Waits for the first size text, so that the later placeholder with size 0 shows a real
        // change after clearing.
        assertTrue(waitUntil(() -> settings.binding.clearCacheText.getText().length() > 0, 10000));

        settings.findViewById(R.id.clearCache).performClick();
        // The latest dialog is the confirmation question; clearing only starts after its yes
        // button is tapped.
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(texts(question.getWindow().getDecorView()).contains(settings.getString(R.string.clear_cache_question)));
        question.findViewById(R.id.yesButton).performClick();

        String cleared = settings.getString(R.string.cache_cleared_successfully);
        // Clearing reports through a toast that comes later, so the test polls for it instead of
        // reading it at once.
        assertTrue(waitUntil(() -> cleared.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(settings.dialog.isShowing());
        // The text that means an empty cache is the size placeholder filled with
        // formatFileSize(0).
        String empty = settings.getString(R.string.clear_cache_size_placeholder, AppUtils.formatFileSize(0));
        assertTrue(waitUntil(() -> empty.equals(settings.binding.clearCacheText.getText().toString()), 10000));
    }

    @Test
    public void privacyPolicyShowsTheEnglishDocument() {
        // The intent the settings button starts is reused to build the document screen, so the
        // extras that button passes decide which document loads.
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, fromSettings(R.id.privacyPolicyButton)).setup().get();
        assertTrue(waitUntil(() -> Screens.texts(privacy).contains("We keep your email, your playlists and your likes to run the service."), 10000));
    }

    @Test
    public void termsOfUseShowsTheFarsiDocumentInFarsi() {
        // Set before the activity is built, so the screen asks for the Farsi document; teardown
        // resets it.
        MTApp.isFarsi = true;
        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, fromSettings(R.id.termsOfUseButton)).setup().get();
        assertTrue(waitUntil(() -> Screens.texts(terms).contains("از سرویس فقط برای شنیدن شخصی استفاده کنید."), 10000));
    }

    @Test
    public void documentWithNoServerShowsTheErrorAndTryAgainLoadsIt() {
        // Stopped before the screen is built, so the first load fails.
        StubServer.stop();
        PrivacyPolicyActivity privacy;
        try {
            privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
            View retry = privacy.findViewById(R.id.errorLayoutTryAgainButton);
            // The wait is longer here because the failed request must first give up.
            assertTrue(waitUntil(() -> retry.isShown(), 20000));
            // The content stays hidden while the error layout is shown.
            assertFalse(privacy.binding.parentLayout.isShown());
        } finally {
            // Restarted in finally, so a failed assert does not leave the server down for the rest
            // of the test.
            StubServer.start();
        }
        // Try-again loads the document from the restarted server.
        privacy.findViewById(R.id.errorLayoutTryAgainButton).performClick();
        assertTrue(waitUntil(() -> Screens.texts(privacy).contains("We keep your email, your playlists and your likes to run the service."), 10000));
    }

    @Test
    public void supportListsTheFaqCategoriesAndOpensAnAnswer() {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class, fromSettings(R.id.supportButton)).setup().get();
        // Both FAQ category titles must be on screen before one is tapped.
        assertTrue(waitUntil(() -> Screens.texts(support).contains("Account") && Screens.texts(support).contains("Playback"), 10000));

        clickText(support.getWindow().getDecorView(), "Playback");
        View faqs = sheet(support, FaqsDialog.class).getView();
        // The sheet numbers each question through this placeholder; the first question takes
        // number 1.
        String question = support.getString(R.string.faq_question_number_placeholder, 1, "Why do some songs play only a short demo?");
        // The sheet lists only the category title and its one numbered question, with no answer
        // yet.
        assertEquals(List.of("Playback", question), texts(faqs));

        // Tapping the question shows its answer inside the same sheet.
        clickText(faqs, question);
        assertTrue(texts(faqs).contains("Full versions of demo songs need a subscription."));
    }

    @Test
    public void emailSupportWithNoMailAppKeepsTheSupportScreen() {
        // With checkActivities on, Robolectric makes startActivity throw when no activity resolves
        // the intent, which stands for a device with no mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        support.findViewById(R.id.emailSupportButton).performClick();
        // Nothing is started, and the screen below stays open instead of finishing.
        assertNull(shadowOf(support).getNextStartedActivity());
        assertFalse(support.isFinishing());
    }

    @Test
    public void chatSupportNeedsASessionSoSupportOffersTheSignIn() {
        SupportActivity support = Robolectric.buildActivity(SupportActivity.class).setup().get();
        // No session exists, so the button shows the sign-in dialog instead of opening the chat.
        support.findViewById(R.id.chatSupportButton).performClick();

        assertNull(shadowOf(support).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppDialog);
        assertNotNull(dialog.findViewById(R.id.signInButton));
    }

    @Test
    public void chatSupportAsksForAMessageThenTheServerRefusesItWithoutSession() {
        ChatSupportActivity chat = Robolectric.buildActivity(ChatSupportActivity.class).setup().get();
        View retry = chat.findViewById(R.id.errorLayoutTryAgainButton);
        // Without a session the first page fails to load and the error layout shows; the page
        // counter stays 0.
        assertTrue(waitUntil(() -> retry.isShown(), 10000));
        assertEquals(0, chat.page);

        chat.findViewById(R.id.sendChatSupportButton).performClick();
        SendChatSupportDialog sheet = sheet(chat, SendChatSupportDialog.class);
        // Sending with an empty message only sets the field's error; no request is made, so no
        // toast appears.
        sheet.getView().findViewById(R.id.sendButton).performClick();
        assertEquals(chat.getString(R.string.write_your_message_with_details),
                String.valueOf(((TextInputLayout) sheet.getView().findViewById(R.id.messageEditTextLayout)).getError()));
        assertNull(ShadowToast.getTextOfLatestToast());

        ((TextView) sheet.getView().findViewById(R.id.messageEditText)).setText("The app stops on start");
        // A non-empty message is sent, and the server's refusal comes back as the generic toast.
        sheet.getView().findViewById(R.id.sendButton).performClick();

        String failed = chat.getString(R.string.something_went_wrong_try_again);
        assertTrue(waitUntil(() -> failed.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The sheet stays open and the message list stays empty after the refusal.
        assertTrue(sheet.isAdded());
        assertTrue(chat.messages.isEmpty());
    }

    @Test
    public void chatSupportMessageSheetIsRebuiltForTheRecreatedScreen() {
        ActivityController<ChatSupportActivity> controller = Robolectric.buildActivity(ChatSupportActivity.class).setup();
        View retry = controller.get().findViewById(R.id.errorLayoutTryAgainButton);
        assertTrue(waitUntil(() -> retry.isShown(), 10000));
        controller.get().findViewById(R.id.sendChatSupportButton).performClick();
        sheet(controller.get(), SendChatSupportDialog.class);

        // recreate builds a new activity instance; the fragment manager restores the sheet, whose
        // callback must now point at the new screen.
        ChatSupportActivity again = controller.recreate().get();
        assertSame(again, sheet(again, SendChatSupportDialog.class).callback.activity);
    }

    // ---- helpers

    /** Settings opened, the button tapped: the screen it starts. */
    private static Intent fromSettings(int button) {
        // Builds a fresh settings screen on every call.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(button).performClick();
        // Returns null if the button starts nothing.
        return shadowOf(settings).getNextStartedActivity();
    }

    private static <T extends Fragment> T sheet(FragmentActivity activity, Class<T> type) {
        // Drained first, so a sheet shown by a pending fragment transaction is already added.
        idle();
        return fragment(activity.getSupportFragmentManager(), type);
    }

    /**
     * Looks only at the manager's top-level fragments, not child fragments, and fails the test if
     * none is of the type.
     */
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** A finger put down on the slider, moved to the given fraction of its track, and lifted. */
    private static void drag(Slider slider, float fraction) {
        // All three events share the same down time t and are spaced 10 ms apart.
        long t = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2F;
        // The finger goes down at the track's left end and moves fraction times the track width;
        // for example, padding 40 and width 600 at 0.5 move it to 340.
        float from = slider.getTrackSidePadding();
        float to = from + slider.getTrackWidth() * fraction;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, to, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
        idle();
    }

    private static void clickText(View root, String text) {
        List<View> found = new ArrayList<>();
        find(root, text, found);
        assertFalse("no view shows " + text, found.isEmpty());
        // Takes the first match in depth-first order.
        View v = found.get(0);
        // Climbs parents until one has a click listener; it ends at null once a parent is no
        // longer a View.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("nothing clickable around " + text, v);
        v.performClick();
        idle();
    }

    private static void find(View view, String text, List<View> out) {
        // contentEquals compares the characters of the text, so styled text still matches; hidden
        // views are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    static void idle() {
        // Runs the tasks queued on the main looper that are due now; delayed tasks stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown views under this one, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        Screens.collect(view, out);
        return out;
    }
}
