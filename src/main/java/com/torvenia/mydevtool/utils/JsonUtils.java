package com.torvenia.mydevtool.utils;

import android.net.Uri;
import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类用于Json解析
 */
public class JsonUtils {

    /**
     * 判断key是否取出空
     * 
     * @param jsonObject
     * @param key
     * @return 未解码的String
     * @throws JSONException
     */
    public static String validStringIsNull(JSONObject jsonObject, String key) throws JSONException {
        // Delegates unchanged, so the result is the raw stored text with no decoding.
        return validStringIsNullNoDecode(jsonObject, key);
    }

    /**
     * 取出key对应的String，不含"http://"时用decodeURL解码
     * 
     * @param jsonObject
     * @param key
     * @return String
     */
    public static String validStringIsNullDecode(JSONObject jsonObject, String key) throws JSONException {
        String value = null;
        if (jsonObject != null && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
            if ((value != null) && !value.contains("http://")) {
                value = decodeURL(value);
            }
        }
        return value;
    }

    /**
     * 取出key对应的String，不含"http://"时用decodeURL解码
     * 
     * @param jsonObject
     * @param key
     * @throws JSONException
     * @return String
     */
    public static String validStringIsNullByUri(JSONObject jsonObject, String key) throws JSONException {
        String value = null;
        if (jsonObject != null && !jsonObject.isNull(key)) {
            value = jsonObject.getString(key);
            // Same steps as validStringIsNullDecode, with decoding done by decodeURL.
            if ((value != null) && !value.contains("http://")) {
                value = decodeURL(value);
            }
        }
        return value;
    }

