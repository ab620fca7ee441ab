/*
 * A LinearLayout that inflates a player layout around an IjkVideoView and drives playback, a seek
 * bar, time labels, a live-status label and a fullscreen toggle. play stores the url and starts
 * the view, and the prepared callback starts a Handler loop that refreshes the seek bar and labels
 * every second while playing and schedules the control bar to hide after three seconds. pause, the
 * error callback and stop cancel that loop, and resume restarts it. The fields url, isCompletion,
 * currentPlayDuation, mDuration and isFullScreen carry state between these paths, and host code
 * observes events through the public listener fields, which stay null until assigned. The context
 * must be an Activity, because the orientation switches cast it to one.
 */
package com.torvenia.mysz.activity.home.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvenia.mydevtool.utils.JsonUtils;
import com.torvenia.mysz.R;
import com.torvenia.mysz.application.MyApplication;
import com.torvenia.mysz.utils.Utils;

import java.util.Locale;

import tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoController extends LinearLayout {
    /**
     * Message code for the auto-hide timer; it differs from REFRESH_PROGRESS, so each can be
     * queued and removed on its own.
     */
    private static final int HIDE_PROGRESS = 1;//隐藏进度条
    public static final int REFRESH_PROGRESS = 1000;//刷新进度条
    /**
     * Set by changeScreenToPortrait and changeScreenToLandscape; the tap handler reads it to keep
     * the bar hidden for live video in fullscreen.
     */
    public boolean isFullScreen;
    private Context context;
    private boolean isShowBottom = true;
    private IjkVideoView video_view;
    private View progress_layout;
    private String url;
    private ImageButton danmu_btn;
    private boolean openDanmu = true;
    private ImageView fullscreen_tv, play_btn;
    private TextView nowtime_tv, totaltime_tv, tv_live;
    private View progressview, progressbar;
    private SeekBar seekbar;
    /**
     * Total length in milliseconds, filled only by setProgress; a seek made before the first
     * refresh multiplies by 0 and lands at position 0.
     */
    long mDuration;
    private int videoHeight;
    /**
     * Position saved by pause and applied by resume.
     */
    private int currentPlayDuation;
    private boolean isLive;
    /**
     * Starts empty, so the "2" check in resume is false until isLivePlay supplies a status.
     */
    private String RoomStatus = "";

    public VideoController(Context context) {
        super(context);
        init(context);
    }

    public VideoController(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoController(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Portrait height of the player: one third of MyApplication.height minus
        // Utils.dip2px(context, 25); changeSize applies it when leaving fullscreen.
        videoHeight = MyApplication.height / 3 - Utils.dip2px(context, 25);
        View view = LayoutInflater.from(context).inflate(R.layout.video_controller_layout, null);
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv_live = view.findViewById(R.id.tv_live);
        video_view = view.findViewById(R.id.video_view);
        video_view.setRender(2);
        progressview = view.findViewById(R.id.progressview);
        progress_layout = view.findViewById(R.id.progress_layout);
        progressbar = view.findViewById(R.id.progressbar);
        seekbar = view.findViewById(R.id.seekbar);
        nowtime_tv = view.findViewById(R.id.nowtime_tv);
        totaltime_tv = view.findViewById(R.id.totaltime_tv);
        play_btn = view.findViewById(R.id.play_btn);
        danmu_btn = view.findViewById(R.id.danmubtn);
        fullscreen_tv = view.findViewById(R.id.fullscreen_tv);
        // Runs after every findViewById above, because the listeners touch those views.
        initListener();
    }

    /**
     * 判断是否是直播视频
     *
     * @param islive 是否直播
     * @param RoomStatus 直播间状态
     */
    public void isLivePlay(boolean islive, String RoomStatus) {
        this.RoomStatus = RoomStatus;
        isLive = islive;
        // Live mode hides the play button and progress view; a later call with false does not show
        // them again.
        if (islive) {
            play_btn.setVisibility(GONE);
            progressview.setVisibility(GONE);
        }
        // Statuses other than "1", "2" and "3" leave the label text as it was.
        if ("1".equals(RoomStatus)) {
            tv_live.setText("预告");
        } else if ("2".equals(RoomStatus)) {
            tv_live.setText("正在直播");
        } else if ("3".equals(RoomStatus)) {
            tv_live.setText("回看");
        }

    }

    /**
     * The no-argument Handler is bound to the looper of the thread creating this view, so both
     * messages run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_PROGRESS://刷新进度条
                    // The loop reschedules itself only while playing; once paused or finished it
                    // stops, and refreshProgress must restart it.
                    if (video_view != null && video_view.isPlaying()) {
                        setProgress();
                        handler.sendEmptyMessageDelayed(REFRESH_PROGRESS, 1000);
                    }
                    break;
                case HIDE_PROGRESS://隐藏进度条
                    // Clearing isShowBottom makes the next tap show the bar again; the listener
                    // gets true as its second argument only from this timer path.
                    isShowBottom = false;
                    if (progress_layout != null)
                        progress_layout.setVisibility(GONE);
                    if (onVideoClickListener != null) {
                        onVideoClickListener.onVideClick(false, true);
                    }
                    break;
            }
        }
    };
    /**
     * Set on completion and cleared on prepare; the play button uses it to choose between
     * replaying the url and resuming.
     */
    private boolean isCompletion;//是否播放完成

    private void initListener() {
        video_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                //禁止父布局拦截触摸事件
                video_view.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false leaves the event to the video view's normal handling after the
                // parent is told not to intercept.
                return false;
            }
        });
        video_view.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                // A fresh preparation clears the finished flag, arms the three-second hide timer,
                // hides the loading indicator and starts the refresh loop.
                isCompletion = false;
                showHideProgressInfo();
                progressbar.setVisibility(GONE);
                refreshProgress();//刷新进度条
                if (playListener != null)
                    playListener.onPlay();
            }
        });
        video_view.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                video_view.setRender(2);
                play_btn.setBackgroundResource(R.mipmap.btn_play);
                seekbar.setProgress(0);
                isCompletion = true;
                // The orientation is read from the current configuration rather than from
                // isFullScreen.
                boolean isFull = context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
                // Fullscreen is left before completeListener runs, and the listener is told
                // whether the player had been in landscape.
                if (isFull) {
                    changeScreenToPortrait();
                }
                if (completeListener != null) {
                    completeListener.onCompletion(isFull);
                }
                if (isFull) {
                    if (screenChangeListener != null)
                        screenChangeListener.onScreenChange(!isFull);
                }
            }
        });
        video_view.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // On error the loading indicator is hidden and the refresh loop cancelled;
                // returning true reports the error as handled to the player.
                progressbar.setVisibility(GONE);
                handler.removeMessages(REFRESH_PROGRESS);
                play_btn.setBackgroundResource(R.mipmap.btn_play);
                return true;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the bar; showing re-arms the hide timer, and hiding cancels any
                // pending hide.
                isShowBottom = !isShowBottom;
                if (isShowBottom) {
                    // For live video in fullscreen isShowBottom still becomes true and the
                    // listener hears true, but the bar stays hidden.
                    if (!isLive || !isFullScreen) {//直播全屏时不显示进度栏
                        progress_layout.setVisibility(VISIBLE);
                        showHideProgressInfo();
                    }
                } else {
                    handler.removeMessages(HIDE_PROGRESS);
                    progress_layout.setVisibility(GONE);
                }
                if (onVideoClickListener != null) {
                    onVideoClickListener.onVideClick(isShowBottom, false);
                }
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // The last progress and its source are cached here because onStopTrackingTouch does
            // not receive them.
            int progress;
            boolean fromUser;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                this.progress = progress;
                this.fromUser = fromUser;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (fromUser) {
                    // Progress runs 0 to 1000, so with mDuration 120000 ms a progress of 250 seeks
                    // to 120000 * 250 / 1000 = 30000 ms, shown as "00:30".
                    long newposition = (mDuration * progress) / 1000;
                    String time = generateTime(newposition);
                    video_view.seekTo((int) newposition);
                    if (nowtime_tv != null)
                        nowtime_tv.setText(time);
                    if (onSeekChangeListener != null) {
                        onSeekChangeListener.onSeekChange(progress);
                    }
                }
            }
        });
        play_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While playing the button pauses; after completion it replays the stored url,
                // otherwise it resumes from the saved position.
                if (video_view.isPlaying()) {
                    pause();
                } else {
                    if (isCompletion) {
                        play(url);
                    } else {
                        resume();
                    }
                }
            }
        });
        fullscreen_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFullSecreen = context.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE;
                if (isFullSecreen) {
                    changeScreenToPortrait();
                } else {
                    changeScreenToLandscape();
                }
            }

        });
    }

    public void showDanmuBtn(boolean show) {
        danmu_btn.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * 控制显示或者隐藏播放信息
     */
    private void showHideProgressInfo() {
        // Removing first means repeated calls push the deadline back instead of queuing several
        // hides.
        handler.removeMessages(HIDE_PROGRESS);
        //3000毫秒后隐藏进度条
        handler.sendEmptyMessageDelayed(HIDE_PROGRESS, 3000);
    }

    public void setPlayUrl(String url) {
        this.url = url;
    }

    public void changeScreenToPortrait() {
        isFullScreen = false;
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        changeSize(video_view, isFullScreen);
        fullscreen_tv.setBackgroundResource(R.mipmap.zoomin);
        if (screenChangeListener != null) {
            screenChangeListener.onScreenChange(isFullScreen);
        }
    }

    private void changeScreenToLandscape() {
        isFullScreen = true;
        ((Activity) context).getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ((Activity) context).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        changeSize(video_view, isFullScreen);
        fullscreen_tv.setBackgroundResource(R.mipmap.zoomin);
        if (screenChangeListener != null) {
            screenChangeListener.onScreenChange(isFullScreen);
        }
    }

    public void changeSize(View video_view, boolean fullScreen) {
        // Mutates the view's existing layout params, so the view must already have them;
        // fullscreen fills the parent, otherwise videoHeight by MyApplication.width.
        ViewGroup.LayoutParams layoutParams = video_view.getLayoutParams();
        if (fullScreen) {
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.width = LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = videoHeight;
            layoutParams.width = MyApplication.width;
        }
        video_view.setLayoutParams(layoutParams);
    }

    public void play(String url) {
        // The method proceeds only when JsonUtils.checkStringNotNull accepts url. Otherwise
        // nothing, including the stored url, changes.
        if (JsonUtils.checkStringNotNull(url)) {
            this.url = url;
            // The loading indicator stays visible until the prepared or error callback hides it.
            progressbar.setVisibility(View.VISIBLE);
            video_view.setVideoPath(url);
            video_view.requestFocus();
            video_view.start();
            play_btn.setBackgroundResource(R.mipmap.btn_pause);
        }
    }

    public int getMaxTime() {
        // The player's millisecond values are narrowed to int here and in getCurrentTime.
        return (int) video_view.getDuration();
    }

    public int getCurrentTime() {
        return (int) video_view.getCurrentPosition();
    }

    public void pause() {
        if (video_view != null && video_view.isPlaying()) {
            // The position is saved before pausing so resume can seek back to it.
            currentPlayDuation = (int) video_view.getCurrentPosition();
            video_view.pause();
            // Stopping the loop here keeps the handler from rescheduling while paused.
            handler.removeMessages(REFRESH_PROGRESS);
            play_btn.setBackgroundResource(R.mipmap.btn_play);
        }
    }

    public void resume() {
        if (JsonUtils.checkStringNotNull(url)) {
            if (video_view != null && !video_view.isPlaying()) {
                video_view.start();
                // Only a positive saved position is restored, and never for room status "2".
                if (currentPlayDuation > 0 && !RoomStatus.equals("2")) {
                    video_view.seekTo(currentPlayDuation);
                }
                play_btn.setBackgroundResource(R.mipmap.btn_pause);
                refreshProgress();//刷新进度条
            }
        }
    }

    public void stop() {
        // Only the refresh loop is cancelled; a pending HIDE_PROGRESS still fires.
        handler.removeMessages(REFRESH_PROGRESS);
        if (video_view != null) {
            video_view.stopPlayback();
            play_btn.setBackgroundResource(R.mipmap.btn_play);
        }
    }

    private void refreshProgress() {
        // Removing before sending keeps a single refresh chain running even if this is called
        // twice.
        handler.removeMessages(REFRESH_PROGRESS);
        handler.sendEmptyMessage(REFRESH_PROGRESS);
    }

    /**
     * 设置播放进度
     *
     * @return 当前播放位置
     */
    private long setProgress() {
        if (video_view == null) {
            return 0;
        }
        long position = video_view.getCurrentPosition();
        long duration = video_view.getDuration();
        if (seekbar != null) {
            if (duration > 0) {
                // The seek bar uses a 0 to 1000 scale: position 30000 of duration 120000 gives
                // 1000 * 30000 / 120000 = 250; a zero or unknown duration leaves the bar
                // unchanged.
                long pos = 1000 * position / duration;
                seekbar.setProgress((int) pos);
            }
            int percent = video_view.getBufferPercentage();
            // The buffer percentage is scaled to the same range, so 40 percent becomes 400.
            seekbar.setSecondaryProgress(percent * 10);
        }
        // Stored for the seek calculation in onStopTrackingTouch.
        mDuration = (int) duration;
        if (totaltime_tv != null) {
            totaltime_tv.setText(generateTime(mDuration));
        }
        if (nowtime_tv != null) {
            // The current-time label and progress listener never get a value past the total, so a
            // position of 121000 against 120000 is reported as 120000.
            if (position > mDuration) {
                position = mDuration;
            }
            nowtime_tv.setText(generateTime(position));
        }
        if (playProgressListener != null) {
            playProgressListener.onPlayProgress(position);
        }
        return position;
    }

    public interface OnCompleteListener {
        void onCompletion(boolean isFullScreen);
    }

    /**
     * Each public listener field is null by default and every call site checks for null before
     * calling it.
     */
    public OnCompleteListener completeListener;

    public interface OnVideoClickListener {
        /**
         * isShowController tells whether the bar is now shown; isFromUI is true only when the hide
         * timer, not a tap, changed it.
         */
        void onVideClick(boolean isShowController, boolean isFromUI);
    }

    public OnVideoClickListener onVideoClickListener;

    public interface OnPlayProgressListener {
        void onPlayProgress(long currentPosition);
    }

    public OnPlayProgressListener playProgressListener;

    public interface OnSeekChangeListener {
        void onSeekChange(int progress);
    }

    public OnSeekChangeListener onSeekChangeListener;

    public interface OnScreenChangeListener {
        void onScreenChange(boolean isFullScreen);
    }

    public OnScreenChangeListener screenChangeListener;

    public interface OnPlayListener {
        void onPlay();
    }

    public OnPlayListener playListener;

    public interface OnDanmuOpenListener {
        void onDanmuOpen(boolean isOpen);
    }

    public OnDanmuOpenListener onDanmuOpenListener;

    /**
     * 生成视频时间
     *
     * @param position 毫秒
     * @return 格式化后的时间
     */
    private static String generateTime(long position) {
        // Worked example: 3725000 ms gives 3725 seconds, so seconds 5, minutes 62 % 60 = 2, hours
        // 1, formatted "01:02:05"; 125000 ms has zero hours and gives "02:05".
        int totalSeconds = (int) (position / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds).toString()
                : String.format(Locale.US, "%02d:%02d", minutes, seconds).toString();
    }
}
