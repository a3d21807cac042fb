/*
 * Starts MainActivity and checks the labels of its five tabs in order. It then lists every visible
 * text on the screen and saves a PNG of the screen under target for inspection. NATIVE graphics
 * mode makes draw() put real pixels into the bitmap.
 */
package com.talnemex.zhengcaijia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.zhengcaijia.user.ui.home.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The start: the launcher activity with the real APP, against the stand-in; prints the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void startsOnTheMainScreenWithFiveTabs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabBar = main.findViewById(R.id.tab_bar);
        TestSupport.waitFor(() -> tabBar.getChildCount() == 5);
        List<String> tabs = new ArrayList<>();
        texts(tabBar, tabs);
        // List.toString joins the labels as [a, b, ...] in tab order, so both the order and the
        // count are checked.
        assertEquals("[公告, 报价, 咨询, 消息, 我的]", tabs.toString());

        View decor = main.getWindow().getDecorView();
        List<String> screen = new ArrayList<>();
        texts(decor, screen);
        System.out.println("Main screen shows: " + screen);
        // The decor view's size after setup sets the image size; a width or height of 0 would make
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File png = new File("target/main-screen.png");
        // Creates target when it is missing. The result is not checked; the stream below fails to
        // open if the folder cannot be made.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect; compress returns false when it
            // cannot write the image.
            assertTrue(bmp.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void texts(View v, List<String> out) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so texts on
        // hidden views stay out.
        if (v.getVisibility() != View.VISIBLE) return;
        // Walks depth-first with children in index order and collects only TextViews with
        // non-empty text; buttons, being TextViews, count too.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
