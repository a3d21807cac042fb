// Stand-in for FlycoDialog's NormalDialog: only the members this app calls.
// A title, the content text and btnNum buttons; button i runs the i-th OnBtnClickL given to
// setOnBtnClickL (or just dismisses when it has none).
package com.flyco.dialog.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseDialog;

public class NormalDialog extends BaseDialog<NormalDialog> {
    public static final int STYLE_TWO = 1;

    private String title = "";
    private String content = "";
    private int style;
    private int btnNum = 2;
    private String[] btnTexts = {"取消", "确定"};
    private float titleTextSize = 18f;
    private boolean titleShow = true;
    private OnBtnClickL[] listeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
        widthScale(0.85f);
    }

    public NormalDialog content(String content) { this.content = content; return this; }

    public NormalDialog style(int style) { this.style = style; return this; }

    public NormalDialog title(String title) { this.title = title; return this; }

    /**
     * Any count is taken here, and a button is made only where a text exists; the library's btnNum
     * throws IllegalStateException for counts outside one to three.
     */
    public NormalDialog btnNum(int btnNum) { this.btnNum = btnNum; return this; }

    public NormalDialog btnText(String... btnTexts) { this.btnTexts = btnTexts; return this; }

    public NormalDialog titleTextSize(float titleTextSize) { this.titleTextSize = titleTextSize; return this; }

    public NormalDialog isTitleShow(boolean titleShow) { this.titleShow = titleShow; return this; }

    /**
     * Any number of listeners is accepted, and listener i goes to button i in display order. The
     * library throws IllegalStateException unless one to three are given.
     */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    public View onCreateView() {
        Context c = getContext();
        int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        if (titleShow) {
            TextView t = new TextView(c);
            t.setText(title);
            t.setTextSize(titleTextSize);
            t.setTypeface(Typeface.DEFAULT_BOLD);
            t.setTextColor(Color.parseColor("#333333"));
            t.setGravity(style == STYLE_TWO ? Gravity.CENTER : Gravity.START);
            root.addView(t);
        }
        TextView body = new TextView(c);
        body.setText(content);
        body.setTextSize(15);
        body.setTextColor(Color.parseColor("#666666"));
        body.setGravity(style == STYLE_TWO ? Gravity.CENTER : Gravity.START);
        body.setPadding(0, pad, 0, pad);
        root.addView(body);
        LinearLayout row = new LinearLayout(c);
        for (int i = 0; i < btnNum && i < btnTexts.length; i++) {
            final int index = i;
            TextView b = new TextView(c);
            b.setText(btnTexts[i]);
            b.setTextSize(15);
            b.setTextColor(Color.parseColor("#1e88e5"));
            b.setGravity(Gravity.CENTER);
            b.setPadding(0, pad / 2, 0, pad / 2);
            b.setOnClickListener(v -> {
                if (index < listeners.length && listeners[index] != null) {
                    listeners[index].onBtnClick();
                } else {
                    dismiss();
                }
            });
            row.addView(b, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(row);
        return root;
    }

    @Override
    public void setUiBeforShow() {
    }
}
