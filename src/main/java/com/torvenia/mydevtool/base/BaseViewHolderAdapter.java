/*
 * Abstract RecyclerView adapter typed to BaseViewHolder that stores a Context for subclasses.
 * Creating, binding and counting items are left entirely abstract.
 */
package com.torvenia.mydevtool.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class BaseViewHolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Context from the constructor, available to subclasses when building holders.
     */
    public Context context;

    public BaseViewHolderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public abstract BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(BaseViewHolder holder, int position);

    @Override
    public abstract int getItemCount();
}
