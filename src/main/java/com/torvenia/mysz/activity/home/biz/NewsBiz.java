/*
 * Sends the app's requests for news, products, orders, reports and events to one HTTP backend and
 * turns the JSON replies into model beans. Each request method builds a URL or JSON body, hands it
 * to a new AsyncHttpClientUtil, and in the callback reads the reply's code, message and data
 * before calling the listener it was given. A transport failure or a parse exception reaches that
 * listener as -1 with null data. The detail methods report 0 on success instead of the server's
 * code. The three helpers at the end turn article array text into NewListBean rows and are shared
 * by the list calls. The only shared state is the static Gson and the MyApplication user info and
 * imei, which are read when a request is built.
 */
package com.torvenia.mysz.activity.home.biz;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenia.mydevtool.model.BaseBean;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.AdListBean;
import com.torvenia.mysz.activity.home.model.BannerlistBean;
import com.torvenia.mysz.activity.home.model.ChildrenChannelsBean;
import com.torvenia.mysz.activity.home.model.EventBean;
import com.torvenia.mysz.activity.home.model.ImageSetBean;
import com.torvenia.mysz.activity.home.model.ImageSetContentBean;
import com.torvenia.mysz.activity.home.model.NewListBean;
import com.torvenia.mysz.activity.home.model.NewsDeTailBean;
import com.torvenia.mysz.activity.home.model.OrderPayBean;
import com.torvenia.mysz.activity.home.model.PostDetailBean;
import com.torvenia.mysz.activity.home.model.PostYiZhanBean;
import com.torvenia.mysz.activity.home.model.ProductBean;
import com.torvenia.mysz.activity.home.model.ProductImagesBean;
import com.torvenia.mysz.activity.home.model.ProductsBean;
import com.torvenia.mysz.activity.home.model.RelatedArticleBean;
import com.torvenia.mysz.activity.home.model.ReportBean;
import com.torvenia.mysz.activity.home.model.SignedOrderInfoBean;
import com.torvenia.mysz.activity.home.model.TopDetailBean;
import com.torvenia.mysz.activity.home.model.TopicListBean;
import com.torvenia.mysz.activity.home.model.UsersBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.CommonBiz;
import com.torvenia.mysz.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state: each call creates its own client and callback, so one instance can
 * serve overlapping requests and every caller goes through getIntsance.
 */
public class NewsBiz {
    /**
     * Returns the holder's instance. The JVM creates it the first time this method touches
     * NewsBizInstance, not when NewsBiz itself loads.
     */
    public static NewsBiz getIntsance() {
        return NewsBizInstance.instance;
    }

    /**
     * Holder class for lazy initialisation. Java class initialisation runs once and is
     * thread-safe, so concurrent first calls still see a single NewsBiz.
     */
    private static final class NewsBizInstance {
        private final static NewsBiz instance = new NewsBiz();
    }
    /**
     * Public static Gson shared by all callers. Within this class only obtainPostYiZhanDetail uses
     * it; the other Gson mappings here go through CommentBiz or CommonBiz.
     */
    public static Gson gson = new Gson();

    //热搜词
    public void obtainHotSearch(final Context context, final AsyncHttpClientUtil.OnHttpRequestListener<List<String>> listener){
        // Fixed endpoint with no parameters. The reply's data is expected to be a JSON array of
        // strings, which the Gson from CommentBiz maps straight into a List<String>.
        new AsyncHttpClientUtil(context).get("https://app.citynews.example/hotsearch", new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    String data = JsonUtils.validStringIsNullNoDecode(jsonObject,"data");
                    List<String> resullt = CommentBiz.getInstance().getGson().fromJson(data,new TypeToken<ArrayList<String>>(){}.getType());
                    // The server's own code and message are passed through unchanged, so the
                    // caller decides success from code rather than from reaching this branch.
                    if (listener!=null)listener.onHttpRequest(code,message,resullt);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure gets the same shape as the transport failure below, -1 with
                    // null message and list, so the caller cannot tell the two apart.
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }

    //高级搜索
    public void obtionSearchList(final Context context, final String key, final String globalId, int PageSize,
            final AsyncHttpClientUtil.OnHttpRequestListener<List<NewListBean>> listener){
        // Example: key "abc", globalId "g1", PageSize 10 gives
        // ".../search/abc?GlobalId=g1&PageSize=10". key goes into the path exactly as given.
        String params = "?GlobalId="+globalId+"&PageSize="+PageSize;
        String url = "https://app.citynews.example/search/"+key+params;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    String data = JsonUtils.validStringIsNullNoDecode(jsonObject,"data");

                    // An empty id makes getArticles build publishTime from publishTimestamp. It
                    // returns null when data fails JsonUtils.checkStringNotNull, and that null is
                    // handed to the listener as the list.
                    ArrayList<NewListBean> resullt = getArticles(data,"");
                    if (listener!=null)listener.onHttpRequest(code,message,resullt);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }
    //新闻关注取消关注
    public void favNews(final Context context, int status, String sourceId, int docType, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {
        Map<String, String> param1 = new HashMap<String, String>();

        JSONObject json = new JSONObject();
        try {
            // With no user info loaded the body carries userId 0; otherwise it carries the current
            // uid, read at the moment the request is built.
            json.put("userId", MyApplication.userInfoBean == null ? 0 : MyApplication.userInfoBean.getUid());
            json.put("sourceId", sourceId);
            json.put("docType", docType);
            // status, sourceId and docType are sent as given. This method only relays them and
            // attaches no meaning to their values.
            json.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the JSON object as the body. The start and finish hooks below are left empty, so
        // this method reacts only to success or failure.
        new AsyncHttpClientUtil(context).post(context, "https://app.citynews.example/collection/like", json, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int errcode = JsonUtils.validIntIsNull(jsonObject, "code");
                    String errMsg = JsonUtils.validStringIsNull(jsonObject, "message");

                    // No bean is ever built here, and the third argument is always null; callers
                    // get only the server's code and message.
                    if (listener != null)
                        listener.onHttpRequest(errcode, errMsg, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that fails to parse is sent through this callback's own onFailure,
                    // so the listener sees -1 and the no_net text even though the server did
                    // answer.
                    onFailure(0, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                if (listener != null)
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
            }
        });

    }
    //取关取消
    public void cancleFavNews(final Context context, Map<Integer,String> sparseArray,int docType, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener) {

        // Only the map's values are sent, in the order its keySet iterates; the Integer keys are
        // used just to look them up. Example: {3:"a", 7:"b"} becomes ["a","b"] if the map iterates
        // 3 before 7.
        org.json.JSONArray jsonArray = new org.json.JSONArray();
        for (Integer key :sparseArray.keySet()){
            jsonArray.put(sparseArray.get(key));
        }

        JSONObject json = new JSONObject();
        try {
            // Unlike favNews, userId is fixed at 0 here, whatever user is loaded.
            json.put("userId", 0);
            json.put("docType", docType);
            // sourceId is an array here, so several items go in one request, where favNews sends a
            // single string.
            json.put("sourceId", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AsyncHttpClientUtil(context).post(context, "https://app.citynews.example/collection/CancelLike", json, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int errcode = JsonUtils.validIntIsNull(jsonObject, "code");
                    String errMsg = JsonUtils.validStringIsNull(jsonObject, "message");

                    if (listener != null)
                        listener.onHttpRequest(errcode, errMsg, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0, null);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                if (listener != null)
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
            }
        });

    }

    /**
     * Callback for newsPrised: the server code and message, a stars value as text, and a time
     * value.
     */
    public interface OnPrisedListener {
        void onPrised(int code, String message, String stars, long time);
    }

    /**
     * 点赞
     */
    public void newsPrised(final Context context, final String globalId, final int oDtype, final OnPrisedListener listener) {
        // The body identifies the item by globalId and docType and the device by
        // MyApplication.imei, which is read when the request is built.
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", globalId);
            jsonObject.put("identiId", MyApplication.imei);
            jsonObject.put("docType", oDtype);
        } catch (Exception e) {
            e.printStackTrace();
        }

        client.post(context, "https://app.citynews.example/giveStars/click",jsonObject,new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);

                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");
                    // The stars and time in the reply are not read: success always reports stars
                    // "0" and time 0, with the server's code and message.
                    if (listener != null) listener.onPrised(code, message, "0", 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Failure reports stars as null rather than "0", so a caller that uses stars
                    // must check the code or null first.
                    if (listener != null) listener.onPrised(-1, null, null, 0);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                if (listener != null) listener.onPrised(-1, null, null, 0);
            }

            @Override
            public void onFinish() {

            }
        });
    }
    //频道
    public void obtainNews(final Context context, String id, final AsyncHttpClientUtil.OnHttpRequestListener<List<ChannelBean>> listener){
        // id is appended as the parentId query value, so an id of "0" asks for the channels under
        // parent 0.
        String add = "?parentId="+id;
        final String url = "https://app.citynews.example/channel"+add;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    String data = JsonUtils.validStringIsNullNoDecode(jsonObject,"data");
                    // data is mapped by Gson from CommentBiz into ChannelBean objects. The
                    // server's code and message go to the listener unchanged.
                    List<ChannelBean> resullt = CommentBiz.getInstance().getGson().fromJson(data,new TypeToken<ArrayList<ChannelBean>>(){}.getType());
                    if (listener!=null)listener.onHttpRequest(code,message,resullt);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }

