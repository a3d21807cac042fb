// Stand-in for iwgang's CountdownView: only the members this app calls.
// Shows the time left as text ("N天 HH:mm:ss"), ticking every second while attached; when a
// running countdown reaches zero the OnCountdownEndListener is called.
package cn.iwgang.countdownview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class CountdownView extends TextView {
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private OnCountdownEndListener listener;
    private long endAt;
    private boolean running;
    private final Runnable tick = this::tick;

    /**
     * The attrs go only to TextView here; the library's CountdownView reads its own attributes
     * (which time units to show, sizes, colours) from them, and this stub ignores those.
     */
    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millisecond) {
        removeCallbacks(tick);
        endAt = SystemClock.elapsedRealtime() + millisecond;
        running = millisecond > 0;
        show(Math.max(millisecond, 0));
        if (running) {
            postDelayed(tick, 1000);
        }
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    private void tick() {
        long left = endAt - SystemClock.elapsedRealtime();
        if (left > 0) {
            show(left);
            postDelayed(tick, Math.min(1000, left));
            return;
        }
        running = false;
        show(0);
        if (listener != null) {
            listener.onEnd(this);
        }
    }

    private void show(long ms) {
        long s = (ms + 999) / 1000;
        String hms = String.format(Locale.US, "%02d:%02d:%02d", s / 3600 % 24, s / 60 % 60, s % 60);
        setText(s >= 86400 ? (s / 86400) + "天 " + hms : hms);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(tick);
        if (running) {
            post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
