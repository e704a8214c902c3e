/*
 * Builds and serves a static map from client API names to UI entry URLs for the current resource
 * project, which is taken from the database or, failing that, from the asset XML config.
 * initUiConf sets the shared baseUrl, rexProjDir and rexProjName, and fills clientApiUrlMap. It
 * does so from node entries and clientapi mappings, then adds clientapiForUrl pairs from the same
 * XML. openRexFile reads project files relative to that state, so initUiConf must run before it.
 * checkRexNodesFit validates a candidate node list against the asset clientapi mappings.
 */
package cn.uc.gamesdk.resource.update;

import android.os.Environment;

import cn.uc.gamesdk.account.resource.DownloadItem;
import cn.uc.gamesdk.account.resource.RexProject;
import cn.uc.gamesdk.core.AppContext;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.dao.rex.RexNodeDao;
import cn.uc.gamesdk.dao.rex.RexProjDao;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.api.ApiNode;
import cn.uc.gamesdk.util.DateFormatter;
import cn.uc.gamesdk.util.MapFormatter;
import cn.uc.gamesdk.util.ResourceLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * UI资源配置管理
 */
class UIRexCtrlConf {

	private static final String TAG = "UIRexCtrlConf";

	// UI资源
	/** 资源配置文件路径 */
	private static final String CONFIG_PATH = "ucgamesdk/config/init_rexproj.xml";

	/** 网络资源入口前缀 */
	private static final String HTTP_PREFIX = "http://";
	/** 安全协议网络资源入口前缀 */
	private static final String HTTPS_PREFIX = "https://";
	/** 本地资源入口前缀 */
	private static final String FILE_PREFIX = "file://";

	/** xml工程节点 */
	private static final String TAG_PROJECT = "project";
	/** xml资源节点 */
	private static final String TAG_NODE = "node";
	/** xml客户端api节点 */
	private static final String TAG_CLIENT_API = "clientapi";
	/** xml客户端URL映射节点 */
	private static final String TAG_CLIENT_API_FOR_URL = "clientapiForUrl";
	/** 默认资源存放根目录 */
	private static final String ROOT_DIR_NAME = "ucgamesdk";
	/** 默认资源UI子目录 */
	private static final String UI_DIR_NAME = "ui";
	/** 默认资源临时Ui子目录 */
	private static final String UI_TEMP_DIR_NAME = "uitemp";
	/** htm文件后缀 */
	private static final String HTM_SUFFIX = ".htm";
	/** html文件后缀 */
	private static final String HTML_SUFFIX = ".html";

	/** map初使容量 */
	private static final int MAP_INITIAL_CAPACITY = 3;

	// 客户端api与入口地址的映射
	private static HashMap<String, String> clientApiUrlMap = new HashMap<String, String>(MAP_INITIAL_CAPACITY);

	/** 资源文件根目录路径 */
	private static String baseUrl = "";
	/** 界面资源存放目录路径 */
	private static String rexProjDir = "";
	/** 界面资源名字 */
	private static String rexProjName = "";

	/**
	 * Returns null for a name with no mapping, including before initUiConf has run.
	 */
	public synchronized static String getClientApiUrl(String clientApiName) {
		return clientApiUrlMap.get(clientApiName);
	}

