/*
 * Loads the patient's questions for the fragment's list and binds each row. The first successful
 * refresh builds the adapter, attaches the click listener and gives the adapter to the view. Later
 * refreshes replace the data, and load-more appends to it. handleData formats the dates of each
 * batch in place before the adapter sees them. Row binding takes avatars from a shared in-memory
 * bitmap cache, fetches missing ones from the server and matches each reply to its row by view
 * tag. A row click opens the detail screen with that row's map.
 */
package com.torverel.app.activity.question.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.patient.main.PatMainActivity;
import com.torverel.app.activity.question.detail.QuestionAnswerDetailActivity;
import com.torverel.app.base.activity.swipe.presenter.LoadMorePresenter;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.common.cache.LruCacheUtil;
import com.torverel.common.enums.RoleType;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.util.DateUtil;
import com.torverel.common.util.SerializableUtil;
import com.torverel.custom.widget.CircleImageView;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.List;
import java.util.Map;

/**
 * 患者问答Presenter
 */

class PatQuestionPresenter extends LoadMorePresenter<List<Map<String,String>>> {

    /**
     * The constructor's context cast to the main activity; the cast throws if any other context is
     * passed.
     */
    private PatMainActivity activity;
    /**
     * Shared bitmap cache holding avatars under "PATID" plus patient id or "DOCNO" plus doctor id.
     */
    private LruCacheUtil lruCacheUtil;
    private Context context;
    private PatQuestionView questionView;
    private CommonPatientModel commonPatientModel = new CommonPatientModel();
    /**
     * Null until the first successful refresh; load-more, getHead and the click listener all use
     * it after that.
     */
    private RecyclerAdapter<Map<String,String>> questionAdapter;//列表内容适配器
    PatQuestionPresenter(Context context, PatQuestionView questionView) {
        activity = (PatMainActivity) context;
        this.context = context;
        this.questionView = questionView;
        lruCacheUtil = LruCacheUtil.getInstance;
    }

    @Override
    public void onRefreshSuccess(String methodName, List<Map<String,String>> result) {
        // Only the first refresh creates the adapter and hands it to the view; each later refresh
        // swaps in the new list.
        if(questionAdapter == null) {
            questionAdapter = getAdapter(handleData(result));
            questionAdapter.setOnItemClick(onRecyclerItemClickListener);
            questionView.onQuestionAdapter(questionAdapter);
        }else{
            questionAdapter.updateView(handleData(result));
        }
    }

    @Override
    public void onLoadMoreSuccess(String methodName, List<Map<String,String>> result) {
        questionAdapter.addView(handleData(result));
    }

