/*
 * Wraps the forum HTTP endpoints. Each public method builds a URL (a JSON body too for the POST
 * calls), sends the request on a new AsyncHttpClientUtil and reads the code, message and data
 * fields of the reply. It then reports to an OnHttpRequestListener. Thread lists, plate lists and
 * plate or person lists go through the private parsers getNews, getPlate and getTopic; plate
 * detail and person detail are parsed inline. Every network failure and every exception thrown
 * while parsing a success reply reaches the listener as code -1 with a null result. The instance
 * holds no per-request state, so calls are independent of each other.
 */
package com.torvenia.mysz.activity.love.biz;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.activity.love.model.LoveTopicBean;
import com.torvenia.mysz.activity.love.model.NavBean;
import com.torvenia.mysz.activity.love.model.PlateBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 论坛相关接口
 *
 */
public class LoveBiz {

	public static Gson gson = new Gson();
	/**
	 * Holder-class singleton: the JVM creates the instance the first time getIntsance touches this
	 * class, and class initialization makes that single creation thread-safe without locking.
	 */
	private static class NewsBizInstance{
		private static final LoveBiz instance = new LoveBiz();
	}
	/**
	 * Returns the same LoveBiz for every caller. The instance has no per-request fields, so
	 * sharing it across screens is harmless.
	 */
	public static LoveBiz getIntsance(){
		return NewsBizInstance.instance;
	}
	
