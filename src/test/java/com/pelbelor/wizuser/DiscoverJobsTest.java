/*
 * Exercises the launcher's five home tabs and the Discover page against the test backend. It also
 * covers finding a service by category, search or the popular list, comparing gigs with sorts and
 * a filter, and viewing a professional's profile. Tests sign in through the email login API or
 * register a new client, launch HomeActivity or a BaseActivity stage, and compare screen text and
 * list rows with what the backend tables hold. Package-level static helpers find fragments, read
 * and tap list rows by position, and turn started intents into running activities. One test points
 * the API base property at a closed port and restores it afterwards.
 */
package com.pelbelor.wizuser;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.HomeActivity;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.fragment.CommunityParentPostsFragment;
import com.pelbelor.wizuser.fragment.ContractedJobsFragment;
import com.pelbelor.wizuser.fragment.ConversationListFragment;
import com.pelbelor.wizuser.fragment.DiscoverFragment;
import com.pelbelor.wizuser.fragment.GigsListFragment;
import com.pelbelor.wizuser.fragment.MoreFragment;
import com.pelbelor.wizuser.fragment.ProfessionalProfileAboutFragment;
import com.pelbelor.wizuser.fragment.ProfessionalProfileFragment;
import com.pelbelor.wizuser.utils.PreferenceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen and its tabs, Discover, finding a service, comparing gigs and a professional's
 * profile, as a user reaches them from the launcher.
 */
public class DiscoverJobsTest extends AppTestCase {

    /**
     * A static counter, shared by every test of the class in one JVM, so each newClient call gets
     * its own surname suffix and email.
     */
    private static final AtomicInteger users = new AtomicInteger();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static PreferenceManager pref() {
        return PreferenceManager.getInstance(app());
    }

    /** Signs in as PhoneNumberLoginActivity leaves it: the user saved, "logged_in" and "key" set. */
    static String logIn(String email, String password) throws Exception {
        // Posts the credentials as JSON to the login endpoint and reads the "key" field of the
        // reply. A reply without that field makes getString throw, which fails the test at
        // sign-in.
        String key = new JSONObject(ApiClient.post("rest-auth/login/", new JSONObject()
                .put("email", email).put("password", password).toString()).body().string()).getString("key");
        // The value signInAs returns is passed back to the caller.
        return signInAs(key);
    }

