/*
 * Sends a title, text, image and link to a social platform through ShareSDK, or copies the link to
 * the clipboard, then reports the outcome. The shareByPlatFrom overloads turn a Platform or
 * platform name into an integer code. The int form checks the network (and the WeChat install for
 * codes 0 and 1), notifies sharePlatformListener, calls share, then closes the dialog. share
 * builds platform-specific ShareParams; for Weibo it may first download and cache the image, then
 * call itself again. ShareSDK callbacks post codes to a Handler, which shows a toast and forwards
 * the code to shareListener, except code 2, which runs share again.
 */
package com.torvenia.mysz.utils.share;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.ToastUtils;
import com.torvenia.mydevtool.utils.Utils;
import com.torvenia.mysz.R;
import com.torvenia.mysz.utils.Const;
import com.torvenia.mysz.view.ImageLoadingListenerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.smtt.utils.Apn;

import java.io.File;
import java.util.HashMap;

/**
 * 文件描述：分享
 */
public class ShareUtils {
    public static final String DEFAULT_SHARE_IMAGEURL = "https://img.example/share_default.png";
    public static final String DEFAULT_SHARE_URL = "http://www.homepage.example/";
    /**
     * Set by ShareDialog. It may be null when this class is used on its own, which is why
     * closeDialog checks it.
     */
    public Dialog dialog;
    public ShareDialog.OnShareListener shareListener;
    public ShareDialog.OnSelectSharePlatformListener sharePlatformListener;
    private Context mContext;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String shareImg;

    public ShareUtils(Context mContext, String shareTitle, String shareContent, String shareImg, String shareUrl) {
        this.mContext = mContext;
        // When checkStringNotNull returns false, the field takes its fallback: the app name for
        // title and content, and the default constants for image and URL.
        this.shareTitle = !JsonUtils.checkStringNotNull(shareTitle) ? mContext.getString(R.string.app_name) : shareTitle;
        this.shareContent = !JsonUtils.checkStringNotNull(shareContent) ? mContext.getString(R.string.app_name) : shareContent;
        this.shareImg = !JsonUtils.checkStringNotNull(shareImg) ? DEFAULT_SHARE_IMAGEURL : shareImg;
        this.shareUrl = !JsonUtils.checkStringNotNull(shareUrl) ? DEFAULT_SHARE_URL : shareUrl;
    }

    public void shareByPlatFrom(Platform platform) {
        String name = platform.getName();
        shareByPlatFrom(name);
    }

    /**
     * Any name other than the WeChat, Moments or QQ names, including null, falls through to code 3
     * (Weibo). For example, QQ.NAME gives 2.
     */
    public void shareByPlatFrom(String platform) {
        if (Wechat.NAME.equals(platform)) {
            shareByPlatFrom(0);
        } else if (WechatMoments.NAME.equals(platform)) {
            shareByPlatFrom(1);
        } else if (QQ.NAME.equals(platform)) {
            shareByPlatFrom(2);
        } else {
            shareByPlatFrom(3);
        }
    }

    public void shareByPlatFrom(int whichPlatform) {
        switch (whichPlatform) {
            case 0:  // 分享微信好友
                // Returning here skips closeDialog, so the dialog stays open after the toast.
                if (!Apn.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_LONG).show();
                    return;
                }
                // getPackageInfo needs no network, but the WeChat cases check it only after
                // connectivity. QQ has no install check here; share checks its client with
                // isClientValid.
                boolean wxResult = isAvilible(mContext, "com.tencent.mm");
                if (!wxResult) {
                    Toast.makeText(mContext, R.string.no_install_wechat, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener fires before share runs, so it is still told even if share later
                // stops on an invalid client.
                selectSharePlatform();
                share(Wechat.NAME);
                // share also calls closeDialog at its end. On the Weibo download path share
                // returns early, so the dismiss from this call is the one that takes effect.
                closeDialog();
                break;
            case 1:  // 分享朋友圈
                if (!Apn.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_LONG).show();
                    return;
                }
                boolean wxResults = isAvilible(mContext, "com.tencent.mm");
                if (!wxResults) {
                    Toast.makeText(mContext, R.string.no_install_wechat, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectSharePlatform();
                share(WechatMoments.NAME);
                closeDialog();
                break;
            case 2:  // 分享QQ好友
                if (!Apn.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_LONG).show();
                    return;
                }
                selectSharePlatform();
                share(QQ.NAME);
                closeDialog();
                break;
            case 3:  // 分享微博
                if (!Apn.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, R.string.no_net, Toast.LENGTH_LONG).show();
                    return;
                }
                selectSharePlatform();
                share(SinaWeibo.NAME);
                closeDialog();
                break;
            case 4:  // 复制链接
                // Copy-link needs no network and does not notify sharePlatformListener. It uses
                // the older android.text ClipboardManager and its setText.
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                ToastUtils.showToast(mContext, R.string.copy_to_clipboard);
                closeDialog();
                break;
            default:
                break;
        }
    }

    private void selectSharePlatform() {
        if (sharePlatformListener != null) {
            sharePlatformListener.onSelectSharePlatform();
        }
    }

