// Stand-in for FlycoDialog's BaseDialog: only the members this app calls.
// On first show the subclass's onCreateView() becomes the content, then setUiBeforShow() runs;
// the window is widthScale() of the screen wide, on a white rounded background.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    private float scaleOfWidth = 1f;

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        getWindow().setBackgroundDrawable(bg);
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        this.scaleOfWidth = widthScale;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        setUiBeforShow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        int screen = getContext().getResources().getDisplayMetrics().widthPixels;
        getWindow().setLayout((int) (screen * scaleOfWidth), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
