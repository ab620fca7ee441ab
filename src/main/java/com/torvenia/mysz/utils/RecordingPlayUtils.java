package com.torvenia.mysz.utils;

import android.media.MediaPlayer;

import com.blankj.utilcode.util.StringUtils;

import java.io.IOException;

/**
 * 录音回放
 */
public class RecordingPlayUtils { //录音回放

    private MediaPlayer mMediaPlayer = new MediaPlayer();

    private String oldPath;

    public void start(final String path) {
        // Starting the same path again resumes the current player instead of preparing it again.
        // Any other path sets a new data source on the same player.
        if (!StringUtils.isEmpty(oldPath) && oldPath.equals(path)) {
            resumePlaying();
        } else {
            try {
                // The path is recorded before setDataSource, so it is kept even if preparing
                // fails.
                oldPath = path;
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(final MediaPlayer player) {
                        mMediaPlayer.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(final MediaPlayer player) {
                    stopPlaying();
                }
            });
        }
    }

    /**
     * resume the play
     */
    public void resumePlaying() {
        mMediaPlayer.start();
    }

    /**
     * pause the play
     */
    public void pausePlaying() {
        mMediaPlayer.pause();
    }

    /**
     * stop the play
     */
    public String stopPlaying() {
        // Releases and drops the player, then returns the last path passed to start.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        return oldPath;
    }
}
