/*
 * Turns server data for one question into what the detail screen shows. getQuestionBitmap splits
 * the URL list into originals and thumbnails and builds a grid adapter; as Glide loads each
 * thumbnail, that adapter fills a bitmap list shared with the image viewer. getQuestionAndAnswer
 * wraps the entries in a recycler adapter that picks a left or right bubble per entry.
 * getPatientInfo forwards the patient record. Each result reaches the view only when its list or
 * map is non-empty, so an empty response leaves the screen unchanged.
 */
package com.torverel.app.activity.question.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torverel.app.R;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.app.mvp.common.model.CommonPatientModel;
import com.torverel.common.enums.RoleType;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;
import com.torverel.custom.widget.adapter.listView.ViewHolder;
import com.torverel.custom.widget.adapter.recyclerView.multiItemRecyclerView.MultiItemImpl;
import com.torverel.custom.widget.adapter.recyclerView.multiItemRecyclerView.MultiItemRecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.multiItemRecyclerView.MultiItemSupport;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class QuestionAnswerDetailPresenter {
    private QuestionAnswerDetailView questionAnswerDetailView;
    private QuestionAnswerDetailModel questionAnswerDetailModel = new QuestionAnswerDetailModel();
    private CommonPatientModel commonPatientModel = new CommonPatientModel();
    /**
     * Taken from the view itself, so the view must also be a Context.
     */
    private Context context;
    /**
     * An entry goes on the right when TONAME equals the user's real name, or when the user has the
     * family role and TONAME equals the patient's name. Any other entry goes on the left. For
     * example, a family member sees entries written under the patient's name as their own.
     */
    private MultiItemImpl<Map<String, String>> multiItemSupport = new MultiItemSupport<Map<String, String>>() {
        @Override
        public int getItemViewType(int position, Map<String, String> user) {
            if (user.get("TONAME").equals(User.getUserRealName()))
                return R.layout.heal_app_chat_item_right_layout;
            else if (User.getRoleType().equals(RoleType.FAMILY.typeVal()) && Patient.getPatName().equals(user.get("TONAME")))
                return R.layout.heal_app_chat_item_right_layout;
            else
                return R.layout.heal_app_chat_item_left_layout;
        }
    };

    QuestionAnswerDetailPresenter(QuestionAnswerDetailView questionAnswerDetailView) {
        this.questionAnswerDetailView = questionAnswerDetailView;
        this.context = (Context) questionAnswerDetailView;
    }

    void getPatientInfo(String brxm) {
        commonPatientModel.getPatientInfo(brxm, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> result) {
                // An empty map means no record was found, and the info row is left as it is.
                if (result.size() != 0) {
                    questionAnswerDetailView.onPatientInfo(result);
                }
            }
        });
    }

    void getQuestionBitmap(String questionID) {
        questionAnswerDetailModel.getQuestionBitmap(questionID, new CXFCallBack<List<String>>() {
            @Override
            public void onSuccess(String method, List<String> bitmapUrls) {
                List<String> thumbnailList = new ArrayList<>();
                List<Bitmap> thumbnailBitmapList = new ArrayList<>();
                List<String> bitmapList = new ArrayList<>();
                // Position decides the kind: indices 0–4 are originals and 5 onward are
                // thumbnails, and empty strings are skipped but still count. For example,
                // ["a","","c","","","ta","","tc"] yields originals a, c and thumbnails ta, tc.
                if (bitmapUrls.size() != 0) {
                    //跳过空地址，前5个为原图地址，其余为缩略图地址
                    for (int i = 0; i < bitmapUrls.size(); i++) {
                        if (!bitmapUrls.get(i).equals("")) {
                            if (i < 5) {
                                bitmapList.add(bitmapUrls.get(i));
                            } else {
                                thumbnailList.add(bitmapUrls.get(i));
                            }
                        }
                    }
                    // The bitmap list starts empty. The adapter fills it during binding, and the
                    // view receives the same list for the viewer.
                    CustomAdapter<String> bitmapAdapter = getBitmapAdapter(thumbnailList, thumbnailBitmapList);
                    questionAnswerDetailView.onBitmaps(bitmapAdapter, bitmapList, thumbnailBitmapList);
                }
            }
        });
    }

    private CustomAdapter<String> getBitmapAdapter(final List<String> list, final List<Bitmap> thumbnailBitmapList) {
        return new CustomAdapter<String>(context, list, R.layout.heal_app_item_list_question_image_item) {
            @Override
            public void convert(ViewHolder holder, final String thumbnailUrl, final int position) {
                // This first load is for display: it shows the placeholder, then a 0.3-scale
                // thumbnail, then the full image, and caches the source data on disk.
                Glide.with(context).load(thumbnailUrl)
                        .thumbnail(0.3f)
                        .placeholder(R.drawable.image_default_thumbnail_back)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate()//禁用fade效果

                        .into((ImageView) holder.getView(R.id.image));
                // Default bitmaps are appended until the list has an entry at this position for
                // the loaded bitmap to replace.
                while (thumbnailBitmapList.size() <= position) {
                    thumbnailBitmapList.add(CommonUtil.getBitmap(context.getResources(), R.drawable.image_default_thumbnail_back));
                }
                // A second load fetches the same URL as a Bitmap for the viewer's placeholder
                // list; set(position) works only because the loop above has already created that
                // slot.
                Glide.with(context).load(Uri.parse(thumbnailUrl)).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Replaces the default bitmap at the same index, so the viewer's
                        // placeholder matches the tapped cell.
                        thumbnailBitmapList.set(position, resource);
                    }
                });
            }
        };
    }

    void getQuestionAndAnswer(String questionID) {
        questionAnswerDetailModel.getQuestionAndAnswer(questionID, new CXFCallBack<List<Map<String, String>>>() {
            @Override
            public void onSuccess(String method, List<Map<String, String>> maps) {
                // An empty list leaves the current adapter in place, which also applies when the
                // list is reloaded after a follow-up.
                if (maps.size() != 0) {

                    // A new adapter is built on every load, and the activity sets it again each
                    // time.
                    questionAnswerDetailView.onQuestionData(getQuestionAdapter(maps));
                }
            }
        });
    }

    private MultiItemRecyclerAdapter<Map<String, String>> getQuestionAdapter(List<Map<String, String>> list) {
        return new MultiItemRecyclerAdapter<Map<String, String>>(context, list, multiItemSupport) {
            @Override
            public void convert(RecyclerHolder holder, Map<String, String> map, int position) {
                // ORDERTIME is shown in DateUtil's year-to-minute format.
                holder.setText(R.id.time, DateUtil.getYearToMinFormat(map.get("ORDERTIME")));
                TextView textView = (TextView) holder.getView(R.id.content);
                // Uses the same test as getItemViewType, so right-hand entries show only DETAIL
                // and left-hand ones are prefixed. For example, TONAME "A" with DETAIL "hi" shows
                // "A：hi".
                if (map.get("TONAME").equals(User.getUserRealName())) {
                    textView.setText(map.get("DETAIL"));
                } else if (User.getRoleType().equals(RoleType.FAMILY.typeVal()) && Patient.getPatName().equals(map.get("TONAME"))) {
                    textView.setText(map.get("DETAIL"));
                } else {
                    textView.setText(map.get("TONAME") + "：" + map.get("DETAIL"));
                }
            }
        };
    }


}
