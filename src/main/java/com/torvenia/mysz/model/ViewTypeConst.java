/*
 * Integer codes for list row layouts and for article kinds; negative row codes cover the comment,
 * check-more, empty and live rows, among others.
 */
package com.torvenia.mysz.model;

public class ViewTypeConst {

    public static final int VIEWTYPE_NEWS_Default = 1;

    public static final int VIEWTYPE_NEWS_BIGIMAGE = 2;


    public static final int VIEWTYPE_TEXT_VIDEO = 3;

    public static final int VIEWTYPE_VIDEO_THREE_TITLE=-1;


    /**
     * Shares the value 3 with VIEWTYPE_TEXT_VIDEO, and VIEWTYPE_VIDEO shares 2 with
     * VIEWTYPE_NEWS_BIGIMAGE, so a value check cannot tell either pair apart.
     */
    public static final int VIEWTYPE_NEWS_THREE_IMAGES = 3;


    public static final int VIEWTYPE_NEWS_TWO_CONTENTS = 4;

    public static final int VIEWTYPE_COMMENT=-2;
    public static final int VIEWTYPE_COMMENT_TOP=-3;
    public static final int VIEWTYPE_VIDEO=2;

    public static final int VIEWTYPE_NEWS_SPECIAL=20;

    public static final int VIEWTYPE_SMALL_CONTENTS=-5;

    public static final int VIEWTYPE_CHECK_MORE=-4;

    public static final int VIEWTYPE_EMPTY_TYPE=-6;
    public static final int VIEWTYPE_LIVE_TYPE=-7;

    /**
     * Article kind codes run from 1 to 9 and are a separate set from the row codes, though the
     * numbers overlap.
     */
    public static final int articletype_GraphText=1;
    public static final int articletype_Video=2;
    public static final int articletype_PicSet=3;
    public static final int articletype_Link=4;
    public static final int articletype_Feature=5;
    public static final int articletype_Audio=6;
    public static final int articletype_Live=7;
    public static final int articletype_BBS=8;
    public static final int articletype_check_more=9;

}
