/*
 * A plain data holder for one row of the user's message list, read and written directly through
 * its public fields; it has no methods of its own beyond what BaseBean provides.
 */
package com.torvenia.mysz.activity.me.bean;

import com.torvenia.mydevtool.model.BaseBean;

/**
 * 我的消息 row.
 */
public class MessageListBean extends BaseBean {
    public int messageId;
    /**
     * seconds
     */
    public int createTime;
    /**
     * 0 notice, 1 forum, 2 shopping, other offers
     */
    public int messageType;
    public String title;
    public String subTitle;
    public String summary;
    public String globalId;
    public int articleType;
    public int isRead;
    public String extraId;
    public int orderIndex;
    public boolean IsSelected;
}
