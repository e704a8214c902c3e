/*
 * Makes sure a payment security plugin app is installed and, when it is not, walks the user
 * through downloading and installing it. ensureAlipayPlugin checks the installed packages, then
 * picks a save path and download URL and shows a confirm dialog. Confirming starts a worker thread
 * that downloads the APK while a progress dialog is shown. The downloader is given the handler
 * field, whose size, progress, success and failure messages drive the progress dialog and end in
 * either an install prompt or a failure dialog. The progressDialog and apkPath fields carry state
 * from the start of the flow to those handler callbacks.
 */
package cn.uc.gamesdk.alipay;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.UrlConfig;
import cn.uc.gamesdk.parser.JsonParser;
import cn.uc.gamesdk.util.DbRecovery;
import cn.uc.gamesdk.util.ResourceLoader;
import cn.uc.gamesdk.http.HttpDownloader;

import java.io.File;
import java.util.List;

public class AlipayPluginHelper {
	static final String TAG = "MobileSecurePayHelper";
	/**
	 * Relative path appended to the host root to form the plugin download URL.
	 */
	public final static String PAY_PLUGIN_PATH="misc/alipay";

	
	private ProgressDialog progressDialog = null;

	/**
	 * Set by ensureAlipayPlugin. The handler's success branch installs from this field, not from
	 * the path given to startDownload, so both must name the same file.
	 */
	private String apkPath = "";
	Context context = null;

	public AlipayPluginHelper(Context context) {
		this.context = context;
	}

	/**
	 * Returns true only if the plugin was already installed. On false the download prompt has just
	 * been shown and everything after it runs asynchronously, so the caller cannot use this result
	 * to wait for the install.
	 */
	public boolean ensureAlipayPlugin(){
		boolean ret=isAlipayInstalled();
		if(! ret){
			apkPath = getApkSavePath();
			String urlString = getApkUrl();
			SdkLog.debug(TAG, "detectMobile_sp", "apk url: " + urlString);
			// 显示下载对话框
			showDownloadDialog(context, urlString, apkPath);
		}
		return ret;
	}

	/**
	 * Prefers <external root>/ucgamesdk/tmp/aliuc.apk and creates the folder when it is missing.
	 * When the external storage path is null or empty it falls back to aliuc.apk in the app's
	 * private cache directory. Because the file name is fixed, each download overwrites the
	 * previous file.
	 */
	private String getApkSavePath(){
		String path = null;
		String sdCardRootPath = ResourceLoader.getExternalStoragePath();
		if (sdCardRootPath != null && sdCardRootPath.length() > 0) {
			if (!DbRecovery.exists(sdCardRootPath
					+ "/ucgamesdk/tmp")) {
				DbRecovery.mkdirs(sdCardRootPath
						+ "/ucgamesdk/tmp");
			}
			path=sdCardRootPath + "/ucgamesdk/tmp"+"/aliuc.apk";
		} else {
			File cacheDir = context.getCacheDir();
			path = cacheDir.getAbsolutePath() + "/aliuc.apk";
		}
		return path;
	}

	/**
	 * Uses the configured host root when it is non-null and non-empty, otherwise a fixed fallback
	 * host. Either way the result is host + "/" + PAY_PLUGIN_PATH.
	 */
	private String getApkUrl(){
		String domainName = UrlConfig.getHostRoot();
		String urlString =null;
		if (null!=domainName&& domainName.length()>0){
			urlString = domainName+"/"+ PAY_PLUGIN_PATH;
		}else{
			urlString = "http://sdk.example" + "/"+ PAY_PLUGIN_PATH;
		}
		return urlString;
	}


	/**
	 * 安装apk包
	 * 
	 * @param context
	 * @param cachePath
	 *            文件路径
	 */

