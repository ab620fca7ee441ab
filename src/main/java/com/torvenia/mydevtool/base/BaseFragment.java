/*
 * Base fragment with the same helpers as the activity, but fragments are placed with the child
 * fragment manager, so the containers must lie inside this fragment's own view. changeContent
 * records the container id that switchContent reuses. The showLoading pair keeps at most one
 * loading dialog in the dialog field. The image helpers use the shared ImageLoader with the
 * application's plain or rounded options.
 */
package com.torvenia.mydevtool.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvenia.mydevtool.application.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseFragment extends Fragment implements View.OnClickListener {


    /**
     * Loading dialog shown by showLoading, or null.
     */
    Dialog dialog;
    public int contentId;
    /**
     * Child fragment last shown by switchContent.
     */
    public Fragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses override this to supply their layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void changeContent(Fragment contentFragment, int id) {
        contentId = id;
        // getActivity() must be non-null, so call this only while the fragment is attached.
        if (!getActivity().isFinishing()) {
            getChildFragmentManager().beginTransaction()
                    .replace(id, contentFragment).commitAllowingStateLoss();
        }
    }

    protected void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.options);
    }

    protected void displayRoundImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.roundedOptions);
    }

    public void showLoading(Context context, int msg) {
        // getString needs the fragment to be attached to resolve the resource id.
        showLoading(context, getString(msg), true);
    }

    public void showLoading(Context context, String msg, boolean showLoading) {
        // Dismisses any current dialog before creating another. The hide path dismisses and clears
        // the field, ignoring context and msg.
        if (showLoading) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = initDialog(context, msg);
        } else {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    public void dismissLoading() {
        showLoading(null, null, false);
    }

    protected Dialog initDialog(Context context, String msg) {
        // 设置dialog的各个参数
        Dialog mDialog = ProgressDialog.show(context, null, msg);
        // The back key cancels the dialog, but touches outside it do not.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    @Override
    public void onClick(View v) {

    }

    public void switchContent(Fragment from, Fragment to) {

        // Relies on contentId having been set by an earlier changeContent.
        switchContent(from, to, contentId);
    }

    public void switchContent(Fragment from, Fragment to, int id) {
        if (!getActivity().isFinishing()) {
            // from == to is a no-op. from is hidden instead of removed, so its state survives; to
            // is added to container id once and only shown after that.
            if (from != to) {
                this.fragment = to;

                FragmentTransaction transaction = getChildFragmentManager()
                        .beginTransaction();

                if (!to.isAdded()) { // 先判断是否被add过
                    transaction.hide(from)
                            .add(id, to).commitAllowingStateLoss(); // 隐藏当前的fragment，add下一个到Activity中
                } else {
                    transaction.hide(from).show(to)
                            .commitAllowingStateLoss(); // 隐藏当前的fragment，显示下一个
                }
            }
        }
    }

    protected <T extends View> T getView(View view, int id) {
        @SuppressWarnings("unchecked")
        T t = (T) view.findViewById(id);
        return t;
    }

    /**
     * @param pos：当前点
     * @param leftR：点击后的点
     * @param normalR：未点击点
     */
    public void changeDot(int pos, LinearLayout rl, int leftR, int normalR) {
        // Every child must be an ImageView, and with fewer than two nothing changes. Example: pos
        // 0 of three gives child 0 leftR and children 1 and 2 normalR.
        int count = rl.getChildCount();
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                ImageView vw = (ImageView) rl.getChildAt(i);
                if (i == pos) {
                    vw.setBackgroundResource(leftR);
                } else {
                    vw.setBackgroundResource(normalR);
                }
            }
        }
    }

}
