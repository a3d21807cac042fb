/*
 * Hosts two pages, built from MyFileFm and MyAptFm, in a NoScrollViewPager. Two round tab buttons
 * switch between the pages, and their colours are swapped to mark the selected one. The starting
 * page comes from the pos extra. The static mapList is emptied on each creation and, on submit,
 * returned to the caller as the files extra when it holds anything. The static mFilenum exposes
 * this screen's file_num view to other classes.
 */
package com.talnemex.zhengwuapp.user.ui.quote.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengwuapp.R;
import com.talnemex.zhengwuapp.user.APP;
import com.talnemex.zhengwuapp.user.base.activitys.BaseActivity;
import com.talnemex.zhengwuapp.user.model.TQuoteGoodsVo;
import com.talnemex.zhengwuapp.user.ui.quote.fragments.MyAptFm;
import com.talnemex.zhengwuapp.user.ui.quote.fragments.MyFileFm;
import com.talnemex.zhengwuapp.user.views.viewpager.NoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilesAndAptActivity extends BaseActivity {
    @BindView(R.id.my_files)
    RoundTextView myFile;
    @BindView(R.id.my_apt)
    RoundTextView myApt;
    @BindView(R.id.view_pager)
    NoScrollViewPager mPager;
    /**
     * Both are public static and shared by every instance; mFilenum is cleared in onDestroy().
     * initUI() therefore clears mapList on each creation.
     */
    public static TextView mFilenum;
    private List<Fragment> fragmentList = new ArrayList<>();
    public static List<Map<String, Object>> mapList = new ArrayList<>();
    /**
     * The page to open first. 0 opens the first page with its tab highlighted, and any other value
     * highlights the second tab.
     */
    private int position = 0;
    private List<TQuoteGoodsVo.QuoteRequireAttach> mAttaches = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            position = intent.getIntExtra("pos", 0);
            Serializable serializable = intent.getSerializableExtra("zizhi");
            mAttaches = (List<TQuoteGoodsVo.QuoteRequireAttach>) serializable;
        }
        setContentView(R.layout.file_and_apt_layout);
        mUnbinder = ButterKnife.bind(this);
        // Stored only after setContentView, since findViewById finds nothing before it. A later
        // instance overwrites the previous one's view.
        mFilenum = (TextView) findViewById(R.id.file_num);
        APP.getInstance().addActivity(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only while it still holds this activity's own view. That way, closing
        // an older instance does not null the view of a newer one that has already replaced it.
        if (mFilenum == findViewById(R.id.file_num)) {
            mFilenum = null;
        }
    }


    private void initUI() {
        mapList.clear();
        StatusBarUtil.setColor(this,
                getResources().getColor(R.color.theme_bg), 0);
        MyFileFm myFileFm = new MyFileFm();
        MyAptFm myAptFm = new MyAptFm();
        fragmentList.add(myFileFm);
        fragmentList.add(myAptFm);
        // A limit of 2 with two pages keeps both fragments alive, so switching pages destroys
        // neither one.
        mPager.setOffscreenPageLimit(2);
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
        mPager.setCurrentItem(position);
        // The highlighted tab gets a white background with theme-coloured text, and the other tab
        // gets the reverse. myFile() and myApt() apply the same pairs.
        if (position == 0) {
            myFile.setTextColor(getResources().getColor(R.color.theme_bg));
            myFile.getDelegate().setBackgroundColor(getResources().getColor(R.color.white)).update();
            myApt.setTextColor(getResources().getColor(R.color.white));
            myApt.getDelegate().setBackgroundColor(getResources().getColor(R.color.theme_bg)).update();
        } else {
            myFile.setTextColor(getResources().getColor(R.color.white));
            myFile.getDelegate().setBackgroundColor(getResources().getColor(R.color.theme_bg)).update();
            myApt.setTextColor(getResources().getColor(R.color.theme_bg));
            myApt.getDelegate().setBackgroundColor(getResources().getColor(R.color.white)).update();
        }
    }

    @OnClick(R.id.my_files)
    void myFile() {
        myFile.setTextColor(getResources().getColor(R.color.theme_bg));
        myFile.getDelegate().setBackgroundColor(getResources().getColor(R.color.white)).update();
        myApt.setTextColor(getResources().getColor(R.color.white));
        myApt.getDelegate().setBackgroundColor(getResources().getColor(R.color.theme_bg)).update();
        mPager.setCurrentItem(0);
    }

    @OnClick(R.id.my_apt)
    void myApt() {
        myFile.setTextColor(getResources().getColor(R.color.white));
        myFile.getDelegate().setBackgroundColor(getResources().getColor(R.color.theme_bg)).update();
        myApt.setTextColor(getResources().getColor(R.color.theme_bg));
        myApt.getDelegate().setBackgroundColor(getResources().getColor(R.color.white)).update();
        mPager.setCurrentItem(1);
    }

    @OnClick(R.id.submit)
    void subMit() {
        // Only a non-empty list is returned. Otherwise the activity finishes without setResult, so
        // the caller sees RESULT_CANCELED. The list travels as Serializable, so its maps and
        // values must be serializable too.
        if (mapList.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("files", (Serializable) mapList);
            setResult(-1, intent);
            finish();
        } else {
            finish();
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /**
     * Serves the fragments created in initUI() by index. initUI() adds them before setting the
     * adapter, so getItem never sees an empty list.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

}
