/*
 * Stores per-node operation records (RexOperation) in the rex_node_Task table, where a row is
 * identified by its node number together with its project id. saveTask works as an upsert: it
 * first looks the pair up, then inserts or updates, and writes the row id back into the passed
 * object. findTasksByProj and getAllTasks run a query and turn each row into a new RexOperation
 * through readTask. deleteTask removes rows by the same pair, and deleteAllTasks clears the table.
 * Database handles come from the inherited getWritableDatabase and getReadableDatabase.
 */
package cn.uc.gamesdk.dao.rex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.BaseDao;
import cn.uc.gamesdk.account.resource.RexOperation;
import cn.uc.gamesdk.account.resource.RexProject;

import java.util.ArrayList;

public class NodeTaskDao extends BaseDao {
    
    public static final String TAG = "NodeTaskDao";
    public static final String TABLE_NAME = "rex_node_Task";
    /**
     * readTask looks up every column by name, so each column it reads must appear here; the order
     * of the entries does not matter.
     */
    public static String[] PROJECTION = new String[] { BaseColumns._ID,
            NodeTaskColumns.REX_PROJ_ID, NodeTaskColumns.OPER,
            NodeTaskColumns.REX_NODE_NBR, NodeTaskColumns.NEW_VER,
            NodeTaskColumns.ENTRY, NodeTaskColumns.DOWN_PATH,
            NodeTaskColumns.IS_VALID };
    /**
     * The node number is bound first and the project id second, so every args array used with this
     * clause must follow that order, as saveTask and deleteTask do.
     */
    public static String UNIQUE_WHERE = NodeTaskColumns.REX_NODE_NBR
            + "= ? and " + NodeTaskColumns.REX_PROJ_ID + "= ?";
    
    public static final class NodeTaskColumns implements BaseColumns {
        
        private NodeTaskColumns() {
        }
        
        public static final String REX_PROJ_ID = "rex_proj_id";
        public static final String REX_NODE_NBR = "rex_node_nbr";
        public static final String OPER = "oper"; // 操作名称
        public static final String ENTRY = "entry";
        public static final String NEW_VER = "new_ver";
        public static final String DOWN_PATH = "down_path";
        public static final String IS_VALID = "is_valid";
    }
    
    public boolean saveTask(RexOperation rexNodeTask) {
        SQLiteDatabase db = getWritableDatabase();
        
        // Both key values are bound as strings. For example, node number "3" in project 7 gives
        // {"3", "7"}.
        String[] uniqueKeySelection = new String[] {
                String.valueOf(rexNodeTask.getRexNodeNbr()),
                String.valueOf(rexNodeTask.getRexProjId()) };
        
        // Only _ID is fetched: the row count decides between insert and update, and on update the
        // existing id is reused.
        Cursor cursor = db.query(TABLE_NAME, new String[] { BaseColumns._ID },
                UNIQUE_WHERE, uniqueKeySelection, null, null, null);
        
        ContentValues values = new ContentValues(11);
        values.put(NodeTaskColumns.REX_PROJ_ID, rexNodeTask.getRexProjId());
        values.put(NodeTaskColumns.REX_NODE_NBR, rexNodeTask.getRexNodeNbr());
        values.put(NodeTaskColumns.OPER, rexNodeTask.getOper());
        values.put(NodeTaskColumns.ENTRY, rexNodeTask.getEntry());
        values.put(NodeTaskColumns.NEW_VER, rexNodeTask.getVersion());
        // A boolean put into ContentValues is stored by SQLite as 1 or 0, which is the form
        // readTask tests with == 1.
        values.put(NodeTaskColumns.IS_VALID, rexNodeTask.isValid());
        values.put(NodeTaskColumns.DOWN_PATH, rexNodeTask.getDownPath());
        
        Long rexNodeTaskId = -1L;
        boolean isSaveSucc = true;
        // On the insert path, db.insert returns the new row id, or -1 when the insert fails; that
        // value is both stored on the task and turned into the boolean result.
        if (cursor.getCount() == 0) {
            rexNodeTaskId = db.insert(TABLE_NAME, null, values);
            isSaveSucc = rexNodeTaskId != -1;
        } else {
            db.update(TABLE_NAME, values, UNIQUE_WHERE, uniqueKeySelection);
            // The cursor starts before the first row, so it must be moved onto the match before
            // _ID can be read; if several rows share the key, the first one's id is used.
            cursor.moveToNext();
            rexNodeTaskId = cursor.getLong(cursor
                    .getColumnIndex(BaseColumns._ID));
        }
        
        // setId runs on both paths, so after a failed insert the task carries -1.
        rexNodeTask.setId(rexNodeTaskId);
        closeCursor(cursor);
        return isSaveSucc;
    }
    
