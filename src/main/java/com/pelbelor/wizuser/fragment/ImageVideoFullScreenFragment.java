/*
 * Shows one image or video full screen, with the mode set by the constructor: a JSON message, a
 * URL for the web-view player, or an explicit photo flag. The constructors set url, isPhoto,
 * isDownloadAllowed and isVimeo. onSaveInstanceState writes them out and onCreate reads them back,
 * because a recreated fragment is built through the empty constructor and would otherwise lose
 * them. onViewCreated shows or hides the download button, hands off to handlePhoto or handleVideo,
 * and wires the back button. Downloads pass a storage permission check, and
 * onRequestPermissionsResult calls handleDownload again once that permission is granted.
 */
package com.pelbelor.wizuser.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.database.gsonmodels.Message;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.WizUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.jsibbold.zoomage.ZoomageView;

public class ImageVideoFullScreenFragment extends Fragment {
    private ProgressBar progressBar;
    private String url = ""; // image/video
    private boolean backClick = false;

    private boolean isDownloadAllowed = false;
    private boolean isVimeo = false;
    /**
     * True shows the zoomable image view; false shows video, in the web view or the VideoView
     * depending on isVimeo.
     */
    private boolean isPhoto; // false = video
    private ImageView back;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * resume the download.
     */
    private final int PERM_REQUEST_DOWNLOAD = 5;

    /**
     * Set only by the message constructor or by a restore; when present, its document name becomes
     * the download file name.
     */
    private Message message;

    public ImageVideoFullScreenFragment() {
        // Required empty public constructor
        super(R.layout.fragment_video);
    }

    /**
     * A message may be shown as a video only when it allows download, so a video message without
     * download is shown as an image of its preview URL. Example: isDownloadAllowed false and
     * isVideo true gives isPhoto true.
     */
    public ImageVideoFullScreenFragment(String message) {
        super(R.layout.fragment_video);
        this.message = new Gson().fromJson(message, Message.class);
        url = this.message.getPreviewURL();
        isDownloadAllowed = this.message.isDownloadAllowed();

        if (isDownloadAllowed)
            isPhoto = !this.message.isVideo();
        else
            isPhoto = true;
    }

    /**
     * The vimeo argument is not read: this constructor always selects the web-view video mode with
     * download disabled.
     */
    public ImageVideoFullScreenFragment(String url, boolean vimeo) {
        super(R.layout.fragment_video);
        this.url = url;
        this.isDownloadAllowed = false;
        this.isPhoto = false;
        this.isVimeo = true;
    }

    public ImageVideoFullScreenFragment(boolean isPhoto, String url, boolean download) {
        super(R.layout.fragment_video);
        this.url = url;
        this.isDownloadAllowed = download;
        this.isPhoto = isPhoto;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values replace the constructor values, and the message is restored only if one was
        // saved, so it stays null for the URL-based constructors.
        if (savedInstanceState != null) {
            url = savedInstanceState.getString("url", "");
            isDownloadAllowed = savedInstanceState.getBoolean("isDownloadAllowed", false);
            isVimeo = savedInstanceState.getBoolean("isVimeo", false);
            isPhoto = savedInstanceState.getBoolean("isPhoto", false);
            String messageJson = savedInstanceState.getString("message");
            if (messageJson != null)
                message = new Gson().fromJson(messageJson, Message.class);
        }

        if (getActivity() != null) {
            if (isVimeo) {
                WizUtils.log(false, null, "landscaped");
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("url", url);
        outState.putBoolean("isDownloadAllowed", isDownloadAllowed);
        outState.putBoolean("isVimeo", isVimeo);
        outState.putBoolean("isPhoto", isPhoto);
        if (message != null)
            outState.putString("message", new Gson().toJson(message));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() != null)
            Toast.makeText(
                    getActivity(),
                    "Please wait while we load the " + (isPhoto ? "image" : "video"),
                    Toast.LENGTH_LONG).show();

        progressBar = view.findViewById(R.id.progress_bar);
        // The button is hidden when download is not allowed, so handleDownload is reached from
        // here only when it is allowed.
        view.findViewById(R.id.download).setVisibility(isDownloadAllowed ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.download).setOnClickListener(view1 -> handleDownload());

        if (!isPhoto) {
            /**
             * Video View
             */
            handleVideo(view);
        } else {
            /**
             * Image View
             */
            handlePhoto(view);
        }
        // back is assigned after handleVideo. The VideoView listeners read it only when playback
        // events arrive, after this method has finished.
        back = view.findViewById(R.id.back);
        back(back);
    }

    private void handleDownload() {
        // If WRITE_EXTERNAL_STORAGE is missing, the permission is requested and the grant callback
        // re-enters this method. With no context, the check is skipped and the download branch
        // runs.
        if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERM_REQUEST_DOWNLOAD);
        else {
            Toast.makeText(getContext(), "Downloading file, please wait", Toast.LENGTH_SHORT).show();
            // With no message, the name is file_, the current millis and the last six URL
            // characters, e.g. a URL ending clip01.mp4 gives file_<millis>_01.mp4; otherwise it is
            // the base name of the message's document name.
            FileUtils.downloadFile(
                    getContext(),
                    url,
                    (message == null ? "file_" + System.currentTimeMillis() + "_" + url.substring(url.length() - 6) : baseName(message.getDocumentName()))
            );
        }
    }

