/*
 * Drives a video live page: the layout's views are bound and their clicks routed into one switch,
 * then a detail request keyed by the intent's "id" extra fills the page, joins the chat room,
 * picks a play URL and opens a tab fragment. Tab switches, the fragment callbacks and playVideo
 * all wait on isInitComplate, which only the request callback sets, so taps made before the
 * response arrives are ignored. Player state flows through the VideoController: its listeners
 * toggle the full-screen chrome and show the cover and play button on completion, and the activity
 * lifecycle resumes, pauses and stops it. Chat messages are handed to the interact or graphic
 * fragment when that fragment exists, and online counts refresh the watch-count text.
 */
package com.torvenia.mysz.activity.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mydevtool.utils.Utils;
import com.torvenia.mydevtool.utils.net.AsyncHttpClientUtil;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.model.VideoController;
import com.torvenia.mysz.activity.video.fragment.GraphicFragment;
import com.torvenia.mysz.activity.video.fragment.InteractLiveFragment;
import com.torvenia.mysz.activity.video.fragment.TextLiveFragment;
import com.torvenia.mysz.activity.video.model.LiveBiz;
import com.torvenia.mysz.activity.video.model.VideoLiveBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.share.ShareDialog;
import com.torvenia.mysz.view.ShapeTextview;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频直播页面
 */
public class VideoLiveAvtivity extends LiveBaseActivity {
    private View title_back;
    private TextView tv_title,videolive_title_tv;
    private TextView livepeople_tv,livedesc_tv;
    private TextView tv_send;
    private TextView tv_detail;
    private ShapeTextview livetype_tv;
    private ImageView danmu_btn,share_btn,image_live_icon,image_message_icon;
    private ImageView image_share,video_play_btn;
    private TextView tv_watch_count;
    private ImageView book_imageview;
    private View view_line1,top;
    private TextView tv_intrauct,tv_start_play,tv_message,tv_live;
    private TextLiveFragment textLiveFragment;
    private GraphicFragment graphicFragment;
    private RelativeLayout textlive_tv, interactlive_tv;
    private InteractLiveFragment interactLiveFragment;
    private EditText reply_edittext;
    private TextLiveFragment descFragment;
    private String id;
    private VideoController controller;
    private View video_layout;
    private View content,reply_layout,livetitle_layout;
    private ViewGroup tab_layout;
    // 弹幕是否已经开启
    private boolean isOpenDanmu = true;
    /**
     * Set when the controller reports completion and cleared when the user replays; while it is
     * true, onResume leaves the player alone, so a finished video stays on its cover image.
     */
    private boolean isComplate = false;
    /**
     * Reset to 0 on every playVideo call, and read again when a REFRESH_DANMU message is handled.
     */
    private int danmuStartTime;
    /**
     * Tracks whether the summary under tv_intrauct is expanded. It starts true because tv_detail
     * is visible whenever a summary exists, and each tap on tv_intrauct flips it.
     */
    private boolean flag = true;
    private static final int DANMU_TIME_COUNT = 10000;
    /**
     * Copied from the detail response. The value 2 keeps the tab bar hidden, both after loading
     * and when leaving full screen, and it also skips the initial switch to the graphic tab.
     */
    private int liveType;
    private String share_title;
    private String share_content;
    private String share_img;
    private String share_url;
    /**
     * False until a non-null detail bean arrives. The tab clicks, onTextLive, onInteractLive,
     * onLiveDesc and playVideo all return early while it is false.
     */
    private boolean isInitComplate;
    /**
     * Passed to GraphicFragment on each text-tab switch; only the string "2" makes isLive true.
     */
    private String RoomStatus; //直播状态
    private boolean isLive; // 是否是直播
    private String Photo,title,shareContent;  //列表界面的图片,标题,简介
    private String liveContent;
    private String TextliveUrl;
    private String Href;
    /**
     * Copied from canComment. Only the value 1 lets tv_send post a message; any other value,
     * including the default 0 before loading, shows the forbid toast.
     */
    private int commentable;
    /**
     * Play URL built by getPlayUrl from the chosen bean. Both replay buttons reuse it, and when it
     * is empty no autoplay happens after loading.
     */
    private String Href4live;
    private RelativeLayout rl_bg;

