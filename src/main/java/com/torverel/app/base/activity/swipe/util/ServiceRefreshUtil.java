/*
 * Drives a SwipeToLoadLayout screen by treating one listener object as the refresh source and
 * view, and optionally as the load-more source. The constructor casts that listener, finds the
 * error image, main layout and progress bar, and uses the listener's presenter or a
 * DefaultPresenter set up from the listener's flags. setContentView must come next: it inserts the
 * child, wires the swipe layout and may start a refresh. onRefresh and onLoadMore send requests
 * through the presenter. The result methods update the layout and forward to the listener only
 * while the default presenter is in use.
 */
package com.torverel.app.base.activity.swipe.util;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.torverel.app.R;
import com.torverel.app.base.activity.mvp.ILView;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.mvp.IRView;
import com.torverel.app.base.activity.progress.MProgressDefault;
import com.torverel.app.base.activity.swipe.presenter.DefaultPresenter;
import com.torverel.network.request.retrofit.service.bean.MProgress;

public class ServiceRefreshUtil<T> {

    private IServiceLoadMore<T> iServiceLoadMore;
    private OnLoadMoreListener onLoadMoreListener;
    private ILView<T> iLView;

    private IRView<T> iRView;
    private DefaultPresenter<T> defaultPresenter = new DefaultPresenter<T>();

    private View contentView;
    private View childView;
    private FrameLayout mainLayout;
    private SwipeToLoadLayout swipeToLoadLayout;
    private OnRefreshListener onRefreshListener;

    private IServiceRefresh<T> iServiceRefresh;

    private IPresenter<T> iPresenter;
    /**
     * True only when the listener returned no presenter; result methods then forward to the
     * listener because DefaultPresenter's own success and error hooks are empty.
     */
    private boolean isDefaultPresenter;

    private ImageView load_error;
    /**
     * True before the first success and after any error; while it is set, onRefresh runs whatever
     * the multiple-refresh flag says.
     */
    private boolean isErrorOrFirst = true;
    /**
     * Guards addView so the child and the swipe wiring are installed only once; a later
     * setContentView call only replaces childView.
     */
    private boolean childAdded;

    private MProgress mProgress;

    public ServiceRefreshUtil(View contentView, OnRefreshListener onRefreshListener) {
        this.contentView = contentView;
        // A listener that lacks IServiceRefresh or IRView fails here with ClassCastException,
        // outside the try below.
        this.iServiceRefresh = (IServiceRefresh<T>) onRefreshListener;
        this.onRefreshListener = onRefreshListener;
        this.iRView = (IRView<T>) onRefreshListener;
        // the listener does not have to support loading more
        try {
            // A failed cast leaves that field and the ones after it null; RefreshSuccess checks
            // only iServiceLoadMore before enabling load more.
            iServiceLoadMore = (IServiceLoadMore<T>) onRefreshListener;
            onLoadMoreListener = (OnLoadMoreListener) onRefreshListener;
            iLView = (ILView<T>) onRefreshListener;
        } catch (Exception e) {
            e.printStackTrace();
        }
        initPresenter();
    }

    private void initPresenter() {
        // contentView must contain load_error, mainLayout and progress, because later methods use
        // these views without null checks.
        load_error = (ImageView) contentView.findViewById(R.id.load_error);
        mainLayout = (FrameLayout) contentView.findViewById(R.id.mainLayout);
        mProgress = MProgressDefault.getProgressDefault((ProgressBar) contentView.findViewById(R.id.progress));
        iPresenter = iServiceRefresh.onMPresenter();
        // The flags are copied once here, so later changes in the listener's answers do not reach
        // the default presenter.
        if (iPresenter == null) {
            defaultPresenter.setRefreshImmediate(iServiceRefresh.onRefreshImmediate());
            defaultPresenter.setMultipleRefresh(iServiceRefresh.onMultipleRefresh());
            iPresenter = defaultPresenter;
            isDefaultPresenter = true;
        }
    }

    public MProgress getMProgress() {
        return mProgress;
    }

    public void setContentView(View contentView) {
        this.childView = contentView;
        // Must run before any refresh result arrives, because addView is where swipeToLoadLayout,
        // used by every result method, is found.
        addView(childView);
    }

