/*
 * Callback interface for a list that has scrolled to its last item.
 */
package com.calvalix.ratel.va.container.toutiao.view;

public interface ILoadMoreListener {
    void onLoadMore();
}
