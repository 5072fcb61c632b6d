/*
 * Lists the documents attached to a proposal's job and lets an editor add more from the camera,
 * the gallery or any file picker. Each picked file goes to Firebase Storage under the proposal's
 * room, its download URL is posted to job/document/, and a chat message linking the new document
 * is sent to the room. Network work runs on the AsyncTask executor and view updates go back
 * through runOnUiThread. The fields multipleFileUploadCount and count are shared across uploads so
 * the upload snackbar closes only after every file in a batch has finished or failed.
 */
package com.pelbelor.wizuser.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.adapter.FilesAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.JobDocument;
import com.pelbelor.wizuser.database.gsonmodels.Proposal;
import com.pelbelor.wizuser.utils.ExceptionHandler;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.FileClickListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.app.Activity.RESULT_OK;

/**
 * Item taps from FilesAdapter arrive through FileClickListener.onFileClick.
 */
public class FilesFragment extends Fragment implements FileClickListener {

    @BindView(R.id.list)
    RecyclerView mFilesList;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.empty_state)
    LinearLayout mEmptyState;
    @BindView(R.id.empty_tv)
    TextView mEmptyText;
    @BindView(R.id.empty_image)
    ImageView mEmptyImage;
    @BindView(R.id.checklist)
    TextView mChecklist;
    @BindView(R.id.scroll_view)
    NestedScrollView mScrollView;
    @BindView(R.id.fab_add_new_file)
    FloatingActionButton mFab;
    @BindView(R.id.upload_label)
    TextView mUploadLabel;
    @BindView(R.id.upload_progress_percentage)
    TextView mUploadPercentage;
    @BindView(R.id.snackbar_layout)
    RelativeLayout mSnackBar;
    private Proposal proposal;
    private JobDocument file;
    /**
     * Both are read from preferences in onCreate; key authenticates every ApiClient call, while
     * fcmkey is sent only with the document list request.
     */
    private String key, fcmkey;
    /**
     * Shared list: getFiles replaces its contents, uploads append to it, and adapters are built on
     * this same instance, so notifyDataSetChanged shows the additions.
     */
    private List<JobDocument> files = new ArrayList<>();
    private String checkList = "";
    /**
     * The request codes tell the three pick flows apart in onActivityResult; REQUEST_IMAGE_CAPTURE
     * also serves as the camera permission request code.
     */
    private final int REQUEST_IMAGE_CAPTURE = 0;
    private FilesAdapter mAdapter;
    private final int REQUEST_IMAGE_GALLERY = 1;
    private final int REQUEST_DOCUMENT = 2;
    private final int REQUEST_FILE_DOWNLOAD_PERMISSION = 3;

    /**
     * onCreate reads the arguments back under the same keys "json" and "canEdit", and they survive
     * re-creation of the fragment.
     */
    public static FilesFragment newInstance(String jsonProposal, boolean canEdit) {
        FilesFragment fragment = new FilesFragment();
        Bundle args = new Bundle();
        args.putString("json", jsonProposal);
        args.putBoolean("canEdit", canEdit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stays false when no arguments are set, which hides the add button and the checklist.
     */
    private boolean canEdit;
    private StorageReference mStorageBaseReference;
    /**
     * Batch counters: multipleFileUploadCount grows by one for each picked file and count grows
     * for each upload that ends; handleCount resets both once count catches up.
     */
    private int multipleFileUploadCount = 0, count = 0;
    private String lastFilename = "";
    /**
     * Built once by initDialog; its two text views get status text after a successful Storage
     * upload.
     */
    private Dialog mProgressDialog = null;
    private TextView mUploadName, mUploadProgress;

    /**
     * The null check makes later view creations reuse the same dialog. While detached it does
     * nothing, and mUploadName and mUploadProgress stay null.
     */
    private void initDialog() {
        if (mProgressDialog == null && getActivity() != null) {
            mProgressDialog = new Dialog(getActivity());
            mProgressDialog.setContentView(R.layout.dialog_progess);
            mUploadName = mProgressDialog.findViewById(R.id.upload_name);
            mUploadProgress = mProgressDialog.findViewById(R.id.upload_progress);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Rebuilds the Proposal from the JSON passed to newInstance; proposal is used by every
            // request and by the Storage path.
            proposal = new Gson().fromJson(getArguments().getString("json"), Proposal.class);
            canEdit = getArguments().getBoolean("canEdit");
        }

        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcmkey = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        // Only editors fetch the checklist. The fetch can start before the view exists, which is
        // why setMessage reaches the view only through runOnUiThread.
        if (canEdit) getChecklist();
    }

    /**
     * Two chained requests run on a background thread. The job record supplies the product id,
     * that id selects the checklist, and check_list of the first array element is shown. A non-200
     * code, a missing body, an empty array or a parse error hides the checklist through
     * setMessage(null).
     */
    private void getChecklist() {
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("job/job/" + proposal.getJob() + "/", key);
                if (response.code() == 200 && response.body() != null) {
                    JSONObject chatObject = new JSONObject(response.body().string());
                    Response response1 = ApiClient.getWithKey("job/check-list/?product=" + chatObject.getInt("product"), key);
                    if (response1.body() != null && response1.code() == 200) {
                        JSONArray array = new JSONArray(response1.body().string());
                        checkList = array.getJSONObject(0).getString("check_list");
                        if (getActivity() != null) {
                            setMessage(checkList);
                        }
                    } else {
                        // Closing the unread response releases its connection before the checklist
                        // is hidden.
                        response1.close();
                        setMessage(null);
                    }
                } else {
                    response.close();
                    setMessage(null);
                }
            } catch (Exception e) {
                setMessage(null);
            }
        });
    }

    /**
     * A null value hides the checklist view; any other value is rendered as HTML. Nothing happens
     * once the fragment is detached.
     */
    private void setMessage(String checkList) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (checkList == null) {
                    mChecklist.setVisibility(View.GONE);
                } else {
                    mChecklist.setVisibility(View.VISIBLE);
                    mChecklist.setText(Html.fromHtml("Checklist:\n" + checkList));
                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);
        // Fills every @BindView field and attaches the @OnClick handlers; all later view access
        // depends on this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run after binding because it touches mChecklist, mScrollView and mFab.
        handleAllowEdit();
        mEmptyImage.setImageResource(R.drawable.empty_files);
        mEmptyText.setText(R.string.empty_files);
        mFilesList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The fragment's fields outlive its view, so a list that is already filled is shown again
        // without a new request; an empty list triggers a fetch.
        if (files.size() == 0) {
            getFiles();
        } else mFilesList.setAdapter(new FilesAdapter(files, this));
        // uploadToFirebaseStorage also creates this reference when it is still null.
        mStorageBaseReference = FirebaseStorage.getInstance().getReference();
        initDialog();
    }

    /**
     * Editors get a checklist that scrolls inside the NestedScrollView. A touch on the checklist
     * asks the parent not to intercept, so the text scrolls itself, and a touch on the outer view
     * hands scrolling back. Both listeners return false so normal touch handling goes on.
     */
    private void handleAllowEdit() {
        if (canEdit) {
            mChecklist.setMovementMethod(new ScrollingMovementMethod());
            mScrollView.setOnTouchListener((v, event) -> {
                mChecklist.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            });
            mChecklist.setOnTouchListener((v, event) -> {
                mChecklist.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            });
        } else {
            // Non-editors get a read-only list with no add button and no checklist.
            mFab.setVisibility(View.GONE);
            mChecklist.setVisibility(View.GONE);
        }
    }

    /**
     * A tap on the empty state hides it and fetches the list again.
     */
    @OnClick(R.id.empty_state)
    void refresh() {
        mEmptyState.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        getFiles();
    }

    @OnClick(R.id.fab_add_new_file)
    void addFile() {
        if (getActivity() != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("Select an action")
                    .setItems(new String[]{"Camera", "Gallery for Images", "Files for pdf,doc etc"}, (dialog1, which) -> {
                        if (which == 0) capturePhoto();
                        else if (which == 1) selectImage();
                        else selectDoc();
                    });
            dialog.create().show();
        }
    }

    private void capturePhoto() {
        // Without CAMERA permission only the permission request is made; the camera opens on a
        // later tap once it is granted.
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_IMAGE_CAPTURE);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Nothing happens when no app can handle the capture intent.
            if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // On failure photoFile stays null and no intent is started.
                    ExceptionHandler.handleException(ex, getClass(), Thread.currentThread().getStackTrace()[2].getLineNumber(), getContext());
                }

                if (photoFile != null) {
                    // The camera app writes the full image into this file through the FileProvider
                    // authority, so the result intent carries no data and onActivityResult finds
                    // the file through the "cache" preference.
                    Uri photoURI = FileProvider.getUriForFile(getContext(), "com.pelbelor.wizuser.provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        }
    }

    /**
     * Creates a temp image file for the camera and stores its path in preferences
     *
     * @throws IOException failed to create the file
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // For job 42 the prefix is IMG_WIZ_JOB_42_<timestamp>_, and createTempFile adds random
        // digits before the .jpg suffix.
        String imageFileName = "IMG_WIZ_JOB_" + proposal.getJob() + "_" + timeStamp + "_";
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)      /* directory */);
        // Keeping the path in preferences leaves it readable in onActivityResult even if the
        // fragment was recreated while the camera ran.
        PreferenceManager.getInstance(getContext()).put("cache", image.getAbsolutePath());
        return image;
    }

    private void selectImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // With EXTRA_ALLOW_MULTIPLE the picker may return several items as ClipData, which
        // onActivityResult handles.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
    }

    private void selectDoc() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // The wildcard type accepts files of any MIME type.
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null)
            startActivityForResult(intent, REQUEST_DOCUMENT);
    }

    /**
     * Loads the job's documents on a background thread. Success and each caught exception post the
     * same show runnable, so these outcomes all clear the progress bar. After a parse error the
     * list holds whatever was parsed before it, possibly nothing.
     */
    private void getFiles() {
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            List<JobDocument> fetched = new ArrayList<>();
            // Replacing the contents instead of the reference keeps the same list instance that
            // uploads append to.
            Runnable show = () -> {
                if (files != null && files.size() != 0) files.clear();
                files.addAll(fetched);
                setAdapter();
            };
            try {
                Map<String, String> params = new HashMap<>();
                params.put("job", proposal.getJob() + "");
                Response response = ApiClient.getWithKeyAndParams("job/document/", key, fcmkey, params);
                // The status code is not checked; a body that is not a JSON array throws
                // JSONException and ends in the catch.
                if (response.body() != null) {
                    Gson gson = new Gson();
                    JSONArray invoiceArray = new JSONArray(response.body().string());
                    for (int i = 0; i < invoiceArray.length(); i++) {
                        fetched.add(gson.fromJson(invoiceArray.get(i).toString(), JobDocument.class));
                    }
                }
                if (getActivity() != null) getActivity().runOnUiThread(show);
            } catch (IOException | JSONException | NullPointerException | JsonSyntaxException e) {
                if (getActivity() != null) getActivity().runOnUiThread(show);
            }
        });
    }

    /**
     * Rebuilds the adapter on the shared files list and updates the empty state, so it must run on
     * the UI thread.
     */
    private void setAdapter() {
        mFilesList.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FilesAdapter(files, this);
        mFilesList.setAdapter(mAdapter);
        mProgressBar.setVisibility(View.GONE);
        mEmptyState.setVisibility(files.size() == 0 ? View.VISIBLE : View.GONE);
        mEmptyImage.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        WizUtils.log(false, getContext(), "on file get act result" + requestCode + " " + resultCode);
        if (resultCode != RESULT_OK) {
            Toast.makeText(getContext(), "Some error occurred in accessing the file", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), "Please wait while we upload your file, kindly don't close or minimize the app", Toast.LENGTH_SHORT).show();
            if (requestCode == REQUEST_IMAGE_CAPTURE) {
                // The photo is read from the path that createImageFile saved, not from the intent.
                Uri photoURI = Uri
                        .fromFile(new File(PreferenceManager.getInstance(getContext()).getString("cache")));
                multipleFileUploadCount++;
                // The Storage name is built from the current time in milliseconds, as
                // job_attachment_camera<millis>.jpg.
                uploadToFirebaseStorage(photoURI, "job_attachment_camera" + System.currentTimeMillis() + ".jpg");
            } else if (requestCode == REQUEST_IMAGE_GALLERY || requestCode == REQUEST_DOCUMENT) {
                // A multi-select returns ClipData; a single pick returns only getData().
                if (intent.getClipData() != null) {
                    // get multiple files
                    multipleFileUploadCount += intent.getClipData().getItemCount();
                    for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                        Uri fileUri = intent.getClipData().getItemAt(i).getUri();
                        uploadToFirebaseStorage(fileUri, getFileName(fileUri));
                    }
                } else {
                    multipleFileUploadCount++;
                    uploadToFirebaseStorage(intent.getData(), getFileName(intent.getData()));
                }
            }
        }
    }

    /**
     * Uploads one file to room_<room>/<fileName> in Storage and then asks for its download URL.
     * That URL, the file name, the job and the room are posted to job/document/. On 201 a chat
     * message points to the new document and the document is appended to the list.
     */
    private void uploadToFirebaseStorage(Uri photoURI, String fileName) {
        if (mStorageBaseReference == null) mStorageBaseReference = FirebaseStorage.getInstance().getReference();
        mUploadLabel.setText("Uploading " + fileName);
        mSnackBar.setVisibility(View.VISIBLE);

        StorageReference imageRef = mStorageBaseReference.child("room_" + proposal.getRoom()).child(fileName);
        UploadTask uploadTask = imageRef.putFile(photoURI);

        uploadTask
                .addOnProgressListener(taskSnapshot -> {
                    // 250 of 1000 bytes gives 25.0, shown as "25 %".
                    double progress = (100.0 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    mUploadLabel.setText("Uploading " + fileName);
                    mUploadPercentage.setText((int) progress + " %");
                    Log.i("WIZ_CLIENT", "Upload " + fileName + " - " + (int) progress + " % done");
                })
                .continueWithTask(task -> {
                    // A failed upload stops the chain here and the failure listener reports it.
                    // Otherwise the completion listener sees the outcome of the URL request.
                    if (!task.isSuccessful()) {
                        throw task.getException();
                    }
                    return imageRef.getDownloadUrl();
                })
                .addOnCompleteListener(task -> {
                    // This listener runs on the main thread, so the dialog texts are set here and
                    // the network post moves to the executor.
                    if (task.isSuccessful()) {
                        mUploadName.setText("Forwarding message on chat");
                        mUploadProgress.setText("Upload complete");
                        AsyncTask.execute(() -> {
                            try {
                                JSONObject kycJson = new JSONObject();
                                kycJson.put("document_firebase_url", task.getResult().toString());
                                kycJson.put("document_file_name", fileName);
                                // In org.json, put with a null value removes the key, so
                                // document_base64 is left out of the body.
                                kycJson.put("document_base64", null);
                                kycJson.put("job", proposal.getJob());
                                kycJson.put("room", proposal.getRoom());
                                Response response = ApiClient.postWithHeader("job/document/", kycJson.toString(), key);
                                // Only 201 Created counts as success; any other code goes to the
                                // error branch.
                                if (response.body() != null && response.code() == 201) {
                                    JSONObject jsonObjectResponse = new JSONObject(response.body().string());
                                    // Layout:
                                    // /job/<job>/document/<id>;;<name>,,<extension>::;;,,..<url>.
                                    // For report.pdf, job 7 and id 15 this gives
                                    // /job/7/document/15;;report.pdf,,pdf::;;,,..<url>. A job of 0
                                    // writes None instead, and a name with no dot uses the whole
                                    // name as its extension.
                                    String message = "/job/" + (proposal != null && proposal.getJob() != 0 ? jsonObjectResponse.getInt("job") : "None") + "/document/" + jsonObjectResponse.getInt("id") + ";;" + fileName + ",,"
                                            + fileName.substring(fileName.lastIndexOf(".") + 1) + "::;;,,.." + jsonObjectResponse.getString("document_firebase_url");
                                    sendMessage("document_message", message);
                                    count++;
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(() -> {
                                            JobDocument document = new Gson().fromJson(jsonObjectResponse.toString(), JobDocument.class);
                                            files.add(document);
                                            // mAdapter is still null when the list came from the
                                            // reuse branch in onViewCreated or was never loaded,
                                            // and then a new adapter is built.
                                            if (mAdapter != null) {
                                                mAdapter.notifyDataSetChanged();
                                                if (mEmptyState.getVisibility() == View.VISIBLE)
                                                    mEmptyState.setVisibility(View.GONE);
                                            } else setAdapter();
                                            // Hides the snackbar once every upload in the batch
                                            // has been counted.
                                            handleCount();
                                        });
                                    }
                                } else {
                                    // the body can only be read once
                                    String error = response.body() != null ? response.body().string() : response.message();
                                    WizUtils.log(true, getContext(), "File share ex " + error);
                                    // Failures are counted through hideProgressAndRestoreClicks,
                                    // so the batch can still finish and the snackbar can close.
                                    hideProgressAndRestoreClicks("The following error occurred in uploading the file : " + error);
                                }
                            } catch (Exception e) {
                                WizUtils.log(true, getContext(), "File share ex " + e.getLocalizedMessage());
                                hideProgressAndRestoreClicks("The following error occurred in uploading the file : " + e.getLocalizedMessage());
                            }
                        });
                    } else if (task.isCanceled()) hideProgressAndRestoreClicks("Some error occurred");
                })
                .addOnFailureListener(exception -> hideProgressAndRestoreClicks(exception.getLocalizedMessage()));
    }

    /**
     * Posts a chat message of the given type to the proposal's room. The outcome is only logged
     * and the response closed, and this call does not change the upload counters.
     */
    private void sendMessage(String type, String message) {
        AsyncTask.execute(() -> {
            try {
                JSONObject messageJson = new JSONObject();
                messageJson.put("message", message);
                messageJson.put("sent_from", "android");
                messageJson.put("message_type", type);

                JSONObject urlJson = new JSONObject();
                urlJson.put("room", proposal.getRoom());
                urlJson.put("chat", messageJson);
                Response response = ApiClient.postWithHeader("chat/chat-fallback-create/", urlJson.toString(), key);
                WizUtils.log(false, null, "msg sent -> " + response.code());
                response.close();
            } catch (JSONException | IOException e) {
                WizUtils.log(false, null, "msg sent -> " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * With 2 files picked, the first completion leaves count 1 < 2. The second makes 2 >= 2, which
     * hides the snackbar and resets both counters to 0 for the next batch.
     */
    private void handleCount() {
        if (count >= multipleFileUploadCount) {
            mSnackBar.setVisibility(View.GONE);
            count = multipleFileUploadCount = 0;
        }
    }

    /**
     * Content URIs use the provider's DISPLAY_NAME. Otherwise, or when no name is found, the last
     * path segment is used, so /storage/docs/a.pdf gives a.pdf. Any exception, such as a null path
     * or a missing context, returns "newfile".
     */
    private String getFileName(Uri uri) {
        String result = null;
        try {
            if (uri.getScheme() != null && uri.getScheme().equals("content")) {
                // The try-with-resources block closes the cursor even when reading the name fails.
                try (Cursor cursor = Objects.requireNonNull(getContext()).getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                    }
                }
            }
            if (result == null) {
                result = uri.getPath();
                int cut = Objects.requireNonNull(result).lastIndexOf('/');
                if (cut != -1) {
                    result = result.substring(cut + 1);
                }
            }
            return result;
        } catch (Exception e) {
            return "newfile";
        }
    }

    /**
     * Shared exit path for failures. It counts the upload as finished so the batch can end, hides
     * the progress bar and makes the window touchable again. Callers include background threads
     * and Task listeners, so all view work goes through runOnUiThread.
     */
    private void hideProgressAndRestoreClicks(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                count++;
                handleCount();
                mProgressBar.setVisibility(View.GONE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // An empty message clears the state without a toast.
                if (!message.contentEquals(""))
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            });
        }
    }

    @Override
    public void onFileClick(JobDocument jobDocument) {
        try {
            FileUtils.downloadFile(getContext(), jobDocument.getDocument(), jobDocument.getDocument_file_name());
        } catch (Exception ex) {
            hideProgressAndRestoreClicks(ex.getLocalizedMessage());
        }
    }
}
