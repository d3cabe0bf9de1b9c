package app.http;

import com.koushikdutta.async.http.n_2;

import app.callback.BiResultCallback;

public interface HttpProgressCallback<T> extends BiResultCallback<n_2, T> {

    void onStart(n_2 request);

    void onProgress(n_2 request, long current, long total);
}
