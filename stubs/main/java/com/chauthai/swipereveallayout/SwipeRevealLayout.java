// Stand-in for the outside library SwipeRevealLayout, which is not served: a small working replacement written from this app's calls.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row: child 0 is the view behind, child 1 the main view covering it. Dragging left slides
 * the main view (translationX) by up to the behind view's width; on release it opens fully when
 * dragged past half of that width, else it closes.
 */
public class SwipeRevealLayout extends FrameLayout {

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    private final int touchSlop;
    private SwipeListener swipeListener;
    private float downX;
    private float downY;
    private float startOffset;
    private float offset; // 0 = closed, -behind width = fully open
    private boolean dragging;
    private boolean ignoring; // this gesture went vertical first
    private boolean opened;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes reach only FrameLayout; this stub reads none of the library's own, such as
     * app:dragEdge and app:mode, which the real SwipeRevealLayout uses.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    /** The app only closes at once, so the row moves without animation either way. */
    public void close(boolean animation) {
        settle(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        track(ev);
        return true;
    }

    /** Follows one gesture; returns true while it is a horizontal drag. */
    private boolean track(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset;
                dragging = false;
                ignoring = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                if (!dragging && !ignoring) {
                    if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (Math.abs(dy) > touchSlop) {
                        ignoring = true;
                    }
                }
                if (dragging) {
                    moveTo(startOffset + dx);
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                if (dragging) {
                    moveTo(startOffset + ev.getX() - downX);
                    settle(-offset > behindWidth() / 2f);
                }
                dragging = false;
                ignoring = false;
                return wasDragging;
            default:
                return dragging;
        }
    }

    private int behindWidth() {
        View behind = getChildAt(0);
        return behind.getWidth() > 0 ? behind.getWidth() : behind.getMeasuredWidth();
    }

    private void moveTo(float x) {
        int range = behindWidth();
        offset = Math.max(-range, Math.min(0f, x));
        getChildAt(1).setTranslationX(offset);
        if (swipeListener != null && range > 0) {
            swipeListener.onSlide(this, -offset / range);
        }
    }

    private void settle(boolean open) {
        if (getChildCount() < 2) {
            return;
        }
        moveTo(open ? -behindWidth() : 0f);
        finish(open);
    }

    private void finish(boolean open) {
        if (open == opened) {
            return;
        }
        opened = open;
        if (swipeListener != null) {
            if (open) {
                swipeListener.onOpened(this);
            } else {
                swipeListener.onClosed(this);
            }
        }
    }
}
