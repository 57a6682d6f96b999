/*
 * Moves download progress onto a Handler's thread and shows it. sendProgressBean posts each
 * ProgressBean as a message, and the handler routes the message by DownloadEnum. For
 * DEFAULTPROGRESS, the handler builds and shows a DownloadDialog when it is constructed, updates
 * the dialog on each message and dismisses it when done. Its cancel button stops the download that
 * DownloadTask holds for the URL. For both DEFAULTPROGRESS and PROGRESS, the handler then calls
 * the onProgress hook, which is empty here and meant to be overridden.
 */
package com.torverel.network.request.retrofit.download.progress;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torverel.network.request.common.FileSaveUtil;
import com.torverel.network.request.retrofit.download.DownloadBean;
import com.torverel.network.request.retrofit.download.DownloadEnum;
import com.torverel.network.request.retrofit.download.DownloadTask;
import com.torverel.network.request.retrofit.download.IDownloadUtil;
import com.torverel.network.request.retrofit.download.dialog.DownloadDialog;

public class ProgressUtil implements IDownloadUtil {
	private DownloadProgressHandler progressHandler;
	/**
	 * Message what-code; handleMessage reads only msg.obj and does not check it.
	 */
	private static final int DOWNLOAD_PROGRESS = 1;

	public ProgressUtil(Context context, DownloadEnum downloadEnum, String url) {
		progressHandler = new DownloadProgressHandler(context, this, downloadEnum, url);

	}

	public ProgressUtil(Context context, DownloadEnum downloadEnum, String url, DownloadDialog builder) {
		progressHandler = new DownloadProgressHandler(context, this, downloadEnum, url, builder);
	}

	@Override
	public void sendProgressBean(ProgressBean progressBean) {
		// Each bean is delivered in order on the Looper that the handler was bound to when it was
		// built.
		progressHandler.obtainMessage(DOWNLOAD_PROGRESS, progressBean).sendToTarget();
	}

	/**
	 * 下载进度监听
	 *
	 * @param progress
	 *            已经下载或上传字节数
	 * @param total
	 *            总字节数
	 * @param done
	 *            是否完成
	 */
	protected void onProgress(long progress, long total, boolean done){
	}

	/**
	 * 取消下载的回调
	 *
	 */
	public interface ProgressClickListener{
		void onCancel();
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the
	 * ProgressUtil, so that thread needs a Looper.
	 */
	private static class DownloadProgressHandler extends Handler {


		private DownloadBean mBean;
		private ProgressUtil progressUtil;
		private DownloadEnum mDownloadEnum;
		private String mUrl;
		private DownloadDialog dialog;

		DownloadProgressHandler(Context context, ProgressUtil progressUtil, DownloadEnum downloadEnum, String url) {
			this(context, progressUtil, downloadEnum, url, null);
		}

		DownloadProgressHandler(Context context, ProgressUtil progressUtil, DownloadEnum downloadEnum, String url, DownloadDialog builder) {
			mUrl = url;
			mDownloadEnum = downloadEnum;

			// Only DEFAULTPROGRESS creates a dialog; for any other mode, dialog stays null and
			// onDefaultProgress skips the UI.
			if(mDownloadEnum == DownloadEnum.DEFAULTPROGRESS){
				if(builder == null) {

					dialog = new DownloadDialog.Builder(context).
							message("正在下载" + (FileSaveUtil.getFileName(mUrl))).setProgressClickListener(progressClickListener).build();

				}else{
					// A caller-supplied dialog is rebuilt from its builder so that the cancel
					// listener below is attached to it.
					dialog = builder.getBuilder().setProgressClickListener(progressClickListener).build();
				}
				dialog.show();
			}
			this.progressUtil = progressUtil;

		}

		/**
		 * The field initializer runs before the constructor body, so the listener exists when the
		 * dialog is built.
		 */
		private ProgressClickListener progressClickListener = new ProgressClickListener(){
			@Override
			public void onCancel() {
				// Looks up the download bean lazily by URL and caches it; cancelling before
				// DownloadTask has registered the bean does nothing.
				if(mBean == null) {
					mBean = DownloadTask.instance.getDownLoadBean(mUrl);
				}
				if(mBean != null && mBean.getDownloadSubscriber() != null) {
					// The download is unsubscribed first, then its task entry and bean map entry
					// are dropped and the partial file, named from the URL, is deleted.
					mBean.getDownloadSubscriber().unsubscribe();
					DownloadTask.instance.removeTask(mUrl);
					DownloadTask.instance.removeDownloadBeanMap(mUrl);
					FileSaveUtil.deleteFile(FileSaveUtil.getFileName(mUrl));
				}
			}
		};
		@Override
		public void handleMessage(Message msg) {

			ProgressBean progressBean = (ProgressBean) msg.obj;

			// DEFAULTPROGRESS has no break, so it updates the dialog and then also falls into the
			// PROGRESS case, which calls onProgress. Other enum values do nothing.
			switch(mDownloadEnum) {
				case DEFAULTPROGRESS:
					// 通知进度条
					onDefaultProgress(progressBean.getProgress(), progressBean.getTotalCount(), progressBean.getDone());
				case PROGRESS:
					// 显示进度
					progressUtil.onProgress(progressBean.getProgress(), progressBean.getTotalCount(), progressBean.getDone());
					break;
			}

		}

		private void onDefaultProgress(long progress, long total, boolean done) {// 刷新进度对话框

			if(mBean == null) {
				mBean = DownloadTask.instance.getDownLoadBean(mUrl);
			}

			if(dialog != null) {
				// Progress and total are passed to the dialog as int.
				dialog.setProgress((int) progress, (int) total);
				// The dialog is dismissed on the first bean whose done flag is set.
				if (done) {
					dialog.dismiss();
				}
			}

		}
	}
}