    private void addView(View childView) {
        if (!childAdded) {
            // Index 0 puts the child first, so it is drawn beneath mainLayout's existing children.
            mainLayout.addView(childView, 0);
            childAdded = true;
            //init SwipeToLoadLayout
            swipeToLoadLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.swipeToLoadLayout);
            swipeToLoadLayout.setOnRefreshListener(onRefreshListener);
            // Load more starts off and is switched on only by the first successful refresh.
            swipeToLoadLayout.setLoadMoreEnabled(false);
            if (iPresenter.getRefreshImmediate()) {
                // onRefreshing only shows the refreshing state on the layout; it does not call
                // onRefresh itself.
                onRefreshing();
            }
        }
    }

    public void onRefresh() {
        // Example: with multiple refresh off, the first call runs, a success clears
        // isErrorOrFirst, and later calls do nothing until onWrong sets it again.
        if (isErrorOrFirst || iPresenter.getMultipleRefresh()) {
            load_error.setVisibility(View.INVISIBLE);
            // The bean comes from the listener, not the presenter, so a null bean makes
            // DefaultPresenter report an empty-string failure to the view at once.
            iPresenter.invokeRefreshService(iServiceRefresh.onRefreshServiceBean(), iPresenter, iRView);
        }
    }

    public void RefreshSuccess(String method, T data) {
        // The spinner stops before the child check, so it is cleared even when the exception below
        // is thrown.
        swipeToLoadLayout.setRefreshing(false);
        if (childView == null) {
            throw new NullPointerException("childView can not be null,please invoke initContentView before onRefresh...");
        }
        // With multiple refresh off, the pull gesture is disabled after the first success.
        swipeToLoadLayout.setRefreshEnabled(iPresenter.getMultipleRefresh());
        load_error.setVisibility(View.INVISIBLE);
        childView.findViewById(R.id.swipe_target).setVisibility(View.VISIBLE);
        isErrorOrFirst = false;
        if (isDefaultPresenter) {
            // A custom presenter has already had onRefreshSuccess from DefaultPresenter's
            // callback, so only the default case forwards to the listener.
            iServiceRefresh.onRefreshSuccess(method, data);
        }

        // Runs once, while load more is still off. It keeps refresh as set above, so refresh
        // stays off when multiple refresh is off.
        if (iServiceLoadMore != null && iServiceLoadMore.onLoadMoreEnabled() && !swipeToLoadLayout.isLoadMoreEnabled()) {
            swipeToLoadLayout.setRefreshEnabled(iPresenter.getMultipleRefresh());
            swipeToLoadLayout.setLoadMoreEnabled(true);
            swipeToLoadLayout.setOnLoadMoreListener(onLoadMoreListener);
        }
    }

    public final void onWrong(String method, String msg) {
        swipeToLoadLayout.setRefreshing(false);
        // Refresh is turned back on even when multiple refresh is off, so a failed load can be
        // pulled again.
        swipeToLoadLayout.setRefreshEnabled(true);
        load_error.setVisibility(View.VISIBLE);
        isErrorOrFirst = true;
        if (isDefaultPresenter) {
            iServiceRefresh.onError(method, msg);
        }
        if (childView != null) {
            childView.findViewById(R.id.swipe_target).setVisibility(View.INVISIBLE);
        }
    }

    public void onRefreshing() {
        // post queues the change on the view's UI thread instead of applying it in the middle of
        // setup.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    public void onLoadMore() {
        // Needs a listener that implements IServiceLoadMore and ILView; the load-more listener is
        // only attached once both casts have succeeded.
        iPresenter.invokeLoadMoreService(iServiceLoadMore.onLoadMoreServiceBean(), iPresenter, iLView);
    }

    public void onLoadSuccess(String method, T data) {
        swipeToLoadLayout.setLoadingMore(false);
        if (isDefaultPresenter) {
            // As in RefreshSuccess, a custom presenter has already received onLoadMoreSuccess.
            iServiceLoadMore.onLoadMoreSuccess(method, data);
        }
    }

    public void onLoadWrong(String method, String msg) {
        swipeToLoadLayout.setLoadingMore(false);
        if (isDefaultPresenter) {
            // Load-more errors go to the refresh listener's onError, and the error image and
            // refresh state are left as they were.
            iServiceRefresh.onError(method, msg);
        }
    }

}
