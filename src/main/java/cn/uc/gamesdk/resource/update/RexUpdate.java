/*
 * Asks the server whether the locally recorded resource project is current and downloads the
 * packages needed to update it. checkUpdate sends the local project number and node versions to
 * "update.match.check". If the server returns the same project number, matchNodes diffs old and
 * new node lists into add, update and delete tasks. Otherwise a new project row is saved and every
 * returned node becomes an add task. Both paths end in downloadAndSetNodes, which fetches each
 * package through downloadPackage and saves tasks only when all succeed. Checks are serialized on
 * rexLock, and the static isDownloading flag and one-shot downloadCallback are shared with
 * callers.
 */
package cn.uc.gamesdk.resource.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.uc.gamesdk.account.resource.DownloadItem;
import cn.uc.gamesdk.account.resource.RexOperation;
import cn.uc.gamesdk.account.resource.RexProject;
import cn.uc.gamesdk.core.ResultCallback;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.dao.rex.NodeTaskDao;
import cn.uc.gamesdk.dao.rex.RexNodeDao;
import cn.uc.gamesdk.dao.rex.RexProjDao;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.net.RequestParams;
import cn.uc.gamesdk.net.SdkResponse;
import cn.uc.gamesdk.net.SdkServerClient;
import cn.uc.gamesdk.net.UrlConfig;
import cn.uc.gamesdk.request.match.UpdateMatchCheckData;
import cn.uc.gamesdk.request.match.UpdateMatchCheckNodesData;
import cn.uc.gamesdk.request.match.UpdateMatchDownData;
import cn.uc.gamesdk.storage.SdkPreferences;
import cn.uc.gamesdk.util.DateFormatter;
import cn.uc.gamesdk.security.PasswordEncoder;
import cn.uc.gamesdk.http.HttpDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和服务器接口交互，进行资源包更新
 * 
 */
public class RexUpdate {

	public static final String LOG_TAG="UIRexDownload";

	/**
	 * 是否下载中
	 */
	protected static boolean isDownloading=false;
	/**
	 * Read and cleared inside callbackLock at the end of each locked check, so a registered
	 * callback receives exactly one result and later checks do not reach it again.
	 */
	protected static ResultCallback<Boolean> downloadCallback=null;

	/**
	 * Held for the whole check, request and download, so at most one check runs at a time.
	 */
	private final static Object rexLock=new Object();
	/**
	 * Public so other code can guard isDownloading and downloadCallback with the same monitor that
	 * the end of checkUpdate uses when it resets the flag and fires the callback.
	 */
	public final static Object callbackLock=new Object();

	/**
	 * 执行下载前的检查
	 * 
	 * @param beUsingSDCard 传递该参数到下载方法，具体判断是否下载到SDCARD
	 * @param checkRexProj
	 * @return true-下载成功 false-下载失败
	 */
	protected static boolean checkUpdate(boolean beUsingSDCard, RexProject checkRexProj){
		// Passes -1 as the update frequency, which is stored in RexUpdateSettings.updateFreq like
		// any other value.
		return checkUpdate(beUsingSDCard, checkRexProj, -1);
	}

