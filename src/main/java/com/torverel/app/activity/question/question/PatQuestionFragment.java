/*
 * Shows the patient's own questions in a paged pull-to-refresh list and decides whether the ask
 * action is offered. onMPresenter creates the presenter and keeps the host activity. onServiceView
 * inflates the layout and asks the presenter for the module-enabled parameter, whose reply comes
 * back through onGetPara to set the toolbar and list visibility. After the first refresh the
 * presenter hands back its adapter through onQuestionAdapter. Refresh and load-more send the same
 * getQuestionList request built from patient, hospital, page and page size.
 */
package com.torverel.app.activity.question.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.activity.question.questionnew.QuestionNewActivity;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.fragment.ServiceLoadMoreFragment;
import com.torverel.app.base.bean.Hospital;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.mvp.common.presenter.CommonPresenter;
import com.torverel.common.widget.MDialog;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

import java.util.List;
import java.util.Map;

/**
 * 患者问答Fragment
 */

public class PatQuestionFragment extends ServiceLoadMoreFragment<List<Map<String,String>>> implements PatQuestionView {

    /**
     * Created in onMPresenter; onServiceView calls getPara on it, so it must already be set by
     * then.
     */
    private PatQuestionPresenter patQuestionPresenter;//问答Presenter

    private RecyclerView questionView;
    /**
     * The same object as context, cast to the main activity; the cast throws ClassCastException
     * under any other host.
     */
    private PatMainActivity activity;//主Activity
    private Context context;
    /**
     * Module flag: "0" means disabled and any other value counts as enabled. The initializer below
     * starts it as "1", and onGetPara overwrites it.
     */
    private String para;
    /**
     * Inflated root, kept so that initView and onGetPara can find the list inside it.
     */
    private View view ;
    {
        para ="1";//启用
    }

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        activity = (PatMainActivity) (context = getActivity());
        return patQuestionPresenter = new PatQuestionPresenter(context,this);
    }

    @Override
    protected View onServiceView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=
                inflater.inflate(R.layout.heal_app_pat_fragment_question, container, false);
        // Asynchronous; the server's answer arrives later through onGetPara.
        patQuestionPresenter.getPara();
        return view;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again while the flag is "0", the notice dialog is
        // shown again each time.
        if(!hidden){
            if(para.equals("0")) {
                Log.e("----", "3333");
                title("互动").toolBarType(ToolBarType.TITLE_ONLY);
                MDialog.createNoticeDialog(context, "提示", "互动模块暂未启用！", "确定").show();
            }
            
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
            // swipe_target is the list that onQuestionAdapter later gives its adapter and layout
            // manager.
            questionView = (RecyclerView) view.findViewById(R.id.swipe_target);
            new CommonPresenter(context).getContectList(User.getUserID()+"");
            // Sets up the enabled toolbar and state locally; a call from the presenter's getPara
            // reply sets them again with the server's value.
            onGetPara("1");
    }

    @Override
    public void onGetPara(String returns) {
        // Stored so that onHiddenChanged can repeat the notice later; a null value makes the
        // equals call below throw NullPointerException.
        para = returns;
        // With "0" the list is hidden and the title has no operation; with any other value, for
        // example "1", the title gets the 提问 operation.
        if(returns.equals("0")){
            Log.e("----","2222");
            title("互动").toolBarType(ToolBarType.TITLE_ONLY);
            MDialog.createNoticeDialog(context, "提示", "互动模块暂未启用！", "确定").show();
            view.findViewById(R.id.swipe_target).setVisibility(View.INVISIBLE);
        }else{
            Log.e("----","1111");
            title("互动").operate("提问").toolBarType(ToolBarType.TITLE_WITH_OPERATION);
            // Even with the module enabled, the list stays hidden when Patient.getInScience() is
            // false.
            if(!Patient.getInScience()){
                view.findViewById(R.id.swipe_target).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onToolBarOperateClick(View view) {
        // Asking needs both Patient.getAssociated() and Patient.getInScience() to be true; failing
        // either one shows a notice dialog instead of opening the screen.
        if(Patient.getAssociated()){
            if(Patient.getInScience()){
                // Request code AppConstant.QUESTION is what onActivityResult checks before
                // refreshing.
                activity.addIntent(new Intent(context, QuestionNewActivity.class))
                        .openActivityForResult(AppConstant.QUESTION);
            }else{
                MDialog.createNoticeDialog(context, "提示", "您已出科，无法查看医院数据！！", "确定").show();
            }

        }else{
            MDialog.createNoticeDialog(context, "提示", "未实名认证情况下，无法提问！请到 个人中心->身份认证 中进行实名认证", "确定").show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK together with request code AppConstant.QUESTION triggers a refresh; every
        // other combination does nothing.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case AppConstant.QUESTION:
                        onRefreshing();
                        break;
                }
            default:
                break;
        }
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // Parameters are alternating key and value strings; PAGE and PAGE_COUNT() come from the
        // base class.
        return new CXFServiceBean("getQuestionList",
                new String[]{
                        "PATID",Patient.getPatID()+"",
                        "HOSID",Hospital.getHosID()+"",
                        "PAGE",PAGE+"",
                        "COUNT",PAGE_COUNT()+"",
                });
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        // Identical to the refresh request; which page comes back depends only on PAGE's value at
        // the time of the call.
        return new CXFServiceBean("getQuestionList", new String[]{"PATID",Patient.getPatID()+"","HOSID",Hospital.getHosID()+"","PAGE",PAGE+"","COUNT",PAGE_COUNT()+""});
    }


    @Override
    public void onQuestionAdapter(RecyclerAdapter<Map<String, String>> questionAdapter) {
        // The presenter calls this once, when it first builds its adapter, so only one divider
        // decoration is added.
        questionView.setAdapter(questionAdapter);
        questionView.setLayoutManager(new LinearLayoutManager(context));//垂直列表
        //item间增加分割线RecyclerView.VERTICAL(HORIZONTAL)
        questionView.addItemDecoration(new LinearDividerDecoration(context,
                LinearLayoutManager.VERTICAL, R.attr.divider10));

    }
}
