/*
 * Connects HospitalActivity to the network models: it sends requests through HospitalActivityModel
 * and CommonHospitalModel and turns each reply into a call on HospitalActivityView. It also owns
 * the education data and adapter for the paged list. A refresh replaces both, while a load-more
 * appends to the same list and asks the adapter to redraw. The constructor casts the view to
 * Context and to HospitalActivity, so only that activity can be passed in.
 */
package com.torverel.app.activity.hospital.main;

import android.content.Context;
import android.content.Intent;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.hospital.evaluate.HosEvaluateActivity;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.app.mvp.common.model.CommonHospitalModel;
import com.torverel.app.mvp.education.EducationAdapter;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;
import com.torverel.custom.widget.adapter.listView.ViewHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class HospitalActivityPresenter extends LoadMorePresenter<List<Map<String, String>>> {

    private Context context;
    private HospitalActivity activity;
    private HospitalActivityView hospitalActivityView;
    private EducationAdapter educationAdapter;

    private CommonHospitalModel commonHospitalModel = new CommonHospitalModel();
    private HospitalActivityModel hospitalActivityModel = new HospitalActivityModel();

    private List<Map<String, String>> educationData = new ArrayList<>();

    HospitalActivityPresenter(HospitalActivityView hospitalActivityView) {
        context = (Context) hospitalActivityView;
        activity = (HospitalActivity) hospitalActivityView;
        this.hospitalActivityView = hospitalActivityView;
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> list) {
        // Keeps the reply list itself, so later load-more results are appended to it.
        educationData = list;
        educationAdapter = new EducationAdapter(context, educationData);
        hospitalActivityView.onEducationAdapter(educationAdapter);
    }

    void onItemClick(int position) {
        // The list click listener is only attached in onEducationAdapter, after a refresh has
        // created this adapter.
        educationAdapter.onItemClick(position);
    }

    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> list) {
        // Relies on a refresh having run first to create educationData's adapter.
        educationData.addAll(list);
        educationAdapter.updateView(educationData);
    }

    /**
     * 判断患者当天是否已对该医院进行评价
     */
    void isCommented(int hosId, String patid) {
        commonHospitalModel.isCommented(hosId, patid, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                // RESULT "0" means the patient already evaluated today and shows a toast; "1"
                // opens the evaluation screen with the request code that
                // HospitalActivity.onActivityResult checks; any other value shows the server's
                // MESSAGE.
                if (data.get(ServiceResultType.RESULT.getKey()).equals("0")) {
                    MToast.makeText("您今日已有过评价！无法重复评价！");
                } else if (data.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    activity.addIntent(new Intent(context, HosEvaluateActivity.class)).openActivityForResult(AppConstant.HOSPITAL_EVALUATE_REQUESTCODE);
                } else {
                    MToast.makeText(data.get(ServiceResultType.MESSAGE.getKey()));
                }
            }
        });
    }

    /**
     * 获取医院平均评价信息
     */
    void getCommentedAvgScore(int hosId) {
        commonHospitalModel.getCommentedAvgScore(hosId, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                // Scores arrive as strings, so "4.5" becomes 4.5f.
                float tec_score = Float.parseFloat(data.get("TEC_SCORE"));
                float ser_score = Float.parseFloat(data.get("SER_SCORE"));
                float env_score = Float.parseFloat(data.get("ENV_SCORE"));
                hospitalActivityView.onCommentedAvgScore(tec_score, ser_score, env_score);
            }
        });
    }

    /**
     * 获取医院信息
     */
    void getHospitalInfo(int hosID) {
        hospitalActivityModel.getHospitalInfo(hosID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> dest) {
                hospitalActivityView.onHospitalInfo(dest);
            }
        });
    }

    /**
     * 根据科室医生信息
     */
    void getEmplistInfo(int hosid) {
        hospitalActivityModel.getEmplistInfo(hosid, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> dest) {
                // An empty staff list makes no call, so the grid is not set up and the scroll view
                // is not animated.
                if (dest.size() != 0) {
                    hospitalActivityView.onEmplistInfo(dest, getAdapter(dest));
                }
            }
        });
    }

    private CustomAdapter<Map<String, String>> getAdapter(List<Map<String, String>> dest) {
        // Each cell shows DOCNAME and the base64 EMPPHOTO, or the default head image when the
        // photo is blank.
        CustomAdapter<Map<String, String>> commonAdapter = new CustomAdapter<Map<String, String>>(context, dest, R.layout.heal_app_doc_info_list_item) {
            @Override
            public void convert(ViewHolder holder, Map<String, String> dest, int position) {
                holder.setText(R.id.name, dest.get("DOCNAME"));
                if (!dest.get("EMPPHOTO").trim().equals("")) {
                    holder.setImageBitmap(R.id.image, CommonUtil.base64ToBitmap(dest.get("EMPPHOTO")));
                } else {
                    holder.setImageResource(R.id.image, R.drawable.image_user_head);
                }
            }
        };
        return commonAdapter;
    }

    public boolean dismiss() {
        // Returns false before the first refresh, so key handling falls through to the default.
        return educationAdapter != null && educationAdapter.dismiss();
    }
}
