/*
 * Builds a grid adapter for picked photos, in which each list entry but the last is a file path
 * and the last is a drawable resource id shown as an add tile. Each bound cell puts one
 * MOnClickListener on both its image and its delete area; the listener removes an entry and
 * refreshes through the shared bitmapAdapter field, opens the photo picker from the last cell, or
 * previews the file entries through TransferImageUtil. Cells are sized from the screen width.
 */
package com.torverel.common.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torverel.app.R;
import com.torverel.custom.widget.adapter.listView.CustomAdapter;
import com.torverel.custom.widget.adapter.listView.ViewHolder;
import com.torverel.custom.widget.transferImage.TransferImageUtil;
import com.mellarix.pickphotoview.PickPhotoView;
import com.mellarix.pickphotoview.util.PickUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图像gridview适配器
 *
 */
public class MBitmapAdapter {
      /**声明变量*/
      private CustomAdapter<Object> bitmapAdapter;

    private TransferImageUtil transferImageUtil;
    //初始化
    public MBitmapAdapter(TransferImageUtil transferImageUtil) {
        this.transferImageUtil = transferImageUtil;
    }

    /**
     * 方法说明    计算图片大小
     */
    private int getImageScale(Context context) {
        int screen_width = PickUtils.getInstance(context).getWidthPixels();
        int space = PickUtils.getInstance(context).dp2px(4);
        // Leaves room for five gaps around four cells: with a 1080 px screen and dp2px(4) giving
        // 12, this is (1080 - 60) / 4 = 255 px per side.
        return (screen_width - space * 5) / 4;
    }

    /**
     * 方法说明    获取照片选择适配器
     */
    @SuppressWarnings("unchecked")
    public  CustomAdapter<Object> getAdapter(Context context, final List<Object> imagePath) {
        final int scaleSize=getImageScale(context);
        // The adapter is kept in the field because the listeners call updateView on it after a
        // delete; a later call replaces it.
        bitmapAdapter=new CustomAdapter<Object>(context, imagePath, R.layout.heal_app_item_list_picture_item) {

            @Override
            public void convert(final ViewHolder holder, Object o, final int position) {
                final ImageView image = (ImageView) holder.getView(R.id.image);
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) image.getLayoutParams();
                params.width = scaleSize; params.height = scaleSize;
                Object path = imagePath.get(position);
                RelativeLayout delete_layout = (RelativeLayout) holder.getView(R.id.delete_layout);
                FrameLayout layout = (FrameLayout) holder.getView(R.id.layout);
                // Index 5, the sixth cell, hides both layout and delete_layout whatever its entry
                // is.
                if(position == 5){
                    layout.setVisibility(View.GONE);
                    delete_layout.setVisibility(View.GONE);
                    Glide.with(context).load(Uri.parse("file://" + path)).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .thumbnail(0.3f).dontAnimate().into(image);
                }else {
                    layout.setVisibility(View.VISIBLE);
                    // The last entry must be an Integer resource id, or this cast throws
                    // ClassCastException.
                    if(position == imagePath.size() - 1){
                        delete_layout.setVisibility(View.GONE);
                        Glide.with(context).load((Integer)path).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .thumbnail(0.3f).dontAnimate().into(image);
                    }else {
                        delete_layout.setVisibility(View.VISIBLE);
                        Glide.with(context).load(Uri.parse("file://" + path)).diskCacheStrategy(DiskCacheStrategy.NONE)
                                .thumbnail(0.3f).dontAnimate().into(image);
                    }
                }
                // Both listeners hold the position captured at bind time; onClick tells the two
                // views apart by id.
                image.setOnClickListener(new MOnClickListener(context,imagePath,position));
                delete_layout.setOnClickListener(new MOnClickListener(context,imagePath,position));
            }
        };
        return bitmapAdapter;
    }


    /**
     * 内部类   处理各控件的点击事件
     *
     */
    private class MOnClickListener implements View.OnClickListener {
        private int position;
        private List<Object> bitmapList;
        private Context context;
        MOnClickListener(Context context,List<Object> bitmapList ,int position) {
            this.position = position;
            this.bitmapList=bitmapList;
            this.context=context;
        }
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.delete_layout:
                    // Removes by index, so it relies on the captured position still matching this
                    // entry's place in the list.
                    bitmapList.remove(position);
                    bitmapAdapter.updateView(bitmapList);
                    break;
                case R.id.image:
                    // With n entries the picker allows 5 - n + 1 more: two photos plus the add
                    // tile give n = 3 and three more, reaching five photos.
                    if(position== bitmapList.size()-1){
                        new PickPhotoView.Builder((Activity) context).setPickPhotoSize(5-bitmapList.size()+1).start();
                    }else if(position<bitmapList.size()-1&&transferImageUtil!=null){
                        List<String> urlList=new ArrayList<>();
                        // Stops before the last entry so the add tile's resource id is not turned
                        // into a file URL; the preview opens at the tapped index.
                        for (int i=0;i<bitmapList.size()-1;i++){
                            urlList.add("file://" + bitmapList.get(i));
                        }
                        transferImageUtil.setPosition(position).show(urlList);
                    }
                    break;
            }
        }
    }



}
