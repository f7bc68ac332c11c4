/*
 * Caches the child views of one list item by id, so binding the same item again does not search
 * the view tree again. getView is the only lookup path, and the three setters go through it and
 * return the holder, e.g. holder.setText(a, text).setVisible(b, true).
 */
package com.welvavio.common.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder that looks child views up by id once and caches them. The setters return the holder so
 * calls can be chained.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id and filled lazily by getView, one entry for each id asked for.
     */
    private final SparseArray<View> mViews = new SparseArray<>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * On a miss it calls findViewById once and stores the result. The cast is unchecked, so asking
     * for the wrong view type fails with ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        // The view with this id must be a TextView, or the assignment throws.
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * Shows the view, or hides it with GONE so it takes no space.
     */
    public RecyclerViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
