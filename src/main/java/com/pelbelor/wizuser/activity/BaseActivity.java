/*
 * Hosts one screen at a time in the fragment_container view, picking the fragment from the integer
 * "stage" extra of the launching Intent and then setting the action bar to match. After every
 * in-place switch the stage field records the current screen, and setToolbar, onBackPressed and
 * the payment handlers all branch on it, so each switch sets stage along with its toolbar update.
 * Fragments reach the activity through the listener interfaces it implements. Many handlers either
 * swap the container in place or start a fresh copy of this activity with another stage. Fragment
 * instances kept in fields serve as a record of visited screens, letting back presses restore an
 * earlier one, and payment results go to a server webhook on a background thread whose outcome is
 * handled on the UI thread according to the stage at that moment.
 */
package com.pelbelor.wizuser.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Comment;
import com.pelbelor.wizuser.database.gsonmodels.DesignerProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.Job;
import com.pelbelor.wizuser.database.gsonmodels.JobDocument;
import com.pelbelor.wizuser.database.gsonmodels.NotificationItem;
import com.pelbelor.wizuser.database.gsonmodels.Product;
import com.pelbelor.wizuser.database.gsonmodels.ProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.database.gsonmodels.Reward;
import com.pelbelor.wizuser.database.uimodels.DiscoverModel;
import com.pelbelor.wizuser.database.uimodels.OrderSummary;
import com.pelbelor.wizuser.fragment.AddressEditFragment;
import com.pelbelor.wizuser.fragment.AppIntroFragment;
import com.pelbelor.wizuser.fragment.CallFragment;
import com.pelbelor.wizuser.fragment.CommunityAddPostFragment;
import com.pelbelor.wizuser.fragment.CommunityCommentsFragment;
import com.pelbelor.wizuser.fragment.CommunityNestedCommentsFragment;
import com.pelbelor.wizuser.fragment.CompanyDetailsFragment;
import com.pelbelor.wizuser.fragment.ContractedJobsFragment;
import com.pelbelor.wizuser.fragment.DeliveryTimeEditFragment;
import com.pelbelor.wizuser.fragment.DesignerProductHireFragment;
import com.pelbelor.wizuser.fragment.DirectHireFinalFragment;
import com.pelbelor.wizuser.fragment.FilesFragment;
import com.pelbelor.wizuser.fragment.FixNotificationsFragment;
import com.pelbelor.wizuser.fragment.FreebieOrderSummaryFragment;
import com.pelbelor.wizuser.fragment.FreebiesBaseFragment;
import com.pelbelor.wizuser.fragment.FreebiesFragment;
import com.pelbelor.wizuser.fragment.GigsListFragment;
import com.pelbelor.wizuser.fragment.GuestRegisterFragment;
import com.pelbelor.wizuser.fragment.ImageVideoFullScreenFragment;
import com.pelbelor.wizuser.fragment.JobFeedbackFragment;
import com.pelbelor.wizuser.fragment.JobFeesSummaryFragment;
import com.pelbelor.wizuser.fragment.JobHistoryFragment;
import com.pelbelor.wizuser.fragment.JobInProgressFragment;
import com.pelbelor.wizuser.fragment.JobUpgradePackageFragment;
import com.pelbelor.wizuser.fragment.KonfettiFragment;
import com.pelbelor.wizuser.fragment.LoginFragment;
import com.pelbelor.wizuser.fragment.MilestoneFragment;
import com.pelbelor.wizuser.fragment.NotificationsFragment;
import com.pelbelor.wizuser.fragment.OrderInfoFragment;
import com.pelbelor.wizuser.fragment.OrderSummaryFragment;
import com.pelbelor.wizuser.fragment.PayFragment;
import com.pelbelor.wizuser.fragment.PermissionsFragment;
import com.pelbelor.wizuser.fragment.PhoneNumberFragment;
import com.pelbelor.wizuser.fragment.PopularSuggestedProductsFragment;
import com.pelbelor.wizuser.fragment.ProductCustomHireFragment;
import com.pelbelor.wizuser.fragment.ProductSearchFragment;
import com.pelbelor.wizuser.fragment.ProfessionalProfileFragment;
import com.pelbelor.wizuser.fragment.ProfessionalProfileServicesFragment;
import com.pelbelor.wizuser.fragment.RaiseTicketFragment;
import com.pelbelor.wizuser.fragment.ReferFragment;
import com.pelbelor.wizuser.fragment.RewardRedeemedFragment;
import com.pelbelor.wizuser.fragment.RewardsFragment;
import com.pelbelor.wizuser.fragment.ServicesExpertListFragment;
import com.pelbelor.wizuser.fragment.ServicesListFragment;
import com.pelbelor.wizuser.fragment.SettingsFragment;
import com.pelbelor.wizuser.fragment.SignUpFragment;
import com.pelbelor.wizuser.fragment.StandardPackageDirectHireFragment;
import com.pelbelor.wizuser.fragment.StoreAddEditBasicDetailsFragment;
import com.pelbelor.wizuser.fragment.StoreHomeFragment;
import com.pelbelor.wizuser.fragment.StoreProductAddEditFragment;
import com.pelbelor.wizuser.fragment.TestimonialsFragment;
import com.pelbelor.wizuser.fragment.TrainingVideosFragment;
import com.pelbelor.wizuser.fragment.WebViewFragment;
import com.pelbelor.wizuser.utils.JSONUtils;
import com.pelbelor.wizuser.utils.OttoBus;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.listener.DiscoverServiceClickListener;
import com.pelbelor.wizuser.utils.ottoevents.RefreshEvent;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.util.Objects;

import okhttp3.Response;

/**
 * Each implemented listener lets a hosted fragment call back into this activity without knowing
 * its class; PaymentResultListener receives the Razorpay checkout outcome through onPaymentSuccess
 * and onPaymentError.
 */
public class BaseActivity extends AppCompatActivity implements SettingsFragment.OnSettingsFragmentListener, ServicesListFragment.OnDirectHireServiceClickListener, LoginFragment.OnLoginFragmentListener, RewardsFragment.OnRewardClickListener, CommunityCommentsFragment.OnCommunityCommentsFragmentInteractionListener, CommunityNestedCommentsFragment.OnCommunityCommentsFragmentInteractionListener, NotificationsFragment.onNotificationListener, GigsListFragment.OnJobProListItemClickListener, ProfessionalProfileServicesFragment.OnProListItemClickListener, StandardPackageDirectHireFragment.OnStandardPackageDirectHireFragmentListener, JobFeedbackFragment.OnFeedBackCompleted, PaymentResultListener, ProductCustomHireFragment.OnCustomProductHireFragmentListener, DiscoverServiceClickListener, JobHistoryFragment.onJobHistoryItemClickListener, DesignerProductHireFragment.OnDesignerProductHireFragmentListener, PhoneNumberFragment.OnPhoneNumberInteractionListener {

