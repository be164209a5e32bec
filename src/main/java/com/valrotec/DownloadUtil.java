/*
 * Downloads one URL's body into a file named after the URL's last path segment, streaming it
 * through OkHttp on a background thread. download parses the URL, enqueues the request, copies the
 * body in 8 KB chunks while reporting progress, and ends with the listener's success or failure
 * call. get hands out one shared instance, so all downloads share its OkHttpClient.
 */
package com.valrotec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Saves a URL's body to a file off the main thread, reporting the percent done. */
public class DownloadUtil {

    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static synchronized DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }

    /**
     * @param url      the file's address; the file is named after the last part of its path
     * @param saveDir  the folder the file is saved in
     * @param listener called from the download thread
     */
    public void download(String url, final String saveDir, final OnDownloadListener listener) {
        // An unparseable URL fails at once, on the caller's thread rather than the download
        // thread.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            listener.onDownloadFailed();
            return;
        }
        List<String> segments = httpUrl.pathSegments();
        // A path ending in a slash has an empty last segment, so the target is saveDir itself;
        // opening that for writing throws, and the throw is reported as a failure.
        final File file = new File(saveDir, segments.get(segments.size() - 1));
        okHttpClient.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                byte[] buf = new byte[8192];
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed();
                        return;
                    }
                    // contentLength is -1 when the server sends no length, and then no progress is
                    // reported. Example: after 4096 of 8192 bytes, progress is 4096 * 100 / 8192 =
                    // 50.0.
                    long total = body.contentLength();
                    long sum = 0;
                    try (InputStream is = body.byteStream(); OutputStream fos = new FileOutputStream(file)) {
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                listener.onDownloading(sum * 100f / total);
                            }
                        }
                    }
                } catch (IOException e) {
                    // Read or write errors, including a folder that can't be written, end as a
                    // failure and skip the success call.
                    listener.onDownloadFailed();
                    return;
                }
                listener.onDownloadSuccess(file);
            }
        });
    }

    public interface OnDownloadListener {
        /** 下载成功 */
        void onDownloadSuccess(File file);

        /** @param progress 下载进度, 0 to 100 */
        void onDownloading(float progress);

        /** 下载失败 */
        void onDownloadFailed();
    }
}
