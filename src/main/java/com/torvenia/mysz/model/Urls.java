/*
 * Central list of endpoint strings for the app's main API host, a chat host, a complaints host and
 * several outside web pages, plus on-device folder paths. Most entries are SERVER_URL joined to a
 * relative path. Those ending in '/' expect an id or path piece appended, those ending in '?' or
 * '=' expect query values appended, and one entry takes String.format placeholders. Final fields
 * built only from string literals are constant expressions, so reading them does not initialise
 * the class. Touching a non-final field or a storage path does, and that runs the external-storage
 * lookup once.
 */
package com.torvenia.mysz.model;

import android.os.Environment;

public class Urls {
    /**
     * Constant false; none of the host or path values in this class depend on it.
     */
    public static final boolean isTest = false;

    /**
     * Base host for most endpoints. The trailing slash is needed because the paths below are
     * joined with no leading slash; for example, SERVER_URL + "passport/token" puts
     * /passport/token right after the host.
     */
    public static final String SERVER_URL = "https://app.citynews.example/";
    /**
     * Unlike SERVER_URL this has no trailing slash, so any path joined to it must begin with '/'.
     */
    public static final String NODE_SERVER = "http://chat.citynews.example";
    /**
     * Base for the complaint endpoints; like SERVER_URL it ends in '/', so suffixes such as
     * "complaint" or "progress" are joined without one.
     */
    public static final String SUPERVISE_SERVER = "https://complaints.broadcaster.example/";
    /**
     * Holds only a path, with a leading slash and no host, unlike the full URLs around it;
     * UserEditUrlPathBase has the same form.
     */
    public static final String UserLoginUrlPathBase = "/Passport/Login";
    /**
     * Resolves to exactly the same string as TOKENLOGIN further down.
     */
    public static final String UserLoginUrl = SERVER_URL + "passport/token";
    public static final String UserEditUrlPathBase = "/Passport/Edit";
    public static final String UserEditUrl = SERVER_URL + "Passport/Edit";
    public static final String UserRegisterUrl = SERVER_URL + "passport/register";//用户注册
    /**
     * Ends in '?', so the caller appends name=value pairs directly and joins any further pairs
     * with '&'.
     */
    public static final String COMMENT_LIST = SERVER_URL + "comment/list?";
    public static final String COMMENT_COMMIT = SERVER_URL + "comment/submit";
    public static final String COMMENT_REPORT = SERVER_URL + "report/submit";
    /**
     * Ends in '/' so a channel id or further path is appended, while CHANNEL ends in "parentId="
     * and takes only the id value.
     */
    public static final String ARTICLES = SERVER_URL + "channel/";
    public static final String CHANNEL = SERVER_URL + "channel?parentId=";

