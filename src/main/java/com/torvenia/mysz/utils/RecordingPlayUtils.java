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
        // Any other path resets the player, or creates one if it was released, and sets a new data source.
        if (!StringUtils.isEmpty(oldPath) && oldPath.equals(path) && mMediaPlayer != null) {
            resumePlaying();
        } else {
            try {
                // The path is recorded before setDataSource and cleared again if preparing
                // fails.
                oldPath = path;
                if (mMediaPlayer == null) {
                    mMediaPlayer = new MediaPlayer();
                } else {
                    mMediaPlayer.reset();
                }
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } catch (IOException e) {
                oldPath = null;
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
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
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
