/*
 * Turns pages of answer records into the doctor's answer list. A refresh either builds the
 * adapter, adds the row-click listener and passes the adapter to the view, or replaces the
 * adapter's data; load-more appends to it. Every page first goes through handleData, which
 * reformats its date fields in place. Rows show the patient's avatar and the avatar of the doctor
 * who last answered. Avatars come from the shared LruCacheUtil memory cache, or are fetched
 * through getHead, which caches the picture and sets it on the view found by its tag. Tapping a
 * row opens QuestionAnswerDetailActivity for result with request code QUESTION.
 */
package com.torverel.app.activity.question.answer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.doctor.main.DocMainActivity;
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
 * 医生答复Presenter
 */

class DocAnswerPresenter extends LoadMorePresenter<List<Map<String, String>>> {
    private Context context;
    private LruCacheUtil lruCacheUtil;
    private DocMainActivity activity;
    private DocAnswerView docAnswerView;
    private CommonPatientModel commonPatientModel = new CommonPatientModel();

    DocAnswerPresenter(Context context, DocAnswerView docAnswerView) {
        // A context that is not a DocMainActivity throws ClassCastException here. The activity is
        // needed to open the detail screen for a result.
        this.activity = (DocMainActivity) context;
        this.context = context;
        this.docAnswerView = docAnswerView;
        lruCacheUtil = LruCacheUtil.getInstance;
    }

    @Override
    public void onRefreshSuccess(String method, List<Map<String, String>> data) {
        if (answerAdapter == null) {
            answerAdapter = getAdapter(handleData(data));
            answerAdapter.setOnItemClick(onRecyclerItemClickListener);
            docAnswerView.onAnswerAdapter(answerAdapter);
        } else {
            answerAdapter.updateView(handleData(data));
        }
    }

    @Override
    public void onLoadMoreSuccess(String method, List<Map<String, String>> data) {
        // This uses answerAdapter directly, so it relies on an earlier refresh having created it.
        answerAdapter.addView(handleData(data));
    }

    /**
     * 处理数据
     */
    private List<Map<String, String>> handleData(List<Map<String, String>> data) {
        // Changes each map in place and returns the same list. The QUESTIONDATE and
        // LASTQUESTIONDATE keys must be present in every record. LASTANSWERDATE must not be null,
        // because equals is called on it.
        for (int i = 0; i < data.size(); i++) {
            Map<String, String> answer = data.get(i);
            String date = DateUtil.getYearToMinFormat(answer.get("QUESTIONDATE"));
            answer.put("QUESTIONDATE", date);
            String questionDate = DateUtil.getYearToMinFormat(answer.get("LASTQUESTIONDATE"));
            answer.put("LASTQUESTIONDATE", questionDate);
            // An empty LASTANSWERDATE stays empty rather than being formatted, because a question
            // without an answer has no answer date.
            if (!answer.get("LASTANSWERDATE").equals("")) {
                String answerDate = DateUtil.getYearToMinFormat(answer.get("LASTANSWERDATE"));
                answer.put("LASTANSWERDATE", answerDate);
            }
        }
        return data;
    }

    /**
     * Recycler监听
     */
    private OnRecyclerItemClickListener onRecyclerItemClickListener = new OnRecyclerItemClickListener() {
        @Override
        public void onItemClick(View View, int position) {
            // The whole row map, already passed through handleData, goes to the detail screen
            // under "MAP".
            SerializableUtil<Map<String, String>> serializableUtil = new SerializableUtil<>();
            serializableUtil.setCollection(answerAdapter.getItem(position));
            activity.addIntent(new Intent(context, QuestionAnswerDetailActivity.class))
                    .putExtras("MAP", serializableUtil)
                    .openActivityForResult(AppConstant.QUESTION);
        }
    };

    /**
     * 答复列表的Adapter
     */
    private RecyclerAdapter<Map<String, String>> answerAdapter;

