/*
 * Gatekeeping checks and user-info refresh for the profile tab, reporting back through DocMyView.
 */
package com.torverel.app.activity.doctor.my;

import android.content.Context;

import com.torverel.app.base.bean.Patient;
import com.torverel.app.mvp.common.model.CommonModel;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.Map;

class DocMyPresenter {
    private CommonModel commonModel = new CommonModel();

    private Context context;
    private DocMyView docMyView;

    DocMyPresenter(Context context, DocMyView docMyView){
        this.context = context;
        this.docMyView = docMyView;
    }

    /**
     * Shows the association dialog when the shared flag is false, then returns that flag, so
     * callers only need the boolean.
     */
    boolean isAlreadyAssociated(){
        if (!Patient.getAssociated()) CommonPresenter.createAssociateDialog(context).show();
        return Patient.getAssociated();
    }

    boolean serviceOpened(){
        return CommonPresenter.serviceOpened();
    }

    void getUserInfo(String phoneNum, String userType){
        // Only success is handled; the view is told to redraw without reading the response map.
        commonModel.getUserInfo(phoneNum, userType, new CXFCallBack<Map<String,String>>() {
            @Override
            public void onSuccess(String method, Map<String,String> data) {
                docMyView.onUserInfo();
            }
        });
    }
}
