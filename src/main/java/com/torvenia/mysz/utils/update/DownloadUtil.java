/*
 * Downloads an update file into a local folder while showing a progress dialog, then hands an APK
 * to the system installer. downLoadAndInstall stores the context, handler, URL and file name in
 * fields, shows the dialog and starts an AsyncTask that streams the response into the file. Each
 * chunk sends message 0 to the inner handler, which recomputes the percentage from downDataLength
 * and contentLength. The task returns "1" or "2" as error codes, or else the file path, and
 * onPostExecute passes that to installApp unless the user cancelled. The instance is a shared
 * singleton, so its fields describe only the latest download, and a retry reuses the stored url,
 * filePath and handler.
 */
package com.torvenia.mysz.utils.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mysz.R;
import com.torvenia.mysz.utils.Const;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;

/**
 *  下载工具
 * 
 * 
 */
public final class DownloadUtil {

	private Context mcontext;

	/**
	 * Set only by the cancel button; it stops onPostExecute from installing.
	 */
	private boolean isCancel;
	private TextView loadAllSize;
	private ProgressBar progressBar;

	private String url;
	private String filePath;
	
	/**
	 * Taken from getContentLength, which is -1 when the server sends no length.
	 */
	private int contentLength;
	
	private int downDataLength;
	
	/**
	 * Expected byte count, checked against the saved file's length in installApp.
	 */
	public long size;
	
	/**
	 * Ends the copy loop; the cancel button sets it so the background loop stops at its next
	 * check.
	 */
	private boolean isFinish;

	private Handler mhandler;
	
	private BufferedInputStream resourceBis;
	
	private InputStream resourceIs;
	


	public static DownloadUtil getInstance() {
		return DownloadUtilInstance.instance;
	}

