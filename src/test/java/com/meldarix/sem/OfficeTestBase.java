/*
 * Shared Robolectric setup for the app's screen tests. Before each test, a new OfficeServer starts
 * on a port the OS picks, HttpUtils is pointed at it, and the androidx startup provider
 * initializes WorkManager. After each test, the server stops and the static singletons of
 * WorkManager and AppInitializer are nulled, so the next setup can initialize again. The helpers
 * open activities, type into fields, follow the last started activity, and pump the main looper
 * until background work lands. logIn chains them in order: open Login, type, click, wait for Login
 * to finish, open Home, wait for its list.
 */
package com.meldarix.sem;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.meldarix.sem.Utils.HttpUtils;
import com.meldarix.sem.bean.SignSlip;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import officeserver.OfficeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each test gets its own office server stand-in on a free loopback port, the app's server
 * setting pointed at it, and WorkManager started as the phone's startup provider would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class OfficeTestBase {
    /**
     * Replaced in every startServer. Subclasses edit its data to change the replies.
     */
    protected OfficeServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free port, read back with getPort, so runs never collide on
        // a fixed one.
        server = new OfficeServer(0);
        HttpUtils.setSip(RuntimeEnvironment.getApplication(), "127.0.0.1:" + server.getPort());
        // A static field, set here so every test starts from the same value rather than one left
        // by earlier code.
        SignSlip.最近待签时间 = "2000-01-01 00:00:00";
        // Uses the manifest's startup authority. WorkManager's initialize throws if its instance
        // is still set, which is why stopServer clears the statics.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.meldarix.sem.androidx-startup");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // Reflection on private library fields. If a name is missing, getDeclaredField throws
        // NoSuchFieldException and teardown fails.
        for (String name : new String[]{"sDefaultInstance", "sDelegatedInstance"})
            setStatic(WorkManagerImpl.class, name);
        setStatic(AppInitializer.class, "sInstance");
    }

    private static void setStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds; AsyncTasks finish on real threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // 15-second deadline, measured from the call.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs work posted to the main thread, such as AsyncTask results, before each
            // check of the condition.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // Fails with the description once past the deadline. The condition was already checked
            // after the last idle, so a late success still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // Gives the background threads time to progress between polls.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Opens the activity that the given one started last, as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Clearing the queue means a later call sees only activities started after this one.
        shadowOf(from).clearNextStartedActivities();
        // Also fails if an activity of another class was started.
        assertTrue("expected " + type.getSimpleName() + " to start", intent != null
                && intent.getComponent().getClassName().equals(type.getName()));
        // setup runs create, start and resume, as Android would for a newly opened screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static Login openLogin() {
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in from Login's screen and returns Home once its first list has loaded. */
    protected Home logIn(String name, String password) {
        Login login = openLogin();
        type(login, R.id.etXm, name);
        type(login, R.id.etMm, password);
        login.findViewById(R.id.btLogin).performClick();
        // Login finishes itself once it has started Home, so finishing marks a successful login.
        waitFor("Home to start", login::isFinishing);
        Home home = next(login, Home.class);
        // Waits until Home has an adapter on its list, so callers can count rows at once.
        waitFor("the slip list", () -> list(home).getAdapter() != null);
        return home;
    }

    protected static ListView list(Home home) {
        return home.findViewById(R.id.listView);
    }
}
