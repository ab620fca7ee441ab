/*
 * A plain data holder for one of the user's comments, read and written through public fields with
 * no methods of its own. The comment's time is held twice: as the int createTimeStamp and as the
 * string createTime.
 */
package com.torvenia.mysz.activity.me.bean;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

/**
 * 我的评论 row.
 */
public class UserCommentBean extends BaseBean {
    /**
     * also the paging cursor
     */
    public int id;
    public String nickName;
    public int createTimeStamp;
    public String headUrl;
    public int globalID;
    public int pid;
    public int articleType;
    public String commentContent;
    public int userId;
    public int supportCnt;
    public String createTime;
    public int sourceType;
    public String documentLink;
    public String documentTitle;
    public int status;
    public List<String> imgs;
    public boolean IsSelected;
}
