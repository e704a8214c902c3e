/*
 * Static entry points the UI uses for resource updates. Download state and waiting go through
 * UiRexController; stored node tasks are read and cleared through the node task DAO from
 * DaoFactory. Checks, downloads and installs are started with the storage flag from RexConf, which
 * is always internal storage. The update frequency comes from the static field inherited from
 * RexUpdateSettings.
 */
package cn.uc.gamesdk.resource.update;

import cn.uc.gamesdk.account.resource.RexOperation;
import cn.uc.gamesdk.core.ResultCallback;
import cn.uc.gamesdk.db.DaoFactory;

import java.util.ArrayList;

/**
 * 界面资源更新的入口（供SdkWebActivity调用），updateFreq继承自RexUpdateSettings。
 * 资源总是存放在内部存储，各方法按此传存储位置。
 */
public class H5UpdateManager extends RexUpdateSettings {

	public static boolean isDownloading() {
		return UiRexController.isRexDownloading();
	}

	/**
	 * 等待正在进行的下载，结束时回调是否下载成功
	 */
	public static void waitForDownload(ResultCallback<Boolean> listener) {
		// Only registers the listener with UiRexController; when it is called back depends on that
		// controller.
		UiRexController.setRexDownloadListener(listener);
	}

	/**
	 * 已下载、待安装的节点任务
	 */
	public static ArrayList<RexOperation> getTasks() {
		return DaoFactory.createNodeTaskDao().getAllTasks();
	}

	public static void clearTasks() {
		DaoFactory.createNodeTaskDao().deleteAllTasks();
	}

	/**
	 * 安装待更新项目的节点任务（即tasks）并刷新界面配置
	 */
	public static void installTasks(ArrayList<RexOperation> tasks) {
		// Runs synchronously on the calling thread, using the internal-storage flag from RexConf.
		RexProjUpdater.syncCheckUpdate(RexConf.isUsingSdCard());
	}

	public static String getEntryUrl(String entryKey) {
		return UiRexController.getUiHtmlPath(entryKey);
	}

	/**
	 * 后台安装已下载的更新，结束后回调
	 */
	public static void startUpdate(ArrayList<RexOperation> tasks, ResultCallback<String> listener) {
		UiRexController.downloadRexInBackground(RexConf.isUsingSdCard(), listener);
	}

	/**
	 * 后台检查、下载并安装更新，结束后回调
	 */
	public static void startUpdate(boolean isInit, ArrayList<RexOperation> tasks, ResultCallback<String> listener) {
		// Runs in the background and passes isInit through to the controller together with the
		// storage flag.
		UiRexController.checkUpdateInBackground(isInit, RexConf.isUsingSdCard(), listener);
	}
}
