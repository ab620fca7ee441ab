// Stand-in for the ijkplayer sample's tv.danmaku.ijk.media.exo.demo.widget.media.IjkVideoView (a player view; no
// registry serves it). It draws no video: it keeps the path or URL it is given (getVideoPath), runs a play clock,
// and reports its states to the listeners: prepared after setVideoPath (posted), error when there is nothing to play.
// The stand-in reads no media, so the duration is 0 (unknown, as for a live stream) and no completion comes.
package tv.danmaku.ijk.media.exo.demo.widget.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer player = new StandInPlayer();
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private String videoPath;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /** Play position at the last start/pause/seek, and the clock time it was taken at while playing. */
    private long basePosition;
    private long baseClock;
    private long seekWhenPrepared;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            if (currentState != STATE_PREPARING) {
                return;
            }
            currentState = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
            if (seekWhenPrepared > 0) {
                seekTo((int) seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };


    public IjkVideoView(Context context) {
        super(context);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setBackgroundColor(0xFF000000);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** Which renderer the real view would use (surface/texture): the stand-in draws nothing, so it has no use for it. */
    public void setRender(int render) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    /** Opens the path or URL: the state goes to preparing, and to prepared once the main looper runs. */
    public void setVideoPath(String path) {
        release();
        videoPath = path;
        seekWhenPrepared = 0;
        if (TextUtils.isEmpty(path)) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                    }
                }
            });
            return;
        }
        currentState = STATE_PREPARING;
        handler.post(prepared);
    }

    /** The path or URL last given to setVideoPath. */
    public String getVideoPath() {
        return videoPath;
    }

    public void start() {
        if (isInPlaybackState()) {
            if (currentState != STATE_PLAYING) {
                baseClock = SystemClock.uptimeMillis();
                currentState = STATE_PLAYING;
            }
        }
        targetState = STATE_PLAYING;
    }

    public void pause() {
        if (isInPlaybackState() && currentState == STATE_PLAYING) {
            basePosition = getCurrentPosition();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public void stopPlayback() {
        release();
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    public void seekTo(int msec) {
        if (!isInPlaybackState()) {
            seekWhenPrepared = msec;
            return;
        }
        basePosition = Math.max(0, msec);
        baseClock = SystemClock.uptimeMillis();
        seekWhenPrepared = 0;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public int getDuration() {
        return isInPlaybackState() ? 0 : -1;
    }

    public int getCurrentPosition() {
        if (!isInPlaybackState()) {
            return 0;
        }
        long position = basePosition;
        if (currentState == STATE_PLAYING) {
            position += SystemClock.uptimeMillis() - baseClock;
        }
        return (int) position;
    }

    /** Nothing is buffered ahead by a stand-in that loads nothing. */
    public int getBufferPercentage() {
        return 0;
    }

    private boolean isInPlaybackState() {
        return currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    private void release() {
        handler.removeCallbacks(prepared);
        basePosition = 0;
        baseClock = SystemClock.uptimeMillis();
    }

    private class StandInPlayer implements IMediaPlayer {
        @Override
        public String getDataSource() {
            return videoPath;
        }

        @Override
        public boolean isPlaying() {
            return IjkVideoView.this.isPlaying();
        }

        @Override
        public long getCurrentPosition() {
            return IjkVideoView.this.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return IjkVideoView.this.getDuration();
        }
    }
}