    /**
     * 检查某个包名应用是否安装
     *
     * @param packageName 包名
     */
    private boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 查询该包名的应用信息
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    private void share(String platform) {
        // If ShareSDK returns null for the name, nothing is shared and only closeDialog runs.
        Platform plat = ShareSDK.getPlatform(platform);
        if (plat != null) {
            if (Wechat.NAME.equals(plat.getName()) || WechatMoments.NAME.equals(plat.getName())) {

                // These early returns skip the closeDialog at the end of this method.
                if (!plat.isClientValid()) {
                    ToastUtils.showToast(mContext, R.string.ssdk_wechat_client_inavailable);
                    return;
                }
            } else if (QQ.NAME.equals(plat.getName())) {
                if (!plat.isClientValid()) {
                    ToastUtils.showToast(mContext, R.string.ssdk_qq_client_inavailable);
                    return;
                }
            }
            // Passes true only for Weibo and false for every other platform.
            plat.SSOSetting(SinaWeibo.NAME.equals(plat.getName()));
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setShareType(4);
            if (SinaWeibo.NAME.equals(plat.getName())) {
                sp.setText(shareTitle);
                if (JsonUtils.checkStringNotNull(shareImg)) {
                    // The substring keeps the leading slash. For example, ".../img/pic.png" gives
                    // "/pic.png", which becomes Const.APP_TEMP + "/pic.jpg". Only a lowercase
                    // ".png" or an uppercase ".PNG" suffix is renamed.
                    String imgName = shareImg.substring(shareImg.lastIndexOf("/"));
                    // 微博分享使用本地缓存的jpg图片
                    String fileName = Const.APP_TEMP + imgName.replace(".png", ".jpg").replace(".PNG", ".jpg");
                    File file = new File(fileName);
                    if (file == null || !file.exists()) {
                        // When there is no cached copy, a cancellable progress dialog covers the
                        // download. The bitmap is saved under the derived name, and share is then
                        // called again so the next pass finds the file and sets it as the image
                        // path.
                        final ProgressDialog dialog = ProgressDialog.show(mContext, null, mContext.getString(R.string.loading));
                        dialog.setCancelable(true);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        ImageLoader.getInstance().loadImage(shareImg, new ImageLoadingListenerAdapter() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null) {
                                    // This name must be derived exactly as imgName and fileName
                                    // are above, or the repeat call would not find the saved file.
                                    String path = imageUri.substring(imageUri.lastIndexOf("/"));
                                    // 下载的图片以jpg文件名保存到本地
                                    path = path.replace(".png", ".jpg").replace(".PNG", ".jpg");
                                    Utils.createFile(mContext, loadedImage, Const.APP_TEMP, path);
                                }
                                // The cast requires mContext to be an Activity. The progress
                                // dialog is left alone if that Activity is finishing.
                                if (mContext != null && !((Activity) mContext).isFinishing()) {
                                    dialog.dismiss();
                                }
                                share(platform);
                            }
                        });
                        // Leaves without setting params or calling closeDialog here; the call made
                        // after the download finishes does both.
                        return;
                    } else {
                        sp.setImagePath(file.getPath());
                    }

                } else {
                    // Reached when checkStringNotNull returns false. The launcher icon is written
                    // to a fixed temp file and shared instead.
                    sp.setImagePath(Utils.createFile(mContext, R.mipmap.ic_launcher, Const.APP_TEMP, "ourjs_share_pic.jpg"));
                }
                sp.setUrl(shareUrl);

            } else {
                // Only non-Weibo platforms reach this, and this overwrites the field, so later
                // calls also use the default image.
                if (!JsonUtils.checkStringNotNull(shareImg)) {
                    shareImg = DEFAULT_SHARE_IMAGEURL;
                }
                sp.setSite(shareContent);
                sp.setComment(shareContent);
                sp.setText(shareContent);
                sp.setUrl(shareUrl);
                sp.setTitleUrl(shareUrl);
                sp.setSiteUrl(shareUrl);
                sp.setImageUrl(shareImg);
            }
            // The title is set for every platform, after the platform-specific fields.
            sp.setTitle(shareTitle);
            plat.setPlatformActionListener(platformActionListener);
            plat.share(sp);
        }
        closeDialog();
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * When action equals 8, both onError and onComplete post code 2 with the platform name. The
     * handler then calls share again for that platform, and shareListener is not notified for that
     * message.
     */
    private PlatformActionListener platformActionListener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            if (8 != action) {
                // Any other failed action becomes code -1, which shows the failure toast.
                handler.sendEmptyMessage(-1);
            } else {
                Message message = handler.obtainMessage(2, platform.getName());
                message.sendToTarget();
            }
            t.printStackTrace();
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
            if (platform != null) {
                if (action == 8) {
                    Message message = handler.obtainMessage(2, platform.getName());
                    message.sendToTarget();
                } else {
                    // Completions go through the handler, so the toast and shareListener run on
                    // the handler's looper.
                    handler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        public void onCancel(Platform platform, int action) {
            // Cancellation posts code 1, which shows the cancel toast and is passed on to
            // shareListener.
            handler.sendEmptyMessage(1);
        }
    };

    /**
     * Codes 0, -1 and 1 each show a toast. Code 2 carries a platform name in obj and calls share
     * with it. Other codes fall to default and show nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtils.showToast(mContext, R.string.share_success);
                    break;
                case -1:
                    ToastUtils.showToast(mContext, R.string.share_faild);
                    break;
                case 1:
                    ToastUtils.showToast(mContext, R.string.share_cancel);
                    break;
                case 2:
                    share(msg.obj.toString());
                    break;
                default:
                    break;
            }
            // shareListener receives every code except 2, so it sees only the final outcome and
            // never the retry.
            if (shareListener != null && 2 != msg.what) {
                shareListener.onShare(msg.what);
            }
            super.handleMessage(msg);
        }
    };
}