    /**
     * 获取互动启用模块
     */
    public void getPara(){
        // The PARA value of the reply, for example "0" or "1", goes to the view unchanged.
        commonPatientModel.getPara("AppQuestionISUsing", "1", "APP互动模块是否启用", new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String methodName, Map<String, String> response) {
                questionView.onGetPara(response.get("PARA"));
            }
        });
    }
    /**
     * 格式化时间
     */
    private List<Map<String,String>> handleData(List<Map<String,String>> response) {
        // Rewrites the maps in place and returns the same list. QUESTIONDATE and LASTQUESTIONDATE
        // are always formatted. An empty LASTANSWERDATE means there is no answer and it stays
        // empty, but a missing key throws NullPointerException.
        for (int i = 0; i < response.size(); i++) {
            Map<String, String> dataInfo = response.get(i);
            //日期
            String date = DateUtil.getYearToMinFormat(dataInfo.get("QUESTIONDATE"));
            dataInfo.put("QUESTIONDATE", date);
            date = DateUtil.getYearToMinFormat(dataInfo.get("LASTQUESTIONDATE"));
            dataInfo.put("LASTQUESTIONDATE", date);
            if(!dataInfo.get("LASTANSWERDATE").equals("")){
                date = DateUtil.getYearToMinFormat(dataInfo.get("LASTANSWERDATE"));
                dataInfo.put("LASTANSWERDATE", date);
            }
        }
        return response;
    }
    /*单向 item*/
    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> data) {
        return new RecyclerAdapter<Map<String, String>>(context, data, R.layout.heal_app_item_list_question_content_item) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                // Question text shortened by CommonUtil.getSubString with a limit of 75.
                holder.setText(R.id.content, CommonUtil.getSubString(item.get("QUESTIONDETAIL"), 75));
                // ANSWERTYPE "1" shows black 已回复 and "0" shows red 待回复; any other value leaves the
                // text that the recycled view already had.
                if (item.get("ANSWERTYPE").equals("1")) {
                    holder.setText(R.id.type, "已回复");
                    holder.setTextColor(R.id.type, Color.BLACK);
                } else if (item.get("ANSWERTYPE").equals("0")) {
                    holder.setText(R.id.type, "待回复");
                    holder.setTextColor(R.id.type, Color.RED);
                }
                // The cache key is per person, so one fetched avatar serves all of that patient's
                // rows. The tag is per question, so an async reply can find this exact row.
                String headImageKey = "PATID" + item.get("PATID");
                String headImageViewTag = "QUESTION" + item.get("QUESTIONID");
                CircleImageView headView = (CircleImageView) holder.getView(R.id.question_head);
                // The tag is reset on each bind, so a recycled view that now shows another
                // question no longer matches an older request's tag.
                headView.setTag(headImageViewTag);

                if (lruCacheUtil.getBitmapFromMemCache(headImageKey) != null) {
                    headView.setImageBitmap(lruCacheUtil.getBitmapFromMemCache(headImageKey));
                } else {
                    getHead(item.get("PATID"), RoleType.PATIENT, headImageKey, headImageViewTag);
                }

                holder.setText(R.id.time,item.get("LASTQUESTIONDATE")+"提问：");

                //接下来设置最后回复信息
                RelativeLayout layout_answer = (RelativeLayout) holder.getView(R.id.layout_answer);
                View  line = holder.getView(R.id.line);
                String isHaveAnswer = item.get("ANSWERDETAIL");
                // An empty ANSWERDETAIL hides the answer block and its line. Both are set visible
                // again in the other branch because row views are reused.
                if(isHaveAnswer.equals("")){
                    layout_answer.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }else{
                    layout_answer.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    // Reads as DOCNAME, a space, the formatted LASTANSWERDATE, "最后回复：" and then
                    // the answer text.
                    holder.setText(R.id.lastAnswer,item.get("DOCNAME")+" "+item.get("LASTANSWERDATE")+"最后回复："+item.get("ANSWERDETAIL"));

                    String AnswerHeadImageKey = "DOCNO" + item.get("DOCID");
                    String AnswerHeadImageViewTag = "LASTANSWER" + item.get("QUESTIONID");
                    CircleImageView AnswerView = (CircleImageView) holder.getView(R.id.Answer_head);
                    AnswerView.setTag(AnswerHeadImageViewTag);

                    if (lruCacheUtil.getBitmapFromMemCache(AnswerHeadImageKey) != null) {
                        AnswerView.setImageBitmap(lruCacheUtil.getBitmapFromMemCache(AnswerHeadImageKey));
                    } else {
                        getHead(item.get("DOCID"), RoleType.DOCTOR, AnswerHeadImageKey, AnswerHeadImageViewTag);
                    }
                }
            }
        };
    }
    /**
     * 获取头像
     */
    private void getHead(final String UserNo, final RoleType patient, final String headImageKey, final String headImageViewTag) {
        // patient.typeVal() sends the role, patient or doctor, together with the id.
        commonPatientModel.getHead(UserNo, patient.typeVal(), new
                CXFCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(String methodName, Map<String, String> response) {
                        // A reply whose RESULT is not "1" changes nothing.
                        if(response.get(ServiceResultType.RESULT.getKey()).equals("1")){
                            // Looked up at reply time; the result is null if no row currently
                            // carries the tag, and then nothing is cached either.
                            CircleImageView imageView = (CircleImageView) questionAdapter.getRecyclerView().findViewWithTag(headImageViewTag);
                            if (imageView != null) {
                                // With a blank HEADIMG the default drawable is shown and cached
                                // under the same key, so later binds don't request it again.
                                if (!response.get("HEADIMG").trim().equals("")) {
                                    Bitmap bitmap = CommonUtil.base64ToBitmap(response.get("HEADIMG"));
                                    lruCacheUtil.addBitmapToMemoryCache(headImageKey, bitmap);
                                    imageView.setImageBitmap(bitmap);
                                } else {
                                    imageView.setImageResource(R.drawable.image_user_head);
                                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_user_head);
                                    lruCacheUtil.addBitmapToMemoryCache(headImageKey, bitmap);
                                }
                            }
                        }

                    }
                });
    }
    private OnRecyclerItemClickListener onRecyclerItemClickListener =
            new OnRecyclerItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The row's map is wrapped in SerializableUtil to travel in the intent under
                    // key "MAP", with the same request code AppConstant.QUESTION as the
                    // new-question screen.
                    SerializableUtil<Map<String, String>> collection = new SerializableUtil<Map<String, String>>();
                    collection.setCollection(questionAdapter.getItem(position));
                    activity.addIntent(new Intent(context, QuestionAnswerDetailActivity.class))
                            .putExtras("MAP", collection)
                            .openActivityForResult(AppConstant.QUESTION);
                }
            };
}
