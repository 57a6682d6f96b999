/*
 * Fetches the signed-in user's head image and stores it as a bitmap in the shared User state for
 * screens to read.
 */
package com.torverel.app.activity.doctor.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torverel.app.R;
import com.torverel.app.base.bean.User;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.common.util.CommonUtil;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

class DocMainPresenter {
    private CommonPatientModel commonPatientModel = new CommonPatientModel();
    private Context context;

    /**
     * The view must be an Activity, since it is cast to one to get a Context for loading
     * resources.
     */
    DocMainPresenter(DocMainView docMainView) {
        this.context = (Activity)docMainView;
    }

    void getHead(String phoneNum, String roleType) {
        commonPatientModel.getHead(phoneNum, roleType, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                // Only a result of "1" updates the image; any other result leaves the stored
                // bitmap unchanged.
                if (data.get(ServiceResultType.RESULT.getKey()).equals("1")){
                    // An empty HEADIMG string falls back to the bundled default head drawable;
                    // otherwise the value is decoded from base64.
                    if (!data.get("HEADIMG").equals("")) {
                        Bitmap bitmap = CommonUtil.base64ToBitmap(data.get("HEADIMG"));
                        User.setUserHeadImage(bitmap);
                    }else {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_user_head);
                        User.setUserHeadImage(bitmap);
                    }
                }
            }
        });
    }
}
