// Stand-in for BGARefreshLayout: only the members this app calls.
// A vertical container around one content child. Pulling down when the content is at its top
// (or beginRefreshing()) shows the header and calls the delegate's BeginRefreshing; pulling up when
// it is at its bottom (or beginLoadingMore()) shows the footer and calls BeginLoadingMore, if the
// view holder enables loading more. endRefreshing()/endLoadingMore() hide them again.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BGARefreshLayout extends LinearLayout {
    static final int STATE_PULL = 0, STATE_RELEASE = 1, STATE_REFRESHING = 2, STATE_LOADING = 3;

    public interface BGARefreshLayoutDelegate {
        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** @return false when there is nothing more to load */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }

    private BGARefreshViewHolder holder;
    private BGARefreshLayoutDelegate delegate;
    private TextView header;
    private TextView footer;
    private View content;
    private boolean refreshing;
    private boolean loadingMore;
    private float downX, downY;
    private final int touchSlop;
    private final int threshold;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildAt(0);
        content.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        header = line();
        footer = line();
        addView(header, 0);
        addView(footer);
    }

    private TextView line() {
        TextView t = new TextView(getContext());
        int pad = threshold / 4;
        t.setPadding(0, pad, 0, pad);
        t.setGravity(Gravity.CENTER);
        t.setTextColor(Color.GRAY);
        t.setVisibility(GONE);
        return t;
    }

    public void setRefreshViewHolder(BGARefreshViewHolder refreshViewHolder) {
        holder = refreshViewHolder;
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    public void beginRefreshing() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        show(header, STATE_REFRESHING);
        if (delegate != null) {
            delegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void beginLoadingMore() {
        if (refreshing || loadingMore || delegate == null || holder == null || !holder.loadingMoreEnabled) {
            return;
        }
        loadingMore = true;
        show(footer, STATE_LOADING);
        if (!delegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            endLoadingMore();
        }
    }

    public void endLoadingMore() {
        loadingMore = false;
        footer.setVisibility(GONE);
    }

    private void show(TextView line, int state) {
        line.setText(holder != null ? holder.stateText(state) : "");
        line.setVisibility(VISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            return false;
        }
        if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || refreshing || loadingMore) {
            return false;
        }
        float dy = ev.getY() - downY;
        if (Math.abs(dy) < touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX)) {
            return false;
        }
        return !canScroll(content, dy > 0 ? -1 : 1, downX - content.getLeft(), downY - content.getTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && !refreshing) {
                    show(header, dy > threshold ? STATE_RELEASE : STATE_PULL);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing) {
                    header.setVisibility(GONE);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dy > threshold) {
                        beginRefreshing();
                    } else if (dy < -threshold) {
                        beginLoadingMore();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** Whether the view (or a descendant under x,y, in the view's coordinates) can still scroll that way. */
    private static boolean canScroll(View v, int direction, float x, float y) {
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            float px = x + g.getScrollX(), py = y + g.getScrollY();
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                if (c.getVisibility() == VISIBLE && px >= c.getLeft() && px < c.getRight() && py >= c.getTop() && py < c.getBottom()
                        && canScroll(c, direction, px - c.getLeft(), py - c.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }
}
