/*
 * Lists the files in the LecoConstant.DIR folder in two tabbed lists, splitting image files from
 * all others by the "fFileType" entry of each file map. initUI rebuilds the lists on every
 * onResume, so files added while another screen was on top appear when the user returns. The word
 * and photo click handlers only switch which list, label colour and underline are visible; they do
 * not reload data. ButterKnife binds the views in onCreate, and onDestroy releases the binding.
 */
package com.talnemex.zhengcaijia.user.ui.my.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaeger.library.StatusBarUtil;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.user.APP;
import com.talnemex.zhengcaijia.user.common.LecoConstant;
import com.talnemex.zhengcaijia.user.ui.WiFiActivity;
import com.talnemex.zhengcaijia.user.ui.my.adapter.MyFileAdapter;
import com.talnemex.zhengcaijia.user.utils.FileUtil;
import com.talnemex.zhengcaijia.user.utils.LecoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFileActivity extends AppCompatActivity {

    /**
     * Handle returned by ButterKnife.bind, kept so onDestroy can clear the bound views and click
     * listeners.
     */
    Unbinder mUnbinder;

    @BindView(R.id.word_list)
    ListView mWordList;

    @BindView(R.id.photo_list)
    ListView mPhotoList;

    @BindView(R.id.word)
    TextView mWord;
    @BindView(R.id.photo)
    TextView mPhoto;

    @BindView(R.id.line1)
    View line1;
    @BindView(R.id.line2)
    View line2;

    /**
     * Adapter for the non-image files; myFileAdapter2 holds the image files. initUI replaces both
     * on every call.
     */
    private MyFileAdapter myFileAdapter;
    private MyFileAdapter myFileAdapter2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.my_file_layout);
        // Binding must come after setContentView, because the views are looked up in that layout.
        mUnbinder = ButterKnife.bind(this);
        APP.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes both lists each time the activity comes
        // back to the foreground.
        initUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }

    private void initUI() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.theme_bg2), 0);

        // When the SD card check fails, no adapters are set, and the lists keep whatever adapters
        // a previous resume gave them.
        if (LecoUtil.isSDcardAvailable()) {

            List<Map<String, Object>> files = FileUtil.getInstance().getFiles(LecoConstant.DIR);
            List<Map<String, Object>> word = new ArrayList<>();
            List<Map<String, Object>> photo = new ArrayList<>();
            if (files != null && files.size() > 0) {

                for (int i = 0; i < files.size(); i++) {
                    Map<String, Object> map = files.get(i);
                    // A map with no "fFileType" value goes into neither list.
                    if (map.get("fFileType") != null) {
                        // The match ignores case, so a type of "PNG" or "Jpeg" goes into photo,
                        // while "pdf" or "docx" goes into word.
                        if (map.get("fFileType").toString().equalsIgnoreCase("jpg") ||
                                map.get("fFileType").toString().equalsIgnoreCase("png") ||
                                map.get("fFileType").toString().equalsIgnoreCase("bmp") ||
                                map.get("fFileType").toString().equalsIgnoreCase("gif") ||
                                map.get("fFileType").toString().equalsIgnoreCase("jpeg")) {

                            photo.add(map);
                        } else {
                            word.add(map);
                        }
                    }
                }
            }

            // The third argument is 0 for the non-image list and 1 for the image list.
            myFileAdapter = new MyFileAdapter(getBaseContext(), word, 0);

            myFileAdapter2 = new MyFileAdapter(getBaseContext(), photo, 1);
            mWordList.setAdapter(myFileAdapter);
            mPhotoList.setAdapter(myFileAdapter2);
        }

    }


    @OnClick(R.id.back)
    void back() {
        finish();
    }


    @OnClick(R.id.right_tv)
    void right() {

        // Opens WiFiActivity over this screen; onResume rebuilds the file lists when the user
        // comes back.
        startActivity(new Intent(getBaseContext(), WiFiActivity.class));
    }


    @OnClick(R.id.word)
    void word() {
        mWord.setTextColor(getResources().getColor(R.color.theme_bg2));
        mPhoto.setTextColor(getResources().getColor(R.color.color_6));
        line1.setVisibility(View.VISIBLE);
        line2.setVisibility(View.INVISIBLE);
        mWordList.setVisibility(View.VISIBLE);
        mPhotoList.setVisibility(View.GONE);
    }

    @OnClick(R.id.photo)
    void photo() {
        mWord.setTextColor(getResources().getColor(R.color.color_6));
        mPhoto.setTextColor(getResources().getColor(R.color.theme_bg2));
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.VISIBLE);
        mWordList.setVisibility(View.GONE);
        mPhotoList.setVisibility(View.VISIBLE);
    }

}
