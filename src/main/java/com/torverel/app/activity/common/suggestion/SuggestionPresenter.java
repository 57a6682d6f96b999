/*
 * Holds the feedback screen's state: the list behind the image grid and a flag recording unsaved
 * edits. init seeds the list with a placeholder picture and hands the grid adapter back to the
 * view. The activity appends picked photos and sets the flag. On a successful submission, the
 * placeholder is stripped. Each remaining image path is then compressed, Base64-encoded and
 * uploaded on a thread pool under a numbered URL. The activity closes without waiting for those
 * uploads.
 */
package com.torverel.app.activity.common.suggestion;

import android.app.Activity;
import android.content.Context;

import com.torverel.app.R;
import com.torverel.app.base.application.MApplication;
import com.torverel.common.util.CommonUtil;
import com.torverel.common.util.ThreadPoolUtil;
import com.torverel.common.widget.MBitmapAdapter;
import com.torverel.common.widget.MDialog;
import com.torverel.common.widget.MToast;
import com.torverel.custom.widget.transferImage.TransferImageUtil;
import com.torverel.network.request.retrofit.RetrofitConfig;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SuggestionPresenter {
    private SuggestionModel suggestionModel;
    private Context context;
    private SuggestionActivity activity;
    private SuggestionView suggestionView;
    private MBitmapAdapter bitmapAdapter;
    private List<Object> bitmapList;
    private boolean dataIsChanged;
    private TransferImageUtil transferImageUtil;

    SuggestionPresenter(SuggestionView suggestionView) {
        this.suggestionModel = new SuggestionModel();
        this.bitmapList = new ArrayList<>();
        // Both casts require the view to be a SuggestionActivity; any other implementation throws
        // ClassCastException here.
        this.context = (Context) suggestionView;
        this.activity = (SuggestionActivity) suggestionView;
        this.suggestionView = suggestionView;
        transferImageUtil = TransferImageUtil.getDefault(this.context);
        this.bitmapAdapter = new MBitmapAdapter(transferImageUtil);
    }

    void init() {
        // The placeholder is stored as a drawable resource id; later inserts go before it, so it
        // stays the last item.
        bitmapList.add(R.drawable.image_add_picture);
        suggestionView.onBitmaps(bitmapAdapter.getAdapter(context, bitmapList));
    }

    boolean imageShown() {
        // Returns what dismiss reports, and Back leaves the screen only when this is false.
        return transferImageUtil.dismiss();
    }

    List<Object> addAllBitmap(int index, List<Object> bmpList) {
        // Returns the same list instance, which the activity passes to the adapter's updateView.
        bitmapList.addAll(index, bmpList);
        return bitmapList;
    }

    void setDataChanged(boolean dataIsChanged) {
        this.dataIsChanged = dataIsChanged;
    }

    void activityFinish() {
        // When unchanged, the screen closes at once; otherwise closing happens only in the
        // dialog's confirm callback.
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

    void saveSuggestion(String suggestionName, String suggestionType, String suggestionContent,
                        String suggestionRealName) {
        suggestionModel.saveSuggestion(suggestionName, suggestionType, suggestionContent, suggestionRealName,
                activity.getMProgress(), new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String method, Map<String, String> result) {
                // The server message is shown whatever the outcome; only a RESULT of "1" goes on
                // to upload and close.
                MToast.makeText(result.get(ServiceResultType.MESSAGE.getKey()));
                if (result.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    // Drops the trailing placeholder, so [a, b, placeholder] becomes [a, b] before
                    // uploading.
                    bitmapList.remove(bitmapList.size() - 1);
                    //图片规则:/App/Suggestion/建议编号/SuggPic序号.jpg
                    String url = RetrofitConfig.getBaseUrl() + "/App/Suggestion/" + result.get("SUGGID");

                    for (int i = 0; i < bitmapList.size(); i++) {
                        // Numbering starts at 1: the first image becomes SuggPic1.jpg, the second
                        // SuggPic2.jpg.
                        String myUrl = url + "/SuggPic" + (i + 1) + ".jpg";
                        saveSuggestionImage(result.get("SUGGID"), myUrl, bitmapList.get(i).toString());
                    }
                    // Runs right after the uploads are queued, so the screen closes while they are
                    // still in progress.
                    activity.closeActivity(Activity.RESULT_OK);
                }
            }
        });

    }

    private void saveSuggestionImage(final String suggetstionID, final String URL, final String path) {
        ThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Each list item's toString() is used as a file path; the image is scaled with
                // 1920 by 1080 bounds and encoded at quality 100 off the UI thread.
                String suggestionImage = CommonUtil.bitmapToBase64(CommonUtil.compressScale(path, 1920f, 1080f), 100);
                suggestionModel.saveSuggestionImage(suggetstionID, URL, suggestionImage, new CXFCallBack<Map<String, String>>() {
                    @Override
                    public void onSuccess(String method, Map<String, String> result) {

                    }
                });
            }
        });
    }
}