    //频道下的新闻
    public void obtainNewsList(final Context context, final String id,String index,int PageSize, final AsyncHttpClientUtil.OnNewsListRequestListener<List<NewListBean>> listener){
        // Index "0" asks for the first page and leaves out orderIndex. Example: PageSize 20 with
        // index "0" gives "?pageSize=20"; with index "57" it gives "?pageSize=20&orderIndex=57".
        // index must not be null, because equals is called on it.
        String query = "?pageSize="+PageSize+(index.equals("0")?"":"&orderIndex="+index);
        final String url = "https://app.citynews.example/channel/"+id+"/articles"+query;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    // getJSONObject throws when data is missing or is not an object, and the catch
                    // then reports -1 with both lists null.
                    JSONObject data =jsonObject.getJSONObject("data");

                    String topBanners = JsonUtils.validStringIsNull(data,"topBanners");

                    String articles = JsonUtils.validStringIsNull(data,"articles");

                    // Top banners are always parsed with an empty id, so their publishTime always
                    // comes from the timestamp, whatever channel this is.
                    ArrayList<NewListBean> topBList = getArticles(topBanners,"");
                    ArrayList<NewListBean> resullt ;

                    // Channel "6" is parsed by getSmallArticles, which fixes showType at -5. Every
                    // other channel goes through getArticles with its id, which for "28" and "35"
                    // reformats the publishTime text instead.
                    if ("6".equals(id)){
                        resullt  = getSmallArticles(articles);
                    }else{
                        resullt   = getArticles(articles,id);
                    }
                    // This listener type takes the code, the banner list and the article list;
                    // there is no message slot.
                    if (listener!=null)listener.onHttpRequest(code,topBList,resullt);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }

    //商家列表
    public void obtainBusinessList(final Context context, String index,int PageSize, final AsyncHttpClientUtil.OnHttpRequestListener<List<ProductsBean>> listener){
        // Unlike obtainNewsList, orderIndex is always sent, even for "0". Example: index "0",
        // PageSize 10 gives "?orderIndex=0&pageSize=10".
        String query = "?orderIndex="+index+"&pageSize="+PageSize;
        final String url = "https://app.citynews.example/business/list"+query;

        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    // optJSONArray returns null when data is absent or not an array, and the
                    // listener then gets an empty list with the server's code.
                    org.json.JSONArray data = jsonObject.optJSONArray("data");

                    List<ProductsBean> resullt = new ArrayList<>();
                    if (data!=null){
                        for (int x=0;x<data.length();x++){
                            JSONObject item = data.optJSONObject(x);
                            // Entries that are not JSON objects are skipped, so the result can be
                            // shorter than the array.
                            if (item!=null){
                                ProductsBean productsBean = new ProductsBean();
                                // showType tells rows apart by source: 1 here, 2 in
                                // obtainProductList and 3 in obtainSearchProduct.
                                // obtainHotsalelist leaves it at the bean's default.
                                productsBean.showType = 1;
                                productsBean.name = item.optString("name");
                                productsBean.nailPhoto= item.optString("nailPhoto");
                                productsBean.telPhone= item.optString("telPhone");
                                productsBean.id= item.optString("id");
                                productsBean.province= item.optString("province");
                                productsBean.city = item.optString("city");
                                productsBean.area= item.optString("area");
                                // The full address is the four parts joined with no separator.
                                // Example: province "P", city "C", area "A" and detailAddress "D"
                                // give "PCAD". optString yields "" for a missing part, so that
                                // part simply drops out.
                                productsBean.detailAddress= productsBean.province+productsBean.city+productsBean.area+item.optString("detailAddress");
                                productsBean.orderIndex= item.optString("orderIndex");
                                resullt.add(productsBean);
                            }
                        }
                    }
                    // The message is always passed as null here.
                    if (listener!=null)listener.onHttpRequest(code,null,resullt);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }
    //banner
    public void obtainBannerList(final Context context, final AsyncHttpClientUtil.OnNewsListRequestListener<List<BannerlistBean>> listener){
        // Fixed endpoint with no paging parameters; the whole banner list arrives in one reply.
        final String url = "https://app.citynews.example/product/bannerlist";
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    org.json.JSONArray data = jsonObject.optJSONArray("data");
                    List<BannerlistBean> resullt = new ArrayList<>();
                    if (data!=null){
                        for (int x=0;x<data.length();x++){
                            JSONObject item = data.optJSONObject(x);
                            // Non-object entries are skipped. title, imageUrl and link become ""
                            // when missing, because optString does that.
                            if (item!=null){
                                BannerlistBean bannerlistBean = new BannerlistBean();
                                bannerlistBean.title = item.optString("title");
                                bannerlistBean.imageUrl = item.optString("imageUrl");
                                bannerlistBean.link = item.optString("link");
                                resullt.add(bannerlistBean);
                            }
                        }
                    }
                    // With this listener type the second slot holds top banners in obtainNewsList.
                    // Here it is null and the banners go in the third slot.
                    if (listener!=null)listener.onHttpRequest(code,null,resullt);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }
    //热销
    public void obtainHotsalelist(final Context context, final AsyncHttpClientUtil.OnHttpRequestListener<List<ProductsBean>> listener){
        // Fixed endpoint without paging, so the whole hot-sale list comes in one reply.
        final String url = "https://app.citynews.example/product/hotsalelist";

        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    org.json.JSONArray data = jsonObject.optJSONArray("data");

                    List<ProductsBean> resullt = new ArrayList<>();
                    if (data!=null){
                        for (int x=0;x<data.length();x++){
                            // Unlike the business list, entries are not checked for null: a
                            // non-object entry makes the next read throw, and the catch reports -1
                            // for the whole list.
                            JSONObject item = data.optJSONObject(x);
                            ProductsBean productsBean = new ProductsBean();
                            productsBean.productId= item.optString("productId");
                            productsBean.productName= item.optString("productName");
                            // optDouble yields NaN, not 0, when price is missing or not numeric.
                            productsBean.price= item.optDouble("price");
                            productsBean.saleCount= item.optString("saleCount");
                            ProductImagesBean productImagesBean = new ProductImagesBean();
                            // imageUrl is a nested object holding its own imageUrl, width and
                            // height. optInt gives 0 for a missing width or height.
                            JSONObject imageUrlBean=item.optJSONObject("imageUrl");
                            // imageUrl on the bean stays the empty picture when the item has no
                            // "imageUrl" object.
                            if (imageUrlBean!=null){
                                productImagesBean.imageUrl = imageUrlBean.optString("imageUrl");
                                productImagesBean.width = imageUrlBean.optInt("width");
                                productImagesBean.height = imageUrlBean.optInt("height");

                                productsBean.imageUrl = productImagesBean;
                            }
                            resullt.add(productsBean);
                        }
                    }
                    if (listener!=null)listener.onHttpRequest(code,null,resullt);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }


