/*
 * Wraps each subclass's content in a shared layout with a toolbar. onCreateView inflates the base
 * layout and builds a ToolBarDefault over it, whose back and operate clicks call this fragment's
 * overridable handlers. It then asks the subclass's onCreate for its view and puts that view in
 * the main_layout frame. The toolbar setters pass their values to that ToolBarDefault and return
 * this for chaining, so they only work after onCreateView has run.
 */
package com.torverel.app.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torverel.app.R;
import com.torverel.app.base.toolbar.IToolBar;
import com.torverel.app.base.toolbar.ToolBarBackListener;
import com.torverel.app.base.toolbar.ToolBarDefault;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.app.base.toolbar.UnderLineType;

/**
 * Description: Fragment基类
 */
public abstract class BaseFragment extends Fragment implements IToolBar<BaseFragment> {

    private View view;
    private FrameLayout mainLayout;
    private ToolBarDefault toolBarDefault;
    private boolean childAdded;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment manager attaches the
        // returned view itself.
        view = inflater.inflate(R.layout.heal_app_base_fragment, container, false);
        init();
        // childAdded is reset on every onCreateView, so a recreated view gets its child added
        // again into the new frame.
        childAdded = false;
        View childView = onCreate(inflater, container, savedInstanceState);
        addView(childView);
        return view;
    }

    protected abstract View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * 按键监听，一般不用重写。
     *
     * @return boolean：false -- 不消耗返回事件；true -- 自个消耗返回事件。
     */
    public boolean onKeyDown() {
        return false;
    }

    private void init() {
        mainLayout = (FrameLayout) view.findViewById(R.id.main_layout);
        toolBarDefault = new ToolBarDefault(view, getActivity()) {
            @Override
            public void onToolBarBackClick(View view) {
                BaseFragment.this.onToolBarBackClick(view);
            }

            @Override
            public void onToolBarOperateClick(View view) {
                BaseFragment.this.onToolBarOperateClick(view);
            }
        };
    }

    private void addView(View view) {
        if (childAdded) {
            return;
        }
        // A child view reused from an earlier creation may still belong to its old parent.
        // Detaching it first avoids the exception addView throws for a view that already has a
        // parent.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mainLayout.addView(view);
        childAdded = true;
    }

    @Override
    public final BaseFragment toolBarType(ToolBarType titleType) {
        toolBarDefault.toolBarType(titleType);
        return this;
    }

    @Override
    public final BaseFragment title(String title) {
        toolBarDefault.title(title);
        return this;
    }

    @Override
    public final BaseFragment operate(String content) {
        toolBarDefault.operate(content);
        return this;
    }

    @Override
    public final BaseFragment underLine(UnderLineType type) {
        toolBarDefault.underLine(type);
        return this;
    }

    @Override
    public final BaseFragment toolBarBackType(ToolBarBackListener.ToolBarBackType backType) {
        toolBarDefault.toolBarBackType(backType);
        return this;
    }

    @Override
    public void onToolBarBackClick(View backView) {
    }

    @Override
    public void onToolBarOperateClick(View operateView) {
    }

}
