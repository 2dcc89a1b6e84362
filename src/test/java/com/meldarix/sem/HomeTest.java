/*
 * Drives the Home screen against the local OfficeServer that each test gets fresh from the base
 * class. Every test first logs in through Login with logIn. It then works the tabs, the options
 * menu, the post picker and the About dialog. Whenever the app reloads its list in the background,
 * the test waits with waitFor. The row counts asserted (6 waiting, 1 signed, 2 for the other post)
 * come from the server's seed data. Any change made through HttpUtils.doPost lasts only for that
 * test, because the next test's server rereads the seed.
 */
package com.meldarix.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.meldarix.sem.Utils.HttpUtils;
import com.meldarix.sem.bean.Staff;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in, the Home list with its tabs and refresh, post switch, About and log off. */
public class HomeTest extends OfficeTestBase {
    /**
     * Joins each adapter item's string form with newlines, so a test can search the whole list for
     * a slip number with contains.
     */
    static String rows(ListView list) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            text.append(list.getAdapter().getItem(i)).append('\n');
        return text.toString();
    }

    @Test
    public void logInShowsTheMainPostAndItsWaitingSlips() {
        Home home = logIn("张伟", "zw2021");
        // Staff.getCurrent holds the logged-in user. The first post is the current one, and
        // getJsStrings gives 3 entries for this user.
        assertEquals("项目经理", Staff.getCurrent().getCurJs().岗位);
        assertEquals(3, Staff.getCurrent().getJsStrings().size());
        assertEquals("项目经理", ((TextView) home.findViewById(R.id.tvGw)).getText().toString());
        // The 6 rows are the seed slips whose first unsigned step is at this post and unit, which
        // the server returns for QianDan when i is not "1".
        assertEquals(6, list(home).getAdapter().getCount());
        assertTrue(rows(list(home)).contains("HT-2021-031"));
    }

    @Test
    public void wrongPasswordToastsTheServerTextAndStaysOnLogin() {
        Login login = openLogin();
        type(login, R.id.etXm, "张伟");
        type(login, R.id.etMm, "123");
        login.findViewById(R.id.btLogin).performClick();
        // The toast shows the server's DengLu reply unchanged, prefix included. The wait is needed
        // because the login request completes off the main thread.
        waitFor("the toast", () -> "错误:密码不对".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // No started activity means Home never opened.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void tabsAndRefreshReloadTheList() throws Exception {
        Home home = logIn("张伟", "zw2021");
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals("待签", tabs.getTabAt(0).getText().toString());
        // The second tab asks for the slips this user has signed, and there is one.
        tabs.getTabAt(1).select();
        waitFor("the signed list", () -> list(home).getAdapter().getCount() == 1);
        assertEquals("已签", ((TextView) home.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(rows(list(home)).contains("QJ-2021-027"));

        tabs.getTabAt(0).select();
        waitFor("the waiting list", () -> list(home).getAdapter().getCount() == 6);
        Map<String, String> sign = new HashMap<>();
        sign.put("id", "200");
        sign.put("xm", "王芳");
        sign.put("yj", "同意");
        // Signs step 200 as another user straight through the server, so Home's list is stale
        // until refreshed. The server accepts it only if step 200 is still its slip's first
        // unsigned step; otherwise the count would stay at 6.
        HttpUtils.doPost("QianZi", sign);
        shadowOf(home).clickMenuItem(R.id.miRefresh);
        // Signing moved HT-2021-031 off this post, so 6 rows become 5.
        waitFor("the refreshed list", () -> list(home).getAdapter().getCount() == 5);
        assertFalse(rows(list(home)).contains("HT-2021-031"));
    }

    @Test
    public void selectSwitchesThePostAndReloads() {
        Home home = logIn("张伟", "zw2021");
        home.findViewById(R.id.tvGw).performClick();
        // Home started Select for a result. Robolectric does not launch it, so the test builds
        // Select from that same intent.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        Select select = Robolectric.buildActivity(Select.class, intent).setup().get();
        ListView posts = (ListView) ((ViewGroup) select.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("2 成本审核 成本部 一分公司", posts.getAdapter().getItem(2));
        posts.performItemClick(null, 2, 2);
        assertTrue(select.isFinishing());
        // Select returns its choice only as a result code, with no data intent. receiveResult
        // hands that code to Home as Android would once Select finishes.
        assertTrue(shadowOf(select).getResultCode() > 0);
        shadowOf(home).receiveResult(intent, shadowOf(select).getResultCode(), null);
        assertEquals("成本审核", ((TextView) home.findViewById(R.id.tvGw)).getText().toString());
        // Home reloads the list for the chosen post, where 2 slips wait.
        waitFor("the post's list", () -> list(home).getAdapter().getCount() == 2);
        assertTrue(rows(list(home)).contains("ZZ-2021-004"));
    }

    @Test
    public void aboutSwitchesTheLauncherOnlyForTheFirmsServers() {
        Home home = logIn("张伟", "zw2021");
        shadowOf(home).clickMenuItem(R.id.miAbout);
        // With the server setting on loopback, About offers one item. After setSip points
        // elsewhere, it offers two.
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
        ShadowDialog.getLatestDialog().dismiss();

        HttpUtils.setSip(home, "203.0.113.22:8096");
        shadowOf(home).clickMenuItem(R.id.miAbout);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, about.getListView().getCount());
        // Item 1 enables Custom and disables Login, and item 0 reverses both. So after each click
        // exactly one of the two components is enabled.
        about.getListView().performItemClick(null, 1, 1);
        PackageManager pm = home.getPackageManager();
        ComponentName login = new ComponentName(home, "com.meldarix.sem.Login");
        ComponentName custom = new ComponentName(home, "com.meldarix.sem.Custom");
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(custom));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(login));
        about.getListView().performItemClick(null, 0, 0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(custom));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(login));
    }

    @Test
    public void logOffGoesBackToLogin() {
        Home home = logIn("张伟", "zw2021");
        // Log off finishes Home, and next fails unless Login was the activity it started.
        shadowOf(home).clickMenuItem(R.id.miLogOff);
        assertTrue(home.isFinishing());
        next(home, Login.class);
    }
}
