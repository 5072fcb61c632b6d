/*
 * Shows a document inside a WebView, using either a direct document URL or a link fetched from the
 * server. onCreate reads type, url and the document URL from the arguments; onViewCreated
 * configures the WebView, shows the save button only for type 1 and picks one of the two paths.
 * The server path parses ids out of url, requests the document on a background thread and hands
 * the returned link to loadDoc, which switches to the UI thread to load it. The link field is
 * shared by both paths and by the save button, which downloads whatever link holds at tap time.
 */
package com.pelbelor.wizuser.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.utils.FileUtils;
import com.pelbelor.wizuser.utils.PreferenceManager;

import okhttp3.Response;

import org.json.JSONObject;

public class WebViewFragment extends Fragment {

    private WebView mWebView;
    private Button mSave;
    ProgressBar mProgressBar;
    /**
     * Empty-string defaults keep the contentEquals("") checks below from failing when arguments
     * are absent.
     */
    private String url = "", documentUrl = "", link = "", jobId = "", docId = "";

    /**
     * Stays 0 when there are no arguments, but becomes 1 when arguments exist without a "type"
     * entry, which shows the save button.
     */
    private int type = 0;

    /**
     * A null doc is read back as "" by getString with a default, so it selects the id-parsing path
     * just like an empty string.
     */
    public static WebViewFragment newInstance(int type, String url, String doc) {

        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("url", url);
        args.putString("durl", doc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type", 1);
            url = getArguments().getString("url", "");
            documentUrl = getArguments().getString("durl", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.web_view);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mSave = view.findViewById(R.id.save);
        PreferenceManager.getInstance(getContext()).increment("c32");
        setupWebView();
        mSave.setVisibility(type == 1? View.VISIBLE : View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        // An empty document URL means the link must be found from the ids in url; otherwise the
        // given URL is loaded directly.
        if (documentUrl.contentEquals("")) {
            analyseUrlForIDs();
        } else {
            link = documentUrl;
            loadDoc(documentUrl);
        }
        // link is read when tapped; before the server reply arrives it is still "".
        mSave.setOnClickListener(v -> FileUtils.downloadFile(v.getContext(), link, "wiz_downloaded_image_" + System.currentTimeMillis()));
    }

    private void setupWebView() {
        // JavaScript and DOM storage are on, while all file access from loaded pages is off.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
    }

    // Splits the document path into job id and document id, then fetches the document link
    private void analyseUrlForIDs() {
        // Example: "/job/12/document/34" gives jobId "12" (from index 5 up to one before the first
        // "d" at 8) and docId "34" (from 8 + 9, just past "document/"); without the leading slash
        // the cut starts at 4. The first "d" anywhere in url is used, so the job segment must
        // contain none.
        try {
            // An empty url throws here and lands in the catch, which hides the progress bar and
            // shows the error.
            if (url.substring(0, 1).contentEquals("/")) {
                jobId = url.substring(5, url.indexOf("d") - 1);
            } else {
                jobId = url.substring(4, url.indexOf("d") - 1);
            }
            docId = url.substring(url.indexOf("d") + 9);
            // jobId is only checked for being non-empty; the request uses docId alone. If parsing
            // throws, the progress bar is hidden and an error is shown.
            if (!jobId.contentEquals("") && !docId.contentEquals("")) {
                hitApi();
            }
        } catch (Exception e) {
            mProgressBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), "Could not load the document", Toast.LENGTH_SHORT).show();
            Log.i("WIZROYCE-EX", "Number format exception in web document " + e.getLocalizedMessage());
        }

    }

    private void hitApi() {
        // Both values are read on the UI thread before the background task starts, since
        // getContext is tied to the fragment.
        String key = PreferenceManager.getInstance(getContext()).getString("key");
        String fcm = PreferenceManager.getInstance(getContext()).getString("fcmToken");
        AsyncTask.execute(() -> {
            try {
                Response response = ApiClient.getWithKey("job/document/" + docId + "/", key, fcm);
                // On a non-200 status or no body nothing is loaded and no error is shown; only an
                // exception hides the progress bar.
                if (response.body() != null && response.code() == 200) {
                    JSONObject object = new JSONObject(response.body().string());
                    // A reply without a "document" entry throws here and reaches the catch, which
                    // reports the error.
                    link = object.getString("document");
                    loadDoc(link);
                }
                response.close();
            } catch (Exception e) {
                // After the fragment is detached, getActivity is null and the failure is only
                // logged.
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> {
                        mProgressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Could not load the document", Toast.LENGTH_SHORT).show();
                    });
                Log.i("WIZROYCE-CHAT-WEB", String.valueOf(e.getLocalizedMessage()));
            }
        });
    }
    
    private void loadDoc(String link) {
        // loadDoc is called from the background thread in hitApi and from onViewCreated, so the
        // WebView work is posted to the UI thread; with no activity nothing is loaded.
        if (getActivity()!= null)
        getActivity().runOnUiThread(() -> {
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView follow every link itself instead of handing
                    // it to another app.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The progress bar shown in onViewCreated is hidden only when a page finishes
                    // loading.
                    if (mProgressBar != null)
                    mProgressBar.setVisibility(View.GONE);
                }
            });
            mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {

            });
            mWebView.loadUrl(link);
        });
    }
}
