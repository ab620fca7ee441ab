/*
 * Base screen for live video pages. It joins a socket.io chat room, routes incoming room messages
 * to overridable hooks, sends signed chat messages, keeps tab and live-list highlighting in step,
 * and holds a screen wake lock while in the foreground. enterChatRoom must run before any send,
 * because it creates the socket that sendMsgByType emits on and stores the roomId that every
 * outgoing message carries. Incoming messages arrive on the socket thread and are moved to the UI
 * thread. receiveMsg then dispatches on their type field, either to subclass hooks or, for a live
 * switch, to playVideo and changeLiveTitle. The socket is closed on back press and on destroy.
 */
package com.torvenia.mysz.activity.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvenia.mydevtool.application.BaseApplication;
import com.torvenia.mydevtool.base.BaseActivity;
import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mysz.R;
import com.torvenia.mysz.activity.home.biz.NewsBiz;
import com.torvenia.mysz.activity.video.model.NimMsgUtils;
import com.torvenia.mysz.activity.video.model.VideoLiveBean;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.ChatEncryption;
import com.torvenia.mysz.utils.NetTools;
import com.torvenia.mysz.utils.ToastUtils;
import com.torvenia.mysz.utils.Utils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Subclasses supply the real player and chat display by overriding the empty hooks; the base class
 * only parses, routes and sends.
 */
public abstract class LiveBaseActivity extends BaseActivity {


    public static String defUid = "0";
    /**
     * Event name used for outgoing messages; the one below is the event whose payloads feed
     * receiveMsg.
     */
    public static final String NODE_CLIENTSEND = "clientsent";
    public static final String NODE_CLIENTRECEIVE = "clientreceived";