	/**
	 * 执行下载前的检查
	 * 
	 * @param beUsingSDCard 传递该参数到下载方法，具体判断是否下载到SDCARD
	 * @param checkRexProj
	 * @param updateFreq 更新检查频率
	 * @return true-下载成功 false-下载失败
	 */
	protected static boolean checkUpdate(boolean beUsingSDCard, RexProject checkRexProj, int updateFreq){

		// The outer test runs before rexLock is taken, so callers that see a download in progress
		// or a pending active project return false at once without blocking.
		RexProjDao rexProjDao=DaoFactory.createRexProjDao();

		// 未在下载且没有待更新项目时，才向服务器请求资源情况
		if(!isDownloading&&rexProjDao.findActiveProj() == null){

			synchronized(rexLock){
				// A thread that waited here returns when the download before it left a project to apply.
				if(rexProjDao.findActiveProj() != null){
					return false;
				}
				// Stays false on every path except a successful matchNodes or full download,
				// including request failure and JSON errors.
				boolean isDownloadSucc=false;
				// 开始下载
				RexUpdateSettings.updateFreq=updateFreq;
				// Set before the network request so that concurrent callers fail the unlocked test
				// above instead of queueing on rexLock.
				isDownloading=true;

				UpdateMatchCheckData reqData=new UpdateMatchCheckData();

				/**
				 * 本地资源节点列表
				 */
				ArrayList<DownloadItem> curRexNodeList=null;
				/**
				 * 本地资源项目代码
				 */
				String oldProjectNbr=null;

				// With a local project, its stored nodes are sent as (number, version) pairs so
				// the server can compare them; the list is kept for matchNodes.
				if(checkRexProj != null){
					oldProjectNbr=checkRexProj.getRexProjNbr();
					RexNodeDao rexNodeDao=DaoFactory.createRexNodeDao();
					curRexNodeList=rexNodeDao.findNodesByProj(checkRexProj);

					// 把数据中的本地资源节点数据装载到请求数据中
					Iterator<DownloadItem> it=curRexNodeList.iterator();
					ArrayList<UpdateMatchCheckNodesData> updateCheckNodes=new ArrayList<UpdateMatchCheckNodesData>();
					while(it.hasNext()){
						DownloadItem tmpNode=it.next();
						UpdateMatchCheckNodesData tmpNodeData=new UpdateMatchCheckNodesData();
						tmpNodeData.setNodeNbr(tmpNode.getRexNodeNbr());
						tmpNodeData.setVersion(tmpNode.getVersion());
						updateCheckNodes.add(tmpNodeData);
					}
					reqData.setNodes(updateCheckNodes);
					reqData.setProjectNbr(checkRexProj.getRexProjNbr());
				} else{
					SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－本地不存在有效项目， checkRexProj＝null");
					// With no local project an empty project number and null node list are sent,
					// so any returned project number differs and the full-download branch runs.
					reqData.setProjectNbr("");
					reqData.setNodes(null);
				}
				SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－请求sdkserver,service=update.match.check的data数据"
						+reqData.toJsonObject().toString());
				// The request is sent while rexLock is held, so a second thread entering the lock
				// waits for the whole check and download to finish, then checks again above.
				SdkResponse response=SdkServerClient.postService("update.match.check",
						reqData);
				SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－请求sdkserver,service=update.match.check的响应="
						+response.toJsonString());
				if(response.isSuccess()){
					JSONObject jsonObj=(JSONObject)response.getData();
					try{
						String newRexProjNbr=jsonObj.getString("projectNbr");
						// nodes是列表
						JSONArray nodes=jsonObj.getJSONArray("nodes");
						// 解析资源节点的列表
						ArrayList<DownloadItem> newRexNodeList=parseRexNodes(nodes);
						// 新工程与老工程一致，执行节点对比，获取更新节点
						if(oldProjectNbr != null&&oldProjectNbr.equals(newRexProjNbr)){
							SdkLog.debug(LOG_TAG, "updateMatchCheck",
									"检查下载－资源项目代码一致，资源项目代码＝"+oldProjectNbr+"，进行节点比对");
							// Same project number: only nodes that were added, changed or removed
							// are downloaded and recorded as tasks.
							isDownloadSucc=matchNodes(checkRexProj, curRexNodeList, newRexNodeList);
						} else{// 新工程不存在应用目录，下载所有包
							SdkLog.debug(LOG_TAG, "updateMatchCheck",
									"检查下载－项目代码不一致，是新的资源项目，老项目代码＝"+oldProjectNbr+"新项目代码＝"
											+newRexProjNbr);
							// The new project starts invalid with state 1, and its generated id
							// ties every add task below to it; downloadAndSetNodes moves it to
							// state 2 on success.
							RexProject newRexProject=new RexProject();
							newRexProject.setRexProjNbr(newRexProjNbr);
							newRexProject.setValid(false);
							// 下载中
							newRexProject.setState(1);
							newRexProject.setUsingSD(beUsingSDCard);
							long newProjectId=rexProjDao.saveProj(newRexProject);
							// 本地节点列表，赋下载路径、所属项目id
							Iterator<DownloadItem> it=newRexNodeList.iterator();
							ArrayList<RexOperation> localRexNodeTasks=new ArrayList<RexOperation>();
							while(it.hasNext()){
								DownloadItem tmpNode=it.next();
								// Each node gets its cache path before the tasks are built,
								// because downloadPackage reads the node's download path to pick
								// the target directory.
								String downPath=UIRexCtrlConf.getRexNodeCachePath(tmpNode);
								tmpNode.setDownPath(downPath);
								// 新节点创建需要本地保存的节点任务列表
								RexOperation tmpNodeTask=new RexOperation();
								tmpNodeTask.setRexProjId(newProjectId);
								tmpNodeTask.setRexNodeNbr(tmpNode.getRexNodeNbr());
								tmpNodeTask.setDownPath(downPath);
								tmpNodeTask.setEntry(tmpNode.getEntry());
								tmpNodeTask.setVersion(tmpNode.getVersion());
								// Every node of a new project is recorded as operation "A", since
								// no local nodes are kept for comparison.
								tmpNodeTask.setOper("A");
								localRexNodeTasks.add(tmpNodeTask);
							}
							// 检查全量更新包是否满足客户端api要求
							if(!UIRexCtrlConf.checkRexNodesFit(newRexNodeList)){
								// The project row saved above is left at state 1 here, and no
								// package is downloaded.
								SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－全量更新包无法满足客户端api要求");
								isDownloadSucc=false;
							} else{
								// 全量下载
								isDownloadSucc=downloadAndSetNodes(newRexProject, newRexNodeList,
										localRexNodeTasks);
							}
						}
					}catch(JSONException e){
						// A missing or mistyped field in the response ends up here, and flow still
						// reaches the callback and the check-time update with a false result.
						SdkLog.error(LOG_TAG, "systemUpdate", "resource manager error", "json异常", e);
					}
				} else{
					SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－请求失败, 消息＝"+response.getMessage());
				}

				synchronized(callbackLock){
					SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－下载回调通知结果 = "+isDownloadSucc);
					// Cleared inside callbackLock together with the callback read, so a caller
					// holding the same lock sees either a running download or a finished one with
					// its callback already fired.
					isDownloading=false;
					if(downloadCallback != null){
						downloadCallback.onResult(isDownloadSucc);
						downloadCallback=null;
					}
				}

				// 更新检查频率本地处理时间
				SdkPreferences.saveUpdateCheckTime(System.currentTimeMillis());

				// Returned after the check time is saved, so failed checks also count toward the
				// update frequency.
				return isDownloadSucc;
			}
		} else{
			SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－资源已在下载或有更新节点，不执行资源下载请求");
			return false;
		}

	}

	/**
	 * 解析列表
	 * 
	 * @param nodes 资源节点的Json列表
	 * @throws JSONException
	 */
	private static ArrayList<DownloadItem> parseRexNodes(JSONArray nodes)
			throws JSONException{

		// Each element must have "nbr", "ver", "entry" and "file" as strings; one missing key
		// throws and aborts the whole response, not just that node.
		ArrayList<DownloadItem> newRexNodeList=new ArrayList<DownloadItem>();
		int len=nodes.length();
		for(int i=0;i<len;i++){
			JSONObject nodeJson=nodes.getJSONObject(i);
			String nodeNbr=nodeJson.getString("nbr");
			String nodeVer=nodeJson.getString("ver");
			String entry=nodeJson.getString("entry");
			String file=nodeJson.getString("file");

			DownloadItem newNode=new DownloadItem();
			newNode.setRexNodeNbr(nodeNbr);
			newNode.setVersion(nodeVer);
			newNode.setEntry(entry);
			newNode.setFileName(file);
			newRexNodeList.add(newNode);
		}
		return newRexNodeList;
	}

	/**
	 * 批量下载和修改节点，保存节点任务
	 * 
	 * @param newRexProject 所属项目
	 * @param newRexNodeList 要下载的节点列表
	 * @param nodeTasks 要保存的节点任务列表
	 * @return true-全部下载成功
	 */
	private static boolean downloadAndSetNodes(RexProject newRexProject,
			ArrayList<DownloadItem> newRexNodeList,
			ArrayList<RexOperation> nodeTasks){

		// Starts true, so an empty download list counts as success and its tasks are still saved.
		boolean isDownloadSuccess=true;
		Iterator<DownloadItem> dIt=newRexNodeList.iterator();
		while(dIt.hasNext()){
			DownloadItem tmpNode=dIt.next();
			// The assignment records each result; the loop stops at the first failure, leaving the
			// flag false, and later nodes are not attempted.
			if(isDownloadSuccess=downloadPackage(tmpNode)){
				SdkLog.debug(LOG_TAG, "downloadAndSetNodes", "检查下载－节点下载成功，节点代码＝"+tmpNode.getRexNodeNbr());
			} else{
				SdkLog.debug(LOG_TAG, "downloadAndSetNodes", "检查下载－节点下载失败，节点代码＝"+tmpNode.getRexNodeNbr());
				break;
			}
		}

		// Tasks are written only after every download finishes, so saved tasks always refer to
		// packages already on disk.
		NodeTaskDao nodeTaskDao=DaoFactory.createNodeTaskDao();
		if(isDownloadSuccess){
			SdkLog.debug(LOG_TAG, "downloadAndSetNodes", "检查下载－全部节点下载完成，保存节点任务");
			Iterator<RexOperation> taskIt=nodeTasks.iterator();
			while(taskIt.hasNext()){
				RexOperation rexNodeTask=taskIt.next();
				SdkLog.debug(LOG_TAG, "downloadAndSetNodes", "检查下载－保存节点任务 rexnodenbr＝"
						+rexNodeTask.getRexNodeNbr()+", rex_proj_id="+rexNodeTask.getRexProjId());
				nodeTaskDao.saveTask(rexNodeTask);
			}

			RexProjDao rexProjDao=DaoFactory.createRexProjDao();
			// 下载完成
			newRexProject.setState(2);
			rexProjDao.saveProj(newRexProject);
		} else{
			SdkLog.debug(LOG_TAG, "downloadAndSetNodes", "检查下载－部分节点下载失败，清空节点任务");
			// On failure none of nodeTasks is saved, and deleteAllTasks is called instead.
			nodeTaskDao.deleteAllTasks();
		}
		return isDownloadSuccess;
	}

	/**
	 * 比对节点获得 更新/增加/删除 列表，执行下载和修改
	 * 
	 * @param curRexProj 当前项目
	 * @param curRexNodeList 当前节点列表
	 * @param newRexNodeList 最新节点列表
	 */
	private static boolean matchNodes(RexProject curRexProj,
			ArrayList<DownloadItem> curRexNodeList,
			ArrayList<DownloadItem> newRexNodeList){

		// Keys are node numbers. For example, current {a:v1, b:v1} and new {b:v2, c:v1} give tasks
		// D a, U b and A c, with b and c downloaded.
		HashMap<String, DownloadItem> curRexNodeMap=toNodeMap(curRexNodeList);
		HashMap<String, DownloadItem> newRexNodeMap=toNodeMap(newRexNodeList);

		// The union of both key sets makes each node appear once, whichever side it is on.
		Set<String> allNodeSet=new HashSet<String>(curRexNodeMap.keySet());
		allNodeSet.addAll(newRexNodeMap.keySet());

		Iterator<String> it=allNodeSet.iterator();
		// 下载列表
		ArrayList<DownloadItem> downloadingNodes=new ArrayList<DownloadItem>();
		// 删除列表
		ArrayList<DownloadItem> deleteNodes=new ArrayList<DownloadItem>();
		// 需要计入节点操作表的节点列表
		ArrayList<RexOperation> newRexNodeTasks=new ArrayList<RexOperation>();
		// 节点正式更新清单，用于增量包检查
		ArrayList<DownloadItem> preUpdatedRexNodeList=new ArrayList<DownloadItem>();
		while(it.hasNext()){
			String key=it.next();
			DownloadItem curRexNode=curRexNodeMap.get(key);
			DownloadItem newRexNode=newRexNodeMap.get(key);
			// Keys come from the union, so a node missing locally must be present in the new map.
			if(curRexNode == null){// 新－＞增加
				SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－资源节点比对，本地没有的节点："+newRexNode.getRexNodeNbr());
				downloadingNodes.add(newRexNode);
				// 设定下载路径
				String downPath=UIRexCtrlConf.getRexNodeCachePath(newRexNode);
				newRexNode.setDownPath(downPath);
				preUpdatedRexNodeList.add(newRexNode);

				// 保存节点任务
				RexOperation tmpNodeTask=new RexOperation();
				tmpNodeTask.setRexProjId(curRexProj.getId());
				tmpNodeTask.setRexNodeNbr(key);
				tmpNodeTask.setEntry(newRexNode.getEntry());
				tmpNodeTask.setDownPath(downPath);
				tmpNodeTask.setVersion(newRexNode.getVersion());
				tmpNodeTask.setOper("A");
				newRexNodeTasks.add(tmpNodeTask);
			} else if(newRexNode == null){// 删除
				// Delete tasks carry only project id, node number and operation "D", with no path,
				// entry or version.
				deleteNodes.add(curRexNode);
				// 保存节点任务
				RexOperation tmpNodeTask=new RexOperation();
				tmpNodeTask.setRexProjId(curRexProj.getId());
				tmpNodeTask.setRexNodeNbr(key);
				tmpNodeTask.setOper("D");
				newRexNodeTasks.add(tmpNodeTask);
				SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－资源节点比对，要删除的节点："
						+curRexNode.getRexNodeNbr());
			} else{// 老，新都有－＞替换更新／版本一致
				// Versions are compared as exact strings, so any textual difference counts as a
				// change and triggers an "U" task and a download.
				if(!curRexNode.getVersion().equals(newRexNode.getVersion())){// 版本不一致
					// 设定下载路径
					String downPath=UIRexCtrlConf.getRexNodeCachePath(newRexNode);
					newRexNode.setDownPath(downPath);
					downloadingNodes.add(newRexNode);
					preUpdatedRexNodeList.add(newRexNode);

					// 保存节点任务
					RexOperation tmpNodeTask=new RexOperation();
					tmpNodeTask.setRexProjId(curRexProj.getId());
					tmpNodeTask.setEntry(newRexNode.getEntry());
					tmpNodeTask.setRexNodeNbr(key);
					tmpNodeTask.setDownPath(downPath);
					tmpNodeTask.setVersion(newRexNode.getVersion());
					tmpNodeTask.setOper("U");
					newRexNodeTasks.add(tmpNodeTask);
					SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－资源节点比对，节点（代码＝"
							+curRexNode.getRexNodeNbr()+"）版本不一致：老＝"+curRexNode.getVersion()+", 新＝"+newRexNode.getVersion());
				} else{// 版本一致
					// Unchanged nodes are still added so the fit check below sees the full node
					// set that will result, not just the changed ones.
					preUpdatedRexNodeList.add(newRexNode);
				}
			}
		}
		boolean canApply=false;
		// With no tasks the method returns false, so "nothing to update" and a failed update give
		// the same result to checkUpdate.
		if(canApply=(newRexNodeTasks.size() > 0)){
			// 检查增量更新包是否满足客户端api要求
			if(!UIRexCtrlConf.checkRexNodesFit(preUpdatedRexNodeList)){
				SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－增量更新包无法满足客户端api要求");
				canApply=false;
			} else{
				// 下载所有增量包
				canApply=downloadAndSetNodes(curRexProj, downloadingNodes, newRexNodeTasks);
			}
		} else{
			SdkLog.debug(LOG_TAG, "updateMatchCheck", "检查下载－资源节点比对，节点版本一致，不再下载");
		}
		return canApply;
	}

	/**
	 * 下载增量包文件
	 * 
	 * @param newNode 要下载的资源节点
	 * @return true-下载成功
	 */
	private static boolean downloadPackage(DownloadItem newNode){

		UpdateMatchDownData downData=new UpdateMatchDownData();
		downData.setFileName(newNode.getFileName());
		// The MD5 comes from the node object; parseRexNodes sets only number, version, entry and
		// file name.
		downData.setMd5(newNode.getMd5());

		RequestParams requestParams=new RequestParams("update.package.down");
		requestParams.setData(downData);

		// Bound to the main looper, so progress messages are handled on the UI thread; the
		// callback only logs and returns false.
		Handler downloadHandler=new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg){
				switch(msg.what){
				case HttpDownloader.MSG_TOTAL_SIZE:
					SdkLog.debug(LOG_TAG, "updatePackageDown",
							"更新包下载－下载开始，下载文件大小＝"+msg.obj);
					break;
				case HttpDownloader.MSG_PROGRESS:
					break;
				case HttpDownloader.MSG_SUCCESS:
					SdkLog.debug(LOG_TAG, "updatePackageDown", "更新包下载－下载成功");
					// 下载完成
					break;
				default:
					SdkLog.debug(LOG_TAG, "updatePackageDown", "更新包下载－下载出错");
					// 下载失败
					break;
				}
				return false;
			}
		});
		SdkLog.debug(LOG_TAG, "updatePackageDown", "更新包下载－发起请求＝"+requestParams.toString());
		HttpDownloader httpDown=new HttpDownloader();

		boolean ret=false;
		String downPath=newNode.getDownPath();
		String filename=newNode.getFileName();
		// When isBlank reports the file name blank, the result is true and nothing is downloaded.
		if(ret=DateFormatter.isBlank(filename)){
			// 无需下载，直接返回true
		} else if(downPath == null){
			SdkLog.debug(LOG_TAG, "updatePackageDown", "下载路径或者文件名为空downPath＝"+downPath
					+", filename="+filename);
			ret=false;
		} else{// 下载
			// The directory is everything before the last separator; "/cache/rex/a.zip" gives
			// "/cache/rex".
			int lastFileSep=downPath.lastIndexOf(File.separator);
			if(lastFileSep == -1){
				ret=false;
			} else if(!isInsideDir(downPath.substring(0, lastFileSep), filename)){
				SdkLog.debug(LOG_TAG, "updatePackageDown", "文件名不在下载目录内downPath＝"+downPath
						+", filename="+filename);
				ret=false;
			} else{
				String downDir=downPath.substring(0, lastFileSep);
				SdkLog.debug(LOG_TAG, "updatePackageDown", "下载路径或者文件名downPath＝"+downPath
						+", filename="+filename);
				// The serialized request parameters are encrypted and sent with the service URL;
				// the downloader's result is returned directly.
				ret=httpDown.download(UrlConfig.getUrlForService("update.package.down"),
						PasswordEncoder.encrypt(requestParams.toString()), downloadHandler,
						downDir, filename);
			}
		}
		return ret;
	}

	/**
	 * Both paths are canonicalized, which resolves ".." and symbolic links. With dir "/cache/rex"
	 * and name "../x", the target becomes "/cache/x", which does not start with "/cache/rex/", so
	 * the result is false. Adding the trailing separator keeps "/cache/rex2/f" from matching
	 * "/cache/rex". An IOException also gives false.
	 */
	private static boolean isInsideDir(String dir, String name){
		try{
			File base=new File(dir).getCanonicalFile();
			File target=new File(base, name).getCanonicalFile();
			String basePath=base.getPath();
			if(!basePath.endsWith(File.separator)){
				basePath=basePath+File.separator;
			}
			return target.getPath().startsWith(basePath);
		}catch(IOException e){
			return false;
		}
	}

	/**
	 * A null list gives an empty map, so matchNodes can handle a missing side. When node numbers
	 * repeat, the last node in the list wins.
	 */
	private static HashMap<String, DownloadItem> toNodeMap(ArrayList<DownloadItem> nodeList){

		HashMap<String, DownloadItem> nodeMap=null;
		if(nodeList != null){
			nodeMap=new HashMap<String, DownloadItem>(4);
			Iterator<DownloadItem> oIt=nodeList.iterator();
			DownloadItem tmpNode=null;
			while(oIt.hasNext()){
				tmpNode=oIt.next();
				nodeMap.put(tmpNode.getRexNodeNbr(), tmpNode);
			}
		} else{
			nodeMap=new HashMap<String, DownloadItem>(0);
		}
		return nodeMap;
	}
}
