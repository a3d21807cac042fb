/*
 * Shows a one-button message dialog. The caller sets the text with setMsg. onCreateView inflates
 * the layout and binds its views through ButterKnife. Before showing, setUiBeforShow copies the
 * text into the content view and makes the button dismiss the dialog.
 */
package com.talnemex.zhengcaijia.user.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.dialog.widget.base.BaseDialog;
import com.flyco.roundview.RoundTextView;
import com.talnemex.zhengcaijia.R;

public class MsgDialog extends BaseDialog<MsgDialog> {

    @BindView(R.id.content_tv)
    TextView mContent;
    @BindView(R.id.submit)
    RoundTextView mSubmit;
    private Context mContext;
    private String msg;

    @Override
    public View onCreateView() {
        widthScale(0.7f);
        View inflate = View.inflate(mContext, R.layout.msg_tip_layout, null);
        ButterKnife.bind(this, inflate);

        return inflate;
    }

    @Override
    public void setUiBeforShow() {
        // msg is read only here, so setMsg has to run before the dialog is shown.
        mContent.setText(getMsg());
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    public MsgDialog(Context context) {
        super(context);
        mContext = context;

    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
