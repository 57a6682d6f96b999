/*
 * A fragment holding one picture slot that shows either an add-picture placeholder or a picture.
 * The picture comes from the memory cache, from a server fetch through the presenter, or from a
 * file path handed to setBitmap. init calls equals on jyxh, and on qrbz when the cache hits, so
 * callers set both public fields before onCreateView; with jyxh "0" and no cache hit, the slot
 * stays in add mode. addEnabled decides what a tap does: in add mode it opens a one-photo picker,
 * and otherwise it opens the full-screen viewer on a file, writing the bitmap to the cache
 * directory first when no path exists.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.detail.bitmap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.torverel.app.R;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.common.cache.LruCacheUtil;
import com.torverel.common.util.CommonUtil;
import com.torverel.custom.widget.transferImage.TransferImageUtil;
import com.mellarix.pickphotoview.PickPhotoView;

public class PatImageFTBitmap extends Fragment implements PatImageFTBitmapView {

    private View view;
    private Bitmap bitmap;
    private TransferImageUtil transferImageUtil;
    private ImageView imageView;
    private RelativeLayout delete_layout;
    private LruCacheUtil lruCacheUtil;

    public String jyxh;
    public String qrbz;
    private String bitmapPath;

    private Context context;

    /**
     * True while the placeholder is shown; delete sets it back to true, while setBitmap, a cache
     * hit and the start of a fetch clear it.
     */
    private boolean addEnabled = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // context is captured here and later used by the picker, the viewer and the cache file, so
        // none of them work before onCreateView has run.
        context = getActivity();
        view = inflater.inflate(R.layout.heal_app_pat_fragment_image_ft_bitmap, container, false);

        init();

        return view;
    }


    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.delete_layout:
                    // Delete restores add mode and drops the in-memory bitmap, so bitmapBase64
                    // returns an empty string and getBitmap returns null afterwards.
                    addEnabled = true;
                    imageView.setImageResource(R.drawable.image_add_picture);
                    delete_layout.setVisibility(View.GONE);
                    bitmap = null;
                    break;
                case R.id.imageView:
                    if (addEnabled) {
                        // The cast requires the hosting context to be an Activity; the picker is
                        // limited to one photo.
                        new PickPhotoView.Builder((Activity) context).setPickPhotoSize(1).start();
                    } else {
                        // A cached or server picture has no file yet, so write one for the viewer.
                        if (bitmapPath == null && bitmap != null) {
                            bitmapPath = saveBitmapToCache();
                        }
                        if (bitmapPath != null) {
                            transferImageUtil.show("file://" + bitmapPath);
                        }
                    }
                    break;
            }
        }
    };

    /***
     * 判断transferImageUtil是否显示
     *
     * @return dismiss是否，显示true，不显示false
     */
    public boolean onKeyDown() {

        return transferImageUtil.dismiss();

    }

    public void setBitmap(String bitmapPath) {

        addEnabled = false;

        delete_layout.setVisibility(View.VISIBLE);

        this.bitmapPath = bitmapPath;

        // The picture is decoded through compressScale with bounds of 1920 by 1080; that scaled
        // bitmap is what bitmapBase64 encodes, while bitmapPath still points at the file for the
        // viewer.
        bitmap = CommonUtil.compressScale(bitmapPath, 1920f, 1080f);

        imageView.setImageBitmap(bitmap);

    }

    private String saveBitmapToCache() {
        // The name depends only on jyxh, so each item has one cache file and a later write
        // replaces it; the quality value of 100 has no effect on PNG output because PNG is
        // lossless. An IOException returns null, so that tap shows nothing.
        File file = new File(context.getCacheDir(), "Peritoneal" + jyxh + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String bitmapBase64() {
        // With no bitmap, the result is the empty string rather than null.
        return bitmap != null ? CommonUtil.bitmapToBase64(bitmap, 100) : "";
    }

    public Bitmap getBitmap() {
        return bitmap != null ? bitmap : null;
    }


    @Override
    public void onPeritonealBitmap(Bitmap bitmap) {

        // Runs when the presenter's fetch succeeds; the bitmap is stored under the same
        // "Peritoneal"+jyxh key that init checks, so reopening the item skips the fetch. A qrbz of
        // "1" hides delete, and any other value shows it.
        this.bitmap = bitmap;

        /***
         * 放入内存缓存
         */
        lruCacheUtil.addBitmapToMemoryCache("Peritoneal" + jyxh, bitmap);

        imageView.setImageBitmap(bitmap);

        /***
         * 根据qrbz显示隐藏delete_layout
         */
        delete_layout.setVisibility(qrbz.equals("1") ? View.GONE : View.VISIBLE);

    }

    /**
     * 查看腹透图片信息
     */
    private void init() {

        transferImageUtil = TransferImageUtil.getDefault(context);

        imageView = (ImageView) view.findViewById(R.id.imageView);

        imageView.setOnClickListener(onClickListener);

        delete_layout = (RelativeLayout) view.findViewById(R.id.delete_layout);

        delete_layout.setOnClickListener(onClickListener);

        /***
         * 获得图片缓存
         */
        lruCacheUtil = LruCacheUtil.getInstance;

        // This key must match the one onPeritonealBitmap writes, or cached pictures are never
        // found.
        bitmap = lruCacheUtil.getBitmapFromMemCache("Peritoneal" + jyxh);

        if (bitmap != null) {

            /***
             * 缓存存在, 显示真实图片
             */
            imageView.setImageBitmap(bitmap);

            addEnabled = false;

            /***
             * 根据qrbz显示隐藏delete_layout
             */
            delete_layout.setVisibility(qrbz.equals("1") ? View.GONE : View.VISIBLE);

        } else if (!jyxh.equals("0")) {

            /***
             * 显示等待
             */
            imageView.setImageResource(R.drawable.image_default_thumbnail_back);


            // A new presenter is created for each fetch and holds this fragment as its view; the
            // waiting image stays until onPeritonealBitmap replaces it.
            PatImageFTBitmapPresenter patImageFTBitmapPresenter = new PatImageFTBitmapPresenter(this);

            /***
             * 从网络获得数据
             */
            patImageFTBitmapPresenter.getPeritonealImageDetailBitmap(jyxh);

            // Add mode is turned off before the picture arrives, so a tap in that gap finds no
            // bitmap and no path and does nothing.
            addEnabled = false;
        }

    }
}
