/*
 * Item model that different list entries fill with whichever fields they use: articles, videos and
 * live rooms, comments with likes and images, nested sub-items and related entries. Many values
 * appear under more than one spelling or type, such as globalId, globalID and GlobalID, or
 * roomStatus as an int and RoomStatus as a String. Each is its own field, and nothing here copies
 * between them. Only type and smartChangeIndex start at non-default values.
 */
package com.torvenia.mysz.activity.home.model;

import com.torvenia.mydevtool.model.BaseBean;

import java.util.List;

public class NewListBean extends BaseBean {
    /**
     * showType and ShowType are separate fields; the int constructor sets only ShowType.
     */
    public int showType;
    public String thumbnail;
    public String globalId;
    public boolean isLiveList;
    public int hasVideoLive;
    public int roomStatus;

    public String id;
    public String createTime;
    public String iid;
    /**
     * Field initializers run before every constructor body, so all three constructors start with
     * type 1.
     */
    public int type = 1;
    public String footer;
    public String statusName;
    /**
     * commenentCount is a String field, separate from the int commentCount below.
     */
    public String commenentCount;
    public String globalID;
    public String nickName;
    public String headUrl;
    public int status;
    public String lastModifyTime;
    public String createTimeStamp;
    public String commentContent;
    public String status_top;
    /**
     * 文章跳转链接后边的参数
     */
    public String globalId1;
    public int isPublish;
    public String articleFrom1;
    public String title1;
    public String publishTime1;
    public String orderIndex1;

    public int commentCount;
    public String publishTime;
    public String summary;//摘要
    public String articleTypeName;
    public List<String> thumbnails;
    public long publishTimestamp;
    public int articleType1;

    public String BannerPhoto;
    public String title;//标题
    public int articleType;
    public String firstArticleTitle;
    public String articleFrom;//来源
    public String footer1;
    public String articleGlobalId;
    /**
     * 用来区分不同的Item类型
     */
    public int ShowType;
    /**
     * 用来智能更新的索引，-1代表没有更新过，其他代表更新过的索引
     */
    public int smartChangeIndex = -1;
    public String author;//作者
    public int Liked;//我点过赞没得(0:没点过赞，1：我点过赞了)
    public int LikeCount;//点赞的人数

    public int OrderIndex;
    public int IsTopic;
    public int IsFavourited;

    public String VideoUrl;//视频地址
    public long PublishDate;//视频发布时间
    public String Photo;
    public String Photo_s1;
    public String Photo_s2;
    public int PhotoHeight;
    public int PhotoWidth;
    public String LiveStartTime;//--视频发布时间
    public String HaveVideo;//--标识该条直播是否有视频  1有视频，0无视频
    public String ViewCount;//观看人数
    public int Duration;
    public String NavID;

    public int BannerPhotoHeight;
    public int BannerPhotoWidth;
    public int CanLike;
    public int CanNotShare;
    public int Commentable;
    public String DocFrom;
    public String Footer;
    public String FooterColor;
    public String GlobalID;
    public String HaveVote;
    public String Href;
    public String Href4audio;
    public String Href4live;
    public String Href4replay;
    public String MyType;
    public String Photo2;
    public String Photo3;
    public String RecommendID;
    /**
     * Each entry wraps an ArticleType number and a ReaLeateBean.
     */
    public List<ReleateListBean> RelatedList;
    public String RoomStatus;
    /**
     * SubList holds items of this same type, so items can nest inside one another.
     */
    public List<NewListBean> SubList;
    public String SubTitle;
    public String Summary;
    public String TextliveUrl;
    public String Title;
    public String Uploader;
    public String UploaderGroup;
    public int UploaderLevel;
    public int isTop;
    public String orderIndex;
    public String pid;
    public int readCount;
    public List<UsersBean> users;

    //======================================= 评论 =====================================
    public int supportCnt;//--点赞个数
    public List<ImgBean> imgs;//	图片数组

    /**
     * ImgBean is an inner class, not a static one, so an instance needs an enclosing NewListBean,
     * as in outer.new ImgBean().
     */
    public class ImgBean extends BaseBean {
        public String id;
        public String Photo_s;
        public String Title;
        public String Summary;
        public String Photo;
        public String Photo_m;
    }

    /**
     * Leaves every field at its default except type (1) and smartChangeIndex (-1).
     */
    public NewListBean() {
    }

    /**
     * 自行输入 itemType
     *
     * @param showType
     */
    public NewListBean(int showType) {
        // Sets only ShowType; showType stays 0.
        this.ShowType = showType;
    }

    /**
     * 新的首页部分
     *
     * @param articleFrom
     * @param title
     * @param publishTime
     */
    public NewListBean(String articleFrom, String title, String publishTime,
                       String articleFrom1, String title1, String publishTime1) {
        // Stores two sets of source, title and publish time in one item, the second set in the
        // fields ending in 1; all other fields keep their defaults.
        this.articleFrom = articleFrom;
        this.title = title;
        this.publishTime = publishTime;
        this.articleFrom1 = articleFrom1;
        this.title1 = title1;
        this.publishTime1 = publishTime1;
    }

    /**
     * Declared after the constructors but still an instance field, false until set.
     */
    public boolean IsSelected;//是否选择
}
