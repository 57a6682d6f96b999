/*
 * Connects HosPlanModel to HosPlanView. Each request method asks the model for data and passes a
 * successful reply unchanged to the matching view callback. The callback's type sets the reply's
 * shape: a string map for the stencil, a list of maps for the schedule.
 */
package com.torverel.app.activity.hospital.plan;

import android.content.Context;

import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.List;
import java.util.Map;

public class HosPlanPresenter {
    private Context context;
    private HosPlanModel hosPlanModel = new HosPlanModel();
    private HosPlanView hosPlanView;

    HosPlanPresenter(HosPlanView hosPlanView){
        this.hosPlanView = hosPlanView;
        // The view is cast to Context, so the object passed in must be both, as the activity is;
        // any other HosPlanView throws ClassCastException here.
        this.context = (Context) hosPlanView;
    }

    void getHosPlanStencil(){
        hosPlanModel.getHosPlanStencil(new CXFCallBack<Map<String,String>>() {

            @Override
            public void onSuccess(String method,Map<String,String> data) {
                hosPlanView.onHosPlanStencil(data);
            }
        });
    }

    void getHosPlanData(String st,String start,String end,String ygdm){
        hosPlanModel.getHosPlanData(st, start, end, ygdm, new CXFCallBack<List<Map<String,Object>>>() {

            @Override
            public void onSuccess(String method,List<Map<String,Object>> data) {
                hosPlanView.onHosPlanData(data);
            }
        });
    }
}
