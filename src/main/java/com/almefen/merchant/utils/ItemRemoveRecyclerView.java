/*
 * A list view that lets the user swipe a row left to reveal a delete view inside it, and swipe or
 * fling it back. onInterceptTouchEvent runs the gesture. On down it picks the row under the finger
 * and the delete view whose id was set with setItem_delete. On move it scrolls that row
 * horizontally between 0 and the delete view's width. On up it chooses open or closed from the
 * fling velocity or the halfway point and starts a Scroller animation. computeScroll then moves
 * the row each frame and settles the button state once the animation ends.
 */
package com.almefen.merchant.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

import org.apache.weex.ui.view.listview.WXRecyclerView;

public class ItemRemoveRecyclerView extends WXRecyclerView {

    private Context mContext;

    private TextView mDelete;
    /**
     * Only state 0 lets ACTION_DOWN pick a new row; in any other state the open or moving row
     * stays the target, so the next touch acts on it.
     */
    private int mDeleteBtnState;// 删除按钮的显示状态: 0已隐藏 1隐藏中 2显示中 3已显示

    /**
     * Upper bound for the row's scrollX, read from the delete view at ACTION_DOWN; while dragged,
     * the row stays between 0 and this value.
     */
    private int mMaxLength;// 删除按钮的宽度
    /**
     * Resource id of the delete TextView inside each row; it must be set before the first touch,
     * because ACTION_DOWN looks the view up by it.
     */
    private int item_delete;

    /**
     * True while the current move is treated as a row swipe; it is passed to the parent so the
     * parent does not take over the drag.
     */
    private boolean isItemMoving;
    private boolean isDragging;
    /**
     * Set when an animation starts at ACTION_UP, so computeScroll settles the state once after it
     * ends.
     */
    private boolean isStartScroll;

    private View mItemLayout;
    private int mPosition;

    private Scroller mScroller;
    /**
     * ACTION_MOVE returns before these are updated, so during a drag dx and dy are measured from
     * the last ACTION_DOWN or ACTION_UP point. A finger moving left gives a positive dx, which
     * opens the row.
     */
    private int mLastX;
    private int mLastY;

    private VelocityTracker mVelocityTracker;

    public int getItem_delete() {
        return item_delete;
    }

    public void setItem_delete(int item_delete) {
        this.item_delete = item_delete;
    }

