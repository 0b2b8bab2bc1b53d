/*
 * Generic RecyclerView adapter in which a subclass inflates one ViewBinding per row and fills it
 * from the item at that position. The rows are backed by the list getData returns. Changes to that
 * list are not reported by themselves, so callers notify the adapter after editing it.
 */
package com.cyvefen.buys.listener.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the items of getData, one binding per row; callers edit the list and notify.
 */
public abstract class BaseAdapter<T, VB extends ViewBinding> extends RecyclerView.Adapter<BaseAdapter.ViewHolder<VB>> {
    private List<T> data = new ArrayList<>();

    /**
     * The live list behind the rows.
     */
    public List<T> getData() {
        return data;
    }

    protected abstract VB onBindingView(ViewGroup parent);

    protected abstract void onBindingData(VB viewBinding, T data, int position);

    @NonNull
    @Override
    public ViewHolder<VB> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row gets the same binding type; viewType is ignored.
        return new ViewHolder<>(onBindingView(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<VB> holder, int position) {
        // position must be below data.size(), which holds only while every change to the list has
        // been notified.
        onBindingData(holder.viewBinding, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder<VB extends ViewBinding> extends RecyclerView.ViewHolder {
        final VB viewBinding;

        ViewHolder(VB viewBinding) {
            super(viewBinding.getRoot());
            this.viewBinding = viewBinding;
        }
    }
}
