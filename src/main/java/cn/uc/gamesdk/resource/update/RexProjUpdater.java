/*
 * Applies pending resource-node tasks to the active resource project and reports whether the
 * update went through. A first pass unzips each add ("A") or update ("U") task's downloaded
 * archive into the project path plus node number, collecting the extracted files and one JSON
 * manifest per node, and removes the folder of each delete ("D") task. Only if every extraction
 * succeeds does a second pass write node and file records, apply the manifest's "D" file entries,
 * mark the project valid with state 1, clear the task table and store the directory size.
 * syncCheckUpdate drives this and, on a false result, resets resources and rebuilds them from
 * assets.
 */
package cn.uc.gamesdk.resource.update;

import cn.uc.gamesdk.account.resource.DownloadItem;
import cn.uc.gamesdk.account.resource.RexFile;
import cn.uc.gamesdk.account.resource.RexOperation;
import cn.uc.gamesdk.account.resource.RexProject;
import cn.uc.gamesdk.dao.rex.NodeTaskDao;
import cn.uc.gamesdk.dao.rex.RexFileDao;
import cn.uc.gamesdk.dao.rex.RexNodeDao;
import cn.uc.gamesdk.dao.rex.RexProjDao;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.log.SdkLog;
import cn.uc.gamesdk.storage.SdkPreferences;
import cn.uc.gamesdk.util.DateFormatter;
import cn.uc.gamesdk.util.FileCallback;
import cn.uc.gamesdk.util.DbRecovery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解压更新资源接口类
 */
public class RexProjUpdater {
	/**
	 * Used both as the delete task operation and as the per-file delete action in a node manifest.
	 */
	private static final String OPER_DELETE = "D";
	public static final String LOG_TAG = "UIRexUnzip";

	/**
	 * True only when path resolves strictly below baseDir: the appended separator rejects baseDir
	 * itself and siblings such as "/a/bc" for base "/a/b", and canonical resolution makes
	 * "x/../../y" resolve outside and fail. An IOException also gives false.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 更新
	 */
	public static boolean syncCheckUpdate(boolean beUsingSDCard) {
		boolean rst = false;
		// With updating disabled nothing is read or reinitialized, and the result is false.
		if (!UiRexController.sRexUpdateEnable) {
			SdkLog.debug(LOG_TAG, "syncCheckUpdate", "执行解压更新-没有启用更新机制");
		} else {
			rst = false;
			RexProjDao rexProjectDao = DaoFactory.createRexProjDao();

			RexProject rexProject = rexProjectDao.findActiveProj();
			// With no active project the result stays false, but the UI configuration is still
			// initialized below.
			if (rexProject != null) {
				if (updateRexProj(rexProject)) {
					rst = true; // 更新成功
				} else {

					// On a failed update, resources are reset and rebuilt from assets; a failed
					// rebuild is reset again, and the method reports false either way.
					UiRexController.resetRexResources(beUsingSDCard); // 重置项目

					boolean initRst = UiRexController.initializeRexProjFromAssets(beUsingSDCard);
					if (!initRst) {
						UiRexController.resetRexResources(beUsingSDCard); // 重置项目
					}
					rst = false;
				}
			}
			UIRexCtrlConf.initUiConf();
		}
		return rst;
	}

	/**
	 * 检查任务列表中执行的文件是否存在
	 */
	public static boolean checkRexNodeTaskFilesExist(ArrayList<RexOperation> taskList) {
		SdkLog.debug(LOG_TAG, "isRexNodeTaskDownFileExists", "执行资源节点任务检查文件检查");

		Iterator<RexOperation> tasklistIterator = taskList.iterator();
		while (tasklistIterator.hasNext()) {
			RexOperation tempRexNodeTask = tasklistIterator.next();
			String node_task_oper = tempRexNodeTask.getOper();
			String node_task_down_path = tempRexNodeTask.getDownPath();

			// Only add and update tasks carry an archive; every other operation is skipped.
			if (!"U".equals(node_task_oper) && !"A".equals(node_task_oper)) {
				continue; // 跳过事务不是新增或更新的任务
			}
			// A blank download path counts as present; a single missing archive fails the whole
			// list, while an empty list passes.
			if (!DateFormatter.isBlank(node_task_down_path) && !new File(node_task_down_path).exists()) {
				SdkLog.debug(LOG_TAG, "isRexNodeTaskDownFileExists", "path = " + node_task_down_path + " 不存在");
				return false;
			}
		}
		return true;

	}

