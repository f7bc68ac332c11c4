/*
 * Base class for the app's Robolectric tests. It starts the test backend once per class and resets
 * that backend's data and the app's process-wide statics before each test. After each test it
 * waits until every request the app sent through Rx's io scheduler has been answered and delivered
 * on the main looper. Requests are counted by wrapping the io scheduler, and errors that Rx
 * reports are collected so that a test fails when any callback threw. The helpers log in, launch
 * screens, click views and wait, all by running the main looper.
 */
package com.welvavio.wsalliance;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.utils.DoubleUtils;
import com.welvavio.common.utils.DESUtil;
import com.welvavio.wsalliance.model.AccessTokenModel;
import com.welvavio.wsalliance.model.UserModel;
import com.welvavio.wsalliance.rxhttp.RxBus;
import com.welvavio.wsalliance.utils.TokenHelpers;
import com.welvavio.wsalliance.utils.UserUtil;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

/** Runs the app under Robolectric against the backend stand-in, whose state is the seed's at each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * offline() replaces this field when it restarts the backend, so subclasses read it each time
     * instead of caching it.
     */
    protected static Backend backend;

    /** The app's requests not yet answered: each runs as a task on Rx's io scheduler, which posts its answer. */
    private static final AtomicInteger inFlight = new AtomicInteger();

    /** What the app's answer callbacks threw: Rx hands it to its error handler, and on a device the app ends. */
    private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start();
        // Set once per class; the list is cleared before each test, so a crash counts only against
        // the test that caused it.
        RxJavaPlugins.setErrorHandler(crashes::add);
        // Only scheduleDirect is counted; work scheduled on a worker from createWorker passes
        // through uncounted.
        RxJavaPlugins.setIoSchedulerHandler(io -> new Scheduler() {
            @Override
            public Worker createWorker() {
                return io.createWorker();
            }

            @Override
            public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
                AtomicBoolean ended = new AtomicBoolean();
                // The flag makes the decrement happen at most once per task, whether the task ends
                // by finishing, by being disposed, or both: a task that runs and is then disposed
                // lowers the count by 1, not 2.
                Runnable end = () -> inFlight.addAndGet(ended.getAndSet(true) ? 0 : -1);
                // The count rises before the task is submitted, so it cannot read zero between
                // submission and the task starting.
                inFlight.incrementAndGet();
                Disposable task = io.scheduleDirect(() -> {
                    try {
                        run.run();
                    } finally {
                        end.run();
                    }
                }, delay, unit);
                // Disposing a task that never ran still releases its count, so a cancelled request
                // does not stall awaitRequests.
                return Disposables.fromRunnable(() -> {
                    task.dispose();
                    end.run();
                });
            }
        });
    }

    /** A test ends only once the app's requests are answered and the answers delivered, so none reaches the next test. */
    @After
    public void awaitRequests() {
        await(() -> {
            // While a request is still running there is nothing to deliver yet, so this pass only
            // waits.
            if (inFlight.get() > 0) {
                return false;
            }
            // Delivering an answer can start more requests, so the count is read again after
            // idling; the wait ends only when idling left nothing in flight.
            shadowOf(Looper.getMainLooper()).idle();
            return inFlight.get() == 0;
        });
        assertTrue("the app crashed: " + crashes, crashes.isEmpty());
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Before
    public void resetBackend() throws Exception {
        backend.reset();
    }

    /**
     * Each test is a fresh app process: PictureSelector's guard against double taps forgets the last tap, and
     * the app's RxBus is a new one, so screens of earlier tests (never destroyed, so their subscriptions stay)
     * don't answer this test's posts.
     */
    @Before
    public void resetProcessStatics() throws Exception {
        crashes.clear();
        Field lastTap = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastTap.setAccessible(true);
        lastTap.setLong(null, 0);
        Field bus = RxBus.class.getDeclaredField("mInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** Stores a seed member's login as LoginActivity and UserUtil.getInfo would (token, password, member). */
    protected static void loginAs(String phone, String password) {
        String token = backend.login(phone, password);
        // The token comes from a real login call to the backend, so the requests the app sends
        // carry a token the backend accepts.
        TokenHelpers.getInstance().setAccessToken(new AccessTokenModel(phone, DESUtil.encode("YOUR_DES_KEY", password), token, 720));
        // The phone must belong to a seeded member; for an unknown phone find gives null and the
        // next line throws.
        JSONObject member = backend.find("members", m -> phone.equals(m.getString("phone")));
        UserUtil.getInstance(RuntimeEnvironment.getApplication()).setUserInfo(member.toJavaObject(UserModel.ShopMemberBean.class));
    }

    /** Runs the steps with the stand-in stopped, as with no network; it starts again after them. */
    protected static void offline(Runnable steps) throws Exception {
        Backend.stop();
        try {
            steps.run();
        } finally {
            backend = Backend.start();
        }
    }

    /** Runs the main looper (where answers are delivered) until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // Fifteen seconds of wall time in total. The condition is checked before the deadline, so
        // a condition that holds on the last pass still succeeds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling first delivers any answers already posted, before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The short sleep gives io threads time to finish requests between passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume, so its first requests are
        // already sent when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Launches with the stand-in's answers held until the screen is up, as on a device, whose first frame
     * comes before the network answers (HomeActivity's start broadcast needs the tabs' listeners).
     */
    protected static <T extends Activity> T launchAnswersHeld(Class<T> type) {
        // Holds the backend object's monitor for the whole launch and releases it when launch
        // returns.
        synchronized (backend) {
            return launch(type);
        }
    }

    /** The next activity the given one started (null when none). */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The list's row, scrolled into view and laid out (the main looper runs a frame). */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // 50 ms of looper time lets the list lay out the rows the scroll brought into view.
        // findViewHolderForAdapterPosition is null for a row that is still off screen, and the
        // next line would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns false when the view has no click listener, so a dead button fails
        // the test here instead of doing nothing.
        assertTrue("view " + id + " clickable", view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void awaitToast(String text) {
        // Only the latest toast is compared, so an earlier matching toast that another has since
        // replaced does not count.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
