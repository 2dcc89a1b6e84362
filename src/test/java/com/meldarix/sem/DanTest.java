/*
 * Robolectric tests that open Dan, either from Home or from a prepared SignSlip.current, and check
 * each ViewPager page against the server's data. The helpers wait for asynchronous loads: startDan
 * waits for the pager adapter, page selects a tab and waits until that fragment has a view, and
 * listOf finds a page's list whether it is the page's own view or lvFuJian. The tests cover tab
 * titles and contents, every record table on 属性, attachment download, reuse and MIME types,
 * signing through Sign with the refresh of Dan and Home, and recreation while loads are in flight.
 */
package com.meldarix.sem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.meldarix.sem.bean.SignSlip;
import com.meldarix.sem.fragment.DanFj;
import com.meldarix.sem.fragment.DanJb;
import com.meldarix.sem.fragment.DanMx;
import com.meldarix.sem.fragment.DanQp;
import com.meldarix.sem.fragment.DanSx;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import officeserver.OfficeServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Opening a slip: its five pages, the 14 record tables, attachments and signing. */
public class DanTest extends OfficeTestBase {
    private static Dan startDan(Intent intent) {
        // setup takes the activity through create, start and resume on the main looper.
        Dan dan = Robolectric.buildActivity(Dan.class, intent).setup().get();
        // The pager's adapter appearing is taken as the sign that the record has loaded.
        waitFor("the record", () -> ((ViewPager) dan.findViewById(R.id.container)).getAdapter() != null);
        return dan;
    }

    /** Shows page i and returns its fragment once built. */
    private static <T extends Fragment> T page(Dan dan, int i, Class<T> type) {
        ((ViewPager) dan.findViewById(R.id.container)).setCurrentItem(i);
        // Setting the current item makes the pager build that page; the fragment counts only once
        // it has a view.
        waitFor("page " + i, () -> find(dan, type) != null);
        return find(dan, type);
    }

    private static <T extends Fragment> T find(Dan dan, Class<T> type) {
        // The class must match exactly, so a DanQp never counts as a DanMx and a DanJb never as a
        // DanSx; fragments without a view are skipped.
        for (Fragment f : dan.getSupportFragmentManager().getFragments())
            if (f.getClass() == type && f.getView() != null)
                return type.cast(f);
        return null;
    }

    private static ListView listOf(Fragment page) {
        View view = page.getView();
        // DanMx and DanQp use a bare ListView as their whole view, while the attachment page holds
        // its list as lvFuJian.
        return view instanceof ListView ? (ListView) view : view.findViewById(R.id.lvFuJian);
    }

