/*
 * A LinearLayout that shows its first child as text clipped to foldLines lines and its second
 * child as a toggle that expands the text to every line and collapses it again. onFinishInflate
 * captures the two children once. Each onMeasure then re-reads the line count, shows or hides the
 * toggle, resizes the text to the height for the current isOpen state and re-attaches the click
 * handler. A click flips isOpen, sets the matching height and swaps the toggle label between the
 * expand and collapse texts.
 */
package com.talnemex.zhengcaijia.user.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ExpandableTextView 自定义控件，可展开，收起
 * TextView 和 打开按钮 平铺
 */

public class ExpandableTextView extends LinearLayout {

    // mTextView 的行数，超过 foldLines 就折叠
    private int lineCounts;
    /**
     * Child 0 and child 1, taken in onFinishInflate. Both are cast to TextView, so the toggle must
     * be a TextView or a subclass such as Button.
     */
    private TextView mTextView, mOpenBtn;

    /**
     * Whether the text currently shows all its lines. It starts collapsed and only the toggle's
     * click handler flips it.
     */
    private boolean isOpen = false;

    /**
     * Number of lines shown while collapsed. Text with this many lines or fewer gets no toggle.
     */
    private int foldLines = 1;

    public ExpandableTextView(Context context) { this(context, null); }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    // 在这儿初始化，才能保证子view获取到高度和宽度（居然0.0）
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initView() {

        // Read after super.onMeasure has measured the children, so the count matches the text's
        // current width.
        lineCounts = mTextView.getLineCount();
        // For short text the toggle is set to GONE, so it takes no space in the row.
        if (lineCounts <= foldLines) {
            mOpenBtn.setVisibility(GONE);
            mTextView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            mOpenBtn.setVisibility(VISIBLE);
        }
        if (isOpen) {
            // Resizes only when the height differs from lines times line height; for example, 5
            // lines of 40 px compare against 200. On newer platforms the new height adds
            // getLineSpacingExtra, and on older ones it adds a fixed 5 px.
            if (mTextView.getHeight() != lineCounts * mTextView.getLineHeight()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Jellybean和上面稍稍有点区别，要添加getLineSpacingExtra。

                    mTextView.setHeight(mTextView.getLineHeight() * mTextView.getLineCount() + (int)
                            mTextView.getLineSpacingExtra());
                } else {
                    // 低版本，行距额外增加5个像素
                    mTextView.setHeight(mTextView.getLineHeight() * mTextView.getLineCount() + 5);
                }
            }
        } else {
            // Collapsed target: for example, foldLines 1 with 40 px lines and no extra spacing
            // gives 40 px on newer platforms and 45 px on older ones.
            if (mTextView.getHeight() != foldLines * mTextView.getLineHeight()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mTextView.setHeight(mTextView.getLineHeight() * foldLines + (int) mTextView
                            .getLineSpacingExtra());
                } else {
                    mTextView.setHeight(mTextView.getLineHeight() * foldLines + 5);
                }
            }
        }

        // Each measure pass replaces the previous listener with a new one. It reads isOpen when
        // clicked, so it always toggles the shared field.
        mOpenBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Collapsing shrinks the text back to foldLines lines and relabels the toggle for
                // expanding.
                if (isOpen) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mTextView.setHeight(mTextView.getLineHeight() * foldLines + (int) mTextView
                                .getLineSpacingExtra());
                    } else {
                        mTextView.setHeight(mTextView.getLineHeight() * foldLines + 5);
                    }
                    mOpenBtn.setText("展开");
                    isOpen = false;
                } else {
                    // Expanding grows the text to the live line count, so text changed since the
                    // last measure is still fully shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mTextView.setHeight(mTextView.getLineHeight() * mTextView.getLineCount() +
                                (int) mTextView.getLineSpacingExtra());
                    } else {
                        mTextView.setHeight(mTextView.getLineHeight() * mTextView.getLineCount() + 5);
                    }
                    mOpenBtn.setText("收起");
                    isOpen = true;
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("zyr", "onMeasure");
        // Runs on every measure pass, so the height and toggle visibility follow text changes made
        // after inflation.
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Log.d("zyr", "onFinishInflate");
        // Needs the text child and the toggle child. With fewer than two children, both fields
        // stay null.
        if (getChildCount() >= 2) {
            // The null check keeps the first pair of children that was captured.
            if (mTextView == null || mOpenBtn == null) {
                mTextView = (TextView) getChildAt(0);
                mOpenBtn = (TextView) getChildAt(1);
            }
        } else {
            Log.d("zyr", "ExpandableTextView 必须至少要2个子view");
        }
    }

}