	private static class DownloadUtilInstance{
		private static final DownloadUtil instance = new DownloadUtil();
	}

	
	/**
	 * resourceIs holds the live download stream, so closing it from another thread makes a pending
	 * read fail and the task return "2".
	 */
	public void closeNet(){
		try {
			if (resourceBis != null) {
				resourceBis.close();
			}
			if (resourceIs != null) {
				resourceIs.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 版本升级下载
	 * @param context
	 * @param url
	 * @param filePath 文件名
	 * @param handler
	 */
	public void downLoadAndInstall(Context context, final String url,
			String filePath, Handler handler) {

		mcontext = context;
		mhandler = handler;
		
		this.url = url;
		this.filePath = filePath;
		// Both flags are reset so a cancelled earlier download cannot stop or block this one.
		isCancel = false;
		isFinish = false;
		
		//显示下载中对话框
		AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
		dialog.setTitle(R.string.updating).setIcon(android.R.drawable.ic_dialog_info);
		
		final Dialog mdialog;
		View view = LayoutInflater.from(mcontext).inflate(R.layout.progress, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);        
		progressBar.setMax(100);
		loadAllSize = (TextView) view.findViewById(R.id.loadallsize);
		dialog.setView(view);
		
		// Not cancelable, so only the cancel button can stop the download.
		dialog.setCancelable(false);
		dialog.setNegativeButton(R.string.cancel_update,new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isCancel = true;
				isFinish = true;
				mhandler.sendEmptyMessage(VersionUpdateUtils.UPDATEFLAG_CANCEL_DOWNLOAD);
				dialog.cancel();
			}
		});
		mdialog = dialog.create();
		mdialog.show();

		new AsyncTask<String, Integer, String>() {
			File file = null;// 初始化文件

			@Override
			protected String doInBackground(String... params) {
				// Parameters arrive in execute order: params[0] is the URL, params[1] the file
				// name.
				file = initFile(params[1]);
				OutputStream output = null;// 输出流
                InputStream input = null;
				try {
					URL resource = new URL(params[0]);
					URLConnection connection = resource.openConnection();
					
					downDataLength = 0;
					contentLength = connection.getContentLength();
					size = contentLength;
					
					int count = 1;

					input = connection.getInputStream();
					resourceIs = input;
					output = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					
					// The loop stops on cancel or at end of stream, where read returns -1.
					while (!isFinish && null != input && (count = input.read(buffer)) > 0) {
						output.write(buffer, 0, count);
						downDataLength += count;
						// The handler was created on the thread that built this instance, so
						// progress views are updated there rather than on the background thread.
						DownloadUtil.this.handler.sendEmptyMessage(0);
					}
					mdialog.dismiss();
					isFinish = true;

				} catch (FileNotFoundException e) {
					// FileNotFoundException, for example from opening the output file or an HTTP
					// error status, maps to code "1" for installApp.
					return "1";
				} catch (Exception e) {
					e.printStackTrace();
					mdialog.dismiss();
					return "2";
				} finally {
					try {
						// Either stream may still be null if an earlier step failed, so close
						// errors are ignored.
						output.close();
					} catch (Exception ex) {
					}
					try {
						input.close();
					} catch (Exception ex) {
					}
				}
				// Reached after a cancel as well; onPostExecute then skips installation.
				return file.toString();
			}

			@Override
			protected void onPostExecute(String result) {
				if (!isCancel){
					installApp(result);
				}
				super.onPostExecute(result);
			}

		}.execute(url, filePath);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Example: 512000 of 1024000 bytes gives 50.
				int progress = computeDownLoadRate(downDataLength, contentLength);
				progressBar.setProgress(progress);
				// progress is already whole, so scale 1 only formats it, e.g. "50.0%".
				BigDecimal b = new BigDecimal(progress).setScale(1, BigDecimal.ROUND_CEILING);
				loadAllSize.setText(b + "%");
                break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 建立更新文件
	 * @param fileName
	 * @return
	 */
	private File initFile(String fileName) {
		// If the folder or file cannot be created, the error is printed and the File (or null) is
		// still returned.
		File mfile = null;
		try {
			String path = Const.DEFAULT_IMAGE_FOLDER;
			File tmpFile = new File(path);
			if (!tmpFile.exists()) {
				tmpFile.mkdirs();
			}
			mfile = new File(path + "/" + fileName);

			mfile.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mfile;
	}

	/**
	 * 验证或者安装app
	 * @param result
	 */
	private void installApp(String result) {
		if ("1".equals(result)) {
			Toast.makeText(mcontext, "file not exist", Toast.LENGTH_SHORT).show();
		} else if ("2".equals(result)) {
			Toast.makeText(mcontext, "download failed", Toast.LENGTH_SHORT).show();
		} else if (result.endsWith(".apk")) {
			installApp(mcontext, result);
		} else {
			Toast.makeText(mcontext, "donwloaded!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 安装app,验证是否可以安装
	 * 
	 * @param context
	 * @param apkPath
	 */
	public void installApp(final Context context, String apkPath) {
		File fileApk = new File(apkPath);
		// A shorter file means an incomplete download. When the length was unknown, size is -1, so
		// the check passes and installation goes ahead.
		if (fileApk.length() < size) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setMessage(R.string.update_app_error)
					.setTitle(R.string.prompt)
					.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setCancelable(false);
			dialog.setPositiveButton(context.getString(R.string.retry_download),new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
		                    //重新下载
		                    downLoadAndInstall(context, url, filePath,mhandler);
						}
					})
					.setNegativeButton(R.string.cancel,new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mhandler.sendEmptyMessage(VersionUpdateUtils.UPDATEFLAG_CANCEL_DOWNLOAD);
						}
					}).show();
		} else {
			install(context,apkPath);
		}
	}

	void install(Context ctx, String attchpath) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			File file = new File(attchpath);
			Uri uri ;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(uri, "application/vnd.android.package-archive");
			} else {
				uri = Uri.fromFile(file);
				intent.setDataAndType(uri, "application/vnd.android.package-archive"); //apk的文档类型
			}
			ctx.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int computeDownLoadRate(float currentSize, float fullSize) {
		int downRate = 0;
		// Avoids dividing by zero; float division turns 300 of 1000 into 30.
		if (0.0f != fullSize) {
			downRate = (int) (100 * (currentSize / fullSize));
		}
		return downRate;

	}
}
