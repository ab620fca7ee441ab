/*
 * Declares a cache contract over channel rows: add one ChannelItem, delete, update and read rows
 * by a where clause with arguments, list rows as column-name maps, and clear the feed table.
 */
package com.torvenia.mysz.activity.channel.sort;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {

    public boolean addCache(ChannelItem vo);

    public boolean deleteCache(String whereClause, String[] whereArgs);

    public boolean updateCache(ContentValues whereClause, String whereClause2, String[] whereArgs);

    public Map<String, String> viewCache(String whereClause, String[] whereArgs);

    public List<Map<String, String>> listCache(String whereClause, String[] whereArgs);

    public void clearFeedTable();
}