    /**
     * Detail endpoints ending in '/' take the article id appended. The path casing (article vs
     * Article) varies between entries and is used exactly as written.
     */
    public static final String NEWS_DETAIL = SERVER_URL + "article/graphText/";
    public static final String VIDEO_DETAIL = SERVER_URL + "Article/Video/";
    /**
     * Differs from GET_SNG_DETAIL and ZAIXIANCHANG only in the case of "article/live/".
     */
    public static final String VIDEO_LIVE = SERVER_URL + "article/live/";//视频直播接口
    public static final String GET_NEWSIMAGES = SERVER_URL + "Article/picSet/";//图片详情
    public static final String GET_NEWSIMAGES_OTHER = SERVER_URL + "Article/PicsetSource/";//图片详情
    public static final String GET_SNG_DETAIL = SERVER_URL + "Article/Live/";
    public static final String GET_TRUTHKING_DETAIL = SERVER_URL + "Article/Truth/";
    public static final String RichArticle_Vote = SERVER_URL + "RichArticle/Vote/";
    public static final String RichArticle_Submit = SERVER_URL + "RichArticle/Vote/Submit";
    public static final String GET_HOTSEARCH = SERVER_URL + "Search/Hot";
    public static final String GET_SEARCH = SERVER_URL + "ElasticSearch/";
    public static final String AUDIO_INDEX = SERVER_URL + "Audio";
    public static final String AUDIO_COLUMN = SERVER_URL + "Audio/Column";
    public static final String AUDIO_DETAIL = SERVER_URL + "Audio/Play/";
    public static final String AUDIO_LIVE = SERVER_URL + "Audio/Live/";
    public static final String GET_USER_COMMENT = SERVER_URL + "comment/myList";
    public static final String USER_COMMENT_DELETE = SERVER_URL + "comment/delete";
    public static final String PUSH_WEB_DETAIL = SERVER_URL + "article/link/";
    public static final String SMART_LIST = SERVER_URL + "SmartRecommend/";
    public static final String graphicList = SERVER_URL + "article/textLive/";//图文直播
    public static final String RE_ORDER = SERVER_URL + "Order/reGetOrder";
    /**
     * Image-code endpoints come in four variants whose paths mark the plain, bind, forgot-password
     * and phone-change-check flows. Of these, only IMGSMS ends in '/' and so expects a value
     * appended.
     */
    public static final String IMGSMS = SERVER_URL + "passport/validatecode/";
    public static final String IMGSMS_BIND = SERVER_URL + "passport/bind/validatecode";
    public static final String IMGSMS_FORGOT = SERVER_URL + "passport/password/forgot/validatecode";
    public static final String IMGSMS_CHANGE_BIND = SERVER_URL + "passport/bind/change/phone/check/validatecode";
    public static final String SMS = SERVER_URL + "passport/smscheckcode/get";
    public static final String SMS_BIND = SERVER_URL + "passport/bind/smscheckcode";
    public static final String SMS_FORGET = SERVER_URL + "passport/smscheckcode/password/forgot";
    /**
     * Points to "Passport/BindPhone", which is a different path from BindPhone
     * ("passport/bind/submit") despite the near-identical name.
     */
    public static final String BingPhone = SERVER_URL + "Passport/BindPhone";
    public static final String SMS_BIND_NEW = SERVER_URL + "passport/bind/change/phone/bind/smscheckcode";
    /**
     * The phone-change paths split into a "check" stage (this entry and IMGSMS_CHANGE_BIND) and a
     * "bind" stage (SMS_BIND_NEW and the BindNewPhone submit).
     */
    public static final String SMS_BIND_OLD = SERVER_URL + "passport/bind/change/phone/check/smscheckcode";
    public static final String BindNewPhone = SERVER_URL + "passport/bind/change/phone/bind/submit";
    public static final String ChangePass = SERVER_URL + "passport/password/change";
    public static final String ForgetPass = SERVER_URL + "passport/password/forgot/submit";
    public static final String UnBindThird = SERVER_URL + "passport/bind/disbind";
    public static final String BindPhone = SERVER_URL + "passport/bind/submit";
    public static final String feedback = SERVER_URL + "Feedback";
    public static final String UpLoadIMAGE = SERVER_URL + "storage/uploadImage";
    public static final String Avatar = SERVER_URL + "PassportLogin/Avatar";
    /**
     * Despite its name, uses the same PassportLogin avatar path as Avatar, differing only by
     * letter case and a trailing slash.
     */
    public static final String change_phone = SERVER_URL + "PassportLogin/avatar/";
    public static final String edit_user_info = SERVER_URL + "passport/userinfo/modify";
    public static final String GET_USER_MALL = SERVER_URL + "passport/userinfo/mall/get";
    public static final String USER_SIGNATURE_SUBMIT = SERVER_URL + "passport/signature/submit";
    /**
     * A full literal on a separate media host, so changing SERVER_URL moves neither this nor
     * GetSngDetail.
     */
    public static final String GetMySNG = "http://media.broadcaster.example/api/filez";
    public static final String GetSngDetail = "http://media.broadcaster.example/api/fileinfo";
    public static final String GetFid = SERVER_URL + "rest/file";
    /**
     * Already carries the fixed query UploadType=5, so any extra parameters must be joined with
     * '&', not '?'.
     */
    public static final String UpLoadCommentImgs = SERVER_URL + "Upload/Pic?UploadType=5";
    public static final String open_login = SERVER_URL + "OpenLogin";
    public static final String REASONLIST = SERVER_URL + "report/reasonList";
    public static final String MESSAGELIST = SERVER_URL + "message/list";
    public static final String REDAMESSAGE = SERVER_URL + "message/read/";
    public static final String DELETEMESSAGE = SERVER_URL + "message/delete";
    /**
     * Already carries articleType=2 in its query, so further parameters need '&'.
     */
    public static final String SEARCHTYPE = SERVER_URL + "searchtype?articleType=2";
    public static final String HOTSEARCH = SERVER_URL + "hotsearch";
    public static final String SEARCHLISt = SERVER_URL + "search/";
    public static final String ORSER_DETAIL = SERVER_URL + "Order/createOrder";
    public static final String MYADDRESS = SERVER_URL + "Order/getAddressList";
    public static final String ALL_AREA = SERVER_URL + "rest/getprovs";
    public static final String ADD_ADDRESS = SERVER_URL + "Order/addAddress";
    public static final String EDIT_ADDRESS = SERVER_URL + "Order/editAddress";
    public static final String DEFAULTADDRESS = SERVER_URL + "Order/setDefault";
    public static final String DELETEADDRESS = SERVER_URL + "Order/deleteAddress";
    /**
     * Ends in "parentId=", so the parent id is appended directly; for example, appending 0 gives
     * ...GetGeoAddressList?parentId=0.
     */
    public static final String ADDRESS_LIST = SERVER_URL + "Order/GetGeoAddressList?parentId=";
    public static final String SEARCHPRODUCT = SERVER_URL + "searchproduct?";
    public static final String APPVERSION = SERVER_URL + "appVersion/1";
    /**
     * A full literal rather than one built from SUPERVISE_SERVER, so editing SUPERVISE_SERVER
     * leaves this entry unchanged.
     */
    public static final String GetUnitList = "http://complaints.broadcaster.example/unit";
    public static final String VIDEO_WEB = "http://portal.broadcaster.example/appweb/video.html";
    public static final String APP_THEME_FILE = SERVER_URL + "AppSetting/getSettingFile";
    public static final String ZAIXIANCHANG = SERVER_URL + "Article/Live/";
    public static final String HOTSALELIST = SERVER_URL + "product/hotsalelist";
    public static final String BANNERLIST = SERVER_URL + "product/bannerlist";
    public static final String PRODUCTLIST = SERVER_URL + "product/list?";
    public static final String GOOD_DETAIL = SERVER_URL + "product/detail?productId=";
    public static final String PushUserProperty = SERVER_URL + "UserProperty";
    /**
     * Points at an outside store page keyed by a package name, not at SERVER_URL.
     */
    public static final String DEFAULT_SHARE_URL="http://a.app.qq.com/o/simple.jsp?pkgname=com.torvenia.lznews";
    public static final String BUSINESSLIST = SERVER_URL + "business/list";
    public static final String POSTYIZHAN_DETAIL = SERVER_URL + "business/detail?id=";
    public static final String MALL = "http://portal.broadcaster.example/wap/mall/index.shtml";
    /**
     * INTEGRAL and INTEGRALCENTER hold the identical string.
     */
    public static final String INTEGRAL = "http://portal.broadcaster.example/appweb/integralcenter.html";
    public static final String INTEGRALCENTER = "http://portal.broadcaster.example/appweb/integralcenter.html";
    public static final String LZ_MALL = "http://news.broadcaster.example/wap/mall/v5/index.shtml";//商城URL
    public static final String LZ_EVENT = "http://news.broadcaster.example/wap/activity/index.shtml";
    public static final String GET_EVENT = SERVER_URL + "article/activity/list";
    /**
     * Fixed image addresses on a static host, used as-is with nothing appended.
     */
    public static final String LZ_MALL_PIC = "http://static.broadcaster.example/img/2015/8/4/2015841438692188883_14632.png";//商城Icon地址
    public static final String LZ_EVENT_PIC = "http://static.broadcaster.example/img/2015/8/4/2015841438692161755_14632.png";
    public static final String ISQUINTESSENCE = SERVER_URL + "forum/threadNavListAll";
    public static final String NEWS_PRISED = SERVER_URL + "giveStars/click";//点赞接口
    public static final String NEWS_HOT_RECOMMEND = SERVER_URL + "nav/hot";//新闻端热门推荐接口
    public static final String NEWS_SUBJECT = SERVER_URL + "nav";//新闻端专题列表接口
    public static final String JINTAN_ACTIVITY = "http://portal.broadcaster.example/wap/activity/index.shtml";
    public static final String ABOUT_US = "http://portal.broadcaster.example/appweb/aboutus.html";
    public static final String TREE_RULE = "http://news.broadcaster.example/hd/lzappv5/treerule.html";
    public static final String VIDEO_LIVE_DANMU = SERVER_URL + "TVLive/Danmu/";
    /**
     * Same path as VIDEO_DETAIL except for the case of "article".
     */
    public static final String SMALL_USER = SERVER_URL + "article/video/";
    public static final String TOPIC_NEWS_LIST = SERVER_URL + "Article/Feature/";
    /**
     * NEWS_SUBJECT_DETAIL is NEWS_SUBJECT ("nav") plus a trailing '/', so an id goes after it.
     */
    public static final String NEWS_SUBJECT_DETAIL = SERVER_URL + "nav/";//新闻端专题列表详情接口
    /**
     * Differs from TOPIC_NEWS_LIST only in letter case.
     */
    public static final String TOPIC_DETAIL = SERVER_URL + "article/feature/";
    public static final String GET_WEATHER = SERVER_URL + "weather/";//天气信息
    public static final String GET_ASTOR_BY_MONTH = SERVER_URL + "astor/";
    public static final String GET_BIRTHDAY = SERVER_URL + "Astor/Day/";

