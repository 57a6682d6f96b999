/*
 * Fetches the user's head image through CommonPatientModel and stores it in User as a Bitmap. The
 * view must be an Activity, because the constructor casts it to one, and its resources supply the
 * fallback image.
 */
package com.torverel.app.activity.patient.main;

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

class PatMainPresenter {

    private PatMainView patMainView;
    private CommonPatientModel commonPatientModel = new CommonPatientModel();
    private Context context;

    PatMainPresenter(PatMainView patMainView) {
        // A view that is not an Activity makes this cast throw ClassCastException.
        this.context = (Activity) patMainView;
        this.patMainView = patMainView;
    }

    /**
     * PatMainActivity passes User.getUserID() as phoneNum and User.getRoleType() as roleType, and
     * both go unchanged to the model.
     */
    void getHead(String phoneNum, String roleType) {
        commonPatientModel.getHead(phoneNum, roleType, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                // Only a RESULT value of "1" updates the image; any other value leaves User's
                // current head image as it is. A non-empty HEADIMG is decoded from base64, and an
                // empty one falls back to the bundled image_user_head drawable.
                if (data.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    if (!data.get("HEADIMG").equals("")) {
                        Bitmap bitmap = CommonUtil.base64ToBitmap(data.get("HEADIMG"));
                        User.setUserHeadImage(bitmap);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeResource(
                                context.getResources(), R.drawable.image_user_head);
                        User.setUserHeadImage(bitmap);
                    }
                }
            }
        });
    }
}
