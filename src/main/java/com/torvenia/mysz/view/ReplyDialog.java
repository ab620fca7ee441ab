/*
 * Collects comment text in a bottom dialog and posts it. onCreate inflates the layout, opens the
 * keyboard and wires the two buttons. onClick sends cancel to dismiss and send to send. send
 * checks the text, reads the signed-in user from MyApplication and passes it all to
 * CommentBiz.commitReply. The callback's four values go to the caller's listener unchanged, and
 * send itself never dismisses the dialog.
 */
package com.torvenia.mysz.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.common.CommentUtil;
import com.torvenia.mysz.activity.home.biz.CommentBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.UserInfoBean;

/**
 * Bottom dialog for writing a comment on an item. "Send" posts it through
 * CommentBiz.commitReply under the signed-in user's name and portrait and hands the answer
 * (code, message, "0", text) to the caller's listener; the caller closes the dialog on code 200.
 */
public class ReplyDialog extends UpPopBottomDialog implements View.OnClickListener {

    private final Context context;
    private final String id;
    private final int type;
    /**
     * May be null, in which case the server's answer is dropped.
     */
    private final CommentUtil.OnHttpRequestValueListener<String> listener;
    private EditText editText;

    /**
     * @param id   id of the item commented on (article, post, ...)
     * @param type the item's comment type, sent as "type"
     */
    public ReplyDialog(Context context, String id, int type, CommentUtil.OnHttpRequestValueListener<String> listener) {
        super(context);
        this.context = context;
        this.id = id;
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reply_dialog_layout);
        if (getWindow() != null) {
            // Shows the keyboard when the dialog opens and resizes the window so the input box
            // stays above it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // editText exists only after onCreate; send is reachable only through the button wired
        // below, so it is set by then.
        editText = (EditText) findViewById(R.id.reply_dialog_edit);
        findViewById(R.id.reply_dialog_send).setOnClickListener(this);
        findViewById(R.id.reply_dialog_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply_dialog_cancel:
                dismiss();
                break;
            case R.id.reply_dialog_send:
                send();
                break;
        }
    }

    private void send() {
        // Trimming makes whitespace-only input count as empty, so "   " becomes "" and shows the
        // toast without a request.
        String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(context, R.string.views_reply_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        UserInfoBean user = MyApplication.userInfoBean;
        // When no user is signed in, the name and portrait are sent as null.
        String nickName = user == null ? null : user.getUserName();
        String portrait = user == null ? null : user.getUserThumbnail();
        // The argument order is id, nickName, content, portrait, type.
        CommentBiz.getInstance().commitReply(context, id, nickName, content, portrait, type,
                new CommentBiz.OnHttpRequestValueListener<String>() {
                    @Override
                    public void onHttpRequest(int code, String message, String data, String content) {
                        if (listener != null) {
                            listener.onHttpRequest(code, message, data, content);
                        }
                    }
                });
    }
}
