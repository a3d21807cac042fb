/*
 * Hosts two pages, MyFileFm and MyAptFm, in a NoScrollViewPager switched by two toggle buttons,
 * and returns the items the user picked. Its state is shared through public static fields:
 * mFilenum holds this screen's file_num view and mapList collects the chosen entries, so other
 * classes can reach both without a reference to the activity. Submitting returns mapList as
 * "files" only when it holds entries; otherwise the screen just closes.
 */
package com.talnemex.zhengcaijia.user.ui.quote.activitys;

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
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.base.activitys.BaseActivity;
import com.talnemex.zhengcaijia.user.model.TQuoteGoodsVo;
import com.talnemex.zhengcaijia.user.ui.quote.fragments.MyAptFm;
import com.talnemex.zhengcaijia.user.ui.quote.fragments.MyFileFm;
import com.talnemex.zhengcaijia.user.views.viewpager.NoScrollViewPager;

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
     * This field is static, so it holds only the most recently created instance's view; onDestroy
     * clears it.
     */
    public static TextView mFilenum;
    private List<Fragment> fragmentList = new ArrayList<>();
    private int position = 0;
    private List<TQuoteGoodsVo.QuoteRequireAttach> mAttaches = new ArrayList<>();
    public static List<Map<String,Object>> mapList = new ArrayList<>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if(intent!=null){
            // The pos extra selects the starting page: 0 for files (also the default) and any
            // other value for aptitudes.
            position = intent.getIntExtra("pos",0);
            mAttaches = (List<TQuoteGoodsVo.QuoteRequireAttach>) intent.getSerializableExtra("zizhi");
        }
        setContentView(R.layout.file_and_apt_layout);
        mUnbinder = ButterKnife.bind(this);
        // This can only be looked up after setContentView, because the view comes from that
        // layout.
        mFilenum = findViewById(R.id.file_num);
        APP.getInstance().addActivity(this);
        initUI();

    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points at this activity's own view, so a newer
        // instance that has since replaced it is not wiped.
        if (mFilenum != null && mFilenum == findViewById(R.id.file_num)) {
            mFilenum = null;
        }
        super.onDestroy();
    }

    private void initUI() {
        // The static list survives between visits, so it is emptied on each create to stop old
        // selections from being returned.
        mapList.clear();
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        fragmentList.add(new MyFileFm());
        fragmentList.add(new MyAptFm());
        // With two pages and a limit of 2, both fragments stay alive when the user switches pages.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mPager.setCurrentItem(position);
        // The selected toggle has a white background with theme-colored text, and the other is
        // shown the opposite way; myFile() and myApt() repeat the same pattern.
        if (position == 0) {
            myFile.setTextColor(getResources().getColor(R.color.theme_bg2));
            myFile.getDelegate().setBackgroundColor(getResources().getColor(R.color.white)).update();
            myApt.setTextColor(getResources().getColor(R.color.white));
            myApt.getDelegate().setBackgroundColor(getResources().getColor(R.color.theme_bg2)).update();

        } else {
            myFile.setTextColor(getResources().getColor(R.color.white));
            myFile.getDelegate().setBackgroundColor(getResources().getColor(R.color.theme_bg2)).update();
            myApt.setTextColor(getResources().getColor(R.color.theme_bg2));
            myApt.getDelegate().setBackgroundColor(getResources().getColor(R.color.white)).update();

        }
    }
    @OnClick(R.id.my_files)
    void myFile() {
        myFile.setTextColor(getResources().getColor(R.color.theme_bg2));
        myFile.getDelegate().setBackgroundColor(getResources().getColor(R.color.white)).update();
        myApt.setTextColor(getResources().getColor(R.color.white));
        myApt.getDelegate().setBackgroundColor(getResources().getColor(R.color.theme_bg2)).update();
        mPager.setCurrentItem(0);
    }
    @OnClick(R.id.my_apt)
    void myApt() {
        myFile.setTextColor(getResources().getColor(R.color.white));
        myFile.getDelegate().setBackgroundColor(getResources().getColor(R.color.theme_bg2)).update();
        myApt.setTextColor(getResources().getColor(R.color.theme_bg2));
        myApt.getDelegate().setBackgroundColor(getResources().getColor(R.color.white)).update();
        mPager.setCurrentItem(1);
    }
    @OnClick(R.id.submit)
    void subMit(){
        // mapList is an ArrayList, which is why the cast to Serializable holds. When the list is
        // empty, no result is set, so the caller receives RESULT_CANCELED.
        if(mapList.size()>0){
            Intent intent = new Intent();
            intent.putExtra("files", (Serializable) mapList);
            setResult(RESULT_OK,intent);
            finish();
        }else{
            finish();
        }
    }
    @OnClick(R.id.back)
    void back(){
        finish();
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    private  class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Fragment getItem(int index) {
            return fragmentList.get(index);
        }

    }
}