    private static String fields(Fragment page) {
        StringBuilder text = new StringBuilder();
        ViewGroup rows = page.getView().findViewById(R.id.llSx);
        // Each llSx child is one row, a label TextView then an EditText value, written out as
        // label=value lines such as 编号=value.
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            text.append(((TextView) row.getChildAt(0)).getText()).append('=')
                    .append(((EditText) row.getChildAt(1)).getText()).append('\n');
        }
        return text.toString();
    }

    /** Home's first slip is the contract HT-2021-031, waiting for 张伟 as 项目经理. */
    private Dan openContract(Home home) {
        // A click at position 0 with a null view opens the first slip, which is the contract
        // waiting for this staff's post.
        list(home).performItemClick(null, 0, 0);
        // Home starts Dan for a result, so the intent is taken from the for-result queue and then
        // cleared, so later checks see only new starts.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).clearNextStartedActivities();
        return startDan(intent);
    }

    @Test
    public void slipShowsItsFivePagesFromTheServer() {
        Dan dan = openContract(logIn("张伟", "zw2021"));
        TabLayout tabs = dan.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        String[] names = {"基本", "属性", "明细", "附件", "审批"};
        for (int i = 0; i < names.length; i++)
            assertEquals(names[i], tabs.getTabAt(i).getText().toString());
        // Each page is checked by one thing it must show: the slip number on 基本, the other party
        // on 属性 and three lines on 明细.
        assertTrue(fields(page(dan, 0, DanJb.class)).contains("编号=HT-2021-031"));
        assertTrue(fields(page(dan, 1, DanSx.class)).contains("乙方=恒信机电安装公司"));
        DanMx lines = page(dan, 2, DanMx.class);
        waitFor("the lines", () -> listOf(lines).getAdapter() != null);
        assertEquals(3, listOf(lines).getAdapter().getCount());
        // getItem returns the row map, whose toString includes both line texts.
        assertTrue(listOf(lines).getAdapter().getItem(1).toString().contains("电气工程"));
    }

    @Test
    public void everyRecordTableShowsOnTheAttributePage() {
        logIn("张伟", "zw2021");
        // Sets SignSlip.current straight from each server slip and starts Dan with an empty
        // intent, so every record table is shown without going through Home.
        for (JsonElement slip : server.data.getAsJsonArray("slips")) {
            SignSlip.current = new Gson().fromJson(slip, SignSlip.class);
            Dan dan = startDan(new Intent());
            // Every slip's 记录 carries a 备注; matching "=" plus the note plus a newline checks that
            // it is a whole field value.
            String note = slip.getAsJsonObject().getAsJsonObject("记录").get("备注").getAsString();
            assertTrue(slip.getAsJsonObject().get("表") + " shows no 备注",
                    fields(page(dan, 1, DanSx.class)).contains("=" + note + "\n"));
        }
    }

    @Test
    public void attachmentDownloadsOnceAndOpensThroughTheFileProvider() throws Exception {
        Dan dan = openContract(logIn("张伟", "zw2021"));
        DanFj fj = page(dan, 3, DanFj.class);
        waitFor("the attachments", () -> listOf(fj).getAdapter() != null);
        ListView files = listOf(fj);
        // Three attachments: a PDF, a JPEG and a file the server does not have.
        assertEquals(3, files.getAdapter().getCount());
        // A null convertView makes FuJianAdapter inflate a fresh row.
        View row = files.getAdapter().getView(0, null, files);
        assertEquals("合同文本.pdf", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString().startsWith("2021-05-06"));

        // The first tap downloads the file and starts an ACTION_VIEW through the app's
        // FileProvider authority, with the type taken from the name.
        files.performItemClick(null, 0, 0);
        waitFor("the viewer", () -> shadowOf(dan).peekNextStartedActivity() != null);
        Intent view = shadowOf(dan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.meldarix.fileprovider", view.getData().getAuthority());
        assertEquals("application/pdf", view.getType());
        byte[] served = Files.readAllBytes(new File(OfficeServer.HOME, "files/contract.pdf").toPath());
        // The copy saved as FJ501.pdf in the app's files directory must match the server's file
        // byte for byte.
        assertArrayEquals(served, Files.readAllBytes(new File(dan.getFilesDir(), "FJ501.pdf").toPath()));

        files.performItemClick(null, 1, 1);
        waitFor("the image viewer", () -> shadowOf(dan).peekNextStartedActivity() != null);
        // The second attachment's name gives image/jpeg.
        assertEquals("image/jpeg", shadowOf(dan).getNextStartedActivity().getType());

        files.performItemClick(null, 2, 2);
        // The third download fails: the server's 错误 text is toasted and no viewer starts.
        waitFor("the error", () -> "错误:文件不存在 drawing.dwg".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(dan).getNextStartedActivity());

        // With the server stopped, tapping the first file again must still open the same content
        // URI, so the saved copy is reused without a request.
        server.stop();
        files.performItemClick(null, 0, 0);
        assertEquals(view.getData(), shadowOf(dan).getNextStartedActivity().getData());
    }

    @Test
    public void signingTheWaitingStepMovesTheSlipOn() {
        Home home = logIn("张伟", "zw2021");
        Dan dan = openContract(home);
        DanQp qp = page(dan, 4, DanQp.class);
        waitFor("the trail", () -> listOf(qp).getAdapter() != null);
        // Row 1 is not the step waiting for this post, so tapping it must start nothing.
        listOf(qp).performItemClick(null, 1, 1);
        assertNull("a step not waiting opens nothing", shadowOf(dan).getNextStartedActivityForResult());
        listOf(qp).performItemClick(null, 0, 0);
        // Row 0 waits for this staff's post; DanQp starts Sign through the activity, so the intent
        // is found on Dan.
        Intent signIntent = shadowOf(dan).getNextStartedActivityForResult().intent;
        // Robolectric does not launch started activities itself, so Sign is built by hand from the
        // captured intent.
        Sign sign = Robolectric.buildActivity(Sign.class, signIntent).setup().get();
        type(sign, R.id.etYj, "同意分包");
        sign.findViewById(R.id.btQz).performClick();
        waitFor("the signature", sign::isFinishing);
        // Success is reported as a positive result code.
        assertTrue(shadowOf(sign).getResultCode() > 0);

        // Passing the result back to Dan must reload the trail, now showing the signer and the
        // opinion, and Dan must set a positive result of its own.
        shadowOf(dan).receiveResult(signIntent, shadowOf(sign).getResultCode(), null);
        waitFor("the refreshed trail", () -> listOf(qp).getAdapter().getItem(0).toString().contains("张伟"));
        assertTrue(listOf(qp).getAdapter().getItem(0).toString().contains("同意分包"));
        assertTrue(shadowOf(dan).getResultCode() > 0);

        // Home, given Dan's result, reloads and drops the contract, leaving five rows; the second
        // tab then lists it among the signed slips.
        shadowOf(home).receiveResult(new Intent(home, Dan.class), shadowOf(dan).getResultCode(), null);
        waitFor("Home's reload", () -> list(home).getAdapter().getCount() == 5);
        assertFalse(HomeTest.rows(list(home)).contains("HT-2021-031"));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        waitFor("the signed list", () -> HomeTest.rows(list(home)).contains("HT-2021-031"));

        // Signing the same step again is refused by the server; the refusal is toasted and Sign
        // stays open.
        Sign again = Robolectric.buildActivity(Sign.class, signIntent).setup().get();
        again.findViewById(R.id.btQz).performClick();
        waitFor("the refusal", () -> "错误:这一步已不在待签".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void recreatedSlipKeepsItsPagesAndRefreshesAfterSigning() {
        Home home = logIn("张伟", "zw2021");
        list(home).performItemClick(null, 0, 0);
        ActivityController<Dan> controller = Robolectric.buildActivity(Dan.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup();
        waitFor("the record", () -> ((ViewPager) controller.get().findViewById(R.id.container)).getAdapter() != null);
        List<Runnable> held = new ArrayList<>();
        // overrideExecutor makes each task's background work go into held instead of running, so
        // release runs the queued work synchronously on demand.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Runnable release = () -> {
            held.forEach(Runnable::run);
            held.clear();
        };
        // Showing page 4 also builds its neighbour, page 3, within the pager's default offscreen
        // limit, so the attachment page exists for the tap below.
        page(controller.get(), 4, DanQp.class);
        release.run();
        // The tap queues the attachment download, which the next release runs.
        listOf(find(controller.get(), DanFj.class)).performItemClick(null, 0, 0);
        release.run();
        // The lists and the download are back but not yet shown when the screen turns.
        controller.recreate();
        // The pages rebuilt during recreate queued their loads into held; they now run on the real
        // thread pool.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);

        Dan dan = controller.get();
        waitFor("the record again", () -> ((ViewPager) dan.findViewById(R.id.container)).getAdapter() != null);
        // The recreated Dan must show the attachments again, built from the pages' restored
        // arguments.
        waitFor("the restored attachments", () -> find(dan, DanFj.class) != null
                && listOf(find(dan, DanFj.class)).getAdapter() != null);
        assertEquals(3, listOf(find(dan, DanFj.class)).getAdapter().getCount());
        assertTrue(fields(page(dan, 1, DanSx.class)).contains("乙方=恒信机电安装公司"));
        DanMx lines = page(dan, 2, DanMx.class);
        waitFor("the restored lines", () -> listOf(lines).getAdapter() != null);
        assertEquals(3, listOf(lines).getAdapter().getCount());

        DanQp qp = page(dan, 4, DanQp.class);
        waitFor("the restored trail", () -> listOf(qp).getAdapter() != null);
        // Signing after recreation must still reach the new DanQp, so Dan's result path refreshes
        // the recreated page and not the old one.
        listOf(qp).performItemClick(null, 0, 0);
        Intent signIntent = shadowOf(dan).getNextStartedActivityForResult().intent;
        Sign sign = Robolectric.buildActivity(Sign.class, signIntent).setup().get();
        sign.findViewById(R.id.btQz).performClick();
        waitFor("the signature", sign::isFinishing);
        shadowOf(dan).receiveResult(signIntent, shadowOf(sign).getResultCode(), null);
        waitFor("the refreshed trail", () -> listOf(qp).getAdapter().getItem(0).toString().contains("张伟"));
    }
}
