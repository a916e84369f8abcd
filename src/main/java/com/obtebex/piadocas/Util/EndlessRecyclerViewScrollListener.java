package com.obtebex.piadocas.Util;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore whenever the list is scrolled to its last row, with the count of those calls
 * plus one as the page; the caller decides whether a load is due.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    /**
     * This starts at 1 because page 1 is the initial load, so the first call passes 2.
     */
    private int currentPage = 1;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int totalItemCount = layoutManager.getItemCount();
        // This fires on every scroll event while the last row is in view, so the page keeps rising
        // and the caller must guard against repeated loads. An empty list never fires.
        if (totalItemCount > 0 && layoutManager.findLastVisibleItemPosition() == totalItemCount - 1) {
            // For example, after two calls at the end the page is 3.
            onLoadMore(++currentPage, totalItemCount);
        }
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
