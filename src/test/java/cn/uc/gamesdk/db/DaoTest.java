/*
 * Drives each DAO that DaoFactory creates against real SQLite files under the Robolectric
 * application. It covers three login histories matched by account, CMCC billing info keyed by
 * IMSI, and the rex project, node, task and file tables for UI resources. It also checks that a
 * version-1 private database opens and upgrades. setUp sets the application context and game id
 * 1234, which names the database directory as the schema test's path shows; tearDown closes every
 * database opened through DatabaseOpener and clears that static context.
 */
package cn.uc.gamesdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import cn.uc.gamesdk.NoPreferredApn;
import cn.uc.gamesdk.account.AccountRecord;
import cn.uc.gamesdk.account.GamePayInfo;
import cn.uc.gamesdk.account.LoginRecord;
import cn.uc.gamesdk.account.SavedAccount;
import cn.uc.gamesdk.account.resource.DownloadItem;
import cn.uc.gamesdk.account.resource.RexFile;
import cn.uc.gamesdk.account.resource.RexOperation;
import cn.uc.gamesdk.account.resource.RexProject;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.dao.rex.NodeTaskDao;
import cn.uc.gamesdk.dao.rex.RexFileDao;
import cn.uc.gamesdk.dao.rex.RexNodeDao;
import cn.uc.gamesdk.dao.rex.RexProjDao;
import cn.uc.gamesdk.dao.sync.GameUserHistoryDao;
import cn.uc.gamesdk.dao.sync.UcidHistoryDao;
import cn.uc.gamesdk.db.dao.CmccAuthInfoDao;
import cn.uc.gamesdk.db.legacy.LegacyHistoryDao;
import cn.uc.gamesdk.info.GameParamInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/** The SDK's SQLite store, through its DAOs as the login, billing and UI resource code uses them. */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Before
	public void setUp() {
		NoPreferredApn.install(); // for an error the rex DAOs log
		SdkContext.appContext = RuntimeEnvironment.getApplication();
		SdkContext.gameParams = new GameParamInfo();
		SdkContext.gameParams.setGameId(1234);
	}

	@After
	public void tearDown() {
		DatabaseOpener.closeAll(null);
		SdkContext.appContext = null;
		SdkContext.gameParams = null;
	}

	@Test
	public void gameUserHistory_savedUpdatedAndDeletedByAccount() {
		GameUserHistoryDao dao = DaoFactory.createGameUserHistoryDao();
		// The apostrophe in o'neil checks that the account is stored, and later matched for update
		// and delete, without breaking the SQL.
		assertTrue(dao.save(gameUser("o'neil", 100, "11")));
		assertTrue(dao.save(gameUser("bob", 200, "22")));

		ArrayList<AccountRecord> all = dao.loadAll(); // newest first
		// bob, saved with time 200, sorts ahead of o'neil at 100.
		assertEquals("bob", all.get(0).getAccount());
		assertEquals("o'neil", all.get(1).getAccount());
		assertEquals("", all.get(1).getPassword());
		assertEquals("11", all.get(1).getUcid());

		// update finds the row by account and returns the number of rows changed; the new time 300
		// moves o'neil to the front.
		assertEquals(1, dao.update(gameUser("o'neil", 300, "33")));
		all = dao.loadAll();
		assertEquals("o'neil", all.get(0).getAccount());
		assertEquals("33", all.get(0).getUcid());

		// Only the account is used to find the row: the record passed here has time 0 and a null
		// ucid.
		assertEquals(1, dao.delete(gameUser("o'neil", 0, null)));
		assertEquals(1, dao.loadAll().size());
		assertEquals("bob", dao.loadAll().get(0).getAccount());
	}

	@Test
	public void ucidHistory_savedUpdatedAndDeletedByAccountIgnoringCase() {
		UcidHistoryDao dao = DaoFactory.createUcidHistoryDao();
		assertTrue(dao.save(ucid("Alice", 100, false)));
		assertTrue(dao.save(ucid("bob", 200, false)));
		assertEquals("bob", dao.findAll().get(0).getAccount());

		// Lowercase alice matches the stored Alice, so the account comparison ignores case; the
		// row takes the new spelling, time 300 and the random-password flag.
		assertEquals(1, dao.updateAccount(ucid("alice", 300, true)));
		SavedAccount first = dao.findAll().get(0);
		assertEquals("alice", first.getAccount());
		assertEquals("", first.getPassword());
		assertTrue(first.isRandomPassword());

		// ALICE matches as well and removes that one row.
		assertEquals(1, dao.delete(ucid("ALICE", 0, false)));
		assertEquals(1, dao.findAll().size());
	}

	@Test
	public void ucidHistory_updateRecordAndRandomPasswordFlagInsertWhenNoRowExists() {
		UcidHistoryDao dao = DaoFactory.createUcidHistoryDao();
		// updateRecord inserts when no row has the account and updates it otherwise, so these two
		// calls leave one row with the later time 200.
		assertTrue(dao.updateRecord(ucid("1001", 100, false)));
		assertTrue(dao.updateRecord(ucid("1001", 200, true)));
		assertEquals(1, dao.findAll().size());
		assertEquals(200, dao.findAll().get(0).getLastLoginTime());

		// as the 1.x game-account migration marks a bound ucid that has no row yet
		assertTrue(dao.updateRandomPassword(ucid("1002", 0, false), true));
		assertTrue(dao.updateRandomPassword(ucid("1001", 0, false), false));
		ArrayList<SavedAccount> all = dao.findAll();
		// 1001 at time 200 sorts ahead of 1002, which was inserted with time 0 and the flag set.
		assertEquals(2, all.size());
		assertEquals("1001", all.get(0).getAccount());
		assertEquals(200, all.get(0).getLastLoginTime()); // only the flag changed
		assertFalse(all.get(0).isRandomPassword());
		assertTrue(all.get(1).isRandomPassword());
	}

	@Test
	public void legacyHistory_savedUpdatedAndDeletedByUsernameIgnoringCase() {
		LegacyHistoryDao dao = DaoFactory.createLegacyHistoryDao();
		assertTrue(dao.save(legacy("Carol", 100, 1)));
		assertTrue(dao.save(legacy("dave", 200, 1)));
		assertEquals("dave", dao.loadAll().get(0).getUsername());

		// The legacy update also ignores case and reports success as a boolean; auto-login changes
		// from 1 to 0.
		assertTrue(dao.update(legacy("carol", 300, 0)));
		LoginRecord first = dao.loadAll().get(0);
		assertEquals("carol", first.getUsername());
		assertEquals(0, first.getAutoLogin());
		assertEquals("", first.getPassword());
		// Unlike updateRecord in the ucid history, an update for an unknown username inserts
		// nothing and returns false.
		assertFalse(dao.update(legacy("nobody", 1, 1)));

		// deleteByAccount takes the bare name, ignores case and returns the row count.
		assertEquals(1, dao.deleteByAccount("CAROL"));
		assertEquals(1, dao.loadAll().size());
	}

	@Test
	public void cmccAuthInfo_oneRowPerImsi() {
		CmccAuthInfoDao dao = DaoFactory.createCmccAuthInfoDao();
		assertNull(dao.getBySubscriberId("460001"));
		GamePayInfo info = new GamePayInfo();
		info.setImsi("460001");
		info.setPhoneNumber("13800000000");
		info.setPayKey("k1");
		info.setUa("ua");
		info.setLoginUrl("http://login");
		info.setReferUrl("http://refer");
		info.setDownUrl("http://down");
		info.setDelayDown(3);
		info.setLoginDelay(4);
		assertTrue(dao.insert(info));

		// Every field set above, the strings and both delays, reads back unchanged.
		GamePayInfo saved = dao.getBySubscriberId("460001");
		assertEquals("13800000000", saved.getPhoneNumber());
		assertEquals("k1", saved.getPayKey());
		assertEquals("ua", saved.getUa());
		assertEquals("http://login", saved.getLoginUrl());
		assertEquals("http://refer", saved.getReferUrl());
		assertEquals("http://down", saved.getDownUrl());
		assertEquals(3, saved.getDelayDown());
		assertEquals(4, saved.getLoginDelay());

		info.setPayKey("k2");
		// update finds the row by the IMSI in the record and changes one row.
		assertEquals(1, dao.update(info));
		assertEquals("k2", dao.getBySubscriberId("460001").getPayKey());
		assertNull(dao.getBySubscriberId("460002"));
		// A null IMSI also gives null instead of throwing.
		assertNull(dao.getBySubscriberId(null));
	}

	@Test
	public void rexProject_nodesTasksAndFilesSavedFoundAndDeleted() {
		RexProjDao projDao = DaoFactory.createRexProjDao();
		RexNodeDao nodeDao = DaoFactory.createRexNodeDao();
		NodeTaskDao taskDao = DaoFactory.createNodeTaskDao();
		RexFileDao fileDao = DaoFactory.createRexFileDao();

		// RexUpdate: a new project is saved while downloading, with one task per node
		RexProject proj = project("p1", false, 1);
		// saveProj returns the row id; a project in state 1 is not returned as the active one.
		long projId = projDao.saveProj(proj);
		assertNull(projDao.findActiveProj());
		RexOperation task = new RexOperation();
		task.setRexProjId(projId);
		task.setRexNodeNbr("n1");
		task.setOper("A");
		task.setVersion("1.0");
		task.setEntry("index.html");
		assertTrue(taskDao.saveTask(task));
		task.setVersion("1.1");
		assertTrue(taskDao.saveTask(task)); // same node and project: overwritten
		proj.setState(2);
		// Saving the same project again updates its row, keeping the id, and state 2 makes
		// findActiveProj return it.
		assertEquals(projId, (long) projDao.saveProj(proj));
		assertEquals("p1", projDao.findActiveProj().getRexProjNbr());
		ArrayList<RexOperation> tasks = taskDao.findTasksByProj(proj);
		// The overwritten task leaves a single row holding version 1.1.
		assertEquals(1, tasks.size());
		assertEquals("1.1", tasks.get(0).getVersion());

		// RexProjUpdater: each task becomes a valid node with its files
		DownloadItem node = new DownloadItem();
		node.setRexProjId(projId);
		node.setRexNodeNbr("n1");
		node.setValid(true);
		node.setVersion("1.1");
		node.setEntry("index.html");
		long nodeId = nodeDao.saveNode(node);
		node.setVersion("1.2");
		// A node is matched by project id and node number, so a second save updates the row and
		// returns the same id.
		assertEquals(nodeId, (long) nodeDao.saveNode(node));
		assertEquals("1.2", nodeDao.findNode(projId, "n1").getVersion());
		assertEquals(1, nodeDao.findNodesByProj(proj).size());
		assertEquals(1, nodeDao.findValidNodes(proj).size());

		RexFile file = new RexFile();
		file.setRexNodeId(nodeId);
		file.setPath("/p1/n1/a.js");
		file.setRexFileName("a.js");
		file.setLastModified(5);
		file.setValid(true);
		long fileId = fileDao.save(file);
		file.setLastModified(6);
		// A file is matched by node id and path, so re-saving updates lastModified to 6 under the
		// same id.
		assertEquals(fileId, (long) fileDao.save(file));
		assertEquals(6, fileDao.find(nodeId, "/p1/n1/a.js").getLastModified());
		assertEquals(1, fileDao.findValidByNode(node).size());
		assertEquals(1, taskDao.deleteAllTasks());

		proj.setState(0);
		proj.setValid(true);
		projDao.saveProj(proj);
		// State 0 with the valid flag makes it the valid project; false selects projects not on
		// the SD card, as this one's usingSD is false.
		assertEquals(projId, (long) projDao.findValidProj(false).getId());

		// Each delete removes one row, after which the matching find gives null.
		assertEquals(1, fileDao.delete(file));
		assertNull(fileDao.find(nodeId, "/p1/n1/a.js"));
		assertEquals(1, nodeDao.deleteNode(node));
		assertNull(nodeDao.findNode(projId, "n1"));
		assertEquals(1, projDao.deleteProj(proj));
		assertNull(projDao.findValidProj(false));
	}

	@Test
	public void rexProject_oneValidProjectPerStorageLocation() {
		RexProjDao dao = DaoFactory.createRexProjDao();
		RexProject oldProj = project("old", false, 0);
		oldProj.setValid(true);
		dao.saveProj(oldProj);
		RexProject sdProj = project("sd", true, 0);
		sdProj.setValid(true);
		dao.saveProj(sdProj);
		// the same number on the other location is another project
		RexProject oldOnSd = project("old", true, 1);
		// Same number "old" but on the SD card, so the save creates a row with a new id instead of
		// updating oldProj.
		assertNotEquals(oldProj.getId(), dao.saveProj(oldOnSd));

		RexProject newProj = project("new", false, 0);
		newProj.setValid(true);
		dao.saveProj(newProj);
		// After a newer valid internal project is saved, findValidProj(false) returns new, while
		// the SD-card lookup still returns sd.
		assertEquals("new", dao.findValidProj(false).getRexProjNbr());
		assertEquals("sd", dao.findValidProj(true).getRexProjNbr());
		// All four rows remain: old, sd, old on the SD card and new.
		assertEquals(4, dao.getAllProjs().size());
	}

	@Test
	public void schema_versionChangeKeepsTablesInRange() {
		// a game-account history left by version 1 of the private database
		File dir = new File(SdkContext.appContext.getFilesDir(), "ucgamesdk/db/1234");
		// Builds the private database file by hand in the directory the DAO opens, named by game
		// id 1234.
		dir.mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(new File(dir, "ucgame_private.db"), null);
		old.execSQL(DbSchema.GameUserHistoryTable.CREATE_SQL);
		old.execSQL("INSERT INTO gameuser_history (account, password, last_login_time, binded_ucid) VALUES ('eve', '', 7, '77')");
		// Version 1 is below the version 2 the DAO works with, so the first DAO call upgrades this
		// file.
		old.setVersion(1);
		old.close();

		GameUserHistoryDao dao = DaoFactory.createGameUserHistoryDao();
		ArrayList<AccountRecord> all = dao.loadAll();
		assertEquals(1, all.size());
		assertEquals("eve", all.get(0).getAccount());
		// The upgrade kept eve's row and set the version to 2, and the table still accepts new
		// saves.
		assertEquals(2, dao.getDatabase().getVersion());
		assertTrue(dao.save(gameUser("frank", 8, "88")));
		assertEquals(2, dao.loadAll().size());
	}

	/**
	 * Builds a game-user record with an empty password.
	 */
	private static AccountRecord gameUser(String account, long time, String ucid) {
		AccountRecord r = new AccountRecord();
		r.setAccount(account);
		r.setPassword("");
		r.setLastLoginTime(time);
		r.setUcid(ucid);
		return r;
	}

	private static SavedAccount ucid(String account, long time, boolean random) {
		SavedAccount r = new SavedAccount();
		r.setAccount(account);
		r.setPassword("");
		r.setLastLoginTime(time);
		r.setRandomPassword(random);
		return r;
	}

	private static LoginRecord legacy(String name, long time, int autoLogin) {
		LoginRecord r = new LoginRecord();
		r.setUsername(name);
		r.setPassword("");
		r.setLastLogin(time);
		r.setAutoLogin(autoLogin);
		return r;
	}

	private static RexProject project(String nbr, boolean usingSd, int state) {
		RexProject p = new RexProject();
		p.setRexProjNbr(nbr);
		p.setUsingSD(usingSd);
		p.setState(state);
		return p;
	}
}
