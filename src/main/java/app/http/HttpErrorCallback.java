package app.http;

import com.koushikdutta.async.http.n_2;

public interface HttpErrorCallback {

    void onError(Exception e, n_2 request);

}
