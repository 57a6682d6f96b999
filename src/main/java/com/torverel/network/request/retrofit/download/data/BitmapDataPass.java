/*
 * Turns a finished download into a Bitmap for subclasses. If the stored DownloadBean says the body
 * was saved to disk, the image is decoded from that path. Otherwise it is decoded straight from
 * the response stream.
 */
package com.torverel.network.request.retrofit.download.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torverel.network.request.common.FileSaveEnum;
import com.torverel.network.request.retrofit.download.DownloadBean;

import okhttp3.ResponseBody;

public abstract class BitmapDataPass extends SaveDataPass {
    @Override
    public void passDataBack(ResponseBody data) {
        try {
            DownloadBean downloadBean = getSave();
            // A null bean, as when setSave was never called, goes to the stream branch.
            if (downloadBean != null && downloadBean.getFileSaveEnum() == FileSaveEnum.SAVE) {
                Bitmap bitmap = BitmapFactory.decodeFile(downloadBean.getPath());
                passBitmapBack(bitmap);
            } else {
                Bitmap bitmap = BitmapFactory.decodeStream(data.byteStream());
                passBitmapBack(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void passBitmapBack(Bitmap bitmap);
}
