/*
 * Requests hospital data through RetrofitAppService, and most calls pass the reply straight to the
 * caller's callback. getHospitalInfo instead caches a successful reply in the shared Hospital
 * state. Logos are decoded from base64 or fall back to a bundled image, and the background is
 * loaded by Glide or falls back the same way. The server address, port and name are stored as
 * well. getHospitalService sends the same getHosInfo request but does none of this caching.
 */
package com.torverel.app.mvp.common.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torverel.app.R;
import com.torverel.app.base.bean.Hospital;
import com.torverel.common.util.CommonUtil;
import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceTask;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.Map;

/**
 * 医院信息模型类
 */
public class CommonHospitalModel {

    //region 是否被评价
    public <T> void isCommented(int hosId, String patid, CXFCallBack<T> callBack) {
        // String concatenation turns the int id into the string form that every parameter value
        // takes.
        RetrofitAppService.invokeService(new CXFServiceBean("isCommented", new String[]{
                "HOSID", "" + hosId,
                "PATID", patid
        }), callBack);
    }
    //endregion

    //region 获取评价均值
    public <T> void getCommentedAvgScore(int hosId, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getCommentedAvgScore", new String[]{
                "HOSID", "" + hosId
        }), callBack);
    }
    //endregion

    //region 获取医院服务器信息
    public <T> void getHospitalService(int hosid, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(new CXFServiceBean("getHosInfo", new String[]{
                "HOSID", "" + hosid
        }).setCxfServiceTask(CXFServiceTask.DUPLICATE), callBack);
    }
    //endregion

    //region 获取医院信息
    public void getHospitalInfo(final Context context, int hosid) {
        // Caches the hospital data without any follow-up callback; the null is checked before use.
        getHospitalInfo(context, hosid, null);
    }

    public void getHospitalInfo(final Context context, int hosid, CXFCallBack<Map<String, String>> callBack) {
        // Wraps the caller's callback so the Hospital fields are filled before the caller sees the
        // reply, and only a result of "1" changes anything.
        RetrofitAppService.invokeService(new CXFServiceBean("getHosInfo", new String[]{
                "HOSID", "" + hosid
        }).setCxfServiceTask(CXFServiceTask.DUPLICATE), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> response) {
                if (response.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    // A logo field that is blank after trimming falls back to the bundled
                    // img_hospital_logo drawable, which is why context is needed. The 72 size
                    // below follows the same rule.
                    if (!response.get("HOSLOGO48").trim().equals("")) {
                        Bitmap bitmap48 = CommonUtil.base64ToBitmap(response.get("HOSLOGO48"));
                        Hospital.setHosLogo48(bitmap48);
                    } else {
                        Bitmap bitmap48 = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_hospital_logo);
                        Hospital.setHosLogo48(bitmap48);
                    }

                    if (!response.get("HOSLOGO72").trim().equals("")) {
                        Bitmap bitmap72 = CommonUtil.base64ToBitmap(response.get("HOSLOGO72"));
                        Hospital.setHosLogo72(bitmap72);
                    } else {
                        Bitmap bitmap72 = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_hospital_logo);
                        Hospital.setHosLogo72(bitmap72);
                    }

                    if (!response.get("HOSPITALURL").trim().equals("")) {
                        // Glide loads the image asynchronously, so the background is set only when
                        // onResourceReady fires, which can be after the callback below has run.
                        Glide.with(context).load(response.get("HOSPITALURL").trim())
                                .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        Hospital.setHosBack(resource);
                                    }
                                });
                    } else {
                        Bitmap bitmapBack = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_hospital_back);
                        Hospital.setHosBack(bitmapBack);
                    }

                    // These text fields are stored as returned, with no trimming or null checks.
                    Hospital.setQualityControl(response.get("QUALITYCONTROLID"));//取得质控ID
                    Hospital.setHosIntro(response.get("HOSINTRO"));
                    Hospital.setHosName(response.get("HOSNAME"));
                    Hospital.setHosAddress(response.get("HOSADDR"));
                    Hospital.setHosPhoneNum(response.get("HOSTEL"));

                    Hospital.setServiceIP(response.get("SERVICEIP"));// 获取服务器地址

                    // An empty port is stored as 0, and any other value, which is not trimmed,
                    // must parse as an int.
                    if (response.get("SERVICEPORT").equals("")) {
                        Hospital.setServicePort(0);
                    } else {
                        Hospital.setServicePort(Integer.parseInt(response.get("SERVICEPORT")));// 获取服务器端口号
                    }
                    Hospital.setServiceName(response.get("SERVICENAME"));// 获取服务器标识ID
                }
                // Called for every result, failures included, whenever a callback was given.
                if (callBack != null) callBack.onSuccess(method, response);
            }
        });
    }
    //endregion
}
