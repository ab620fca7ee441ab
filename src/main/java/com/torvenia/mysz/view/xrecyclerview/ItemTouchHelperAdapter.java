/*
 * Hooks that move an item from one position to another and remove the item at a position.
 */
package com.torvenia.mysz.view.xrecyclerview;

public interface ItemTouchHelperAdapter {
    /**
     * 数据交换
     */
     void onItemMove(int fromPosition, int toPosition);

    /**
     * 数据删除
     */
     void onItemDismiss(int position);

}
