package com.torvenia.mysz.activity.me.biz;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.MD5;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil.OnHttpRequestListener;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil.OnRequestWithProgressListener;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil.OnResponeBitmapListener;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil.OnResponeListener;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil.OnResultListener;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.CommentBiz.OnHttpRequestValueListener;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.love.model.LoveBean;
import com.torvenia.mysz.activity.love.model.PlateBean;
import com.torvenia.mysz.activity.me.bean.AddressBean;
import com.torvenia.mysz.activity.me.bean.MallBean;
import com.torvenia.mysz.activity.me.bean.MessageListBean;
import com.torvenia.mysz.activity.me.bean.OrderDetailBean;
import com.torvenia.mysz.activity.me.bean.SendInfo;
import com.torvenia.mysz.activity.me.bean.SendInfoItem;
import com.torvenia.mysz.activity.me.bean.UserCommentBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.CommonBiz;
import com.torvenia.mysz.model.SelectionBean;
import com.torvenia.mysz.model.Urls;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.model.UserInfoSelectionBean;
import com.torvenia.mysz.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理用户中心相关接口
 */
public class MeBiz {

	/**
	 * 获取单例{@code MeBiz}
	 */
	public static MeBiz getInstance() {
		// Returns the single instance held by the nested holder class. That instance is created
		// the first time this method touches MeBizInstance, not when MeBiz itself is loaded.
		return MeBizInstance.instance;
	}

	/**
	 * Holder class. The JVM initializes it once under its class-initialization lock, so concurrent
	 * first calls to getInstance all get the same MeBiz without any explicit synchronization.
	 */
	private static final class MeBizInstance {
		private static final MeBiz instance = new MeBiz();
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param platform
	 * @param credentials
	 * @param smsValidateMessage
	 *            验证码
	 * @param listener
	 */
	public void login(Context context, int platform, String credentials, String password, String smsValidateMessage,
                      OnHttpRequestListener<String> listener) {
		// Hands the whole exchange to AsyncHttpClientUtil.getToken, and the listener gets whatever
		// that call reports. Unlike register, BindPhone and changePwd, this method passes the
		// password on as given, without running it through MD5.Md5.
		new AsyncHttpClientUtil(context, true).getToken(context, platform,
				credentials, password, smsValidateMessage, listener);
	}

