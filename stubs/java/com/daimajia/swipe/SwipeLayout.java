// Stand-in for daimajia's SwipeLayout: only the members this app calls.
// A FrameLayout whose last child is the surface and first child the bottom actions, laid at the
// right edge under it. Dragging the surface left reveals the actions; on release it opens when more
// than half is shown, else closes. With clickToClose a tap on the open surface closes it.
// onOpen/onClose are posted, so a listener may change its own lists while closing others.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private boolean clickToClose;
    private boolean open;
    private boolean dragging;
    private float downX, downY, startOffset;
    private VelocityTracker tracker;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void open() {
        settle(true);
    }

    public void close() {
        settle(false);
    }

    private View surface() {
        return getChildAt(getChildCount() - 1);
    }

    private int bottomWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only the right edge is handled, and the first child is pinned there under the surface.
        // The library also offers other drag edges and a pull-out show mode, which this stub
        // lacks.
        if (getChildCount() > 1) {
            View b = getChildAt(0);
            int r = right - left - getPaddingRight();
            b.layout(r - b.getMeasuredWidth(), getPaddingTop(), r, bottom - top - getPaddingBottom());
        }
    }

    private void settle(boolean toOpen) {
        if (open == toOpen && !dragging) {
            return;
        }
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (toOpen) l.onStartOpen(this); else l.onStartClose(this);
        }
        open = toOpen;
        surface().animate().translationX(toOpen ? -bottomWidth() : 0).setDuration(150).start();
        post(() -> {
            for (SwipeListener l : new ArrayList<>(listeners)) {
                if (toOpen) l.onOpen(this); else l.onClose(this);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = -surface().getTranslationX();
                dragging = false;
                // a tap on the open surface is ours: it closes the row
                return open && clickToClose && downX < surface().getRight() - startOffset;
            case MotionEvent.ACTION_MOVE:
                return startDrag(ev);
            default:
                return false;
        }
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            surface().animate().cancel();
            for (SwipeListener l : new ArrayList<>(listeners)) {
                if (dx < 0) l.onStartOpen(this); else l.onStartClose(this);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    float offset = Math.max(0, Math.min(bottomWidth(), startOffset - (ev.getX() - downX)));
                    surface().setTranslationX(-offset);
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onUpdate(this, (int) -offset, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    tracker.computeCurrentVelocity(1000);
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onHandRelease(this, tracker.getXVelocity(), tracker.getYVelocity());
                    }
                    // The choice to open or close looks only at how far the surface moved (more
                    // than half the bottom width). The measured velocity is ignored, while the
                    // library also opens or closes on a fast fling.
                    settle(-surface().getTranslationX() > bottomWidth() / 2f);
                } else if (open && clickToClose && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    close();
                }
                dragging = false;
                tracker.recycle();
                tracker = null;
                break;
            default:
                break;
        }
        return true;
    }
}