    public void obtainProductList(final Context context,int pageSize,String index, final AsyncHttpClientUtil.OnHttpRequestListener<List<ProductsBean>> listener){
        // index is always sent, under the capitalised key OrderIndex. Example: pageSize 20, index
        // "0" gives "?pageSize=20&OrderIndex=0".
        String query = "?pageSize="+pageSize+"&OrderIndex="+index;
        final String url = "https://app.citynews.example/product/list"+query;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    org.json.JSONArray data = jsonObject.optJSONArray("data");
                    List<ProductsBean> resullt = new ArrayList<>();
                    if (data!=null){
                        for (int x=0;x<data.length();x++){
                            JSONObject item = data.optJSONObject(x);
                            ProductsBean productsBean = new ProductsBean();
                            // showType 2 marks rows from this list, apart from business rows (1)
                            // and search rows (3).
                            productsBean.showType = 2;
                            productsBean.productId= item.optString("productId");
                            productsBean.productName= item.optString("productName");
                            productsBean.price= item.optDouble("price");
                            productsBean.saleCount= item.optString("saleCount");
                            // orderIndex is kept as text from each item. Nothing here works out
                            // the index for the next page; the caller passes it in.
                            productsBean.orderIndex= item.optString("orderIndex");

                            ProductImagesBean productImagesBean = new ProductImagesBean();
                            JSONObject imageUrlBean=item.optJSONObject("imageUrl");
                            if (imageUrlBean!=null){
                                productImagesBean.imageUrl = imageUrlBean.optString("imageUrl");
                                productImagesBean.width = imageUrlBean.optInt("width");
                                productImagesBean.height = imageUrlBean.optInt("height");

                                productsBean.imageUrl = productImagesBean;
                            }
                                resullt.add(productsBean);
                        }
                    }
                    if (listener!=null)listener.onHttpRequest(code,null,resullt);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }

    public void obtainSearchProduct(final Context context,String key,int pageSize,String index, final AsyncHttpClientUtil.OnHttpRequestListener<List<ProductsBean>> listener){
        // key is concatenated into the query as given. Example: key "tea", pageSize 10, index "0"
        // gives "?key=tea&PageSize=10&OrderIndex=0".
        String query = "?key="+key+"&PageSize="+pageSize+"&OrderIndex="+index;
        final String url = "https://app.citynews.example/searchproduct"+query;

        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    org.json.JSONArray data = jsonObject.optJSONArray("data");

                    List<ProductsBean> resullt = new ArrayList<>();
                    if (data!=null){
                        for (int x=0;x<data.length();x++){
                            JSONObject item = data.optJSONObject(x);
                            ProductsBean productsBean = new ProductsBean();
                            // showType 3 marks rows that came from product search.
                            productsBean.showType = 3;

                            productsBean.productId= item.optString("productId");
                            productsBean.productName= item.optString("productName");
                            productsBean.price= item.optDouble("price");
                            productsBean.saleCount= item.optString("saleCount");
                            productsBean.orderIndex= item.optString("orderIndex");

                            ProductImagesBean productImagesBean = new ProductImagesBean();
                            JSONObject imageUrlBean=item.optJSONObject("imageUrl");
                            if (imageUrlBean!=null){

                                productImagesBean.imageUrl = imageUrlBean.optString("imageUrl");
                                productImagesBean.width = imageUrlBean.optInt("width");
                                productImagesBean.height = imageUrlBean.optInt("height");

                                productsBean.imageUrl = productImagesBean;
                            }
                            resullt.add(productsBean);
                        }
                    }
                    if (listener!=null)listener.onHttpRequest(code,null,resullt);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }
    //高级搜索 直播，优图文
    public void obtainSearchSmall(final Context context,String key,String globalId,int PageSize, final AsyncHttpClientUtil.OnHttpRequestListener<List<NewListBean>> listener){
        // articleType is fixed at 2 in the query, so this search only ever asks for that article
        // type. key and globalId are inserted as given.
        String query = "?articleType=2&key="+key+"&PageSize="+PageSize+"&GlobalId="+globalId;
        final String url = "https://app.citynews.example/searchtype"+query;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    String data = JsonUtils.validStringIsNull(jsonObject,"data");

                    // getSmallSearch sets showType to 1 on every row whatever the server sent, and
                    // returns null when data fails its check. The message is passed as null.
                    ArrayList<NewListBean> resullt = getSmallSearch(data);
                    if (listener!=null)listener.onHttpRequest(code,null,resullt);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }
    //直播 优图文
    public void obtainArticles(final Context context, String index,int PageSize, final AsyncHttpClientUtil.OnNewsListRequestListener<List<NewListBean>> listener){
        // Same first-page rule as obtainNewsList: index "0" leaves out orderIndex. The path is
        // fixed to the video channel.
        String query = "?pageSize="+PageSize+(index.equals("0")?"":"&orderIndex="+index);
        final String url = "https://app.citynews.example/channel/video/articles"+query;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    // A missing or non-object data throws here, and the listener gets -1 with both
                    // lists null.
                    JSONObject data =jsonObject.getJSONObject("data");
                    String topBanners = JsonUtils.validStringIsNull(data,"topBanners");
                    String articles = JsonUtils.validStringIsNull(data,"articles");
                    ArrayList<NewListBean> topList = getArticles(topBanners,"");
                    // Every article row goes through getSmallArticles and so gets showType -5,
                    // while the top banners keep their server showType through getArticles.
                    ArrayList<NewListBean> resullt = getSmallArticles(articles);
                    if (listener!=null)listener.onHttpRequest(code,topList,resullt);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }

    //通播直播列表
    public void obtainLiveList(final Context context, String index,int PageSize, final AsyncHttpClientUtil.OnHttpRequestListener<List<NewListBean>> listener){
        // Same paging rule as obtainNewsList, against the live channel path.
        String query = "?pageSize="+PageSize+(index.equals("0")?"":"&orderIndex="+index);
        final String url = "https://app.citynews.example/channel/live/articles"+query;

        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }

            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");
                    String message = JsonUtils.validStringIsNull(jsonObject,"message");
                    JSONObject data =jsonObject.optJSONObject("data");

                    String articles = JsonUtils.validStringIsNull(data,"articles");

