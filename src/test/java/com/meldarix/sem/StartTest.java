/*
 * Starts the app as the launcher does. It resolves the manifest's MAIN/LAUNCHER activity, builds
 * it from that intent and checks that it is Login. It then waits for the update check, prints the
 * view tree with texts and hints, and checks the login fields. If the sem.server system property
 * is set, the app talks to that server instead of the base class's local one.
 */
package com.meldarix.sem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meldarix.sem.Utils.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, as Android does it: the manifest's launcher activity. With -Dsem.server=host:port
 * the server setting points at that server instead of this test's own stand-in.
 */
public class StartTest extends OfficeTestBase {
    @Test
    public void launcherOpensLogin() throws Exception {
        // Zeroed so the wait below can tell when the version check has stored a value.
        HJBL.versionCode = 0;
        String sip = System.getProperty("sem.server");
        // An empty property counts as unset.
        if (sip != null && !sip.isEmpty())
            HttpUtils.setSip(RuntimeEnvironment.getApplication(), sip);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo entry = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no launcher entry", entry);
        // Targets the intent explicitly at the resolved entry, as a launcher's intent would be.
        launcher.setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Activity start = Robolectric.buildActivity(Class.forName(entry.activityInfo.name).asSubclass(Activity.class), launcher)
                .setup().get();
        assertEquals(Login.class, start.getClass());
        // A toast also ends the wait, so a failing request against an outside server does not time
        // out.
        waitFor("the update check", () -> HJBL.versionCode > 0 || ShadowToast.getLatestToast() != null);
        System.out.println("== " + entry.activityInfo.name + " ==");
        print(start.findViewById(android.R.id.content), "");
        if (ShadowToast.getLatestToast() != null)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The server field must show whichever setting was applied above.
        assertEquals(HttpUtils.getSip(), ((TextView) start.findViewById(R.id.etSip)).getText().toString());
        assertEquals("姓名", ((TextView) start.findViewById(R.id.etXm)).getHint().toString());
        assertEquals("密码", ((TextView) start.findViewById(R.id.etMm)).getHint().toString());
        assertEquals("登录", ((TextView) start.findViewById(R.id.btLogin)).getText().toString());
    }

    /**
     * Depth-first dump, indented two spaces per level. Only TextViews, including their subclasses
     * such as EditText and Button, print a line; containers just recurse.
     */
    private static void print(View view, String indent) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(indent + view.getClass().getSimpleName() + " [" + text.getText() + "]"
                    + (text.getHint() != null ? " hint " + text.getHint() : ""));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
