/*
 * Callback that receives the bytes transferred so far, the total bytes and whether the transfer
 * has finished.
 */
package com.torverel.network.request.retrofit.download.progress;

public interface ProgressListener {
	void onProgress(long progress, long total, boolean done);
}
