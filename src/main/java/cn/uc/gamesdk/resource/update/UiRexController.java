/*
 * Manages the SDK's local UI resource projects: it seeds them from bundled assets, checks them on
 * startup, and keeps them updated from the server. checkInitialized is the entry point. With a
 * valid stored project, it re-seeds if the asset pack time changed, checks directory size, and
 * applies a pending project or schedules a download. With no valid project, it seeds on a
 * background task. Download state and the pending callback live in RexUpdate fields guarded by
 * RexUpdate.callbackLock. Each check ends by installing an update-frequency interceptor, so later
 * server responses can start downloads.
 */
package cn.uc.gamesdk.resource.update;

import android.content.Intent;

import cn.uc.gamesdk.account.resource.DownloadItem;
import cn.uc.gamesdk.account.resource.RexFile;
import cn.uc.gamesdk.account.resource.RexProject;
import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.core.BackgroundTask;
import cn.uc.gamesdk.core.ResultCallback;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.dao.rex.NodeTaskDao;
import cn.uc.gamesdk.dao.rex.RexFileDao;
import cn.uc.gamesdk.dao.rex.RexNodeDao;
import cn.uc.gamesdk.dao.rex.RexProjDao;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.net.UpdateFreqInterceptor;
import cn.uc.gamesdk.storage.SdkPreferences;
import cn.uc.gamesdk.util.DbRecovery;
import cn.uc.gamesdk.util.FileCallback;
import cn.uc.gamesdk.util.ResourceLoader;
import cn.uc.gamesdk.view.SdkWebActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 定义了UI资源管理控制器操作的逻辑 包括初始化、更新下载和写入db
 */
public class UiRexController {
	public static final int INITIAL_CAPACITY = 4;
	/**
	 * Listener for the initial check; checkInitialized stores it and notifies it with "" once the
	 * check finishes, and checkUpdateInBackground also notifies it when its isInit argument is
	 * true.
	 */
	public static ResultCallback<String> sListener = null;
	public static final String TAG = "UIRexCtrl";
	public static final String UI_URL_KEY = "ui_url_key";
	public static int sState = -1;
	/**是否启用资源初始化**/
	public static boolean sRexInitEnable = true;
	/**是否启用资源更新**/
	public static boolean sRexUpdateEnable = true;
	public static String sRexConfigOption = "";
	
	/**
	 * Computed in int arithmetic as 3,600,000, which fits; multiplying by it widens updateFreq to
	 * long.
	 */
	private static final long ONE_HOUR_MILLIS = 1000 * 60 * 60;
	
	/**
	 * Runs first-time seeding off the caller's thread; checkInitialized uses isRunning to avoid
	 * starting a second copy while one is in progress.
	 */
	private static final BackgroundTask<Boolean> sInitCallback = new BackgroundTask<Boolean>() {
		@Override
		public void doInBackground(Boolean beUsingSDCard) {
			// The interceptor is registered only after seeding returns, so a frequency push cannot
			// start a download against a half-built project.
			initializeRex(beUsingSDCard); // This function blocks.
			if (SdkContext.debugMode) {
				AppContext.showToast("调试模式提示：资源初始化执行完毕");
			}
			registerUpdateFreqListener(beUsingSDCard);
		}
	};
	
	/**
	 * Hard-coded to internal storage.
	 */
	public static boolean isUsingSdCard() {
		return false;
	}
	
