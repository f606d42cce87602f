package com.galmeto.module.chat.vh;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One item kind of a multi-type list: bound by its adapter to a view holder and an item.
 */
public abstract class RecyclerViewHolder<T extends RecyclerView.Adapter, V extends RecyclerView.ViewHolder, K> {

    private final T adapter;

    public RecyclerViewHolder(T adapter) {
        this.adapter = adapter;
    }

    public T getAdapter() {
        return adapter;
    }

    public abstract void convert(V holder, K item, int position);

    /**
     * Called when the item view leaves the window.
     */
    public void onDetachFromWindow() {
    }
}
