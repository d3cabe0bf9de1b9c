/*
 * Receives progress updates as a single int through onProgress.
 */
package app.callback;

public interface ProgressCallback {

	public void onProgress(int progress);
}
