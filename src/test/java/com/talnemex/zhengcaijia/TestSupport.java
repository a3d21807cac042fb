package com.talnemex.zhengcaijia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.common.UserCache;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Points the app at the in-process stand-in server and waits for replies on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the stand-in once, points UrlConstant at it and forgets the previous test's session. */
    public static StubServer server() {
        StubServer server = StubServer.get();
        UrlConstant.SERVER_HOST = server.host();
        UrlConstant.SERVER_BASE_URL = server.host() + "/zfcgw-app/api/v1/";
        UrlConstant.SERVER_BASE_URL2 = server.host() + "/gwebsite/";
        try {
            Field cache = UserCache.class.getDeclaredField("mCache");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        UserCache.mUser = null;
        return server;
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in through the app's own UserCache (as auto-login does) and waits for the user. */
    public static UserCache login(String account, String password) {
        UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
        cache.login(account, password, null);
        waitFor(() -> cache.isLogined() && UserCache.mUser != null);
        return cache;
    }

    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
