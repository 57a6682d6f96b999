/*
 * List adapter for education items, each a string map. convert fills in the coloured title, the
 * shortened text and the read count. It takes the image from the memory cache, then the disk
 * cache, then the server. onItemClick raises the read count both locally and on the server, then
 * opens the item by TYPE through EducationPresenter or WebViewActivity.
 */
package com.torverel.app.mvp.education;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.torverel.app.R;
import com.torverel.app.activity.common.web.WebViewActivity;
import com.torverel.app.base.activity.InitActivity;
import com.torverel.common.cache.DiskLruCacheUtil;
import com.torverel.common.cache.LruCacheUtil;
import com.torverel.common.util.CommonUtil;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;
import com.torverel.custom.widget.adapter.listView.ViewHolder;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;
import com.torverel.network.request.retrofit.service.type.ServiceResultType;

import java.util.List;
import java.util.Map;

public class EducationAdapter extends CustomAdapter<Map<String, String>> {
    /**
     * Titles cycle through these four colours by position % 4, so position 5 gets the second
     * colour.
     */
    private int[] colors = new int[]{Color.parseColor("#1d6a0b"), Color.parseColor("#0a516d"), Color.parseColor("#d2761d"), Color.parseColor("#993333")};
    private Context context;
    private EducationModel educationModel = new EducationModel();
    private DiskLruCacheUtil diskLruCacheUtil;
    private LruCacheUtil lruCacheUtil;
    private EducationPresenter educationPresenter;

    public EducationAdapter(Context context, List<Map<String, String>> data) {
        super(context, data, R.layout.heal_app_jkxj_list_item);
        this.context = context;
        this.lruCacheUtil = LruCacheUtil.getInstance;
        this.diskLruCacheUtil = new DiskLruCacheUtil(context);
        this.educationPresenter = new EducationPresenter(context);
    }

    @Override
    public void convert(ViewHolder helper, Map<String, String> item, int position) {
        helper.setText(R.id.home_jkxj_title, item.get("TITLE"));
        helper.setTextColor(R.id.home_jkxj_title, colors[position % 4]);
        helper.setText(R.id.home_jkxj_text, CommonUtil.getSubString(item.get("TEXT"), 50));
        helper.setText(R.id.home_jkxj_read, "浏览：" + item.get("READTIMES"));
        ImageView home_jkxj_image = (ImageView) helper.getView(R.id.home_jkxj_image);
        // The base64 DETAIL is decoded once and kept in the item as URLDETAIL, so later binds and
        // clicks reuse it.
        if (!item.containsKey("URLDETAIL")) {
            item.put("URLDETAIL", CommonUtil.base64ToString(item.get("DETAIL")));
        }
        // One key per ID, e.g. ID "7" gives "HEALEDUCATION7". It names the bitmap in both caches
        // and tags the ImageView, so an asynchronous reply can find the view currently bound to
        // that item even after rows are recycled.
        String key = "HEALEDUCATION" + item.get("ID");
        home_jkxj_image.setTag(key);
        if (lruCacheUtil.getBitmapFromMemCache(key) != null) {
            home_jkxj_image.setImageBitmap(lruCacheUtil.getBitmapFromMemCache(key));
        } else if (diskLruCacheUtil.getBitmapFromDiskCache(key) != null) {
            home_jkxj_image.setImageBitmap(diskLruCacheUtil.getBitmapFromDiskCache(key));
        } else {
            getEducationBitmap(item.get("ID"), key);
        }
    }

    /**
     * The item at position - 1 is used, so position 1 maps to item 0.
     */
    public void onItemClick(int position) {
        if (position <= getCount()) {
            Map<String, String> item = getItem(position - 1);
            int readTimes = Integer.parseInt(getItem(position - 1).get("READTIMES"));
            // READTIMES goes up locally, e.g. "12" to "13", and the row is redrawn before the
            // server is told.
            item.put("READTIMES", (readTimes + 1) + "");
            updateView(position - 1, item);
            educationPresenter.addEducationReadTimes(item.get("ID"));
            // "1" and "2" go to the presenter as image or PDF, "3" does nothing, and "4" opens a
            // web page through InitActivity, so the context must be one. Other types are ignored.
            switch (item.get("TYPE")) {
                case "1":
                case "2":
                    educationPresenter.getEducationFile(item.get("URLDETAIL"), item.get("TYPE"), item.get("TITLE"));
                    break;
                case "3":
                    break;
                case "4":
                    ((InitActivity) context).addIntent(new Intent(context, WebViewActivity.class)).putString("TITLE", item.get("TITLE")).putString("URL", item.get("URLDETAIL")).openActivity();
                    break;
            }
        }
    }

    /**
     * The reply is used only when RESULT is "1" and a view tagged with the key is still found in
     * the list. A non-blank IMAGE is decoded and stored in both caches. A blank one shows the
     * default drawable, which is cached in memory only.
     */
    private void getEducationBitmap(String educationID, final String key) {
        educationModel.getEducationBitmap(educationID, new CXFCallBack<Map<String, String>>() {
            @Override
            public void onSuccess(String subitem_id, Map<String, String> subitem_data) {
                if (subitem_data.get(ServiceResultType.RESULT.getKey()).equals("1")) {
                    ImageView home_jkxj_image = (ImageView) getAbsListView().findViewWithTag(key);
                    if (home_jkxj_image != null) {
                        if (!subitem_data.get("IMAGE").trim().equals("")) {
                            Bitmap bitmap = CommonUtil.base64ToBitmap(subitem_data.get("IMAGE"));
                            lruCacheUtil.addBitmapToMemoryCache(key, bitmap);
                            diskLruCacheUtil.addBitmapToDiskCache(key, bitmap);
                            home_jkxj_image.setImageBitmap(bitmap);
                        } else {
                            home_jkxj_image.setImageResource(R.drawable.img_education);
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_education);
                            lruCacheUtil.addBitmapToMemoryCache(key, bitmap);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns whatever the presenter's TransferImageUtil.dismiss returns.
     */
    public boolean dismiss() {
        return educationPresenter.dismiss();
    }

}
