/*
 * Robolectric tests that drive the account, help and app-link screens, then read the backend's
 * tables back to check what was saved. Each test signs in through AccountTestCase, either as the
 * seeded phone account or as a freshly registered client, and then opens a screen by its stage
 * extra. Background calls are awaited with waitFor on views, toasts, or private fields of the
 * screen read by reflection. Intents a screen starts are read with next, or opened with follow;
 * app links are fed to HandleAppLinksActivity as ACTION_VIEW intents.
 */
package com.pelbelor.wizuser;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.JsonObject;
import com.hbb20.CountryCodePicker;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.HandleAppLinksActivity;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.activity.PhoneNumberLoginActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.User;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 33, 34 and 36-39 (rewards, referrals, profile, settings, leaving, help) and the app links. */
public class AccountJobsTest extends AccountTestCase {

    // ---- rewards

    @Test
    public void rewardIsRedeemedAndItsCouponCopied() throws Exception {
        login(ASHA);
        BaseActivity base = stage(BaseActivity.STAGE_REWARDS);
        RecyclerView list = base.findViewById(R.id.list);
        // The rewards load in the background; count reads the adapter size, so this waits until
        // both rows have arrived.
        waitFor("the rewards", () -> count(list) == 2);
        waitFor("the counts", () -> base.findViewById(R.id.stats_layout).getVisibility() == View.VISIBLE);
        View brew = rowNamed(list, "BrewBean Coffee");
        assertEquals(View.GONE, brew.findViewById(R.id.reward_coupon_code).getVisibility());
        brew.performClick();
        idle();
        // After the row click, the redeem screen is the fragment now in fragment_container.
        Fragment redeem = shown(base);
        assertTrue(screen(base).contains("Show the code at the counter"));
        // Waits on the screen's private flag, so the redeem tap comes only after the claim check
        // has answered true.
        waitFor("the claim check", () -> (Boolean) field(redeem, "canClaimReward"));
        tap(base, R.id.redeem);
        waitFor("the coupon", () -> base.findViewById(R.id.reward_coupon_code).getVisibility() == View.VISIBLE);
        assertEquals("BREW20", text(base, R.id.reward_coupon_code));
        assertEquals(View.GONE, base.findViewById(R.id.redeem).getVisibility());
        // Tapping the code copies it; clipboard reads the first item of the primary clip.
        tap(base, R.id.reward_coupon_code);
        assertEquals("BREW20", clipboard());
        assertEquals("Coupon copied", ShadowToast.getTextOfLatestToast());
        assertNotNull(row("reward_claims", c -> c.get("client").getAsInt() == 101 && c.get("reward").getAsInt() == 1));

        base.onBackPressed();
        // The list is looked up again rather than reusing list, since the reloaded screen can hold
        // a new view; the wait needs both a different fragment and two rows.
        waitFor("the list reloaded", () -> shown(base) != redeem && count(base.findViewById(R.id.list)) == 2);
        View copied = rowNamed(base.findViewById(R.id.list), "BrewBean Coffee").findViewById(R.id.reward_coupon_code);
        assertEquals(View.VISIBLE, copied.getVisibility());
        assertEquals("BREW20", ((TextView) copied).getText().toString());
    }

    // ---- refer and earn

    @Test
    public void moreShowsTheCreditsEarnedAndOpensRefer() throws Exception {
        login(ASHA);
        HomeActivity home = launch(HomeActivity.class, new Intent());
        tap(home, R.id.nav_plus);
        waitFor("the More tab", () -> home.findViewById(R.id.more_user_referral) != null);
        assertEquals("Referral Credits Earned : Rs. 100", text(home, R.id.more_user_referral));
        tap(home, R.id.more_user_referral);
        // next gives the intent the More tab started, and its stage extra says which screen it
        // opens.
        assertEquals(BaseActivity.STAGE_REFER, next(home).getIntExtra("stage", 0));
    }

