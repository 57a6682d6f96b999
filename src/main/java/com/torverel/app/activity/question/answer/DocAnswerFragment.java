/*
 * Shows the logged-in doctor's paged list of patient questions and answers, under the title "互动".
 * onMPresenter records the host activity as context and creates a DocAnswerPresenter, which
 * fetches the data and later passes back a ready adapter through onAnswerAdapter. Refresh and
 * load-more both request the "getAnswerList" service with DOCID, PAGE and COUNT. The list is
 * refreshed again when the detail screen, opened with request code QUESTION, returns RESULT_OK.
 */
package com.torverel.app.activity.question.answer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.fragment.ServiceLoadMoreFragment;
import com.torverel.app.base.bean.Doctor;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

import java.util.List;
import java.util.Map;

/**
 * 医生答复Fragment
 */
public class DocAnswerFragment extends ServiceLoadMoreFragment<List<Map<String, String>>> implements DocAnswerView {
    /**
     * Kept from onServiceView so that initView can look up the list view. initView therefore
     * depends on onServiceView having run first.
     */
    private View view;
    private Context context;
    private RecyclerView answerView;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        // This is also the context that onAnswerAdapter uses. The presenter casts it to
        // DocMainActivity, so the fragment has to be hosted by that activity.
        context = getActivity();
        return new DocAnswerPresenter(context, this);
    }

    @Override
    protected View onServiceView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.heal_app_doc_fragment_answer, viewGroup, false);
        title("互动").toolBarType(ToolBarType.TITLE_ONLY);
        return view;
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // The refresh and load-more requests are built the same way. They differ only in the PAGE
        // value at the moment each is called.
        return new CXFServiceBean("getAnswerList", new String[]{
                "DOCID", Doctor.getDocID() + "", "PAGE", PAGE + "", "COUNT", PAGE_COUNT() + ""});
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        return new CXFServiceBean("getAnswerList", new String[]{
                "DOCID", Doctor.getDocID() + "", "PAGE", PAGE + "", "COUNT", PAGE_COUNT() + ""});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the QUESTION request reloads the list. Any other result, or any
        // other request code, leaves the list as it is.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case AppConstant.QUESTION:
                        onRefreshing();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        answerView = view.findViewById(R.id.swipe_target);
    }

    @Override
    public void onAnswerAdapter(RecyclerAdapter<Map<String, String>> answerAdapter) {
        // The presenter calls this only when it creates its adapter. A second call would add
        // another divider decoration on top of the first.
        answerView.setAdapter(answerAdapter);
        answerView.setLayoutManager(new LinearLayoutManager(context));
        answerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL, R.attr.divider10));
    }

}