    /**
     * Stage codes passed as the "stage" Intent extra, both by other screens and by this activity
     * when it starts a new copy of itself. The values are neither contiguous nor in order, so a
     * new code must be checked for uniqueness rather than taken as one past the last; a code with
     * no case in setToolbar hides the action bar.
     */
    public static final int STAGE_LOGIN = 0, STAGE_SIGN_UP = 1, STAGE_JOB_IN_PROGRESS = 3, STAGE_PHONE = 5, STAGE_PROFILE_PIC = 7, STAGE_VERIFICATION_DOCS = 8, STAGE_MOBILE_VERIFICATION = 9, STAGE_BANK_DETAILS = 10, STAGE_JOB_FEES_SUMMARY = 11, STAGE_JOB_FEEDBACK = 12, STAGE_JOB_HISTORY = 13, STAGE_NOTIFICATIONS = 14, STAGE_SETTINGS = 15, STAGE_WEB_VIEW = 16,
            STAGE_APP_INTRO = 17, STAGE_CALL = 18, STAGE_ADDRESS_ADD_EDIT = 20, STAGE_JOB_PROFESSIONAL_LIST = 25, STAGE_PROFESSIONAL_PROFILE_VIEW = 26, STAGE_REFER = 29, STAGE_SERVICES_EXPERTS_LIST = 30, STAGE_COMPANY_DETAILS = 34, STAGE_STANDARD_PACKAGE_DIRECT_HIRE = 35, STAGE_TECH_DIRECT_HIRE = 36, STAGE_POPULAR_PRODUCTS = 37, STAGE_REWARDS = 38,
            STAGE_REWARD_REDEEMED = 39, STAGE_VIDEO_PLAYER = 41, STAGE_FILES = 46, STAGE_ORDER_SUMMARY = 47, STAGE_TRAINING_VIDEOS = 48, STAGE_ORDER_INFO = 49, STAGE_UPGRADE_PACKAGE = 50, STAGE_OFFER = 51, STAGE_MILESTONES = 43, STAGE_PAYMENT_INFO = 44, STAGE_COMMUNITY_COMMENTS = 53, STAGE_COMMUNITY_ADD_POST = 54, STAGE_TRENDING_GIGS = 55,
            STAGE_DELIVERY_TIME_EDIT = 56, STAGE_PAY = 57, STAGE_PERMISSIONS = 58, STAGE_MANAGE_ORDERS_PAGE = 59, STAGE_PRODUCTS_SEARCH = 60, STAGE_NOTIFICATIONS_FIX = 61, STAGE_NESTED_COMMENTS = 62, STAGE_GUEST_REGISTER = 63, STAGE_RAISE_SUPPORT_REQUEST = 64, STAGE_STORE_HOME = 65, STAGE_STORE_ADD_DETAILS = 66,
            STAGE_STORE_ADD_EDIT_PRODUCT = 67, STAGE_FREEBIES = 68, STAGE_FREEBIE_ORDER_SUMMARY = 69, STAGE_FREEBIES_BASE = 70, STAGE_TESTIMONIALS = 71;
    /**
     * Current screen code; onCreate overwrites this initial value with the Intent extra. Any
     * method that swaps the container must update it, since back navigation, toolbar titles and
     * payment outcome handling all read it.
     */
    private int stage = STAGE_SIGN_UP;
    /**
     * Shown while the payment webhook request runs and hidden again by either outcome handler.
     */
    private ProgressBar mProgressBar;
    /**
     * The fragment fields below double as navigation history: a non-null field means that screen
     * was built in this activity, and back handlers restore that same instance with replace
     * instead of building a new one.
     */
    private LoginFragment mLoginFragment;
    private JobHistoryFragment mJobHistoryFragment;
    private DesignerProductHireFragment mDesignerProductHireFragment;
    private SignUpFragment mSignUpFragment;
    private NotificationsFragment mNotificationsFragment;
    /**
     * jobId is the id sent to the confetti screen for non-consult feedback; webViewType is the
     * "type" extra given to the web view fragment and chooses its title.
     */
    private int jobId = 0, webViewType = 0;
    private SettingsFragment mSettingsFragment;
    private RewardsFragment mRewardsFragment;
    private StandardPackageDirectHireFragment mStandardPackageDirectHireFragment;
    private JobInProgressFragment mJobInProgressFragment;
    private PopularSuggestedProductsFragment mPopularSuggestedProductsFragment;
    private ProfessionalProfileFragment mProfessionalProfileFragment;
    private ProductSearchFragment mProductSearchFragment;
    private StoreHomeFragment mStoreHomeFragment;
    private GigsListFragment mGigsListFragment;
    private Proposal proposal;
    /**
     * Zero, the default when the extra is missing, means the job-in-progress screen is built from
     * the "json" extra instead.
     */
    private int proposalId = 0;
    private int userId = 0;
    /**
     * City id from the Intent or the last service click; forwarded to the gigs list and the
     * direct-hire final screen.
     */
    private int city = 0;
    /**
     * userName becomes the profile screen title, with a fixed fallback when null; userImage and
     * title are stored by the call and hire paths.
     */
    private String userName, userImage, title;
    private ProductProfessional productProfessional;
    private ServicesExpertListFragment mServicesListFragment;
    /**
     * isConsult chooses which of inviteProfessionalId or jobId gotoConfetti passes on.
     */
    private boolean isConsult = false;
    private int inviteProfessionalId = 0;
    /**
     * Index into the direct_hire_parents string array for the experts-list title, so it must stay
     * within that array's bounds.
     */
    private int directHireType = 0;
    /**
     * Minus one when no type is given; setToolbar adds one before indexing post_options_toolbar,
     * so that array's first entry belongs to this default.
     */
    private int addPostType = -1;
    /**
     * onServiceClick sets model and clears product, and onProductClick does the reverse; the
     * gigs-list stage in setFragment sets both from the same JSON. A non-null product is copied
     * onto designer professionals picked later.
     */
    private DiscoverModel model;
    private Product product;
    /**
     * Key from preferences, sent with the payment webhook request.
     */
    private String key;
    /**
     * Checked right after the call stage in onBackPressed, so while set a back press on any other
     * stage goes through handleBackStackProfileView.
     */
    private boolean atProfessionalProfileView = false;
    /**
     * Set for half a second after a profile launch from a tagged user, so repeated taps open one
     * profile activity instead of several.
     */
    private boolean gotoProfileReceived = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        mProgressBar = findViewById(R.id.progress_bar);
        // Loads the Razorpay checkout resources ahead of time so a later payment screen opens
        // without that delay.
        Checkout.preload(getApplicationContext());
        Checkout checkout = new Checkout();
        checkout.setKeyID("YOUR_RAZORPAY_KEY_ID");
        key = PreferenceManager.getInstance(this).getString("key");
        // A missing extra falls back to the login screen.
        stage = getIntent().getIntExtra("stage", STAGE_LOGIN);
        // Enabling the up arrow makes its tap arrive as android.R.id.home, which
        // onOptionsItemSelected turns into onBackPressed.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // setFragment must run first: it reads extras into userName, directHireType and
        // addPostType, which setToolbar then uses for the title.
        setFragment();
        setToolbar();
    }

    /**
     * The index says which part of the comment was tapped: 0 opens a profile, 2 the replies
     * screen, 3 or 14 the conversation, 4 or 15 guest registration; other values do nothing. Each
     * target opens in a new copy of an activity instead of replacing this screen.
     */
    @Override
    public void onCommentItemClicked(Comment comment, int index, int taggedIndex) {
        // Any exception, for example a taggedIndex outside the tagged-user list, is swallowed and
        // the tap is ignored.
        try {
            if (index == 0) {
                // A tagged-user tap is dropped while a profile launch is still in its 500 ms
                // window, or when that user's professional id is 0; taps on the author
                // (taggedIndex of -1) skip both checks.
                if (taggedIndex != -1 && (gotoProfileReceived || comment.getTagged_users().get(taggedIndex).getProfessional_id() == 0))
                    return;
                // A tagged user is opened by professional id through the "id" extra, the author by
                // user id through "userId"; setFragment then reads the missing one as 0.
                if (taggedIndex != -1) {
                    gotoProfileReceived = true;
                    startActivity(new Intent(BaseActivity.this, BaseActivity.class).putExtra("stage", STAGE_PROFESSIONAL_PROFILE_VIEW).putExtra("id", comment.getTagged_users().get(taggedIndex).getProfessional_id()));
                } else {
                    gotoProfileReceived = true;
                    startActivity(new Intent(BaseActivity.this, BaseActivity.class).putExtra("stage", STAGE_PROFESSIONAL_PROFILE_VIEW).putExtra("userId", comment.getCreated_by()));
                }
                // Clears the flag after 500 ms on this thread's looper, reopening the gate for the
                // next tap.
                new Handler().postDelayed(() -> gotoProfileReceived = false, 500);
            } else if (index == 2) {
                // The whole comment is serialized with Gson so the replies screen receives it as
                // one string extra.
                startActivity(new Intent(BaseActivity.this, BaseActivity.class).putExtra("stage", STAGE_NESTED_COMMENTS).putExtra("json", new Gson().toJson(comment)));

            } else if (index == 3 || index == 14) {
                startActivity(new Intent(BaseActivity.this, MessageActivity.class).putExtra("json", comment.getConversationJSON()));
            } else if (index == 4 || index == 15) {
                startActivity(new Intent(BaseActivity.this, BaseActivity.class).putExtra("stage", STAGE_GUEST_REGISTER));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Builds the first screen for the stage read in onCreate, pulling its arguments from the
     * Intent extras. Cases using add place the fragment over whatever the container holds, cases
     * using replace remove that first, and cases with addToBackStack also record the transaction
     * in the fragment manager.
     */
    private void setFragment() {
        switch (stage) {
            case STAGE_SIGN_UP:
                // Delegates so the sign-up fragment is cached in mSignUpFragment and stage and
                // toolbar are set the same way as a tap from the login screen.
                onSignUpClicked();
                break;
            case STAGE_LOGIN:
                // Reuses an already built login fragment.
                if (mLoginFragment == null) {
                    mLoginFragment = LoginFragment.newInstance();
                }
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mLoginFragment).commit();
                break;
            case STAGE_JOB_IN_PROGRESS:
                // A non-zero proposalId takes precedence; otherwise the job is passed on as the
                // raw "json" extra.
                proposalId = getIntent().getIntExtra("proposalId", 0);
                if (proposalId == 0) {
                    mJobInProgressFragment = JobInProgressFragment.newInstance(getIntent().getStringExtra("json"));
                } else {
                    mJobInProgressFragment = JobInProgressFragment.newInstance(proposalId);
                }
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mJobInProgressFragment).commit();
                break;
            case STAGE_PHONE:
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, PhoneNumberFragment.newInstance()).commit();
                break;
            case STAGE_ADDRESS_ADD_EDIT:
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, AddressEditFragment.newInstance()).commit();
                break;
            case STAGE_PROFESSIONAL_PROFILE_VIEW:
                // Marks the profile view so a back press takes handleBackStackProfileView, which
                // finishes unless a gigs list was built.
                atProfessionalProfileView = true;
                // With a "consultant" extra the professional comes from its JSON and supplies the
                // title; otherwise the profile is looked up by the "id" and "userId" extras, each
                // 0 when absent.
                if (getIntent().hasExtra("consultant")) {
                    productProfessional = new Gson().fromJson(getIntent().getStringExtra("consultant"), ProductProfessional.class);
                    userName = productProfessional.getProfessional_details().getDisplayName();
                    mProfessionalProfileFragment = ProfessionalProfileFragment.newInstance(productProfessional.getProfessional(), 0);
                } else {
                    mProfessionalProfileFragment = ProfessionalProfileFragment.newInstance(getIntent().getIntExtra("id", 0), getIntent().getIntExtra("userId", 0));
                }
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mProfessionalProfileFragment).addToBackStack("").commit();
                break;
            case STAGE_JOB_FEES_SUMMARY:
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, JobFeesSummaryFragment.newInstance(getIntent().getStringExtra("json"))).commit();
                break;
            case STAGE_JOB_FEEDBACK:
                // Kept in fields for gotoConfetti, which the feedback screen calls later and which
                // picks between these ids by isConsult.
                jobId = getIntent().getIntExtra("jobId", 0);
                isConsult = getIntent().getBooleanExtra("consult", false);
                inviteProfessionalId = getIntent().getIntExtra("proId", 0);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, JobFeedbackFragment.newInstance(getIntent().getIntExtra("jobId", 0), getIntent().getBooleanExtra("markComplete", false), getIntent().getStringExtra("name"), getIntent().getBooleanExtra("consult", false), false)).commit();
                break;
            case STAGE_JOB_HISTORY:
                mJobHistoryFragment = JobHistoryFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mJobHistoryFragment).commit();
                break;
            case STAGE_NOTIFICATIONS:
                mNotificationsFragment = NotificationsFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mNotificationsFragment).commit();
                break;
            case STAGE_APP_INTRO:
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, AppIntroFragment.newInstance()).commit();
                break;
            case STAGE_SETTINGS:
                mSettingsFragment = SettingsFragment.newInstance();
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mSettingsFragment).commit();
                break;
            case STAGE_WEB_VIEW:
                handleWebViewInit();
                break;
            case STAGE_CALL:
                // Call screen: the room name is also kept in title, and the other party's details
                // in userName and userImage.
                title = getIntent().getStringExtra("room");
                boolean isVideo = getIntent().getBooleanExtra("isVideo", false);
                int conversationID = getIntent().getIntExtra("roomId", 0);
                userName = getIntent().getStringExtra("userName");
                userImage = getIntent().getStringExtra("userImage");
                boolean isReceiver = getIntent().getBooleanExtra("isReceiver", false);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, CallFragment.newInstance(isVideo, title, userName, userImage, isReceiver, conversationID, getIntent().getStringExtra("json"))).commit();
                break;
            case STAGE_REFER:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ReferFragment.newInstance()).commit();
                break;
            case STAGE_SERVICES_EXPERTS_LIST:
                // The type goes to the experts list and, through directHireType, also picks the
                // toolbar title.
                directHireType = getIntent().getIntExtra("type", 0);
                mServicesListFragment = ServicesExpertListFragment.newInstance(directHireType);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mServicesListFragment).commit();
                break;
            case STAGE_JOB_PROFESSIONAL_LIST:
                // The same "model" JSON is parsed both as a DiscoverModel and as a Product; model
                // feeds the direct-hire final screen and product is attached to designer
                // professionals picked from the list, while the gigs list gets the raw string.
                city = getIntent().getIntExtra("city", 0);
                model = new Gson().fromJson(getIntent().getStringExtra("model"), DiscoverModel.class);
                product = new Gson().fromJson(getIntent().getStringExtra("model"), Product.class);
                mGigsListFragment = GigsListFragment.newInstance(getIntent().getStringExtra("model"), city);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mGigsListFragment).addToBackStack("").commit();
                break;
            case STAGE_STANDARD_PACKAGE_DIRECT_HIRE:
                mStandardPackageDirectHireFragment = StandardPackageDirectHireFragment.newInstance(getIntent().getStringExtra("json"), false);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mStandardPackageDirectHireFragment).commit();
                break;
            case STAGE_TECH_DIRECT_HIRE:
                // The designer hire screen runs with no action bar; setToolbar hides it again for
                // this stage.
                if (getSupportActionBar() != null)
                    getSupportActionBar().hide();
                // A "json" extra carrying the professional is preferred; otherwise the screen is
                // built from the "id" extra.
                if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("json")) {
                    mDesignerProductHireFragment = DesignerProductHireFragment.newInstance(getIntent().getStringExtra("json"));
                } else {
                    mDesignerProductHireFragment = DesignerProductHireFragment.newInstance(getIntent().getIntExtra("id", 0), false);
                }
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mDesignerProductHireFragment).addToBackStack("").commit();
                break;
            case STAGE_COMPANY_DETAILS:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, CompanyDetailsFragment.newInstance()).commit();
                break;
            case STAGE_POPULAR_PRODUCTS:
                mPopularSuggestedProductsFragment = PopularSuggestedProductsFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mPopularSuggestedProductsFragment).commit();
                break;
            case STAGE_REWARDS:
                mRewardsFragment = RewardsFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mRewardsFragment).commit();
                break;
            case STAGE_VIDEO_PLAYER:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ImageVideoFullScreenFragment(getIntent().getStringExtra("json"))).addToBackStack("").commit();
                break;
            case STAGE_FILES:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FilesFragment.newInstance(getIntent().getStringExtra("json"), true)).commit();
                break;
            case STAGE_TRAINING_VIDEOS:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, TrainingVideosFragment.newInstance()).commit();
                break;
            case STAGE_ORDER_INFO:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, OrderInfoFragment.newInstance(getIntent().getStringExtra("json"))).commit();
                break;
            case STAGE_UPGRADE_PACKAGE:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, JobUpgradePackageFragment.newInstance(getIntent().getStringExtra("json"))).addToBackStack("").commit();
                break;
            case STAGE_MILESTONES:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, MilestoneFragment.newInstance(getIntent().getStringExtra("json"))).commit();
                break;
            case STAGE_PAYMENT_INFO:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, JobFeesSummaryFragment.newInstance(getIntent().getStringExtra("json"))).commit();
                break;
            case STAGE_OFFER:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ProductCustomHireFragment.newInstance(getIntent().getStringExtra("id"))).addToBackStack("").commit();
                break;
            case STAGE_COMMUNITY_COMMENTS:
                // "gson" carries a full post and "post" only its id; with neither extra the
                // container stays empty.
                if (getIntent().hasExtra("gson"))
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, CommunityCommentsFragment.newInstance(getIntent().getStringExtra("gson"))).commit();
                else if (getIntent().hasExtra("post"))
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, CommunityCommentsFragment.newInstance(getIntent().getIntExtra("post", 0))).commit();
                break;
            case STAGE_COMMUNITY_ADD_POST:
                // Stored for setToolbar, which picks the title from it.
                addPostType = getIntent().getIntExtra("add_post_type", -1);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, CommunityAddPostFragment.newInstance(addPostType)).commit();
                break;
            case STAGE_TRENDING_GIGS:
                mGigsListFragment = GigsListFragment.newInstance(true);
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mGigsListFragment).addToBackStack("").commit();
                break;
            case STAGE_DELIVERY_TIME_EDIT:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new DeliveryTimeEditFragment(getIntent().getStringExtra("json"))).addToBackStack("").commit();
                break;
            case STAGE_PAY:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new PayFragment(getIntent().getStringExtra("json"))).addToBackStack("").commit();
                break;
            case STAGE_PERMISSIONS:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new PermissionsFragment()).addToBackStack("").commit();
                break;
            case STAGE_MANAGE_ORDERS_PAGE:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ContractedJobsFragment.newInstance(getIntent().getIntExtra("room", 0))).addToBackStack("").commit();
                break;
            case STAGE_PRODUCTS_SEARCH:
                mProductSearchFragment = ProductSearchFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mProductSearchFragment).commit();
                break;
            case STAGE_NOTIFICATIONS_FIX:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FixNotificationsFragment()).addToBackStack("").commit();
                break;
            case STAGE_NESTED_COMMENTS:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, CommunityNestedCommentsFragment.newInstance(getIntent().getStringExtra("json"))).addToBackStack("").commit();
                break;
            case STAGE_GUEST_REGISTER:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, GuestRegisterFragment.newInstance()).addToBackStack("").commit();
                break;
            case STAGE_RAISE_SUPPORT_REQUEST:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new RaiseTicketFragment(getIntent().getIntExtra("job", 0))).addToBackStack("").commit();
                break;
            case STAGE_STORE_HOME:
                mStoreHomeFragment = StoreHomeFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mStoreHomeFragment).addToBackStack("").commit();
                break;
            case STAGE_STORE_ADD_DETAILS:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, StoreAddEditBasicDetailsFragment.newInstance(getIntent().getStringExtra("store"))).addToBackStack("").commit();
                break;
            case STAGE_STORE_ADD_EDIT_PRODUCT:
                // The optional "product" extra also decides the toolbar title, Edit when present
                // and Add otherwise.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, StoreProductAddEditFragment.newInstance(getIntent().getStringExtra("store"), getIntent().getStringExtra("product"))).addToBackStack("").commit();
                break;
            case STAGE_FREEBIES:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FreebiesFragment.newInstance(getIntent().getStringExtra("parent"))).commit();
                break;
            case STAGE_FREEBIES_BASE:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FreebiesBaseFragment()).commit();
                break;
            case STAGE_FREEBIE_ORDER_SUMMARY:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FreebieOrderSummaryFragment(getIntent().getStringExtra("json"))).addToBackStack("").commit();
                break;
            case STAGE_TESTIMONIALS:
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new TestimonialsFragment()).addToBackStack("").commit();
                break;
        }
    }

    /**
     * Types 0 and 1 set their titles here; setToolbar leaves the title untouched for
     * STAGE_WEB_VIEW, so these survive the setToolbar call that follows in onCreate. Other types
     * keep the current title.
     */
    private void handleWebViewInit() {
        webViewType = getIntent().getIntExtra("type", 0);
        String id = getIntent().getStringExtra("documentUrl");
        String url = getIntent().getStringExtra("url");
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, WebViewFragment.newInstance(webViewType, url, id)).commit();

        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            if (webViewType == 0) {
                getSupportActionBar().setTitle(R.string.public_profile);
            } else if (webViewType == 1) {
                getSupportActionBar().setTitle(R.string.Image);
            }
        }
    }

    /**
     * Shows the bar first, since a previous stage may have hidden it, then sets the stage's title
     * or hides it again. Stages without a case, such as STAGE_LOGIN, STAGE_CALL,
     * STAGE_JOB_IN_PROGRESS and STAGE_VIDEO_PLAYER, fall to default and run without a bar.
     */
    private void setToolbar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
            switch (stage) {
                case STAGE_PHONE:
                case STAGE_MOBILE_VERIFICATION:
                    getSupportActionBar().hide();
                    break;
                case STAGE_ADDRESS_ADD_EDIT:
                    getSupportActionBar().setTitle(R.string.title_address);
                    break;
                case STAGE_SIGN_UP:
                    getSupportActionBar().setTitle(R.string.join_Gigzoe);
                    break;
                case STAGE_SETTINGS:
                    getSupportActionBar().setTitle(R.string.settings);
                    break;
                case STAGE_NOTIFICATIONS:
                    getSupportActionBar().setTitle(R.string.notifications);
                    break;
                case STAGE_JOB_HISTORY:
                    getSupportActionBar().setTitle(R.string.work_history);
                    break;
                case STAGE_JOB_FEEDBACK:
                    getSupportActionBar().setTitle("Feedback");
                    break;
                case STAGE_REFER:
                    getSupportActionBar().setTitle(R.string.title_refer_and_earn);
                    break;
                case STAGE_WEB_VIEW:
                    break;
                case STAGE_SERVICES_EXPERTS_LIST:
                    // Example: type 2 gives the third entry of direct_hire_parents.
                    title = getResources().getStringArray(R.array.direct_hire_parents)[directHireType];
                    getSupportActionBar().setTitle(title);
                    break;
                case STAGE_JOB_PROFESSIONAL_LIST:
                    getSupportActionBar().setTitle(R.string.select_professional);
                    break;
                case STAGE_STANDARD_PACKAGE_DIRECT_HIRE:
                    getSupportActionBar().setTitle(R.string.what_s_included);
                    break;
                case STAGE_TECH_DIRECT_HIRE:
                    getSupportActionBar().hide();
                    break;
                case STAGE_COMPANY_DETAILS:
                    getSupportActionBar().setTitle("Company Details");
                    break;
                case STAGE_PROFESSIONAL_PROFILE_VIEW:
                    // The consultant or professional name when one was stored, otherwise a generic
                    // title.
                    getSupportActionBar().setTitle(userName == null ? "Public Profile" : userName);
                    break;
                case STAGE_POPULAR_PRODUCTS:
                    getSupportActionBar().setTitle("Popular Products");
                    break;
                case STAGE_TRAINING_VIDEOS:
                    getSupportActionBar().setTitle("App Tutorials");
                    break;
                case STAGE_REWARDS:
                    getSupportActionBar().setTitle("Rewards");
                    break;
                case STAGE_PAYMENT_INFO:
                    getSupportActionBar().setTitle("Payment Info");
                    break;
                case STAGE_FILES:
                    getSupportActionBar().setTitle("Files");
                    break;
                case STAGE_ORDER_INFO:
                    getSupportActionBar().setTitle("Contract Info");
                    break;
                case STAGE_UPGRADE_PACKAGE:
                    getSupportActionBar().setTitle("Choose Package");
                    break;
                case STAGE_MILESTONES:
                    getSupportActionBar().setTitle("Milestones");
                    break;
                case STAGE_TRENDING_GIGS:
                    getSupportActionBar().setTitle("Trending Gigs");
                    break;
                case STAGE_COMMUNITY_COMMENTS:
                    getSupportActionBar().setTitle("Post");
                    break;
                case STAGE_COMMUNITY_ADD_POST:
                    // Offset by one: the default add_post_type of -1 maps to index 0, type 0 to
                    // index 1.
                    getSupportActionBar().setTitle(getResources().getStringArray(R.array.post_options_toolbar)[addPostType + 1]);
                    break;
                case STAGE_DELIVERY_TIME_EDIT:
                    getSupportActionBar().setTitle("Delivery Time");
                    break;
                case STAGE_PAY:
                    getSupportActionBar().setTitle("Payments");
                    break;
                case STAGE_MANAGE_ORDERS_PAGE:
                    getSupportActionBar().setTitle("Manage Orders");
                    break;
                case STAGE_NOTIFICATIONS_FIX:
                    getSupportActionBar().setTitle("Fix Notifications");
                    break;
                case STAGE_NESTED_COMMENTS:
                    getSupportActionBar().setTitle("Replies");
                    break;
                case STAGE_GUEST_REGISTER:
                    getSupportActionBar().setTitle("Register to Continue");
                    break;
                case STAGE_RAISE_SUPPORT_REQUEST:
                    getSupportActionBar().setTitle("Raise Support Request");
                    break;
                case STAGE_FREEBIES:
                    getSupportActionBar().setTitle("Select Free Service");
                    break;
                case STAGE_FREEBIES_BASE:
                    getSupportActionBar().setTitle("Select Category");
                    break;
                case STAGE_FREEBIE_ORDER_SUMMARY:
                case STAGE_ORDER_SUMMARY:
                    getSupportActionBar().setTitle("Order Summary");
                    break;
                case STAGE_STORE_ADD_DETAILS:
                    getSupportActionBar().setTitle("Shop Details");
                    break;
                case STAGE_STORE_ADD_EDIT_PRODUCT:
                    // containsKey is true whenever the launcher put a "product" extra, whatever
                    // its value.
                    getSupportActionBar().setTitle((getIntent().getExtras().containsKey("product") ? "Edit" : "Add") + " Product");
                    break;
                case STAGE_TESTIMONIALS:
                    getSupportActionBar().setTitle("Customer Success");
                    break;
                default:
                    getSupportActionBar().hide();
                    break;
            }
        }
    }

    /**
     * Back navigation mostly swaps the container to a retained fragment and resets stage instead
     * of popping the fragment back stack; only the call stage reaches super. The checks run in
     * order: call stage, then the profile flag, then stage-specific chains, then finish. Any
     * failure while switching screens closes the activity instead of crashing.
     */
    @Override
    public void onBackPressed() {
        try {
            if (stage == STAGE_CALL) {
                // Leaving a call is blocked with a toast unless the "tcm" preference is true.
                if (!PreferenceManager.getInstance(this).getBoolean("tcm")) {
                    Toast.makeText(this, "Please end the audio call or minimize to return", Toast.LENGTH_SHORT).show();
                } else {
                    super.onBackPressed();
                }
            } else if (atProfessionalProfileView) {
                handleBackStackProfileView();
            } else if (stage == STAGE_JOB_PROFESSIONAL_LIST) {
                handleBackStackGigsList();
            } else if (stage == STAGE_STANDARD_PACKAGE_DIRECT_HIRE) {
                handleBackStackStandardPackage();
            } else if (stage == STAGE_TECH_DIRECT_HIRE) {
                // From the designer hire screen the user returns to the gigs list if one was
                // built, else to the profile, else the activity closes.
                if (mGigsListFragment != null) {
                    replaceToJobProListFragment();
                } else if (mProfessionalProfileFragment != null) {
                    replaceToProfessionalProfileFragment();
                } else
                    finish();
            } else if ((stage == STAGE_VIDEO_PLAYER || stage == STAGE_ORDER_SUMMARY) && mDesignerProductHireFragment != null) {
                replaceToDesignerProductHireFragment();
            } else if (stage == STAGE_WEB_VIEW) {
                if (mSettingsFragment != null) {
                    replaceToSettingsFragment();
                } else finish();
            } else if (stage == STAGE_SIGN_UP) {
                onIntroDoneSkipped();
            } else if (stage == STAGE_JOB_FEEDBACK && mJobHistoryFragment != null) {
                replaceToJobHistoryFragment();
            } else if (stage == STAGE_REFER || stage == STAGE_REWARDS || stage == STAGE_POPULAR_PRODUCTS) {
                if (mNotificationsFragment != null) {
                    replaceToNotificationsFragment();
                } else
                    finish();
            } else if (stage == STAGE_REWARD_REDEEMED && mRewardsFragment != null) {
                replaceToRewardsFragment();
            } else if (stage == STAGE_APP_INTRO) {
                onIntroDoneSkipped();
            } else if (stage == STAGE_ORDER_SUMMARY && mStandardPackageDirectHireFragment != null) {
                replaceToStandardPackageDirectHireFragment();
            } else finish();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Returns to whichever list led to the gigs list, checked in a fixed order: experts list,
     * popular products, product search, notifications, else finish. Example: started at
     * STAGE_PRODUCTS_SEARCH, a product tap builds the gigs list; back finds the first two fields
     * null and restores the search screen.
     */
    private void handleBackStackGigsList() {
        if (mServicesListFragment != null) {
            replaceToServicesExpertsListFragment();
        } else if (mPopularSuggestedProductsFragment != null) {
            replaceToSuggestedProductsFragment();
        } else if (mProductSearchFragment != null) {
            replaceToSearchedProductsFragment();
        } else if (mNotificationsFragment != null) {
            replaceToNotificationsFragment();
        } else
            finish();
    }

    private void replaceToJobInProgressFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mJobInProgressFragment).commit();
        stage = STAGE_JOB_IN_PROGRESS;
        setToolbar();
    }

    /**
     * Each replaceTo helper swaps in a retained fragment without adding to the back stack, sets
     * stage to that screen and calls setToolbar so the title follows; the fragment field must be
     * non-null when it runs.
     */
    private void replaceToStandardPackageDirectHireFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mStandardPackageDirectHireFragment).commit();
        stage = STAGE_STANDARD_PACKAGE_DIRECT_HIRE;
        setToolbar();
    }

    private void replaceToDesignerProductHireFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mDesignerProductHireFragment).commit();
        stage = STAGE_TECH_DIRECT_HIRE;
        setToolbar();
    }

    private void replaceToJobHistoryFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mJobHistoryFragment).commit();
        stage = STAGE_JOB_HISTORY;
        setToolbar();
    }

    private void replaceToSettingsFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mSettingsFragment).commit();
        stage = STAGE_SETTINGS;
        setToolbar();
    }

    private void replaceToSuggestedProductsFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mPopularSuggestedProductsFragment).commit();
        stage = STAGE_POPULAR_PRODUCTS;
        setToolbar();
    }

    private void replaceToSearchedProductsFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mProductSearchFragment).commit();
        stage = STAGE_PRODUCTS_SEARCH;
        setToolbar();
    }

    private void replaceToNotificationsFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mNotificationsFragment).commit();
        stage = STAGE_NOTIFICATIONS;
        setToolbar();
    }

    private void replaceToServicesExpertsListFragment() {
        stage = STAGE_SERVICES_EXPERTS_LIST;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mServicesListFragment).commit();
        setToolbar();
    }

    /**
     * Back from the standard package: gigs list first, then the profile, then the gigs-list chain.
     * Example: in an activity started at STAGE_SERVICES_EXPERTS_LIST, onServiceClick opens the
     * standard package with no gigs list or profile built, so back goes through
     * handleBackStackGigsList to the experts list.
     */
    private void handleBackStackStandardPackage() {
        if (mGigsListFragment != null) {
            replaceToJobProListFragment();
        } else if (mProfessionalProfileFragment != null) {
            replaceToProfessionalProfileFragment();
        } else
            handleBackStackGigsList();
    }

    private void replaceToJobProListFragment() {
        stage = STAGE_JOB_PROFESSIONAL_LIST;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mGigsListFragment).commit();
        setToolbar();
    }

    /**
     * Clears the flag first so the next back press is routed by stage again.
     */
    private void handleBackStackProfileView() {
        atProfessionalProfileView = false;
        if (mGigsListFragment != null) {
            replaceToJobProListFragment();
        } else {
            finish();
        }
    }

    /**
     * Routes the toolbar up arrow through the same back logic as the system back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void OnHideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Index 0 opens the terms page and any other value the privacy page; the web view gets type
     * index + 2, so 0 becomes 2 and 1 becomes 3. The fragment is added over the current one
     * without calling setToolbar, so the title set here stays, and stage becomes STAGE_WEB_VIEW so
     * back returns to settings when that fragment exists.
     */
    @Override
    public void onTNCorPPClicked(int index) {
        String url;
        if (index == 0) {
            // Throws if the activity has no action bar.
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.tnc);
            url = "https://taskora.example/" + "terms-of-service";
        } else {
            Objects.requireNonNull(getSupportActionBar()).setTitle(R.string.pp);
            url = "https://taskora.example/" + "privacy-policy";
        }
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, WebViewFragment.newInstance(index + 2, "", url)).commit();
        stage = STAGE_WEB_VIEW;
    }

    /**
     * Reuses the cached sign-up fragment.
     */
    @Override
    public void onSignUpClicked() {
        if (mSignUpFragment == null) {
            mSignUpFragment = SignUpFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mSignUpFragment).commit();
        stage = STAGE_SIGN_UP;
        setToolbar();
    }

    /**
     * Also reached from back presses on sign-up and intro; records first_time in preferences
     * before switching to login.
     */
    public void onIntroDoneSkipped() {
        PreferenceManager.getInstance(this).put("first_time", true);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mLoginFragment == null ? LoginFragment.newInstance() : mLoginFragment).commit();
        stage = STAGE_LOGIN;
        setToolbar();
    }

    /**
     * Items whose data model type is 4 are ignored; otherwise the item's own model type picks the
     * screen: 17 refer, 16 rewards, 15 popular products, 21 a service package or its gigs list.
     * Other types do nothing. mNotificationsFragment stays set, so back from these screens can
     * lead to the list again.
     */
    @Override
    public void onNotificationClick(NotificationItem item) {
        if (item.getData().getModel_type() != 4) {
            if (item.getModelType() == 17) {
                stage = STAGE_REFER;
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ReferFragment.newInstance()).addToBackStack("").commit();
                setToolbar();
            } else if (item.getModelType() == 16) {
                mRewardsFragment = RewardsFragment.newInstance();
                replaceToRewardsFragment();
            } else if (item.getModelType() == 15) {
                stage = STAGE_POPULAR_PRODUCTS;
                mPopularSuggestedProductsFragment = PopularSuggestedProductsFragment.newInstance();
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mPopularSuggestedProductsFragment).addToBackStack("").commit();
                setToolbar();
            } else if (item.getModelType() == 21) {
                // Core items open the standard package screen by object id; others open the gigs
                // list for that id.
                if (item.getData().isIs_core()) {
                    stage = STAGE_STANDARD_PACKAGE_DIRECT_HIRE;
                    mStandardPackageDirectHireFragment = StandardPackageDirectHireFragment.newInstance(item.getData().getObject_id());
                    getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mStandardPackageDirectHireFragment).addToBackStack("").commit();
                    setToolbar();
                } else {
                    mGigsListFragment = GigsListFragment.newInstance(item.getData().getObject_id(), false);
                    replaceToJobProListFragment();
                }
            }
        }
    }

    /**
     * Unlike the other replaceTo helpers this one also adds the transaction to the back stack; it
     * needs mRewardsFragment set.
     */
    private void replaceToRewardsFragment() {
        stage = STAGE_REWARDS;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mRewardsFragment).addToBackStack("").commit();
        setToolbar();
    }

    /**
     * Sets the profile flag so the next back press goes through handleBackStackProfileView;
     * mProfessionalProfileFragment must already exist.
     */
    private void replaceToProfessionalProfileFragment() {
        atProfessionalProfileView = true;
        stage = STAGE_PROFESSIONAL_PROFILE_VIEW;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mProfessionalProfileFragment).addToBackStack("").commit();
        setToolbar();
    }

    /**
     * Registered only between onStart and onStop, so bus events posted while the activity is
     * hidden are not delivered to it; the two calls must stay paired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        OttoBus.getBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        OttoBus.getBus().unregister(this);
    }

    /**
     * sub_stage 1 starts a hire, asking for confirmation first when the professional is busy;
     * sub_stage 0 shows the profile using the existing mProfessionalProfileFragment. The
     * professional is stored even when null, and stage is set to the gigs list first, which is
     * what remains if the busy dialog is cancelled or sub_stage is another value.
     */
    @Override
    public void onJobProListSelected(ProductProfessional professional, int sub_stage) {
        productProfessional = professional;
        if (professional != null) {
            stage = STAGE_JOB_PROFESSIONAL_LIST;
            if (sub_stage == 1) {
                if (professional.getProfessional_details().isBusy()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The cancel button has an empty handler, so dismissing leaves the list in
                    // place.
                    builder.setMessage(professional.getProfessional_details().getDisplayName() + " is currently busy, do you still wish to hire ? This might result in a delay in " + professional.getProfessional_details().getDisplayName() + " getting back to you").setPositiveButton("Hire", (dialog, which) -> switchToWhatsIncludedFromProClick(professional)).setNegativeButton(R.string.cancel, (dialog, which) -> {
                    });
                    builder.create().show();
                } else switchToWhatsIncludedFromProClick(professional);
            } else if (sub_stage == 0) {
                userName = professional.getProfessional_details().getDisplayName();
                replaceToProfessionalProfileFragment();
            }
        }
    }

    /**
     * Designer variant: the current product, if any, is copied onto the professional before use.
     * With a null professional the designer hire screen is opened from id instead, with the action
     * bar hidden.
     */
    @Override
    public void onJobProListSelected(DesignerProductProfessional professional, int sub_stage, int id) {
        if (professional != null) {
            if (product != null) {
                professional.setProduct_details(product);
            }
            if (sub_stage == 1) {
                if (professional.getProfessional_details().isBusy()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(professional.getProfessional_details().getName() + " is currently busy, do you still wish to hire ? This might result in a delay in " + professional.getProfessional_details().getName() + " getting back to you").setPositiveButton("Hire", (dialog, which) -> switchToWhatsIncludedFromDesignerClick(professional)).setNegativeButton(R.string.cancel, (dialog, which) -> {
                    });
                    builder.create().show();
                } else switchToWhatsIncludedFromDesignerClick(professional);
            } else if (sub_stage == 0) {
                userName = professional.getProfessional_details().getName();
                mProfessionalProfileFragment = ProfessionalProfileFragment.newInstance(professional.getProfessional(), 0);
                replaceToProfessionalProfileFragment();
            }
        } else {
            stage = STAGE_TECH_DIRECT_HIRE;
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            mDesignerProductHireFragment = DesignerProductHireFragment.newInstance(id, true);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mDesignerProductHireFragment).addToBackStack("").commit();
        }
    }


    /**
     * Opens the final direct-hire screen with the current service model and the professional as
     * JSON, plus the city. Stage becomes the standard package so back goes through
     * handleBackStackStandardPackage to the gigs list; the toolbar is not refreshed here.
     */
    private void switchToWhatsIncludedFromProClick(ProductProfessional professional) {
        stage = STAGE_STANDARD_PACKAGE_DIRECT_HIRE;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, DirectHireFinalFragment.newInstance(new Gson().toJson(model), new Gson().toJson(professional), city)).addToBackStack("").commit();
    }

    /**
     * Stage becomes STAGE_TECH_DIRECT_HIRE so back returns to the gigs list, or to the profile
     * when no list was built; the name and avatar are kept in userName and userImage.
     */
    private void switchToWhatsIncludedFromDesignerClick(DesignerProductProfessional professional) {
        stage = STAGE_TECH_DIRECT_HIRE;
        userName = professional.getProfessional_details().getName();
        userImage = professional.getProfessional_details().getAvatar();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        mDesignerProductHireFragment = DesignerProductHireFragment.newInstance(new Gson().toJson(professional));
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mDesignerProductHireFragment).addToBackStack("").commit();
    }

    /**
     * The profile flag is cleared so back is routed by STAGE_TECH_DIRECT_HIRE, which returns to
     * the gigs list or else the retained profile. The product is attached only when its id matches
     * the professional's product, and only sub_stage 0 changes the screen, though the name and
     * avatar are stored for any value.
     */
    @Override
    public void onProfessionalProductSelected(DesignerProductProfessional professional, int sub_stage) {
        atProfessionalProfileView = false;
        userName = professional.getProfessional_details().getName();
        userImage = professional.getProfessional_details().getAvatar();
        if (product != null && professional.getProduct() == product.getId()) {
            professional.setProduct_details(product);
        }
        if (sub_stage == 0) {
            Objects.requireNonNull(getSupportActionBar()).hide();
            stage = STAGE_TECH_DIRECT_HIRE;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, DesignerProductHireFragment.newInstance(new Gson().toJson(professional))).addToBackStack("").commit();
        }
    }

    /**
     * Consultation services only store city and model; other services open the standard package
     * screen without adding it to the back stack.
     */
    @Override
    public void onServiceClick(DiscoverModel model, int city) {
        this.city = city;
        product = null;
        this.model = model;
        if (!model.isConsultation()) {
            stage = STAGE_STANDARD_PACKAGE_DIRECT_HIRE;
            mStandardPackageDirectHireFragment = StandardPackageDirectHireFragment.newInstance(new Gson().toJson(model));
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mStandardPackageDirectHireFragment).commit();
            setToolbar();
        }
    }

    @Override
    public void onServiceClick(DiscoverModel model) {
    }

    @Override
    public void onOfferClick(int offerId, int index) {
    }

    /**
     * Sets the title directly instead of via setToolbar, which would hide the bar for
     * STAGE_REWARD_REDEEMED; back then returns to the retained rewards list.
     */
    @Override
    public void onRewardClick(Reward reward) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, RewardRedeemedFragment.newInstance(new Gson().toJson(reward))).addToBackStack("").commit();
        stage = STAGE_REWARD_REDEEMED;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Redeem");
        }
    }

    /**
     * Clears model, the counterpart of onServiceClick clearing product, and builds a new gigs list
     * for the product with the last known city.
     */
    @Override
    public void onProductClick(Product product) {
        this.product = product;
        model = null;
        mGigsListFragment = GigsListFragment.newInstance(new Gson().toJson(product), city);
        replaceToJobProListFragment();
    }

    /**
     * Leaves stage unchanged, so back is still routed by the feedback stage. Example: feedback
     * opened from history has jobId set and isConsult false, so the job id is sent.
     */
    @Override
    public void gotoConfetti() {
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, KonfettiFragment.newInstance(isConsult ? inviteProfessionalId : jobId, isConsult)).addToBackStack("").commit();
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
    }

    /**
     * Index 0 opens the sender's profile in a new activity, 1 replaces the container with feedback
     * for the job, 2 shows the share dialog; feedback's last argument is true here and false when
     * built in setFragment.
     */
    @Override
    public void onJobHistoryClick(Job job, int index) {
        if (index == 0) {
            startActivity(new Intent(BaseActivity.this, BaseActivity.class).putExtra("stage", STAGE_PROFESSIONAL_PROFILE_VIEW).putExtra("id", job.getProposal_details().getSender()));
        } else if (index == 1) {
            stage = STAGE_JOB_FEEDBACK;
            jobId = job.getId();
            isConsult = false;
            // Still comes from the launching Intent's "proId" extra, 0 when absent; with isConsult
            // false gotoConfetti does not use it.
            inviteProfessionalId = getIntent().getIntExtra("proId", 0);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, JobFeedbackFragment.newInstance(job.getId(), false, job.getProposal_details().getSender_details().getDisplayName(), false, true)).commit();
            setToolbar();
        } else if (index == 2) {
            showHowSharingWorksDialog(job.getTitle());
        }
    }

    /**
     * Reuses the generic title-and-info dialog layout, relabelling its back_to_home button as
     * Share; tapping it sends the share intent and then dismisses.
     */
    private void showHowSharingWorksDialog(String title) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_title_info);
        TextView textView = dialog.findViewById(R.id.dialog_text);
        TextView title_info = dialog.findViewById(R.id.dialog_title);
        ImageView image = dialog.findViewById(R.id.image);
        image.setImageResource(R.drawable.share_gift);
        title_info.setText(R.string.share_and_earn);
        image.setVisibility(View.VISIBLE);
        textView.setText(R.string.share_reward);
        TextView share = dialog.findViewById(R.id.back_to_home);
        share.setText(R.string.share);
        dialog.findViewById(R.id.back_to_home).setOnClickListener(v -> {
            share(title);
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Builds a message with the job title and a referral link, using a fixed default code when the
     * stored one is empty, and offers it through the system chooser. Any exception is shown as a
     * long toast of its message.
     */
    private void share(String title) {
        try {
            String referral_code = PreferenceManager.getInstance(this).getString("code");
            String share_url = "https://www.counselhub.example/?" + "&referral_code=" + (referral_code.contentEquals("") ? "Taskora" : referral_code);
            String per = "Hi,\nI used Taskora for " + title + " and got rewards up to 100% from my favourite brands. Book Services and Win Rewards on India's first Marketplace for Business Services. #HireKaroAapkaApnaExpert " + share_url;
            Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);
            share_intent.setType("text/plain");
            share_intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Taskora");
            share_intent.putExtra(android.content.Intent.EXTRA_TEXT, per);
            startActivity(Intent.createChooser(share_intent, "Choose one"));
        } catch (Exception e) {
            showToast(e.getLocalizedMessage());
        }
    }

    /**
     * Media without an external video link is shown in place, with stage STAGE_VIDEO_PLAYER so
     * back returns to the designer hire screen when one exists; media with a link opens in the
     * landscape activity.
     */
    @Override
    public void onPlayMediaClicked(JobDocument jobDocument) {
        if (jobDocument.getVimeo_link() == null) {
            stage = STAGE_VIDEO_PLAYER;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new ImageVideoFullScreenFragment(jobDocument.isPhoto(), jobDocument.getDocument(), false)).commit();
            setToolbar();
        } else {
            startActivity(new Intent(this, LandscapedBaseActivity.class).putExtra("url", jobDocument.getVimeo_link()).putExtra("stage", LandscapedBaseActivity.STAGE_VIDEO_PLAYER));
        }
    }

    /**
     * A successful payment at this stage sets preferences and closes the activity after a delay;
     * back returns to the designer hire screen, or else the standard package screen.
     */
    @Override
    public void gotoOrderSummary(OrderSummary summary) {
        stage = STAGE_ORDER_SUMMARY;
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, OrderSummaryFragment.newInstance(new Gson().toJson(summary))).commit();
        setToolbar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The request runs on a background thread via AsyncTask.execute. A 200 response with a body
     * counts as delivered and hands off to handleWebHookResponse; any other code or an exception
     * goes to handleBackPressedFromPayment on the UI thread. A failed payment also reaches this
     * method, with an empty id and status "unpaid".
     */
    private void fireWebHookAfterPayment(String id, boolean success) {
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                // "paid" or "unpaid" is chosen from success and added to the query together with
                // the payment id by JSONUtils.
                Response response = ApiClient.getWithKey("webhooks/payment/razorpay/success" + JSONUtils.getRazorPaySuccessURL(this, id, success ? "paid" : "unpaid"), key);
                boolean ok = response.code() == 200 && response.body() != null;
                // Closed before branching so the connection is released whichever path follows.
                response.close();
                if (ok) {
                    handleWebHookResponse(success);
                } else {
                    runOnUiThread(this::handleBackPressedFromPayment);
                }
            } catch (Exception e) {
                runOnUiThread(this::handleBackPressedFromPayment);
            }
        });
    }

    /**
     * Switches to the UI thread before touching views. On success the reaction depends on stage:
     * job in progress stays open and posts RefreshEvent(11) to the bus; order summary or offer
     * stores two flags and finishes after 4000 ms; STAGE_PAY stores a refresh flag and finishes at
     * once. Other stages only hide the progress bar.
     */
    private void handleWebHookResponse(boolean success) {
        runOnUiThread(() -> {
            if (!success) {
                handleBackPressedFromPayment();
            } else {
                mProgressBar.setVisibility(View.GONE);
                if (stage == STAGE_JOB_IN_PROGRESS) {
                    showToast("Payment completed successfully");
                    OttoBus.getBus().post(new RefreshEvent(11));
                } else if (stage == STAGE_ORDER_SUMMARY || stage == STAGE_OFFER) {
                    PreferenceManager.getInstance(this).put("gotojip", true);
                    PreferenceManager.getInstance(this).put("jiprefresh", true);
                    showToast("Payment completed successfully, please wait");
                    new Handler().postDelayed(BaseActivity.this::finish, 4000);
                } else if (stage == STAGE_PAY) {
                    PreferenceManager.getInstance(this).put("refresh", true);
                    showToast("Payment completed successfully");
                    finish();
                }
            }
        });
    }

    /**
     * Runs on the UI thread after a failed payment or webhook and shows a reminder matching the
     * stage. Only STAGE_PAY finishes; the progress bar is hidden on every path.
     */
    private void handleBackPressedFromPayment() {
        if (stage == STAGE_STANDARD_PACKAGE_DIRECT_HIRE) {
            showToast("Please note that the package will only be booked once you complete the payment");
        } else if (stage == STAGE_TECH_DIRECT_HIRE || stage == STAGE_OFFER || stage == STAGE_ORDER_SUMMARY) {
            showToast("Please note that the professional will only be hired once you complete the payment");
        } else if (stage == STAGE_PAY) {
            showToast("Payment cancelled by the user or some other error occurred");
            finish();
        }
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Posts to the UI thread so it can be called from the webhook's background thread as well.
     */
    private void showToast(String text) {
        runOnUiThread(() -> Toast.makeText(BaseActivity.this, text, Toast.LENGTH_LONG).show());
    }

    /**
     * The id is the payment id from checkout, forwarded to the webhook with status paid.
     */
    @Override
    public void onPaymentSuccess(String id) {
        fireWebHookAfterPayment(id, true);
    }

    /**
     * The error code and description are not used; the webhook still fires, with an empty id and
     * status unpaid, and its outcome is handled as a failure.
     */
    @Override
    public void onPaymentError(int i, String s) {
        fireWebHookAfterPayment("", false);
    }
}
