/*
 * Holds the state behind the new-question screen: the image list, which ends with an add-picture
 * placeholder, a changed-data flag and the image viewer. init builds the grid adapter and hands it
 * to the view. On submit it calls the model. On success it drops the placeholder, derives each
 * image URL from the returned ASSESSID, queues one upload per image on a thread pool, and closes
 * the screen with RESULT_OK without waiting for the uploads.
 */
package com.torverel.app.activity.question.questionnew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.torverel.app.R;
import com.torverel.network.request.retrofit.RetrofitConfig;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.util.ThreadPoolUtil;
import com.torverel.common.widget.MBitmapAdapter;
import com.torverel.common.widget.MDialog;
import com.torverel.custom.widget.transferImage.TransferImageUtil;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class QuestionNewPresenter {

    private Context context;
    private QuestionNewActivity activity;

    private TransferImageUtil transferImageUtil;
    private MBitmapAdapter bitmapAdapter;
    private QuestionNewView questionNewView;
    private QuestionNewModel questionNewModel=new QuestionNewModel();
    /**
     * 数据是否修改标记
     */
    private boolean dataIsChanged;
    /**
     * Shared with the grid adapter. Picks are inserted at index 0, so the placeholder drawable id
     * stays last.
     */
    private List<Object> bitmapList=new ArrayList<>();

    QuestionNewPresenter(QuestionNewView questionNewView) {
        // The view must be a QuestionNewActivity, which is also the Context. Any other
        // implementation fails these casts.
        context = (Context) questionNewView;
        activity = (QuestionNewActivity) questionNewView;
        this.questionNewView=questionNewView;
        transferImageUtil = TransferImageUtil.getDefault(context);
        bitmapAdapter=new MBitmapAdapter(transferImageUtil);

    }
    void init(){
        // Call once after construction. Each call appends another placeholder.
        bitmapList.add(R.drawable.image_add_picture);
        questionNewView.onBitmaps(bitmapAdapter.getAdapter(context,bitmapList));
    }
    /**
     * 隐藏图片
     */
    boolean imageShown() {
        // Returns what dismiss returns; the activity treats true as the back press having closed
        // the viewer.
        return transferImageUtil.dismiss();
    }

    void setDataChanged(boolean dataChanged) {
        this.dataIsChanged = dataChanged;
    }


    List<Object> addAllBitmap(int position, List<Object> selectPaths) {
        // Returns the same live list that backs the adapter, not a copy.
        bitmapList.addAll(position, selectPaths);

        return bitmapList;
    }

    /**
     * 关闭页面
     */
    void activityFinish() {
        // When data has changed, the screen closes only from the dialog's confirm callback.
        if (dataIsChanged) {
            MDialog.outWithChangedDialog(context, new MDialog.OnClickCallBackListener() {
                @Override
                public void onClickCallBack() {
                    activity.closeActivity();
                }
            }).show();
        } else {
            activity.closeActivity();
        }
    }
    /**
     * 　保存提问信息
     */
    void saveQuestion(String patId, String hosId, String questionDetail, String questionImage1, String questionImage2, String questionImage3,
                   String questionImage4, String questionImage5, String toDoc, String MainQuestionId){
        questionNewModel.saveQuestion(patId,hosId,questionDetail,questionImage1,questionImage2,questionImage3,questionImage4,questionImage5,toDoc
                ,MainQuestionId,activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> data) {
                // Only a RESULT of "1" counts as success. Any other result leaves the screen open
                // and uploads nothing.
                if (data.get(ServiceResultType.RESULT.getKey()).equals("1")){
                    // Removes the trailing placeholder so only picked paths remain. Example: [a,
                    // b, placeholder] becomes [a, b], giving QuestionImage1.jpg and
                    // QuestionImage2.jpg plus matching thumbnails under base
                    // URL/App/Question/ASSESSID.
                    bitmapList.remove(bitmapList.size()-1);
                    String imagePath = RetrofitConfig.getBaseUrl() +"/App/Question/"+data.get("ASSESSID");
                    for (int i=0;i<bitmapList.size();i++){
                        String imageUrl = imagePath + "/QuestionImage"+(i+1)+".jpg";
                        String thumbnailUrl = imagePath + "/QuestionThumbnail"+(i+1)+".jpg";
                        saveQuestionImage(data.get("ASSESSID"),imageUrl,bitmapList.get(i).toString(),thumbnailUrl);
                    }
                    // Closes right after queueing the uploads, which keep running on the pool.
                    activity.closeActivity(Activity.RESULT_OK);
                }
            }
        });
    }
    /**
     * 　保存提问图片
     */
    private void saveQuestionImage(final String questionID, final String imageUrl, final String imagePath, final String thumbnailUrl){
        ThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread. The image is scaled to fit within 1920 by 1080, and
                // the thumbnail is made from that scaled bitmap at 160 by 160. Both are
                // Base64-encoded at quality 100.
                Bitmap bit = CommonUtil.compressScale(imagePath, 1920f, 1080f);
                String imageString = CommonUtil.bitmapToBase64(bit, 100);

                Bitmap thumbnail = CommonUtil.compressScale(bit, 160f, 160f);
                String thumbnailString = CommonUtil.bitmapToBase64(thumbnail, 100);
                // The success callback is empty, so the result of the upload is not used.
                questionNewModel.saveQuestionImage(questionID,imageUrl,imageString,thumbnailUrl,thumbnailString ,new CXFCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(String s, Map<String, String> stringStringMap) {
                    }
                });
            }
        });
    }
}
