package com.talnemex.zhengcaijia.counsel;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.talnemex.zhengcaijia.R;

/**
 * Test-only host for the Counsel-area pages that nothing in the app hosts (ZixunFragment,
 * FaguiFragment, DongtaiFragment, QuestionSearchFm): shows the fragment named by the "page" extra.
 */
public class FragmentHost extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.custom);
        setContentView(root);
        try {
            Fragment page = (Fragment) Class.forName(getIntent().getStringExtra("page")).newInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, page, "page").commitNow();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Fragment page() {
        return getSupportFragmentManager().findFragmentByTag("page");
    }
}
