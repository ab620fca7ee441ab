/*
 * RecyclerView holder base that keeps a Context for launching activities, and loads images with
 * the application's default options. The refresh methods are empty hooks that subclasses override
 * to bind data by type.
 */
package com.torvenia.mydevtool.base;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.model.BaseBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Context supplied at construction and used by startActivity.
     */
    public Context context;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    protected <T extends View> T getView(View view, int id) {
        @SuppressWarnings("unchecked")
        T t = (T) view.findViewById(id);
        return t;
    }

    /**
     * Does nothing by default; override it to bind an item of the given type.
     */
    public void refreshUi(int type, BaseBean data) {

    }

    public void refreshUi(int type, String data) {

    }

    public void refreshConnmmenUi(int type, int position) {

    }


    public void startActivity(Intent intent) {
        context.startActivity(intent);
    }

    protected void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.options);
    }
}