    /**
     * 防止出现 "皖"等乱码 或者URL ?jsbc_share=1 出现异常---返回原有值
     * 
     * @param value
     * @return String
     */
    public static String decodeURL(String value) {
        try {
            // Html entities are unescaped twice, so "&amp;lt;" becomes "&lt;" and then "<".
            String decoded = Html.fromHtml(Html.fromHtml(value).toString()).toString();
            // Every "%" becomes "%25" first, so the URL decode below turns it back into "%" and in
            // effect only converts "+" to a space: "a%20b+c" -> "a%2520b+c" -> "a%20b c". With no
            // bare percent left, the decode cannot meet a malformed escape.
            decoded = decoded.replaceAll("%", URLEncoder.encode("%"));
            return URLDecoder.decode(decoded, "UTF-8");// 利用Java转码
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only after the UTF-8 lookup fails; the undecoded input is returned.
        return value;
    }

    /**
     * 利用Java转码
     * 
     * @param value
     * @return String
     */
    public static String decode(String value) {
        String valueCode = "";
        try {
            // Full percent decoding: "a%20b" gives "a b". A malformed escape such as "50%" throws
            // IllegalArgumentException, which is caught, and the method then returns the empty
            // string rather than the input.
            valueCode = URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return valueCode;
    }

    /**
     * UTF-8
     * 
     * @param value
     * @return String
     */
    public static String encode(String value) {
        if (value != null) {
            try {
                // Form encoding: a space becomes "+" and non-ASCII text becomes UTF-8 percent
                // escapes; null is returned unchanged.
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // 出错时返回原有值
            }
        }
        return value;
    }

    /**
     * 利用 Uri.decode 转码
     * 
     * @param value
     * @return String
     */
    public static String decodeByUri(String value) {
        // Null, blank and the literal "null" are handed back untouched; other text goes through
        // Uri.decode, which turns "%20" into a space but leaves "+" as it is.
        if (checkStringNotNull(value)) {
            return Uri.decode(value);
        }
        return value;
    }

    /**
     * 利用 Uri.encode 转码
     * 
     * @param value
     * @return String
     */
    public static String encodeByUri(String value) {
        if (value != null) {
            value = Uri.encode(value, "utf-8");
        }
        return value;
    }

    /**
     * 判断key是否取出空
     * 
     * @param jsonObject
     * @param key
     * @return 未解码的String，一般取出UTF-8会乱码
     * @throws JSONException
     */
    public static String validStringIsNullNoDecode(JSONObject jsonObject, String key) throws JSONException {
        String value = null;
        if (jsonObject != null && !jsonObject.isNull(key)) {
            // getString returns non-string values such as numbers in their text form.
            value = jsonObject.getString(key);
        }
        return value;
    }

    /**
     * 判断key是否取为真
     * 
     * @param jsonObject
     * @param key
     */
    public static boolean validBooleanIsNull(JSONObject jsonObject, String key) {
        boolean value = false;
        if (jsonObject != null && !jsonObject.isNull(key)) {
            try {
                // A value that cannot be read as a boolean also yields false, so false does not
                // tell a missing key from a stored false.
                value = jsonObject.getBoolean(key);
            } catch (JSONException e) {
                value = false;
            }
        }
        return value;
    }

    /**
     * 判断key是否取出空
     * 
     * @param jsonObject
     * @param key
     */
    public static double validDoubleIsNull(JSONObject jsonObject, String key) {
        double value = 0;
        if (jsonObject != null && !jsonObject.isNull(key)) {
            try {
                // Missing, JSON-null and unreadable values all give 0, as in the int and long
                // variants.
                value = jsonObject.getDouble(key);
            } catch (JSONException e) {
                value = 0;
            }
        }
        return value;
    }

    /**
     * 判断key是否取出空
     * 
     * @param jsonObject
     * @param key
     */
    public static int validIntIsNull(JSONObject jsonObject, String key) {
        int value = 0;
        if (jsonObject != null && !jsonObject.isNull(key)) {
            try {
                value = jsonObject.getInt(key);
            } catch (JSONException e) {
                value = 0;
            }
        }
        return value;
    }

    public static long validLongIsNull(JSONObject jsonObject, String key) {
        long value = 0;
        if (jsonObject != null && !jsonObject.isNull(key)) {
            try {
                value = jsonObject.getLong(key);
            } catch (JSONException e) {
                value = 0;
            }
        }
        return value;
    }

    /**
     * 判断key是否取出空
     * 
     * @param jsonObject
     * @param key
     * @param defaultValue
     */
    public static int validIntIsNull(JSONObject jsonObject, String key, int defaultValue) {
        int value = defaultValue;
        if (jsonObject != null && !jsonObject.isNull(key)) {
            try {
                // Missing, null or unreadable values fall back to defaultValue;
                // validIntIsNull(obj, "page", 1) returns 1 when "page" is absent.
                value = jsonObject.getInt(key);
            } catch (JSONException e) {
                value = defaultValue;
            }
        }
        return value;
    }

    /**
     * 判断String是否取出空,为null返回false;
     * 
     * @return boolean
     */
    public static boolean checkStringNotNull(String value) {
        // The literal check is case-sensitive and untrimmed: "NULL" and " null " count as present,
        // while "   " does not.
        if (value == null || "".equals(value.trim()) || "null".equals(value)) {
            return false;
        }
        return true;
    }

    /**
     * 验证数字
     */
    public static boolean validNum(String num) {
        StringBuilder s = new StringBuilder();
        s.append(num);
        // The * quantifier accepts zero digits, so "" returns true; null is appended as the text
        // "null" and fails, and signs or decimal points fail.
        boolean isNumeric = Pattern.compile("[0-9]*").matcher(s).matches();
        return isNumeric;
    }

    /**
     * 验证小数
     */
    public static boolean validDouble(String number) {
        StringBuilder s = new StringBuilder();
        s.append(number);
        // Needs digits on both sides of one dot: "3.14" passes, while "3", ".5", "3." and "-1.5"
        // fail.
        boolean isNumeric = Pattern.compile("\\d+\\.\\d+").matcher(s).matches();
        return isNumeric;
    }
}
