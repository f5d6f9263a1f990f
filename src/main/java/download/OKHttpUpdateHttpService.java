/*
 * Implements the update library's network calls on one shared OkHttp client. The version check
 * sends its parameters as a query string (GET) or a url-encoded form (POST) and passes the body
 * text to the callback. The download streams the response body into a file and reports progress as
 * it goes. Downloads in flight are kept by url in a concurrent map so cancelDownload can find and
 * cancel them, and each path that ends a download removes its entry before reporting.
 */
package download;

import com.xuexiang.xupdate.proxy.IUpdateHttpService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * XUpdate's network service with OkHttp: the version check (GET or POST) and the APK download.
 * Callbacks run on OkHttp's threads.
 */
public class OKHttpUpdateHttpService implements IUpdateHttpService {

    /**
     * One client with 20-second connect and read timeouts serves both the checks and the
     * downloads. The read timeout applies to each wait for data, so a long download that keeps
     * receiving bytes is not cut off by it.
     */
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Maps each running download's url to its Call. download adds entries, and OkHttp's callback
     * threads and cancelDownload remove them, so the map must allow concurrent access. A second
     * download of the same url replaces the entry, and only the newer call stays cancellable.
     */
    private final Map<String, Call> mDownloads = new ConcurrentHashMap<>();

    @Override
    public void asyncGet(String url, Map<String, Object> params, final Callback callBack) {
        // A url OkHttp cannot parse, such as one without an http or https scheme, goes to onError
        // at once on the caller's thread, and no request is made.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callBack.onError(new IllegalArgumentException("invalid url: " + url));
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Each value becomes text through String.valueOf, so a null value is sent as "null".
        // addQueryParameter percent-encodes keys and values.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callBack);
    }

    @Override
    public void asyncPost(String url, Map<String, Object> params, final Callback callBack) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callBack.onError(new IllegalArgumentException("invalid url: " + url));
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        // Same parameters as the GET path, but they go into a url-encoded form body, and the url
        // is used exactly as parsed.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            body.add(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(new Request.Builder().url(httpUrl).post(body.build()).build(), callBack);
    }

    /**
     * Shared by the GET and POST checks. The body is read to a string on OkHttp's thread and
     * handed to onSuccess. A network failure, a status outside 2xx or a failure while reading the
     * body goes to onError instead.
     */
    private void enqueue(Request request, final Callback callBack) {
        mClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early return
                // for an error status, which frees the connection.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        // For example, a 404 reaches onError as an IOException with message "HTTP
                        // 404", and the body is never read.
                        callBack.onError(new IOException("HTTP " + r.code()));
                        return;
                    }
                    // A missing body gives an empty string to onSuccess rather than null.
                    callBack.onSuccess(r.body() == null ? "" : r.body().string());
                } catch (IOException e) {
                    callBack.onError(e);
                }
            }
        });
    }

    /**
     * onStart runs synchronously before the request is queued. After that, onSuccess or onError
     * follows on OkHttp's thread, with onProgress calls in between.
     */
    @Override
    public void download(final String url, String path, String fileName, final DownloadCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onError(new IllegalArgumentException("invalid url: " + url));
            return;
        }
        final File file = new File(path, fileName);
        Call call = mClient.newCall(new Request.Builder().url(httpUrl).get().build());
        // The call is registered before it is enqueued, so cancelDownload can reach it as soon as
        // download returns.
        mDownloads.put(url, call);
        callback.onStart();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancel also arrives here as an IOException, so a cancelled download ends in
                // onError. The remove does nothing when cancelDownload already took the entry.
                mDownloads.remove(url);
                callback.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    ResponseBody body = r.body();
                    // Thrown into the catch below, so a bad status or a missing body is handled
                    // like a read failure, including deleting the file.
                    if (!r.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + r.code());
                    }
                    // contentLength is -1 when the server sends no length, and in that case no
                    // progress is reported.
                    long total = body.contentLength();
                    File parent = file.getParentFile();
                    if (parent != null) {
                        // The result of mkdirs is not checked; if the folder cannot be made,
                        // FileOutputStream fails and the catch reports it.
                        parent.mkdirs();
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Progress is the fraction done: after 8192 of 16384 bytes it is
                                // 0.5. The same total is passed with every call.
                                callback.onProgress(done / (float) total, total);
                            }
                        }
                    }
                    // Reached only after both streams have closed, so onSuccess gets a complete,
                    // flushed file.
                    mDownloads.remove(url);
                    callback.onSuccess(file);
                } catch (IOException e) {
                    mDownloads.remove(url);
                    // The partial file is deleted on any failure, including a cancel in the middle
                    // of the copy.
                    file.delete();
                    callback.onError(e);
                }
            }
        });
    }

    @Override
    public void cancelDownload(String url) {
        // remove returns null for an unknown or already finished url, so cancelling twice or too
        // late does nothing.
        Call call = mDownloads.remove(url);
        if (call != null) {
            call.cancel();
        }
    }
}
