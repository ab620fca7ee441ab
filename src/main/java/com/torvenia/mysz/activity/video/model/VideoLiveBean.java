/*
 * Live-room detail that LiveBiz.obtainVideoLiveDetail fills with Gson, which matches JSON keys to
 * these field names exactly, case included, so renaming a field leaves it at its default.
 */
package com.torvenia.mysz.activity.video.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.ArrayList;

public class VideoLiveBean extends BaseBean {

    public int StartTime;
    public String UserID;
    public String globalId;
    public String NetEaseRoomID;
    public String title;
    public String UserPortrait;
    public String UserName;
    public int liveType;
    public String summary;
    public String LiveStartTime;
    public int VisitCountDisplay;
    public String shareThumbnail;
    public String TextliveUrl;
    public String Footer;
    public String shareLink;
    public String ArticleContent;
    public String viewCount;
    public int Type;
    public String ThumbUrl;
    public String liveUrl;
    public String replayUrl;
    public String roomStatus;
    public String imageUrl;
    public int canComment;
    public String FooterColor;
    public String Href4live;
    /**
     * Nested beans of this same type, filled recursively by Gson from a JSON array.
     */
    public ArrayList<VideoLiveBean> liveVideoList;

}
