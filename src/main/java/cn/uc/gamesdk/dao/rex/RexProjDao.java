/*
 * Persists RexProject records in the rex_proj table, one row per pair of project number and
 * storage flag (whether the SD card is used). saveProj upserts by that pair; when the incoming
 * project is valid, it first clears is_valid on every valid row with the same storage flag, then
 * writes, so the saved project ends up as the only valid one for that storage. After each save it
 * asks WebBridge to clear the web view cache. findValidProj and findActiveProj return the first
 * row that matches their filter, or null, and drainProjs reads and then removes all projects for
 * one storage flag.
 */
package cn.uc.gamesdk.dao.rex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.db.BaseDao;
import cn.uc.gamesdk.account.resource.RexProject;
import cn.uc.gamesdk.log.SdkLog;

import java.util.ArrayList;

/**
 * Rex工程操作类
 */
public class RexProjDao extends BaseDao {
    
    public static final String TAG = "RexProjDao";
    public static final String TABLE_NAME = "rex_proj";
    
    /**
     * The project number is bound first, then "1" or "0" for the storage flag, because
     * ContentValues stores booleans as those integers.
     */
    public static final String UNIQUE_WHERE = RexProjColumns.REX_PROJ_NBR
            + " = ? and " + RexProjColumns.USING_SD + " = ?";
    
    public static String[] PROJECTION = new String[] { BaseColumns._ID,
            RexProjColumns.REX_PROJ_NBR, RexProjColumns.USING_SD,
            RexProjColumns.STATE, RexProjColumns.IS_VALID,
            RexProjColumns.LAST_MODIFIED };
    
    public static final class RexProjColumns implements BaseColumns {
        
        // This class cannot be instantiated
        private RexProjColumns() {
        }
        
        /** 工程编号 */
        public static final String REX_PROJ_NBR = "rex_proj_nbr";
        /** 使用的卡 */
        public static final String USING_SD = "using_sd";
        /** 工程状态 */
        public static final String STATE = "state";
        /** 是否有效 */
        public static final String IS_VALID = "is_valid";
        /** 最后修改时间 */
        public static final String LAST_MODIFIED = "last_modified";
    }
    
    public Long saveProj(RexProject rexProj) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        // For example, a project on the SD card binds {its number, "1"}.
        String[] uniqueSelection = new String[] {
                rexProj.getRexProjNbr(), rexProj.isUsingSD() ? "1" : "0" };
        
        // The lookup runs before invalidateProj, so the row count only reflects whether the pair
        // already exists and is not affected by the flag change.
        Cursor cursor = db.query(TABLE_NAME, new String[] { BaseColumns._ID },
                UNIQUE_WHERE, uniqueSelection, null, null, null);
        
        if (rexProj.isValid()) {
            // This clears is_valid on all valid rows for this storage flag, including this
            // project's own row; the update or insert below then sets it back from
            // rexProj.isValid().
            invalidateProj(rexProj);
        }
        
        ContentValues values = new ContentValues(4);
        values.put(RexProjColumns.REX_PROJ_NBR, rexProj.getRexProjNbr());
        values.put(RexProjColumns.USING_SD, rexProj.isUsingSD());
        values.put(RexProjColumns.STATE, rexProj.getState());
        values.put(RexProjColumns.IS_VALID, rexProj.isValid());
        values.put(RexProjColumns.LAST_MODIFIED, rexProj.getLastModified());
        
        long rexProjId = -1L;
        if (cursor.getCount() == 0) {
            rexProjId = db.insert(TABLE_NAME, null, values);
        } else {
            // The same args as uniqueSelection, rebuilt for the update.
            String[] uniqueKeySelection = new String[] {
                    rexProj.getRexProjNbr(), rexProj.isUsingSD() ? "1" : "0" };
            db.update(TABLE_NAME, values, UNIQUE_WHERE, uniqueKeySelection);
            cursor.moveToNext();
            // Takes the id of the first matching row after moving the cursor onto it; on the
            // insert path the id is -1 when the insert failed.
            rexProjId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        }
        
        rexProj.setId(rexProjId);
        closeCursor(cursor);
        
