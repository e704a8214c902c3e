/*
 * Persists download items (Rex nodes) in the rex_node table, one row per pair of project id and
 * node number. saveNode upserts by that pair and returns the row id, also setting it on the item.
 * The lookup methods query with different filters and convert each row through buildNode; readNode
 * is buildNode with no project passed. Rows can be deleted by one pair, by a list of project ids,
 * or all at once. The rex_proj_id column is matched against RexProject.getId(), which RexProjDao
 * sets to the project's row id.
 */
package cn.uc.gamesdk.dao.rex;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import cn.uc.gamesdk.db.BaseDao;
import cn.uc.gamesdk.account.resource.DownloadItem;
import cn.uc.gamesdk.account.resource.RexProject;
import cn.uc.gamesdk.util.DateFormatter;

import java.util.ArrayList;

/**
 * Rex节点操作类
 */
public class RexNodeDao extends BaseDao {
    
    public static final String TAG = "RexNodeDao";
    public static final String TABLE_NAME = "rex_node";
    public static final int VERSION = 5;
    
    //所有表格列定义
    public static String[] PROJECTION = new String[] { BaseColumns._ID,
            RexNodeColumns.IS_VALID, RexNodeColumns.REX_PROJ_ID,
            RexNodeColumns.LAST_MODIFIED, RexNodeColumns.REX_NODE_NBR,
            RexNodeColumns.ENTRY, RexNodeColumns.VERSION };
    //节点唯一性标识查找条件
    public static final String UNIQUE_WHERE = RexNodeColumns.REX_PROJ_ID + " = ? and "
            + RexNodeColumns.REX_NODE_NBR + " = ?";
    
    /**
     * 数据库字段对应类
     */
    public static final class RexNodeColumns implements BaseColumns {
        
        // This class cannot be instantiated
        private RexNodeColumns() {
        }
        
        /** 所属项目ID */
        public static final String REX_PROJ_ID = "rex_proj_id";
        /** 节点跟目录号 */
        public static final String REX_NODE_NBR = "rex_node_nbr";
        /** 入口 */
        public static final String ENTRY = "entry";
        /** 版本号 */
        public static final String VERSION = "version";
        /** 是否有效 */
        public static final String IS_VALID = "is_valid";
        /** 最后修改时间 */
        public static final String LAST_MODIFIED = "last_modified";
        /** 存储位置 */
        public static final String DOWN_PATH = "down_path";
    }
    
    /**
     * Returns the stored version string of the node whose project id and node number match the
     * item. When no row matches, it returns the four-letter text "null" rather than a Java null,
     * so callers must compare the text.
     */
    public String findNodeContent(DownloadItem rexNode) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        long rexProjId = rexNode.getRexProjId();
        // The args go in project-id-then-node-number order to match this class's UNIQUE_WHERE,
        // which is the reverse of NodeTaskDao's. For example, project 7 and node "3" bind {"7",
        // "3"}.
        String[] uniqueKeySelection = new String[] {
                String.valueOf(rexProjId), rexNode.getRexNodeNbr() };
        
        Cursor cursor = db.query(TABLE_NAME, PROJECTION, UNIQUE_WHERE,
                uniqueKeySelection, null, null, null);
        
