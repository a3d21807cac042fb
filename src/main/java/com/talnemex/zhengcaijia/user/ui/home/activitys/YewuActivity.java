/*
 * Lists fixed guide titles and opens the matching web page in YewuWebViewActivity, passing the
 * title and a URL built from SERVER_BASE_URL2 and the page name. The two static arrays are the
 * whole data source; the adapter and the click handler index them by the same row position.
 */
package com.talnemex.zhengcaijia.user.ui.home.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.ui.YewuWebViewActivity;

/**
 * 业务指南：每一项打开 SERVER_BASE_URL2 下的一个 H5 指南页（YewuWebViewActivity，不带 token）
 */
public class YewuActivity extends BaseActivity {
    // 标题与页面名一一对应
    private static final String[] TITLES = {"网上竞价", "网上询价", "电子合同", "商品管理", "服务费用", "采购咨询"};
    /**
     * PAGES[i] is the page for TITLES[i]; both arrays must keep the same length and order, since
     * the row count comes from TITLES and a click reads PAGES at the same position.
     */
    private static final String[] PAGES = {"guide-bidding", "guide-enquiry", "guide-contract", "guide-goods", "guide-fee", "guide-counsel"};

    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.yewu_list)
    ListView mList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yewu_layout);
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
        initUI();
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        mTitle.setText("业务指南");
        mList.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public Object getItem(int position) {
                return TITLES[position];
            }

            @Override
            public long getItemId(int position) {
                // The row position doubles as the id.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is and only its text is replaced.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.yewu_item, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.title_tv)).setText(TITLES[position]);
                return convertView;
            }
        });
        // Example: tapping the third row opens "电子合同" at SERVER_BASE_URL2 +
        // "h5/yewu/guide-contract".
        mList.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(getBaseContext(), YewuWebViewActivity.class)
                        .putExtra("title", TITLES[position])
                        .putExtra("url", UrlConstant.SERVER_BASE_URL2 + "h5/yewu/" + PAGES[position])));
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }
}
