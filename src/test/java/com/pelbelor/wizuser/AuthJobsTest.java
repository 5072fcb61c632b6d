/*
 * Covers the sign-in paths: the first-run intro, phone login with OTP, e-mail login with its
 * links, sign-up, guest mode and guest registration. Each test launches activities through
 * AppTestCase, drives taps and text fields, then checks started intents, toasts, preferences and
 * rows in the backend's tables. Preferences are cleared before every test, but the backend lives
 * for the whole class, so rows created by one test remain for the next. That is why each test
 * registers its own phone number and e-mail. The helpers at the end request and enter OTPs, wait
 * for delayed activity starts, fill forms, pick a city and look up rows.
 */
package com.pelbelor.wizuser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.activity.PhoneNumberLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5: first-run intro, phone and e-mail login, sign-up, guest mode and guest register. */
public class AuthJobsTest extends AppTestCase {

    // ---- first-run intro

    @Test
    public void firstRunShowsIntroThenPhoneLogin() throws Exception {
        // Preferences were just cleared, so "first_time" is unset and the home screen starts the
        // intro stage instead of showing itself.
        Activity home = launch(HomeActivity.class, new Intent());
        // This is the intent the home screen started; the test launches it itself, since
        // Robolectric only records starts.
        Intent intro = next(home);
        assertEquals(BaseActivity.STAGE_APP_INTRO, intro.getIntExtra("stage", -1));
        BaseActivity base = launch(BaseActivity.class, intro);
        assertTrue(screen(base).contains("Book Business Services Easily"));
        ((ViewPager) base.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Idling lets the pager's page-change work run, which relabels the skip button on the last
        // page (index 3).
        shadowOf(Looper.getMainLooper()).idle();
        TextView skip = base.findViewById(R.id.intro_skip);
        assertEquals("Done", skip.getText().toString());
        // the unselected dots show against the intro's background
        Object dot = base.findViewById(R.id.dot_1).getBackground().getConstantState();
        // The stroke colours sit in a private field of the drawable's constant state, so
        // reflection reads them; renaming that field in the platform would break this line.
        java.lang.reflect.Field stroke = dot.getClass().getDeclaredField("mStrokeColors");
        stroke.setAccessible(true);
        assertNotEquals(base.getColor(R.color.intro), ((ColorStateList) stroke.get(dot)).getDefaultColor());
        assertTrue(screen(base).contains("MSME Community"));
        skip.performClick();
        // After Done, "first_time" is true, so a later HomeActivity launch no longer starts the
        // intro.
        assertTrue(prefs().getBoolean("first_time"));
        // The intro finishes itself and hands over to phone login rather than returning to home.
        assertEquals(PhoneNumberLoginActivity.class.getName(), next(base).getComponent().getClassName());
        assertTrue(base.isFinishing());
    }

    @Test
    public void backOnIntroShowsEmailLogin() {
        BaseActivity base = launch(BaseActivity.class, new Intent().putExtra("stage", BaseActivity.STAGE_APP_INTRO));
        // Back on the intro swaps the same activity to the e-mail login layout in place; it
        // neither finishes nor starts another screen.
        base.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(base.findViewById(R.id.button_login));
        assertTrue(prefs().getBoolean("first_time"));
        assertFalse(base.isFinishing());
    }

    // ---- phone number + OTP

    @Test
    public void phoneOtpLogsInKnownUser() {
        // With "first_time" set, HomeActivity starts phone login rather than the intro.
        prefs().put("first_time", true);
        Intent toLogin = next(launch(HomeActivity.class, new Intent()));
        PhoneNumberLoginActivity login = launch(PhoneNumberLoginActivity.class, toLogin);
        requestOtp(login, "9876543210");
        // lastCodeFor is keyed by the full number, so the country code 91 is joined to the ten
        // digits typed.
        enterOtp(login, PhoneAuthProvider.lastCodeFor("+919876543210"));
        assertStarted(login, HomeActivity.class);
        assertTrue(prefs().getBoolean("logged_in"));
        String key = prefs().getString("key");
        // The key saved in preferences is looked up in the backend's tokens table, proving the app
        // stored the key issued for user 11.
        assertEquals(11, row("tokens", k -> key.equals(k.get("key").getAsString())).get("user").getAsInt());
        assertEquals("Asha", prefs().getString("first"));
        assertEquals("101", prefs().getString("cid"));
        // A second HomeActivity launch now finds "logged_in" set and shows the home screen, whose
        // first text is "Discover".
        assertTrue(screen(launch(HomeActivity.class, new Intent())).startsWith("Discover"));
    }

    @Test
    public void phoneLoginRefusesBadInputAndSendsNewNumbersToSignUp() {
        PhoneNumberLoginActivity login = launch(PhoneNumberLoginActivity.class, new Intent());
        ((CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForPhoneCode(91);
        ((TextView) login.findViewById(R.id.et_phone)).setText("98765");
        // Five digits fail the app's local length check, so the toast appears with no request and
        // no wait.
        tap(login, R.id.button_get_otp);
        assertEquals("Please enter a valid 10 digit phone number", ShadowToast.getTextOfLatestToast());

        requestOtp(login, "9811100001");
        String code = PhoneAuthProvider.lastCodeFor("+919811100001");
        // Picks a code that surely differs from the issued one: if the issued code happens to be
        // 000000, 111111 is entered instead.
        enterOtp(login, code.equals("000000") ? "111111" : "000000");
        assertEquals("Invalid verification code entered", ShadowToast.getTextOfLatestToast());
        // A wrong code starts no activity.
        assertNull(next(login));

        ((TextView) login.findViewById(R.id.otp_view)).setText("");
        enterOtp(login, code);
        // A number with no account goes to the sign-up stage, with the number and its country code
        // saved for the form.
        Intent signUp = assertStarted(login, BaseActivity.class);
        assertEquals(BaseActivity.STAGE_SIGN_UP, signUp.getIntExtra("stage", -1));
        assertEquals("+919811100001", prefs().getString("phone"));
        assertEquals("+91", prefs().getString("phcc"));
    }

    @Test
    public void otpIsResentToANumberOutsideIndia() {
        PhoneNumberLoginActivity login = launch(PhoneNumberLoginActivity.class, new Intent());
        requestOtp(login, 65, "81234567");
        // Counts the auth stub's log lines before the resend; the wait passes only when at least
        // one more has been logged.
        int sent = ShadowLog.getLogsForTag("FirebaseAuthStub").size();
        tap(login, R.id.resend_mobile_otp);
        waitFor("a second code", () -> ShadowLog.getLogsForTag("FirebaseAuthStub").size() > sent);
    }

    @Test
    public void sellerAccountMayContinueAsClient() {
        PhoneNumberLoginActivity login = launch(PhoneNumberLoginActivity.class, new Intent());
        requestOtp(login, "9000000021");
        enterOtp(login, PhoneAuthProvider.lastCodeFor("+919000000021"));
        // A seller account gets a dialog instead of being signed in, so "logged_in" stays false
        // until a choice is made.
        waitFor("the seller dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertFalse(prefs().getBoolean("logged_in"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertStarted(login, HomeActivity.class);
        assertTrue(prefs().getBoolean("logged_in"));
        assertEquals("Ravi", prefs().getString("first"));
    }

    // ---- e-mail login and its links

    @Test
    public void emailLoginOpensHome() {
        PhoneNumberLoginActivity phone = launch(PhoneNumberLoginActivity.class, new Intent());
        // The e-mail link on the phone screen starts BaseActivity at its login stage.
        tap(phone, R.id.email_login);
        BaseActivity base = launch(BaseActivity.class, next(phone));
        ((TextView) base.findViewById(R.id.et_email)).setText("asha@example.com");
        ((TextView) base.findViewById(R.id.et_password)).setText("worklane123");
        tap(base, R.id.button_login);
        assertStarted(base, HomeActivity.class);
        assertTrue(prefs().getBoolean("logged_in"));
        assertFalse(prefs().getString("key").isEmpty());
        // The phone number saved is the one the account already has on the backend.
        assertEquals("+919876543210", prefs().getString("phone"));
    }

    @Test
    public void emailLoginRefusesEmptyAndWrongCredentials() {
        BaseActivity base = launch(BaseActivity.class, new Intent().putExtra("stage", BaseActivity.STAGE_LOGIN));
        tap(base, R.id.button_login);
        // Empty fields are refused locally, so the toast is already there; the wrong password
        // needs the backend, hence the waitFor below.
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());
        ((TextView) base.findViewById(R.id.et_email)).setText("asha@example.com");
        ((TextView) base.findViewById(R.id.et_password)).setText("wrong-password");
        tap(base, R.id.button_login);
        // String.valueOf turns a missing toast into "null", so the check doesn't fail on a null
        // while waiting.
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Unable to log in"));
        assertNull(next(base));
        assertFalse(prefs().getBoolean("logged_in"));
    }

    @Test
    public void loginLinksOpenTermsPrivacyAndSignUp() {
        // Each link gets a fresh login screen, since a tap replaces its content.
        BaseActivity base = launch(BaseActivity.class, new Intent().putExtra("stage", BaseActivity.STAGE_LOGIN));
        tap(base, R.id.tnc);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((WebView) base.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/terms-of-service"));

        base = launch(BaseActivity.class, new Intent().putExtra("stage", BaseActivity.STAGE_LOGIN));
        tap(base, R.id.pp);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf((WebView) base.findViewById(R.id.web_view)).getLastLoadedUrl().endsWith("/privacy-policy"));

        base = launch(BaseActivity.class, new Intent().putExtra("stage", BaseActivity.STAGE_LOGIN));
        tap(base, R.id.sign_up);
        // The sign-up link swaps the layout in place: its button exists and the login button is
        // gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(base.findViewById(R.id.signup));
        assertNull(base.findViewById(R.id.button_login));
    }

    // ---- sign up

    @Test
    public void signUpRegistersWithCityAndReferral() {
        BaseActivity base = openSignUp("+919811100002");
        fillSignUp(base, "kiran@example.com");
        // Chooses the third city row; the city field then shows that city's label.
        pickCity(base, 2);
        assertEquals("Pune, Maharashtra", ((TextView) base.findViewById(R.id.et_city)).getText().toString());
        ((TextView) base.findViewById(R.id.et_coupon_code)).setText("ASHA11");
        tap(base, R.id.signup);
        assertStarted(base, HomeActivity.class);

        JsonObject user = row("users", u -> "kiran@example.com".equals(u.get("email").getAsString()));
        int uid = user.get("id").getAsInt();
        JsonObject client = row("clients", c -> c.get("user").getAsInt() == uid);
        // The picked city reaches the backend as the id in the client's address.
        assertEquals(709, client.getAsJsonObject("address").get("city").getAsInt());
        assertNotNull(row("phones", p -> p.get("user").getAsInt() == uid && "+919811100002".equals(p.get("phone").getAsString())));
        // The referral row ties the typed code to the new client's id, not the user's id.
        assertEquals("ASHA11", row("referrals", f -> f.get("referred").getAsInt() == client.get("id").getAsInt()).get("code").getAsString());
        assertTrue(prefs().getBoolean("logged_in"));
    }

    @Test
    public void signUpRefusesMissingCityAndTakenPhone() {
        BaseActivity base = openSignUp("+919811100003");
        fillSignUp(base, "nocity@example.com");
        tap(base, R.id.signup);
        // A missing city is refused locally before any request.
        assertEquals("Please add your city to continue", ShadowToast.getTextOfLatestToast());

        // This number already belongs to a seeded account, so the backend refuses and no user row
        // is created for the e-mail.
        base = openSignUp("+919123456780");
        fillSignUp(base, "taken@example.com");
        pickCity(base, 0);
        tap(base, R.id.signup);
        waitFor("the refusal", () -> "This number is already registered with another user".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(row("users", u -> "taken@example.com".equals(u.get("email").getAsString())));
    }

    @Test
    public void signUpWithWrongReferralCodeOffersSkip() {
        BaseActivity base = openSignUp("+919811100004");
        fillSignUp(base, "wrongref@example.com");
        pickCity(base, 1);
        ((TextView) base.findViewById(R.id.et_coupon_code)).setText("NOSUCHCODE");
        tap(base, R.id.signup);
        TextView button = base.findViewById(R.id.signup);
        // A wrong referral code still creates the user; the button turns into "Claim Credits" and
        // the e-mail field is locked, so the account cannot be changed.
        waitFor("the claim button", () -> "Claim Credits".contentEquals(button.getText()));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Invalid referral code."));
        assertNotNull(row("users", u -> "wrongref@example.com".equals(u.get("email").getAsString())));
        assertFalse(base.findViewById(R.id.et_email).isEnabled());
        // With the claim pending, the terms link moves on to home, which is the skip the test name
        // refers to.
        tap(base, R.id.tnc);
        assertStarted(base, HomeActivity.class);
    }

    // ---- guest, then register to continue

    @Test
    public void guestRegistersFromAGuardedAction() {
        prefs().put("first_time", true);
        PhoneNumberLoginActivity phone = launch(PhoneNumberLoginActivity.class, new Intent());
        // Guest mode sets only "logged_in_guest" and goes straight to home.
        tap(phone, R.id.guest);
        assertTrue(prefs().getBoolean("logged_in_guest"));
        assertEquals(HomeActivity.class.getName(), next(phone).getComponent().getClassName());
        assertTrue(screen(launch(HomeActivity.class, new Intent())).startsWith("Discover"));

        BaseActivity addPost = launch(BaseActivity.class, new Intent().putExtra("stage", BaseActivity.STAGE_COMMUNITY_ADD_POST).putExtra("add_post_type", 0));
        // A guest trying to add a review is sent to the guest-register stage instead.
        tap(addPost, R.id.button_add_review);
        Intent guard = next(addPost);
        assertEquals(BaseActivity.STAGE_GUEST_REGISTER, guard.getIntExtra("stage", -1));
        BaseActivity register = launch(BaseActivity.class, guard);
        fillGuest(register, "guest1@example.com", "9811100005");
        tap(register, R.id.signup);
        // A successful guest registration closes its screen rather than starting another one.
        waitFor("the register screen to close", register::isFinishing);

        JsonObject user = row("users", u -> "guest1@example.com".equals(u.get("email").getAsString()));
        int uid = user.get("id").getAsInt();
        // The guest's client row keeps is_guest true after registration.
        assertTrue(row("clients", c -> c.get("user").getAsInt() == uid).get("is_guest").getAsBoolean());
        assertNotNull(row("phones", p -> "+919811100005".equals(p.get("phone").getAsString())));
        assertTrue(prefs().getBoolean("logged_in"));
        // The "id" preference holds the backend user id as a string.
        assertEquals(String.valueOf(uid), prefs().getString("id"));
        assertFalse(prefs().getString("key").isEmpty());
    }

    @Test
    public void guestRegisterRefusesShortPhoneAndTakenEmailAndOffersLogin() {
        prefs().put("logged_in_guest", true);
        BaseActivity register = launch(BaseActivity.class, new Intent().putExtra("stage", BaseActivity.STAGE_GUEST_REGISTER));
        // Five digits fail the local mobile check before the e-mail is ever sent.
        fillGuest(register, "asha@example.com", "98111");
        tap(register, R.id.signup);
        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());

        ((TextView) register.findViewById(R.id.et_mobile)).setText("9811100006");
        tap(register, R.id.signup);
        // The e-mail belongs to an existing account, so the backend refuses; the screen stays and
        // the user is not signed in.
        waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("already registered with this e-mail"));
        assertFalse(register.isFinishing());
        assertFalse(prefs().getBoolean("logged_in"));

        // The login link drops guest mode, opens phone login and finishes the register screen.
        tap(register, R.id.login);
        assertFalse(prefs().getBoolean("logged_in_guest"));
        assertEquals(PhoneNumberLoginActivity.class.getName(), next(register).getComponent().getClassName());
        assertTrue(register.isFinishing());
    }

    // ---- helpers

    private static void requestOtp(PhoneNumberLoginActivity login, String number) {
        // Indian numbers are the default, so most tests pass ten digits only.
        requestOtp(login, 91, number);
    }

    private static void requestOtp(PhoneNumberLoginActivity login, int countryCode, String number) {
        ((CountryCodePicker) login.findViewById(R.id.ccp)).setCountryForPhoneCode(countryCode);
        ((TextView) login.findViewById(R.id.et_phone)).setText(number);
        tap(login, R.id.button_get_otp);
        View otp = login.findViewById(R.id.otp_view);
        // The OTP field only becomes visible once the code has been sent, which happens off the
        // main thread.
        waitFor("the OTP field", () -> otp.getVisibility() == View.VISIBLE);
    }

    private static void enterOtp(PhoneNumberLoginActivity login, String code) {
        ((TextView) login.findViewById(R.id.otp_view)).setText(code);
        // Idling runs the main-looper work that entering the code sets off, so the toast or
        // started activity is present afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (moving the clock on for delayed starts) until the activity starts the given one. */
    private static Intent assertStarted(Activity from, Class<? extends Activity> type) {
        // Every round moves the clock 100 ms, so a start posted with a delay of one second fires
        // after about ten rounds. peek leaves the intent queued for next below, which consumes and
        // returns it.
        waitFor(type.getSimpleName(), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started = shadowOf(from).peekNextStartedActivity();
            return started != null && type.getName().equals(started.getComponent().getClassName());
        });
        return next(from);
    }

    /** BaseActivity STAGE_SIGN_UP as PhoneNumberLoginActivity opens it for a new number. */
    private BaseActivity openSignUp(String phone) {
        prefs().put("phone", phone);
        prefs().put("phcc", "+91");
        return launch(BaseActivity.class, new Intent().putExtra("stage", BaseActivity.STAGE_SIGN_UP));
    }

    private static void fillSignUp(BaseActivity base, String email) {
        ((TextView) base.findViewById(R.id.et_first_name)).setText("Kiran");
        ((TextView) base.findViewById(R.id.et_last_name)).setText("Rao");
        ((TextView) base.findViewById(R.id.et_email)).setText(email);
        ((TextView) base.findViewById(R.id.et_password)).setText("secret123");
    }

    private static void fillGuest(BaseActivity base, String email, String phone) {
        ((CountryCodePicker) base.findViewById(R.id.ccp)).setCountryForPhoneCode(91);
        ((TextView) base.findViewById(R.id.et_first_name)).setText("Gita");
        ((TextView) base.findViewById(R.id.et_last_name)).setText("Nair");
        ((TextView) base.findViewById(R.id.et_email)).setText(email);
        ((TextView) base.findViewById(R.id.et_mobile)).setText(phone);
    }

    /** Opens the city picker once the cities have loaded and taps a row. */
    private static void pickCity(BaseActivity base, int row) {
        // Taps the city field only while no dialog is showing; tapping before the cities load
        // shows nothing, so the tap is repeated until the picker appears.
        waitFor("the city picker", () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown == null || !shown.isShowing()) tap(base, R.id.et_city);
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject row(String table, Predicate<JsonObject> test) {
        // Returns the first matching row or null, so callers can assert that a row is absent.
        return backend.table(table).stream().filter(test).findFirst().orElse(null);
    }
}
