/*
 * Lets the user create or edit a store's name, location and logo, then sends them to the store
 * endpoint. onCreate reads the saved key and client id and, when the "json" argument is not empty,
 * parses it into the store being edited; onViewCreated then fills the fields from that store.
 * Tapping the logo offers camera or gallery, and onActivityResult uploads the chosen image to
 * Firebase Storage and keeps its download URL in logoUrl. Saving POSTs a new store or PATCHes the
 * existing one on a background thread, writes the result to the "ts" preference and finishes the
 * activity. isUploading blocks saving while a logo upload runs, and isSaving stops a second save
 * request from starting.
 */
package com.pelbelor.wizuser.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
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
import com.pelbelor.wizuser.utils.ExceptionHandler;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.bumptech.glide.Glide;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreAddEditBasicDetailsFragment extends Fragment {

    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.ib_store_logo)
    ImageButton mStoreLogo;
    @BindView(R.id.et_store_name)
    EditText mStoreName;
    @BindView(R.id.et_store_location)
    EditText mStoreLocation;

    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private final int REQUEST_IMAGE_CAPTURE = 0;
    private final int REQUEST_IMAGE_GALLERY = 1;
    private String key;
    private String id;
    /**
     * Stays empty until a logo is uploaded or loaded from the edited store, and is sent as
     * logo_url as it is, so a store saved without a logo sends an empty string.
     */
    private String logoUrl = "";
    /**
     * isSaving guards against a second save request; isUploading is true from the start of an
     * upload until its complete listener runs.
     */
    private boolean isSaving = false;
    private boolean isUploading = false;
    /**
     * Null means add mode. saveStore chooses POST or PATCH from this field and replaces it with
     * the server's copy after a successful save.
     */
    private Store store = null;

    public StoreAddEditBasicDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment for the store given as JSON; an empty string adds a new store.
     *
     * @return A new instance of fragment StoreAddEditBasicDetailsFragment.
     */
    public static StoreAddEditBasicDetailsFragment newInstance(String json) {
        StoreAddEditBasicDetailsFragment fragment = new StoreAddEditBasicDetailsFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Choice index 0 opens the camera; any other index opens the gallery picker.
     */
    @OnClick(R.id.ib_store_logo)
    public void addLogo() {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String[] choices = new String[]{"Camera", "Gallery for Images"};
            builder.setTitle("Select an action")
                    .setItems(choices, (dialogInterface, i) -> {
                        if (i == 0) {
                            capturePhoto();
                        } else {
                            selectImage();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Starts the picker only when some app handles ACTION_GET_CONTENT for images, so tapping
     * Gallery does nothing otherwise.
     */
    private void selectImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
    }

    /**
     * Creates an empty .jpg in the app's external pictures directory for the camera to write into;
     * createTempFile adds random digits after the timestamp prefix, so two captures in the same
     * second still get different files.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_WIZ_STORE_" + timeStamp + "_";
        File storageDir = getContext().
                getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // The camera result does not return the file path, so it is kept under "cache" for
        // onActivityResult to read back.
        PreferenceManager.getInstance(getContext()).put("cache", image.getAbsolutePath());
        return image;
    }

    /**
     * When camera permission is not granted this returns without doing anything; it does not ask
     * for the permission.
     */
    private void capturePhoto() {
        int permissionCheck = ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()),
                Manifest.permission.CAMERA);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // If the file cannot be created, photoFile stays null and no camera is
                    // launched.
                    ExceptionHandler.handleException(ex, getClass(), Thread.currentThread().getStackTrace()[2].getLineNumber(), getContext());
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The authority string has to match a FileProvider declared for the app, or
                    // getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(getContext(),
                            "com.pelbelor.wizuser.provider",
                            photoFile);
                    // With EXTRA_OUTPUT the camera writes the full image into the file, which is
                    // why the capture branch in onActivityResult ignores the returned Intent.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WizUtils.log(false, getContext(), "on file get act result" + requestCode + " " + resultCode);
        // Any result other than RESULT_OK, including the user cancelling, shows this error toast.
        if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(getContext(), "Some error occurred in accessing the file", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "Please wait while we upload your file, kindly don't close or minimize the app", Toast.LENGTH_SHORT).show();
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // Reads back the path saved by createImageFile; the uploaded name is a new
                // millisecond-timestamp name, not the local file's name.
                File file = new File(PreferenceManager.getInstance(getContext()).getString("cache"));
                Uri uri = Uri.fromFile(file);
                uploadToFirebaseStorage(uri, "job_attachment_camera" + System.currentTimeMillis() + ".jpg");
            } else if (requestCode == REQUEST_IMAGE_GALLERY) {
                // A gallery result carries a content URI, and its display name becomes the object
                // name in storage.
                Uri uri = data.getData();
                uploadToFirebaseStorage(uri, getFileName(uri));
            }
        }
    }

    /**
     * For content URIs the name comes from the DISPLAY_NAME column; otherwise, or when that lookup
     * gives nothing, it is the last path segment, so a path "/a/b/photo.png" gives "photo.png".
     * Any exception gives "newfile".
     */
    private String getFileName(Uri uri) {
        String result = null;
        try {
            if (uri.getScheme() != null && Objects.equals(uri.getScheme(), "content")) {
                try (Cursor cursor = Objects.requireNonNull(getContext()).getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                }
            }
            if (result == null) {
                // requireNonNull throws when the URI has no path, and the catch below turns that
                // into "newfile".
                result = Objects.requireNonNull(uri.getPath());
                int cut = result.lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
        } catch (Exception e) {
            return "newfile";
        }
        return result;
    }

    /**
     * Safe to call from background threads and Firebase callbacks because the work is posted to
     * the UI thread. It also clears FLAG_NOT_TOUCHABLE. Passing empty or null text hides the
     * progress bar without showing a toast.
     */
    private void hideProgressAndRestoreClicks(String text) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                if (text != null && !text.contentEquals("")) {
                    Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @OnClick(R.id.button_save)
    public void saveStore() {
        // Checks run in order: name, location, pending logo upload, then a save already in flight;
        // only the first failing check shows its toast.
        if (mStoreName.getText().toString().contentEquals(""))
            Toast.makeText(getActivity(), "Please add a valid store name", Toast.LENGTH_SHORT).show();
        else if (mStoreLocation.getText().toString().contentEquals(""))
            Toast.makeText(getActivity(), "Please add a valid store location", Toast.LENGTH_SHORT).show();
        else if (isUploading)
            Toast.makeText(getActivity(), "Please wait while we are saving store logo", Toast.LENGTH_SHORT).show();
        else {
            if (isSaving)
                return;
            isSaving = true;
            mProgressBar.setVisibility(View.VISIBLE);
            Toast.makeText(getActivity(), "Please wait while we save your store details", Toast.LENGTH_SHORT).show();
            // The network call runs off the UI thread; the field text is read from there too.
            AsyncTask.execute(() -> {
                try {
                    JSONObject data = new JSONObject();
                    data.put("name", mStoreName.getText().toString());
                    // The client id comes from preferences in onCreate.
                    data.put("client", id);
                    data.put("location", mStoreLocation.getText().toString());
                    data.put("logo_url", logoUrl);
                    Response response;
                    // No store yet means POST to create; otherwise PATCH to the store's own URL,
                    // for example "ecommerce/store/7/" for id 7.
                    if (store == null)
                        response = ApiClient.postWithHeader("ecommerce/store/", data.toString(), key);
                    else
                        response = ApiClient.patch("ecommerce/store/" + store.getId() + "/", data.toString(), key);
                    // Codes below 202, such as 200 or 201, count as success and the body is parsed
                    // into the new current store.
                    if (response.code() < 202 && response.body() != null) {
                        store = new Gson().fromJson(response.body().string(), Store.class);
                        handleSave(store);
                    } else {
                        // On an error status the body text, or the status message when there is no
                        // body, is shown as a toast.
                        hideProgressAndRestoreClicks(response.body() != null ? response.body().
                                string() : response.message());
                    }
                    isSaving = false;
                } catch (IOException | JSONException e) {
                    isSaving = false;
                    hideProgressAndRestoreClicks(e.getLocalizedMessage());
                }
            });
        }
    }

    /**
     * Stores the saved store as JSON under "ts", which StoreHomeFragment.onResume reads and
     * clears, then closes this activity.
     */
    private void handleSave(Store store) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                PreferenceManager.getInstance(activity).put("ts", new Gson().toJson(store));
                Toast.makeText(activity, "Store details saved", Toast.LENGTH_SHORT).show();
                activity.finish();
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getContext());
        key = preferenceManager.getString("key");
        id = preferenceManager.getString("cid");

        // An empty "json" argument means add mode and leaves store null.
        if (getArguments() != null && getArguments().containsKey("json") && !getArguments().getString("json").contentEquals(""))
            store = new Gson().fromJson(getArguments().getString("json"), Store.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_basic_details, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ADJUST_PAN pans the window so the focused field stays visible above the keyboard.
        if (getActivity() != null)
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (store != null) {
            mStoreName.setText(store.getName());
            if (store.getLocation() != null)
                mStoreLocation.setText(store.getLocation());
            if (store.getLogo_url() != null) {
                // Keeping the existing URL lets a save without a new upload keep the current logo.
                logoUrl = store.getLogo_url();
                Glide.with(getActivity()).load(store.getLogo_url()).into(mStoreLogo);
            }
        }
    }

    /**
     * Created on the first upload and reused for later ones.
     */
    private StorageReference mStorageBaseReference;

    /**
     * Uploads to "ecommerce/client_<id>/logo/<fileName>", so uploading the same file name again
     * replaces the earlier object.
     */
    private void uploadToFirebaseStorage(Uri mImageUri, String fileName) {
        //displaying the progress bar while the image is being uploaded
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.VISIBLE);
        if (mStorageBaseReference == null) {
            mStorageBaseReference = FirebaseStorage.getInstance().getReference();
        }

        isUploading = true;
        final StorageReference reference = mStorageBaseReference
                .child("ecommerce/client_" + id + "/logo")
                .child(fileName);
        reference.putFile(mImageUri)
                .addOnProgressListener(taskSnapshot -> {
                    // For example, 512 of 2048 bytes gives 25.0 and logs "25 % done".
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    Log.i("WIZ_CLIENT", "Upload " + fileName + " - " + (int) progress + " % done");
                })
                .continueWithTask(task -> {
                    if (!task.isSuccessful()) {
                        hideProgressAndRestoreClicks(Objects.requireNonNull(task.getException()).getLocalizedMessage());
                    }
                    // Continue with the task to get the download URL
                    return reference.getDownloadUrl();
                })
                .addOnCompleteListener(task -> {
                    // Cleared on every outcome so saveStore is no longer blocked.
                    isUploading = false;
                    if (task.isSuccessful()) {
                        Uri downloadUri = task.getResult();
                        // logoUrl is set before the UI update, so a save made right after uses the
                        // new URL.
                        logoUrl = downloadUri.toString();
                        final Activity activity = getActivity();
                        if (activity != null) {

                            activity.runOnUiThread(() -> {
                                try {
                                    mProgressBar.setVisibility(View.GONE);
                                    Glide.with(activity).load(logoUrl).into(mStoreLogo);
                                } catch (IllegalArgumentException e) {
                                    hideProgressAndRestoreClicks(e.getMessage());
                                }
                            });
                        }
                    } else
                        hideProgressAndRestoreClicks("Some error occurred");
                })
                .addOnFailureListener(e -> hideProgressAndRestoreClicks(e.getLocalizedMessage()));
    }
}
