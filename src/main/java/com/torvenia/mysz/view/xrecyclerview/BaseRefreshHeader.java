/*
 * Package-private pull-to-refresh header contract: four int states numbered 0 to 3, plus hooks for
 * drag movement, release and refresh completion.
 */
package com.torvenia.mysz.view.xrecyclerview;

interface BaseRefreshHeader {

    public final static int STATE_NORMAL = 0;
    public final static int STATE_RELEASE_TO_REFRESH = 1;
    public final static int STATE_REFRESHING = 2;
    public final static int STATE_DONE = 3;

    void onMove(float delta);
    boolean releaseAction();
    void refreshComplete();

}
