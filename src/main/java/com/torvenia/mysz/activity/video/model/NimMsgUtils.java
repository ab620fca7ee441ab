/*
 * Named integer codes for message types, shared as public constants so other code can compare
 * incoming type values against them.
 */
package com.torvenia.mysz.activity.video.model;

public class NimMsgUtils {

    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_PRISED = 2;
    public static final int MSG_TYPE_FLOEWR = 3;
    public static final int MSG_TYPE_LOGIN = 1011;
    public static final int MSG_TYPE_PEOPLE = 2021;
    public static final int MSG_TYPE_GRAPHYC = 7777;//图文直播
    public static final int MSG_TYPE_CHANGE_LIVE = 60011;//直播状态改变
}
