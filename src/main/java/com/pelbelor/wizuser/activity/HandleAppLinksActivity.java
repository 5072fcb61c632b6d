/*
 * Routes an incoming app link to a screen of BaseActivity. onCreate reads the link URI and picks a
 * path by matching text in the URL: an offer link parsed for a numeric productId, a fee link whose
 * professionalId starts a background lookup of that professional's products, or a professional
 * profile path whose slug ends in a numeric user id. getGigs does the lookup off the main thread
 * using the stored key. It then hands back to the UI thread either gotoGig for a slug match or
 * openBrowser otherwise. Each launch of BaseActivity and each openBrowser call finishes this
 * activity.
 */
package com.pelbelor.wizuser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.DesignerProductProfessional;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HandleAppLinksActivity extends AppCompatActivity {

    /**
     * Read from preferences in onCreate before getGigs can run, so the background request sees it
     * already set.
     */
    private String key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        key = PreferenceManager.getInstance(this).getString("key");

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        WizUtils.log(false, null, "Action : " + action);

        if (data != null) {
            WizUtils.log(false, null, "Data : " + data.toString());
            String url = data.toString();
            if (url.contains("?")) {
                String proid = "";

                // Offer links take precedence over fee links when both markers appear.
                if (url.contains("gig-store-offer")) {
                    // The literal "?productId=" is 11 characters, so this keeps everything after
                    // it: "...gig-store-offer?productId=55" gives "55". Any text after the number
                    // makes parseInt throw, which is only logged, and no screen is started.
                    proid = url.substring(url.indexOf("?productId=") + 11);

                    WizUtils.log(false, null, url + " custom product id -> " + proid);
                    try {
                        int productId = Integer.parseInt(proid);
                        // The id is passed on as a string, though it was parsed as an int only to
                        // check that it is numeric.
                        startActivity(new Intent(HandleAppLinksActivity.this, BaseActivity.class)
                                .putExtra("id", "" + productId)
                                .putExtra("stage", BaseActivity.STAGE_OFFER));
                        finish();
                    } catch (NumberFormatException nfe) {
                        WizUtils.log(false, null, url + " custom product id number format ex");
                    }

                } else if (url.contains("fee=") && data.getQueryParameter("professionalId") != null) {
                    // The id is the professionalId parameter, wherever it stands, e.g.
                    // "?professionalId=42&fee=10" and "?fee=10&professionalId=42" give "42".
                    proid = data.getQueryParameter("professionalId");
                    WizUtils.log(false, null, url + " pro id -> " + proid);
                    getGigs(url, proid);
                } else {
                    WizUtils.log(false, null, url + " pro id not found ");
                    openBrowser(url);
                }
            } else {
                if (url.contains(".com/professional/")) {
                    String profid = url.substring(url.indexOf(".com/professional/") + 18);
                    if (profid.contains("/profile")) {
                        profid = profid.substring(0, profid.indexOf("/profile"));
                        WizUtils.log(false, null, url + " prof slug " + profid);
                        // The numeric user id is the last dash-separated part of the slug
                        profid = profid.substring(profid.lastIndexOf("-") + 1);
                        WizUtils.log(false, null, url + " prof slug " + profid);
                        try {
                            int userId = Integer.parseInt(profid);
                            WizUtils.log(false, null, url + " prof slug " + profid);
                            startActivity(new Intent(HandleAppLinksActivity.this, BaseActivity.class)
                                    .putExtra("stage", BaseActivity.STAGE_PROFESSIONAL_PROFILE_VIEW)
                                    .putExtra("userId", userId));
                            finish();
                        } catch (NumberFormatException nfe) {
                            openBrowser(url);
                        }
                    } else {
                        openBrowser(url);
                    }
                }
            }
        }
    }

    /**
     * AsyncTask.execute runs the lambda on a background executor, so the network call stays off
     * the main thread. Every UI action from inside it goes through runOnUiThread.
     */
    private void getGigs(final String url, final String userId) {
        WizUtils.log(false, null, "get gigs res " + url + userId);
        AsyncTask.execute(() -> {
            try {
                Map<String, String> queryParameters = new HashMap<>();
                queryParameters.put("professional", userId);
                queryParameters.put("limit", "10");
                queryParameters.put("page", "1");
                // Asks for only the first page of at most 10 products, so a product beyond those
                // ten is never matched.
                Response response = ApiClient.getWithKeyAndParams("users/professional-product-min", key,
                        null, queryParameters);
                WizUtils.log(false, null, "get gigs res " + response.code() + response.message());
                if (response.body() != null && response.code() == 200) {
                    Gson gson = new Gson();
                    // The response body can be read only once, so it is consumed here as a string
                    // before being parsed.
                    JSONObject obj = new JSONObject(response.body().string());
                    JSONArray jsonArray = obj.getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            DesignerProductProfessional gig = gson.fromJson(
                                    jsonArray.getJSONObject(i).toString(), DesignerProductProfessional.class);
                            // A product matches when its slug occurs anywhere in the link URL. The
                            // first match wins and return skips the fallback below.
                            if (url.contains(gig.getSlug())) {
                                gotoGig(gig);
                                return;
                            }
                        } catch (Exception e) {
                            runOnUiThread(() -> {
                                openBrowser(url);
                            });
                            WizUtils.log(false, null, "get gigs ex " + e.getLocalizedMessage());
                        }
                    }
                    // Reached when no product slug matched, including when "results" is empty.
                    runOnUiThread(() -> {
                        openBrowser(url);
                    });
                } else {
                    response.close();
                    runOnUiThread(() -> {
                        openBrowser(url);
                    });
                }
            } catch (Exception e) {
                runOnUiThread(() -> {
                    openBrowser(url);
                });
                WizUtils.log(false, null, "get gigs ex " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Called from the background thread, so the launch is posted to the UI thread. The product
     * goes to BaseActivity as a JSON string in the "json" extra.
     */
    private void gotoGig(DesignerProductProfessional gig) {
        WizUtils.log(false, null, new Gson().toJson(gig));
        runOnUiThread(() -> {
            startActivity(new Intent(HandleAppLinksActivity.this, BaseActivity.class)
                    .putExtra("json", new Gson().toJson(gig))
                    .putExtra("stage", BaseActivity.STAGE_TECH_DIRECT_HIRE));
            finish();
        });
    }

    /**
     * Despite its name, it only shows a short toast and finishes this activity. The url argument
     * is not used.
     */
    private void openBrowser(String url) {
        Toast.makeText(this, "Malformed link, exiting", Toast.LENGTH_SHORT).show();
        finish();
    }
}
