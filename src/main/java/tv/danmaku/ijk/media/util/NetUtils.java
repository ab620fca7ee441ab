/*
 * Resolves a stream's playback URL, and adds helpers for plain HTTP reads, the "data"
 * SharedPreferences file, server time and time parsing. The getPlayUrl overloads all end in the
 * three-argument form. It fetches a response synchronously on the calling thread and caches the
 * raw text under RESULT. It then builds the final URL from that response's ip and kenc fields in
 * parseJson. The last non-empty url is kept in requestUrl so getPlayUrlByDelay can repeat it with
 * a delay value.
 */
package tv.danmaku.ijk.media.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.widget.utils.AESDecryptUtils;
import tv.danmaku.ijk.media.widget.utils.BasePlayBean;
import tv.danmaku.ijk.media.widget.utils.LibSk;
import tv.danmaku.ijk.media.widget.utils.NetGet;
import tv.danmaku.ijk.media.widget.utils.UrlUtil;

public class NetUtils {
    /**
     * Set only by a getPlayUrl call with a non-empty url; before that it is null.
     */
    private String requestUrl;
    /**
     * Key in the "data" preferences file that holds the last raw response fetched by getPlayUrl.
     */
    public static final  String RESULT="result";
    Context context;

    public NetUtils(Context context) {
        this.context = context;
    }

    public BasePlayBean getPlayUrl(String url) {
        return getPlayUrl(url, null);
    }

    public BasePlayBean getPlayUrlByDelay(String url) {
        // Reuses the remembered url and treats the argument as the delay. With no earlier
        // successful call the url is null, which yields the status -2 result.
        return getPlayUrl(requestUrl, url);
    }

    public BasePlayBean getPlayUrl(String url, String delay) {
        return getPlayUrl(url, delay, 0);
    }

    public BasePlayBean getPlayUrl(String url, String delay, final int index) {
        BasePlayBean basePlayBean;
        // A null, empty or whitespace-only url gives status -2 without any network request.
        if (url != null && !"".equals(url.trim())) {
            requestUrl = url;
            // The request address is LibSk.getString(index) passed through StringDecode.decode.
            // The one- and two-argument overloads always pass index 0.
            NetGet netGet = new NetGet(StringDecode.decode(LibSk.getString(index)));
            String data = netGet.doGet();
            if (data != null) {
                // The raw response is stored before parsing, so obtainData(context, RESULT, ...)
                // returns it even when parseJson then reports status -1.
                saveData(context, RESULT, data);
                String playUrl = UrlUtil.getPlayUrl(url, delay);
                basePlayBean = parseJson(playUrl, data);
            } else {
                // A failed fetch builds the bean from the null response, so its status is whatever
                // that constructor sets.
                basePlayBean = new BasePlayBean(data);
            }
        } else {
            basePlayBean = new BasePlayBean();
            basePlayBean.setStatus(-2);
            basePlayBean.setMessage("%E6%9C%AA%E8%AE%BE%E7%BD%AE%E6%92%AD%E6%94%BE%E5%9C%B0%E5%9D%80");
        }
        return basePlayBean;
    }

    private BasePlayBean parseJson(String playUrl, String data) {
        BasePlayBean basePlayBean = new BasePlayBean();
        // UrlUtil.getPlayUrl returning null gives status -1 and no URL. Otherwise status is 0 and
        // the URL is rebuilt below.
        if (playUrl == null) {
            basePlayBean.setStatus(-1);
            basePlayBean.setMessage("%E9%98%B2%E7%9B%97%E9%93%BE%E6%9C%89%E8%AF%AF");
        } else {
            basePlayBean.setStatus(0);
            // The response is flattened by stripping braces and double quotes rather than parsed
            // as JSON. For example, {"ip":"a","kenc":"b"} becomes ip:a,kenc:b, and getValue then
            // reads each field from that text.
            String newData = data.replaceAll("\\{", "").replaceAll("\\}", "").replaceAll("\"", "");
            String ip = getValue(newData, "ip:");
            String kenc = getValue(newData, "kenc:");
            // A missing kenc or ip reaches these calls as null.
            String realKenc = AESDecryptUtils.decrypt(kenc);
            playUrl = LibSk.liveSk(playUrl, realKenc, ip);
            basePlayBean.setUrl(playUrl);
        }
        return basePlayBean;
    }

