/*
 * Dialog for an image URL with save, close and QR actions. onCreate sizes the content, wires the
 * buttons and passes the URL and a Handler to QrCodeUtils.getQrcode. When the handler gets its
 * matching message, it calls showQrcodeBtn with the result, and that makes the QR button visible
 * and binds a click action to the value. Save closes the dialog and, for a URL that passes
 * checkStringNotNull, downloads and stores the image through a lazily created SavePicUtils.
 */
package com.torvenia.mysz.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.SavePicUtils;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.view.biz.QrCodeUtils;

public class WebLongClickDialog extends UpPopBottomDialog implements View.OnClickListener {

    private Context context;
    private SavePicUtils picUtils;
    private String imgUrl;
    private View qrcode_btn;

    public WebLongClickDialog(Context context, String imgUrl) {
        super(context);
        this.context = context;
        this.imgUrl = imgUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weblongclick_dialog_layout);
        View main_content=findViewById(R.id.main_content);
        ViewGroup.LayoutParams layoutParams=main_content.getLayoutParams();
        // Sets the content width to MyApplication.width, overriding whatever width the layout
        // gives it.
        layoutParams.width= MyApplication.width;
        main_content.setLayoutParams(layoutParams);
        qrcode_btn = findViewById(R.id.qrcode_btn);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        findViewById(R.id.emptyview).setOnClickListener(this);
        // Until a result arrives, this button uses the dialog's onClick, which has no case for it,
        // so taps do nothing.
        findViewById(R.id.qrcode_btn).setOnClickListener(this);
        QrCodeUtils.getQrcode(context, imgUrl, handler);
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other what value are ignored.
            if (msg.what == 10101) {
                String result = msg.obj.toString();
                showQrcodeBtn(result);
            }
        }
    };
    public void showQrcodeBtn(final String value){
        // The button only appears for a value that passes checkStringNotNull.
        if(JsonUtils.checkStringNotNull(value)){
            qrcode_btn.setVisibility(View.VISIBLE);
            qrcode_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so the dialog closes whichever branch runs.
                    dismiss();
                    if( JsonUtils.checkStringNotNull(value)&&(value.startsWith("http://")||value.startsWith("https://"))) {
                        context.startActivity(new Intent(context, WebContentAcitvity.class).putExtra("show_share",false).putExtra("url",value));
                    }else{
                        ToastUtils.showLong(context,value, Gravity.CENTER);
                    }
                }
            });
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
            case R.id.emptyview:
                dismiss();
                break;
            case R.id.save_btn:
                dismiss();
                if(JsonUtils.checkStringNotNull(imgUrl)){
                    // Created on the first save and reused for later saves from this dialog.
                    if(picUtils==null)picUtils=new SavePicUtils(context);
                    picUtils.downloadAndSave(context,imgUrl);
                }
                break;
        }
    }
}
