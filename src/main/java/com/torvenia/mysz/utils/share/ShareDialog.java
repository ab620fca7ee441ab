/*
 * Shows a full-width share sheet at the bottom of the screen and passes each button tap to a
 * ShareUtils built from the constructor's title, content, image and URL. The constructor gives the
 * helper a reference to this dialog so the helper can dismiss it once a share or copy goes ahead.
 * The listener setters only store callbacks on that helper, so they can be called at any time
 * before a tap.
 */
package com.torvenia.mysz.utils.share;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.torvenia.mysz.R;

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private ShareUtils shareUtils;

    public interface OnShareListener {
        void onShare(int shareResult);
    }

    public interface OnSelectSharePlatformListener {
        void onSelectSharePlatform();
    }
    private View share_wechat,share_wechatmoments,share_qq,share_link;
    private ImageView image_close;

    public ShareDialog(Context context, String shareTitle, String shareContent, String shareImg, String shareUrl) {
        super(context, R.style.MyDialogStyleBottom);
        this.mContext = context;
        shareUtils = new ShareUtils(context,shareTitle,shareContent,shareImg,shareUrl);
        // ShareUtils.closeDialog dismisses through this reference. When the network or WeChat
        // check fails, the helper returns first and the sheet stays open.
        shareUtils.dialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        setContentView(R.layout.share_dialog_layout);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setGravity(Gravity.BOTTOM);  // 显示在底部
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);  // 宽度铺满

        // initView
        share_wechat = findViewById(R.id.share_wechat);
        share_wechatmoments = findViewById(R.id.share_wechatmoments);
        share_qq = findViewById(R.id.share_qq);
        share_link = findViewById(R.id.share_link);
        image_close = (ImageView) findViewById(R.id.image_close);

        share_wechat.setOnClickListener(this);
        share_wechatmoments.setOnClickListener(this);
        share_qq.setOnClickListener(this);
        share_link.setOnClickListener(this);
        image_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The integers are ShareUtils platform codes: 0 WeChat friend, 1 WeChat Moments, 2 QQ, 4
        // copy the URL to the clipboard.
        switch (v.getId()){
            case R.id.share_wechat:
                shareUtils.shareByPlatFrom(0);
                break;
            case R.id.share_wechatmoments:
                shareUtils.shareByPlatFrom(1);
                break;
            case R.id.share_qq:
                shareUtils.shareByPlatFrom(2);
                break;
            case R.id.share_link:
                shareUtils.shareByPlatFrom(4);
                break;
            case R.id.image_close:
                // Closing only dismisses the sheet and calls neither listener.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**设置分享回调*/
    public void setShareListener(OnShareListener listener) {
        // The listener receives the handler's message code: 0 on success, -1 on failure, 1 on
        // cancel.
        shareUtils.shareListener = listener;
    }

    /**选择分享平台回调*/
    public void setSharePlatformListener(OnSelectSharePlatformListener sharePlatformListener) {
        // Fires after the network (and WeChat install) checks pass, just before the share starts.
        // It does not fire for copy-link.
        shareUtils.sharePlatformListener = sharePlatformListener;
    }


}
