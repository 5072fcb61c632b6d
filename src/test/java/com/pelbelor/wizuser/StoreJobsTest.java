/*
 * Drives the shop flow end to end through the app's screens under Robolectric. A new client opens
 * the shop from the home screen and sets it up with a name, a location and a logo taken with the
 * camera. The client then adds a product with a category and two images, edits that product's
 * price, and edits the shop's location. Each step is checked on screen, through visibility, text
 * and toasts, and also in the rows read back with row. The shop screen stays open throughout as
 * shopPage, and each pause and resume brings it up to date after a child screen finishes, so the
 * steps must run in this order.
 */
package com.pelbelor.wizuser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 35: my shop, its details with a logo, and its products with a category and images. */
public class StoreJobsTest extends AccountTestCase {

    @Test
    public void shopIsSetUpWithALogoAndProductsAreAddedAndEdited() throws Exception {
        newUser("Farah", "farah12345");
        // The client id kept in preferences after sign-up is what the stores rows are matched on
        // below.
        int client = Integer.parseInt(prefs().getString("cid"));
        installPickers();
        // Registers an activity that answers ACTION_IMAGE_CAPTURE in the default category, so the
        // capture intent started from the logo button resolves.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, capturing);

        // a new client sees the welcome card; the logo comes from the camera through the FileProvider
        HomeActivity home = launch(HomeActivity.class, new Intent());
        tap(home, R.id.tool_app_icon);
        Intent toStore = next(home);
        assertEquals(BaseActivity.STAGE_STORE_HOME, toStore.getIntExtra("stage", -1));
        ActivityController<BaseActivity> shopPage = start(toStore);
        BaseActivity shopHome = shopPage.get();
        waitFor("the welcome card", () -> shopHome.findViewById(R.id.welcome_layout).getVisibility() == View.VISIBLE);
        tap(shopHome, R.id.welcome_layout);
        BaseActivity details = follow(shopHome);
        tap(details, R.id.ib_store_logo);
        pick("Camera");
        Intent capture = startedForResult(details, MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // Takes the camera's part: the picture's bytes are written to the file named by the
        // "cache" preference, and then the result comes back as RESULT_OK with no data intent.
        Files.write(new File(prefs().getString("cache")).toPath(), Files.readAllBytes(new File(picture("logo.png").getPath()).toPath()));
        shadowOf(details).receiveResult(capture, Activity.RESULT_OK, null);
        Fragment basics = shown(details);
        // The fragment's logoUrl field turns non-empty once the upload is done, and the save below
        // is tapped only after that.
        waitFor("the logo uploaded", () -> !"".equals(field(basics, "logoUrl")));
        type(details, R.id.et_store_name, "Farah Prints");
        tap(details, R.id.button_save);
        // The first save is refused because no location has been typed yet.
        assertEquals("Please add a valid store location", ShadowToast.getTextOfLatestToast());
        type(details, R.id.et_store_location, "Pune");
        tap(details, R.id.button_save);
        waitFor("the shop saved", details::isFinishing);
        JsonObject shop = row("stores", s -> s.get("client").getAsInt() == client);
        assertEquals("Farah Prints", shop.get("name").getAsString());
        // The stored logo URL starts with the loopback address, so the logo is served from the
        // local backend.
        assertTrue(shop.toString(), shop.get("logo_url").getAsString().startsWith("http://127.0.0.1:"));

        // back on the shop, it shows with no products; a product needs a category and two images
        shopPage.pause().resume();
        waitFor("the empty shop", () -> shopHome.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, shopHome.findViewById(R.id.welcome_layout).getVisibility());
        assertEquals("Farah Prints", text(shopHome, R.id.tool_title));
        tap(shopHome, R.id.empty_tv);
        BaseActivity add = follow(shopHome);
        Fragment form = shown(add);
        // The category list must hold six entries before the form is used.
        waitFor("the categories", () -> size(form, "categories") == 6);
        type(add, R.id.et_product_title, "Block Print Lamp");
        type(add, R.id.et_product_desc, "Cotton shade on a teak base");
        type(add, R.id.et_product_mrp, "1200");
        type(add, R.id.et_product_price, "999");
        tap(add, R.id.button_add_product);
        // Saving checks the category before the images: with title and prices filled in, the first
        // refusal names the category, and once Home Decor and Lamps are picked, the next one names
        // the samples.
        assertEquals("Please select a valid category", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.product_category);
        pick("Home Decor");
        tap(add, R.id.product_category_sub);
        pick("Lamps");
        tap(add, R.id.button_add_product);
        assertEquals("Please add at least 2 samples", ShadowToast.getTextOfLatestToast());
        tap(add, R.id.iv_sample_1);
        returnPictures(add, picture("lamp1.png"), picture("lamp2.png"));
        // Both upload URLs and the form's position counter at 2 are awaited before the save, which
        // needs at least two samples.
        waitFor("two images uploaded", () -> size(form, "downloadUrls") == 2 && (Integer) field(form, "position") == 2);
        tap(add, R.id.button_add_product);
        waitFor("the product saved", add::isFinishing);
        assertEquals("Product saved successfully", ShadowToast.getTextOfLatestToast());
        JsonObject product = row("store_products", p -> p.get("store").getAsInt() == shop.get("id").getAsInt());
        assertEquals("Block Print Lamp", product.get("name").getAsString());
        // Lamps under Home Decor is stored as category 5.
        assertEquals(5, product.get("category").getAsInt());
        assertEquals(2, product.getAsJsonArray("urls").size());

        // back on the shop, the grid shows it; editing keeps its category and changes its price
        shopPage.pause().resume();
        RecyclerView grid = shopHome.findViewById(R.id.list_products);
        waitFor("the grid", () -> count(grid) == 1);
        View cell = item(grid, 0);
        assertEquals("Block Print Lamp", ((TextView) cell.findViewById(R.id.name)).getText().toString());
        // The cell shows the selling price of 999 with the rupee sign, not the MRP of 1200.
        assertEquals("₹999", ((TextView) cell.findViewById(R.id.price)).getText().toString());
        cell.findViewById(R.id.store_product_edit).performClick();
        BaseActivity edit = follow(shopHome);
        Fragment editForm = shown(edit);
        // The edit form fills in its category on its own; waiting until it is 5 again shows the
        // stored category came back.
        waitFor("the category restored", () -> (Integer) field(editForm, "category") == 5);
        assertEquals("Block Print Lamp", text(edit, R.id.et_product_title));
        type(edit, R.id.et_product_price, "1300");
        tap(edit, R.id.button_add_product);
        // 1300 is above the MRP of 1200, so this edit is refused; 899 then passes.
        assertEquals("Selling price should not be greater than MRP", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_product_price, "899");
        tap(edit, R.id.button_add_product);
        waitFor("the product edited", edit::isFinishing);
        assertEquals("Product edited successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(899.0, row("store_products", p -> p.get("id").equals(product.get("id"))).get("price_selling").getAsDouble(), 0);

        // the shop details are edited, keeping the logo
        tap(shopHome, R.id.button_shop_details);
        BaseActivity editShop = follow(shopHome);
        assertEquals("Farah Prints", text(editShop, R.id.et_store_name));
        type(editShop, R.id.et_store_location, "Pune, Maharashtra");
        tap(editShop, R.id.button_save);
        waitFor("the shop edited", editShop::isFinishing);
        JsonObject edited = row("stores", s -> s.get("client").getAsInt() == client);
        assertEquals("Pune, Maharashtra", edited.get("location").getAsString());
        // This edit leaves the logo alone, so logo_url must equal the value saved at setup.
        assertEquals(shop.get("logo_url"), edited.get("logo_url"));
    }
}
