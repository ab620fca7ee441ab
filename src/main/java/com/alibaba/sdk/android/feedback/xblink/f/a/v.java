/*
 * Handles a tap in the image-picking dialog. Item 0 prepares the capture directory, records a
 * time-based output path on the host and starts the camera. Item 1 builds a gallery pick intent.
 * Both pass the intent to u.access$6800 and then call g_2.b() when g_2 is set.
 */
package com.alibaba.sdk.android.feedback.xblink.f.a;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.sdk.android.feedback.util.j;
import com.alibaba.sdk.android.feedback.xblink.i.b;

import java.io.File;

/**
 * 选择图片的dialog Click Listener
 */
class v implements DialogInterface.OnClickListener {

    /**
     * Host whose fields f, a_4 and g_2 this listener reads and writes; it is set once in the
     * constructor.
     */
    final u a;

    v(u host){
        this.a = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Intent intent0 = new Intent("android.media.action.IMAGE_CAPTURE");
                File tempSaveDir = new File(j.a);
                // A plain file at the directory path is deleted so that mkdirs can create the
                // directory in its place.
                if(tempSaveDir.exists()) {
                    if(!tempSaveDir.isDirectory()) {
                        tempSaveDir.delete();
                        tempSaveDir.mkdirs();
                    }
                } else {
                    tempSaveDir.mkdirs();
                }

                // The path is stored on the host so the photo can be found after the camera
                // returns; the name is derived from the current milliseconds through b.a.
                this.a.f = j.a + File.separator + b.a("" + System.currentTimeMillis());
                intent0.putExtra("output", Uri.fromFile(new File(this.a.f)));
                u.access$6800(this.a, 0, intent0);
                // The camera only starts when a_4 is an Activity; otherwise the method returns
                // before g_2.b() runs.
                if(this.a.a_4 instanceof Activity) {
                    ((Activity)this.a.a_4).startActivityForResult(intent0, 4001);
                    if(this.a.g_2 == null) {
                        return;
                    }
                    break;
                } else {
                    return;
                }
            case 1:
                Intent intent1 = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                u.access$6800(this.a, 1, intent1);
                if(this.a.g_2 == null) {
                    return;
                }
                break;
            default:
                return;
        }

        this.a.g_2.b();
    }
}
