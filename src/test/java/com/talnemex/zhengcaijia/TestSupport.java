package com.talnemex.zhengcaijia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.talnemex.zhengcaijia.user.common.UrlConstant;
import com.talnemex.zhengcaijia.user.common.UserCache;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import rx.functions.Action0;
import rx.functions.Func1;
import rx.plugins.RxJavaHooks;

import stub.server.StubServer;

/** Points the app at the in-process stand-in server and waits for replies on the main looper. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The app's requests under way: the actions it has handed to RxJava's io scheduler that have not ended. */
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    static {
        RxJavaHooks.setOnScheduleAction(action -> {
            REQUESTS.incrementAndGet();
            return () -> {
                try {
                    action.call();
                } finally {
                    REQUESTS.decrementAndGet();
                }
            };
        });
    }

    /**
     * Starts the stand-in once, points UrlConstant at it and forgets the previous test's session.
     * Replies to the previous test's requests still under way would land in this test (and set
     * UserCache.mUser, broadcast "user info updated", start screens): they are let in first.
     */
    public static StubServer server() {
        long end = System.currentTimeMillis() + 5_000;
        while (REQUESTS.get() > 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        shadowOf(Looper.getMainLooper()).idle();
        REQUESTS.set(0);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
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
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until no request of the app is under way and every reply has been handled (10 s max). */
    public static void settle() {
        waitFor(() -> {
            if (REQUESTS.get() > 0) return false;
            shadowOf(Looper.getMainLooper()).idle();
            return REQUESTS.get() <= 0;
        });
    }

    /**
     * Holds the next request the app starts, as a slow network would, until the returned latch is
     * counted down (10 s max); the requests after it go out as usual.
     */
    public static CountDownLatch holdNextRequest() {
        CountDownLatch release = new CountDownLatch(1);
        Func1<Action0, Action0> counted = RxJavaHooks.getOnScheduleAction();
        RxJavaHooks.setOnScheduleAction(action -> {
            RxJavaHooks.setOnScheduleAction(counted);
            return counted.call(() -> {
                try {
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                action.call();
            });
        });
        return release;
    }

    /** Logs in through the app's own UserCache (as auto-login does) and waits for the user. */
    public static UserCache login(String account, String password) {
        UserCache cache = UserCache.getInstance(RuntimeEnvironment.getApplication());
        cache.login(account, password, null);
        waitFor(() -> cache.isLogined() && UserCache.mUser != null);
        return cache;
    }

    /**
     * Opens the main screen through open and lets its start settle. With an account cached (as
     * after login) the main screen logs in again at start (MainActivity.onCreate: UserCache.login()):
     * the "user info updated" broadcast of that login makes the tabs reload, and such a reload must
     * not land later, in the middle of the test.
     */
    public static <T extends Activity> T main(Supplier<T> open) {
        T main = open.get();
        settle();
        return main;
    }

    public static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
