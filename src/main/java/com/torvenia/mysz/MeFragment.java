/*
 * Builds and drives the personal-profile screen: it shows the signed-in user's name, signature,
 * avatar, header background and three mall figures, or a login/register panel for guests, and
 * routes taps on those views to other screens. onCreateView inflates the layout, binds the views,
 * registers this fragment as their click listener, loads data and installs the static handler
 * mhandle so other code can ask for a reload by message. Loading goes through refreshUserInfo.
 * With a network it either fetches the profile and mall data for a logged-in user or logs in again
 * from stored credentials; without one it falls back to the cached MyApplication.userInfoBean.
 * onActivityResult handles results keyed by the request-code constants, and most of them reload
 * the data. Clearing the cache removes WebView storage at once, then deletes the app's cache
 * directory in AsyncDelete, which reads the file field set by onClick.
 */
package com.torvenia.mysz;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.blankj.utilcode.util.StringUtils;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseFragment;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mydevtool.view.CircularImage;
import com.torvenia.mysz.activity.common.WebContentAcitvity;
import com.torvenia.mysz.activity.common.WebContentNewActivity;
import com.torvenia.mysz.activity.me.AutographActivity;
import com.torvenia.mysz.activity.me.LoginActivity;
import com.torvenia.mysz.activity.me.MeCommentActivity;
import com.torvenia.mysz.activity.me.MeNewsActivity;
import com.torvenia.mysz.activity.me.MyCollectActivity;
import com.torvenia.mysz.activity.me.MyPostActivity;
import com.torvenia.mysz.activity.me.PersonalActivity;
import com.torvenia.mysz.activity.me.RegisterActivity;
import com.torvenia.mysz.activity.me.SettingActivity;
import com.torvenia.mysz.activity.me.bean.MallBean;
import com.torvenia.mysz.activity.me.biz.MeBiz;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.model.UserInfoBean;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.Utils;
import com.lzy.widget.PullZoomView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.nereo.multi_image_selector.MultiImageSelector;

