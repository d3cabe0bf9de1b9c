/*
 * Handles one request from the async HTTP server by acting on its response. CloseHandler only
 * calls end on the response and writes nothing itself.
 */
package app.callback;

import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;

public interface Handler2 {

	public void handle(AsyncHttpServerRequest request, AsyncHttpServerResponse response);
	
	public static class CloseHandler implements Handler2 {

		@Override
		public void handle(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
			response.end();
		}
		
	}
}