    /**
     * Keeps the text after the last slash or backslash, so a/b\c.pdf gives c.pdf. An empty result,
     * . or .. becomes file_ plus the current millis, and null is passed through.
     */
    private static String baseName(String name) {
        if (name == null)
            return null;
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (base.isEmpty() || base.equals(".") || base.equals(".."))
            return "file_" + System.currentTimeMillis();
        return base;
    }

    private void handlePhoto(View view) {
        ZoomageView zoomageView = view.findViewById(R.id.image_view);
        zoomageView.setVisibility(View.VISIBLE);
        // Glide shows the loading drawable while fetching and the error drawable on failure; the
        // catch covers only exceptions thrown while setting up the request.
        try {
            Glide
                    .with(zoomageView)
                    .load(url)
                    .apply(new RequestOptions().placeholder(R.drawable.loading).error(R.drawable.error))
                    .into(zoomageView);
        } catch (Exception ex) {
            zoomageView.setImageResource(R.drawable.loading);
        }
    }

    private void handleVideo(View view) {
        if (isVimeo) {
            WebView videoWebView = view.findViewById(R.id.web_view_vimeo);
            videoWebView.setVisibility(View.VISIBLE);

            // The page needs JavaScript and DOM storage to play, while file access stays off so
            // the page cannot reach local files.
            videoWebView.getSettings().setJavaScriptEnabled(true);
            videoWebView.getSettings().setDomStorageEnabled(true);
            videoWebView.getSettings().setAllowFileAccess(false);

            videoWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            videoWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

            // Only if you use Viewport Meta tag
            videoWebView.getSettings().setLoadWithOverviewMode(true);
            videoWebView.getSettings().setUseWideViewPort(true);

            videoWebView.loadUrl(url);
        } else {
            VideoView videoView = view.findViewById(R.id.video_view);
            videoView.setVisibility(View.VISIBLE);
            // The progress bar stays up until the prepared callback hides it, so after an error it
            // remains visible.
            progressBar.setVisibility(View.VISIBLE);

            MediaController mediaController = new MediaController(getContext());
            videoView.setMediaController(mediaController);
            mediaController.setAnchorView(videoView);
            videoView.setVideoPath(url);
            videoView.start();

            // Back reappears when playback ends or fails; returning false from the error listener
            // also lets the completion listener run.
            videoView.setOnCompletionListener(mediaPlayer -> {
                back.setVisibility(View.VISIBLE);
            });

            videoView.setOnErrorListener((mediaPlayer, i, i1) -> {
                back.setVisibility(View.VISIBLE);
                return false;
            });

            videoView.setOnPreparedListener(mediaPlayer -> {
                back.setVisibility(View.GONE); // hide back button after buffering
                progressBar.setVisibility(View.GONE);
            });
        }
    }

    private void back(ImageView back) {
        // backClick lets only the first tap call onBackPressed, so repeated taps cannot pop more
        // than once; it is never reset.
        back.setOnClickListener(view -> {
            if (backClick)
                return;

            backClick = true;
            if (getActivity() != null)
                getActivity().onBackPressed();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result and only the download request code are checked; any other outcome,
        // including a denial, shows the permission toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode == PERM_REQUEST_DOWNLOAD)
            handleDownload();
        else
            Toast.makeText(getContext(), "Oops, you need to give read appropriate permissions for the requested action", Toast.LENGTH_SHORT).show();
    }
}