    private RecyclerAdapter<Map<String, String>> getAdapter(List<Map<String, String>> data) {
        return new RecyclerAdapter<Map<String, String>>(context, data, R.layout.heal_app_item_list_answer_content_item) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> item, int position) {
                //待回复，已回复的标志
                holder.setText(R.id.questionName, item.get("PATNAME") + " ");
                // The question text is shortened through getSubString with a limit of 75.
                holder.setText(R.id.content, CommonUtil.getSubString(item.get("QUESTIONDETAIL"), 75));
                // Only "1" and "0" set the status label. Any other value keeps whatever text and
                // color the recycled view showed before.
                if (item.get("ANSWERTYPE").equals("1")) {
                    holder.setText(R.id.type, "已回复");
                    holder.setTextColor(R.id.type, Color.BLACK);
                } else if (item.get("ANSWERTYPE").equals("0")) {
                    holder.setText(R.id.type, "待回复");
                    holder.setTextColor(R.id.type, Color.RED);
                }
                //问题头像
                String questionKey = "PATID" + item.get("PATID");
                final String questionImageViewKey = "QUESTION" + item.get("QUESTIONID");
                CircleImageView question_header = (CircleImageView) holder.getView(R.id.question_head);
                question_header.setTag(questionImageViewKey);
                if (lruCacheUtil.getBitmapFromMemCache(questionKey) != null) {
                    question_header.setImageBitmap(lruCacheUtil.getBitmapFromMemCache(questionKey));
                } else {
                    // The placeholder replaces any avatar left over from a recycled row while the
                    // fetch is running.
                    question_header.setImageResource(R.drawable.image_user_head);
                    getHead(item.get("PATID"), RoleType.PATIENT, questionKey, questionImageViewKey);
                }
                holder.setText(R.id.time, item.get("LASTQUESTIONDATE") + "提问：");
                //最后回复
                RelativeLayout layout_answer = (RelativeLayout) holder.getView(R.id.layout_answer);
                View line = holder.getView(R.id.line);
                // An empty ANSWERDETAIL hides the last-answer block and its separator line.
                if (item.get("ANSWERDETAIL").equals("")) {
                    layout_answer.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                } else {
                    layout_answer.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    holder.setText(R.id.lastAnswer, item.get("DOCNAME") + " " +
                            item.get("LASTANSWERDATE") + "最后回复：" + item.get("ANSWERDETAIL"));
                    //医生头像
                    String lastAnswerKey = "DOCNO" + item.get("DOCID");
                    final String lastAnswerImageViewKey = "LASTANSWER" + item.get("QUESTIONID");
                    CircleImageView lastAnswer_header = (CircleImageView) holder.getView(R.id.Answer_head);
                    lastAnswer_header.setTag(lastAnswerImageViewKey);
                    if (lruCacheUtil.getBitmapFromMemCache(lastAnswerKey) != null) {
                        lastAnswer_header.setImageBitmap(lruCacheUtil.getBitmapFromMemCache(lastAnswerKey));
                    } else {
                        getHead(item.get("DOCID"), RoleType.DOCTOR, lastAnswerKey, lastAnswerImageViewKey);
                    }
                }
            }
        };
    }

    /**
     * 所有列表头像的处理
     */
    private void getHead(String phoneNum, RoleType roleType, final String lastAnswerKey, final String lastAnswerImageViewKey) {
        // The third argument is the cache key and the fourth is the tag of the view to update. The
        // method is used for both patient and doctor avatars.
        commonPatientModel.getHead(phoneNum, roleType.typeVal(), new CXFCallBack<Map<String, String>>() {

            @Override
            public void onSuccess(String methodKey, Map<String, String> result) {
                // Only a RESULT of "1" is handled. Any other result changes neither the view nor
                // the cache.
                if (result.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    // The lookup is by tag inside the RecyclerView. If the row has scrolled away
                    // or been rebound, nothing is found and nothing is cached, so a later bind
                    // fetches the avatar again.
                    CircleImageView Answer_head = (CircleImageView) answerAdapter.getRecyclerView().findViewWithTag(lastAnswerImageViewKey);
                    if (Answer_head != null) {
                        // A blank HEADIMG still caches the decoded default picture under the key.
                        // Later binds then find it in the cache instead of fetching it again.
                        if (!result.get("HEADIMG").trim().equals("")) {
                            Bitmap bitmap = CommonUtil.base64ToBitmap(result.get("HEADIMG"));
                            lruCacheUtil.addBitmapToMemoryCache(lastAnswerKey, bitmap);
                            Answer_head.setImageBitmap(bitmap);
                        } else {
                            Answer_head.setImageResource(R.drawable.image_user_head);
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_user_head);
                            lruCacheUtil.addBitmapToMemoryCache(lastAnswerKey, bitmap);
                        }
                    }
                }

            }
        });

    }
}
