package com.torvenia.mysz.activity.home.type;

//新闻列表显示
public class ShowType {

	/**
	 * These values come back as RecyclerView view types; LiveAdapter picks holders by 2 and 3, so
	 * renumbering changes which layout a row gets.
	 */
	public static final int SHOWTYPE_NOPIC = 0; //无图模式 
	public static final int SHOWTYPE_SMALLPIC = 1; //1图(左)1文字(右) 式 
	public static final int SHOWTYPE_BIGPIC_TEXT_DOWN = 2; //单大图模式 
	public static final int SHOWTYPE_BIGPIC_TEXT_UP = 3; //单大图简介模式 
	public static final int SHOWTYPE_BIGPIC_TEXT_DESC = 4; //单大图简介模式
	public static final int SHOWTYPE_BIGPIC_VIDEO= 5; //单大图视频模式 （直播）
	public static final int SHOWTYPE_THREEPIC = 6; //三图文章 新闻 图集 等等
	public static final int SHOWTYPE_TOPIC = 7; //专题



	//新闻详情
	public static final int NEWSDETAIL_SHOWTYPE_RELATIVE_TITLE = 101;// 相关推荐标题
	/**
	 * Detail-page types start at 101, clear of the list types 0 to 7.
	 */
	public static final int NEWSDETAIL_SHOWTYPE_REPLY_TITLE = 102;//跟帖头部
	public static final int NEWSDETAIL_SHOWTYPE_EMPTY_TITLE = 103;//跟帖头部 无数据
	public static final int NEWSDETAIL_SHOWTYPE_VOTE_TITLE = 104;//新闻详情页
	public static final int NEWSDETAIL_SHOWTYPE_VOTE_SUBMITE = 105;//新闻详情页 投票 提交
	public static final int NEWSDETAIL_SHOWTYPE_VOTE2_SUBMITE = 106;//新闻详情页 投票提交 文字投票
	public static final int NEWSDETAIL_SHOWTYPE_PRISED = 107;//新闻详情页 点赞
	public static final int NEWSDETAIL_LIST = 108;//新闻详情页 跳转到专题
}
