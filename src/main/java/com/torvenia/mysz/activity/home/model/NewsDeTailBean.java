package com.torvenia.mysz.activity.home.model;

import android.content.Context;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

/**
 * 新闻详情 (article/graphText) and linked page (article/link). The link answer is mapped by Gson,
 * so field names are the JSON keys.
 */
public class NewsDeTailBean extends BaseBean {
    public String htmlContent;
    public String shareLink;
    public String publishTime;
    public String globalId;
    public String title;
    public String summary;
    public String articleFrom;
    public String author;
    public String shareThumbnail;
    public String commentCount;
    /**
     * page address of a linked article
     */
    public String url;
    public int canLike;
    public int canComment;
    public int isFavourited;
    public int liked;
    public int likeCount;
    public int viewCount;
    public AdListBean adList;
    public List<RelatedArticleBean> relatedArticle;

    /**
     * The article page: title, source and time, then the article's own HTML.
     */
    public String getContent(Context context, String staticFilesBaseUrl, String title, String globalId,
                             String htmlContent, String publishTime, String articleFrom) {
        String header = "<div class=\"title\">" + DetailHtml.text(title) + "</div>"
                + "<div class=\"info\">" + DetailHtml.text(articleFrom) + "&nbsp;&nbsp;" + DetailHtml.text(publishTime) + "</div>";
        return DetailHtml.page(context, staticFilesBaseUrl, header, htmlContent);
    }
}
