/*
 * Stores RexFile records in the rex_file table, where a node id plus a path identifies a file.
 * save looks that pair up and either updates the row or inserts one, then writes the row id back
 * into the object. upsertAll runs save over a list inside one transaction. Every read builds its
 * object through readFile from a cursor over PROJECTION. A state of 1 marks a file valid, and
 * findValidByNode filters on it.
 */
package cn.uc.gamesdk.dao.rex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.account.resource.DownloadItem;
import cn.uc.gamesdk.account.resource.RexFile;
import cn.uc.gamesdk.db.BaseDao;

import java.util.ArrayList;

/**
 * Rex文件操作类，一个节点下的一个路径对应一行
 */
public class RexFileDao extends BaseDao {
    
    public static final String TABLE_NAME = "rex_file";
    
    /**
     * Column set that every read query uses. readFile looks columns up by name, so a cursor needs
     * all six of them, but their order does not matter.
     */
    public static String[] PROJECTION = new String[] { BaseColumns._ID,
            RexFileColumns.REX_NODE_ID, RexFileColumns.REX_FILE_NAME,
            RexFileColumns.PATH, RexFileColumns.LAST_MODIFIED,
            RexFileColumns.STATE };
    //文件唯一性标识查找条件
    public static final String UNIQUE_WHERE = RexFileColumns.REX_NODE_ID
            + " = ? and " + RexFileColumns.PATH + " = ?";
    
    public static final class RexFileColumns implements BaseColumns {
        
        private RexFileColumns() {
        }
        
        /** 所属节点ID */
        public static final String REX_NODE_ID = "rex_node_id";
        public static final String REX_FILE_NAME = "rex_file_name";
        public static final String PATH = "path";
        public static final String LAST_MODIFIED = "last_modified";
        /** 是否有效，1为有效 */
        public static final String STATE = "state";
    }
    
    /**
     * 保存文件记录：同一节点同一路径已有记录时更新，否则插入
     * 
     * @return 记录ID，插入失败时为-1
     */
    public Long save(RexFile rexFile) {
        SQLiteDatabase db = getWritableDatabase();
        String[] uniqueKeySelection = new String[] {
                String.valueOf(rexFile.getRexNodeId()), rexFile.getPath() };
        
        // Only _ID is fetched, because the lookup only has to choose between update and insert and
        // supply the id when it updates.
        Cursor cursor = db.query(TABLE_NAME, new String[] { BaseColumns._ID },
                UNIQUE_WHERE, uniqueKeySelection, null, null, null);
        
        ContentValues values = new ContentValues(5);
        values.put(RexFileColumns.REX_NODE_ID, rexFile.getRexNodeId());
        values.put(RexFileColumns.REX_FILE_NAME, rexFile.getRexFileName());
        values.put(RexFileColumns.PATH, rexFile.getPath());
        values.put(RexFileColumns.LAST_MODIFIED, rexFile.getLastModified());
        // ContentValues stores the boolean as 1 or 0, which is the value readFile and
        // findValidByNode test against 1.
        values.put(RexFileColumns.STATE, rexFile.isValid());
        
        Long rexFileId = -1L;
        // Example: if node 7 with path a/b is already stored as _id 12, every row matching that
        // pair is updated and 12 is returned. A new pair is inserted instead, and the method
        // returns insert's row id, or -1 if the insert fails.
        if (cursor.moveToNext()) {
            db.update(TABLE_NAME, values, UNIQUE_WHERE, uniqueKeySelection);
            rexFileId = cursor.getLong(0);
        } else {
            rexFileId = db.insert(TABLE_NAME, null, values);
        }
        
        // The id is written back even when it is -1, so callers can check the object itself.
        rexFile.setId(rexFileId);
        closeCursor(cursor);
        return rexFileId;
    }
    
    /**
     * 在一个事务中保存全部文件记录
     */
    public void upsertAll(ArrayList<RexFile> rexFileList) {
        SQLiteDatabase db = getWritableDatabase();
        // The transaction is committed only if the loop completes. If any save throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the transaction back.
        db.beginTransaction();
        try {
            for (RexFile rexFile : rexFileList) {
                save(rexFile);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * 按节点ID和完整路径查找文件记录，没有时返回null
     */
    public RexFile find(long rexNodeId, String path) {
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, PROJECTION,
                UNIQUE_WHERE, new String[] { String.valueOf(rexNodeId), path },
                null, null, null);
        RexFile rexFile = null;
        // Only the first matching row is read, and the result stays null when the pair is absent.
        if (cursor.moveToNext()) {
            rexFile = readFile(cursor);
        }
        closeCursor(cursor);
        return rexFile;
    }
    
    /**
     * 查找节点下的有效文件
     */
    public ArrayList<RexFile> findValidByNode(DownloadItem rexNode) {
        // The DownloadItem's id is used as the node id. The method returns an empty list, never
        // null, when nothing matches.
        String sel = RexFileColumns.STATE + " = 1 and "
                + RexFileColumns.REX_NODE_ID + " = ?";
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, PROJECTION,
                sel, new String[] { String.valueOf(rexNode.getId()) }, null,
                null, null);
        ArrayList<RexFile> retList = new ArrayList<RexFile>();
        while (cursor.moveToNext()) {
            retList.add(readFile(cursor));
        }
        closeCursor(cursor);
        return retList;
    }
    
    public int delete(RexFile rexFile) {
        return getWritableDatabase().delete(TABLE_NAME, UNIQUE_WHERE,
                new String[] { String.valueOf(rexFile.getRexNodeId()),
                        rexFile.getPath() });
    }
    
    public int deleteByNodeId(long rexNodeId) {
        return getWritableDatabase().delete(TABLE_NAME,
                RexFileColumns.REX_NODE_ID + " = ?",
                new String[] { String.valueOf(rexNodeId) });
    }
    
    public int deleteAll() {
        return getWritableDatabase().delete(TABLE_NAME, null, null);
    }
    
    private RexFile readFile(Cursor cursor) {
        RexFile rexFile = new RexFile();
        // Columns are found by name, so any cursor over PROJECTION works. Any state value other
        // than 1 reads back as invalid.
        rexFile.setId(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
        rexFile.setRexNodeId(cursor.getLong(cursor
                .getColumnIndex(RexFileColumns.REX_NODE_ID)));
        rexFile.setRexFileName(cursor.getString(cursor
                .getColumnIndex(RexFileColumns.REX_FILE_NAME)));
        rexFile.setPath(cursor.getString(cursor
                .getColumnIndex(RexFileColumns.PATH)));
        rexFile.setLastModified(cursor.getLong(cursor
                .getColumnIndex(RexFileColumns.LAST_MODIFIED)));
        rexFile.setValid(cursor.getInt(cursor
                .getColumnIndex(RexFileColumns.STATE)) == 1);
        return rexFile;
    }
}
