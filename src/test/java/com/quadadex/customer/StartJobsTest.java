/*
 * Robolectric tests of everything before home: Facebook and Google sign-in, sign-up forms with and
 * without a receipt, OTP entry and resend, session expiry, the home action button and banner
 * pulse, and the three register prompt dialogs. Sign-in helpers press a button on WelcomeActivity
 * and answer the sign-in screen it starts with a canned result. Then started waits for and takes
 * the next intent, which assertStarted checks by class name. The prompt tests share click, which
 * shows a dialog, clicks one view, checks that the dialog closed and returns whatever the host
 * started. Before clicking, queued intents are drained so that only the click's own intent is
 * seen.
 */
package com.quadadex.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.quadadex.customer.fragments.CategoryFragment;
import com.quadadex.customer.fragments.NewHomeFragment;
import com.quadadex.customer.widget.pinview.Pinview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BiFunction;

import app.config.Constants;
import app.dialog.FbRegisterPromptDialog;
import app.dialog.RegisterPromptDialog;
import app.dialog.SimpleRegisterPromptDialog;
import app.utils.AppUtils;

public class StartJobsTest extends AppTest {

    /**
     * PHONE is the extra key under which the phone number travels to OtpActivity. OMAR_PHONE is
     * the number of the Google member who has not yet verified a phone.
     */
    static final String PHONE = Constants.ExtraKey.PhoneNumber.name(), OMAR_PHONE = "971501234567";
    /**
     * Theme passed to every prompt dialog built directly in these tests.
     */
    static final int STYLE = R.style.FullTrasparentDialog;

    @Test
    public void facebookSignInReachesHome() {
        assertStarted(NewHomeActivity.class, started(facebook("{\"id\":\"fb-1001\",\"email\":\"maya@example.com\"}")));
        assertEquals("maya@example.com", prefs().getString("email", ""));
        // Sign-in also stores a non-empty "lele" value; the session test overwrites it to reach
        // the expired path.
        assertFalse(prefs().getString("lele", "").isEmpty());
    }

    @Test
    public void facebookAccountWithoutEmailSignsIn() {
        assertStarted(NewHomeActivity.class, started(facebook("{\"id\":\"fb-1003\"}")));
        // The Facebook reply has no email, yet lina's email is stored, so the email comes from the
        // account matched by the id.
        assertEquals("lina@example.com", prefs().getString("email", ""));
    }

    @Test
    public void unverifiedMemberIsSentToOtp() {
        assertEquals(OMAR_PHONE, omarToOtp().getStringExtra(PHONE));
        // The server recorded a code for the phone, so a code was sent along with the redirect.
        assertNotNull(server.sentCode(OMAR_PHONE));
    }

    @Test
    public void unknownAccountOpensThePrefilledSignUp() {
        RegisterActivity form = form(started(facebook("{\"id\":\"fb-2001\",\"first_name\":\"Rami\",\"last_name\":\"Nasr\","
                + "\"email\":\"rami@example.com\",\"birthday\":\"04/25/1992\"}")));
        assertTrue(texts(form.getWindow().getDecorView()).containsAll(Arrays.asList("Rami", "Nasr", "rami@example.com")));
        // A sign-up that comes from a social account hides the password fields.
        assertEquals(View.GONE, form.findViewById(R.id.reg_password_layout).getVisibility());
        type(form, R.id.reg_phone, "96170555222");
        submitLeadsToOtp(form, "96170555222");
    }

    @Test
    public void registerWithReceipt() {
        // The register button starts RegisterActivity with the receipt field shown; the other
        // button hides it.
        RegisterActivity form = form(nextStarted(press(R.id.buttonRegister)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.reg_receipt_layout).getVisibility());
        fill(form, "sami@example.com", "96170555111");
        type(form, R.id.reg_receipt_number, "R-1001");
        submitLeadsToOtp(form, "96170555111");
    }

    @Test
    public void registerWithoutReceipt() {
        RegisterActivity form = form(nextStarted(press(R.id.buttonRegisterWithoutReceipt)));
        assertEquals(View.GONE, form.findViewById(R.id.reg_receipt_layout).getVisibility());
        fill(form, "dana@example.com", "96170555333");
        submitLeadsToOtp(form, "96170555333");
    }

    @Test
    public void theSentCodeVerifiesThePhone() {
        // Entering all the digits is enough: no submit click is made before home is started.
        OtpActivity otp = Robolectric.buildActivity(OtpActivity.class, omarToOtp()).setup().get();
        typePin(otp, server.sentCode(OMAR_PHONE));
        assertStarted(NewHomeActivity.class, started(otp));
        assertEquals("omar@example.com", prefs().getString("email", ""));
        // Signing in again as the same Google account now goes straight to home, since the phone
        // is verified.
        assertStarted(NewHomeActivity.class, signIn("google-1002", "omar@example.com"));
    }

