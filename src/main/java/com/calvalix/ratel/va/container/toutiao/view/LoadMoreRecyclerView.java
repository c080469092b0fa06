/*
 * RecyclerView that asks its listener for more data when a scroll leaves the last item visible. It
 * does nothing without a listener, an adapter or a LinearLayoutManager.
 */
package com.calvalix.ratel.va.container.toutiao.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滑动到最后一条时回调加载更多
 */
public class LoadMoreRecyclerView extends RecyclerView {
    private ILoadMoreListener mLoadMoreListener;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadMoreListener(ILoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mLoadMoreListener == null || getAdapter() == null
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        // Checked on every scroll callback, so the listener can fire many times while the end
        // stays in view. With an empty adapter both sides are -1.
        if (last == getAdapter().getItemCount() - 1) {
            mLoadMoreListener.onLoadMore();
        }
    }
}
