/*
 * Seeds the internal and SD-card copies of two login histories, the ucid history and the legacy
 * one, then runs UcidMigrator.migrateUcidData once. Some accounts exist on one side only, and
 * others exist on both sides with different login times. The test checks that both copies of each
 * history end up identical and newest first. setUp marks external storage mounted, points
 * SdkContext at the Robolectric application with game id 1234, and clears the migrator's static
 * flag; tearDown closes the opened databases and undoes that shared static state.
 */
package cn.uc.gamesdk.dao;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import cn.uc.gamesdk.NoPreferredApn;
import cn.uc.gamesdk.account.LoginRecord;
import cn.uc.gamesdk.account.SavedAccount;
import cn.uc.gamesdk.core.SdkContext;
import cn.uc.gamesdk.dao.sync.UcidHistoryDao;
import cn.uc.gamesdk.db.DaoFactory;
import cn.uc.gamesdk.db.DatabaseOpener;
import cn.uc.gamesdk.db.BaseDatabase;
import cn.uc.gamesdk.db.legacy.LegacyHistoryDao;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.util.UcidMigrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/** The login histories' internal and SD-card copies, brought together by the 1.x data migration at init. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	private static final int INTERNAL = BaseDatabase.LOCATION_INTERNAL;
	private static final int SD_CARD = BaseDatabase.LOCATION_SD_CARD;

	@Before
	public void setUp() {
		NoPreferredApn.install(); // the blank-named 1.x database fails to open and is logged as an error
		// External storage is reported as mounted so the SD-card location can be written and read
		// in this test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SdkContext.appContext = RuntimeEnvironment.getApplication();
		SdkContext.gameParams = new GameParamInfo();
		SdkContext.gameParams.setGameId(1234);
		// The migrator keeps a static migrated flag; clearing it lets the call below do its work
		// even if another test already ran the migration in this process.
		ReflectionHelpers.setStaticField(UcidMigrator.class, "migrated", false);
	}

	@After
	public void tearDown() {
		DatabaseOpener.closeAll(null);
		ReflectionHelpers.setStaticField(UcidMigrator.class, "migrated", false);
		SdkContext.appContext = null;
		SdkContext.gameParams = null;
	}

	@Test
	public void migrateUcidData_syncsBothHistoriesBothWays() {
		// Ucid seed: a only internal, b only on the SD card, c newer internally (5 over 3), d
		// newer on the SD card (4 over 1).
		UcidHistoryDao ucidDao = DaoFactory.createUcidHistoryDao();
		ucidDao.insert(ucid("a", 2), INTERNAL);
		ucidDao.insert(ucid("c", 5), INTERNAL);
		ucidDao.insert(ucid("d", 1), INTERNAL);
		ucidDao.insert(ucid("b", 1), SD_CARD);
		ucidDao.insert(ucid("c", 3), SD_CARD);
		ucidDao.insert(ucid("d", 4), SD_CARD);
		// Legacy seed: x only internal, y only on the SD card, z newer on the SD card (9 over 3).
		LegacyHistoryDao legacyDao = DaoFactory.createLegacyHistoryDao();
		legacyDao.insert(legacy("x", 1), INTERNAL);
		legacyDao.insert(legacy("z", 3), INTERNAL);
		legacyDao.insert(legacy("y", 2), SD_CARD);
		legacyDao.insert(legacy("z", 9), SD_CARD);

		UcidMigrator.migrateUcidData(RuntimeEnvironment.getApplication());

		// each side gets the other's missing accounts and the newer login of a shared one
		assertEquals("[c:5, d:4, a:2, b:1]", ucids(ucidDao.findAllSorted(INTERNAL)));
		// Expected merge: c keeps 5, d takes 4, a and b are copied across, and the losing times 3
		// and 1 are gone, leaving four rows per side.
		assertEquals("[c:5, d:4, a:2, b:1]", ucids(ucidDao.findAllSorted(SD_CARD)));
		assertEquals("[z:9, y:2, x:1]", legacies(legacyDao.findAll(INTERNAL)));
		assertEquals("[z:9, y:2, x:1]", legacies(legacyDao.findAll(SD_CARD)));
	}

	private static SavedAccount ucid(String account, long time) {
		SavedAccount r = new SavedAccount();
		r.setAccount(account);
		r.setPassword("");
		r.setLastLoginTime(time);
		return r;
	}

	private static LoginRecord legacy(String name, long time) {
		LoginRecord r = new LoginRecord();
		r.setUsername(name);
		r.setPassword("");
		r.setLastLogin(time);
		return r;
	}

	/**
	 * Renders records as account:time in list order, so one string comparison checks both the rows
	 * and their order.
	 */
	private static String ucids(ArrayList<SavedAccount> list) {
		ArrayList<String> out = new ArrayList<String>();
		for (SavedAccount r : list) {
			out.add(r.getAccount() + ":" + r.getLastLoginTime());
		}
		return out.toString();
	}

	private static String legacies(ArrayList<LoginRecord> list) {
		ArrayList<String> out = new ArrayList<String>();
		for (LoginRecord r : list) {
			out.add(r.getUsername() + ":" + r.getLastLogin());
		}
		return out.toString();
	}
}
