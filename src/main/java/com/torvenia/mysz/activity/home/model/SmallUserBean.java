/*
 * Holds a short video's detail as parsed fields and builds the HTML page shown under the video.
 * getContent puts the escaped title, then the source and time separated by two non-breaking
 * spaces, above the article's HTML. That HTML is passed to DetailHtml.page without escaping, and a
 * null body becomes an empty content block.
 */
package com.torvenia.mysz.activity.home.model;

import android.content.Context;

import com.torvenia.mydevtool.model.BaseBean;

/**
 * 小视频详情 (article/video): the video and the article text under it.
 */
public class SmallUserBean extends BaseBean {
    public String videoUrl;
    public String duration;
    public String fileSize;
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
    public int canLike;
    public int canComment;
    public int isFavourited;
    public int liked;
    public int likeCount;
    public int viewCount;

    /**
     * The text page under the video: title, source and time, then the article's own HTML.
     */
    public String getContent(Context context, String staticFilesBaseUrl, String title, String globalId,
                             String htmlContent, String publishTime, String articleFrom) {
        // Each value is HTML-escaped and a null one becomes empty, so a missing source still
        // leaves the spaces followed by the time.
        String header = "<div class=\"title\">" + DetailHtml.text(title) + "</div>"
                + "<div class=\"info\">" + DetailHtml.text(articleFrom) + "&nbsp;&nbsp;" + DetailHtml.text(publishTime) + "</div>";
        return DetailHtml.page(context, staticFilesBaseUrl, header, htmlContent);
    }
}
