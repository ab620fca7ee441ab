/*
 * Fetches video and live article data over HTTP and turns the JSON responses into beans for a
 * caller-supplied listener. Every request method builds its URL from globalId, issues a GET
 * through AsyncHttpClientUtil and parses the body inside the response callback. A network failure,
 * or any exception while parsing, reaches the listener as code -1 with null data, because each
 * catch block calls the callback's own onFailure. The methods that deliver data report code 0 with
 * the result. Every callback checks the listener for null, so callers may pass null.
 */
package com.torvenia.mysz.activity.video.model;

import android.content.Context;

import com.google.gson.Gson;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.activity.home.model.SmallUserBean;
import com.torvenia.mysz.application.MyApplication;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播相关
 */

public class LiveBiz {

    /**
     * Shared parser used by obtainVideoLiveDetail; Gson matches JSON keys to field names exactly,
     * so bean fields must keep their spelling and case.
     */
    public static Gson gson = new Gson();

    /**
     * The JVM initialises LiveBizInstance on the first call here, so the instance is created
     * lazily, exactly once, with no explicit locking.
     */
    public static LiveBiz getInstance() {
        return LiveBizInstance.instance;
    }

    private static final class LiveBizInstance {
        private static final LiveBiz instance = new LiveBiz();
    }

    /**
     * Requests video detail for globalId, with the current user's uid from MyApplication appended
     * as the last path segment.
     */
    public void obtainVideoDetail(Context context, String globalId, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        String _url = "https://app.citynews.example/Article/Video/" + globalId + "/" + MyApplication.getUid(context);
        new AsyncHttpClientUtil(context).get(_url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int statusCode, String string) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String string) {
                try {
                    JSONObject object = new JSONObject(string);
                } catch (Exception e) {
                    // A body that isn't a JSON object lands here and reaches the listener as -1,
                    // the same code as a network failure.
                    onFailure(0, null);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads live-room details for globalId and maps the response's data object onto a
     * VideoLiveBean with Gson.
     */
    public void obtainVideoLiveDetail(Context context, String globalId, final AsyncHttpClientUtil.OnHttpRequestListener<VideoLiveBean> listener) {
        String _url = "https://app.citynews.example/article/live/" + globalId;
        new AsyncHttpClientUtil(context, false).get(_url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int statusCode, String string) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    // optJSONObject returns null when data is missing or not an object; the
                    // toString call below then throws NullPointerException, which the catch turns
                    // into a -1 report instead of a crash.
                    JSONObject _json = object.optJSONObject("data");
                    // Gson ignores keys that have no matching field and leaves fields that have no
                    // key at their Java default, such as null or 0.
                    VideoLiveBean bean = gson.fromJson(_json.toString(), VideoLiveBean.class);
                    if (listener != null) {
                        listener.onHttpRequest(0, null, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * Loads video article data for globalId from a path without the uid and fills a SmallUserBean
     * key by key through JsonUtils instead of Gson, so each new field needs its own line here.
     */
    public void smallUserBean(Context context, String globalId, final AsyncHttpClientUtil.OnHttpRequestListener<SmallUserBean> listener) {
        String _url = "https://app.citynews.example/article/video/" + globalId;
        new AsyncHttpClientUtil(context, false).get(_url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int statusCode, String string) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    JSONObject _json = object.optJSONObject("data");
                    SmallUserBean bean = new SmallUserBean();
                    bean.videoUrl = JsonUtils.validStringIsNull(_json, "videoUrl");
                    bean.duration = JsonUtils.validStringIsNull(_json, "duration");
                    bean.fileSize = JsonUtils.validStringIsNull(_json, "fileSize");
                    bean.htmlContent = JsonUtils.validStringIsNull(_json, "htmlContent");

                    bean.shareLink = JsonUtils.validStringIsNull(_json, "shareLink");
                    bean.publishTime = JsonUtils.validStringIsNull(_json, "publishTime");
                    bean.globalId = JsonUtils.validStringIsNull(_json, "globalId");
                    bean.title = JsonUtils.validStringIsNull(_json, "title");

                    bean.summary = JsonUtils.validStringIsNull(_json, "summary");
                    bean.articleFrom = JsonUtils.validStringIsNull(_json, "articleFrom");
                    bean.author = JsonUtils.validStringIsNull(_json, "author");
                    bean.shareThumbnail = JsonUtils.validStringIsNull(_json, "shareThumbnail");
                    // Flags and most counts go through the int helper, but commentCount uses the
                    // string helper; each helper's result must be assignable to the SmallUserBean
                    // field it fills.
                    bean.canLike = JsonUtils.validIntIsNull(_json, "canLike");
                    bean.canComment = JsonUtils.validIntIsNull(_json, "canComment");
                    bean.isFavourited = JsonUtils.validIntIsNull(_json, "isFavourited");
                    bean.liked = JsonUtils.validIntIsNull(_json, "liked");
                    bean.likeCount = JsonUtils.validIntIsNull(_json, "likeCount");
                    bean.commentCount = JsonUtils.validStringIsNull(_json, "commentCount");
                    bean.viewCount = JsonUtils.validIntIsNull(_json, "viewCount");

                    if (listener != null) {
                        listener.onHttpRequest(0, null, bean);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }

    /**
     * Loads one page of text-live entries for globalId. The page is sent as orderIndex, the page
     * size is fixed at 20, and roomStatus is passed through as RoomStatus.
     */
    public void obtaingraphicList(Context context, String globalId, String roomStatus, int page, final AsyncHttpClientUtil.OnHttpRequestListListener<GraphicBean> listener) {
        String _url = "https://app.citynews.example/article/textLive/" + globalId + "?";
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context, false);
        RequestParams params = new RequestParams();
        params.put("orderIndex", page);
        params.put("pageSize", "20");
        params.put("RoomStatus", roomStatus);
        // The key=value pairs that RequestParams.toString() yields are appended after the '?'
        // already in _url, so the parameters travel in the GET URL. For globalId abc and page 2,
        // the URL is .../textLive/abc? followed by the orderIndex=2, pageSize=20 and RoomStatus
        // pairs.
        _url = _url + params.toString();
        client.get(_url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onFailure(int statusCode, String string) {
                if (listener != null) {
                    listener.onHttpRequest(-1, null, null);
                }
            }

            @Override
            public void onSuccess(int statusCode, String string) {
                try {
                    JSONObject object = new JSONObject(string);
                    JSONArray _datas = object.optJSONArray("data");
                    ArrayList<GraphicBean> _list = new ArrayList<>();
                    // A missing or non-array data field gives an empty list with code 0, so
                    // callers see an empty page rather than a failure.
                    if (_datas != null) {
                        for (int i = 0; i < _datas.length(); i++) {
                            GraphicBean _bean = new GraphicBean();
                            // An element that isn't an object comes back null here;
                            // _json.optJSONArray below then throws, and the catch reports the
                            // whole page as -1.
                            JSONObject _json = _datas.optJSONObject(i);
                            _bean.orderIndex = JsonUtils.validStringIsNull(_json, "orderIndex");
                            _bean.time = JsonUtils.validStringIsNull(_json, "time");
                            JSONArray _list2 = _json.optJSONArray("contentJson");
                            // contentJson stays null, not empty, when the entry has no contentJson
                            // array, so readers must handle both cases.
                            if (_list2 != null) {
                                _bean.contentJson = new ArrayList<>();
                                for (int j = 0; j < _list2.length(); j++) {
                                    GraphicListBean _bean2 = new GraphicListBean();
                                    JSONObject _json2 = _list2.optJSONObject(j);
                                    _bean2.type = JsonUtils.validStringIsNull(_json2, "type");
                                    _bean2.imgUrl = JsonUtils.validStringIsNull(_json2, "imgUrl");
                                    _bean2.content = JsonUtils.validStringIsNull(_json2, "content");
                                    _bean2.height = JsonUtils.validDoubleIsNull(_json2, "height");
                                    _bean2.width = JsonUtils.validDoubleIsNull(_json2, "width");
                                    _bean.contentJson.add(_bean2);
                                }
                            }
                            _list.add(_bean);
                        }
                    }
                    if (listener != null) {
                        listener.onHttpRequest(0, null, _list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }
        });
    }
}
