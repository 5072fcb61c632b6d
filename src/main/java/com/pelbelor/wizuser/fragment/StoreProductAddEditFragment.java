/*
 * Runs a form for adding a new store product or editing an existing one: it loads categories from
 * the API, lets the user pick a parent and then a sub category, uploads sample images to Firebase
 * Storage and finally POSTs or PATCHes the product as JSON. onCreate decodes the store and product
 * JSON arguments and reads the API key and client id; onViewCreated then fills the form, loads
 * categories and wires the long-press delete. Download URLs of uploaded samples go into
 * downloadUrls for a new product or into the product's own URL list when editing, and position
 * tracks how many of the four sample buttons show an image. Network and decoding work runs on
 * AsyncTask's executor, and each such path ends in hideProgressAndRestoreClicks, which switches
 * back to the UI thread.
 */
package com.pelbelor.wizuser.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Store;
import com.pelbelor.wizuser.database.gsonmodels.StoreCategory;
import com.pelbelor.wizuser.database.gsonmodels.StoreProduct;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnLongClickListener so a long press on any of the four sample buttons can offer to
 * delete that sample.
 */
public class StoreProductAddEditFragment extends Fragment implements View.OnLongClickListener {
    @BindView(R.id.product_category)
    Button mCategory;
    @BindView(R.id.et_product_title)
    EditText mTitle;
    @BindView(R.id.et_product_desc)
    EditText mDesc;
    @BindView(R.id.et_product_price)
    EditText mPrice;
    @BindView(R.id.et_product_mrp)
    EditText mMRP;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.iv_sample_1)
    ImageButton mSample1;
    @BindView(R.id.iv_sample_2)
    ImageButton mSample2;
    @BindView(R.id.iv_sample_3)
    ImageButton mSample3;
    @BindView(R.id.iv_sample_4)
    ImageButton mSample4;
    @BindView(R.id.button_add_product)
    Button mSave;
    @BindView(R.id.product_category_sub)
    Button mCategorySub;

    /**
     * Folder under which every sample is uploaded, built from the client id; it is created in
     * onViewCreated, so id must already have been read in onCreate.
     */
    private StorageReference mStorageBaseReference;
    /**
     * The four sample buttons in display order; button index k shows the sample whose URL sits at
     * index k of the active URL list.
     */
    private ImageButton[] imageButtons;
    private StoreProduct product;
    private Store store;
    /**
     * category holds the chosen category id, with 0 meaning none chosen; save refuses 0. position
     * is the index of the next empty sample button, from 0 to 4.
     */
    private int category = 0, position = 0;
    /**
     * Cached category list, cleared and refilled on a worker thread by getCategories and read by
     * both selection dialogs.
     */
    private List<StoreCategory> categories = new ArrayList<>();
    /**
     * Each code is used both for the permission request and for the activity result of the same
     * action, so onRequestPermissionsResult can re-run that action.
     */
    private final int REQUEST_CAMERA = 0, REQUEST_IMAGE_GALLERY = 1;
    private String lastFilename = "", key = "", id = "";
    /**
     * isPosting blocks a second submit while one is in flight; isEdit chooses PATCH over POST and
     * is also set after a successful save.
     */
    private boolean isPosting = false, isEdit = false;
    /**
     * Download URLs collected for a product that does not exist yet; once product is set, its own
     * URL list is used instead.
     */
    private List<String> downloadUrls = new ArrayList<>();

    public StoreProductAddEditFragment() {}

    /**
     * With no arguments neither store nor product is set, so the form starts in add mode.
     */
    public static StoreProductAddEditFragment newInstance() {
        return new StoreProductAddEditFragment();
    }

    /**
     * Both values are Gson JSON; both keys are put even when a value is null, so onCreate sees
     * containsKey true for each.
     */
    public static StoreProductAddEditFragment newInstance(String storeJSON, String product) {
        StoreProductAddEditFragment fragment = new StoreProductAddEditFragment();
        Bundle args = new Bundle();
        args.putString("store", storeJSON);
        args.putString("product", product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Key and client id are read before any view exists because initStorageReference and
        // getCategories depend on them.
        key = PreferenceManager.getInstance(getContext()).getString("key");
        id = PreferenceManager.getInstance(getContext()).getString("cid");
        if(getArguments() != null) {
            if(getArguments().containsKey("store")) {
                store = new Gson().fromJson(getArguments().getString("store"), Store.class);
            }
            if(getArguments().containsKey("product")) {
                product = new Gson().fromJson(getArguments().getString("product"), StoreProduct.class);
                isEdit = true;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vendor_add_product, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Built here rather than in onCreate because the buttons are only bound once onCreateView
        // has run ButterKnife.bind.
        imageButtons = new ImageButton[]{mSample1, mSample2, mSample3, mSample4};
        // The null and empty checks let a recreated view reuse the storage reference and
        // categories already held by this fragment instance.
        if(mStorageBaseReference == null)
            initStorageReference();
        if(isEdit && product != null) setViews();
        if(categories.size() == 0)
            getCategories();
        setLongClick();
    }

    private void setViews() {
        // New uploads continue after the existing samples; with three saved URLs the next upload
        // fills the fourth button and a fifth is dropped by setImageInSample.
        position = product.getUrls().size();
        mMRP.setText(String.valueOf(product.getPrice_mrp()));
        mPrice.setText(String.valueOf(product.getPrice_selling()));
        mTitle.setText(product.getName());
        mDesc.setText(product.getDescription());
        showToast("Please wait while we load samples, long click/hold on the samples to delete them and add new ones");
        int i = 0;
        // i advances only after Glide accepts a load, so when an exception is caught that button
        // gets the placeholder and the next URL is tried in the same button.
        for(String url : product.getUrls()) {
            if(i >= imageButtons.length) break;
            try {
                Glide.with(imageButtons[i]).load(url)
                        .apply(new RequestOptions().placeholder(R.drawable.ic_add_sample).error(R.drawable.ic_add_sample))
                        .into(imageButtons[i]);
                i++;
            } catch (Exception ex) {
                imageButtons[i].setImageResource(R.drawable.ic_add_sample);
            }
        }
    }

    private void setLongClick() {
        mSample1.setOnLongClickListener(this);
        mSample2.setOnLongClickListener(this);
        mSample3.setOnLongClickListener(this);
        mSample4.setOnLongClickListener(this);
    }

    private void initStorageReference() {
        mStorageBaseReference = FirebaseStorage.getInstance().getReference().child("ecommerce/client_" + id + "/product/");
    }

    /**
     * Shows progress, fetches the full category list with the API key, and hands every outcome,
     * empty on success, to hideProgressAndRestoreClicks for a toast.
     */
    private void getCategories() {
        mProgressBar.setVisibility(View.VISIBLE);
        if(product == null) showToast("Loading categories");
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("ecommerce/category/", key);
                // Only a 200 with a body is parsed; any other status passes the body text, or the
                // status message when there is none, to be shown as a toast.
                if(response.code() == 200 && response.body() != null) {
                    JSONArray array = new JSONArray(response.body().string());
                    categories.clear();
                    for(int i = 0; i < array.length(); i++)
                        categories.add(new Gson().fromJson(array.getJSONObject(i).toString(), StoreCategory.class));
                    // An existing product's category can only be matched once the list is loaded,
                    // so the match runs right after parsing.
                    if(product != null && getActivity() != null) handleExistingCategory();
                    hideProgressAndRestoreClicks("");
                } else hideProgressAndRestoreClicks(response.body() != null ? response.body().string() : response.message());
            } catch (Exception e) {
                // Loading is retried when the category button is tapped
                hideProgressAndRestoreClicks("Error -> " + e.getLocalizedMessage());
            }
        });
    }

    private void handleExistingCategory() {
        if(getActivity() != null) getActivity().runOnUiThread(() -> {
            // Matched by id; the stored category is shown on the sub-category button and becomes
            // the current selection, so an edit can be saved without reopening either dialog.
            for(StoreCategory category : categories) if(product.getCategory() == category.getId()) {
                mCategorySub.setText(category.getName());
                this.category = category.getId();
            }
        });
    }

    /**
     * Posts to the UI thread because callers run on worker threads or in task listeners; it ends
     * every load, upload and save by clearing isPosting, hiding progress and toasting the message.
     */
    private void hideProgressAndRestoreClicks(String message) {
        if(getActivity() != null) getActivity().runOnUiThread(() -> {
            isPosting = false;
            Log.i("WIZ_CLIENT", message);
            mProgressBar.setVisibility(View.GONE);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            showToast(message);
            PreferenceManager.getInstance(getContext()).put("tspr", true);
            // Only the two save messages built in save contain both words, so only a successful
            // POST or PATCH closes the screen through initViews.
            if(message.contains("Product") && message.contains("successfully"))
                initViews(message.contains("edited"));
        });
    }

    private void initViews(boolean edit) {
        // The flag is written again here, then the hosting activity is finished, ending the form.
        PreferenceManager.getInstance(getActivity()).put("tspr", true);
        if(getActivity() != null)
            getActivity().finish();
    }

    /**
     * Null or empty messages are skipped, so a successful category load only hides progress
     * without a toast.
     */
    private void showToast(String message) {
        if(message != null && !message.contentEquals(""))
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.product_category)
    public void showCategoriesDialog() {
        // When the list is empty this starts a load; the load is asynchronous, so the dialog
        // appears on a later tap once the list has been filled.
        if(getActivity() != null && categories.size() == 0) getCategories();
        if(getActivity() != null && categories.size() != 0) {
            List<String> items = new ArrayList<>();
            List<Integer> catValue = new ArrayList<>();
            // A parent of 0 marks a top-level category; items and catValue are parallel, so the
            // tapped index maps straight to an id. With [{id 3, parent 0, Shoes}, {id 7, parent 3,
            // Boots}] only Shoes is listed and tapping it sets category to 3.
            for(int i = 0; i < categories.size(); i++) if(categories.get(i).getParent() ==  0) {
                items.add(categories.get(i).getName());
                catValue.add(categories.get(i).getId());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select Category")
                    .setItems(items.toArray(new String[0]), (dialog, which) -> {
                        category = catValue.get(which);
                        mCategory.setText(items.get(which));
                    });
            builder.create().show();
        }
    }

    @OnClick(R.id.product_category_sub)
    public void showSubCategoriesDialog() {
        if(getActivity() != null && categories.size() != 0) {
            // The sub list is built from children of category, so with nothing chosen there is
            // nothing to list; after picking Shoes (3) this dialog lists Boots and picking it sets
            // category to 7.
            if(category == 0) {
                showToast("Please select a parent category first"); return;
            }
            List<String> items = new ArrayList<>();
            List<Integer> catValue = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++)
                if (categories.get(i).getParent() == category) {
                    items.add(categories.get(i).getName());
                    catValue.add(categories.get(i).getId());
                }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Select Sub Category")
                    .setItems(items.toArray(new String[0]), (dialog, which) -> {
                        category = catValue.get(which);
                        mCategorySub.setText(items.get(which));
                    });
            builder.create().show();
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    private void capturePhoto() {
        // Without camera permission the request is made and onRequestPermissionsResult calls this
        // method again once it is granted.
        if(ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{ Manifest.permission.CAMERA }, REQUEST_CAMERA);
        else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) { Log.i("WIZ_CLIENT", ex.getLocalizedMessage()); }
                if (photoFile != null) {
                    // The camera app writes the photo into this app's own file, so it is handed a
                    // FileProvider content URI rather than a raw file path.
                    Uri photoURI = FileProvider.getUriForFile(getContext(), "com.pelbelor.wizuser.provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                }
            }
        }
    }

    @OnClick({R.id.iv_sample_1, R.id.iv_sample_2, R.id.iv_sample_3, R.id.iv_sample_4})
    public void addFile() {
        selectImage();
    }

    private void selectImage() {
        // Without the storage permission it is requested first; once granted,
        // onRequestPermissionsResult re-runs this method.
        if(ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_IMAGE_GALLERY);
        else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Multiple selection is allowed; several picked images come back as ClipData, which
            // onActivityResult walks item by item.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null)
                startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File image = File.createTempFile("boutique_rental_" + id + "_" + timeStamp + "_",  ".jpg", getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES));
        // The file's absolute path is saved under the "cache" preference so it can be found after
        // the camera returns.
        PreferenceManager.getInstance(getContext()).put("cache", image.getAbsolutePath());
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, since each request asks for one permission; the
        // request code routes back to the action that asked for it.
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                case REQUEST_CAMERA: capturePhoto();
                    break;
                case REQUEST_IMAGE_GALLERY: selectImage();
                    }
                } else {
                    Toast.makeText(getContext(), "Oops, you need to give read appropriate permissions for the requested action", Toast.LENGTH_SHORT).show();
                }
    }

    /**
     * Content URIs are asked for their display name; otherwise the last path segment is used, so
     * "/storage/pics/cat.jpg" gives "cat.jpg". Any exception yields "newfile".
     */
    private String getFileName(Uri uri) {
        String result = null;
        try {
            if (uri.getScheme() != null && uri.getScheme().equals("content")) {
                try (Cursor cursor = Objects.requireNonNull(getContext()).getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst())
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            }
            if (result == null) {
                result = Objects.requireNonNull(uri.getPath());
                int cut = result.lastIndexOf('/');
                if (cut != -1)
                    result = result.substring(cut + 1);
            }
        } catch (Exception ex) {
            result = "newfile";
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result, including the user cancelling the picker, only shows an error toast.
        if(resultCode == Activity.RESULT_OK) {
            mProgressBar.setVisibility(View.VISIBLE);
            Toast.makeText(getContext(), "Please wait while we upload your files, kindly don't close or minimize the app, samples will be shown once upload is complete", Toast.LENGTH_LONG).show();
            AsyncTask.execute(() -> {
                Uri filePath;
                try {
                    if(getContext() != null) {
                        // ClipData is present when several images were picked; otherwise the
                        // single URI is in getData. Each image is decoded to a bitmap here, off
                        // the UI thread, for use as the button preview once its upload finishes.
                        if (intent.getClipData() != null) {
                            for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                                filePath = intent.getClipData().getItemAt(i).getUri();
                                uploadToFirebaseStorage(filePath, getFileName(filePath), MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), filePath));
                            }
                        } else {
                            uploadToFirebaseStorage(intent.getData(), getFileName(intent.getData()), MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), intent.getData()));
                        }
                    }
                } catch (Exception ex) {
                    Log.i("WIZ_CLIENT", ex.getMessage() != null ? ex.getMessage() : "Exception raised");
                    // An exception ends the loop, but uploads already started for earlier items
                    // still complete on their own.
                    hideProgressAndRestoreClicks("The following error occurred in uploading the file : " + ex.getLocalizedMessage());
                }
            });
        } else Toast.makeText(getContext(), "Some error occurred in uploading the file", Toast.LENGTH_SHORT).show();
    }
    
    private void uploadToFirebaseStorage(Uri filePath, String filename, final Bitmap bitmap) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.VISIBLE));
        }
        // The random UUID prefix keeps two files with the same display name from overwriting each
        // other in the folder.
        final StorageReference sref = mStorageBaseReference.child(UUID.randomUUID() + "_" + filename);
        UploadTask uploadTask = sref.putFile(filePath);
        // Chains the upload to a request for its download URL; a failed upload is reported here
        // before that URL is asked for.
        Task<Uri> task = uploadTask.continueWithTask(task1 -> {
            if (!task1.isSuccessful()) hideProgressAndRestoreClicks(Objects.requireNonNull(task1.getException()).getLocalizedMessage());
            return sref.getDownloadUrl();
        });
        task.addOnCompleteListener((OnCompleteListener<Uri>) task12 -> {
            if (task12.isSuccessful()) {
                Uri downloadUri = task12.getResult();
                Log.i("WIZ_CLIENT", downloadUri.toString());
                // The URL is stored before the preview is shown, so setImageInSample can take it
                // back off the end of the list when all four buttons are already filled.
                if(product == null) downloadUrls.add(downloadUri.toString());
                else product.getUrls().add(downloadUri.toString());
                if(getActivity() != null) {
                    getActivity().runOnUiThread(() -> setImageInSample(bitmap));
                }
            } else {
                hideProgressAndRestoreClicks("Some error occurred");
            }
        }).addOnFailureListener(e -> hideProgressAndRestoreClicks(e.getLocalizedMessage()));
    }

    /**
     * Shows the decoded bitmap in the next free button and advances position; at position 3 the
     * fourth button is filled, position becomes 4 and the toast reads "Sample 4 uploaded".
     */
    private void setImageInSample(Bitmap bitmap) {
        // position 4 means all four buttons are filled, so the URL just added is dropped again.
        if(position >= imageButtons.length) {
            List<String> urls = product == null ? downloadUrls : product.getUrls();
            urls.remove(urls.size() - 1);
            mProgressBar.setVisibility(View.GONE);
            showToast("You have already uploaded 8 images, you can remove / change images " +
                "after adding product");
        } else {
            imageButtons[position++].setImageBitmap(bitmap);
            mProgressBar.setVisibility(View.GONE);
            showToast("Sample " + position + " uploaded");
        }
    }

    @OnClick(R.id.button_add_product)
    public void save() {
        // Checks run in order and only the first failing one is toasted: category, then empty
        // fields, then the sample count, then the prices.
        if(category == 0) showToast("Please select a valid category");
        else if(mTitle.getText().toString().trim().contentEquals("") ||
                mDesc.getText().toString().trim().contentEquals("") ||
                mPrice.getText().toString().trim().contentEquals("") ||
                mMRP.getText().toString().trim().contentEquals(""))
            showToast("All fields are compulsory");
        else if((this.product == null && downloadUrls.size() < 2) || (this.product != null && this.product.getUrls().size() < 2))
            showToast("Please add at least 2 samples");
        else if(Integer.parseInt(mMRP.getText().toString()) < Integer.parseInt(mPrice.getText().toString()))
            showToast("Selling price should not be greater than MRP");
        else if(!isPosting) {
            // Set on the UI thread before the worker starts, so a second tap during the request
            // falls through every branch and does nothing.
            isPosting = true;
            mProgressBar.setVisibility(View.VISIBLE);
            AsyncTask.execute(() -> {
                try {
                    JSONObject object = new JSONObject();
                    JSONArray array = new JSONArray();
                    object.put("name", mTitle.getText().toString());
                    object.put("description", mDesc.getText().toString());
                    object.put("category", category);
                    object.put("store", store.getId());
                    // URLs are copied in list order with explicit indexes, so the server receives
                    // the samples in the order shown on the buttons.
                    int i = 0;
                    if(this.product != null) for (String url : this.product.getUrls())
                        array.put(i++, url);
                    else for (String url : this.downloadUrls)
                        array.put(i++, url);
                    object.put("urls", array);
                    // Prices are sent as the text typed, not as numbers.
                    object.put("price_mrp", mMRP.getText().toString());
                    object.put("price_selling", mPrice.getText().toString());
                    Response response;
                    // Editing PATCHes the product's own id path; otherwise a new product is POSTed
                    // to the collection path.
                    if(isEdit && this.product != null)
                        response = ApiClient.patch("ecommerce/product/" + product.getId() + "/", object.toString(), key);
                    else response = ApiClient.postWithHeader("ecommerce/product/", object.toString(), key);
                    // A 200 or 201 with a body makes the server's copy the current product and
                    // switches to edit mode, so any later save PATCHes it.
                    if(response.code() < 202 && response.body() != null) {
                        product = new Gson().fromJson(response.body().string(), StoreProduct.class);
                        isEdit = true;
                    }
                    // 201 means created and 200 means edited; for example a POST answered with 201
                    // yields "Product saved successfully", which closes the screen. Any other
                    // status shows the error body or status message.
                    hideProgressAndRestoreClicks(response.code() <= 201 ? (response.code() == 201 ?
                            "Product saved successfully" : "Product edited successfully") :
                            response.body() != null ? response.body().string() : response.message());
                } catch (Exception ex) {
                    hideProgressAndRestoreClicks("Product could not be saved due to the following error -> " + ex.getLocalizedMessage());
                }
            });
        }
    }

    @Override
    public boolean onLongClick(View view) {
        if(getContext() == null) return false;
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Are you sure you want to delete this sample image")
                .setNegativeButton("Yes", (dialog, which) -> {
                    // Maps the pressed button to its sample index, which is also the index of its
                    // URL in the active list.
                    switch (view.getId()) {
                        case R.id.iv_sample_1: handleImageRemove(0); break;
                        case R.id.iv_sample_2: handleImageRemove(1); break;
                        case R.id.iv_sample_3: handleImageRemove(2); break;
                        case R.id.iv_sample_4: handleImageRemove(3); break;
                    }
                })
                .setPositiveButton("No", (dialog, which) -> {});
        builder.create().show();
        // Returning true consumes the long press, so the normal click that opens the picker does
        // not fire on release.
        return true;
    }

    /**
     * Removing shifts later URLs down, and button images and position shift with them. Removing
     * index 0 from [a, b, c] leaves [b, c], with buttons 0 and 1 showing b and c.
     */
    private void handleImageRemove(int i) {
        // Nothing happens when the index is past the end of the list, so long-pressing an empty
        // button removes nothing.
        if(this.product == null && downloadUrls.size() > i) {
            downloadUrls.remove(i);
            shiftSamplesDown(i);
        } else if(this.product != null && this.product.getUrls().size() > i) {
            this.product.getUrls().remove(i);
            shiftSamplesDown(i);
        }
    }

    /**
     * Copies each later button's drawable one slot left, resets the last button to the placeholder
     * and steps position back. With three samples (position 3), removing index 1 moves the third
     * image into button 1, the placeholder into button 2, and leaves position at 2.
     */
    private void shiftSamplesDown(int i) {
        for (int j = i; j < imageButtons.length - 1; j++)
            imageButtons[j].setImageDrawable(imageButtons[j + 1].getDrawable());
        imageButtons[imageButtons.length - 1].setImageResource(R.drawable.ic_add_sample);
        position--;
    }
}
