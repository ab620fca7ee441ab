/*
 * Builds signed URLs for download-link protection: each public transform overload flattens its
 * request parameters into one sorted string, then transformUrl appends the app ID, an MD5
 * signature and an encoded timestamp. RequestParams are split on '&', JSON bodies are walked
 * recursively into name+value pieces, and invalid input falls back to signing with no parameters.
 * The recursive JSON walkers share the static isJsonObject flag. intToBytes and bytesToInt carry
 * the byte-level timestamp encoding.
 */
package com.torvenia.mydevtool.utils.net;

import com.torvenia.mydevtool.utils.MD5;
import com.torvenia.mydevtool.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防盗工具类
 */
public class AntiTheftUtils {
    /**
     * Appended to the URL as the AppID query parameter before signing, so the signature covers it.
     */
    private static final String appID = "YOUR_APP_ID";
    /**
     * Never sent; it is only the prefix of the text that is MD5-hashed into Sign.
     */
    private static final String appSecret = "YOUR_APP_SECRET";

    /**
     * 将url加入防盗链
     *
     * @param timeDelayMS 时间差
     */
    public static String transform(String url, RequestParams params, int timeDelayMS) {
        //对参数排序
        StringBuffer paramsStr = new StringBuffer();
        if (params != null) {
            String paramsStr1 = params.toString();
            if (paramsStr1 != null && !"".equals(paramsStr1)) {
                // The '=' signs are removed before splitting, so "b=2&a=1" becomes ["b2","a1"],
                // sorts to ["a1","b2"] and is joined as "a1b2".
                String[] splits = paramsStr1.replaceAll("=", "").split("&");
                Arrays.sort(splits);
                for (int i = 0; i < splits.length; i++) {
                    paramsStr.append(splits[i]);
                }
            }
        }
        // Null params or an empty string leave paramsStr empty, which still signs as no
        // parameters.
        return transformUrl(url, paramsStr.toString(), timeDelayMS);
    }

