// Stand-in for rorbin's badgeview QBadgeView: only the members this app calls.
// bindTarget wraps the target in a frame with this view on top, which draws the number in a
// circle at the target's top-right corner (hidden for 0). Dragging the badge away by more than
// three times its size and letting go hides it and reports STATE_SUCCEED; a shorter drag
// reports STATE_CANCELED.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class QBadgeView extends View implements Badge {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;
    private View target;
    private OnDragStateChangedListener listener;
    private boolean dragging;
    private float dragX, dragY;

    public QBadgeView(Context context) {
        super(context);
        bgPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setBadgeTextSize(11, true);
    }

    @Override
    public Badge bindTarget(View view) {
        target = view;
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        parent.removeView(view);
        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(view, new FrameLayout.LayoutParams(lp.width, lp.height));
        frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, lp);
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        number = badgeNum;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        bgPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener l) {
        listener = l;
        return this;
    }

    private float radius() {
        return textPaint.getTextSize() * 0.8f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // takes the frame's size, never makes it bigger
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero or a negative number draws nothing, and every count is drawn in full. rorbin's
        // QBadgeView hides only 0, draws a plain dot for a negative number and shows 99+ above 99.
        if (number <= 0) {
            return;
        }
        float r = radius();
        float x = dragging ? dragX : getWidth() - r, y = dragging ? dragY : r;
        canvas.drawCircle(x, y, r, bgPaint);
        canvas.drawText(String.valueOf(number), x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float r = radius();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A drag can start even when no listener is set. In the library the badge becomes
                // draggable only once a listener is set.
                if (number <= 0 || ev.getX() < getWidth() - 2 * r || ev.getY() > 2 * r) {
                    return false;
                }
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                fire(OnDragStateChangedListener.STATE_START);
                // fall through
            case MotionEvent.ACTION_MOVE:
                dragX = ev.getX();
                dragY = ev.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                boolean away = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.hypot(ev.getX() - (getWidth() - r), ev.getY() - r) > 3 * 2 * r;
                if (away) {
                    number = 0;
                }
                invalidate();
                fire(away ? OnDragStateChangedListener.STATE_SUCCEED : OnDragStateChangedListener.STATE_CANCELED);
                return true;
            default:
                return true;
        }
    }

    private void fire(int state) {
        if (listener != null) {
            listener.onDragStateChanged(state, this, target);
        }
    }
}