	/**
	 * 打开rex文件
	 */
	public static InputStream openRexFile(String posFilePath) {
		// Stays null when the file cannot be opened, since both exceptions are caught and only
		// printed; callers must check for null.
		InputStream is = null;
		try {
			// baseUrl takes this asset form only when initUiConf fell back to the packaged
			// project. For example, rexProjName "p1" and posFilePath "a/b.js" open the asset
			// "ucgamesdk/ui/p1/a/b.js".
			if (baseUrl.startsWith("file:///android_asset")) {// 从asset读取文件
				String assetRexFile = getAssetsRexDir(rexProjName)
						+ File.separator + posFilePath;
				is = AppContext.openAssetStream(assetRexFile);
			} else {// 从内部存储读取文件
				File file = new File(rexProjDir + File.separator + posFilePath);
				is = new FileInputStream(file);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 获取rex存储路径
	 */
	public static String getRexProjPath(String rexProjNbr, boolean useSdCard) {
		// For example, project number "p1" gives "<files dir>/ucgamesdk/ui/p1".
		return getRexRootDir(useSdCard) + File.separator + rexProjNbr;
	}

	/**
	 * 取rex存储根目录，目前总是使用内部存储
	 */
	public static String getRexRootDir(boolean useSdCard) {
		String rootDir;

		if (false) {
			/** 使用sdcard路径 */
			rootDir = ResourceLoader.getExternalStoragePath() + File.separator + ROOT_DIR_NAME
					+ SdkContext.gameParams.getGameId() + File.separator
					+ UI_DIR_NAME;
		} else {
			// With a files dir of "/data/data/app/files" the root is
			// "/data/data/app/files/ucgamesdk/ui", and useSdCard does not change it.
			rootDir = SdkContext.appContext.getFilesDir()
					.getAbsolutePath()
					+ File.separator
					+ ROOT_DIR_NAME
					+ File.separator
					+ UI_DIR_NAME;
		}
		return rootDir;
	}

	/**
	 * 取assets目录下主资源rex路径
	 */
	public static String getAssetsRexDir(String rexProjNbr) {
		return ROOT_DIR_NAME + File.separator + UI_DIR_NAME + File.separator
				+ rexProjNbr;
	}

	/**
	 * 获取rex节点缓存路径
	 */
	public static String getRexNodeCachePath(DownloadItem rexNode) {

		String filePath;// 文件路径
		File sdCard = Environment.getExternalStorageDirectory();// 判断是否有sd卡
		// A blank file name gives null, so callers must handle a null path.
		if (DateFormatter.isBlank(rexNode
				.getFileName())) {// 如果名字不存在，返回null
			filePath = null;
		} else if (null == sdCard || !sdCard.canWrite()) {
			filePath = AppContext.getAppContext()
					.getFilesDir().getAbsolutePath()
					+ File.separator
					+ ROOT_DIR_NAME
					+ File.separator
					+ UI_TEMP_DIR_NAME
					+ File.separator
					+ rexNode.getFileName();
		} else {
			filePath = sdCard.getAbsolutePath()
					+ File.separator
					+ ROOT_DIR_NAME
					+ File.separator
					+ SdkContext.gameParams.getGameId()
					+ File.separator
					+ UI_TEMP_DIR_NAME
					+ File.separator
					+ rexNode.getFileName();
		}
		return filePath;
	}

	/**
	 * 初始化客户端API URL映射
	 */
	private static void initClientApiForUrl() {
		InputStream istream = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			XmlPullParser xmlParser = factory.newPullParser();
			// 获取assets目录下
			istream = AppContext.openAssetStream(getAssetsConfPath());
			// 设置xml文件输入流
			xmlParser.setInput(istream, null);

			// xml事件类型
			int xmlEventType;
			// Attributes are read by position, not by name, so a clientapiForUrl element must list
			// the api name first and the URL second.
			while ((xmlEventType = xmlParser.next()) != XmlPullParser.END_DOCUMENT) {
				if (xmlEventType == XmlPullParser.START_TAG
						&& TAG_CLIENT_API_FOR_URL.equals(xmlParser.getName())) {
					String clientApiName = xmlParser.getAttributeValue(0);
					String url = xmlParser.getAttributeValue(1);
					// Runs after the node-based mapping in initUiConf, so a clientapiForUrl entry
					// replaces a node-based URL with the same api name.
					clientApiUrlMap.put(clientApiName, url);
				}
			}
		} catch (XmlPullParserException e) {
			// On a parse or read error the pairs added before the failure stay in the map, and
			// initUiConf still returns true.
			SdkLog
					.error(TAG,
							"initClientApiForUrl",
							"resource manager error",
							"\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
		} catch (IOException e) {
			SdkLog
					.error(TAG,
							"initClientApiForUrl",
							"resource manager error",
							"\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
		} finally {
			ResourceLoader.closeQuietly(istream);
		}
	}

	/**
	 * 根据数据库或assets中的rex工程，构建客户端api到入口html的映射
	 * 
	 * @return 是否初使化成功
	 */
	public static boolean initUiConf() {

		// 取当前rex工程
		RexProjDao rexProjDao = DaoFactory.createRexProjDao();
		// Only the database project found for the current storage choice is used; when there is
		// none the packaged asset project is used instead.
		RexProject dbRexProj = rexProjDao.findValidProj(RexConf.isUsingSdCard());

		// rex工程相对应的所有有效node
		ArrayList<DownloadItem> rexNodeList;
		HashMap<String, ApiNode> clientApiNodeMap;

		if (null != dbRexProj) {// 数据库中存在当前工程
			RexNodeDao rexNodeDao = DaoFactory.createRexNodeDao();
			rexNodeList = rexNodeDao.findValidNodes(dbRexProj);
			// Even with a database project, the api-to-node mapping still comes from the asset
			// XML; only the node list comes from the database.
			clientApiNodeMap = loadAssetsClientApiMap();
			rexProjDir = getRexProjPath(dbRexProj.getRexProjNbr(),
					dbRexProj.isUsingSD());
			baseUrl = FILE_PREFIX + rexProjDir;
			rexProjName = dbRexProj.getRexProjNbr();
		} else {
			RexProject assetRexProj = loadAssetsRexProj();
			// Null means the asset XML could not be parsed; returning here leaves clientApiUrlMap
			// and the path fields as they were.
			if (assetRexProj == null) {
				SdkLog.debug(TAG, "initUIHtmlEntryConf",
						"\u8d44\u6e90\u6a21\u5757\uff0d\u521d\u59cb\u5316\u754c\u9762\u914d\u7f6e-\u5931\u8d25\uff0c\u521d\u59cb\u5316\u8d44\u6e90\u9879\u76ee\u4e3a\u7a7a");
				return false;
			}
			rexProjName = assetRexProj.getRexProjNbr();
			rexNodeList = assetRexProj.getNodeList();
			clientApiNodeMap = assetRexProj.getClientApiNodeMap();
			baseUrl = "file:///android_asset/" + getAssetsRexDir(assetRexProj.getRexProjNbr());
			// Emptied because openRexFile reads from assets while baseUrl has the android_asset
			// form, so no storage directory applies.
			rexProjDir = "";
		}

		// If two nodes share a number, the later one in the list wins.
		HashMap<String, String> nodeNbrEntryMap = new HashMap<String, String>();
		if (null != rexNodeList) {
			for (Iterator<DownloadItem> rexNodeIterator = rexNodeList
					.iterator(); rexNodeIterator.hasNext();) {
				DownloadItem rexNode = rexNodeIterator.next();
				String entry = rexNode.getEntry();
				String rexNodeNbr = rexNode.getRexNodeNbr();
				nodeNbrEntryMap.put(rexNodeNbr, entry);
			}
		}

		// clientApiNodeMap is never null here, since both loaders build a new map even when the
		// XML holds no clientapi elements.
		for (Iterator<String> keyIter = clientApiNodeMap.keySet().iterator(); keyIter
				.hasNext();) {
			String clientApiName = keyIter.next();
			ApiNode apiConfVo = clientApiNodeMap.get(clientApiName);
			String entryNodeNbr = apiConfVo.getNodeNbr();
			// Null when no node has this number, and then the api gets no URL from this loop.
			String nodeEntry = nodeNbrEntryMap.get(entryNodeNbr);//用下载或客户端节点取入口路径
			String hash = apiConfVo.getHash();//取哈希值

			if (!DateFormatter.isBlank(nodeEntry)) {
				// The prefix test ignores case, but the URL keeps the entry's original spelling.
				String nodeEntryStr = nodeEntry.toLowerCase();
				if (nodeEntryStr.startsWith(HTTP_PREFIX)
						|| nodeEntryStr.startsWith(HTTPS_PREFIX)
						|| nodeEntryStr.startsWith(FILE_PREFIX)) {
					clientApiUrlMap.put(clientApiName, nodeEntry + hash);//客户端api与与下载节点关系建立
				} else {
					clientApiUrlMap.put(clientApiName, baseUrl + File.separator
							+ entryNodeNbr + File.separator + nodeEntry + hash);//客户端api与本地入口关系
				}
			}
		}

		// 从资源配置文件追加clientapiForUrl映射
		initClientApiForUrl();
		SdkLog.debug(TAG, "initUIHtmlEntryConf",
				"\u8d44\u6e90\u6a21\u5757\uff0d\u521d\u59cb\u5316\u754c\u9762\u914d\u7f6e-api\u5230\u754c\u9762html\u7684\u6620\u5c04\uff1a"
						+ MapFormatter.format(clientApiUrlMap));
		return true;
	}

	/**
	 * 从xml与asset加载当前工程
	 */
	public static RexProject loadAssetsRexProj() {
		RexProject result;
		ArrayList<DownloadItem> rexNodeList;
		InputStream istream = null;
		HashMap<String, ApiNode> initClientApiNodeMap;

		initClientApiNodeMap = new HashMap<String, ApiNode>();
		rexNodeList = new ArrayList<DownloadItem>();
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			XmlPullParser xmlParser = factory.newPullParser();

			// 获取assets目录下
			istream = AppContext.openAssetStream(getAssetsConfPath());
			// 设置xml文件输入流
			xmlParser.setInput(istream, null);

			RexProject rp;
			int xmlEventType;
			String rexProjNbr = null;
			rp = new RexProject();

			// All three element kinds are read in one pass, each by attribute position.
			while ((xmlEventType = xmlParser.next()) != XmlPullParser.END_DOCUMENT) {
				// 工程
				if (xmlEventType == XmlPullParser.START_TAG
						&& TAG_PROJECT.equals(xmlParser.getName())) {
					// Attribute 1 of the project element is not read. If the XML has no project
					// element, the project number stays unset.
					rexProjNbr = xmlParser.getAttributeValue(0);
					rp.setRexProjNbr(rexProjNbr);
					rp.setInitPackTime(xmlParser.getAttributeValue(2));
				}

				// 资源
				if (xmlEventType == XmlPullParser.START_TAG
						&& TAG_NODE.equals(xmlParser.getName())) {
					DownloadItem dwloadItem = new DownloadItem();
					dwloadItem.setRexNodeNbr(xmlParser.getAttributeValue(0));
					dwloadItem.setVersion(xmlParser.getAttributeValue(1));
					dwloadItem.setEntry(xmlParser.getAttributeValue(2));
					// Nodes are kept in XML order without removing duplicates; initUiConf later
					// keeps the last entry per number.
					rexNodeList.add(dwloadItem);
				}

				// 客户端
				if (xmlEventType == XmlPullParser.START_TAG
						&& TAG_CLIENT_API.equals(xmlParser.getName())) {
					String clientApiName = xmlParser.getAttributeValue(0);
					ApiNode apiConfVo = new ApiNode();
					apiConfVo.setApiName(clientApiName);
					apiConfVo.setNodeNbr(xmlParser.getAttributeValue(1));
					apiConfVo.setHash(xmlParser.getAttributeValue(2));
					// A repeated api name replaces the earlier mapping.
					initClientApiNodeMap.put(clientApiName, apiConfVo);
				}

			}
			rp.setNodeList(rexNodeList);
			rp.setClientApiNodeMap(initClientApiNodeMap);
			result = rp;

		} catch (XmlPullParserException e) {
			SdkLog.error(TAG, "getAssetsRexProj", "resource manager error",
					"\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
			// Any error discards everything parsed so far and returns null, which initUiConf
			// treats as failure.
			return null;
		} catch (IOException e) {
			SdkLog.error(TAG, "getAssetsRexProj", "resource manager error",
					"\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
			return null;
		} finally {
			ResourceLoader.closeQuietly(istream);
		}
		return result;
	}

	/**
	 * 加载assets中api与nodeNbr的映射关系。
	 */
	public static HashMap<String, ApiNode> loadAssetsClientApiMap() {
		// Unlike loadAssetsRexProj, this loader never returns null. On error it returns the
		// mappings read before the failure, which can make checkRexNodesFit test fewer nodes.
		InputStream istream = null;
		HashMap<String, ApiNode> initclientApiNodeMap;

		initclientApiNodeMap = new HashMap<String, ApiNode>();
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setValidating(false);
			XmlPullParser xmlParser = factory.newPullParser();
			// 获取assets目录下
			istream = AppContext.openAssetStream(getAssetsConfPath());
			// 设置xml文件输入流
			xmlParser.setInput(istream, null);

			int xmlEventType;

			while ((xmlEventType = xmlParser.next()) != XmlPullParser.END_DOCUMENT) {
				// 客户端
				if (xmlEventType == XmlPullParser.START_TAG
						&& TAG_CLIENT_API.equals(xmlParser.getName())) {
					String clientApiName = xmlParser.getAttributeValue(0);
					ApiNode apiConfVo = new ApiNode();
					apiConfVo.setApiName(clientApiName);
					apiConfVo.setNodeNbr(xmlParser.getAttributeValue(1));
					apiConfVo.setHash(xmlParser.getAttributeValue(2));
					initclientApiNodeMap.put(clientApiName, apiConfVo);
				}
			}

		} catch (XmlPullParserException e) {
			SdkLog.error(TAG, "getAssetsClientApiNodeMap", "resource manager error",
					"\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
			return initclientApiNodeMap;
		} catch (IOException e) {
			SdkLog.error(TAG, "getAssetsClientApiNodeMap", "resource manager error",
					"\u89e3\u6790xml\u6587\u4ef6\u9519\u8bef", e);
			return initclientApiNodeMap;
		} finally {
			ResourceLoader.closeQuietly(istream);
		}
		return initclientApiNodeMap;
	}

	/**
	 * 检查当前包中的rex节点，是否包含客户端api映射到的所有rex节点，并且入口是html/htm文件或网络地址。
	 * 
	 * @param rexNodeList
	 * @return 包中rexProj是否适合资源更新
	 */
	public static boolean checkRexNodesFit(ArrayList<DownloadItem> rexNodeList) {

		// 检查客户端api和包中rex的兼容性
		HashMap<String, ApiNode> clientApiNodeMap = loadAssetsClientApiMap();

		// Collects the distinct node numbers that the asset clientapi mappings point to. Prefixes
		// are matched case-sensitively here.
		Iterator<String> keyIter = clientApiNodeMap.keySet().iterator();
		HashSet<String> clientApiNodeNbrSet = new HashSet<String>();
		while (keyIter.hasNext()) {
			String key = keyIter.next();
			ApiNode vo = clientApiNodeMap.get(key);
			String entryNodeNbr = vo.getNodeNbr();
			// Apis pointing at a local or network address need no node in the package, so they are
			// not checked.
			if (entryNodeNbr.startsWith(FILE_PREFIX)) {
				continue;
			}
			if (entryNodeNbr.startsWith(HTTP_PREFIX)) {
				continue;
			}
			if (entryNodeNbr.startsWith(HTTPS_PREFIX)) {
				continue;
			}
			clientApiNodeNbrSet.add(entryNodeNbr);
		}

		// 检查所有rex节点中有没有包括clientapi(api与节点的配置文件映射)中所有的入口
		int rexNodelistSize = rexNodeList.size();
		HashSet<String> rexNodeNbrSet = new HashSet<String>(rexNodelistSize);
		// Gives the entry lookup for the second check; for a repeated node number the last item is
		// kept.
		HashMap<String, DownloadItem> rexNodeMap = new HashMap<String, DownloadItem>(rexNodelistSize);
		Iterator<DownloadItem> listIter = rexNodeList.iterator();
		while (listIter.hasNext()) {
			DownloadItem rn = listIter.next();
			String nodeNbr = rn.getRexNodeNbr();
			rexNodeNbrSet.add(rn.getRexNodeNbr());
			rexNodeMap.put(nodeNbr, rn);
		}

		// For example, if the apis need {n1, n2} and the list holds only n1, the update is
		// rejected.
		if (!rexNodeNbrSet.containsAll(clientApiNodeNbrSet)) {
			SdkLog
					.error(
							TAG,
							"isRexNodesFitClientApi", "unknown error",
							"\u8d44\u6e90\u66f4\u65b0\uff0d\u5ba2\u6237\u7aefapi\u8d44\u6e90\u8282\u70b9\u6620\u5c04\u5173\u7cfb\u6821\u9a8c\uff0d\u5982\u679c\u8fdb\u884c\u66f4\u65b0\uff0c\u5c06\u5bfc\u81f4\u8282\u70b9\u7f3a\u5931");
			return false;
		} else {// 包的rex包含客户端api要求的全部节点，校验各节点入口
			Iterator<String> caNbrIter = clientApiNodeNbrSet.iterator();
			while (caNbrIter.hasNext()) {
				String caNbr = caNbrIter.next();
				// Cannot be null, because containsAll above has confirmed every required number is
				// in the map.
				DownloadItem rn = rexNodeMap.get(caNbr);
				String rnEntry = rn.getEntry();
				if (rnEntry == null) {
					SdkLog
							.error(
									TAG,
									"isRexNodesFitClientApi", "unknown error",
									"\u8d44\u6e90\u66f4\u65b0\uff0d\u5ba2\u6237\u7aefapi\u8d44\u6e90\u8282\u70b9\u6620\u5c04\u5173\u7cfb\u6821\u9a8c\uff0d\u8282\u70b9\u4ee3\u7801\uff1d("
											+ caNbr
											+ ")\u5165\u53e3\u4e0d\u80fd\u4e3a\u7a7a");
					return false;
				} else {
					if (rnEntry.startsWith(HTTP_PREFIX) || rnEntry.startsWith(HTTPS_PREFIX)) {
						//入口是网络地址
						continue;
					} else if (!rnEntry.endsWith(HTM_SUFFIX) && (!rnEntry.endsWith(HTML_SUFFIX))) {
						SdkLog
								.error(
										TAG,
										"isRexNodesFitClientApi", "unknown error",
										"\u8d44\u6e90\u66f4\u65b0\uff0d\u5ba2\u6237\u7aefapi\u8d44\u6e90\u8282\u70b9\u6620\u5c04\u5173\u7cfb\u6821\u9a8c\uff0d\u8282\u70b9\u4ee3\u7801\uff1d("
												+ caNbr
												+ ")\u5165\u53e3\u6587\u4ef6\u5fc5\u987b\u4ee5html\uff0chtm\u7ed3\u5c3e");
						return false;
					}
				}

			}
		}
		// Also reached when no api needs a package node, even if the list is empty.
		return true;
	}

	/**
	 * 获取资源布局配置路径
	 */
	private static String getAssetsConfPath() {
		// The option set by setDebugConfig ("initRexConfigOption") goes after ".xml", so the asset
		// name is e.g. "init_rexproj.xml" + option.
		return CONFIG_PATH + UiRexController.sRexConfigOption;
	}

}
