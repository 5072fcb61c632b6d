package com.pelbelor.wizuser.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.HomePagerAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.ProductProfessional;
import com.pelbelor.wizuser.database.gsonmodels.User;
import com.pelbelor.wizuser.database.uimodels.DiscoverModel;
import com.pelbelor.wizuser.fragment.DiscoverFragment;
import com.pelbelor.wizuser.fragment.PermissionsFragment;
import com.pelbelor.wizuser.utils.OttoBus;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.ottoevents.NotificationsCounterResetEvent;
import com.pelbelor.wizuser.utils.ui.CircleImageView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Main screen and launcher: five tabs from HomePagerAdapter (0 Discover, 1 Community,
 * 2 Conversations, 3 Orders, 4 More) under a toolbar and a bottom bar. A first run goes to the app
 * intro, and a user who is neither logged in nor a guest goes to phone login.
 */
public class HomeActivity extends AppCompatActivity implements DiscoverFragment.OnDiscoverServiceClickListener {

    private static final int TAB_DISCOVER = 0, TAB_COMMUNITY = 1, TAB_CONVERSATIONS = 2, TAB_ORDERS = 3, TAB_MORE = 4;
    private static final String[] TITLES = {"Discover", "Community", "Conversations", "Orders", "More"};

    TextView mTitle;
    ImageView mIcon;
    TextView mCount;
    ImageView mLogo;
    ImageView mBottomHome;
    ImageView mBottomForum;
    ImageView mBottomConversation;
    ImageView mBottomOrders;
    CircleImageView mBottomProfile;
    Toolbar mToolbar;

    private ViewPager mPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager pref = PreferenceManager.getInstance(this);
        // "first_time" is set once the intro has been skipped or done (and kept on logout).
        if (!pref.getBoolean("first_time")) {
            startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_APP_INTRO));
            finish();
            return;
        }
        if (!pref.getBoolean("logged_in") && !pref.getBoolean("logged_in_guest")) {
            startActivity(new Intent(this, PhoneNumberLoginActivity.class));
            finish();
            return;
        }
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        mPager = findViewById(R.id.home_pager);
        mPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager()));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
        showSelected(TAB_DISCOVER);
        // Registered for the whole life of the screen: the reset is posted while the
        // notifications screen is on top and this one is stopped.
        OttoBus.getBus().register(this);
        saveUserOnce(pref);
        // Any missing permission opens the permissions screen over the home screen.
        for (String permission : PermissionsFragment.PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_PERMISSIONS));
                break;
            }
        }
    }

    /**
     * Sign-up stores only the key: the first start after it saves the user as the logins do, so
     * the client id and the rest arrive.
     */
    private void saveUserOnce(PreferenceManager pref) {
        String key = pref.getString("key");
        if (key.contentEquals("") || !pref.getString("cid").contentEquals(""))
            return;
        AsyncTask.execute(() -> {
            try (Response response = ApiClient.getWithKey("rest-auth/user/", key)) {
                if (response.code() == 200 && response.body() != null) {
                    User user = new Gson().fromJson(response.body().string(), User.class);
                    PreferenceManager.getInstance(this).saveClient(user, this);
                }
            } catch (Exception e) {
                WizUtils.log(false, null, "user refresh ex " + e.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPager == null)
            return;
        // Set by BaseActivity after a paid checkout: show the orders, which reload on "jiprefresh".
        if (PreferenceManager.getInstance(this).getBoolean("gotojip")) {
            PreferenceManager.getInstance(this).put("gotojip", false);
            mPager.setCurrentItem(TAB_ORDERS);
        }
        String avatar = PreferenceManager.getInstance(this).getString("avatar");
        if (!avatar.contentEquals(""))
            Glide.with(mBottomProfile).load(avatar).into(mBottomProfile);
        showUnreadCount();
    }

    /**
     * Counts the unread items of the notification inbox, page by page, into the bell's badge,
     * which is hidden at 0. A guest has no key and no inbox.
     */
    private void showUnreadCount() {
        PreferenceManager pref = PreferenceManager.getInstance(this);
        String key = pref.getString("key"), fcm = pref.getString("fcmToken");
        if (key.contentEquals(""))
            return;
        AsyncTask.execute(() -> {
            try {
                int unread = 0;
                Map<String, String> params = new HashMap<>();
                params.put("limit", "20");
                for (int page = 1; ; page++) {
                    params.put("page", String.valueOf(page));
                    Response response = ApiClient.getWithKeyAndParams("notifications/notification/", key, fcm, params);
                    if (response.code() != 200 || response.body() == null) {
                        response.close();
                        return;
                    }
                    JSONObject body = new JSONObject(response.body().string());
                    JSONArray results = body.getJSONArray("results");
                    for (int i = 0; i < results.length(); i++)
                        if (!results.getJSONObject(i).optBoolean("read"))
                            unread++;
                    if (body.isNull("next"))
                        break;
                }
                int count = unread;
                runOnUiThread(() -> {
                    mCount.setText(String.valueOf(count));
                    mCount.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                });
            } catch (Exception e) {
                WizUtils.log(false, null, "notification count ex " + e.getLocalizedMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The pager exists only when the screen was built, and so registered.
        if (mPager != null)
            OttoBus.getBus().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onNotificationsCounterReset(NotificationsCounterResetEvent event) {
        runOnUiThread(() -> {
            if (mCount != null) {
                mCount.setText("0");
                mCount.setVisibility(View.GONE);
            }
        });
    }

    private void showSelected(int position) {
        mTitle.setText(TITLES[position]);
        mBottomHome.setAlpha(position == TAB_DISCOVER ? 1f : 0.4f);
        mBottomForum.setAlpha(position == TAB_COMMUNITY ? 1f : 0.4f);
        mBottomConversation.setAlpha(position == TAB_CONVERSATIONS ? 1f : 0.4f);
        mBottomOrders.setAlpha(position == TAB_ORDERS ? 1f : 0.4f);
        mBottomProfile.setAlpha(position == TAB_MORE ? 1f : 0.4f);
    }

    void clickHamburger() {
        mPager.setCurrentItem(TAB_MORE);
    }

    void clickHome() {
        mPager.setCurrentItem(TAB_DISCOVER);
    }

    void clickForum() {
        mPager.setCurrentItem(TAB_COMMUNITY);
    }

    void clickConvo() {
        mPager.setCurrentItem(TAB_CONVERSATIONS);
    }

    void clickOrders() {
        mPager.setCurrentItem(TAB_ORDERS);
    }

    void clickPlus() {
        mPager.setCurrentItem(TAB_MORE);
    }

    void gotoNotificationsActivity() {
        startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_NOTIFICATIONS));
    }

    void gotoStore() {
        startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_STORE_HOME));
    }

    void gotoRewards() {
        startActivity(new Intent(this, BaseActivity.class).putExtra("stage", BaseActivity.STAGE_REWARDS));
    }

    /**
     * Opens the professional's public profile, which BaseActivity builds from the "consultant"
     * extra.
     */
    @Override
    public void onProfessionalSelected(ProductProfessional p, int position) {
        startActivity(new Intent(this, BaseActivity.class)
                .putExtra("stage", BaseActivity.STAGE_PROFESSIONAL_PROFILE_VIEW)
                .putExtra("consultant", new Gson().toJson(p)));
    }

    /**
     * Discover sends only the community tile, as a model with id -1: it opens the Community tab.
     */
    @Override
    public void onServiceClick(DiscoverModel model, int position) {
        if (model.getId() == -1)
            mPager.setCurrentItem(TAB_COMMUNITY);
    }
}