        //保存项目之后，清除webview的缓存
        WebBridge.toDoClearWebviewRAMCacheOnce();
        return rexProjId;
    }
    
    /**
     * Returns every project, for both storage flags; an empty table gives an empty list.
     */
    public ArrayList<RexProject> getAllProjs() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<RexProject> retList = new ArrayList<RexProject>();
        
        Cursor cursor = db.query(TABLE_NAME, PROJECTION, null, null, null,
                null, null);
        while (cursor.moveToNext()) {
            retList.add(RexProjDao.this.readProj(cursor));
        }
        closeCursor(cursor);
        return retList;
    }
    
    /**
     * 查找当前有效的RexProj
     */
    public RexProject findValidProj(boolean beUsingSDCard) {
        SQLiteDatabase db = getReadableDatabase();
        // Filters on the storage flag together with is_valid = 1; only the flag is bound, as "1"
        // or "0".
        Cursor cursor = db.query(TABLE_NAME, PROJECTION,
                RexProjColumns.USING_SD + " =? and "
                        + RexProjColumns.IS_VALID + " = 1",
                new String[] { beUsingSDCard ? "1" : "0" }, null, null, null);
        
        RexProject tmpRexProj = null;
        
        // saveProj keeps at most one valid project per storage flag. When more than one is found,
        // this is only logged, and the loop below still returns the first row.
        if (cursor.getCount() > 1) {
            SdkLog.error(TAG, "findCurValidRexProj", "DB operation problem",
                    "存在多个有效的资源项目");
        }
        
        // readProj never returns null, so the loop stops at the first row. The result is null only
        // when no row matched.
        while (cursor.moveToNext()) {
            tmpRexProj = this.readProj(cursor);
            if (tmpRexProj != null) {
                break;
            }
        }
        closeCursor(cursor);
        return tmpRexProj;
    }
    
    /**
     * 查找当前正在操作的RexProj
     */
    public RexProject findActiveProj() {
        SQLiteDatabase db = getReadableDatabase();
        String sqlByState = RexProjColumns.STATE + " = ? ";
        // Selects rows whose state column equals 2, with no storage-flag filter, and returns the
        // first one or null.
        String[] parmsByState = new String[] { String.valueOf(2) };
        Cursor cursor = db.query(TABLE_NAME, PROJECTION, sqlByState,
                parmsByState, null, null, null);
        
        RexProject tmpRexProj = null;
        while (cursor.moveToNext()) {
            tmpRexProj = this.readProj(cursor);
            if (tmpRexProj != null) {
                break;
            }
        }
        closeCursor(cursor);
        return tmpRexProj;
    }
    
    /**
     * 删除项目
     */
    public int deleteProj(RexProject rexProj) {
        SQLiteDatabase db = getWritableDatabase();
        
        // Deletes by the same number-and-storage pair as saveProj and returns the count of removed
        // rows.
        return db.delete(TABLE_NAME, UNIQUE_WHERE, new String[] {
                rexProj.getRexProjNbr(), rexProj.isUsingSD() ? "1" : "0" });
    }
    
    /**
     * 删除所有的Rex工程信息
     */
    public int deleteAllProjs() {
        int linesCount = getWritableDatabase().delete(TABLE_NAME, null, null);
        return linesCount;
    }
    
    /**
     * 取出指定存储位置的所有项目，并从数据库中删除
     * 
     * @param beUsingSDCard 是否使用SD卡
     * @return 被删除的项目列表
     */
    public ArrayList<RexProject> drainProjs(boolean beUsingSDCard) {
        // 检索指定类型项目，删除并返回
        SQLiteDatabase db = getWritableDatabase();
        String selection = RexProjColumns.USING_SD + "= ?";
        String[] selectionArgs = new String[] { beUsingSDCard ? "1" : "0", };
        
        Cursor cursor = db.query(TABLE_NAME, PROJECTION, selection,
                selectionArgs, null, null, null);
        // The list is sized from the row count before the rows are read.
        ArrayList<RexProject> list = new ArrayList<RexProject>(
                cursor.getCount());
        
        // All matching rows are read into the list before the delete below, which uses the same
        // selection, so the returned list holds the projects that were removed.
        while (cursor.moveToNext()) {
            RexProject rexProj = this.readProj(cursor);
            list.add(rexProj);
        }
        
        // 删除相应项目条目
        db.delete(TABLE_NAME, selection, selectionArgs);
        
        closeCursor(cursor);
        return list;
    }
    
    /**
     * 将当前有效的RexProj置为无效
     */
    private int invalidateProj(RexProject rexProj) {
        // Sets is_valid to 0 on every currently valid row that has the same storage flag as
        // rexProj, whatever its project number, and returns how many rows changed.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(RexProjColumns.IS_VALID, 0);
        int count = db.update(TABLE_NAME, values, RexProjColumns.IS_VALID
                + " = ? and " + RexProjColumns.USING_SD + " = ? ",
                new String[] { "1", rexProj.isUsingSD() ? "1" : "0" });
        return count;
    }
    
    /**
     * Builds a new RexProject from the cursor's current row. The integer flags become booleans
     * only when they equal 1, and the row id is set last.
     */
    private RexProject readProj(Cursor cursor) {
        // db查出来遍历对象
        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        String rexProjNbr = cursor.getString(cursor
                .getColumnIndex(RexProjColumns.REX_PROJ_NBR));
        boolean isValid = false;
        if (cursor.getInt(cursor.getColumnIndex(RexProjColumns.IS_VALID)) == 1) {
            isValid = true;
        }
        boolean usingSD = false;
        if (cursor.getInt(cursor.getColumnIndex(RexProjColumns.USING_SD)) == 1) {
            usingSD = true;
        }
        long lastModified = cursor.getLong(cursor
                .getColumnIndex(RexProjColumns.LAST_MODIFIED));
        int state = cursor
                .getInt(cursor.getColumnIndex(RexProjColumns.STATE));
        
        // 将db数据赋值给对象，并返回
        RexProject rexProj = new RexProject();
        rexProj.setLastModified(lastModified);
        rexProj.setUsingSD(usingSD);
        rexProj.setState(state);
        rexProj.setValid(isValid);
        rexProj.setRexProjNbr(rexProjNbr);
        rexProj.setId(id);
        
        return rexProj;
    }
    
}