/**
 * Implements OnClickListener so one onClick switch, keyed by view id, serves every view registered
 * in initListener.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {
    private TextView tv_autograph, tv_name, tv_login, tv_register, tv_balance;
    private CircularImage iv_person;
    private ImageView iv_header, iv_not_person, iv_edit, iv_next;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; each must
     * stay distinct from the others and from REQUEST_IMAGE (102) so the switch there can tell
     * results apart.
     */
    private static final int PERSONAL_EDIT = 0;
    private static final int LOGIN = 1;
    private static final int REGISTER = 2;
    private static final int AUTOGRAPH = 3;
    private static final int SHOPPING = 4;
    private static final int SETTING = 6;
    private RelativeLayout rl_header;
    private RelativeLayout rl_my_message;
    private RelativeLayout rl_my_post;
    private RelativeLayout rl_my_collect;
    private RelativeLayout rl_my_order;
    private RelativeLayout rl_setting;
    private RelativeLayout rl_clear;
    private RelativeLayout rl_about;
    private RelativeLayout rl_my_address;
    private RelativeLayout rl_login_reg;
    private RelativeLayout rl_my_comment;
    private RelativeLayout rl_feedback;
    /**
     * Progress dialog created in AsyncDelete.onPreExecute and dismissed in its onPostExecute.
     */
    private ProgressDialog loadfavDialog;
    /**
     * Cache directory chosen in onClick's rl_clear case and read later by AsyncDelete, both on the
     * background thread and afterward; it must be set before the task runs.
     */
    private File file;
    private RelativeLayout rl_login;
    private LinearLayout ll_head, ll_balance, ll_card_coupon, ll_integral;
    private LinearLayout ll_go_mall_data;

    /**
     * Preference keys under which refreshMall stores the three mall page URLs that the
     * ll_integral, ll_card_coupon and ll_balance taps read back.
     */
    private static final String INTERGRAL_MALL = "intergral";
    private static final String CARD_COUPON_MALL = "cardcoupon";
    private static final String BALANCE_MALL = "balance";
    private TextView tv_integral, tv_card_coupon;
    /**
     * Static handler recreated by update on each onCreateView; sending it a message whose what is
     * 23333 reloads the profile.
     */
    public static Handler mhandle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must be bound before listeners are attached and before initData
        // writes into them.
        View view = inflater.inflate(R.layout.fragment_me, container, false);
        initView(view);
        initListener();
        initData();
        update();
        return view;
    }

    /**
     * Request code for the storage-read permission; onRequestPermissionsResult matches it to
     * resume pickImage.
     */
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    /**
     * Request code for the image selector started in pickImage and handled in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 102;
    /**
     * Paths from the last image selection; they are handed back to the selector as its previous
     * choice and replaced on each result, and the first entry becomes the header background.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();

    /**
     * Creates a new handler on the calling (main) thread's looper each time the view is created,
     * replacing any earlier one, so only the latest instance receives reload messages.
     */
    private void update() {
        mhandle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages with any other code are ignored.
                if (msg.what == 23333) {
                    initData();
                }


            }
        };

    }

    /**
     * Looks up every view through BaseFragment.getView and wires the pull-to-zoom header; the zoom
     * view itself is kept only as a local.
     */
    private void initView(View view) {
        rl_header = getView(view, R.id.rl_header);
        iv_header = getView(view, R.id.iv_header);
        iv_person = getView(view, R.id.iv_person);
        iv_next = getView(view, R.id.iv_next);
        rl_feedback = getView(view, R.id.rl_feedback);
        iv_edit = getView(view, R.id.iv_edit);
        tv_login = getView(view, R.id.tv_login);
        iv_not_person = getView(view, R.id.iv_not_person);
        tv_register = getView(view, R.id.tv_register);
        rl_my_message = getView(view, R.id.rl_my_message);
        rl_my_post = getView(view, R.id.rl_my_post);
        rl_my_collect = getView(view, R.id.rl_my_collect);
        rl_my_order = getView(view, R.id.rl_my_order);
        rl_my_comment = getView(view, R.id.rl_my_comment);
        rl_my_address = getView(view, R.id.rl_my_address);
        rl_setting = getView(view, R.id.rl_setting);
        rl_clear = getView(view, R.id.rl_clear);
        rl_about = getView(view, R.id.rl_about);
        PullZoomView pullZoomView = getView(view, R.id.pzv);
        rl_login = getView(view, R.id.rl_login);
        rl_login_reg = getView(view, R.id.rl_login_reg);
        tv_name = getView(view, R.id.tv_nickName);
        tv_autograph = getView(view, R.id.tv_autograph);
        ll_head = getView(view, R.id.ll_head);
        tv_integral = getView(view, R.id.tv_integral);
        tv_card_coupon = getView(view, R.id.tv_card_coupon);
        tv_balance = getView(view, R.id.tv_balance);
        ll_go_mall_data = getView(view, R.id.ll_go_mall_data);
        ll_integral = getView(view, R.id.ll_integral);
        ll_card_coupon = getView(view, R.id.ll_card_coupon);
        ll_balance = getView(view, R.id.ll_balance);

        // The listener moves the login panel while the header stretches and reloads the data when
        // the pull ends.
        pullZoomView.setOnPullZoomListener(new PullZoomView.OnPullZoomListener() {
            @Override
            public void onPullZoom(int originHeight, int currentHeight) {
                System.out.println("onPullZoom  originHeight:" + originHeight + "  currentHeight:" + currentHeight);
                // The login panel moves only while the header is stretched past its resting
                // height, keeping its top margin at 75dp plus the extra stretch; e.g. an origin of
                // 300 px and a current height of 360 px give a margin of 60 px plus 75dp.
                if (currentHeight > originHeight) {
                    // The current params are copied so width and height stay the same while only
                    // the margins change.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rl_login.getLayoutParams());
                    layoutParams.setMargins(0, (currentHeight - originHeight) + Utils.dip2px(getActivity(), 75), 0, 0);
                    rl_login.setLayoutParams(layoutParams);
                }
            }

            @Override
            public void onZoomFinish() {
                // Releasing the pull reloads the profile, which acts as pull-to-refresh.
                initData();
            }
        });
    }

    /**
     * 设置私人主页背景
     */
    private void serHomePageBG() {
        // Picks the header background in order: a locally chosen image stored under the user id
        // (or under guestBg when no id is saved), then a random banner URL, then the bundled
        // default.
        String userID = BaseApplication.obtainData(getActivity(), "uid", "");
        String path;
        if (JsonUtils.checkStringNotNull(userID)) {
            path = BaseApplication.obtainData(getActivity(), userID, "");
        } else {
            path = BaseApplication.obtainData(getActivity(), "guestBg", "");
        }
        // An empty stored path gives a File that doesn't exist, so the fallback branches run when
        // no image was ever picked.
        File file = new File(path);
        if (file.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            iv_header.setImageBitmap(bmp);
        } else {
            if (MyApplication.UserCenterBannerImage != null && !MyApplication.UserCenterBannerImage.isEmpty()) {
                int size = MyApplication.UserCenterBannerImage.size();
                Random random = new Random();
                // nextInt(size) returns 0 to size-1, so with three banner URLs index 0, 1 or 2 is
                // shown; the list is known to be non-empty here, which nextInt requires.
                int i = random.nextInt(size);
                ImageLoader.getInstance().displayImage(MyApplication.UserCenterBannerImage.get(i),
                        iv_header, MyApplication.initDisplayImageOptions(getActivity(), R.mipmap.me_background));
            } else {
                iv_header.setBackgroundResource(R.mipmap.me_background);
            }
        }
    }

    /**
     * All these views share this fragment as their listener; onClick tells them apart by id.
     */
    private void initListener() {
        iv_not_person.setOnClickListener(this);
        iv_header.setOnClickListener(this);
        iv_person.setOnClickListener(this);
        iv_edit.setOnClickListener(this);
        iv_next.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        tv_autograph.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        tv_integral.setOnClickListener(this);
        tv_card_coupon.setOnClickListener(this);
        tv_balance.setOnClickListener(this);
        rl_my_message.setOnClickListener(this);
        rl_my_comment.setOnClickListener(this);
        rl_my_address.setOnClickListener(this);
        rl_my_post.setOnClickListener(this);
        rl_my_collect.setOnClickListener(this);
        rl_my_order.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        rl_clear.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_feedback.setOnClickListener(this);
        ll_integral.setOnClickListener(this);
        ll_card_coupon.setOnClickListener(this);
        ll_balance.setOnClickListener(this);

    }

    /**
     * Single reload entry point, used by onCreateView, the handler, the zoom listener and
     * onActivityResult.
     */
    private void initData() {

        refreshUserInfo();
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // Three paths: online and logged in, fetch the profile and mall data; online but logged
        // out, attempt a silent login; offline, show the cached profile if there is one.
        boolean hasNet = NetTools.getInstance().hasNet(getActivity());
        if (hasNet) {
            if (MyApplication.isLogin(getActivity())) {
                // The profile request is asynchronous; the UI is updated only on status 200 and is
                // otherwise left as it was.
                MeBiz.getInstance().getPerdonInforMation(getActivity(), new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {

                    @Override
                    public void onHttpRequest(int statusCode, String message, UserInfoBean userInfoBean) {
                        if (200 == statusCode) {
                            infoBean = userInfoBean;
                            setInfo();
                            serHomePageBG();
                        }
                    }
                });
                // Mall figures are requested at the same time as the profile, not after it.
                refreshMall();
            } else {
                // Tries to log in with the stored phone and password; the callback fetches the
                // profile whatever the login outcome.
                getToken();
                // With no stored phone number the guest layout is shown at once, while the login
                // attempt started above is still pending.
                if (StringUtils.isEmpty(MyApplication.obtainData(getActivity(), "phone", null))) {
                    rl_header.setVisibility(View.VISIBLE);
                    ll_head.setVisibility(View.GONE);
                    rl_login.setVisibility(View.VISIBLE);
                    iv_person.setBorderWidth(0);
                    iv_person.setImageResource(R.mipmap.person_default);
                }

            }
        } else {
            // Offline, the last profile kept in MyApplication is shown; if there is none, the
            // views keep their current state.
            if (MyApplication.userInfoBean != null) {
                infoBean = MyApplication.userInfoBean;
                setInfo();
                serHomePageBG();
            }
        }
    }

    /**
     * Fills the three mall figures and stores their URLs by position: index 0 is integral, 1 is
     * balance and 2 is card coupon, so the server's list order must match this mapping.
     */
    private void refreshMall() {
        MeBiz.getInstance().getUserMall(getActivity(), new AsyncHttpClientUtil.OnHttpRequestListener<List<MallBean>>() {
            @Override
            public void onHttpRequest(int statusCode, String message, List<MallBean> mallBeanList) {
                if (200 == statusCode) {
                    // A 200 reply with fewer than three entries leaves the figures and the panel's
                    // visibility unchanged; only a non-200 status hides the panel.
                    if (mallBeanList != null && mallBeanList.size() >= 3) {
                        tv_integral.setText(mallBeanList.get(0).mallIntegral);
                        tv_card_coupon.setText(mallBeanList.get(2).mallIntegral);
                        tv_balance.setText(mallBeanList.get(1).mallIntegral);
                        ll_go_mall_data.setVisibility(View.VISIBLE);
                        // The stored URLs are read back by the ll_ cases in onClick.
                        BaseApplication.saveData(getActivity(), INTERGRAL_MALL, mallBeanList.get(0).remoteUrl);
                        BaseApplication.saveData(getActivity(), CARD_COUPON_MALL, mallBeanList.get(2).remoteUrl);
                        BaseApplication.saveData(getActivity(), BALANCE_MALL, mallBeanList.get(1).remoteUrl);
                    }
                } else {
                    ll_go_mall_data.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 如果网络连接，没有获取token，先获取token
     */
    private void getToken() {
        // Credentials are read with null defaults and passed to login as they are; the platform
        // defaults to 5 when none was stored.
        String userName = MyApplication.obtainData(getActivity(), "phone", null);
        String password = MyApplication.obtainData(getActivity(), "password", null);
        int platform = MyApplication.obtainIntData(getActivity(), "platform", 5);
        MeBiz.getInstance().login(getActivity(), platform, userName, password, BaseApplication.imei,
                new AsyncHttpClientUtil.OnHttpRequestListener<String>() {
                    @Override
                    public void onHttpRequest(int statusCode, String message, String s) {
                        // The login status is not checked here; the follow-up fetch checks for 200
                        // itself.
                        refreshUserInfo(null);
                        serHomePageBG();
                    }
                });
    }

    /**
     * Latest profile, set from a successful fetch or from the offline cache, and read by setInfo.
     */
    private UserInfoBean infoBean;

    /**
     * 获取用户信息
     *
     * @param userInfoTime
     */
    private void refreshUserInfo(String userInfoTime) {
        // Unlike the no-argument version, this fetches mall data only after the profile arrives,
        // and only when the reply message equals the fixed text below.
        MeBiz.getInstance().getPerdonInforMation(getActivity(), new AsyncHttpClientUtil.OnHttpRequestListener<UserInfoBean>() {

            @Override
            public void onHttpRequest(int statusCode, String message, UserInfoBean userInfoBean) {
                if (200 == statusCode) {
                    infoBean = userInfoBean;
                    setInfo();
                    serHomePageBG();
                    if ("获取成功".equals(message)) {
                        refreshMall();
                    }
                }
            }
        });
    }

    /**
     * Switches between the logged-in header and the guest panel by login state, then fills the
     * header from infoBean.
     */
    private void setInfo() {
        if (MyApplication.isLogin(getActivity())) {
            // Logged in but with no profile loaded yet, all views are left untouched.
            if (infoBean != null) {
                rl_login.setVisibility(View.GONE);
                ll_head.setVisibility(View.VISIBLE);
                rl_header.setVisibility(View.GONE);
                tv_autograph.setText(infoBean.getSignature());
                // Name fallback: an empty user name shows the stored phone with four digits
                // masked, but only when the stored platform is 1; otherwise tv_name keeps its
                // previous text.
                if (!TextUtils.isEmpty(infoBean.getUserName())) {
                    tv_name.setText(infoBean.getUserName());
                } else if (BaseApplication.obtainIntData(getActivity(), "platform", 0) == 1) {
                    String phone = BaseApplication.obtainData(getActivity(), "phone", "");
                    tv_name.setText(Utils.hideFourNumberToStar(phone));
                }
                if (!TextUtils.isEmpty(infoBean.getUserPortrait())) {
                    iv_person.setBorderColor(Color.WHITE);
                    // The 3dp white border is added only for a real portrait; the default image is
                    // shown without a border.
                    iv_person.setBorderWidth(Utils.dip2px(getActivity(), 3));
                    ImageLoader.getInstance().displayImage(infoBean.getUserPortrait(),
                            iv_person, MyApplication.initDisplayImageOptions(getActivity(), R.mipmap.person_default));
                } else {
                    iv_person.setBorderWidth(0);
                    iv_person.setBackgroundResource(R.mipmap.person_default);
                }
            }

        } else {
            // Guest layout, the same as the logged-out branch in refreshUserInfo.
            rl_login.setVisibility(View.VISIBLE);
            ll_head.setVisibility(View.GONE);
            rl_header.setVisibility(View.VISIBLE);
            iv_person.setBorderWidth(0);
            iv_person.setImageResource(R.mipmap.person_default);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person:
            case R.id.iv_next:
            case R.id.iv_edit:
            case R.id.iv_not_person:
                // isLogin with a second argument guards each protected action; the screen opens
                // only when it returns true.
                if (MyApplication.isLogin(getActivity(), 1)) {
                    String autographText = tv_autograph.getText().toString();
                    // The current signature text is passed along, or an empty string when none is
                    // shown.
                    getActivity().startActivityForResult(new Intent(getActivity(), PersonalActivity.class).putExtra("autograph", StringUtils.isEmpty(autographText) ? "" : tv_autograph.getText().toString()), PERSONAL_EDIT);
                }
                break;
            case R.id.ll_integral:
                // URL saved by refreshMall; if no mall request has succeeded yet, the extra is
                // null.
                String integralURL = BaseApplication.obtainData(getActivity(), INTERGRAL_MALL, null);
                getActivity().startActivityForResult(new Intent(getActivity(), WebContentNewActivity.class).putExtra("url", integralURL).putExtra("isRightButton", "isRightButton"), SHOPPING);
                break;
            case R.id.ll_card_coupon:
                String cardCouponURL = BaseApplication.obtainData(getActivity(), CARD_COUPON_MALL, null);
                getActivity().startActivityForResult(new Intent(getActivity(), WebContentNewActivity.class).putExtra("url", cardCouponURL).putExtra("isRightButton", "isRightButton"), SHOPPING);
                break;
            case R.id.ll_balance:
                String balanceURL = BaseApplication.obtainData(getActivity(), BALANCE_MALL, null);
                getActivity().startActivityForResult(new Intent(getActivity(), WebContentNewActivity.class).putExtra("url", balanceURL).putExtra("isRightButton", "isRightButton"), SHOPPING);
                break;
            case R.id.iv_header:
                // Tapping the header changes its background image, after the storage permission
                // check in pickImage.
                pickImage();
                break;
            case R.id.tv_autograph:
            case R.id.tv_nickName:
                // Both the name and the signature open the signature editor; its result updates
                // only tv_autograph.
                getActivity().startActivityForResult(new Intent(getActivity(), AutographActivity.class), AUTOGRAPH);
                break;
            case R.id.tv_login:
                getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), LOGIN);
                break;
            case R.id.tv_register:
                getActivity().startActivityForResult(new Intent(getActivity(), RegisterActivity.class), REGISTER);
                break;
            case R.id.rl_my_message:   //消息中心
                if (MyApplication.isLogin(getActivity(), 1)) {
                    getActivity().startActivity(new Intent(getActivity(), MeNewsActivity.class));
                }
                break;
            case R.id.rl_my_post:  //我的帖子
                if (MyApplication.isLogin(getActivity(), 1)) {
                    getActivity().startActivity(new Intent(getActivity(), MyPostActivity.class));
                }
                break;
            case R.id.rl_my_collect:  //我的收藏
                if (MyApplication.isLogin(getActivity(), 1)) {
                    getActivity().startActivity(new Intent(getActivity(), MyCollectActivity.class));
                }
                break;
            case R.id.rl_my_order:  //我的订单
                if (MyApplication.isLogin(getActivity(), 1)) {
                    // The order and address pages open as web pages with fixed URLs and SHOPPING
                    // as the request code, so coming back refreshes the mall figures.
                    getActivity().startActivityForResult(new Intent(getActivity(), WebContentNewActivity.class).putExtra("url", "https://shopping.app.example/mobile/customer/myorder.html").putExtra("isRightButton", "isRightButton"), SHOPPING);

                }
                break;
            case R.id.rl_my_comment:  //我的评论
                if (MyApplication.isLogin(getActivity(), 1)) {
                    getActivity().startActivity(new Intent(getActivity(), MeCommentActivity.class));
                }
                break;
            case R.id.rl_my_address://收货地址
                if (MyApplication.isLogin(getActivity(), 1)) {
                    getActivity().startActivityForResult(new Intent(getActivity(), WebContentNewActivity.class).putExtra("url", "https://shopping.app.example/mobile/addresslist.html").putExtra("isRightButton", "isRightButton"), SHOPPING);
                }
                break;

            case R.id.rl_setting:
                if (MyApplication.isLogin(getActivity(), 1)) {
                    // Settings receives the cached profile from MyApplication, not infoBean.
                    getActivity().startActivityForResult(new Intent(getActivity(), SettingActivity.class).putExtra("userInfo", MyApplication.userInfoBean), SETTING);
                }
                break;
            //清除缓存
            case R.id.rl_clear:
                // Kept in the field because AsyncDelete reads it later; the path is the cache
                // subfolder of the app's data directory.
                file = new File(getActivity().getApplicationInfo().dataDir, "cache");
                //清理webView缓存数据
                clearWebViewCache();
                // When the cache directory is missing, only a notice is shown; otherwise deletion
                // waits for the user to choose yes.
                if (!file.exists()) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.prompt)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(getResources().getString(R.string.clear_guo))
                            .setPositiveButton(getResources().getString(R.string.i_know), null)
                            .show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.prompt)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(getResources().getString(R.string.clear_yesorno))
                            .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AsyncDelete asyncDelete = new AsyncDelete();
                                    // doInBackground ignores the argument.
                                    asyncDelete.execute(1234);
                                }
                            }).setNegativeButton(getResources().getString(R.string.no), null).show();
                }
                break;
            case R.id.rl_about:  //关于
                // Opens the about page with sharing turned off; no result is expected.
                startActivity(new Intent(getActivity(), WebContentAcitvity.class).putExtra("show_share", false).putExtra("url", MyApplication.UsUrl));
                break;
            case R.id.rl_feedback: //意见反馈
                FeedbackAPI.openFeedbackActivity();
                break;
            default:
                break;
        }
    }

    /**
     * If the read permission is missing it is requested first; onRequestPermissionsResult calls
     * back here once it is granted, so the check runs again.
     */
    private void pickImage() {
        // API 16 is the first level that defines READ_EXTERNAL_STORAGE, so older devices skip the
        // check.
        if (Build.VERSION.SDK_INT >= 16) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getString(R.string
                        .mis_permission_rationale), REQUEST_STORAGE_READ_ACCESS_PERMISSION);
                return;
            }
        }

        // Pop up choice box,take a photo / select from the album
        MultiImageSelector selector = MultiImageSelector.create(getActivity());
        selector.count(1);//select a single image
        selector.multi();
        selector.origin(mSelectPath);//The last selected path of the original gallery
        selector.start(getActivity(), REQUEST_IMAGE);
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // When the system says a rationale should be shown, the request waits until the user
        // accepts the explanation dialog; cancelling it requests nothing.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new android.support.v7.app.AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            // On a first request, or after the user chose not to be asked again, the system
            // request is made directly.
            ActivityCompat.requestPermissions(getActivity(), new
                    String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a granted first result resumes the pick, and a denial ends it without feedback;
        // other request codes go to the superclass.
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored entirely, including an image pick the user
        // backed out of.
        if (resultCode == Activity.RESULT_OK)

            switch (requestCode) {
                case PERSONAL_EDIT:
                    initData();
                    break;
                case LOGIN:
                    initData();
                    break;
                case REGISTER:
                    initData();
                    break;
                case AUTOGRAPH:
                    // The editor returns the new signature in the autograph extra; it is set
                    // directly without a reload.
                    if (data != null) {
                        String autographText = data.getStringExtra("autograph");
                        tv_autograph.setText(autographText);
                    }
                    break;
                case SHOPPING:
                    refreshMall();
                    break;
                case SETTING:
                    initData();
                    // setInfo runs at once with the current infoBean while the fetch started by
                    // initData is still pending.
                    setInfo();
                    if (data != null && !TextUtils.isEmpty(data.getStringExtra("third")) && data.getStringExtra("third").equals("third")) {

                    } else {
                        MyApplication.isLogin(getActivity(), 1);
                    }
                    break;
                case REQUEST_IMAGE:
                    ArrayList<String> images = null;
                    // The selector's result list comes from the select_result extra; a missing
                    // intent or list leaves mSelectPath empty, and nothing else changes.
                    if (data != null) images = data.getStringArrayListExtra("select_result");
                    mSelectPath.clear();
                    if (images != null) mSelectPath.addAll(images);
                    if (mSelectPath.size() > 0) {
                        // The path is saved under the user id, or under guestBg for guests, which
                        // is where serHomePageBG looks first.
                        String userID = BaseApplication.obtainData(getActivity(), "uid", "");
                        if (JsonUtils.checkStringNotNull(userID)) {
                            BaseApplication.saveData(getActivity(), userID, mSelectPath.get(0));
                        } else {
                            BaseApplication.saveData(getActivity(), "guestBg", mSelectPath.get(0));
                        }
                        Bitmap bmp = BitmapFactory.decodeFile(mSelectPath.get(0));
                        iv_header.setImageBitmap(bmp);
                    }
                    break;
                default:
                    break;
            }
    }

    /**
     * Public entry that opens the mall home page; its result is handled like the other mall pages
     * by refreshing the mall figures, and the zero transitions make the switch instant.
     */
    public void goShopping() {
        getActivity().startActivityForResult(new Intent(getActivity(), WebContentNewActivity.class).putExtra("url", "https://shopping.app.example/mobile/"), SHOPPING);
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Deletes the directory in the file field off the main thread behind a cancelable progress
     * dialog, then reports whether the directory is gone.
     */
    public class AsyncDelete extends AsyncTask<Integer, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadfavDialog = ProgressDialog
                    .show(getActivity(), "", getResources()
                            .getString(R.string.clear_cache), true, true);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            try {

                try {
                    // Pauses half a second before deleting, so the progress dialog stays up at
                    // least that long.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Passing true also removes the cache directory itself once it is empty, which
                // onPostExecute checks through file.exists().
                deleteFolderFile(file.getPath(), true);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            loadfavDialog.dismiss();
            // Success means the directory no longer exists; any child that couldn't be deleted
            // keeps it in place, and the failure message is shown.
            if (!file.exists()) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.prompt)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage(
                                getResources().getString(R.string.clear_ok))
                        .setPositiveButton(
                                getResources().getString(R.string.i_know),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();
            } else {
                new AlertDialog.Builder(getActivity())
                        .setMessage(
                                getResources().getString(R.string.clear_failed))
                        .setPositiveButton(
                                getResources().getString(R.string.i_know),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                    }
                                }).show();
            }
        }

    }


    /**
     * Deletes the two WebView databases by name and the two cache folders under the files and
     * cache directories; each step is independent, so a missing folder is skipped.
     */
    public void clearWebViewCache() {

        // 清理Webview缓存数据库
        try {
            // deleteDatabase returns false for a database that doesn't exist, so an absent one is
            // not treated as an error.
            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WebView 缓存文件
        File appDir = new File(getActivity().getFilesDir().getAbsolutePath() + "/webcache");

        File webviewCacheDir = new File(getActivity().getCacheDir()
                .getAbsolutePath() + "/webviewCache");

        // 删除webview 缓存目录
        if (webviewCacheDir.exists()) {
            deleteFile(webviewCacheDir);
        }
        // 删除webview 缓存 缓存目录
        if (appDir.exists()) {
            deleteFile(appDir);
        }
    }

    /**
     * Recursive delete: children go first, then the entry itself, because a directory can only be
     * deleted once it is empty; for a/b.txt, b.txt is deleted and then a.
     */
    public void deleteFile(File file) {

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            // This also runs for plain files, as a second delete call that simply returns false.
            file.delete();
        }
    }

    /**
     * Depth-first delete by path: children are always removed with deleteThisPath true, and the
     * flag only decides whether the top path itself is deleted. An empty path does nothing.
     */
    public void deleteFolderFile(String filePath, boolean deleteThisPath) throws IOException {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isDirectory()) {// 如果下面还有文件
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFolderFile(files[i].getAbsolutePath(), true);
                }
            }
            if (deleteThisPath) {
                if (!file.isDirectory()) {// 如果是文件，删除
                    file.delete();
                } else {// 目录
                    // A directory is deleted only after a fresh listing shows it empty, so one
                    // leftover child keeps every ancestor in place.
                    if (file.listFiles().length == 0) {// 目录下没有文件或者目录，删除
                        file.delete();
                    }
                }
            }
        }
    }

}
