/*
 * Fetches one URL's whole body as a string through a shared OkHttpClient and delivers it, or a
 * failure, to the listener from OkHttp's background thread; get returns the single lazily created
 * instance.
 */
package com.valrotec;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Fetches a URL as text off the main thread and hands the body to a listener. */
public class TxtDownLoadUtil {

    private static TxtDownLoadUtil txtDownLoadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static synchronized TxtDownLoadUtil get() {
        if (txtDownLoadUtil == null) {
            txtDownLoadUtil = new TxtDownLoadUtil();
        }
        return txtDownLoadUtil;
    }

    /**
     * @param url      the text's address
     * @param listener called from the download thread
     */
    public void download(String url, final OnTxtDownloadListener listener) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // An unparseable URL is reported at once, on the caller's thread.
        if (httpUrl == null) {
            listener.onDownloadFailed();
            return;
        }
        okHttpClient.newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        listener.onDownloadFailed();
                        return;
                    }
                    // string() reads the entire body into memory; a failure while reading lands in
                    // the catch below.
                    listener.onDownloadSuccess(response.body().string());
                } catch (IOException e) {
                    listener.onDownloadFailed();
                } finally {
                    // Runs on every path, including the early return for a non-success status, so
                    // the connection is always released.
                    response.close();
                }
            }
        });
    }

    /**
     * This class never calls onDownloading.
     */
    public interface OnTxtDownloadListener {
        /** 下载成功 */
        void onDownloadSuccess(String textContent);

        /** @param progress 下载进度 */
        void onDownloading(float progress);

        /** 下载失败 */
        void onDownloadFailed();
    }
}
