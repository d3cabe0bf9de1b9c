/*
 * Reports an HTTP failure together with the async response it concerns.
 */
package app.http;

import com.koushikdutta.async.http.AsyncHttpResponse;

public interface HttpErrorCallback {

    void onError(Exception e, AsyncHttpResponse request);

}
