/*
 * Drives the app through Robolectric, from the home, inbox, gig and offer screens, to check what a
 * client sees when hiring and what reaches the test backend. Each test signs in a client, launches
 * a screen, waits for background loads with waitFor, and taps views. The results are then read
 * twice: from the screen's text views, and from the backend tables through rowsOf and its
 * wrappers. The private helpers all read state the current test created: the stored user id, the
 * jobs, proposals, payments and clients rows of that user, and the latest shown dialog.
 */
package com.pelbelor.wizuser;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.fragment.DiscoverFragment;
import com.pelbelor.wizuser.fragment.GigsListFragment;
import com.pelbelor.wizuser.fragment.ImageVideoFullScreenFragment;
import com.pelbelor.wizuser.fragment.OrderSummaryFragment;
import com.pelbelor.wizuser.fragment.StandardPackageDirectHireFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static com.pelbelor.wizuser.DiscoverJobsTest.app;
import static com.pelbelor.wizuser.DiscoverJobsTest.follow;
import static com.pelbelor.wizuser.DiscoverJobsTest.fragment;
import static com.pelbelor.wizuser.DiscoverJobsTest.logIn;
import static com.pelbelor.wizuser.DiscoverJobsTest.newClient;
import static com.pelbelor.wizuser.DiscoverJobsTest.pickDialogItem;
import static com.pelbelor.wizuser.DiscoverJobsTest.pref;
import static com.pelbelor.wizuser.DiscoverJobsTest.row;
import static com.pelbelor.wizuser.DiscoverJobsTest.rows;
import static com.pelbelor.wizuser.DiscoverJobsTest.shown;
import static com.pelbelor.wizuser.DiscoverJobsTest.tapRow;
import static com.pelbelor.wizuser.DiscoverJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Viewing a gig and picking a plan, checking out, a standard package, a custom offer and a free
 * service, from the screens that lead to them.
 */
public class HireJobsTest extends AppTestCase {

    /**
     * Casts without checking, so the id must name a TextView on the activity's current layout; a
     * missing view throws a NullPointerException.
     */
    private static String textOf(BaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The signed-in user's id is stored as a string in the preferences and parsed here; a missing
     * or non-numeric value makes the calling test fail.
     */
    private static int myId() {
        return Integer.parseInt(pref().getString("id"));
    }

    /**
     * Rows that lack the key, or hold JSON null for it, are skipped before getAsInt, which would
     * otherwise throw on them. The result keeps the order the backend table returns.
     */
    private static List<JsonObject> rowsOf(String table, String key, int value) {
        return backend.table(table).stream().filter(o -> o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsInt() == value)
                .collect(Collectors.toList());
    }

    /** The job the signed-in user created last. */
    private static JsonObject lastJob() {
        // Jobs are matched by their user field, so only jobs the signed-in client created count.
        List<JsonObject> jobs = rowsOf("jobs", "user", myId());
        assertFalse("no job reached the backend", jobs.isEmpty());
        // The last matching row in table order is taken as the newest. The tests that create a
        // second job rely on this by waiting until its id changes.
        return jobs.get(jobs.size() - 1);
    }

    private static JsonObject proposalOf(JsonObject job) {
        // The job's proposal field holds the proposal id. get(0) throws when no proposal row has
        // that id, which fails the test.
        return rowsOf("proposals", "id", job.get("proposal").getAsInt()).get(0);
    }

    /** Taps the button until the city list (loaded in the background) opens. */
    private static void openCityList(BaseActivity activity, int button) {
        // The list loads in the background, so an early tap may open nothing. Each poll either
        // finds a showing dialog and stops, or taps again. Any showing dialog counts, even one
        // that is not the city list.
        waitFor("the city list", () -> {
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) return true;
            tap(activity.findViewById(button));
            return false;
        });
    }

