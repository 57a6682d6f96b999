package com.torverel.custom.widget.transferImage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.torverel.custom.widget.adapter.pager.MPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows images full screen over the current activity, one page per image; a tap on an image
 * closes the view. The activity's back key should call dismiss first (it returns whether a view
 * was open). The context must be an Activity.
 */
public class TransferImageUtil {

    private Activity activity;
    private View transferView;
    private int position;
    private List<Bitmap> placeholderList;

    private TransferImageUtil(Context context) {
        this.activity = (Activity) context;
    }

    public static TransferImageUtil getDefault(Context context) {
        return new TransferImageUtil(context);
    }

    /**
     * The page to open on at the next show.
     */
    public TransferImageUtil setPosition(int position) {
        this.position = position;
        return this;
    }

    /**
     * Bitmaps (thumbnails, index-aligned with the images) shown while the next show loads.
     */
    public TransferImageUtil setPlaceholder(List<Bitmap> placeholderList) {
        this.placeholderList = placeholderList;
        return this;
    }

    public void show(String url) {
        show(Collections.singletonList(url));
    }

    /**
     * Opens the images (web addresses or file:// paths). Position and placeholders apply to this
     * show only.
     */
    public void show(List<String> urls) {
        dismiss();
        final List<Bitmap> placeholders = placeholderList;
        List<View> views = new ArrayList<>();
        for (int i = 0; i < urls.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            views.add(imageView);
        }
        ViewPager viewPager = new ViewPager(activity);
        viewPager.setBackgroundColor(Color.BLACK);
        viewPager.setAdapter(new MPagerAdapter<String>(urls, views) {
            @Override
            public void convert(View view, String url, int position) {
                DrawableRequestBuilder<String> request = Glide.with(activity).load(url);
                if (placeholders != null && position < placeholders.size() && placeholders.get(position) != null) {
                    request = request.placeholder(new BitmapDrawable(activity.getResources(), placeholders.get(position)));
                }
                request.into((ImageView) view);
            }
        });
        viewPager.setCurrentItem(position);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(viewPager, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        transferView = viewPager;
        position = 0;
        placeholderList = null;
    }

    /**
     * Closes the image view if it is open.
     *
     * @return true when a view was open and is now closed
     */
    public boolean dismiss() {
        if (transferView == null) {
            return false;
        }
        ((ViewGroup) transferView.getParent()).removeView(transferView);
        transferView = null;
        return true;
    }
}