    /**
     * 将url加入防盗链
     *
     * @param timeDelayMS 时间差
     */
    public static String transform(String url, String postData, int timeDelayMS) {
        // Any exception, including invalid or null postData, falls back to the parameterless
        // signature below.
        try {
            JSONObject jsonObject = new JSONObject(postData);
            return transform(url, jsonObject, timeDelayMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transform(url, timeDelayMS);
    }


    /**
     * 将url加入防盗链
     *
     * @param postData    参与签名的json参数
     * @param timeDelayMS 时间差
     */
    public static String transform1(String url, JSONObject postData, int timeDelayMS) {
        // Uses the three-argument walker, which folds nested names into a shared buffer instead of
        // the list-based layout used by transform(String, JSONObject, int).
        try {
            List<String> param = new ArrayList<String>();
            parseJsonObj(postData, param, null);
            String[] params = new String[param.size()];
            param.toArray(params);
            //排序
            Arrays.sort(params);
            StringBuffer paramsStr = new StringBuffer();
            for (int i = 0; i < params.length; i++) {
                paramsStr.append(params[i]);
            }
            return transformUrl(url, paramsStr.toString(), timeDelayMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transform(url, timeDelayMS);
    }

    /**
     * 将url加入防盗链
     *
     * @param postData    参与签名的json参数
     * @param timeDelayMS 时间差
     */
    public static String transform(String url, JSONObject postData, int timeDelayMS) {
        try {
            List<String> param = new ArrayList<String>();
            // The walker collects one name+value string per top-level member; sorting afterwards
            // makes the result independent of the order names() returns.
            parseJsonObj(postData, param, null, null);
            String[] params = new String[param.size()];
            param.toArray(params);
            //排序
            Arrays.sort(params);
            StringBuffer paramsStr = new StringBuffer();
            for (int i = 0; i < params.length; i++) {
                paramsStr.append(params[i]);
            }
            return transformUrl(url, paramsStr.toString(), timeDelayMS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return transform(url, timeDelayMS);
    }

    /**
     * Set while parseJsonArray walks objects inside an array, so their primitive members are
     * appended to the buffer rather than added as separate entries; reset once that array is
     * finished.
     */
    private static boolean isJsonObject = false;

    /**
     * 解析json  把name+value拼接
     */
    private static void parseJsonObj(JSONObject jsonObj, List<String> paramList, StringBuffer nameStrBuffer) throws JSONException {
        // Nested object and array names are appended to nameStrBuffer, so a nested value's entry
        // is prefixed by its parent names.
        JSONArray names = jsonObj.names();
        int len = names.length();
        for (int i = 0; i < len; i++) {
            String name = names.getString(i);
            Object obj = jsonObj.get(name);
            if (obj instanceof JSONObject) {
                if (nameStrBuffer == null) nameStrBuffer = new StringBuffer();
                nameStrBuffer.append(name);
                parseJsonObj(jsonObj.getJSONObject(name), paramList, nameStrBuffer);
            } else if (obj instanceof JSONArray) {
                if (nameStrBuffer == null) nameStrBuffer = new StringBuffer();
                nameStrBuffer.append(name);
                parseJsonArray(jsonObj.getJSONArray(name), paramList, nameStrBuffer);
            } else {
                // A top-level primitive becomes a plain name+value entry, e.g. "a":"1" gives "a1".
                if (nameStrBuffer == null) paramList.add(name + jsonObj.getString(name));
                else if (isJsonObject) {
                    nameStrBuffer.append(name + jsonObj.getString(name));
                } else {
                    paramList.add(name + jsonObj.getString(name));
                }
            }
        }
    }

    /**
     * 解析json Array，获取name+value数组
     */
    private static void parseJsonArray(JSONArray jsonArr, List<String> paramList, StringBuffer nameStrBuffer) throws JSONException {
        int len = jsonArr.length();
        // Records whether any element was a plain value, e.g. "t":[1,2] turns buffer "t" into
        // "t12", which is added once after the loop.
        boolean noJsonObj = false;
        for (int i = 0; i < len; i++) {
            //jsonArr的类型为name:[]
            Object obj = jsonArr.get(i);
            if (obj instanceof JSONObject) {//[]中为 对象
                isJsonObject = true;
                parseJsonObj(jsonArr.getJSONObject(i), paramList, nameStrBuffer);
            } else {//[]中为值
                nameStrBuffer.append(obj.toString());
                noJsonObj = true;
            }
        }
        // After an array of objects the whole accumulated buffer becomes one entry.
        if (isJsonObject) {
            paramList.add(nameStrBuffer.toString());
            isJsonObject = false;
        }
        if (noJsonObj)
            paramList.add(nameStrBuffer.toString());
    }


    /**
     * 解析json对象
     *
     * @param jsonObj           json对象
     * @param paramList         不需要转化成数组情况下，参数+键值
     * @param arrayNameList     第一次解析为数组情况，按照value排序的键值对
     * @param arrayValuePairStr 转化为数组情况下，按照value排序的参数名和键值
     */
    public static void parseJsonObj(JSONObject jsonObj, List<String> paramList, List<String> arrayNameList, List<String> arrayValuePairStr) {
        // On a JSONException the trace is printed and the walk stops, keeping the entries already
        // added to the lists.
        try {
            JSONArray names = jsonObj.names();
            int len = names.length();
            List<String> aList = arrayNameList;
            for (int i = 0; i < len; i++) {
                String name = names.getString(i);
                Object obj = jsonObj.get(name);
                if (obj instanceof JSONObject) {
                    if (aList == null) aList = new ArrayList<>();
                    // Nested object members go into aList, giving for "b":{"c":"2"} the entry
                    // "b"+"c2" = "bc2", in member order without sorting.
                    parseJsonObj(jsonObj.getJSONObject(name), null, aList, null);
                    if (paramList != null)
                        paramList.add(name + listToString(aList, false));
                } else if (obj instanceof JSONArray) {
                    if (aList == null) aList = new ArrayList<>();
                    JSONArray jsonArray = (JSONArray) obj;
                    for (int j = 0; j < jsonArray.length(); j++) {//数组中 每个元素进行解析
                        List<String> arrayStr = new ArrayList<>();
                        // Each array element is read as a JSONObject; its primitives land in
                        // arrayStr and are sorted and joined, so [{"y":"2","x":"1"}] under "l"
                        // yields "lx1y2".
                        parseJsonObj(jsonArray.getJSONObject(j), null, aList, arrayStr);
                        if (aList != null) aList.add(listToString(arrayStr, true));
                    }
                    if (paramList != null) {
                        paramList.add(name + listToString(aList, false));
                        // Resetting aList keeps this array's pieces out of the next top-level
                        // member's entry.
                        aList = null;
                    }
                } else {
                    // Primitives are routed by context: array-element list first, then the
                    // enclosing nested list, otherwise the top-level list.
                    String finalPair = name + jsonObj.getString(name);
                    //可能为数组中的数据
                    if (arrayValuePairStr != null) arrayValuePairStr.add(finalPair);
                    else {
                        if (aList != null) aList.add(finalPair);
                        else if (paramList != null) paramList.add(finalPair);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String listToString(List<String> valueList, boolean sort) {
        StringBuffer valueStr = new StringBuffer();
        // Sorting happens on an array copy, so the caller's list order is left unchanged.
        String[] caseParams = new String[valueList.size()];
        valueList.toArray(caseParams);
        if (sort) Arrays.sort(caseParams);
        for (int i = 0; i < caseParams.length; i++) {
            valueStr.append(caseParams[i]);
        }
        return valueStr.toString();
    }

    /**
     * 将url加入防盗链
     *
     * @param timeDelayMS 时间差
     */
    public static String transform(String url, int timeDelayMS) {
        return transformUrl(url, null, timeDelayMS);
    }

    /**
     * 将url加入防盗链
     */
    private static String transformUrl(String url, String params, int timeDelayMS) {
        if (url != null)
            try {
                // URL.getFile returns path plus query, so the AppID added here is part of the
                // signed text.
                URL u = new URL(Utils.getUrlAppendParam(url, "AppID=" + appID));
                String host = u.getHost();
                String file = u.getFile();//路径加查询串
                int port = u.getPort();
                // Current time in whole seconds plus the caller's offset, in seconds.
                int tt = (int) (System.currentTimeMillis() / 1000) + timeDelayMS;
                // The signature uses the plain timestamp, before the encoding below; a null params
                // adds nothing.
                String sign = MD5.Md5(appSecret + file + (params == null ? "" : params) + tt);
                byte[] bytes = intToBytes(tt);//整形拆成4个字节
                byte[] result = new byte[4];
                // Bytes are reversed and each gets its high nibble inverted and low nibble
                // incremented mod 16: tt=1 gives bytes [01,00,00,00], result [F1,F1,F1,F2], so TT
                // is read back as 0xF2F1F1F1.
                for (int i = 0; i < 4; i++) {
                    //逆转4个字节，每个字节高四位取反，低四位加1
                    result[4 - i - 1] = (byte) (((bytes[i] & 0x0F) + 1 & 0x0F) | ((bytes[i] & 0xF0) ^ 0xF0));
                }
                tt = bytesToInt(result, 0);
                // getPort returns -1 when the URL names no port, so the port is written only when
                // explicit.
                return u.getProtocol() + "://" + host + (port > 0 ? (":" + port) : "") + file + "&Sign=" + sign + "&TT=" + tt;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        return url;
    }

    /**
     * Little-endian: index 0 holds the lowest byte, and only the low 32 bits of n are kept.
     */
    public static byte[] intToBytes(long n) {
        byte[] b = new byte[4];
        b[3] = (byte) (n >> 24 & 0xFF);
        b[2] = (byte) (n >> 16 & 0xFF);
        b[1] = (byte) (n >> 8 & 0xFF);
        b[0] = (byte) (n & 0xFF);
        return b;
    }

    /**
     * Reads four bytes from offset with the lowest byte first, the inverse of intToBytes.
     */
    public static int bytesToInt(byte[] b, int offset) {
        return    (b[offset] & 0xFF)
                | (b[offset + 1] & 0xFF) << 8
                | (b[offset + 2] & 0xFF) << 16
                | (b[offset + 3] & 0xFF) << 24;
    }
}