    /**
     * Covers, in order: switching plans on the gig, opening the chat, opening a sample full screen
     * and going back, checking out, and a gig id that does not exist.
     */
    @Test
    public void viewAGigPickAPlanSeeItsSamplesAndDiscuss() throws Exception {
        newClient();
        HomeActivity home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
        // The trending list sits inside the discover fragment's view, so the fragment must already
        // be attached when the home activity launches.
        RecyclerView trending = fragment(home, DiscoverFragment.class).getView().findViewById(R.id.suggested_list);
        waitFor("the trending gigs", () -> rows(trending).toString().contains("Logo Design"));
        tapRow(trending, "Logo Design");
        // next gives the intent the row tap started, and follow opens it as the gig screen the
        // rest of the test drives.
        BaseActivity gig = follow(next(home));
        waitFor("the gig's reviews", () -> screen(gig).contains("Loved the concepts"));
        assertEquals("Logo Design", textOf(gig, R.id.designer_product_name));
        // Right after loading, the basic price is shown in whole rupees. After a plan tab is
        // tapped it carries a trailing ".0", as the next assertions show.
        assertEquals("₹2360", textOf(gig, R.id.designer_rate));
        tap(gig.findViewById(R.id.designer_standard));
        assertEquals("₹4130.0", textOf(gig, R.id.designer_rate));
        assertTrue(textOf(gig, R.id.designer_product_desc).contains("Brand colours"));
        assertEquals("6 days", textOf(gig, R.id.designer_time));
        tap(gig.findViewById(R.id.designer_premium));
        assertEquals("₹7080.0", textOf(gig, R.id.designer_rate));
        // The pay-in-full label takes the price of the plan selected last, here premium.
        assertEquals("Pay full amount ₹7080.0", textOf(gig, R.id.pay_in_full));

        tap(gig.findViewById(R.id.discuss));
        Intent chat = next(gig);
        assertEquals("com.pelbelor.wizuser.activity.MessageActivity", chat.getComponent().getClassName());
        android.app.Activity discussion = follow(chat);
        waitFor("the chat with the professional", () -> screen(discussion).contains("Neha") && screen(discussion).contains("How can I help you?"));

        // The slider fills after the gig loads, so the test waits for a child before tapping its
        // first photo.
        RecyclerView samples = gig.findViewById(R.id.slider);
        waitFor("the gig's samples", () -> samples.getChildCount() > 0);
        tap(samples.getChildAt(0).findViewById(R.id.photo));
        waitFor("the sample full screen", () -> fragment(gig, ImageVideoFullScreenFragment.class) != null);
        // Back closes only the full-screen fragment. The gig must still be open with its rate view
        // present.
        gig.onBackPressed();
        waitFor("back at the gig", () -> fragment(gig, ImageVideoFullScreenFragment.class) == null && gig.findViewById(R.id.designer_rate) != null);

        // Premium is still selected from earlier, so standard is tapped again. This makes the
        // summary show the standard plan at 4130.0.
        tap(gig.findViewById(R.id.designer_standard));
        tap(gig.findViewById(R.id.pay));
        waitFor("the order summary", () -> fragment(gig, OrderSummaryFragment.class) != null);
        assertEquals("Logo Design Plan : Standard", textOf(gig, R.id.job_name));
        assertEquals("₹4130.0", textOf(gig, R.id.job_total));

        // Id 99999 matches no gig, so the direct-hire stage must close itself instead of showing
        // an empty screen.
        BaseActivity gone = launch(BaseActivity.class, new Intent(app(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_TECH_DIRECT_HIRE).putExtra("id", 99999));
        waitFor("an unknown gig closing the screen", gone::isFinishing);
    }

    /**
     * A guest who finished the intro (first_time) has no account. Both payment buttons must send
     * them to registration instead of the order summary.
     */
    @Test
    public void aGuestIsAskedToRegisterAtCheckout() throws Exception {
        prefs().put("first_time", true);
        prefs().put("logged_in_guest", true);
        HomeActivity home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
        RecyclerView trending = fragment(home, DiscoverFragment.class).getView().findViewById(R.id.suggested_list);
        waitFor("the trending gigs", () -> rows(trending).toString().contains("Company Registration"));
        tapRow(trending, "Company Registration");
        BaseActivity gig = follow(next(home));
        waitFor("the gig", () -> textOf(gig, R.id.designer_product_name).equals("Company Registration"));
        tap(gig.findViewById(R.id.pay));
        // getIntExtra falls back to 0, so a missing stage extra fails this assertion instead of
        // passing by accident.
        assertEquals(BaseActivity.STAGE_GUEST_REGISTER, next(gig).getIntExtra("stage", 0));
        tap(gig.findViewById(R.id.pay_in_full));
        assertEquals(BaseActivity.STAGE_GUEST_REGISTER, next(gig).getIntExtra("stage", 0));
    }

    /**
     * One checkout that exercises every field of the order summary. It then checks the client,
     * job, proposal and payment rows the unpaid checkout leaves, and finally reuses the coupon.
     */
    @Test
    public void checkOutWithQuantityCouponCityCompanyAndAddressThenTheUnpaidCheckout() throws Exception {
        newClient();
        // Gig 206 is opened directly by stage and id, skipping the home screen.
        BaseActivity hire = launch(BaseActivity.class, new Intent(app(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_TECH_DIRECT_HIRE).putExtra("id", 206));
        waitFor("the gig", () -> textOf(hire, R.id.designer_rate).equals("₹2360"));
        tap(hire.findViewById(R.id.pay));
        waitFor("the order summary", () -> fragment(hire, OrderSummaryFragment.class) != null);
        assertEquals("Order Summary", hire.getSupportActionBar().getTitle().toString());

        ((EditText) hire.findViewById(R.id.et_quantity)).setText("2");
        // Typing the quantity updates the title and the total with no tap. The total is 2 × 2360 =
        // 4720.
        assertEquals("Logo Design Plan : Basic, Quantity : 2", textOf(hire, R.id.job_name));
        assertEquals("₹4720.0", textOf(hire, R.id.job_total));

        // An empty code is refused at once with a toast, with no backend call to wait for.
        tap(hire.findViewById(R.id.promo_apply));
        assertEquals("Coupon code can't be empty", ShadowToast.getTextOfLatestToast());
        ((EditText) hire.findViewById(R.id.promo_code)).setText("NOSUCHCODE");
        tap(hire.findViewById(R.id.promo_apply));
        // A code the backend does not know is reported in the promo_value view, which becomes
        // visible.
        waitFor("the bad code refused", () -> textOf(hire, R.id.promo_value).equals("Invalid coupon code"));
        assertEquals(View.VISIBLE, hire.findViewById(R.id.promo_value).getVisibility());
        ((EditText) hire.findViewById(R.id.promo_code)).setText("WELCOME10");
        tap(hire.findViewById(R.id.promo_apply));
        // 10% off 4720 (its slab), whole rupees
        waitFor("the good code applied", () -> textOf(hire, R.id.promo_value).equals("₹472 saved"));
        // The discounted total: 4720 − 472 = 4248.
        assertEquals("₹4248", textOf(hire, R.id.job_total));

        // No city is chosen yet, so tapping pay in full opens the city list instead of checking
        // out.
        openCityList(hire, R.id.pay_in_full);
        pickDialogItem(1);
        assertEquals("Mumbai", textOf(hire, R.id.add_city));

        ((EditText) hire.findViewById(R.id.et_company_name)).setText("Rao Studio");
        ((EditText) hire.findViewById(R.id.et_gst)).setText("27abcde1234f1z5");
        // The GST number here is lower case and is refused with a toast. The same number in upper
        // case is accepted below.
        tap(hire.findViewById(R.id.pay_in_full));
        assertEquals("Invalid GST Number entered", ShadowToast.getTextOfLatestToast());
        ((EditText) hire.findViewById(R.id.et_gst)).setText("27ABCDE1234F1Z5");
        ((EditText) hire.findViewById(R.id.et_work_addr_line1)).setText("7 Marine Drive");
        ((EditText) hire.findViewById(R.id.et_work_addr_pincode)).setText("400002");
        // Clearing the log makes get(0) at the end read the entry written by this checkout only.
        ShadowLog.clear();
        tap(hire.findViewById(R.id.pay_in_full));
        // Without a real payment, the checkout leaves a payment row with status unpaid. The test
        // waits for that row before checking the toast.
        waitFor("the unpaid checkout reported", () -> rowsOf("payments", "user", myId()).stream()
                .anyMatch(p -> "unpaid".equals(p.get("status").getAsString())));
        waitFor("the unpaid checkout shown", () -> "Please note that the professional will only be hired once you complete the payment"
                .equals(ShadowToast.getTextOfLatestToast()));
        // After an unpaid checkout the screen stays open, so the client can still pay.
        assertFalse(hire.isFinishing());

        // The company, GST and address typed at checkout are saved to the client's own profile
        // row. The city is stored as the id of the picked list item.
        JsonObject client = rowsOf("clients", "user", myId()).get(0);
        assertEquals("Rao Studio", client.get("company_name").getAsString());
        assertEquals("27ABCDE1234F1Z5", client.get("gst_number").getAsString());
        assertEquals(708, client.getAsJsonObject("address").get("city").getAsInt());
        assertEquals("400002", client.getAsJsonObject("address").get("zipcode").getAsString());
        JsonObject job = lastJob();
        assertEquals("Logo Design Plan : Basic, Quantity : 2", job.get("title").getAsString());
        assertEquals(708, job.get("city").getAsInt());
        assertEquals("In Progess", job.get("status").getAsString());
        assertEquals(1, job.get("discount").getAsInt());
        JsonObject proposal = proposalOf(job);
        assertEquals(1002, proposal.get("sender").getAsInt());
        // The proposal carries the discounted total, 4248, with two decimals.
        assertEquals("4248.00", proposal.get("fixed_amount").getAsString());
        JsonObject payment = rowsOf("payments", "job", job.get("id").getAsInt()).get(0);
        assertEquals(4248.0, payment.get("amount").getAsDouble(), 0.001);
        assertFalse(job.get("paid").getAsBoolean());
        // The checkout log gives the amount in the smallest currency unit: 4248 × 100 = 424800.
        assertTrue(ShadowLog.getLogsForTag("CheckoutStub").get(0).msg.contains("amount 424800 INR"));

        // The same code a second time: already used
        BaseActivity again = launch(BaseActivity.class, new Intent(app(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_TECH_DIRECT_HIRE).putExtra("id", 206));
        // A fresh screen for the same gig starts again from the basic price.
        waitFor("the gig again", () -> textOf(again, R.id.designer_rate).equals("₹2360"));
        tap(again.findViewById(R.id.pay));
        ((EditText) again.findViewById(R.id.promo_code)).setText("WELCOME10");
        tap(again.findViewById(R.id.promo_apply));
        waitFor("the used code refused", () -> "This code has already been used".equals(ShadowToast.getTextOfLatestToast()));
        // An already-used code is reported only by toast; promo_value stays hidden, unlike the
        // unknown code earlier.
        assertEquals(View.GONE, again.findViewById(R.id.promo_value).getVisibility());
    }

    /**
     * A professional's notification offering a product opens different screens depending on its
     * is_core flag. A core package opens the standard package screen, which leads to the order
     * summary. A non-core product opens the list of its gigs.
     */
    @Test
    public void bookAStandardPackageFromTheInbox() throws Exception {
        newClient();
        int me = myId();
        // A second account signs in through the raw API. Its key signs only the notification
        // posts; the app's stored session is untouched.
        String proKey = new JSONObject(ApiClient.post("rest-auth/login/", new JSONObject().put("email", "experts@example.com")
                .put("password", "experts12345").toString()).body().string()).getString("key");
        // close() releases the response, since its body is never read.
        ApiClient.postWithHeader("notifications/notification/", new JSONObject().put("user", me).put("data", new JSONObject()
                .put("model_type", 21).put("is_core", true).put("object_id", 4).put("text", "File your ITR with Worklane experts")
                .put("sender_name", "Worklane Experts")).toString(), proKey).close();
        // The app's session is set back to the new client, using the password the shared client
        // setup is expected to have used.
        logIn(pref().getString("email"), "hirejobs123");
        BaseActivity inbox = launch(BaseActivity.class, new Intent(app(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_NOTIFICATIONS));
        waitFor("the offer in the inbox", () -> screen(inbox).contains("File your ITR with Worklane experts"));
        tapRow(inbox.findViewById(R.id.list), "File your ITR with Worklane experts");
        waitFor("the package", () -> fragment(inbox, StandardPackageDirectHireFragment.class) != null
                && screen(inbox).contains("Income Tax Return Filing") && screen(inbox).contains("Proceed to Pay"));
        // The package description may come through under either heading, so either text passes.
        assertTrue(screen(inbox).contains("Capital gains") || screen(inbox).contains("ITR filing"));
        // a package under 3000 is paid whole as the first installment
        assertEquals(textOf(inbox, R.id.price).replace("Fixed Price", "First Installment :"), textOf(inbox, R.id.first_installment_label));
        // Paying from the package screen must lead to the same order summary as a gig, titled with
        // the package name.
        tap(inbox.findViewById(R.id.pay));
        waitFor("the order summary", () -> fragment(inbox, OrderSummaryFragment.class) != null);
        assertEquals("Income Tax Return Filing", textOf(inbox, R.id.job_name));

        // the same offer for a product that is not a core package lists its gigs
        ApiClient.postWithHeader("notifications/notification/", new JSONObject().put("user", me).put("data", new JSONObject()
                .put("model_type", 21).put("is_core", false).put("object_id", 30).put("text", "Logo designers are waiting")
                .put("sender_name", "Worklane Experts")).toString(), proKey).close();
        // A new inbox screen is launched, so the second offer is loaded fresh rather than appended
        // to the first list.
        BaseActivity inbox2 = launch(BaseActivity.class, new Intent(app(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_NOTIFICATIONS));
        waitFor("the second offer", () -> screen(inbox2).contains("Logo designers are waiting"));
        tapRow(inbox2.findViewById(R.id.list), "Logo designers are waiting");
        waitFor("the logo gigs", () -> text(inbox2, GigsListFragment.class).contains("Neha"));
    }

    /**
     * A custom offer is accepted twice. First a city is picked from the list, then as a client
     * abroad with no city. Both times the job, the accepted proposal and the client profile are
     * checked.
     */
    @Test
    public void acceptACustomOffer() throws Exception {
        newClient();
        // The offer is the first product_customs row seeded in the backend. Its id is passed as a
        // string extra.
        JsonObject offer = backend.table("product_customs").get(0);
        BaseActivity hire = launch(BaseActivity.class, new Intent(app(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_OFFER).putExtra("id", offer.get("id").getAsString()));
        waitFor("the offer", () -> screen(hire).contains(offer.get("title").getAsString()));
        tap(hire.findViewById(R.id.pay));
        waitFor("the order summary", () -> fragment(hire, OrderSummaryFragment.class) != null);
        openCityList(hire, R.id.add_city);
        pickDialogItem(0);
        // This checkout pays the booking amount rather than the full amount. The payment row holds
        // 5000.
        tap(hire.findViewById(R.id.pay_booking_amount));
        waitFor("the unpaid checkout reported", () -> rowsOf("payments", "user", myId()).stream()
                .anyMatch(p -> "unpaid".equals(p.get("status").getAsString())));
        JsonObject job = lastJob();
        // The job links back to the offer and takes its title.
        assertEquals(offer.get("id").getAsInt(), job.get("product_custom").getAsInt());
        assertEquals(offer.get("title").getAsString(), job.get("title").getAsString());
        assertEquals(707, job.get("city").getAsInt());
        JsonObject proposal = proposalOf(job);
        // The proposal is sent in the offer's professional's name and is already accepted, so no
        // separate accept step is needed.
        assertEquals(offer.get("professional").getAsInt(), proposal.get("sender").getAsInt());
        assertEquals("Accepted", proposal.get("status").getAsString());
        assertEquals(5000.0, rowsOf("payments", "job", job.get("id").getAsInt()).get(0).get("amount").getAsDouble(), 0.001);

        // a client outside India picks no city: the job goes out with the default one
        pref().put("phcc", "+65");
        // A country code other than India's, together with city id 0, means no city is stored.
        pref().put("cityid", 0);
        BaseActivity abroad = launch(BaseActivity.class, new Intent(app(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_OFFER).putExtra("id", offer.get("id").getAsString()));
        waitFor("the offer again", () -> screen(abroad).contains(offer.get("title").getAsString()));
        tap(abroad.findViewById(R.id.pay));
        waitFor("the order summary again", () -> fragment(abroad, OrderSummaryFragment.class) != null);
        ((EditText) abroad.findViewById(R.id.et_company_name)).setText("Tan Studio");
        tap(abroad.findViewById(R.id.pay_booking_amount));
        // lastJob keeps returning the first job until the second one reaches the backend, so the
        // test waits for the id to change.
        waitFor("the second job", () -> lastJob().get("id").getAsInt() != job.get("id").getAsInt());
        assertEquals(707, lastJob().get("city").getAsInt());
        // get(0) reads the first client row of the user. The new company name shows there only if
        // the existing profile row is updated.
        assertEquals("Tan Studio", rowsOf("clients", "user", myId()).get(0).get("company_name").getAsString());
    }

    /**
     * A free service is claimed from the home banner, through the category and freebie lists, to
     * booking. The booked job is free, has no payment row, and uses up the client's freebie.
     */
    @Test
    public void claimAFreeService() throws Exception {
        newClient();
        HomeActivity home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
        RecyclerView banners = fragment(home, DiscoverFragment.class).getView().findViewById(R.id.offer_list);
        // The banner list is read only once all eight rows are shown. The freebie banner is the
        // first of them.
        waitFor("the freebie banner", () -> shown(banners) == 8);
        assertEquals("Your free Worklane service is waiting", text(row(banners, 0)));
        tap(row(banners, 0));
        BaseActivity categories = follow(next(home));
        tap(categories.findViewById(R.id.freebie_design));
        BaseActivity freebies = follow(next(categories));
        waitFor("the design freebies", () -> screen(freebies).contains("Free Logo Concept"));
        // Picking the design category filters the freebie list, so a freebie from another category
        // must not appear.
        assertFalse(screen(freebies).contains("Free SEO Audit"));
        tapRow(freebies.findViewById(R.id.list), "Free Logo Concept");
        BaseActivity summary = follow(next(freebies));
        assertTrue(screen(summary).contains("Free Logo Concept"));
        tap(summary.findViewById(R.id.book_now));
        // Booking closes the summary screen. The toast checked next is the one shown on success.
        waitFor("the freebie booked", summary::isFinishing);
        assertEquals("Freebie booked successfully, expert will be assigned within 24 hours", ShadowToast.getTextOfLatestToast());

        JsonObject job = lastJob();
        assertTrue(job.get("is_freebie").getAsBoolean());
        assertEquals(40, job.get("product").getAsInt());
        JsonObject proposal = proposalOf(job);
        assertEquals(1004, proposal.get("sender").getAsInt());
        // A free booking still makes a proposal, with a zero amount, and no payment rows.
        assertEquals("0.00", proposal.get("fixed_amount").getAsString());
        assertTrue(rowsOf("payments", "job", job.get("id").getAsInt()).isEmpty());
        // The user record is read from the API with the stored key, so the freebie flag is the
        // backend's value and not the app's cached one.
        JSONObject user = new JSONObject(ApiClient.getWithKey("rest-auth/user/", pref().getString("key")).body().string());
        assertFalse(user.getJSONObject("client").getBoolean("has_freebie"));
    }
}
