package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

/**
 * 用户点赞留言的实体类
 */

public class CommentListBean extends BaseBean {

    public String id;//	ID
    public String globalID;//	 当前页ID
    public String nickName;//用户昵称
    public String headUrl;//用户头像地址
    public List<String> imgs;//	图片数组--地址
    /**
     * status is a String, so compare it as text, e.g. "2", not as an int.
     */
    public String status;//评论状态 2审核中 1通过
    public String createTime;//	 发布时间
    public String createTimeStamp;//	 发布时间戳
    public String commentContent;//评论内容

    public int supportCnt;
    public int Liked;//我点过赞没得(0:没点过赞，1：我点过赞了)
    public String pid;
}
