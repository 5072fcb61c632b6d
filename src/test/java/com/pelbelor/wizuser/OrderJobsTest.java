/*
 * Runs the app's order screens under Robolectric against a seeded backend: each test signs in by
 * phone, opens a screen with an Intent that carries a stage number and usually a proposal as JSON,
 * taps views, then checks toasts, the next started Intent and the rows written to backend tables.
 * Tests that change a job first create one through the API with hire, so the seeded jobs keep
 * their state for the read-only tests. Helpers at the end search view trees and backend tables and
 * wait with waitFor until asynchronous work lands. The field key holds the session from the latest
 * signIn and is passed to the direct API calls.
 */
package com.pelbelor.wizuser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.activity.MessageActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Conversation;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.fragment.ContractedJobsFragment;
import com.pelbelor.wizuser.fragment.FilesFragment;
import com.pelbelor.wizuser.fragment.JobInProgressFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My orders, a job in progress, milestones, paying, files, completing and reviewing, work history
 * and package upgrades, each run from where the app opens it.
 */
public class OrderJobsTest extends AppTestCase {

    /** The seeded client with a job in progress (501, room 401) and a finished one (502). */
    private static final String ASHA = "+919876543210";
    /** The seeded client the tests hire for, so the jobs they change are their own. */
    private static final String MEERA = "+919123456780";

    /**
     * Session key from the latest signIn, null until it runs, so a helper that posts must come
     * after it; the history test swaps it out of prefs and restores it from here.
     */
    private String key;

    // ---- 15. My orders