	/***
	 * 精华列表
	 */
	public void obtainIsQuintessence(Context context, int orderIndex, int navId, int pageSize,
			final AsyncHttpClientUtil.OnHttpRequestListener<List<LoveBean>> listener) {
		// Query values are appended as given. For example, pageSize 10, navId 3 and orderIndex 0
		// give "...threadNavListAll?pageSize=10&navId=3&orderIndex=0".
		String url = "https://forum.example/forum/threadNavListAll"+"?pageSize="+pageSize+"&navId="+navId+"&orderIndex="+orderIndex;
		// Each request gets its own client bound to the caller's Context, so nothing is shared
		// between concurrent calls.
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		okHttpClient.get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				// Any exception in parsing, including one thrown by getNews for a malformed entry,
				// lands in the catch below. The listener then gets -1 instead of a partial list.
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");
					String jsonData = JsonUtils.validStringIsNullNoDecode(jsonObj, "data");
					// getNews returns null when data fails checkStringNotNull. In that case the
					// listener receives the server's code and message with a null list, so callers
					// must handle null even when the code looks successful.
					ArrayList<LoveBean> result = getNews(jsonData);
					if (listener != null) {
						listener.onHttpRequest(resultCode, resultMsg, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors and network errors below both report -1 with a null message, so
					// a caller cannot tell them apart from the arguments alone.
					if (listener != null) {
						listener.onHttpRequest(-1, null, null);
					}
				}
			}
			
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
			}
			
			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}
	
	/**
	 * 论坛版块详情
	 */
	public void obtainPlateDetail(Context context, int id, final AsyncHttpClientUtil.OnHttpRequestListener<LoveTopicBean> listener) {
		// Only the plate id is sent. The reply's data is expected to be one object, not an array.
		String url = "https://forum.example/forum/plateDetail"+"?id="+id;
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		okHttpClient.get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");
					String jsonData = JsonUtils.validStringIsNullNoDecode(jsonObj, "data");
					// result stays null when data fails checkStringNotNull, and the listener then
					// gets a null bean with the server code. new JSONObject(jsonData) throws for
					// non-object data, which ends in the -1 path.
					LoveTopicBean result = null;
					if (JsonUtils.checkStringNotNull(jsonData)) {
						result = new LoveTopicBean();
						JSONObject json = new JSONObject(jsonData);
						result.navType = JsonUtils.validIntIsNull(json, "navType");
						result.numOfPart = JsonUtils.validIntIsNull(json, "numOfPart");
						result.photo = JsonUtils.validStringIsNull(json, "photo");
						result.summary = JsonUtils.validStringIsNull(json, "summary");
						result.threadCount = JsonUtils.validIntIsNull(json, "threadCount");
						result.title = JsonUtils.validStringIsNull(json, "title");
						// Only these seven fields are filled; id, status and the other
						// LoveTopicBean fields keep their defaults for this endpoint.
						result.shareUrl = JsonUtils.validStringIsNull(json, "shareUrl");
					}
					
					if (listener != null) {
						listener.onHttpRequest(resultCode, resultMsg, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, null, null);
					}
				}
			}
			
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
			}
			
			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}
	
	
	
	/***
	 * 版块新闻列表
	 * @param isHots 排序方式
	 * @param pageSize 每页条数
	 * @param plac 版块
	 */
	public void obtainPlate(Context context, String isHots, int pageSize,String plac,
			final AsyncHttpClientUtil.OnHttpRequestListener<List<LoveBean>> listener) {
		// isHots and plac are strings placed into the URL unchanged, so they must already be in
		// the form the server expects as query values.
		String url = "https://forum.example/forum/threadList"+"?pageSize="+pageSize+"&plate="+plac+"&orderIndex="+isHots;
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		okHttpClient.get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");
					String jsonData = JsonUtils.validStringIsNullNoDecode(jsonObj, "data");
					// getNews is shared with obtainIsQuintessence, so both thread lists produce
					// identically filled LoveBean objects.
					ArrayList<LoveBean> result = getNews(jsonData);
					if (listener != null) {
						listener.onHttpRequest(resultCode, resultMsg, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, null, null);
					}
				}
			}
			
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
			}
			
			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}
	
	/**
	 * 论坛版块列表
	 */
	public void obtainPlateList(Context context, final AsyncHttpClientUtil.OnHttpRequestListener<List<PlateBean>> listener) {
		// Fixed URL with no parameters; the whole plate list comes back in one reply.
		String url = "https://forum.example/forum/plateList";
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		okHttpClient.get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");
					String jsonData = JsonUtils.validStringIsNullNoDecode(jsonObj, "data");
					
					// getPlate mirrors getNews: null for empty data, and any malformed plate
					// throws and fails the whole call.
					ArrayList<PlateBean> result = getPlate(jsonData);
					if (listener != null) {
						listener.onHttpRequest(resultCode, resultMsg, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, null, null);
					}
				}
			}
			
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
			}
			
			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}
	
	
	/***
	 * 论坛列表Nav数据
	 */
	public void obtainNav(Context context, final AsyncHttpClientUtil.OnHttpRequestListener<List<NavBean>> listener) {
		String url = "https://forum.example/forum/navTypeList";
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		okHttpClient.get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");
					// optJSONArray yields null when data is missing or not an array.
					// array.length() then throws NullPointerException, which the generic catch
					// turns into a -1 callback.
					JSONArray array = jsonObj.optJSONArray("data");
					int len = array.length();
					ArrayList<NavBean> result = new ArrayList<>();
					for(int i=0;i<len;i++){
						NavBean navBean = new NavBean();
						// getJSONObject throws for an entry that is not an object, so one bad
						// entry fails the whole navigation list, not just that item.
						JSONObject object = array.getJSONObject(i);
						navBean.id = JsonUtils.validIntIsNull(object, "id");
						navBean.navName = JsonUtils.validStringIsNull(object,"navName");
						result.add(navBean);
					}
					if (listener != null) {
						listener.onHttpRequest(resultCode, resultMsg, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, null, null);
					}
				}
			}
			
			@Override
			public void onProgress(long bytesWritten, long totalSize) {
			}
			
			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}
	
	
	/**
	 * 发表版块主题帖
	 */
	
	public void obtionThreadNew(final Context context, String address, String plateId, String title,
			String contentBody, List<String> imagePugJson, final AsyncHttpClientUtil.OnHttpRequestListener<String> listener) {
		// Posts a new thread. Title, plate and address are sent as passed, while contentBody is
		// normalized below.
		final String url = "https://forum.example/forum/threadNew";
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("plateId", plateId);
			jsonObject.put("address", address);
			jsonObject.put("title", title);
			// A null or empty contentBody is sent as "" so the key is always present.
			// obtionThreadModify does not do this.
			jsonObject.put("contentBody", TextUtils.isEmpty(contentBody) ? ""
					: contentBody);
			
			// MyApplication.userInfoBean must be set before this call. A NullPointerException here
			// is not a JSONException, so it escapes this method before any request is sent.
			jsonObject.put("nickName", MyApplication.userInfoBean.getUserName());
			jsonObject.put("portrait", MyApplication.userInfoBean.getUserThumbnail());
			JSONArray array = new JSONArray();
			// Each image path becomes an object {"img": path}. For example, ["a.jpg","b.jpg"]
			// gives [{"img":"a.jpg"},{"img":"b.jpg"}].
			if(imagePugJson != null && !imagePugJson.isEmpty()){
				for (int i = 0; i < imagePugJson.size(); i++) {
					array.put(new JSONObject().put("img", imagePugJson.get(i)));
				}
			}
			// imagesJson is added only for a non-empty list, so a post without images carries no
			// imagesJson key rather than an empty array.
			if (null != imagePugJson && !imagePugJson.isEmpty()) {
				jsonObject.put("imagesJson", array);
			}
		} catch (JSONException e) {
			// A JSONException is only printed. The request is still sent below with whatever keys
			// were put before the failure.
			e.printStackTrace();
		}
		
		// This endpoint returns no payload the caller needs, so every listener call below passes a
		// null result.
		okHttpClient.post(context, url, jsonObject, new AsyncHttpClientUtil.OnResultListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");
					
					if (listener != null) {
						listener.onHttpRequest(resultCode, resultMsg, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						// Unlike the GET methods, errors here carry a localized message:
						// request_error when the reply cannot be parsed, no_net on network
						// failure.
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}

	/**
	 * 修改版块主题帖
	 */
	
	public void obtionThreadModify(final Context context, String threadId,String title,
			String contentBody, List<String> imagePugJson, final AsyncHttpClientUtil.OnHttpRequestListener<String> listener) {
		final String url = "https://forum.example/forum/threadModify";
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("threadId", threadId);
			jsonObject.put("title", title);
			// contentBody is put unchanged. Android's JSONObject.put with a null value removes the
			// key, so a null body is omitted from the request rather than sent as "".
			jsonObject.put("contentBody", contentBody);
			
			// Same precondition as obtionThreadNew: userInfoBean must be non-null, or the
			// NullPointerException propagates to the caller.
			jsonObject.put("nickName", MyApplication.userInfoBean.getUserName());
			jsonObject.put("portrait", MyApplication.userInfoBean.getUserThumbnail());
			JSONArray array = new JSONArray();
			if(imagePugJson != null && !imagePugJson.isEmpty()){
				for (int i = 0; i < imagePugJson.size(); i++) {
					array.put(new JSONObject().put("img", imagePugJson.get(i)));
				}
			}
			// As in obtionThreadNew, an empty or null image list omits imagesJson entirely.
			if (null != imagePugJson && !imagePugJson.isEmpty()) {
				jsonObject.put("imagesJson", array);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		okHttpClient.post(context, url, jsonObject, new AsyncHttpClientUtil.OnResultListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");
					
					if (listener != null) {
						listener.onHttpRequest(resultCode, resultMsg, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						// request_error means the server answered but its body did not parse as a
						// JSON object.
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}

	/**
	 * Parses a thread list. It returns null for empty data, and otherwise a list that skips
	 * entries rejected by checkStringNotNull. Any malformed entry throws to the caller's catch.
	 */
	private ArrayList<LoveBean> getNews(String jsonData) throws Exception {
		// result is created only once data passes checkStringNotNull, which is why the caller may
		// receive null, not an empty list.
		ArrayList<LoveBean> result = null;
		if (JsonUtils.checkStringNotNull(jsonData)) {
			JSONArray array = new JSONArray(jsonData);
			int arrLen = array.length();
			result = new ArrayList<LoveBean>();
			for (int i = 0; i < arrLen; i++) {
				// Each entry is first read as a string, and entries rejected by checkStringNotNull
				// are skipped. getJSONObject below still throws for an entry that is not an
				// object, which fails the whole page.
				String dataString = array.getString(i);
				if (JsonUtils.checkStringNotNull(dataString)) {
					JSONObject json = array.getJSONObject(i);
					LoveBean loveBean = new LoveBean();
					loveBean.id = JsonUtils.validStringIsNull(json, "id");
					loveBean.isTop = JsonUtils.validIntIsNull(json, "isTop");
					loveBean.orderIndex = JsonUtils.validStringIsNull(json,"orderIndex");
					loveBean.plateId = JsonUtils.validStringIsNull(json,"plateId");
					loveBean.portrait = JsonUtils.validStringIsNull(json, "portrait");
					loveBean.nickName = JsonUtils.validStringIsNull(json, "nickName");
					loveBean.contentBody = JsonUtils.validStringIsNull(json, "contentBody");
					loveBean.title = JsonUtils.validStringIsNull(json, "title");
					// The raw timestamp is kept alongside the formatted creatTime so callers can
					// sort or compare numerically.
					loveBean.creatTimeStamp = JsonUtils.validLongIsNull(json, "creatTimeStamp");
					// creatTimeStamp is in seconds, convert to milliseconds for formatting
					loveBean.creatTime = Utils.changeTime2Date(JsonUtils.validLongIsNull(json, "creatTimeStamp")*1000+"");
					loveBean.submitTime = JsonUtils.validStringIsNull(json, "submitTime");
					loveBean.activityLink = JsonUtils.validStringIsNull(json, "activityLink");
					loveBean.isQuintessence = JsonUtils.validBooleanIsNull(json, "isQuintessence");
					loveBean.readCount =JsonUtils.validStringIsNull(json, "readCount");
					loveBean.likeCount = JsonUtils.validIntIsNull(json, "likeCount");
					// readCount and commentCount are read as strings here. The person-detail
					// parser builds them from integers instead.
					loveBean.commentCount = JsonUtils.validStringIsNull(json, "commentCount");
					
					loveBean.userId = JsonUtils.validIntIsNull(json, "userId");
					loveBean.plateName = JsonUtils.validStringIsNull(json, "plateName");
				  
				    // getJSONArray throws when "images" is absent or not an array. A thread
				    // without that key therefore fails the whole page through the caller's catch.
				    JSONArray imageArray = json.getJSONArray("images");
 					if(imageArray != null) {
						loveBean.images = new ArrayList<>();
						for(int j=0;j<imageArray.length();j++){
							// optJSONObject returns null for a non-object entry, and that null is
							// handed to validStringIsNull as is.
							JSONObject jsonObject = imageArray.optJSONObject(j);
							loveBean.images.add( JsonUtils.validStringIsNull(jsonObject,"img"));
						}
					}
					result.add(loveBean);
				}
			}
		}
		// Entries keep the server's order; nothing is sorted or deduplicated here.
		return result;
	}
	//解析论坛版块列表
	private ArrayList<PlateBean> getPlate(String jsonData) throws Exception {
		// Same shape as getNews: null for unusable data, otherwise a list in server order.
		ArrayList<PlateBean> result = null;
		if (JsonUtils.checkStringNotNull(jsonData)) {
			JSONArray array = new JSONArray(jsonData);
			int arrLen = array.length();
			result = new ArrayList<PlateBean>();
			for (int i = 0; i < arrLen; i++) {
				String dataString = array.getString(i);
				if (JsonUtils.checkStringNotNull(dataString)) {
					JSONObject json = array.getJSONObject(i);
					PlateBean bean = new PlateBean();
					bean.id = JsonUtils.validStringIsNull(json, "id");
					bean.orderIndex = JsonUtils.validStringIsNull(json, "orderIndex");
					bean.title = JsonUtils.validStringIsNull(json, "title");
					bean.photo = JsonUtils.validStringIsNull(json, "photo");
					bean.summary= JsonUtils.validStringIsNull(json, "summary");
					bean.creatTime=JsonUtils.validStringIsNull(json, "creatTime");
					bean.numOfPart = JsonUtils.validIntIsNull(json, "numOfPart");
					
					// headImges is created before the array is read. Every bean that is added
					// therefore has a non-null list, empty when the server sends [].
					bean.headImges = new ArrayList<>();
					// As with images in getNews, a missing headImges key throws and fails the
					// whole plate list.
					JSONArray imageArray = json.getJSONArray("headImges");
 					if(imageArray != null) {

						for(int j=0;j<imageArray.length();j++){
							// Entries are plain URL strings, not {"img": ...} objects as in thread
							// images.
							String imageUrl = imageArray.optString(j);
							bean.headImges.add(imageUrl);
						}
					}
					result.add(bean);
				}
			}
		}
		return result;
	}


	/**
	 * 解析版块或关注人列表
	 */
	private ArrayList<LoveTopicBean> getTopic(String jsonData) throws Exception {
		// Shared by the followed-plate, plates-in-nav and followed-person lists. It reads both
		// plate fields and person fields (nickName, headImage), and whichever the reply lacks are
		// left to validIntIsNull or validStringIsNull to handle.
		ArrayList<LoveTopicBean> result = null;
		if (JsonUtils.checkStringNotNull(jsonData)) {
			JSONArray array = new JSONArray(jsonData);
			int arrLen = array.length();
			result = new ArrayList<LoveTopicBean>();
			for (int i = 0; i < arrLen; i++) {
				String dataString = array.getString(i);
				if (JsonUtils.checkStringNotNull(dataString)) {
					JSONObject json = array.getJSONObject(i);
					LoveTopicBean bean = new LoveTopicBean();

					// id is an int here, whereas LoveBean.id in getNews is a string.
					bean.id = JsonUtils.validIntIsNull(json, "id");
					bean.status = JsonUtils.validIntIsNull(json, "status");
					bean.title = JsonUtils.validStringIsNull(json, "title");
					bean.photo = JsonUtils.validStringIsNull(json, "photo");
					bean.summary = JsonUtils.validStringIsNull(json, "summary");
					bean.orderIndex = JsonUtils.validIntIsNull(json, "orderIndex");
					bean.numOfPart = JsonUtils.validIntIsNull(json, "numOfPart");
					bean.navType = JsonUtils.validIntIsNull(json, "navType");
					bean.navName = JsonUtils.validStringIsNull(json, "navName");
					bean.creatTime = JsonUtils.validStringIsNull(json, "creatTime");
					// creatTimeStamp is read as an int in this parser, but as a long in getNews.
					bean.creatTimeStamp = JsonUtils.validIntIsNull(json, "creatTimeStamp");
					bean.threadCount = JsonUtils.validIntIsNull(json, "threadCount");
					// isConcern is kept as the raw integer from the server; this class does not
					// interpret it.
					bean.isConcern = JsonUtils.validIntIsNull(json,"isConcern");

					bean.nickName = JsonUtils.validStringIsNull(json, "nickName");
					bean.headImage = JsonUtils.validStringIsNull(json, "headImage");


					result.add(bean);
				}
			}
		}
		return result;
	}



	/**
	 * 关注的版块列表
	 */

	public void obtainFollowTopic(Context context, int orderIndex,
						  int pageSize,
						  final AsyncHttpClientUtil.OnHttpRequestListener<List<LoveTopicBean>> listener) {

		// Paged like the thread lists: pageSize entries starting from orderIndex.
		String url = "https://forum.example/forum/concernPlateList"+"?pageSize="+pageSize+"&orderIndex="+orderIndex;
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		okHttpClient.get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");
					String jsonData = JsonUtils.validStringIsNullNoDecode(jsonObj, "data");
					// Result handling matches the other list calls: a null list for empty data,
					// and -1 for any parse exception.
					ArrayList<LoveTopicBean> result = getTopic(jsonData);
					if (listener != null) {
						listener.onHttpRequest(resultCode, resultMsg, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, null, null);
					}
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}


	/**
	 * 关注分类下主题
	 */
	public void obtainFollowSortTopic(Context context, int navId,final AsyncHttpClientUtil.OnHttpRequestListener<List<LoveTopicBean>> listener) {
		// Only navId is sent; this endpoint is not paged.
		String url = "https://forum.example/forum/plateInNavList"+"?navId="+navId;
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		okHttpClient.get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");
					String jsonData = JsonUtils.validStringIsNullNoDecode(jsonObj, "data");
					ArrayList<LoveTopicBean> result = getTopic(jsonData);
					if (listener != null) {
						listener.onHttpRequest(resultCode, resultMsg, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, null, null);
					}
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}

	/**
	 * 关注人列表
	 */
	public void obtainFollowPeople(Context context, int orderIndex,
								  int pageSize,
								  final AsyncHttpClientUtil.OnHttpRequestListener<List<LoveTopicBean>> listener) {

		// Same query shape as obtainFollowTopic, but the reply holds people. Their nickName and
		// headImage fields are read by getTopic.
		String url = "https://forum.example/forum/concernPersonList"+"?pageSize="+pageSize+"&orderIndex="+orderIndex;
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		okHttpClient.get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");
					String jsonData = JsonUtils.validStringIsNullNoDecode(jsonObj, "data");
					// Person entries reuse LoveTopicBean through getTopic, so plate-only fields
					// stay at whatever the JsonUtils readers return for absent keys.
					ArrayList<LoveTopicBean> result = getTopic(jsonData);
					if (listener != null) {
						listener.onHttpRequest(resultCode, resultMsg, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, null, null);
					}
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}

	/**
	 * 关注人详情
	 * @param context
	 * @param concernId
	 */
	public void  obtainPersonDetail(Context context, int concernId,int orderIndex,int pageSize,
									  final AsyncHttpClientUtil.OnHttpRequestListener<LoveTopicBean> listener) {
		// Returns one person with one page of their threads. concernId picks the person, and
		// pageSize and orderIndex page the thread list.
		String url = "https://forum.example/forum/personDetail"+"?concernId="+concernId+"&pageSize="+pageSize+"&orderIndex="+orderIndex;
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		okHttpClient.get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				// This early bean is replaced below once data parses. On failure the catch sends
				// null, not this empty bean.
				LoveTopicBean bean = new LoveTopicBean();
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");
					// getJSONObject throws when data is absent or not an object, so a missing
					// person ends in the -1 callback rather than a null bean.
					JSONObject jsonData=jsonObj.getJSONObject("data");
					bean = new LoveTopicBean();
					bean.id = JsonUtils.validIntIsNull(jsonData,"id");
					bean.concernCount=JsonUtils.validIntIsNull(jsonData,"concernCount");
					bean.headImage = JsonUtils.validStringIsNull(jsonData,"headImage");
					bean.isConcern =JsonUtils.validIntIsNull(jsonData,"isConcern");
					bean.nickName = JsonUtils.validStringIsNull(jsonData, "nickName");
					bean.threadCount = JsonUtils.validIntIsNull(jsonData, "threadCount");
					bean.summary = JsonUtils.validStringIsNull(jsonData, "summary");

					// loveList is always created, so a parsed person always carries a list,
					// possibly empty.
					bean.loveList = new ArrayList<>();

                    // getJSONArray throws if threadList is missing, which fails the whole detail
                    // call.
                    JSONArray threadLists = jsonData.getJSONArray("threadList");
                    if(threadLists!=null){
						for (int k=0;k<threadLists.length();k++){
							LoveBean topic = new LoveBean();
							JSONObject thread = threadLists.optJSONObject(k);
							topic.activityLink=JsonUtils.validStringIsNull(thread, "activityLink");
							// Numeric fields are read as ints and turned into strings by
							// concatenation to fit LoveBean's String fields. For example, a
							// commentCount of 7 becomes "7".
							topic.commentCount=""+JsonUtils.validIntIsNull(thread, "commentCount");
							topic.contentBody=JsonUtils.validStringIsNull(thread, "contentBody");
							// creatTime is taken as the server's string here. getNews instead
							// formats it from creatTimeStamp.
							topic.creatTime=JsonUtils.validStringIsNull(thread, "creatTime");
							topic.creatTimeStamp=JsonUtils.validIntIsNull(thread, "creatTimeStamp");
							topic.id=""+JsonUtils.validIntIsNull(thread, "id");
							topic.isQuintessence=JsonUtils.validBooleanIsNull(thread, "isQuintessence");
							topic.isTop=JsonUtils.validIntIsNull(thread, "isTop");
							topic.likeCoeffi=JsonUtils.validIntIsNull(thread, "likeCoeffi");
							topic.likeCount=JsonUtils.validIntIsNull(thread, "likeCount");
							topic.nickName=JsonUtils.validStringIsNull(thread, "nickName");
							topic.orderIndex=""+JsonUtils.validIntIsNull(thread, "orderIndex");
							topic.plateId=""+JsonUtils.validIntIsNull(thread, "plateId");
							topic.plateName=JsonUtils.validStringIsNull(thread, "plateName");
							topic.portrait=JsonUtils.validStringIsNull(thread, "portrait");
							topic.readCount=""+JsonUtils.validIntIsNull(thread, "readCount");
							// submitTime is read as an int and stringified, whereas getNews reads
							// it directly as a string.
							topic.submitTime=""+JsonUtils.validIntIsNull(thread, "submitTime");
							topic.title=JsonUtils.validStringIsNull(thread, "title");
							topic.userId=JsonUtils.validIntIsNull(thread, "userId");
							
							// A thread without an "images" array throws and fails the entire
							// person detail, not only that thread.
							JSONArray images = thread.getJSONArray("images");
							if (images!=null){
								topic.images=new ArrayList<>();
								for (int j=0;j<images.length();j++){
									JSONObject  image = images.optJSONObject(j);
									topic.images.add(JsonUtils.validStringIsNull(image, "img"));
								}
							}
							bean.loveList.add(topic);
						}
					}
					if (listener != null) {
						// The server's code and message are passed through with the filled bean,
						// whatever value the code has.
						listener.onHttpRequest(resultCode, resultMsg, bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, null, null);
					}
				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {
			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}

	/**
	 * 关注人或版块
	 * @param context
	 * @param id
	 * @param type
	 * @param actionType
	 * @param listener
	 */
	public void obtainFollow(final Context context, int id, int type, int actionType,
								final AsyncHttpClientUtil.OnHttpRequestListener<String> listener) {
		// Everything is sent in the query string. For example, id 5, type 1 and actionType 0 give
		// "...concern?id=5&type=1&actionType=0".
		final String url = "https://forum.example/forum/concern"+"?id="+id+"&type="+type+"&actionType="+actionType;
		AsyncHttpClientUtil okHttpClient = new AsyncHttpClientUtil(context);
		// The POST body stays an empty JSON object, because all parameters are already in the URL.
		JSONObject jsonObject = new JSONObject();
		okHttpClient.post(context, url, jsonObject, new AsyncHttpClientUtil.OnResultListener() {

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					int resultCode = JsonUtils.validIntIsNull(jsonObj, "code");
					String resultMsg = JsonUtils.validStringIsNull(jsonObj, "message");

					if (listener != null) {
						listener.onHttpRequest(resultCode, resultMsg, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						// request_error and no_net separate an unparseable reply from a network
						// failure, as in the thread posting calls.
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(int statusCode, String errorResponse) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}
}