    public ItemRemoveRecyclerView(Context context) {
        this(context, null);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemRemoveRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context);
        mContext = context;
        // A linear interpolator makes the open and close animation run at constant speed.
        mScroller = new Scroller(context, new LinearInterpolator());
        mVelocityTracker = VelocityTracker.obtain();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下时没有条目或有条目正在平移
            // Returning true without calling super claims the rest of this gesture for this view.
            if (mItemLayout == null || mItemLayout.getScrollX() != 0) {
                // 不让ListView处理事件
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // onDetachedFromWindow recycles and nulls the tracker, so a view that is attached again
        // obtains a fresh one here.
        if (mVelocityTracker == null) {// 重新挂到窗口后再取一个
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (mDeleteBtnState == 0) {// 删除按钮已隐藏时，取按下的条目和它的删除按钮
                    mItemLayout = findChildViewUnder(x, y);
                    if (mItemLayout == null) {
                        return false;
                    }
                    mDelete = (TextView) mItemLayout.findViewById(item_delete);
                    mMaxLength = mDelete.getWidth();
                }

                // Uses the flag left from the previous gesture, so a row that was being swiped
                // keeps the parent from intercepting from the start.
                getParent().requestDisallowInterceptTouchEvent(isItemMoving);
                break;
            case MotionEvent.ACTION_MOVE:

                int dx = mLastX - x;
                int dy = mLastY - y;

                // Example: on a row 1080 px wide, a touch at x 700 with dy 20 counts as a swipe; a
                // row already scrolled open is swiped wherever the finger is.
                if ((dy < 80 && x >= mItemLayout.getWidth() / 2)
                        || mItemLayout.getScrollX() > 0) {// 在条目右半区域内滑动，或条目已经打开
                    isItemMoving = true;

                    int scrollX = mItemLayout.getScrollX();

                    // Only horizontally dominant motion scrolls the row; a mostly vertical move
                    // still marks it as moving but leaves its offset alone.
                    if (Math.abs(dx) > Math.abs(dy)) {

                        // Both ends are clamped: with mMaxLength 200, scrollX 150 and dx 80, the
                        // sum 230 passes the limit below, so the row is pinned at 200. Returning
                        // true in either case intercepts the rest of the gesture.
                        if (scrollX + dx <= 0) {// 右边越界
                            mItemLayout.scrollTo(0, 0);
                            return true;
                        }
                        if (scrollX + dx >= mMaxLength) {// 左边越界
                            mItemLayout.scrollTo(mMaxLength, 0);
                            return true;
                        }

                        mItemLayout.scrollBy(dx, 0);
                    }

                } else {
                    isItemMoving = false;
                }

                getParent().requestDisallowInterceptTouchEvent(isItemMoving);

                // 移动时不更新上次坐标，也不交给父类拦截
                return false;
            case MotionEvent.ACTION_UP:
                // 计算速度
                mVelocityTracker.computeCurrentVelocity(1000);// 1000:1秒
                // Velocities are in pixels per second; a negative x means the finger moved left.
                float xVelocity = mVelocityTracker.getXVelocity();
                float yVelocity = mVelocityTracker.getYVelocity();

                int newScrollX = 0;
                int scrollX = mItemLayout.getScrollX();
                // A fling must exceed 100 px/s horizontally and beat the vertical speed; because
                // its magnitude is then over 100, one of the two inner branches always runs.
                if (Math.abs(xVelocity) > 100 && Math.abs(xVelocity) > Math.abs(yVelocity)) {// 快速移动
                    if (xVelocity <= -100) {
                        // startScroll takes a distance, not a target, so the remaining gap is
                        // passed: with mMaxLength 200 and scrollX 60 this is 140, ending fully
                        // open at 200.
                        newScrollX = mMaxLength - scrollX;
                        mDeleteBtnState = 2;
                    } else if (xVelocity > 100) {
                        newScrollX = -scrollX;
                        mDeleteBtnState = 1;
                    }
                } else {// 缓慢移动
                    // A slow release snaps to the nearer end: with mMaxLength 200, scrollX 100
                    // opens by 100, while 99 closes by -99.
                    if (scrollX >= mMaxLength / 2) {
                        newScrollX = mMaxLength - scrollX;
                        mDeleteBtnState = 2;
                    } else if (scrollX >= mMaxLength / 2) {
                        newScrollX = 0;
                    } else {
                        newScrollX = -scrollX;
                        mDeleteBtnState = 1;
                    }
                }

                // Animates over 200 ms; computeScroll applies the frames to the row.
                mScroller.startScroll(scrollX, 0, newScrollX, 0, 200);
                isStartScroll = true;

                getParent().requestDisallowInterceptTouchEvent(false);

                // Clearing drops this gesture's samples, so the next fling is measured on its own.
                mVelocityTracker.clear();

                break;
        }

        mLastX = x;
        mLastY = y;
        // DOWN and UP still pass through the list's own interception.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Called while drawing; while the Scroller runs, the row is moved to its interpolated
        // offset.
        if (mScroller.computeScrollOffset()) {
            mItemLayout.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());

            invalidate();// 会强制去再次调用computerScroll()
        } else {

            // After the animation ends, hiding (1) becomes hidden (0) and showing (2) becomes
            // shown (3); the flag makes this run once per animation.
            if (isStartScroll) {
                isStartScroll = false;
                if (mDeleteBtnState == 1) {
                    mDeleteBtnState = 0;
                }
                if (mDeleteBtnState == 2) {
                    mDeleteBtnState = 3;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mVelocityTracker.recycle();
        mVelocityTracker = null;
        super.onDetachedFromWindow();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // State 1 is RecyclerView's dragging state.
        isDragging = state == 1;
    }
}
