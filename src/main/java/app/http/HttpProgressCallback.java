/*
 * Tracks an HTTP response: its start, then bytes read against the total, then completion through
 * the inherited onComplete.
 */
package app.http;

import com.koushikdutta.async.http.AsyncHttpResponse;

import app.callback.BiResultCallback;

public interface HttpProgressCallback<T> extends BiResultCallback<AsyncHttpResponse, T> {

    void onStart(AsyncHttpResponse request);

    void onProgress(AsyncHttpResponse request, long current, long total);
}