    @Override
    public void initView() {
        tv_title = (TextView) getView(R.id.tv_title);
        rl_bg=(RelativeLayout) getView(R.id.rl_bg);
        tv_start_play = (TextView) getView(R.id.tv_start_play);
        image_share= (ImageView) getView(R.id.image_share);
        share_btn= (ImageView) getView(R.id.share_btn);
        view_line1 = (View) getView(R.id.view_line1);
        image_message_icon= (ImageView) getView(R.id.image_message_icon);
        tv_message= (TextView) getView(R.id.tv_message);
        image_live_icon= (ImageView) getView(R.id.image_live_icon);
        tv_live= (TextView) getView(R.id.tv_live1);
        tv_watch_count= (TextView) getView(R.id.tv_watch_count);
        tv_send= (TextView) getView(R.id.tv_send);
        tv_detail= (TextView) getView(R.id.tv_detail);
        tv_intrauct=(TextView)getView(R.id.tv_intrauct);

        top=(View)getView(R.id.top);
        controller = (VideoController) getView(R.id.controller);
        video_layout = getView(R.id.video_layout);
        content = getView(R.id.content);
        // Starts in the portrait size; the screen change listener switches between true and false
        // later on.
        controller.changeSize(video_layout, false);
        tab_layout = (ViewGroup) getView(R.id.tab_layout);
        initTab(tab_layout);
        reply_layout = getView(R.id.reply_layout);
        danmu_btn = (ImageView) getView(R.id.danmu_btn);
        morelive_content = (LinearLayout) getView(R.id.morelive_content);
        livetitle_layout = (View) getView(R.id.livetitle_layout);
        title_back = getView(R.id.title_back);
        livetype_tv = (ShapeTextview) getView(R.id.livetype_tv);
        videolive_title_tv = (TextView) getView(R.id.videolive_title_tv);
        livepeople_tv = (TextView) getView(R.id.livepeople_tv);
        reply_edittext = (EditText) getView(R.id.reply_edittext);
        book_imageview = (ImageView) getView(R.id.book_imageview);
        video_play_btn= (ImageView) getView(R.id.video_play_btn);
        textlive_tv= (RelativeLayout) getView(R.id.textlive_tv);
        interactlive_tv= (RelativeLayout) getView(R.id.interactlive_tv);
        livedesc_tv= (TextView) getView(R.id.livedesc_tv);
    }

