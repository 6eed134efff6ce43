/*
 * Extends FrameLayout to report when the view becomes visible enough: on screen, with at least
 * half its measured height or half its measured width showing. The check runs on every pre-draw
 * pass while the view is attached. Only changes are forwarded to the listener, and detaching
 * forces a not-visible report.
 */
package com.kc.openset.advertisers.jd;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.kc.openset.ad.base.bridge.utils.LogUtilsBridge;

/**
 * 可见状态（可见区域的宽或高达到一半）变化时回调监听的FrameLayout
 */
public class VisibleFrameLayout extends FrameLayout {

    private static final String TAG = "VisibleFrameLayout";

    /**
     * 是否能看到，默认未看到
     */
    private boolean mCurrentVisible = false;
    /**
     * 是否能看到状态改变的监听
     */
    private OnViewVisibilityListener onViewVisibilityChangedListener;

    public VisibleFrameLayout(Context context) {
        this(context, null);
    }

    public VisibleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisibleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void log(String message) {
        LogUtilsBridge.writeD(TAG, message);
    }

    public boolean isVisible() {
        // Either half is enough. For a view 400 px tall, a visible height of 200 px counts as
        // visible even when little of the width shows.
        final Rect visibleRect = new Rect();
        boolean isReallyVisibleInScreen = getLocalVisibleRect(visibleRect);
        log("isVisible=" + isReallyVisibleInScreen + ", height=" + visibleRect.height() + ", width=" + visibleRect.width()
                + ", getWidth=" + getWidth() + ", getHeight=" + getHeight());
        return isReallyVisibleInScreen
                && (visibleRect.height() >= getMeasuredHeight() / 2 || visibleRect.width() >= getMeasuredWidth() / 2);
    }

    /**
     * 监听绘制布局，回调数据
     */
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // The listener fires only on a change of state, so repeated frames with the same
            // visibility make no calls.
            boolean isReallyVisible = isVisible();
            if (mCurrentVisible == isReallyVisible) {
                return true;
            } else {
                mCurrentVisible = isReallyVisible;
            }
            if (onViewVisibilityChangedListener != null) {
                onViewVisibilityChangedListener.onWindowVisibilityChanged(isReallyVisible);
            }
            // Always returns true so the pending draw is never cancelled.
            return true;
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        log("onAttachedToWindow");
        // The listener is registered on attach and removed on detach, so checks run only while the
        // view is in a window.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("onDetachedFromWindow");
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        // Detaching always reports not visible and resets the stored state.
        mCurrentVisible = false;
        if (onViewVisibilityChangedListener != null) {
            onViewVisibilityChangedListener.onWindowVisibilityChanged(false);
        }
    }

    /**
     * 设置监听接口回调数据
     *
     * @param onViewVisibilityListener 回调接口
     */
    public void setOnViewVisibilityChangedListener(final OnViewVisibilityListener onViewVisibilityListener) {
        // Replaces any previous listener; if null, state is still tracked but nothing is notified.
        this.onViewVisibilityChangedListener = onViewVisibilityListener;
    }

    /**
     * @Description 监听控件是否可以显示在屏幕上
     */
    public interface OnViewVisibilityListener {

        /**
         * 监听控件是否可以显示在屏幕上
         *
         * @param visible 是否可见
         */
        void onWindowVisibilityChanged(boolean visible);
    }
}
