package app.callback;

import com.koushikdutta.async.F_2;
import com.koushikdutta.async.H_2;

public interface Handler2 {

	public void handle(H_2 request, F_2 response);
	
	public static class CloseHandler implements Handler2 {

		@Override
		public void handle(H_2 request, F_2 response) {
			response.O();
		}
		
	}
}
