/*
 * Decides whether a newer version exists and guides the user through updating. checkAppVersion
 * compares the server version name with the installed one. It either posts the bean to the inner
 * handler, which opens the update dialog, or sends UPDATEFLAG_NO_UPDATE to the caller's handler.
 * Accepting starts DownloadUtil with the inner handler, so a cancelled download returns as
 * UPDATEFLAG_CANCEL_DOWNLOAD and is handled like declining. Declining reports UPDATEFLAG_QUIT for
 * a forced update or UPDATE_CHECK_COMPLATE otherwise, through the handler saved by
 * checkAppVersion.
 */
package com.torvenia.mysz.utils.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.torvenia.mysz.R;

/**
 *  版本更新工具
 * 
 */
public class VersionUpdateUtils {
	/**
	 * 非强制更新，取消更新
	 */
	public static final int UPDATE_CHECK_COMPLATE = 202;
	/**
	 * 已是当前最新的版本 */
	public static final int UPDATEFLAG_NO_UPDATE = 203;
	/**
	 * 强制更新，退出 */
	public static final int UPDATEFLAG_QUIT = 201;
	/**
	 * 取消下载操作 */
	public static final int UPDATEFLAG_CANCEL_DOWNLOAD = 4;

	private Context context;

	/**
	 * Set by readyDownload and read later by cancelUpdate; 1 means a forced update.
	 */
	private int isForce;
	
	private Handler mHandler;

	public VersionUpdateUtils(Context context) {
		this.context = context;
	}

	/**
	 * 检查版本
	 *
	 * @param object
	 */
	public void checkAppVersion(VersionInfoBean object, Handler lockScreenHandler) {

		String currentVersion = obtainCurrentVersion(context);
		mHandler = lockScreenHandler;

		// If either version is missing, or the server sends the text "null", no message reaches
		// the caller.
		if (null != currentVersion && null != object ) {
			
			String version = object.version;
			if (null != version && !"null".equals(version)) {
				// version names such as "1.2.3" are compared part by part, not as one number
				if (compareVersion(object.version, currentVersion) > 0) {
					// Goes through the inner handler so the dialog is built on that handler's
					// thread.
					handler.obtainMessage(0, object).sendToTarget();
				} else {
					lockScreenHandler.obtainMessage(UPDATEFLAG_NO_UPDATE)
							.sendToTarget();
				}
			}
		}
	}
	
	
	/**
	 * Compares two dotted version names part by part as numbers (a missing part counts as 0):
	 * above 0 when a is the newer one, e.g. "1.2.3" against "1.2" or "1.10" against "1.9".
	 */
	private static int compareVersion(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Example: "1.10" against "1.9" gives 1-1=0, then 10-9=1, so a is newer.
			int d = versionPart(x, i) - versionPart(y, i);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		// Non-digits are stripped, so "2-beta" reads as 2; a part too large for int makes parseInt
		// throw.
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/**
	 * 获取当前app的版本名
	 *
	 * @param context
	 * @return
	 */
	public String obtainCurrentVersion(Context context) {
		PackageManager manager = context.getPackageManager();
		PackageInfo packageinfo;
		try {
			packageinfo = manager
					.getPackageInfo(context.getPackageName(), 0);
			return packageinfo.versionName;// 版本名
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void readyDownload(VersionInfoBean object) {
		isForce = object.isForceUpdate;
		// 提示是否下载？
		String cancelString = (1 == isForce) ? "退出":"下次再说";
		
		final String updateUrl = object.download;

		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		String info = object.info;
		if (null != info) {
			// Spaces and <br> in the notes become line breaks in the dialog.
			info = info.replaceAll(" ", "\n");
			info = info.replaceAll("<br>", "\n");
		}
		dialog.setTitle(R.string.find_newversion).setMessage("" + info)
				.setIcon(android.R.drawable.ic_dialog_info);

		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.update_on,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 下载文件
						String filePath = "lzxw.apk";
						if (null != updateUrl && updateUrl.toLowerCase().endsWith(".apk") && -1 != updateUrl.lastIndexOf("/")) {
							filePath = updateUrl.substring(updateUrl.lastIndexOf("/")+1);
						}
						
						// Passing the inner handler lets a cancelled download come back here as
						// UPDATEFLAG_CANCEL_DOWNLOAD.
						DownloadUtil.getInstance().downLoadAndInstall(context,updateUrl,filePath,handler);
					}
				}).setNegativeButton(cancelString, new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelUpdate();
					}
				}).show();
	}
	
	/**
	 * 强制更新或者忽略更新
	 */
	private void cancelUpdate(){
		// With no saved handler, declining reports nothing.
		if (null != mHandler) {
			if (1 == isForce) {
				mHandler.sendEmptyMessage(UPDATEFLAG_QUIT);
			}else {
				mHandler.sendEmptyMessage(UPDATE_CHECK_COMPLATE);
			}					
		}
	}
	
	/**
	 * 检查SD卡是否存在
	 * @return
	 */
	public boolean existSDcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Message 0 carries a bean to show the update dialog; UPDATEFLAG_CANCEL_DOWNLOAD comes from
	 * DownloadUtil.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				VersionInfoBean object = (VersionInfoBean) msg.obj;
				if (null == object) {
					break;
				}
				//下载或打开
				readyDownload(object);
				break;
			case UPDATEFLAG_CANCEL_DOWNLOAD:
				cancelUpdate();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
