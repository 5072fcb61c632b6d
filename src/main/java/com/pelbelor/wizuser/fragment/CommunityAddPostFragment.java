/*
 * Builds a community post from a description with '@' user tagging, an optional title, an
 * anonymous flag and up to six images taken by camera or picked from the gallery. Tagging runs a
 * server user search from the description's text watcher, and a picked user is written back into
 * the text and added to selectedUsers. addPost sends the post first; when images are held,
 * handleImages then uploads each one against the returned post id and calls the fix-sample
 * endpoint once the last is sent. Network and decoding work runs through AsyncTask.execute, and
 * results come back to the UI thread through runOnUiThread, mostly via hideAndLog. The stored key
 * gates posting, and the tagging and attachment fields are shared between the watcher, the click
 * handlers and background threads.
 */
package com.pelbelor.wizuser.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.activity.BaseActivity;
import com.pelbelor.wizuser.adapter.SimpleUserAdapter;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.Post;
import com.pelbelor.wizuser.database.gsonmodels.SimpleUser;
import com.pelbelor.wizuser.utils.ExceptionHandler;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.JSONUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;
import com.pelbelor.wizuser.utils.WizUtils;
import com.pelbelor.wizuser.utils.listener.SimpleUserClickListener;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityAddPostFragment extends Fragment implements SimpleUserClickListener {

    /**
     * Post type values passed to newInstance; the chosen one ends up in type and is sent with the
     * post.
     */
    public static final int ADD_POST_DEFAULT = -1;
    public static final int ADD_POST_ASK_QUESTION_TAKE_ADVICE = 0, ADD_POST_LOOKING_FOR_SERVICE = 1, ADD_POST_SHARE_UPDATE = 2, ADD_POST_START_DISCUSSION = 3;
    /**
     * Used as request codes for both the permission request and the activity request;
     * onRequestPermissionsResult and onActivityResult compare against the literals 0 and 1, so
     * these values have to stay in step with those checks.
     */
    private final int REQUEST_CAMERA = 0, REQUEST_IMAGE_GALLERY = 1;
    @BindView(R.id.tag_users_layout)
    RelativeLayout mView;
    @BindView(R.id.et_name)
    EditText mName;
    @BindView(R.id.et_post_title)
    EditText mPostTitle;
    @BindView(R.id.et_post_desc)
    EditText mPostDescription;
    @BindView(R.id.list_search)
    RecyclerView mListSearch;
    @BindView(R.id.list_selected)
    RecyclerView mListSelected;

    @BindView(R.id.iv_sample_1)
    ImageButton mSample1;
    @BindView(R.id.iv_sample_2)
    ImageButton mSample2;
    @BindView(R.id.iv_sample_3)
    ImageButton mSample3;
    @BindView(R.id.iv_sample_4)
    ImageButton mSample4;
    @BindView(R.id.iv_sample_5)
    ImageButton mSample5;
    @BindView(R.id.iv_sample_6)
    ImageButton mSample6;
    @BindView(R.id.iv_sample_7)
    ImageButton mSample7;
    @BindView(R.id.iv_sample_8)
    ImageButton mSample8;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.check_post_anon)
    CheckBox mPostAnon;
    @BindView(R.id.tag_users)
    Button mTagUsers;
    @BindView(R.id.button_add_review)
    Button mPost;
    @BindView(R.id.label)
    TextView mLabel;
    @BindView(R.id.anon_layout)
    RelativeLayout mAnon;
    @BindView(R.id.post_layout)
    RelativeLayout mActionLayout;
    @BindView(R.id.samples_1)
    LinearLayout mSamples1;
    @BindView(R.id.samples_2)
    LinearLayout mSamples2;
    @BindView(R.id.label_0)
    TextView mSamplesLabel;

    /**
     * isTagging is switched by the tag button, the text watcher and onUserClicked; isCommenting
     * blocks a second addPost while one is in flight.
     */
    private boolean isTagging = false, isCommenting = false;
    private String key, fcm;
    /**
     * searchedUsers backs the search list adapter and is replaced on each search; selectedUsers is
     * what gets sent as the tagged users of the post.
     */
    private List<SimpleUser> searchedUsers = new ArrayList<>(), selectedUsers = new ArrayList<>();
    private SimpleUserAdapter mSearchedAdapter;
    private SimpleUserAdapter mTaggedAdapter;
    /**
     * tagStart is the description index just after the '@' that began tagging; type keeps 0 unless
     * the arguments carry one.
     */
    private int tagStart = 0, type = 0;
    private String lastFilename = "";
    /**
     * Parallel lists: entry i of documentName is the file name for the base64 image at entry i of
     * documentBase64, and postJobAttachment stops adding at six.
     */
    private List<String> documentName = new ArrayList<>(), documentBase64 = new ArrayList<>();//up to 6 images
    /**
     * Filled in onViewCreated; the index of an attachment in documentName selects the button that
     * shows its preview.
     */
    private ImageButton[] mSamples;
    /**
     * Parsed from the create response so handleImages can attach the images to its id.
     */
    private Post post;

    /**
     * Toggles the tagging panel against the bottom action layout; closing it drops any search
     * results so a stale list isn't shown next time.
     */
    @OnClick({R.id.tag_users, R.id.button_tag_user})
    void tag() {
        isTagging = !isTagging;
        mView.setVisibility(isTagging ? View.VISIBLE : View.GONE);
        mActionLayout.setVisibility(isTagging ? View.GONE : View.VISIBLE);

        if (!isTagging) {
            searchedUsers.clear();
            mSearchedAdapter = null;
            mListSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Every sample button and both sample rows open the same chooser; item 0 is the camera, any
     * other index goes to the gallery.
     */
    @OnClick({R.id.samples_1, R.id.samples_2, R.id.iv_sample_1, R.id.iv_sample_2, R.id.iv_sample_3, R.id.iv_sample_4, R.id.iv_sample_5, R.id.iv_sample_6, R.id.iv_sample_7, R.id.iv_sample_8})
    public void showDialog() {
        if (getActivity() != null) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            mBuilder.setTitle("Choose option to upload images / videos")
                    .setItems(new String[]{"Camera", "Gallery (Recommended)"}, (dialogInterface, i) -> {
                        if (i == 0) capturePhoto();
                        else selectImage();
                    });
            AlertDialog mDialog = mBuilder.create();
            mDialog.show();
        }
    }

    private void capturePhoto() {
        // Without the camera permission this only asks for it; onRequestPermissionsResult calls
        // capturePhoto again once it is granted.
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    // The camera app writes into this file, and its path is remembered by
                    // createImageFile because the result intent carries no image data back.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // If the file can't be created the error is reported and no camera intent is
                    // launched.
                    ExceptionHandler.handleException(ex, getClass(), Thread.currentThread().getStackTrace()[2].getLineNumber(), getContext());
                }
                if (photoFile != null) {
                    // The file is exposed through a FileProvider URI under this authority so the
                    // camera app is allowed to write to it.
                    Uri photoURI = FileProvider.getUriForFile(getContext(), "com.pelbelor.wizuser.provider", photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_CAMERA);
                }
            }
        }
    }

    private void selectImage() {
        // Asks for storage permission first; the grant path in onRequestPermissionsResult re-runs
        // selectImage.
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_IMAGE_GALLERY);
        else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Allowing multiple selection means the result may arrive as ClipData instead of a
            // single data URI, which onActivityResult handles.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            if (getActivity() != null)
                if (intent.resolveActivity(getActivity().getPackageManager()) != null)
                    startActivityForResult(intent, REQUEST_IMAGE_GALLERY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pick up the key if it was not available when the fragment was created, e.g. after signing in
        if (key.contentEquals("")) {
            if (!PreferenceManager.getInstance(getContext()).getString("key").contentEquals("")) {
                key = PreferenceManager.getInstance(getContext()).getString("key");
                WizUtils.log(false, null, "add post refresh key set");
            } else
                WizUtils.log(false, null, "add post refresh key set without sign up");
        }
    }

    @OnClick(R.id.button_add_review)
    void addPost() {
        // Without a key the user is sent to guest registration instead of posting.
        if (key.contentEquals(""))
            startActivity(new Intent(getContext(), BaseActivity.class).putExtra("stage", BaseActivity.STAGE_GUEST_REGISTER));
        else {
            if (mPostDescription.getText().toString().trim().length() == 0)
                Toast.makeText(getContext(), "Post can't be empty", Toast.LENGTH_SHORT).show();
            else {
                // Ignores repeat taps while a post is being created or its images are still
                // uploading.
                if (isCommenting)
                    return;
                isCommenting = true;
                mProgressBar.setVisibility(View.VISIBLE);
                // The progress bar is shown and the keyboard hidden before the request starts on a
                // background thread.
                hideKeyboard();
                AsyncTask.execute(() -> {
                    try {
                        // The body carries the tagged users, title, description, anonymous flag,
                        // two empty strings and the post type; 201 is the only status treated as
                        // created.
                        Response response = ApiClient.postWithHeader("community/post/",
                                JSONUtils.getCommunityPost(selectedUsers, mPostTitle.getText().toString(), mPostDescription.getText().toString(), mPostAnon.isChecked(), "", "", type),
                                key);

                        if (documentName.size() == 0)
                        //means it is a text post alone, don't handle multipart
                        {
                            // The exact text "Post added" makes hideAndLog show the completion
                            // dialog, so a text-only post finishes here.
                            hideAndLog(response.code() == 201 ? "Post added" : "Post could not be added due to " + (response.body() != null ? response.body().string() : response.message()), response.code() != 201);
                            response.close();
                            isCommenting = false;
                        } else {
                            // On success the message differs from "Post added", so no dialog
                            // appears yet; the body is read for the message only on failure,
                            // because an OkHttp body can be read once and is still needed below to
                            // parse the post.
                            hideAndLog(response.code() == 201 ? "Post saved, please wait while we finish uploading the images" : "Post could not be added due to " + (response.body() != null ? response.body().string() : response.message()), response.code() != 201);
                            if (response.code() != 201)
                                isCommenting = false;
                            // With images, isCommenting stays true after a successful create, so
                            // later taps on post are ignored. Completion is reported from
                            // handleImages instead.
                            if (response.code() == 201 && response.body() != null) {
                                //post created, now upload the images to it
                                post = new Gson().fromJson(response.body().string(), Post.class);
                                // hideAndLog above queued a task that hides the progress bar; this
                                // task is queued after it, so the bar ends up shown again during
                                // the uploads.
                                if (getActivity() != null)
                                    getActivity().runOnUiThread(() -> mProgressBar.setVisibility(View.VISIBLE));
                                // Runs on this same background thread, so images upload one after
                                // another after the post exists.
                                handleImages();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure, including parsing or network errors, releases the guard so
                        // the user can try again.
                        isCommenting = false;
                        hideAndLog("Post could not be added due to " + e.getLocalizedMessage(), true);
                    }
                });
            }
        }
    }

    /**
     * Uploads each stored image as JSON, base64 included, then confirms the set with a GET to
     * fix-sample. A failed upload only shows a message and the loop carries on, and uploadCount
     * grows either way, so with three images the fix-sample call follows the third attempt even if
     * one failed. A 200 from it shows "Post added" and its dialog. A JSON or IO exception stops
     * the loop before fix-sample is called.
     */
    private void handleImages() {
        int uploadCount = 0;
        try {
            for (int i = 0; i < documentName.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("post", post.getId());
                jsonObject.put("sample_type", "image");
                jsonObject.put("document_base64", documentBase64.get(i));
                jsonObject.put("document_file_name", documentName.get(i));
                Response response = ApiClient.postWithHeader("community/community-sample/", jsonObject.toString(), key);
                if (response.code() != 201)
                    hideAndLog("Image could not be added due to " + (response.body() != null ? response.body().string() : response.message()), false);
                else if (response.body() != null)
                    WizUtils.log(false, null, "uploaded " + uploadCount + response.body().string());
                uploadCount++;
                if (uploadCount == documentName.size()) {
                    Response response1 = ApiClient.getWithKey("community/fix-sample/" + post.getId() + "/" + 0 + "/", key);
                    hideAndLog(response1.code() == 200 ? "Post added" : "Post could not be added due to " + (response1.body() != null ? response1.body().string() : response1.message()), response1.code() != 200);
                    response1.close();
                }
            }
        } catch (JSONException | IOException e) {
            hideAndLog(e.getLocalizedMessage(), false);
        }
    }

    /**
     * Falls back to a new View when nothing has focus, so there is always a view to take a window
     * token from.
     */
    private void hideKeyboard() {
        if (getActivity() != null && getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
            View f = getActivity().getCurrentFocus();
            if (f == null)
                f = new View(getContext());
            imm.hideSoftInputFromWindow(f.getWindowToken(), 0);
        }
    }

    public CommunityAddPostFragment() {
        // Required empty public constructor
    }

    /**
     * The type is stored under "type" in the arguments, where onCreate reads it back, so it
     * survives the fragment being recreated.
     */
    public static CommunityAddPostFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        CommunityAddPostFragment fragment = new CommunityAddPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; onResume reloads it if it was empty, for example after the user
        // registers.
        key = PreferenceManager.getInstance(getContext()).getString("key");
        fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        // Without a "type" argument the default 0 stays, the same value as
        // ADD_POST_ASK_QUESTION_TAKE_ADVICE.
        if (getArguments() != null && getArguments().containsKey("type"))
            type = getArguments().getInt("type", 0);
        WizUtils.log(false, null, "Post type =" + type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_forum_add_post, container, false);
        // Binds the annotated views and click handlers; onViewCreated relies on these fields being
        // set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        mListSelected.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Order matters: attachment index 0 previews in the first button, index 1 in the second,
        // and so on.
        mSamples = new ImageButton[]{mSample1, mSample2, mSample3, mSample4, mSample5, mSample6, mSample7, mSample8};
        // While the soft keyboard is open, the post button, anonymous option, labels and sample
        // rows are hidden to leave room for typing.
        if (getActivity() != null)
            KeyboardVisibilityEvent.setEventListener(
                    getActivity(),
                    isOpen -> {
                        mPost.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                        mAnon.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                        mLabel.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                        mSamples1.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                        mSamples2.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                        mSamplesLabel.setVisibility(isOpen ? View.GONE : View.VISIBLE);
                    });
        // Each qualifying keystroke starts a new search request, so typing "@abcd" searches for
        // "abc" and then for "abcd".
        mPostDescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // '@' starts tagging, and tagStart is the index just after it. A search runs
                    // once more than two characters follow it: for "hi @abc", tagStart is 4, the
                    // length is 7, 7 - 4 = 3 > 2, and the search is for "abc". Deleting back past
                    // the '@' turns tagging off.
                    if (isTagging && (editable.toString().length() - tagStart) > 2)
                        search("" + editable.subSequence(tagStart, editable.toString().length()));
                    else if (isTagging && editable.length() < tagStart)
                        isTagging = false;
                    else if (editable.length() > 0 && editable.charAt(editable.toString().length() - 1) == '@') {
                        isTagging = true;
                        // Set to the length after the '@', so the search text starts just past it.
                        tagStart = editable.toString().length();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    private void search(String parsedString) {
        // Shown here on the UI thread and hidden again by setSearchList or hideAndLog.
        mProgressBar.setVisibility(View.VISIBLE);
        AsyncTask.execute(() -> {
            try {
                // The term is URL-encoded, so "jo an" is sent as "jo+an".
                Response response = ApiClient.getWithKey("users/client-search?search=" + URLEncoder.encode(parsedString, "UTF-8"), key);
                if (response.code() == 200 && response.body() != null && getActivity() != null) {
                    // The results are collected on the background thread, then swapped into the
                    // list and the adapter rebuilt on the UI thread.
                    List<SimpleUser> found = new ArrayList<>();
                    Gson gson = new Gson();
                    JSONArray jsonArray = new JSONArray(response.body().string());
                    for (int i = 0; i < jsonArray.length(); i++)
                        found.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), SimpleUser.class));
                    getActivity().runOnUiThread(() -> {
                        searchedUsers.clear();
                        searchedUsers.addAll(found);
                        setSearchList();
                    });
                } else {
                    // A non-200 reply closes the response and only hides the progress bar, because
                    // hideAndLog shows no toast for an empty message.
                    response.close();
                    hideAndLog("", false);
                }
            } catch (Exception e) {
                hideAndLog("Tag users search failed due to " + e.getLocalizedMessage(), true);
            }
        });
    }

    /**
     * Rebuilds the adapter over searchedUsers on each search; click type 0 is the value
     * onUserClicked reacts to. The sample rows are hidden so the list has room, and onUserClicked
     * shows them again.
     */
    private void setSearchList() {
        mListSearch.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        mSearchedAdapter = new SimpleUserAdapter(searchedUsers, this, 0);
        mListSearch.setAdapter(mSearchedAdapter);
        mSamplesLabel.setVisibility(View.GONE);
        mSamples1.setVisibility(View.GONE);
        mSamples2.setVisibility(View.GONE);
    }

    private File createImageFile() throws IOException {
        // Names the file by the current time in yyyyMMdd_HHmmss form; createTempFile adds its own
        // suffix so names stay unique.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "IMG_WIZ_FORUM_ATT_" + timeStamp;
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File fromFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        // The path is saved under "cache" so getBitmapAsAsync can find the photo after the camera
        // returns.
        PreferenceManager.getInstance(getContext()).put("cache", fromFile.getAbsolutePath());
        return fromFile;
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, a cancel included, only shows the error toast.
        if (resultCode == Activity.RESULT_OK) {
            mProgressBar.setVisibility(View.VISIBLE);
            // Decoding and base64 encoding run off the UI thread, and the progress bar stays up
            // until postJobAttachment or hideAndLog hides it.
            Toast.makeText(getContext(), "Please wait while we save your file, kindly don't close or minimize the app", Toast.LENGTH_SHORT).show();
            AsyncTask.execute(() -> {
                // Request code 0 is the camera: the image is read from the cached file path, not
                // from the intent.
                if (requestCode == 0)
                    getBitmapAsAsync();
                else if (data.getClipData() != null) {
                    // With multiple picks, lastFilename keeps the name of the last selected item,
                    // and each item is decoded and stored in selection order.
                    lastFilename = getFileName(data.getClipData().getItemAt(data.getClipData().getItemCount() - 1).getUri());
                    for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                        Uri uri = data.getClipData().getItemAt(i).getUri();
                        getBitmap(uri, getFileName(uri));
                    }
                } else {
                    // A single pick arrives as the intent's data URI.
                    lastFilename = getFileName(Objects.requireNonNull(data.getData()));
                    getBitmap(data.getData(), lastFilename);
                }
            });
        } else
            Toast.makeText(getContext(), "Some error occurred in uploading the file", Toast.LENGTH_SHORT).show();
    }

    private void getBitmapAsAsync() {
        AsyncTask.execute(() -> {
            try {
                // Reads the path that createImageFile stored; the upload name is built from the
                // current millis instead of the temp file's name.
                File pictureSetFileCameraSidePath = new File(PreferenceManager.getInstance(getContext()).getString("cache"));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.fromFile(pictureSetFileCameraSidePath));
                postJobAttachment(bitmap, "job_attachment_camera" + System.currentTimeMillis() + ".jpg");
            } catch (Exception e) {
                hideAndLog("The following error occurred in saving the file : " + e.getLocalizedMessage(), true);
            }
        });
    }

    /**
     * Decodes on the calling thread, which is a background thread from onActivityResult, and hands
     * the bitmap to postJobAttachment.
     */
    private void getBitmap(Uri uri, String fileName) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(Objects.requireNonNull(getContext()).getContentResolver(), uri);
            postJobAttachment(bitmap, fileName);
        } catch (Exception e) {
            hideAndLog("File could not be saved due to the error : " + e.getLocalizedMessage(), true);
        }
    }

    /**
     * For a content URI the name comes from the provider's DISPLAY_NAME column; otherwise, or when
     * the query gives nothing, it is the last path segment, so "/sdcard/DCIM/a.jpg" gives "a.jpg".
     * Any exception, including a null path, returns "newfile".
     */
    private String getFileName(Uri uri) {
        String result = null;
        try {
            if (uri.getScheme() != null && uri.getScheme().equals("content"))
                try (Cursor cursor = Objects.requireNonNull(getContext()).getContentResolver().query(uri, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst())
                        result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            if (result == null) {
                result = uri.getPath();
                int cut = Objects.requireNonNull(result).lastIndexOf('/');
                if (cut != -1) result = result.substring(cut + 1);
            }
        } catch (Exception ignored) {
            return "newfile";
        }
        return result;
    }

    private void postJobAttachment(Bitmap bitmap, String fileName) {
        try {
            //not more then 6 images
            if (documentName.size() == 6) return;
            // The index is taken before adding so the UI task previews the image in the matching
            // button: with two images held, the new one goes to index 2 and the third button.
            int position = documentName.size();
            documentName.add(fileName);
            // The name and base64 are added together so the two lists stay the same length for
            // handleImages.
            documentBase64.add(FileUtils.convertBitmapToBase64String(bitmap));
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    mSamples[position].setImageBitmap(bitmap);
                    mProgressBar.setVisibility(View.GONE);
                });
            }
            Log.i("WIZ_CLIENT", "base 64 set with name -> " + documentName);
        } catch (Exception e) {
            hideAndLog("File could not be saved due to the error : " + e.getLocalizedMessage(), true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result is checked because each request asks for a single permission; on
        // grant the action that asked is run again.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            switch (requestCode) {
                case 0:
                    capturePhoto();
                    break;
                case 1:
                    selectImage();
                    break;
            }
        } else
            Toast.makeText(getContext(), "Oops, you need to give read appropriate permissions for the requested action", Toast.LENGTH_SHORT).show();
    }


    /**
     * Every call posts its work to the UI thread, so background threads can use it directly. An
     * empty message only hides the progress bar. The exact text "Post added" opens the completion
     * dialog, whose button and cancel both go back.
     */
    private void hideAndLog(String message, boolean logIt) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                mProgressBar.setVisibility(View.GONE);
                if (!message.contentEquals(""))
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                WizUtils.log(logIt, getActivity(), message);
                if (message.contentEquals("Post added")) {
                    Dialog dialog0 = new Dialog(getActivity());
                    dialog0.setContentView(R.layout.dialog_post_added);
                    dialog0.findViewById(R.id.dialog_button).setOnClickListener(v -> {
                        if (getActivity() != null)
                            getActivity().onBackPressed();
                    });
                    dialog0.setCanceledOnTouchOutside(true);
                    dialog0.setOnCancelListener(dialog -> {
                        if (getActivity() != null)
                            getActivity().onBackPressed();
                    });
                    dialog0.show();
                }
            });
        }
    }

    @Override
    public void onUserClicked(SimpleUser simpleUser, int clickType) {
        // Click type 0 comes from the search list adapter built in setSearchList.
        if (clickType == 0) {
            try {
                // A user already in selectedUsers is not added twice; only a message is shown.
                if (selectedUsers.contains(simpleUser)) {
                    hideAndLog(simpleUser.getDisplayName() + " already tagged", false);
                    return;
                }
                // Tagging is turned off before setText so the text watcher, which fires on
                // setText, doesn't start another search.
                isTagging = false;
                tagStart = 0;
                mListSearch.setVisibility(View.GONE);
                String oldString = mPostDescription.getText().toString();
                int atIndex = oldString.lastIndexOf("@");
                // Replaces everything from the last '@' with the first name, spaces turned to
                // underscores, plus a space: "hi @jo" with first name "Jo Ann" becomes "hi @Jo_Ann
                // ".
                String newString = (atIndex < 0 ? oldString : oldString.substring(0, atIndex)) + "@" + simpleUser.getFirst_name().replace(" ", "_") + " ";
                mPostDescription.setText(newString);
                // Moves the cursor to the end so typing continues after the inserted tag.
                mPostDescription.setSelection(mPostDescription.getText().toString().length());
                selectedUsers.add(simpleUser);
                searchedUsers.clear();
                mSearchedAdapter = null;
                // Shows the sample rows again, since setSearchList hid them while results were
                // listed.
                mSamplesLabel.setVisibility(View.VISIBLE);
                mSamples1.setVisibility(View.VISIBLE);
                mSamples2.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
    }
}