    @Override
    public void initListener() {
        // The activity is the click listener for every view registered here, so each click ends up
        // in onClick's switch on the view id.
        tv_start_play.setOnClickListener(this);
        image_share.setOnClickListener(this);//分享
        share_btn.setOnClickListener(this);
        interactlive_tv.setOnClickListener(this);
        textlive_tv.setOnClickListener(this);

        tv_send.setOnClickListener(this);//发送
        tv_intrauct.setOnClickListener(this);
        video_play_btn.setOnClickListener(this);
        //视频控制器设置
        controller.playListener=new VideoController.OnPlayListener() {
            @Override
            public void onPlay() {
                // Records the wall-clock time in milliseconds each time the controller reports
                // that playback has started.
                videoPlayStartStamp = System.currentTimeMillis();
            }
        };
        controller.screenChangeListener = new VideoController.OnScreenChangeListener() {
            @Override
            public void onScreenChange(boolean fullScreen) {
                // 切换屏幕的时候调用
                controller.showDanmuBtn(!isLive && fullScreen);
                // Full screen leaves only the video and the back button visible; leaving full
                // screen brings back the content, reply bar and share button, and the tabs except on type 2.
                if (fullScreen) {
                    title_back.setVisibility(View.VISIBLE);
                    top.setVisibility(View.GONE);
                    controller.changeSize(video_layout, true);
                    content.setVisibility(View.GONE);
                    tab_layout.setVisibility(View.GONE);
                    reply_layout.setVisibility(View.GONE);
                    share_btn.setVisibility(View.GONE);
                } else {
                    share_btn.setVisibility(View.VISIBLE);
                    controller.changeSize(video_layout, false);
                    content.setVisibility(View.VISIBLE);
                    // Type 2 keeps the tabs hidden here as it does in initData, so leaving full
                    // screen never reveals a tab bar the page never showed.
                    tab_layout.setVisibility(liveType == 2 ? View.GONE : View.VISIBLE);
                    reply_layout.setVisibility(View.VISIBLE);
                }
            }
        };
        controller.completeListener = new VideoController.OnCompleteListener() {
            @Override
            public void onCompletion(boolean isSexComplate) {
                // On completion the cover image and play button come back so the user can replay,
                // and isComplate then stops onResume from restarting playback.
                book_imageview.setVisibility(View.VISIBLE);
                video_play_btn.setVisibility(View.VISIBLE);
                isComplate = true;
            }
        };
        controller.playProgressListener = new VideoController.OnPlayProgressListener() {
            // Last whole second reported. It starts at -1 so the first callback always updates it;
            // cur is in milliseconds, so for example 12345 becomes 12.
            long time = -1;

            @Override
            public void onPlayProgress(long cur) {
                System.out.println("onPlayProgress:**time:" + time + " position:" + cur / 1000);
                if (time != cur / 1000) {
                    time = cur / 1000;
                }
            }
        };

        controller.onSeekChangeListener=new VideoController.OnSeekChangeListener() {
            @Override
            public void onSeekChange(int time) {
                int danmuTime = time - 2000;
            }
        };
        controller.onVideoClickListener=new VideoController.OnVideoClickListener() {
            @Override
            public void onVideClick(boolean isShown, boolean isFullScreen) {
                if (isLive) {
                    boolean fullScreen = controller.isFullScreen;
                }
            }
        };
        reply_edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The keyboard's Done action posts the reply exactly as a tap on tv_send would.
                // Returning true consumes that action, and any other action falls through to the
                // default handling.
                if (i == EditorInfo.IME_ACTION_DONE) {
                    onClick(tv_send);
                    return true;
                }
                return false;
            }
        });
        controller.onDanmuOpenListener = new VideoController.OnDanmuOpenListener() {
            @Override
            public void onDanmuOpen(boolean isFull) {
                onClick(danmu_btn);
            }
        };
    }
    @Override
    public void initData() {
        Intent intent = getIntent();
        // The id extra keys the detail request, the chat room and every fragment this page
        // creates.
        id = intent.getStringExtra("id");
        // Everything in the callback runs only when the response bean is non-null; otherwise
        // isInitComplate stays false and the tab and play actions do nothing.
        LiveBiz.getInstance().obtainVideoLiveDetail(this, id, new AsyncHttpClientUtil.OnHttpRequestListener<VideoLiveBean>() {

            @Override
            public void onHttpRequest(int requestID, String msg, VideoLiveBean item) {
                VideoLiveBean playBean=null;
                if (item != null) {
                    share_title = item.title;
                    share_content = item.summary;
                    share_img = item.shareThumbnail;
                    share_url = item.shareLink;
                    liveType = item.liveType;
                    // All three known types hide top, and only type 1 shows view_line1. Any other
                    // type leaves both views as the layout defines them.
                    if (item.liveType == 1) {
                        top.setVisibility(View.GONE);
                        view_line1.setVisibility(View.VISIBLE);
                    } else if (item.liveType == 2) {
                        top.setVisibility(View.GONE);
                        view_line1.setVisibility(View.GONE);
                    } else if (item.liveType == 3) {
                        top.setVisibility(View.GONE);
                        view_line1.setVisibility(View.GONE);
                    }
                    // An empty or null summary hides both the summary text and its expand toggle;
                    // otherwise the summary is shown expanded.
                    if(TextUtils.isEmpty(item.summary)){
                        tv_detail.setVisibility(View.GONE);
                        tv_intrauct.setVisibility(View.GONE);
                    }else{
                        tv_detail.setVisibility(View.VISIBLE);
                        tv_intrauct.setVisibility(View.VISIBLE);
                        tv_detail.setText(item.summary);
                    }
                    tv_watch_count.setText("观看人数：" + item.viewCount);
                    isInitComplate = true;
                    Photo = item.imageUrl;
                    title = item.title;
                    shareContent = item.summary;
                    TextliveUrl = item.TextliveUrl;
                    Href = item.shareLink;
                    commentable = item.canComment;
                    // Description content prefers ArticleContent and falls back to the summary
                    // when JsonUtils.checkStringNotNull rejects it.
                    liveContent = JsonUtils.checkStringNotNull(item.ArticleContent) ? item.ArticleContent : item.summary;
                    // A cover from the detail bean is shown right away. The first list entry's
                    // image is used only when the bean has none.
                    if (JsonUtils.checkStringNotNull(Photo)) {
                        book_imageview.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(Photo,book_imageview,MyApplication.options);
                    }
                    // When a video list exists, its first entry supplies the play URL; otherwise
                    // the detail bean itself is treated as the playable item.
                    if(item.liveVideoList!=null&&!item.liveVideoList.isEmpty()){
                        playBean=item.liveVideoList.get(0);
                        if (TextUtils.isEmpty(Photo)) {
                            Photo=playBean.imageUrl;
                            book_imageview.setVisibility(View.VISIBLE);
                            rl_bg.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(Photo,book_imageview,MyApplication.options);
                        }
                    }else{
                        playBean=item;
                        TextliveUrl=item.TextliveUrl;
                    }
                    RoomStatus=item.roomStatus;
                    // Only roomStatus "2" counts as live. A status of "1" or null gives isLive
                    // false, and then the danmu button is requested whenever the player goes full
                    // screen.
                    isLive="2".equals(RoomStatus);
                    controller.isLivePlay(isLive, RoomStatus);
                    // The URL is built from the live flag and the chosen bean and is kept for the
                    // replay buttons as well as the autoplay below.
                    Href4live=getPlayUrl(isLive,playBean);
                    videolive_title_tv.setText(title);
                    enterChatRoom(id,isLive);
                    // The interact fragment is always the first content and becomes the current
                    // fragment, so later switchContent calls start from it.
                    interactLiveFragment=new InteractLiveFragment();
                    fragment=interactLiveFragment;
                    interactLiveFragment.id=id;
                    changeContent(fragment,R.id.content);
                    changeTabColor(tab_layout,2);
                    // Types other than 1 hide the background and autoplay when a URL exists. Type
                    // 1 instead shows the background and hides the title and the start button, so
                    // nothing plays until video_play_btn is tapped.
                    if (item.liveType!=1) {
                        rl_bg.setVisibility(View.GONE);
                        tab_layout.setVisibility(View.VISIBLE);
                        if(!TextUtils.isEmpty(Href4live)){
                            // playVideo stores oldID back into the field, so passing the current
                            // value keeps it unchanged.
                            playVideo(oldID,Href4live);
                        }
                        if(item.liveType==2){
                            tab_layout.setVisibility(View.GONE);
                        }else{
                            tab_layout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        tab_layout.setVisibility(View.VISIBLE);
                        rl_bg.setVisibility(View.VISIBLE);
                        tv_title.setVisibility(View.GONE);
                        tv_start_play.setVisibility(View.GONE);
                    }
                    // Except for type 2, the page then moves to the graphic tab through onClick,
                    // which now passes the isInitComplate check because the flag was set above.
                    if (liveType != 2) {
                        onClick(textlive_tv);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_share:
            case R.id.share_btn:
                shareWithUi();
                break;
            case R.id.interactlive_tv:
                // Ignored until the detail has loaded, because the fragments need the id and room
                // state that come from it.
                if (!isInitComplate) break;
                // Highlights the message tab in pink and greys the live tab; the textlive case
                // does the reverse.
                tv_message.setTextColor(Color.parseColor("#FF3366"));
                image_live_icon.setImageResource(R.mipmap.live_icon);
                tv_live.setTextColor(Color.parseColor("#666666"));
                image_message_icon.setImageResource(R.mipmap.message);
                if (interactLiveFragment == null) {
                    interactLiveFragment = new InteractLiveFragment();
                }
                switchContent(fragment, interactLiveFragment);

                break;
            case R.id.textlive_tv:
                if (!isInitComplate) break;
                tv_live.setTextColor(Color.parseColor("#FF3366"));
                image_live_icon.setImageResource(R.mipmap.live_icon_choose);
                tv_message.setTextColor(Color.parseColor("#666666"));
                image_message_icon.setImageResource(R.mipmap.message_nochose);
                if (graphicFragment == null) {
                    graphicFragment = new GraphicFragment();
                }
                // The id and RoomStatus are assigned on every switch, so a reused fragment always
                // gets the latest room state.
                graphicFragment.id=id;
                graphicFragment.RoomStatus=RoomStatus;
                switchContent(fragment, graphicFragment);

                break;
            case R.id.tv_intrauct:
                // When flag is true the summary is visible: a tap collapses it and shows the
                // put_down icon, and the next tap expands it again with put_up.
                if(flag){
                    tv_detail.setVisibility(View.GONE);
                    Utils.setDrawable(VideoLiveAvtivity.this,2,tv_intrauct,R.mipmap.put_down);
                    flag=false;
                }else {
                    tv_detail.setVisibility(View.VISIBLE);
                    Utils.setDrawable(VideoLiveAvtivity.this,2,tv_intrauct,R.mipmap.put_up);
                    flag=true;
                }

                break;
            case R.id.tv_send:
                // A send is tried only when comments are allowed. The current time in
                // milliseconds, as a string, goes along with the text, and a non-null result from
                // sendMsg brings the interact tab forward so the user sees the message.
                if(commentable == 1) {
                    String time_msg = System.currentTimeMillis() + "";
                    if (sendMsg(reply_edittext, time_msg) != null) {
                        onClick(interactlive_tv);
                    }
                } else {
                    Toast.makeText(this,getString(R.string.forbid),Toast.LENGTH_SHORT).show();
                }
                // The keyboard is hidden in every case, including when sending is forbidden.
                com.torvenia.mysz.utils.Utils.hideSoftKeyboard(VideoLiveAvtivity.this);
                break;
            case R.id.tv_start_play:
            case R.id.video_play_btn:
                // Clearing isComplate lets onResume resume the player again after a replay.
                isComplate=false;
                playVideo(oldID,Href4live);

                break;
        }
    }
    // 弹出分享对话框
    public void shareWithUi() {
        // An empty or null summary is replaced by the click_check_detail string, so the dialog
        // always has body text.
        ShareDialog share = new ShareDialog(VideoLiveAvtivity.this
                ,share_title
                , JsonUtils.checkStringNotNull(share_content) ? share_content : getResources().getString(R.string.click_check_detail)
                , share_img
                , share_url
        );
        share.show();
    }
    @Override
    protected void playVideo(final String oldID,final String oldUrl) {
        // Returns before touching any state until the detail has loaded, so calls made earlier
        // never start the player.
        if(!isInitComplate){
            return;
        }
        // Remembers the id and URL, resets the danmu clock, hides the cover, play button and
        // background, and drops any pending REFRESH_DANMU message before playback starts.
        this.oldID=oldID;
        this.oldUrl=oldUrl;
        danmuStartTime = 0;
        book_imageview.setVisibility(View.GONE);
        video_play_btn.setVisibility(View.GONE);
        rl_bg.setVisibility(View.GONE);
        handler.removeMessages(REFRESH_DANMU);
        if (controller != null) {
            controller.play(oldUrl);
        }
    }

    @Override
    protected void receiveTextMsg(String msg, String user, boolean isLiveBack) {
        // Messages that arrive before the interact fragment exists are dropped, and isLiveBack is
        // passed on unchanged.
        if(interactLiveFragment!=null){
            interactLiveFragment.addNewMsg(msg,isLiveBack);
        }
    }

    @Override
    protected void receiveGraphicMsg(String msg, String user) {
        // Graphic messages are dropped until the text tab has been opened at least once.
        if (graphicFragment!=null) {
            graphicFragment.addNewMsg(msg);
        }
    }

    @Override
    protected void receivePeopleNum(String onlineNum) {
        super.receivePeopleNum(onlineNum);
        if (livepeople_tv != null) {
            // Empty values and "0" are ignored, so a missing count does not overwrite the figure
            // set from the detail response.
            if (JsonUtils.checkStringNotNull(onlineNum) && !"0".equals(onlineNum)) {
                tv_watch_count.setText("观看人数：" + onlineNum);
            }
        }
    }

    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // In full screen, back first returns to portrait, and only a second back leaves the page.
        if (controller != null && controller.isFullScreen) {
            controller.changeScreenToPortrait();
        } else {
            super.onBackPressed();
        }
    }

    private static final int REFRESH_DANMU = 4;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_DANMU: // 刷新时间
                    int time = danmuStartTime;
                    int maxDur = controller.getMaxTime();
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // A completed video is not resumed, which leaves the cover and play button in place.
        if (controller != null&&!isComplate) {
            controller.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            // Playback is paused whenever the page leaves the foreground, whether or not it has
            // finished.
            controller.pause();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            // The controller is stopped after the base class's own teardown.
            controller.stop();
        }
    }
    @Override
    protected void onTextLive() {
        // Same switch as the textlive_tv click, but without recolouring the tab indicators.
        if(!isInitComplate){
            return;
        }
        if(graphicFragment==null){
            graphicFragment=new GraphicFragment();
        }
        graphicFragment.id=id;
        graphicFragment.RoomStatus=RoomStatus;
        switchContent(fragment, graphicFragment);
    }

    @Override
    protected void onInteractLive() {
        if(!isInitComplate){
            return;
        }
        if (interactLiveFragment == null) {
            interactLiveFragment = new InteractLiveFragment();
        }
        // This path also assigns the id before switching, so the fragment gets the current room
        // even when it is newly created.
        interactLiveFragment.id=id;
        switchContent(fragment, interactLiveFragment);
    }

    @Override
    protected void onLiveDesc() {
        if(!isInitComplate){
            return;
        }
        if(descFragment==null){
            descFragment=new TextLiveFragment();
        }
        // The description fragment shows liveContent, which is ArticleContent or, failing that,
        // the summary; it is assigned again on each switch.
        descFragment.content=liveContent;
        switchContent(fragment, descFragment);
    }

    @Override
    public int getContentView() {
        return R.layout.video_live_layout;
    }
}