	/***
	 * 图片验证码
	 * 
	 * @param context
	 * @param url
	 * @param listener
	 */
	public void getImageCode(final Context context, String url,
                             final OnHttpRequestListener<File> listener) {
		// The URL is used exactly as passed in; this method adds no parameters to it. The image
		// arrives as a File, not as a decoded bitmap.
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		client.getBitmap(url, new OnResponeBitmapListener() {

			@Override
			public void onFailure(int statusCode,
					String response) {
				// A transport failure reports -1 with the no_net text and no file, so the caller's
				// image view has nothing to show.
				if (null != listener) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}

			@Override
			public void onSuccess(int statusCode, File response) {
				if (null != listener) {
					// A success callback is not enough on its own: the downloaded file must exist
					// on disk. If it does not, the call reports -1 with request_error, so the
					// listener never receives a File that is missing.
					if (response.exists()) {
						listener.onHttpRequest(0,null,response);
					}else {
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}
		});
	}


    /***
     * 未登录时获取图片验证码
     *
     * @param context
     * @param url
     * @param listener
     */
    public void getImageCodeUnlogin(final Context context, String url,
                             final OnHttpRequestListener<File> listener) {
        // Same flow as getImageCode, except the download goes through getBitmapSample. The
        // existence check and the -1 error results are the same, so one listener can handle both
        // calls.
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
        client.getBitmapSample(url, new OnResponeBitmapListener() {

            @Override
            public void onFailure(int statusCode,
                                  String response) {
                if (null != listener) {
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }

            @Override
            public void onSuccess(int statusCode, File response) {
                if (null != listener) {
                    if (response.exists()) {
                        listener.onHttpRequest(0,null,response);
                    }else {
                        listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
                    }
                }
            }
        });
    }

    /***
	 * 获取短信验证码
	 *
	 * @param context
	 * @param phone
	 * @param validateCode
	 * @param listener
	 */
	public void getCheckCode(final Context context, String phone,
			String validateCode, final OnHttpRequestListener<BaseBean> listener) {
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
		// The body has exactly two fields: the phone number and the image code the user typed.
		// Both are sent as strings.
		JSONObject params = new JSONObject();
		try {
			params.put("phone", phone);
			params.put("validateCode", validateCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://api.service.example/passport/smscheckcode/get";
		// Sent as a JSON body through postJson. The bind-related code requests below use
		// client.post with the same fields.
		client.postJson(context, url, params, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {

				try {
					// No typed value is produced. The listener gets only the server's code and
					// message, plus null, so the caller decides success from the code alone.
					JSONObject jsonObj = new JSONObject(response);
					int code = JsonUtils.validIntIsNull(jsonObj, "code");
					String message = JsonUtils.validStringIsNull(jsonObj,
							"message");
					if (listener != null) {
						listener.onHttpRequest(code, message, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						if (TextUtils.isEmpty(response)) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						} else {
							listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
					String response) {
				if (listener != null) {
					// A transport failure always ends here as -1 with no_net, whatever statusCode
					// the client passed.
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}

	/***
	 * 获取绑定手机号的短信验证码
	 *
	 * @param context
	 * @param phone
	 * @param validateCode
	 * @param listener
	 */
	public void getBindCheckCode(final Context context, String phone,
			String validateCode, final OnHttpRequestListener<BaseBean> listener) {
		// Same fields, parsing and error mapping as getCheckCode, but this method sends through
		// client.post rather than postJson and passes false as the client's second constructor
		// argument.
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		JSONObject params = new JSONObject();
		try {
			params.put("phone", phone);
			params.put("validateCode", validateCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "https://api.service.example/passport/bind/smscheckcode";
		client.post(context, url, params, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {

				try {
					// The code and message are read with the JsonUtils helpers. Any data field in
					// the reply is left unread, and the listener's value is null.
					JSONObject jsonObj = new JSONObject(response);
					int code = JsonUtils.validIntIsNull(jsonObj, "code");
					String message = JsonUtils.validStringIsNull(jsonObj,
							"message");
					if (listener != null) {
						listener.onHttpRequest(code, message, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						// An empty reply becomes no_net and any other unparseable reply becomes
						// request_error, the same split as getCheckCode.
						if (TextUtils.isEmpty(response)) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						} else {
							listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
					String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}



	/***
	 * 修改绑定手机号，原手机号验证码的时候调用
	 *
	 * @param context
	 * @param phone
	 * @param validateCode
	 * @param listener
	 */
	public void getChangeBindOldCheckCode(final Context context, String phone,
										  String validateCode, final OnHttpRequestListener<BaseBean> listener) {
		// Requests a code during a phone change. The body is the same phone and validateCode pair
		// used by the other code requests, sent through client.post.
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		JSONObject params = new JSONObject();
		try {
			params.put("phone", phone);
			params.put("validateCode", validateCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "https://api.service.example/passport/bind/change/phone/check/smscheckcode";
		client.post(context, url, params, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {

				// The reply is reduced to its code and message; the listener gets null as its
				// value.
				try {
					JSONObject jsonObj = new JSONObject(response);
					int code = JsonUtils.validIntIsNull(jsonObj, "code");
					String message = JsonUtils.validStringIsNull(jsonObj,
							"message");
					if (listener != null) {
						listener.onHttpRequest(code, message, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						if (TextUtils.isEmpty(response)) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						} else {
							listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
								  String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}

	/***
	 * 修改绑定手机号，新手机号验证码的时候调用
	 *
	 * @param context
	 * @param newPhone
	 * @param phone
	 * @param validateCode
	 * @param listener
	 */
	public void getChangeBindNewCheckCode(final Context context, String newPhone,String phone,
										  String validateCode, final OnHttpRequestListener<BaseBean> listener) {
		// The same client setup as getChangeBindOldCheckCode, with one extra body field.
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		JSONObject params = new JSONObject();
		try {
			params.put("phone", phone);
			// newPhone is sent alongside phone and validateCode in one JSON body, so all three
			// reach the server in a single request.
			params.put("newPhone", newPhone);
			params.put("validateCode", validateCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "https://api.service.example/passport/bind/change/phone/bind/smscheckcode";
		client.post(context, url, params, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {

				try {
					JSONObject jsonObj = new JSONObject(response);
					int code = JsonUtils.validIntIsNull(jsonObj, "code");
					String message = JsonUtils.validStringIsNull(jsonObj,
							"message");
					if (listener != null) {
						listener.onHttpRequest(code, message, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						if (TextUtils.isEmpty(response)) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						} else {
							listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
								  String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}


	/****
	 *  忘记密码的验证码
	 * 
	 * @param context
	 * @param phone
	 * @param validateCode
	 * @param listener
     */
	public void getForgotPasswordCode(final Context context, String phone,
                                      String validateCode, final OnHttpRequestListener<BaseBean> listener) {
		// Matches getCheckCode in everything but the endpoint: JSON body through postJson, only
		// code and message returned, and an empty reply mapped to no_net.
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
		JSONObject params = new JSONObject();
		try {
			params.put("phone", phone);
			params.put("validateCode", validateCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = "https://api.service.example/passport/smscheckcode/password/forgot";
		client.postJson(context, url, params, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {

				try {
					JSONObject jsonObj = new JSONObject(response);
					int code = JsonUtils.validIntIsNull(jsonObj, "code");
					String message = JsonUtils.validStringIsNull(jsonObj,
							"message");

					// The listener receives null as its value; the caller acts on the code and
					// message only.
					if (listener != null) {
						listener.onHttpRequest(code, message, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						if (TextUtils.isEmpty(response)) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						} else {
							listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
								  String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}

	/****
	 *  注册
	 * 
	 * @param context
	 * @param platform
	 * @param credentials
	 * @param password
	 * @param smsValidateMessage
	 *            验证码
	 * @param userName
	 * @param userThumbnail
     * @param listener
     */
	public void register(final Context context, int platform,
			String credentials, String password, String smsValidateMessage,
			String userName, String userThumbnail,
			final OnHttpRequestListener<BaseBean> listener) {
		// Builds the registration body from the platform number, credentials, password, user name,
		// thumbnail and SMS code. Every value is added under the exact key spelled here.
		JSONObject jb = new JSONObject();
		try {
			jb.put("platform", platform);
			jb.put("credentials", credentials);
			// An empty password stays empty instead of being hashed. Any other password is
			// replaced by its MD5.Md5 result in upper case, so the plain text does not go into
			// this body.
			if (!password.equals("")) {
				jb.put("password",MD5.Md5(password).toUpperCase());
			} else {
				jb.put("password", "");
			}
			jb.put("userName", userName);
			jb.put("userThumbnail", userThumbnail);
			jb.put("smsValidateMessage", smsValidateMessage);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		// Posted as JSON. Only the code and message reach the listener; its value is always null.
		AsyncHttpClientUtil asyncHttp = new AsyncHttpClientUtil(context);
		asyncHttp.postJson(context, "https://api.service.example/passport/register", jb, new OnResultListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String Message = JsonUtils.validStringIsNull(obj,
									"message");
							int ResultCode = JsonUtils.validIntIsNull(obj,
									"code");
							JSONObject Data = obj.optJSONObject("data");
							if (listener != null) {
								listener.onHttpRequest(ResultCode, Message, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
							}
						}
					}

					@Override
					public void onFailure(int statusCode,
                                          String response) {
						if (listener != null) {
							// A transport failure reports -1 with no_net and a null value.
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						}
					}
				});
	}

	/**
	 * Submits the credentials, password and SMS code for binding under the given platform number.
	 * The body and the password rule match register without the userName and userThumbnail fields,
	 * and only the code and message are passed on.
	 */
	public void BindPhone(final Context context, int platform,
			String credentials, String password, String smsValidateMessage,
			final OnHttpRequestListener<BaseBean> listener) {
		JSONObject jb = new JSONObject();
		try {
			jb.put("platform", platform);
			jb.put("credentials", credentials);
			// The same password rule as register: an empty password stays empty, and anything else
			// is sent as the upper-cased MD5.Md5 result.
			if (!password.equals("")) {
				jb.put("password", MD5.Md5(password).toUpperCase());
			} else {
				jb.put("password", "");
			}
			jb.put("smsValidateMessage", smsValidateMessage);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		AsyncHttpClientUtil asyncHttp = new AsyncHttpClientUtil(context);
		asyncHttp.postJson(context, "https://api.service.example/passport/bind/submit", jb,
				new OnResultListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String Message = JsonUtils.validStringIsNull(obj,
									"message");
							int ResultCode = JsonUtils.validIntIsNull(obj,
									"code");
							JSONObject Data = obj.optJSONObject("data");
							if (listener != null) {
								listener.onHttpRequest(ResultCode, Message, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								// A parse error is reported as request_error whether or not the
								// response was empty.
								listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
							}
						}
					}

					@Override
					public void onFailure(int statusCode,
                                          String response) {
						if (listener != null) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						}
					}
				});
	}

	/**
	 * Sends a body holding only the platform number, which identifies the binding to remove. The
	 * listener gets the code and message with a null value.
	 */
	public void UnBindThird(final Context context, int platform,
			final OnHttpRequestListener<BaseBean> listener) {
		JSONObject jb = new JSONObject();
		try {
			// The platform goes in as an int, so the JSON holds a number here, not a string.
			jb.put("platform", platform);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		AsyncHttpClientUtil asyncHttp = new AsyncHttpClientUtil(context,false);
		asyncHttp.postJson(context, "https://api.service.example/passport/bind/disbind", jb,
				new OnResultListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String Message = JsonUtils.validStringIsNull(obj,
									"message");
							int ResultCode = JsonUtils.validIntIsNull(obj,
									"code");
							JSONObject Data = obj.optJSONObject("data");
							if (listener != null) {
								listener.onHttpRequest(ResultCode, Message, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
							}
						}
					}

					@Override
					public void onFailure(int statusCode,
                                          String response) {
						if (listener != null) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						}
					}
				});
	}


	/***
	 * 绑定新手机号
	 *
	 * @param context
	 * @param phone
	 * @param validateCode
	 * @param listener
     */
	public void BindNewPhone(final Context context,String phone,String validateCode,
							 final OnHttpRequestListener<BaseBean> listener) {
		// Submits the phone together with its SMS validateCode as a JSON body. The listener gets
		// only the server's code and message.
		JSONObject jb = new JSONObject();
		try {
			jb.put("validateCode",validateCode);
			jb.put("phone",phone);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}

		AsyncHttpClientUtil asyncHttp = new AsyncHttpClientUtil(context,false);
		asyncHttp.postJson(context, "https://api.service.example/passport/bind/change/phone/bind/submit", jb,
				new OnResultListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = new JSONObject(response);
							String Message = JsonUtils.validStringIsNull(obj,
									"message");
							int ResultCode = JsonUtils.validIntIsNull(obj,
									"code");
							JSONObject Data = obj.optJSONObject("data");
							if (listener != null) {
								listener.onHttpRequest(ResultCode, Message, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								// A reply that is not the expected JSON, empty or not, is reported
								// as request_error.
								listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
							}
						}
					}

					@Override
					public void onFailure(int statusCode,
										  String response) {
						if (listener != null) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						}
					}
				});
	}


    /**
     * Fetches the signed-in user's profile, stores it in MyApplication.userInfoBean, and then
     * hands the same object to the listener. Any code that reads that global afterwards sees this
     * profile.
     */
    public void getPerdonInforMation(final Context context,
            final OnHttpRequestListener<UserInfoBean> listener) {
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
        client.get("https://api.service.example/passport/userinfo/get", new OnResponeListener() {

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int resultaCode = JsonUtils.validIntIsNull(obj, "code");
                    String resultaMsg = JsonUtils.validStringIsNull(obj,
                            "message");
                    String data = JsonUtils.validStringIsNullNoDecode(obj,
                            "data");
                    // The whole data field is mapped onto UserInfoBean in one step by
                    // CommonBiz.gson.fromJson, rather than field by field.
                    UserInfoBean bean = CommonBiz.gson.fromJson(data, UserInfoBean.class);
                    // A profile without a user name gets a display name built from its phone
                    // through Utils.hideFourNumberToStar. Later calls to getUserName then return
                    // that phone-derived text instead of an empty name.
                    if (TextUtils.isEmpty(bean.getUserName())) {
                        bean.setUserName(Utils.hideFourNumberToStar(bean
                                .getPhone()));
                    }
                    // The global is assigned before the listener runs, so the listener can already
                    // read the new MyApplication.userInfoBean.
                    MyApplication.userInfoBean = bean;
                    if (listener != null) {
                        listener.onHttpRequest(resultaCode, resultaMsg, bean);
                    }
                } catch (Exception e) {
                    // Parse problems are routed through onFailure. The caller therefore gets the
                    // same -1 and no_net result as for a lost connection and cannot tell the two
                    // apart.
                    onFailure(0, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (listener != null) {
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /**
     * 获取我的评论列表
     * @param context
     * @param orderIndex
     * @param listener
     */
    public void getUserComment(final Context context,final int orderIndex,final int pageSize,
                               final OnHttpRequestListener<List<UserCommentBean>> listener) {
        // The query is built by string concatenation. For orderIndex 0 and pageSize 20 it reads
        // ?&pageSize=20&orderIndex=0, where the leading & adds an empty parameter before pageSize.
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
        client.get("https://api.service.example/comment/myList" + "?&pageSize=" + pageSize
                + "&orderIndex=" + orderIndex, new OnResponeListener() {

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int resultaCode = JsonUtils.validIntIsNull(obj, "code");
                    String resultaMsg = JsonUtils.validStringIsNull(obj,
                            "message");
                    String data = JsonUtils.validStringIsNullNoDecode(obj,
                            "data");
                    // getUserCommentList returns null when the data text fails
                    // JsonUtils.checkStringNotNull. In that case the listener receives the
                    // server's code and message with a null list.
                    List<UserCommentBean> list = getUserCommentList(data);
                    if (listener != null) {
                        listener.onHttpRequest(resultaCode, resultaMsg, list);
                    }
                } catch (Exception e) {
                    // Any exception while parsing, including one thrown inside getUserCommentList,
                    // ends as -1 with no_net through onFailure.
                    onFailure(0, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (listener != null) {
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

	



	/**
	 * Sends the edited profile fields in one JSON body and passes the profile returned by the
	 * server to the listener. Unlike getPerdonInforMation, this method does not write
	 * MyApplication.userInfoBean, so the cached global stays as it was.
	 */
	public void editPersonalInfo(final Context context, String userName,
			long birthday, String genderId, String educationBackgroundId,
			String industryId, String professionId, String userPortrait,
			String userThumbnail,
			final OnHttpRequestListener<UserInfoBean> listener) {

		JSONObject object = new JSONObject();
		try {
			// The key spellings differ: the first six keys start with a capital letter, while
			// userPortrait and userThumbnail do not. The server receives each key exactly as
			// written, so keep each spelling as it stands when editing.
			object.put("UserName", userName);
			// birthday is put in as a long, so the JSON carries a number, not a formatted date
			// string.
			object.put("Birthday", birthday);
			object.put("GenderId", genderId);
			object.put("EducationBackgroundId", educationBackgroundId);
			object.put("IndustryId", industryId);
			object.put("ProfessionId", professionId);
			object.put("userPortrait", userPortrait);
			object.put("userThumbnail", userThumbnail);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		client.post(context, "https://api.service.example/passport/userinfo/modify", object,
				new OnResultListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = new JSONObject(response);
							int resultaCode = JsonUtils.validIntIsNull(obj,
									"code");
							String resultaMsg = JsonUtils.validStringIsNull(obj,
									"message");
							String data = JsonUtils.validStringIsNullNoDecode(
                                    obj, "data");
							// The reply's data is mapped by CommonBiz.gson into a new UserInfoBean
							// for the listener only.
							UserInfoBean bean = CommonBiz.gson.fromJson(data,UserInfoBean.class);
							if (listener != null) {
								listener.onHttpRequest(resultaCode, resultaMsg,
										bean);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Parse failures are reported as request_error; transport failures
							// below are reported as no_net.
							if (listener != null) {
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
					public void onFailure(int statusCode,
                                          String response) {
						if (listener != null) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						}
					}
				});
	}
	/***
	 * 提交个性签名
	 * @param context
	 * @param signature
	 * @param listener
     */
	public void submitSignature(final Context context, String signature,
                                final OnHttpRequestListener<UserInfoBean> listener) {
		// The body is an empty JSON object; the signature travels only in the query string.
		JSONObject object = new JSONObject();
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		// Uri.encode percent-encodes the text so that spaces, & and non-ASCII characters cannot
		// split the query. For example, "a b&c" becomes a%20b%26c.
		String url = "https://api.service.example/passport/signature/submit" + "?signature=" + android.net.Uri.encode(signature);
		client.post(context, url, object, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int resultaCode = JsonUtils.validIntIsNull(obj,
							"code");
					String resultaMsg = JsonUtils.validStringIsNull(obj,
							"message");
					String data = JsonUtils.validStringIsNullNoDecode(
                            obj, "data");
					// The returned data is mapped into a UserInfoBean for the listener, but
					// MyApplication.userInfoBean is left unchanged.
					UserInfoBean bean = CommonBiz.gson.fromJson(data,UserInfoBean.class);
					if (listener != null) {
						listener.onHttpRequest(resultaCode, resultaMsg,
								bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
                                  String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});

	}

	/***
	 * 添加地址
	 * @param context
	 * @param name
	 * @param phone
	 * @param address
	 * @param postCode
	 * @param listener
     */
	public void addAddress(final Context context, String name, String phone,
                           String address, String postCode,
                           final OnHttpRequestListener<AddressBean> listener) {
		// The address fields go into the body under capitalized keys (Name, Phone, Address,
		// PostCode). editAddress uses the same keys.
		JSONObject object = new JSONObject();
		try {
			object.put("Name", name);
			object.put("Phone", phone);
			object.put("Address", address);
			object.put("PostCode", postCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		String url = "https://api.service.example/Order/addAddress";
		client.post(context, url, object, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int resultaCode = JsonUtils.validIntIsNull(obj,
							"code");
					String resultaMsg = JsonUtils.validStringIsNull(obj,
							"message");
                    // getJSONObject throws when data is missing or is not an object. That lands in
                    // the catch and reports request_error, so an AddressBean is delivered only
                    // when data was parsed.
                    JSONObject dataJson = obj.getJSONObject("data");
                    //解析
                    AddressBean bean = new AddressBean();
                    if (dataJson != null) {
                        bean.id = JsonUtils.validStringIsNull(dataJson, "id");
                        // optString returns an empty string for a missing key, so isDefault is
                        // never null when it is compared below.
                        bean.name = dataJson.optString("name");
                        bean.phone = dataJson.optString("phone");
                        bean.address = dataJson.optString("address");
                        bean.isDefault = dataJson.optString("isDefault");
                        bean.postCode = dataJson.optString("postCode");
                        // When the server marks the new address as default with "1", it also
                        // becomes MyApplication.userInfoBean.defaultPostAddress. The cached
                        // profile then shows it without another profile fetch.
                        if (bean.isDefault.equals("1")) {
                            //默认地址
                            MyApplication.userInfoBean.defaultPostAddress = bean;
                        }
                    }
					if (listener != null) {
						listener.onHttpRequest(resultaCode, resultaMsg,
								bean);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
                                  String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}

	/***
	 * 编辑地址
	 * @param context
	 * @param address_id
	 * @param name
	 * @param phone
	 * @param address
	 * @param postCode
	 * @param listener
     */
	public void editAddress(final Context context,String address_id, String name,
                            String phone, String address, String postCode,
                            final OnHttpRequestListener<UserInfoBean> listener) {
		// The edited fields go in the JSON body under the same capitalized keys as addAddress,
		// while the address id goes in the query.
		JSONObject object = new JSONObject();
		try {
			object.put("Name", name);
			object.put("Phone", phone);
			object.put("Address", address);
			object.put("PostCode", postCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		// address_id is concatenated without encoding, so it has to be URL-safe already. For id 42
		// the query is ?id=42.
		String url = "https://api.service.example/Order/editAddress" + "?id=" + address_id;
		client.post(context, url, object, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int resultaCode = JsonUtils.validIntIsNull(obj,
							"code");
					String resultaMsg = JsonUtils.validStringIsNull(obj,
							"message");
					// Any data in the reply is left unread; the listener's value is always null.
					if (listener != null) {
						listener.onHttpRequest(resultaCode, resultaMsg,
								null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
                                  String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}

	/***
	 * 设置默认地址
	 * @param context
	 * @param address_id
	 * @param type
	 * @param listener
     */
	public void setDefaultAddress(final Context context,String address_id, String type,
                                  final OnHttpRequestListener<UserInfoBean> listener) {
		// The body is an empty JSON object. The cached defaultPostAddress is not changed here,
		// unlike in addAddress, so the global profile can differ from the server until it is
		// fetched again.
		JSONObject object = new JSONObject();
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		// Both values go in the query string. For id 42 and type "1" it reads ?id=42&isDefault=1.
		String url = "https://api.service.example/Order/setDefault" + "?id=" + address_id+"&isDefault="+type;
		client.post(context, url, object, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int resultaCode = JsonUtils.validIntIsNull(obj,
							"code");
					String resultaMsg = JsonUtils.validStringIsNull(obj,
							"message");
					if (listener != null) {
						listener.onHttpRequest(resultaCode, resultaMsg,null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
                                  String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}
	/***
	 * 删除地址
	 * @param context
	 * @param address_id
	 * @param listener
     */
	public void deleteAddress(final Context context,String address_id,
                              final OnHttpRequestListener<UserInfoBean> listener) {
		// The body is an empty JSON object with the address id in the query. Only the code and
		// message are reported.
		JSONObject object = new JSONObject();
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		String url = "https://api.service.example/Order/deleteAddress" + "?id=" + address_id;
		client.post(context, url, object, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int resultaCode = JsonUtils.validIntIsNull(obj,
							"code");
					String resultaMsg = JsonUtils.validStringIsNull(obj,
							"message");
					if (listener != null) {
						listener.onHttpRequest(resultaCode, resultaMsg,null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
                                  String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}


	/**
	 * Loads grouped selection options. Each element of data carries a typeId and a list, each list
	 * item becomes a SelectionBean, and each group becomes a UserInfoSelectionBean.
	 */
	public void getPersonalSelection(Context context,
                                     final OnHttpRequestListener<List<UserInfoSelectionBean>> listener) {
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
		client.get("https://api.service.example/passport/userinfoselection/get",
				new OnResponeListener() {

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							// The reply's code and message are never read. On success the listener
							// always gets code 0 and a null message, whatever the server sent.
							JSONObject obj = new JSONObject(response);
							List<UserInfoSelectionBean> list = new ArrayList<UserInfoSelectionBean>();
							JSONArray array = obj.getJSONArray("data");
							// For data [{"typeId":1,"list":[{"id":3,"name":"A","typeId":1}]}], the
							// result is one group with typeId 1 holding one SelectionBean with id
							// 3 and name A.
							for (int i = 0; i < array.length(); i++) {
								UserInfoSelectionBean userInfoSelectionBean = new UserInfoSelectionBean();
								List<SelectionBean> items = new ArrayList<SelectionBean>();
								JSONObject objChild = array.getJSONObject(i);
								userInfoSelectionBean.typeId = JsonUtils
										.validIntIsNull(objChild, "typeId");
								// getJSONArray makes list required in every group; a group without
								// it throws.
								JSONArray arrayChild = objChild
										.getJSONArray("list");
								for (int x = 0; x < arrayChild.length(); x++) {
									JSONObject item = arrayChild
											.getJSONObject(x);
									SelectionBean selectionBean = new SelectionBean();
									selectionBean.setId(JsonUtils
											.validIntIsNull(item, "id"));
									selectionBean
											.setName(JsonUtils
													.validStringIsNull(item,
															"name"));
									selectionBean
											.setTypeId(JsonUtils
													.validIntIsNull(item,
															"typeId"));
									items.add(selectionBean);
								}
								userInfoSelectionBean.list = items;
								list.add(userInfoSelectionBean);
							}
							if (listener != null) {
								listener.onHttpRequest(0, null, list);
							}
						} catch (Exception e) {
							// Any parse error discards the partly built result and reports -1 with
							// no_net through onFailure.
							onFailure(0, null);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, String response) {
						if (listener != null) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						}
					}
				});
	}

	/**
	 * 修改密码
	 * 
	 * @param context
	 * @param Phone
	 * @param OldPassword
	 * @param NewPassword
	 * @param listener
	 */
	public void changePwd(Context context, String Phone, String OldPassword,
			String NewPassword, final OnHttpRequestListener<BaseBean> listener) {
		// Both the old and the new password are replaced by their upper-cased MD5.Md5 results
		// before sending. There is no empty-password branch as in register, so every value goes
		// through the hash.
		JSONObject jb = new JSONObject();
		try {
			// The keys are capitalized here (Phone, Password, NewPassword), while findPwd uses
			// phone, code and newPassword. Each is sent exactly as written.
			jb.put("Phone", Phone);
			jb.put("Password", MD5.Md5(OldPassword).toUpperCase());
			jb.put("NewPassword", MD5.Md5(NewPassword).toUpperCase());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AsyncHttpClientUtil asynHttp = new AsyncHttpClientUtil(context,false);
		asynHttp.post(context, "https://api.service.example/passport/password/change", jb,
				new OnResultListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = new JSONObject(response);
							int ResultCode = JsonUtils.validIntIsNull(obj,
									"code");
							String Message = JsonUtils.validStringIsNull(obj,
									"message");

							if (listener != null) {
								listener.onHttpRequest(ResultCode, Message, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
							}

						}
					}

					@Override
					public void onFailure(int statusCode,
                                          String response) {
						if (listener != null) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						}
					}
				});
	}

	/**
	 * 找回密码
	 * 
	 * @param context
	 * @param Phone
	 * @param SMSValidateCode
	 * @param NewPassword
	 * @param listener
	 */
	public void findPwd(Context context, String Phone, String SMSValidateCode,
			String NewPassword, final OnHttpRequestListener<BaseBean> listener) {
		// Resets the password with the SMS code in place of the old password. Only the new
		// password is hashed; the phone and code go in as given.
		JSONObject jb = new JSONObject();
		try {
			jb.put("phone", Phone);
			jb.put("code", SMSValidateCode);
			jb.put("newPassword", MD5.Md5(NewPassword).toUpperCase());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Uses the single-argument client constructor, while changePwd passes false as a second
		// argument.
		AsyncHttpClientUtil asynHttp = new AsyncHttpClientUtil(context);
		asynHttp.post(context, "https://api.service.example/passport/password/forgot/submit", jb,
				new OnResultListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String response) {
						try {
							JSONObject obj = new JSONObject(response);
							int ResultCode = JsonUtils.validIntIsNull(obj,
									"code");
							String Message = JsonUtils.validStringIsNull(obj,
									"message");
							if (listener != null) {
								listener.onHttpRequest(ResultCode, Message, null);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
							}
						}
					}

					@Override
					public void onFailure(int statusCode,
                                          String response) {
						if (listener != null) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						}
					}
				});
	}

	/***
	 * 第三方登录
	 * 
	 * @param context
	 * @param OpenID
	 *            第三方平台openid
	 * @param Avatar
	 *            第三方登录头像
	 * @param NickName
	 *            第三方登录昵称
	 * @param Platform
	 *            第三方登录平台
	 * @param listener
	 */
	public void obtainThirdLogin(Context context, String OpenID,
			String Avatar, String NickName, int Platform,
			final OnHttpRequestValueListener<UserInfoBean> listener) {
		// Signs in with a third-party account identity. The reply yields both a profile and a
		// point value, which is why the listener is the four-argument OnHttpRequestValueListener.
		AsyncHttpClientUtil asynaHttp = new AsyncHttpClientUtil(context);
		JSONObject jb = new JSONObject();
		try {
			// UID is always sent as the string "0". Platform is turned into a string by appending
			// "", so 2 becomes "2".
			jb.put("UID", "0");
			jb.put("OpenID", OpenID);
			jb.put("Platform", Platform + "");
			jb.put("NickName", NickName);
			jb.put("Avatar", Avatar);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		asynaHttp.post(context, "https://api.service.example/OpenLogin", jb,
				new OnResultListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(int statusCode, String response) {

						try {
							JSONObject obj = new JSONObject(response);
							// This endpoint's reply uses the capitalized keys Message, ResultCode
							// and Data, unlike the lower-case code, message and data read
							// elsewhere in this class.
							String Message = JsonUtils.validStringIsNull(obj,
									"Message");
							int ResultCode = JsonUtils.validIntIsNull(obj,
									"ResultCode");
							JSONObject Data = obj.optJSONObject("Data");
							String Point = null;
							if (Data != null) {
								// When UserInfo is present, it replaces
								// MyApplication.userInfoBean. When it is absent, the global keeps
								// its previous value, and that older object is what the listener
								// receives.
								JSONObject bean = Data.optJSONObject("UserInfo");
								if (bean != null) {
									MyApplication.userInfoBean = CommonBiz.gson.fromJson(bean.toString(), UserInfoBean.class);
								}
								// getJSONObject makes UserPropertyInfo required whenever Data
								// exists. If it is missing, the catch reports -1 with
								// request_error, but the global profile may already have been
								// replaced on the line above.
								JSONObject object = Data.getJSONObject("UserPropertyInfo");
								Point = JsonUtils.validStringIsNull(object,
										"Point");
							}
							// Point stays null when Data is absent, so the listener then gets the
							// code, the message, the current global profile and a null point.
							if (listener != null) {
								listener.onHttpRequest(ResultCode, Message,
										MyApplication.userInfoBean, Point);
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (listener != null) {
								listener.onHttpRequest(-1, context.getString(R.string.request_error), null, null);
							}

						}
					}

					@Override
					public void onFailure(int statusCode,
                                          String response) {
						if (listener != null) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null, null);
						}
					}
				});
	}

	/**
	 * 设置别名
	 * 
	 * @param context
	 */
	public void setAlias(Context context, String alias) {
		// Registers the alias with JPush for this device. The callback body is empty, so the
		// result code is dropped and the caller learns nothing about the outcome.
		JPushInterface.setAlias(context, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {

			}
		});
	}

	/**
	 * 上传头像
	 * 
	 * @param context
	 * @param path
	 * @param listener
     */
	public void upLoadHeadPic(final Context context, String path,
			final OnHttpRequestListener<String> listener) {

		// Wraps the path in a File and adds it as a multipart/form-data part. If put throws, for
		// example because the file does not exist, the exception is only logged and the request is
		// still sent without the file part.
		File file = new File(path);
		RequestParams params = new RequestParams();
		try {
			params.put("", file, "multipart/form-data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpClientUtil mClient = new AsyncHttpClientUtil(context,false);
		String url = "https://api.service.example/storage/uploadImage";
		// Uses the post overload that reports progress. onProgress is empty, so upload progress
		// never reaches the listener.
		mClient.post(url, params, new OnRequestWithProgressListener() {

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					int code = JsonUtils.validIntIsNull(jsonObj, "code");
					String message = JsonUtils.validStringIsNull(jsonObj,
							"message");
					// data is read as a string and handed to the listener as the result value.
					String data = JsonUtils.validStringIsNull(jsonObj, "data");
					if (listener != null) {
						listener.onHttpRequest(code, message, data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}

				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {

			}

			@Override
			public void onFailure(int statusCode, String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}

	/**
	 * 上传头像
	 *
	 * @param context
	 * @param file
	 * @param listener
     */
	public void upLoadHeadPic2(final Context context, File file,
						   final OnHttpRequestListener<String> listener) {
		// The same upload as upLoadHeadPic, but it takes a File directly instead of a path. The
		// request, the parsing and the error mapping are the same.
		RequestParams params = new RequestParams();
		try {
			params.put("", file, "multipart/form-data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		AsyncHttpClientUtil mClient = new AsyncHttpClientUtil(context,false);
		String url = "https://api.service.example/storage/uploadImage";
		mClient.post(url, params, new OnRequestWithProgressListener() {

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					int code = JsonUtils.validIntIsNull(jsonObj, "code");
					String message = JsonUtils.validStringIsNull(jsonObj,
							"message");
					// As in upLoadHeadPic, the data string is the listener's value on success.
					String data = JsonUtils.validStringIsNull(jsonObj, "data");
					if (listener != null) {
						listener.onHttpRequest(code, message, data);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}

				}
			}

			@Override
			public void onProgress(long bytesWritten, long totalSize) {

			}

			@Override
			public void onFailure(int statusCode, String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}
	
	/***
	 * 获取地址列表
	 * @param context
	 * @param orderIndex
	 * @param listener
     */
	public void myAddress(final Context context,String orderIndex,final OnHttpRequestListener<List<AddressBean>> listener){
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		 // The page size is fixed at 10, and orderIndex is sent as given. For orderIndex "0" the
		 // query reads ?orderIndex=0&pageSize=10.
		 client.get("https://api.service.example/Order/getAddressList"+"?orderIndex="+orderIndex+"&pageSize=10", new OnResponeListener() {
			 @Override
            public void onSuccess(int statusCode, String response) {
 				try {
					JSONObject obj = new JSONObject(response);
					int resultaCode = JsonUtils.validIntIsNull(obj, "code");
					String resultaMsg = JsonUtils.validStringIsNull(obj, "message");
	                // getJSONArray requires data to be an array. An empty array yields an empty
	                // list, while a missing or non-array data goes to the catch.
	                JSONArray json = obj.getJSONArray("data");
	                List<AddressBean> addressBeans = new ArrayList<AddressBean>();
	                AddressBean addressBean;  
	                JSONObject jBean;  
	                for (int i = 0; i < json.length(); i++) {  
	                	jBean = json.getJSONObject(i);  
	                	// Each element is mapped whole from its JSON text by CommonBiz.gson, so
	                	// the list keeps the server's order.
	                	addressBean = CommonBiz.gson.fromJson(jBean.toString(), AddressBean.class);
	                	addressBeans.add(addressBean);  
	                }  
	                if (listener != null) {
						listener.onHttpRequest(resultaCode, resultaMsg, addressBeans);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						// An empty reply maps to no_net and any other parse failure maps to
						// request_error.
						if (TextUtils.isEmpty(response)) {
							listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						} else {
							listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
						}
					}
				}
 			}
			 @Override
			 public void onFailure(int statusCode, String response) {
				 if (listener != null) {
					 listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				 }
			 }
		});
	}

    /***
     * 获取我的收藏
     * @param context
     * @param orderIndex
     * @param listener
     */
    public void myCollection(final Context context,String orderIndex,final OnHttpRequestListener<List<NewListBean>> listener){
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
        // uid is sent empty, followed by orderIndex and a fixed page size of 10. The parsing
        // mirrors myAddress, but each element becomes a NewListBean.
        client.get(Urls.MYCOLLECTION+"?uid=&orderIndex="+orderIndex+"&pageSize=10", new OnResponeListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int resultaCode = JsonUtils.validIntIsNull(obj, "code");
                    String resultaMsg = JsonUtils.validStringIsNull(obj, "message");
                    JSONArray json = obj.getJSONArray("data");
                    List<NewListBean> addressBeans = new ArrayList<>();
                    NewListBean newListBean;
                    JSONObject jBean;
                    for (int i = 0; i < json.length(); i++) {
                        jBean = json.getJSONObject(i);
                        newListBean = CommonBiz.gson.fromJson(jBean.toString(), NewListBean.class);
                        addressBeans.add(newListBean);
                    }
                    if (listener != null) {
                        listener.onHttpRequest(resultaCode, resultaMsg, addressBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        if (TextUtils.isEmpty(response)) {
                            listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                        } else {
                            listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
                        }
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, String response) {
                if (listener != null) {
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

	/***
	 * 我的订单
	 * @param context
	 * @param orderStatus
	 * @param orderIndex
	 * @param listener
     */
	public void myOrder(final Context context,int orderStatus,String orderIndex,final OnHttpRequestListener<List<OrderDetailBean>> listener){
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		String url;
		// When orderStatus is 9, concatenating null writes the literal text null into the query
		// (?orderStatus=null&...). Any other value is sent as its number; for example, 2 gives
		// ?orderStatus=2.
		if (orderStatus == 9) {
			url = Urls.MYORDER+"?orderStatus="+null+"&orderIndex="+orderIndex+"&pageSize=10";
		}else {
			url = Urls.MYORDER+"?orderStatus="+orderStatus+"&orderIndex="+orderIndex+"&pageSize=10";
		}
		 client.get(url, new OnResponeListener() {
			 @Override
			 public void onSuccess(int statusCode, String response) {
				 try {
					 JSONObject obj = new JSONObject(response);
					 int resultaCode = JsonUtils.validIntIsNull(obj, "code");
					 String resultaMsg = JsonUtils.validStringIsNull(obj, "message");
					 // Each element of data becomes one OrderDetailBean, mapped whole by
					 // CommonBiz.gson, so the list keeps the server's order.
					 JSONArray json = obj.getJSONArray("data");
					 List<OrderDetailBean> orderBeans = new ArrayList<OrderDetailBean>();
					 OrderDetailBean orderDetail;
					 JSONObject jBean;
					 for (int i = 0; i < json.length(); i++) {
						 jBean = json.getJSONObject(i);
						 orderDetail = CommonBiz.gson.fromJson(jBean.toString(), OrderDetailBean.class);
						 orderBeans.add(orderDetail);
					 }
					 if (listener != null) {
						 listener.onHttpRequest(resultaCode, resultaMsg, orderBeans);
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
					 if (listener != null) {
						 // The same split as the other list calls: an empty reply is no_net,
						 // anything else unparseable is request_error.
						 if (TextUtils.isEmpty(response)) {
							 listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						 } else {
							 listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
						 }
					 }
				 }
			 }
			 @Override
			 public void onFailure(int statusCode, String response) {
				 if (listener != null) {
					 listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				 }
			 }
		 });
	}
	/***
	 * 获取物流信息
	 * @param context
	 * @param no
	 * @param company
	 * @param listener
     */
	public void getLogistics(final Context context,String no,String company,final OnHttpRequestListener<SendInfo> listener){
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		// company and no are concatenated without encoding, and dtype is sent empty. The result is
		// one request to the logistics lookup named by Urls.LOOKLOGISTICS.
		String url = Urls.LOOKLOGISTICS+"?com="+company+"&no="+no+"&dtype=&key=YOUR_API_KEY";
		 client.get(url, new OnResponeListener() {
			 @Override
			 public void onSuccess(int statusCode, String response) {
				 try {
					 JSONObject obj = new JSONObject(response);
					 // This service uses a different reply layout: resultcode and reason instead
					 // of code and message, with the payload under result.
					 int resultaCode = JsonUtils.validIntIsNull(obj, "resultcode");
					 String resultaMsg = JsonUtils.validStringIsNull(obj, "reason");
					 JSONObject jBean = obj.getJSONObject("result");
					 SendInfo sendInfo = new SendInfo();
					 sendInfo.com = JsonUtils.validStringIsNull(jBean,"com");
					 sendInfo.company = JsonUtils.validStringIsNull(jBean,"company");
					 sendInfo.no = JsonUtils.validStringIsNull(jBean,"no");
					 sendInfo.status = JsonUtils.validStringIsNull(jBean,"status");
					 // A missing list throws and ends in the catch. An empty list leaves itemsList
					 // empty, so sendInfo.list is then an empty list rather than null.
					 JSONArray arrays = jBean.getJSONArray("list");
					 ArrayList<SendInfoItem> itemsList = new ArrayList<SendInfoItem>();
					 if (arrays != null && arrays.length() != 0) {
						 for (int j = 0; j < arrays.length(); j++) {
							 SendInfoItem item;
							 JSONObject itemJson = arrays.getJSONObject(j);
							 // Each tracking entry is mapped whole by CommonBiz.gson and kept in
							 // the server's order.
							 item = CommonBiz.gson.fromJson(itemJson.toString(), SendInfoItem.class);
							 itemsList.add(item);
						 }
					 }
					 sendInfo.list = itemsList;

					 if (listener != null) {
						 listener.onHttpRequest(resultaCode, resultaMsg, sendInfo);
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
					 if (listener != null) {
						 if (TextUtils.isEmpty(response)) {
							 listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
						 } else {
							 listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
						 }
					 }
				 }
			 }
			 @Override
			 public void onFailure(int statusCode, String response) {
				 if (listener != null) {
					 listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				 }
			 }
		 });
	}
	
	/***
	 * 获取客服电话
	 * @param context
	 * @param listener
     */
	public void  getServicePhone (final Context context,final OnHttpRequestListener<String> listener){
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		// No parameters are sent. The data field is passed through as a plain string, so the
		// listener receives the phone text directly.
		client.get(Urls.SERVICE_PHONE, new OnResponeListener() {
			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int resultaCode = JsonUtils.validIntIsNull(obj, "code");
					String resultaMsg = JsonUtils.validStringIsNull(obj, "message");
					String json = JsonUtils.validStringIsNull(obj, "data");

					if (listener != null) {
						listener.onHttpRequest(resultaCode, resultaMsg, json);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						// A reply that cannot be parsed is reported as request_error.
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}

	/***
	 * 获取订单详情
	 *
	 * @param context
	 * @param orderID
	 * @param listener
     */
	public void getOrderDetail(final Context context, String orderID, final OnHttpRequestListener<OrderDetailBean> listener){
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
		// orderID goes in the query unencoded, and the reply's data is mapped whole to an
		// OrderDetailBean.
		client.get(Urls.ORDER_DETAIL + "?orderId=" + orderID, new OnResponeListener() {

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int resultaCode = JsonUtils.validIntIsNull(obj,
							"code");
					String resultaMsg = JsonUtils.validStringIsNull(obj,
							"message");
					String data = JsonUtils.validStringIsNullNoDecode(
							obj, "data");
					OrderDetailBean bean = CommonBiz.gson.fromJson(data,OrderDetailBean.class);
					if (listener != null) {
						listener.onHttpRequest(resultaCode, resultaMsg,
								bean);
					}
				} catch (Exception e) {
					// Parse errors reuse onFailure, so the caller sees -1 with no_net here instead
					// of request_error.
					onFailure(0, null);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode,
								  String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}
	/**
	 * 删除订单
	 *
	 * @param context
	 * @param orderID
	 * @param listener
	 */
	public void deleteOrder(Context context, String orderID,
							final OnHttpRequestListener<UserInfoBean> listener) {
		JSONObject object = new JSONObject();
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		// The body is an empty JSON object with orderId in the query. Only the code and message
		// come back.
		String url = Urls.DELETE_DETAIL + "?orderId=" + orderID;
		client.post(context, url, object, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int resultaCode = JsonUtils.validIntIsNull(obj,
							"code");
					String resultaMsg = JsonUtils.validStringIsNull(obj,
							"message");
					if (listener != null) {
						listener.onHttpRequest(resultaCode, resultaMsg,
								null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
								  String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}
	/**
	 * 取消订单
	 *
	 * @param context
	 * @param orderID
	 * @param orderNo
	 * @param goodsID
	 * @param goodsCount
	 * @param listener
	 */
	public void cancelOrder(Context context, String orderID,String orderNo,String goodsID,String goodsCount,
							final OnHttpRequestListener<UserInfoBean> listener) {
		// All four values go in the body as strings, goodsCount included. The URL has no query.
		JSONObject object = new JSONObject();
		try {
			object.put("orderId",orderID);
			object.put("orderNo",orderNo);
			object.put("goodsId",goodsID);
			object.put("goodsCount",goodsCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
		String url = Urls.CANCEL_DETAIL;
		client.post(context, url, object, new OnResultListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(int statusCode, String response) {
				try {
					JSONObject obj = new JSONObject(response);
					int resultaCode = JsonUtils.validIntIsNull(obj,
							"code");
					String resultaMsg = JsonUtils.validStringIsNull(obj,
							"message");
					if (listener != null) {
						listener.onHttpRequest(resultaCode, resultaMsg,
								null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
					}
				}
			}

			@Override
			public void onFailure(int statusCode,
								  String response) {
				if (listener != null) {
					listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
				}
			}
		});
	}

    /***
     * 我的帖子
     * @param context
     * @param orderIndex
     * @param listener
     */
    public void myPost(final Context context,String orderIndex,final OnHttpRequestListener<List<LoveBean>> listener){
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
        // Fetches the user's posts with an empty uid and a fixed page of 10. getNews builds each
        // LoveBean field by field, handling the nested plate and the images array separately.
        client.get(Urls.MYPOST+"?uid=&orderIndex="+orderIndex+"&pageSize=10", new OnResponeListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int resultaCode = JsonUtils.validIntIsNull(obj, "code");
                    String resultaMsg = JsonUtils.validStringIsNull(obj, "message");
                    String json = JsonUtils.validStringIsNullNoDecode(obj,
                            "data");
                    // getNews can throw or return null. A throw ends in the catch below; a null is
                    // passed to the listener as the list.
                    ArrayList<LoveBean> news = getNews(json);
                    if (listener != null) {
                        listener.onHttpRequest(resultaCode, resultaMsg, news);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        if (TextUtils.isEmpty(response)) {
                            listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                        } else {
                            listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (listener != null) {
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /**
     * Converts the data array text into LoveBean objects. It returns null, not an empty list, when
     * the text fails JsonUtils.checkStringNotNull.
     */
    private ArrayList<LoveBean> getNews(String json) throws Exception {
        if (JsonUtils.checkStringNotNull(json)) {
            JSONArray array = new JSONArray(json);
            int length = array.length();

            ArrayList<LoveBean> news = new ArrayList<LoveBean>();

            for (int i = 0; i < length; i++) {
                // An element whose string form fails the same check is skipped instead of stopping
                // the loop, so the result can be shorter than the array.
                if (JsonUtils.checkStringNotNull(array.getString(i))) {
                    JSONObject object = array.getJSONObject(i);
                    LoveBean bean = new LoveBean();

                    // plate is required: getJSONObject throws when it is absent. The exception
                    // leaves getNews and reaches the caller's catch, which drops the whole list.
                    JSONObject plate = object.getJSONObject("plate");
                    bean.plate = CommonBiz.gson.fromJson(plate.toString(), PlateBean.class);
                    bean.id = JsonUtils.validStringIsNull(object, "id");
                    bean.isTop = JsonUtils.validIntIsNull(object, "isTop");
                    bean.orderIndex = JsonUtils.validStringIsNull(object, "orderIndex");
                    bean.plateId = JsonUtils.validStringIsNull(object, "plateId");
                    bean.portrait = JsonUtils.validStringIsNull(object, "portrait");
                    bean.nickName = JsonUtils.validStringIsNull(object, "nickName");
                    bean.contentBody = JsonUtils.validStringIsNull(object, "contentBody");
                    bean.title = JsonUtils.validStringIsNull(object, "title");
                    bean.creatTime = JsonUtils.validStringIsNull(object, "creatTime");
                    bean.submitTime = JsonUtils.validStringIsNull(object, "submitTime");
                    bean.activityLink = JsonUtils.validStringIsNull(object,
                            "activityLink");
                    bean.isQuintessence = JsonUtils.validBooleanIsNull(object,
                            "isQuintessence");
                    bean.readCount = JsonUtils.validStringIsNull(object, "readCount");
                    bean.likeCount = JsonUtils.validIntIsNull(object, "likeCount");
                    bean.commentCount = JsonUtils.validStringIsNull(object, "commentCount");
                    // images is required too. Each entry is an object whose img field is
                    // collected, so [{"img":"a.jpg"}] yields a one-item list holding a.jpg.
                    JSONArray imgs = object.getJSONArray("images");
                    if (imgs != null) {
                        bean.images = new ArrayList<String>();
                        for (int j = 0; j < imgs.length(); j++) {
                            JSONObject img = imgs.optJSONObject(j);
                            bean.images.add(JsonUtils.validStringIsNull(img, "img"));
                        }
                    }
                    news.add(bean);
                }
            }
            return news;
        }
        return null;
    }

    /***
     * 删除帖子
     * @param context
     * @param deleteNumber
     * @param listener
     */
    public void deletePost(final Context context,String deleteNumber,final OnHttpRequestListener<BaseBean> listener){
        // The post id goes into the body under the key id and is sent as a string.
        JSONObject object = new JSONObject();
        try {
            object.put("id", deleteNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
        String url = Urls.DELPOST;
        client.post(context, url, object, new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int resultaCode = JsonUtils.validIntIsNull(obj,
                            "code");
                    String resultaMsg = JsonUtils.validStringIsNull(obj,
                            "message");
                    if (listener != null) {
                        listener.onHttpRequest(resultaCode, resultaMsg,
                                null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        // A reply that cannot be parsed is reported as request_error; the
                        // listener's value is null in every outcome.
                        listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode,
                                  String response) {
                if (listener != null) {
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }


    public void getMessageList(final Context context, final int type, final long timeStamp, final int orderIndex, final int pageSize,
                               final OnHttpRequestListener<List<MessageListBean>> listener){
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context,false);
        // For type 1, timeStamp 0, orderIndex 0 and pageSize 20, the query reads
        // ?type=1&timestamp=0&orderIndex=0&pageSize=20. Note the lower-case timestamp key.
        client.get("https://api.service.example/message/list"+"?type="+type+"&timestamp="+timeStamp+"&orderIndex="+orderIndex+"&pageSize="+pageSize, new OnResponeListener() {
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int resultaCode = JsonUtils.validIntIsNull(obj, "code");
                    String resultaMsg = JsonUtils.validStringIsNull(obj, "message");
                    String json = JsonUtils.validStringIsNullNoDecode(obj,
                            "data");
                     // getMessageNews returns null for a data string that fails the JsonUtils
                     // check, and that null reaches the listener with the server's code.
                     ArrayList<MessageListBean> messageBeans = getMessageNews(json);
                    if (listener != null) {
                        listener.onHttpRequest(resultaCode, resultaMsg, messageBeans);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        if (TextUtils.isEmpty(response)) {
                            listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                        } else {
                            listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (listener != null) {
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    public void readMessage(Context context,int messageId,final  OnHttpRequestListener<BaseBean> listener){
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
        JSONObject object = new JSONObject();
        // The message id is part of the path, not the query, and the JSON body is empty.
        String url = "https://api.service.example/message/read/"+messageId;
        client.postJson(context, url, object, new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int resultaCode = JsonUtils.validIntIsNull(obj,
                            "code");
                    String resultaMsg = JsonUtils.validStringIsNull(obj,
                            "message");
                    if (listener != null) {
                        listener.onHttpRequest(resultaCode, resultaMsg,
                                null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        // An empty reply maps to no_net and any other parse failure maps to
                        // request_error.
                        if (TextUtils.isEmpty(response)) {
                            listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                        } else {
                            listener.onHttpRequest(-1, context.getString(R.string.request_error), null);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (listener != null) {
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /**
     * Only the map's values are used. Each value is parsed as an integer and added to messageIds,
     * so {0:"12", 1:"15"} gives {"messageIds":[12,15]} when the map iterates in that order.
     */
    public void deleteMessage(Context context, Map<Integer, String> selectList,
                    final  OnHttpRequestListener<BaseBean> listener){
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();

        // The iteration order follows the Map implementation the caller passes, and so does the
        // order of the ids in the array.
        for (Integer key: selectList.keySet()) {
            // A value that is not a number throws NumberFormatException here, before any request
            // is sent, and the exception reaches the caller.
            array.put(Integer.parseInt(selectList.get(key)));
        }

        try {
            object.put("messageIds",array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
        String url = "https://api.service.example/message/delete";
        client.post(context, url, object, new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int resultaCode = JsonUtils.validIntIsNull(obj,
                            "code");
                    String resultaMsg = JsonUtils.validStringIsNull(obj,
                            "message");
                    if (listener != null) {
                        listener.onHttpRequest(resultaCode, resultaMsg,
                                null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors are reported through onFailure as -1 with no_net.
                    onFailure(0,null);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (listener != null) {
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }
        });

    }

    /**
     * Sends the selected comment ids as repeated ids query parameters with an empty JSON body.
     * Only the map's values are read.
     */
    public void deleteCommentMessage(Context context, Map<Integer, String> selectList,
                              final  OnHttpRequestListener<BaseBean> listener){

        String url = "https://api.service.example/comment/delete";
        boolean isFirst = true;

        for (Integer key: selectList.keySet()) {
            String id = selectList.get(key);
            // isFirst picks the separator: the first id opens the query with ? and later ones
            // append with &. Values 7 and 9 give ?ids=7&ids=9, and an empty map adds no query at
            // all.
            if (isFirst){
                    isFirst = false;
                url += "?ids="+id;
            }else {
                url += "&ids="+id;
            }
        }

        JSONObject object = new JSONObject();

        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
        client.post(context, url, object, new OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int resultaCode = JsonUtils.validIntIsNull(obj,
                            "code");
                    String resultaMsg = JsonUtils.validStringIsNull(obj,
                            "message");
                    if (listener != null) {
                        listener.onHttpRequest(resultaCode, resultaMsg,
                                null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse errors are reported through onFailure, so the caller gets -1 with
                    // no_net.
                    onFailure(0,null);
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (listener != null) {
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }
        });

    }


    /**
     * Builds MessageListBean objects field by field from the data array text. It returns null when
     * the text fails JsonUtils.checkStringNotNull and skips elements whose string form fails the
     * same check.
     */
    private ArrayList<MessageListBean> getMessageNews(String json) throws Exception {
        if (JsonUtils.checkStringNotNull(json)) {
            JSONArray array = new JSONArray(json);
            int length = array.length();

            ArrayList<MessageListBean> news = new ArrayList<MessageListBean>();

            for (int i = 0; i < length; i++) {
                if (JsonUtils.checkStringNotNull(array.getString(i))) {
                    JSONObject object = array.getJSONObject(i);
                    MessageListBean bean = new MessageListBean();

                    bean.messageId = JsonUtils.validIntIsNull(object, "messageId");
                    // createTime is read through validIntIsNull, so it is taken as an integer,
                    // like messageId, messageType, isRead and orderIndex.
                    bean.createTime = JsonUtils.validIntIsNull(object, "createTime");
                    bean.messageType = JsonUtils.validIntIsNull(object, "messageType");
                    bean.title = JsonUtils.validStringIsNull(object, "title");
                    bean.subTitle = JsonUtils.validStringIsNull(object,
                            "subTitle");
                    bean.summary = JsonUtils.validStringIsNull(object,
                            "summary");
                    bean.globalId =JsonUtils.validStringIsNull(object, "globalId");
                    bean.articleType = JsonUtils.validIntIsNull(object, "articleType");
                    bean.isRead = JsonUtils.validIntIsNull(object, "isRead");
                    bean.extraId = JsonUtils.validStringIsNull(object, "extraId");
                    // orderIndex is copied from each message into its bean.
                    bean.orderIndex = JsonUtils.validIntIsNull(object, "orderIndex");

                    news.add(bean);
                }
            }
            return news;
        }
        return null;
    }


    /***
     * 获取我的积分、余额、优惠券
     * @param context
     * @param listener
     */
    public void getUserMall(final Context context,
                                final OnHttpRequestListener<List<MallBean>> listener) {
        // On success the result is three MallBeans in a fixed order: points, deposit, then coupon.
        // Each holds a total in mallIntegral and a link in remoteUrl.
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
        client.get("https://api.service.example/passport/userinfo/mall/get", new OnResponeListener() {

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int resultaCode = JsonUtils.validIntIsNull(obj, "code");
                    String resultaMsg = JsonUtils.validStringIsNull(obj, "message");
                    String data = JsonUtils.validStringIsNull(obj, "data");
                    // mallBeans stays null when data fails JsonUtils.checkStringNotNull, so the
                    // listener then gets the code and message with a null list.
                    List<MallBean> mallBeans = null;
                    if (JsonUtils.checkStringNotNull(data)) {
                        mallBeans = new ArrayList<>();
                        JSONObject dataObj = new JSONObject(data);
                        String pointInfo = JsonUtils.validStringIsNull(dataObj, "pointInfo");
                        // pointInfo, depositInfo and couponInfo must each parse as a JSON object.
                        // If any one fails, the catch discards the beans built so far and reports
                        // -1 with no_net.
                        JSONObject pointObj = new JSONObject(pointInfo);
                        MallBean pointBean = new MallBean();
                        // totalPoint, totalDeposit and totalCoupon all go into the same
                        // mallIntegral field, so callers can tell the beans apart only by list
                        // position 0, 1 and 2.
                        pointBean.mallIntegral = JsonUtils.validStringIsNull(pointObj, "totalPoint");
                        pointBean.remoteUrl = JsonUtils.validStringIsNull(pointObj, "remoteUrl");
                        mallBeans.add(pointBean);
                        String desposeInfo = JsonUtils.validStringIsNullNoDecode(dataObj, "depositInfo");
                        JSONObject desposeObj = new JSONObject(desposeInfo);
                        MallBean depositBean = new MallBean();
                        depositBean.mallIntegral = JsonUtils.validStringIsNull(desposeObj, "totalDeposit");
                        depositBean.remoteUrl = JsonUtils.validStringIsNull(desposeObj, "remoteUrl");
                        mallBeans.add(depositBean);
                        String couponInfo = JsonUtils.validStringIsNullNoDecode(dataObj, "couponInfo");
                        JSONObject couponObj = new JSONObject(couponInfo);
                        MallBean couponBean = new MallBean();
                        couponBean.mallIntegral = JsonUtils.validStringIsNull(couponObj, "totalCoupon");
                        couponBean.remoteUrl = JsonUtils.validStringIsNull(couponObj, "remoteUrl");
                        mallBeans.add(couponBean);
                    }
                    if (listener != null) {
                        listener.onHttpRequest(resultaCode, resultaMsg, mallBeans);
                    }
                } catch (Exception e) {
                    onFailure(0, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String response) {
                if (listener != null) {
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }
        });
    }

    /***
     * 解析我的评论列表
     * @param json
     * @return
     * @throws JSONException
     */
    private List<UserCommentBean> getUserCommentList(String json) throws JSONException {
        // Same skeleton as getNews: null for text that fails the check, skipped elements whose
        // string form fails it, and each UserCommentBean filled field by field.
        if (JsonUtils.checkStringNotNull(json)) {
            JSONArray array = new JSONArray(json);
            int length = array.length();

            ArrayList<UserCommentBean> news = new ArrayList<>();

            for (int i = 0; i < length; i++) {
                // An element is parsed only when its string form passes
                // JsonUtils.checkStringNotNull.
                if (JsonUtils.checkStringNotNull(array.getString(i))) {
                    JSONObject object = array.getJSONObject(i);
                    UserCommentBean bean = new UserCommentBean();

                    bean.id = JsonUtils.validIntIsNull(object, "id");
                    bean.nickName = JsonUtils.validStringIsNull(object,
                            "nickName");
                    bean.createTimeStamp = JsonUtils.validIntIsNull(object,
                            "createTimeStamp");
                    bean.headUrl = JsonUtils.validStringIsNull(object,
                            "headUrl");
                    bean.globalID = JsonUtils.validIntIsNull(object,
                            "globalID");
                    bean.pid = JsonUtils.validIntIsNull(object,
                            "pid");
                    bean.articleType = JsonUtils.validIntIsNull(object,
                            "articleType");
                    bean.commentContent =JsonUtils.validStringIsNull(object,
                            "commentContent");
                    bean.userId =JsonUtils.validIntIsNull(object,
                            "userId");
                    bean.supportCnt = JsonUtils.validIntIsNull(object,
                            "supportCnt");
                    bean.createTime = JsonUtils.validStringIsNull(object,
                            "createTime");
                    bean.sourceType = JsonUtils.validIntIsNull(object,
                            "sourceType");
                    bean.documentLink = JsonUtils.validStringIsNull(object,
                            "documentLink");
                    bean.id = JsonUtils.validIntIsNull(object,
                            "id");
                    bean.documentTitle = JsonUtils.validStringIsNull(object,
                            "documentTitle");
                    bean.status = JsonUtils.validIntIsNull(object,
                            "status");
                    // imgs is required. A comment without it throws JSONException, which this
                    // method declares, and getUserComment's catch turns it into -1 with no_net.
                    JSONArray imgs = object.getJSONArray("imgs");
                    if (null != imgs) {
                        bean.imgs = new ArrayList<>();
                        for (int j = 0; j < imgs.length(); j++) {
                            JSONObject img = imgs.optJSONObject(j);
                            // Each img value is added in array order, so the bean's imgs list
                            // matches the server's ordering.
                            bean.imgs.add(JsonUtils.validStringIsNull(img, "img"));
                        }
                    }
                    news.add(bean);
                }
            }
            return news;
        }
        // Reached only when the data text fails the check, so callers receive null instead of an
        // empty list.
        return null;
    }
}
