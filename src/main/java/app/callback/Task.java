/*
 * Step that may throw, run with a Continuation and an error callback.
 */
package app.callback;

import com.koushikdutta.async.future.Continuation;

public interface Task {
	
	void run(Continuation future, ErrorCallback errorCb) throws Exception;
}