	/**
	 * Hands the caller's listener to an ongoing download, or answers false immediately when none
	 * is running. The check and the assignment share RexUpdate.callbackLock so they cannot
	 * interleave with the download finishing.
	 */
	public static synchronized void setRexDownloadListener(ResultCallback<Boolean> rexDownloadListener) {
		synchronized (RexUpdate.callbackLock) {
			if (RexUpdate.isDownloading) {
				RexUpdate.downloadCallback = rexDownloadListener;				
			} else {
				RexUpdate.downloadCallback = null;
				// No download is running, so nothing would ever call this listener; it is told
				// false now and no timeout thread is started.
				rexDownloadListener.onResult(false);
				return;
			}
		}
		// 当前下载任务开始执行，不能保证等待数据已经返回
		// 要是60s内没收到下载到数据，说明用户没等到，登关闭回调，等待用户下次登陆下载资源
		(new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(60000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (RexUpdate.callbackLock) {
					// Compares by reference: a later listener replacing this one, or the download
					// clearing the field, means this timeout has nothing left to do.
					if (RexUpdate.downloadCallback == rexDownloadListener) {
						SdkLog.debug(TAG, "setRexDownloadListener", "下载回调超时");
						// The listener is called while still holding callbackLock, so its onResult
						// must not wait on another thread that needs that lock.
						RexUpdate.downloadCallback.onResult(false);
						RexUpdate.downloadCallback = null;
					}
				}
			}
		})).start();
	}
	
	public static boolean isRexDownloading() {
		return RexUpdate.isDownloading;
	}
	
	public static void refreshRexState() {
		UIRexCtrlConf.initUiConf();
	}
	
	/**
	 * 调用客户端的界面下载去执行更新任务
	 */
	public static void startFrontDownloadAndUnzip(int sdkOperType) {
		SdkLog.debug(TAG, "frontDownloadAndUnzip", "前台下载与更新");
		Intent intent = new Intent(
				SdkContext.appContext, SdkWebActivity.class);
		intent.putExtra(SdkWebActivity.ACTIVITY_WORK_TYPE, SdkWebActivity.ACTIVITY_WORK_TYPE_REX_UPDATE);
		intent.putExtra(SdkWebActivity.SDK_REX_ACTION, SdkWebActivity.SDK_REX_ACTION_INIT); // 前台下载
		// NEW_TASK is needed because the activity is started from the application context rather
		// than an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		SdkContext.appContext.startActivity(intent);
	}
	
	/**
	 * 清理全部资源数据并重新加载界面配置
	 */
	public static void resetAllRexState() {
		SdkLog.update(TAG, "checkInitialized", "检查初始化－初始化和更新被屏蔽isInitUpdateVailable＝false，资源被重置");
		// Removes both storage roots. Each clearRexData call also wipes all four tables, so the
		// DAO deletes below repeat work already done.
		clearRexData(true);
		clearRexData(false);
		RexProjDao projDao = DaoFactory.createRexProjDao();
		RexNodeDao nodeDao = DaoFactory.createRexNodeDao();
		RexFileDao fileDao = DaoFactory.createRexFileDao();
		projDao.deleteAllProjs();
		nodeDao.deleteAllNodes();
		fileDao.deleteAll();
		
		// Reloads the UI configuration, so entry URLs reflect the now-empty resource state.
		UIRexCtrlConf.initUiConf();
	}
	
	/**
	 * 检查资源目录是否初始化，如果没有初始化才执行此操
	 * @param beUsingSDCard 资源的存储路径，有sd卡时为true，没有sd卡时为false
	 * @param initUpdateFreq 初始化更新频率
	 * @param uiRexCtrlListener 检查流程结束时的回调
	 * @return 总是返回true
	 */
	public static boolean checkInitialized(final boolean beUsingSDCard, final int initUpdateFreq, 
			ResultCallback<String> uiRexCtrlListener) {
		sListener = uiRexCtrlListener;
		// Clears any download flag or callback left by an earlier session before a new check
		// begins.
		synchronized (RexUpdate.callbackLock) {
			RexUpdate.isDownloading = false;
			RexUpdate.downloadCallback = null;
		}
		SdkLog.update(TAG, "checkInitialized", "检查初始化开始");
		final RexProjDao rexProjDao = DaoFactory.createRexProjDao();
		// Null means no usable project on this storage, which sends control to the background
		// seeding branch below.
		final RexProject curRexProj = rexProjDao.findValidProj(beUsingSDCard); // 获取当前生效的资源项目数据库记录。
		if (curRexProj != null) {
			SdkLog.update(TAG, "checkInitialized", "检查初始化－有效资源项目：" + curRexProj.toJsonString());
			String currentPackTime = UIRexCtrlConf.loadAssetsRexProj().getInitPackTime();
			String lastPackTime = SdkPreferences.getDefaultPackageLastPackTime();
			// A different pack time means the app shipped new bundled resources. Local data for
			// the internal root is wiped and rebuilt synchronously from assets on this thread.
			if (!currentPackTime.equals(lastPackTime)) {
				SdkLog.update(TAG, "checkInitialized", "检查初始化－默认资源打包时间不一致，" + 
						"执行初始化，当前打包时间：" + currentPackTime + "上次打包时间:" + lastPackTime);
				clearRexData(false); // 清理资源包Rex数据库数据，强制执行初始化逻辑。
				initializeRex(beUsingSDCard);
			} else {
				RexProject upProj = rexProjDao.findActiveProj();
				try {
					// Only logs modification-time mismatches; its outcome does not affect the
					// decision below.
					checkRexProjIntegrity(curRexProj);
				} catch (Exception e) {
					SdkLog.error(TAG, "checkInitialized", "SDK INNER API call error", "", e);
				}
				// Passes on the first run, since it only records the baseline size; later runs
				// compare against the size stored after the last seeding.
				boolean isRexProjIntegrity = checkRexProjFileSize(curRexProj);
				if (!isRexProjIntegrity) {
					SdkLog.update(TAG, "checkInitialized", "检查初始化－完整性校验失败");
					resetRexResources(beUsingSDCard);
				} else {
					SdkLog.update(TAG, "checkInitialized", "检查初始化－完整性校验成功");		
					if (upProj != null) {
						SdkLog.update(TAG, "checkInitialized", "检查初始化－需要更新的资源项目：" + upProj);
						// A stored active project means a download finished earlier but was not
						// yet unpacked; it is applied now, and the resources are re-seeded from
						// assets if that fails.
						boolean isUpdateSucc = RexProjUpdater.updateRexProj(upProj);
						if (isUpdateSucc) {
							SdkLog.update(TAG, "checkInitialized", "检查初始化－更新成功");
						} else {
							SdkLog.update(TAG, "checkInitialized", "检查初始化－更新失败");
							resetRexResources(beUsingSDCard);
						}
					} else {
						// A frequency of 0 means update now. Unless front updates are disabled,
						// the work goes to the update activity, and this method returns early
						// without refreshing config, notifying sListener or registering the
						// interceptor.
						if (!SdkContext.frontUpdateDisabled && initUpdateFreq == 0) {
							SdkLog.update(TAG, "checkInitialized", "检查初始化－前台更新");
							startFrontDownloadAndUnzip(1);
							return true;
						}
						checkDownload(initUpdateFreq, beUsingSDCard);
					}
				}
			}
			// The listener is told the check is done only after any synchronous re-seed, integrity
			// reset or unpacking above has completed.
			refreshRexState();
			if (sListener != null) {
				sListener.onResult("");
			}
			registerUpdateFreqListener(beUsingSDCard);
		} else {
			// Without a valid project the listener is notified right away, before seeding runs, so
			// the UI config loaded here may still lack the seeded resources.
			refreshRexState();
			if (sListener != null) {
				sListener.onResult("");
			}
			
			if (sInitCallback.isRunning()) {
				if (SdkContext.debugMode) {
					AppContext.showToast("调试模式提示：资源初始化逻辑已经在运行");
				}
			} else {
				sInitCallback.execute(beUsingSDCard);
			}
		}
		
		return true;
	}
	
	private static void registerUpdateFreqListener(final boolean beUsingSDCard) {
		// Server responses that carry an update frequency arrive here; a download starts only when
		// none is running and no downloaded project is waiting to be applied.
		SdkResponse.setUpdateFreqInterceptor(new UpdateFreqInterceptor() {
			@Override
			public void onUpdateFreq(int updateFreq) {
				if (!RexUpdate.isDownloading && !hasPendingUpdate(beUsingSDCard)) {
					checkDownload(updateFreq, beUsingSDCard);
				} else {
					SdkLog.update(TAG, "handle", "更新频率监听－资源已在下载或者已有更新，"
							+ "对此更新频率不做任何操作");
				}
			}
		});
	}
	
	/**
	 * Tries the bundled assets first. Only when copying or saving fails does it fetch the project
	 * from the server (null means no current project) and then unpack it, blocking the calling
	 * thread throughout.
	 */
	private static void initializeRex(boolean beUsingSDCard) {
		SdkLog.update(TAG, "checkInitialized", "检查初始化－未初始化,执行初始化");
		boolean isSuccess = initializeRexProjFromAssets(beUsingSDCard);
		if (!isSuccess) {
			SdkLog.update(TAG, "checkInitialized", "检查初始化－执行初始化失败，请求服务器实时执行下载更新");
			clearRexData(beUsingSDCard);
			
			// Cleared first so the server download starts from empty tables and an empty directory
			// rather than a partial asset copy.
			boolean bSucc = RexUpdate.checkUpdate(beUsingSDCard, null);
			if (bSucc) {
				SdkLog.update(TAG, "checkInitialized", "检查初始化－执行初始化失败，请求服务器实时执行下载成功");
				bSucc = RexProjUpdater.syncCheckUpdate(beUsingSDCard);
				if (bSucc) {
					SdkLog.update(TAG, "checkInitialized", "检查初始化－执行初始化失败，请求服务器实时执行更新成功");
				} else {
					SdkLog.error(TAG, "checkInitialized", "resource manager error",
							"检查初始化－没有资源项目，请求下载也失败，你这是坑爹啊～～");
				}
			}
		}
	}
	
	/**
	 * The caller's listener is always told "" after the update, whatever its outcome; sListener is
	 * also notified only when this runs as part of initialisation.
	 */
	public static void checkUpdateInBackground(final boolean isInit, final boolean beUsingSDCard, final ResultCallback<String> listener) {
		(new Thread(new Runnable() {
			public void run() {
				syncCheckUpdate(beUsingSDCard);
				listener.onResult("");
				if (isInit) {
					if (sListener != null) {
						sListener.onResult("");
					}
				}
				registerUpdateFreqListener(beUsingSDCard);
			}
		})).start();
	}
	
	/**
	 * Returns false when updates are disabled or when unpacking fails and resources are reset. A
	 * failed download still returns true, because only the unpack result changes isSucc.
	 */
	public static boolean syncCheckUpdate(boolean beUsingSDCard) {
		boolean isSucc = true;
		// 判断是否启用更新
		if (!sRexUpdateEnable) {
			UIRexCtrlConf.initUiConf();
			SdkLog.update(TAG, "syncCheckUpdate", "更新评率为零-没有启用更新机制");
			
			isSucc = false;
		} else {
			RexProjDao rexProjDao = new RexProjDao();
			RexProject curValidProj = rexProjDao.findValidProj(beUsingSDCard);
			SdkLog.update(TAG, "downloadUpdateRightNow", "更新评率为零－立即下载更新");
			if (RexUpdate.checkUpdate(beUsingSDCard, curValidProj)) {
				SdkLog.update(TAG, "downloadUpdateRightNow", "更新评率为零－立即下载更新， 下载成功");
				if (RexProjUpdater.syncCheckUpdate(beUsingSDCard)) {
					SdkLog.update(TAG, "downloadUpdateRightNow", "更新评率为零－解压");
				} else {
					// A failed unpack can leave files half replaced, so the project is rebuilt
					// from bundled assets.
					resetRexResources(beUsingSDCard);
					isSucc = false;
				}
			}
			// Reloaded whether or not anything was downloaded, so URLs match whichever project is
			// now valid.
			UIRexCtrlConf.initUiConf();
		}
		
		return isSucc;
	}
	
	/**
	 * Wipes the given storage and re-seeds from assets; if seeding fails it wipes again, so no
	 * partly copied files or rows stay behind.
	 */
	public static void resetRexResources(boolean beUsingSDCard) {
		SdkLog.update(TAG, "checkInitialized", "资源重置开始");
		clearRexData(beUsingSDCard);
		if (!initializeRexProjFromAssets(beUsingSDCard)) {
			clearRexData(beUsingSDCard);
		}
		SdkLog.update(TAG, "checkInitialized", "资源重置结束");
	}
	
	/**
	 * A pending update is any project findActiveProj returns, meaning downloaded but not yet
	 * applied.
	 */
	public static boolean hasPendingUpdate(boolean beUsingSDCard) {
		RexProjDao rexProjDao = new RexProjDao();
		RexProject upProj = rexProjDao.findActiveProj();
		
		return upProj != null;
	}
	
	/**
	 * Only runs the unpack step for whatever has already been downloaded, then calls back with ""
	 * whether or not it succeeded.
	 */
	public static void downloadRexInBackground(final boolean beUsingSDCard, final ResultCallback<String> uiRexCtrlListener) {
		new Thread(new Runnable() {
			public void run() {
				RexProjUpdater.syncCheckUpdate(beUsingSDCard);
				uiRexCtrlListener.onResult("");
			}
		}).start();
	}
	
	/**
	 * Example: last update at 1,000,000 ms, freq 24 h: due only once now exceeds 1,000,000 +
	 * 86,400,000. With freq 0, any elapsed time above zero is due, but exactly zero is not.
	 */
	private static boolean isUpdateDue(int updateFreq) {
		long rexLastUpdateTime = SdkPreferences.getRexLastUpdateTime();
		long currentTimeMillis = System.currentTimeMillis();
		SdkLog.update(TAG, "checkDownload", "检查下载－上次更新时间：" + rexLastUpdateTime + "," +
				"当前更新频率：" + updateFreq + "(小时), 当前系统时间：" + currentTimeMillis);
		
		// 系统时间早于上次更新时间，或距上次更新已超过更新频率
		if (currentTimeMillis - rexLastUpdateTime < 0) {
			return true;
		} else if (currentTimeMillis - rexLastUpdateTime > updateFreq * ONE_HOUR_MILLIS) {
			return true;
		}
	
		return false;
	}
	
	/**
	 * Does nothing when updates are disabled by config. Otherwise the frequency check runs on the
	 * caller's thread and the download runs on a new thread, so this method returns before the
	 * download ends.
	 */
	public static void checkDownload(int updateFreq, final boolean beUsingSDCard) {
		if (!sRexUpdateEnable) {
			return;
		}
		
		SdkLog.update(TAG, "checkDownload", "检查下载－开始执行");
		if (isUpdateDue(updateFreq)) {
			SdkLog.update(TAG, "checkDownload", "更新频率满足下载条件");
			new Thread(new Runnable() {
				public void run() {
					RexProjDao rexProjDao = DaoFactory.createRexProjDao();
					RexProject currValidProj = rexProjDao.findValidProj(beUsingSDCard);
					// A download is always checked against the current valid project; without one
					// it gives up rather than downloading from scratch.
					if (currValidProj == null) {
						SdkLog.error(TAG, "checkDownload", "SDK INNER API call error",
								"当前不存在有效项目资源，资源模块代码逻辑有问题，请开发review排查");
						return;
					}
					
					boolean isDownloadSucc = RexUpdate.checkUpdate(beUsingSDCard, currValidProj, updateFreq);
					if (isDownloadSucc) {
						SdkLog.update(TAG, "checkDownload",
								"检查下载－下载成功, 检查对应的有效资源项目："
								+ ((currValidProj != null) ? currValidProj.toJsonString() : ""));
					}
				}
			}).start();	
		} else {
			SdkLog.update(TAG, "checkDownload", "检查下载－更新频率未满足下载更新条件");
		}
	}
	
	public static String getUiHtmlPath(String uiHtmlEntryKey) {
		return UIRexCtrlConf.getClientApiUrl(uiHtmlEntryKey);
	}
	
	/**
	 * Removes the files of the chosen storage root only, but the DAO calls delete every row in the
	 * project, node, file and node-task tables regardless of the storage flag.
	 */
	public static void clearRexData(boolean beUsingSDCard) {
		SdkLog.update(TAG, "clearRexData", "清理资源数据库-清理条件，sd卡是否可用＝" + beUsingSDCard);
		RexProjDao rexProjDao = DaoFactory.createRexProjDao();
		RexNodeDao rexNodeDao = DaoFactory.createRexNodeDao();
		RexFileDao rexFileDao = DaoFactory.createRexFileDao();
		NodeTaskDao rexNodeTaskDao = DaoFactory.createNodeTaskDao();

		String storagePath = UIRexCtrlConf.getRexRootDir(beUsingSDCard);
		DbRecovery.deleteDirectory(storagePath);
		rexProjDao.deleteAllProjs();
		rexNodeDao.deleteAllNodes();
		rexFileDao.deleteAll();
		rexNodeTaskDao.deleteAllTasks();
	}
	
	/**
	 * Uses the last recorded directory size as a cheap integrity check. A stored size of 0 never
	 * fails, and the first call just stores the current size. Example: stored 5000, measured 4800,
	 * so the check fails; stored 0, so it passes.
	 */
	private static boolean checkRexProjFileSize(RexProject rexProj) {
		String rexProjNbr = rexProj.getRexProjNbr();
		
		// Measured on the internal path even when the project lives on external storage, matching
		// how initializeRexProjFromAssets records the baseline.
		long rexProjDirSize = DbRecovery.getDirectorySize(UIRexCtrlConf.
				getRexProjPath(rexProjNbr, false)); // Conditon for SD card is ignored.
		if (!SdkPreferences.hasLastRexProjDirSize()) {
			SdkPreferences.setLastRexProjDirSize(rexProjDirSize);
			return true;
		} else {
			long lastRexProjFileSize = SdkPreferences.getLastRexProjDirSize();
			SdkLog.update(TAG, "rexProjIntegrityCheckByFileSize", "资源完整性校验，资源项目文件夹大小比较: old="
					+ lastRexProjFileSize + ", new =" + rexProjDirSize);
			if (rexProjDirSize != lastRexProjFileSize && lastRexProjFileSize != 0L) {
				SdkLog.update(TAG, "rexProjIntegrityCheckByFileSize", "资源完整性校验，资源项目文件夹大小不一致: old="
						+ lastRexProjFileSize + ", new =" + rexProjDirSize);
				SdkLog.error(TAG, "rexProjIntegrityCheckByFileSize", "resource manager error",
						"资源完整性校验，资源项目文件夹大小不一致: old="
						+ lastRexProjFileSize + ", new =" + rexProjDirSize);
								
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 资源完整性校验：比较数据库里的资源文件修改时间与当前文件修改时间，不一致时记录日志.
	 * 结果总是true
	 */
	@Deprecated
	private static boolean checkRexProjIntegrity(RexProject rexProj) {
		RexNodeDao rexNodeDao = DaoFactory.createRexNodeDao();
		RexFileDao rexFileDao = DaoFactory.createRexFileDao();
		ArrayList<DownloadItem> nodeList = rexNodeDao.findValidNodes(rexProj);
		
		ArrayList<RexFile> rexFileList = new ArrayList<RexFile>();
		// Gathers the file records of every valid node in the project so each one can be compared
		// against the file on disk.
		for (int i = 0, len = nodeList.size(); i < len; ++i) {
			DownloadItem rexNode = nodeList.get(i);
			rexFileList.addAll(rexFileDao.findValidByNode(rexNode));
		}
		String rexProjNbr = rexProj.getRexProjNbr();
		
		long rexProjDirSize = DbRecovery.getDirectorySize(UIRexCtrlConf.
				getRexProjPath(rexProjNbr, false)); // Conditon for SD card is ignored.
		SdkLog.debug(TAG, "rexProjIntegrityCheck", "完整性校验时资源项目文件大小＝" + rexProjDirSize);
		
		boolean integrityCheckSucc = true;
		for (RexFile rexFile : rexFileList) {
			long dbLastModified = rexFile.getLastModified();
			long fileLastModified = DbRecovery.getFileLastModified(rexFile.getPath());
			if (fileLastModified != dbLastModified) {
				if (SdkContext.debugMode) {
					AppContext.showToast("调试模式提示：完整性校验失败，请保留日志");
				}
				SdkLog.update(TAG, "rexProjIntegrityCheck",
						"资源完整性校验，数据库记录的时间与文件修改时间不一致: path" + rexFile.getPath() +
						", 文件名=" + rexFile.getRexFileName() + ",修改时间:" +
						dbLastModified +"(数据库)" + " vs " + fileLastModified + "(文件)");
				// Stops at the first mismatch, so only one differing file is logged per check.
				break;
			}
		}
		
		return integrityCheckSucc;
	}
	
	/**
	 * 使用assets资源项目的路径读取文件
	 * @param beUsingSDCard 指明是否使用sdcard
	 * @return 初始化是否成功
	 */
	protected static boolean initializeRexProjFromAssets(boolean beUsingSDCard) {
		// Copies every node folder of the bundled project, then records the project, its nodes and
		// their files in the database. Returns false if any copy fails, a node row cannot be
		// saved, or the node list is empty, since isCopySucc then stays false.
		RexProject initialRexProj = UIRexCtrlConf.loadAssetsRexProj();
		
		// Stored before copying starts, so it is recorded even when the copy below fails.
		SdkPreferences.setDefaultPackageLastPackTime(initialRexProj.getInitPackTime());
		
		String initialRexProjNbr = initialRexProj.getRexProjNbr();
		String assetProjFolderName = UIRexCtrlConf.getAssetsRexDir(initialRexProjNbr);
		
		String dstRexProjAbsPath = UIRexCtrlConf.getRexProjPath(initialRexProjNbr, beUsingSDCard);
		SdkLog.update(TAG, "initializeHtml", "检查初始化－执行初始化，拷贝文件，资源项目asset目录源路径："
				+ assetProjFolderName + "，目的路径：" + dstRexProjAbsPath);
		// 拷贝文件并记录
		boolean isCopySucc = false;
		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis();
		ArrayList<DownloadItem> rexNodeList = initialRexProj.getNodeList();
		HashMap<String, ArrayList<File>> nodeNbrFileMap = new HashMap<String, ArrayList<File>>(INITIAL_CAPACITY);
		// 逐个节点从assets目录拷贝文件到目的路径
		for (int i = 0, len = rexNodeList.size(); i < len; ++i) {
			// assets目录存放初始化资源的规则：分节点存储，节点名作为文件夹名，目录以节点ID来命名
			// 把节点下所有文件存到资源项目名的目录下，并以节点ID命名这个目录
			DownloadItem rexNode = rexNodeList.get(i);
			final String rexNodeNbr = rexNode.getRexNodeNbr();
			String assetNodeFolderName = assetProjFolderName + File.separator
					+ rexNodeNbr;
			String dstRexNodeAbsPath = dstRexProjAbsPath + File.separator
					+ rexNodeNbr;
			// Filled by the copy callback with each file written, so file rows can be created
			// without rescanning the directory.
			final ArrayList<File> fileList = new ArrayList<File>();
			isCopySucc = ResourceLoader.copyAssetsFolder(
					SdkContext.appContext.getAssets(),
					assetNodeFolderName, dstRexNodeAbsPath,
					new FileCallback<File>() {
						@Override
						public void onFile(File obj) {
							fileList.add(obj);
						}
					});
			nodeNbrFileMap.put(rexNodeNbr, fileList);
			if (!isCopySucc) {
				SdkLog.update(TAG, "initializeHtml", "检查初始化－执行初始化失败，文件操作异常");
				// Stops at the first failed node; the caller clears data, so already copied nodes
				// do not stay on disk.
				break;
			}
		}
		
		endTime = System.currentTimeMillis();
		SdkLog.update(TAG, "initializeHtml", "检查初始化－执行初始化，拷贝文件耗时=" + 
				(endTime - startTime)/1000.0f + "s");
		if (isCopySucc) { // 文件拷贝成功，记录资源节点数据
			SdkLog.update(TAG, "initializeHtml", "检查初始化－执行初始化成功，保存资源项目及资源节点数据库记录");
			HashMap<String, Long> nodeNbrIdMap = new HashMap<String, Long>(INITIAL_CAPACITY);
			
			// 开始写入db
			RexProjDao rexProjDao = DaoFactory.createRexProjDao();
			startTime = System.currentTimeMillis();
			SdkLog.update(TAG, "initializeHtml", "检查初始化－执行初始化成功，保存数据库记录，"
					+ " 资源项目绝对路径：" + dstRexProjAbsPath);
			// 保存项目资源记录
			initialRexProj.setUsingSD(beUsingSDCard);
			initialRexProj.setValid(true);
			// Marked as already updated, so the seeded project counts as valid straight away.
			initialRexProj.setState(1); // 直接置为更新过了
			initialRexProj.setLastModified(DbRecovery.getFileLastModified(dstRexProjAbsPath));
			// Saved before the nodes because each node needs the project's generated id from
			// getId.
			rexProjDao.saveProj(initialRexProj);
			// 保存项目资源节点记录
			Iterator<DownloadItem> nodeIterator = rexNodeList.iterator();
			RexNodeDao rexNodeDao = DaoFactory.createRexNodeDao();
			while (nodeIterator.hasNext()) {
				DownloadItem n = nodeIterator.next();
				n.setRexProjId(initialRexProj.getId().longValue());
				n.setValid(true);
				n.setLastModified(DbRecovery.getFileLastModified(dstRexProjAbsPath + File.separator + n.getRexNodeNbr()));
				long rexNodeId = rexNodeDao.saveNode(n);
				// -1 means the insert failed; this returns false with the project row already
				// saved, leaving the cleanup to the caller.
				if (rexNodeId == -1L) {
					return false;
				}
				nodeNbrIdMap.put(n.getRexNodeNbr(), rexNodeId);
			}
			
			// 保存项目资源节点文件记录
			Iterator<String> tupleIterator = nodeNbrIdMap.keySet().iterator();
			RexFileDao rexFileDao = DaoFactory.createRexFileDao();
			while (tupleIterator.hasNext()) {
				String rexNodeNbr = tupleIterator.next();
				// Every key here was put by the node loop above, and every node number was also
				// put in nodeNbrFileMap during copying, so both lookups find entries.
				long rexNodeId = nodeNbrIdMap.get(rexNodeNbr);
				Iterator<File> fileIterator = nodeNbrFileMap.get(rexNodeNbr).iterator();
				ArrayList<RexFile> rexFileList = new ArrayList<RexFile>();
				while (fileIterator.hasNext()) {
					File file = fileIterator.next();
					RexFile rexFile = new RexFile();
					rexFile.setLastModified(file.lastModified());
					rexFile.setPath(file.getAbsolutePath());
					rexFile.setValid(true);
					rexFile.setRexNodeId(rexNodeId);
					rexFile.setRexFileName(file.getName());
					rexFileList.add(rexFile);
				}
				rexFileDao.upsertAll(rexFileList);
			}

			endTime = System.currentTimeMillis();
			long rexProjDirSize = DbRecovery.getDirectorySize(UIRexCtrlConf.
					getRexProjPath(initialRexProjNbr, false)); // Condition for SD Card is ignored.
			SdkLog.debug(TAG, "initializeHtml", "检查初始化－执行初始化后的资源项目文件大小＝"
					+ rexProjDirSize);
			// Becomes the baseline that checkRexProjFileSize compares against on the next startup.
			SdkPreferences.setLastRexProjDirSize(rexProjDirSize);

			SdkLog.update(TAG, "initializeHtml", "检查初始化－执行初始化成功，" +
					"保存数据库耗时＝" + (endTime - startTime)/1000.0f + "s");
		} else { // 文件拷贝失败
			return false;
		}
		
		return true;
	}
	
	/***
	 * 解析资源相关的配置项
	 */
	public static void loadRexConfig(JSONObject configJson) {
		// Only keys present in the JSON change a flag; missing keys and a null object keep the
		// current values, whose defaults are enabled and "".
		if (configJson != null) {
			if (configJson.has("rexInitEnable")) {//是否启用初始化
				sRexInitEnable = configJson.optBoolean("rexInitEnable", true);
			}
			if (configJson.has("rexUpdateEnable")) {//是否启用更新
				sRexUpdateEnable = configJson.optBoolean("rexUpdateEnable", true);
			}
			if (configJson.has("initRexConfigOption")) {//初始化资源配置选项
				sRexConfigOption = configJson.optString("initRexConfigOption", "");
			}
		}
	}
}
