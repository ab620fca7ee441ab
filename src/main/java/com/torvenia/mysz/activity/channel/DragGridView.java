/*
 * A GridView that adds a manual drag on top of its own item clicks. The long-click listener
 * records the item and styles it. onTouchEvent then moves only that cell by translation, and
 * stopDrag restores the cell and chooses the outcome. dragPosition and dragView carry the drag
 * between these steps; while either is unset, touches go to the normal GridView handling. The down
 * point is taken in dispatchTouchEvent, so the offset is measured from where the finger first
 * landed, even though the drag only begins after the long press.
 */
package com.torvenia.mysz.activity.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torvenia.mysz.activity.channel.sort.SetChannelSeDialog;

/**
 * Grid of the chosen channels. A tap reports the position; a long press picks the item up, it
 * follows the finger, and letting go over another item reports drop(from, to). Let go below the
 * grid, the item goes to the other channels through the dialog (changeData) while the dialog
 * allows it (checkNum). The item at the "not move" position can't be picked up or replaced.
 */
public class DragGridView extends GridView {

    public interface OnItemClickedListener {
        void onItemClick(int position);
    }

    public interface DropListener {
        void drop(int from, int to);

        void refreashUI();
    }

    /**
     * With INVALID_POSITION, every item can be dragged until setNotMovePosition is called.
     */
    private int notMovePosition = INVALID_POSITION;
    private OnItemClickedListener onItemClickedListener;
    private DropListener dropListener;
    /**
     * Only one dialog is expected. checkNum and changeData consult this one first, so if both are
     * set, the second is ignored.
     */
    private SetChannelDialog setChannelDialog;
    private SetChannelSeDialog setChannelSeDialog;

    /**
     * Position of the item being dragged, or INVALID_POSITION when no drag is in progress.
     */
    private int dragPosition = INVALID_POSITION;
    private View dragView;
    private float downX;
    private float downY;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickedListener != null) {
                    onItemClickedListener.onItemClick(position);
                }
            }
        });
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so no drag starts on the fixed
                // item.
                if (position == notMovePosition) {
                    return false;
                }
                dragPosition = position;
                dragView = view;
                // Lifted look of 60% opacity and 110% size. stopDrag resets all three properties.
                view.setAlpha(0.6f);
                view.setScaleX(1.1f);
                view.setScaleY(1.1f);
                return true;
            }
        });
    }

    public void setNotMovePosition(int position) {
        this.notMovePosition = position;
    }

    public void setOnItemClickedListener(OnItemClickedListener listener) {
        this.onItemClickedListener = listener;
    }

    public void setDropListener(DropListener listener) {
        this.dropListener = listener;
    }

    public void setSetChannel(SetChannelDialog dialog) {
        this.setChannelDialog = dialog;
    }

    public void setSetChannel(SetChannelSeDialog dialog) {
        this.setChannelSeDialog = dialog;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded on every gesture, because the drag starts partway through a gesture and its
        // offset must count from the original touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION || dragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The translation equals the finger's offset since the down event. For example, a
                // down at (100,50) and a finger now at (160,80) shift the cell by (60,30). Its
                // place in the layout does not change.
                dragView.setTranslationX(ev.getX() - downX);
                dragView.setTranslationY(ev.getY() - downY);
                break;
            case MotionEvent.ACTION_UP:
                stopDrag((int) ev.getX(), (int) ev.getY(), false);
                break;
            case MotionEvent.ACTION_CANCEL:
                stopDrag(0, 0, true);
                break;
            default:
                break;
        }
        // Every event of a drag is consumed here and is not passed to GridView's own touch
        // handling.
        return true;
    }

    private void stopDrag(int x, int y, boolean cancelled) {
        int from = dragPosition;
        // Cleared first, so later touches fall back to normal handling whatever outcome follows.
        dragPosition = INVALID_POSITION;
        dragView.setTranslationX(0);
        dragView.setTranslationY(0);
        dragView.setAlpha(1f);
        dragView.setScaleX(1f);
        dragView.setScaleY(1f);
        dragView = null;
        // y is in grid coordinates, so y greater than getHeight() means the finger was lifted
        // below the grid. If checkNum refuses, the code falls through to the normal drop test.
        // There pointToPosition finds no item, and refreashUI is called.
        if (!cancelled && y > getHeight() && checkNum()) {
            changeData(from);
            return;
        }
        // A cancel is treated like a drop on no item.
        int to = cancelled ? INVALID_POSITION : pointToPosition(x, y);
        if (dropListener == null) {
            return;
        }
        // Dropping on the same item, on empty space, or on the fixed item only asks the listener
        // to redraw.
        if (to != INVALID_POSITION && to != from && to != notMovePosition) {
            dropListener.drop(from, to);
        } else {
            dropListener.refreashUI();
        }
    }

    private boolean checkNum() {
        if (setChannelDialog != null) {
            return setChannelDialog.checkNum();
        }
        // With neither dialog set, moving an item out below the grid is refused.
        return setChannelSeDialog != null && setChannelSeDialog.checkNum();
    }

    private void changeData(int position) {
        if (setChannelDialog != null) {
            setChannelDialog.changeData(position);
        } else if (setChannelSeDialog != null) {
            setChannelSeDialog.changeData(position);
        }
    }
}