                    // Parsed with an empty id, so publishTime comes from the timestamp. Unlike the
                    // other channel lists, the server message is passed through.
                    ArrayList<NewListBean> resullt = getArticles(articles,"");
                    if (listener!=null)listener.onHttpRequest(code,message,resullt);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }

    //话题
    public void obtainTopDetail(final Context context,String id,final AsyncHttpClientUtil.OnHttpRequestListener<TopDetailBean> listener){

        // id is appended as the last path segment.
        final String url = "https://app.citynews.example/article/feature/"+id;

        new AsyncHttpClientUtil(context,false).get(url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    TopDetailBean bean = new TopDetailBean();
                    // A missing data makes the data.optJSONObject call below throw, and the catch
                    // then reports -1.
                    JSONObject data =  jsonObject.optJSONObject("data");

                    bean.imageUrl=JsonUtils.validStringIsNull(data,"imageUrl");
                    bean.shareLink=JsonUtils.validStringIsNull(data,"shareLink");
                    bean.title=JsonUtils.validStringIsNull(data,"title");
                    bean.commentCount=JsonUtils.validStringIsNull(data,"commentCount");
                    bean.summary=JsonUtils.validStringIsNull(data,"summary");
                    bean.canComment=JsonUtils.validIntIsNull(data,"canComment");
                    bean.shareThumbnail=JsonUtils.validStringIsNull(data,"shareThumbnail");

                    // channelArticleData must be present for the same reason. childrenChannels may
                    // be absent, and then the list fields keep whatever TopDetailBean gave them.
                    JSONObject channelArticleData =  data.optJSONObject("channelArticleData");
                    org.json.JSONArray childrenChannels =   channelArticleData.optJSONArray("childrenChannels");
                     // Builds one flat list: for each child channel, a title row followed by that
                     // channel's articles. topicListBeanList records each channel's id, name and
                     // the index of its title row.
                     if (childrenChannels!=null){
                         bean.childrenChannels = new ArrayList<>();
                         bean.topicListBeanList = new ArrayList<>();
                         bean.list = new ArrayList<>();
                         for (int x=0;x<childrenChannels.length();x++){
                             ChildrenChannelsBean childrenChannelsBean = new ChildrenChannelsBean();
                             TopicListBean topicListBean = new TopicListBean();
                             JSONObject child = childrenChannels.optJSONObject(x);
                             topicListBean.channelId = JsonUtils.validStringIsNull(child,"channelId");
                             topicListBean.channelName =  JsonUtils.validStringIsNull(child,"channelName");
                             bean.topicListBeanList.add(topicListBean);
                             childrenChannelsBean.channelId = JsonUtils.validStringIsNull(child,"channelId");
                             childrenChannelsBean.channelName = JsonUtils.validStringIsNull(child,"channelName");
                             org.json.JSONArray featureChannelArticleData = child.optJSONArray("featureChannelArticleData");
                             // the section title row sits at this index in the flat list
                             topicListBean.position = bean.list.size();
                             NewListBean baseTitleBean = new NewListBean();
                             // -1 in both showType and articleType marks the title row apart from
                             // article rows, which take those values from the server.
                             baseTitleBean.showType = -1;
                             baseTitleBean.articleType = -1;
                             baseTitleBean.title = JsonUtils.validStringIsNull(child,"channelName");
                             bean.list.add(baseTitleBean);

                             if (featureChannelArticleData!=null){
                                 childrenChannelsBean.featureChannelArticleData =new ArrayList<>();
                                 for (int y=0;y<featureChannelArticleData.length();y++){
                                     JSONObject featureChannel = featureChannelArticleData.optJSONObject(y);
                                     NewListBean newListBean = new NewListBean();
                                     newListBean.showType=JsonUtils.validIntIsNull(featureChannel,"showType");
                                     newListBean.title=JsonUtils.validStringIsNull(featureChannel,"title");
                                     newListBean.articleFrom=JsonUtils.validStringIsNull(featureChannel,"articleFrom");
                                     newListBean.articleType=JsonUtils.validIntIsNull(featureChannel,"articleType");
                                     // The timestamp is in seconds and is turned into milliseconds
                                     // text before formatting. Example: 1500 becomes "1500000". A
                                     // missing value gives "0".
                                     newListBean.publishTime=Utils.changeTime2Date(featureChannel.optLong("publishTimestamp")*1000+"");
                                     newListBean.globalId=JsonUtils.validStringIsNull(featureChannel,"globalId");
                                     newListBean.footer=JsonUtils.validStringIsNull(featureChannel,"footer");
                                     newListBean.DocFrom=JsonUtils.validStringIsNull(featureChannel,"from");
                                     newListBean.isPublish=JsonUtils.validIntIsNull(featureChannel,"isPublish");
                                     org.json.JSONArray imageJson = featureChannel.optJSONArray("thumbnails");
                                     if (imageJson!= null){
                                         newListBean.thumbnails = new ArrayList<>();
                                         for (int z=0;z<imageJson.length();z++){
                                             String url = imageJson.optString(z);
                                             newListBean.thumbnails.add(url);
                                         }
                                     }
                                     childrenChannelsBean.featureChannelArticleData.add(newListBean);
                                 }
                                 // The articles are appended right after the title row. This keeps
                                 // the next channel's recorded position equal to the list size at
                                 // that point.
                                 bean.list.addAll(childrenChannelsBean.featureChannelArticleData);
                             }
                         }

                     }

                    // Success always reports code 0; the reply's own code is not read in this
                    // method.
                    if (listener!= null) listener.onHttpRequest(0,null,bean);
                } catch (Exception e) {
                    onFailure(0,null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String url) {
                if (listener!= null) listener.onHttpRequest(-1,null,null);
            }
        });

    }
    //一展web
    public void obtainWebDetail(final Context context,String id,final AsyncHttpClientUtil.OnHttpRequestListener<NewsDeTailBean> listener){
        // data is mapped straight into NewsDeTailBean by CommonBiz's Gson. Success reports code 0,
        // and any exception goes through onFailure as -1.
        final String url = "https://app.citynews.example/article/link/"+id;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    NewsDeTailBean bean = CommonBiz.gson.fromJson(JsonUtils.validStringIsNullNoDecode(jsonObject,"data"),NewsDeTailBean.class);
                    if (listener!= null) listener.onHttpRequest(0,null,bean);
                } catch (Exception e) {
                    onFailure(0,null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String url) {
                if (listener!= null) listener.onHttpRequest(-1,null,null);
            }
        });
    }

    //商品详情
    public void obtainGoodsDetail(final Context context,String id,final AsyncHttpClientUtil.OnHttpRequestListener<ProductBean> listener){
        final String url = "https://app.citynews.example/product/detail?productId="+id;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Same pattern as obtainWebDetail: Gson maps data into ProductBean and the
                    // listener gets code 0 on success.
                    ProductBean bean = CommonBiz.gson.fromJson(JsonUtils.validStringIsNullNoDecode(jsonObject,"data"),ProductBean.class);
                    if (listener!= null) listener.onHttpRequest(0,null,bean);
                } catch (Exception e) {
                    onFailure(0,null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String url) {
                if (listener!= null) listener.onHttpRequest(-1,null,null);
            }
        });
    }
    //订单生成参数
    public void obtainOrderDetail(final Context context,String proId,String addId,String num,int payType,String orderId, final AsyncHttpClientUtil.OnHttpRequestListener<OrderPayBean> listener){

        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
        JSONObject jsonObject = new JSONObject();
        // org.json's put removes the key when the value is null, so a null orderId, addId, proId
        // or num is left out of the body rather than sent as null.
        try {

            jsonObject.put("orderId",orderId);

            jsonObject.put("addressId", addId);
            jsonObject.put("goodsId",proId);
            jsonObject.put("goodsCount",num);
            jsonObject.put("payType",payType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Posts the order fields as a JSON body. The reply is expected to carry payInfo inside
        // data.
        client.postJson(context, "https://app.citynews.example/Order/createOrder", jsonObject, new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    JSONObject data = jsonObject.optJSONObject("data");

                    // payInfo stays null when data is absent, and the bean is then never built.
                    JSONObject payInfo = null;
                    if (data!=null){
                        payInfo = data.optJSONObject("payInfo");
                    }
                    int code = JsonUtils.validIntIsNull(jsonObject, "code");
                    String message = JsonUtils.validStringIsNull(jsonObject, "message");

                    // A reply without payInfo still reaches the listener with the server's code
                    // and message, but with a null bean.
                    OrderPayBean bean = null;
                    if (payInfo!= null){
                        bean = new OrderPayBean();
                        bean.appid = JsonUtils.validStringIsNull(payInfo,"appid");
                        bean.partnerid= JsonUtils.validStringIsNull(payInfo,"partnerid");
                        bean.prepayid= JsonUtils.validStringIsNull(payInfo,"prepayid");
                        // The bean field is spelled Package because package is a reserved word in
                        // Java. It is filled from the lowercase "package" key.
                        bean.Package= JsonUtils.validStringIsNull(payInfo,"package");
                        bean.noncestr= JsonUtils.validStringIsNull(payInfo,"noncestr");
                        bean.timestamp= JsonUtils.validStringIsNull(payInfo,"timestamp");
                        bean.sign= JsonUtils.validStringIsNull(payInfo,"sign");

                        // orderId is read from data, not from payInfo, so it sits one level above
                        // the other pay fields.
                        bean.orderId = JsonUtils.validIntIsNull(data,"orderId");

                        // zhipupay is set only when payInfo has a signedOrderInfo object;
                        // otherwise it keeps the bean's default.
                        JSONObject signedOrderInfo = payInfo.optJSONObject("signedOrderInfo");
                        if (signedOrderInfo!=null){
                            bean.signedOrderInfo = new SignedOrderInfoBean();

                            // Each value is read as text and then passed through JsonUtils.encode
                            // before it is joined into the string.
                            String app_id = JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"app_id"));
                            String biz_content= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"biz_content"));
                            String charset= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"charset"));
                            String method= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"method"));
                            String notify_url= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"notify_url"));
                            String out_trade_no= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"out_trade_no"));
                            String product_code= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"product_code"));
                            String sign_type=JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"sign_type"));
                            String subject= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"subject"));
                            String timeout_express= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"timeout_express"));
                            String timestamp= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"timestamp"));
                            String total_amount= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"total_amount"));
                            String version= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"version"));
                            String sign= JsonUtils.encode(JsonUtils.validStringIsNull(signedOrderInfo,"sign"));

                            // The keys before sign are in ascending alphabetical order and sign
                            // comes last. Example: "app_id=A&biz_content=B&…&version=V&sign=S".
                            // Changing the order or adding a key changes the string that is built.
                            bean.zhipupay="app_id="+app_id+"&biz_content="+biz_content+"&charset="+charset
                                    +"&method="+method+"&notify_url="+notify_url+"&out_trade_no="
                                    +out_trade_no+"&product_code="+product_code+"&sign_type="+sign_type
                                    +"&subject="+subject+"&timeout_express="+timeout_express
                                    +"&timestamp="+timestamp+"&total_amount="+total_amount+"&version="+version+"&sign="+sign;
                        }
                    }


                    if (listener!= null) listener.onHttpRequest(code,message,bean);
                } catch (Exception e) {
                    // A parse failure is reported as -1 with no message, through this callback's
                    // own onFailure.
                    onFailure(0,null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!= null) listener.onHttpRequest(-1,null,null);
            }

            @Override
            public void onFinish() {

            }
        });

    }

    //一展相关
    public void obtainPostYiZhanDetail(final Context context,String id,final AsyncHttpClientUtil.OnHttpRequestListener<PostYiZhanBean> listener){
        // id is sent as the id query parameter of the business detail endpoint.
        final String url = "https://app.citynews.example/business/detail?id="+id;
        new AsyncHttpClientUtil(context,false).get(url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    // data is turned back into text and mapped by the static gson field. A missing
                    // data makes toString throw, and the listener then gets -1.
                    PostYiZhanBean postYiZhanBean = gson.fromJson(data.toString(), PostYiZhanBean.class);
                    if (listener!= null) listener.onHttpRequest(0,null,postYiZhanBean);
                } catch (Exception e) {
                    onFailure(0,null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, String url) {
                if (listener!= null) listener.onHttpRequest(-1,null,null);
            }
        });
    }
    //图集
    public void obtainPicSets(final Context context,String id,boolean isHistory,final AsyncHttpClientUtil.OnHttpRequestListener<ImageSetBean> listener){
        // id is appended to the path. The isHistory argument plays no part in building the
        // request.
        final String url = "https://app.citynews.example/Article/picSet/"+id;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject _result = new JSONObject(result);
                    JSONObject jsonObject = _result.optJSONObject("data");
                    ImageSetBean imageSetMainBean = new ImageSetBean();

                    imageSetMainBean.IsFavourited = JsonUtils.validIntIsNull(jsonObject,"isFavourited");
                    imageSetMainBean.LikeCount = JsonUtils.validIntIsNull(jsonObject,"likeCount");
                    imageSetMainBean.CommentCount = JsonUtils.validIntIsNull(jsonObject,"commentCount");
                    imageSetMainBean.Liked = JsonUtils.validIntIsNull(jsonObject,"liked");
                    imageSetMainBean.Title = JsonUtils.validStringIsNull(jsonObject,"title");
                    // Href and shareLink are both read from "shareLink", just as Commentable and
                    // canComment are both read from "canComment" below; a change to one key has to
                    // be made to both fields.
                    imageSetMainBean.Href = JsonUtils.validStringIsNull(jsonObject,"shareLink");

                    imageSetMainBean.shareLink = JsonUtils.validStringIsNull(jsonObject,"shareLink");
                    imageSetMainBean.summary = JsonUtils.validStringIsNull(jsonObject,"summary");
                    imageSetMainBean.shareThumbnail = JsonUtils.validStringIsNull(jsonObject,"shareThumbnail");
                    imageSetMainBean.CanLike = JsonUtils.validIntIsNull(jsonObject,"canLike");
                    imageSetMainBean.canComment = JsonUtils.validIntIsNull(jsonObject,"canComment");
                    String content = JsonUtils.validStringIsNull(jsonObject,"content");
                    imageSetMainBean.Commentable =JsonUtils.validIntIsNull(jsonObject,"canComment");

                    // content holds a JSON array as text. contents stays unset when
                    // checkStringNotNull rejects it.
                    if (JsonUtils.checkStringNotNull(content)){
                        // getJSONObject throws on any element that is not an object, and the whole
                        // call then reports -1 rather than skipping that image.
                        org.json.JSONArray con = new org.json.JSONArray(content);
                        int length=con.length();
                        ArrayList<ImageSetContentBean> list = new ArrayList<>();
                        for (int i=0;i<length;i++){
                            JSONObject rela=con.getJSONObject(i);
                            ImageSetContentBean imageSetContentBean = new ImageSetContentBean();
                            // The bean is added before its fields are filled; this works because
                            // the list holds the same object that is filled in below.
                            list.add(imageSetContentBean);


                            imageSetContentBean.id = JsonUtils.validStringIsNull(rela,"id");
                            imageSetContentBean.Title = JsonUtils.validStringIsNull(rela,"title");
                            imageSetContentBean.Summary = JsonUtils.validStringIsNull(rela,"summary");

                            //图片集dettail上的  主要属性
                            imageSetContentBean.Photo = JsonUtils.validStringIsNull(rela,"imageUrl");
                            // These two are read with the mixed-case keys "Photo_m" and "Photo_s",
                            // unlike the lowercase keys around them.
                            imageSetContentBean.Photo_m = JsonUtils.validStringIsNull(rela,"Photo_m");
                            imageSetContentBean.Photo_s = JsonUtils.validStringIsNull(rela,"Photo_s");
                        }
                        imageSetMainBean.contents = list;
                    }


                    // relatedArticle is optional; when it is absent the field keeps ImageSetBean's
                    // default rather than becoming an empty list.
                    org.json.JSONArray relatedArticle =  jsonObject.optJSONArray("relatedArticle");
                    if (relatedArticle != null){
                        imageSetMainBean.relatedArticle = new ArrayList<>();
                        for (int x = 0; x < relatedArticle.length();x++){
                            RelatedArticleBean relatedArticleBean = new RelatedArticleBean();
                            JSONObject related = relatedArticle.optJSONObject(x);

                            relatedArticleBean.title = JsonUtils.validStringIsNull(related,"title");
                            relatedArticleBean.articleFrom = JsonUtils.validStringIsNull(related,"articleFrom");
                            relatedArticleBean.articleType = JsonUtils.validStringIsNull(related,"articleType");
                            // shareThumbnail is filled from the related item's "imageUrl" key.
                            relatedArticleBean.shareThumbnail = JsonUtils.validStringIsNull(related,"imageUrl");
                            relatedArticleBean.publishTime = JsonUtils.validStringIsNull(related,"publishTime");
                            relatedArticleBean.globalId = JsonUtils.validStringIsNull(related,"globalId");
                            imageSetMainBean.relatedArticle.add(relatedArticleBean);
                        }
                    }

                    // Success reports code 0 without reading the reply's code.
                    if (listener!= null) listener.onHttpRequest(0,null,imageSetMainBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0,null);
                }
            }

            @Override
            public void onFailure(int statusCode, String url) {
                if (listener!= null) listener.onHttpRequest(-1,null,null);
            }
        });
    }

    //新闻详情
    public void obtainNewsDetail(final Context context,String id,final AsyncHttpClientUtil.OnHttpRequestListener<NewsDeTailBean> listener){
        // id is appended to the path. Fields are copied one by one rather than through Gson, so a
        // new server field needs a line here.
        final String url = "https://app.citynews.example/article/graphText/"+id;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onSuccess(int statusCode, String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");

                    NewsDeTailBean newsDeTailBean = new NewsDeTailBean();
                    newsDeTailBean.htmlContent = JsonUtils.validStringIsNull(data,"htmlContent");
                    newsDeTailBean.shareLink = JsonUtils.validStringIsNull(data,"shareLink");
                    newsDeTailBean.publishTime = JsonUtils.validStringIsNull(data,"publishTime");
                    newsDeTailBean.globalId = JsonUtils.validStringIsNull(data,"globalId");
                    newsDeTailBean.title = JsonUtils.validStringIsNull(data,"title");
                    newsDeTailBean.summary = JsonUtils.validStringIsNull(data,"summary");
                    newsDeTailBean.articleFrom = JsonUtils.validStringIsNull(data,"articleFrom");
                    newsDeTailBean.author = JsonUtils.validStringIsNull(data,"author");
                    newsDeTailBean.shareThumbnail = JsonUtils.validStringIsNull(data,"shareThumbnail");
                    newsDeTailBean.canLike = JsonUtils.validIntIsNull(data,"canLike");
                    newsDeTailBean.canComment = JsonUtils.validIntIsNull(data,"canComment");
                    newsDeTailBean.isFavourited = JsonUtils.validIntIsNull(data,"isFavourited");
                    newsDeTailBean.liked = JsonUtils.validIntIsNull(data,"liked");
                    newsDeTailBean.likeCount = JsonUtils.validIntIsNull(data,"likeCount");
                    newsDeTailBean.commentCount = JsonUtils.validStringIsNull(data,"commentCount");
                    newsDeTailBean.viewCount = JsonUtils.validIntIsNull(data,"viewCount");

                    // adList is a single object despite its name. The AdListBean is created only
                    // when it is present.
                    JSONObject adList = data.optJSONObject("adList");

                    if (adList!=null){
                        newsDeTailBean.adList = new AdListBean();
                        newsDeTailBean.adList.globalId = JsonUtils.validStringIsNull(adList,"globalId");
                        newsDeTailBean.adList.title = JsonUtils.validStringIsNull(adList,"title");
                        newsDeTailBean.adList.articleType = JsonUtils.validIntIsNull(adList,"articleType");
                        newsDeTailBean.adList.imageUrl = JsonUtils.validStringIsNull(adList,"imageUrl");
                    }

                    org.json.JSONArray relatedArticle =  data.optJSONArray("relatedArticle");

                    if (relatedArticle != null){
                        newsDeTailBean.relatedArticle = new ArrayList<>();
                        for (int x = 0; x < relatedArticle.length();x++){
                            RelatedArticleBean relatedArticleBean = new RelatedArticleBean();
                            JSONObject related = relatedArticle.optJSONObject(x);

                            relatedArticleBean.title = JsonUtils.validStringIsNull(related,"title");
                            relatedArticleBean.articleFrom = JsonUtils.validStringIsNull(related,"articleFrom");
                            relatedArticleBean.articleType = JsonUtils.validStringIsNull(related,"articleType");
                            relatedArticleBean.shareThumbnail = JsonUtils.validStringIsNull(related,"imageUrl");
                            relatedArticleBean.publishTime = JsonUtils.validStringIsNull(related,"publishTime");
                            // Unlike the picture-set parser, related items here also carry
                            // publishTimestamp, read as a long.
                            relatedArticleBean.publishTimestamp = JsonUtils.validLongIsNull(related,"publishTimestamp");
                            relatedArticleBean.globalId = JsonUtils.validStringIsNull(related,"globalId");
                            newsDeTailBean.relatedArticle .add(relatedArticleBean);
                        }
                    }

                    // Success reports code 0. Any exception, including a missing data, goes
                    // through onFailure as -1.
                    if (listener!= null) listener.onHttpRequest(0,null,newsDeTailBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0,null);
                }
            }

            @Override
            public void onFailure(int statusCode, String url) {
                if (listener!= null) listener.onHttpRequest(-1,null,null);
            }
        });
    }

    //论坛帖子详情
    public void obtainPostDetail(final Context context,String id,final AsyncHttpClientUtil.OnHttpRequestListener<PostDetailBean> listener){
        // id is sent as the id query parameter of the thread detail endpoint.
        final String url = "https://app.citynews.example/forum/threadDetail?id="+id;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnResponeListener() {
            @Override
            public void onSuccess(int statusCode, String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject data = jsonObject.optJSONObject("data");
                    PostDetailBean postDetailBean = new PostDetailBean();

                    postDetailBean.id = JsonUtils.validStringIsNull(data,"id");
                    postDetailBean.isTop = JsonUtils.validStringIsNull(data,"isTop");
                    postDetailBean.plateId = JsonUtils.validStringIsNull(data,"plateId");
                    postDetailBean.portrait = JsonUtils.validStringIsNull(data,"portrait");
                    postDetailBean.title = JsonUtils.validStringIsNull(data,"title");
                    postDetailBean.plateTitle = JsonUtils.validStringIsNull(data,"plateTitle");
                    postDetailBean.nickName = JsonUtils.validStringIsNull(data,"nickName");
                    postDetailBean.contentBody = JsonUtils.validStringIsNull(data,"contentBody");
                    postDetailBean.title = JsonUtils.validStringIsNull(data,"title");
                    postDetailBean.creatTime = JsonUtils.validStringIsNull(data,"creatTime");
                    postDetailBean.submitTime = JsonUtils.validStringIsNull(data,"submitTime");
                    postDetailBean.activityLink = JsonUtils.validStringIsNull(data,"activityLink");

                    // isQuintessence is read through the boolean helper; the other flags and
                    // counters here are read as ints.
                    postDetailBean.isQuintessence = JsonUtils.validBooleanIsNull(data,"isQuintessence");
                    postDetailBean.readCount = JsonUtils.validIntIsNull(data,"readCount");
                    postDetailBean.commentCount = JsonUtils.validIntIsNull(data,"commentCount");
                    postDetailBean.orderIndex = JsonUtils.validIntIsNull(data,"orderIndex");
                    postDetailBean.likeCount = JsonUtils.validIntIsNull(data,"likeCount");
                    postDetailBean.canLike = JsonUtils.validIntIsNull(data,"canLike");

                    org.json.JSONArray headList =  data.optJSONArray("headList");
                    if (headList!=null){
                        postDetailBean.headList = new ArrayList<>();
                        for (int x=0 ;x<headList.length();x++){
                            // headList is a flat array of strings, taken in order; optString gives
                            // "" for a null entry.
                            String head = headList.optString(x);
                            postDetailBean.headList.add(head);
                        }
                    }
                    org.json.JSONArray images =  data.optJSONArray("images");
                    if (images!=null){
                        postDetailBean.images = new ArrayList<>();
                        for (int x=0 ;x<images.length();x++){
                            // Each images entry is an object whose "img" key holds the image
                            // address, so only that string is kept.
                            JSONObject obj = images.optJSONObject(x);
                            String head = JsonUtils.validStringIsNull(obj,"img");
                            postDetailBean.images.add(head);
                        }
                    }


                    // Success reports code 0 and the filled bean.
                    if (listener!= null) listener.onHttpRequest(0,null,postDetailBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(0,null);
                }
            }

            @Override
            public void onFailure(int statusCode, String url) {
                if (listener!= null) listener.onHttpRequest(-1,null,null);
            }
        });
    }

    //举报reasonList
    public void obtainReasonList(final  Context context,final AsyncHttpClientUtil.OnHttpRequestListener<List<ReportBean>> listener){
        // Fixed endpoint; the reply's data is an array of reason objects.
        final String url = "https://app.citynews.example/report/reasonList";
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");

                    org.json.JSONArray data = jsonObject.optJSONArray("data");
                    List<ReportBean> resullt = new ArrayList<>();
                    if (data!=null){
                        for (int x=0;x<data.length();x++){
                            ReportBean reportBean = new ReportBean();
                            // Each entry is read twice through optJSONObject. A non-object entry
                            // makes this throw, and the catch reports -1 for the whole list.
                            reportBean.id = data.optJSONObject(x).optString("id");
                            reportBean.reasonText = data.optJSONObject(x).optString("reasonText");
                            resullt.add(reportBean);
                        }
                    }
                    // The server's code is passed through, the message is passed as null, and the
                    // list may be empty.
                    if (listener!=null)listener.onHttpRequest(code,null,resullt);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }

    /**
     * Posts a report of one item with the reason chosen by the caller. The listener only ever gets
     * a code and message, never a bean.
     */
    public void obtionSubmit(final Context context,String reasonId ,String sourceType,
                             String sourceId, final AsyncHttpClientUtil.OnHttpRequestListener<BaseBean> listener){
        AsyncHttpClientUtil client = new AsyncHttpClientUtil(context);
        JSONObject jsonObject = new JSONObject();
        try{
            // The body uses capitalised keys, unlike the lowercase keys in the other posts here,
            // and the values are sent as given.
            jsonObject.put("ReasonId", reasonId);
            jsonObject.put("SourceType", sourceType);
            jsonObject.put("SourceId", sourceId);
            // The profile may not be loaded yet (the reporter is known by the token): then both are left out.
            jsonObject.put("ReporterNickName", MyApplication.userInfoBean == null ? null : MyApplication.userInfoBean.getUserName());
            jsonObject.put("ReporterHeadImg", MyApplication.userInfoBean == null ? null : MyApplication.userInfoBean.getUserThumbnail());
        }catch (JSONException e){
            e.printStackTrace();
        }
        final String url = "https://app.citynews.example/report/submit";
        client.post(context, url, jsonObject,new AsyncHttpClientUtil.OnResultListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int errcode = JsonUtils.validIntIsNull(jsonObject, "code");
                    String errMsg = JsonUtils.validStringIsNull(jsonObject, "message");
                    // Success reports the "code" the server returned. Only a parse failure or a
                    // transport failure reports -1.
                    if (listener != null)
                        listener.onHttpRequest(errcode, errMsg, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
                }
            }

            @Override
            public void onFailure(int statusCode, String content) {
                if (listener != null)
                    listener.onHttpRequest(-1, context.getString(R.string.no_net), null);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    //一展活动列表
    public void obtainEvent(final Context context,int orderIndex,int pageSize,int isen,final AsyncHttpClientUtil.OnHttpRequestListener<List<EventBean>> listener){

        // Example: orderIndex 0, pageSize 10, isen 1 gives "?orderIndex=0&pageSize=10&isEn=1". All
        // three are always sent.
        final String url = "https://app.citynews.example/article/activity/list"+"?orderIndex="+orderIndex+"&pageSize="+pageSize+"&isEn="+isen;
        new AsyncHttpClientUtil(context).get(url, new AsyncHttpClientUtil.OnRequestWithProgressListener() {
            @Override
            public void onProgress(long progress, long total) {
            }
            @Override
            public void onSuccess(int statusCode, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.validIntIsNull(jsonObject,"code");

                    org.json.JSONArray data = jsonObject.optJSONArray("data");
                    List<EventBean> resullt = new ArrayList<>();
                    if (data!=null){
                        for (int x=0;x<data.length();x++){
                            EventBean eventBean = new EventBean();
                            JSONObject obj = data.optJSONObject(x);
                            eventBean.address = obj.optString("address");
                            // globalId and publishTimestamp are read with optInt, so a missing
                            // value becomes 0.
                            eventBean.globalId = obj.optInt("globalId");
                            eventBean.title = obj.optString("title");
                            eventBean.url = obj.optString("url");
                            eventBean.articleType = obj.optInt("articleType");
                            eventBean.publishTimestamp = obj.optInt("publishTimestamp");
                            eventBean.imageUrl= obj.optString("imageUrl");
                            eventBean.orderIndex = obj.optInt("orderIndex");

                            // beginTime is in seconds and is turned into milliseconds text before
                            // formatting, just as in the article helpers.
                            eventBean.beginTime = com.torvenia.mysz.utils.Utils.changeTimeTypeDate(obj.optLong("beginTime")*1000+"");
                            String end = com.torvenia.mysz.utils.Utils.changeTimeTypeDate(obj.optLong("endTime")*1000+"");
                            // Only the text after the first "." is kept. Example: "X.Y" gives "Y".
                            // Without a ".", indexOf returns -1 and substring(0) keeps the whole
                            // string.
                            eventBean.endTime = end.substring(end.indexOf(".")+1);
                            eventBean.articleFrom = obj.optString("articleFrom");
                            eventBean.status = obj.optInt("status");


                            // tag is optional. When present, each entry is added as text in order,
                            // and a null entry becomes "".
                            org.json.JSONArray tag = obj.optJSONArray("tag");

                            if (tag!=null){
                                eventBean.tag = new ArrayList<>();
                                for (int i=0;i<tag.length();i++){
                                    String tagStr = tag.optString(i);
                                    eventBean.tag.add(tagStr);
                                }
                            }
                            resullt.add(eventBean);
                        }
                    }
                    if (listener!=null)listener.onHttpRequest(code,null,resullt);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener!=null)listener.onHttpRequest(-1,null,null);
                }
            }
            @Override
            public void onFailure(int statusCode, String content) {
                if (listener!=null)listener.onHttpRequest(-1,null,null);
            }
        });
    }






    /**
     * Turns a JSON array text into list rows. It returns null when json fails checkStringNotNull,
     * and skips elements whose text fails it. id must not be null; it only chooses how publishTime
     * is built. thumbnails and users are always non-null lists.
     */
    public ArrayList<NewListBean> getArticles(String json, String id) throws JSONException {
        if (JsonUtils.checkStringNotNull(json)){
            org.json.JSONArray articles = new org.json.JSONArray(json);
            ArrayList<NewListBean> resullt = new ArrayList<>();
            JSONObject rela;
            for (int i=0;i<articles.length();i++){
                // getString throws when the index holds JSON null. That stops the whole parse,
                // whereas elements whose text fails the check are only skipped.
                String jstr = articles.getString(i);
                if (!JsonUtils.checkStringNotNull(jstr)){
                    continue;
                }
                NewListBean newListBean = new NewListBean();

                // The element is expected to be an object; a non-object element leaves rela null
                // and the next read throws.
                rela = articles.optJSONObject(i);
                newListBean.firstArticleTitle = rela.optString("firstArticleTitle");
                newListBean.orderIndex = rela.optString("orderIndex");
                newListBean.globalId = rela.optString("globalId");
                newListBean.articleType = rela.optInt("articleType");
                newListBean.articleGlobalId = rela.optString("articleGlobalId");
                newListBean.footer = rela.optString("footer");
                newListBean.articleFrom = rela.optString("articleFrom");
                newListBean.title = rela.optString("title");
                newListBean.publishTimestamp = rela.optLong("publishTimestamp");
                // For ids "28" and "35", publishTime must contain a space and a colon, or
                // substring throws. Example: "A B:C:D" becomes "A B:C" and then "B:C A".
                if (id.equals("28")||id.equals("35")){
                    String timePublish =  rela.optString("publishTime");
                    // drop the seconds and put the time before the date
                    String temp = timePublish.substring(0,timePublish.lastIndexOf(":"));
                    temp = temp.substring(temp.indexOf(" ")+1)+" "+temp.substring(0,temp.indexOf(" "));
                    newListBean.publishTime = temp;
                }else {
                    // All other ids, including the empty id used by banner and search calls,
                    // format the timestamp in seconds turned into milliseconds. Example: 1500
                    // becomes "1500000".
                    newListBean.publishTime = Utils.changeTime2Date(rela.optLong("publishTimestamp")*1000+"");
                }
                newListBean.showType = rela.optInt("showType");
                newListBean.isPublish = rela.optInt("isPublish");
                newListBean.thumbnail = rela.optString("thumbnail");

                newListBean.thumbnails = new ArrayList<>();
                org.json.JSONArray images = rela.optJSONArray("thumbnails");
                if (images!= null){
                    for (int i1 = 0; i1 < images.length(); i1++) {
                       String obj1 = images.optString(i1);
                       String thumbnail = obj1;
                       newListBean.thumbnails.add(thumbnail);
                    }
                }
                newListBean.readCount = rela.optInt("readCount");
                newListBean.commentCount = rela.optInt("commentCount");
                newListBean.hasVideoLive = rela.optInt("hasVideoLive");
                newListBean.roomStatus = rela.optInt("roomStatus");

                // Entries in users that are not objects are skipped, so users can be shorter than
                // the array.
                org.json.JSONArray users = rela.optJSONArray("users");
                newListBean.users = new ArrayList<>();
                if (users!=null){
                    for (int u=0;u<users.length();u++){
                        JSONObject obj = users.optJSONObject(u);
                        if (obj != null){
                            UsersBean usersBean = new UsersBean();
                            usersBean.nickName = obj.optString("nickName");
                            usersBean.portrait = obj.optString("portrait");

                            newListBean.users.add(usersBean);
                        }
                    }
                }
                resullt.add(newListBean);
            }
            return resullt;
        }else{
            return null;
        }
    }
    /**
     * Parses article array text like getArticles and skips the same empty elements, but fixes
     * showType at -5, always formats the time from the timestamp and leaves users empty. It
     * returns null when json fails checkStringNotNull.
     */
    public ArrayList<NewListBean> getSmallArticles(String json) throws JSONException {
        if (JsonUtils.checkStringNotNull(json)){
            org.json.JSONArray articles = new org.json.JSONArray(json);
            ArrayList<NewListBean> resullt = new ArrayList<>();
            JSONObject rela;
            for (int i=0;i<articles.length();i++){
                String jstr = articles.getString(i);
                if (!JsonUtils.checkStringNotNull(jstr)){
                    continue;
                }
                NewListBean newListBean = new NewListBean();

                rela = articles.optJSONObject(i);
                newListBean.firstArticleTitle = rela.optString("firstArticleTitle");
                newListBean.orderIndex = rela.optString("orderIndex");
                newListBean.globalId = rela.optString("globalId");
                newListBean.articleType = rela.optInt("articleType");
                newListBean.articleGlobalId = rela.optString("articleGlobalId");
                newListBean.footer = rela.optString("footer");
                newListBean.articleFrom = rela.optString("articleFrom");

                newListBean.thumbnail = rela.optString("thumbnail");
                newListBean.title = rela.optString("title");
                newListBean.publishTimestamp = rela.optLong("publishTimestamp");
                newListBean.publishTime = Utils.changeTime2Date(rela.optLong("publishTimestamp")*1000+"");
                // The server's showType is ignored here, so every row from this helper looks the
                // same to callers.
                newListBean.showType = -5;
                newListBean.isPublish = rela.optInt("isPublish");
                newListBean.thumbnails = new ArrayList<>();
                org.json.JSONArray images = rela.optJSONArray("thumbnails");
                if (images!= null){
                    for (int i1 = 0; i1 < images.length(); i1++) {
                        String obj1 = images.optString(i1);
                        String thumbnail = obj1;
                        newListBean.thumbnails.add(thumbnail);
                    }
                }
                // users is set to an empty list, never read from the element, so callers can
                // iterate it without a null check.
                newListBean.users = new ArrayList<>();

                newListBean.readCount = rela.optInt("readCount");
                newListBean.commentCount = rela.optInt("commentCount");
                newListBean.hasVideoLive = rela.optInt("hasVideoLive");
                newListBean.roomStatus = rela.optInt("roomStatus");

                resullt.add(newListBean);
            }
            return resullt;
        }else{
            return null;
        }
    }

    /**
     * Identical to getSmallArticles except that showType is fixed at 1. It returns null when json
     * fails checkStringNotNull and skips elements whose text fails it.
     */
    public ArrayList<NewListBean> getSmallSearch(String json) throws JSONException {
        if (JsonUtils.checkStringNotNull(json)){
            org.json.JSONArray articles = new org.json.JSONArray(json);
            ArrayList<NewListBean> resullt = new ArrayList<>();
            JSONObject rela;
            for (int i=0;i<articles.length();i++){
                String jstr = articles.getString(i);
                if (!JsonUtils.checkStringNotNull(jstr)){
                    continue;
                }
                NewListBean newListBean = new NewListBean();

                rela = articles.optJSONObject(i);
                newListBean.firstArticleTitle = rela.optString("firstArticleTitle");
                newListBean.orderIndex = rela.optString("orderIndex");
                newListBean.globalId = rela.optString("globalId");
                newListBean.articleType = rela.optInt("articleType");
                newListBean.articleGlobalId = rela.optString("articleGlobalId");
                newListBean.footer = rela.optString("footer");
                newListBean.articleFrom = rela.optString("articleFrom");

                newListBean.thumbnail = rela.optString("thumbnail");
                newListBean.title = rela.optString("title");
                newListBean.publishTimestamp = rela.optLong("publishTimestamp");
                newListBean.publishTime = Utils.changeTime2Date(rela.optLong("publishTimestamp")*1000+"");
                // Fixed at 1 for every search row, whatever the server sent.
                newListBean.showType = 1;
                newListBean.isPublish = rela.optInt("isPublish");
                newListBean.thumbnails = new ArrayList<>();
                org.json.JSONArray images = rela.optJSONArray("thumbnails");
                if (images!= null){
                    for (int i1 = 0; i1 < images.length(); i1++) {
                        String obj1 = images.optString(i1);
                        String thumbnail = obj1;
                        newListBean.thumbnails.add(thumbnail);
                    }
                }
                newListBean.users = new ArrayList<>();

                newListBean.readCount = rela.optInt("readCount");
                newListBean.commentCount = rela.optInt("commentCount");
                newListBean.hasVideoLive = rela.optInt("hasVideoLive");
                newListBean.roomStatus = rela.optInt("roomStatus");

                resullt.add(newListBean);
            }
            return resullt;
        }else{
            return null;
        }
    }

}
