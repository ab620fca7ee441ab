/*
 * Groups the app's comment, report, image upload, area lookup and reorder HTTP calls behind one
 * lazily created shared instance. Each method builds a request (query string, JSON body or
 * RequestParams), sends it through a new AsyncHttpClientUtil and parses the JSON reply in the
 * success callback. It then hands a result code, message and any parsed data to the caller's
 * listener. Transport failures and unparsable replies both reach the listener as code -1 with null
 * data, sometimes with a localized message from resources. Listeners may be null, and each
 * callback checks before calling them.
 */
package com.torvenia.mysz.activity.home.biz;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.Utils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil.OnHttpRequestListListener;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil.OnHttpRequestListener;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil.OnRequestWithProgressListener;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil.OnResponeListener;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil.OnResultListener;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.CommentListBean;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.home.model.ReOrderBean;
import com.torvenia.mysz.activity.me.bean.OrderDetailBean;
import com.torvenia.mysz.model.AreaBean;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentBiz {

	/**
	 * Null until getGson first runs, then kept and reused by reGetOrder for every later reply.
	 */
	Gson gson;

	/**
	 * The JVM only initializes this holder when getInstance first touches it, so the single
	 * instance is created lazily and exactly once.
	 */
	private final static class CommentBizInstance {
		private static final CommentBiz instance = new CommentBiz();
	}; 
	
	public static CommentBiz getInstance() {
		return CommentBizInstance.instance;
	}
	
	public Gson getGson(){
		if(gson == null){
			gson = new Gson();
		}
		return gson;
	}
	/**
	 * Listener with an extra content string; commitReply uses it to return the submitted comment
	 * text alongside the code and message.
	 */
	public interface OnHttpRequestValueListener<T>{
		void onHttpRequest(int code,String message, T data, String content);
	}
	/**
	 * Callback shape for delivering pinned and ordinary comments together as two separate lists.
	 */
	public interface OnCommentsListener{
		void onComments(int code, String message, List<CommentListBean> topComments, List<CommentListBean> comments);
	}
	/**
	 * GETs the child areas of parentID, which is appended to the query string as given. On success
	 * the listener gets code 0, a null message and the parsed list, which is empty but not null
	 * when the array is empty.
	 */
	public void queryAddress(Context context,String parentID, final OnHttpRequestListListener<AreaBean> listener) {
		new AsyncHttpClientUtil(context).httpGet("https://app.news.example/Order/GetGeoAddressList?parentId="+parentID, new OnResponeListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				// Expected reply: an object whose "data" array holds entries with id, name and
				// parentID.
				try {
					JSONObject object = new JSONObject(response);
					JSONArray jsonArray = object.getJSONArray("data");
					int length = jsonArray.length();
					ArrayList<AreaBean> items = new ArrayList<AreaBean>();
					for (int i = 0; i < length; i++) {
						// Each item is added before its fields are read, but if any read throws,
						// the catch reports failure and the whole list is dropped.
						AreaBean item = new AreaBean();
						items.add(item);
						JSONObject temp = jsonArray.getJSONObject(i);
						item.id = JsonUtils.validStringIsNull(temp, "id");
						item.name = JsonUtils.validStringIsNull(temp, "name");
						item.parentID = JsonUtils.validStringIsNull(temp, "parentID");
						
					}
					if(listener != null){
						listener.onHttpRequest(0, null, items);
					}
				} catch (Exception e) {
					// Parse errors, such as a reply without a "data" array, go down the same path
					// as a transport failure: code -1, null message, null list.
					onFailure(0, null);
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, String response) {
				if(listener != null){
					listener.onHttpRequest(-1, null, null);
				}
				
			}
		});
	}
	
	
	/**
	 * 报告
	 */
	public void obtainReport(final Context context, int reportType, String reportSourceId, int reportContent, String memo, final OnHttpRequestListener<BaseBean> listener){
		// Posts a JSON report on a source item; the numeric arguments are sent as strings, so
		// reportContent 3 goes out as "3".
		AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
		JSONObject request = new JSONObject();
		try {
			request.put("ReportSourceID", reportSourceId + "");
			request.put("ReportType", reportType + "");	
			request.put("ReportContent", reportContent + "");
			// Memo is only sent when reportContent is 3 and the text is non-empty; for any other
			// content value the memo is dropped.
			if((!TextUtils.isEmpty(memo) && reportContent == 3)){
				request.put("Memo", memo);
			}
			
		} catch (Exception e) {
			// A failure while building the body is only printed; the request is still posted with
			// whatever keys were added.
			e.printStackTrace();
		}
		util.post(context, "https://app.news.example//Comment/Report", request, new OnResultListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject object = new JSONObject(response);
					// ResultCode and Message from the server pass straight to the listener; no
					// data object is returned.
					String msg = JsonUtils.validStringIsNull(object, "Message");
					int code = JsonUtils.validIntIsNull(object, "ResultCode");
					if(listener != null){
						listener.onHttpRequest(code, msg, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, String response) {
				if(listener != null){
					// Transport failures carry the no_net string, while unparsable replies carry
					// request_error, so callers can tell the two apart by message.
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}

			@Override
			public void onStart() {				
			}

			@Override
			public void onFinish() {				
			}
		});
	}
	
	/**
	 * 上传图片
	 */
	public void obtainUploadImage(final Context context, File file, final OnHttpRequestListener<String> listener){	
		// The file is added as one multipart part. If this put throws, for example for a missing
		// file, the error is only printed and the upload is still sent without the file.
		RequestParams params = new RequestParams();
		try {
			params.put("", file, "multipart/form-data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
		// UploadType=5 is fixed in the query string, and progress callbacks are ignored.
		util.httpPostWithFile(context, "https://app.news.example/Upload/Pic?UploadType=5", params,  
                new OnRequestWithProgressListener() {
		
                    @Override  
                    public void onProgress(long bytesWritten, long totalSize) {
                    }  
					@Override
					public void onFailure(int statusCode, String response) {
						if(listener != null){
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						}
					}
					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject object = new JSONObject(response);
							int code = JsonUtils.validIntIsNull(object, "ResultCode");
							// On success the listener's data is the reply's "Url" field, passed
							// with ResultCode and Message.
							String filePath = JsonUtils.validStringIsNull(object, "Url");
							if(listener != null){
								listener.onHttpRequest(code, JsonUtils.validStringIsNull(object, "Message"), filePath);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(listener != null){
								listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
							}
						}
						
					}                  
        });  
	}
	
	
	/**
	 * 点赞评论
	 */
	public void obtainSupport(final Context context, String id, final OnHttpRequestListener<String> listener){
		AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
		JSONObject request = new JSONObject();
		try {
			request.put("ID", id);
			// ActionType is fixed at 0 for this call.
			request.put("ActionType", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		util.post(context, "https://app.news.example//Comment/Support", request, new OnResultListener(){

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject object = new JSONObject(response);
					int code = JsonUtils.validIntIsNull(object, "ResultCode");
					String msg = JsonUtils.validStringIsNull(object, "Message");
					// The reply must contain a UserPropertyInfo object. getJSONObject throws if it
					// is missing, which turns an otherwise valid reply into a request_error
					// callback; when present, its Point value is the listener's data.
					String point = JsonUtils.validStringIsNull(object.getJSONObject("UserPropertyInfo"), "Point");
					if(listener != null){
						listener.onHttpRequest(code, msg, point);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				if(listener != null){
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}

			@Override
			public void onStart() {				
			}

			@Override
			public void onFinish() {				
			}
		});
	}
	
	/**
	 * 添加评论
	 * ArticleGlobalId 文章globalID
	 */
	public void obtainComment(final Context context, String ArticleGlobalId, String CommentContent, String Pid, final OnHttpRequestListener<BaseBean> listener){
		AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
		JSONObject request = new JSONObject();
		try {
			request.put("GlobalID", ArticleGlobalId);
			request.put("CommentContent", CommentContent);	
			request.put("Pid", Pid);
			// Unlike obtainReport, the post sits inside the try. If building the body throws, no
			// request is sent and the listener is never called.
			util.post(context, "https://app.news.example//Comment/Submit", request, new OnResultListener() {
				
				@Override
				public void onSuccess(int statusCode, String response) {
					try {
						JSONObject object = new JSONObject(response);
						int code = JsonUtils.validIntIsNull(object, "ResultCode");
						String msg = JsonUtils.validStringIsNull(object, "Message");
						if(listener != null){
							listener.onHttpRequest(code, msg, null);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if(listener != null){
							listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
						}
					}
				}
				
				@Override
				public void onFailure(int statusCode, String response) {
					if(listener != null){
						listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
					}
				}

				@Override
				public void onStart() {				
				}

				@Override
				public void onFinish() {				
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 续订直播间
	 * @param context
	 * @param id
	 * @param listener
	 */
	public void renewLiveChat(Context context, String id, final OnHttpRequestListener<BaseBean> listener){
		AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
		RequestParams params = new RequestParams();
		// Sends id as a form parameter rather than a JSON body.
		params.put("id", id);
		util.post("https://app.news.example/article/live/RenewChatroom", params, new OnResponeListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				
				try {
					JSONObject object = new JSONObject(response);

					
					// The reply's "Data" field becomes the message. Code is always 0 for a parsed
					// reply because no result code is read.
					String msg = JsonUtils.validStringIsNull(object, "Data");
					
					if(listener != null){
						listener.onHttpRequest(0, msg, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that is not valid JSON falls through to onFailure, giving code -1
					// with a null message.
					onFailure(0,null);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, String response) {
				if(listener != null){
					listener.onHttpRequest(-1, null, null);
				}
			}
			
		});
	}
	
	public void obtainCourier(Context context, final OnHttpRequestListener<BaseBean> listener){
		new AsyncHttpClientUtil(context).get("https://app.news.example/Order/getSendMoney", new OnResponeListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject object = new JSONObject(response);
					// This endpoint uses lowercase keys: "data" becomes the message string and
					// "code" the result code, with no data object passed on.
					String msg = JsonUtils.validStringIsNull(object, "data");
					int code = JsonUtils.validIntIsNull(object, "code");
					if(listener != null){
						listener.onHttpRequest(code, msg, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onHttpRequest(-1, null, null);
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, String response) {
				if(listener != null){
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}
	
	/**
	 * GETs one page of comments for the given articleType, orderIndex and sourceId, with the page
	 * size fixed at 20, and maps each entry of "data" into a NewListBean.
	 */
	public void obtainTopCommentList(Context context, String sourceId,int orderIndex, int articleType, final OnHttpRequestListListener<NewListBean> listener){
		new AsyncHttpClientUtil(context).get("https://app.news.example/comment/list?articleType="+articleType+
				"&orderIndex="+orderIndex+"&sourceId="+sourceId+"&pageSize=20", new OnResponeListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				
				try {
					
					JSONObject object = new JSONObject(response);

					JSONArray objects = object.getJSONArray("data");
					ArrayList<NewListBean> list = new ArrayList<NewListBean>();
					for(int i=0;i<objects.length();i++){
						 NewListBean bean = new  NewListBean();
						 JSONObject o =  objects.optJSONObject(i);
						 bean.id = JsonUtils.validStringIsNull(o, "id");
						 bean.createTime = JsonUtils.validStringIsNull(o, "createTime");
						 bean.headUrl  = JsonUtils.validStringIsNull(o, "headUrl");
						 bean.nickName  = JsonUtils.validStringIsNull(o, "nickName");
						 bean.globalID  = JsonUtils.validStringIsNull(o, "globalID");
						 bean.commentContent  = JsonUtils.validStringIsNull(o, "commentContent");
						 bean.pid  = JsonUtils.validStringIsNull(o, "pid");
						 bean.supportCnt  = JsonUtils.validIntIsNull(o, "supportCnt");

						 // The server's status is stored in status_top here, whereas
						 // obtainCommentList stores it in status.
						 bean.status_top  = JsonUtils.validStringIsNull(o, "status");
						 bean.createTimeStamp  = JsonUtils.validStringIsNull(o, "createTimeStamp");

						 // Every entry is tagged showType -2. This and status_top are the only
						 // differences from the mapping in obtainCommentList.
						 bean.showType  = -2;
						 list.add(bean);
					}
					if(listener != null){
						// Success and failure both report code -1, so callers can only tell them
						// apart by whether the list is null. An empty "data" array yields an
						// empty, non-null list.
						listener.onHttpRequest(-1, null, list);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onHttpRequest(-1, null, null);
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, String response) {
				
				if(listener != null){
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}
	/**
	 * Sends the same request as obtainTopCommentList, but takes orderIndex as a String and builds
	 * CommentListBean entries with status set and no showType.
	 */
	public void obtainCommentList(Context context, String sourceId,String orderIndex, int articleType, final OnHttpRequestListListener<CommentListBean> listener){
		new AsyncHttpClientUtil(context).get("https://app.news.example/comment/list?articleType="+articleType+
				"&orderIndex="+orderIndex+"&sourceId="+sourceId+"&pageSize=20", new OnResponeListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				
				try {
					
					JSONObject object = new JSONObject(response);

					JSONArray objects = object.getJSONArray("data");
					ArrayList<CommentListBean> list = new ArrayList<CommentListBean>();
					for(int i=0;i<objects.length();i++){
						 CommentListBean bean = new  CommentListBean();
						 JSONObject o =  objects.optJSONObject(i);
						 bean.id = JsonUtils.validStringIsNull(o, "id");
						 bean.createTime = JsonUtils.validStringIsNull(o, "createTime");
						 bean.headUrl  = JsonUtils.validStringIsNull(o, "headUrl");
						 bean.nickName  = JsonUtils.validStringIsNull(o, "nickName");
						 bean.globalID  = JsonUtils.validStringIsNull(o, "globalID");
						 bean.commentContent  = JsonUtils.validStringIsNull(o, "commentContent");
						 bean.pid  = JsonUtils.validStringIsNull(o, "pid");
						 bean.supportCnt  = JsonUtils.validIntIsNull(o, "supportCnt");
						 bean.status  = JsonUtils.validStringIsNull(o, "status");
						 bean.createTimeStamp  = JsonUtils.validStringIsNull(o, "createTimeStamp");	
						 list.add(bean);
					}
					if(listener != null){
						// As in obtainTopCommentList, a non-null list, not the code, marks
						// success.
						listener.onHttpRequest(-1, null, list);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null){
						listener.onHttpRequest(-1, null, null);
					}
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, String response) {
				
				if(listener != null){
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}
	
	
	/**
	 * Asks the server to reorder from an existing OrderDetailBean. The JSON reply's "data" object
	 * is mapped to a ReOrderBean with the shared Gson.
	 */
	public void reGetOrder(Context context, OrderDetailBean bean,final OnHttpRequestListener<ReOrderBean> listener){
		AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
		JSONObject params = null;
		try {
			params = new JSONObject();
			params.put("goodsId", bean.goodsId);
			params.put("goodsCount", bean.goodsCount);
			params.put("addressId", bean.addressId);
			// The creation time string is passed to Utils.changeDate2Timestamp with the pattern
			// yyyy-MM-dd hh:mm:ss before sending.
			params.put("createTime", Utils.changeDate2Timestamp(bean.createTime, "yyyy-MM-dd hh:mm:ss"));
		} catch (Exception e) {
			// params is created before any put, so if a later put fails, the partly filled body is
			// still posted rather than null.
			e.printStackTrace();
		}
		util.post(context, "https://app.news.example/Order/reGetOrder", params, new OnResultListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				
				try {
					JSONObject object = new JSONObject(response);
					// optJSONObject gives null when "data" is absent or not an object.
					// data.toString() then throws, and the catch reports failure.
					JSONObject data = object.optJSONObject("data");
					ReOrderBean orderBean = getGson().fromJson(data.toString(), ReOrderBean.class);
					
					if(listener != null){
						// A parsed reply always yields code 0 and a null message; the server's own
						// code field is not read.
						listener.onHttpRequest(0,null, orderBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					onFailure(0, null);
				}
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(int statusCode, String response) {
				if(listener != null){
					listener.onHttpRequest(-1, null, null);
				}
			}
		});
	}
	
	/**
	 * Posts a comment to the lowercase comment/submit endpoint with userId fixed at 0; wxId is
	 * sent as nickName and headUrl as portrait.
	 */
	public void commitReply(Context context, String id, String wxId, String commentContent, String headUrl, int type, final OnHttpRequestValueListener<String> listener){

		JSONObject params = null;
		try {
			params = new JSONObject();
			params.put("userId", 0);
			params.put("sourceId", id);
			params.put("commentContent", commentContent);
			params.put("nickName", wxId);
			params.put("portrait", headUrl);
			params.put("type", type);
		} catch (Exception e) {
			// If building the body fails, the partly filled body is still posted.
			e.printStackTrace();
		}		
		AsyncHttpClientUtil util = new AsyncHttpClientUtil(context);
		util.post(context, "https://app.news.example/comment/submit", params, new OnResultListener() {
			
			@Override
			public void onSuccess(int statusCode, String response) {
				
				try {
					JSONObject object = new JSONObject(response);
					// This endpoint uses lowercase "code" and "message" keys, unlike the
					// Comment/Report, Comment/Support and Comment/Submit calls, which read
					// ResultCode and Message.
					int code = JsonUtils.validIntIsNull(object, "code");
					String msg = JsonUtils.validStringIsNull(object, "message");
					if (listener != null) {
						// data is the constant "0" and content echoes the submitted
						// commentContent, whatever the server returned.
						listener.onHttpRequest(code, msg, "0", commentContent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						// Parse errors send request_error with both data and content null.
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null, null);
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
			public void onFailure(int statusCode, String response) {
				if (listener != null) {
					// Transport failures send no_net with both data and content null.
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null, null);
				}
			}
		});
	}
}
