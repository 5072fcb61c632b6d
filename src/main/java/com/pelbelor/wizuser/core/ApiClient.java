/*
 * Builds OkHttp requests from a path, an optional token and an optional fcm header, and runs them
 * on the calling thread through one shared client. Every public method resolves the address with
 * url(), adds headers with builder(), then calls execute(). The caller gets the open Response and
 * must close it. Because execute blocks, it is called off the main thread, as HomeActivity does
 * from its background tasks.
 */
package com.pelbelor.wizuser.core;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Synchronous calls to the REST backend. Relative paths are joined to the base URL, which is the
 * System property "wizuser.api.base" (ending with "/") or https://api.backend.example/. When the
 * property is set, absolute URLs on the API hosts are pointed at it too.
 */
public class ApiClient {

    private static final String DEFAULT_BASE = "https://api.backend.example/";
    private static final String API_HOSTS = "^https?://api\\.(backend|service|guestapp)\\.example/";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client serves all calls, so its connection pool and threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private static String url(String path) {
        String base = System.getProperty("wizuser.api.base");
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return base == null || base.isEmpty() ? path : path.replaceFirst(API_HOSTS, base);
        }
        return (base == null || base.isEmpty() ? DEFAULT_BASE : base) + path;
    }

    private static Request.Builder builder(String url, String key, String fcm) {
        Request.Builder builder = new Request.Builder().url(url);
        // A null or empty key or fcm token leaves its header out rather than sending an empty one.
        if (key != null && !key.isEmpty()) builder.header("Authorization", "Token " + key);
        if (fcm != null && !fcm.isEmpty()) builder.header("fcm", fcm);
        return builder;
    }

    private static Response execute(Request.Builder builder) throws IOException {
        return client.newCall(builder.build()).execute();
    }

    public static Response get(String url) throws IOException {
        return execute(builder(url(url), null, null));
    }

    public static Response getWithKey(String path, String key) throws IOException {
        return execute(builder(url(path), key, null));
    }

    public static Response getWithKey(String path, String key, String fcm) throws IOException {
        return execute(builder(url(path), key, fcm));
    }

    public static Response getWithKeyAndParams(String path, String key, String fcm, Map<String, String> params) throws IOException {
        // url(path) must give a well-formed http or https URL here, since HttpUrl.parse returns
        // null otherwise; addQueryParameter encodes each value.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url(path)).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        return execute(builder(urlBuilder.build().toString(), key, fcm));
    }

    public static Response post(String path, String json) throws IOException {
        return execute(builder(url(path), null, null).post(RequestBody.create(JSON, json)));
    }

    public static Response postWithHeader(String path, String json, String key) throws IOException {
        return execute(builder(url(path), key, null).post(RequestBody.create(JSON, json)));
    }

    public static Response postEmptyParamsWithHeader(String path, String key) throws IOException {
        // Sends a zero-length body that still carries the JSON content type, because OkHttp
        // requires a body for POST.
        return execute(builder(url(path), key, null).post(RequestBody.create(JSON, "")));
    }

    public static Response patch(String path, String json, String key) throws IOException {
        return execute(builder(url(path), key, null).patch(RequestBody.create(JSON, json)));
    }

    public static Response delete(String path, String key) throws IOException {
        return execute(builder(url(path), key, null).delete());
    }
}
