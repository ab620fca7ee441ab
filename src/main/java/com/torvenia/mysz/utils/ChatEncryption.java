package com.torvenia.mysz.utils;

import com.torvenia.mydevtool.utils.MD5;
import com.torvenia.mydevtool.utils.net.AntiTheftUtils;

import java.util.Arrays;

/**
 * Signs live-chat messages the way AntiTheftUtils signs HTTP requests: the "tt" value is the
 * epoch seconds with their 4 bytes reversed (high nibble inverted, low nibble +1), and the sign
 * is the MD5 of secret + sorted parameters + seconds.
 */
public class ChatEncryption {
    private static final String chatSecret = "YOUR_CHAT_SECRET";

    /**
     * The scrambled timestamp sent as "tt".
     */
    public static int transformTT(long tt) {
        byte[] bytes = AntiTheftUtils.intToBytes(tt);
        byte[] result = new byte[4];
        for (int i = 0; i < 4; i++) {
            result[4 - i - 1] = (byte) (((bytes[i] & 0x0F) + 1 & 0x0F) | ((bytes[i] & 0xF0) ^ 0xF0));
        }
        return AntiTheftUtils.bytesToInt(result, 0);
    }

    /**
     * The sign of a message: params is the "k=v&k=v" text of its fields, tt the plain seconds.
     */
    public static String transformUrl(String params, long tt) {
        StringBuilder sorted = new StringBuilder();
        if (params != null && !"".equals(params)) {
            String[] splits = params.replaceAll("=", "").split("&");
            Arrays.sort(splits);
            for (String split : splits) {
                sorted.append(split);
            }
        }
        return MD5.Md5(chatSecret + sorted + tt);
    }
}
