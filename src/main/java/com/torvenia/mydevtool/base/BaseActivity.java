/*
 * Base screen for activities: onCreate hides the title, inflates the subclass layout, optionally
 * styles the status bar, grabs the shared ImageLoader, and then calls initView, initListener and
 * initData in that order. Fragments are placed in a container with changeContent and toggled with
 * switchContent, and the two share contentId and the fragment field. The showLoading overloads
 * keep at most one loading dialog in the dialog field. Helpers load remote, rounded or local
 * images and recolor a row of indicator dots.
 */
package com.torvenia.mydevtool.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvenia.mydevtool.R;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Fragment last made visible by switchContent; changeContent does not update it.
     */
    public Fragment fragment;

    /**
     * Read in onCreate, so a subclass must change these flags in its field initializers or
     * constructor for them to take effect.
     */
    public boolean isNeedTranslucentTheme = true;
    public boolean isImageTranslucentTheme;
    protected ImageLoader imageLoader;
    /**
     * Container id stored by changeContent and reused by the two-argument switchContent.
     */
    public int contentId;
    /**
     * Loading dialog currently shown by showLoading, or null.
     */
    Dialog dialog;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getContentView());
        if (isNeedTranslucentTheme) {
            // Runs after setContentView because setFullTopStyle reads the first child of the
            // content frame.
            setFullTopStyle(isImageTranslucentTheme);
        }

        // Assigned before the init hooks so subclasses may call displayImage and
        // displayImageLocalFile from them.
        imageLoader = ImageLoader.getInstance();
        initView();
        initListener();
        initData();
    }

    /**
     * 沉浸式状态栏/导航栏
     *
     * @param hasImage fitSystemBar只是一个padding属性而已，影响的是顶部布局的高度，如果布局里面有ImageView，
     *                 顶部布局不是图片布局，如比一个toolbar+一个edittext,那此时fitsSystemWindow一定要设为true，此时如果顶部再有输入框等，输入框就不会被软键盘顶起来。
     *                 而如果顶部布局是图片布局，此时fitSystemWindow设为false，让ImageView占满屏幕，图片就可以自适应填充到状态栏，
     *                 此时如果还想让状态栏显示那就需要DecorView 的setSystemUiVisibility()方法，传入透明的systemUI。
     */
    protected void setFullTopStyle(boolean hasImage) {
        if (!hasImage) {
            // Without an image header, the layout root gets fitsSystemWindows, so the status bar
            // inset becomes padding and content starts below the bar.
            ViewGroup contentFrameLayout = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View parentView = contentFrameLayout.getChildAt(0);
            if (parentView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                parentView.setFitsSystemWindows(true);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            // Lays content out behind the status bar and asks for dark status bar icons.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }


        // Only on API 21 and 22, the translucent flag is cleared and the window draws a solid
        // light_gray status bar.
        if (Build.VERSION.SDK_INT == 22 || Build.VERSION.SDK_INT == 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.light_gray));
        }

        // The vendor-specific dark-icon call runs only when the lowercased manufacturer string
        // equals this value.
        if (BaseApplication.manufacturer.toLowerCase().equals("xiaomi")) {
            setStatusBarDarkMode(true, this);
        }
    }

    /**
     * 圆角图片
     */
    protected void displayRoundImage(String url, ImageView imageView) {
        // Options come from BaseApplication, built with this activity as context.
        ImageLoader.getInstance().displayImage(url, imageView, BaseApplication.initDisplayRoundImageOptions(this, 0));
    }


    /**
     * 设置MIUI状态栏黑色字体图标
     *
     * @param dark 是否把状态栏字体及图标颜色设置为深色
     */
    public void setStatusBarDarkMode(boolean dark, Activity activity) {
        // Looks up a vendor layout-params class and its static flag by reflection, then calls
        // setExtraFlags(value, mask) on the window. The mask is the flag itself, so dark=true sets
        // the bit and dark=false writes 0 to clear it. On a device lacking the class, field or
        // method, the exception is printed and the window is unchanged.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeContent(Fragment contentFragment, int id) {
        // Stored even when the activity is finishing and no transaction runs.
        contentId = id;
        if (!this.isFinishing()) {
            // replace removes every fragment already in the container. commitAllowingStateLoss
            // lets this run after state is saved, but the change may then not be restored.
            getSupportFragmentManager().beginTransaction()
                    .replace(id, contentFragment).commitAllowingStateLoss();
        }
    }

    public void switchContent(Fragment from, Fragment to) {
        // Uses contentId, so changeContent should have been called first to set the container.
        switchContent(from, to, contentId);
    }

    public void switchContent(Fragment from, Fragment to, int id) {
        if (!this.isFinishing()) {
            // Passing the same fragment on both sides does nothing. Fragments are hidden rather
            // than removed, so each keeps its views and state. The first switch to a fragment adds
            // it to container id; later switches only show it.
            if (from != to) {
                this.fragment = to;

                FragmentTransaction transaction = getSupportFragmentManager()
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


    protected void displayImage(String url, ImageView imageView) {
        // Uses the imageLoader field, which is null until onCreate runs.
        imageLoader.displayImage(url, imageView, BaseApplication.options);
    }

    /**
     * 通过文件路径获取图片
     */
    protected void displayImageLocalFile(String filePath, final ImageView imageView, final int defaultRes) {
        // The path gets the file scheme prefix so the loader reads it from local storage.
        imageLoader.displayImage("file:///" + filePath, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }


            // On failure the view falls back to the defaultRes drawable.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ((ImageView) view).setImageResource(defaultRes);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                // Height is fixed at 29 dp converted to pixels, and width keeps the bitmap's
                // aspect ratio. Multiplication comes before division, so only the final result is
                // truncated. Example: a 58 px height and a 300×150 bitmap give a width of
                // 58*300/150 = 116 px.
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.height = Utils.dip2px(getApplicationContext(), 29);
                params.width = params.height * loadedImage.getWidth() / loadedImage.getHeight();
                view.setLayoutParams(params);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

    }

    /**
     * Cancels the dialog passed in, not the dialog field.
     */
    protected void closeDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.cancel();
        }
    }

    public void dismissLoading() {
        // Context and message are ignored on the hide path, so nulls are passed.
        showLoading(null, null, false);
    }

    protected Dialog initDialog(Context context, String msg) {
        // 设置dialog的各个参数
        Dialog mDialog = ProgressDialog.show(context, null, msg);
        // ProgressDialog.show creates the dialog and shows it at once. The back key cancels it,
        // but outside touches do not.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    public void showLoading(Context context, int msg, boolean showLoading) {
        // msg is a string resource id resolved with getString.
        showLoading(context, getString(msg), showLoading);
    }

    public void showLoading(Context context, String msg, boolean showLoading) {
        // Any dialog already shown is dismissed before a new one replaces it, so only one is
        // tracked. Hiding dismisses the dialog and clears the field, so repeated hides do nothing.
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

    public void showLoading(Context context, int msg) {
        showLoading(context, getString(msg), true);
    }

    protected <T extends View> T getView(View view, int id) {
        // The cast is unchecked and the type is inferred at the call site, so a wrong type fails
        // there with ClassCastException; a missing id returns null.
        @SuppressWarnings("unchecked")
        T t = (T) view.findViewById(id);
        return t;
    }

    protected <T extends View> T getView(int id) {
        @SuppressWarnings("unchecked")
        T t = (T) findViewById(id);
        return t;
    }

    /**
     * Empty by default; subclasses that register this activity as a click listener override it.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Takes a View so it can serve as the click handler of a back button.
     */
    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Layout resource id passed to setContentView in onCreate.
     */
    public abstract int getContentView();

    public abstract void initData();

    public abstract void initListener();

    public abstract void initView();


    @Override
    public void onBackPressed() {
        // super is not called, so the activity finishes directly rather than popping fragment back
        // stack entries. The animation override follows finish so it applies to this exit.
        finish();
        overridePendingTransition(R.anim.fadein,
                R.anim.right_slide_out);
    }

    /**
     * @param pos：当前点
     * @param leftR：点击后的点
     * @param normalR：未点击点
     */
    public void changeDot(int pos, LinearLayout rl, int leftR, int normalR) {
        // Every child must be an ImageView, and with one child or none nothing changes. Example:
        // pos 2 of four dots gives child 2 leftR and children 0, 1 and 3 normalR. A pos outside
        // the range leaves every dot on normalR.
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
