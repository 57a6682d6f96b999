/*
 * The first call to source() builds one buffered, counting source over the wrapped body and caches
 * it. Every later read goes through it, so all reads add to one running total that is passed to
 * the listener.
 */
package com.torverel.network.request.retrofit.download.progress;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports the bytes read so far on every read. done is true once the
 * body is exhausted.
 */
public class ProgressResponseBody extends ResponseBody {
	private ResponseBody responseBody;
	private ProgressListener progressListener;
	private BufferedSource bufferedSource;

	public ProgressResponseBody(ResponseBody responseBody, ProgressListener progressListener) {
		this.responseBody = responseBody;
		this.progressListener = progressListener;
	}

	@Override
	public MediaType contentType() {
		return responseBody.contentType();
	}

	/**
	 * -1 when the server sends no Content-Length.
	 */
	@Override
	public long contentLength() {
		return responseBody.contentLength();
	}

	@Override
	public BufferedSource source() {
		if (bufferedSource == null) {
			bufferedSource = Okio.buffer(source(responseBody.source()));
		}
		return bufferedSource;
	}

	private Source source(Source source) {
		return new ForwardingSource(source) {
			// This total belongs to this one forwarding source, which source() creates only once.
			long totalBytesRead = 0L;

			@Override
			public long read(Buffer sink, long byteCount) throws IOException {
				long bytesRead = super.read(sink, byteCount);
				// End of stream returns -1 and adds nothing. Example: reads of 8192, 100 and then
				// -1 report 8192 and 8292 with done false, then 8292 with done true.
				totalBytesRead += bytesRead != -1 ? bytesRead : 0;
				progressListener.onProgress(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
				return bytesRead;
			}
		};
	}
}
