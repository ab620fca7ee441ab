/*
 * Holds a forum post's detail as parsed fields and turns its title, text and picture URLs into the
 * page the detail screen loads. getContent escapes the plain text, keeps its line breaks as <br>,
 * appends one paragraph per picture, and hands the result to DetailHtml.page, which adds the
 * styles and the image-tap script.
 */
package com.torvenia.mysz.activity.home.model;

import android.content.Context;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

/**
 * 论坛帖子详情 (forum/threadDetail).
 */
public class PostDetailBean extends BaseBean {
    public String id;
    public String isTop;
    public String plateId;
    public String portrait;
    public String title;
    public String plateTitle;
    public String nickName;
    public String contentBody;
    public String creatTime;
    public String submitTime;
    public String activityLink;
    public boolean isQuintessence;
    public int readCount;
    public int commentCount;
    public int orderIndex;
    public int likeCount;
    public int canLike;
    public List<String> headList;
    public List<String> images;

    /**
     * The post page: title, the post's plain text, then its pictures. The author's avatar, name and
     * time are shown by the screen above the page.
     */
    public String getContent(Context context, String staticFilesBaseUrl, String title, String id, String contentBody,
                             String creatTime, String portrait, List<String> images) {
        String header = "<div class=\"title\">" + DetailHtml.text(title) + "</div>";
        // Escaping comes before the newline swap so the inserted <br> tags stay markup; for
        // example "a<b\nc" becomes "a&lt;b<br>c".
        StringBuilder body = new StringBuilder(DetailHtml.text(contentBody).replace("\n", "<br>"));
        if (images != null) {
            for (String image : images) {
                // Null or empty picture entries are skipped, so they leave no broken image.
                if (image != null && image.length() > 0) {
                    body.append("<p><img src=\"").append(DetailHtml.text(image)).append("\"></p>");
                }
            }
        }
        return DetailHtml.page(context, staticFilesBaseUrl, header, body.toString());
    }
}