    @Test
    public void resendSendsACode() {
        OtpActivity otp = otpScreen();
        otp.findViewById(R.id.resendButton).performClick();
        // The success toast appears only after the resend request is answered, hence the wait.
        waitUntil(() -> otp.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(server.sentCode(OMAR_PHONE));
    }

    @Test
    public void fewerThanFourDigitsAreRefused() {
        OtpActivity otp = otpScreen();
        typePin(otp, "123");
        otp.findViewById(R.id.submitButton).performClick();
        // Three digits are refused with a toast, and the typed digits stay in the pin view.
        assertEquals(otp.getString(R.string.pinViewEnterOtp), ShadowToast.getTextOfLatestToast());
        assertEquals("123", ((Pinview) otp.findViewById(R.id.pinView)).getValue());
    }

    @Test
    public void sessionExpiredLeadsBackToWelcome() {
        Intent homeIntent = signIn();
        // A wrong "lele" value makes the next home start end in a session-expired dialog.
        prefs().edit().putString("lele", "wrong").apply();
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class, homeIntent).setup().get();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog clears the stored email before WelcomeActivity is started.
        waitUntil(() -> prefs().getString("email", "").isEmpty());
        assertStarted(WelcomeActivity.class, nextStarted(home));
    }

    @Test
    public void homeActionButtonOpensTheCatalogue() {
        NewHomeActivity home = openHome();
        home.findViewById(R.id.actionButton).performClick();
        waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof CategoryFragment);
    }

    @Test
    public void scanWinBannerPulsesUntilHomeIsLeft() {
        NewHomeActivity home = openHome();
        NewHomeFragment fragment = (NewHomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        View banner = fragment.getView().findViewById(R.id.bannerImage);
        // The scan-win check answered twice: the second loop replaces the first.
        fragment.animateBanner(home.homeData.BottomImage);
        fragment.animateBanner(home.homeData.BottomImage);
        assertPulsesUntilLeft(home, fragment, banner, NewHomeActivity.NAV_MENU);
    }

    @Test
    public void registerPromptButtons() throws Exception {
        assertPromptButtons((host, mode) -> new RegisterPromptDialog(host, STYLE, null, mode), "isRegister");
        // With scan-win off, the check in assertImageRefreshesScanWin has a stable answer, "0", to
        // wait for.
        restartWith(settings -> settings.put("isScanWinEnable", "0")); // "1" starts a banner that pulses forever
        NewHomeActivity home = openHome();
        assertImageRefreshesScanWin(home, new RegisterPromptDialog(home, STYLE, null, false));
        assertEachRequestGetsItsOwnPrompt((host, mode) -> RegisterPromptDialog.getInstance(host, null, mode));
    }

    @Test
    public void fbRegisterPromptButtons() throws Exception {
        assertPromptButtons((host, mode) -> new FbRegisterPromptDialog(host, STYLE, null, mode), "isFBRegister");
        restartWith(settings -> settings.put("isScanWinEnable", "0")); // "1" starts a banner that pulses forever
        NewHomeActivity home = openHome();
        assertImageRefreshesScanWin(home, new FbRegisterPromptDialog(home, STYLE, null, false));
        assertEachRequestGetsItsOwnPrompt((host, mode) -> FbRegisterPromptDialog.getInstance(host, null, mode));
    }

    @Test
    public void simpleRegisterPromptButtons() {
        NewHomeActivity home = assertPromptButtons((host, mode) -> new SimpleRegisterPromptDialog(host, STYLE, null, mode), "isRegister");
        // For the simple prompt, the image outside register mode only closes the dialog; it starts
        // nothing.
        assertNull(click(home, new SimpleRegisterPromptDialog(home, STYLE, null, false), R.id.scanwin_imageview));
        assertEachRequestGetsItsOwnPrompt((host, mode) -> SimpleRegisterPromptDialog.getInstance(host, null, mode));
    }

    /** On home. Outside register mode the action starts the Scan & Win scanner; in register mode the image and the action open WelcomeActivity. */
    private static NewHomeActivity assertPromptButtons(BiFunction<Activity, Boolean, Dialog> prompt, String imageExtra) {
        NewHomeActivity home = openHome();
        // Takes every intent queued by sign-in, so that click returns only the intent started by
        // the prompt.
        while (nextStarted(home) != null) { // the sign-in's intents
        }
        // The camera is granted first, so the action starts the scanner at once rather than asking
        // for permission.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertStarted(SimpleScannerActivity.class, click(home, prompt.apply(home, false), R.id.action_txt));
        // In register mode the image starts an intent carrying the given extra set to true, and
        // home stays open.
        assertTrue(click(home, prompt.apply(home, true), R.id.scanwin_imageview).getBooleanExtra(imageExtra, false));
        assertFalse(home.isFinishing());
        // In register mode the action opens WelcomeActivity and finishes home.
        assertStarted(WelcomeActivity.class, click(home, prompt.apply(home, true), R.id.action_txt));
        assertTrue(home.isFinishing());
        return home;
    }

    /** Outside register mode the image has home ask the server for its scan-win state again. */
    private static void assertImageRefreshesScanWin(NewHomeActivity home, Dialog prompt) {
        while (nextStarted(home) != null) { // the sign-in's intents
        }
        // The static value is emptied, so only a fresh server answer can make it "0" again.
        NewHomeActivity.scanWinEnabled = "";
        assertNull(click(home, prompt, R.id.scanwin_imageview));
        waitUntil(() -> "0".equals(NewHomeActivity.scanWinEnabled));
    }

    /**
     * getInstance: a prompt left showing when its host is destroyed is not handed to the next host, nor a closed one to
     * the next request; outside register mode the image on a host other than home only closes the prompt.
     */
    private static void assertEachRequestGetsItsOwnPrompt(BiFunction<Activity, Boolean, Dialog> getInstance) {
        // The first host shows a prompt and is destroyed while it is still showing. The next
        // getInstance call must then build a prompt for the new host.
        ActivityController<WelcomeActivity> gone = Robolectric.buildActivity(WelcomeActivity.class).setup();
        getInstance.apply(gone.get(), true).show();
        gone.destroy();
        WelcomeActivity host = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The prompt clicked here was just closed by click, so the following request checks that a
        // closed prompt is not handed out again.
        click(host, getInstance.apply(host, true), R.id.action_txt);
        assertTrue(host.isFinishing());
        assertNull(click(host, getInstance.apply(host, false), R.id.scanwin_imageview));
    }

    /** Shows the prompt, clicks one of its views and returns what the host then starts (null: nothing). */
    private static Intent click(Activity host, Dialog prompt, int view) {
        prompt.show();
        prompt.findViewById(view).performClick();
        assertFalse(prompt.isShowing());
        return nextStarted(host);
    }

    private static WelcomeActivity press(int button) {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(button).performClick();
        return welcome;
    }

    /** Presses a sign-in button and answers the sign-in screen it starts with the result. */
    private static WelcomeActivity signInWith(int button, Intent result) {
        WelcomeActivity welcome = press(button);
        // The next intent started by the welcome screen is the sign-in screen, and the canned
        // result is delivered to it as an OK reply.
        shadowOf(welcome).receiveResult(nextStarted(welcome), Activity.RESULT_OK, result);
        return welcome;
    }

    private static WelcomeActivity facebook(String me) {
        return signInWith(R.id.buttonFacebookLogin, new Intent().putExtra(LoginManager.EXTRA_ME, me));
    }

    private static Intent omarToOtp() {
        // A Google account id and email that the server knows as a member whose phone is not yet
        // verified.
        Intent otp = started(signInWith(R.id.buttonGoogleLogin, new Intent().putExtra(GoogleSignInAccount.EXTRA_ID, "google-1002")
                .putExtra(GoogleSignInAccount.EXTRA_EMAIL, "omar@example.com")));
        assertStarted(OtpActivity.class, otp);
        return otp;
    }

    /** The registration form once its countries and restaurants have come from the server. */
    private static RegisterActivity form(Intent intent) {
        assertStarted(RegisterActivity.class, intent);
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        // Both spinners are filled from server replies, so the form is used only once each has at
        // least one entry.
        waitUntil(() -> ((Spinner) form.findViewById(R.id.reg_country)).getCount() > 0
                && ((Spinner) form.findViewById(R.id.reg_restaurant)).getCount() > 0);
        return form;
    }

    private static void fill(RegisterActivity form, String email, String phone) {
        int[] ids = {R.id.reg_first_name, R.id.reg_last_name, R.id.reg_email, R.id.reg_phone, R.id.reg_password, R.id.reg_confirm_password};
        String[] values = {"Sami", "Aoun", email, phone, "secret9", "secret9"};
        // ids and values are paired by index: both arrays must stay the same length and in the
        // same order.
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
        }
    }

    /** The member is registered: the server has sent the first code and the form opens OtpActivity for the phone. */
    private void submitLeadsToOtp(RegisterActivity form, String phone) {
        form.findViewById(R.id.reg_submit).performClick();
        Intent otp = started(form);
        assertStarted(OtpActivity.class, otp);
        assertEquals(phone, otp.getStringExtra(PHONE));
        assertNotNull(server.sentCode(phone));
    }

    private static OtpActivity otpScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtpActivity.class).putExtra(PHONE, OMAR_PHONE);
        return Robolectric.buildActivity(OtpActivity.class, intent).setup().get();
    }

    private static void typePin(OtpActivity otp, String code) {
        Pinview pin = otp.findViewById(R.id.pinView);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) pin.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    private static Intent started(Activity activity) {
        // Polls with peek, which leaves the intent queued, and then takes it with nextStarted.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        // Only the component's class name is compared, so any extras on the intent are not checked
        // here.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static SharedPreferences prefs() {
        return AppUtils.getPrefs(RuntimeEnvironment.getApplication());
    }
}
