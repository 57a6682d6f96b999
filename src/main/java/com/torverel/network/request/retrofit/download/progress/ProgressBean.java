/*
 * Holds one snapshot of a download's progress: the total byte count, the bytes read so far and
 * whether the download has finished.
 */
package com.torverel.network.request.retrofit.download.progress;

public class ProgressBean {
	private long total_count;// 总字节数
	private long progress;// 当前读取字节长度
	private boolean done;// 是否下载完成

	public ProgressBean() {
	}

	public long getTotalCount() {
		return total_count;
	}

	public void setTotalCount(long totalCount) {
		this.total_count = totalCount;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getProgress() {
		return progress;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public boolean getDone() {
		return done;
	}

	@Override
	public String toString() {
		// Integer division truncates the percentage, so 512 of 2048 bytes prints "25% false"; a
		// total of zero or less prints 0% and avoids dividing by zero.
		return String.format("%d%% %s\n", total_count > 0 ? (100 * progress)/total_count : 0,done + "");
	}
}
