/*
 * Keeps ordered channel lists in two SQLite tables, channel and channel_second, through one
 * OpenHelper created with the object. Writers walk a list of ChannelItem and write each item's
 * list position into its orderId, and most also set its selected flag to 1 or 0. They then insert
 * name, id, orderId, selected, nodetype and url inside one transaction, so an exception thrown
 * before the commit mark rolls back every change of that call. The clear-and-refill methods delete
 * the table inside that same transaction. Readers return rows as maps from column name to text,
 * with SQL NULL read as an empty string.
 */
package com.torvenia.mysz.activity.channel.sort;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvenia.mysz.utils.db.OpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDao {
    /**
     * Created in the constructor and shared by every method; each call asks it for a database
     * instead of keeping one in a field.
     */
    private OpenHelper helper = null;

    public ChannelDao(Context context) {
        helper = new OpenHelper(context);
    }

    /**
     * Appends every item to channel as selected, numbering orderId 0, 1, 2… by list position and
     * writing those values back into the passed items. The result holds only the outcome of the
     * last insert: for three items where the first fails and the last succeeds it is true, and an
     * empty list gives false. Existing rows are kept, so a fresh list needs a clear first.
     */
    public boolean addCache(List<ChannelItem> channelItems) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        sqldb.beginTransaction();
        boolean flag = false;
        try {
            for (int i = 0; i < channelItems.size(); i++) {
                ChannelItem channelItem = channelItems.get(i);
                // Mutates the caller's item, so after the call its orderId matches the stored row.
                channelItem.setOrderId(i);
                channelItem.setSelected(1);
                ContentValues cv = new ContentValues();
                cv.put("name", channelItem.getName());
                cv.put("id", channelItem.getId());
                cv.put("orderId", channelItem.getOrderId());
                cv.put("selected", channelItem.getSelected());
                cv.put("nodetype", channelItem.getNodeType());
                cv.put("url", channelItem.getUrl());
                long ret = sqldb.insert("channel", null, cv);
                // Overwritten on every pass; insert reports failure by returning -1 instead of
                // throwing.
                flag = ret != -1;
            }
            // Without this mark endTransaction rolls back; it is not reached if an exception
            // leaves the loop.
            sqldb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqldb != null) {
                // Commits when the batch was marked successful, otherwise undoes every insert of
                // this call.
                sqldb.endTransaction();
            }
        }

        return flag;
    }

    /**
     * Same steps as addCache on channel_second, except selected is stored as each item already
     * carries it instead of being forced to 1.
     */
    public boolean addSecondCache(List<ChannelItem> channelItems) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        sqldb.beginTransaction();
        boolean flag = false;
        try {
            for (int i = 0; i < channelItems.size(); i++) {
                ChannelItem channelItem = channelItems.get(i);
                channelItem.setOrderId(i);
                ContentValues cv = new ContentValues();
                cv.put("name", channelItem.getName());
                cv.put("id", channelItem.getId());
                cv.put("orderId", channelItem.getOrderId());
                cv.put("selected", channelItem.getSelected());
                cv.put("nodetype", channelItem.getNodeType());
                cv.put("url", channelItem.getUrl());
                long ret = sqldb.insert("channel_second", null, cv);
                flag = ret != -1;
            }
            sqldb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqldb != null) {
                sqldb.endTransaction();
            }
        }

        return flag;
    }

    /**
     * Deletes every channel row outside any transaction; channel_second is left untouched.
     */
    public void clearAll() {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        sqldb.execSQL("delete from channel");
    }

    /**
     * True only when at least one row matched; SQLiteDatabase.delete removes all rows for a null
     * whereClause. Exceptions are swallowed and give false, and the database is closed in finally,
     * after the early return too.
     */
    public boolean deleteCache(String whereClause, String[] whereArgs) {
        SQLiteDatabase sqldb = null;
        boolean flag = false;
        try {
            sqldb = helper.getWritableDatabase();
            int delete = sqldb.delete("channel", whereClause, whereArgs);
            if (delete > 0) {
                flag = true;
            }

            return flag;
        } catch (Exception ex) {
        } finally {
            if (sqldb != null) {
                sqldb.close();
            }
        }

        return flag;
    }

    /**
     * Rewrites name and selected on the channel rows whose id equals the item's id; orderId, url
     * and nodetype stay as stored, and a missing row is not reported.
     */
    public void updateCache(ChannelItem channelItem) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        String sql = "update channel set name=?,selected=? where id=?";
        sqldb.execSQL(sql, new Object[]{channelItem.getName(), channelItem.selected, channelItem.getId()});
    }

    /**
     * Applies cv to matching channel rows; true when at least one row changed, false on no match
     * or on an exception, which is printed. The database is closed afterwards.
     */
    public boolean updateCache(ContentValues cv, String whereClause, String[] whereArgs) {
        SQLiteDatabase sqldb = null;
        boolean flag = false;
        try {
            sqldb = helper.getWritableDatabase();
            int update = sqldb.update("channel", cv, whereClause, whereArgs);
            if (update > 0)
                flag = true;
            return flag;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqldb != null) {
                sqldb.close();
            }
        }
        return flag;
    }

    /**
     * Flattens the query result into one map. Every row writes the same column keys, so with
     * several matches the last row's values win, and with no match the map is empty.
     */
    public Map<String, String> viewCache(String whereClause, String[] whereArgs) {
        Map<String, String> value = new HashMap<String, String>();
        SQLiteDatabase sqldb = null;
        Cursor cs = null;
        try {
            sqldb = helper.getReadableDatabase();
            // The leading true makes the query DISTINCT, so identical rows collapse into one.
            cs = sqldb.query(true, "channel", null, whereClause, whereArgs, null, null, null, null);
            int count = cs.getColumnCount();
            while (cs.moveToNext()) {
                for (int i = 0; i < count; i++) {
                    String colName = cs.getColumnName(i);
                    String result = cs.getString(cs.getColumnIndex(colName));
                    result = result == null ? "" : result;
                    value.put(colName, result);
                }
            }
        } catch (Exception ex) {
        } finally {
            if (sqldb != null) {
                sqldb.close();
                if (cs != null) {
                    cs.close();
                }
            }
        }
        return value;
    }

    /**
     * Returns one map per channel row in whatever order SQLite yields, since no orderBy is passed.
     * Because orderId arrives as text, callers that sort must compare it as a number: as strings
     * "10" sorts before "2". If an exception occurs, the rows read so far stay in the list.
     */
    public List<Map<String, String>> listCache(String whereClause, String[] whereArgs) {
        List<Map<String, String>> vts = new ArrayList<Map<String, String>>();
        SQLiteDatabase sqldb = null;
        Cursor cs = null;
        try {
            sqldb = helper.getReadableDatabase();
            // The read runs inside a transaction that endTransaction in finally always ends,
            // whether or not it was marked successful.
            sqldb.beginTransaction();
            // false here keeps duplicate rows, unlike viewCache.
            cs = sqldb.query(false, "channel", null, whereClause, whereArgs, null, null, null, null);
            int count = cs.getColumnCount();
            while (cs.moveToNext()) {
                Map<String, String> value = new HashMap<String, String>();
                for (int i = 0; i < count; i++) {
                    String colName = cs.getColumnName(i);
                    // Every column is read as text, so numeric columns such as orderId and
                    // selected come back as strings like "3" and "1".
                    String result = cs.getString(cs.getColumnIndex(colName));
                    result = result == null ? "" : result;
                    value.put(colName, result);
                }
                vts.add(value);
            }
            sqldb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqldb != null) {
                sqldb.endTransaction();
                if (cs != null) {
                    cs.close();
                }
            }
        }
        return vts;
    }

    /**
     * Same as listCache, on table channel_second.
     */
    public List<Map<String, String>> listSecondCache(String whereClause, String[] whereArgs) {
        List<Map<String, String>> vts = new ArrayList<Map<String, String>>();
        SQLiteDatabase sqldb = null;
        Cursor cs = null;
        try {
            sqldb = helper.getReadableDatabase();
            sqldb.beginTransaction();
            cs = sqldb.query(false, "channel_second", null, whereClause, whereArgs, null, null, null, null);
            int count = cs.getColumnCount();
            while (cs.moveToNext()) {
                Map<String, String> value = new HashMap<String, String>();
                for (int i = 0; i < count; i++) {
                    String colName = cs.getColumnName(i);
                    String result = cs.getString(cs.getColumnIndex(colName));
                    result = result == null ? "" : result;
                    value.put(colName, result);
                }
                vts.add(value);
            }
            sqldb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqldb != null) {
                sqldb.endTransaction();
                if (cs != null) {
                    cs.close();
                }
            }
        }
        return vts;
    }

    /**
     * Appends every item to channel as selected with orderId from its list position, like
     * addCache, but first resets the channel counter and returns nothing, so insert failures are
     * not reported.
     */
    public void setJiangsu(List<ChannelItem> channelItems) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        sqldb.beginTransaction();
        // sqlite_sequence is where SQLite keeps AUTOINCREMENT counters; setting channel's entry to
        // 0 makes rowids allocated afterwards start again from 1.
        sqldb.execSQL("update sqlite_sequence set seq=0 where name='channel'");
        try {
            for (int i = 0; i < channelItems.size(); i++) {
                ChannelItem channelItem = channelItems.get(i);
                channelItem.setOrderId(i);
                channelItem.setSelected(1);
                ContentValues cv = new ContentValues();
                cv.put("name", channelItem.getName());
                cv.put("id", channelItem.getId());
                cv.put("orderId", channelItem.getOrderId());
                cv.put("selected", channelItem.getSelected());
                cv.put("url", channelItem.getUrl());
                cv.put("nodetype", channelItem.getNodeType());
                long ret = sqldb.insert("channel", null, cv);
                int bir = ret < -1 ? -1 : (ret == -1 ? 0 : 1);
            }
            sqldb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqldb != null) {
                sqldb.endTransaction();
            }
        }
    }

    /**
     * Empties channel inside a transaction; unlike clearFeedTable it leaves the sqlite_sequence
     * counter as it is.
     */
    public void clearTableChannel() {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        sqldb.beginTransaction();
        sqldb.execSQL("DELETE FROM channel;");
        sqldb.setTransactionSuccessful();
        if (sqldb != null) {
            sqldb.endTransaction();
        }
    }

    /**
     * Same as clearTableChannel, for channel_second.
     */
    public void clearSecondTableChannel() {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        sqldb.beginTransaction();
        sqldb.execSQL("DELETE FROM channel_second;");
        sqldb.setTransactionSuccessful();
        if (sqldb != null) {
            sqldb.endTransaction();
        }
    }

    /**
     * Replaces the whole channel table in one transaction: the first list is stored with
     * selected=1, the second with selected=0. Each list numbers orderId from 0 on its own, so
     * orderId repeats across the groups and only the pair (selected, orderId) places a row.
     * Example: selected [A, B] and unselected [C] give A(1,0), B(1,1), C(0,0).
     */
    public void clearFeedTable(List<ChannelItem> channelItems1, List<ChannelItem> channelItem2) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        sqldb.beginTransaction();
        sqldb.execSQL("DELETE FROM channel;");
        // Reset after the delete, so rows inserted below get rowids from 1 again.
        sqldb.execSQL("update sqlite_sequence set seq=0 where name='channel'");
        try {
            for (int i = 0; i < channelItems1.size(); i++) {
                ChannelItem channelItem = channelItems1.get(i);
                channelItem.setOrderId(i);
                channelItem.setSelected(1);
                ContentValues cv = new ContentValues();
                cv.put("name", channelItem.getName());
                cv.put("id", channelItem.getId());
                cv.put("orderId", channelItem.getOrderId());
                cv.put("selected", channelItem.getSelected());
                cv.put("url", channelItem.getUrl());
                cv.put("nodetype", channelItem.getNodeType());
                long ret = sqldb.insert("channel", null, cv);
                int bir = ret < -1 ? -1 : (ret == -1 ? 0 : 1);
            }
            // Second list: orderId restarts at 0 and every item is marked unselected.
            for (int i = 0; i < channelItem2.size(); i++) {
                ChannelItem channelItem = channelItem2.get(i);
                channelItem.setOrderId(i);
                channelItem.setSelected(0);
                ContentValues cv = new ContentValues();
                cv.put("name", channelItem.getName());
                cv.put("id", channelItem.getId());
                cv.put("orderId", channelItem.getOrderId());
                cv.put("selected", channelItem.getSelected());
                cv.put("url", channelItem.getUrl());
                cv.put("nodetype", channelItem.getNodeType());
                long ret = sqldb.insert("channel", null, cv);
                int bir = ret < -1 ? -1 : (ret == -1 ? 0 : 1);
            }
            sqldb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqldb != null) {
                sqldb.endTransaction();
            }
        }
    }

    /**
     * Same steps and orderId numbering as clearFeedTable, on table channel_second.
     */
    public void clearSecondFeedTable(List<ChannelItem> selectedChannelList, List<ChannelItem> unSelectedChannelList) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        sqldb.beginTransaction();
        sqldb.execSQL("DELETE FROM channel_second;");
        // Resets channel_second's counter only; channel's counter is untouched.
        sqldb.execSQL("update sqlite_sequence set seq=0 where name='channel_second'");
        try {
            for (int i = 0; i < selectedChannelList.size(); i++) {
                ChannelItem channelItem = selectedChannelList.get(i);
                channelItem.setOrderId(i);
                channelItem.setSelected(1);
                ContentValues cv = new ContentValues();
                cv.put("name", channelItem.getName());
                cv.put("id", channelItem.getId());
                cv.put("orderId", channelItem.getOrderId());
                cv.put("selected", channelItem.getSelected());
                cv.put("url", channelItem.getUrl());
                cv.put("nodetype", channelItem.getNodeType());
                long ret = sqldb.insert("channel_second", null, cv);
                int bir = ret < -1 ? -1 : (ret == -1 ? 0 : 1);
            }
            for (int i = 0; i < unSelectedChannelList.size(); i++) {
                ChannelItem channelItem = unSelectedChannelList.get(i);
                channelItem.setOrderId(i);
                channelItem.setSelected(0);
                ContentValues cv = new ContentValues();
                cv.put("name", channelItem.getName());
                cv.put("id", channelItem.getId());
                cv.put("orderId", channelItem.getOrderId());
                cv.put("selected", channelItem.getSelected());
                cv.put("url", channelItem.getUrl());
                cv.put("nodetype", channelItem.getNodeType());
                long ret = sqldb.insert("channel_second", null, cv);
                int bir = ret < -1 ? -1 : (ret == -1 ? 0 : 1);
            }
            sqldb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqldb != null) {
                sqldb.endTransaction();
            }
        }
    }

    /**
     * Replaces channel with one list, every item stored as unselected with orderId from its
     * position; unlike clearFeedTable the sqlite_sequence entry is left as it is.
     */
    public void clearUserTable(List<ChannelItem> channelItem2) {
        SQLiteDatabase sqldb = helper.getWritableDatabase();
        sqldb.beginTransaction();
        sqldb.execSQL("DELETE FROM channel;");
        try {
            for (int i = 0; i < channelItem2.size(); i++) {
                ChannelItem channelItem = channelItem2.get(i);
                channelItem.setOrderId(i);
                channelItem.setSelected(0);
                ContentValues cv = new ContentValues();
                cv.put("name", channelItem.getName());
                cv.put("id", channelItem.getId());
                cv.put("orderId", channelItem.getOrderId());
                cv.put("selected", channelItem.getSelected());
                cv.put("url", channelItem.getUrl());
                cv.put("nodetype", channelItem.getNodeType());
                long ret = sqldb.insert("channel", null, cv);
                int bir = ret < -1 ? -1 : (ret == -1 ? 0 : 1);
            }
            sqldb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (sqldb != null) {
                sqldb.endTransaction();
            }
        }
    }

    private void revertSeq() {
    }
}
