package app.callback;

import com.koushikdutta.async.future.b_2;

public interface Task {
	
	void run(b_2 future, ErrorCallback errorCb) throws Exception;
}
