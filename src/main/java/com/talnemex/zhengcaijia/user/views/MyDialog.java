/*
 * Bottom-sheet Dialog whose content view slides in and out by animating translationY.
 * setContentView keeps the view so that show() can place the window full-width at the bottom and,
 * once the view is laid out, start the slide-in; dismiss() runs the slide-out and closes the
 * dialog in the animation's end action, with mDismissing blocking repeat calls meanwhile. Set the
 * durations and height before show(), which reads them there.
 */
package com.talnemex.zhengcaijia.user.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * Bottom sheet dialog: the content fills the width at the bottom of the screen, slides up over
 * inDuration ms when shown and slides down over outDuration ms before the dialog closes.
 */
public class MyDialog extends Dialog {

    private long mInDuration;
    private long mOutDuration;
    private int mHeightParam = ViewGroup.LayoutParams.WRAP_CONTENT;
    private View mContentView;
    private boolean mDismissing = false;

    public MyDialog(Context context) {
        super(context);
        // Must run before any content is set, because window features cannot be requested after
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void inDuration(long duration) {
        mInDuration = duration;
    }

    public void outDuration(long duration) {
        mOutDuration = duration;
    }

    /**
     * Window height: a size in px, WRAP_CONTENT (-2) or MATCH_PARENT (-1).
     */
    public void heightParam(int heightParam) {
        mHeightParam = heightParam;
    }

    @Override
    public void setContentView(View view) {
        mContentView = view;
        super.setContentView(view);
    }

    @Override
    public void show() {
        super.show();
        mDismissing = false;
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, mHeightParam);
        if (mContentView != null) {
            // Clears any offset left by an earlier slide-out, so a re-shown sheet is not drawn
            // off-screen.
            mContentView.setTranslationY(0);
        }
        if (mContentView != null && mInDuration > 0) {
            final View content = mContentView;
            // The height is only known after layout, so a one-shot pre-draw listener sets the
            // start offset: a 400 px sheet starts at translationY 400 and moves to 0.
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    content.setTranslationY(content.getHeight());
                    content.animate().translationY(0).setDuration(mInDuration).start();
                    return true;
                }
            });
        }
    }

    @Override
    public void dismiss() {
        if (mDismissing) {
            return;
        }
        // With no content view, no positive out duration or no visible window, the dialog closes
        // at once without animating.
        if (mContentView == null || mOutDuration <= 0 || !isShowing()) {
            super.dismiss();
            return;
        }
        mDismissing = true;
        // Cancels a running slide-in so the slide-out starts from where the sheet is now.
        mContentView.animate().cancel();
        mContentView.animate().translationY(mContentView.getHeight()).setDuration(mOutDuration)
                .withEndAction(() -> {
                    // The activity may have gone while the sheet slid out.
                    if (ViewCompat.isAttachedToWindow(getWindow().getDecorView())) {
                        MyDialog.super.dismiss();
                    }
                    mDismissing = false;
                }).start();
    }
}
