/*
 * Uses the same two-page layout as FilesAndAptActivity, but with MyFileFmSingle and MyAptFmSingle,
 * collecting the picks into the static mapListZizhi. onCreate empties mapListZizhi and
 * MyAptFmSingle.Zizhi1 before the fragments are created, so each visit starts with no selections.
 * Submitting returns pos, the list under "zizhi", and an isHttp flag that is true only when Zizhi1
 * holds entries. An empty selection closes the screen without setting a result.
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
import com.talnemex.zhengcaijia.user.ui.quote.fragments.MyAptFmSingle;
import com.talnemex.zhengcaijia.user.ui.quote.fragments.MyFileFmSingle;
import com.talnemex.zhengcaijia.user.views.viewpager.NoScrollViewPager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilesZizhiActivity extends BaseActivity {
    @BindView(R.id.my_files)
    RoundTextView myFile;
    @BindView(R.id.my_apt)
    RoundTextView myApt;
    @BindView(R.id.view_pager)
    NoScrollViewPager mPager;
    public static TextView mFilenum;
    private List<Fragment> fragmentList = new ArrayList<>();
    public static List<Map<String,Object>> mapListZizhi = new ArrayList<>();
    private int pos;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both static lists are emptied before setContentView and the fragments, so nothing left
        // over from an earlier visit is returned.
        mapListZizhi.clear();
        MyAptFmSingle.Zizhi1.clear();
        Intent intent = getIntent();
        if(intent!=null){
            // Here pos is not a page index; it is only echoed back in the result so the caller
            // knows which entry the attachments belong to.
            pos = intent.getIntExtra("pos",0);
        }
        setContentView(R.layout.file_and_apt_layout);
        mUnbinder = ButterKnife.bind(this);
        mFilenum = findViewById(R.id.file_num);
        APP.getInstance().addActivity(this);
        initUI();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The same guard as in FilesAndAptActivity: mFilenum is cleared only if it still holds
        // this instance's view, though here it runs after super.onDestroy.
        if (mFilenum != null && mFilenum == findViewById(R.id.file_num)) {
            mFilenum = null;
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);
        fragmentList.add(new MyFileFmSingle());
        fragmentList.add(new MyAptFmSingle());
        mPager.setOffscreenPageLimit(2);
        // No setCurrentItem call follows, so the pager opens on page 0, and the toggle colors stay
        // as the layout sets them until one is tapped.
        mPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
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
        if(mapListZizhi.size()>0){
            Intent intent = new Intent();
            intent.putExtra("pos",pos);
            intent.putExtra("zizhi", (Serializable) mapListZizhi);
            // isHttp reports whether MyAptFmSingle.Zizhi1 gathered any entries during this visit.
            if(MyAptFmSingle.Zizhi1.size()>0){
                intent.putExtra("isHttp",true);
            }else{
                intent.putExtra("isHttp",false);
            }
            setResult(RESULT_OK,intent);
            finish();
        }else{
            // Closing without setResult leaves the caller with RESULT_CANCELED.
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
