/*
 * Keeps the rows' data in its own list and hands row building to delegates. For each new view
 * holder it asks createVHDelegate for a delegate, inflates that delegate's layout, lets the
 * delegate find its views, and keeps the delegate in the holder. Binding then passes the item at
 * the position to that holder's delegate.
 */
package com.spaceseven.qidu.view.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter whose rows are built and bound by the delegates of createVHDelegate.
 */
public abstract class BaseListViewAdapter<T> extends RecyclerView.Adapter<BaseListViewAdapter.Holder<T>> {

    private final List<T> items = new ArrayList<>();

    public abstract VHDelegateImpl<T> createVHDelegate(int viewType);

    /** Replaces the rows with the list and redraws. */
    public void refreshAddItems(List<T> list) {
        // The items are copied, so later changes to the caller's list are not seen until the next
        // call.
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Holder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        VHDelegateImpl<T> delegate = createVHDelegate(viewType);
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(delegate.getItemLayoutId(), parent, false);
        delegate.initView(root);
        return new Holder<>(root, delegate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder<T> holder, int position) {
        holder.delegate.onBindVH(items.get(position), position);
    }

    public static class Holder<T> extends RecyclerView.ViewHolder {

        final VHDelegateImpl<T> delegate;

        Holder(View root, VHDelegateImpl<T> delegate) {
            super(root);
            this.delegate = delegate;
        }
    }
}
