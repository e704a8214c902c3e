/*
 * Runs the UCID and game-user sync and migration once per process, guarded by a static flag.
 */
package cn.uc.gamesdk.util;

import android.content.Context;

import cn.uc.gamesdk.dao.sync.GameUserDifferSync;
import cn.uc.gamesdk.dao.sync.GameUserMigration;
import cn.uc.gamesdk.dao.sync.UcidDifferSync;
import cn.uc.gamesdk.dao.sync.UcidMigration;

public class UcidMigrator {
	private static boolean migrated = false;

	public static void migrateUcidData(Context context) {
		if(!migrated){
			// Both syncs run before any old database is cleared, so existing data is carried over
			// first.
			new UcidDifferSync(context).sync();
			new GameUserDifferSync(context).sync();
			new UcidMigration(context).clearOldDbs(false);
			new GameUserMigration(context).clearOldDbs(true);
			// Set only after all four steps return, so a thrown exception leaves it false and the
			// next call repeats them.
			migrated = true;
		}
	}
	
}
