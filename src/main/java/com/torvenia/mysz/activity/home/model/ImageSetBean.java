/*
 * Plain data holder for an image-set page: comment, like and favourite counters and flags, title,
 * share fields, the ordered picture entries, the set's own article entry, and two related lists.
 * It has no methods.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ImageSetBean extends BaseBean {

    /**
     * CanComment : 1
     * CommentCount : 0
     * IsFavourited : 0
     * LikeCount : 2
     * CanLike : 1
     * Liked : 0
     * Title : 莫毁我青云志
     * Commentable : 1
     */

    public int canComment;
    public int CommentCount;
    public String Href;
    public int IsFavourited;
    public int LikeCount;
    public int CanLike;
    public int Liked;
    public String Title;
    public int Commentable;
    public String shareThumbnail;
    public String summary;
    public String shareLink;
    public ArrayList<ImageSetContentBean> contents;

    public NewListBean imageInfo;
    /**
     * relatedArticle holds RelatedArticleBean items while relatedList holds full NewListBean
     * entries; nothing here fills one from the other.
     */
    public List<RelatedArticleBean> relatedArticle;
    public ArrayList<NewListBean> relatedList;


}
