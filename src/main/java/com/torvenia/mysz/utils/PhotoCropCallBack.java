package com.torvenia.mysz.utils;

import android.net.Uri;

/**
 * 拍照裁剪回调
 */
public interface PhotoCropCallBack {
	/**
	 * 裁剪成功
	 */
	void onPhotoCropped(Uri uri);

	/**
	 * 裁剪失败
	 *
	 * @param msg
	 */
	void onFailed(String msg);
}