    /**
     * Set only by changeLive, from the chosen bean's StartTime.
     */
    public int nowVideoStartTime;
    public long videoPlayStartStamp;
    /**
     * Together with oldUrl, identifies the stream now playing; checkHasSameLive compares against
     * them, and their concatenation is the tag that changeLiveTitle highlights.
     */
    public String oldID;
    public String oldUrl;
    /**
     * Held from onResume until onPause, so the screen stays bright only while the page is in the
     * foreground.
     */
    public PowerManager.WakeLock mWakeLock;
    private String roomId;
    private boolean isLive;
    private Socket mSocket;
    private boolean hasEnterSuccess = false;
    /**
     * Each child is expected to carry a tag of globalId plus url and to contain a TextView with id
     * morelive_tv.
     */
    protected LinearLayout morelive_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * The listener is registered before connect so no early room message is missed, then a
     * type-1011 message with empty text and time "0" is sent. If socket creation throws, mSocket
     * stays null and later sends fail inside sendMsgByType's try, which returns null.
     */
    protected void enterChatRoom( String roomId ,boolean isLive) {
        this.roomId = roomId;
        this.isLive = isLive;
        try {
            mSocket = IO.socket("http://chat.app.example");
            mSocket.on(NODE_CLIENTRECEIVE, roomMessageListener);
            mSocket.connect();
            sendMsgByType(1011, "", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no socket was ever created; it can run twice on one exit, via
     * onBackPressed and then onDestroy.
     */
    public void logoutChatRoom() {
        if (mSocket != null) {
            mSocket.off(NODE_CLIENTRECEIVE, roomMessageListener);
            mSocket.disconnect();
        }
    }



        /**
         * socket.io calls this on its own thread, so the payload is handed to the UI thread before
         * hooks that touch views run; only the first argument is read.
         */
        private Emitter.Listener roomMessageListener = new Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String obj = objects[0].toString();
                        receiveMsg(obj);
                        System.out.println("roomMessageListener:");
                    }
                });
            }
        };

    /**
     * Messages whose type matches no case are dropped silently, and any parse failure is printed
     * and the message discarded.
     */
    public void receiveMsg(String resp) {
        JSONObject json;
        try {
            json = new JSONObject(resp);
            int mesgType = JsonUtils.validIntIsNull(json, "type");
            switch (mesgType) {
                case NimMsgUtils.MSG_TYPE_TEXT: //文字信息

                    JsonUtils.validStringIsNull(json, "userid");
                    String message = JsonUtils.validStringIsNull(json, "message");
                    receiveTextMsg(resp, message, true);
                    break;
                // The message field carries the image reference passed to the graphic hook.
                case NimMsgUtils.MSG_TYPE_GRAPHYC://图片
                    String image = JsonUtils.validStringIsNull(json, "message");
                    receiveGraphicMsg(resp, image);
                    break;
                case NimMsgUtils.MSG_TYPE_PEOPLE://人数统计
                    String people = JsonUtils.validStringIsNull(json, "message");
                    receivePeopleNum(people);
                    break;
                // Here the message field holds a JSON array of live entries, and the first entry
                // is the one to switch to.
                case NimMsgUtils.MSG_TYPE_CHANGE_LIVE:
                    String liveMsg = JsonUtils.validStringIsNull(json, "message");
                    Gson gson = NewsBiz.gson;
                    ArrayList<VideoLiveBean> data = gson.fromJson(liveMsg, new TypeToken<ArrayList<VideoLiveBean>>() {
                    }.getType());
                    // An empty or unparsable list leaves playback untouched.
                    if (data == null || data.isEmpty()) {
                        break;
                    }
                    VideoLiveBean bean = data.get(0);
                    // When any listed entry is the stream already playing, only the highlight is
                    // refreshed and no new playback starts.
                    if (checkHasSameLive(data)) {
                        if (JsonUtils.checkStringNotNull(oldID) && JsonUtils.checkStringNotNull(oldUrl)) {
                            changeLiveTitle(morelive_content, oldID + oldUrl);
                        }
                        break;
                    }

                    // Example: roomStatus "2", globalId "g7", liveUrl "u" gives playVideo("g7",
                    // "u") and highlights the child tagged "g7u"; any other status uses replayUrl.
                    String url = "2".equals(bean.roomStatus) ? bean.liveUrl : bean.replayUrl;
                    playVideo(bean.globalId, url);
                    changeLiveTitle(morelive_content, bean.globalId + url);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both oldID and oldUrl pass checkStringNotNull and some entry matches
     * both globalId and liveUrl; replayUrl is not compared.
     */
    private boolean checkHasSameLive(ArrayList<VideoLiveBean> data) {
        if (data == null || data.isEmpty()) {
            return false;
        }
        boolean same = false;
        if (JsonUtils.checkStringNotNull(oldID) && JsonUtils.checkStringNotNull(oldUrl)) {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                VideoLiveBean bean = data.get(i);
                if (oldID.equals(bean.globalId) && oldUrl.equals(bean.liveUrl)) {
                    same = true;
                    break;
                }
            }
        }
        return same;
    }



    /**
     * Empty hooks for subclasses to fill in; receiveMsg passes the raw JSON along with the
     * extracted field.
     */
    protected void receiveTextMsg(String resp, String message,boolean isSelf) {
    }

    protected void receiveGraphicMsg(String resp, String imgUrl) {
    }

    protected void receivePeopleNum(String people) {
    }

    /**
     * Hides the keyboard first, then returns null with a toast when offline, null when the user is
     * not logged in, and null with a toast when the text is blank after trimming. Otherwise it
     * sends type 1 and clears the field. Example: "  hi " is not blank and is sent untrimmed.
     */
    public String sendMsg(EditText plaseReply, String time) { //发送消息
        Utils.hideSoftKeyboard(this);
        if (NetTools.getInstance().getNetworkState(this) == NetTools.NONE) {
            ToastUtils.toast(LiveBaseActivity.this, R.string.no_net);
            return null;
        }
        if (!MyApplication.isLogin(LiveBaseActivity.this, 0)) {
            return null;
        }

        String messages = plaseReply.getText().toString();
        String result = null;
        if ("".equals(messages.trim())) {
            ToastUtils.toast(LiveBaseActivity.this, R.string.empty_reply);
        } else {
            result = sendMsgByType(1, messages, time);
            plaseReply.setText(null);
        }
        return result;

    }


    /**
     * Every field goes into both json2 and params. params exists only so its string form can be
     * signed, so a field added to json2 alone is not covered by the sign. Fallback name and
     * portrait values are used when no user info is loaded.
     */
    private String sendMsgByType(int type, String messages, String time) {
        JSONObject json2 = new JSONObject();
        RequestParams params = new RequestParams();
        try {
            json2.put("roomId", roomId);
            params.put("roomId", roomId);
            json2.put("type", type);
            params.put("type", type);
            json2.put("userId", MyApplication.obtainData(this, "uid", "111"));
            params.put("userId", MyApplication.obtainData(this, "uid", "111"));
            json2.put("userName", MyApplication.userInfoBean == null ? "00000000000" : MyApplication.userInfoBean.getUserName());
            params.put("userName", MyApplication.userInfoBean == null ? "00000000000" : MyApplication.userInfoBean.getUserName());
            json2.put("uuid", MyApplication.imei);
            params.put("uuid", MyApplication.imei);
            json2.put("time", time);
            params.put("time", time);
            json2.put("userPortrait",
                    MyApplication.userInfoBean == null ? "https://images.app.example/default_portrait.png" : MyApplication.userInfoBean.getUserThumbnail());
            params.put("userPortrait",
                    MyApplication.userInfoBean == null ? "https://images.app.example/default_portrait.png" : MyApplication.userInfoBean.getUserThumbnail());
            json2.put("message", messages);
            params.put("message", messages);
            // Server-adjusted time in whole seconds: 10,500 ms plus a diff of 2,000 ms gives 12,
            // with the division truncating.
            long tt = (System.currentTimeMillis() + BaseApplication.serverTimeDiff) / 1000;
            json2.put("tt", ChatEncryption.transformTT(tt));
            json2.put("sign", ChatEncryption.transformUrl(params.toString(), tt));
            String data = json2.toString();
            // Returns the exact string emitted, so callers can show their own message locally.
            mSocket.emit(NODE_CLIENTSEND, data);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The three hooks below are triggered by tab children at indexes 0, 2 and 4.
     */
    protected void onTextLive() {
    }

    protected void onInteractLive() {
    }

    protected void onLiveDesc() {
    }

    /**
     * A null tab is ignored. The index counts all children, so a TextView at any other index is
     * recolored but triggers no hook.
     */
    protected void initTab(final ViewGroup tab) {
        if (tab == null) {
            return;
        }
        for (int i = 0; i < tab.getChildCount(); ++i) {
            View v = tab.getChildAt(i);
            if (v instanceof TextView) {
                final int index = i;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        changeTabColor(tab, index);
                        switch (index) {
                            case 0:
                                onTextLive();
                                break;
                            case 2:
                                onInteractLive();
                                break;
                            case 4:
                                onLiveDesc();
                                break;
                        }
                    }
                });
            }
        }
    }


    /**
     * position is a child index; the selected TextView turns red and the other TextViews grey,
     * while non-TextView children keep their colors.
     */
    public void changeTabColor(ViewGroup tabView, int position) {
        for (int i = 0; i < tabView.getChildCount(); ++i) {
            View v = tabView.getChildAt(i);
            if (v instanceof TextView) {
                ((TextView) v).setBackgroundColor(i == position ? Color.rgb(234, 84, 85) : Color.rgb(201, 201, 201));
            }
        }
    }

    /**
     * The child whose tag string equals mark gets red text, and all others, including untagged
     * ones, get white. Every child must contain morelive_tv, or the color call fails on a null
     * view.
     */
    protected void changeLiveTitle(LinearLayout moreLiveContent, String mark) {
        int count = moreLiveContent.getChildCount();
        for (int i = 0; i < count; ++i) {
            View w = moreLiveContent.getChildAt(i);
            TextView morelive_tv = (TextView) w.findViewById(R.id.morelive_tv);
            if (w.getTag() != null && w.getTag().toString().equals(mark)) {
                morelive_tv.setTextColor(Color.rgb(255, 0, 0));
            } else {
                morelive_tv.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Only records the start time; subclasses do the actual switching.
     */
    protected void changeLive(VideoLiveBean bean) {
        nowVideoStartTime = bean.StartTime;
    }

    protected void playVideo(String globalId, String url) {

    }

    /**
     * Prefers liveUrl for live and replayUrl otherwise, falling back to the other when the
     * preferred one is empty. Example: live=false, replayUrl empty, liveUrl "x" returns "x".
     */
    protected String getPlayUrl(boolean live, VideoLiveBean bean) {
        String url = null;
        if (live) {
            url = JsonUtils.checkStringNotNull(bean.liveUrl) ? bean.liveUrl : bean.replayUrl;
        } else {
            url = JsonUtils.checkStringNotNull(bean.replayUrl) ? bean.replayUrl : bean.liveUrl;
        }
        return url;
    }

    @SuppressLint("Wakelock")
    private void initWakeLock() {
        // The null check prevents a second acquire on repeated resumes, since each acquire needs a
        // matching release.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
            mWakeLock.acquire();
        }
    }

    /**
     * Nulling the field lets the next onResume create a fresh lock and makes a later call from
     * onDestroy do nothing.
     */
    private void releaseWakeLock() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initWakeLock();
    }


    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    /**
     * Releases the lock in case onPause did not, then closes the chat socket.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseWakeLock();
        logoutChatRoom();
    }






    /**
     * Routes the view-level back action through onBackPressed so the socket is closed the same
     * way.
     */
    @Override
    public void onBack(View view) {
        onBackPressed();
    }

    /**
     * Logs out before super, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        logoutChatRoom();
        super.onBackPressed();
    }
}
