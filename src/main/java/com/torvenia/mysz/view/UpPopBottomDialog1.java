/*
 * Plain Dialog created with the MyDialogStyleBottom1 theme and no other behaviour.
 */
package com.torvenia.mysz.view;

import android.app.Dialog;
import android.content.Context;

import com.torvenia.mysz.R;

public class UpPopBottomDialog1 extends Dialog {
    public UpPopBottomDialog1(Context context) {
        super(context, R.style.MyDialogStyleBottom1);
    }
}
