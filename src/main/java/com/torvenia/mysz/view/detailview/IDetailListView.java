package com.torvenia.mysz.view.detailview;

import com.torvenia.mysz.view.detailview.listener.OnScrollBarShowListener;

/**
 * 装配扩展成RecyclerView的接口
 */
public interface IDetailListView {
    /**
     * 获取当前的状态做逻辑处理
     */
    boolean canScrollVertically(int direction);

    /**
     * 用于DetailScrollView事件分发
     */
    void setScrollView(DetailScrollView nestedScrollView);

    /**
     * 把list滚动回顶部
     */
    void scrollToFirst();

    /**
     * 快速滚动
     *
     * @param velocityY 速度
     * @return true listView剩余的速率over-fling到内容顶部；false 消费所有速度
     */
    boolean startFling(int velocityY);

    /**
     * 用于处理滚动条时机
     */
    void customScrollBy(int y);

    /**
     * 设置滚动条监听器
     */
    void setOnScrollBarShowListener(OnScrollBarShowListener listener);

}
