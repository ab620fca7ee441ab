/*
 * Holds one post's data in public mutable fields: author, title, body, images, link,
 * read/comment/like counts, a quintessence flag and ordering and placement values.
 */
package com.torvenia.mysz.activity.me.bean;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class PostBean extends BaseBean {
    public int id;
    public String contentBody;
    public String portrait;
    public String nickName;
    public int readCount;
    public int commentCount;
    public int likeCount;
    public boolean isQuintessence;
    public String creatTime;
    public List<String> images;
    public String activityLink;
    public String title;
    public int submitTime;
    public int orderIndex;
    public int plateId;
    public int isTop;
}
