/*
 * Installs a shared layout holding a toolbar and a main_layout container, then redirects the
 * subclass's setContentView so its layout lands inside that container. Subclasses must call
 * super.onCreate before any toolbar call, because toolBarDefault is built there. The toolbar
 * setters delegate to it and return this, so calls chain as in title(...).setContentView(...).
 * Toolbar clicks come back through the two overridable hooks, which do nothing by default.
 */
package com.torverel.app.base.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.torverel.app.R;
import com.torverel.app.base.toolbar.IToolBar;
import com.torverel.app.base.toolbar.ToolBarBackListener;
import com.torverel.app.base.toolbar.ToolBarDefault;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.base.toolbar.UnderLineType;

/**
 * Description: Activity基类，带默认ToolBar，子类布局放入main_layout中
 */
public abstract class BaseActivity extends InitActivity implements IToolBar<BaseActivity> {

    private FrameLayout mainLayout;
    private ToolBarDefault<BaseActivity> toolBarDefault;
    private boolean childAdded;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout goes straight to the window, so it is the first child of
        // android.R.id.content. The toolbar is ready as soon as this returns.
        super.setContentView(R.layout.heal_app_base_activity);
        init();
    }

    private void init() {
        mainLayout = (FrameLayout) findViewById(R.id.main_layout);
        // It gets the window's content root so it can find the toolbar views inside the base
        // layout, and its click callbacks forward to this activity's hooks.
        toolBarDefault = new ToolBarDefault<BaseActivity>(findViewById(android.R.id.content), this) {
            @Override
            public void onToolBarBackClick(View view) {
                BaseActivity.this.onToolBarBackClick(view);
            }

            @Override
            public void onToolBarOperateClick(View view) {
                BaseActivity.this.onToolBarOperateClick(view);
            }
        };
    }

    /**
     * 子类布局加入main_layout，只添加一次
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Later calls are ignored silently, so a subclass cannot swap in a second layout.
        if (childAdded) {
            return;
        }
        // attachToRoot true adds the inflated views straight into mainLayout.
        getLayoutInflater().inflate(layoutResID, mainLayout, true);
        childAdded = true;
    }

    /**
     * Back closes the screen with the slide-out animation; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event counts; auto-repeat events from a held key fall through to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            closeActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final BaseActivity toolBarType(ToolBarType titleType) {
        toolBarDefault.toolBarType(titleType);
        return this;
    }

    @Override
    public final BaseActivity title(String title) {
        toolBarDefault.title(title);
        return this;
    }

    @Override
    public final BaseActivity operate(String content) {
        toolBarDefault.operate(content);
        return this;
    }

    @Override
    public final BaseActivity underLine(UnderLineType type) {
        toolBarDefault.underLine(type);
        return this;
    }

    @Override
    public final BaseActivity toolBarBackType(ToolBarBackListener.ToolBarBackType backType) {
        toolBarDefault.toolBarBackType(backType);
        return this;
    }

    /**
     * Does nothing by default; override to react to a toolbar tap.
     */
    @Override
    public void onToolBarBackClick(View backView) {
    }

    @Override
    public void onToolBarOperateClick(View operateView) {
    }

}
