package com.torvenia.testing;

import android.graphics.Bitmap;
import android.support.v4.content.FileProvider;

import com.torvenia.mysz.utils.Const;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric gives each test its own storage folders, while statics made in an earlier test of the JVM keep the
 * old ones: Const's folders on external storage and the roots FileProvider worked out on its first use.
 */
public final class Storage {
    private Storage() {
    }

    /** Puts external storage back where Const points and makes FileProvider work its roots out again. */
    public static void reset() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(new File(Const.APP_FILE_ROOT).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A small PNG file in the folder, as a picture the user picks. */
    public static File picture(File folder, String name) throws IOException {
        File f = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }
}