        String version = null;
        if (cursor.moveToNext()) {
            DownloadItem rn = RexNodeDao.this.readNode(cursor);
            if (rn != null) {
                closeCursor(cursor);
                // The version is taken from the first matching row.
                version = rn.getVersion();
                return version;
            }
        }
        closeCursor(cursor);
        version = "null";
        return version;
    }
    
    /**
     * 保存Rex节点
     * 
     * @param rexNode Rex节点
     * @return 成功: 返回插入/更新新/老节点的ID，否则返回FALSE=-1
     */
    public Long saveNode(DownloadItem rexNode) {
        // db操作对象,获得一个可写的数据库对象
        SQLiteDatabase db = this.getWritableDatabase();
        
        long rexProjId = rexNode.getRexProjId();
        String[] uniqueKeySelection = new String[] {
                String.valueOf(rexProjId), rexNode.getRexNodeNbr() };
        
        // Only _ID is needed: the row count chooses between insert and update, and on update the
        // existing id is returned.
        Cursor cursor = db.query(TABLE_NAME, new String[] { BaseColumns._ID },
                UNIQUE_WHERE, uniqueKeySelection, null, null, null);
        
        ContentValues values = new ContentValues(11);
        // The boolean is stored as 1 or 0; findValidNodes filters on "= 1" and buildNode maps 1
        // back to true.
        values.put(RexNodeColumns.IS_VALID, rexNode.isValid());
        values.put(RexNodeColumns.LAST_MODIFIED, rexNode.getLastModified());
        values.put(RexNodeColumns.REX_PROJ_ID, rexProjId);
        values.put(RexNodeColumns.REX_NODE_NBR, rexNode.getRexNodeNbr());
        values.put(RexNodeColumns.ENTRY, rexNode.getEntry());
        values.put(RexNodeColumns.VERSION, rexNode.getVersion());
        
        Long rexNodeId = -1L;
        // On insert, the result is the new row id, or -1 on failure. On update, it is the id of
        // the first matching row, read after moving the cursor onto it.
        if (cursor.getCount() == 0) {
            rexNodeId = db.insert(TABLE_NAME, null, values);
        } else {
            db.update(TABLE_NAME, values, UNIQUE_WHERE, uniqueKeySelection);
            cursor.moveToNext();
            rexNodeId = cursor.getLong(cursor
                    .getColumnIndex(BaseColumns._ID));
        }
        
        // The id, including -1 after a failed insert, is written back to the item as well as
        // returned.
        rexNode.setId(rexNodeId);
        closeCursor(cursor);
        return rexNodeId;
    }
    
    /**
     * 获取所有的Rex节点
     */
    public ArrayList<DownloadItem> getAllNodes() {
        // Has no filter, so each row becomes a new DownloadItem carrying its stored project id; an
        // empty table gives an empty list.
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<DownloadItem> retList = new ArrayList<DownloadItem>();
        
        Cursor cursor = db.query(TABLE_NAME, PROJECTION, null, null, null,
                null, null);
        while (cursor.moveToNext()) {
            retList.add(RexNodeDao.this.readNode(cursor));
        }
        closeCursor(cursor);
        return retList;
    }
    
    /**
     * 查找指定rex工程下的有效节点
     * 
     * @param rexProj rex工程
     * @return rex节点列表
     */
    public ArrayList<DownloadItem> findValidNodes(RexProject rexProj) {
        SQLiteDatabase db = getReadableDatabase();
        
        // The validity test is written into the SQL as a literal, so only the project id is bound.
        String sel = RexNodeColumns.IS_VALID + " = 1 and "
                + RexNodeColumns.REX_PROJ_ID + " = ?";
        // The project must already carry an id, such as the one set by RexProjDao.saveProj or
        // readProj, because toString is called on it directly.
        String[] selArgs = new String[] { rexProj.getId().toString() };
        
        Cursor cursor = db.query(TABLE_NAME, PROJECTION, sel, selArgs, null,
                null, null);
        ArrayList<DownloadItem> retList = new ArrayList<DownloadItem>();
        
        while (cursor.moveToNext()) {
            DownloadItem rexNode = RexNodeDao.this.buildNode(rexProj, cursor);
            retList.add(rexNode);
        }
        closeCursor(cursor);
        return retList;
    }
    
    /**
     * 根据条件获取指定Node
     * 
     * @param rexProjId 项目ID
     * @param rexNodeNbr 节点号
     */
    public DownloadItem findNode(long rexProjId, String rexNodeNbr) {
        // Uses the same key as UNIQUE_WHERE, written out in the same order. It returns null when
        // no row matches, and only the first row if several do.
        SQLiteDatabase db = getReadableDatabase();
        
        String sel = RexNodeColumns.REX_PROJ_ID + " = ? and "
                + RexNodeColumns.REX_NODE_NBR + " = ?";
        String[] selArgs = new String[] { String.valueOf(rexProjId),
                rexNodeNbr };
        
        Cursor cursor = db.query(TABLE_NAME, PROJECTION, sel, selArgs, null,
                null, null);
        DownloadItem rexNode = null;
        if (cursor.moveToNext()) {
            rexNode = RexNodeDao.this.readNode(cursor);
        }
        closeCursor(cursor);
        return rexNode;
    }
    
    /**
     * 根据rexProj获取node
     */
    public ArrayList<DownloadItem> findNodesByProj(RexProject rexProj) {
        // Works like findValidNodes but does not filter on is_valid, so invalid nodes are
        // included.
        SQLiteDatabase db = getReadableDatabase();
        
        String sel = RexNodeColumns.REX_PROJ_ID + " = ?";
        String[] selArgs = new String[] { rexProj.getId().toString() };
        
        Cursor cursor = db.query(TABLE_NAME, PROJECTION, sel, selArgs, null,
                null, null);
        ArrayList<DownloadItem> retList = new ArrayList<DownloadItem>();
        
        while (cursor.moveToNext()) {
            DownloadItem rexNode = RexNodeDao.this.buildNode(rexProj, cursor);
            retList.add(rexNode);
        }
        closeCursor(cursor);
        return retList;
    }
    
    /**
     * 删除节点
     * 
     * @param rexNode 要删除的节点
     * @return 删除的行数
     */
    public int deleteNode(DownloadItem rexNode) {
        SQLiteDatabase db = getWritableDatabase();
        
        long rexProjId = rexNode.getRexProjId();
        String[] uniqueKeySelection = new String[] {
                String.valueOf(rexProjId), rexNode.getRexNodeNbr() };
        
        // Returns the number of rows removed, which is 0 when no node matched the pair.
        int count = db.delete(TABLE_NAME, UNIQUE_WHERE, uniqueKeySelection);
        
        return count;
    }
    
    /**
     * 根据查询结果集中的字段内容构建节点
     * 
     * @param cursor db查询返回记录集
     * @return 根据记录信息构建的节点
     */
    private DownloadItem readNode(Cursor cursor) {
        // Passes null for the owning project; buildNode allows that and takes the project id from
        // the row.
        return buildNode(null, cursor);
    }
    
    /**
     * 根据游标当前记录构建结点
     * 
     * @param belongRexProj 节点所属项目，允许为null
     * @param cursor 游标
     * @return 构建的结点
     */
    private DownloadItem buildNode(RexProject belongRexProj, Cursor cursor) {
        // Reads the cursor's current row by column name, so the caller must already have
        // positioned the cursor on a row.
        long id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        // db查出来结果遍历对象
        boolean isValid = false;
        // Only the value 1 counts as valid; 0 or any other value gives false.
        if (cursor.getInt(cursor.getColumnIndex(RexNodeColumns.IS_VALID)) == 1) {
            isValid = true;
        }
        
        long lastModified = cursor.getLong(cursor
                .getColumnIndex(RexNodeColumns.LAST_MODIFIED));
        int rexProjId = cursor.getInt(cursor
                .getColumnIndex(RexNodeColumns.REX_PROJ_ID));
        String rexNodeNbr = cursor.getString(cursor
                .getColumnIndex(RexNodeColumns.REX_NODE_NBR));
        String entry = cursor.getString(cursor
                .getColumnIndex(RexNodeColumns.ENTRY));
        String version = cursor.getString(cursor
                .getColumnIndex(RexNodeColumns.VERSION));
        
        // 将结果赋值给对象，并返回
        DownloadItem rexNode = new DownloadItem();
        rexNode.setId(id);
        rexNode.setValid(isValid);
        rexNode.setLastModified(lastModified);
        rexNode.setRexNodeNbr(rexNodeNbr);
        rexNode.setEntry(entry);
        rexNode.setVersion(version);
        rexNode.setRexProjId(rexProjId);
        
        return rexNode;
    }
    
    /**
     * 删除所有的Rex节点信息
     */
    public int deleteAllNodes() {
        int linesCount = getWritableDatabase().delete(TABLE_NAME, null, null);
        return linesCount;
    }
    
    /**
     * 根据Rex工程ID删除对应节点
     * 
     * @param rexProjIds 项目ID列表
     */
    public int deleteByProjIds(ArrayList<Long> rexProjIds) {
        SQLiteDatabase db = getWritableDatabase();
        String whereClause = RexNodeColumns.REX_PROJ_ID;
        // The ids are joined with commas into the SQL text itself rather than bound as arguments.
        // For example, ids [4, 9] produce the clause "rex_proj_id in (4,9)", and the delete is
        // then called with null args.
        String condition = " in (" + DateFormatter.join(rexProjIds, ",") + ")";
        
        whereClause += condition;
        int linesCount = db.delete(TABLE_NAME, whereClause, null);
        return linesCount;
    }
}
