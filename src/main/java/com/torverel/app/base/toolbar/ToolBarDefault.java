/*
 * Binds the toolbar layout views found under a root view and sets their visibility, text and click
 * handling from the IToolBar settings. The constructor sets the starting state: back is shown and
 * finishes the Activity, the operate text is hidden and the underline is shown. Later calls each
 * change only the views they touch. Operate taps go through one listener to the subclass's
 * onToolBarOperateClick, and back taps reach onToolBarBackClick only after toolBarBackType selects
 * CUSTOM.
 */
package com.torverel.app.base.toolbar;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.listener.MOnClickListener;

/**
 * 默认Toolbar监听类
 */
public abstract class ToolBarDefault<T> implements IToolBar<T> {

    private Context context;
    private Toolbar toolbar;
    private ImageView title_bar_back;
    private TextView title_bar_title, title_bar_operate;
    private View title_bar_underline;
    /**
     * Both operation modes share this listener, and it is attached to the operate view only when
     * toolBarType picks a mode that shows that view, so until then operate taps are not delivered.
     */
    private MOnClickListener onClickListener = new  MOnClickListener() {
        @Override
        public void onCustomClick(View view) {
            switch (view.getId()) {
                case R.id.title_bar_operate:
                    onToolBarOperateClick(view);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The view must contain all five ids, and context must be an Activity because
     * ToolBarBackListener casts it.
     */
    public ToolBarDefault(View view, Context context) {
        this.context = context;
        toolbar = (Toolbar) view.findViewById(R.id.my_toolbar);
        title_bar_back = (ImageView) view.findViewById(R.id.title_bar_back);
        title_bar_back.setVisibility(View.VISIBLE);
        title_bar_back.setOnClickListener(new ToolBarBackListener(context));
        title_bar_title = (TextView) view.findViewById(R.id.title_bar_title);
        title_bar_operate = (TextView) view.findViewById(R.id.title_bar_operate);
        title_bar_operate.setVisibility(View.INVISIBLE);
        title_bar_underline = (View)view.findViewById(R.id.title_bar_underline);
        title_bar_underline.setVisibility(View.VISIBLE);
    }

    @Override
    public T toolBarType(ToolBarType titleType) {
        // Only the views named in a case change, so for example TITLE_NONE hides the whole toolbar
        // with GONE, and no case here makes it visible again.
        switch (titleType) {
            case TITLE_ONLY://只显示标题
                title_bar_back.setVisibility(View.INVISIBLE);
                title_bar_operate.setVisibility(View.INVISIBLE);
                break;
            case TITLE_WITH_BACK://显示标题和返回
                title_bar_back.setVisibility(View.VISIBLE);
                title_bar_operate.setVisibility(View.INVISIBLE);
                break;
            case TITLE_WITH_OPERATION://显示标题和操作
                title_bar_operate.setVisibility(View.VISIBLE);
                title_bar_operate.setOnClickListener(onClickListener);
                title_bar_back.setVisibility(View.INVISIBLE);
                break;
            case TITLE_WITH_BACK_AND_OPERATION://显示标题、返回和操作
                title_bar_back.setVisibility(View.VISIBLE);
                title_bar_operate.setVisibility(View.VISIBLE);
                title_bar_operate.setOnClickListener(onClickListener);
                break;
            case TITLE_NONE:
                toolbar.setVisibility(View.GONE);
                break;
        }
        // Every setter returns null, so callers must not chain calls on the returned value.
        return null;
    }

    @Override
    public T title(String title) {
        title_bar_title.setText(title);
        return null;
    }

    @Override
    public T operate(String operate) {
        title_bar_operate.setText(operate);
        return null;
    }

    @Override
    public T underLine(UnderLineType underLineType) {
        if (underLineType == UnderLineType.VISIBLE) {
            title_bar_underline.setVisibility(View.VISIBLE);
        } else {
            title_bar_underline.setVisibility(View.INVISIBLE);
        }
        return null;
    }

    @Override
    public T toolBarBackType(ToolBarBackListener.ToolBarBackType toolBarBackType) {
        // Replaces the default back listener, and the anonymous subclass forwards CUSTOM taps to
        // this class's onToolBarBackClick, while DEFAULT still finishes the Activity.
        title_bar_back.setOnClickListener(new ToolBarBackListener(context, toolBarBackType){
            @Override
            public void onToolBarBackClick(View view) {
                ToolBarDefault.this.onToolBarBackClick(view);
            }
        });
        return null;
    }
}