	/**
	 * 更新Rex项目
	 */
	protected static boolean updateRexProj(RexProject toUpdateRexProj) {

		// Starts true, so an empty task list and a missing archive both return true and
		// syncCheckUpdate does not reset resources.
		boolean updateResult = true;

		long toUpdateRexProjId = toUpdateRexProj.getId(); // 当前数据库项目id
		String toUpdateRexProjNbr = toUpdateRexProj.getRexProjNbr(); // 当前项目的代号
		// Node folders live directly under this root as root/nodeNbr/.
		String toUpdateRexProjPath = UIRexCtrlConf
				.getRexProjPath(toUpdateRexProjNbr, toUpdateRexProj.isUsingSD());

		NodeTaskDao nodeTaskDao = DaoFactory.createNodeTaskDao();
		ArrayList<RexOperation> nodeTaskList = nodeTaskDao.findTasksByProj(toUpdateRexProj);

		RexProjDao rexProjectDao = DaoFactory.createRexProjDao();

		if (nodeTaskList.size() == 0) {
			// 任务列表为空
			SdkLog.debug(LOG_TAG, "toUpdateRexProj", "资源模块－执行解压更新－：即将更新的资源节点任务列表为空, 检查生成任务列表的代码");

			// No tasks: the project is simply marked valid and finished (state 1).
			toUpdateRexProj.setValid(true);
			toUpdateRexProj.setState(1);
			rexProjectDao.saveProj(toUpdateRexProj);

		} else {
			if (!checkRexNodeTaskFilesExist(nodeTaskList)) { // 下载的
																				// nodeTask文件不存在
				SdkLog.debug(LOG_TAG, "toUpdateRexProj", "资源模块－资源节点任务下载文件不存在。清空节点任务数据表。重置当前需要更新的项目为不需要更新");

				// The valid flag is left as it was here; only the state is set and all pending
				// tasks are dropped.
				toUpdateRexProj.setState(1);
				rexProjectDao.saveProj(toUpdateRexProj);
				nodeTaskDao.deleteAllTasks();
				updateResult = true;
			} else {
				// nodeTask文件都存在，才执行下面的方法

				Iterator<RexOperation> tasklistIterator = nodeTaskList.iterator();

				// 下载目录解压到本地目录
				// 将所有json文件存入map中
				// 将解压后的文件名称存入files列表
				final HashMap<String, File> nodeJsonMap = new HashMap<String, File>(4);
				// Both maps are keyed by node number and read in the second pass; a repeated node
				// number overwrites the earlier entry.
				final HashMap<String, ArrayList<String>> nodeFileListMap = new HashMap<String, ArrayList<String>>(
						4);

				while (tasklistIterator.hasNext()) {
					RexOperation tempRexNodeTask = tasklistIterator.next();

					String node_task_oper = tempRexNodeTask.getOper();
					final String rex_node_NBR = tempRexNodeTask.getRexNodeNbr(); // 当前节点NBR

					final ArrayList<String> fileList = new ArrayList<String>();
					String nodePathStr = toUpdateRexProjPath + File.separator
							+ rex_node_NBR + File.separator;
					if ("A".equals(node_task_oper)
							|| "U".equals(node_task_oper)) {
						final String node_task_down_path = tempRexNodeTask
								.getDownPath();
						// No archive for this node: nothing is extracted and the node still gets
						// records in the second pass.
						if (DateFormatter.isBlank(node_task_down_path)) {
							// 下载路径为空，把更新结果设置为true
							updateResult = true;
						} else {
							File downloadfile = new File(
									node_task_down_path);

							SdkLog.debug(LOG_TAG, "toUpdateRexProj",
									"执行解压更新：添加或者更新节点 节点临时文件path＝"
											+ node_task_down_path);

							if (downloadfile.exists()) {
								try {
									// 解压下载的节点文件
									updateResult = DbRecovery.unzip(
											new FileInputStream(
													node_task_down_path),
											nodePathStr, // 解压目标文件夹位置
											new FileCallback<File>() {

												@Override
												public void onFile(
														File file) {

													// Any name ending in "json" is treated as the
													// manifest, and the last one seen per node wins;
													// every other file is kept as an absolute path for
													// file records.
													if (file != null) {
														if (file.getName()
																.endsWith("json")) {
															nodeJsonMap
																	.put(rex_node_NBR,
																			file);
														} else {
															fileList.add(file
																	.getAbsolutePath());
														}
													}
												}
											});

								} catch (FileNotFoundException e) {
									SdkLog.debug(LOG_TAG, "toUpdateRexProj",
											"执行解压更新：解压失败，解压时候找不到路径");
									// Only a missing stream is caught here; otherwise the boolean
									// returned by unzip decides updateResult.
									updateResult = false;

								} finally {

									SdkLog.debug(LOG_TAG, "toUpdateRexProj",
											"执行解压更新：删除临时文件 path＝"
													+ downloadfile.getPath());

									// The archive is deleted whether extraction succeeded or not,
									// so a retry needs a fresh download.
									downloadfile.delete();
								}
							}
						}

						// The first failure stops the loop; nodes already extracted or deleted
						// stay as they are on disk.
						if (!updateResult) {
							break;
						}
					}

					// The node folder is removed in this first pass, before its database rows are
					// removed in the second.
					if (OPER_DELETE.equals(node_task_oper)) {
						// 当前是删除，删除对应的资源文件夹

						DbRecovery.deleteDirectory(nodePathStr);

						SdkLog.debug(LOG_TAG, "toUpdateRexProj",
								"执行解压更新：删除节点，删除路径 ＝ " + nodePathStr);

					}

					// Stored for every task, including deletes, whose list is empty.
					nodeFileListMap.put(rex_node_NBR, fileList);
				}

				// Database writes happen only once every extraction succeeded, so a failure leaves
				// the records untouched.
				if (updateResult) {
					// 解压成功
					SdkLog.debug(LOG_TAG, "toUpdateRexProj",
							"执行解压更新：文件解压成功，存储数据库数据");

					RexNodeDao rexNodeDao = DaoFactory.createRexNodeDao();
					RexFileDao rexFileDao = DaoFactory.createRexFileDao();

					Iterator<RexOperation> iterator = nodeTaskList
							.iterator();

					while (iterator.hasNext()) {

						RexOperation tempRexNodeTask = iterator.next();
						String node_task_oper = tempRexNodeTask.getOper();
						String rex_node_NBR = tempRexNodeTask.getRexNodeNbr();

						if ("U".equals(node_task_oper)
								|| "A".equals(node_task_oper)) {
							// 更新的项目， 或者添加的项目， 都需要更新

							DownloadItem toGetRexNode = new DownloadItem();

							// 根据code构建对应的节点
							toGetRexNode.setRexNodeNbr(rex_node_NBR);
							// A new DownloadItem is built for each add or update task; the id read
							// after saveNode is the node id used for its file records.
							toGetRexNode.setValid(true); // 0未下载、1为已下载
							toGetRexNode.setRexProjId(toUpdateRexProjId);
							String oldVersion = toGetRexNode.getVersion();

							toGetRexNode.setVersion(tempRexNodeTask.getVersion());
							toGetRexNode.setEntry(tempRexNodeTask.getEntry());

							rexNodeDao.saveNode(toGetRexNode);

							// 添加该节点对应的所有文件记录

							long rexNodeId = toGetRexNode.getId(); // 得到节点数据库id

							SdkLog.debug(LOG_TAG, "toUpdateRexProj",
									"执行解压更新－存储数据库－节点更新 old＝" + oldVersion
											+ ", new="
											+ tempRexNodeTask
													.getVersion());

							// One RexFile per extracted non-manifest file, holding its absolute
							// path, name and modification time.
							if (nodeFileListMap.get(rex_node_NBR) != null) {
								Iterator<String> iterator2 = nodeFileListMap
										.get(rex_node_NBR).iterator();
								while (iterator2.hasNext()) {
									String itempFile = iterator2.next();
									File tempFile = new File(itempFile);
									RexFile rexFile = new RexFile();

									SdkLog.debug(LOG_TAG, "toUpdateRexProj",
											"执行解压更新－存储数据库－增加或者更新文件:"
													+ tempFile
															.getAbsolutePath()
													+ "文件修改时间:"
													+ tempFile
															.lastModified());

									rexFile.setLastModified(tempFile
											.lastModified());
									rexFile.setPath(tempFile
											.getAbsolutePath());
									rexFile.setValid(true);
									rexFile.setRexNodeId(rexNodeId);
									rexFile.setRexFileName(tempFile
											.getName());
									rexFileDao.save(rexFile);
								}
							}

							File nodeJsonfile = nodeJsonMap.get(rex_node_NBR);

							if (nodeJsonfile != null && nodeJsonfile.exists()) {
								try {
									String nodeJsonStr = DbRecovery
											.readFile(nodeJsonfile);

									SdkLog.debug(LOG_TAG, "toUpdateRexProj",
											"执行解压更新：node.json文件内容＝"
													+ nodeJsonStr);

									// The manifest must hold a "files" array whose entries have
									// "file" and "action" strings; a missing key raises
									// JSONException.
									JSONObject jsonObject = new JSONObject(
											nodeJsonStr);
									JSONArray filesListArray = (JSONArray) jsonObject
											.get("files");

									int count = filesListArray.length();

									for (int i = 0; i < count; i++) {

										JSONObject fileobj = filesListArray
												.getJSONObject(i);

										String itempFilePath = fileobj
												.getString("file");

										String itempFileAction = fileobj
												.getString("action");

										// Example: "./img/a.png" becomes "img/a.png" before it is
										// joined to the node folder.
										if (itempFilePath.startsWith("./")) {
											itempFilePath = itempFilePath.substring(2); // 括号内只有一个参数时，从该位置开始截取
										}

										// Only "D" actions are applied; the full path is
										// root/nodeNbr/relative, so "img/a.png" under node N
										// becomes root/N/img/a.png.
										if (OPER_DELETE.equals(itempFileAction)) {
											// 删除文件节点时，需要同时删除数据库里面对应的节点
											String nodeDirPath = toUpdateRexProjPath + File.separator + rex_node_NBR;
											String delFileFullPath = nodeDirPath + File.separator + itempFilePath;

											// Entries that resolve outside the node folder are
											// logged and skipped without touching disk or
											// database.
											if (!isInsideDir(nodeDirPath, delFileFullPath)) {
												SdkLog.warn(LOG_TAG, "toUpdateRexProj",
														"执行解压更新：删除的文件不在节点目录内 rexNodeNbr= " + rex_node_NBR + ",toDelPath = " + delFileFullPath);
												continue;
											}

											// The lookup uses the path string as built here, so a
											// file is removed only when a record with that exact
											// path exists for this node.
											RexFile delRexFile = rexFileDao.find(rexNodeId, delFileFullPath);
											if(delRexFile != null){
												
												DbRecovery.deleteDirectory(delFileFullPath);
												rexFileDao.delete(delRexFile);
											}else{
												SdkLog.debug(LOG_TAG, "toUpdateRexProj",
														"执行解压更新：删除的文件在数据库找不到记录 rexNodeNbr= " + rex_node_NBR + ",toDelPath = " + delFileFullPath);
											}
									
										}
									}

									// 删除解析完成的node.json文件
									nodeJsonfile.delete();
									SdkLog.debug(LOG_TAG, "toUpdateRexProj",
											"执行解压更新：node.json文件执行成功");

								} catch (IOException e) {
									// Read and parse errors are only logged: updateResult is
									// unchanged and the manifest file is not deleted.
									SdkLog.error(LOG_TAG, "toUpdateRexProj",
											"resource manager error",
											"FileUtil readFile异常。文件找不到或者读取异常", e);

								} catch (JSONException e) {
									SdkLog.error(LOG_TAG, "toUpdateRexProj",
											"resource manager error",
											"node.json解析异常");
								}
							} else {
								SdkLog.warn(LOG_TAG, "toUpdateRexProj",
										"执行解压更新：rexNodeNbr="+rex_node_NBR+"找不到对应的node.json文件");
							}

						}

						// The node row and all its file rows are deleted; the folder was already
						// removed in the first pass.
						if (OPER_DELETE.equals(node_task_oper)) {
							// 删除对应数据库表中的节点
							DownloadItem itempRexNode = rexNodeDao
									.findNode(toUpdateRexProjId, rex_node_NBR);
							rexNodeDao.deleteNode(itempRexNode);

							// 删除对应的文件节点
							rexFileDao
									.deleteByNodeId(itempRexNode.getId());
						}
					}
					// Success: the project becomes valid and finished, and the consumed tasks are
					// cleared.
					toUpdateRexProj.setValid(true);
					toUpdateRexProj.setState(1);
					rexProjectDao.saveProj(toUpdateRexProj);
					nodeTaskDao.deleteAllTasks();

					// The size of the whole project directory after the update is saved to
					// preferences.
					long projDirSize = DbRecovery.getDirectorySize(toUpdateRexProjPath);
					SdkPreferences.setLastRexProjDirSize(projDirSize); // 存储下载后的资源大小
					SdkLog.debug(LOG_TAG, "toUpdateRexProj", "执行解压更新，成功解压后的资源工程文件大小＝" + projDirSize);
				} else {
					SdkLog.debug(LOG_TAG, "toUpdateRexProj",
							"执行解压更新：文件解压失败，");
					// Failure: a project that was already valid is kept usable with state 1, one
					// that never became valid is deleted, and tasks are cleared in both cases.
					if (toUpdateRexProj.isValid()) {
						// 如果是升级导致更新，更新失败后将项目设置为可用状态
						toUpdateRexProj.setState(1);
						rexProjectDao.saveProj(toUpdateRexProj);
					} else {
						rexProjectDao.deleteProj(toUpdateRexProj);
					}

					nodeTaskDao.deleteAllTasks();
				}

				SdkLog.debug(LOG_TAG, "toUpdateRexProj", "执行解压更新：方法结束");
			}
		}
		return updateResult;
	}
}