    public static String obtainData(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    public static void saveData(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    private String getValue(String data, String key) {
        // indexOf finds the first occurrence anywhere in the text, so for "vip:x,ip:y" and key
        // "ip:" the result is x.
        int pos = data.indexOf(key);
        String returnValue = null;
        if (-1 != pos) {
            String value = data.substring(pos);
            // The value runs to the next comma after the match. A missing key gives null. A key
            // with no comma after it runs to the end of the data.
            int end = value.indexOf(',');
            returnValue = value.substring(key.length(), end == -1 ? value.length() : end);
        }
        return returnValue;
    }

    /**
     * Blocks the calling thread. An IOException's message is returned in place of the body, so the
     * result is a plain string in both cases.
     */
    public String getResult(String url) {
        String result;
        try {
            URL url1 = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            InputStream inputStream = urlConnection.getInputStream();
            result = ConvertToString(inputStream);
        } catch (IOException e) {
            result = e.getMessage();
        }
        return result;
    }

    /**
     * Reads line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n" and an
     * empty stream gives "". The default charset decodes the bytes. A read error keeps the text
     * read so far.
     */
    public static String ConvertToString(InputStream inStream) {
        InputStreamReader in = new InputStreamReader(inStream);
        BufferedReader buffreader = new BufferedReader(in);
        String line = "";
        String result = "";
        try {
            while ((line = buffreader.readLine()) != null) {
                result += line + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                inStream.close();
                buffreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Same behavior as the InputStream version; overload resolution picks this one for a
     * FileInputStream argument.
     */
    public static String ConvertToString(FileInputStream inStream) {
        InputStreamReader in = new InputStreamReader(inStream);
        BufferedReader buffreader = new BufferedReader(in);
        String line = "";
        String result = "";
        try {
            while ((line = buffreader.readLine()) != null) {
                result += line + "\n";
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                inStream.close();
                buffreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public interface OnServiceTimeListener {
        void onServiceTime(String time);
    }

    /**
     * doInBackground runs off the main thread and onPostExecute delivers the result on it. The
     * listener gets null when the request fails, the body is not JSON or it has no "time" key.
     */
    public static void obtainServiceTime(final OnServiceTimeListener onServiceTimeListener) {
        new AsyncTask<String, Integer, String>() {

            @Override
            protected void onPostExecute(String result) {
                if (onServiceTimeListener != null) {
                    onServiceTimeListener.onServiceTime(result);
                }
                super.onPostExecute(result);
            }

            @Override
            protected String doInBackground(String... params) {
                String value = null;
                NetGet netGet = new NetGet("http://tvservice.example/GetSrvTime.aspx");
                String data = netGet.doGet();
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("time")) {
                            value = jsonObject.getString("time");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return value;

            }
        }.execute("");
    }

    /**
     * Turns "H:M" or "H:M:S" into seconds: "01:02:03" gives 3600+120+3=3723 and "10:30" gives
     * 37800. A null value, one with no colon, or "5:" (which splits to one part) gives 0.
     * Non-numeric parts throw NumberFormatException.
     */
    @SuppressLint("SimpleDateFormat")
    public static int changeTimeToInt(String time) {
        int value = 0;
        if (time != null && -1 != time.indexOf(":")) {
            String[] array = time.split(":");
            if (array.length > 1) {
                int hour = Integer.parseInt(array[0]);
                int mintues = Integer.parseInt(array[1]);
                int second = 0;
                if (array.length > 2) {
                    second = Integer.parseInt(array[2]);
                }
                value = hour * 3600 + mintues * 60 + second;
            }
        }
        return value;
    }

    /**
     * 比较两个日期（yyyy-MM-dd），time1 不早于 time2 时返回 true
     *
     * @param time1 要比较的时间
     * @param time2 被比较的时间
     */
    @SuppressLint("SimpleDateFormat")
    public static boolean comapreTime(String time1, String time2) {
        // Equal dates count as true, and either date failing to parse gives false. parse(String)
        // need not consume the whole string, so trailing text such as a time of day is ignored.
        boolean flag = false;
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = sf.parse(time1);
            Date dt2 = sf.parse(time2);
            if (dt1.compareTo(dt2) >= 0) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
