package com.talnemex.zhengcaijia.quotes;

import android.support.v7.widget.RecyclerView;
import com.talnemex.zhengcaijia.R;
import com.talnemex.zhengcaijia.TestSupport;
import com.talnemex.zhengcaijia.user.common.util.MLog;
import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchDebugTest {
    @Test
    public void debug() throws Exception {
        ShadowLog.stream = System.out;
        MLog.DEBUG = true;
        QuoteScreens.server();
        TestSupport.login("gys001", "a123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tabs = main.findViewById(R.id.tab_bar);
        TestSupport.waitFor(() -> tabs.findViewHolderForAdapterPosition(1) != null);
        QuoteScreens.click(tabs.findViewHolderForAdapterPosition(1).itemView);
        try { TestSupport.waitFor(() -> false); } catch (AssertionError e) { }
        System.out.println("QF=" + QuoteScreens.quoteTab(main));
        if (QuoteScreens.quoteTab(main) != null) {
            System.out.println("children=" + QuoteScreens.quoteTab(main).getChildFragmentManager().getFragments());
            RecyclerView rv = QuoteScreens.list(QuoteScreens.child(main, "EnquiryFm"));
            System.out.println("adapter=" + rv.getAdapter() + " count=" + (rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount()) + " children=" + rv.getChildCount() + " h=" + rv.getHeight());
        }
    }
}
