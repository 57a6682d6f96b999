/*
 * Pairs an AbstractHolder with a RecyclerView.ViewHolder. The constructor sets the context and
 * builds the inner holder, which points back to it, and getView on either side resolves through
 * the inner holder's id cache. The inner holder listens for clicks and long clicks on the whole
 * item view. It forwards them, with the last position the adapter set, to the listeners the
 * adapter handed it, and drops clicks that come within 700 ms of the last accepted one.
 */
package com.torverel.custom.widget.adapter.recyclerView.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.torverel.custom.widget.adapter.holder.AbstractHolder;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemClickListener;
import com.torverel.custom.widget.adapter.recyclerView.listener.OnRecyclerItemLongClickListener;

public class RecyclerHolder extends AbstractHolder{

    private ViewHolder viewHolder;
    /**
     * Kept per instance, so the debounce applies per row view, not across the list; it starts at
     * 0, so the first click passes.
     */
    private long lastClickTime;

    public RecyclerHolder(Context context, ViewGroup parent, View itemView) {
        super();
        super.setContext(context);
        viewHolder = new ViewHolder(context, parent, itemView,this);
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    @Override
    public <T extends View> T getView(int viewId) {
        return viewHolder.getView(viewId);
    }

    /**
     * Not static, so onClick can reach the enclosing instance's isFastDoubleClick and
     * lastClickTime.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private Context mContext;
        private SparseArray<View> mViews;
        private int position;
        private View mConvertView;
        private OnRecyclerItemClickListener onRecyclerItemClickListener;
        private OnRecyclerItemLongClickListener onRecyclerItemLongClickListener;
        private RecyclerHolder recyclerHolder;

        private ViewHolder(Context context, ViewGroup parent, View itemView,RecyclerHolder recyclerHolder) {
            super(itemView);
            this.mContext = context;
            this.mConvertView = itemView;
            this.mViews = new SparseArray<>();
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            this.recyclerHolder = recyclerHolder;
        }


        public void setOnItemClick(OnRecyclerItemClickListener onRecyclerItemClickListener) {
            this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        }

        public void setOnItemLongClick(OnRecyclerItemLongClickListener onRecyclerItemLongClickListener) {
            this.onRecyclerItemLongClickListener = onRecyclerItemLongClickListener;
        }

        public void setPosition(int position) {
            this.position = position;
        }
        public RecyclerHolder getRecyclerHolder() {
            return recyclerHolder;
        }

        public <T extends View> T getView(int viewId) {
            View view = mViews.get(viewId);
            // Each id is looked up with findViewById once and then served from mViews; an id that
            // is not found stores null and is searched again next time. The unchecked cast makes a
            // wrong target type fail with ClassCastException at the caller.
            if (view == null) {
                view = mConvertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (T) view;
        }

        @Override
        public void onClick(View view) {
            // The debounce runs before the null check, so an accepted click updates lastClickTime
            // even when no listener is set.
            if(!isFastDoubleClick())
                if (onRecyclerItemClickListener != null)
                onRecyclerItemClickListener.onItemClick(view, position);
        }

        @Override
        public boolean onLongClick(View view) {
            if (onRecyclerItemLongClickListener != null)
                onRecyclerItemLongClickListener.onItemLongClick(view, position);
            // Returning true consumes the long press, so no click is delivered for it.
            return true;
        }
    }

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        // Example: with lastClickTime 1000, a click at 1500 is dropped and leaves lastClickTime at
        // 1000, so a click at 1800 is accepted; dropped clicks never extend the window.
        if ( time - lastClickTime < 700) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
