// Stand-in for Curzibn Luban's top.zibin.luban.OnCompressListener (library not served by any registry).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Called on the main thread before compressing starts. */
    void onStart();

    /** Called on the main thread with the compressed JPEG file. */
    void onSuccess(File file);

    /** Called on the main thread when the image could not be read or written. */
    void onError(Throwable e);
}