    @Test
    public void referralCodeIsMadeSavedAndShared() throws Exception {
        String key = newUser("Kavya", "kavya12345");
        // The expected code is the upper-cased first name followed by the id kept in preferences
        // after sign-in.
        String code = "KAVYA" + prefs().getString("id");
        BaseActivity base = stage(BaseActivity.STAGE_REFER);
        assertEquals(code, text(base, R.id.referral_code));
        // The screen makes and saves the code as it opens, and confirms with this toast.
        waitToast("Referral code generated and saved");
        assertEquals(code, clientOf(key).get("referral_code").getAsString());
        tap(base, R.id.referral_link);
        // The referral link starts a chooser whose EXTRA_INTENT holds the ACTION_SEND carrying the
        // link.
        Intent share = next(base).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("referral_code=" + code));
    }

    @Test
    public void referralCodeTakenByAnotherClientIsNotShared() throws Exception {
        String dev = newUser("Dev", "dev1234567");
        // The first account's code is worked out while it is still signed in, because the next
        // registration replaces the preferences.
        String taken = "DEV" + prefs().getString("id");
        String other = newUser("Ira", "ira1234567");
        // The second account takes that code first, so the first account's save later conflicts
        // with it.
        try (Response response = ApiClient.patch("rest-auth/user/", "{\"client\":{\"referral_code\":\"" + taken + "\"}}", other)) {
            assertEquals(200, response.code());
        }
        signIn(dev);
        BaseActivity base = stage(BaseActivity.STAGE_REFER);
        waitToast("Some error occurred and the code could not be saved, please try again later");
        // After the failed save, the code field stays empty and the stored code stays null.
        assertEquals("", text(base, R.id.referral_code));
        assertTrue(clientOf(dev).get("referral_code").isJsonNull());
        tap(base, R.id.referral_link);
        // With no code, sharing shows an error and starts nothing.
        assertEquals("Some error occurred, please try again later", ShadowToast.getTextOfLatestToast());
        assertNull(next(base));
    }

    // ---- profile

    @Test
    public void nameAndPhotoAreEditedFromMore() throws Exception {
        String key = newUser("Kiran", "kiran12345");
        // Lets the gallery intent from the avatar tap resolve.
        installPickers();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        tap(home, R.id.nav_plus);
        waitFor("the More tab", () -> home.findViewById(R.id.more_user_name) != null);
        assertEquals("Kiran Rao", text(home, R.id.more_user_name));

        tap(home, R.id.more_profile_label);
        BaseActivity profile = follow(home);
        // Name editing opens under the phone stage.
        assertEquals(BaseActivity.STAGE_PHONE, profile.getIntent().getIntExtra("stage", -1));
        type(profile, R.id.et_last_name, "Mehta");
        tap(profile, R.id.save);
        waitFor("the name saved", profile::isFinishing);
        assertEquals("Basic details updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Mehta", userRow(key).get("last_name").getAsString());
        // The new last name is also cached in preferences, and the More tab shows it on return.
        assertEquals("Mehta", prefs().getString("last"));
        assertEquals("Kiran Mehta", text(home, R.id.more_user_name));

        tap(home, R.id.more_user_image);
        pick("Gallery");
        // Answers the GET_CONTENT picker the screen started with a file Uri, which the screen then
        // uploads.
        returnPictures(home, picture("me.png"));
        waitToast("Your profile picture has been updated");
        assertTrue(clientOf(key).get("avatar").getAsString().startsWith(backend.baseUrl() + "media/"));
    }

    @Test
    public void phoneIsVerifiedByCodeAndEmailConfirmationIsSent() throws Exception {
        String key = newUser("Leela", "leela12345");
        BaseActivity base = stage(BaseActivity.STAGE_PHONE);
        ((CountryCodePicker) base.findViewById(R.id.ccp)).setCountryForPhoneCode(91);
        // Five digits fail the local check before any call is made.
        type(base, R.id.et_mobile, "98224");
        tap(base, R.id.verify_mobile);
        assertEquals("Please enter a valid 10 digit mobile number", ShadowToast.getTextOfLatestToast());

        // a number another account holds is refused, and the refusal is shown
        type(base, R.id.et_mobile, "9876543210");
        tap(base, R.id.verify_mobile);
        waitFor("the refusal", () -> ShadowToast.showedToast("Bad Request"));

        type(base, R.id.et_mobile, "9822400001");
        tap(base, R.id.verify_mobile);
        Fragment fragment = shown(base);
        // The private phoneNumberId is non-zero once the background call that sends the code has
        // stored it.
        waitFor("the code sent", () -> base.findViewById(R.id.otp_view).getVisibility() == View.VISIBLE
                && (Integer) field(fragment, "phoneNumberId") != 0);
        // Typing the code last sent to the full number completes the verification.
        type(base, R.id.otp_view, PhoneAuthProvider.lastCodeFor("+919822400001"));
        waitFor("the number verified", base::isFinishing);
        assertEquals("Phone number updated", ShadowToast.getTextOfLatestToast());
        JsonObject phone = row("phones", p -> p.get("user").getAsInt() == userOf(key));
        assertEquals("+919822400001", phone.get("phone").getAsString());
        assertTrue(phone.get("verified").getAsBoolean());
        assertTrue(prefs().getBoolean("phoneV"));

        // A second screen of the same stage is used for the email link and finishes once it is
        // sent.
        BaseActivity again = stage(BaseActivity.STAGE_PHONE);
        tap(again, R.id.resend_email_verification);
        waitFor("the link sent", again::isFinishing);
        assertEquals("Email verification link sent", ShadowToast.getTextOfLatestToast());
        assertNotNull(row("emails", e -> e.get("user").getAsInt() == userOf(key)));
    }

    @Test
    public void addressWithCityAndCompanyWithGstAreSaved() throws Exception {
        String key = newUser("Arjun", "arjun12345");
        BaseActivity address = stage(BaseActivity.STAGE_ADDRESS_ADD_EDIT);
        type(address, R.id.et_work_addr_line1, "7 Lake Road");
        type(address, R.id.et_work_addr_pincode, "560001");
        // Saving before a city is chosen fails validation.
        tap(address, R.id.save);
        assertEquals("Please enter a valid city", ShadowToast.getTextOfLatestToast());
        Fragment form = shown(address);
        // The cities load in the background into the form's private list, and the city picker
        // needs them.
        waitFor("the cities", () -> size(form, "cityNames") > 0);
        tap(address, R.id.et_work_addr_city);
        pick("Bengaluru, Karnataka");
        tap(address, R.id.save);
        waitFor("the address saved", address::isFinishing);
        assertEquals("Address updated successfully", ShadowToast.getTextOfLatestToast());
        JsonObject saved = clientOf(key).getAsJsonObject("address");
        // The city is stored by its id, not its name.
        assertEquals(710, saved.get("city").getAsInt());
        assertEquals("7 Lake Road", saved.get("line_one").getAsString());
        assertEquals("560001", saved.get("zipcode").getAsString());

        BaseActivity company = stage(BaseActivity.STAGE_COMPANY_DETAILS);
        type(company, R.id.et_company_name, "Arjun Traders");
        // The 14-character value is refused; the same value with a 15th character passes below.
        type(company, R.id.et_gst, "29ABCDE1234F1Z");
        tap(company, R.id.save);
        assertEquals("Invalid GST Number entered", ShadowToast.getTextOfLatestToast());
        type(company, R.id.et_gst, "29ABCDE1234F1Z5");
        tap(company, R.id.save);
        waitFor("the company saved", company::isFinishing);
        assertEquals("Details updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Arjun Traders", clientOf(key).get("company_name").getAsString());
        assertEquals("29ABCDE1234F1Z5", clientOf(key).get("gst_number").getAsString());
        // The GST number is also cached in preferences.
        assertEquals("29ABCDE1234F1Z5", prefs().getString("gstId"));
    }

    // ---- settings

    @Test
    public void passwordChangeRefusesAWrongOldPassword() throws Exception {
        String key = newUser("Nikhil", "nikhil1234");
        BaseActivity base = stage(BaseActivity.STAGE_SETTINGS);
        tap(base, R.id.change_pass);
        assertEquals(View.VISIBLE, base.findViewById(R.id.change_pass_layout).getVisibility());
        changePassword(base, "nikhil9999", "fresh12345");
        // A wrong old password brings the server's refusal and leaves the stored password
        // unchanged.
        waitToast("Bad Request");
        assertEquals("nikhil1234", userRow(key).get("password").getAsString());
        // The form closes after a failed attempt too, which is why change_pass is tapped again.
        waitFor("the form closed", () -> base.findViewById(R.id.change_pass_layout).getVisibility() == View.GONE);

        tap(base, R.id.change_pass);
        changePassword(base, "nikhil1234", "fresh12345");
        waitToast("Password has been successfully changed");
        assertEquals("fresh12345", userRow(key).get("password").getAsString());
    }

    @Test
    public void settingsShowTermsPrivacyAndAbout() throws Exception {
        login(ASHA);
        BaseActivity base = stage(BaseActivity.STAGE_SETTINGS);
        tap(base, R.id.about);
        assertEquals(View.VISIBLE, base.findViewById(R.id.about_layout).getVisibility());
        assertTrue(text(base, R.id.version).startsWith("App version"));
        tap(base, R.id.tnc);
        // The terms open in web_view; pressing back removes it before the privacy page is opened.
        assertEquals("https://taskora.example/terms-of-service", shadowOf((WebView) base.findViewById(R.id.web_view)).getLastLoadedUrl());
        base.onBackPressed();
        idle();
        assertNull(base.findViewById(R.id.web_view));
        tap(base, R.id.pp);
        assertEquals("https://taskora.example/privacy-policy", shadowOf((WebView) base.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    // ---- log out, delete the account

    @Test
    public void logoutClearsTheAccountAndOpensPhoneLogin() throws Exception {
        login(ASHA);
        // Clears the logs, so the reset message checked at the end comes from this logout.
        ShadowLog.clear();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        tap(home, R.id.nav_plus);
        waitFor("the More tab", () -> home.findViewById(R.id.more_logout_label) != null);
        tap(home, R.id.more_logout_label);
        waitFor("the logout", home::isFinishing);
        assertEquals("Successfully logged out", ShadowToast.getTextOfLatestToast());
        assertEquals(PhoneNumberLoginActivity.class.getName(), next(home).getComponent().getClassName());
        // Logging out empties the key, clears logged_in and sets first_time again.
        assertEquals("", prefs().getString("key"));
        assertFalse(prefs().getBoolean("logged_in"));
        assertTrue(prefs().getBoolean("first_time"));
        // A log under that tag records the chat user being reset.
        assertTrue(ShadowLog.getLogsForTag("FreshchatStub").stream().anyMatch(l -> l.msg.equals("User reset")));
    }

    @Test
    public void deletedAccountIsDeactivatedAndSentToLogin() throws Exception {
        int user = userOf(newUser("Zoya", "zoya123456"));
        BaseActivity base = stage(BaseActivity.STAGE_SETTINGS);
        tap(base, R.id.delete_account);
        // Confirms the delete dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor("the account deleted", base::isFinishing);
        assertEquals("Account deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(BaseActivity.STAGE_LOGIN, next(base).getIntExtra("stage", -1));
        // The account is deactivated rather than removed from the users table.
        assertFalse(row("users", u -> u.get("id").getAsInt() == user).get("is_active").getAsBoolean());
        assertEquals("", prefs().getString("key"));
        assertTrue(prefs().getBoolean("first_time"));
    }

    @Test
    public void deletingWithAJobInProgressIsRefused() throws Exception {
        login(ASHA);
        BaseActivity base = stage(BaseActivity.STAGE_SETTINGS);
        tap(base, R.id.delete_account);
        press(DialogInterface.BUTTON_POSITIVE);
        // With a job in progress the server refuses; the screen stays open, the account stays
        // active and the key is kept.
        waitToast("You have jobs in progress and the account can't be deleted, contact support@helpdesk.example for more details");
        assertFalse(base.isFinishing());
        assertTrue(row("users", u -> u.get("id").getAsInt() == 11).get("is_active").getAsBoolean());
        assertFalse(prefs().getString("key").isEmpty());
    }

    // ---- help

    @Test
    public void supportTicketNeedsAReasonAnOrderAndText() throws Exception {
        login(ASHA);
        // Counts the tickets first, so the test can show that failed submissions add none.
        int tickets = backend.table("tickets").size();
        BaseActivity base = stage(BaseActivity.STAGE_RAISE_SUPPORT_REQUEST);
        Fragment form = shown(base);
        // The reasons and orders load into the form's private lists, and both pickers need them.
        waitFor("the reasons and orders", () -> size(form, "reasons") > 0 && size(form, "jobs") > 0);
        // Validation checks the reason first, then the job, then the text.
        tap(base, R.id.button_raise_ticket);
        assertEquals("Please select a valid reason", ShadowToast.getTextOfLatestToast());
        tap(base, R.id.select_reason);
        pick("Delay in delivery");
        tap(base, R.id.button_raise_ticket);
        assertEquals("Please select a valid job to continue or deselect YES from the above options", ShadowToast.getTextOfLatestToast());
        // unticking No ticks Yes again, and the order chooser comes back with it
        tap(base, R.id.checkbox_is_not_job);
        assertEquals(View.GONE, base.findViewById(R.id.select_order).getVisibility());
        tap(base, R.id.checkbox_is_not_job);
        assertTrue(((CheckBox) base.findViewById(R.id.checkbox_is_job)).isChecked());
        assertEquals(View.VISIBLE, base.findViewById(R.id.select_order).getVisibility());
        tap(base, R.id.select_order);
        pick("Income Tax Return Filing");
        tap(base, R.id.button_raise_ticket);
        assertEquals("Please explain briefly about the issue you're facing from the app", ShadowToast.getTextOfLatestToast());
        assertEquals(tickets, backend.table("tickets").size());

        type(base, R.id.reason, "The return is not filed yet");
        // a refused ticket and a failed connection each end the wait and say so
        View spinner = base.findViewById(R.id.progress_bar);
        // Keeps the base URL property so the finally block can restore it for later calls and
        // tests.
        String api = System.getProperty("wizuser.api.base");
        int closed;
        // A port from a short-lived bind is closed at once, so the later call targets a port the
        // test no longer holds open.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        try {
            System.setProperty("wizuser.api.base", api + "offline/");   // every call now answers 404
            tap(base, R.id.button_raise_ticket);
            // The spinner must be gone, and the raw error body is what the toast shows.
            waitFor("the refusal", () -> spinner.getVisibility() == View.GONE && ShadowToast.showedToast("{\"detail\":\"Not found.\"}"));
            System.setProperty("wizuser.api.base", "http://127.0.0.1:" + closed + "/");   // nothing listens there
            tap(base, R.id.button_raise_ticket);
            waitFor("the failure", () -> spinner.getVisibility() == View.GONE && ShadowToast.showedToast("Some error occurred, please try again later"));
        } finally {
            System.setProperty("wizuser.api.base", api);
        }
        // Neither failed attempt created a ticket.
        assertEquals(tickets, backend.table("tickets").size());
        tap(base, R.id.button_raise_ticket);
        // Success shows a dialog with dialog_button; clicking that button finishes the screen.
        waitFor("the ticket raised", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button) != null);
        JsonObject ticket = row("tickets", t -> t.get("text").getAsString().equals("The return is not filed yet"));
        assertEquals(11, ticket.get("user").getAsInt());
        assertEquals(2, ticket.get("ticket_reason").getAsInt());
        assertEquals("The return is not filed yet", ticket.get("text").getAsString());
        // The ticket is linked to the job chosen in the order picker.
        assertEquals("Income Tax Return Filing", row("jobs", j -> j.get("id").getAsInt() == ticket.get("job").getAsInt()).get("title").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button).performClick();
        assertTrue(base.isFinishing());
    }

    @Test
    public void supportChatMailAndTutorialsOpenFromHome() throws Exception {
        login(ASHA);
        installPickers();
        ShadowLog.clear();
        HomeActivity home = launch(HomeActivity.class, new Intent());
        waitFor("Discover", () -> home.findViewById(R.id.wiz_assured_image) != null);
        tap(home, R.id.wiz_assured_image);
        // Tapping the Discover image opens the support conversation, as the log under that tag
        // shows.
        assertTrue(ShadowLog.getLogsForTag("FreshchatStub").stream().anyMatch(l -> l.msg.contains("Conversation screen")));

        tap(home, R.id.nav_plus);
        waitFor("the More tab", () -> home.findViewById(R.id.more_help_label) != null);
        tap(home, R.id.more_help_label);
        // The help label starts a mailto SENDTO, which resolves because installPickers registered
        // a mail app.
        Intent mail = next(home);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        tap(home, R.id.more_app_tutorials);
        BaseActivity tutorials = follow(home);
        assertEquals(BaseActivity.STAGE_TRAINING_VIDEOS, tutorials.getIntent().getIntExtra("stage", -1));
        assertTrue(screen(tutorials).contains("App Tutorials"));
        assertNotNull(tutorials.findViewById(R.id.training_video_upload_files));
    }

    // ---- app links

    @Test
    public void appLinksOpenOfferGigAndProfile() throws Exception {
        login(ASHA);
        // An offer link finishes the link screen at once and opens BaseActivity with the productId
        // passed as the string extra id.
        Activity offer = link("https://worklane.com/gig-store-offer?productId=301");
        assertTrue(offer.isFinishing());
        BaseActivity custom = follow(offer);
        assertEquals(BaseActivity.STAGE_OFFER, custom.getIntent().getIntExtra("stage", -1));
        assertEquals("301", custom.getIntent().getStringExtra("id"));
        waitFor("the offer", () -> screen(custom).contains("GST audit for FY 2024-25"));

        Activity gig = link("https://worklane.com/gig/neha-sharma/logo-design?professionalId=1002&fee=1999");
        // A gig link needs a search first, so its finishing is awaited; the json extra holds the
        // gig that was found.
        waitFor("the gig found", gig::isFinishing);
        BaseActivity hire = follow(gig);
        assertEquals(BaseActivity.STAGE_TECH_DIRECT_HIRE, hire.getIntent().getIntExtra("stage", -1));
        assertEquals(206, new JSONObject(hire.getIntent().getStringExtra("json")).getInt("id"));
        waitFor("the gig", () -> screen(hire).contains("Logo Design"));
        // The same gig is found with the query parameters in the other order.
        Activity feeFirst = link("https://worklane.com/gig/neha-sharma/logo-design?fee=1999&professionalId=1002");
        waitFor("the gig found", feeFirst::isFinishing);
        assertEquals(206, new JSONObject(next(feeFirst).getStringExtra("json")).getInt("id"));

        Activity profileLink = link("https://worklane.com/professional/neha-sharma-22/profile");
        assertTrue(profileLink.isFinishing());
        BaseActivity profile = follow(profileLink);
        // The trailing number of the profile slug becomes the userId extra, 22 here.
        assertEquals(22, profile.getIntent().getIntExtra("userId", 0));
        waitFor("the profile", () -> screen(profile).contains("Blog Content Writing"));
    }

    @Test
    public void malformedLinksAreRefused() throws Exception {
        login(ASHA);
        // An unknown path is refused with a toast and starts nothing.
        Activity other = link("https://worklane.com/pricing?plan=pro");
        assertTrue(other.isFinishing());
        assertEquals("Malformed link, exiting", ShadowToast.getTextOfLatestToast());
        assertNull(next(other));

        ShadowToast.reset();
        // A gig link whose search finds no match is refused once the search returns.
        Activity noGig = link("https://worklane.com/gig/neha-sharma/tax-audit?professionalId=1002&fee=10");
        waitFor("the gig search", noGig::isFinishing);
        assertEquals("Malformed link, exiting", ShadowToast.getTextOfLatestToast());
        assertNull(next(noGig));

        ShadowToast.reset();
        // Without professionalId the link is refused at once, with no search to wait for.
        Activity noProfessional = link("https://worklane.com/gig/neha-sharma/logo-design?fee=1999");
        assertTrue(noProfessional.isFinishing());
        assertEquals("Malformed link, exiting", ShadowToast.getTextOfLatestToast());

        // With an extra parameter after productId, the link screen stays open and starts nothing.
        Activity trailing = link("https://worklane.com/gig-store-offer?productId=301&utm=mail");
        assertFalse(trailing.isFinishing());
        assertNull(next(trailing));
    }

    private static Activity link(String url) {
        // Launches the link screen as the system delivers an app link: ACTION_VIEW with the parsed
        // Uri.
        return launch(HandleAppLinksActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static View rowNamed(RecyclerView list, String name) {
        // Each index lays the list out through item; if no row carries the name, the test fails.
        for (int i = 0; i < count(list); i++) {
            View row = item(list, i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static void changePassword(BaseActivity base, String old, String fresh) {
        // Both new-password fields get the same value before saving.
        type(base, R.id.et_old_password, old);
        type(base, R.id.et_password_new_1, fresh);
        type(base, R.id.et_password_new_2, fresh);
        tap(base, R.id.button_save);
    }
}

/**
 * Shared steps of the account tests and app links: signing in as the login screen does, opening
 * screens with the extras the app passes, and acting on lists and dialogs.
 */
abstract class AccountTestCase extends AppTestCase {

    static final String ASHA = "+919876543210";
    private static final AtomicInteger USERS = new AtomicInteger();

    /** Signs a seeded user in by phone and stores the account as PhoneNumberLoginActivity does. */
    protected String login(String phone) throws Exception {
        return signIn(phoneLoginKey(phone));
    }

    /** Registers a new client (no phone, no code, no orders) with the password and signs it in. */
    protected String newUser(String first, String password) throws Exception {
        String email = "account" + USERS.incrementAndGet() + "-" + System.nanoTime() + "@example.com";
        JSONObject body = new JSONObject().put("email", email).put("first_name", first).put("last_name", "Rao")
                .put("password1", password).put("password2", password);
        try (Response response = ApiClient.post("rest-auth/registration/", body.toString())) {
            // The registration answer's key is the auth token, signed in straight away;
            // try-with-resources closes the response.
            return signIn(new JSONObject(response.body().string()).getString("key"));
        }
    }

    protected String signIn(String key) throws Exception {
        // Preferences are cleared first, so cached values of an earlier account, such as id or
        // gstId, do not carry into this session.
        prefs().clearAll();
        return signInAs(key);
    }

    protected static BaseActivity stage(int stage) {
        return launch(BaseActivity.class, new Intent().putExtra("stage", stage));
    }

    /** Opens the activity the screen started, as the system would. */
    protected static BaseActivity follow(Activity from) {
        Intent intent = next(from);
        assertNotNull("nothing was started", intent);
        // Fails if the started intent targets any other activity.
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        return launch(BaseActivity.class, intent);
    }

    protected static Fragment shown(FragmentActivity activity) {
        // Null if no fragment is in fragment_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the list out so its rows exist, and returns the row at position. */
    protected static View item(RecyclerView list, int position) {
        // A RecyclerView makes row views only during layout, so an exact 1080 by 6000 pass creates
        // them; a position that gets no row yields a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(RecyclerView list) {
        // Gives 0 while no adapter is set, so waits on the count don't throw before loading.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Picks the item with this text in the latest list dialog. */
    protected static void pick(String item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by String.valueOf, so any item type matches by its text; the
            // index serves as both position and id.
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + item + " in the dialog");
    }

    protected static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    protected static void waitToast(String text) {
        // Only the latest toast counts, so a matching toast followed by another one doesn't
        // satisfy the wait.
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A private field of the app's own screen, for waiting on a background call it makes. */
    protected static Object field(Object owner, String name) {
        try {
            // getDeclaredField searches only the runtime class, so a field declared in a
            // superclass fails with AssertionError.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static int size(Object owner, String list) {
        return ((List<?>) field(owner, list)).size();
    }

    protected static ActivityController<BaseActivity> start(Intent intent) {
        // setup runs the create, start and resume steps; idle then runs the work they queued.
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** A small PNG in the app's files, handed back by a picker as a file:// Uri. */
    protected static Uri picture(String name) throws Exception {
        // An 8 by 8 bitmap written as PNG, enough for an upload.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Lets the picker intents the screens send resolve, as on a phone with a gallery and mail. */
    protected static void installPickers() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("image/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        // The activity is registered before its filter, so an intent matching the filter resolves
        // to it.
        shadowOf(pm).addActivityIfNotPresent(gallery);
        shadowOf(pm).addIntentFilterForActivity(gallery, filter);
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(pm).addActivityIfNotPresent(mail);
        shadowOf(pm).addIntentFilterForActivity(mail, mailto);
    }

    /** The intent with this action the screen started for a result (earlier plain starts are skipped). */
    protected static Intent startedForResult(Activity activity, String action) {
        // Started-for-result intents are consumed in order; ones with another action are dropped
        // and not seen again.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; )
            if (action.equals(started.intent.getAction())) return started.intent;
        throw new AssertionError("no " + action + " was started");
    }

    /** Hands the last picker the screen opened a result carrying these pictures. */
    protected static void returnPictures(Activity activity, Uri... uris) {
        Intent picker = startedForResult(activity, Intent.ACTION_GET_CONTENT);
        Intent data = new Intent();
        // One Uri goes in as data; several go in as ClipData, so three Uris give a clip of three
        // items with the first as its raw item.
        if (uris.length == 1) data.setData(uris[0]);
        else {
            ClipData clip = ClipData.newRawUri("", uris[0]);
            for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
            data.setClipData(clip);
        }
        // The result is delivered against the original picker intent, so it reaches the request
        // the screen made.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
        idle();
    }

    protected static JsonObject row(String table, Predicate<JsonObject> match) {
        // Returns the first matching row in table order, or null.
        for (JsonObject o : backend.table(table)) if (match.test(o)) return o;
        return null;
    }

    protected static JsonObject userRow(String key) {
        return row("users", u -> u.get("id").getAsInt() == userOf(key));
    }

    protected static JsonObject clientOf(String key) {
        return row("clients", c -> c.get("user").getAsInt() == userOf(key));
    }

    protected static int userOf(String key) {
        // The token row links a key to its user; a key with no token fails on the null row.
        JsonObject token = row("tokens", t -> key.equals(t.get("key").getAsString()));
        return token.get("user").getAsInt();
    }

    protected static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Null while nothing has been copied; otherwise the text of the clip's first item.
        return clipboard.getPrimaryClip() == null ? null : clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
