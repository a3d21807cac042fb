/*
 * Hosts two fragment pages, MyFileFmSingle and MyAptFmSingle, in a pager that is switched only
 * through two header buttons, and hands the static list mapListZizhi back to its caller. onCreate
 * empties that list, reads the caller's "pos" and builds the pager. The submit button then returns
 * "pos", the list and an "isHttp" flag taken from MyAptFmSingle.Zizhi1. Because mFilenum and
 * mapListZizhi are static, any class can reach them while this screen is open; onDestroy releases
 * mFilenum only if it still belongs to this instance.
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
import com.talnemex.zhengwuapp.user.ui.quote.fragments.MyAptFmSingle;
import com.talnemex.zhengwuapp.user.ui.quote.fragments.MyFileFmSingle;
import com.talnemex.zhengwuapp.user.views.viewpager.NoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilesZizhiActivity extends BaseActivity {

    private List<Fragment> fragmentList = new ArrayList<>();
    private  int pos;
    @BindView(R.id.my_files)
    RoundTextView myFile;
    @BindView(R.id.my_apt)
    RoundTextView myApt;
    @BindView(R.id.view_pager)
    NoScrollViewPager mPager;
    /**
     * Static, so it outlives any single instance; onCreate assigns it and onDestroy sets it back
     * to null.
     */
    public static TextView mFilenum;
    /**
     * Static list that subMit sends back as the "zizhi" extra. It is emptied at every onCreate, so
     * entries from an earlier visit are not returned again.
     */
    public static List<Map<String, Object>> mapListZizhi = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before anything else so each new screen starts empty, even though the static
        // list survives between instances.
        mapListZizhi.clear();
        Intent intent = getIntent();
        if (intent != null) {
          // Falls back to 0 when the caller passed no "pos"; the value is only echoed back by
          // subMit.
          pos=intent.getIntExtra("pos",0);

        }
        setContentView(R.layout.file_and_apt_layout);
        // Binding has to follow setContentView, because it looks views up in the inflated layout.
        mUnbinder = ButterKnife.bind(this);
        mFilenum=findViewById(R.id.file_num);
        APP.getInstance().addActivity(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        // The identity check leaves the field alone if another instance has already put its own
        // view there. Without the reset, the static field would keep this destroyed activity's
        // view, and through it the activity, reachable.
        if (mFilenum != null && mFilenum == findViewById(R.id.file_num)) {
            mFilenum = null;
        }
        super.onDestroy();
    }
    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg), 0);
        fragmentList.add( new MyFileFmSingle());
        fragmentList.add( new MyAptFmSingle());
        // With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
        // not recreate them.
        mPager.setOffscreenPageLimit(2);
        mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }
    @OnClick(R.id.my_files)
    void myFile() {
        myFile.setTextColor(getResources().getColor(R.color.theme_bg));
        myFile.getDelegate()
                .setBackgroundColor(getResources().getColor(R.color.white))
                .update();
        myApt.setTextColor(getResources().getColor(R.color.white));
        myApt.getDelegate()
                .setBackgroundColor(getResources().getColor(R.color.theme_bg))
                .update();
        mPager.setCurrentItem(0);
    }

    @OnClick(R.id.my_apt)
    void myApt() {
        myFile.setTextColor(getResources().getColor(R.color.white));
        myFile.getDelegate()
                .setBackgroundColor(getResources().getColor(R.color.theme_bg))
                .update();
        myApt.setTextColor(getResources().getColor(R.color.theme_bg));
        myApt.getDelegate()
                .setBackgroundColor(getResources().getColor(R.color.white))
                .update();
        mPager.setCurrentItem(1);
    }
    @OnClick(R.id.submit)
    void subMit(){
        // With an empty list the activity finishes without calling setResult, so the caller
        // receives RESULT_CANCELED and no data.
        if (mapListZizhi.size()>0){
            Intent intent=new Intent();
            intent.putExtra("pos", pos);
            // The cast works while the field still holds the ArrayList it was initialized with.
            intent.putExtra("zizhi", (Serializable) mapListZizhi);
            // isHttp is true exactly when MyAptFmSingle's static Zizhi1 has entries, no matter
            // what mapListZizhi contains.
            if (MyAptFmSingle.Zizhi1.size()>0){
                intent.putExtra("isHttp", true);
            }else {
                intent.putExtra("isHttp", false);
            }
            setResult(RESULT_OK,intent);
            finish();
        }else {
            finish();
        }

    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }
    /**
     * Serves the fragmentList built in initUI. Position 0 is MyFileFmSingle and position 1 is
     * MyAptFmSingle, in the order they were added.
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
