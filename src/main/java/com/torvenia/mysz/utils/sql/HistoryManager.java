/*
 * Stores and reads search history strings through LitePal, keyed by a type code so that each
 * search screen keeps its own list. saveHistory first asks alreadySave whether the same type and
 * content already exist. If they do, it only refreshes the timestamp; otherwise it inserts a new
 * row. getHistory returns up to eight entries of one type, newest first, and deleteHistory clears
 * one type.
 */
package com.torvenia.mysz.utils.sql;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class HistoryManager {

    /**
     * Type codes are strings because they are matched against the text type column in the queries
     * below.
     */
    public static final String HOME_HISTORY = "1";

    public static final String ORIGINALITY_HISTORY = "2";

    public static final String SMALL_HISTORY = "3";

    /**
     * The holder's static field is created on the first getInstance call, so every caller shares
     * one HistoryManager.
     */
    public static class HistoryManagerInstance{
        static final HistoryManager instance = new HistoryManager();
    }

    public static HistoryManager getInstance(){
        return HistoryManagerInstance.instance;
    }

    /**
     * 保存历史记录，如果历史记录重复则更新记录的时间
     * @param type
     * @param content
     */
    public void saveHistory(String type, String content){
        // Updating instead of inserting keeps one row per type and content, and the new timestamp
        // moves the entry to the top of getHistory.
        if (alreadySave(type, content)){
            ContentValues values = new ContentValues();
            values.put("data", System.currentTimeMillis());
           LitePal.updateAll(SearchHistory.class, values, "type = ? and content = ?", type, content);
        }else {
            SearchHistory searchHistory = new SearchHistory();
            searchHistory.data = System.currentTimeMillis();
            searchHistory.type = type;
            searchHistory.content = content;
            searchHistory.save();
        }
    }

    /**
     * 读取历史记录
     * @param type
     * @return
     */
    public List<String> getHistory(String type){
        List<String> result = new ArrayList<>();
        // Ordering by data descending relies on data holding save-time milliseconds; limit(8) caps
        // the list.
        List<SearchHistory> searchHistories = LitePal.where("type = ?", type).order("data desc").limit(8).find(SearchHistory.class);
        for (int i = 0; i<searchHistories.size(); i++){
            result.add(searchHistories.get(i).content);
        }
        return result;
    }

    /**
     * 记录是否存在
     * @param type
     * @param content
     * @return
     */
    public Boolean alreadySave(String type, String content){
        List<SearchHistory> searchHistories = LitePal.where("type = ? and content = ? ", type, content).limit(1).find(SearchHistory.class);
        return searchHistories != null && !searchHistories.isEmpty();
    }

    public void deleteHistory(String type){
        LitePal.deleteAll(SearchHistory.class, "type=?", type);
    }

}
