/*
 * Plain data holder for one live-list item, built on BaseBean, whose public fields are read and
 * written directly with no accessors.
 */
package com.torvenia.mysz.activity.lives.biz;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class LiveBean extends BaseBean {
    public String globalId;
    public int articleType;
    public int readCount;
    public String title;
    public int showType;
    public List<String> thumbnails;
    public int commentCount;
    public String articleFrom;
    public String publishTime;
    public List<String> users;
    public int hasVideoLive;

    public String footer; //底部文页
    public String orderIndex; //列表ID 用于记录当前进度，向后滑动
}