    /**
     * Matches rex_proj_id against the project's own id, that is, the row id RexProjDao assigns to
     * it. A project with no tasks yields an empty list.
     */
    public ArrayList<RexOperation> findTasksByProj(RexProject rexProj) {
        SQLiteDatabase db = getWritableDatabase();
        
        long rexProjId = rexProj.getId();
        String[] selectionArgs = new String[] { String.valueOf(rexProjId) };
        
        String selection = NodeTaskColumns.REX_PROJ_ID + " = ? ";
        ArrayList<RexOperation> retList = new ArrayList<RexOperation>();
        
        Cursor cursor = db.query(TABLE_NAME, PROJECTION, selection,
                selectionArgs, null, null, null);
        while (cursor.moveToNext()) {
            retList.add(readTask(cursor));
        }
        closeCursor(cursor);
        return retList;
    }
    
    /**
     * No selection is given, so every row is returned; an empty table gives an empty list.
     */
    public ArrayList<RexOperation> getAllTasks() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<RexOperation> retList = new ArrayList<RexOperation>();
        
        String sel = null;
        Cursor cursor = db.query(TABLE_NAME, PROJECTION, sel, null, null, null,
                null);
        while (cursor.moveToNext()) {
            retList.add(readTask(cursor));
        }
        closeCursor(cursor);
        return retList;
    }
    
    /**
     * Uses the same node-number-then-project-id key as saveTask and returns the number of rows
     * removed, which is 0 when nothing matched.
     */
    public int deleteTask(RexOperation rexNodeTask) {
        SQLiteDatabase db = getWritableDatabase();
        
        String[] selectionArgs = new String[] {
                String.valueOf(rexNodeTask.getRexNodeNbr()),
                String.valueOf(rexNodeTask.getRexProjId()) };
        
        int count = db.delete(TABLE_NAME, UNIQUE_WHERE, selectionArgs);
        return count;
        
    }
    
    /**
     * Reads the row the cursor is currently on, so the caller must already have moved the cursor
     * onto a row. Any is_valid value other than 1 maps to false.
     */
    private RexOperation readTask(Cursor cursor) {
        
        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        Long rexProjId = cursor.getLong(cursor
                .getColumnIndex(NodeTaskColumns.REX_PROJ_ID));
        
        String oper = cursor.getString(cursor
                .getColumnIndex(NodeTaskColumns.OPER));
        String downPath = cursor.getString(cursor
                .getColumnIndex(NodeTaskColumns.DOWN_PATH));// 下载地址
        String newVer = cursor.getString(cursor
                .getColumnIndex(NodeTaskColumns.NEW_VER));// 新版本号
        String rexNodeNbr = cursor.getString(cursor
                .getColumnIndex(NodeTaskColumns.REX_NODE_NBR));
        String entry = cursor.getString(cursor
                .getColumnIndex(NodeTaskColumns.ENTRY));
        boolean isValid = false;
        if (cursor.getInt(cursor.getColumnIndex(NodeTaskColumns.IS_VALID)) == 1) {
            isValid = true;
        }
        
        RexOperation rexNodeTask = new RexOperation();
        rexNodeTask.setId(id);
        rexNodeTask.setRexProjId(rexProjId);
        rexNodeTask.setDownPath(downPath);
        rexNodeTask.setVersion(newVer);
        rexNodeTask.setRexNodeNbr(rexNodeNbr);
        rexNodeTask.setOper(oper);
        rexNodeTask.setValid(isValid);
        rexNodeTask.setEntry(entry);
        return rexNodeTask;
    }
    
    public int deleteAllTasks() {
        // A null where clause deletes every row in the table.
        int linesCount = getWritableDatabase().delete(TABLE_NAME, null, null);
        return linesCount;
    }
    
}
