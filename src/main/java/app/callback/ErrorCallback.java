/*
 * Receives failures; the nested EmptyErrorCallback ignores every error passed to it.
 */
package app.callback;

public interface ErrorCallback {

	public void onError(Exception e);
	
	static class EmptyErrorCallback implements ErrorCallback {

		@Override
		public void onError(Exception e) {
		}
		
	}
}