	public void showInstallDialog(final Context context,
			final String cachePath) {
		AlertDialog.Builder tDialog = new AlertDialog.Builder(context);
		tDialog.setIcon(android.R.drawable.ic_dialog_alert);
		tDialog.setTitle("确定安装？");
		tDialog.setMessage("是否安装支付宝安全插件");
		tDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Makes the file readable by other apps so the system package installer can open
				// it. This step is skipped when external storage is writable.
				if (!ResourceLoader.isExternalStorageWritable()) {
					JsonParser.chmod("644", cachePath);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets startActivity work even when the given context is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.parse("file://" + cachePath),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			}
		});
		tDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}

		});
		tDialog.show();

	}

	/**
	 * 提示是否下载
	 * 
	 * @param ctx
	 * @param url
	 *            下载资源的http地址
	 * @param path
	 *            资源存放的地址
	 */

	public void showDownloadDialog(final Context ctx, final String url,
			final String path) {
		AlertDialog.Builder dDialog = new AlertDialog.Builder(ctx);
		dDialog.setTitle("确定下载?");
		dDialog.setMessage("你尚未安装支付宝安全插件,是否下载支付宝安全插件?");
		dDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDownload(ctx, url, path);
			}
		});
		dDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Records a statistics event each time the download prompt is shown.
		SdkLog.statInstant("aliPluginPromptDown", "S",
				"");
		dDialog.show();

	}

	/**
	 * 显示下载失败提示框
	 * 
	 * @param ctx
	 */
	private void showDownloadFailedDialog(Context ctx) {
		AlertDialog.Builder dDialog = new AlertDialog.Builder(ctx);
		dDialog.setTitle("下载失败");
		dDialog.setIcon(android.R.drawable.ic_delete);
		dDialog.setMessage("下载支付宝安全插件失败");
		dDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dDialog.show();
	}

	/**
	 * 开线程从网络下载,下载结束后会调出安装对话框
	 * 
	 * @param ctx
	 * @param url
	 * @param path
	 */
	private void startDownload(final Context ctx, final String url,
			final String path) {
		// Kept in a field so the handler can update and dismiss it from download messages. It is
		// not cancelable, so it stays open until a success, failure or non-positive size message
		// dismisses it.
		progressDialog = new ProgressDialog(ctx);
		progressDialog.setTitle("下载中");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);

		SdkLog.statInstant("aliPluginDownStart", "S",
				"");
		// The download runs off the UI thread. Its outcome reaches the user only through handler
		// messages, and the boolean returned by retrieveApk is ignored here.
		new Thread(new Runnable() {
			public void run() {
				retrieveApk(url, path);
			}
		}).start();
		progressDialog.show();
	}


	/**
	 * 检测是否已安装支付宝安全插件
	 */

	public boolean isAlipayInstalled() {
		// Scans every installed package for one fixed package name, compared case-insensitively.
		// It returns true at the first match and false when the list is empty or has no match.
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> pkgList = manager.getInstalledPackages(0);
		for (int i = 0; i < pkgList.size(); i++) {
			PackageInfo packageInfo = pkgList.get(i);
			if (packageInfo.packageName.equalsIgnoreCase("com.alipay.android.app")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads package metadata from an APK file that is not installed. The package manager returns
	 * null when the file cannot be parsed.
	 */
	public static PackageInfo getApkArchiveInfo(Context context,
			String archiveFilePath) {
		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(
				archiveFilePath, PackageManager.GET_META_DATA);
		return info;
	}

	/**
	 * 从网络获取apk文件.
	 * 
	 * @param strurl
	 *            apk路径的http地址
	 * @param filename
	 *            apk存放的路径
	 * @return boolean:数据是否获取成功
	 */

	public boolean retrieveApk(String strurl, String filename) {
		// Runs on the worker thread and hands the handler to the downloader for its status
		// messages. Any exception is printed and the method returns false.
		boolean bRet = false;
		try {
			HttpDownloader conn = new HttpDownloader();
			SdkLog.debug("MobileSecurePayHelper",
					"retrieveApkFromNet", "apk Url addr:" + strurl);
			bRet = conn.downloadByGet(strurl, filename, handler);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}

	void dismissProgress() {
		// Nulling the field makes later calls, and later progress messages, no-ops. Errors from
		// dismiss are only printed.
		try {
			if (null != progressDialog) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 接收下载线程发来的进度与结果
	private Handler handler = new Handler() {
		// The handler is created in a field initializer, so it is bound to the looper of the
		// thread that constructs this helper. Messages sent from the download thread are handled
		// on that thread.
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HttpDownloader.MSG_TOTAL_SIZE: // 总大小
					int totalSize = msg.arg1;
					// A total size of zero or less counts as a failed download: the progress
					// dialog closes and the failure dialog is shown. Example: arg1 = 2048 sets the
					// bar's maximum to 2048, and later progress values are measured against that
					// total.
					if(totalSize > 0){
						if (null != progressDialog)
							progressDialog.setMax(totalSize);
					}else{
						dismissProgress();
						showDownloadFailedDialog(context);
					}
					break;
				case HttpDownloader.MSG_PROGRESS: // 更新进度
					int finishedSize = msg.arg1;
					if (null != progressDialog) {
						progressDialog.setProgress(finishedSize);
					}
					break;
				case HttpDownloader.MSG_SUCCESS: // 下载完成
					dismissProgress();
					SdkLog.statInstant(
							"aliPluginDownFinish", "S", "");
					// Installs from apkPath, so the install prompt depends on ensureAlipayPlugin
					// having run first.
					showInstallDialog(context, apkPath);
					break;
				case HttpDownloader.MSG_IO_ERROR: // 下载失败
					dismissProgress();
					showDownloadFailedDialog(context);
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