    @Test
    public void ordersTabListsHiredJobsAndOpensOne() throws Exception {
        // The seeded client whose job is in progress, so the orders list has a row to tap.
        signIn(ASHA);
        HomeActivity home = launch(HomeActivity.class, new Intent());
        tap(home.findViewById(R.id.nav_orders));
        // The list sits inside the ContractedJobsFragment that the orders tab attaches; fragment
        // fails the test if no such fragment is attached.
        RecyclerView list = fragment(home, ContractedJobsFragment.class).getView().findViewById(R.id.list);
        tap(row(list, "Income Tax Return Filing"));
        // next takes the Intent the row tap started; it carries stage 3 and proposal 601 as JSON.
        Intent open = next(home);
        assertEquals(3, open.getIntExtra("stage", 0));
        assertEquals(601, new Gson().fromJson(open.getStringExtra("json"), Proposal.class).getId());
        // The message icon in the same row opens the chat instead, carrying conversation 401
        // rather than the proposal.
        tap(row(list, "Income Tax Return Filing").findViewById(R.id.job_message));
        Intent chat = next(home);
        assertEquals(MessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(401, new Gson().fromJson(chat.getStringExtra("json"), Conversation.class).getId());
    }

    @Test
    public void manageOrdersFromChatHandsThePickedJobBack() throws Exception {
        signIn(ASHA);
        // Opened with stage 59 and a room id, the list acts as a picker: the message icon stores
        // the chosen proposal in prefs under tp and finishes, instead of starting another screen.
        BaseActivity orders = launch(BaseActivity.class, new Intent().putExtra("stage", 59).putExtra("room", 401));
        tap(row(orders.findViewById(R.id.list), "Income Tax Return Filing").findViewById(R.id.job_message));
        assertEquals(601, new Gson().fromJson(prefs().getString("tp"), Proposal.class).getId());
        assertTrue(orders.isFinishing());
    }

    // ---- 16. A job in progress

    @Test
    public void jobInProgressShowsItsTabsAndOrderInfo() throws Exception {
        signIn(ASHA);
        // stage builds the Intent from the proposal as the API returns it, which is the JSON the
        // orders list passes on.
        BaseActivity job = launch(BaseActivity.class, stage(3, proposal(601)));
        // Texts that must appear across the pages: the tab titles, the job title, its total, a
        // receipt date and number, the pending balance, a milestone and the delivery time.
        String[] shown = {"Order Info", "Payments", "Milestones", "Delivery Time", "Files", "ITR for FY 2024-25", "₹1178.82",
                "17 Jan 2025", "RCPT-801", "₹678.82", "File the return", "7 days"};
        // The method reference sits inside the lambda, so screen(job) is read again on every check
        // rather than once.
        waitFor("the pages", () -> Arrays.stream(shown).allMatch(screen(job)::contains));
        ((TabLayout) job.findViewById(R.id.sliding_tabs)).getTabAt(4).select();
        waitFor("the files tab", () -> screen(job).contains("form16.pdf"));
        tap(job.findViewById(R.id.button_pay));
        // The pay button hands on to stage 57, the screen the payment tests open directly.
        assertEquals(57, next(job).getIntExtra("stage", 0));
    }

    @Test
    public void jobInProgressFetchesByIdAndReportsAMissingOne() throws Exception {
        signIn(ASHA);
        // Only the proposal id is passed, so the fragment must fetch the job before its title can
        // appear.
        BaseActivity job = launch(BaseActivity.class, new Intent().putExtra("stage", 3).putExtra("proposalId", 601));
        waitFor("the fetched job", () -> screen(job).contains("ITR for FY 2024-25"));
        // a push opens the stage with neither a proposal nor its id: the failed fetch ends the wait
        int toasts = ShadowToast.shownToastCount();
        BaseActivity push = launch(BaseActivity.class, new Intent().putExtra("stage", 3));
        View spinner = fragment(push, JobInProgressFragment.class).getView().findViewById(R.id.progress_bar);
        // Both conditions must hold: the spinner is gone and a new toast has appeared.
        waitFor("the failed fetch", () -> spinner.getVisibility() == View.GONE && ShadowToast.shownToastCount() > toasts);
        // No pages are built when the fetch fails.
        assertFalse(screen(push).contains("Order Info"));
    }

    @Test
    public void orderInfoAndDeliveryTimeFromChatBubbles() throws Exception {
        signIn(ASHA);
        // Stages 49 and 56 each show one pane for the proposal without the tabbed screen.
        BaseActivity info = launch(BaseActivity.class, stage(49, proposal(601)));
        assertTrue(screen(info).contains("ITR for FY 2024-25"));
        tap(info.findViewById(R.id.button_raise_ticket));
        Intent support = next(info);
        // The support screen gets stage 64 and the job id 501, not the proposal id 601.
        assertEquals(64, support.getIntExtra("stage", 0));
        assertEquals(501, support.getIntExtra("job", 0));
        BaseActivity time = launch(BaseActivity.class, stage(56, proposal(601)));
        assertTrue(screen(time).contains("7 days"));
    }

    // ---- 17. Milestones

    @Test
    public void milestonesAddEditCompleteDeleteAndTellTheChat() throws Exception {
        signIn(MEERA);
        // A fresh job for the second client, so adding and deleting milestones leaves the seeded
        // jobs untouched.
        Proposal hired = hire("ITR with milestones");
        int room = hired.getRoom();
        BaseActivity screen = launch(BaseActivity.class, stage(43, hired));
        // The new job has no milestones, so the empty state must show before anything is added.
        waitFor("the empty list", () -> screen.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);

        // a custom milestone: text and a DDMMYYYY date are required
        tap(screen.findViewById(R.id.fab_add_custom_milestone));
        // dialog() is the latest dialog shown; its fields are reached through its decor view,
        // since it is its own window.
        Dialog add = dialog();
        // Saving with no text is refused before the date is looked at.
        tap(add.findViewById(R.id.save));
        assertTrue(ShadowToast.showedToast("Text can't be empty"));
        type(add.getWindow().getDecorView(), R.id.sp_et_text, "Collect papers");
        // Seven digits do not fit DDMMYYYY, so this save is refused with the format hint.
        type(add.getWindow().getDecorView(), R.id.sp_et_time, "5052030");
        tap(add.findViewById(R.id.save));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Please enter due date in DDMMYYYY"));
        type(add.getWindow().getDecorView(), R.id.sp_et_time, "05052030");
        tap(add.findViewById(R.id.save));
        // The created milestone is checked in the backend table, not on screen.
        waitFor("the created milestone", () -> find("milestones", "text", "Collect papers") != null);
        JsonObject created = find("milestones", "text", "Collect papers");
        // The eight digits are read as day, month and year and stored as midnight UTC in ISO form.
        assertEquals("2030-05-05T00:00:00.000Z", created.get("due_date").getAsString());
        // Each milestone change also posts a note to the job's chat room; chat matches by room and
        // by a substring of the message.
        waitFor("the chat message", () -> chat(room, "A custom milestone has been created") != null);

        // marked done: a milestone with no amount needs no payment
        RecyclerView list = screen.findViewById(R.id.list);
        // row waits until the row is drawn before returning it.
        tap(row(list, "Collect papers").findViewById(R.id.row_milestone_done));
        // Answers Yes to the confirmation the done button raises.
        yes();
        // Completion shows as the completed_date field appearing on the backend row.
        waitFor("the completion", () -> find("milestones", "text", "Collect papers").has("completed_date"));
        waitFor("the chat message", () -> chat(room, "The following milestone has been completed") != null);

        // two more: the first deleted, then the other edited in bulk and saved
        add(screen, "Draft the note", "");
        add(screen, "Submit the return", "300");
        // Ids are read now, while the text lookup still reaches the rows; after deletion only the
        // id is left to check.
        int draft = find("milestones", "text", "Draft the note").get("id").getAsInt();
        int id = find("milestones", "text", "Submit the return").get("id").getAsInt();
        // The row is put into edit mode before its delete button is tapped.
        tap(row(list, "Draft the note").findViewById(R.id.row_milestone_edit));
        tap(row(list, "Draft the note").findViewById(R.id.row_milestone_delete));
        yes();
        // Looked up by the saved id, since the row is gone.
        waitFor("the deletion", () -> find("milestones", "id", draft) == null);
        // The same row View is kept, so the typing below goes into that row's edit fields.
        View row = row(list, "Submit the return");
        tap(row.findViewById(R.id.row_milestone_edit));
        // 2000 alone is more than the 1180 fee, so the bulk save is refused.
        type(row, R.id.et_amount, "2000");
        tap(screen.findViewById(R.id.save));
        assertTrue(ShadowToast.showedToast("Milestone amounts total cannot exceed job fees"));
        // Reset clears the toast record, so the next showedToast proves the second refusal is new.
        ShadowToast.reset();
        // The fee plus 0.5, 1180.5 here, checks that even a small excess is refused; the fee is
        // held as a string, hence the parse.
        type(row, R.id.et_amount, (Double.parseDouble(hired.getFixed_amount()) + 0.5) + "");
        tap(screen.findViewById(R.id.save));
        assertTrue(ShadowToast.showedToast("Milestone amounts total cannot exceed job fees"));
        // 450 with the remaining milestone carrying no amount stays within 1180.
        type(row, R.id.et_amount, "450");
        type(row, R.id.et_date, "20052030");
        tap(screen.findViewById(R.id.save));
        // The amount reads back with two decimals, so 450 is checked as 450.00.
        waitFor("the bulk update", () -> "450.00".equals(find("milestones", "id", id).get("amount").getAsString()));
        assertEquals("2030-05-20T00:00:00.000Z", find("milestones", "id", id).get("due_date").getAsString());
        // The chat note carries the new amount.
        waitFor("the chat message", () -> chat(room, "Amount : Rs. 450") != null);
    }

    /** Adds a custom milestone through the dialog, due on 10 May 2030. */
    private void add(BaseActivity screen, String text, String amount) {
        tap(screen.findViewById(R.id.fab_add_custom_milestone));
        // The dialog is its own window, so its fields are found through its decor view.
        View dialog = dialog().getWindow().getDecorView();
        type(dialog, R.id.sp_et_text, text);
        type(dialog, R.id.sp_et_time, "10052030");
        type(dialog, R.id.sp_et_fees, amount);
        tap(dialog.findViewById(R.id.save));
        // Waits for both the backend row and the list, so the caller can find the row at once.
        waitFor("the milestone " + text, () -> find("milestones", "text", text) != null && screen(screen).contains(text));
    }

    @Test
    public void milestoneWithAnUnpaidAmountIsNotMarkedDone() throws Exception {
        signIn(ASHA);
        // Seeded milestone 702, File the return, has an amount not yet paid on this job.
        BaseActivity screen = launch(BaseActivity.class, stage(43, proposal(601)));
        tap(row(screen.findViewById(R.id.list), "File the return").findViewById(R.id.row_milestone_done));
        yes();
        // The latest toast is null until any toast is shown, hence the null check before
        // startsWith.
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Please make the payment"));
        // The refusal leaves the milestone without a completed date.
        assertFalse(find("milestones", "id", 702).has("completed_date"));
    }

    // ---- 18. Pay, fees summary, receipts and invoices

    @Test
    public void payingReportsTheUnpaidCheckoutAndThenAPaidOne() throws Exception {
        signIn(MEERA);
        Proposal hired = hire("ITR to pay");
        BaseActivity pay = launch(BaseActivity.class, stage(57, hired));
        // Full amount is the proposal's 1180: the 1000 fee plus 180 tax set in hire.
        assertTrue(screen(pay).contains("Pay Full amount ₹1180"));
        // 5 is below the 10 the screen asks for, so the custom payment is refused.
        type(pay.getWindow().getDecorView(), R.id.custom, "5");
        tap(pay.findViewById(R.id.pay_custom));
        assertTrue(ShadowToast.showedToast("Please enter an amount greater than 10"));
        tap(pay.findViewById(R.id.pay_full));
        // the Razorpay stand-in answers unpaid, and the app reports that to the webhook
        waitFor("the unpaid report", () -> "unpaid".equals(status(hired.getJob())));
        waitForToast("Payment cancelled by the user or some other error occurred");
        assertTrue(pay.isFinishing());
        // The payment row records the full 1180 asked for.
        assertEquals(1180.0, find("payments", "job", hired.getJob()).get("amount").getAsDouble(), 0.001);
        // the paid path, as a paid checkout would report it
        pay.onPaymentSuccess("pay_test");
        // The wait ends when the app sets refresh in prefs; the payment status is checked after
        // it.
        waitFor("the paid report", () -> prefs().getBoolean("refresh"));
        assertEquals("paid", status(hired.getJob()));
    }

    @Test
    public void payNextMilestoneOrPendingBalance() throws Exception {
        signIn(ASHA);
        BaseActivity pay = launch(BaseActivity.class, stage(57, proposal(601)));
        // Seeded job 501 still has 678.82 to pay, shown as the pending amount.
        waitFor("the pending amount", () -> screen(pay).contains("Pay pending amount ₹678.82"));
        // The next unpaid milestone appears in its own layout, which loads later.
        waitFor("the next milestone", () -> pay.findViewById(R.id.milestone_pay_layout).getVisibility() == View.VISIBLE);
        assertTrue(screen(pay).contains("File the return"));
    }

    @Test
    public void feesSummaryShowsPaidPendingAndBreakup() throws Exception {
        signIn(ASHA);
        BaseActivity summary = launch(BaseActivity.class, stage(44, proposal(601)));
        waitFor("the receipts", () -> screen(summary).contains("RCPT-801"));
        assertTrue(screen(summary).contains("₹678.82"));
        // The info icon opens a dialog whose texts include the total 1178.82.
        tap(summary.findViewById(R.id.contract_fees_total_info));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("₹1178.82"));
        tap(summary.findViewById(R.id.pay));
        assertEquals(57, next(summary).getIntExtra("stage", 0));
        // a receipt downloads its document
        tap(row(summary.findViewById(R.id.fees_paid_list), "RCPT-801").findViewById(R.id.receipt));
        // Each receipt tap queues one request with the DownloadManager; the count is read through
        // its shadow.
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void settledJobHidesPayAndListsItsInvoice() throws Exception {
        signIn(ASHA);
        // Proposal 602 belongs to the finished job, so nothing is left to pay and the pay button
        // is hidden.
        BaseActivity summary = launch(BaseActivity.class, stage(11, proposal(602)));
        waitFor("the settled total", () -> screen(summary).contains("₹0"));
        assertEquals(View.GONE, summary.findViewById(R.id.pay).getVisibility());
        // work history opens the finished job, whose third tab is its invoices
        BaseActivity history = launch(BaseActivity.class, new Intent().putExtra("stage", 13));
        tap(row(history.findViewById(R.id.list), "Logo Design"));
        // Launches the Intent the history row started, giving the finished job's screen.
        BaseActivity job = launch(BaseActivity.class, next(history));
        waitFor("the invoice", () -> screen(job).contains("INV-502"));
        assertTrue(screen(job).contains("Invoices"));
        // view finds the TextView whose whole text equals the invoice number.
        tap(view(job.getWindow().getDecorView(), "INV-502"));
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    // ---- 19. Files

    @Test
    public void filesListChecklistAndOpen() throws Exception {
        signIn(ASHA);
        BaseActivity files = launch(BaseActivity.class, stage(46, proposal(601)));
        waitFor("the file and the checklist", () -> screen(files).contains("form16.pdf") && screen(files).contains("Form 16"));
        tap(row(files.findViewById(R.id.list), "form16.pdf"));
        // One download request for the opened file.
        assertEquals(1, shadowOf(downloads()).getRequestCount());
    }

    @Test
    public void uploadFromGalleryAndDocumentsGoesToStorageTheJobAndTheChat() throws Exception {
        signIn(MEERA);
        // A fresh job, so the uploads are its own and the list starts empty.
        Proposal hired = hire("ITR with files");
        BaseActivity screen = launch(BaseActivity.class, stage(46, hired));
        waitFor("the empty list", () -> screen.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        FilesFragment fragment = fragment(screen, FilesFragment.class);
        // onActivityResult is called directly with the request code and a file written to the
        // cache, as a picker would return it.
        fragment.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("pan-card.png"))));
        waitFor("the uploaded image", () -> find("documents", "document_file_name", "pan-card.png") != null);
        fragment.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("bank-statement.pdf"))));
        waitFor("the uploaded document", () -> find("documents", "document_file_name", "bank-statement.pdf") != null);
        // The uploaded document row is tied to the new job.
        assertEquals(hired.getJob(), find("documents", "document_file_name", "pan-card.png").get("job").getAsInt());
        // Each upload also posts a message naming the file and its extension to the job's room.
        waitFor("the chat messages", () -> chat(hired.getRoom(), "bank-statement.pdf,,pdf") != null && chat(hired.getRoom(), "pan-card.png,,png") != null);
        waitFor("the listed files", () -> screen(screen).contains("pan-card.png") && screen(screen).contains("bank-statement.pdf"));
        // a cancelled picker uploads nothing
        fragment.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast("Some error occurred in accessing the file"));
    }

    // ---- 20. Complete and review

    @Test
    public void markCompleteFromOrdersThenReviewAndConfetti() throws Exception {
        signIn(MEERA);
        Proposal hired = hire("ITR to complete");
        // Pays the full 1180 through the webhooks first, since marking complete with fees pending
        // is refused.
        pay(hired.getJob(), 1180);
        BaseActivity orders = launch(BaseActivity.class, new Intent().putExtra("stage", 59).putExtra("room", hired.getRoom()));
        tap(row(orders.findViewById(R.id.list), "ITR to complete").findViewById(R.id.row_job_hired_mark_complete));
        yes();
        // The feedback screen starts only after the server answers, so the wait is for any started
        // Intent.
        waitFor("the feedback screen", () -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent feedback = next(orders);
        assertEquals(12, feedback.getIntExtra("stage", 0));
        // The flag markComplete travels with stage 12 to the review screen launched next.
        assertTrue(feedback.getBooleanExtra("markComplete", false));
        BaseActivity review = launch(BaseActivity.class, feedback);
        tap(review.findViewById(R.id.submit_end_contract));
        // Review text is checked before the rating.
        assertTrue(ShadowToast.showedToast("Professional review can't be empty"));
        type(review.getWindow().getDecorView(), R.id.review, "Filed on time");
        tap(review.findViewById(R.id.submit_end_contract));
        assertTrue(ShadowToast.showedToast("Please provide a valid rating between 1 and 5"));
        ((MaterialRatingBar) review.findViewById(R.id.rating)).setRating(5);
        tap(review.findViewById(R.id.submit_end_contract));
        // The confetti screen names the order by its job id.
        waitFor("the confetti", () -> screen(review).contains("Order #" + hired.getJob() + " marked complete"));
        // The job status becomes Completed and the review text is stored as the feedback comment.
        waitFor("the completed job", () -> "Completed".equals(find("jobs", "id", hired.getJob()).get("status").getAsString()));
        assertEquals("Filed on time", find("feedback", "job", hired.getJob()).get("comment").getAsString());
    }

    @Test
    public void markCompleteWithFeesPendingIsRefused() throws Exception {
        signIn(ASHA);
        // Seeded job 501 still has 678.82 pending, so marking it complete is refused.
        BaseActivity orders = launch(BaseActivity.class, new Intent().putExtra("stage", 59).putExtra("room", 401));
        tap(row(orders.findViewById(R.id.list), "Income Tax Return Filing").findViewById(R.id.row_job_hired_mark_complete));
        yes();
        waitForToast("You have payment pending on this job, you can however request contract termination from job detail page");
        // The status must equal the seeded string exactly, showing nothing changed.
        assertEquals("In Progess", find("jobs", "id", 501).get("status").getAsString());
        // the pay button of the same row opens the payment screen instead
        tap(row(orders.findViewById(R.id.list), "Income Tax Return Filing").findViewById(R.id.row_job_hired_pay));
        waitFor("the pay screen", () -> shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals(57, next(orders).getIntExtra("stage", 0));
    }

    // ---- 21. Work history

    @Test
    public void historyRehireShareAndFeedback() throws Exception {
        signIn(MEERA);
        Proposal hired = hire("ITR from history");
        // Marks the job complete by the client straight through the API, so the work history lists
        // it without the review screen.
        ApiClient.patch("job/job/" + hired.getJob() + "/", "{\"marked_complete_by_user\":true}", key).close();
        BaseActivity history = launch(BaseActivity.class, new Intent().putExtra("stage", 13));
        RecyclerView list = history.findViewById(R.id.list);
        tap(row(list, "ITR from history"));
        // A history row opens stage 3, the same job screen an order opens.
        assertEquals(3, next(history).getIntExtra("stage", 0));
        tap(row(list, "ITR from history").findViewById(R.id.button_rehire));
        Intent rehire = next(history);
        assertEquals(26, rehire.getIntExtra("stage", 0));
        // Rehire carries 1001, the sender of the proposal in hire.
        assertEquals(1001, rehire.getIntExtra("id", 0));
        tap(row(list, "ITR from history").findViewById(R.id.button_share));
        // The share button opens a dialog first; its back_to_home button starts the share chooser.
        tap(dialog().findViewById(R.id.back_to_home));
        Intent share = next(history);
        // The chooser wraps the share Intent under EXTRA_INTENT; its text names the job.
        assertTrue(share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("ITR from history"));
        // a review the server refuses (here the session has ended) is not reported as sent
        prefs().put("key", "ended");
        tap(row(list, "ITR from history").findViewById(R.id.button_feedback));
        type(history.getWindow().getDecorView(), R.id.review, "Helpful");
        ((MaterialRatingBar) history.findViewById(R.id.rating)).setRating(4);
        tap(history.findViewById(R.id.submit_end_contract));
        waitForToast("Some error occurred, please try again later");
        assertFalse(ShadowToast.showedToast("Feedback submitted successfully"));
        // No feedback row is written for the refused review.
        assertNull(find("feedback", "job", hired.getJob()));
        // Back leaves the review form; idle lets the list redraw before its rows are looked up
        // again.
        history.onBackPressed();
        idle();
        // Puts the session key back from the field.
        prefs().put("key", key);
        // The list is looked up again, since the old view may have been replaced.
        list = history.findViewById(R.id.list);
        tap(row(list, "ITR from history").findViewById(R.id.button_feedback));
        type(history.getWindow().getDecorView(), R.id.review, "Helpful");
        ((MaterialRatingBar) history.findViewById(R.id.rating)).setRating(4);
        tap(history.findViewById(R.id.submit_end_contract));
        waitForToast("Feedback submitted successfully");
        assertEquals(4, find("feedback", "job", hired.getJob()).get("rating").getAsInt());
        waitFor("the history again", () -> screen(history).contains("ITR from history"));
    }

    // ---- 22. Upgrade the package

    @Test
    public void upgradeToPremiumAndRefuseADowngrade() throws Exception {
        signIn(MEERA);
        Proposal hired = hire("ITR to upgrade");
        BaseActivity job = launch(BaseActivity.class, stage(3, hired));
        // The more button opens a popup menu whose items live in a separate window.
        tap(job.findViewById(R.id.in_progress_more));
        pickMenuItem(job, "Upgrade Package");
        Intent toUpgrade = next(job);
        // The upgrade screen gets the same proposal JSON.
        assertEquals(hired.getId(), new Gson().fromJson(toUpgrade.getStringExtra("json"), Proposal.class).getId());
        BaseActivity upgrade = launch(BaseActivity.class, toUpgrade);
        waitFor("the plans", () -> screen(upgrade).contains("Business income"));
        tap(upgrade.findViewById(R.id.upgrade));
        // Upgrading with no plan picked is refused.
        assertTrue(ShadowToast.showedToast("You need to select a plan to upgrade"));
        tap(upgrade.findViewById(R.id.premium));
        tap(upgrade.findViewById(R.id.upgrade));
        // The screen finishes once the upgrade is accepted.
        waitFor("the upgrade", () -> upgrade.isFinishing());
        // The job moves to plan 2 and the proposal's fixed amount is raised to 2948.82.
        assertEquals(2, find("jobs", "id", hired.getJob()).get("plan").getAsInt());
        assertEquals("2948.82", find("proposals", "id", hired.getId()).get("fixed_amount").getAsString());
        // jiprefresh is set in prefs after the upgrade.
        assertTrue(prefs().getBoolean("jiprefresh"));

        // Stage 50 opens the upgrade screen again for the upgraded job.
        BaseActivity again = launch(BaseActivity.class, stage(50, hired));
        waitFor("the plans", () -> screen(again).contains("Business income"));
        tap(again.findViewById(R.id.standard_info));
        // Standard is below the plan the job now has, so the upgrade is refused and the screen
        // stays open.
        tap(again.findViewById(R.id.upgrade));
        waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast().contains("already on this plan or a higher one"));
        assertFalse(again.isFinishing());
    }

    /**
     * Status of the first payment row for the job, or null while none exists.
     */
    private static String status(int job) {
        JsonObject payment = find("payments", "job", job);
        return payment == null ? null : payment.get("status").getAsString();
    }

    /**
     * Scans every message row; the first in the room whose text contains the fragment is returned,
     * or null.
     */
    private static JsonObject chat(int room, String text) {
        for (JsonObject m : backend.table("messages"))
            if (m.get("room").getAsInt() == room && m.get("message").getAsString().contains(text)) return m;
        return null;
    }

    /**
     * The app's DownloadManager; its shadow counts the requests queued.
     */
    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Writes a small file into the app cache so the picker results point at real content: "test "
     * plus the name in UTF-8, overwriting any file of that name.
     */
    private static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("test " + name).getBytes("UTF-8"));
        }
        return file;
    }

    /**
     * Returns the first attached fragment of the type, or fails the test; child fragments of those
     * fragments are not searched.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return (T) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    // ---- shared steps: signing in as the app does, hiring through the backend's own endpoints (so
    // a test that changes a job changes its own), acting on lists and dialogs

    /** Signs in as PhoneNumberLoginActivity does once the code is checked. */
    private void signIn(String phone) throws Exception {
        // Stores the session key signInAs returns for the phone's login key; later API calls send
        // it.
        key = signInAs(phoneLoginKey(phone));
    }

    /** Hires Ravi (1001) for Income Tax Return Filing at 1180 (1000 + 180 GST): job, proposal, accept. */
    private Proposal hire(String title) throws Exception {
        // A direct-hire job; the ids in it must exist in the seeded backend.
        JSONObject job = post("job/job/", "{\"title\":\"" + title + "\",\"description\":\"" + title + " for FY 2024-25\",\"product\":4,"
                + "\"practise_area\":1,\"city\":707,\"is_direct_hire\":true}");
        // 1000 for the professional plus 180 commission tax gives the fixed 1180 the payment and
        // milestone tests expect.
        JSONObject proposal = post("job/proposal/", "{\"job\":" + job.getInt("id") + ",\"sender\":1001,\"fixed_amount\":1180,"
                + "\"actual_amount_enter_by_professional\":1000,\"commission\":0,\"commission_tax\":180,\"professional_amount_tax\":0,"
                + "\"schedule_unit_proposed\":5,\"message\":\"Proposal for job\"}");
        // Accepting the proposal hires the sender; the proposal is then fetched again so it
        // carries the job and room as the app sees them.
        post("job/proposal-accept/", "{\"proposal\":" + proposal.getInt("id") + ",\"job\":" + job.getInt("id") + "}");
        return proposal(proposal.getInt("id"));
    }

    /** The proposal as the orders list hands it on. */
    private Proposal proposal(int id) throws Exception {
        // Reads the body as a string and maps it to Proposal with Gson.
        return new Gson().fromJson(ApiClient.getWithKey("job/proposal-professional-details/" + id, key).body().string(), Proposal.class);
    }

    /** Pays an amount for the job through the checkout webhooks, as a paid checkout would. */
    private void pay(int job, double amount) throws Exception {
        // First asks the webhook for an order, then reports it paid through the success webhook
        // with its id and order_id; any answer but 200 fails the test.
        JSONObject order = post("webhooks/razor-pay-mobile", "{\"job\":" + job + ",\"amount\":" + amount + "}");
        Response paid = ApiClient.getWithKey("webhooks/payment/razorpay/success?razorpay_payment_id=pay_t&razorpay_invoice_id="
                + order.getString("id") + "&razorpay_invoice_status=paid&razorpay_invoice_receipt=" + order.getString("order_id") + "&device=android", key);
        assertEquals(200, paid.code());
        // The body is never read, so the response is closed here.
        paid.close();
    }

    private JSONObject post(String path, String json) throws Exception {
        // Posts with the session key; any status of 300 or more fails the test with the path, code
        // and body in the message.
        Response response = ApiClient.postWithHeader(path, json, key);
        String body = response.body().string();
        assertTrue(path + " -> " + response.code() + " " + body, response.code() < 300);
        // The body must be a JSON object, or this throws.
        return new JSONObject(body);
    }

    private static Intent stage(int stage, Proposal proposal) {
        // The proposal is turned back into JSON with Gson, under the json extra the screens read.
        return new Intent().putExtra("stage", stage).putExtra("json", new Gson().toJson(proposal));
    }

    /** The row of a list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Waits until an attached row contains the text; only rows currently laid out are
        // searched, so rows scrolled off are not found.
        waitFor("a row with " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if (texts(list.getChildAt(i)).contains(text)) return true;
            return false;
        });
        // Scans again to return the first matching row.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        // Reached only if the rows changed between the wait and this scan.
        return null;
    }

    /** Taps the item of the popup menu on top that shows the title. */
    private static void pickMenuItem(Activity activity, String title) {
        // The popup is the last view added to the window manager, so it is the one on top.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView menu = listIn(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains(title)) {
                // performItemClick goes through the list's item listener as a tap would; idle then
                // runs the work it queues.
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search for the first ListView, or null.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** Answers Yes to the latest confirmation. */
    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the click's queued work before the test goes on.
        idle();
    }

    private static Dialog dialog() {
        // The latest dialog shown; asserting non-null gives a clear failure instead of a later
        // NullPointerException.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
        // idle runs queued main-thread work after the text changes.
        idle();
    }

    private static void waitForToast(String text) {
        // Waits until a toast with exactly this text has been shown since the last reset.
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The first row of a backend table whose field holds the value. */
    private static JsonObject find(String table, String field, Object value) {
        // Compares as strings, so an int id matches a numeric field; rows missing the field or
        // holding null are skipped.
        for (JsonObject o : backend.table(table))
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(String.valueOf(value))) return o;
        return null;
    }

    /** The text view that shows the text. */
    private static View view(View root, String text) {
        // contentEquals matches the whole text, not part of it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = view(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }
}
