/*
 * Base activity that wraps every subclass layout in a frame that also holds a shared progress bar.
 * onCreate installs the wrapper layout first. Later setContentView calls from subclasses are
 * redirected so their view is inserted into the wrapper's mainLayout instead of replacing it.
 * While the progress is showing, the back key is swallowed and a wait message is shown.
 */
package com.torverel.app.base.activity.progress;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.common.widget.MToast;
import com.torverel.network.request.retrofit.service.bean.MProgress;

public abstract class ServiceProgressActivity extends BaseActivity {

    private FrameLayout mainLayout;
    private View childView;
    private MProgress mProgress;
    private boolean childAdded; //标记布局是否已经完成添加 方式重复添加布局


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is used so the wrapper itself becomes the window content; the overridden
        // setContentView would instead insert into it, and mainLayout does not exist yet.
        super.setContentView(R.layout.heal_app_service_progress);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        childView = View.inflate(context, layoutResID, null);
        addView(childView);
    }

    @Override
    public void setContentView(View view) {
        childView = view;
        addView(childView);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        // mProgress is assigned only in init, so this check relies on a subclass having called
        // setContentView after super.onCreate.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mProgress.isShown()) {//如果有进度弹出和可能有在getData 则禁止back键
            MToast.makeText("正在保存数据，请稍等...");
            isDown = true;
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    private void init() {
        mainLayout = findViewById(R.id.mainLayout);
        ProgressBar progress = findViewById(R.id.progress);
        this.mProgress = MProgressDefault.getProgressDefault(progress);
    }

    public MProgress getMProgress() {
        return mProgress;
    }

    private void addView(View view) {
        // init runs on every call, so a second setContentView rebuilds the MProgress wrapper even
        // though the child view is not added again.
        init();
        if (!childAdded) {
            // Index 0 makes the child the first child of the FrameLayout, so views already in
            // mainLayout draw on top of it.
            mainLayout.addView(view, 0); //添加进去
            childAdded = true;
        }
    }

    /**
     * 显示加载数据...
     */
    protected void showProgress() {
        mProgress.show();
    }

    /**
     * 隐藏加载数据
     */
    protected void hideProgress() {
        mProgress.hide();
    }
}
