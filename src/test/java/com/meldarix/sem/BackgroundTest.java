/*
 * Robolectric tests of the background check for new slips. Logging in must leave one enqueued
 * unique work named MeldarixEMP; its worker is then built by hand and driven synchronously through
 * doWork. A step is signed directly on the server so that a new slip appears, and the shadow
 * NotificationManager shows what was posted. logIn, list, waitFor and the running server come from
 * OfficeTestBase.
 */
package com.meldarix.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListAdapter;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.meldarix.sem.Utils.EmpBackgroud;
import com.meldarix.sem.Utils.EmpNotification;
import com.meldarix.sem.Utils.HttpUtils;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The periodic check for new slips and its notification. */
public class BackgroundTest extends OfficeTestBase {
    @Test
    public void workerNotifiesOfSlipsNewerThanTheWatermark() throws Exception {
        Home home = logIn("张伟", "zw2021");
        // get() blocks until WorkManager answers the query.
        List<WorkInfo> infos = WorkManager.getInstance(home).getWorkInfosForUniqueWork("MeldarixEMP").get();
        assertEquals(1, infos.size());
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(0).getState());
        // Built with the enqueued request's own id and tags, so the worker stands in for the
        // scheduled run.
        EmpBackgroud worker = worker(home, infos.get(0).getId(), infos.get(0).getTags());

        // Signed elsewhere, 作单 moves on to 项目经理 with a 待签时间 of now.
        Map<String, String> sign = new HashMap<>();
        sign.put("id", "700");
        sign.put("xm", "李娜");
        sign.put("yj", "同意");
        // After this signature the server has a slip that Home's list does not yet show.
        HttpUtils.doPost("QianZi", sign);
        NotificationManager manager = home.getSystemService(NotificationManager.class);
        // Kept so that the later wait can tell when Home's list adapter has been replaced.
        ListAdapter before = list(home).getAdapter();
        // The first run must post nothing, since it compares against Home's list as it stood
        // before the signature, and it must set off a reload of that list.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        assertEquals("the list before the silent reload has nothing new", 0, shadowOf(manager).size());
        waitFor("the silent reload", () -> list(home).getAdapter() != before);
        // After the reload Home shows seven slips.
        assertEquals(7, list(home).getAdapter().getCount());

        // A second run compares against the reloaded list and must post exactly one notification,
        // counting one new slip in its title.
        worker.doWork();
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue(notification.extras.getString(Notification.EXTRA_TITLE).contains("新到 1 个单据"));
        // These are the intents held by the notification's PendingIntent; the last one must open
        // Home.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(Home.class.getName(), opens[opens.length - 1].getComponent().getClassName());
        // Home reloads again and still shows seven slips.
        waitFor("the second reload", () -> list(home).getAdapter().getCount() == 7);
    }

    @Test
    public void workerInAProcessWithNoHomeNotifiesNothing() throws Exception {
        // Clears the private static home by reflection, as in a process where no Home exists; set
        // with a null target works because the field is static.
        Field home = EmpBackgroud.class.getDeclaredField("home");
        home.setAccessible(true);
        home.set(null, null);
        Context app = RuntimeEnvironment.getApplication();
        // A random id and no tags are enough here: with no Home to compare against, the run must
        // still succeed and post nothing.
        assertEquals(ListenableWorker.Result.success(), worker(app, UUID.randomUUID(), Collections.emptySet()).doWork());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }

    @Test
    public void fixedNotificationCarriesTheAppIcon() {
        Context app = RuntimeEnvironment.getApplication();
        // Send must post notification id 1 with ic_sem as its small icon.
        EmpNotification.Send(app);
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(R.drawable.ic_sem, notification.getSmallIcon().getResId());
    }

    private static EmpBackgroud worker(Context context, UUID id, Set<String> tags) {
        // The id, input data, tags, runtime extras, a run attempt of 0 and a single-thread
        // executor are given; the remaining arguments are left null, as the worker is driven only
        // through doWork.
        return new EmpBackgroud(context, new WorkerParameters(id, Data.EMPTY, tags,
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null));
    }
}