    /** A new Indian client (phone +91, no city, company or address yet), signed in. */
    static String newClient() throws Exception {
        int n = users.incrementAndGet();
        // The counter and System.nanoTime() together keep the email unique within and across runs,
        // so registration does not meet an existing account.
        String email = "hire" + n + "." + System.nanoTime() + "@example.com";
        // Worked case: with nanoTime 123456789012 the remainder by 999999999 is 456789135, which
        // gives the ten-digit number 7456789135.
        String phone = String.valueOf(7000000000L + (System.nanoTime() % 999999999L));
        // The registration reply is closed unread; the login below is what shows the account
        // exists.
        ApiClient.post("rest-auth/registration/", new JSONObject().put("email", email).put("password1", "hirejobs123")
                .put("password2", "hirejobs123").put("first_name", "Tara").put("last_name", "Rao" + n)
                .put("phone", phone).put("country_code", "+91").toString()).close();
        logIn(email, "hirejobs123");
        return email;
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Searches the activity's fragments and one level of their children, and returns the first
        // instance in that order. Deeper nesting is not searched, and null means none was found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            for (Fragment child : f.getChildFragmentManager().getFragments())
                if (type.isInstance(child)) return type.cast(child);
        }
        return null;
    }

    static String text(View view) {
        // A null view gives "", so a condition polled before a fragment's view exists evaluates to
        // false instead of throwing.
        return view == null ? "" : String.join("\n", texts(view));
    }

    static String text(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment f = fragment(activity, type);
        // A fragment that is not there yet also gives "".
        return f == null ? "" : text(f.getView());
    }

    /** The row of a list at an adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scroll, then idle the main looper so the RecyclerView lays out and binds the holder; a
        // position still not laid out yields null.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The texts of all the list's rows, one string a row. */
    static List<String> rows(RecyclerView list) {
        List<String> out = new java.util.ArrayList<>();
        // Uses the adapter's item count, not the attached children, so rows scrolled off screen
        // are read too. Each row's texts are joined with newlines, which is why expected product
        // rows contain "\n".
        for (int position = 0; position < shown(list); position++) out.add(text(row(list, position)));
        return out;
    }

    /** Taps the row of a list that shows the given text. */
    static void tapRow(RecyclerView list, String shown) {
        for (int position = 0; position < shown(list); position++) {
            // Here contains tests for a substring of the joined row text. The first matching
            // position is scrolled into view again before it is tapped.
            if (text(row(list, position)).contains(shown)) {
                tap(row(list, position));
                return;
            }
        }
        // The failure message lists every row's text, so a wrong filter or wrong data shows what
        // was on screen.
        throw new AssertionError("no row shows " + shown + " in " + rows(list));
    }

    static boolean loaded(Activity activity) {
        // Any state other than VISIBLE counts as loaded, GONE and INVISIBLE alike. The activity
        // must have a progress_bar view.
        return activity.findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE;
    }

    static int shown(RecyclerView list) {
        // Gives 0 while no adapter is set, so counts can be polled before the list is wired up.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Opens the activity an intent the app started names. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Intent intent) throws Exception {
        assertNotNull("the app started no activity", intent);
        // The class is loaded by reflection from the intent's component name, so the intent must
        // name an explicit component.
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    static void pickDialogItem(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks by position with no view, and uses the index as the item id as well.
        dialog.getListView().performItemClick(null, index, index);
    }

    @Test
    public void homeTabsShowWhatTheBackendHolds() throws Exception {
        logIn("asha@example.com", "worklane123");
        HomeActivity home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
        ViewPager pager = home.findViewById(R.id.home_pager);
        assertEquals(5, pager.getAdapter().getCount());
        View discover = fragment(home, DiscoverFragment.class).getView();
        waitFor("Discover's trending gigs and popular products", () -> rows(discover.findViewById(R.id.suggested_list)).toString().contains("Blog Content Writing")
                && rows(discover.findViewById(R.id.popular_list)).toString().contains("Trademark Registration"));

        // The public post whose "created" string sorts highest is the one the Community page must
        // show.
        String post = backend.table("posts").stream().filter(p -> p.get("is_public").getAsBoolean())
                .max(java.util.Comparator.comparing(p -> p.get("created").getAsString())).get().get("description").getAsString();
        // The first job of user 11 with this status text; its title must appear under Orders.
        JsonObject job = backend.table("jobs").stream().filter(j -> j.get("user").getAsInt() == 11
                && "In Progess".equals(j.get("status").getAsString())).findFirst().get();
        // nav, pages and titles are parallel arrays indexed by tab, so an entry added to one must
        // be added to all three.
        int[] nav = {R.id.nav_forum, R.id.nav_conversations, R.id.nav_orders, R.id.bottom_profile, R.id.nav_home};
        Object[][] pages = {{CommunityParentPostsFragment.class, post}, {ConversationListFragment.class, "Neha"},
                {ContractedJobsFragment.class, job.get("title").getAsString()}, {MoreFragment.class, "Asha"},
                {DiscoverFragment.class, "Blog Content Writing"}};
        String[] titles = {"Community", "Conversations", "Orders", "More", "Discover"};
        for (int tab = 0; tab < nav.length; tab++) {
            tap(home.findViewById(nav[tab]));
            // Discover is page 0, so nav item tab lands on page (tab + 1) % 5. The forum item at
            // tab 0 is page 1, and nav_home at tab 4 gives 5 % 5 = 0.
            assertEquals((tab + 1) % 5, pager.getCurrentItem());
            assertEquals(titles[tab], ((android.widget.TextView) home.findViewById(R.id.tool_title)).getText().toString());
            // Each row of pages pairs a fragment class with the text that page must show; the cast
            // recovers the class from the Object array.
            @SuppressWarnings("unchecked") Class<? extends Fragment> page = (Class<? extends Fragment>) pages[tab][0];
            String expected = (String) pages[tab][1];
            waitFor(titles[tab] + " showing " + expected, () -> text(home, page).contains(expected));
        }
    }

    @Test
    public void discoverHomeOffersFreebieGigsProductsCategoriesAndSearch() throws Exception {
        // A newly registered client, not a seeded user, is signed in for this check.
        newClient();
        HomeActivity home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
        View discover = fragment(home, DiscoverFragment.class).getView();
        RecyclerView banners = discover.findViewById(R.id.offer_list);
        RecyclerView trending = discover.findViewById(R.id.suggested_list);
        // The expected trending count is read from the backend, so the check follows whatever gig
        // data it holds.
        long trendingGigs = backend.table("gigs").stream().filter(g -> g.get("is_trending").getAsBoolean()).count();
        // Eight banners must be present, with the freebie banner at position 0 and a category
        // banner at position 1.
        waitFor("trending gigs, popular products and the freebie banner", () -> shown(trending) == trendingGigs
                && rows(discover.findViewById(R.id.popular_list)).contains("Income Tax Return Filing\nStarting ₹949.00")
                && shown(banners) == 8);
        assertEquals("Your free Worklane service is waiting", text(row(banners, 0)));

        tap(row(banners, 0));
        assertEquals(BaseActivity.STAGE_FREEBIES_BASE, next(home).getIntExtra("stage", 0));
        assertEquals("Web & App Development", text(row(banners, 1)));
        tap(row(banners, 1));
        Intent category = next(home);
        assertEquals(BaseActivity.STAGE_SERVICES_EXPERTS_LIST, category.getIntExtra("stage", 0));
        // The category banner sends type 9 along with the services list stage.
        assertEquals(9, category.getIntExtra("type", 0));

        tapRow(trending, "Neha");
        Intent gig = next(home);
        assertEquals(BaseActivity.STAGE_TECH_DIRECT_HIRE, gig.getIntExtra("stage", 0));
        // The gig's JSON extra carries the professional's id 1002, matching the trending row
        // tapped by name.
        assertTrue(gig.getStringExtra("json").contains("\"professional\":1002"));

        tap(discover.findViewById(R.id.product_search));
        assertEquals(BaseActivity.STAGE_PRODUCTS_SEARCH, next(home).getIntExtra("stage", 0));
        tap(discover.findViewById(R.id.label_view_more_trending));
        assertEquals(BaseActivity.STAGE_TRENDING_GIGS, next(home).getIntExtra("stage", 0));
        tapRow(discover.findViewById(R.id.popular_list), "Logo Design");
        Intent product = next(home);
        assertEquals(BaseActivity.STAGE_JOB_PROFESSIONAL_LIST, product.getIntExtra("stage", 0));
        // The model extra is the tapped product as JSON, here the product with id 30.
        assertTrue(product.getStringExtra("model").contains("\"id\":30"));
    }

    @Test
    public void findAServiceByCategorySearchOrPopularList() throws Exception {
        logIn("asha@example.com", "worklane123");
        HomeActivity home = launch(HomeActivity.class, new Intent(app(), HomeActivity.class));
        tap(fragment(home, DiscoverFragment.class).getView().findViewById(R.id.discover_new_graphic_design));
        // follow() opens the activity the shortcut started, since next() only returns its intent.
        BaseActivity category = follow(next(home));
        waitFor("the graphic design services", () -> screen(category).contains("Logo Design"));
        assertTrue(screen(category).contains("Graphic Design"));
        tapRow(category.findViewById(R.id.list), "Logo Design");
        // Tapping a service shows a GigsListFragment inside the same activity, read through
        // text(activity, type).
        waitFor("the logo design gigs", () -> text(category, GigsListFragment.class).contains("Neha"));
        // every shortcut lists services, those for video and e-commerce too
        tap(fragment(home, DiscoverFragment.class).getView().findViewById(R.id.discover_new_video));
        BaseActivity video = follow(next(home));
        waitFor("the video services", () -> screen(video).contains("Video Editing"));
        tap(fragment(home, DiscoverFragment.class).getView().findViewById(R.id.discover_new_ecom));
        BaseActivity shop = follow(next(home));
        waitFor("the e-commerce services", () -> screen(shop).contains("Online Store Setup"));

        BaseActivity search = launch(BaseActivity.class, new Intent(app(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_PRODUCTS_SEARCH));
        ((EditText) search.findViewById(R.id.et_search)).setText("registration");
        waitFor("the products matching 'registration'", () -> screen(search).contains("GST Registration")
                && screen(search).contains("Trademark Registration"));
        assertFalse(screen(search).contains("Logo Design"));
        ((EditText) search.findViewById(R.id.et_search)).setText("zzzz");
        // A query with no match must show the empty-state view.
        waitFor("the empty result", () -> search.findViewById(R.id.empty_state).getVisibility() == View.VISIBLE);
        ((EditText) search.findViewById(R.id.et_search)).setText("gst");
        // A new query after the empty result must fill the list again.
        waitFor("the products matching 'gst'", () -> screen(search).contains("GST Registration"));
        tapRow(search.findViewById(R.id.list), "GST Registration");
        waitFor("the GST registration gigs", () -> text(search, GigsListFragment.class).contains("Ravi"));

        BaseActivity popular = launch(BaseActivity.class, new Intent(app(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_POPULAR_PRODUCTS));
        waitFor("the popular products", () -> screen(popular).contains("Company Registration"));
        // A product that is not popular stays out of the popular list.
        assertFalse(screen(popular).contains("Website Development"));
        tapRow(popular.findViewById(R.id.list), "Company Registration");
        waitFor("the company registration gigs", () -> text(popular, GigsListFragment.class).contains("Worklane"));
    }

    @Test
    public void compareGigsSortedAndFilteredAndTrending() throws Exception {
        logIn("asha@example.com", "worklane123");
        // The product is fetched as raw JSON with the auth key and passed unchanged as the model
        // extra.
        String itr = ApiClient.getWithKey("users/product/4/", prefs().getString("key")).body().string();
        BaseActivity gigs = launch(BaseActivity.class, new Intent(app(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_JOB_PROFESSIONAL_LIST).putExtra("model", itr));
        RecyclerView list = gigs.findViewById(R.id.list);
        waitFor("the two ITR gigs", () -> shown(list) == 2);

        tap(gigs.findViewById(R.id.sort_price_l2h));
        // Each sort waits for loading to end and for two rows before reading the first row. That
        // way the order seen is the new sort's, not the previous list's.
        waitFor("cheapest first", () -> loaded(gigs) && shown(list) == 2 && rows(list).get(0).contains("Worklane"));
        tap(gigs.findViewById(R.id.sort_price_h2l));
        waitFor("dearest first", () -> loaded(gigs) && shown(list) == 2 && rows(list).get(0).contains("Ravi"));
        tap(gigs.findViewById(R.id.sort_work_l2h));
        waitFor("least experienced first", () -> loaded(gigs) && shown(list) == 2 && rows(list).get(0).contains("Ravi"));
        tap(gigs.findViewById(R.id.sort_work_h2l));
        waitFor("most experienced first", () -> loaded(gigs) && shown(list) == 2 && rows(list).get(0).contains("Worklane"));

        tap(gigs.findViewById(R.id.sort_service_options));
        // The second option of the service-options dialog keeps one gig.
        pickDialogItem(1);
        waitFor("only the gigs offering 'Business'", () -> loaded(gigs) && shown(list) == 1 && rows(list).get(0).contains("Worklane"));

        tap(list.getChildAt(0).findViewById(R.id.view_profile));
        waitFor("the professional's profile", () -> fragment(gigs, ProfessionalProfileFragment.class) != null);

        BaseActivity trending = launch(BaseActivity.class, new Intent(app(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_TRENDING_GIGS));
        RecyclerView trendingList = trending.findViewById(R.id.list);
        long expected = backend.table("gigs").stream().filter(g -> g.get("is_trending").getAsBoolean()).count();
        waitFor("every trending gig", () -> shown(trendingList) == expected);
        assertTrue(screen(trending).contains("Trending Gigs"));
        // The action button of the first trending gig shows the gig's plans in the same activity.
        tap(trendingList.getChildAt(0).findViewById(R.id.action));
        waitFor("the gig's plans", () -> screen(trending).contains("Pay booking amount"));
    }

    @Test
    public void professionalProfileHasAboutServicesAndReviews() throws Exception {
        logIn("asha@example.com", "worklane123");
        BaseActivity profile = launch(BaseActivity.class, new Intent(app(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_PROFESSIONAL_PROFILE_VIEW).putExtra("id", 1002));
        TabLayout tabs = profile.findViewById(R.id.sliding_tabs);
        waitFor("the services tab", () -> screen(profile).contains("Logo Design") && screen(profile).contains("Blog Content Writing"));
        assertEquals(3, tabs.getTabCount());

        tabs.getTabAt(0).select();
        waitFor("the about tab", () -> screen(profile).contains("Brand designer") && screen(profile).contains("Neha"));
        // The chat button starts MessageActivity; only the component name of the intent is
        // checked.
        tap(profile.findViewById(R.id.button_chat));
        Intent chat = next(profile);
        assertEquals("com.pelbelor.wizuser.activity.MessageActivity", chat.getComponent().getClassName());

        tabs.getTabAt(2).select();
        waitFor("the reviews tab", () -> screen(profile).contains("Loved the concepts, and the revisions were fast."));

        tabs.getTabAt(1).select();
        waitFor("the services tab again", () -> screen(profile).contains("Blog Content Writing"));
        tapRow(profile.findViewById(R.id.list), "Blog Content Writing");
        waitFor("the gig", () -> screen(profile).contains("Pay booking amount"));

        BaseActivity byUser = launch(BaseActivity.class, new Intent(app(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_PROFESSIONAL_PROFILE_VIEW).putExtra("userId", 21));
        // The same screen also resolves a profile from a user id instead of a professional id.
        waitFor("the profile found by user id", () -> screen(byUser).contains("Income Tax Return Filing"));
        // with the connection lost, the about tab stops loading and says so
        String api = System.getProperty("wizuser.api.base");
        int closed;
        // Binding to port 0 gets a free port from the system. try-with-resources then closes the
        // socket, leaving nothing listening on that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("wizuser.api.base", "http://127.0.0.1:" + closed + "/");   // nothing listens there
        try {
            ((TabLayout) byUser.findViewById(R.id.sliding_tabs)).getTabAt(0).select();
            // The about tab must hide its progress bar and show the error toast, so a failed load
            // ends in a visible state rather than a spinner.
            waitFor("the about tab's failure", () -> fragment(byUser, ProfessionalProfileAboutFragment.class) != null
                    && fragment(byUser, ProfessionalProfileAboutFragment.class).getView().findViewById(R.id.progress_bar).getVisibility() == View.GONE
                    && ShadowToast.showedToast("Could not load data, please try again"));
        } finally {
            // Restored in finally, so a failed wait still leaves the later launches and other
            // tests on the normal API address.
            System.setProperty("wizuser.api.base", api);
        }
        // A userId with no professional in the backend makes the profile screen finish itself.
        BaseActivity missing = launch(BaseActivity.class, new Intent(app(), BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_PROFESSIONAL_PROFILE_VIEW).putExtra("userId", 99999));
        waitFor("an unknown professional closing the screen", missing::isFinishing);
    }
}
