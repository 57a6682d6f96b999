/*
 * Connects the picture fragment to the model: it fetches one item's picture by JYXH, decodes the
 * base64 text stored under BITMAPFILE in the reply map into a Bitmap, and hands that bitmap to the
 * view. Only the success callback is overridden here.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.detail.bitmap;

import android.graphics.Bitmap;

import com.torverel.app.activity.patient.evaluate.ft.image.detail.PatImageFTModel;
import com.torverel.common.util.CommonUtil;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.Map;

class PatImageFTBitmapPresenter {

    private PatImageFTModel patImageFTModel = new PatImageFTModel();
    private PatImageFTBitmapView patImageFTBitmapView;

    PatImageFTBitmapPresenter(PatImageFTBitmapView patImageFTBitmapView) {
        this.patImageFTBitmapView = patImageFTBitmapView;
    }


    /***
     * 腹透某个项目图片
     *
     * @param JYXH
     */
    void getPeritonealImageDetailBitmap(String JYXH) {
        patImageFTModel.getPeritonealImageDetailBitmap(JYXH, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String tag, Map<String, String> data) {
                // A reply without BITMAPFILE passes null into base64ToBitmap, and the result is
                // whatever CommonUtil returns for that input.
                Bitmap bitmap = CommonUtil.base64ToBitmap(data.get("BITMAPFILE"));

                patImageFTBitmapView.onPeritonealBitmap(bitmap);
            }
        });
    }

}