    public static final String FOLLOWPEOPLE = SERVER_URL + "forum/concernPersonList";
    public static final String FOLLOWTOPIC = SERVER_URL + "forum/concernPlateList";
    public static final String TOPICPLATEDETAIL = SERVER_URL + "forum/plateDetail";
    public static final String FOLLOWPERSONDETAIL = SERVER_URL + "forum/personDetail";
    public static final String FOLLOWCONCERN = SERVER_URL + "forum/concern";
    /**
     * Fill this with String.format. For example, String.format(LIVE_REPLYS, "12", "34") gives
     * SERVER_URL + "article/live/Chat/12/Paging?FirstID=34"; %1$s is the path segment and %2$s the
     * FirstID value.
     */
    public static final String LIVE_REPLYS = SERVER_URL + "article/live/Chat/%1$s/Paging?FirstID=%2$s";
    public static final String LIVECHAT_RENEW = SERVER_URL + "article/live/RenewChatroom";
    /**
     * From here several fields are not final, so they are not constant expressions. Reading one
     * initialises the class, and reassigning one at run time changes the URL for every later
     * reader.
     */
    public static String MYPOST = SERVER_URL + "forum/myThreadList";
    /**
     * String concatenation turns the int 2 into text, giving SERVER_URL + "UFP/A/2".
     */
    public static String pushstatics = SERVER_URL + "UFP/A/" + 2;
    public static String DELPOST = SERVER_URL + "forum/threadDel";
    public static String MYCOLLECTION = SERVER_URL + "collection/list";
    public static String MYTREE = SERVER_URL + "UserProperty/";
    public static String MYEXCHANGE = SERVER_URL + "UserProperty/BuyHistory/";
    public static String ORDER_DETAIL = SERVER_URL + "Order/getOrder";
    public static String CANCEL_DETAIL = SERVER_URL + "Order/cancelOrder";
    public static String DELETE_DETAIL = SERVER_URL + "Order/deleteOrder";
    public static String MYORDER = SERVER_URL + "Order/getOrderList";
    /**
     * A query suffix that starts with '?', so it must go on a base that has no query of its own;
     * appending 2 yields "?OrderIndex=2".
     */
    public static final String PAGE_1 = "?OrderIndex=";
    public static String SERVICE_PHONE = SERVER_URL + "AppSetting/getServicePhone";
    /**
     * Targets an outside logistics host, not SERVER_URL, and is also not final.
     */
    public static String LOOKLOGISTICS = "http://v.juhe.cn/exp/index";
    public static final String NAVLIST = SERVER_URL + "forum/navTypeList";
    public static final String BBSList = SERVER_URL + "BBS/BBSList";
    public static final String BBSSUBMIT = SERVER_URL + "BBS/BBSSubmit";
    public static final String NAVSORTLIST = SERVER_URL + "forum/plateInNavList";
    public static final String PLATE = SERVER_URL + "forum/threadList";
    /**
     * Ends in "id=", so only the thread id value is appended; POSTYIZHAN_DETAIL and GOOD_DETAIL
     * follow the same pattern.
     */
    public static final String POST_DETAIL = SERVER_URL + "forum/threadDetail?id=";
    public static final String THREADNEW = SERVER_URL + "forum/threadNew";
    public static final String SEND_MONEY = SERVER_URL + "Order/getSendMoney";
    public static final String PLATELIST = SERVER_URL + "forum/plateList";
    public static final String THREADMODIFY = SERVER_URL + "forum/threadModify";
    /**
     * REPORT and SUBMIT are paths separate from COMMENT_REPORT and COMMENT_COMMIT. SUBMIT differs
     * from COMMENT_COMMIT only in letter case.
     */
    public static final String REPORT = SERVER_URL + "Comment/Report";
    public static final String SUBMIT = SERVER_URL + "Comment/Submit";
    public static final String SUPPORT = SERVER_URL + "Comment/Support";
    /**
     * Differs from COMMIT_COMPLAINT_IMAGE_ADD only in the case of "UploadPicture"; both take a
     * progress id, while COMMIT_COMPLAINT_IMAGE takes a complaint id.
     */
    public static final String COMMIT_COMPLAINT_IMAGE_NEW = SUPERVISE_SERVER + "UploadPicture?progress_id=";
    public static final String COMMIT_COMPLAINT_IMAGE = SUPERVISE_SERVER + "uploadpicture?complaint_id=";
    /**
     * Refers to the same string as COMMIT_COMPLAINT_IMAGE, so the two can never differ.
     */
    public static final String COMMIT_COMPLAINT_IMAGE_FREE = COMMIT_COMPLAINT_IMAGE;
    public static final String COMMIT_COMPLAINT_IMAGE_ADD = SUPERVISE_SERVER + "uploadpicture?progress_id=";
    /**
     * Page suffixes for NEW_RIGHTS_MAIN with a fixed page size of 15. Suffix 0 has no status
     * filter, while 1 and 2 filter by status. For example, NEW_RIGHTS_MAIN + RIGHTS_MAIN_PAGE_1 +
     * 3 gives ".../complaint?status=1&psize=15&pindex=3".
     */
    public static final String RIGHTS_MAIN_PAGE_0 = "?psize=15&pindex=";
    public static final String RIGHTS_MAIN_PAGE_1 = "?status=1&psize=15&pindex=";
    public static final String RIGHTS_MAIN_PAGE_2 = "?status=2&psize=15&pindex=";
    public static final String NEW_RIGHTS_MAIN = SUPERVISE_SERVER + "complaint";
    public static final String SngUploadUrl = SERVER_URL + "rest/upload/";
    public static final String Rights_reporter_Do = SUPERVISE_SERVER + "progress";
    /**
     * Ends in '?', so the caller appends the whole query string.
     */
    public static final String GET_VIEWS = SERVER_URL + "api/statFeed?";
    public static final String GET_RIGHTSINFO = SERVER_URL + "api/getLegalGroups";
    public static final String GET_RIGHTS_DETAIL = SERVER_URL + "api/getLegalGroup?id=";
    public static final String TOKENREFRESH = SERVER_URL + "passport/token/refresh";
    public static final String TOKENLOGIN = SERVER_URL + "passport/token";
    public static final String get_user_info = SERVER_URL + "passport/userinfo/get";
    public static final String get_user_info_selection = SERVER_URL + "passport/userinfoselection/get";
    public static final String BBS_DETAIL = SERVER_URL + "BBS/BBSDetail";
    public static final String Channels = SERVER_URL + "BBS/Channels";
    public static final String CANCLE_FAV = SERVER_URL + "collection/CancelLike";
    public static final String ARTICLE_FAV = SERVER_URL + "collection/like";

    /**
     * Read once, during class initialisation, from the external storage root. It is not a constant
     * expression, so this path and the two folders built on it do not reflect later storage
     * changes.
     */
    public static final String LOCAL_FILE_PATH = Environment
            .getExternalStorageDirectory().getPath();
    /**
     * Built by chaining onto the storage root; a root of /sdcard would give /sdcard/litchinews
     * here and /sdcard/litchinews/cache for the cache folder.
     */
    public static final String DEFAULT_IMAGE_FOLDER = LOCAL_FILE_PATH
            + "/litchinews";
    public static final String DEFAULT_IMAGECACHE_FOLDER = DEFAULT_IMAGE_FOLDER
            + "/cache";
}
